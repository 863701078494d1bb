package dolphin.util;

/**
 * Engine log calls for the network and trace code, written to android.util.Log.
 */
public final class CLog {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
