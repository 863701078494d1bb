/*
 * On the first seek-position report after reportVideo, schedules a video check on the web view. It
 * then sets lastActivityTime to 0, so later reports do nothing until reportVideo stamps it again.
 */
package dolphin.webkit;

import com.mimeren.player.PlaybackPositionCallback;

final class VideoTimeoutAdapter
    implements PlaybackPositionCallback
{

    private FullscreenVideoManager manager;

    @Override
    public final void onSeekPosition(int i)
    {
        if(manager.webViewRef != null && manager.webViewRef.get() != null && manager.lastActivityTime != 0)
        {
            // Remaining part of a 5 second window since the video was started, never negative
            int remaining = 5000 - ((int)System.currentTimeMillis() - manager.lastActivityTime);
            // Example: 1200 ms elapsed gives a delay of 3800 ms; 7000 ms elapsed gives -2000,
            // which is raised to 0.
            int delay = remaining < 0 ? 0 : remaining;
            ((WebViewClassic)manager.webViewRef.get()).scheduleVideoCheck(delay);
            manager.lastActivityTime = 0;
        }
    }

    VideoTimeoutAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
