/*
 * Response listener for JSON requests whose reply is not needed; it keeps the sender but ignores
 * every response.
 */
package com.fentenor.adhocsdk;

import com.fentenor.volley.Response;

import org.json.JSONObject;

class EmptyResponseListener implements Response.Listener<JSONObject>{
	final RequestSender sender;
	EmptyResponseListener(RequestSender sender){
		this.sender = sender;
	}
	@Override
	public void onResponse(JSONObject response) {
		// do nothing
	}
}
