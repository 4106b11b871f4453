/*
 * Copies each field of the answer's data object into a map of strings. get reads them back one at
 * a time and answers null for an absent field.
 */
package com.alrovio.mobile.android.wlseries.data.holder;

import com.cyneno.android.tool.data.DataHolder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of getProductByID: the product's fields, each read by its name.
 */
public class ProductHolder extends DataHolder {
	private HashMap<String, String> product = new HashMap<String, String>();

	@Override
	public void setData(JSONObject answer) throws JSONException {
		JSONObject data = answer.optJSONObject("data");
		if (data != null) {
			Iterator<String> keys = data.keys();
			// setData adds to whatever earlier calls stored, and a key seen again takes the newer
			// value.
			while (keys.hasNext()) {
				String key = keys.next();
				product.put(key, data.getString(key));
			}
		}
	}

	public String get(String field) {
		return product.get(field);
	}
}
