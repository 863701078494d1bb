/*
 * Background task that, off the main thread, passes the player to android.support.v4.content.c.a
 * and then initialises and dispatches StatsTracker with it.
 */
package dolphin.video.players;

import android.os.AsyncTask;

import com.calvinix.swfplayer.stats.StatsTracker;

final class PlayerCleanupTask extends AsyncTask {
    private VideoPlayer player;

    PlayerCleanupTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        android.support.v4.content.c.a(player);
        StatsTracker.init(player);
        StatsTracker.dispatch();
        return null;
    }
}
