/*
 * Click handler for the network stream URL field: it sets the field's hint to the enter-or-paste
 * prompt and logs an input event on every click.
 */
package dolphin.video.players;

import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

final class NetworkStreamHintClickListener implements View.OnClickListener {
    private NetworkStreamActivity activity;

    NetworkStreamHintClickListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.urlInput.setHint("Enter or paste video URL");
        StatsTracker.trackEvent("network_stream_page", "input", "");
    }
}
