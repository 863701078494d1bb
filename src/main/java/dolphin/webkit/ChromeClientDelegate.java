/*
 * Forwards chrome callbacks from a loader-owned view to the chrome client of the WebViewClassic
 * held in the loader's webViewRef, so that view's own client handles custom views and new windows.
 */
package dolphin.webkit;

import android.os.Message;
import android.view.View;

final class ChromeClientDelegate extends WebChromeClient {

    private AdvertiseLoader loader;

    private ChromeClientDelegate(AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The request to show a custom view is dropped silently when the reference, its target or
        // its chrome client is null.
        if (loader.webViewRef != null
                && loader.webViewRef.get() != null
                && ((WebViewClassic) loader.webViewRef.get()).getWebChromeClient() != null
                ) {
            ((WebViewClassic) loader.webViewRef.get()).getWebChromeClient().onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean dialog,
                                  final boolean userGesture, final Message resultMsg)
    {
      WebViewClassic target = loader.webViewRef != null ? (WebViewClassic) loader.webViewRef.get() : null;
      WebChromeClient client = target != null ? target.getWebChromeClient() : null;
      if (client == null) {
          return false;
      }
      return (client.onCreateWindow(view, dialog, userGesture, resultMsg));
    }
}
