/*
 * Reads the configured locale and decides whether a suitable package reported by
 * DolphinInstallStatus is present. hasProperDolphin accepts the DOLPHIN_PACKAGE_NAME_JP statuses
 * at any version. It accepts the other package's statuses only when the language does not end with
 * "ja".
 */
package com.calvinix.swfplayer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Util {

    /**
     * Locale.JAPAN is returned only when a null context, resources or configuration raises a
     * NullPointerException.
     */
    public static Locale getLocale(Context context) {
        Locale locale = Locale.JAPAN;
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            locale = configuration.locale;
        } catch (NullPointerException e) {
        }
        return locale;
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }



    public static boolean isDolphin(String packageName) {
        return DolphinInstallStatus.DOLPHIN_PACKAGE_NAME_JP.equals(packageName) || DolphinInstallStatus.DOLPHIN_PACKAGE_NAME_INT.equals(packageName);
    }

    /**
     * For example, status -1 (installed below the minimum version) still returns true. Status 2
     * returns true for language "en" but false for "ja".
     */
    public static boolean hasProperDolphin(Context context) {
        int status = DolphinInstallStatus.getStatus(context);

        return status == DolphinInstallStatus.DOLPHIN_JP_INSTALLED
                || status == DolphinInstallStatus.DOLPHIN_INSTALLED_LOW_VERSION_JP
                || ((status == DolphinInstallStatus.DOLPHIN_INT_INSTALLED || status == DolphinInstallStatus.DOLPHIN_INSTALLED_LOW_VERSION_INT) && !getLanguage(context).endsWith("ja"));

    }


}
