/*
 * Turns a cache request from the player add-on into a download on the web view's DownloadListener,
 * passing the view's user agent and the cachevideo/mp4 type. Nothing happens when the view, its
 * listener or its settings is missing.
 */
package dolphin.webkit;

import com.mimeren.player.addon.AddonListener;

final class VideoCacheAdapter
    implements AddonListener
{

    private FullscreenVideoManager manager;

    @Override
    public final void onCacheVideo(String s)
    {
        if(manager.webViewRef != null && manager.webViewRef.get() != null && ((WebViewClassic)manager.webViewRef.get()).getDownloadListener() != null && ((WebViewClassic)manager.webViewRef.get()).getSettings() != null)
        {
            String s1 = ((WebViewClassic)manager.webViewRef.get()).getSettings().getUserAgentString();
            ((WebViewClassic)manager.webViewRef.get()).getDownloadListener().onDownloadStart(s, s1, "", "cachevideo/mp4", 0L);
        }
    }

    VideoCacheAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
