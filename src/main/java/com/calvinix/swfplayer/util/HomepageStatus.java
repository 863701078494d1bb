/*
 * Lists the home page states, each carrying a lowercase string returned by getName.
 * getHomepageStatus picks between two of them by calling Util.hasProperDolphin. It returns
 * INSTALLED_DOLPHIN_INSTALLED_FLASH when that call is true and NO_DOLPHIN_INSTALLED_FLASH
 * otherwise, so NONE serves only as the initial value.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;

public enum HomepageStatus {
    NONE("none"),
    NO_DOLPHIN_NO_FLASH("no_dolphin_no_flash"),
    NO_DOLPHIN_WRONG_FLASH("no_dolphin_wrong_flash"),
    NO_DOLPHIN_DOWNLOADED_FLASH("no_dolphin_downloaded_flash"),
    NO_DOLPHIN_INSTALLED_FLASH("no_dolphin_installed_flash"),
    INSTALLED_DOLPHIN_NO_FLASH("has_dolphin_no_flash"),
    INSTALLED_DOLPHIN_WRONG_FLASH("has_dolphin_wrong_flash"),
    INSTALLED_DOLPHIN_DOWNLOADED_FLASH("has_dolphin_downloaded_flash"),
    INSTALLED_DOLPHIN_INSTALLED_FLASH("has_dolphin_installed_flash");

    HomepageStatus(String name) {
        mName = name;
    }

    private String mName;

    public String getName() {
        return mName;
    }

    /**
     * Each call rescans the installed packages through DolphinInstallStatus.getStatus, so the
     * result reflects the package list at the moment of the call.
     */
    public static HomepageStatus getHomepageStatus(Context context) {
        HomepageStatus homepageStatus = HomepageStatus.NONE;
        if (Util.hasProperDolphin(context)) {
                homepageStatus = HomepageStatus.INSTALLED_DOLPHIN_INSTALLED_FLASH;
        } else {
            homepageStatus = HomepageStatus.NO_DOLPHIN_INSTALLED_FLASH;
        }
        return homepageStatus;
    }

}
