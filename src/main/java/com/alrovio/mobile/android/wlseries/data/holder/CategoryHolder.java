/*
 * Collects data.category from an answer into a map of id to name, in the order the entries arrive.
 */
package com.alrovio.mobile.android.wlseries.data.holder;

import com.cyneno.android.tool.data.DataHolder;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of GetAllCategory: each category's id and name, in the server's order.
 */
public class CategoryHolder extends DataHolder {
	private LinkedHashMap<String, String> categories = new LinkedHashMap<String, String>();

	@Override
	public void setData(JSONObject answer) throws JSONException {
		JSONObject data = answer.optJSONObject("data");
		// A missing data object or category array leaves the map as it was. A repeated id keeps
		// its first position but takes the later name.
		JSONArray items = data == null ? null : data.optJSONArray("category");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			categories.put(item.getString("id"), item.getString("name"));
		}
	}

	public LinkedHashMap<String, String> getCategories() {
		return categories;
	}
}
