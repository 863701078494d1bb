/*
 * Stand-in for the web engine's WebViewClient: the app overrides it, and the WebView stand-in asks
 * it before each navigation.
 */
package dolphin.webkit;

public class WebViewClient {
    public WebViewClient() {
    }

    /** Returns true to cancel the navigation to url. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
