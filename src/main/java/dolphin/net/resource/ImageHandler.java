/*
 * Rewrites image requests so that they fetch a compressed copy from a configurable image server,
 * and serves JPEG URLs through that server. The original URL and a quality parameter chosen by
 * compression level are sent to the server as two Base64 path segments. Each call decides whether
 * to rewrite a request by a random roll against an access rate for the current network type. The
 * nested ImageConf loads those rates from the server's configuration endpoint on a background
 * thread. The server address and the conf are static and shared by the single handler instance,
 * and no request is rewritten until init switches the server, because only that path creates the
 * conf.
 */
package dolphin.net.resource;

import android.net.Uri;
import android.text.TextUtils;

import dolphin.util.Base64;
import dolphin.util.Log;
import android.webkit.URLUtil;
import dolphin.webkit.WebResourceResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Default handler for image resources.
 *
 */
class ImageHandler implements ResourceHandler {
    private static final String LOG_TAG = ImageHandler.class.getSimpleName();

    static final String RESOURCE_TYPE = "image";

    private static final String CONF_API_PATH = "imageclientconf";

    private static final String DATA_API_PATH = "image";

    private static final String CACHE_API_PATH = "imagecache";

    static final String IMAGE_SERVER_EN = "http://image.media-cdn.example";

    static final String IMAGE_SERVER_CN = "http://image.media-cdn.example";

    static final String IMAGE_SERVER_LOCAL = "http://172.16.7.254";

    /**
     * Base used for every generated URL; it starts at the local constant and only init(String)
     * replaces it.
     */
    private static String IMAGE_SERVER = IMAGE_SERVER_LOCAL;

    private static final int IMAGE_QUALITY_DEFAULT = 80;
    /**
     * Each lower tier subtracts from the one above, giving 80, 60, 45 and 30.
     */
    private static final int IMAGE_QUALITY_HIGH = IMAGE_QUALITY_DEFAULT - 20;
    private static final int IMAGE_QUALITY_MID = IMAGE_QUALITY_HIGH - 15;
    private static final int IMAGE_QUALITY_LOW = IMAGE_QUALITY_MID - 15;

    /**
     * Indexed by compression level: index 0 is the default quality 80, and levels past the end are
     * clamped to the last entry.
     */
    private static int[] IMAGE_QUALITIES = { IMAGE_QUALITY_DEFAULT, IMAGE_QUALITY_HIGH, IMAGE_QUALITY_MID,
            IMAGE_QUALITY_LOW };

    private static List<String> SUPPORTED_FORMAT = Arrays.asList("image/jpeg");

    private static ImageHandler sInstance;

    /**
     * Maps a locale code to a server: 1 picks local, 2 picks CN and 3 picks EN; any other code
     * leaves the server unchanged.
     */
    static void init(final int locale) {
        switch (locale) {
        case 1:
            init(IMAGE_SERVER_LOCAL);
            break;
        case 2:
            init(IMAGE_SERVER_CN);
            break;
        case 3:
            init(IMAGE_SERVER_EN);
            break;
        default:
            // skip
        }
    }

    /**
     * Switches servers only when the value is non-null and differs from the current one ignoring
     * case, then fetches the conf from the new server in the background; an equal value changes
     * nothing and starts no fetch.
     */
    static void init(final String imageServer) {
        if (imageServer != null && !imageServer.equalsIgnoreCase(IMAGE_SERVER)) {
            IMAGE_SERVER = imageServer;
            ImageConf.getInstance().updateConfAsync();
        }
    }

