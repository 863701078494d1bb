/*
 * Runs the player's timed UI work on this handler's thread, picking an action by msg.what and
 * reading or changing the fields of one VideoPlayerView. Several codes schedule their own
 * follow-up. Code 6 re-posts itself to animate a simulated loading percentage. Code 7 shows a load
 * failure and posts 8 to quit three seconds later. Codes 11 to 13 show a gesture hint and post 14
 * to 16 to hide it, and 17 shows a download bubble and posts 18 to dismiss it. Codes with no case
 * are ignored.
 */
package com.mimeren.player;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Random;

final class PlayerHandler extends Handler {
    /**
     * Player whose views and counters every case reads and changes; set once in the constructor.
     */
    private VideoPlayerView player;

    PlayerHandler(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what){
            case 2:
                this.player.hideControls();
                break;
            case 6:
                this.player.seekOffset++;
                // Each tick adds one to seekOffset, scales it by playState and adds 0 to 4 of
                // random jitter; for example playState 20 and seekOffset 5 give 25 to 29.
                // onLoadStarted forces playState to at least 1, which keeps this division from
                // dividing by zero.
                int percent = this.player.seekOffset * 100 / this.player.playState + new Random().nextInt(5);
                // The shown value stays between 1 and 95, so it never reaches 100 while loading is
                // still being simulated.
                if (percent >= 100) {
                    percent = 95;
                } else if (percent <= 0) {
                    percent = 1;
                }

                // Jitter could lower the value from one tick to the next; clamping to shownCount
                // keeps the displayed percentage from going backwards.
                if (percent < this.player.shownCount) {
                    percent = this.player.shownCount;
                }

                this.player.shownCount = percent;
                // The loop continues only while the web view or the loading text is visible; once
                // both are hidden no further tick is posted and the animation stops.
                if (this.player.webPlayerView != null && this.player.webPlayerView.getVisibility() == View.VISIBLE || this.player.loadingInfoText != null && this.player.loadingInfoText.getVisibility() == View.VISIBLE) {
                    if (this.player.webPlayerView != null) {
                        this.player.webPlayerView.setLoadingProgress(percent);
                    }

                    if (this.player.loadingInfoText != null) {
                        String seekNumber;
                        seekNumber = percent + "%";
                        this.player.loadingInfoText.setText(seekNumber);
                        String netSeed = this.player.getNetSpeed() + "KB/S";
                        this.player.netSpeedText.setText(netSeed);
                    }

                    // Poll more slowly once the simulated progress passes 78%
                    int behindTime = 1000;
                    if (percent > 78) {
                        // Integer division sets the delay: 80% gives offset 4 and 2000 ms, 79%
                        // gives 1000 ms, and the 95% cap gives offset 19 and 9000 ms.
                        int offset = percent - 76;
                        behindTime = (offset / 2) * 1000;
                    }
                    this.player.handler.sendEmptyMessageDelayed(6, behindTime);
                }
                break;
            case 7:
                // Reported only when a reporter and a current URL exist; errorReported is set
                // either way.
                if (this.player.statsReporter != null && this.player.currentUrl != null) {
                    this.player.statsReporter.reportEvent("dolphin_player", "play", "failed_error_page_load", 1);
                }

                this.player.errorReported = true;
                this.player.webPlayerView.showPageLoadFailed();
                // Quit follows three seconds later through code 8, leaving the failure message on
                // screen meanwhile.
                this.player.handler.sendEmptyMessageDelayed(8, 3000L);
                break;
            case 8:
                this.player.onQuit();
                break;
            case 9:
                this.player.webPlayerView.onPageLoaded();
                break;
            case 10:
                // Marks playback as started and re-enables gesture tips, then hides all three
                // sample hint views at once.
                VideoPlayerView.setPlaybackStarted(true);
                VideoPlayerView.gestureTipsEnabled = true;
                this.player.sampleVoiceView.setVisibility(View.GONE);
                this.player.sampleBrightView.setVisibility(View.GONE);
                this.player.sampleProgressView.setVisibility(View.GONE);
                break;
            case 11:
                this.player.sampleVoiceView.setVisibility(View.VISIBLE);
                this.player.sampleVoiceIcon.setVisibility(View.VISIBLE);
                // The icon's background must be an AnimationDrawable or the cast throws; the
                // shared loadingAnimation field is replaced by whichever hint was shown last, and
                // codes 12 and 13 repeat this pattern.
                this.player.loadingAnimation = (AnimationDrawable) this.player.sampleVoiceIcon.getBackground();
                if (!this.player.loadingAnimation.isRunning()) {
                    this.player.loadingAnimation.start();
                }
                // Code 14 hides this voice hint three seconds later.
                this.player.handler.sendEmptyMessageDelayed(14, 3000L);
                break;
            case 12:
                this.player.sampleBrightView.setVisibility(View.VISIBLE);
                this.player.sampleBrightIcon.setVisibility(View.VISIBLE);
                this.player.loadingAnimation = (AnimationDrawable) this.player.sampleBrightIcon.getBackground();
                if (!this.player.loadingAnimation.isRunning()) {
                    this.player.loadingAnimation.start();
                }
                this.player.handler.sendEmptyMessageDelayed(15, 3000L);
                break;
            case 13:
                this.player.sampleProgressView.setVisibility(View.VISIBLE);
                this.player.sampleProgressIcon.setVisibility(View.VISIBLE);
                this.player.loadingAnimation = (AnimationDrawable) this.player.sampleProgressIcon.getBackground();
                if (!this.player.loadingAnimation.isRunning()) {
                    this.player.loadingAnimation.start();
                }
                this.player.handler.sendEmptyMessageDelayed(16, 3000L);
                break;
            case 14:
                this.player.sampleVoiceIcon.clearAnimation();
                this.player.sampleVoiceView.setVisibility(View.GONE);
                this.player.sampleVoiceIcon.setVisibility(View.GONE);
                break;
            case 15:
                this.player.sampleBrightIcon.clearAnimation();
                this.player.sampleBrightView.setVisibility(View.GONE);
                this.player.sampleBrightIcon.setVisibility(View.GONE);
                break;
            case 16:
                this.player.sampleProgressIcon.clearAnimation();
                this.player.sampleProgressView.setVisibility(View.GONE);
                this.player.sampleProgressIcon.setVisibility(View.GONE);
                break;
            case 17:
                // The player's context must be an Activity for this cast; the bubble is anchored
                // to the download button and code 18 dismisses it after three seconds.
                AddonDownloadWindow.showBubble((Activity) this.player.getContext(), this.player.downloadButton);
                this.player.handler.sendEmptyMessageDelayed(18, 3000L);
                VideoPlayerView.setDownloadVisible(false);
                break;
            case 18:
                AddonDownloadWindow.dismissBubble();
                break;
            default: break;
        }
    }
}
