/*
 * Click handler for the network stream page's about button: it starts AboutActivity and logs the
 * launch with network_stream as source, matching the local videos event except for that label.
 */
package dolphin.video.players;

import android.content.Intent;
import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class NetworkStreamAboutClickListener implements View.OnClickListener {
    private NetworkStreamActivity activity;

    NetworkStreamAboutClickListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
        StatsTracker.trackEvent("about_page", "launch_from", "network_stream");
    }
}
