/*
 * Calls UtilHttpConnection's get and postMultipart with this test as the ResponseCallback. Each
 * callback pushes a string onto a blocking queue, and outcome() waits for the next one. The first
 * test checks that a cached answer is reused within its timeout and fetched again after it. The
 * second checks that a refused connection reaches errorcallback. The third uploads a file and then
 * reads its bytes back from the address the upload answers with.
 */
package com.alrovio.mobile.android.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.composer.R;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.cyneno.android.tool.LocalServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the composer's requests rest on, called as ComposeActivity calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilHttpConnectionTest implements ResponseCallback {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The callbacks may arrive on another thread, so results pass through a thread-safe queue
	 * rather than a plain field.
	 */
	private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();

	@Override
	public void errorcallback(String msg) {
		outcomes.add("error " + msg);
	}

	@Override
	public void rendercallback(String data, String connection_key) {
		// Prefixing the connection key lets each assert check that the answer belongs to the
		// request key it was sent with.
		outcomes.add(connection_key + " " + data);
	}

	private String outcome() throws InterruptedException {
		// Returns null if nothing arrives within 20 seconds, so a lost callback fails the assert
		// that follows.
		return outcomes.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void answerComesFromTheCacheWithinItsTimeoutAndIsFetchedAfter() throws Exception {
		LocalServer server = new LocalServer(new byte[0]);
		try {
			// The nanoTime suffix gives each run a new cache, so no entry left by an earlier run
			// can answer the first request.
			CacheObj cache = new CacheObj(context, "cache-" + System.nanoTime());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "x");
			// The first pass fetches from the server and the second is served from the cache,
			// which is why the server counts a single hit.
			for (int i = 0; i < 2; i++) {
				UtilHttpConnection.get(context, server.url("/text"), params, "key", cache, 500, this, false, false);
				assertEquals("key hello", outcome());
			}
			assertEquals(1, server.hits.get());
			// Sleeping 600 outlasts the cache timeout of 500 passed above, so the next request
			// must go to the server again and the hit count becomes 2.
			Thread.sleep(600);
			UtilHttpConnection.get(context, server.url("/text"), params, "key", cache, 500, this, false, false);
			assertEquals("key hello", outcome());
			assertEquals(2, server.hits.get());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedRequestReachesErrorcallback() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the connection is refused. The
		// message passed to errorcallback begins with the exception's class name.
		UtilHttpConnection.get(context, "http://127.0.0.1:1/", null, "key", null, 0, this, false, false);
		assertTrue(outcome().startsWith("error java.net.ConnectException"));
	}

	@Test
	public void uploadStoresTheFileAndAnswersItsAddress() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), "PHOTO BYTES".getBytes("UTF-8"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", "1001");
		UtilHttpConnection.postMultipart(context, context.getString(R.string.api_upload), params, "", "", null,
				"picture", "image/jpg", file, "upload_pix", null, 0, this, false);
		String outcome = outcome();
		// The outcome is passed as the assert's message, so a failing run shows what actually came
		// back.
		assertTrue(outcome, outcome.startsWith("upload_pix http://api.compose.example/files/"));
		// Opening the returned address and comparing its bytes proves the file was stored, not
		// just acknowledged.
		try (InputStream in = new URL(outcome.substring("upload_pix ".length())).openStream()) {
			assertEquals("PHOTO BYTES", new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
