package com.alrovio.ad.net;

/**
 * Receives the outcome of an HttpConnection request, tagged with the type that it was sent with.
 */
public interface HttpEventListener {
	public void dataReceived(String type, byte[] content);

	public void dataError(String type, String desc);
}
