/*
 * Chooses a source kind from the URL's prefix at construction, then connect() starts one worker
 * thread that runs the matching loader and reports either an open stream or an error code to the
 * registered listener. The fields connectThread and cancelByUser are shared between the caller and
 * the worker. A result is delivered only if the user has not cancelled and the reporting thread is
 * still the registered one, so stopConnection() or a later connect() silences a stale thread.
 * Exceptions thrown by the loaders are mapped to listener codes in run(), and the worker clears
 * its own registration when it ends, which lets connect() start again.
 */
package com.cyneno.android.tool.connection;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Loads an http or https URL, a local file or an asset on a background thread and hands the resulting
 * stream to a ConnectionListener. Callbacks run on that worker thread, never on the thread that
 * called connect().
 */
public class Connection implements StopLoadListener {

    /**
     * Callback contract for a Connection; both methods are called on the worker thread, and at
     * most one of them is called per connect() run.
     */
    public static interface ConnectionListener {

        /**
         * These codes go to onConnectFailed; an HTTP status is never passed as the code itself,
         * only inside the message text of INTERNET_RESPONSE_ERROR.
         */
        public static final int INTERNET_ERROR = 0x00FFFFF0;
        public static final int INTERNET_TIMEOUT_ERROR = 0x00FFFFF1;
        public static final int INTERNET_RESPONSE_ERROR = 0x00FFFFF2;
        public static final int INTERNET_MULTIPART_UNSUPPORT_ENCODING_ERROR = 0x00FFFFF3;
        public static final int MULFORMED_URL_ERROR = 0x00FFFFF4;
        public static final int FILE_NOT_FOUNDED = 0x00FFFFF5;

        public void onConnected(InputStream in);

        public void onConnectFailed(int code, String error);
    }

    /**
     * Volatile because connect() and stopConnection() write it on the caller's thread, while the
     * worker reads it to decide whether its results still count and clears it when done.
     */
    private volatile ConnectThread connectThread;
    private String url;
    private ConnectionListener listener;
    /**
     * Reset by connect() and set by stopConnection(); while true, every callback is suppressed.
     */
    private boolean cancelByUser;

    private int connectionType;
    private static final int CONNECT_TYPE_GET = 0;
    private static final int CONNECT_TYPE_POST_MULTIPART = 1;
    private static final int CONNECT_TYPE_FILE = 2;
    private static final int CONNECT_TYPE_ASSETS = 3;

    private static final String POST = "POST";
    private static final String GET = "GET";

    /**
     * Milliseconds, used as both connect and read timeout for GET and as connection and socket
     * timeout for POST; file and asset loads ignore it.
     */
    private int timeout = 30000;

    /**
     * Used only by multipart POST: text fields, plus an optional binary part sent under field
     * paramName with file name name.
     */
    private Hashtable<String, String> param;
    private String paramName;
    private String name;
    private byte[] data;

    private Context context;

    public Connection(Context context, String url) {
        this.context = context;
        this.url = url;

        Log.d("url = " + url);
        Log.d("url.startsWith(file)" + url.startsWith("file"));
        Log.d("url.startsWith(/)" + url.startsWith("/"));
        if (url.startsWith("file") || url.startsWith("/")) {
            connectionType = CONNECT_TYPE_FILE;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            connectionType = CONNECT_TYPE_GET;
        } else {
            if (context == null) {
                throw new RuntimeException("In case get connect to Asset context must be not null");
            }
            connectionType = CONNECT_TYPE_ASSETS;
        }

    }

    /**
     * There is no context, so only file, http and https URLs work here. Any other string throws
     * at construction.
     */
    public Connection(String url) {
        this(null, url);
    }

    /**
     * 接続用コンストラクタ
     * 
     * @param url
     *            =接続先URL
     * @param param
     *            =入力フレーズ。key=Parnametor, value=Value
     */
    public Connection(String url, Hashtable<String, String> param) {
        // Delegates with no binary part, so only the text fields are posted.
        this(url, param, null, null, null);
    }

