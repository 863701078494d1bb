/*
 * Wraps a native network predictor as one shared instance that warms DNS, connections and pages
 * ahead of navigation. Start, stop, update, saveData, preconnect, DNS and address-bar calls do
 * nothing until start has run. On the non-Chromium HTTP stack they only log. Prefetched URLs first
 * go into an unbounded pending deque. A background thread moves each one into a running queue
 * capped at four and asks native code to fetch it. The native completion callback, or a cancel,
 * takes the URL out of the running queue and so frees a slot for the next one.
 */
package dolphin.webkit;

import android.os.Message;
import android.text.TextUtils;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;
import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

@CalledByJNI
@KeepAll
public final class Predictor {

	private static final String LOG_TAG = Predictor.class.getSimpleName();
	/**
	 * Created lazily on the web core handler when a PREFETCH_URL message arrives; a
	 * CANCEL_PREFETCH message is forwarded to native only after this frame exists.
	 */
	private static BrowserFrame sPrefetchFrame;

	private static final class PrefetchQueue {

		static final int MAX_PARALLEL_PREFETCH_TASK = 4;

		/**
		 * The capacity is what limits parallel prefetches: the put in next() blocks while four
		 * URLs are running, until removeFinished or cancel removes one.
		 */
		private LinkedBlockingQueue<String> mRuningRequests = new LinkedBlockingQueue<String>(MAX_PARALLEL_PREFETCH_TASK);
		private LinkedBlockingDeque<String> mPendingRequets = new LinkedBlockingDeque<String>();

		PrefetchQueue() {
		}

		public void clear() {
			mPendingRequets.clear();
			mRuningRequests.clear();
		}

		/**
		 * Returns true only when the URL was newly queued. Empty or non-network URLs are rejected,
		 * and so are URLs already pending or running, so a repeated request does not start a
		 * second fetch.
		 */
		boolean add(String url) {
			boolean res = false;

			if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
				if (!mPendingRequets.contains(url) && !mRuningRequests.contains(url)) {
					res = mPendingRequets.offer(url);
				}
			}

			return res;
		}

		/**
		 * Blocks first until a URL is pending, then until a running slot is free, so the caller
		 * gets a URL only once it counts toward the limit of four.
		 */
		String next() throws InterruptedException {
			String url = mPendingRequets.take();
			mRuningRequests.put(url);
			return url;
		}

