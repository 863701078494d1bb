/*
 * Volley error listener that wraps the error's text in a new Exception and logs it; the held
 * experiment flag object is never read.
 */
package com.fentenor.adhocsdk;

import com.fentenor.utils.Logger;
import com.fentenor.volley.Response;
import com.fentenor.volley.VolleyError;

class ExceptionErrorListener implements Response.ErrorListener{
	final GetExperimentFlag experimentFlag;
	ExceptionErrorListener(GetExperimentFlag experimentFlag){
		this.experimentFlag = experimentFlag;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.e(new Exception(error.toString()));
	}
}
