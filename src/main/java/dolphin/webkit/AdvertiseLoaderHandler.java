/*
 * Runs advertise loader work on the handler's looper. One message loads about:blank into the
 * loader's background web view; the other opens the fullscreen video player with the string
 * carried in msg.obj.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

import dolphin.util.Log;

final class AdvertiseLoaderHandler extends Handler
{
    private static final int MSG_LOAD_BACKGROUND = 1;
    private static final int MSG_OPEN_FAKE_VIDEOPLAYER = 2;

    private AdvertiseLoader loader;

    AdvertiseLoaderHandler(AdvertiseLoader owner) {
        super();
        loader = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_BACKGROUND: {
                loader.backgroundWebView.loadUrl("about:blank");
                break;
            }

            case MSG_OPEN_FAKE_VIDEOPLAYER: {
                Log.d("AdvertiseLoader", "MSG_OPEN_FAKE_VIDEOPLAYER");
                // The web view is held through a weak reference, and once it has been cleared the
                // video request is dropped.
                WebView webView = loader.webViewRef != null ? loader.webViewRef.get() : null;
                if (webView != null) {
                    FullscreenVideoManager.getInstance().startVideo(
                            webView.getContext(), 
                            webView, (String)msg.obj);
                }
                break;
            }

            default:
                break;
        }
    }
}
