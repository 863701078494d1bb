/*
 * Drains due PriorityMessages for its PriorityLooper whenever the wake message arrives, dispatching
 * and recycling each one it polls. It always reschedules the next wake from the queue's state
 * before returning.
 */
package dolphin.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class PriorityHandler2 extends Handler {

    private PriorityLooper owner;

    public PriorityHandler2(PriorityLooper priorityLooper) {
        super();
        owner = priorityLooper;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Draining is capped at 5000 ms. With now at 1000 the deadline is 6000, and the
                // loop stops once uptime passes it, leaving the rest for the next wake.
                long now = SystemClock.uptimeMillis();
                long deadline = now + 5000L;
                PriorityMessage priorityMessage;
                while ((priorityMessage = owner.mQueue.next(now)) != null) {
                    if (priorityMessage.msg != null) {
                        priorityMessage.target.dispatchMessage(priorityMessage.msg);
                    }
                    priorityMessage.recycle();
                    now = SystemClock.uptimeMillis();
                    if (now > deadline)
                    {
                        synchronized (owner) {
                            // mNextMessageTime is cleared first so that startLoop treats no wake as
                            // posted and reposts one for the queue's earliest time, or cancels
                            // with -1 when the queue is empty.
                            owner.mNextMessageTime = -1L;
                            owner.startLoop(owner.mQueue.getNextMessageTime());
                        }
                        return;
                    }
                }
                synchronized (owner) {
                    owner.mNextMessageTime = -1L;
                    owner.startLoop(owner.mQueue.getNextMessageTime());
                }
                return;

            default:
                // PriorityLooper only sends what 1, so any other code throws.
                throw new RuntimeException((new StringBuilder()).append(this).append(" We can't handler message sent out of priority handler, please review your code.").toString());
        }
    }
}
