package dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Class used to run a priority message loop for a thread. Threads by default do
 * not have a priority message loop associated with them.
 *
 * Here we also set the android system looper of the same thread, so we can pass
 * the android os handler message dispatch. 
 */
public class PriorityLooper {
    static final ThreadLocal<PriorityLooper> sThreadLocal = new ThreadLocal<PriorityLooper>();
    // looper prepare will create a exclusive message queue.
    final PriorityMessageQueue mQueue = new PriorityMessageQueue();
    // save the thread which associated with the priority looper.
    final Thread mThread;
    // system looper of the thread.
    final Looper mSysLooper;

    private static final String TAG = "PriorityLooper";

    volatile long mNextMessageTime;

    private static final long MAX_DURATION_OF_HANDLING_MESSAGES = 5000;

    // The internal for loop message.
    private static final int MSG_NEXT_LOOP = 1;

    static final boolean USE_TEST_LOOPER = false;

    /**
     * Initialize the current thread as a priority looper, preparing the system
     * looper of the thread as well.
     */

    public static void prepare() {
        // Each thread may hold one priority looper; a second prepare on the same thread fails.
        if (sThreadLocal.get() != null) {
            throw new RuntimeException("Only one Looper may be created per thread");
        }
        // Looper.prepare() also throws if the thread already has a system looper.
        Looper.prepare();
        PriorityLooper looper = new PriorityLooper(Looper.myLooper());
        sThreadLocal.set(looper);

        // The handler is created after the thread-local and system looper exist, so it binds to
        // this thread's system looper.
        looper.prepareHandler();
    }

    private void prepareHandler() {
        mInternalHandler = new InternalHandler();
    }

    /**
     * Execute the loop.
     *
     * The priority messages are dispatched through the system looper of the thread,
     * so this simply runs the system loop.
     */
    public static void loop() {
        Looper.loop();
    }

    /**
     * Return the Looper object associated with the current thread. Returns
     * null if the calling thread is not associated with a Looper.
     */
    public static PriorityLooper myLooper() {
        return sThreadLocal.get();
    }

    /**
     * Gets Priority MessageQueue
     */
    public static PriorityMessageQueue myQueue() {
        // Throws NullPointerException when the calling thread has not called prepare().
        return myLooper().mQueue;
    }

    private PriorityLooper(Looper sysLooper) {
        mSysLooper = sysLooper;
        mThread = sysLooper.getThread();
        // -1 means no MSG_NEXT_LOOP is scheduled.
        mNextMessageTime = -1;
    }

    protected PriorityMessageQueue getQueue() {
        return mQueue;
    }

    public Thread getThread() {
        return mThread;
    }

    public Looper getSysLooper() {
        return mSysLooper;
    }

    @Override
    public String toString() {
        return "PriorityLooper{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }

    private InternalHandler mInternalHandler;

    private class InternalHandler extends Handler {

        public InternalHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_LOOP:
                    nextLoop();
                    break;
                default:
                    // Only MSG_NEXT_LOOP may reach this handler; any other message is treated as a
                    // programming error.
                    RuntimeException e = new RuntimeException(this + " We can't handler message sent out of priority handler," +
                            " please review your code.");
                    throw e;
            }
        }

    }

    /**
     * Run Message.
     */
    private void nextLoop() {
        // Each pass runs due messages for at most MAX_DURATION_OF_HANDLING_MESSAGES (5000 ms) past
        // its start, then yields back to the system looper so its other messages still run.
        long now = SystemClock.uptimeMillis();
        long timeToQuit = now + MAX_DURATION_OF_HANDLING_MESSAGES;

        for (;;) {
            // next() first moves every message due at "now" into the pending list, so messages
            // whose time arrives mid-pass are only picked up after "now" is refreshed.
            PriorityMessage pmsg = mQueue.next(now);
            if (pmsg != null) {
                // A priority message may hold no android Message; it is still recycled.
                if (pmsg.msg != null) {
                    pmsg.target.dispatchMessage(pmsg.msg);
                }
                pmsg.recycle();
                // The deadline is checked only after a message has run, so one slow message can
                // overrun the 5000 ms limit.
                now = SystemClock.uptimeMillis(); // Here we update the time for next loop.

                // Force to quit loop to avoid hanged by pending messages.
                if (now > timeToQuit) {
                    break;
                }
            } else {
                break;
            }
        }

        // The pending time is cleared before rescheduling, so startLoop always reposts for the
        // queue's earliest time rather than keeping a later one.
        synchronized (this) {
            mNextMessageTime = -1;
            startLoop(mQueue.getNextMessageTime());
        }
    }
    
    /**
     * Start the priority message loop, after this, the looper will run at the due time.
     * @see loop()
     */
    /* package */boolean startLoop(long when) {
        // Returns false only when nothing is queued (when == -1) or the post fails; if an earlier
        // wakeup is already set, it stays and true is returned.
        boolean shouldStart = true;

        synchronized (this) {
            if (when == -1) {
                mInternalHandler.removeMessages(MSG_NEXT_LOOP);
                mNextMessageTime = -1;
                shouldStart = false;
            } else if (mNextMessageTime == -1 || when < mNextMessageTime) {
                mNextMessageTime = when;

                mInternalHandler.removeMessages(MSG_NEXT_LOOP);

                shouldStart = mInternalHandler.sendEmptyMessageAtTime(MSG_NEXT_LOOP, mNextMessageTime);
            }
        }

        return shouldStart;
    }
}
