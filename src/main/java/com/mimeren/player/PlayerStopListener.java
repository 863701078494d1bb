/*
 * On replay, calls getPlaybackFlags on the player's controller if one exists and otherwise does
 * nothing.
 */
package com.mimeren.player;

final class PlayerStopListener implements ReplayListener {
    private VideoPlayerView player;

    PlayerStopListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onReplay() {
        if (this.player.playerController != null) {
            this.player.playerController.getPlaybackFlags();
        }
    }
}
