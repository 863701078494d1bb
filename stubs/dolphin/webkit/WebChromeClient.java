/*
 * Stand-in for the web engine's WebChromeClient: the WebView stand-in hands on the page's requests
 * to show and hide a custom (fullscreen) view.
 */
package dolphin.webkit;

import android.view.View;

public class WebChromeClient {
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public WebChromeClient() {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
