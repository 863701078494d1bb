/*
 * When the player is closed, informs the background loader. If a player is still showing, it also
 * puts that player back into its loading state for the page URL saved by startVideo.
 */
package dolphin.webkit;

import com.mimeren.player.CloseCallback;

final class VideoCloseAdapter
    implements CloseCallback
{

    private FullscreenVideoManager manager;

    @Override
    public final void onClose()
    {
        UrlBackgroundLoader.getInstance().onVideoClosed();
        if(FullscreenVideoManager.videoPlayer != null)
            FullscreenVideoManager.videoPlayer.showPageLoading("", manager.pageUrl);
    }

    VideoCloseAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
