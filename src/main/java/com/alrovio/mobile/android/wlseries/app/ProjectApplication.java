package com.alrovio.mobile.android.wlseries.app;

import android.app.Application;

/**
 * The app's Application. It holds the key that the app sends to its servers.
 */
public class ProjectApplication extends Application {
	private static final String API_KEY = "API_KEY_PLACEHOLDER";
	private static ProjectApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ProjectApplication getInstance() {
		return instance;
	}

	public String getApiKey() {
		return API_KEY;
	}
}
