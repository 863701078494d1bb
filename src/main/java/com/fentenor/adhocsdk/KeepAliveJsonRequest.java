/*
 * JSON object request tied to a RequestSender that asks the server to keep the connection open.
 */
package com.fentenor.adhocsdk;

import com.fentenor.volley.Response;
import com.fentenor.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class KeepAliveJsonRequest extends JsonObjectRequest {
    final RequestSender sdk;

    KeepAliveJsonRequest(RequestSender requestSender, String url, JSONObject jobj, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jobj, listener, errorListener);
        this.sdk = requestSender;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map holding only this header is returned, so no headers from the superclass are
        // merged in.
        HashMap header = new HashMap();
        header.put("Connection", "Keep-Alive");
        return header;
    }
}
