/*
 * Connects the progress SeekBar to the player. While the user drags, the time under the thumb is
 * shown. When the drag starts, the pause listener is told and auto-hide is cancelled. When it
 * ends, playback seeks to the chosen point and auto-hide is scheduled again.
 */
package com.mimeren.player;

import android.support.a;
import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    private VideoPlayerView player;

    ProgressSeekListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.player.playerController != null) {
            // Progress is divided as a float before it is scaled by the length from stop():
            // progress 500 of max 1000 with a length of 120 gives 60.
            double currentTime = (float) progress / seekBar.getMax() * this.player.playerController.stop();
            String text = a.a(currentTime);
            this.player.currentPositionText.setText(text);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        if (this.player.playerController != null) {
            if (this.player.pauseListener != null) {
                this.player.pauseListener.onStop();
            }

            this.player.playerController.getPlayerState();
            // Cancels the pending hide, code 2, so the controls stay up while dragging.
            this.player.handler.removeMessages(2);
            if (this.player.statsReporter != null) {
                this.player.statsReporter.reportEvent("dolphin_player", "common_operate", "process_bar", 1);
            }

            this.player.showGestureTip("progress");
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        if (this.player.playerController != null) {
            if (this.player.playerController.isPlaying()) {
                this.player.playerController.getPlaybackFlags();
            }

            double targetPosition = (float) seekbar.getProgress() / seekbar.getMax() * this.player.playerController.stop();
            // The target is truncated to an int before seeking, and the controls hide five seconds
            // later.
            this.player.playerController.seekTo((int) targetPosition);
            this.player.handler.sendEmptyMessageDelayed(2, 5000L);
        }
    }
}
