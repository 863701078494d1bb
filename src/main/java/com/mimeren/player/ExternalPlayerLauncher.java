/*
 * Starts the app the user picked from the chooser with the player's share intent, aimed at that
 * app's activity. The quit message, code 8, is sent every time, even when nothing was launched.
 */
package com.mimeren.player;

import android.content.pm.ResolveInfo;

final class ExternalPlayerLauncher implements AppChooserListener {
    private VideoPlayerView player;

    ExternalPlayerLauncher(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onAppSelected(ResolveInfo resolveInfo) {
        if (this.player.shareIntent != null && resolveInfo != null) {
            this.player.shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            this.player.getContext().startActivity(this.player.shareIntent);
        }

        this.player.handler.sendEmptyMessage(8);
    }
}
