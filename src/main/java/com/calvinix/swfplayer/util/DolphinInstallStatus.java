/*
 * Scans the installed packages, including those covered by GET_UNINSTALLED_PACKAGES, for
 * DOLPHIN_PACKAGE_NAME_JP and reports an int status. The status is 1 when that package's
 * versionCode meets the minimum for its build, -1 when it is below the minimum, and 0 when the
 * package is absent. The minimum depends on versionName: 545 when it contains "_X86", 543
 * otherwise.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class DolphinInstallStatus {
    public static final String DOLPHIN_PACKAGE_NAME_INT = "mobi.mgeek.TunnyBrowser";
    public static final String DOLPHIN_PACKAGE_NAME_JP = "com.mimeren.browser.android.jp";
    private static final int MIN_JP_ARM_VERSION = 543;
    private static final int MIN_JP_X86_VERSION = 545;

    public static final int NO_DOLPHIN = 0;
    public static final int DOLPHIN_JP_INSTALLED = 1;
    public static final int DOLPHIN_INT_INSTALLED = 2;
    public static final int DOLPHIN_INSTALLED_LOW_VERSION_JP = -1;
    public static final int DOLPHIN_INSTALLED_LOW_VERSION_INT = -2;

    public static final String DOLPHIN_JP_URL = "market://details?id=com.mimeren.browser.android.jp&referrer=channel_id%3Dflashmaster%26utm_source%3Daddon%26utm_medium%3Daddon%26utm_campaign%3Dflash_master";


    /**
     * For example, versionName "x_X86" with versionCode 544 is below 545 and gives -1. Code 544
     * without "_X86" passes 543, gives 1 and ends the loop at once, so a sufficient version wins
     * over any low-version match seen earlier.
     */
    public static int getStatus(Context context) {
        int dolphinStatus = NO_DOLPHIN;
        PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> packages = pkgManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        final int size = packages.size();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = packages.get(i);
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            if (packageName.equals(DOLPHIN_PACKAGE_NAME_JP)) {
                if ((versionName.contains("_X86") && (versionCode < MIN_JP_X86_VERSION))
                        || (!versionName.contains("_X86") && (versionCode < MIN_JP_ARM_VERSION))) {
                    if (dolphinStatus != DOLPHIN_INT_INSTALLED) {
                        dolphinStatus = DOLPHIN_INSTALLED_LOW_VERSION_JP;
                    }
                } else {
                    dolphinStatus = DOLPHIN_JP_INSTALLED;
                    break;
                }
            }
        }
        return dolphinStatus;
    }
}
