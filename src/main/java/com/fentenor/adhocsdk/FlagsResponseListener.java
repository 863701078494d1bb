/*
 * Handles the flags reply. A reply with an "error" field is only logged; any other reply becomes
 * the shared GetExperimentFlag.e, is saved, and triggers the upload check.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

import com.fentenor.utils.Logger;
import com.fentenor.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FlagsResponseListener implements Response.Listener<JSONObject> {
	final GetExperimentFlag experimentFlag;
	final Context context;
	FlagsResponseListener(GetExperimentFlag experimentFlag, Context context){
		this.experimentFlag = experimentFlag;
		this.context = context;
	}
	@Override
	public void onResponse(JSONObject response) {
		if(response != null && response.has("error")){
			String message = null;
			try {
				message =  response.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.e(new Exception(message));
		}else{
			// A null response also lands here, since only a non-null reply can take the error
			// branch.
			GetExperimentFlag.e = new ExperimentFlags(response);
			experimentFlag.saveSharePrefFlags(response);
			experimentFlag.checkNeedUploadFile(context);
		}
	}
}
