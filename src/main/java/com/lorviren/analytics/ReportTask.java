/*
 * Acts as the periodic report tick for a TrackMonitor. Each run hands a new PostTrackTask to the
 * monitor's scheduler while the monitor is running. It then re-posts itself on the monitor's
 * main-thread handler after reportInterval milliseconds.
 */
package com.lorviren.analytics;

import com.lorviren.util.BelugaLog;

final class ReportTask implements Runnable {
    final TrackMonitor owner;
    ReportTask(TrackMonitor owner) {
        this.owner = owner;
    }

    public final void run() {
        if(owner.running) {
            BelugaLog.debugTagged("TrackMonitor", "[mSendReportRunnable] send report ...");
            PostTrackTask task = new PostTrackTask(this);
            owner.scheduler.schedule(task);
        }
        // Rescheduling happens whether or not the monitor is running; stop cancels the pending
        // tick with removeCallbacks, and flush swaps it for an immediate one.
        owner.handler.postDelayed(this, owner.reportInterval);
    }
}
