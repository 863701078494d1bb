/*
 * Application entry point that starts analytics when the process is created. The ad-hoc tracker
 * initialises on the calling thread, the Beluga tracker setup and its event flush run on a
 * background task, and an uninstall watcher is started last.
 */
package dolphin.video.players;

import android.app.Application;
import android.os.AsyncTask;

import com.fentenor.adhocsdk.AdhocTracker;
import com.calvinix.swfplayer.util.BelugaTracker;
import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.uninstall.AppUninstallWatcher;

public class VideoPlayer extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AdhocTracker.init(this);

        initBelugaTrackerAsync();

        AppUninstallWatcher appUninstallWatcher = new AppUninstallWatcher(this);

        appUninstallWatcher.startWatchServerAsync();


    }

    private void initBelugaTrackerAsync() {
        // Initialisation comes before trackOnCreate and trackPendingEvents, and all three run in
        // order on a single background thread.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                BelugaTracker.init(VideoPlayer.this);
                Tracker.DefaultTracker.trackOnCreate(VideoPlayer.this);
                Tracker.DefaultTracker.trackPendingEvents();
                return null;
            }
        }.execute();
    }


}
