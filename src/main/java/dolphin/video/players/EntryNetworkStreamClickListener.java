/*
 * Click handler for the home page's network stream button: it records the homepage click event
 * first, then starts NetworkStreamActivity from the EntryActivity it holds.
 */
package dolphin.video.players;

import android.content.Intent;
import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class EntryNetworkStreamClickListener implements View.OnClickListener {
    private EntryActivity activity;

    EntryNetworkStreamClickListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StatsTracker.trackEvent("homepage", "click", "network_stream_btn");
        activity.startActivity(new Intent(activity, NetworkStreamActivity.class));
    }
}
