/*
 * Reacts to playback state changes by updating the player's views, timers and listeners.
 * onLoadStarted resets the loading counters and starts the code 6 ticks on the handler.
 * onPlayStarted stops those ticks, hides the loading and web views and shows the controls. onError
 * either falls back to the web view or shows an error and releases the controller. The progress,
 * pause, stop and resume callbacks keep the play button, time texts and progress bar in step, and
 * onEvent forwards events to the statistics reporter.
 */
package com.mimeren.player;

import android.app.Activity;
import android.support.a;
import android.util.Log;
import android.view.View;

final class PlayerStateListener implements PlayStateListener {
    private VideoPlayerView player;

    PlayerStateListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onHold() {
        // The overlay is shown only when a controller exists and pause() returns true.
        boolean paused = this.player.playerController != null && this.player.playerController.pause();
        if (paused) {
            this.player.setPauseOverlay(true);
        }

    }

    @Override
    public final void onRelease() {
        this.player.setPauseOverlay(false);
    }

    @Override
    public final void onPlayStarted() {
        this.player.hideGestureViews(false);
        this.player.netInfoLayout.setVisibility(View.GONE);
        this.player.reloadLayout.setVisibility(View.GONE);
        this.player.progressBar.setEnabled(true);
        // endTime stays 0 until playback first starts, and later starts keep the first value;
        // onError treats 0 as meaning playback never began.
        if (this.player.endTime == 0L) {
            this.player.endTime = this.player.getCurrentTime();
        }

        if (this.player.loadingView.getVisibility() != View.GONE) {
            this.player.loadingView.setVisibility(View.GONE);
        }

        // Stops the simulated loading percentage loop that onLoadStarted started.
        this.player.handler.removeMessages(6);
        if (this.player.seekOffset > 0) {
            // The map is emptied first, so afterwards it holds only the current key and its
            // seekOffset, the number of loading ticks counted.
            this.player.savedPositions.clear();
            this.player.savedPositions.put(this.player.videoInfo.key, String.valueOf(this.player.seekOffset));
        }

        if (this.player.errorListener != null) {
            // The value from stop() is passed on as an int position.
            this.player.errorListener.onSeekPosition((int) this.player.playerController.stop());
            this.player.playerController.getWidth();
            this.player.playerController.getHeight();
        }

        if (this.player.webPlayerView != null) {
            this.player.webPlayerView.setVisibility(View.GONE);
        }

        // The three sample hints are shown only while playCount is below 3 and both static flags
        // allow it; gesture tips stay off until code 10 turns them back on.
        if (!VideoPlayerView.autoStarted && VideoPlayerView.playCount < 3 && !VideoPlayerView.playCountExceeded){
            this.player.sampleVoiceView.setVisibility(View.VISIBLE);
            this.player.sampleBrightView.setVisibility(View.VISIBLE);
            this.player.sampleProgressView.setVisibility(View.VISIBLE);
            VideoPlayerView.gestureTipsEnabled = false;
        }
        this.player.playButton.setImageDrawable(a.a(R.drawable.dpl_btn_pause));
        this.player.showControls();
        if (this.player.pauseListener != null) {
            this.player.pauseListener.onPlay();
        }

    }

    @Override
    public final void onLoadStarted() {
        if (this.player.webPlayerView != null) {
            this.player.webPlayerView.setVisibility(View.VISIBLE);
        }

        // Resetting seekOffset and shownCount restarts the simulated percentage from zero for this
        // load.
        this.player.setSeekOffset(0);
        this.player.shownCount = 0;
        this.player.playState = this.player.getLoadDuration(this.player.videoInfo.key);
        // A load duration of zero or less is logged and replaced by 1, so the tick handler never
        // divides by zero.
        if (this.player.playState <= 0) {
            Log.e("Dolphin Player", "mTotaloadintTime :" + this.player.playState);
            this.player.playState = 1;
        }

        this.player.handler.sendEmptyMessage(6);
        this.player.playButton.setImageDrawable(a.a(R.drawable.dpl_btn_play));
        this.player.hideControls();
    }

