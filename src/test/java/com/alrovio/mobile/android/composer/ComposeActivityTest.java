/*
 * Drives ComposeActivity end to end under Robolectric. Each test starts the screen with a UID and
 * an access token, waits for its spinners to load, and works its buttons and dialogs. It then
 * reads back the post that the screen saved in the answer file when it closed. Helpers find rows
 * of the latest dialog and of the place list, write a picture file, and hand a library pick back
 * as an activity result. Two tests step outside this flow: one drives PlaceListAdapter on its own,
 * and one follows location listeners through the activity's lifecycle.
 */
package com.alrovio.mobile.android.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ProgressBar;

import com.alrovio.mobile.android.composer.adapter.PlaceListAdapter;

import org.robolectric.android.controller.ActivityController;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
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

	/**
	 * type goes in as the type extra only when it is not null. With photo, the latest dialog right
	 * after start is the upload dialog offering the library and the camera.
	 */
	static ComposeActivity start(String uid, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
				.putExtra("UID", uid).putExtra("ACCESS_TOKEN", "token 1");
		if (type != null) {
			intent.putExtra("type", type);
		}
		return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
	}

	/**
	 * Answers the resource id the ImageView's drawable was created from, so icons are compared by
	 * id.
	 */
	static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The screen saves the server's answer to this file when it closes. startLoaded deletes it
	 * first, so an answer left by an earlier test cannot pass for the current one.
	 */
	static File savedAnswerFile() {
		return new File(Environment.getExternalStorageDirectory(), "truemusic/cache/setting/temp_obj");
	}

	/**
	 * Waits for the composer to close, then reads the server's answer that it saved: the stored post.
	 */
	static JSONObject closedWithSavedPost(ComposeActivity compose) throws Exception {
		// Finishing is polled because the post completes on a worker thread after the click
		// returns.
		Waiting.until(compose::isFinishing);
		// The saved file is a JSON object whose response field holds the server's answer as a
		// string, so it is parsed twice. A code of 200 marks a stored post, and data is the post
		// itself.
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(savedAnswerFile().toPath()), "UTF-8"));
		JSONObject answer = new JSONObject(saved.getString("response"));
		assertEquals("200", answer.getString("code"));
		return answer.getJSONObject("data");
	}

	static ComposeActivity startLoaded(String uid, String type) {
		savedAnswerFile().delete();
		ComposeActivity compose = start(uid, type);
		// Each spinner gets an adapter only after its opening request has answered, so later steps
		// start from a loaded screen.
		Waiting.until(() -> ((Spinner) compose.findViewById(R.id.composer_spinner_all_cat)).getAdapter() != null
				&& ((Spinner) compose.findViewById(R.id.composer_spinner_all_wls_cat)).getAdapter() != null);
		return compose;
	}

	/**
	 * Searches the latest dialog's list for a row by title and returns its title view, whose click
	 * stands for tapping the row. Since it throws for a missing row, calling it without clicking
	 * checks that the row exists.
	 */
	static View dialogRow(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.dialog_lifestyle_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no view to reuse, so the search does not
			// depend on which rows the list has shown.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = row.findViewById(R.id.row_lifestyle_title);
			if (text.contentEquals(title.getText())) {
				return title;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void textStatusIsPostedSavedAndClosesTheScreen() throws Exception {
		ComposeActivity compose = startLoaded("1001", null);
		View share = compose.findViewById(R.id.composer_header_button_share);
		// The share button gets its click listener only once the description has text.
		assertFalse(share.hasOnClickListeners());
		((EditText) compose.findViewById(R.id.composer_edittext_desc)).setText("hello world");
		assertTrue(share.hasOnClickListeners());
		share.performClick();
		JSONObject post = closedWithSavedPost(compose);
		assertEquals("setStatus", post.getString("method"));
		assertEquals("hello world", post.getString("msg"));
		// A post made with untouched choices carries privacy_id 1 and share_content 1.
		assertEquals("1", post.getString("privacy_id"));
		assertEquals("1", post.getString("share_content"));
	}

	@Test
	public void privacyAndLifestyleChoicesGoWithTheNextPost() throws Exception {
		ComposeActivity compose = startLoaded("1001", null);
		compose.findViewById(R.id.composer_main_footer_button_privacy).performClick();
		// Public and Private are only checked for presence. Tapping Friends only switches the
		// privacy icon, and the next post then carries privacy_id 3.
		dialogRow("Public");
		dialogRow("Private");
		dialogRow("Friends only").performClick();
		assertEquals(R.drawable.button_friendonly, drawableOf(compose.findViewById(R.id.composer_main_footer_button_privacy)));

		compose.findViewById(R.id.composer_main_footer_button_lifestyle).performClick();
		dialogRow("Travel");
		// Choosing Food closes the dialog and reloads the subcategory spinner. The spinner is
		// polled until it holds two entries, Street food first, and the post carries cate_id 1.
		dialogRow("Food").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Spinner subcategories = compose.findViewById(R.id.composer_spinner_all_wls_cat);
		Waiting.until(() -> subcategories.getAdapter().getCount() == 2);
		assertEquals("Street food", subcategories.getAdapter().getItem(0));

		((EditText) compose.findViewById(R.id.composer_edittext_desc)).setText("lunch");
		compose.findViewById(R.id.composer_header_button_share).performClick();
		JSONObject post = closedWithSavedPost(compose);
		assertEquals("3", post.getString("privacy_id"));
		assertEquals("1", post.getString("cate_id"));
	}

	/**
	 * Builds the row at position through the list's adapter and returns its title view.
	 */
	static View placeRow(ComposeActivity compose, int position) {
		ListView list = compose.findViewById(R.id.composer_location_listview_placelist);
		return list.getAdapter().getView(position, null, list).findViewById(R.id.row_placelist_title);
	}

	static String placeRowText(ComposeActivity compose, int position) {
		return ((TextView) placeRow(compose, position)).getText().toString();
	}

	@Test
	public void checkInAtAKnownPlaceOrANewOne() throws Exception {
		ComposeActivity compose = startLoaded("1002", null);
		compose.findViewById(R.id.composer_menubar_button_location).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_location_frame).getVisibility());
		ListView places = compose.findViewById(R.id.composer_location_listview_placelist);
		// Places arrive some time after the location frame opens, so the count is polled before
		// any row is read.
		Waiting.until(() -> places.getAdapter().getCount() >= 4);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			titles.add(placeRowText(compose, i));
		}
		// Known places must keep this relative order. indexOf is used instead of fixed positions
		// because other rows may sit between them, and the title list is the failure message.
		assertTrue(titles.toString(), titles.indexOf("Lumphini Park") < titles.indexOf("Silom Complex")
				&& titles.indexOf("Silom Complex") < titles.indexOf("Siam Square"));

		EditText search = compose.findViewById(R.id.composer_location_edittext_search);
		// Typing si narrows the list at once, with no wait, to Silom Complex and Siam Square in
		// that order.
		search.setText("si");
		assertEquals(2, places.getAdapter().getCount());
		assertEquals("Silom Complex", placeRowText(compose, 0));
		assertEquals("Siam Square", placeRowText(compose, 1));
		// Tapping a place closes the location frame and shows its name as the selected location.
		placeRow(compose, 1).performClick();
		Waiting.until(() -> compose.findViewById(R.id.composer_location_frame).getVisibility() == View.GONE);
		assertEquals("Siam Square",
				((TextView) compose.findViewById(R.id.composer_textview_location_selected)).getText().toString());
		((EditText) compose.findViewById(R.id.composer_edittext_desc)).setText("shopping");
		compose.findViewById(R.id.composer_header_button_share).performClick();
		JSONObject post = closedWithSavedPost(compose);
		assertEquals("checkIn", post.getString("method"));
		assertEquals("501", post.getString("place_id"));
		// A check-in appends the place name to the message in exactly this form, and the post
		// carries the place's id and share_content 1|2.
		assertEquals("shopping (just checked in @ Siam Square)", post.getString("msg"));
		assertEquals("1|2", post.getString("share_content"));

		// A name unique to this run matches no listed place, so the first row offers to add it.
		// Choosing that row makes the post an addPlaceAndCheckIn carrying the name.
		String name = "Noodle Corner " + System.nanoTime();
		// A second screen is started because the first one closed after posting.
		ComposeActivity second = startLoaded("1002", null);
		second.findViewById(R.id.composer_menubar_button_location).performClick();
		Waiting.until(() -> ((ListView) second.findViewById(R.id.composer_location_listview_placelist)).getAdapter().getCount() >= 4);
		((EditText) second.findViewById(R.id.composer_location_edittext_search)).setText(name);
		assertEquals("Add \"" + name + "\" to a new place", placeRowText(second, 0));
		placeRow(second, 0).performClick();
		Waiting.until(() -> second.findViewById(R.id.composer_location_frame).getVisibility() == View.GONE);
		((EditText) second.findViewById(R.id.composer_edittext_desc)).setText("new spot");
		second.findViewById(R.id.composer_header_button_share).performClick();
		post = closedWithSavedPost(second);
		assertEquals("addPlaceAndCheckIn", post.getString("method"));
		assertEquals(name, post.getString("place_name"));
	}

	/**
	 * Writes a 100 by 80 PNG of one colour to a temporary file. It serves as both the picked photo
	 * and the picked video.
	 */
	static File picture() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Finds a view by id in whichever dialog was shown last.
	 */
	static TextView dialogButton(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Picks from the library in the upload dialog and hands the picker's answer back as Android
	 * would.
	 */
	static void pickFromLibrary(ComposeActivity compose, String kind, File file) {
		// MediaStandIn is set up as the content provider for the media authority, and its add
		// gives the URI handed back as the chooser's result.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// The upload dialog's first button is the library choice, and it starts a chooser for
		// result.
		dialogButton(R.id.dialog_button_01).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
		shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(MediaStandIn.add(kind, file)));
		// With a condition that is already true, until still idles the main looper once, so work
		// posted by the result runs before the caller goes on.
		Waiting.until(() -> true);
	}

	static void fillTitleAndDescription(ComposeActivity compose) {
		((EditText) compose.findViewById(R.id.composer_main_middle_edittext_title)).setText("My title");
		((EditText) compose.findViewById(R.id.composer_main_middle_edittext_desc)).setText("My description");
	}

	/**
	 * Shared by the sale tests: pick a photo, open the confirmation, accept the photo, then fill
	 * title and description.
	 */
	static void photoWithTitleAndDescription(ComposeActivity compose) throws Exception {
		pickFromLibrary(compose, "images", picture());
		compose.findViewById(R.id.composer_photo_button_next).performClick();
		compose.findViewById(R.id.composer_photo_filter_button_use).performClick();
		fillTitleAndDescription(compose);
	}

	@Test
	public void photoIsFilteredSavedUploadedAndPosted() throws Exception {
		ComposeActivity compose = startLoaded("1001", "photo");
		assertEquals("Choose from library", dialogButton(R.id.dialog_button_01).getText().toString());
		assertEquals("Take a photo", dialogButton(R.id.dialog_button_02).getText().toString());
		pickFromLibrary(compose, "images", picture());
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_photo_frame).getVisibility());
		// Once a photo is picked, all five filter previews hold a picture.
		int[] previews = {R.id.composer_photo_button_original, R.id.composer_photo_button_contrast,
				R.id.composer_photo_button_sepia, R.id.composer_photo_button_greyscale, R.id.composer_photo_button_lomo};
		for (int preview : previews) {
			assertNotNull(((ImageView) compose.findViewById(preview)).getDrawable());
		}
		ImageView shown = compose.findViewById(R.id.composer_photo_img_preview);
		Drawable original = shown.getDrawable();
		compose.findViewById(R.id.composer_photo_button_sepia).performClick();
		// The sepia result replaces the shown drawable only after a wait. By then the filter's
		// loading frame is hidden again.
		Waiting.until(() -> shown.getDrawable() != original);
		assertEquals(View.GONE, compose.findViewById(R.id.composer_photofilter_loadingframe).getVisibility());

		compose.findViewById(R.id.composer_photo_button_next).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_photo_confirm_frame).getVisibility());
		compose.findViewById(R.id.composer_photo_filter_button_use).performClick();
		assertEquals(View.GONE, compose.findViewById(R.id.composer_photo_frame).getVisibility());
		// Accepting the photo writes it into the picture cache folder on external storage, and at
		// least one file must be there.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "truemusic/cache/picture").listFiles();
		assertTrue(saved.length > 0);

		View upload = compose.findViewById(R.id.composer_header_button_upload);
		// Upload has no click listener until title and description are filled.
		assertFalse(upload.hasOnClickListeners());
		fillTitleAndDescription(compose);
		upload.performClick();
		JSONObject post = closedWithSavedPost(compose);
		assertEquals("addPhotos", post.getString("method"));
		assertEquals("My description", post.getString("description"));
		// The post refers to the photo by the URL the file server gave the upload, not by a local
		// path.
		assertTrue(post.getString("image_source").startsWith("http://api.compose.example/files/"));
	}

	/**
	 * Runs with native graphics, and the picked video is really the PNG from picture. The video
	 * preview must still show a drawable.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void videoShowsItsThumbnailAndIsUploadedAndPosted() throws Exception {
		ComposeActivity compose = startLoaded("1001", null);
		compose.findViewById(R.id.composer_menubar_button_video).performClick();
		assertEquals("Record a video", dialogButton(R.id.dialog_button_02).getText().toString());
		pickFromLibrary(compose, "video", picture());
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_video_frame).getVisibility());
		assertNotNull(((ImageView) compose.findViewById(R.id.composer_video_img_preview)).getDrawable());
		compose.findViewById(R.id.composer_video_button_use).performClick();
		assertEquals(View.GONE, compose.findViewById(R.id.composer_video_frame).getVisibility());

		fillTitleAndDescription(compose);
		compose.findViewById(R.id.composer_header_button_upload).performClick();
		JSONObject post = closedWithSavedPost(compose);
		// A video post goes out with method add, keeping the form's title and the uploaded file's
		// URL.
		assertEquals("add", post.getString("method"));
		assertEquals("My title", post.getString("title"));
		assertTrue(post.getString("file_source").startsWith("http://api.compose.example/files/"));
	}

	@Test
	public void photoForSaleIsUploadedAndPostedAsProductOrNoticeWithoutPrice() throws Exception {
		ComposeActivity compose = startLoaded("1001", "photo");
		photoWithTitleAndDescription(compose);
		compose.findViewById(R.id.composer_main_footer_button_lifestyle).performClick();
		// Shopping is chosen before selling. The product later carries lifestyle_id 3 and, from
		// the subcategory spinner's three entries, wls_cate_id 31.
		dialogRow("Shopping").performClick();

		compose.findViewById(R.id.composer_main_footer_button_buy).performClick();
		// The buy dialog's first button is Set your own price. It opens the buy frame with the
		// title copied from the photo form.
		assertEquals("Set your own price", dialogButton(R.id.dialog_button_01).getText().toString());
		dialogButton(R.id.dialog_button_01).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_buy_frame).getVisibility());
		assertEquals("My title",
				((EditText) compose.findViewById(R.id.composer_buy_edittext_title)).getText().toString());
		Waiting.until(() -> ((Spinner) compose.findViewById(R.id.composer_spinner_all_wls_cat)).getAdapter().getCount() == 3);

		View share = compose.findViewById(R.id.composer_buy_button_share);
		// Sharing with no price shows a dialog titled Notice and hides the buy loading frame. The
		// class is compared exactly, so a subclass of AlertDialog shown last does not satisfy the
		// wait.
		share.performClick();
		Waiting.until(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class
				&& "Notice".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		assertEquals(View.GONE, compose.findViewById(R.id.composer_buy_loadingframe).getVisibility());

		((EditText) compose.findViewById(R.id.composer_buy_productstore_edittext_price)).setText("150");
		((EditText) compose.findViewById(R.id.composer_buy_productstore_edittext_discount)).setText("10");
		// With price 150 and discount 10, the same button now posts an addProduct carrying both
		// values.
		share.performClick();
		JSONObject post = closedWithSavedPost(compose);
		assertEquals("addProduct", post.getString("method"));
		assertEquals("150", post.getString("sale_price"));
		assertEquals("10", post.getString("discount_price"));
		assertEquals("3", post.getString("lifestyle_id"));
		assertEquals("31", post.getString("wls_cate_id"));
		assertTrue(post.getString("image_source").startsWith("http://api.compose.example/files/"));
	}

	@Test
	public void productTakesTheLifestyleOfTheSpinnerOrNone() throws Exception {
		ComposeActivity compose = startLoaded("1001", "photo");
		photoWithTitleAndDescription(compose);
		compose.findViewById(R.id.composer_main_footer_button_buy).performClick();
		dialogButton(R.id.dialog_button_01).performClick();
		// A second of main-looper time after each step lets the spinner's selection listener run
		// before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Spinner lifestyles = compose.findViewById(R.id.composer_spinner_all_cat);
		lifestyles.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With the lifestyle spinner at position 1, the lifestyle button still opens its dialog,
		// which is dismissed unused. Moving the spinner back to 0 makes the product carry
		// lifestyle_id 0.
		compose.findViewById(R.id.composer_main_footer_button_lifestyle).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		lifestyles.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) compose.findViewById(R.id.composer_buy_productstore_edittext_price)).setText("150");
		((EditText) compose.findViewById(R.id.composer_buy_productstore_edittext_discount)).setText("10");
		compose.findViewById(R.id.composer_buy_button_share).performClick();
		assertEquals("0", closedWithSavedPost(compose).getString("lifestyle_id"));
	}

	@Test
	public void unreachableServerTakesTheLoadingFrameAwayAndShowsTheMessage() {
		// Pointing the HTTP proxy at port 1 of the loopback address makes the screen's plain HTTP
		// requests fail with a ConnectException. The finally block clears both properties so later
		// tests reach the servers.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			ComposeActivity compose = start("1001", null);
			Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null);
			// The exception's text reaches the user as a toast, and the main loading frame is
			// hidden again.
			assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
			assertEquals(View.GONE, compose.findViewById(R.id.composer_main_loadingframe).getVisibility());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void cameraIsOfferedForPhotosAndVideos() {
		ComposeActivity compose = start("1001", "photo");
		dialogButton(R.id.dialog_button_02).performClick();
		// The photo dialog's second button starts image capture for result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(compose).getNextStartedActivityForResult().intent.getAction());

		compose.findViewById(R.id.composer_menubar_button_video).performClick();
		dialogButton(R.id.dialog_button_02).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		// A video capture answered OK but with no data gives a toast and leaves the video frame
		// hidden.
		shadowOf(compose).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, compose.findViewById(R.id.composer_video_frame).getVisibility());
	}

	@Test
	public void placeListHoldsOneCopyOfEachPlaceAndOneOfferToAdd() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		ProgressBar progress = new ProgressBar(RuntimeEnvironment.getApplication());
		PlaceListAdapter places = new PlaceListAdapter(RuntimeEnvironment.getApplication(), list, progress);
		// Before any fetch, searching leaves only the row offering to add the typed name. Typing
		// more keeps it at one row.
		places.searchData("n");
		places.searchData("no");
		assertEquals(1, list.getAdapter().getCount());

		// Each fetch hides the progress bar once its answer is in. Fetching the same coordinates
		// again must not duplicate rows, so the count must equal the count after the first fetch.
		places.fetchingData("13.727118", "100.540792");
		Waiting.until(() -> progress.getVisibility() == View.GONE);
		int count = list.getAdapter().getCount();
		assertTrue(count >= 4);
		places.fetchingData("13.727118", "100.540792");
		Waiting.until(() -> progress.getVisibility() == View.GONE);
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void closedScreenNoLongerListensToTheLocation() {
		ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
				new Intent().putExtra("UID", "1001").putExtra("ACCESS_TOKEN", "token 1")).setup();
		LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
		// Once set up, the activity itself is registered as a location listener, and destroy must
		// remove it.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().contains(controller.get()));
		controller.destroy();
		assertFalse(shadowOf(locations).getRequestLocationUpdateListeners().contains(controller.get()));
	}

	@Test
	public void backKeyAndHeaderButtonCloseTheScreen() {
		ComposeActivity compose = start("1001", null);
		// The back key and the header's back button each finish the screen at once. Two activities
		// are used because the first is already finishing.
		compose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(compose.isFinishing());
		ComposeActivity other = start("1001", null);
		other.findViewById(R.id.composer_header_button_back).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void openAsksTheServersAndShowsTextComposer() {
		ComposeActivity compose = start("1001", null);
		Waiting.until(() -> ((Spinner) compose.findViewById(R.id.composer_spinner_all_cat)).getAdapter() != null
				&& ((Spinner) compose.findViewById(R.id.composer_spinner_all_wls_cat)).getAdapter() != null);
		Spinner lifestyle = compose.findViewById(R.id.composer_spinner_all_cat);
		assertEquals(4, lifestyle.getAdapter().getCount());
		assertEquals("Food", lifestyle.getAdapter().getItem(1));
		// A start with no type shows the text content with the text tab active. The first share
		// icon is polled because it changes only after loading, while the second is read directly.
		Waiting.until(() -> drawableOf(compose.findViewById(R.id.composer_main_footer_button_twitter)) == R.drawable.button_twitter);
		assertEquals(R.drawable.btn_fb, drawableOf(compose.findViewById(R.id.composer_main_footer_button_facebook)));
		assertEquals(View.VISIBLE, compose.findViewById(R.id.composer_main_middle_content_01).getVisibility());
		assertEquals(R.drawable.btn_text_active, drawableOf(compose.findViewById(R.id.composer_menubar_button_text)));
	}
}
