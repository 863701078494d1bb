/*
 * On reload, and only when a play listener is set, closes that listener and resets the player's
 * timing and error state. startTime becomes the current time, endTime and the start position
 * become 0, and both flags become false.
 */
package com.mimeren.player;

final class PlaybackRestartListener implements ReloadListener {
    private VideoPlayerView player;

    PlaybackRestartListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onReload() {
        if (this.player.playListener != null) {
            this.player.playListener.onClose();
            this.player.startTime = this.player.getCurrentTime();
            this.player.endTime = 0L;
            this.player.setStartPosition(0L);
            this.player.errorReported = false;
            this.player.playFinished = false;
        }

    }
}
