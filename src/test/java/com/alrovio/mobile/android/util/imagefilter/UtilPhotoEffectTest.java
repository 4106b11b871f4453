/*
 * Runs UtilPhotoEffect's filters on uniformly coloured bitmaps and reads single pixels of the
 * results. The effect methods report through renderEffect, which stores the bitmap and id in
 * fields. The asserts read those fields right after each call, so the tests expect the callback to
 * arrive before the call returns. Each test also checks that the source bitmap still holds its
 * original colour.
 */
package com.alrovio.mobile.android.util.imagefilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alrovio.mobile.android.callback.PhotoEffectCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each effect is computed from the pixels, into a new bitmap, and the source stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilPhotoEffectTest implements PhotoEffectCallback {
	private Bitmap result;
	private int resultId;

	@Override
	public void renderEffect(Bitmap bmp, int id) {
		result = bmp;
		resultId = id;
	}

	/**
	 * A bitmap of one colour means any pixel of the result stands for all of them.
	 */
	private static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void effectsComputeEachPixelAndLeaveTheSource() {
		Bitmap source = filled(4, 4, Color.rgb(100, 150, 200));
		UtilPhotoEffect.convert2GreyScale(source, 7, this);
		// The id given to each effect comes back unchanged through the callback.
		assertEquals(7, resultId);
		assertEquals(Color.rgb(140, 140, 140), result.getPixel(1, 1));
		UtilPhotoEffect.convert2Sepia(source, 8, this);
		assertEquals(Color.rgb(192, 171, 133), result.getPixel(2, 3));
		UtilPhotoEffect.contrastScale(source, 50, 9, this);
		assertEquals(Color.rgb(86, 161, 236), result.getPixel(0, 0));
		// Checked after all three effects have run on the same source, so none of them may have
		// written into it.
		assertEquals(Color.rgb(100, 150, 200), source.getPixel(1, 1));
	}

	@Test
	public void lomoMaskDarkensWhereTheMaskIsDark() {
		Bitmap source = filled(8, 8, Color.rgb(200, 200, 200));
		Bitmap mask = filled(2, 2, Color.WHITE);
		mask.setPixel(0, 0, Color.BLACK);
		// Expects the small mask to be spread across the whole source. Pixel (1,1) of the 8x8
		// image falls under the black mask pixel and turns black, while (6,6) lies under white and
		// keeps its colour.
		UtilPhotoEffect.applyMask(source, mask, 3, this);
		assertEquals(Color.BLACK, result.getPixel(1, 1));
		assertEquals(Color.rgb(200, 200, 200), result.getPixel(6, 6));
		assertEquals(Color.rgb(200, 200, 200), source.getPixel(1, 1));
	}
}
