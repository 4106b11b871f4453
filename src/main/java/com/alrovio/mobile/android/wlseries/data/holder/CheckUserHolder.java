package com.alrovio.mobile.android.wlseries.data.holder;

import com.cyneno.android.tool.data.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of getPostType: the user that the access token belongs to and the post type that
 * the user may post.
 */
public class CheckUserHolder extends DataHolder {
	private String userId;
	private String postType;

	@Override
	public void setData(JSONObject answer) throws JSONException {
		JSONObject data = answer.optJSONObject("data");
		if (data != null) {
			userId = data.optString("user_id", null);
			postType = data.optString("post_type", null);
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getPostType() {
		return postType;
	}
}
