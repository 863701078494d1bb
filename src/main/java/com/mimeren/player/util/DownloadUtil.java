/*
 * Keeps one lazily created shared instance that passes download requests to a registered listener,
 * logging each one first; with no listener set, download() does nothing at all.
 */
package com.mimeren.player.util;

import android.util.Log;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    private static DownloadUtil sInstance = null;
    private DownloadListner mDownloadListner = null;

    public interface DownloadListner {
        void OnStartDownload(String url, String originUrl, String extra, String title);
    }

    public static DownloadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    public void setDownloadListner(DownloadListner downloadListner) {
        this.mDownloadListner = downloadListner;
    }

    public void download(String url, String originurl, String useragent, String filename) {
        if (this.mDownloadListner != null) {
            Log.d(TAG, "Download:" + url + ";" + originurl + ";" + filename + ";" + useragent);
            // The arguments are reordered: the user agent goes to the extra parameter and the file
            // name to the title parameter.
            this.mDownloadListner.OnStartDownload(url, originurl, useragent, filename);
        }
    }
}