    @Override
    public final void onPlayPaused() {
        this.player.loadingView.setVisibility(View.VISIBLE);
        this.player.playButton.setImageDrawable(a.a(R.drawable.dpl_btn_play));
        // stop() supplies the total length and getInstance() the current position; a.a formats
        // both as time text.
        double maxPositionSec = this.player.playerController.stop();
        double currentPositionSec = this.player.playerController.getInstance();
        String currentPositionTime = a.a(currentPositionSec);
        this.player.currentPositionText.setText(currentPositionTime);
        String maxPositionTime = a.a(maxPositionSec);
        this.player.durationText.setText(maxPositionTime);
        // With a nonzero length the bar is set to 1000; a zero length leaves it untouched.
        if (maxPositionSec != 0.0D) {
            this.player.progressBar.setProgress(1000);
        }

        this.player.setPauseOverlay(false);
        this.player.handler.removeMessages(2);
        this.player.controlView.setVisibility(View.VISIBLE);
        this.player.infoView.setVisibility(View.VISIBLE);
        if (this.player.pauseListener != null) {
            // The listener receives the total length for both arguments.
            this.player.pauseListener.onUpdate(maxPositionSec, maxPositionSec);
        }

    }

    @Override
    public final void onError(int errorCode) {
        this.player.progressBar.setEnabled(false);
        // A failure is reported only if playback never started, and in that case playFinished is
        // set.
        if (this.player.endTime == 0L && this.player.statsReporter != null && this.player.currentUrl != null) {
            this.player.playFinished = true;
            this.player.statsReporter.reportEvent("dolphin_player", "play", "failed_error_video_load", 1);
        }

        if (this.player.webPlayerView != null && this.player.webPlayerView.getVisibility() == View.VISIBLE) {
            this.player.handler.removeMessages(6);
            Activity av = null;
            if (this.player.getContext() instanceof Activity) {
                av = (Activity) this.player.getContext();
            }

            // -1004 is a network I/O error; otherwise the main activity falls back to the page player
            if (errorCode != -1004 && av != null && av.getLocalClassName().equalsIgnoreCase("com.mimeren.player.MainPlayActivity")) {
                // The web view loads the page from the video key and referer and is given the
                // player's handler.
                this.player.webPlayerView.loadPage(this.player.videoInfo.key, this.player.videoInfo.referer, this.player.handler);
                this.player.webPlayerView.setVisibility(View.VISIBLE);
            } else {
                this.player.webPlayerView.showLoadFailed();
                this.player.webPlayerView.setVisibility(View.VISIBLE);
            }
        } else {
            // The controller's position is read before the error view is chosen, and the
            // controller is released afterwards.
            this.player.playerController.getInstance();
            if (errorCode == -1004) {
                this.player.showNetworkError();
            } else {
                this.player.showLoadError();
            }

            this.player.playerController.release();
        }

    }

    @Override
    public final void onProgress(double position, double duration, double buffer) {
        // While a seek gesture is active the progress views are left alone, so the bar does not
        // jump under the user's finger.
        if (!VideoPlayerView.isGestureActive(this.player)) {
            this.player.updateProgress(position, duration, buffer);
        }

        if (this.player.pauseListener != null) {
            this.player.pauseListener.onUpdate(duration, position);
        }

    }

    @Override
    public final void onStopped() {
        this.player.playButton.setImageDrawable(a.a(R.drawable.dpl_btn_play));
        this.player.setPauseOverlay(false);
    }

    @Override
    public final void onResumed() {
        this.player.playButton.setImageDrawable(a.a(R.drawable.dpl_btn_pause));
    }

    @Override
    public final void onEvent(String category, String action, String label) {
        if (this.player.statsReporter != null) {
            // Every event is forwarded with a value of 1.
            this.player.statsReporter.reportEvent(category, action, label, 1);
        }

    }
}
