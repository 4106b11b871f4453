/*
 * Makes one request from a DataReaderOption and turns its answer into a JSONObject for a
 * DataReaderListener. read chooses a GET when the option has no form data and a multipart POST
 * otherwise. It then applies the option's timeout and registers itself as the connection's
 * listener. onConnected decodes the body as UTF-8 JSON, fills the option's holder if there is one,
 * and passes the answer and holder on. A read, parse or holder failure is reported through
 * onDataFailed with DATA_ERROR.
 */
package com.cyneno.android.tool.data;

import com.cyneno.android.tool.connection.Connection;
import com.cyneno.android.tool.connection.StopLoadListener;
import com.cyneno.android.tool.utils.IOUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a DataReaderOption's request through Connection, reads the JSON answer and fills the
 * option's holder from it. Results arrive on the connection's worker thread.
 */
public class DataReader implements StopLoadListener, Connection.ConnectionListener {

    public interface DataReaderListener {
        public static final int DATA_ERROR = 0x00FFFFE0;

        public void onDataRead(JSONObject answer, DataHolder holder);

        public void onDataFailed(int code, String error);
    }

    private DataReaderOption option;
    private DataReaderListener listener;
    private Connection conn;

    public DataReader(DataReaderOption option) {
        this.option = option;
    }

    public void setDataReaderListener(DataReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Calling read again replaces conn, so stopLoadAll reaches only the newest connection.
     */
    public void read() {
        if (option.getData() == null) {
            conn = new Connection(option.getUrl());
        } else {
            conn = new Connection(option.getUrl(), option.getData(), option.getName(), option.getParamName(),
                    option.getBytes());
        }
        conn.setTimeout(option.getTimeout());
        conn.setConnectiontListener(this);
        conn.connect();
    }

    @Override
    public void onConnected(InputStream in) {
        byte[] content = IOUtils.readByteArrayFromInputStream(in);
        try {
            if (content == null) {
                // A null body, meaning the stream could not be read, is turned into an exception
                // so that it takes the same failure path as bad JSON.
                throw new JSONException("No answer");
            }
            JSONObject answer = new JSONObject(new String(content, "UTF-8"));
            DataHolder holder = option.getDataHolder();
            if (holder != null) {
                holder.setData(answer);
            }
            if (listener != null) {
                listener.onDataRead(answer, holder);
            }
        } catch (Exception e) {
            onConnectFailed(DataReaderListener.DATA_ERROR, e.toString());
        }
    }

    @Override
    public void onConnectFailed(int code, String error) {
        if (listener != null) {
            listener.onDataFailed(code, error);
        }
    }

    @Override
    public void stopLoadAll() {
        if (conn != null) {
            conn.stopConnection();
        }
    }
}
