/*
 * Holds what a server reports in its JSON reply body: an integer status and a data string. parse
 * is the only way to build one. Empty, null or non-JSON input gives status 0 and null data, which
 * is the same status TrackMonitor.postToUri counts as success, so that method also requires HTTP
 * 200.
 */
package com.lorviren.analytics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseResult {
    private int status;
    private String data;

    private ResponseResult() {
    }

    public final synchronized int getStatus() {
        return status;
    }

    public final synchronized String getData() {
        return data;
    }

    public static ResponseResult parse(final String content) {

        ResponseResult result;

        if(TextUtils.isEmpty(content)) {
            result = new ResponseResult();
        } else {
            try {
                JSONObject data = new JSONObject(content);
                if(data == null) {
                    result = new ResponseResult();
                } else {
                    result = new ResponseResult();

                    // Missing keys fall back to 0 and an empty string. For example
                    // {"status":1,"data":"x"} gives status 1 and data "x", and a data value that
                    // is an object comes back as its JSON text.
                    result.status = data.optInt("status");
                    result.data = data.optString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ResponseResult();
            }
        }

        return result;
    }
}
