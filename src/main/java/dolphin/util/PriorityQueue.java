/*
 * Keeps PriorityMessages in two doubly linked QueueLists, pending and idle, each guarded by its
 * own lock. pollDue moves pending messages onto the idle tail and then pops the idle head.
 * nextDelay reports whether anything is queued.
 */
package dolphin.util;

public class PriorityQueue {

    /**
     * Computed once from the class's desired assertion status; appendRange checks its arguments
     * only when assertions are enabled.
     */
    private static boolean assertionsDisabled;
    private final Object idleLock;
    private final Object pendingLock;
    private QueueList idleList;
    private QueueList pendingList;

    static {
        boolean disabled;
        if (!(dolphin.util.PriorityQueue.class).desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    PriorityQueue() {
        pendingList = new QueueList(this);
        idleList = new QueueList(this);
        pendingLock = new Object();
        idleLock = new Object();
    }

    /**
     * Returns 0 when either list holds a message and -1 when both are empty. It never returns a
     * positive value, so a wake scheduled at it is due at once.
     */
    final long nextDelay() {
        // Handle idle task first.
        synchronized (idleLock) {
            if (!idleList.isEmpty()) {
                PriorityMessage poppedMsg = idleList.head;
                return 0L;
            }
        }

        synchronized (pendingLock) {
            if (!pendingList.isEmpty()) {
                PriorityMessage poppedMsg = pendingList.head;
            } else {
                return -1L;
            }
        }

        return 0L;
    }

    final PriorityMessage pollDue(long time) {
        // pendingLock stays held while appendRange takes idleLock. Any code that needs both locks
        // must take them in this order; nextDelay never holds both at once.
        synchronized (pendingLock) {
            // Move tasks from pendingList to idleList.
            PriorityMessage poll;
            PriorityMessage previous;
            PriorityMessage head;
            // The inner loop walks while time is non-negative, so one pass takes the whole pending
            // list and poll ends null. For a negative time nothing moves and the pending list is
            // left unchanged.
            for (head = pendingList.head; head != null && time >= 0; head = poll) {
                // Find the end of the run to move.
                poll = head;
                for (previous = null; poll != null && time >= 0; poll = poll.next) {
                    previous = poll;
                }

                // Cut the pending list to [head, previous]
                if (poll != null) {
                    previous.next = null;
                    poll.prev = null;
                }

                // Append it to the tail of idle list.
                appendRange(head, previous);
            }
            // Update the pending list since we have cut some tasks to idle list.
            pendingList.head = head;
            // The tail is cleared only when the whole list has moved, keeping head and tail null
            // together as isEmpty relies on.
            if (head == null) {
                pendingList.tail = head;
            }
        }

        // Pop the head of idle list.
        synchronized (idleLock) {
            PriorityMessage priorityMessage = idleList.head;
            if (priorityMessage != null) {
                // With two or more idle messages, the head advances and the new head's prev and
                // the popped message's next are cleared. A single message empties the list, and an
                // empty list returns null.
                if (idleList.head != idleList.tail) {
                    idleList.head = priorityMessage.next;
                    idleList.head.prev = null;
                    priorityMessage.next = null;
                } else {
                    idleList.head = null;
                    idleList.tail = null;
                }
            }
            return priorityMessage;
        }
    }

    private final void appendRange(PriorityMessage head, PriorityMessage tail) {
        boolean valid;
        if (!assertionsDisabled) {
            if (head != null && tail != null) {
                valid = true;
            } else {
                valid = false;
            }
            if (!valid) {
                throw new AssertionError();
            }
        }
        synchronized (idleLock) {
            PriorityMessage idleHead = idleList.head;
            PriorityMessage idleTail = idleList.tail;
            // An empty idle list simply adopts the range; otherwise the range is linked after the
            // old tail in both directions.
            if (idleList.isEmpty()) {
                idleList.head = head;
                idleList.tail = tail;
            } else {
                idleTail.next = head;
                head.prev = idleTail;
                idleList.tail = tail;
            }
            return;
        }
    }

}
