/*
 * Callback for the network prompt: true from continue, false from cancel.
 */
package com.mimeren.player;

public interface ContinueListener {
    public void onContinue(boolean isContinue);
}
