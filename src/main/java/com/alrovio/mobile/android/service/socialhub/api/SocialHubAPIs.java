package com.alrovio.mobile.android.service.socialhub.api;

/**
 * Endpoints of the social hub.
 */
public class SocialHubAPIs {
	public static final String SOCIALHUB_REST = "http://api.service.example/apis/rest/socialhub";
}
