/*
 * Runs one resolver worker that repeatedly takes a host from its DNSPrefetchFeeder, resolves every
 * address with InetAddress.getAllByName, and stores the address strings in DNSCache. When nothing
 * is pending, it waits on the feeder's monitor until the queue's notify or requestStop's notifyAll
 * wakes it. While resolving, the host is registered as running, so the queue refuses duplicates of
 * it. Thread CPU time spent on resolutions is summed into mTotalThreadTime, which ActivePool
 * resets and reads.
 */
package dolphin.net.dns;

import android.content.Context;
import android.os.SystemClock;

import dolphin.util.CLog;
import dolphin.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpHost;

public class DNSPrefetchThread extends Thread {
    // volatile because it is modified from another thread
    private volatile boolean mRunning = true;
    private boolean mWaiting;

    /**
     * A value of 0 means timing is off, -1 means ActivePool.startTiming asked for a fresh
     * baseline, and a positive value is the last thread-CPU sample in milliseconds.
     */
    long mCurrentThreadTime;
    long mTotalThreadTime;

    private Context mContext;
    private DNSPrefetchFeeder mPrefetchFeeder;

    // id for debugging
    private int mId;

    DNSPrefetchThread(Context context, int id, DNSPrefetchFeeder prefetchFeeder) {
        super();
        mContext = context;
        setName("DNS" + id);
        mId = id;
        mPrefetchFeeder = prefetchFeeder;
    }

    /**
     * Tell the thread that it should stop running
     */
    void requestStop() {
        // The lock is needed for notifyAll. notifyAll wakes every waiter, so this thread is among
        // them; the others wait again.
        synchronized (mPrefetchFeeder) {
            mRunning = false;
            mPrefetchFeeder.notifyAll();
        }
    }

    Context getContext() {
        return mContext;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);

        mCurrentThreadTime = 0;
        mTotalThreadTime = 0;
        HttpHost request = null;

        while (mRunning) {
            // This takes the baseline once a timing run starts, so later deltas are measured from
            // here.
            if (mCurrentThreadTime == -1) {
                mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
            }

            if (request == null) {
                request = mPrefetchFeeder.getPendingHost();
            }
            if (request == null) {
                Log.d("DNSPrefetchThread", "DNSPrefetchThread: Waiting for work");
                synchronized (mPrefetchFeeder) {
                    // Checked again under the monitor, so a host queued since the check above is
                    // taken instead of waiting for a notify that has already been sent.
                    request = mPrefetchFeeder.getPendingHost();
                    // mRunning is rechecked under the monitor, so a stop that arrived before this
                    // point does not leave the thread waiting.
                    if (request == null && mRunning) {
                        mWaiting = true;
                        try {
                            // Waiting releases the feeder's monitor; an interrupt is ignored, and
                            // the outer loop simply checks mRunning and the queue again.
                            mPrefetchFeeder.wait();
                        } catch (InterruptedException ioe) {
                            // keep going
                        }
                        mWaiting = false;
                    }
                    // After any wake-up, the baseline is moved to now while timing is active, so
                    // idle time is not added to the total.
                    if (mCurrentThreadTime != 0) {
                        mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
                    }
                }
            } else {

                CLog.d("Network", "[DNSPrefetchThread] Resolving new host:" + request.getHostName());
                Log.d("DNSPrefetchThread", "DNSPrefetchThread: Resolving new host:"
                        + request.getHostName());
                try {
                    String hostName = request.getHostName();
                    // The host has already been taken out of pending, and adding it to running
                    // keeps haveHost true during the lookup.
                    mPrefetchFeeder.addRunningHost(request);

                    InetAddress[] addresses = InetAddress.getAllByName(hostName);
                    if (addresses.length > 0) {
                        ArrayList<String> ips = new ArrayList<String>(addresses.length);
                        for (InetAddress addr : addresses) {
                            ips.add(addr.getHostAddress());
                        }

                        // The entry is stored under the host name carried by the first returned
                        // address, and the list of addresses is passed in their returned order.
                        DNSCache.getInstance().updateDNSCache(addresses[0].getHostName(), ips);
                    }

                    mPrefetchFeeder.removeRunningHost(request);
                } catch (UnknownHostException e) {
                    mPrefetchFeeder.removeRunningHost(request);
                    CLog.e("Network", "[DNSPrefetchThread] Resolving new host:"
                            + request.getHostName() + "[FAILED]" + e.toString());
                }
                request = null;

                // For example, with a baseline of 500 ms and a sample of 530 ms after the lookup,
                // 30 ms is added; a baseline of 0, meaning timing is off, adds nothing.
                long endTime = mCurrentThreadTime;
                if (endTime > 0) {
                    mCurrentThreadTime = SystemClock.currentThreadTimeMillis();
                    mTotalThreadTime += (mCurrentThreadTime - endTime);
                }
            }
        }
    }

    @Override
    public synchronized String toString() {
        // The result is "w" while blocked in wait() on the feeder and "a" otherwise, as shown in
        // ActivePool.logState.
        String status = mWaiting ? "w" : "a";

        String which = "cid " + mId + " " + status;
        return which;
    }
}
