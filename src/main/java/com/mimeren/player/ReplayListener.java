/*
 * Callback fired when the replay view's image is clicked.
 */
package com.mimeren.player;

public interface ReplayListener {
    public void onReplay();
}
