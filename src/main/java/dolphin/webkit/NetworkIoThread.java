/*
 * Runs a looper thread named WebCore.Network.IO and, once its looper is ready, publishes that
 * looper and a Handler on it in ThreadUtils under key 257, and maps this thread's id to the same
 * key.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import dolphin.util.Log;

/**
 * Handler thread for WebCore network I/O; registers its looper and handler with ThreadUtils.
 */

final class NetworkIoThread extends HandlerThread {
  private Handler handler;

  NetworkIoThread() {
    super("WebCore.Network.IO");
  }

  @Override
  protected final void onLooperPrepared() {
    final Looper looper = getLooper();
    handler = new Handler(looper);
    ThreadUtils.loopers.put(257, looper);
    ThreadUtils.handlers.put(257, handler);
    ThreadUtils.threadIds.put((int) getId(), 257);
    Log.d("thread", "Started...");
  }
}
