package com.cyneno.android.tool;

/**
 * Debug log of the tool library, written through android.util.Log under one tag.
 */
public class Log {
    public static final String TAG = "cyneno";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
