/*
 * One-shot latch: signal sets a flag under the lock and wakes every thread waiting on the monitor,
 * while await returns at once if the flag is already set and otherwise blocks on the monitor until
 * notified. Once set, the flag is never cleared.
 */
package dolphin.webkit;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class SignalGate {

    private boolean signaled;
    private Lock lock = new ReentrantLock();
    private Object monitor = new Object();

    public final void signal() {
        lock.lock();

        signaled = true;
        synchronized (monitor) {
            monitor.notifyAll();
        }

        lock.unlock();
    }

    public final boolean isSignaled() {
        return signaled;
    }

    public final void await() throws InterruptedException {
        lock.lock();

        if (!signaled) {
            lock.unlock();

            synchronized(monitor) {
                while (!signaled) {
                    monitor.wait();
                }
            }
        } else {
            lock.unlock();
        }
    }

}
