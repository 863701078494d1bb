/*
 * Assembles a ResourceRequestContext through setters that each return the builder, starting either
 * empty or seeded from an existing context through buildUpon. URL and parsed address are kept
 * together: url parses at once unless told to skip, and build parses as a fallback when no address
 * is set. postData by default also replaces the body stream and its length with the array's.
 */
package dolphin.net.resource;

import android.text.TextUtils;

import android.net.WebAddress;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for {@link ResourceRequestContext}
 */
public final class ResourceRequestContext$Builder {

    private String mMethod;

    private String mUrl;

    private WebAddress mUri;

    private Map<String, String> mHeaders;

    /**
     * Can fall out of step with mBody after body or bodyLength, since those setters never change
     * it.
     */
    private byte[] mPostData; // may be null if provider is set.

    private InputStream mBody;

    private int mBodyLength;

    public ResourceRequestContext$Builder() {
    }

    /**
     * Create a new builder from existed interface.
     *
     * @param pMethod
     * @param pUrl
     * @param pUri
     * @param pHeaders
     * @param pPostData
     * @param pBody
     * @param pBodyLength
     */
    public ResourceRequestContext$Builder(String pMethod, String pUrl, WebAddress pUri,
            Map<String, String> pHeaders, byte[] pPostData, InputStream pBody, int pBodyLength) {
        mMethod = pMethod;
        mUrl = pUrl;
        mUri = pUri;
        // A null map becomes an empty one and a given map is copied, so edits here never touch the
        // source context.
        mHeaders = null != pHeaders ? new HashMap<String, String>(pHeaders) : new HashMap<String, String>();
        mPostData = pPostData;
        mBody = pBody;
        mBodyLength = pBodyLength;
    }

    /**
     * Set HTTP method.
     *
     * @param pMethod
     * @return
     */
    public final ResourceRequestContext$Builder method(String pMethod) {
        mMethod = pMethod;
        return this;
    }

    /**
     * Set HTTP url.
     *
     * @param pUrl
     * @return
     */
    public final ResourceRequestContext$Builder url(String pUrl) {
        // Parses by default, so mUri always matches the new URL.
        return url(pUrl, false);
    }

    /**
     * Set HTTP url.
     *
     * @param pUrl
     * @param pSkipParse should we skip url parsing.
     * @return
     */
    public final ResourceRequestContext$Builder url(String pUrl, boolean pSkipParse) {
        mUrl = pUrl;
        // Skipping keeps the previous mUri, which may belong to an older URL, because build only
        // parses when mUri is null.
        if (!pSkipParse) {
            mUri = new WebAddress(pUrl);
        }
        return this;
    }

    /**
     * Set HTTP uri.
     *
     * @param pUri
     * @return
     */
    public final ResourceRequestContext$Builder uri(WebAddress pUri) {
        mUri = pUri;
        return this;
    }

    /**
     * Update HTTP headers.
     * <p>
     * Caution, this api is not thread safe
     *
     * @param pHeaders
     * @return
     */
    public final ResourceRequestContext$Builder headers(Map<String, String> pHeaders) {
        // Adopts the caller's map without copying, so later setHeader, mergeHeaders or
        // clearHeaders calls change that map; null leaves no headers until setHeader creates a new
        // map.
        mHeaders = pHeaders;
        return this;
    }

    /**
     * Merge HTTP headers.
     * <p>
     * Caution, this api is not thread safe
     *
     * @param pHeaders
     * @return
     */
    public final ResourceRequestContext$Builder mergeHeaders(Map<String, String> pHeaders) {
        // Entries from pHeaders overwrite entries with the same name; pHeaders must not be null
        // when a map already exists.
        if (null != mHeaders) {
            Map<String, String> headers = mHeaders;
            for (Map.Entry<String, String> e : pHeaders.entrySet()) {
                headers.put(e.getKey(), e.getValue());
            }
        } else {
            // With no map yet, the caller's map is adopted as in headers, not copied.
            headers(pHeaders);
        }
        return this;
    }

    /**
     * Set HTTP header.
     * <p>
     * Caution, this api is not thread safe
     *
     * @param pName
     * @param pValue
     * @return
     */
    public final ResourceRequestContext$Builder setHeader(String pName, String pValue) {
        if (null == mHeaders) {
            mHeaders = new HashMap<String, String>();
        }

        mHeaders.put(pName, pValue);
        return this;
    }

    /**
     * Clear HTTP headers.
     * <p>
     * Caution, this api is not thred safe
     *
     * @return
     */
    public final ResourceRequestContext$Builder clearHeaders() {
        // Empties the map in place, which also empties a caller map adopted through headers.
        if (null != mHeaders) {
            mHeaders.clear();
        }
        return this;
    }

    /**
     * Set body
     *
     * @param pBody
     * @return
     */
    public final ResourceRequestContext$Builder body(InputStream pBody) {
        mBody = pBody;
        return this;
    }

    /**
     * Set post data.
     *
     * @param pPostData
     * @return
     */
    public final ResourceRequestContext$Builder postData(byte[] pPostData) {
        // By default this also replaces the body stream and length.
        return postData(pPostData, true);
    }

    /**
     * Set post data.
     *
     * @param pPostData
     * @param pUpdateBodyProvider should we update body provider based on post data.
     * @return
     */
    public final ResourceRequestContext$Builder postData(byte[] pPostData,
            boolean pUpdateBodyProvider) {
        mPostData = pPostData;
        if (pUpdateBodyProvider) {
            // The body becomes a fresh stream over the same array, with the length set to its
            // size; 12 bytes give bodyLength 12, and a null array throws here.
            mBody = new ByteArrayInputStream(pPostData);
            mBodyLength = pPostData.length;
        }
        return this;
    }

    /**
     * Set body length. Caution, this api will not update body provider.
     *
     * @param pBodyLength
     * @return
     */
    public final ResourceRequestContext$Builder bodyLength(int pBodyLength) {
        // Lets a body stream set through body declare its length, since body alone keeps the old
        // length.
        mBodyLength = pBodyLength;
        return this;
    }

    /**
     * Build context.
     *
     * @return
     */
    public final ResourceRequestContext build() {
        // Fallback parse, for example after url(x, true) on an empty builder; an empty or null URL
        // leaves the address null. The headers map is handed over directly, so later header edits
        // through this builder show up in the built context.
        if (null == mUri && !TextUtils.isEmpty(mUrl)) {
            mUri = new WebAddress(mUrl);
        }
        return new ResourceRequestContext(mMethod, mUrl, mUri, mHeaders, mPostData, mBody,
                mBodyLength);
    }

}
