package dolphin.net.http;

import android.content.Context;
import android.os.SystemClock;

import dolphin.net.base.NetworkObservatory;
import dolphin.util.Log;

import org.apache.http.HttpHost;

/**
 * Worker thread that opens HTTP connections ahead of use
 */
public class ConnectionPreconnectThread extends Thread {

    private static final String HTTP_CONNECTION = "http.connection";

    // Pending and running hosts are kept in the ConnectionPreconnectFeeder
    private volatile boolean mRunning = true;

    // connection id from thread pool scheduler, used for debug
    private int mId;

    private Context mContext;

    // set of hosts
    private ConnectionPreconnectFeeder mPrefetchFeeder;

    // states
    private boolean mWaiting;

    long mCurrentThreadTime;
    long mTotalThreadTime;

    /**
     * Create a connection thread
     * @param c The application context
     * @param id The id of this thread in the pool
     * @param prefetchFeeder The queue that supplies hosts to pre-connect
     */
    ConnectionPreconnectThread(Context c, int id,
                               ConnectionPreconnectFeeder prefetchFeeder) {
        mContext = c;
        setName("Connection" + id);
        mId = id;
        mPrefetchFeeder = prefetchFeeder;
    }

    /**
     * Signal the thread to stop running
     */
    void requestStop() {
        // The flag is set under the feeder's monitor so a waiting worker wakes and sees it. All
        // waiters are woken, so the stopped thread is among them.
        synchronized (mPrefetchFeeder) {
            mRunning = false;
            mPrefetchFeeder.notifyAll();
        }
    }

    Context getContext() {
        return mContext;
    }

    public void run() {
        Log.d("Http", "[ConnectionPreconnectThread::run]");
        android.os.Process.setThreadPriority(2);
        HttpHost host = null;

        mCurrentThreadTime = 0;
        mTotalThreadTime = 0;

        while (mRunning) {
            // -1 is set by startTiming(); it restarts the CPU-time clock for this thread.
            if (mCurrentThreadTime == -1) {
                mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
            }

            // still running, pull another host entry out
            // for connection
            if (host == null) {
                host = mPrefetchFeeder.getPendingHost();
            }
            if (host != null) {
                String hostName = host.getHostName();
                Log.d("Http", "[ConnectionPreconnectThread::run] preconnect host:" + hostName);

                // connect host
                mPrefetchFeeder.addRunningHost(host);
                // Only plain "http" hosts are opened; other schemes are dequeued and dropped.
                if (host.getSchemeName().equals("http")) {
                    Connection conn = ConnectionFactory.createConnection(mContext, host, ConnectionManager.getInstance().getProxyHost());
                    conn.setCertificate(null);
                    try {
                        // Set socket timeout on the opened connection
                        AndroidHttpClientConnection httpConn = conn.openConnection(null, null, 0);
                        if (httpConn != null) {
                            httpConn.setSocketTimeout(NetworkObservatory.getInstance().getPredictedSocketTimeout());
                            conn.setAndroidHttpClientConnection(httpConn);
                            conn.setHttpContextAttribute(HTTP_CONNECTION, httpConn);
                        }
                        ConnectionManager.getInstance().recycleConnection(conn, true);
                    } catch (Exception e) {
                        Log.d("Http", "[ConnectionPreconnectThread::run] exception when pre-connect host:" + hostName + "; exception:" + e.toString());
                    }
                }
                // Runs on success and failure, so the host can be queued again later.
                mPrefetchFeeder.removeRunningHost(host);
                host = null;
            } else {
                // no more host to be processed
                synchronized (mPrefetchFeeder) {
                    host = mPrefetchFeeder.getPendingHost();
                    if (host == null && mRunning) {
                        mWaiting = true;
                        try {
                            // An interrupt is swallowed. The loop then re-checks mRunning and the
                            // pending list.
                            mPrefetchFeeder.wait();
                        } catch (InterruptedException e) {
                        }
                        mWaiting = false;
                    }

                    // When timing is active, the start is reset so time spent waiting is not
                    // counted.
                    if (mCurrentThreadTime != 0) {
                        mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
                    }
                }
                continue;
            }

            // currentThreadTimeMillis() measures this thread's CPU time, not wall time.
            if (mCurrentThreadTime > 0) {
                long lastTime = mCurrentThreadTime;
                mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
                mTotalThreadTime += (mCurrentThreadTime - lastTime);
            }
        }
    }

    public synchronized String toString() {
        String state = mWaiting ? "w" : "a";
        return "cid " + mId + " " + state;
    }

}
