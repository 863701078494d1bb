/*
 * Asks the web view on the main thread how to handle a hung WebCore thread; waiting rechecks in 15
 * s, while stopping turns the watchdog off.
 */
package dolphin.webkit;

import android.os.Looper;

/**
 * For the WebCoreHang case.
 */

final class WebCoreHangTask extends WaitPolicyTask {

  private WatchdogHandler handler;

  WebCoreHangTask(final WatchdogHandler handler) {
    super(handler);

    this.handler = handler;
  }

  @Override
  public final void run() {
    assert Looper.getMainLooper().getThread() == Thread.currentThread();
    webView.onWebCoreThreadHang(this);
  }

  @Override
  public final void onContinueWait() {
    handler.sendMessageDelayed(handler.obtainMessage(102), 15000);
  }

  @Override
  public final void onStopWait() {
    // Set before cancelPending so resume can never restart the watchdog.
    handler.watchdog.disabled = true;
    handler.watchdog.cancelPending();
  }
}
