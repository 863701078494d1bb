package dolphin.net.dns;

import android.content.Context;

import dolphin.util.NetworkAddressUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * Hosts wait in mPending (FIFO) and move to mRunning while being resolved. Both lists, and the
 * wait/notify between resolver threads, use this object's monitor.
 */
public class DNSPrefetchQueue implements DNSPrefetchFeeder {

    private static DNSPrefetchQueue sInstance = null;
    private final ActivePool mActivePool;

    private final ArrayList<HttpHost> mPending;
    private final ArrayList<HttpHost> mRunning;

    private final Context mContext;

    private static final int RESOLVER_COUNT = 4;

    /**
     * Only the first call's context is used. getInstance returns null until this has run.
     */
    public static DNSPrefetchQueue init(Context context) {
        if (sInstance == null) {
            sInstance = new DNSPrefetchQueue(context);
        }
        return sInstance;
    }

    public static DNSPrefetchQueue getInstance() {
        return sInstance;
    }

    /**
     * Queue for looking up hostnames.
     */
    DNSPrefetchQueue(Context context) {
        this(context, RESOLVER_COUNT);
    }

    DNSPrefetchQueue(Context context, int connectionCount) {
        mContext = context;
        mPending = new ArrayList<HttpHost>(32);
        mRunning = new ArrayList<HttpHost>(connectionCount);
        mActivePool = new ActivePool(connectionCount);
        // Resolver threads start here and block in wait until a host is queued.
        mActivePool.startup();
    }

    /**
     * Ask for a given host to be resolved. Place it at the end of the queue.
     * 
     * @param hostname The HTTP hostname.
     */
    public boolean queueHost(String hostname) {
        // Hosts the bloom filter reports as cached are refused. With false positives, some
        // never-cached hosts are skipped too.
        if (DNSCache.getInstance().isHostNameCached(hostname)
                || !NetworkAddressUtils.isHostName(hostname)) {
            return false;
        }

        return queueHost(new HttpHost(hostname));
    }

    synchronized private boolean queueHost(HttpHost host) {
        // mTotalRequest only counts hosts that were actually added.
        boolean success = queueHost(host, false);
        if (success) {
            mActivePool.mTotalRequest++;
        }

        // make sure a thread is ready to process this request
        mActivePool.startResolveThread();

        return success;
    }

    synchronized private void dump() {
    }

    /**
     * Get the next hostname pending resolution.
     * 
     * @return The host that was found.
     */
    @Override
    public synchronized HttpHost getPendingHost() {
        if (mPending.isEmpty()) {
            return null;
        }

        // Returns null only when mPending is empty, which sends the calling resolver into wait.
        HttpHost host = removeFirst(mPending);

        return host;
    }

    @Override
    public synchronized void addRunningHost(HttpHost host) {
        mRunning.add(host);
    }

    @Override
    public synchronized void removeRunningHost(HttpHost host) {
        int index = mRunning.indexOf(host);
        if (index >= 0) {
            mRunning.remove(index);
        }
    }

    /**
     * Check if given host is pending or running.
     */
    @Override
    public synchronized boolean haveHost(HttpHost host) {
        // Both checks rely on HttpHost.equals, so the same host under a different scheme or port
        // counts as a different entry.
        return mPending.contains(host) || mRunning.contains(host);
    }

    /**
     * Places the HttpHost at the front of the queue for processing.
     */
    @Override
    public void requeueHost(HttpHost host) {
        // Skips the cache check, the request count and the notify. A waiting thread only sees this
        // host after the next notify.
        queueHost(host, true);
    }

    /**
     * Ask all resolver threads to stop.
     */
    public void shutdown() {
        mActivePool.shutdown();
    }

    /**
     * Queue given host for resolution.
     * 
     * @param host HttpHost to queue
     * @param priority True to place at front of queue
     * @return True if host was queued, otherwise false if already in queue
     */
    protected synchronized boolean queueHost(HttpHost host, boolean priority) {
        boolean queued = false;
        // A host already pending or running is never added twice, and a requeue of such a host
        // does not move it forward.
        if (!mPending.contains(host) && !mRunning.contains(host)) {
            if (priority) {
                mPending.add(0, host);
            } else {
                mPending.add(host);
            }
            queued = true;
        }

        return queued;
    }

    public void startTiming() {
        mActivePool.startTiming();
    }

    public void stopTiming() {
        mActivePool.stopTiming();
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // HELPER FUNCTIONS
    // /////////////////////////////////////////////////////////////////////////////////////////
    private static final HttpHost removeFirst(List<HttpHost> resolveQueue) {
        // Removes the head. On an empty list, remove(null) does nothing and null is returned.
        Iterator<HttpHost> iter = resolveQueue.iterator();

        HttpHost host = null;
        if (iter.hasNext()) {
            host = iter.next();
        }

        resolveQueue.remove(host);
        return host;
    }

    class ActivePool {

        DNSPrefetchThread[] mThreads;

        private int mConnectionCount;

        // Threads are handed out round-robin
        private int mLooperId = -1;
        // Performance indicators
        private int mTotalRequest;
        private int mTotalConnection;

        ActivePool(int connectionCount) {
            mConnectionCount = connectionCount;
            mThreads = new DNSPrefetchThread[connectionCount];
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i] = new DNSPrefetchThread(mContext, i, DNSPrefetchQueue.this);
            }
        }

        /**
         * Start the resolver threads that handle host resolution.
         */
        void startup() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].start();
            }
        }

        /**
         * Ask the resolver threads to stop.
         */
        void shutdown() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].requestStop();
            }
        }

        void startResolveThread() {
            // notify must run while holding the queue's monitor, the same object the resolver
            // threads wait on.
            synchronized (DNSPrefetchQueue.this) {
                DNSPrefetchQueue.this.notify();
            }
        }

        public void startTiming() {
            for (int i = 0; i < mConnectionCount; i++) {
                DNSPrefetchThread rt = mThreads[i];
                // -1 tells each thread to take its start time on its next loop pass.
                rt.mCurrentThreadTime = -1;
                rt.mTotalThreadTime = 0;
            }
            mTotalRequest = 0;
            mTotalConnection = 0;
        }

        public void stopTiming() {
            int totalTime = 0;
            for (int i = 0; i < mConnectionCount; i++) {
                DNSPrefetchThread rt = mThreads[i];
                if (rt.mCurrentThreadTime != -1) {
                    totalTime += rt.mTotalThreadTime;
                }

                // 0 turns timing off, because threads only add time when mCurrentThreadTime is
                // above 0.
                rt.mCurrentThreadTime = 0;
            }
        }

        void logState() {
            StringBuilder dump = new StringBuilder();
            for (int i = 0; i < mConnectionCount; i++) {
                dump.append(mThreads[i] + "\n");
            }
        }

        /**
         * Cycles through the threads. With 4 threads the order is 0, 1, 2, 3, 0, ...
         */
        DNSPrefetchThread getThread() {
            synchronized (DNSPrefetchQueue.this) {
                mLooperId = mLooperId + 1;
                if (mLooperId >= mThreads.length) {
                    mLooperId = 0;
                }
                return mThreads[mLooperId];
            }
        }
    }
}
