/*
 * Holds one PriorityLooper's queued priority messages in two doubly linked lists: one sorted by
 * due time for messages not yet due, and one sorted by priority value for messages already due.
 * next(now) first moves every due message from the time list into the due list, then pops the due
 * list's head, so among due messages the lowest priority value runs first and equal priorities
 * keep their order. getNextMessageTime gives PriorityLooper the time of its next pass. Each list
 * has its own mutex; the only nested locking takes the time-list mutex before the due-list mutex,
 * and new code must keep that order.
 */
package dolphin.util;

/**
 * Priority message queue
 */
public class PriorityMessageQueue {
    /**
     * Messages not yet due, ordered by when ascending; equal times keep arrival order, except that
     * when == 0 always goes to the head.
     */
    private PriorityMessageList mPriorityMessages;
    /**
     * Due messages waiting for next, ordered by priority ascending; only gatherTimeoutMessages
     * adds to it.
     */
    private PriorityMessageList mPendingTimeoutMessages;

    private static final String TAG = "PriorityMessageQueue";

    private final Object mPriorityMessagesMutex;
    private final Object mPendingTimeoutMessagesMutex;

    PriorityMessageQueue() {
        mPriorityMessages = new PriorityMessageList();
        mPendingTimeoutMessages = new PriorityMessageList();
        mPriorityMessagesMutex = new Object();
        mPendingTimeoutMessagesMutex = new Object();
    }

    /**
     * Add a message to the priority queue.
     * @return the Message time which need to update time event loop.
     */
    final long enqueueMessage(PriorityMessage msg) {
        synchronized (mPriorityMessagesMutex) {
            long when = msg.when;

            PriorityMessage head = mPriorityMessages.head;
            PriorityMessage tail = mPriorityMessages.tail;
            PriorityMessage prev;

            if (head == null) {
                // Input is empty list.
                head = mPriorityMessages.head = msg;
                tail = mPriorityMessages.tail = msg;
            } else {
                // A when of 0 jumps ahead even of earlier zero-time messages, so the newest
                // zero-time message comes first among them.
                if (when == 0 || when < head.when) {
                    // Insert before head.
                    head.prev = msg;
                    msg.next = head;
                    head = mPriorityMessages.head = msg;
                } else if (when >= tail.when) {
                    // Insert after tail.
                    tail.next = msg;
                    msg.prev = tail;
                    tail = mPriorityMessages.tail = msg;
                } else {
                    // Nope, search one by one.
                    prev = tail;
                    // Walk back from the tail to the last message with when <= the new one, so
                    // equal times keep arrival order; head is a safe stop because this branch
                    // already knows when >= head.when. Example: times 10, 20, 30 and a new 20 stop
                    // at the old 20 and insert between it and 30.
                    while (prev != head && when < prev.when) {
                        prev = prev.prev;
                    }
                    // Insert after prev.
                    PriorityMessage next = prev.next;
                    // Reaching this branch needs at least two nodes and when < tail.when, so the
                    // walk leaves the tail and next is non-null.
                    assert next != null;

                    prev.next = msg; msg.prev = prev;
                    msg.next = next; next.prev = msg;
                }
            }
        }
        printList();
        // Read after the list lock is released; returns the due list's head time if it has one,
        // not necessarily this message's time.
        return getNextMessageTime();
    }

    /**
     * Gets time of next message
     */
    final long getNextMessageTime() {
        // A due message's when is at or before the now that moved it, so returning it makes
        // PriorityLooper schedule an immediate pass.
        synchronized (mPendingTimeoutMessagesMutex) {
            if (!mPendingTimeoutMessages.isEmpty()) {
                return mPendingTimeoutMessages.head.when;
            }
        }
        synchronized (mPriorityMessagesMutex) {
            // -1 means both lists are empty; PriorityLooper.startLoop treats it as cancelling the
            // scheduled pass.
            return !mPriorityMessages.isEmpty()? mPriorityMessages.head.when : -1;
        }
    }

    /**
     * Delete message
     */
    final void deleteMessage(PriorityMessage msg) {
        // Searches only the time list, by identity; a message already moved to the due list, or
        // not queued, is left untouched.
        synchronized (mPriorityMessagesMutex) {
            PriorityMessage p = mPriorityMessages.head;

            while (p != null) {
                PriorityMessage n = p;
                if (n != msg) {
                    p = p.next;
                    continue;
                }
                // prev and next are read before recycle because recycle can overwrite this node's
                // next and prev when pooling it.
                PriorityMessage prev = n.prev;
                PriorityMessage next = n.next;
                n.recycle();
                if (prev == null) {
                    mPriorityMessages.head = next;
                } else {
                    prev.next = next;
                }
                if (next == null) {
                    mPriorityMessages.tail = prev;
                } else {
                    next.prev = prev;
                }
                break;
            }
        }
    }

