package com.alrovio.ad.net;

import com.cyneno.android.tool.connection.Connection;
import com.cyneno.android.tool.utils.IOUtils;

import java.io.InputStream;

/**
 * GETs a URL away from the UI thread through the tool library's Connection and hands the body,
 * or the error, to the listener with the request's type.
 */
public class HttpConnection {
	private HttpEventListener listener;

	public HttpConnection(HttpEventListener listener) {
		this.listener = listener;
	}

	public void connectionGet(final String type, String url) {
		Connection conn = new Connection(url);
		conn.setConnectiontListener(new Connection.ConnectionListener() {
			@Override
			public void onConnected(InputStream in) {
				byte[] content = IOUtils.readByteArrayFromInputStream(in);
				if (content == null) {
					listener.dataError(type, "Can not read the answer");
				} else {
					listener.dataReceived(type, content);
				}
			}

			@Override
			public void onConnectFailed(int code, String error) {
				listener.dataError(type, error);
			}
		});
		conn.connect();
	}
}
