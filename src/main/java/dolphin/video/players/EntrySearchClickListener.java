/*
 * Click handler for the home page's online search button. With the browser package installed, it
 * opens the mobile video site in that browser. Otherwise the view field picks the fallback:
 * non-null goes straight to the market listing, and null opens SearchNoticeDialog.
 */
package dolphin.video.players;

import android.content.Intent;
import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class EntrySearchClickListener implements View.OnClickListener {
    private EntryActivity activity;
    private View view;

    EntrySearchClickListener(EntryActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (BrowserUtils.isPackageInstalled(activity, BrowserConstants.browserPackage)) {
            BrowserUtils.openUrlInDolphin(activity, "https://m.youtube.com");
            StatsTracker.trackEvent("homepage", "click", "search_videos_online_btn");
        } else if (this.view != null) {
            BrowserUtils.openUrl(activity, "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dinstall_dolphin_direct%26utm_campaign%3dinstall_dolphin_direct");
            StatsTracker.trackEvent("search_videos_online", "go_to_google_play", "");
        } else {
            activity.startActivity(new Intent(activity, SearchNoticeDialog.class));
            StatsTracker.trackEvent("search_videos_online", "install_dolphin_dialog", "show_install_dolphin_dialog");
        }
    }
}
