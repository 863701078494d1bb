/*
 * Keeps a player reference and overrides nothing, adding no behavior of its own.
 */
package com.mimeren.player;

final class EmptyPlayerListener implements PlayerEventListener {
    private VideoPlayerView player;

    EmptyPlayerListener(VideoPlayerView ctx) {
        this.player = ctx;
    }
}
