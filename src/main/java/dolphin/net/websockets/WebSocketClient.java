/*
 * Runs one non-blocking TCP connection on its own thread on behalf of native code. The constructor
 * parses the URL and starts the thread. The thread connects, then loops: it flushes queued
 * outgoing buffers, waits on the selector, reads up to RCVBUF bytes and hands each chunk to
 * nativeOnMessage. send queues data from any thread and wakes the selector. close interrupts and
 * wakes the worker, and closeConnection reports closure to native code at most once. closelock
 * guards the selector while it is handed off during shutdown.
 */
package dolphin.net.websockets;

import dolphin.util.Log;
import dolphin.webkit.JWebCoreJavaBridge;
import dolphin.webkit.annotation.CalledByJNI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Non-blocking socket client driven by native code.
 *
 * A worker thread connects, reads and writes through a selector;
 * received data and close events are posted to the native side.
 */
@CalledByJNI
class WebSocketClient implements Runnable {
  private static final boolean DEBUG = false; // Debug flag.
  public static final int DEFAULT_PORT = 80;

  /**
   * Size of the single receive buffer; a larger incoming payload is delivered in several
   * nativeOnMessage calls of at most this many bytes each.
   */
  public static int RCVBUF = 256;
  private Thread thread;
  @CalledByJNI
  private int mNativeClass;
  private SocketChannel client = null;
  private Selector selector = null;
  private final Lock closelock = new ReentrantLock();
  private AtomicLong bufferQueueTotalAmount = new AtomicLong(0);
  /**
   * Set once by closeConnection; the worker loop stops when it sees true.
   */
  private boolean connectionClosed = false;
  private URI mUri;
  private BlockingQueue<ByteBuffer> outQueue;

  /**
   * The URI constructor
   */
  @CalledByJNI
  private WebSocketClient( String url ) {
    // Any failure here, such as a malformed URL, is only logged, and no worker thread is started.
    try {
      mUri = new URI(url);
      outQueue = new LinkedBlockingQueue<ByteBuffer>();
      connect();
    } catch ( Exception e ) {
      Log.w("WebSocketClient", e);
    }
  }

  private int getPort() {
    int port = mUri.getPort();
    if (port == -1) {
      port = DEFAULT_PORT;
    }
    return port;
  }

  private void connect() {
    if (thread != null) {
      throw new IllegalStateException("already/still connected");
    }
    thread = new Thread(this);
    thread.start();
  }

  private void tryToConnect( InetSocketAddress remote ) throws IOException {
    client = SocketChannel.open();
    client.configureBlocking(false);
    // In non-blocking mode connect usually returns before the handshake ends; completion is
    // handled later, when the key reports it is connectable.
    client.connect(remote);
    selector = Selector.open();
    client.register(selector, SelectionKey.OP_CONNECT);
  }

  @Override
  public void run() {
    if (thread == null) {
      thread = Thread.currentThread();
    }
    interruptableRun();
    thread = null;
  }

  private boolean isClosed() {
    return connectionClosed;
  }

  protected final void interruptableRun() {
    try {
      tryToConnect(new InetSocketAddress(mUri.getHost(), getPort()));
    } catch ( AssertionError e ) {
      onError(e);
      return;
    } catch ( Exception e ) {
      onError(e);
      return;
    }

    ByteBuffer buff = ByteBuffer.allocate(RCVBUF);
    try {
      while(!isClosed()) {
        // The interruption should be checked first, as the channel closes itself 
        // when receiving an INTERRUPTION.
        if(Thread.interrupted()) {
          close();
        }

        flush();
        selector.select();
        for ( Iterator<SelectionKey> i = selector.selectedKeys().iterator(); i.hasNext(); ) {
          SelectionKey key = i.next();
          // Keys must be removed from the selected set by hand, or the same key would be reported
          // again on the next select.
          i.remove();

          if(key.isReadable()) {
            if(read(buff)) {
              onReceiveData(buff);
            }
          }

          // A read that reaches end of stream closes the channel, which cancels the key, so
          // validity is checked again before the key is used further.
          if(key.isValid()) {
            if(key.isWritable()) {
              flush();
            }

            if(key.isConnectable()) {
              try {
                finishConnect();
              } catch ( Exception e ) {
                close();
              }
            }
          }
        }
      }
    } catch ( IOException e ) {
      onError(e);
    } catch ( RuntimeException e ) {
      onError(e);
    }

    try {
      selector.close();
    } catch (IOException e) {
      onError(e);
    }
    // Nulling the selector under closelock keeps a concurrent close() from calling wakeup on it
    // between its null check and the call.
    closelock.lock();
    selector=null;
    closelock.unlock();
    try {
      client.close();
    } catch (IOException e) {
      onError(e);
    }
    client=null;
  }

