/*
 * Reacts to player state by showing the ad overlay on the web view when playback pauses and
 * removing it when playback stops. Play and progress updates are ignored.
 */
package dolphin.webkit;

import com.mimeren.player.PlayerProgressCallback;

final class VideoEventAdapter
    implements PlayerProgressCallback
{

    private FullscreenVideoManager manager;

    @Override
    public final void onPause()
    {
        // The weakly held view may already be null here, and it is passed to AdvertiseLoader as it
        // is.
        AdvertiseLoader.getInstance().showAdOverlay((WebViewClassic)manager.webViewRef.get());
    }

    @Override
    public final void onPlay()
    {
    }

    @Override
    public final void onStop()
    {
        AdvertiseLoader.getInstance().removeAdOverlay((WebViewClassic)manager.webViewRef.get());
    }

    @Override
    public final void onUpdate(double d1, double d2)
    {
    }

    VideoEventAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
