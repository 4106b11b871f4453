package com.alrovio.mobile.android.composer.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the composer servers' answers into maps: an object becomes a HashMap, an array a List
 * and every other value its text. Each parser checks that its answer has the parts its readers
 * take, and throws JSONException when it has not.
 */
public class UtilJSONParser {
	private String data;

	public UtilJSONParser(String data) {
		this.data = data;
	}

	/**
	 * code, data → rows: the places.
	 */
	public HashMap<String, Object> parserGetPlace() throws JSONException {
		JSONObject root = new JSONObject(data);
		root.get("code");
		root.getJSONObject("data").getJSONArray("rows");
		return toMap(root);
	}

	/**
	 * code, data → result: the lifestyle categories.
	 */
	public HashMap<String, Object> parserAllLifeStyleCategory() throws JSONException {
		JSONObject root = new JSONObject(data);
		root.getJSONObject("data").getJSONArray("result");
		return toMap(root);
	}

	/**
	 * code, data → total and, unless total is 0, result → category: the subcategories.
	 */
	public HashMap<String, Object> parserAllWeLoveShoppingCategory2() throws JSONException {
		JSONObject root = new JSONObject(data);
		JSONObject dataObj = root.getJSONObject("data");
		if (!"0".equals(dataObj.getString("total"))) {
			dataObj.getJSONObject("result").getJSONArray("category");
		}
		return toMap(root);
	}

	private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return String.valueOf(value);
	}
}