		/**
		 * A running URL is cancelled in native code, either directly or through the web core
		 * handler, which initWebCoreHandler must already have created. A pending URL is simply
		 * dropped, because nothing has been fetched for it yet.
		 */
		void cancel(String url) {
			if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
				if (mRuningRequests.remove(url)) {
					Log.d(LOG_TAG, "nativeCancelPrefetchUrl runing request: %s.", url);
					if (JniUtil.useChromiumHttpStack()) {
						nativeCancelPrefetchUrl(url);
					} else {
						WebViewCore.initWebCoreThread();
						sWebCoreHandler.sendMessage(sWebCoreHandler.obtainMessage(CANCEL_PREFETCH, url));
					}
				}
				if (mPendingRequets.remove(url)) {
					Log.d(LOG_TAG, "nativeCancelPrefetchUrl pending request: %s.", url);
				}
			}
		}

		void removeFinished(String url) {
			mRuningRequests.remove(url);
		}
	}

	private static class PrefetchThread extends Thread {

		/**
		 * Three is below Thread.NORM_PRIORITY (5), so prefetching yields to normal-priority
		 * threads.
		 */
		static final int PRIORITY = 3;

		private PrefetchQueue mQueue;

		PrefetchThread(PrefetchQueue queue) {
			setName("webpage-prefetch");
			setPriority(PRIORITY);
			this.mQueue = queue;
		}

		@Override
		public void run() {
			PrefetchQueue queue = this.mQueue;
			try {
				// Runs until the thread is interrupted; the catch then empties both queues.
				while (true) {
					String url = queue.next();
					Log.d(LOG_TAG, "nativePrefetchUrl: %s.", url);
					// On the other stack nothing is fetched here, and the URL stays in the running
					// queue until it is cancelled or a completion callback removes it.
					if (JniUtil.useChromiumHttpStack()) {
						nativePrefetchUrl(url);
					}
				}
			} catch (InterruptedException e) {
				queue.clear();
			}
		}
	}

	private static PriorityHandler sWebCoreHandler;

	private static final int PREFETCH_URL = 1000;

	private static final int CANCEL_PREFETCH = 1001;

	private static Predictor sInstance = new Predictor();

	public static Predictor getInstance() {
		return sInstance;
	}

	private static PrefetchQueue sPrefetchQueue;

	private static Thread sPrefetchThread;

	/**
	 * Creates the queue and thread only once and reuses them on later calls; the thread is started
	 * only if it is not already alive.
	 */
	private void initPrefetch() {
		PrefetchQueue queue = sPrefetchQueue;
		if (queue == null) {
			queue = new PrefetchQueue();
			sPrefetchQueue = queue;
		}

		Thread thread = sPrefetchThread;
		if (thread == null) {
			thread = new PrefetchThread(queue);
			sPrefetchThread = thread;
		}

		if (!thread.isAlive()) {
			thread.start();
		}
	}

	public final void initWebCoreHandler() {
		if (sWebCoreHandler == null) {
			// Runs on whatever looper PriorityHandler binds to; the cancel path on the
			// non-Chromium stack posts CANCEL_PREFETCH here.
			sWebCoreHandler = new PriorityHandler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case PREFETCH_URL: {
							if (sPrefetchFrame == null) {
								sPrefetchFrame = new BrowserFrame(DolphinWebkit.getWorkingContext());
							}

							String url = msg.obj.toString();
							nativePrefetchUrl(url);
							break;
						}
						case CANCEL_PREFETCH:
							if (sPrefetchFrame != null) {
								nativeCancelPrefetchUrl(msg.obj.toString());
							}
							break;
					}
				}
			};
		}
	}

	/**
	 * Read and written only inside synchronized methods, so start, stop and hasStarted see a
	 * consistent value across threads.
	 */
	private boolean mStarted;

	/**
	 * Start the predictor
	 */
	public final synchronized void start(boolean dnsPrefetchEnabled, boolean preconnectEnabled) {
		// Start is skipped until the native library is loaded, and a second start is ignored until
		// stop clears the flag.
		if (!mStarted && JniUtil.isLibraryLoaded()) {
			if (JniUtil.useChromiumHttpStack()) {
				nativeStart(dnsPrefetchEnabled, preconnectEnabled);
			} else {
				Log.i(LOG_TAG, "Android Net Stub: start predictor, DNS prefetch - " + dnsPrefetchEnabled
				      + ", preconnect - " + preconnectEnabled);
			}

			initPrefetch();

			mStarted = true;
		}
	}

	/**
	 * Prefetch the provided URL
	 */
	public final void prefetchUrl(String url) {
		// Before start, or before the queue exists, the URL is silently dropped.
		if (hasStarted() && sPrefetchQueue != null) {
			sPrefetchQueue.add(url);
		}
	}

	/**
	 * Cancel prefetch for the provided URL
	 */
	public final void cancelPrefetchUrl(String url) {
		if (hasStarted() && sPrefetchQueue != null) {
			sPrefetchQueue.cancel(url);
		}
	}

	/**
	 * Persist local predictor data
	 */
	public final void saveData() {
		if (hasStarted()) {
			if (JniUtil.useChromiumHttpStack()) {
				nativeSaveData();
			} else {
				Log.i(LOG_TAG, "Android Net Stub: SaveData for predictor");
			}
		}
	}

	/**
	 * Stop the predictor
	 */
	public final synchronized void stop() {
		// Only the native side and the flag are reset; the prefetch thread and its queues stay in
		// place and are reused by a later start.
		if (mStarted) {
			if (JniUtil.useChromiumHttpStack()) {
				nativeStop();
			} else {
				Log.i(LOG_TAG, "Android Net Stub: stop predictor");
			}

			mStarted = false;
		}
	}

	/**
	 * @return Whether predictor is started or not
	 */
	public final synchronized boolean hasStarted() {
		return mStarted;
	}

	/**
	 * Report that a URL has been anticipated from the address bar
	 */
	public final void anticipateAddressBar(String url, boolean preconnectable) {
		if (hasStarted() && !TextUtils.isEmpty(url)) {
			url = url.toLowerCase();

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			if (JniUtil.useChromiumHttpStack()) {
				nativeAnticipateAddressBar(url, preconnectable);
			} else {
				Log.i(LOG_TAG, "Android Net Stub: predictor AnticipateAddressBar - " + url + ", preconnect - "
				      + preconnectable);
			}
		}
	}

	public final void preconnect(String url) {
		if (hasStarted() && !TextUtils.isEmpty(url)) {
			if (JniUtil.useChromiumHttpStack()) {
				nativePreconnect(url);
			} else {
				Log.i(LOG_TAG, "Android Net Stub: predictor preconnect - " + url);
			}
		}
	}

	/**
	 * @param hostnames
	 *        - hosts to pre-resolve
	 */
	public final void prefetchDNS(String[] hostnames) {
		if (hasStarted() && hostnames != null && hostnames.length != 0) {
			if (JniUtil.useChromiumHttpStack()) {
				nativePrefetchDNS(hostnames);
			} else {
				Log.i(LOG_TAG, "Android Net Stub: predictor prefetchDNS - " + hostnames);
			}
		}
	}

	/**
	 * Update predictor configuration
	 */
	public final void update(boolean dnsPrefetchEnabled, boolean preconnectEnabled) {
		if (hasStarted()) {
			if (JniUtil.useChromiumHttpStack()) {
				nativeUpdatePredictor(dnsPrefetchEnabled, preconnectEnabled);
			} else {
				Log.i(LOG_TAG, "Android Net Stub: predictor Update, DNS prefetch - " + dnsPrefetchEnabled
				      + ", preconnect - " + preconnectEnabled);
			}
		}
	}

	/**
	 * Native code calls this when a prefetch ends; removing the URL frees a running slot so the
	 * blocked prefetch thread can move on to the next pending URL.
	 */
	@CalledByJNI
	private static final void onPrefetchCompleted(String url, boolean success) {
		if (sPrefetchQueue != null) {
			sPrefetchQueue.removeFinished(url);
		}
	}

	private Predictor() {
	}

	/**
	 * Initialize network predictor service
	 * 
	 * @param dnsPrefetch
	 *        - enable dns prefetching
	 * @param preconnect
	 *        -enable tcp/ip preconnection
	 */
	private static native void nativeStart(boolean dnsPrefetch, boolean preconnect);

	private static native void nativePrefetchDNS(String[] hostnames);

	private static native void nativePreconnect(String url);

	private static native void nativeAnticipateAddressBar(String url, boolean speculative);

	private static native void nativePrefetchUrl(String url);

	private static native void nativeCancelPrefetchUrl(String url);

	private static native void nativeSaveData();

	private static native void nativeStop();

	private static native void nativeUpdatePredictor(boolean dnsPrefetch, boolean preconnect);

}
