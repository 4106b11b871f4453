package com.cyneno.android.tool.apihandler;

import com.cyneno.android.tool.data.DataHolder;
import com.cyneno.android.tool.data.DataReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Base of the API handlers. A call succeeds when the answer's code, read under the code tag, is
 * one of the success codes; its outcome goes to the ActionListener, tagged with the call's source.
 */
public class ActionHandler {

    public interface ActionListener {
        /**
         * holder is the call's filled holder, or null for a call that sets none; answer is the
         * whole answer.
         */
        public void onActionSuccess(String source, DataHolder holder, JSONObject answer);

        public void onActionFailed(String source, String code, String status);
    }

    private ArrayList<String> successCodes = new ArrayList<String>();
    private String responseCodeTag;
    private String responseStatusTag;
    private ActionListener actionListener;

    public void addSuccessCode(String code) {
        successCodes.add(code);
    }

    public void setResponseCodeTag(String tag) {
        responseCodeTag = tag;
    }

    public void setResponseStatusTag(String tag) {
        responseStatusTag = tag;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * The API address with the table as an encoded query.
     */
    protected String getUrlForGetMethod(String api, Hashtable<String, String> data) {
        StringBuilder url = new StringBuilder(api);
        char separator = api.indexOf('?') == -1 ? '?' : '&';
        Enumeration<String> keys = data.keys();
        try {
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(data.get(key), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    public class ApiCallBack implements DataReader.DataReaderListener {
        private DataReader reader;
        private String source;

        public ApiCallBack(DataReader reader, String source) {
            this.reader = reader;
            this.source = source;
        }

        public void execute() {
            reader.setDataReaderListener(this);
            reader.read();
        }

        @Override
        public void onDataRead(JSONObject answer, DataHolder holder) {
            String code = answer.optString(responseCodeTag);
            if (successCodes.contains(code)) {
                if (actionListener != null) {
                    actionListener.onActionSuccess(source, holder, answer);
                }
            } else {
                onFailed(code, answer.optString(responseStatusTag));
            }
        }

        @Override
        public void onDataFailed(int code, String error) {
            onFailed(String.valueOf(code), error);
        }

        private void onFailed(String code, String status) {
            if (actionListener != null) {
                actionListener.onActionFailed(source, code, status);
            }
        }
    }
}
