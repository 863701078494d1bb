/*
 * Stand-in for the web engine's platform version flags.
 */
package dolphin.webkit;

import android.os.Build;

public class VersionInfo {
    public static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
}
