/*
 * Registers apps in Robolectric's package manager so that the program sees a browser or a market
 * app as installed. install adds a package, one activity named after the package and one intent
 * filter. browser and market are the two set-ups the tests use before building a screen that
 * checks which apps are present.
 */
package dolphin.video.players;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Other apps on the device, as Robolectric's package manager shows them. */
final class Apps {
    /**
     * Package name that started intents are expected to target when the program hands a URL to the
     * browser.
     */
    static final String BROWSER = Constants.DOLPHIN_NAME;

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** An app with one activity that takes the given action and scheme (or MAIN/LAUNCHER). */
    static ComponentName install(String pkg, String action, String scheme) throws Exception {
        // Registering the package alone makes it count as installed; the activity and filter below
        // make intents resolve to it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm().installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm().addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme makes a launchable app that answers MAIN with LAUNCHER. Otherwise the
        // filter answers links of that scheme; for example, market() matches market: URIs with
        // ACTION_VIEW.
        if (scheme == null) {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(scheme);
        }
        pm().addIntentFilterForActivity(activity, filter);
        return activity;
    }

    static ComponentName browser() throws Exception {
        return install(BROWSER, Intent.ACTION_MAIN, null);
    }

    static ComponentName market() throws Exception {
        return install("org.example.market", Intent.ACTION_VIEW, "market");
    }
}
