/*
 * Runnable that ClockTickListener posts to write one tick's time into the player's time text. The
 * value is shown as 24-hour HH:mm in the device's default time zone, using US locale digits.
 */
package com.mimeren.player;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ClockTextUpdater implements Runnable {
    private ClockTickListener owner;
    private long timeMillis;

    ClockTextUpdater(ClockTickListener owner, long timeMillis) {
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = new Date(timeMillis);
        owner.player.timeText.setText(format.format(date));
    }
}
