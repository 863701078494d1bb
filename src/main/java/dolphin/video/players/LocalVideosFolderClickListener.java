/*
 * Click handler for the local videos page's folder button: it calls LocalVideosActivity.openFolder
 * on its activity, then logs a folder click event.
 */
package dolphin.video.players;

import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class LocalVideosFolderClickListener implements View.OnClickListener {
    private LocalVideosActivity activity;

    LocalVideosFolderClickListener(LocalVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LocalVideosActivity.openFolder(activity);
        StatsTracker.trackEvent("local_videos_page", "click", "folder");
    }
}
