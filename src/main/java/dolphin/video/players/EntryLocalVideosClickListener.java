/*
 * Click handler for the home page's local videos button: it starts LocalVideosActivity from the
 * EntryActivity it holds, then records a homepage click event with StatsTracker.
 */
package dolphin.video.players;

import android.content.Intent;
import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class EntryLocalVideosClickListener implements View.OnClickListener {
    private EntryActivity activity;

    EntryLocalVideosClickListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, LocalVideosActivity.class));
        StatsTracker.trackEvent("homepage", "click", "local_videos_btn");
    }
}
