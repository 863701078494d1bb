/*
 * A single process-wide object turns a LoadListener's request into a network request. startRequest
 * rejects local URL schemes, drops prefetches while roaming, lets resource handlers rewrite the
 * request, and then queues it on the RequestQueue, either blocking or asynchronously. The instance
 * holds the application context, the request queue, the user agent and an extra header value, and
 * hands listeners to an SSL error handler and a response dispatcher. ConnectivityReceiver keeps
 * the roaming flag current from connectivity broadcasts. Creating the instance also initializes
 * the DNS prefetch and connection preconnect queues.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.IntentFilter;

import dolphin.net.WebAddress;
import dolphin.net.dns.DNSPrefetchQueue;
import dolphin.net.http.ConnectionPreconnectQueue;
import dolphin.net.http.SslError;
import dolphin.net.request.RequestHandle;
import dolphin.net.request.RequestPriority;
import dolphin.net.request.RequestQueue;
import dolphin.net.resource.ResourceHandlers;
import dolphin.net.resource.ResourceRequestContext;
import dolphin.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

final class NetworkLoader {
    private ResponseDispatcher responseDispatcher;
    private PendingSslErrorHandler sslErrorRouter;
    private Context appContext;
    private ConnectivityReceiver connectivityReceiver;
    private RequestQueue requestQueue;
    private String extraHeaderValue;
    /**
     * Written by ConnectivityReceiver from connectivity broadcasts and read by startRequest to
     * refuse prefetches while roaming.
     */
    boolean roaming;
    private String userAgent;
    private static int receiverRefCount = 0;

    private static NetworkLoader instance;
    /**
     * Read when the first instance is created to decide whether platform notifications and the
     * connectivity receiver are set up at that point.
     */
    private static boolean connectivityPending;

    /**
     * Returns the instance currently in use, creating it on first call.
     *
     * @param refContext
     *            Current application-wide Context instance. The context is
     *            captured only once during the current NetworkLoader instance
     *            lifecycle.
     */
    public static synchronized NetworkLoader getInstance(
            final Context refContext) {
        // Only the first call builds the instance; later calls ignore refContext and return the
        // same object.
        if (instance == null) {
            // Always go ApplicationContext
            instance = new NetworkLoader(refContext.getApplicationContext());

            if (++receiverRefCount == 1
                    || connectivityPending) {
                if (instance != null) {
                    instance.requestQueue.enablePlatformNotifications();
                    final NetworkLoader loader = instance;
                    loader.connectivityReceiver = new ConnectivityReceiver(loader, (byte) 0);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    // Registered on the application context, so the receiver is tied to the
                    // process rather than to an activity.
                    loader.appContext.registerReceiver(instance.connectivityReceiver, filter);
                } else {
                    connectivityPending = true;
                }
            }
        }

        return instance;
    }

    /**
     * Initializes a new instance of the NetworkLoader class for the specified
     * application-wide Context object.
     *
     * @param context
     *            Current application-wide Context instance.
     */
    private NetworkLoader(final Context context) {
        // This is the application context passed in by getInstance; the request queue and both
        // prefetch queues are initialized from it.
        appContext = context;
        sslErrorRouter = new PendingSslErrorHandler();
        responseDispatcher = new ResponseDispatcher(this);
        requestQueue = new RequestQueue(context);

        DNSPrefetchQueue.init(context);
        ConnectionPreconnectQueue.init(context);
    }

    /**
     * Starts submission of network request for retrieving the resource.
     *
     * @param method
     *            The HTTP method to be used while submitting request for the
     *            resource.
     * @param headers
     *            Map of property names as well as corresponding values
     *            representing request headers to be submitted for the resource.
     * @param postData
     *            The request body data to submit.
     * @param loadListener
     *            The load listener responsible to handle network request.
     * @return A value of {@code true} if network request is submitted
     *         successfully, {@code false} otherwise.
     */
    public final boolean startRequest(final String method,
            Map<String, String> headers, final byte[] postData,
            final LoadListener loadListener) {
        boolean requested = false;
        String itemValue = null;

        // valid arguments
        String tempMethod =  (method != null) ? method : "GET";

        String url = loadListener.getUrl();
        // for creating request, get priority
        RequestPriority priority = loadListener.getPriority();
        WebAddress destinationUri = loadListener.getWebAddress();

        // Only network URLs go further. Invalid, asset, resource, file and data URLs return false
        // before beginRequest runs, so the listener never starts a request.
        if (!URLUtil.isValidUrl(url)
                || URLUtil.isAssetUrl(url)
                || URLUtil.isResourceUrl(url)
                || URLUtil.isFileUrl(url)
                || URLUtil.isDataUrl(url)) {
            return false;
        }

        // While roaming, a request whose X-Moz header is exactly "prefetch" is refused. headers
        // must be non-null when roaming is set.
        if (roaming) {
            if (headers.containsKey("X-Moz")) {
                itemValue = headers.get("X-Moz");
                if ("prefetch".equals(itemValue)) {
                    return false;
                }
            }
        }

        InputStream bodyStream = null;
        int bodyLength = 0;
        // Without post data, the body stays null with length 0.
        if (postData != null) {
            bodyLength = postData.length;
            bodyStream = new ByteArrayInputStream(postData);
        }

        // Create a resource request.
        loadListener.beginRequest();

        // Listeners that skip resource handlers keep the original method, URL, address, headers
        // and body.
        if (loadListener.skipsResourceHandlers()) {
            Log.d("network", "Skipped resource handlers.");
        } else {

            final ResourceRequestContext requestContext =
                new ResourceRequestContext.Builder()
                            .method(tempMethod)
                            .url(url)
                            .uri(destinationUri)
                            .headers(headers).postData(postData, false)
                            .body(bodyStream)
                            .bodyLength(bodyLength)
                            .build();

            // The original context is stored before interception, so the listener keeps the
            // request as first built even if a handler replaces it.
            loadListener.setOriginalRequestContext(requestContext);

            final ResourceRequestContext newRequestContext =
                    ResourceHandlers
                            .interceptRequestContextIfNeeded(requestContext);

            // Replacement is detected by identity. When a handler returns a different object, the
            // listener receives the new context and load state 4.
            if (newRequestContext != requestContext) {
                loadListener.setRequestContext(newRequestContext);
                loadListener.setLoadState(4);
            }

            // Values are always read back from the returned context, so a rewritten method, URL,
            // headers or body is what reaches the queue.
            tempMethod = newRequestContext.method;
            url = newRequestContext.url;
            destinationUri = newRequestContext.uri;
            headers = newRequestContext.headers;
            bodyStream = newRequestContext.bodyProvider;
            bodyLength = newRequestContext.bodyLength;
        }

        // destinationUri must be non-null. A request is queued only when its host is non-empty;
        // otherwise false is returned even though beginRequest has already run.
        final String requestHost = destinationUri.getHost();
        if (requestHost != null && requestHost.length() != 0) {
            requested = true;

            final RequestQueue qRequest =
                    this.requestQueue;

            // A synchronous request is queued, its handle stored, and then processed and awaited
            // on the calling thread, so startRequest returns only after the load ends.
            if (loadListener.isSynchronous()) {
                final RequestHandle synRequest =
                        qRequest.queueSynchronousRequest(url, destinationUri,
                                tempMethod, headers, loadListener, bodyStream,
                                bodyLength);
                loadListener.setRequestHandle(synRequest);
                synRequest.processRequest();

                // Wait for the request to finish
                loadListener.waitForCompletion();
            } else {
                // An asynchronous request is queued with the listener's priority and returns right
                // after its handle is stored.
                final RequestHandle asynRequest = qRequest.queueRequest(url,
                        destinationUri, tempMethod, headers, loadListener,
                        bodyStream, bodyLength, priority);
                loadListener.setRequestHandle(asynRequest);
            }
        }
        return requested;
    }

    /**
     * Returns whether a proxy host is configured.
     */
    public final boolean hasProxy() {
        // Reads the proxy setting while holding the request queue's lock.
        synchronized (requestQueue) {
            return (requestQueue.getProxyHost() != null);
        }
    }

    /**
     * Call only when hasProxy is true; otherwise getProxyHost returns null.
     */
    public final String getProxyHostName() {
        return requestQueue.getProxyHost().getHostName();
    }

    /**
     * Returns User-Agent header value currently in use.
     *
     * @return A value of newly assigned User-Agent header. Can be {@code null}
     *         or empty string.
     */
    public final synchronized String getUserAgent() {
        return userAgent;
    }

    /**
     * Setter of User-Agent header for {@code NetworkLoader}.
     *
     * @param value
     *            The value of new User-Agent header to set. Can be {@code null}
     *            or empty string.
     */
    public final synchronized void setUserAgent(final String value) {
        userAgent = value;
    }

    /**
     * Getter of the extra header value.
     *
     * @return A value of the header.
     */
    public final synchronized String getExtraHeaderValue() {
        return extraHeaderValue;
    }

    /**
     * Synchronized like the user-agent accessors, so a value set on one thread is seen by readers
     * on another.
     */
    public final synchronized void setExtraHeaderValue(
            final String extraHeader) {
        extraHeaderValue = extraHeader;
    }

    /**
     * Hands the given load listener to the SSL error handler.
     *
     * @param loadListener the {@code LoadListener} object, ignored if null
     */
    public final void onLoadCancelled(final LoadListener loadListener) {
        if (loadListener != null) {
            sslErrorRouter.enqueue(loadListener);
        }
    }

    /**
     * Passes an SSL error of the given load listener to the SSL error handler.
     *
     * @return A value of {@code true} if the error is handled and load can
     *         proceed, {@code false} otherwise.
     */
    final boolean handleSslError(
            final LoadListener loadListener, final SslError error) {
        boolean handled = false;
        if (loadListener != null && error != null) {
            // The SSL error handler decides whether the load may continue; a null listener or
            // error gives false without consulting it.
            handled = sslErrorRouter.tryAutoProceed(loadListener, error);
        }
        return handled;
    }

    /**
     * Hands the given load listener to the response dispatcher.
     *
     * @param loadListener the {@code LoadListener} instance, ignored if null
     */
    public final void dispatchLoad(final LoadListener loadListener) {
        if (loadListener != null) {
            // The dispatcher receives the listener; this method only filters out null.
            responseDispatcher.dispatch(loadListener);
        }
    }
}