    /**
     * Get next priority message.
     *
     * @param now
     *
     * @return next priority message if exists
     */
    final PriorityMessage next(long now) {
        // Promotes everything due by now, then hands out the best due message; null means nothing
        // is due, which ends PriorityLooper.nextLoop's loop.
        gatherTimeoutMessages(now);
        synchronized (mPendingTimeoutMessagesMutex) {
            PriorityMessage nextMsg = mPendingTimeoutMessages.head;
            if (nextMsg != null) {
                if (mPendingTimeoutMessages.head == mPendingTimeoutMessages.tail) {
                    mPendingTimeoutMessages.head = mPendingTimeoutMessages.tail = null;
                } else {
                    mPendingTimeoutMessages.head = nextMsg.next;
                    mPendingTimeoutMessages.head.prev = null;
                    // Detach the returned node so it no longer points into the list; its prev is
                    // already null as the old head.
                    nextMsg.next = null;
                }
            }
            return nextMsg;
        }
    }

    /**
     * Remove message in queue.
     */
    final boolean removeMessages(PriorityHandler h, int what, Object object, boolean doRemove) {
        // object null matches any obj; with doRemove false this only asks whether a match exists,
        // returning true at the first one and changing nothing.
        boolean found = false;

        synchronized (mPriorityMessagesMutex) {
            if (this.removeMessagesInternal(mPriorityMessages, h, what, object, doRemove)) {
                found = true;
            }
        }

        synchronized (mPendingTimeoutMessagesMutex) {
            if (this.removeMessagesInternal(mPendingTimeoutMessages, h, what, object, doRemove)) {
                found = true;
            }
        }

        if (found && isEmpty()) {}

        return found;
    }

    private final boolean removeMessagesInternal(PriorityMessageList messages, PriorityHandler h, int what, Object object, boolean doRemove) {
        boolean found = false;
        PriorityMessage p = messages.head;

        // p is advanced before n can be recycled, because recycle may relink n.next into the pool.
        while (p != null) {
            PriorityMessage n = p;
            p = p.next;
            if (n.target == h && n.msg != null && n.msg.what == what
                && (object == null || n.msg.obj == object)) {
                if (!doRemove) return true;
                found = true;
                PriorityMessage prev = n.prev;
                PriorityMessage next = n.next;
                n.recycle();
                if (prev == null) {
                    messages.head = next;
                } else {
                    prev.next = next;
                }
                if (next == null) {
                    messages.tail = prev;
                } else {
                    next.prev = prev;
                }
            }
        }
        return found;
    }

    /**
      * Remove runnable message.
      */
    final void removeMessages(PriorityHandler h, Runnable r, Object object) {
        // Without this check a null r would match every message of h whose getCallback() is null,
        // that is each plain what-based message.
        if (r == null) {
            return;
        }

        synchronized (mPriorityMessagesMutex) {
            removeMessagesInternal(mPriorityMessages, h, r, object);
        }

        synchronized (mPendingTimeoutMessagesMutex) {
            removeMessagesInternal(mPendingTimeoutMessages, h, r, object);
        }

        if (isEmpty()) {}
    }

    /**
     * Remove runnable message.
     */
    private final void removeMessagesInternal(PriorityMessageList messages, PriorityHandler h, Runnable r, Object object) {
        PriorityMessage p = messages.head;

        while (p != null) {
            PriorityMessage n = p;
            p = p.next;
            if (n.target == h && n.msg != null && n.msg.getCallback() == r
                && (object == null || n.msg.obj == object)) {
                PriorityMessage prev = n.prev;
                PriorityMessage next = n.next;
                n.recycle();
                if (prev == null) {
                    messages.head = next;
                } else {
                    prev.next = next;
                }
                if (next == null) {
                    messages.tail = prev;
                } else {
                    next.prev = prev;
                }
            }
        }
    }

    /**
     * Remove callbacks.
     */
    final void removeCallbacksAndMessages(PriorityHandler h, Object object) {
        // Removes every message of h from both lists, runnables and what messages alike; object
        // null ignores obj entirely.
        synchronized (mPriorityMessagesMutex) {
            removeCallbacksAndMessagesInternal(mPriorityMessages, h, object);
        }

        synchronized (mPendingTimeoutMessagesMutex) {
            removeCallbacksAndMessagesInternal(mPendingTimeoutMessages, h, object);
        }
        if (isEmpty()) {}
    }

    /**
     * Remove callbacks.
     */
    private final void removeCallbacksAndMessagesInternal(PriorityMessageList messages, PriorityHandler h, Object object) {
        PriorityMessage p = messages.head;


        while (p != null) {
            PriorityMessage n = p;
            p = p.next;
            if (n.target == h && n.msg != null
                && (object == null || n.msg.obj == object)) {
                PriorityMessage prev = n.prev;
                PriorityMessage next = n.next;
                n.recycle();
                if (prev == null) {
                    messages.head = next;
                } else {
                    prev.next = next;
                }
                if (next == null) {
                    messages.tail = prev;
                } else {
                    next.prev = prev;
                }
            }
        }
    }

