/*
 * Each static method hands its arguments unchanged to the matching android.util.Log level.
 */
package dolphin.util;

/**
 * The engine's log calls, written to android.util.Log.
 */
public final class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    /**
     * The message is empty, so the entry shows only the throwable's stack trace.
     */
    public static void e(String tag, Throwable tr) {
        android.util.Log.e(tag, "", tr);
    }
}
