/*
 * Stand-in for the experiment-flags SDK's flag set: no experiment is running, so every flag has
 * its default value.
 */
package com.fentenor.adhocsdk;

public class ExperimentFlags {
    public boolean getBooleanFlag(String name, boolean defaultValue) {
        return defaultValue;
    }
}
