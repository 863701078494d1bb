/*
 * Measures wall-clock milliseconds between start() and stop(), logging both moments under the
 * Network and TraceLog tags.
 */
package dolphin.util;

public final class TraceTimer {

    private final String name;

    private final long startTime;

    private TraceTimer(String tag) {
        name = tag;
        startTime = System.currentTimeMillis();
        CLog.d("Network", name + " started.");
        Log.d("TraceLog", name + " started.");
    }

    public static TraceTimer start(String tag) {
        TraceTimer timer = new TraceTimer(tag);
        return timer;
    }

    public final long stop() {
        // Each call measures from the same start, so starting at 1000 and stopping at 1250 gives
        // 250. A change to the system clock in between skews the result.
        long interval = System.currentTimeMillis() - startTime;
        CLog.d("Network", name + " takes " + interval + " ms.");
        Log.d("TraceLog", name + " takes " + interval + " ms.");
        return interval;
    }
}
