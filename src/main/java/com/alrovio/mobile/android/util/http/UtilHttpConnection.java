package com.alrovio.mobile.android.util.http;

import android.content.Context;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.cyneno.android.tool.connection.Connection;
import com.cyneno.android.tool.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The composer's requests, through the tool library's Connection, away from the UI thread: the
 * answer text goes to rendercallback with the connection key, a failure to errorcallback. The
 * trailing flags and the unnamed strings are taken in the callers' form and not used.
 */
public class UtilHttpConnection {

	/**
	 * GETs url with params appended as given (callers encode free text). With a cache, an answer
	 * younger than cacheTimeout ms is served from it, and each fetched answer is stored in it.
	 */
	public static void get(Context context, String url, HashMap<String, String> params, final String connectionKey,
			final CacheObj cache, final int cacheTimeout, final ResponseCallback callback, boolean flag1,
			boolean flag2) {
		final String fullUrl = appendParams(url, params);
		new Thread() {
			@Override
			public void run() {
				String cached = cache == null ? null : cache.read(fullUrl, cacheTimeout);
				if (cached != null) {
					callback.rendercallback(cached, connectionKey);
				} else {
					connect(new Connection(fullUrl), fullUrl, connectionKey, cache, callback);
				}
			}
		}.start();
	}

	/**
	 * POSTs params and the file, in part fileField, as multipart form data.
	 */
	public static void postMultipart(Context context, String url, HashMap<String, String> params, String string1,
			String string2, Object object3, String fileField, String mimeType, File file, String connectionKey,
			CacheObj cache, int cacheTimeout, ResponseCallback callback, boolean flag1) {
		byte[] content;
		try (FileInputStream in = new FileInputStream(file)) {
			content = IOUtils.readByteArrayFromInputStream(in);
		} catch (IOException e) {
			callback.errorcallback(e.toString());
			return;
		}
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (params != null) {
			table.putAll(params);
		}
		connect(new Connection(url, table, file.getName(), fileField, content), url, connectionKey, cache, callback);
	}

	private static String appendParams(String url, HashMap<String, String> params) {
		if (params == null) {
			return url;
		}
		StringBuilder full = new StringBuilder(url);
		char separator = url.indexOf('?') == -1 ? '?' : '&';
		for (Map.Entry<String, String> param : params.entrySet()) {
			full.append(separator).append(param.getKey()).append('=').append(param.getValue());
			separator = '&';
		}
		return full.toString();
	}

	private static void connect(Connection conn, final String url, final String connectionKey, final CacheObj cache,
			final ResponseCallback callback) {
		conn.setConnectiontListener(new Connection.ConnectionListener() {
			@Override
			public void onConnected(InputStream in) {
				byte[] content = IOUtils.readByteArrayFromInputStream(in);
				if (content == null) {
					callback.errorcallback("Can not read the answer");
					return;
				}
				String data = new String(content, StandardCharsets.UTF_8);
				if (cache != null) {
					cache.write(url, data);
				}
				callback.rendercallback(data, connectionKey);
			}

			@Override
			public void onConnectFailed(int code, String error) {
				callback.errorcallback(error);
			}
		});
		conn.connect();
	}
}
