/*
 * Builds the request parameter map for a hasConnection query. The constructor presets the method,
 * the setters add format, user id and service, and setting a key again replaces its value.
 * getParamObj returns the live map, so any later setter or removeParam call changes a map that has
 * already been handed out.
 */
package com.alrovio.mobile.android.service.socialhub.model;

import java.util.HashMap;

public class BeanGetSocialHubConnection {
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "hasConnection";
	public static final String FORMAT = "format";
	public static final String FORMAT_JSON = "json";
	public static final String FORMAT_XML = "xml";
	public static final String USER_ID = "userid";
	public static final String SERVICE = "service";
	public static final String SERVICE_FACEBOOK = "facebook";
	public static final String SERVICE_TWITTER = "twitter";

	private HashMap<String,String> model = null;

	public BeanGetSocialHubConnection() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	public void setFORMAT(String format){
		model.put(FORMAT, format);
	}

	public void setUSER_ID(String userid){
		model.put(USER_ID, userid);
	}
	public void setSERVICE(String service){
		model.put(SERVICE, service);
	}
	/**
	 * Removing METHOD drops the value preset by the constructor; no setter puts it back.
	 */
	public void removeParam(String key){
		model.remove(key);
	}
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
