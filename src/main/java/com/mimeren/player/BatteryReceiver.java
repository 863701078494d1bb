/*
 * Updates the player's battery icon from battery broadcasts. For BATTERY_CHANGED, the level extra
 * picks one of six icons by range. BATTERY_LOW always shows the empty icon. Screen-on and
 * playlist-update actions are matched but change nothing.
 */
package com.mimeren.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.a;

final class BatteryReceiver extends BroadcastReceiver {
    private VideoPlayerView player;

    BatteryReceiver(VideoPlayerView ctx) {
        this.player = ctx;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            // A missing level extra reads as 0.
            final int level = intent.getIntExtra("level", 0);

            // Ranges include their upper bound: a level of 42 falls in 31 to 50 and shows
            // ic_battery_20, and a level of exactly 90 still shows ic_battery_40.
            if (level >= 0 && level <= 5) {
                Drawable drawable = a.a(R.drawable.ic_battery_0);
                this.player.batteryView.setBackgroundDrawable(drawable);
            } else if (5 < level && level <= 30) {
                Drawable drawable = a.a(R.drawable.ic_battery_10);
                this.player.batteryView.setBackgroundDrawable(drawable);
            } else if (30 < level && level <= 50) {
                Drawable drawable = a.a(R.drawable.ic_battery_20);
                this.player.batteryView.setBackgroundDrawable(drawable);
            } else if (50 < level && level <= 70) {
                Drawable drawable = a.a(R.drawable.ic_battery_30);
                this.player.batteryView.setBackgroundDrawable(drawable);
            } else if (70 < level && level <= 90) {
                Drawable drawable = a.a(R.drawable.ic_battery_40);
                this.player.batteryView.setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = a.a(R.drawable.ic_battery_50);
                this.player.batteryView.setBackgroundDrawable(drawable);
            }
        } else if ("android.intent.action.BATTERY_LOW".equals(action)) {
            Drawable drawable = a.a(R.drawable.ic_battery_0);
            this.player.batteryView.setBackgroundDrawable(drawable);
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
        } else if ("update_playlist".equals(action)) {
        }
    }
}
