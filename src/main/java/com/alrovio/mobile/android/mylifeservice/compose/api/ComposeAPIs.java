/*
 * Holds the REST endpoint URLs for posting status, photos, media, products and digital products,
 * and for the place lookup that PlaceListAdapter.fetchingData calls.
 */
package com.alrovio.mobile.android.mylifeservice.compose.api;

public class ComposeAPIs
{
	public static final String COMPOSE_STATUS_API = "http://api.compose.example/apis/rest/status";
	public static final String COMPOSE_PHOTO_API = "http://api.compose.example/apis/rest/photos";
	public static final String COMPOSE_VIDEO_API = "http://api.compose.example/apis/rest/media";
	public static final String COMPOSE_PRODUCT_API = "http://api.compose.example/apis/rest/product";
	public static final String COMPOSE_DIGITAL_PRODUCT_API = "http://api.compose.example/apis/rest/digital_product";
	public static final String GET_LOCATION_API = "http://api.compose.example/apis/rest/place";
}
