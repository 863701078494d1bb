/*
 * Asks the web view on the main thread how to handle an unresponsive page; its reply picks the
 * next watchdog step.
 */
package dolphin.webkit;

import android.os.Looper;

/**
 * For the PageNotResponding case.
 */

final class PageNotRespondingTask extends WaitPolicyTask {

  private WatchdogHandler handler;

  PageNotRespondingTask(final WatchdogHandler handler) {
    super(handler);

    this.handler = handler;
  }

  @Override
  public final void run() {
    assert Looper.getMainLooper().getThread() == Thread.currentThread();
    webView.onPageNotResponding(this);
  }

  @Override
  public final void onContinueWait() {
    handler.sendMessageDelayed(handler.obtainMessage(101), 15000);
  }

  @Override
  public final void onStopWait() {
    // Sends a fresh heartbeat and schedules the hang check 102 in 5 s, which a 100 arriving in
    // time cancels.
    handler.watchdog.mainHandler.obtainMessage(197,
        handler.watchdog.handler.obtainMessage(100)).sendToTarget();
    handler.sendMessageDelayed(handler.obtainMessage(102), 5000);
  }
}
