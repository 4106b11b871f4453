/*
 * Reads a whole stream into memory in 8192-byte chunks.
 */
package com.cyneno.android.tool.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end. Returns null when reading fails.
     */
    public static byte[] readByteArrayFromInputStream(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int c = in.read(buf); c != -1; c = in.read(buf)) {
                out.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toByteArray();
    }
}
