/*
 * Keeps a static registry that routes web resources to handlers by MIME type, and tracks the
 * current network class and per-type compression levels. registerHandler fills two maps: one from
 * MIME type to a resource-type key, and one from that key to a handler. Handlers that share a MIME
 * type are merged into a ResourceHandlerChain under a combined key. Lookups go from URL to guessed
 * MIME type to key to handler, and processResource and interceptRequestContextIfNeeded both use
 * them. init must run first: it stores the Context that resume and pause reuse, starts the network
 * monitor, records the current network and registers ImageHandler.
 */
package dolphin.net.resource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import dolphin.util.Log;
import android.webkit.MimeTypeMap;
import dolphin.webkit.WebResourceResponse;
import com.calvinix.swfplayer.annotation.KeepAll;

import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Manager for resource handlers.
 */
@KeepAll
public final class ResourceHandlers {

    public static final String RESOURCE_TYPE_IMAGE = "image";

    /**
     * Locale codes passed to setLocale; LOCALE_NONE equals the initial value of sLocale.
     */
    public static final int LOCALE_NONE = 0x0;
    public static final int LOCALE_LOCAL = 0x1;
    public static final int LOCALE_INT = 0x2;
    public static final int LOCALE_CN = 0x3;

    static final boolean DEBUG = true;

    static final String LOG_TAG = ResourceHandlers.class.getSimpleName();

    /**
     * Levels run from no connection to fastest, so they compare numerically; determineNetworkType
     * picks one level for each connection.
     */
    static final int NETWORK_LEVEL_NONE = 0x0;
    static final int NETWORK_LEVEL_SLOW = 0x1;
    static final int NETWORK_LEVEL_MID = 0x2;
    static final int NETWORK_LEVEL_FAST = 0x3;

    private static final int[] DEFAULT_LEVELS = new int[] {
            ResourceHandlers.COMPRESSION_LEVEL_DISABLED, // min level

            ResourceHandlers.COMPRESSION_LEVEL_QUALITY_FIRST,

            ResourceHandlers.COMPRESSION_LEVEL_DISABLED,

            ResourceHandlers.COMPRESSION_LEVEL_QUALITY_FIRST // max level
    };

    /**
     * Disabled, do NOT compress resource.
     */
    public static final int COMPRESSION_LEVEL_DISABLED = 0x0;

    /**
     * Quality first optimizer. This MAY reduce size but SHOULD promise qualities.
     */
    public static final int COMPRESSION_LEVEL_QUALITY_FIRST = 0x1;

    /**
     * Balance size and qualities.
     */
    public static final int COMPRESSION_LEVEL_BALANCE = 0x2;

    /**
     * Size first, qualities may loss.
     */
    public static final int COMPRESSION_LEVEL_SIZE_FIRST = 0x3;

    /**
     * Min compression level.
     */
    public static final int COMPRESSION_LEVEL_MIN = COMPRESSION_LEVEL_DISABLED;

    /**
     * Max compression level.
     */
    public static final int COMPRESSION_LEVEL_MAX = COMPRESSION_LEVEL_SIZE_FIRST;

    /**
     * Maps a MIME type to the resource-type key of its handler; when several handlers claim the
     * same MIME type, the key is their types joined with semicolons, such as image;webp.
     */
    private static final HashMap<String, String> sMimeMap;

    /**
     * Maps a resource-type key, plain or combined, to the handler or ResourceHandlerChain that
     * serves it.
     */
    private static final HashMap<String, ResourceHandler> sHandlerMap;

    /**
     * Per-resource-type level written by setResourceCompressionLevel; a type that is missing here
     * reads as COMPRESSION_LEVEL_DISABLED.
     */
    private static final HashMap<String, Integer> sCompressionLevels;

    /**
     * Last network name written by determineNetworkType, both from init and from connectivity
     * broadcasts; it stays null until the first call.
     */
    private static String sNetworkType;

    /**
     * Last level written by determineNetworkType; it starts at 0, which is NETWORK_LEVEL_NONE.
     */
    private static int sNetworkLevel;

    /**
     * Context saved by init and reused by resume and pause to register and unregister the monitor.
     */
    private static Context sContext;

    /**
     * Starts at 0, equal to LOCALE_NONE, so only a call with another value reaches
     * ImageHandler.init.
     */
    private static int sLocale;

    static {
        sMimeMap = new HashMap<String, String>();
        sHandlerMap = new HashMap<String, ResourceHandler>();
        sCompressionLevels = new HashMap<String, Integer>();
    }

