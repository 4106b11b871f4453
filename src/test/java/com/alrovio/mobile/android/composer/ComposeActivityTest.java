package com.alrovio.mobile.android.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alrovio.ad.layout.app.Waiting;

/**
 * The composer started as the app starts it, against the composer servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

	static ComposeActivity start(String uid, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
				.putExtra("UID", uid).putExtra("ACCESS_TOKEN", "token 1");
		if (type != null) {
			intent.putExtra("type", type);
		}
		return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
	}

	static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openAsksTheServersAndShowsTextComposer() {
		ComposeActivity compose = start("1001", null);
		Waiting.until(() -> ((Spinner) compose.findViewById(R.id.composer_spinner_all_cat)).getAdapter() != null
				&& ((Spinner) compose.findViewById(R.id.composer_spinner_all_wls_cat)).getAdapter() != null);
		Spinner lifestyle = compose.findViewById(R.id.composer_spinner_all_cat);
		assertEquals(4, lifestyle.getAdapter().getCount());
		assertEquals("Food", lifestyle.getAdapter().getItem(1));
		Waiting.until(() -> drawableOf(compose.findViewById(R.id.composer_main_footer_button_twitter)) == R.drawable.button_twitter);
		assertEquals(R.drawable.btn_fb, drawableOf(compose.findViewById(R.id.composer_main_footer_button_facebook)));
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_main_middle_content_01).getVisibility());
		assertEquals(R.drawable.btn_text_active, drawableOf(compose.findViewById(R.id.composer_menubar_button_text)));
	}
}