    /**
     * Lazy singleton; the instance keeps no state of its own, since all shared data is static.
     */
    static ResourceHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ImageHandler();
        }
        return sInstance;
    }

    /**
     * True only for network URLs whose guessed MIME type is in SUPPORTED_FORMAT, which is just
     * image/jpeg; a URL whose type cannot be guessed is rejected.
     */
    static boolean isSupportedImageUrl(String url) {
        boolean result = false;
        if (URLUtil.isNetworkUrl(url)) {
            String pureUrl = url;
            final String mimeType = ResourceHandlers.guessMimeType(pureUrl);
            result = mimeType != null ? SUPPORTED_FORMAT.contains(mimeType) : false;
        }
        return result;
    }

    /**
     * Builds the conf endpoint by appending imageclientconf to the server path and then adding a
     * trailing slash.
     */
    private static final String generateImageConfUrl() {
        Uri serverUri = Uri.parse(IMAGE_SERVER);
        Uri uri = serverUri.buildUpon().appendPath(CONF_API_PATH).build();

        String url = uri.toString();

        return url + "/";
    }

    private static final String generateCompressedImageUrl(String url) {
        return generateCompressedImageUrl(url, 1, false);
    }

    private static final String generateCompressedImageUrl(String url, int level) {
        return generateCompressedImageUrl(url, level, false);
    }

    /**
     * Encodes the original URL and a q parameter with the same Base64 flags and appends both as
     * path segments after the image or imagecache path, chosen by latestVersion. For example,
     * level 2 picks quality 45, so the last segment encodes q=45; level 9 is clamped to index 3
     * and gives q=30.
     */
    private static final String generateCompressedImageUrl(String url, int level, boolean latestVersion) {
        final String urlBase64 = Base64.encodeToString(url, 10);

        if (level >= IMAGE_QUALITIES.length) {
            level = IMAGE_QUALITIES.length - 1;
        }

        final int quality = IMAGE_QUALITIES[level];
        final String parameters = "q=" + quality;
        final String paramsBase64 = Base64.encodeToString(parameters, 10);

        final Uri uri = Uri.parse(IMAGE_SERVER)
                .buildUpon()
                .appendPath((latestVersion ? CACHE_API_PATH : DATA_API_PATH))
                .appendPath(urlBase64)
                .appendPath(paramsBase64)
                .build();

        return uri.toString();
    }

    private ImageHandler() {
    }

    @Override
    public WebResourceResponse handleResource(String resourceUrl) {
        try {
            final String compressedResourceUrl = generateCompressedImageUrl(resourceUrl);
            Log.d(LOG_TAG, String.format("Requesting compressed image -> %s", compressedResourceUrl));

            final HttpGet request = new HttpGet(compressedResourceUrl);
            request.addHeader("Accept-Encoding", "gzip; deflate");
            request.setHeader("Connection", "Close");

            final HttpClient client = new DefaultHttpClient();
            // Records whether the entity was passed on. On every other exit, including exceptions,
            // the finally block shuts the connection manager down, but a wrapped entity keeps its
            // connection for whoever reads it.
            boolean handedOff = false;
            try {
                final HttpResponse response = client.execute(request);

                if (response != null
                        && response.getStatusLine() != null
                        && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    Log.d(LOG_TAG,
                            String.format("Got compressed image: %,d bytes.", entity.getContentLength()));
                    final WebResourceResponse wrr = ResourceHandlers.wrapAsWebResourceResponse(resourceUrl, entity);
                    handedOff = true;
                    return wrr;
                }
            } finally {
                if (!handedOff) {
                    client.getConnectionManager().shutdown();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean shouldHandleResource(String requestUrl) {
        return isSupportedImageUrl(requestUrl);
    }

    @Override
    public String toString() {
        return "Image Compressor " + Arrays.toString(SUPPORTED_FORMAT.toArray());
    }

    @Override
    public boolean isSupported(String mimeType) {
        return SUPPORTED_FORMAT.contains(mimeType);
    }

    @Override
    public String resourceType() {
        return RESOURCE_TYPE;
    }

    @Override
    public ResourceRequestContext handleRequestContext(ResourceRequestContext requestContext) {
        if (requestContext == null) {
            throw new IllegalArgumentException("context may not be null.");
        }

        final int level = ResourceHandlers.getResourceCompressionLevel(RESOURCE_TYPE);
        if (level > 0) {
            String urlOrg = requestContext.url;
            String newUrl = urlOrg;

            // generate compressed image url
            newUrl = generateCompressedImageUrl(urlOrg, level);
            Log.d(LOG_TAG, String.format("Changed URL to -> %s.", newUrl));

            // build new request context
            requestContext = requestContext.buildUpon()
                    .url(newUrl)

                            // No more headers are required.
                    .clearHeaders()
                    .build();
        }
        return requestContext;
    }

    @Override
    public Collection<String> getSupportedMimeTypes() {
        return Collections.unmodifiableCollection(SUPPORTED_FORMAT);
    }

    @Override
    public boolean shouldHandleRequestContext(ResourceRequestContext requestContext) {
        final int level = ResourceHandlers.getResourceCompressionLevel(RESOURCE_TYPE);
        final String networkType = ResourceHandlers.getNetworkType();

        return level > 0
                && sConf != null
                && sConf.roll(networkType);
    }

    /**
     * Shared conf, null until init(String) switches servers; ImageConf.getInstance assigns it and
     * shouldHandleRequestContext reads it.
     */
    private static ImageConf sConf;

    /**
     * Holds access rates as whole percentages keyed by upper-cased network type and decides each
     * rewrite by a random roll against them.
     */
    private static final class ImageConf {
        private static final int MAX_ACCESS_RATE = 100;
        private static final Random RAND = new Random();

        /**
         * Guarded by its own monitor, separate from the ImageConf lock that guards mUpdateThread.
         */
        private final HashMap<String, Integer> mAccessRate;
        /**
         * Non-null while a fetch is running, so at most one fetch runs at a time.
         */
        private Thread mUpdateThread;

        /**
         * sConf is assigned before the seed is parsed because updateConf(String) applies the
         * parsed JSON through sConf; the seed {} has no data object and adds no rates.
         */
        static final ImageConf getInstance() {
            // Lazy initialisation
            if (sConf == null) {
                sConf = new ImageConf();
                sConf.updateConf("{}");
            }
            return sConf;
        }

        private ImageConf() {
            mAccessRate = new HashMap<String, Integer>();
        }

        /**
         * Starts a background fetch of the conf unless one is already running; a call made in the
         * meantime is dropped rather than queued.
         */
        synchronized void updateConfAsync() {
            if (mUpdateThread == null) {
                Log.d(LOG_TAG, "[ImageHandler::ImageConf::updateConfAsync]Checking image conf update...");

                final Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            final String url = generateImageConfUrl();
                            final HttpGet request = new HttpGet(url);
                            request.setHeader("Connection", "Close");
                            final HttpClient client = new DefaultHttpClient();

                            final HttpResponse response = client.execute(request);
                            if (response != null
                                    && response.getStatusLine() != null
                                    && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                                final HttpEntity entity = response.getEntity();
                                String entityContent = EntityUtils.toString(entity);

                                updateConf(entityContent);
                            }
                        } catch (Exception e) {
                            Log.w(LOG_TAG, "Failed to update image conf: " + e.toString());
                        }
                        // Cleared under the lock, so a later call can start a new fetch once
                        // this one finishes, whether it succeeded or failed.
                        synchronized (ImageConf.this) {
                            mUpdateThread = null;
                        }
                    }
                };
                // Set while the lock is still held, so a concurrent call sees the running fetch
                // before the thread starts.
                mUpdateThread = t;
                t.start();
            }
        }

        /**
         * Empty or null text is ignored and unparsable text is only logged, so the earlier rates
         * stay in place.
         */
        void updateConf(String conf) {
            if (!TextUtils.isEmpty(conf)) {
                try {
                    final JSONObject json = new JSONObject(conf);
                    sConf.updateConf(json);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Bad image conf: " + conf);
                }
            }
        }

        /**
         * Reads data.usage and merges each entry into the existing rates as a percentage: 0.35
         * becomes 35 under the upper-cased key, and a non-numeric value becomes 0. Keys missing
         * from the new conf keep their old rate.
         */
        void updateConf(JSONObject json) {
            if (json != null) {
                final JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    final JSONObject usage = data.optJSONObject("usage");
                    if (usage != null) {
                        final HashMap<String, Integer> accessRates = mAccessRate;
                        Iterator<?> keys = usage.keys();
                        synchronized (accessRates) {
                            while (keys.hasNext()) {
                                String key = keys.next().toString();
                                int accessRate = (int) (usage.optDouble(key, 0.0) * 100);
                                accessRates.put(key.toUpperCase(), accessRate);
                            }
                        }
                    }
                }
            }
        }

        /**
         * The lookup ignores case because keys are stored upper-cased; an empty or unknown network
         * type gets 0.
         */
        public int getAccessRate(String networkType) {
            synchronized (mAccessRate) {
                return !TextUtils.isEmpty(networkType)
                        ? mAccessRate.containsKey(networkType.toUpperCase())
                        ? mAccessRate.get(networkType.toUpperCase())
                        : 0
                        : 0;
            }
        }

        /**
         * nextInt(100) yields 0 to 99, so a rate of 35 succeeds on 35 of 100 outcomes, a rate of
         * 100 or more always succeeds and 0 never does.
         */
        public boolean roll(String networkType) {
            int p = getAccessRate(networkType);
            return (RAND.nextInt(MAX_ACCESS_RATE) < p ? true : false);
        }
    }
}
