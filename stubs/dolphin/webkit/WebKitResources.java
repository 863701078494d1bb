/*
 * Stand-in for the web engine's resource holder: it keeps the context given at start and serves
 * its resources to the engine files that read them.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.res.Resources;

public class WebKitResources {
    private static Context sContext;

    public static void setResources(Context context, String apkPath) {
        sContext = context;
    }

    public static Context getResourcesContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getString(int id) {
        return sContext.getString(id);
    }
}
