/*
 * Volley error listener for the flags request that logs the error as is, leaving the stored flags
 * unchanged.
 */
package com.fentenor.adhocsdk;

import com.fentenor.utils.Logger;
import com.fentenor.volley.Response;
import com.fentenor.volley.VolleyError;

class FlagsErrorListener implements Response.ErrorListener{
	final GetExperimentFlag experimentFlag;
	FlagsErrorListener(GetExperimentFlag experimentFlag){
		this.experimentFlag = experimentFlag;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(error);
	}
}
