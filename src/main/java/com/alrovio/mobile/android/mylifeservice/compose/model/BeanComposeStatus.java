/*
 * Collects the string parameters for a setStatus request, a text post that can carry link fields,
 * tags, categories and a location. The constructor puts method, each setter stores one value under
 * its key constant, and getParamObj returns the map.
 */
package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a text status; the constructor presets method to setStatus.
 */
public class BeanComposeStatus {
	/**
	 * Constants are the map keys; METHOD_VALUE is the only value the class puts itself.
	 */
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "setStatus";
	public static final String USER_ID = "user_id";
	public static final String FRIEND_ID = "friend_id";
	public static final String MSG = "msg";
	public static final String PRIVACY_ID = "privacy_id";
	public static final String ALLOW_COMMENT = "allow_comment";
	public static final String PARENT_ID = "parent_id";
	public static final String LINK_URL = "link_url";
	public static final String LINK_TYPE = "link_type";
	public static final String LINK_OWN_URL = "link_own_url";
	public static final String LINK_THUMB_URL = "link_thumb_url";
	public static final String LINK_RESOURCE = "link_resource";
	public static final String LINK_TITLE = "link_title";
	public static final String LINK_CONTENT = "link_content";
	public static final String TAG = "tag";
	public static final String CATE_ID = "cate_id";
	public static final String SUB_CATE_ID = "sub_cate_id";
	public static final String CONTENT_GROUP = "content_group";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PLACE_ID = "place_id";
	public static final String STATUS_TYPE = "status_type";
	public static final String FORMAT = "format";
	public static final String SHARE_CONTENT = "share_content";

	private HashMap<String,String> model = null;

	/**
	 * Every new bean starts with the single entry method=setStatus.
	 */
	public BeanComposeStatus() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	/**
	 * Like all setters here, put replaces an earlier value for the key, and a null argument is
	 * stored as the value.
	 */
	public void setUSER_ID(String userid){
		model.put(USER_ID, userid);
	}

	public void setFRIEND_ID(String friendid){
		model.put(FRIEND_ID, friendid);
	}

	public void setMSG(String msg){
		model.put(MSG, msg);
	}

	public void setPRIVACY_ID(String privacyid){
		model.put(PRIVACY_ID, privacyid);
	}

	public void setALLOW_COMMENT(String allowcomment){
		model.put(ALLOW_COMMENT, allowcomment);
	}

	public void setPARENT_ID(String parentid){
		model.put(PARENT_ID, parentid);
	}

	/**
	 * The seven link setters each fill one key independently; setting link_url alone adds no title
	 * or thumbnail key.
	 */
	public void setLINK_URL(String linkurl){
		model.put(LINK_URL, linkurl);
	}

	public void setLINK_TYPE(String linktype){
		model.put(LINK_TYPE, linktype);
	}

	public void setLINK_OWN_URL(String linkownurl){
		model.put(LINK_OWN_URL, linkownurl);
	}

	public void setLINK_THUMB_URL(String linkthumburl){
		model.put(LINK_THUMB_URL, linkthumburl);
	}

	public void setLINK_RESOURCE(String linkresource){
		model.put(LINK_RESOURCE, linkresource);
	}

	public void setLINK_TITLE(String linktitle){
		model.put(LINK_TITLE, linktitle);
	}

	public void setLINK_CONTENT(String linkcontent){
		model.put(LINK_CONTENT, linkcontent);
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
	 * Coordinates stay text as passed, e.g. "13.75" and "100.5"; nothing parses them.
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

	/**
	 * status_type is stored as given; the bean applies no list of allowed values.
	 */
	public void setSTATUS_TYPE(String statustype){
		model.put(STATUS_TYPE, statustype);
	}

	public void setFORMAT(String format){
		model.put(FORMAT, format);
	}

	public void setSHARE_CONTENT(String sharecontent){
		model.put(SHARE_CONTENT, sharecontent);
	}

	/**
	 * Example: setUSER_ID("7") and setMSG("hi") leave {method=setStatus, user_id=7, msg=hi}. The
	 * map returned is the live one, and HashMap gives its keys in no fixed order.
	 */
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
