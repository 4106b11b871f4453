/*
 * Unpacks a zip archive fetched through a Connection into a target directory: unzip or
 * unzipFromAssets stores the progress bar and starts the load, and the archive is read in
 * onConnected on the Connection's worker thread. Each entry's path is checked against the target
 * directory before anything is written, parent directories are created as needed, and bytes are
 * copied through a 10 KB buffer while a running byte total updates the bar. Success or failure,
 * including load errors passed through unchanged, reaches the DecompressListener from that same
 * worker thread.
 */
package com.cyneno.android.tool.utils.zip;

import android.content.Context;
import android.widget.ProgressBar;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress implements Connection.ConnectionListener {

    public interface DecompressListener {
        /**
         * onDecompressFailed also receives the Connection error codes unchanged alongside this
         * one.
         */
        public static final int DECOMPRESS_ERROR = 0x00FFFFD0;

        public void onDecompressCompleted();

        public void onDecompressFailed(int code, String error);

    }

    private DecompressListener listener;

    /**
     * Prepended by plain string concatenation, so it needs a trailing separator: with "out/" the
     * entry a/b.txt is written to out/a/b.txt, while "out" would give outa/b.txt.
     */
    private String _location;
    private ProgressBar pBar;

    public Decompress(String zipFile, String location) {
        _location = location;

        // Creates the target directory itself up front.
        _dirChecker("");
    }

    /**
     * No location: entry names are taken as they are, relative to the working directory.
     */
    public Decompress() {
        _location = "";
    }

    public void setDecompressListener(DecompressListener listener) {
        this.listener = listener;
    }

    private void updateSuccess() {
        if (listener != null) {
            listener.onDecompressCompleted();
        }
    }

    private void updateError(int errorCode, String error) {
        if (listener != null) {
            listener.onDecompressFailed(errorCode, error);
        }
    }

    /**
     * The Connection gets no context, so only file, http and https sources work; the method
     * returns at once and results arrive through the listener.
     */
    public void unzip(String url, ProgressBar pBar) {
        this.pBar = pBar;
        connect(null, url);
    }

    public void unzipFromAssets(Context context, String assetsFielPath, ProgressBar pBar) {
        this.pBar = pBar;
        connect(context, assetsFielPath);
    }

    /**
     * progress is the running total of uncompressed bytes written, carried across runs on the same
     * instance, and is the value the bar is set to.
     */
    byte[] buf = new byte[1024 * 10];
    int progress = 0;

    private void unzip(InputStream in, ProgressBar pBar) {

        ZipInputStream zin = new ZipInputStream(in);

        ZipEntry ze = null;
        try {
            while ((ze = zin.getNextEntry()) != null) {
                Log.d("Unzipping " + ze.getName());

                // Checked before any directory or file is created for the entry, so a name such as
                // ../x.txt aborts the archive with DECOMPRESS_ERROR; files already extracted stay
                // on disk.
                if (!isInsideLocation(ze.getName())) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }

                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {

                    // create every parent directory of the entry
                    String[] path = ze.getName().split("/");
                    if (path.length > 1) {
                        // For a/b/c.txt the loop builds a and then a/b, creating each; a
                        // single-component name needs no parents.
                        for (int i = 0; i < path.length - 1; i++) {
                            String pathToCreat = "";
                            for (int j = 0; j < i; j++) {
                                pathToCreat += path[j] + "/";
                            }
                            pathToCreat += path[i];
                            _dirChecker(pathToCreat);
                        }
                    }

                    // An existing file with the same name is overwritten.
                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                    try {
                        int c;
                        for (c = zin.read(buf); c != -1; c = zin.read(buf)) {
                            fout.write(buf, 0, c);
                            progress += c;
                            if (pBar != null) {
                                pBar.setProgress(progress);
                            }
                        }

                        zin.closeEntry();
                    } finally {
                        fout.close();
                    }

                }

            }
            // Closing the zip stream also closes the stream supplied by Connection.
            zin.close();
            updateSuccess();
        } catch (IOException e) {
            try {
                zin.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            updateError(DecompressListener.DECOMPRESS_ERROR, e.toString());
        }

    }

    private boolean isInsideLocation(String name) throws IOException {
        // The base is the directory that a file named _location plus "x" would sit in: for "out/"
        // that is the out directory, and with no location it is the working directory.
        File parent = new File(_location + "x").getAbsoluteFile().getParentFile();
        String base = parent.getCanonicalPath();
        String target = new File(_location + name).getCanonicalPath();
        // Canonical paths resolve .. and symbolic links, and the separator is appended so that
        // out2/file is not taken as inside out.
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        // The mkdirs result is ignored; if it fails, opening the file later throws and the run
        // ends with DECOMPRESS_ERROR.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    public void connect(Context context, String url) {
        Connection conn = new Connection(context, url);
        conn.setConnectiontListener(this);
        conn.connect();
    }

    @Override
    public void onConnected(InputStream in) {
        // Runs on the Connection worker, and the stream is read fully before returning, as
        // Connection requires.
        unzip(in, pBar);
    }

    @Override
    public void onConnectFailed(int errorCode, String error) {
        updateError(errorCode, error);
    }

}
