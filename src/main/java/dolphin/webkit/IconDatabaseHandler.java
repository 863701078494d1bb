/*
 * Owns the worker side of the icon database. Requests go through dispatch, which holds them in
 * pendingMessages until startHandler creates the IconDatabaseWorkerHandler, and sends them
 * straight to the worker after that. The worker calls queueIcon, which looks the icon up natively
 * and sends message 10 back to this handler, so IconListener callbacks run on this handler's
 * thread rather than the worker's.
 */
package dolphin.webkit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import dolphin.util.PriorityHandler;

import java.util.Vector;

/**
 * Delivers received icons to their listeners and forwards requests to the icon database worker handler.
 */
final class IconDatabaseHandler extends Handler {
  // Reference to the worker handler
  private PriorityHandler handler;
  // Pending messages for the worker handler
  // Exists while worker handler is null
  private Vector<Message> pendingMessages = new Vector<Message>();

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 10:
      ((IconReceivedNotifier) msg.obj).deliver();
      break;
    }
  }

  //
  // Methods to control the worker thread
  //

  /**
   * Start the worker thread.
   */
  final synchronized void startHandler() {
    if (handler == null) {
      // Create a worker handler/thread
      handler = new IconDatabaseWorkerHandler(this);
      // Send all pending messages
      int size = pendingMessages.size();
      // Removing index 0 each time keeps the original order; setting pendingMessages to null
      // afterwards is what makes dispatch send directly from then on.
      while (size > 0) {
        handler.sendMessage(pendingMessages.remove(0));
        --size;
      }
      pendingMessages = null;
    }
  }

  /**
   * @return true if the worker thread has been started.
   */
  final synchronized boolean isStarted() {
    return handler != null;
  }

  /**
   * Dispatch a message to the worker thread.
   */
  final synchronized void dispatch(final Message message) {
    if (pendingMessages != null) {
      // The handler has not yet been started, queue up the message.
      pendingMessages.add(message);
    } else {
      handler.sendMessage(message);
    }
  }

  /**
   * Queue the icon for the given page url.
   */
  final void queueIcon(final String url, final WebIconDatabase.IconListener listener) {
    // Note that icon may be null if we do not have one for that page in our database
    final Bitmap icon = WebIconDatabaseClassic.nativeIconForPageUrl(url);
    // Pages with no icon send nothing, so the listener is never called for them.
    if (icon != null) {
      final IconReceivedNotifier notifier = new IconReceivedNotifier(this, url, icon, listener);
      final Message message = obtainMessage(10, notifier);
      sendMessage(message);
    }
  }
}
