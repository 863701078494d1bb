/*
 * Writes one prepared event row through TrackMonitor.saveValues, so the insert runs on the
 * monitor's scheduler instead of on the caller's thread.
 */
package com.lorviren.analytics;

import android.content.ContentValues;

final class SaveTrackTask implements Runnable {
    private TrackMonitor owner;
    private ContentValues values;

    SaveTrackTask(TrackMonitor owner, ContentValues values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public final void run() {
        this.owner.saveValues(this.values);
    }

}
