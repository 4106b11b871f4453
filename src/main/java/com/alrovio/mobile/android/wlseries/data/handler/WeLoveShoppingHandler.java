/*
 * Base for the app's API handlers: it names the response code and status tags, builds the
 * parameter table every call starts from, and turns a table into a GET URL for the v2 or v3
 * endpoint through the inherited getUrlForGetMethod.
 */
package com.alrovio.mobile.android.wlseries.data.handler;

import com.cyneno.android.tool.apihandler.ActionHandler;
import com.alrovio.mobile.android.wlseries.app.ProjectApplication;

import java.util.Hashtable;

public class WeLoveShoppingHandler extends ActionHandler {
	protected static final String API_V3 = "https://api.market-app.example/rest/appv3/";
	protected static final String API_V2 = "https://api.market-app.example/rest/appv2/";
	private static final String SERVICE = "apps";

	public WeLoveShoppingHandler() {
		super();
		super.setResponseCodeTag("status_code");
		super.setResponseStatusTag("status_txt");
	}
	
	protected Hashtable<String, String> initTable(String method) {
		return initTable(method,true);
	}

	/**
	 * The method key is skipped when null, and the apiKey is read from the application singleton
	 * on each call; a null apiKey makes Hashtable throw NullPointerException.
	 */
	protected Hashtable<String, String> initTable(String method, boolean isJson) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		if (method != null) {
			data.put("method", method);
		}
		data.put("service", SERVICE);
		data.put("apiKey", ProjectApplication.getInstance().getApiKey());
		if(isJson){
			data.put("format", "json");
		}
		return data;
	}
	
	protected String getUrlForGetMethodForV3(Hashtable<String, String> data){
		return getUrlForGetMethod(API_V3, data);
	}
	
	protected String getUrlForGetMethodForV2(Hashtable<String, String> data){
		return getUrlForGetMethod(API_V2, data);
	}
}
