/*
 * Collects the string parameters for an addProduct request: a listing with title, prices,
 * categories, media sources and location. The constructor puts method, each setter stores one
 * value under its key constant, and getParamObj returns the map for the sender.
 */
package com.alrovio.mobile.android.mylifeservice.compose.model;

import java.util.HashMap;

/**
 * Builds the request parameter map for a product for sale; the constructor presets method to addProduct.
 */
public class BeanComposeClassiflied {
	/**
	 * Key names for the map; METHOD_VALUE is the one value the class fixes itself.
	 */
	public static final String METHOD = "method";
	public static final String METHOD_VALUE = "addProduct";
	public static final String USER_ID = "user_id";
	public static final String USER_ID_POST = "user_id_post";
	public static final String PRIVACY_ID = "privacy_id";
	public static final String MEDIA_SOURCE = "media_source";
	public static final String IMAGE_SOURCE = "image_source";
	public static final String LIFESTYLE_ID = "lifestyle_id";
	public static final String SUB_CATE_ID = "sub_cate_id";
	public static final String WLS_CATE_ID = "wls_cate_id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String SALE_PRICE = "sale_price";
	public static final String DISCOUNT_PRICE = "discount_price";
	public static final String TAGS = "tags";
	public static final String CONTENT_GROUP = "content_group";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PLACE_ID = "place_id";
	public static final String FORMAT = "format";
	public static final String SHARE_CONTENT = "share_content";

	private HashMap<String,String> model = null;

	/**
	 * The starting map holds one entry, method=addProduct.
	 */
	public BeanComposeClassiflied() {
		model = new HashMap<String,String>();
		model.put(METHOD, METHOD_VALUE);
	}

	/**
	 * user_id and user_id_post are separate keys; setting one leaves the other unset.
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

	public void setMEDIA_SOURCE(String mediasource){
		model.put(MEDIA_SOURCE, mediasource);
	}

	public void setIMAGE_SOURCE(String imagesource){
		model.put(IMAGE_SOURCE, imagesource);
	}

	public void setLIFESTYLE_ID(String lifestyleid){
		model.put(LIFESTYLE_ID, lifestyleid);
	}

	public void setSUB_CATE_ID(String subcateid){
		model.put(SUB_CATE_ID, subcateid);
	}

	public void setWLS_CATE_ID(String wlscateid){
		model.put(WLS_CATE_ID, wlscateid);
	}

	/**
	 * setTITLE("Lamp") and setSALE_PRICE("50") give a three-entry map together with method.
	 */
	public void setTITLE(String title){
		model.put(TITLE, title);
	}

	public void setDESCRIPTION(String description){
		model.put(DESCRIPTION, description);
	}

	/**
	 * Prices are kept as text as given, so "100" and "100.00" reach the map unchanged.
	 */
	public void setSALE_PRICE(String saleprice){
		model.put(SALE_PRICE, saleprice);
	}

	/**
	 * Calling a setter twice keeps only the second value, since HashMap.put replaces it.
	 */
	public void setDISCOUNT_PRICE(String discountprice){
		model.put(DISCOUNT_PRICE, discountprice);
	}

	public void setTAGS(String tags){
		model.put(TAGS, tags);
	}

	public void setCONTENT_GROUP(String contentgroup){
		model.put(CONTENT_GROUP, contentgroup);
	}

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
	 * Live map: a setter called after this still shows in it. HashMap order is unspecified, so
	 * anything iterating it sees the keys in no fixed order.
	 */
	public HashMap<String,String> getParamObj() {
		return model;
	}
}