    /**
     * Register a resource handler.
     *
     * @param pHandler
     * @return {@code true} if register successfully; otherwise, {@code false}.
     */
    public static final boolean registerHandler(ResourceHandler pHandler) {
        boolean result = false;
        if (null != pHandler) {
            String resourceType = pHandler.resourceType();
            // A resource type that is already registered is refused and nothing changes, so the
            // first handler for a type wins and the method returns false; a null handler also
            // returns false.
            if (!sHandlerMap.containsKey(resourceType)) {
                sHandlerMap.put(resourceType, pHandler);
                // Each MIME type the handler lists either gets a fresh mapping or is merged with
                // the handler already mapped to it.
                for (String mimeType : pHandler.getSupportedMimeTypes()) {
                    if (!sMimeMap.containsKey(mimeType)) {
                        sMimeMap.put(mimeType, resourceType);
                    } else {
                        // Example: type image already maps image/png, and a handler of type webp
                        // also lists image/png; the mapping becomes image;webp, and a chain
                        // holding the image handler, then the webp handler, is stored under that
                        // new key.
                        String otherResType = sMimeMap.get(mimeType);
                        String newResType = String.format("%s;%s", otherResType, resourceType);
                        sMimeMap.put(mimeType, newResType);
                        ResourceHandler otherHanlder = sHandlerMap.get(otherResType);
                        ResourceHandlerChain chain = null;
                        // If the existing key already names a chain, the new handler is appended
                        // to that same chain object and its type is extended, for example to
                        // image;webp;x; the earlier combined key still points to the same chain.
                        if (otherHanlder instanceof ResourceHandlerChain) {
                            chain = (ResourceHandlerChain) otherHanlder;
                        } else {
                            chain = new ResourceHandlerChain();
                            chain.addHandler(otherHanlder);
                        }
                        chain.addHandler(pHandler);
                        chain.setResourceType(newResType);
                        sHandlerMap.put(newResType, chain);
                    }
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Unregister a resource handler.
     *
     * @param pHandler
     * @return {@code true} if unregister successfully; otherwise, {@code false}.
     */
    public static final boolean unregisterHandler(ResourceHandler pHandler) {
        boolean result = false;
        if (null != pHandler) {
            String resourceType = pHandler.resourceType();
            // Removes only the entry under the handler's own type and every MIME mapping it lists,
            // even a mapping that pointed to a combined key; entries stored under combined keys
            // are not touched.
            if (sHandlerMap.containsKey(resourceType)) {
                sHandlerMap.remove(resourceType);
                for (String mimeType : pHandler.getSupportedMimeTypes()) {
                    sMimeMap.remove(mimeType);
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the entity body, wrapped in a decompressing stream when Content-Encoding is gzip,
     * x-gzip or deflate; any other encoding logs a warning and returns null, while a missing
     * header returns the raw content.
     */
    static final InputStream getEntityStream(HttpEntity pEntity) {
        try {
            InputStream inputStream = null;

            Header contentEncoding = pEntity.getContentEncoding();
            if (null != contentEncoding) {
                String encoding = contentEncoding.getValue();
                if ("gzip".equalsIgnoreCase(encoding) ||
                        "x-gzip".equalsIgnoreCase(encoding)) {
                    // The second argument sets an 8 KB input buffer for the gzip stream.
                    inputStream = new GZIPInputStream(pEntity.getContent(), 8 * 1024);
                } else if ("deflate".equalsIgnoreCase(encoding)) {
                    inputStream = new InflaterInputStream(pEntity.getContent());
                } else {
                    Log.w(LOG_TAG, "un-supported encoding:" + encoding);
                }
            } else {
                inputStream = pEntity.getContent();
            }

            return inputStream;
        } catch (Throwable e) {
            // rethrow throws the caught exception as is, including a checked IOException from
            // getContent, without wrapping it; the throw keyword here only satisfies the compiler,
            // because rethrow never returns.
            throw rethrow(e);
        }
    }

    /**
     * A Content-Type header takes priority over the MIME type guessed from the URL; the charset
     * from Content-Type, or null, is passed as the encoding argument, and the stream is null
     * when the encoding is unsupported.
     */
    static final WebResourceResponse wrapAsWebResourceResponse(String pUrl, HttpEntity pEntity) {
        InputStream inputStream = getEntityStream(pEntity);

        Header contentType = pEntity.getContentType();
        Header contentEncoding = pEntity.getContentEncoding();

        String mimeType = (null != contentType) ? contentType.getValue() : guessMimeType(pUrl);
        String encoding = EntityUtils.getContentCharSet(pEntity);

        return new WebResourceResponse(mimeType, encoding, inputStream);
    }

    /**
     * Every URL-based lookup in this class goes through this method, so its result decides which
     * handler, if any, a URL reaches.
     */
    static final String guessMimeType(String pUrl) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(pUrl);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        return mime;
    }

    static String determineNetworkType(NetworkInfo pNetworkInfo) {

        // A null NetworkInfo, as returned when no network is active, gives null and leaves the
        // cached type and level unchanged.
        if (null == pNetworkInfo) {
            return null;
        }

        String networkType = null;
        // FAST is the default, so LAN, WIFI and WIMAX keep it while the other cases lower it.
        int networkLevel = NETWORK_LEVEL_FAST;

        switch (pNetworkInfo.getType()) {
        case -1: // no network type
            networkType = "NONE";
            networkLevel = NETWORK_LEVEL_NONE;
            break;

        case ConnectivityManager.TYPE_BLUETOOTH:
            networkType = "BLUETOOTH";
            networkLevel = NETWORK_LEVEL_SLOW;
            break;

        case ConnectivityManager.TYPE_ETHERNET:
            networkType = "LAN";
            break;

        // Mobile connections are classed by subtype: LTE gives 4G and FAST, HSPA gives 3G and MID,
        // CDMA gives CDMA and MID, and an unlisted subtype gives 2G and SLOW.
        case ConnectivityManager.TYPE_MOBILE:
            int subType = pNetworkInfo.getSubtype();
            networkType = determineNetworkNameForMobile(subType);
            networkLevel = determineNetworkLevelForMobile(subType);
            break;
        case ConnectivityManager.TYPE_WIFI:
            networkType = "WIFI";
            break;

        case ConnectivityManager.TYPE_WIMAX:
            networkType = "WIMAX";
            break;

        default:
            networkType = "UNKNOW";
            networkLevel = NETWORK_LEVEL_NONE;
            break;
        }

        // Caching the result lets getNetworkType and getNetworkLevel answer without querying
        // ConnectivityManager again.
        sNetworkType = networkType;
        sNetworkLevel = networkLevel;

        return sNetworkType;
    }

    /**
     * Follows the same subtype grouping as determineNetworkNameForMobile: GPRS, EDGE and IDEN are
     * SLOW, the CDMA and 3G-class subtypes are MID, LTE is FAST, UNKNOWN is NONE, and any other
     * subtype falls back to SLOW.
     */
    private static int determineNetworkLevelForMobile(int pSubType) {
        final int OTHER_NETWORK_LEVEL = NETWORK_LEVEL_SLOW;
        int networkLevel = OTHER_NETWORK_LEVEL;

        switch (pSubType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
            networkLevel = NETWORK_LEVEL_SLOW;
            break;

        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            networkLevel = NETWORK_LEVEL_MID;
            break;

        case TelephonyManager.NETWORK_TYPE_LTE:
            networkLevel = NETWORK_LEVEL_FAST;
            break;

        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkLevel = NETWORK_LEVEL_SLOW;
            break;

        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            networkLevel = NETWORK_LEVEL_NONE;
            break;

        default:
            networkLevel = OTHER_NETWORK_LEVEL;
            break;
        }

        return networkLevel;
    }

    /**
     * CDMA and 1xRTT are named CDMA rather than 3G, although their level is MID like the 3G group;
     * UNKNOWN gives None, and unlisted subtypes default to 2G.
     */
    private static String determineNetworkNameForMobile(int pSubType) {
        final String OTHER_NETWORK_TYPE = "2G";
        String networkType = OTHER_NETWORK_TYPE;

        switch (pSubType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
            networkType = "2G";
            break;

        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            networkType = "CDMA";
            break;

        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            networkType = "3G";
            break;

        case TelephonyManager.NETWORK_TYPE_LTE:
            networkType = "4G";
            break;

        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkType = "2G";
            break;

        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            networkType = "None";
            break;

        default:
            networkType = OTHER_NETWORK_TYPE;
            break;
        }

        return networkType;
    }

    /**
     * Initialize resource handler manager.
     *
     * @param pContext
     */
    public static void init(Context pContext) {
        // Stored before anything else because resume reuses it; resume must not run before init,
        // since register dereferences this context.
        sContext = pContext;
        // A second init leaves an already registered monitor as it is, and registerHandler refuses
        // a resource type that is already present.
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // register for network state changes
        ResourceHandlers$NetworkStateMonitor.register(pContext);
        // determine network type
        determineNetworkType(connectivityManager.getActiveNetworkInfo());

        // register default resource handlers
        registerHandler(ImageHandler.getInstance());
    }

    /**
     * Re-registers the connectivity monitor with the Context stored by init; it does nothing when
     * the monitor is already registered.
     */
    public static void resume() {
        ResourceHandlers$NetworkStateMonitor.register(sContext);
    }

    /**
     * Stops connectivity updates, so getNetworkType keeps its last value until resume; a second
     * call does nothing.
     */
    public static void pause() {
        ResourceHandlers$NetworkStateMonitor.unregister(sContext);
    }

    /**
     * ImageHandler is reinitialized only when the value changes; a first call with LOCALE_NONE
     * does nothing because sLocale starts at 0.
     */
    public static void setLocale(int pLocale) {
        if (sLocale != pLocale) {
            ImageHandler.init(pLocale);
            sLocale = pLocale;
        }
    }

    /**
     * Get resource type from specified mime type.
     *
     * @param pMimeType
     * @return
     */
    public static String getResourceType(String pMimeType) {
        // Returns a single type, a combined key such as image;webp, or null for an unregistered
        // MIME type.
        return sMimeMap.get(pMimeType);
    }

    /**
     * Get proper resource handler from given url.
     *
     * @param pUrl
     * @return
     */
    public static ResourceHandler getResourceHandlerFromUrl(String pUrl) {
        String mimeType = guessMimeType(pUrl);
        return getResourceHandlerFromMimeType(mimeType);
    }

    /**
     * Get proper resource handler from given mime type.
     *
     * @param pMimeType
     * @return
     */
    public static ResourceHandler getResourceHandlerFromMimeType(String pMimeType) {
        ResourceHandler handler = null;
        String resourceType = getResourceType(pMimeType);
        // Null for an unknown MIME type; for a shared MIME type this returns the chain stored
        // under the combined key.
        if (null != resourceType && sHandlerMap.containsKey(resourceType)) {
            handler = sHandlerMap.get(resourceType);
        }

        return handler;
    }

    /**
     * Process specified resource.
     *
     * @param pUrl
     * @return
     */
    public static WebResourceResponse processResource(String pUrl) {
        WebResourceResponse response = null;
        // Lookup and handling both run while holding the sHandlerMap monitor, so concurrent
        // processResource calls run one at a time; a null result means no handler claimed the
        // URL's MIME type.
        synchronized (sHandlerMap) {
            ResourceHandler resHandler = getResourceHandlerFromUrl(pUrl);
            if (null != resHandler) {
                response = resHandler.handleResource(pUrl);
            }
        }
        return response;
    }

    /**
     * Cached by determineNetworkType; null before init.
     */
    public static String getNetworkType() {
        return sNetworkType;
    }

    /**
     * Cached by determineNetworkType; NETWORK_LEVEL_NONE before init.
     */
    public static int getNetworkLevel() {
        return sNetworkLevel;
    }

    public static ResourceRequestContext interceptRequestContextIfNeeded(
            ResourceRequestContext pRequestContext) {
        // The original context comes back unchanged when it is null, when no handler matches its
        // URL, or when the handler declines through shouldHandleRequestContext.
        ResourceRequestContext newContext = pRequestContext;

        if (null != pRequestContext) {
            String resourceType = getResourceType(guessMimeType(pRequestContext.url));
            ResourceHandler handler = sHandlerMap.get(resourceType);
            if (null != handler && handler.shouldHandleRequestContext(pRequestContext)) {
                Log.d(LOG_TAG, "intercept requests for " + pRequestContext.url);
                newContext = handler.handleRequestContext(pRequestContext);
            }
        }

        return newContext;
    }

    /**
     * Set compression level for {@code pResourceType}
     *
     * @param pResourceType
     * @param pCompressionLevel
     */
    public static void setResourceCompressionLevel(String pResourceType, int pCompressionLevel) {
        // TextUtils.isEmpty refuses both null and empty types.
        if (TextUtils.isEmpty(pResourceType)) {
            throw new IllegalArgumentException("resource type may not be null.");
        }

        // Valid levels run from 0 to 3, DISABLED to SIZE_FIRST; for example 4 or -1 throws.
        if (pCompressionLevel < COMPRESSION_LEVEL_MIN
                || pCompressionLevel > COMPRESSION_LEVEL_MAX) {
            throw new IllegalArgumentException("Invalid compresison level.");
        }

        int oldLevel = COMPRESSION_LEVEL_DISABLED;
        if (sCompressionLevels.containsKey(pResourceType)) {
            oldLevel = sCompressionLevels.get(pResourceType);
        } else {
            // -1 lies outside the valid range, so a type seen for the first time always differs
            // and is stored, even at level 0.
            oldLevel = -1; // force to change
        }

        if (oldLevel != pCompressionLevel) {
            sCompressionLevels.put(pResourceType, pCompressionLevel);
        }
    }

    /**
     * Get compression level of {@code pResourceType}
     *
     * @param pResourceType
     * @return If pResourceType not registered, will return {@link #COMPRESSION_LEVEL_DISABLED}.
     */
    public static int getResourceCompressionLevel(String pResourceType) {
        // An unknown type reads the same as an explicit DISABLED level.
        int level = COMPRESSION_LEVEL_DISABLED;
        if (sCompressionLevels.containsKey(pResourceType)) {
            level = sCompressionLevels.get(pResourceType);
        }

        return level;
    }

    private ResourceHandlers() {
    }

    // rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable pThrown) throws T {
        throw (T) pThrown;
    }
}
