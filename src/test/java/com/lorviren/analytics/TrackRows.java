package com.lorviren.analytics;

import android.content.Context;
import android.database.Cursor;

/** Reads the tracking table through the app's own database helper. */
public final class TrackRows {
    /** True when a stored event has the given JSON field value, e.g. ("act", "paste"). */
    public static boolean has(Context context, String field, String value) {
        try (Cursor c = TrackDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "select 1 from tracks where content like ?", new String[] {"%\"" + field + "\":\"" + value + "\"%"})) {
            return c.getCount() > 0;
        }
    }
}
