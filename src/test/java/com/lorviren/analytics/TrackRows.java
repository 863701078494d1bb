package com.lorviren.analytics;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.calvinix.swfplayer.util.BelugaTracker;
import com.lorviren.LorviRenAnalytics;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reads the tracking table through the app's own database helper, and ends a test's tracking. */
public final class TrackRows {
    /** True when a stored event has the given JSON field value, e.g. ("act", "paste"). */
    public static boolean has(Context context, String field, String value) {
        try (Cursor c = TrackDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "select 1 from tracks where content like ?", new String[] {"%\"" + field + "\":\"" + value + "\"%"})) {
            return c.getCount() > 0;
        }
    }

    /**
     * Waits until the Application's background init (an AsyncTask, so on the serial executor) is
     * done, then stops the tracker and clears its static state: the next test's Application
     * initialises it again, with its own context and database.
     */
    public static void endTracking() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("the background init is still running");
        }
        if (BelugaTracker.initialized()) {
            ((TrackMonitor) field(LorviRenAnalytics.class, "eventRecorder").get(LorviRenAnalytics.getInstance())).stop();
        }
        field(BelugaTracker.class, "sInstance").set(null, null);
        field(LorviRenAnalytics.class, "instance").set(null, null);
        field(TrackDatabase.class, "instance").set(null, null);
    }

    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
