/*
 * Callback with a single action that takes no arguments, run through execute().
 */
package com.mimeren.player;

public interface SimpleCallback {
    void execute();
}
