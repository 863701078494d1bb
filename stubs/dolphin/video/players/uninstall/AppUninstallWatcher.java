/*
 * Stand-in for the uninstall watcher that the Application starts: what it watches is not in the
 * project, so starting it does nothing.
 */
package dolphin.video.players.uninstall;

import android.content.Context;

public class AppUninstallWatcher {
    public AppUninstallWatcher(Context context) {
    }

    public void startWatchServerAsync() {
    }
}
