/*
 * Collects one outcome per Connection callback in a thread-safe queue, so a test thread can wait
 * for answers delivered on any other thread.
 */
package com.cyneno.android.tool;

import com.cyneno.android.tool.connection.Connection;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A ConnectionListener that keeps each outcome, the body as text or "failed CODE", for a test to
 * take.
 */
public class Results implements Connection.ConnectionListener {
    private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();

    @Override
    public void onConnected(InputStream in) {
        try {
            outcomes.add(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            // A read error is queued too, so the test sees a mismatch instead of waiting out the
            // timeout.
            outcomes.add("unreadable " + e);
        }
    }

    @Override
    public void onConnectFailed(int code, String error) {
        outcomes.add("failed " + code);
    }

    public String take() throws InterruptedException {
        String outcome = outcomes.poll(20, TimeUnit.SECONDS);
        // poll returns null once 20 seconds pass.
        if (outcome == null) {
            throw new AssertionError("no outcome in time");
        }
        return outcome;
    }
}
