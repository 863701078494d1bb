/*
 * Downloads a video poster image with a GET request, buffers the body, and hands the bytes to the
 * proxy's onPosterFetched when the status is 200. A 3xx response replaces url with the Location
 * header and posts a RedirectRunnable that tells the same request handle to follow it. All loaders
 * share one static RequestQueue counted by queueRefCount. start creates the queue on first use and
 * adds a reference. stop cancels this request and shuts the queue down when the count returns to
 * zero, so each start needs exactly one matching stop.
 */
package dolphin.webkit;

import android.net.http.SslCertificate;

import dolphin.net.http.EventHandler;
import dolphin.net.http.Headers;
import dolphin.net.http.SslError;
import dolphin.net.request.RequestHandle;
import dolphin.net.request.RequestQueue;
import dolphin.util.PriorityHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is responsible for video's poster resource redirect.
 */
final class PosterRedirectLoader
	implements EventHandler {
	
    URL url;

    RequestHandle requestHandle;

    int statusCode;

    private Headers headers;

    private ByteArrayOutputStream dataBuffer;

    private static RequestQueue queue;

    private static int queueRefCount = 0;
    
    private PriorityHandler handler;

    private final HTML5VideoViewProxy proxy;

    /**
     * A malformed URL leaves url null, so start then queues nothing but still takes a queue
     * reference.
     */
    public PosterRedirectLoader(String url, HTML5VideoViewProxy proxy) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            this.url = null;
        }
        
        this.proxy = proxy;
        this.handler = new PriorityHandler();
    }

    /**
     * Cancel the request.
     */
    public final void stop() {
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }

        // The non-zero check stops extra stop calls from driving the count negative. Shutting down
        // at zero means the next start builds a fresh queue.
        if (queueRefCount != 0 && --queueRefCount == 0) {
            queue.shutdown();
            queue = null;
        }
    }

    /**
     * Create a new request.
     */
    public final void start() {
        // Create a request if we support the scheme
        if (queue == null) {
            queue = new RequestQueue(this.proxy.getContext());
        }

        queueRefCount++;
        if (url != null) {
            String host = this.url.getHost();
            // Only http and https URLs with a non-empty host are requested. Anything else leaves
            // requestHandle null, so stop has nothing to cancel.
            if (host != null && host.length() != 0) {
                String scheme = url.getProtocol();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    requestHandle = queue.queueRequest(this.url.toString(),
                            "GET", null, this, null, 0);
                }
            }
        }
    }

    @Override
    public void status(int majorVersion, int minorVersion, int code,
            String reasonPhrase) {
        // Only the code is kept; endData uses it to choose between delivering the data and
        // redirecting.
        statusCode = code;
    }

    @Override
    public void headers(Headers headers) {
        this.headers = headers;
    }

    @Override
    public void data(byte[] data, int len) {
        if (dataBuffer == null) {
            dataBuffer = new ByteArrayOutputStream();
        }
        dataBuffer.write(data, 0, len);
    }

    @Override
    public void endData() {
        if (statusCode == 200) {
            if (dataBuffer != null && dataBuffer.size() > 0) {
                this.proxy.onPosterFetched(dataBuffer.toByteArray());
            }
            closeBuffer();
        } else if (statusCode >= 300 && statusCode < 400) {
            closeBuffer();
            try {
                // An unparsable Location leaves url null, and nothing further is requested.
                this.url = new URL(headers.getLocation());
            } catch (MalformedURLException e) {
                this.url = null;
            }
            if (url != null) {
                // The redirect is applied later through the handler rather than inside this
                // callback.
                handler.post(new RedirectRunnable(this));
            }
        }
    }

    @Override
    public void certificate(SslCertificate certificate) {
        // intentionally do nothing.
    }

    @Override
    public void error(int id, String description) {
        closeBuffer();
    }

    @Override
    public boolean handleSslErrorRequest(SslError error) {
        return false;
    }

    /**
     * Close and drop the data buffer.
     */
    private void closeBuffer() {
        if (dataBuffer != null) {
            try {
                dataBuffer.close();
            } catch (IOException e) {
            } finally {
                dataBuffer = null;
            }
        }
    }
    
}
