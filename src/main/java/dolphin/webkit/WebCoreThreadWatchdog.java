/*
 * Runs one watchdog thread with its own looper and WatchdogHandler, and keeps the web views it may
 * report to. It works as a heartbeat: message 197 on the main handler carries a 100 for the
 * watchdog handler, and a 101 is scheduled 30 s ahead. Each 100 that arrives pushes 101 back, so
 * 101 fires only after 30 s without one. The static methods and the handler share this state under
 * the class lock.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Looper;

import dolphin.util.PriorityHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Watchdog for the WebCore thread.
 */
class WebCoreThreadWatchdog implements Runnable {
  private static WebCoreThreadWatchdog instance;

  PriorityHandler mainHandler;

  Handler handler;
  Set<WebViewClassic> webViews;
  boolean stopped;
  boolean disabled = false;

  private WebCoreThreadWatchdog(final PriorityHandler mainHandler) {
    super();

    this.mainHandler = mainHandler;
  }

  public static synchronized WebCoreThreadWatchdog start(final PriorityHandler mainHandler) {
    if (instance == null) {
      instance = new WebCoreThreadWatchdog(mainHandler);
      (new Thread(instance, "WebCoreThreadWatchdog")).start();
    }

    return instance;
  }

  public static synchronized void addWebView(final WebViewClassic webView) {
    if (instance != null) {
      if (instance.webViews == null) {
        instance.webViews = new HashSet<WebViewClassic>();
      }

      instance.webViews.add(webView);
    }
  }

  public static synchronized void removeWebView(final WebViewClassic webView) {
    if (instance != null) {
      instance.webViews.remove(webView);
    }
  }

  public static synchronized void cancel() {
    if (instance != null) {
      instance.cancelPending();
    }
  }

  public static synchronized void resume() {
    // Only restarts a watchdog stopped by cancel; once a hang response has set disabled, it stays
    // off.
    if (instance != null && !instance.disabled && instance.stopped) {
      instance.stopped = false;

      if (instance.handler != null) {
        instance.mainHandler.obtainMessage(197,
            instance.handler.obtainMessage(100)).sendToTarget();
        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(101), 30000);
      }
    }
  }

  final void cancelPending() {
    stopped = true;

    if (handler != null) {
      handler.removeMessages(102);
      handler.removeMessages(101);
      handler.removeMessages(100);
      mainHandler.removeMessages(197);
    }
  }

  @Override
  public void run() {
    // The looper must exist before the handler is built, because WatchdogHandler's no-argument
    // Handler constructor binds to the current thread's looper.
    Looper.prepare();

    synchronized (WebCoreThreadWatchdog.class) {
      handler = new WatchdogHandler(this);
    }

    synchronized (WebCoreThreadWatchdog.class) {
      if (!stopped) {
        mainHandler.obtainMessage(197,
            handler.obtainMessage(100)).sendToTarget();
        handler.sendMessageDelayed(handler.obtainMessage(101), 30000);
      }
    }

    Looper.loop();
  }
}
