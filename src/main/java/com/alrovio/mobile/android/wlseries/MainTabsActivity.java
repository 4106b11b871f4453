/*
 * Launches the app as a TabGroupActivity. On creation it keeps itself in a static field for
 * getContext, records the screen width in LayoutConfig, and starts SettingActivity as the group's
 * first child.
 */
package com.alrovio.mobile.android.wlseries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import alrovio.ad.layout.app.TabGroupActivity;
import alrovio.ad.layout.data.LayoutConfig;

/**
 * The app's launcher: a tab group whose first child is the notification settings.
 */
public class MainTabsActivity extends TabGroupActivity {
	private static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		LayoutConfig.WIDTH_DEVICE = getResources().getDisplayMetrics().widthPixels;
		startChildActivity("SettingActivity", new Intent(this, SettingActivity.class));
	}

	/**
	 * Answers null until an instance has run onCreate, and after that the instance created most
	 * recently.
	 */
	public static Context getContext() {
		return context;
	}
}
