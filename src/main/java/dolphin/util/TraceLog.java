/*
 * Times a labelled step in wall-clock milliseconds, logging a start line at creation and the
 * elapsed time at end through both CLog and Log.
 */
package dolphin.util;

public class TraceLog {

    private static final String TAG = "TraceLog";

    private final String mMessage;
    private final long mStart;

    TraceLog (String message) {
        mMessage = message;
        mStart = System.currentTimeMillis();

        CLog.d("Network", mMessage + " started.");
        Log.d(TAG, mMessage + " started.");
    }

    public static TraceLog start(String message) {
        return new TraceLog(message);
    }

    /**
     * Each call measures from the same construction time.
     */
    public long end() {
        long end = System.currentTimeMillis();
        long duration = end - mStart;

        CLog.d("Network", mMessage + " takes " + duration + " ms.");
        Log.d(TAG, mMessage + " takes " + duration + " ms.");
        return duration;
    }
}
