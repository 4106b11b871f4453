/*
 * Reads the sign-in token and user id from the app-private "layout_preference" SharedPreferences;
 * each getter reopens the file and returns "" when the key was never written.
 */
package alrovio.ad.layout.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the sign-in stored in the app's preferences; "" while nobody is signed in.
 */
public class LayoutPreference {
	public static final String PREFERENCE_NAME = "layout_preference";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_USER_ID = "user_id";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getToken(Context context) {
		return getPreferences(context).getString(KEY_TOKEN, "");
	}

	public static String getUserId(Context context) {
		return getPreferences(context).getString(KEY_USER_ID, "");
	}
}
