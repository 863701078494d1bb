/*
 * Handles the upload reply. Only the exact text "Uploaded" resets the stored flag_changed
 * preference to false and deletes the scan data.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

import com.fentenor.utils.Logger;
import com.fentenor.utils.SharedPrefUtils;
import com.fentenor.volley.Response;

class UploadResponseListener implements Response.Listener<String>{
	final GetExperimentFlag experimentFlag;
	final Context context;
	UploadResponseListener(GetExperimentFlag experimentFlag, Context context){
		this.experimentFlag = experimentFlag;
		this.context = context;
	}
	@Override
	public void onResponse(String response) {

		if(response.equals("Uploaded")){
			Logger.i(response);
			SharedPrefUtils.saveBooleanShareData(SharedPrefUtils.getSharePreference(context), 
					"flag_changed", false);
			try {
				// Any exception from deleting the scan is logged, not thrown, after flag_changed
				// has already been set to false.
				ScanManager.getInstance(context).delScan();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
}
