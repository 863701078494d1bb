/*
 * Stand-in for the experiment-flags SDK's entry point (no registry serves the SDK): init does
 * nothing, and the flags it hands out answer every flag with its default.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

public class AdhocTracker {
    public static void init(Context context) {
    }

    public static ExperimentFlags getExperimentFlags(Context context) {
        return new ExperimentFlags();
    }
}
