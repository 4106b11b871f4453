package com.cyneno.android.tool.cache;

import java.io.File;

/**
 * The settings that CacheObject reads: whether web loads go through the cache, and its folder.
 */
public class CacheManager {
    private static CacheManager instance;

    private boolean useCache;
    private String cacheFolder;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * The folder path, ending in a separator, or null when none is set.
     */
    public String getCacheFolder() {
        return cacheFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        if (cacheFolder != null && !cacheFolder.endsWith(File.separator)) {
            cacheFolder += File.separator;
        }
        this.cacheFolder = cacheFolder;
    }
}
