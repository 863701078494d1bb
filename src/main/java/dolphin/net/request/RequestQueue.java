package dolphin.net.request;

import android.content.Context;

import dolphin.net.WebAddress;
import dolphin.net.dns.DNSCache;
import dolphin.net.http.Connection;
import dolphin.net.http.ConnectionManager;
import dolphin.net.http.EventHandler;
import dolphin.net.http.LoggingEventHandler;
import dolphin.util.CLog;
import dolphin.util.Log;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;

/**
 * Queue for feeding HTTP requests to the network.
 * {@hide}
 */
public class RequestQueue implements RequestFeeder {

    private static final int CONNECTION_COUNT = 8;

    private final ActivePool mActivePool;
    private final LinkedHashMap<HttpHost, LinkedList<Request>> mP0Pending = new LinkedHashMap<>(32);
    private final LinkedHashMap<HttpHost, LinkedList<Request>> mP1Pending = new LinkedHashMap<>(32);
    private final LinkedHashMap<HttpHost, LinkedList<Request>> mP2Pending = new LinkedHashMap<>(32);
    private final Context mContext;

    /**
     * Creates a new request queue. A maximum of eight HTTP connections
     * will be used simultaneously.
     */
    public RequestQueue(Context context) {
        this(context, CONNECTION_COUNT);
    }

    /**
     * Create a new request queue.
     * @param connectionCount The number of simultaneous connections {@hide}
     */
    public RequestQueue(Context context, int connectionCount) {

        // connectionCount is the number of worker threads, all started here. Zero gives a queue
        // with no workers; a negative value makes the array allocation throw.
        mActivePool = new ActivePool(connectionCount);
        // Start up worker threads
        mActivePool.startup();
        mContext = context;
        ConnectionManager.getInstance().setContext(context);
    }

    /**
     * Enables connectivity manager notifications.
     */
    public synchronized void enablePlatformNotifications() {
        ConnectionManager.getInstance().enablePlatformNotifications();
        // When a proxy is active, connections on all current workers are marked non-persistent.
        // Workers with no RequestWorker yet are skipped.
        if (ConnectionManager.getInstance().getProxyHost() != null) {
            mActivePool.disablePersistence();
        }
    }

    /**
     * Disables connectivity manager notifications.
     */
    public synchronized void disablePlatformNotifications() {
        ConnectionManager.getInstance().disablePlatformNotifications();
    }

    /**
     * Retrieves the global proxy host.
     * @return Proxy host reported by the ConnectionManager.
     */
    public HttpHost getProxyHost() {
        return ConnectionManager.getInstance().getProxyHost();
    }

    /**
     * Open a connection to the URL specified by the request and
     * send the request. Callbacks for handling the response will be
     * invoked on the EventHandler provided. The request is queued
     * with low priority.
     * <p>
     * The request will be processed in FIFO order.
     * @param url URL string for the request.
     * @param method GET/POST/PUT, etc.
     * @param headers A hashmap of request headers
     * @param eventHandler Request progress callback handler.
     * @param bodyProvider InputStream providing HTTP body, null if none.
     * @param bodyLength Length of HTTP body, 0 if none.
     * @return RequestHandle of the queued request
     */
    public RequestHandle queueRequest(
        String url, String method,
        Map<String, String> headers, EventHandler eventHandler,
        InputStream bodyProvider, int bodyLength) {
        // Requests queued without an explicit priority go to P2, the lowest level.
        return queueRequest(url, method, headers, eventHandler,
                            bodyProvider, bodyLength, RequestPriority.LOW);        
    }
    
    /**
     * Same as above, with an explicit request priority.
     * @param priority Queue level of the request.
     */
    public RequestHandle queueRequest(
        String url, String method,
        Map<String, String> headers, EventHandler eventHandler,
        InputStream bodyProvider, int bodyLength, RequestPriority priority) {
            WebAddress uri = new WebAddress(url);
        return queueRequest(url, uri, method, headers, eventHandler,
                            bodyProvider, bodyLength, priority);
    }

    /**
     * Open a connection to the URL specified by the request and
     * send the request.
     * <p>
     * The request will be processed in FIFO order.
     * @param url         HTTP URL string for the request.
     * @param uri         WebAddress parsed from the URL.
     * @param method      GET/POST/PUT, etc.
     * @param headers     A hashmap of request headers
     * @param eventHandler Request progress callback handler.
     * @param bodyProvider InputStream providing HTTP body, null if none.
     * @param bodyLength   Length of HTTP body, 0 if none.
     * @param priority     Queue level of the request.
     * @return RequestHandle of the queued request
     *         {@hide}
     */
    public RequestHandle queueRequest(
        String url, WebAddress uri, String method,
        Map<String, String> headers, EventHandler eventHandler,
        InputStream bodyProvider, int bodyLength, RequestPriority priority) {

        CLog.d("Network", "[RequestQueue-Network-EnQueue]" + url);
        Log.d("PERF", "[RequestQueue-Network-EnQueue]" + url);

        // Ensure we have an EventHandler, even if it is just used to issue the request.
        if (eventHandler == null) {
            eventHandler = new LoggingEventHandler();
        }
        // The proxy is read when the request is created. A proxy change afterwards does not affect
        // requests already queued.
        Request req = new Request(method, new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()),
                ConnectionManager.getInstance().getProxyHost(), uri.getPath(), bodyProvider, bodyLength,
                eventHandler, headers);

