/*
 * Contract for anything that sends a page statistics request using an Android Context.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

public interface PageStat {
    void sendRequest(Context context);
}
