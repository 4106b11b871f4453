package com.cyneno.android.tool.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileUtil {

    /**
     * Opens a "file://" or "file:" URL, or an absolute path.
     */
    public static FileInputStream openFile(String url) throws FileNotFoundException {
        String path = url;
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        } else if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        }
        return new FileInputStream(path);
    }
}