        req.setPriority(priority);
 
        // The request is queued before a worker is notified, so a woken worker finds it in the
        // pending maps.
        queueRequest(req, false);

        mActivePool.mTotalRequest ++;
        mActivePool.startRequestWorkerThread();
        return new RequestHandle(
                this, url, uri, method, headers, bodyProvider,
                bodyLength, req);
    }

    /**
     * Creates a handle for a synchronous request that runs on its own worker.
     * @return RequestHandle of the request.
     */
    public RequestHandle queueSynchronousRequest(
        String url, WebAddress uri, String method,
        Map<String, String> headers, EventHandler eventHandler,
        InputStream bodyProvider, int bodyLength) {

        CLog.d("Network", "[RequestQueue-Network-EnQueue]" + url);
        Log.d("PERF", "[RequestQueue-Network-EnQueue]" + url);

        HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
        Request req = new Request(method, host,
                ConnectionManager.getInstance().getProxyHost(), uri.getPath(), bodyProvider, bodyLength,
                eventHandler, headers);

        // The Request keeps the host parsed from the URI. Only the connection uses the host
        // returned by determineHost.
        host = ConnectionManager.getInstance().determineHost(host);      
        // Open a connection with this host.
        Connection conn = ConnectionManager.getInstance().getConnection(mContext, host);
        // The worker is fed by its own SyncFeeder, not by this queue, so the request never enters
        // the pending maps or the shared worker threads.
        RequestWorker worker = new RequestWorker(mContext, 
                conn, new SyncFeeder());
        return new RequestHandle(
                this, url, uri, method, headers, bodyProvider,
                bodyLength, req, worker);
    }

    /**
      * @return true if there are requests waiting to be dispatched
      */
    synchronized boolean requestsPending() {
        boolean ret = false;
        // Because empty lists are always removed, an empty set of maps means nothing is pending.
        ret = !mP0Pending.isEmpty() ||
                !mP1Pending.isEmpty() ||!mP2Pending.isEmpty();
        return ret;
    }

    synchronized void dump() {
        StringBuilder dump = new StringBuilder();
        int count = 0;
        String queue;
        String name;
        if (!mP0Pending.isEmpty()) {
            Iterator<Entry<HttpHost, LinkedList<Request>>> iter = mP0Pending
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<HttpHost, LinkedList<Request>> entry = iter.next();
                name = entry.getKey().getHostName();
                queue = "p0_p" + count++ + " " + name + " ";
                StringBuilder line = new StringBuilder(queue);
                LinkedList<Request> reqList = entry.getValue();
                ListIterator<Request> reqIter = reqList.listIterator();
                while (reqIter.hasNext()) {
                    Request request = reqIter.next();
                    line.append(request + " ");
                }
                dump.append(line);
                dump.append("\n");
            }
        }
        if (!mP1Pending.isEmpty()) {
            Iterator<Entry<HttpHost, LinkedList<Request>>> iter = mP1Pending
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<HttpHost, LinkedList<Request>> entry = iter.next();
                name = entry.getKey().getHostName();
                queue = "p1_p" + count++ + " " + name + " ";
                StringBuilder line = new StringBuilder(queue);
                LinkedList<Request> reqList = entry.getValue();
                ListIterator<Request> reqIter = reqList.listIterator();
                while (reqIter.hasNext()) {
                    Request request = reqIter.next();
                    line.append(request + " ");
                }
                dump.append(line);
                dump.append("\n");
            }
        }
        if (!mP2Pending.isEmpty()) {
            Iterator<Entry<HttpHost, LinkedList<Request>>> iter = mP2Pending
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<HttpHost, LinkedList<Request>> entry = iter.next();
                name = entry.getKey().getHostName();
                queue = "p2_p" + count++ + " " + name + " ";
                StringBuilder line = new StringBuilder(queue);
                LinkedList<Request> reqList = entry.getValue();
                ListIterator<Request> reqIter = reqList.listIterator();
                while (reqIter.hasNext()) {
                    Request request = reqIter.next();
                    line.append(request + " ");
                }
                dump.append(line);
                dump.append("\n");
            }
        }
        Log.d("Http", dump.toString());
    }

    // Transfer a pending request to an inflight thread.
    @Override
    public synchronized Request getRequest() {
        Request ret = null;
        // Priority is strict: P1 is served only when P0 is empty, and P2 only when both are empty.
        // A steady stream of high-priority work can hold lower levels back indefinitely.
        if (!mP0Pending.isEmpty()) {
            ret = removeFirst(mP0Pending);
        } else if (!mP1Pending.isEmpty()) {
            ret = removeFirst(mP1Pending);
        } else if (!mP2Pending.isEmpty()) {
            ret = removeFirst(mP2Pending);
        }
        return ret;
    }

    // Transfer a pending request for the given host to an inflight thread.
    @Override
    public synchronized Request getRequest(HttpHost host) {
        Request ret = null;
        // Levels are checked in order, so this host's P0 requests are all handed out before its P1
        // or P2 ones. The host must equal the stored key exactly.
        if (mP0Pending.containsKey(host)) {
            LinkedList<Request> reqList = mP0Pending.get(host);
            ret = reqList.removeFirst();
            // An emptied list is removed at once. Every method relies on this: containsKey implies
            // a non-empty list, so removeFirst cannot throw.
            if (reqList.isEmpty()) {
                mP0Pending.remove(host);
            }
        } else if (mP1Pending.containsKey(host)) {
            LinkedList<Request> reqList = mP1Pending.get(host);
            ret = reqList.removeFirst();
            if (reqList.isEmpty()) {
                mP1Pending.remove(host);
            }
        } else if (mP2Pending.containsKey(host)) {
            LinkedList<Request> reqList = mP2Pending.get(host);
            ret = reqList.removeFirst();
            if (reqList.isEmpty()) {
                mP2Pending.remove(host);
            }
        } 
        return ret;
   }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean haveRequest(HttpHost host) {
        boolean ret = false;
        // True if the host has requests at any priority level.
        if (mP0Pending.containsKey(host) ||
                mP1Pending.containsKey(host) ||
                    mP2Pending.containsKey(host)) {
            ret = true;
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requeueRequest(Request r) {
        // Retried requests go back to the head of their list, unlike new requests, which go to the
        // tail.
        queueRequest(r, true);
    }

    /**
     * Shut down request queue.
     */
    public void shutdown() {
        mActivePool.shutdown();
    }

    /**
     * Adds a request to the pending queue matching its priority.
     * @param request Request to process
     * @param head If true, queue at front and execute sooner.
     */

    protected synchronized void queueRequest(
        Request request, boolean head) {
        HttpHost host;
        // Always true, so the request's own priority always overrides the HIGHEST default.
        boolean enablePriority = true;
        RequestPriority priority = RequestPriority.HIGHEST;
        // If this request has a proxy set, we use that host for queuing.
        // If not, we use the host pertaining to the URI.
        if (request.mProxyHost == null) {
            host = request.mHost;
        } else {
            host = request.mProxyHost;
        }
        if (enablePriority == true)
            priority = request.getPriority();

        HttpHost indexHost = host;

        // Plain http requests are keyed by the cached IPv4 address when one is known.
        if(host.getSchemeName().equals("http")) {
            String ip = DNSCache.getInstance().getBestIp4HostName(host.getHostName());
            // Plain http requests to a host with a cached IPv4 address are keyed by that address
            // and the port, so names that share an address share one per-host list. An empty
            // result keeps the original host as the key.
            if(!ip.equals("")) 
                indexHost = new HttpHost(ip, host.getPort());
        }

        LinkedList<Request> reqList;
        // HIGH and HIGHEST share the P0 level, MEDIUM goes to P1, and any other value, including
        // null, falls through to P2.
        if (priority == RequestPriority.HIGH || priority == RequestPriority.HIGHEST) {
            if (mP0Pending.containsKey(indexHost)) {
                reqList = mP0Pending.get(indexHost);
            } else {
                reqList = new LinkedList<Request>();
                mP0Pending.put(indexHost, reqList);
            }
        } else if (priority == RequestPriority.MEDIUM) {
            if (mP1Pending.containsKey(indexHost)) {
                reqList = mP1Pending.get(indexHost);
            } else {
                reqList = new LinkedList<Request>();
                mP1Pending.put(indexHost, reqList);
            }
        } else {
            // return the queue for low priority
            if (mP2Pending.containsKey(indexHost)) {
                reqList = mP2Pending.get(indexHost);
            } else {
                reqList = new LinkedList<Request>();
                mP2Pending.put(indexHost, reqList);
            }
        }

        // Adding at the head puts a requeued request ahead of everything else for the same key and
        // level, so a retry runs before newer work.
        if (head) {
            // Head-of-line.
            reqList.addFirst(request);
        } else {
            reqList.add(request);
        }
    }

    public void startTiming() {
        mActivePool.startTiming();
    }

    public void stopTiming() {
        mActivePool.stopTiming();
    }

    /**
     * Default implementation of ActivePool
     * {@hide}
     */
    class ActivePool  {
        private int mConnectionCount;
        RequestWorkerThread[] mThreads;
        private int mTotalRequest;

        ActivePool(int connectionCount) {
            mConnectionCount    = connectionCount;
            mThreads = new RequestWorkerThread[mConnectionCount];
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i] = new RequestWorkerThread(mContext, i, RequestQueue.this);
            }
        }

        void startup() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].start();
            }
        }

        void shutdown() {
            for (int i = 0; i < mConnectionCount; i++) {
                mThreads[i].requestStop();
            }
        }

        void startRequestWorkerThread() {
            // notify() must be called while holding the queue's monitor. It wakes at most one
            // worker waiting on that monitor, which is enough for one new request.
            synchronized (RequestQueue.this) {
                RequestQueue.this.notify();
            }
        }

        /**
        * @return  the mTotalRequest
        */
        public int getTotalRequest() {
            return mTotalRequest;
        }
        /**
        * Sets mTotalRequest.
        * @return  always true
        */
        public boolean setTotalRequest(int totalRequest) {
            mTotalRequest = totalRequest;
            return true;
        }

        public void startTiming() {
            for (int i = 0; i < mConnectionCount; i++) {
                RequestWorkerThread rt = mThreads[i];
                // -1 marks a thread as not yet timed since this call. stopTiming counts only
                // threads whose value has changed since then.
                rt.mCurrentThreadTime = -1;
                rt.mTotalThreadTime = 0L;
            }
            // The request counter is reset together with the thread times, so the logged request
            // count covers the same interval.
            mTotalRequest = 0;
        }

        public void stopTiming() {
            int totalTime = 0;
            for (int i = 0; i < mConnectionCount; i++) {
                RequestWorkerThread rt = mThreads[i];
                // Threads still at -1 add nothing. Every thread is then reset to 0. For example,
                // with two threads at 120 ms and 80 ms and one unused, the log reports 200 ms.
                if (rt.mCurrentThreadTime != -1) {
                    totalTime += rt.mTotalThreadTime;
                }
                rt.mCurrentThreadTime = 0;
            }
            Log.d("Http", "Http thread used " + totalTime + " ms " + " for "
                    + mTotalRequest + " requests");
        }

        void logState() {
            StringBuilder dump = new StringBuilder();
            for (int i = 0; i < mConnectionCount; i++) {
                dump.append(mThreads[i] + "\n");
            }

        }

        void disablePersistence() {
            for (int i = 0; i < mConnectionCount; i++) {
                RequestWorker worker = mThreads[i].getRequestWorker();
                if (worker != null)
                    worker.getConnection().setCanPersist(false);
            }
        }

        /**
         * Returns the first thread whose current worker's host equals the given host, or null if
         * no thread has one. The scan holds the queue's lock.
         */
        RequestWorkerThread getThread(HttpHost host) {
            synchronized (RequestQueue.this) {
                for (int i = 0; i < mThreads.length; ++i) {
                    RequestWorkerThread rt = mThreads[i];
                    RequestWorker w = rt.getRequestWorker();
                    if (w != null) {
                        if (w.mHost.equals(host)){
                            return rt;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * RequestFeeder implementation for single request.
     */
    private static class SyncFeeder implements RequestFeeder {
        private Request mRequest;

        SyncFeeder() {
        }

        @Override
        public Request getRequest() {
            // A single-slot feeder: reading the request clears it, so a second call returns null
            // until requeueRequest fills the slot again.
            Request r = mRequest;
            mRequest = null;
            return r;
        }

        @Override
        public Request getRequest(HttpHost host) {
            // The host is ignored because this feeder only ever holds one request.
            return getRequest();
        }

        @Override
        public boolean haveRequest(HttpHost host) {
            return mRequest != null;
        }

        @Override
        public void requeueRequest(Request r) {
            mRequest = r;
        }
    }

    private Request removeFirst(LinkedHashMap<HttpHost, LinkedList<Request>> requestQueue) {
        Request ret = null;
        Iterator<Entry<HttpHost, LinkedList<Request>>> iter = requestQueue
                .entrySet().iterator();
        // The first entry is the host inserted earliest. Re-putting an existing key does not move
        // it, so one host is drained completely before the next host at this level. Returns null
        // on an empty map.
        if (iter.hasNext()) {
            Entry<HttpHost, LinkedList<Request>> entry = iter.next();
            LinkedList<Request> reqList = entry.getValue();
            ret = reqList.removeFirst();
            if (reqList.isEmpty()) {
                requestQueue.remove(entry.getKey());
            }
        }
        return ret;
    }
}
