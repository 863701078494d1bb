/*
 * Feeds a LoadListener a status, headers, the body of inputStream in 8192-byte chunks, and an end
 * marker. Subclasses supply the status and extra headers and set inputStream and contentLength.
 * Synchronous listeners get everything in a loop inside start; otherwise each step is a message to
 * a PriorityHandler that uses this as its callback, going 100 (status), 101 (headers), 102 (one
 * chunk, repeated) and 103 (finish), so other messages can run between chunks.
 */
package dolphin.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import dolphin.net.http.Headers;
import dolphin.util.PriorityHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for loaders that stream data from an InputStream to a LoadListener.
 */
abstract class StreamLoader implements Handler.Callback {
  protected final LoadListener loadListener;
  protected final Context context;
  protected long contentLength;
  protected InputStream inputStream;
  private byte[] buffer;
  private PriorityHandler handler;

  StreamLoader(final LoadListener loadListener) {
    super();

    this.loadListener = loadListener;
    context = loadListener.getContext();
  }

  /**
   * Send the response status.
   *
   * @return True if loading should go on.
   */
  protected abstract boolean sendStatus();

  protected abstract void addHeaders(final Headers header);

  /**
   * Start loading, directly when the listener is synchronous, else through the handler.
   */
  final void start() {
    synchronized (this) {
      if (handler == null) {
        handler = new PriorityHandler(this);
      }
    }

    if (!loadListener.isSynchronous()) {
      handler.sendEmptyMessage(100);
    } else if (sendStatus()) {
      buffer = new byte[8192];
      sendHeaders();
      // Stops at end of stream or on cancel, then finishes and flushes the listener's synchronous
      // messages.
      while (!readNextChunk() && !loadListener.isCancelled())
        ;
      finish();
      loadListener.loadSynchronousMessages();
    }
  }

  @Override
  public boolean handleMessage(final Message msg) {
    if (loadListener.isSynchronous()) {
      throw new AssertionError();
    }
    // Checked on every message, so a cancel during streaming closes the stream and ends the data
    // at the next step.
    if (loadListener.isCancelled()) {
      finish();
      return true;
    }

    switch (msg.what) {
    case 100:
      if (sendStatus()) {
        buffer = new byte[8192];
        handler.sendEmptyMessage(101);
      }
      break;
    case 101:
      sendHeaders();
      handler.sendEmptyMessage(102);
      break;
    case 102:
      if (readNextChunk()) {
        handler.sendEmptyMessage(103);
      } else {
        handler.sendEmptyMessage(102);
      }
      break;
    case 103:
      finish();
      return true;
    default:
      return false;
    }

    return true;
  }

  private void sendHeaders() {
    final Headers headers = new Headers();
    // A length of 0 or less is treated as unknown and no Content-Length is set.
    if (contentLength > 0) {
      headers.setContentLength(contentLength);
    }

    addHeaders(headers);

    loadListener.headers(headers);
  }

  /**
   * Read next chunk and send to loadListener.
   * 
   * @return True if finished.
   */
  private boolean readNextChunk() {
    if (inputStream != null) {
      try {
        final int size = inputStream.read(buffer);
        if (size > 0) {
          loadListener.data(buffer, size);

          return false;
        }
      } catch (final IOException e) {
        // A read failure is reported to the listener and then treated as the end, so finish still
        // runs.
        loadListener.error(-13, e.getMessage());
      }
    }

    return true;
  }

  /**
   * Stop streaming data.
   */
  private void finish() {
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } catch (final IOException e) {
    }

    loadListener.endData();
  }
}
