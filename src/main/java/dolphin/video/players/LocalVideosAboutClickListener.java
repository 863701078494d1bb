/*
 * Click handler for the local videos page's about button: it starts AboutActivity and logs the
 * launch with local_videos as source, telling it apart from the network stream page.
 */
package dolphin.video.players;

import android.content.Intent;
import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class LocalVideosAboutClickListener implements View.OnClickListener {
    private LocalVideosActivity activity;

    LocalVideosAboutClickListener(LocalVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
        StatsTracker.trackEvent("about_page", "launch_from", "local_videos");
    }
}
