package com.alrovio.mobile.android.service.socialhub.json;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a social hub answer, {"code":…,"data":…,"description":…}.
 */
public class SocialHubConnectResultParser {
	private String data;

	public SocialHubConnectResultParser(String data) {
		this.data = data;
	}

	/**
	 * code, data and description as strings; JSONException when the answer has no code.
	 */
	public HashMap<String, String> getResult() throws JSONException {
		JSONObject root = new JSONObject(data);
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("code", root.getString("code"));
		result.put("data", root.optString("data", null));
		result.put("description", root.optString("description", null));
		return result;
	}
}
