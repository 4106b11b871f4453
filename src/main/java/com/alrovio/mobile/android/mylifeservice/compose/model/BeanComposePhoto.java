/*
 * Collects the string parameters for an addPhotos request: the constructor puts method, setters
 * each store one value under a key constant, and getParamObj returns the map.
 */
package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a photo post; the constructor presets method to addPhotos.
 */
public class BeanComposePhoto {
	/**
	 * Constants name map keys; only METHOD_VALUE is stored by the class itself.
	 */
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "addPhotos";
	public static final String USER_ID = "user_id";
	public static final String USER_ID_POST = "user_id_post";
	public static final String PRIVACY_ID = "privacy_id";
	public static final String IMAGE_SOURCE = "image_source";
	public static final String DESCRIPTION = "description";
	public static final String IS_PROFILE_PHOTO = "is_profile_photo";
	public static final String TAG = "tag";
	public static final String CATE_ID = "cate_id";
	public static final String SUB_CATE_ID = "sub_cate_id";
	public static final String CONTENT_GROUP = "content_group";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PLACE_ID = "place_id";
	public static final String FORMAT = "format";
	public static final String SHARE_CONTENT = "share_content";

	private HashMap<String,String> model = null;

	/**
	 * The map is created here, so every bean has its own and beans never share entries.
	 */
	public BeanComposePhoto() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	/**
	 * A second call replaces the first value.
	 */
	public void setUSER_ID(String userid){
		model.put(USER_ID, userid);
	}

	public void setUSER_ID_POST(String useridpost){
		model.put(USER_ID_POST, useridpost);
	}

	public void setPRIVACY_ID(String privacyid){
		model.put(PRIVACY_ID, privacyid);
	}

	/**
	 * image_source holds whatever string the caller passes; the bean reads no file.
	 */
	public void setIMAGE_SOURCE(String imagesource){
		model.put(IMAGE_SOURCE, imagesource);
	}

	public void setDESCRIPTION(String description){
		model.put(DESCRIPTION, description);
	}

	/**
	 * A flag passed as text; whatever string is given is sent unchanged.
	 */
	public void setIS_PROFILE_PHOTO(String isprofilephoto){
		model.put(IS_PROFILE_PHOTO, isprofilephoto);
	}

	public void setTAG(String tag){
		model.put(TAG, tag);
	}

	public void setCATE_ID(String cateid){
		model.put(CATE_ID, cateid);
	}

	public void setSUB_CATE_ID(String subcateid){
		model.put(SUB_CATE_ID, subcateid);
	}

	public void setCONTENT_GROUP(String contentgroup){
		model.put(CONTENT_GROUP, contentgroup);
	}

	/**
	 * Latitude and longitude are separate keys; setting one does not add the other.
	 */
	public void setLATITUDE(String latitude){
		model.put(LATITUDE, latitude);
	}

	public void setLONGITUDE(String longitude){
		model.put(LONGITUDE, longitude);
	}

	public void setPLACE_ID(String placeid){
		model.put(PLACE_ID, placeid);
	}

	public void setFORMAT(String format){
		model.put(FORMAT, format);
	}

	public void setSHARE_CONTENT(String sharecontent){
		model.put(SHARE_CONTENT, sharecontent);
	}

	/**
	 * Returns the live map: after setUSER_ID("5") it holds method=addPhotos and user_id=5, two
	 * entries.
	 */
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
