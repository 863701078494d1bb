/*
 * The CustomViewCallback given to the WebChromeClient when the player is shown. Each call goes to
 * the callback stored by takeVideoPlayer when there is one, and otherwise to the static player.
 */
package dolphin.webkit;

final class FullscreenCallback
    implements WebChromeClient.CustomViewCallback
{

    private FullscreenVideoManager manager;

    @Override
    public final void onCustomViewHidden()
    {
        // The ad overlay and the background loader are told about the hide before the branch, so
        // they hear of it on both paths.
        AdvertiseLoader.getInstance().removeAdOverlay((WebViewClassic)manager.webViewRef.get());
        UrlBackgroundLoader.getInstance().onVideoHidden();
        if(manager.customViewCallback != null)
        {
            manager.customViewCallback.onCustomViewHidden();
            return;
        }
        // This tests the singleton, not the player. The player is released and the static field
        // cleared so isVideoPlaying turns false, and then the web view's fullscreen observer is
        // told.
        if(FullscreenVideoManager.instance != null)
        {
            if(FullscreenVideoManager.videoPlayer != null)
                FullscreenVideoManager.videoPlayer.release();
            FullscreenVideoManager.videoPlayer = null;
            if(manager.webViewRef != null && manager.webViewRef.get() != null)
                ((WebViewClassic)manager.webViewRef.get()).fullscreenObserver.onExitFullscreen();
        }
    }

    @Override
    public final void onPauseCustomView()
    {
        if(manager.customViewCallback != null)
        {
            manager.customViewCallback.onPauseCustomView();
            return;
        }
        if(FullscreenVideoManager.instance != null && FullscreenVideoManager.videoPlayer != null)
            FullscreenVideoManager.videoPlayer.onPause();
    }

    @Override
    public final void onResumeCustomView()
    {
        if(manager.customViewCallback != null)
        {
            manager.customViewCallback.onResumeCustomView();
            return;
        }
        if(FullscreenVideoManager.instance != null && FullscreenVideoManager.videoPlayer != null)
            FullscreenVideoManager.videoPlayer.onResume();
    }

    FullscreenCallback(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
