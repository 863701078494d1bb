/*
 * On reload, turns off auto replay in the player's video info, then calls play with null and the
 * current autoPlay setting.
 */
package com.mimeren.player;

final class PlaybackEndListener implements ReloadListener {
    private VideoPlayerView player;

    PlaybackEndListener(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onReload() {
        this.player.videoInfo.autoReplay = false;
        this.player.play(null, this.player.autoPlay);
    }
}
