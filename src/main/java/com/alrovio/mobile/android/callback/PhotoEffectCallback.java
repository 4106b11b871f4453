package com.alrovio.mobile.android.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that UtilPhotoEffect made, with the id that the effect was asked for.
 */
public interface PhotoEffectCallback {
	public void renderEffect(Bitmap bmp, int id);
}
