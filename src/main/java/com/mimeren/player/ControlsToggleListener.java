/*
 * Uses the back key to toggle the player's controls: it hides them if the control or info view is
 * visible and shows them otherwise. It then hides overlays and always reports the key as handled.
 */
package com.mimeren.player;

import android.view.View;

final class ControlsToggleListener implements BackPressListener {
    private VideoPlayerView player;

    ControlsToggleListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final boolean onBackPressed() {
        if (this.player.controlView.getVisibility() == View.VISIBLE || this.player.infoView.getVisibility() == View.VISIBLE) {
            this.player.hideControls();
        } else {
            this.player.showControls();
        }

        this.player.hideOverlays();
        return true;
    }
}
