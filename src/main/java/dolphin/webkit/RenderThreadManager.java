/*
 * Keeps the RenderSyncHandler that applies settings work, and sets the calling thread's priority
 * from the settings' render priority.
 */
package dolphin.webkit;

import android.os.Message;
import android.os.Process;

import dolphin.util.PriorityHandler;

/**
 * Sends settings-related messages to a RenderSyncHandler and applies the render priority to the current thread.
 */

final class RenderThreadManager {
  final WebSettingsClassic settings;

  private PriorityHandler handler;

  RenderThreadManager(final WebSettingsClassic settings) {
    super();

    this.settings = settings;
  }

  final synchronized void restartHandler() {
    // The priority is applied first, on the thread calling restartHandler, before the new handler
    // replaces any old one.
    updatePriority();
    handler = new RenderSyncHandler(this);
  }

  final void updatePriority() {
    synchronized (settings) {
      // Read under the settings lock, the same lock RenderSyncHandler holds; any other value
      // leaves the priority unchanged.
      if (settings.mRenderPriority == WebSettings.RenderPriority.NORMAL) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
      } else if (settings.mRenderPriority == WebSettings.RenderPriority.HIGH) {
        Process.setThreadPriority(-1);
      } else if (settings.mRenderPriority == WebSettings.RenderPriority.LOW) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      }
    }
  }

  final synchronized boolean sendMessage(final Message message) {
    boolean enqueued = false;

    // Returns false and drops the message until restartHandler has been called.
    if (handler != null) {
      handler.sendMessage(message);
      enqueued = true;
    }

    return enqueued;
  }
}
