/*
 * Receives play, pause and stop notices and two-double progress updates.
 */
package com.mimeren.player;

public interface PlayerProgressCallback {
    void onPlay();

    void onUpdate(double duration, double position);

    void onPause();

    void onStop();
}
