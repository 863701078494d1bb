/*
 * Runs on the query's looper, reads the view's private-browsing setting and hands it to the
 * waiting PrivateBrowsingQuery.
 */
package dolphin.webkit;

final class PrivateBrowsingRunnable
    implements Runnable
{

    private PrivateBrowsingQuery result;
    private WebViewClassic webView;

    @Override
    public final void run()
    {
        synchronized (result)
        {
            // Setting both fields and notifying inside the lock means a waiter can never see ready
            // without the value.
            result.privateBrowsing = webView.isPrivateBrowsingEnabled();
            result.ready = true;
            result.notify();
        }
    }

    PrivateBrowsingRunnable(PrivateBrowsingQuery privatebrowsingquery, HTML5Audio html5audio, WebViewClassic webviewclassic)
    {
        result = privatebrowsingquery;
        webView = webviewclassic;
    }
}
