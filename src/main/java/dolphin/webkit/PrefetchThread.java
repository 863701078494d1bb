/*
 * Background worker at priority 3 that takes URLs from a PrefetchQueue in an endless loop. It
 * passes them to native prefetch when the Chromium stack is in use.
 */
package dolphin.webkit;

import dolphin.util.Log;

final class PrefetchThread extends Thread
{
    private PrefetchQueue queue;

    PrefetchThread(PrefetchQueue queue) {
        setName("webpage-prefetch");
        setPriority(3);
        this.queue = queue;
    }

    @Override
    public final void run()
    {
        PrefetchQueue prefetchQueue = this.queue;
        try {
            while (true) {
                String url = prefetchQueue.next();
                Log.d(Predictor.LOG_TAG, "nativePrefetchUrl: %s.", url);
                if (JniUtil.useChromiumHttpStack()) {
                    Predictor.nativePrefetchUrl(url);
                }
            }
        } catch (InterruptedException e) {
            prefetchQueue.clear();
        }
    }
}
