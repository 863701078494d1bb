/*
 * Holds URLs waiting for prefetch and those already handed out. add queues new network URLs, and
 * next blocks until one is pending and then moves it to the in-flight set. cancel or
 * removeInFlight drops a URL again.
 */
package dolphin.webkit;

import android.text.TextUtils;

import dolphin.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

final class PrefetchQueue {

    /**
     * Bounded at four, so next blocks in put once four URLs are in flight, until one is removed.
     */
    private LinkedBlockingQueue<String> inFlight = new LinkedBlockingQueue<String>(4);
    private LinkedBlockingDeque<String> pending = new LinkedBlockingDeque<String>();

    public final void clear() {
        pending.clear();
        inFlight.clear();
    }

    final boolean add(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // Duplicates of pending or in-flight URLs are rejected; the unbounded deque then always
        // accepts.
        if (pending.contains(url) || inFlight.contains(url)) {
            return false;
        }
        return pending.offer(url);
    }
    final String next() throws InterruptedException {
        String url = pending.take();
        inFlight.put(url);
        return url;
    }
    final void cancel(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        // An in-flight URL is cancelled natively, either directly or through the web core thread's
        // handler.
        if (inFlight.remove(url)) {
            Log.d(Predictor.LOG_TAG, "nativeCancelPrefetchUrl runing request: %s.", url);
            if (JniUtil.useChromiumHttpStack()) {
                Predictor.nativeCancelPrefetchUrl(url);
            }
            else {
                WebViewCore.initWebCoreThread();
                Predictor.sWebCoreHandler.sendMessage(Predictor.sWebCoreHandler.obtainMessage(1001, url));
            }
        }
        if (pending.remove(url)) {
            Log.d(Predictor.LOG_TAG, "nativeCancelPrefetchUrl pending request: %s.", url);
        }
    }
    final void removeInFlight(String url) {
        inFlight.remove(url);
    }
}
