package com.cyneno.android.tool.data;

import java.util.Hashtable;

/**
 * One request for DataReader: a GET of url, or a multipart POST of data (with an optional file
 * bytes, sent as part paramName under file name name), and the holder its answer fills.
 */
public class DataReaderOption {
    private String url;
    private Hashtable<String, String> data;
    private String name;
    private String paramName;
    private byte[] bytes;
    private int timeout = 30000;
    private DataHolder dataHolder;

    public DataReaderOption(String url) {
        this.url = url;
    }

    public DataReaderOption(String url, Hashtable<String, String> data) {
        this(url, data, null, null, null);
    }

    public DataReaderOption(String url, Hashtable<String, String> data, String name, String paramName,
            byte[] bytes) {
        this.url = url;
        this.data = data;
        this.name = name;
        this.paramName = paramName;
        this.bytes = bytes;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setDataHolder(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public String getUrl() {
        return url;
    }

    public Hashtable<String, String> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getParamName() {
        return paramName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
