/*
 * Forwards player statistics to Tracker. Errors are sent with the count forced to 0 and the last
 * flag set to true; events keep their own count and pass false.
 */
package dolphin.webkit;

import dolphin.util.Tracker;

import com.mimeren.player.StatisticsReporter;

final class VideoTrackingAdapter
    implements StatisticsReporter
{

    @Override
    public final void reportError(String s, String s1, String s2, int i)
    {
        Tracker.track(s, s1, s2, 0, true);
    }

    @Override
    public final void reportEvent(String s, String s1, String s2, int i)
    {
        Tracker.track(s, s1, s2, i, false);
    }

    VideoTrackingAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
    }
}
