/*
 * Serializes SSL error prompts for load listeners. A root instance keeps a FIFO of waiting
 * listeners and, per host, the highest primary error id the user proceeded past. Only the queue
 * head is handled: it is dropped when cancelled, answered when the host's recorded id covers its
 * error, or else the frame's CallbackProxy gets a child handler bound to the root and that
 * listener. The child's proceed or cancel posts message 100 to the root, which applies the
 * decision, dequeues the listener and resumes the queue.
 */
package dolphin.webkit;

import android.os.Bundle;
import android.os.Message;

import dolphin.net.http.SslError;

import java.util.LinkedList;

/**
 * Handles queuing and proceeding of SSL errors for network requests.
 */

final class PendingSslErrorHandler extends SslErrorHandler {
  private LinkedList<LoadListener> pendingListeners;
  private Bundle hostErrors;

  private final SslErrorHandler parentHandler;
  private final LoadListener listener;

  PendingSslErrorHandler() {
    super();

    pendingListeners = new LinkedList<LoadListener>();
    hostErrors = new Bundle();
    parentHandler = null;
    listener = null;
  }

  private PendingSslErrorHandler(final SslErrorHandler parentHandler, final LoadListener listener) {
    super();

    this.parentHandler = parentHandler;
    this.listener = listener;
  }

  final synchronized void enqueue(final LoadListener listener) {
    if (listener.isCancelled()) {
      return;
    }

    pendingListeners.offer(listener);

    // Processing starts only when the new listener is at the head, meaning the queue was empty;
    // otherwise the pending decision for the head resumes it later.
    if (listener == pendingListeners.peek()) {
      processQueue();
    }
  }

  final synchronized boolean tryAutoProceed(final LoadListener listener, final SslError error) {
    final String host = listener.getHost();
    boolean autoProcessed = true;
    final int id = error.getPrimaryError();

    // Example: after proceeding past id 3 for a host, a later id 2 there is answered with proceed,
    // while id 4 goes to the user. A cancelled listener still counts as handled but gets no
    // response.
    if (hostErrors.containsKey(host) && id <= hostErrors.getInt(host)) {
      if (!listener.isCancelled()) {
        listener.handleSslErrorResponse(true);
      }
    } else {
      autoProcessed = false;
    }

    return autoProcessed;
  }

  /**
   * Stops once processNext returns false, when the queue is empty or the head is waiting for a
   * user decision.
   */
  private void processQueue() {
    while (processNext())
      ;
  }

  /**
   * @return true if the head listener was removed from pendingListeners and the next one can be processed.
   */
  private synchronized boolean processNext() {
    boolean oobComplete = false;

    final LoadListener current = pendingListeners.peek();
    if (current != null) {
      if (current.isCancelled()) {
        pendingListeners.remove(current);

        oobComplete = true;
      } else {
        final SslError error = current.getSslError();
        if (tryAutoProceed(current, error)) {
          pendingListeners.remove(current);

          oobComplete = true;
        } else {
          final BrowserFrame frame = current.getFrame();

          final CallbackProxy sslHandler = frame.getCallbackProxy();
          if (sslHandler != null) {
            sslHandler.onReceivedSslError(new PendingSslErrorHandler(this, current), error);
          }
        }
      }
    }

    return oobComplete;
  }

  @Override
  public final void handleMessage(final Message message) {
    switch (message.what) {
    case 100:
      final LoadListener listener = (LoadListener) message.obj;

      synchronized (this) {
        // arg1 is 1 for proceed and 0 for cancel, as set by the child's proceed and cancel.
        applyDecision(listener, listener.getSslError(), message.arg1 == 1 ? true : false);
        pendingListeners.remove(listener);
        processQueue();
      }

      break;
    }
  }

  @Override
  public final void proceed() {
    parentHandler.sendMessage(parentHandler.obtainMessage(100, 1, 0, listener));
  }

  @Override
  public final void cancel() {
    parentHandler.sendMessage(parentHandler.obtainMessage(100, 0, 0, listener));
  }

  private synchronized void applyDecision(final LoadListener listener, final SslError error, final boolean proceed) {
    if (!listener.isCancelled()) {
      if (proceed) {
        final String host = listener.getHost();
        final int id = error.getPrimaryError();

        if (!hostErrors.containsKey(host) || id > hostErrors.getInt(host)) {
          hostErrors.putInt(host, id);
        }
      }

      listener.handleSslErrorResponse(proceed);
    }
  }
}
