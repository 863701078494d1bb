/*
 * Carries one HTTP request's method, URL, parsed address, headers and body, so handlers can
 * inspect it and return a changed copy. Every field is fixed at construction except postData. New
 * variants come from buildUpon, which seeds a builder with these values.
 */
package dolphin.net.resource;

import android.net.WebAddress;

import java.io.InputStream;
import java.util.Map;

/**
 * Request context.
 */
public final class ResourceRequestContext {

    /**
     * HTTP method
     */
    public final String  method;

    /**
     * Requested url.
     */
    public final String url;

    /**
     * Parsed uri.
     */
    public final WebAddress uri;

    /**
     * HTTP headers
     */
    public final Map<String, String> headers;

    /**
     * Post data
     */
    public byte[] postData; // post data could be set before requests is sent

    /**
     * Extra post data(e.g. attached files) for multi-part requests.
     */
    public final InputStream bodyProvider;

    /**
     * Extra post data(e.g. attached file) length for multi-part requests.
     */
    public final int bodyLength;

    /**
     * Stores the arguments as given, headers map included, so the map stays shared with whoever
     * built it.
     */
    ResourceRequestContext(String pMethod, String pUrl, WebAddress pUri,
            Map<String, String> pHeaders, byte[] pPostData, InputStream pBodyProvider,
            int pBodyLength) {
        method = pMethod;
        url = pUrl;
        uri = pUri;
        headers = pHeaders;
        postData = pPostData;
        bodyProvider = pBodyProvider;
        bodyLength = pBodyLength;
    }

    /**
     * Return a builder to build new context from this context.
     *
     * @return
     */
    public final ResourceRequestContext$Builder buildUpon() {
        // The builder copies the headers map, so header edits on it never reach this context,
        // while the body stream and the post data array stay shared.
        return new ResourceRequestContext$Builder(method, url, uri, headers, postData, bodyProvider,
                bodyLength);
    }
}
