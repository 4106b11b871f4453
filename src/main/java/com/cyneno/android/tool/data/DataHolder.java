package com.cyneno.android.tool.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the answer of one request. Each holder reads what its call returns into fields that a
 * caller reads.
 */
public abstract class DataHolder {

    public abstract void setData(JSONObject answer) throws JSONException;
}
