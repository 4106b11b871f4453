package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a photo sold as a digital product; the constructor presets method to addPhotoDigitalProduct.
 */
public class BeanComposeAddPhotoDigitalProduct {
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "addPhotoDigitalProduct";

	private HashMap<String,String> model = null;

	public BeanComposeAddPhotoDigitalProduct() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	public HashMap<String,String> getParamObj() {
		return model;
	}
}
