/*
 * Collects the string parameters for an addPlaceAndCheckIn request in one HashMap. The constructor
 * puts method, each setter puts one value under its key constant, and getParamObj hands out the
 * map for sending.
 */
package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a new place and a check-in there; the constructor presets method to addPlaceAndCheckIn.
 */
public class BeanAddPlaceAndCheckIn {
	/**
	 * These constants are map keys, not values; only METHOD_VALUE is itself stored, under METHOD.
	 */
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "addPlaceAndCheckIn";
	public static final String ALLOW_COMMENT = "allow_comment";
	public static final String CATE_ID = "cate_id";
	public static final String CONTENT_GROUP = "content_group";
	public static final String FORMAT = "format";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String MSG = "msg";
	public static final String PLACE_DESCRIPTION = "place_description";
	public static final String PLACE_NAME = "place_name";
	public static final String PRIVACY_ID = "privacy_id";
	public static final String SUB_CATE_ID = "sub_cate_id";
	public static final String TAG = "tag";
	public static final String USER_ID = "user_id";
	public static final String SHARE_CONTENT = "share_content";

	private HashMap<String,String> model = null;

	/**
	 * The map starts with just method, so a bean with no setters called yields
	 * {method=addPlaceAndCheckIn}.
	 */
	public BeanAddPlaceAndCheckIn() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	/**
	 * Like every setter here, put replaces any earlier value for the key, so the last call wins.
	 */
	public void setALLOW_COMMENT(String allowcomment){
		model.put(ALLOW_COMMENT, allowcomment);
	}

	public void setCATE_ID(String cateid){
		model.put(CATE_ID, cateid);
	}

	public void setCONTENT_GROUP(String contentgroup){
		model.put(CONTENT_GROUP, contentgroup);
	}

	public void setFORMAT(String format){
		model.put(FORMAT, format);
	}

	/**
	 * Coordinates go in as text exactly as given, e.g. "13.75"; nothing parses or checks them.
	 */
	public void setLATITUDE(String latitude){
		model.put(LATITUDE, latitude);
	}

	public void setLONGITUDE(String longitude){
		model.put(LONGITUDE, longitude);
	}

	public void setMSG(String msg){
		model.put(MSG, msg);
	}

	public void setPLACE_DESCRIPTION(String placedescription){
		model.put(PLACE_DESCRIPTION, placedescription);
	}

	public void setPLACE_NAME(String placename){
		model.put(PLACE_NAME, placename);
	}

	public void setPRIVACY_ID(String privacyid){
		model.put(PRIVACY_ID, privacyid);
	}

	public void setSUB_CATE_ID(String subcateid){
		model.put(SUB_CATE_ID, subcateid);
	}

	public void setTAG(String tag){
		model.put(TAG, tag);
	}

	public void setUSER_ID(String userid){
		model.put(USER_ID, userid);
	}

	public void setSHARE_CONTENT(String sharecontent){
		model.put(SHARE_CONTENT, sharecontent);
	}

	/**
	 * Returns the bean's own map, so setters called after this still change what the caller holds.
	 */
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
