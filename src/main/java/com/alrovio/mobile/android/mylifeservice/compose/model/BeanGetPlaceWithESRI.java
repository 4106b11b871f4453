/*
 * Collects the parameters for a getPlaceWithEsri request: method is preset, the three setters add
 * format, latitude and longitude, and getParamObj returns the map.
 */
package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for the places near a position; the constructor presets method to getPlaceWithEsri.
 */
public class BeanGetPlaceWithESRI {
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "getPlaceWithEsri";
	public static final String FORMAT = "format";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	private HashMap<String,String> model = null;

	public BeanGetPlaceWithESRI() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	public void setFORMAT(String format){
		model.put(FORMAT, format);
	}

	/**
	 * Latitude is text as given, e.g. "13.75".
	 */
	public void setLATITUDE(String latitude){
		model.put(LATITUDE, latitude);
	}

	public void setLONGITUDE(String longitude){
		model.put(LONGITUDE, longitude);
	}

	/**
	 * The live map; with all three setters called it holds four entries.
	 */
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
