package com.alrovio.mobile.android.util.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alrovio.mobile.android.callback.PhotoEffectCallback;

/**
 * Photo effects computed from the pixels. Each makes a new bitmap, leaves the source as it is,
 * and hands the result to the callback with the id it was asked for.
 */
public class UtilPhotoEffect {

	/**
	 * Stretches each channel away from mid grey by (100 + value) percent.
	 */
	public static void contrastScale(Bitmap src, int value, int id, PhotoEffectCallback callback) {
		float scale = (100 + value) / 100f;
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), contrast(Color.red(p), scale), contrast(Color.green(p), scale),
					contrast(Color.blue(p), scale));
		}
		callback.renderEffect(bitmapOf(src, pixels), id);
	}

	public static void convert2Sepia(Bitmap src, int id, PhotoEffectCallback callback) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
			pixels[i] = Color.argb(Color.alpha(p), clamp(0.393f * r + 0.769f * g + 0.189f * b),
					clamp(0.349f * r + 0.686f * g + 0.168f * b), clamp(0.272f * r + 0.534f * g + 0.131f * b));
		}
		callback.renderEffect(bitmapOf(src, pixels), id);
	}

	public static void convert2GreyScale(Bitmap src, int id, PhotoEffectCallback callback) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = luminance(p);
			pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
		}
		callback.renderEffect(bitmapOf(src, pixels), id);
	}

	/**
	 * Lomo: each pixel is darkened by the brightness of the mask at the same place, the mask
	 * stretched over the whole picture, so a mask that is dark at its edges darkens the edges.
	 */
	public static void applyMask(Bitmap src, Bitmap mask, int id, PhotoEffectCallback callback) {
		int w = src.getWidth(), h = src.getHeight();
		int mw = mask.getWidth(), mh = mask.getHeight();
		int[] pixels = pixelsOf(src);
		int[] maskPixels = pixelsOf(mask);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				float light = luminance(maskPixels[(y * mh / h) * mw + x * mw / w]) / 255f;
				pixels[y * w + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) * light),
						clamp(Color.green(p) * light), clamp(Color.blue(p) * light));
			}
		}
		callback.renderEffect(bitmapOf(src, pixels), id);
	}

	private static int[] pixelsOf(Bitmap bmp) {
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return pixels;
	}

	private static Bitmap bitmapOf(Bitmap src, int[] pixels) {
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static int luminance(int p) {
		return clamp(0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p));
	}

	private static int contrast(int c, float scale) {
		return clamp((c - 128) * scale + 128);
	}

	private static int clamp(float v) {
		return (int) Math.max(0, Math.min(255, v));
	}
}
