package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a video sold as a digital product; the constructor presets method to addMediaDigitalProduct.
 */
public class BeanComposeAddMediaDigitalProduct {
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "addMediaDigitalProduct";

	private HashMap<String,String> model = null;

	public BeanComposeAddMediaDigitalProduct() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	public HashMap<String,String> getParamObj() {
		return model;
	}
}