  private void onReceiveData(ByteBuffer buff) {
    final int limit = buff.limit();
    final byte[] data = new byte[limit];
    // The receive buffer is reused by the next read, so the bytes are copied out first; limit
    // equals the number of bytes just read because read() flips the buffer.
    System.arraycopy(buff.array(), 0, data, 0, limit);
    JWebCoreJavaBridge.a(new Runnable() {
      public void run() {
        try {
          nativeOnMessage(data, limit);
        } catch (Exception ex) {
          // ignored
        }
      }
    });
  }

  private void channelWrite(ByteBuffer buffer) throws InterruptedException {
    bufferQueueTotalAmount.addAndGet(buffer.remaining());
    outQueue.put(buffer);
  }

  private boolean read(ByteBuffer buff) throws IOException {
    ((Buffer) buff).clear();
    int count = client.read(buff);
    ((Buffer) buff).flip();
    // -1 means the peer ended the stream; a read of 0 bytes gives false, so no empty message is
    // delivered.
    if(count == -1) {
      close();
      return false;
    }
    return count == 0 ? false : true;
  }

  private void finishConnect() throws IOException {
    if(client.isConnectionPending())
      client.finishConnect();

    // Registering again with the same selector replaces the interest set, so from here on the key
    // waits for reads instead of connect completion.
    client.register( selector, SelectionKey.OP_READ );
    nativeOnOpen();
  }


  private void flush() throws IOException {
    ByteBuffer buffer = outQueue.peek();
    // A buffer stays at the head of the queue until it is fully written, so partly sent data keeps
    // its place and the order of sends is preserved.
    while ( buffer != null ) {
      int prev = buffer.remaining();
      client.write( buffer );
      if(buffer.remaining() <= 0) {
        bufferQueueTotalAmount.addAndGet(-prev); // Sub the num of bytes that is written.
        outQueue.poll();
        buffer = outQueue.peek();
      }
    }
  }

  private native void nativeOnOpen();

  final native void nativeOnClose();

  final native void nativeOnMessage(byte[] data, int count);

  private native void nativeOnError();

  private void onError( Exception e ) {
    close();
  }

  private void onError(AssertionError e) {
    close();
  }

  private synchronized void closeConnection() {
    // The flag makes this idempotent: close can be reached from the worker, from native code and
    // from finalize, yet nativeOnClose is posted only once.
    if (!connectionClosed) {
      connectionClosed = true;
      JWebCoreJavaBridge.a(new Runnable() {
        public void run() {
          try {
            nativeOnClose();
          } catch (Exception ex) {
            // ignored
          }
        }
      });
      if (client != null) {
        try {
          client.close();
        } catch (NullPointerException ex) {
          Log.e("WebSocketClient", "A strange NullPointerException.");
        } catch (IOException e) {
          // ignoring
        }
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    try {
      close();
    } catch ( Exception e ) {
      // ignored
    }
  }

  @CalledByJNI
  private void close() {
    // Interrupting the worker and waking its selector ends a blocking select, so the loop checks
    // again for connectionClosed, which closeConnection sets below.
    if (thread != null) {
      thread.interrupt();
      closelock.lock();
      try {
        if (selector != null && selector.isOpen()) {
          selector.wakeup();
        }
      } catch ( Exception e ) {
        // Maybe the selector has been closed. ignore it.
      } finally {
        closelock.unlock();
      }
      thread = null;
    }
    closeConnection();
  }

  /**
   * Send data to the client.
   */
  @CalledByJNI
  private void send( byte[] textData ) throws InterruptedException {
    channelWrite(ByteBuffer.wrap(textData));
    // selector is null before the worker has opened it and after shutdown; the data then stays in
    // the queue until a later flush.
    if(selector != null) {
      selector.wakeup(); // wake up the selector so the queue is flushed
    }
  }
}
