/*
 * Stands in for the media store's content provider in tests. add records a file under a new
 * numeric id and returns a media-style content URI. query and openTypedAssetFile look that id up
 * again in the shared static map, so a file must be added before its URI reaches the provider.
 */
package com.alrovio.mobile.android.composer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * The media store's part, which Android holds and the host has not: each registered item's id
 * and file path, and the item's file as its thumbnail.
 */
public class MediaStandIn extends ContentProvider {
	/**
	 * Keyed by the id string that ends each URI. It is static, so every provider instance sees the
	 * same entries.
	 */
	static final HashMap<String, File> FILES = new HashMap<String, File>();

	/**
	 * Ids count up from the map's size: the first file added to an empty map gets id 1, and the
	 * URI ends with that id.
	 */
	static Uri add(String kind, File file) {
		String id = String.valueOf(FILES.size() + 1);
		FILES.put(id, file);
		return Uri.parse("content://media/external/" + kind + "/media/" + id);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Always answers exactly one row, whatever columns are asked for. The DATA column gets the
	 * file's absolute path and every other column gets the id. An id that was never added makes
	 * the lookup return null, and the path call then throws.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String id = uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(projection);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? FILES.get(id).getAbsolutePath() : id;
		}
		cursor.addRow(row);
		return cursor;
	}

	/**
	 * The requested MIME type is not used. The whole file, read-only, from offset 0 to its length,
	 * serves as the thumbnail.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
		File file = FILES.get(uri.getLastPathSegment());
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
	}

	/**
	 * The write and type operations do nothing and report no type, no URI and no rows changed.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
