/*
 * Handles the watchdog's timer messages on the watchdog thread: 100 rearms the timers, 101 asks a
 * visible web view about a page not responding, and 102 asks about a hung WebCore thread. The
 * tasks it posts call back into this handler to schedule the next check.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;
import android.support.a;
import android.view.View;

import java.util.Iterator;

/**
 * A Handler that runs on the watchdog thread.
 */

final class WatchdogHandler extends Handler {
  final WebCoreThreadWatchdog watchdog;

  WatchdogHandler(final WebCoreThreadWatchdog watchdog) {
    super();

    this.watchdog = watchdog;
  }

  @Override
  public final void handleMessage(final Message msg) {
    if (watchdog.disabled) {
      super.handleMessage(msg);
      return;
    }

    switch (msg.what) {
    case 100:
      synchronized (WebCoreThreadWatchdog.class) {
        if (watchdog.stopped) {
          return;
        }

        // Clearing both 101 and 102 before rescheduling 101 means a pending hang check is also
        // called off once a 100 arrives; the next 197 goes out 10 s later.
        removeMessages(101);
        removeMessages(102);
        sendMessageDelayed(obtainMessage(101), 30000);
        watchdog.mainHandler.sendMessageDelayed(watchdog.mainHandler.obtainMessage(197,
            watchdog.handler.obtainMessage(100)), 10000);
      }

      break;
    case 101:
      if (!postToVisibleView(new PageNotRespondingTask(this))) {
        // With no web view to post to, the same check is retried in 15 s.
        sendMessageDelayed(obtainMessage(101), 15000);
      }

      break;
    case 102:
      if (!postToVisibleView(new WebCoreHangTask(this))) {
        sendMessageDelayed(obtainMessage(102), 15000);
      }

      break;
    }
  }

  private boolean postToVisibleView(final WaitPolicyTask task) {
    synchronized (WebCoreThreadWatchdog.class) {
      final Iterator<WebViewClassic> iter = watchdog.webViews.iterator();
      while (iter.hasNext()) {
        final WebViewClassic current = iter.next();

        final View view = current.getWebView();
        if (view.getWindowToken() != null && a.a(view) != null) {
          return view.post(task.setWebView(current));
        }
      }
    }

    return false;
  }
}