    /**
     * Always a multipart POST, whatever the URL scheme; context stays null, and the POST path
     * never reads it.
     */
    public Connection(String url, Hashtable<String, String> param, String name, String paramName, byte[] data) {
        this.url = url;
        this.param = param;
        this.name = name;
        this.paramName = paramName;
        this.data = data;
        connectionType = CONNECT_TYPE_POST_MULTIPART;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Does nothing while a worker is registered, so a second call during a running load is
     * ignored; the registration is cleared at the end of run() or by stopConnection().
     */
    public void connect() {
        if (connectThread == null) {
            Log.d("start connect to " + url);
            cancelByUser = false;
            connectThread = new ConnectThread();
            connectThread.start();
        }
    }

    /**
     * The cancel flag is raised first so that any result the thread still produces is dropped.
     * Interrupting does not unblock socket I/O; the flag, and for a later connect() the thread
     * that is no longer registered, is what silences the listener.
     */
    public void stopConnection() {
        cancelByUser = true;

        if (connectThread != null && connectThread.isAlive()) {
            Thread tmp = connectThread;
            connectThread = null;
            tmp.interrupt();
        }

        // Also clears a registered thread that has already finished, so the next connect() can
        // start a new one.
        connectThread = null;
    }

    public void setConnectiontListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * For GET and POST the stream lives only until onConnected returns, because the caller
     * disconnects or closes right after. The listener must read it fully inside the callback. So
     * it must for files, which connectToFile closes; asset streams are not closed here.
     */
    private void updateConnected(InputStream in) {
        // No listener, a cancel, or a worker replaced by a newer connect() each drop the result
        // silently, and the loader then goes on to its own cleanup.
        if (listener != null && !cancelByUser && connectThread == Thread.currentThread()) {
            listener.onConnected(in);
        }
    }

    private void updateError(int errorCode, String error) {
        // Same gate as updateConnected, so a cancelled or superseded load reports neither success
        // nor failure.
        if (listener != null && !cancelByUser && connectThread == Thread.currentThread()) {
            listener.onConnectFailed(errorCode, error);
        }
    }

    /**
     * Lets a Connection be stopped through the StopLoadListener interface it implements.
     */
    @Override
    public void stopLoadAll() {
        stopConnection();
    }

    /**
     * An inner class, so it reads the owning Connection's url, timeout, param, listener and
     * context at the moment each step runs.
     */
    class ConnectThread extends Thread {

        public void run() {
            try {
                // connectionType is fixed before start(), so exactly one loader runs per thread.
                switch (connectionType) {
                    case CONNECT_TYPE_GET:
                        connectToHttp();
                        break;
                    case CONNECT_TYPE_POST_MULTIPART:
                        connectForPostMultipart();
                        break;
                    case CONNECT_TYPE_FILE:
                        connectToFile();
                        break;
                    case CONNECT_TYPE_ASSETS:
                        connectToAssets();
                        break;

                }
            } catch (MalformedURLException e) {
                // Each narrower exception is caught before the IOException catch-all, as Java
                // requires; a read stalled longer than timeout thus becomes INTERNET_TIMEOUT_ERROR
                // rather than INTERNET_ERROR, and other HttpClient failures end as INTERNET_ERROR.
                updateError(ConnectionListener.MULFORMED_URL_ERROR, e.toString());
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                updateError(ConnectionListener.FILE_NOT_FOUNDED, e.toString());
                e.printStackTrace();

            } catch (SocketTimeoutException e) {
                updateError(ConnectionListener.INTERNET_TIMEOUT_ERROR, e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                updateError(ConnectionListener.INTERNET_ERROR, e.toString());
                e.printStackTrace();
            }
            // Clears only its own registration: if stopConnection() and a new connect() have
            // already installed another thread, that newer thread stays registered.
            if (connectThread == this) {
                connectThread = null;
            }
        }

        /**
         * GET接続
         * 
         * @throws MalformedURLException
         * @throws IOException
         */
        private void connectToHttp() throws MalformedURLException, IOException {
            Log.d("connectToHttp " + url);
            HttpURLConnection conn = null;
            try {
                // An unparsable URL throws MalformedURLException here and is reported as
                // MULFORMED_URL_ERROR.
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);

                conn.setAllowUserInteraction(false);
                conn.setInstanceFollowRedirects(true);
                conn.setUseCaches(false);

                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod(GET);

                conn.setRequestProperty("Content-Type", "application/octet-stream");

                conn.connect();

                int resCode = conn.getResponseCode();
                Log.d("connectToHttp responseCode = " + resCode);
                // Only 200 counts as success; any other status, including other 2xx codes, goes to
                // INTERNET_RESPONSE_ERROR, e.g. 404 gives the message "Listening - Other
                // HTTP_RESPONSE_CODE 404".
                if (resCode == HttpURLConnection.HTTP_OK) {
                    updateConnected(conn.getInputStream());
                } else {
                    updateError(ConnectionListener.INTERNET_RESPONSE_ERROR, "Listening - Other HTTP_RESPONSE_CODE "
                            + resCode);
                }
            } finally {
                if (conn != null) {
                    // Runs only after onConnected has returned, which ends the stream handed to
                    // the listener.
                    conn.disconnect();
                }
            }
        }

        /**
         * Post接続
         * 
         * @throws IOException
         * @throws ClientProtocolException
         * 
         */
        private void connectForPostMultipart() throws ClientProtocolException, IOException {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost postRequest = new HttpPost(url);

            MultipartEntity multipartContent = new MultipartEntity();

            // The binary part is added only when data is set; the bytes are wrapped in memory, so
            // the whole payload is held at once.
            if (data != null) {
                InputStreamBody isb = new InputStreamBody(new ByteArrayInputStream(data), name);
                multipartContent.addPart(paramName, isb);
            }

            // Hashtable enumeration order is unspecified, so the text fields may be sent in any
            // order.
            Enumeration<String> keys = param.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String value = param.get(key);
                try {
                    multipartContent.addPart(key, new StringBody(value));
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure on any field stops the method before the request is
                    // executed.
                    updateError(ConnectionListener.INTERNET_MULTIPART_UNSUPPORT_ENCODING_ERROR, e.toString());
                    e.printStackTrace();
                    return;
                }
            }
            postRequest.setEntity(multipartContent);

            InputStream is = null;
            try {
                // Unlike GET, no status check is made here, so whatever body the server returns is
                // delivered through onConnected.
                HttpResponse res = httpClient.execute(postRequest);
                is = res.getEntity().getContent();
                updateConnected(is);
            } finally {
                // Close errors are only printed, since delivery has already happened or been
                // skipped by then.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void connectToAssets() throws IOException {
            // The URL is used as a path inside the app's assets; the opened stream is handed over
            // and not closed here.
            updateConnected(context.getAssets().open(url));
        }

        /**
         * ファイルを読み込む
         * 
         * @throws FileNotFoundException
         */
        private void connectToFile() throws FileNotFoundException {
            // The URL is passed to FileUtil.openFile unchanged, and a FileNotFoundException it
            // throws reaches run() as FILE_NOT_FOUNDED.
            FileInputStream fIn = FileUtil.openFile(url);
            try {
                updateConnected(fIn);
            } finally {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
