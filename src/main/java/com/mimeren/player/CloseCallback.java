/*
 * Callback with a single onClose notification that takes no arguments.
 */
package com.mimeren.player;

public interface CloseCallback {
    void onClose();
}
