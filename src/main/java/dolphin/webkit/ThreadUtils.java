/*
 * Keeps a registry that maps small integer ids to threads, loopers and handlers, so native code
 * can ask which registered thread it is on and post tasks to a thread by id. initThreads must run
 * before any post. It registers the main looper under 258, stores a NetworkIoThread under 257,
 * starts that thread and blocks until its looper exists. initThreads itself fills loopers,
 * handlers and threadIds only for 258. The post methods wrap a native task handle in a
 * NativeTaskRunnable for the handler registered under the id.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;

@CalledByJNI
final class ThreadUtils {
    static final SparseIntArray threadIds = new SparseIntArray();
    private static final SparseArray<Thread> threads = new SparseArray<Thread>();
    static final SparseArray<Looper> loopers = new SparseArray<Looper>();
    static final SparseArray<Handler> handlers = new SparseArray<Handler>();

    static void initThreads() {
        HandlerThread thread = new NetworkIoThread();
        threads.put(257, thread);

        Looper looper = Looper.getMainLooper();
        Thread t = looper.getThread();
        Handler handler = new Handler(looper);
        threads.put(258, t);
        loopers.put(258, looper);
        handlers.put(258, handler);
        // Thread.getId returns a long, and the cast narrows it to the int key that SparseIntArray
        // needs.
        threadIds.put((int)t.getId(), 258);

        thread.start();
        Log.d("thread", "Waiting IO thread to start...");
        // Blocks until the IO thread's looper is ready.
        thread.getLooper();
    }

    @CalledByJNI
    public static int currentThread() {
        Thread t = Thread.currentThread();
        // Threads that were never registered get -1, for example any worker thread.
        return threadIds.get((int)t.getId(), -1);
    }

    @CalledByJNI
    public static boolean currentlyOn(int threadId) {
        // For an id with no looper, loopers.get gives null, so this returns true exactly on
        // threads that have no Looper.
        return Looper.myLooper() == loopers.get(threadId);
    }

    @CalledByJNI
    public static void postTask(int thread_id, int task) {
        // Id 0 means the calling thread. If that thread is unregistered, currentThread gives -1,
        // handlers.get(-1) is null and the check below throws.
        if (thread_id == 0) {
            thread_id = currentThread();
        }

        Handler handler = handlers.get(thread_id);
        if (handler == null) {
            throw new IllegalStateException("Thread is not ready yet.");
        }
        if (handler == null) throw new IllegalStateException("Thread is not ready yet.");
        handler.post(new NativeTaskRunnable(task));
    }

    @CalledByJNI
    public static void postDelayedTask(int thread_id, int task, long delayMillis) {
        // Id 0 is not replaced by the calling thread here, so it throws unless 0 itself has a
        // registered handler.
        Handler handler = handlers.get(thread_id);
        if (handler == null) {
            throw new IllegalStateException("Thread is not ready yet.");
        }
        handler.postDelayed(new NativeTaskRunnable(task), delayMillis);
    }

    public static final native void nativeRunTask(int task);
    public static final native void nativeReleaseTask(int task);
}
