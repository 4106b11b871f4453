package com.alrovio.mobile.android.util.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.cyneno.android.tool.utils.IOUtils;

/**
 * A cache of answer texts, named by its id, in a folder of that name under the app's cache
 * folder. An entry is keyed by its URL and is as old as its file.
 */
public class CacheObj {
	private String cacheId;
	private File folder;

	public CacheObj(Context context, String cacheId) {
		this.cacheId = cacheId;
		this.folder = new File(context.getCacheDir(), cacheId);
	}

	public String getcacheId() {
		return cacheId;
	}

	private File entry(String url) {
		return new File(folder, String.valueOf(url.hashCode()));
	}

	/**
	 * The entry for url when it is younger than maxAge ms, else null.
	 */
	public String read(String url, long maxAge) {
		File file = entry(url);
		if (!file.isFile() || System.currentTimeMillis() - file.lastModified() >= maxAge) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] content = IOUtils.readByteArrayFromInputStream(in);
			return content == null ? null : new String(content, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public void write(String url, String data) {
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(entry(url))) {
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
