/*
 * Builds request parameter tables for product calls, wraps them in a DataReader, and starts each
 * through an ApiCallBack tagged with the call's source name. Every table starts from initTable in
 * WeLoveShoppingHandler, which adds the method, service, apiKey and format keys. Adding and
 * editing post form data to the v3 endpoint, with image bytes as a file part; the lookups build
 * GET URLs on v3 or v2 and attach a holder that parses the reply. The lookups return their
 * connector to the caller typed as StopLoadListener, while add and edit return nothing.
 */
package com.alrovio.mobile.android.wlseries.data.handler;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection.StopLoadListener;
import com.cyneno.android.tool.data.DataReader;
import com.cyneno.android.tool.data.DataReaderOption;
import com.alrovio.mobile.android.wlseries.data.holder.CategoryHolder;
import com.alrovio.mobile.android.wlseries.data.holder.CheckUserHolder;
import com.alrovio.mobile.android.wlseries.data.holder.ProductHolder;

import java.util.Hashtable;

public class ProductHandler extends WeLoveShoppingHandler {

	/**
	 * Each SOURCE_ value is sent as the method parameter and also passed as the tag to
	 * ApiCallBack.
	 */
	public static final String SOURCE_GET_PRODUCT_BY_ID = "getProductByID";
	public static final String SOURCE_ADD_PRODUCT = "addProduct";
	public static final String SOURCE_EDIT_PRODUCT = "editProduct";
	public static final String SOURCE_GET_POST_TYPE = "getPostType";
	public static final String SOURCE_GET_ALL_CATEGORY = "GetAllCategory";

	public ProductHandler() {
		super();
		// The base constructor reads the code from status_code; this handler adds "0" as a code
		// that counts as success.
		super.addSuccessCode("0");
	}

	public void editProduct(String access_token, String post_id,
			int category_id, int type, String title, String description,
			String contact, double price, double discount, double lat,
			double lng, String startdate, String enddate, String tag,
			boolean hidetag, byte[] userfile) {
		Hashtable<String, String> data = initTable(SOURCE_EDIT_PRODUCT);
		// Hashtable rejects null values, so a null access_token, post_id, title or description
		// throws NullPointerException here; only the later optional fields are null-checked.
		data.put("access_token", access_token);
		data.put("post_id", post_id);
		// Numbers become strings by concatenation, for example category_id 7 gives "7" and price
		// 25 gives "25.0".
		data.put("category_id", category_id + "");
		data.put("type", type + "");
		data.put("title", title);
		data.put("description", description);
		if (contact != null)
			data.put("contact", contact);

		// Price and discount are sent only when positive; zero or a negative value leaves the key
		// out entirely.
		if (price > 0)
			data.put("price", price + "");
		if (discount > 0)
			data.put("discount", discount + "");
		data.put("lat", String.valueOf(lat));
		// Longitude goes under the key "long", not "lng"; both coordinates are always sent, even
		// when 0.0.
		data.put("long", String.valueOf(lng));
		if (startdate != null)
			data.put("startdate", startdate);
		if (enddate != null)
			data.put("enddate", enddate);
		// An empty tag is treated like null and omitted.
		if (tag != null && tag.length() > 0)
			data.put("tag", tag);
		// The flag is always sent, as "1" or "0".
		if (hidetag)
			data.put("hidetag", "1");
		else
			data.put("hidetag", "0");

		Log.d("Edit product");
		DataReaderOption option = null;
		// With image bytes the request carries a file part named "userfile" with file name
		// "1.jpeg"; without them it is a plain form post at the default timeout.
		if (userfile != null) {
			// Upload with image needs a longer timeout
			option = new DataReaderOption(API_V3, data, "1.jpeg", "userfile",
					userfile);

			// Timeout in milliseconds, so 60 seconds for the upload.
			option.setTimeout(60000);

		} else
			option = new DataReaderOption(API_V3, data);

		DataReader connector = new DataReader(option);

		ApiCallBack apiCallBack = new ApiCallBack(connector, SOURCE_EDIT_PRODUCT);
		apiCallBack.execute();
	}

	public StopLoadListener getProductByID(String id) {
		Hashtable<String, String> data = initTable(SOURCE_GET_PRODUCT_BY_ID);
		// The id travels as a query parameter of a GET URL on the v3 endpoint, and ProductHolder
		// parses the reply.
		data.put("id", id);

		DataReaderOption option = new DataReaderOption(
				getUrlForGetMethodForV3(data));

		option.setDataHolder(new ProductHolder());

		DataReader connector = new DataReader(option);

		ApiCallBack apiCallBack = new ApiCallBack(connector, SOURCE_GET_PRODUCT_BY_ID);
		apiCallBack.execute();
		return connector;
	}

	public void addProduct(String access_token, int category_id, int type,
			String title, String description, String contact, double price,
			double discount, double lat, double lng, String startdate,
			String enddate, String tag, boolean hidetag, byte[] userfile) {
		Hashtable<String, String> data = initTable(SOURCE_ADD_PRODUCT);
		data.put("access_token", access_token);
		data.put("category_id", category_id + "");
		data.put("type", type + "");
		data.put("title", title);
		data.put("description", description);
		if (contact != null)
			data.put("contact", contact);

		if (price > 0)
			data.put("price", price + "");
		if (discount > 0)
			data.put("discount", discount + "");
		data.put("lat", String.valueOf(lat));
		data.put("long", String.valueOf(lng));
		if (startdate != null)
			data.put("startdate", startdate);
		if (enddate != null)
			data.put("enddate", enddate);
		if (tag != null && tag.length() > 0)
			data.put("tag", tag);
		if (hidetag)
			data.put("hidetag", "1");
		else
			data.put("hidetag", "0");

		Log.d("Add product");
		// Unlike editProduct, this always uses the file-part form and the 60-second timeout,
		// whether or not userfile is null.
		DataReaderOption option = new DataReaderOption(API_V3, data, "1.jpeg", "userfile",userfile);
		option.setTimeout(60000);

		DataReader connector = new DataReader(option);
		ApiCallBack apiCallBack = new ApiCallBack(connector, SOURCE_ADD_PRODUCT);
		apiCallBack.execute();

	}

	/**
	 * Only builds the v2 GET URL and starts nothing; getPostType below uses it to make the
	 * request.
	 */
	public String getPostTypeApi(String access_token,String type) {
		Hashtable<String, String> data = initTable(SOURCE_GET_POST_TYPE);
		data.put("access_token", access_token);
		data.put("type", type);
		return getUrlForGetMethodForV2(data);
	}

	public StopLoadListener getPostType(String access_token,String type) {
		DataReaderOption option = new DataReaderOption(
				getPostTypeApi(access_token,type));

		// The post type reply is parsed by CheckUserHolder.
		option.setDataHolder(new CheckUserHolder());
		DataReader connector = new DataReader(option);

		ApiCallBack apiCallBack = new ApiCallBack(connector, SOURCE_GET_POST_TYPE);
		apiCallBack.execute();
		return connector;
	}

	public StopLoadListener getAllCategory() {
		// No parameters beyond the defaults from initTable, sent as a GET on the v2 endpoint.
		Hashtable<String, String> data = initTable(SOURCE_GET_ALL_CATEGORY);

		DataReaderOption option = new DataReaderOption(
				getUrlForGetMethodForV2(data));

		option.setDataHolder(new CategoryHolder());
		DataReader connector = new DataReader(option);

		ApiCallBack apiCallBack = new ApiCallBack(connector, SOURCE_GET_ALL_CATEGORY);
		apiCallBack.execute();
		return connector;

	}

}
