/*
 * Asks a WebViewClassic for its private-browsing flag on another looper and lets the calling
 * thread block until the answer arrives. The constructor posts the query, and awaitPrivateBrowsing
 * waits on this object's monitor until PrivateBrowsingRunnable sets ready.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Looper;

final class PrivateBrowsingQuery
{

    /**
     * Written by PrivateBrowsingRunnable under this object's lock, and read only once ready is
     * true.
     */
    boolean privateBrowsing;
    boolean ready;

    final synchronized boolean awaitPrivateBrowsing()
    {
        while(!ready)
        {
            try
            {
                wait();
            }
            catch(InterruptedException interruptedexception)
            {
                // keep waiting until the result has been posted
            }
        }
        return privateBrowsing;
    }

    PrivateBrowsingQuery(HTML5Audio html5audio, Looper looper, WebViewClassic webviewclassic)
    {
        (new Handler(looper)).post(new PrivateBrowsingRunnable(this, html5audio, webviewclassic));
    }
}
