/*
 * Sends a GLWebView's accumulated pending rect to its provider as one invalidation, then empties
 * the rect and clears its flag so the next rects start a new batch.
 */
package dolphin.webkit;

final class PendingRectRunnable
    implements Runnable
{

    private GLWebView webView;

    @Override
    public final void run()
    {
        webView.mProvider.invalidateContentRect(webView.mPendingRect);
        webView.mPendingRect.setEmpty();
        webView.mHasPendingRect = false;
    }

    PendingRectRunnable(GLWebView glwebview)
    {
        webView = glwebview;
    }
}
