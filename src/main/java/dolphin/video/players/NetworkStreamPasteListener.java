/*
 * Paste callback for the network stream page that only logs a paste event; the constructor ignores
 * the activity passed to it.
 */
package dolphin.video.players;

import com.calvinix.swfplayer.stats.StatsTracker;

import dolphin.video.players.view.TextPasteListener;

final class NetworkStreamPasteListener implements TextPasteListener {
    NetworkStreamPasteListener(NetworkStreamActivity networkStreamActivity) {
    }

    @Override
    public final void onPaste() {
        StatsTracker.trackEvent("network_stream_page", "paste", "");
    }
}
