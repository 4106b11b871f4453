/*
 * Static helpers: the device's ANDROID_ID, a JSON value read as an array whatever its shape, and
 * whether an active network is connected.
 */
package alrovio.ad.layout.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutUtility {

	/**
	 * This device's id.
	 */
	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The key's value as a JSONArray, whether the answer holds one object or an array.
	 */
	public static JSONArray jsonParser(JSONObject json, String key) throws JSONException {
		// get throws JSONException when the key is absent, which callers must catch.
		Object value = json.get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		// A single value, e.g. {"item":{"title":"a"}}, becomes [{"title":"a"}].
		JSONArray array = new JSONArray();
		array.put(value);
		return array;
	}

	public static boolean checkNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no network, which counts as offline.
		return info != null && info.isConnected();
	}
}