    /**
     * Each lock is released before the next is taken, so the answer can be stale by the time it
     * returns.
     */
    boolean isEmpty() {
        synchronized (mPendingTimeoutMessagesMutex) {
            if (!mPendingTimeoutMessages.isEmpty()) {
                return false;
            }
        }

        synchronized (mPriorityMessagesMutex) {
            return mPriorityMessages.isEmpty();
        }
    }

    /**
     * Gather the timeout priority messages into pending timeout messages.
     *
     * Runs of timeout messages with the same priority are detached together and
     * moved into the pending list.
     */
    private final void gatherTimeoutMessages(long now) {
        // Example with now 40 and time list (10,p2) (20,p2) (30,p1) (50,p0): run 10,20 of priority
        // 2 moves first, then 30 of priority 1 is placed before it, leaving 50 in the time list;
        // the due list becomes 30, 10, 20.
        PriorityMessage msg;
        PriorityMessage p;

        synchronized(mPriorityMessagesMutex) {
            p = mPriorityMessages.head;

            // While there are pending messages and messages are timeout, we move them into pending list.
            while (p != null) {
                msg = p;
                long when = msg.when;

                // If no timeout message, just break up the loop.
                if (now < when) break;

                // Detach the first message, and then gather the rest timeout messages.
                PriorityMessage lastMsg = null;
                // lastMsg cannot stay null after the inner loop, because p itself is due and has
                // the run's priority.
                int priority = p.priority;

                while (msg != null) {
                    if (now < msg.when || msg.priority != priority) {
                        break;
                    }
                    lastMsg = msg;
                    msg = msg.next;
                }

                // Cut the run off the rest; when msg is null the run ended at the tail, whose next
                // is already null.
                if (msg != null) {
                    lastMsg.next = null;
                    msg.prev = null;
                }

                // Called while holding mPriorityMessagesMutex, which is why that mutex must come
                // first whenever both are held.
                addToTimeoutMessages(p, lastMsg);
                p = msg;
            }

            // Now p points to the first left element.
            mPriorityMessages.head = p;

            if (p == null) {
                // No message left.
                mPriorityMessages.tail = p;
            }
        }
        printList();
    }

    /**
     * Add the timeout message into pending list.
     *
     * Messages with a lower priority value are placed nearer to the head of
     * the pending list.
     */
    private final void addToTimeoutMessages(PriorityMessage srcHead, PriorityMessage srcTail) {
        // The whole run is placed by srcHead's priority; gatherTimeoutMessages only passes runs
        // whose nodes share one priority.
        assert srcHead != null && srcTail != null;

        synchronized (mPendingTimeoutMessagesMutex) {
            int priority = srcHead.priority;
            PriorityMessage head = mPendingTimeoutMessages.head;
            PriorityMessage tail = mPendingTimeoutMessages.tail;
            PriorityMessage prev;

            if (mPendingTimeoutMessages.isEmpty()) {
                // Input is empty list.
                mPendingTimeoutMessages.head = srcHead;
                mPendingTimeoutMessages.tail = srcTail;
            } else {
                // A strictly lower value goes first; an equal value goes after existing ones, so
                // same-priority runs keep the order they became due.
                if (priority < head.priority) {
                    // Insert before head.
                    srcTail.next = head; head.prev = srcTail;
                    mPendingTimeoutMessages.head = srcHead;
                } else if (priority >= tail.priority) {
                    // Insert after tail.
                    tail.next = srcHead; srcHead.prev = tail;
                    mPendingTimeoutMessages.tail = srcTail;
                } else {
                    prev = tail;
                    // Here priority >= head.priority and < tail.priority, so the walk stops at a
                    // node with priority <= the run's without passing head, and next is non-null.
                    while (prev != head && priority < prev.priority) {
                        prev = prev.prev;
                    }

                    // Insert after prev.
                    PriorityMessage next = prev.next;
                    assert next != null;

                    prev.next = srcHead; srcHead.prev = prev;
                    srcTail.next = next; next.prev = srcTail;
                }
            }
        }
    }

    /**
     * Asserts take effect only when Java assertions are enabled.
     */
    private void checkValid() {
        synchronized (mPriorityMessagesMutex) {
            mPriorityMessages.checkValid();
        }
        synchronized (mPendingTimeoutMessagesMutex) {
            mPendingTimeoutMessages.checkValid();
        }
    }

    private void printList() {}

    /**
     * Head and tail over nodes linked through PriorityMessage.next and prev; emptiness is judged
     * by head alone, so tail must be cleared whenever head becomes null.
     */
    class PriorityMessageList {
        PriorityMessage head;
        PriorityMessage tail;

        void checkValid() {
            assert (head == null && tail == null) || (head != null && tail != null);
        }

        boolean isEmpty() {
            return head == null;
        }
    }
}
