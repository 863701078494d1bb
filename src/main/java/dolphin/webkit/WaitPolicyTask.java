/*
 * setWebView returns the task itself so it can be bound and posted in one call; webView must be
 * set before run.
 */
package dolphin.webkit;

/**
 * Base class for wait policy delegates.
 */

abstract class WaitPolicyTask implements WebView.WaitPolicyListener, Runnable {
  protected WebViewProvider webView;

  WaitPolicyTask(final WatchdogHandler handler) {
    super();
  }

  public final WaitPolicyTask setWebView(final WebViewProvider webView) {
    this.webView = webView;
    return this;
  }
}
