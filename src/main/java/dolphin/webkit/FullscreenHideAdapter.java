/*
 * The player's back listener: it asks the web view's WebChromeClient to hide the custom view.
 * Nothing happens once the view is gone or has no client.
 */
package dolphin.webkit;

import com.mimeren.player.SimpleCallback;

final class FullscreenHideAdapter
    implements SimpleCallback
{

    private FullscreenVideoManager manager;

    @Override
    public final void execute()
    {
        if(manager.webViewRef != null && manager.webViewRef.get() != null)
        {
            WebChromeClient webchromeclient = ((WebViewClassic)manager.webViewRef.get()).getWebChromeClient();
            if(webchromeclient != null)
                webchromeclient.onHideCustomView();
        }
    }

    FullscreenHideAdapter(FullscreenVideoManager fullscreenvideomanager)
    {
        manager = fullscreenvideomanager;
    }
}
