/*
 * Checks that CacheObject stores each answer as a file in a temporary cache folder, serves repeat
 * loads from that file, and fetches stale or broken entries again. Each test first points the
 * shared CacheManager singleton at a fresh folder, and switches caching off afterwards, so no
 * setting carries into the next test. The LocalServer hits counter shows whether a load used the
 * network.
 */
package com.cyneno.android.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyneno.android.tool.cache.CacheManager;
import com.cyneno.android.tool.cache.CacheObject;
import com.cyneno.android.tool.connection.Connection;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheObjectTest {
    private LocalServer server;
    private File folder;
    private final Results results = new Results();

    @Before
    public void start() throws Exception {
        server = new LocalServer(new byte[0]);
        folder = Files.createTempDirectory("cache").toFile();
        CacheManager.getInstance().setCacheFolder(folder.getAbsolutePath());
        CacheManager.getInstance().setUseCache(true);
    }

    @After
    public void stop() {
        server.stop();
        CacheManager.getInstance().setUseCache(false);
        CacheManager.getInstance().setCacheFolder(null);
    }

    private String load(String url) throws InterruptedException {
        new CacheObject(url, results).load();
        return results.take();
    }

    @Test
    public void secondLoadWithinLifeTimeComesFromTheCache() throws Exception {
        String url = server.url("/text");
        assertEquals("hello", load(url));
        // The entry is named by the URL's hashCode in decimal, so the name may begin with a minus
        // sign.
        assertTrue(new File(folder, String.valueOf(url.hashCode())).isFile());
        assertEquals("hello", load(url));
        // One hit means the second answer came from the entry, not from the server.
        assertEquals(1, server.hits.get());
    }

    @Test
    public void staleOrTruncatedEntryIsFetchedAgain() throws Exception {
        String url = server.url("/text");
        File entry = new File(folder, String.valueOf(url.hashCode()));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(entry))) {
            // Hand-made entry: a write time 2000 ms ago and a life of 1000 ms, so it expired 1000
            // ms ago, followed by the old body.
            out.writeLong(System.currentTimeMillis() - 2000);
            out.writeLong(1000);
            out.write("old".getBytes("UTF-8"));
        }
        assertEquals("hello", load(url));
        assertEquals(1, server.hits.get());
        // Three zero bytes are shorter than the two 8-byte longs an entry starts with, so the
        // entry is now truncated.
        Files.write(entry.toPath(), new byte[3]);
        assertEquals("hello", load(url));
        assertEquals(2, server.hits.get());
    }

    @Test
    public void answerArrivesWhenTheCacheCanNotBeWrittenAndFailureWhenItCanNotBeRead() throws Exception {
        String url = server.url("/text");
        File entry = new File(folder, String.valueOf(url.hashCode()));
        // A directory in the entry's place keeps the answer from being stored as a file, yet the
        // body must still arrive.
        assertTrue(new File(entry, "in-the-way").mkdirs());
        assertEquals("hello", load(url));
        assertEquals("failed " + Connection.ConnectionListener.INTERNET_ERROR, load(server.url("/cut")));
    }

    @Test
    public void loadsDirectlyWithCachingOffOrNoFolder() throws Exception {
        String url = server.url("/text");
        CacheManager.getInstance().setUseCache(false);
        assertEquals("hello", load(url));
        CacheManager.getInstance().setUseCache(true);
        CacheManager.getInstance().setCacheFolder(null);
        assertEquals("hello", load(url));
        assertEquals(2, server.hits.get());
        // Neither load may leave an entry, because caching was off for the first and had no folder
        // for the second.
        assertFalse(new File(folder, String.valueOf(url.hashCode())).exists());
    }
}
