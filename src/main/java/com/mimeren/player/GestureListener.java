/*
 * Turns slides over the player into volume, brightness or seek changes and finishes them when the
 * slide ends. onSlide picks the action from the screen half and the direction of the drag, sets
 * one of three pending flags and shows a tip for the first action only. onSlideEnd hides the
 * gesture views, reports the action taken, clears the flags and applies any pending seek.
 */
package com.mimeren.player;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

final class GestureListener implements FullscreenCallback {
    private VideoPlayerView player;

    GestureListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final boolean onSlideEnd() {
        // The gesture views stay shown while loadingShown is set.
        this.player.hideGestureViews(!this.player.loadingShown);
        // pendingBack marks a volume slide, pendingPause brightness and pendingResume progress;
        // only the first set flag in that order is reported.
        if (this.player.pendingBack) {
            if (this.player.statsReporter != null) {
                this.player.statsReporter.reportEvent("dolphin_player", "slide_operate", "slide_volume", 1);
            }
        } else if (this.player.pendingPause) {
            if (this.player.statsReporter != null) {
                this.player.statsReporter.reportEvent("dolphin_player", "slide_operate", "slide_brightness", 1);
            }
        } else if (this.player.pendingResume && this.player.statsReporter != null) {
            this.player.statsReporter.reportEvent("dolphin_player", "slide_operate", "slide_process", 1);
        }

        this.player.pendingBack = false;
        this.player.pendingPause = false;
        this.player.pendingResume = false;
        // forwardTarget above -1 means a seek position was chosen during the slide; it is reset to
        // -1 below so the next slide starts without one.
        if (this.player.forwardTarget > -1.0D) {
            if (!this.player.playerController.pause()) {
                this.player.playerController.getPlaybackFlags();
            }

            this.player.playerController.seekTo((int) this.player.forwardTarget);
        }

        if (this.player.loadingShown) {
            this.player.loadingLayout.setVisibility(View.VISIBLE);
            this.player.netSpeedText.setVisibility(View.GONE);
            this.player.loadingInfoText.setVisibility(View.VISIBLE);
        }

        this.player.setForwardTarget(-1.0D);
        return false;
    }

    @Override
    public final boolean onSlide(MotionEvent start, MotionEvent end, float velocityX) {
        // While the loading view is visible the slide is ignored and true is returned.
        if (this.player.loadingView.getVisibility() != View.VISIBLE) {
            if (!this.player.seekGestureActive) {
                VideoPlayerView.setSeekGestureActive(this.player, true);
            }

            float shift = end.getX() - start.getX();
            float dragY = end.getY() - start.getY();
            // The display size is read once and cached in displayMetrics; the player's context
            // must be an Activity.
            if (this.player.displayMetrics == null) {
                this.player.displayMetrics = new DisplayMetrics();
                ((Activity) this.player.getContext()).getWindowManager().getDefaultDisplay().getMetrics(this.player.displayMetrics);
            }

            // Right half: volume, left half: brightness, horizontal drag: progress
            if (start.getX() > (float) (this.player.displayMetrics.widthPixels / 2) && end.getX() > (float) (this.player.displayMetrics.widthPixels / 2) && Math.abs(shift) < 50.0F && Math.abs(dragY) > 30.0F) {
                // On a 1080-pixel-wide screen, a drag from x 700 to 720 with dragY -80 stays right
                // of 540. It moves less than 50 sideways and more than 30 vertically, so it
                // changes volume.
                this.player.adjustVolume(dragY);
                this.player.pendingBack = true;
                // The tip appears only if no other kind of slide has started in this gesture.
                if (!this.player.pendingPause && !this.player.pendingResume) {
                    this.player.showGestureTip("voice");
                }
            } else if (start.getX() < (float) (this.player.displayMetrics.widthPixels / 2) && end.getX() < (float) (this.player.displayMetrics.widthPixels / 2) && Math.abs(shift) < 50.0F && Math.abs(dragY) > 30.0F) {
                this.player.adjustBrightness(dragY);
                this.player.pendingPause = true;
                if (!this.player.pendingBack && !this.player.pendingResume) {
                    this.player.showGestureTip("bright");
                }
            } else if (dragY < 50.0F && Math.abs(shift) > 30.0F) {
                // A horizontal drag of more than 30 pixels seeks, passing the horizontal velocity
                // along with the distance.
                this.player.seekByGesture(shift, velocityX);
                this.player.pendingResume = true;
                if (!this.player.pendingBack && !this.player.pendingPause) {
                    this.player.showGestureTip("progress");
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
