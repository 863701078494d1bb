/*
 * Wraps the experiment flags returned by AdhocTracker in one lazily created, process-wide helper.
 * Callers get the helper through getInstance and then read boolean flags by name, with a fallback
 * value.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;

import com.fentenor.adhocsdk.AdhocTracker;
import com.fentenor.adhocsdk.ExperimentFlags;

public class AdhocHelper {
    public static final String KEY_DOWNLOAD_DOLPHIN_SWITCH = "download_dolphin_switch";

    /**
     * Declared volatile so that the double-checked lock in getInstance makes the fully built
     * instance visible to other threads.
     */
    private static volatile AdhocHelper sInstance;
    private ExperimentFlags mFlags;

    private AdhocHelper(Context context) {
        mFlags = AdhocTracker.getExperimentFlags(context);
    }

    /**
     * Only the context from the first call is used to fetch the flags; later calls ignore their
     * argument and return the same helper.
     */
    public static AdhocHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdhocHelper.class) {
                if (sInstance == null) {
                    sInstance = new AdhocHelper(context);
                }
            }
        }

        return sInstance;
    }

    public boolean getBooleanFlag(String flagName, boolean defaultValue) {
        return mFlags.getBooleanFlag(flagName, defaultValue);
    }
}
