package com.cyneno.android.tool.utils;

public class HttpUtils {

    /**
     * True for a web URL, http or https.
     */
    public static boolean isHttpConnection(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
