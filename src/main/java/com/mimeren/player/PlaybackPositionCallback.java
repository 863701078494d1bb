/*
 * Receives a single int position value through onSeekPosition.
 */
package com.mimeren.player;

public interface PlaybackPositionCallback {
    void onSeekPosition(int duration);
}
