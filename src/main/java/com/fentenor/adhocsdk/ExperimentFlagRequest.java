/*
 * JSON request for experiment flags that passes the URL, body and listeners straight to
 * JsonObjectRequest and changes only the headers sent.
 */
package com.fentenor.adhocsdk;

import com.fentenor.volley.Response;
import com.fentenor.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ExperimentFlagRequest extends JsonObjectRequest{
	final GetExperimentFlag experimentFlag;
	ExperimentFlagRequest(GetExperimentFlag experimentFlag,String url,
			JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
		this.experimentFlag = experimentFlag;
	}
	@Override
	public Map<String, String> getHeaders() {
		// A new map is built on each call, so exactly these two headers go out with the request.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Language", "utf-8");
		headers.put("Connection", "Keep-Alive");
		return headers;
	}
}
