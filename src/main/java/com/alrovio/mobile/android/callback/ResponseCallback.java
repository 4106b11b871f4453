package com.alrovio.mobile.android.callback;

/**
 * Receives the outcome of a UtilHttpConnection request: the answer text with the request's
 * connection key, or an error message. Both arrive away from the UI thread.
 */
public interface ResponseCallback {
	public void errorcallback(String msg);

	public void rendercallback(String data, String connection_key);
}
