/*
 * Volley error callback that passes every failed request's error to Logger.e; the stored sender is
 * not used when handling the error.
 */
package com.fentenor.adhocsdk;

import com.fentenor.utils.Logger;
import com.fentenor.volley.Response;
import com.fentenor.volley.VolleyError;

class ErrorLogListener implements Response.ErrorListener {
    final RequestSender sdk;

    ErrorLogListener(RequestSender requestSender) {
        this.sdk = requestSender;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(error);
    }
}
