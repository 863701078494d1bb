/*
 * Logs one launch event per run, split by first or normal launch and by whether the browser
 * package is installed, and clears the first-launch flag after the first report.
 */
package dolphin.video.players;

import com.calvinix.swfplayer.stats.StatsTracker;

final class LaunchStatsRunnable implements Runnable {
    private EntryActivity activity;

    LaunchStatsRunnable(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (BrowserUtils.isFirstLaunch(activity)) {
            if (BrowserUtils.isPackageInstalled(activity, BrowserConstants.browserPackage)) {
                StatsTracker.trackEvent("launch", "first_launch", "installed_dolphin_int");
            } else {
                StatsTracker.trackEvent("launch", "first_launch", "not_installed_dolphin_int");
            }
            // Only this branch writes the flag, so every later run reports normal_launch.
            BrowserUtils.markFirstLaunchDone(activity);
        } else if (BrowserUtils.isPackageInstalled(activity, BrowserConstants.browserPackage)) {
            StatsTracker.trackEvent("launch", "normal_launch", "installed_dolphin_int");
        } else {
            StatsTracker.trackEvent("launch", "normal_launch", "not_installed_dolphin_int");
        }
    }
}
