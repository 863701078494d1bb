package dolphin.util;

import android.os.Message;

/**
 * Message object which associated with priority.
 *
 * @see PriorityLooper
 *
 */
public class PriorityMessage {
    public Message          msg;
    PriorityHandler         target;
    int                     priority;
    long                    when;
    PriorityMessage         next;
    PriorityMessage         prev;

    static final String TAG = "PriorityMessage";
    static final boolean PROFILING = false;
    static final boolean DEBUG_LOG = false;

    private static PriorityMessage   sPool;
    private static final Object      sPoolSync   = new Object();
    private static int               sPoolSize   = 0;

    private static final int MAX_POOL_SIZE       = 10;

    /**
     * Return a new Message instance from the global pool. Allows us to
     * avoid allocating new objects in many cases.
     */
    public static PriorityMessage obtain() {
        // The pool is a singly linked stack through next, shared by all threads under sPoolSync.
        synchronized (sPoolSync) {
            if (sPool != null) {
                PriorityMessage m = sPool;
                sPool = m.next;
                m.next = null;

                sPoolSize--;
                return m;
            }
        }
        return new PriorityMessage();
    }

    public  static final PriorityMessage obtain(PriorityHandler target, Message msg, long when, int priority) {
        PriorityMessage m = obtain();
        m.target = target;
        m.msg = msg;
        m.when = when;
        m.priority = priority;
        return m;
    }

    void clearForRecycle() {
        target = null;
        // The wrapped android Message is recycled too, so callers must not use it after recycling
        // this object.
        if (msg != null) {
            msg.recycle();
        }
        msg = null;
        when = 0;
        priority = 0;
    }

    /**
     * Return a Message instance to the global pool. You MUST NOT touch
     * the Message after calling this function.
     */
    public void recycle() {
        clearForRecycle();

        synchronized (sPoolSync) {
            // At most MAX_POOL_SIZE (10) objects are kept; extras are left to the garbage
            // collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                // next is reused as the pool link, so this object must already be out of any queue
                // list.
                prev = null;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
