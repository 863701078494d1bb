/*
 * Click handler for the about page's browser button: it launches the browser package when
 * installed, and otherwise opens its market listing if something can handle that link. A stats
 * event is logged on every branch.
 */
package dolphin.video.players;

import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class AboutBrowserClickListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutBrowserClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (BrowserUtils.isPackageInstalled(activity, BrowserConstants.browserPackage)) {
            BrowserUtils.launchApp(activity, BrowserConstants.browserPackage);
            StatsTracker.trackEvent("about_page", "click", "launch_dolphin_browser_btn");
        } else if (BrowserUtils.canHandleMarketLink(activity)) {
            BrowserUtils.openUrl(activity, "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dabout_page%26utm_campaign%3dabout_page");
            StatsTracker.trackEvent("about_page", "click", "install_dolphin_browser_btn");
        } else {
            // When no app can open the market link, nothing opens but the install click is still
            // logged.
            StatsTracker.trackEvent("about_page", "click", "install_dolphin_browser_btn");
        }
    }
}
