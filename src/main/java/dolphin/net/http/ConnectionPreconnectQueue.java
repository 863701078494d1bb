package dolphin.net.http;

import android.content.Context;

import dolphin.util.Log;
import dolphin.util.NetworkAddressUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * Request queue for HTTP connection pre-connect
 */
public class ConnectionPreconnectQueue
        implements ConnectionPreconnectFeeder {

    /**
     * Single shared instance; it stays null until init() has run.
     */
    private static ConnectionPreconnectQueue sInstance = null;

    // Default number of pre-connect worker threads
    private static final int RESOLVER_COUNT = 4;

    // A pool of threads performing host pre-connect
    private final ActivePool mActivePool;

    private final Context mContext;

    private final ArrayList<HttpHost> mPending;
    private final ArrayList<HttpHost> mRunning;

    /**
     * Only the first call builds the queue, and that call's context is used; later calls return
     * the existing instance and ignore their context.
     */
    public static ConnectionPreconnectQueue init(Context context) {
        Log.d("Http", "[ConnectionPreconnectQueue::init]");
        if (sInstance == null)
            sInstance = new ConnectionPreconnectQueue(context);
        return sInstance;
    }

    /**
     * Returns null if init() has not been called yet.
     */
    public static ConnectionPreconnectQueue getInstance() {
        Log.d("Http", "[ConnectionPreconnectQueue::getInstance]");
        return sInstance;
    }

    /**
     * Create a queue with the default number of worker threads.
     */
    ConnectionPreconnectQueue(Context context) {
        this(context, RESOLVER_COUNT);
    }

    /**
     * Create a queue served by the given number of worker threads.
     */
    ConnectionPreconnectQueue(Context context, int connectionCount) {
        Log.d("Http", "[ConnectionPreconnectQueue::ConnectionPreconnectQueue(Context, connectionCount)]");
        mContext = context;

        mPending = new ArrayList<HttpHost>(32);
        // Each worker adds one host before connecting and removes it when done, so at most
        // connectionCount hosts are running at once.
        mRunning = new ArrayList<HttpHost>(connectionCount);

        // start the worker threads
        mActivePool = new ActivePool(connectionCount);
        // Both lists must be assigned before this call, because workers begin polling
        // getPendingHost() as soon as they start.
        mActivePool.startup();
    }

    /**
     * Queue a new request for pre-connect.
     * @param hostName host name for connection
     * @param port port for connection
     * @param schemeName name for scheme
     */
    public boolean queueHost(String hostName, int port, String schemeName) {
        Log.d("Http", "[ConnectionPreconnectQueue::queueHost(" + hostName + "," + port + "," + schemeName + ")]");
        boolean ret = false;
        // Names that fail the host-name check return false, and no worker is woken.
        if (NetworkAddressUtils.isHostName(hostName)) {
            HttpHost httpHost = new HttpHost(hostName, port, schemeName);
            ret = queueHost(httpHost);
        }
        return ret;
    }

    /**
     * Returns false if an equal host is already pending or running. A worker is woken either way.
     */
    public synchronized boolean queueHost(HttpHost host) {
        Log.d("Http", "[ConnectionPreconnectQueue::queueHost(HttpHost)]");
        boolean ret = queueHost(host, false);
        if (ret) {
            Log.d("Http", "[ConnectionPreconnectQueue::queueHost(HttpHost)] Queued pre-connect request for host:" + host.getHostName());
            // Counts only hosts that were newly queued. startTiming() resets this count.
            mActivePool.mTotalRequest++;
        } else {
            Log.d("Http", "[ConnectionPreconnectQueue::queueHost(HttpHost)] Already exist pre-connect request for host:" + host.getHostName());
        }
        // Wake a worker thread if one is idle
        mActivePool.startResolveThread();
        return ret;
    }

    synchronized void dump() {
    }

    /**
     * Returns null when nothing is pending; the worker then waits on this queue's monitor.
     */
    @Override
    public synchronized HttpHost getPendingHost() {
        HttpHost ret = null;
        if (!mPending.isEmpty()) {
            ret = removeFirst(mPending);
        }
        return ret;
    }

    @Override
    public synchronized void addRunningHost(HttpHost host) {
        mRunning.add(host);
    }

    @Override
    public synchronized void removeRunningHost(HttpHost host) {
        // Removes only the first match. That is enough, because queueHost never lets a duplicate
        // in.
        int idx = mRunning.indexOf(host);
        if (idx >=0) {
            mRunning.remove(idx);
        }
    }

    @Override
    public synchronized boolean haveHost(HttpHost host) {
        return mPending.contains(host) || mRunning.contains(host);
    }

    /**
     * Goes to the front so it is served next. No worker is woken and the result is ignored.
     */
    @Override
    public void requeueHost(HttpHost host) {
        queueHost(host, true);
    }

    public void shutdown() {
        mActivePool.shutdown();

    }

    /**
     * Duplicates are judged by HttpHost.equals (host name, port and scheme) across both pending
     * and running lists.
     */
    protected synchronized boolean queueHost(HttpHost host, boolean head) {
        Log.d("Http", "[ConnectionPreconnectQueue::queueHost(HttpHost, boolean head)]");
        boolean ret = false;
        if (! mPending.contains(host) && ! mRunning.contains(host)) {
            // requeue at front so old requests get fulfilled
            if (head) {
                mPending.add(0, host);
            } else {
                mPending.add(host);
            }
            ret = true;
        }
        return ret;
    }

    public void startTiming() {
        mActivePool.startTiming();
    }

    public void stopTiming() {
        mActivePool.stopTiming();
    }

    /**
     * On an empty list, remove(null) does nothing and null is returned. Otherwise remove(Object)
     * drops the first equal element, which is the head itself.
     */
    private static final HttpHost removeFirst(List<HttpHost> resolveQueue) {
        HttpHost ret = null;
        Iterator<HttpHost> iter = resolveQueue.iterator();
        if (iter.hasNext()) {
            HttpHost host = iter.next();
            ret = host;
        }
        resolveQueue.remove(ret);
        return ret;
    }

    /**
     * This class maintains a pool of threads that perform connection pre-connect
     */
    class ActivePool {
        ConnectionPreconnectThread[] mThreads;
        /**
         * Starts at -1 so the first getThread() returns slot 0.
         */
        private int mLooperId = -1;
        private int mConnectionCount;

        private int mTotalRequest;
        private int mTotalConnection;

        ActivePool(int connectionCount) {
            mConnectionCount = connectionCount;
            mThreads = new ConnectionPreconnectThread[connectionCount];
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i] = new ConnectionPreconnectThread(mContext, i, ConnectionPreconnectQueue.this);
            }
        }

        /**
         * Start up the worker thread that does connection pre-connect.
         */
        void startup() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].start();
            }
        }

        /**
         * Ask all worker threads to stop.
         */
        void shutdown() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].requestStop();
            }
        }

        /**
         * Wake one worker thread waiting for pending hosts.
         */
        void startResolveThread() {
            // Workers wait on this same queue object, so notify must hold its monitor. notify
            // wakes only one waiting worker.
            synchronized (ConnectionPreconnectQueue.this) {
                // notify since a worker might be waiting
                // for a pending host
                ConnectionPreconnectQueue.this.notify();
            }
        }

        public void startTiming() {
            for (int i = 0; i < mConnectionCount; i++) {
                ConnectionPreconnectThread rt = mThreads[i];

                // -1 tells the thread to restart its clock at the top of its loop.
                rt.mCurrentThreadTime = -1;
                rt.mTotalThreadTime = 0;
            }
            mTotalRequest = 0;
            mTotalConnection = 0;
        }

        public void stopTiming() {
            int totalTime = 0;
            for (int i = 0; i < mConnectionCount; i++) {
                ConnectionPreconnectThread rt = mThreads[i];
                // Threads still at -1 have not run since startTiming(), so their totals are
                // skipped.
                if (rt.mCurrentThreadTime != -1) {
                    totalTime += rt.mTotalThreadTime;
                }
                // 0 stops further accumulation, because the thread adds time only while this value
                // is above 0.
                rt.mCurrentThreadTime = 0;
            }
            Log.d("Http", "Http thread used " + totalTime + " ms "
                    + " for " + mTotalRequest + " requests"
                    + " and " + mTotalConnection + " new connections");
        }

        /**
         * Build a dump of the state of this pool
         */
        void logState() {
            StringBuilder dump = new StringBuilder();
            for (int i = 0; i < mConnectionCount; i++) {
                dump.append(mThreads[i] + "\n");
            }
        }

        /**
         * Simple round robin through all thread slots
         * @return the next connection pre-connect thread.
         */
        ConnectionPreconnectThread getThread() {
            // With 4 threads this returns slots 0, 1, 2, 3, 0, ...
            synchronized (ConnectionPreconnectQueue.this) {
                mLooperId++;
                if (mLooperId >= mThreads.length) {
                    mLooperId = 0;
                }
                return mThreads[mLooperId];
            }
        }
    }
}
