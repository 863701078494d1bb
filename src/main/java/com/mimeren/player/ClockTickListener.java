/*
 * Receives clock ticks and passes each time value to timeText's post, so the text is set on that
 * view's UI thread.
 */
package com.mimeren.player;

import com.mimeren.player.util.DownloadCallback;

final class ClockTickListener implements DownloadCallback {
    final VideoPlayerView player;

    ClockTickListener(VideoPlayerView ctx) {
        player = ctx;
    }

    @Override
    public final void onTick(long time) {
        player.timeText.post(new ClockTextUpdater(this, time));
    }
}
