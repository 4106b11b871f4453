/*
 * Checks that Decompress extracts a zip from a file path, a web URL or an app asset and keeps
 * nested folders. It also checks that Decompress stops with DECOMPRESS_ERROR on an entry that
 * would land outside its target folder. zip() builds each archive in memory, and each Decompress
 * reports to a listener that queues "completed" or "failed CODE" for outcome() to take.
 */
package com.cyneno.android.tool;

import static org.junit.Assert.assertEquals;

import com.cyneno.android.tool.utils.zip.Decompress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
    private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();

    /**
     * Arguments alternate entry name and text, so an odd count throws on the missing text.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Decompress decompress(File location) {
        return listened(new Decompress(null, location.getAbsolutePath() + File.separator));
    }

    private Decompress listened(Decompress decompress) {
        decompress.setDecompressListener(new Decompress.DecompressListener() {
            public void onDecompressCompleted() {
                outcomes.add("completed");
            }

            public void onDecompressFailed(int code, String error) {
                outcomes.add("failed " + code);
            }
        });
        return decompress;
    }

    private String outcome() throws InterruptedException {
        // Returns null after 20 seconds without an outcome, and that null then fails the equality
        // check.
        return outcomes.poll(20, TimeUnit.SECONDS);
    }

    private static String read(File file) throws Exception {
        // The text is trimmed, so a trailing newline or space would not change the comparison.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
    }

    @Test
    public void extractsFromFileWebAndAssets() throws Exception {
        byte[] archive = zip("a.txt", "alpha", "dir/sub/b.txt", "beta");
        File zipFile = File.createTempFile("archive", ".zip");
        Files.write(zipFile.toPath(), archive);
        LocalServer server = new LocalServer(archive);
        try {
            // A null source stands for the asset case; sample.zip must hold the same two entries
            // with the same texts.
            String[] sources = {zipFile.getAbsolutePath(), server.url("/zip"), null};
            for (String source : sources) {
                // Each source gets a fresh folder, so files left by one source cannot satisfy the
                // next.
                File location = Files.createTempDirectory("unzip").toFile();
                if (source == null) {
                    decompress(location).unzipFromAssets(RuntimeEnvironment.getApplication(), "sample.zip", null);
                } else {
                    decompress(location).unzip(source, null);
                }
                assertEquals("completed", outcome());
                assertEquals("alpha", read(new File(location, "a.txt")));
                assertEquals("beta", read(new File(location, "dir/sub/b.txt")));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutALocationEntriesGoUnderTheWorkingDirectory() throws Exception {
        File zipFile = File.createTempFile("archive", ".zip");
        Files.write(zipFile.toPath(), zip("target/unzipped/c.txt", "gamma"));
        // Removes a copy from an earlier run, so the read below proves that this run wrote the
        // file.
        new File("target/unzipped/c.txt").delete();
        // With no location, the entry name is taken relative to the working directory.
        listened(new Decompress()).unzip(zipFile.getAbsolutePath(), null);
        assertEquals("completed", outcome());
        assertEquals("gamma", read(new File("target/unzipped/c.txt")));
    }

    @Test
    public void entryOutsideTheLocationStopsWithDecompressError() throws Exception {
        File parent = Files.createTempDirectory("unzip").toFile();
        // The folder out is never created; ../escaped.txt would resolve to parent/escaped.txt, one
        // level above it.
        File location = new File(parent, "out");
        File zipFile = File.createTempFile("evil", ".zip");
        Files.write(zipFile.toPath(), zip("../escaped.txt", "x"));
        decompress(location).unzip(zipFile.getAbsolutePath(), null);
        assertEquals("failed " + Decompress.DecompressListener.DECOMPRESS_ERROR, outcome());
        // The refused entry must not have been written beside the location.
        assertEquals(false, new File(parent, "escaped.txt").exists());
    }
}
