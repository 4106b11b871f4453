/*
 * Starts the shop app's MainTabsActivity as the launcher would, with the configured Robolectric
 * shadows. It then works its embedded SettingActivity, menu and TrueHit view against the shop
 * server. A stored sign-in, network state or proxy settings are arranged before start, and
 * Waiting.until polls the views until asynchronous answers have arrived. Helpers find the settings
 * child activity, its checkboxes and menu entries by visible text. Each test covers one path:
 * default or user settings, a stored or failed toggle, menu navigation and back, a sign-in or
 * network gate, and the statistics web view.
 */
package com.alrovio.mobile.android.wlseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import alrovio.ad.layout.app.LayoutDynamicActivity;
import alrovio.ad.layout.app.ShadowEmbeddedActivity;
import alrovio.ad.layout.app.ShadowSdkSandboxActivityAuthority;
import alrovio.ad.layout.app.Waiting;
import alrovio.ad.layout.data.LayoutPreference;

/**
 * The shop app started as Android starts it, through its launcher, against the shop's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSdkSandboxActivityAuthority.class, ShadowEmbeddedActivity.class,
		ShadowEmbeddedActivity.ForGroup.class})
public class ShopAppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newDevice() {
		// Each test gets its own device id from nanoTime, so no two tests share one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
	}

	private void signIn(String userId) {
		// commit writes synchronously, so the token and user id are stored before the activity
		// reads them on start.
		app.getSharedPreferences(LayoutPreference.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(LayoutPreference.KEY_TOKEN, "token-seller").putString(LayoutPreference.KEY_USER_ID, userId)
				.commit();
	}

	private MainTabsActivity start() {
		// setup drives the activity through its start-up lifecycle and returns it ready to use.
		return Robolectric.buildActivity(MainTabsActivity.class).setup().get();
	}

	private static SettingActivity settings(MainTabsActivity tabs) {
		// The settings page is an embedded child activity, registered in the tab host's local
		// activity manager under this id.
		return (SettingActivity) tabs.getLocalActivityManager().getActivity("SettingActivity");
	}

	private static CheckBox box(SettingActivity settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}

	private static void waitShown(final SettingActivity settings, final int box) {
		// While a request is running the box is hidden, so its becoming visible again marks the
		// answer's arrival.
		Waiting.until(() -> box(settings, box).getVisibility() == View.VISIBLE);
	}

	@Test
	public void startOpensTheSettingsOfTheDevice() {
		MainTabsActivity tabs = start();
		SettingActivity settings = settings(tabs);
		assertSame(tabs, settings.getParent());
		assertSame(tabs, MainTabsActivity.getContext());
		// With nobody signed in, the promotion box loads checked and the order box stays disabled.
		Waiting.until(() -> box(settings, R.id.chk_promotion).isChecked());
		waitShown(settings, R.id.chk_promotion);
		assertFalse(box(settings, R.id.chk_order).isEnabled());
	}

	@Test
	public void startWithSignedInUserLoadsTheUsersSettings() {
		// A new user id for each run means the loaded settings cannot come from an earlier run.
		signIn("user-" + System.nanoTime());
		SettingActivity settings = settings(start());
		Waiting.until(() -> box(settings, R.id.chk_order).isChecked());
		assertTrue(box(settings, R.id.chk_order).isEnabled());
		assertFalse(box(settings, R.id.chk_new).isChecked());
	}

	@Test
	public void toggledBoxIsStoredAndShownAtNextStart() {
		signIn("user-" + System.nanoTime());
		SettingActivity settings = settings(start());
		Waiting.until(() -> box(settings, R.id.chk_order).isChecked());
		waitShown(settings, R.id.chk_order);

		// Clicking hides the box and shows its progress indicator until the server answers, and
		// then swaps them back.
		box(settings, R.id.chk_new).performClick();
		assertEquals(View.GONE, box(settings, R.id.chk_new).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.progress_new).getVisibility());
		waitShown(settings, R.id.chk_new);
		assertEquals(View.GONE, settings.findViewById(R.id.progress_new).getVisibility());

		// A second start reads the stored state, so the new box shows as checked.
		SettingActivity again = settings(start());
		Waiting.until(() -> box(again, R.id.chk_new).isChecked());
	}

	@Test
	public void failedToggleGivesTheBoxBack() {
		SettingActivity settings = settings(start());
		waitShown(settings, R.id.chk_promotion);
		// These standard Java proxy properties route plain HTTP requests to port 1 on the loopback
		// address, where nothing listens, so the toggle request fails.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			box(settings, R.id.chk_promotion).performClick();
			assertEquals(View.GONE, box(settings, R.id.chk_promotion).getVisibility());
			waitShown(settings, R.id.chk_promotion);
			assertEquals(View.GONE, settings.findViewById(R.id.progress_promotion).getVisibility());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static void tapMenuEntry(SettingActivity settings, String title) {
		// The menu opens as a dialog, which ShadowDialog reports as the latest one shown.
		settings.findViewById(R.id.btn_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		View entry = findText(menu.getWindow().getDecorView(), title);
		entry.performClick();
		// Tapping an entry must also dismiss the menu.
		assertFalse(menu.isShowing());
	}

	// Walks the view tree depth first and returns the first TextView whose text equals the given
	// string, or null. contentEquals compares the characters of any CharSequence, so styled text
	// still matches.
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void menuEntryPushesItsPageAndBackReturns() {
		MainTabsActivity tabs = start();
		SettingActivity settings = settings(tabs);
		tapMenuEntry(settings, "Hot deals");
		// The entry loads its page asynchronously and pushes it as a second child activity.
		Waiting.until(() -> tabs.getChildActivitySize() == 2);
		LayoutDynamicActivity page = (LayoutDynamicActivity) tabs.getLocalActivityManager()
				.getActivity("LayoutDinamicActivity");
		assertEquals(2, page.getContent().getChildCount());
		assertEquals("Half price sneakers", ((TextView) page.getContent().getChildAt(0)).getText().toString());

		// The first back pops the pushed page. A second back at the root page shows the exit
		// dialog.
		tabs.onBackPressed();
		Waiting.until(() -> tabs.getChildActivitySize() == 1);
		tabs.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit Program", shadowOf(exit).getTitle().toString());
	}

	@Test
	public void entryThatNeedsSignInDoesNothingWhileNobodyIsSignedIn() {
		MainTabsActivity tabs = start();
		tapMenuEntry(settings(tabs), "My orders");
		// A progress dialog would mean a request had begun; neither that nor a new page may
		// appear.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(1, tabs.getChildActivitySize());
	}

	@Test
	public void withoutNetworkTheEntryShowsTheNotice() {
		// A null active network makes the app see no connection, so the entry shows a notice
		// instead of loading.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainTabsActivity tabs = start();
		tapMenuEntry(settings(tabs), "Hot deals");
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Notice", shadowOf(notice).getTitle().toString());
		assertEquals(1, tabs.getChildActivitySize());
	}

	@Test
	public void trueHitLoadsTheStatisticsAndOpensAdsOutside() {
		MainTabsActivity tabs = start();
		TrueHit hit = new TrueHit(tabs);
		// Without a user id the statistics URL ends in an empty userID parameter.
		hit.load("app7");
		assertEquals("http://widget.example/stat/stat.html?appID=app7&agent=android&userID=",
				shadowOf(hit.truehit).getLastLoadedUrl());
		hit.load("app7", "u9");
		assertTrue(shadowOf(hit.truehit).getLastLoadedUrl().endsWith("appID=app7&agent=android&userID=u9"));

		String ad = "http://ads.example/a.aspx?Task=Click&id=3";
		// A click-task ad URL is taken over by the client, which returns true and opens it outside
		// in an ACTION_VIEW intent.
		assertTrue(shadowOf(hit.truehit).getWebViewClient().shouldOverrideUrlLoading(hit.truehit, ad));
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(ad), opened.getData());
		// Any other URL stays in the web view, so the client returns false. getNextStartedActivity
		// has already consumed the ad's intent, so null here shows no second one was started.
		assertFalse(shadowOf(hit.truehit).getWebViewClient().shouldOverrideUrlLoading(hit.truehit, "http://widget.example/stat/more.html"));
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
	}
}
