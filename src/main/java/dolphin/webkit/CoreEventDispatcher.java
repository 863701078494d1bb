/*
 * Queues messages for the web core until its handler exists, then sends them to a PriorityHandler;
 * it also turns touch, hit-test and click events into calls on the core. Until access$7400 runs,
 * pendingMessages holds posts in order, with front posts at index 0. access$7400 then creates the
 * handler on the calling thread, replays the buffer and sets it to null, which later posts check
 * in order to send directly. After destroy, posts and removals are ignored, but clearMessages
 * still empties whichever queue is in use. All queue methods lock on the dispatcher.
 */
package dolphin.webkit;

import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;

import dolphin.util.PriorityHandler;
import dolphin.util.PriorityLooper;

import java.util.Iterator;
import java.util.LinkedList;

public final class CoreEventDispatcher
        implements EventHandler2 {
    final WebViewCore core;
    PriorityHandler messageHandler;
    /**
     * Messages posted before the handler exists; null afterwards.
     */
    LinkedList<Message> pendingMessages;
    boolean ready;
    int threadId;
    int threadPriority;
    private boolean destroyed;
    /**
     * These two flags hold the decision made at a gesture's first a() == 2 event, until a() of 1
     * or 3 clears them.
     */
    private boolean touchActive;
    private boolean touchConsumed;

    private CoreEventDispatcher(WebViewCore webViewCore) {
        this.core = webViewCore;
        this.pendingMessages = new LinkedList<>();
        this.touchActive = false;
        this.touchConsumed = false;
    }

    /**
     * The byte argument only selects this overload, which delegates to the private constructor.
     */
    CoreEventDispatcher(WebViewCore webViewCore, byte by) {
        this(webViewCore);
    }

    // Creates the handler on the calling thread and hands it the messages queued until then
    static void access$7400(CoreEventDispatcher dispatcher) {
        // Records the calling thread's id and priority before the handler is built on that thread.
        dispatcher.threadId = android.os.Process.myTid();
        dispatcher.threadPriority = android.os.Process.getThreadPriority(dispatcher.threadId);
        dispatcher.messageHandler = new CoreMessageHandler(dispatcher);
        // The handler is built outside the lock, but replay and nulling happen under it. A post
        // made at the same time either lands in the buffer before the replay or goes straight to
        // the handler after it.
        synchronized (dispatcher) {
            int size = dispatcher.pendingMessages.size();
            for (int i = 0; i < size; i++) {
                dispatcher.messageHandler.sendMessage(dispatcher.pendingMessages.get(i));
            }
            dispatcher.pendingMessages = null;
        }
    }

    static void access$7600(CoreEventDispatcher dispatcher, Message message) {
        dispatcher.postMessage(message);
    }

    static void access$7700(CoreEventDispatcher dispatcher, Message message, long l) {
        dispatcher.postMessageDelayed(message, l);
    }

    /**
     * Sets ready; the flag argument plays no part and the result is always true.
     */
    static boolean access$7800(CoreEventDispatcher dispatcher, boolean unused) {
        dispatcher.ready = true;
        return true;
    }

    static void access$8600(CoreEventDispatcher dispatcher, int what) {
        dispatcher.removeMessagesByType(what);
    }

    /**
     * Reads from messageHandler, so it needs access$7400 to have run.
     */
    @Override
    public final PriorityLooper getLooper() {
        return this.messageHandler.getLooper();
    }

    @Override
    public final boolean handleEvent(TouchEventSink touchEventSink, MediaSessionCompat mediaSessionCompat, int n, int n2) {
        boolean bl4 = false;
        if (this.core.mNativeClass == 0) {
            return bl4;
        }
        switch (n) {
        case 0: {
            // e() sizes three arrays, which are filled from b, c and d at each index; the int cast
            // truncates the c and d values toward zero.
            int n4 = mediaSessionCompat.e();
            int[] nArray = new int[n4];
            int[] nArray2 = new int[n4];
            int[] nArray3 = new int[n4];
            int n5 = 0;
            while (n5 < n4) {
                nArray[n5] = mediaSessionCompat.b(n5);
                nArray2[n5] = (int)mediaSessionCompat.c(n5);
                nArray3[n5] = (int)mediaSessionCompat.d(n5);
                ++n5;
            }
            n = this.core.nativeHandleTouchEvent(this.core.mNativeClass, mediaSessionCompat.a(), nArray, nArray2, nArray3, n4, mediaSessionCompat.k(), mediaSessionCompat.l());
            // Not-handled is reported only when the native result is 0, a() is not 3 and bit 1 of
            // n2 is clear.
            if (n == 0 && mediaSessionCompat.a() != 3 && (n2 & 1) == 0) {
                touchEventSink.notifyTouchNotHandled();
            }
            // The result of the first move decides the whole gesture until it ends or is cancelled
            if (mediaSessionCompat.a() == 2 && !this.touchActive) {
                this.touchConsumed = (n & 2) > 0;
                this.touchActive = true;
            }
            if (mediaSessionCompat.a() == 2 && this.touchActive) {
                bl4 = this.touchConsumed;
                break;
            }
            // An a() of 1 or 3 during an active gesture ends it, resetting both flags and
            // returning false. Any other event returns its own consumed bit: a native result of 2
            // gives true, and 1 gives false.
            if (mediaSessionCompat.a() != 1 && mediaSessionCompat.a() != 3 || !this.touchActive) {
                bl4 = (n & 2) > 0;
                break;
            }
            this.touchConsumed = false;
            this.touchActive = false;
            bl4 = false;
            break;
        }
        case 6: {
            // A fresh hit test is forced when the view asks for one or has no cached result.
            boolean bl5 = this.core.mWebViewClassic.isHitTestForced() || !this.core.mWebViewClassic.hasCachedHitTest();
            n = Math.round(mediaSessionCompat.f());
            n2 = Math.round(mediaSessionCompat.g());
            WebViewCore.WebKitHitTest webKitHitTest = this.core.performHitTest2(n, n2, this.core.mWebViewClassic.getHitTestSlop(), true, bl5);
            this.core.mWebViewClassic.handler.obtainMessage(131, (Object)webKitHitTest).sendToTarget();
            break;
        }
        case 4: {
            System.currentTimeMillis();
            bl4 = this.core.nativeMouseClick(this.core.mNativeClass);
        }
        }
        return bl4;
    }

    private synchronized void postMessage(Message message) {
        this.enqueueMessage(message, 0);
    }

    /**
     * Appends to the buffer while it exists and otherwise sends to the handler; after destroy, the
     * message is dropped.
     */
    private synchronized void enqueueMessage(Message message, int n) {
        if (!this.destroyed) {
            if (this.pendingMessages != null) {
                this.pendingMessages.add(message);
            } else {
                this.messageHandler.sendMessage(message, 0);
            }
        }
    }

    /**
     * Removing type 130 also resets mDrawIsScheduled. The removal works on whichever queue is
     * current, the buffer or the handler.
     */
    private synchronized void removeMessagesByType(int n) {
        if (!this.destroyed) {
            if (n == 130) {
                this.core.mDrawIsScheduled = false;
            }
            if (this.pendingMessages != null) {
                Iterator<Message> iterator = this.pendingMessages.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().what != n) {
                        continue;
                    }
                    iterator.remove();
                }
            } else {
                this.messageHandler.removeMessages(n);
            }
        }
    }

    /**
     * Sends straight to messageHandler without checking the buffer, so it needs access$7400 to
     * have run.
     */
    private synchronized void postMessageDelayed(Message message, long l) {
        if (!this.destroyed) {
            this.messageHandler.sendMessageDelayed(message, l);
        }
    }

    /**
     * While the buffer exists, each front post goes to index 0, so the most recent one is replayed
     * first.
     */
    final synchronized void postMessageAtFront(Message message) {
        if (!this.destroyed) {
            if (this.pendingMessages != null) {
                this.pendingMessages.add(0, message);
            } else {
                this.messageHandler.sendMessageAtFrontOfQueue(message);
            }
        }
    }

    /**
     * Does not check destroyed; removeCallbacksAndMessages(null) removes every message and
     * callback from the handler.
     */
    final synchronized void clearMessages() {
        this.core.mDrawIsScheduled = false;
        if (this.pendingMessages != null) {
            this.pendingMessages.clear();
        } else {
            this.messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only sets the flag; messages already queued stay there unless clearMessages removes them.
     */
    final synchronized void destroy() {
        this.destroyed = true;
    }

    /**
     * True only while the core has a browser frame that is not destroyed.
     */
    @Override
    public final boolean isActive() {
        return this.core.mBrowserFrame != null && !this.core.mBrowserFrame.isDestroyed();
    }
}
