/*
 * Gathers unrelated static helpers: a process-wide context that h must set before the drawable,
 * context and inflation helpers run (f throws otherwise), reflection lookups for fields and
 * methods, hashing and byte comparison, color blending, time and memory formatting, network and
 * device-info queries, HTTP cache-header parsing and request-queue setup, and preference and stats
 * shortcuts. The only instance state is a 1024-byte buffer and a total-memory value. b() fills
 * them from /proc/meminfo and c() reads the result, so b() must run first.
 */
package android.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.mimeren.player.DefaultPlayer;
import com.mimeren.player.ExternalPlayerLoader;
import com.mimeren.player.MediaControl;
import com.mimeren.player.MediaPlayerWrapper;
import com.sdk.http.CacheEntry;
import com.sdk.http.HttpRequestQueue;
import com.sdk.http.RawResponse;
import com.sdk.http.toolbox.ApacheClientTransport;
import com.sdk.http.toolbox.DiskCache;
import com.sdk.http.toolbox.HttpTransport;
import com.sdk.http.toolbox.TransportNetwork;
import com.sdk.http.toolbox.UrlConnectionTransport;
import com.sdk.log.Logger;
import com.sdk.stats.ConfigLoader;
import com.sdk.stats.Dispatcher;
import com.sdk.stats.SessionTracker;
import com.sdk.stats.StatsTracker;

import dolphin.webkit.VersionInfo;
import dolphin.webkit.WebChromeClient;
import dolphin.webkit.WebSettings;
import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Map;
import java.util.Random;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class a {
    /**
     * Process-wide context set by h. Every reader calls f first, so a missing call fails with
     * IllegalStateException instead of a NullPointerException.
     */
    private static Context c;
    /**
     * Total memory in bytes from the last b() run; 0 before any run or after a failed read.
     */
    private long b_3 = 0;
    /**
     * Scratch buffer that b() fills in a single read, so only the first 1024 bytes of
     * /proc/meminfo are ever scanned.
     */
    byte[] a_3 = new byte[1024];

    // 设置全局的application context
    public static void h(Context context) {
        // Overwrites any earlier value; a(int), d() and a(Context, int, ViewGroup) all go through
        // this one context afterwards.
        c = context;
    }
    /**
     * 此方法必须在调用h(Context)设置context之后来调用
     */
    public static Drawable a(int id) {
        f();
        return c.getResources().getDrawable(id);
    }

    public static Context d() {
        f();
        return c;
    }

    /**
     * Guard shared by every reader of c.
     */
    private static void f() {
        if (c == null) {
            throw new IllegalStateException("Call WebKitResources.setResources(Resources, String) "
                    + "before using this class");
        }
    }

    public static WebView i(Context context) {
    	// Builds the view with default chrome and view clients and turns on JavaScript, wide
    	// viewport, overview mode, built-in zoom, plugins, the video player, full screen and file
    	// access; the view is not attached to any layout.
    	WebView web = new WebView(context);
    	web.setWebChromeClient(new WebChromeClient());
    	web.setWebViewClient(new WebViewClient());
    	WebSettings webSetting = web.getSettings();
    	webSetting.setJavaScriptEnabled(true);
    	webSetting.setUseWideViewPort(true);
    	webSetting.setLoadWithOverviewMode(true);
    	webSetting.setBuiltInZoomControls(true);
    	webSetting.setPluginState(WebSettings.PluginState.ON);
    	webSetting.setEnableVideoPlayer(true);
    	webSetting.setEnableFullScreen(true);
    	webSetting.setAllowFileAccess(true);
    	return web;
    }

    // Looks up a declared field in the class or any of its superclasses.
    public static Field a(Class c, String name) throws NoSuchFieldException {
        // Each failed lookup moves one class up. When getSuperclass returns null the last
        // NoSuchFieldException is rethrown, so a missing field always ends in that exception,
        // never in null.
        for (;;) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                Class s = c.getSuperclass();
                if (s != null) {
                    c = s;
                } else {
                    throw e;
                }
            }
        }
    }

    public static Object a(Field f, Object o) throws IllegalAccessException {
        // Access checks are lifted only when the field or its declaring class is not public. A
        // null field yields null without touching o, and Field.get ignores o for static fields.
        if(f != null && ( !Modifier.isPublic(f.getModifiers()) || !Modifier.isPublic(f.getDeclaringClass().getModifiers()))) {
            f.setAccessible(true);
        }
        if(f != null)
            return f.get(o);
        return null;
    }

    // Sets a static field's value.
    public static void b(Field f, Object object) {

        if(f != null) {
            f.setAccessible(true);

            try{
                // The null target limits this to static fields. Only IllegalAccessException is
                // caught and logged, so other failures from set reach the caller.
                f.set(null, object);
            } catch (IllegalAccessException e) {
                Logger.logException(e);
            }
        }
    }

    private static int b(final int index) {
        // Maps a stored variant to one of three fixed constants: 0 and 1 each have their own, and
        // every other value shares the last.
        switch (index) {
            case 0:
                return 2130903102;
            case 1:
                return 2130903103;
            default:
                return 2130903104;
        }
    }
    
    // Returns the layout for an A/B test, assigning a random variant on first use.
    public static int b(Context context, final String experiment) {
        int layoutId;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The variant is fixed on first use and read back afterwards, so a device keeps the same
        // choice across launches.
        if (prefs.contains(experiment)) {
            layoutId = b(prefs.getInt(experiment, 0));
        } else {

            // nextInt(100) % 2 yields only 0 or 1, so a freshly drawn variant never reaches the
            // default branch; commit writes synchronously before the constant is picked.
            final int variant = new Random().nextInt(100) % 2;
            prefs.edit().putInt(experiment, variant).commit();
            layoutId = b(variant);
        }
        return layoutId;
    }
    

    public static ViewParent a(View v) {
        // Returns the parent of the topmost view, not of v itself.
        View rootView = v.getRootView();
        return rootView != null ? rootView.getParent() : null;
    }

    public static View a(Context context, int id, ViewGroup vp) {
        // When a parent is given, the inflated view is attached to it, and LayoutInflater then
        // returns the parent rather than the new view. The context argument is unused; inflation
        // goes through c.
        boolean boo = vp != null;
        f();
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        f();
        View view = inflater.inflate(c.getResources().getLayout(id), vp, boo);
        return view;
    }

    private static byte[] b(byte[] object) {
        // Returns the 16-byte MD5 digest, or null after printing the stack trace if anything
        // fails.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(object);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // MD5 of the UTF-8 bytes as lowercase hex, or null.
    public static String b(String s) {
        // Null and empty input both return null.
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        try {
            byte[] data = s.getBytes("utf-8");
            if(data != null) {
                byte[] arr = b(data);
                if (arr != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : arr) {
                        // %02x formats a Byte as unsigned, so a byte of -1 becomes ff and the
                        // result is always 32 characters.
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int a(final PrivateKey key) {
        // Reads the native key context by calling getPkeyContext reflectively. A null key, a key
        // class without that method, or any failure while invoking it returns 0.
        int nativeContext = 0;
        if (key != null) {
            try {
                Method mGetPkeyContext =
                        key.getClass().getMethod("getPkeyContext");
                mGetPkeyContext.setAccessible(true);
                nativeContext =
                        (Integer) mGetPkeyContext.invoke(key);
            } catch (Exception ignored) {
            }
        }
        return nativeContext;
    }

    public static PorterDuff.Mode a(int mode, PorterDuff.Mode defaultMode) {
        // Translates a numeric mode code into a PorterDuff mode. defaultMode is not consulted, and
        // unlisted codes give null.
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                // Below API 11 this case falls through to default and returns null.
                if (Build.VERSION.SDK_INT >= 11) {
                    return PorterDuff.Mode.valueOf("ADD");
                }
            default:
                return null;
        }
    }

    public static void a(Object obj, StringBuilder sb) {
        // Appends "null", or the class name, then '{' and the identity hash in hex; no closing
        // brace is appended here.
        if (obj == null) {
            sb.append("null");
        } else {
            String shortClass;
            shortClass = obj.getClass().getSimpleName();
            if (shortClass == null || shortClass.length() <= 0) {
                // Anonymous classes have an empty simple name.
                shortClass = obj.getClass().getName();
                // For an anonymous class such as com.x.Foo$1 this cuts at the last dot and gives
                // Foo$1.
                int end = shortClass.lastIndexOf('.');
                if (end > 0) {
                    shortClass = shortClass.substring(end + 1);
                }
            }
            sb.append(shortClass);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    private static boolean a(byte[] src, int offset, String match) {
        // Compares bytes to chars one by one, which fits ASCII text. The match must end strictly
        // before the end of src, so a label touching the last byte is not found.
        boolean result = false;
        final int length = match.length();
        if (offset + length < src.length) {
            result = true;
            for (int i = 0; i < length; i++) {
                if (src[offset + i] != match.charAt(i)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    // Parses the first number on the line (in kB) and returns it in bytes.
    private static long a(byte[] src, int offset) {
        // Skips non-digits until the end of the line; a line without digits yields 0.
        while (offset < src.length && src[offset] != '\n') {
            if (src[offset] >= '0' && src[offset] <= '9') {
                int end = offset + 1;
                while (end < src.length && src[end] >= '0' && src[end] <= '9') {
                    end++;
                }
                // The high-byte constructor with 0 turns each byte into the char of the same
                // value.
                String s = new String(src, 0, offset, end - offset);
                int n = Integer.parseInt(s);
                long result = n;
                // Shifting by 10 multiplies by 1024: a line "MemTotal:  2048 kB" gives 2048 << 10
                // = 2097152.
                result <<= 10;
                return result;
            }
            offset++;
        }
        return 0;
    }

    public static int a(byte[] b) {
        if (b == null) {
            return 0;
        }
        // Seeds with length + 1 and folds the bytes from last to first with multiplier 257. For
        // {1}: 2 * 257 = 514, then 514 ^ 1 = 515. Null gives 0 and an empty array gives 1.
        int hash = b.length + 1;
        for (int j = b.length - 1; j >= 0; j--) {
            hash = (hash * 0x101) ^ b[j];
        }
        return hash;
    }

    public static boolean a(byte[] bytes1, byte[] bytes2) {
        // The same reference, including both being null, counts as equal. Otherwise a null array
        // or differing lengths are unequal before any byte is compared.
        if (bytes1 == bytes2) {
            return true;
        }
        if (bytes1 == null || bytes2 == null || bytes1.length != bytes2.length) {
            return false;
        }
        for (int i = 0; i != bytes1.length; ++i) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }
        return true;
    }

    // Reads /proc/meminfo and stores the total memory.
    public void b() {
        // Disk reads are allowed on this thread for the duration, and the previous policy is
        // restored in finally on every path.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
        try {
            // Reset first so a missing file or a failed read leaves 0.
            b_3 = 0;
            final FileInputStream is = new FileInputStream("/proc/meminfo");
            // n is the number of bytes read, or -1 for an empty file, in which case the loop below
            // never runs.
            int n = is.read(a_3);
            is.close();

            int part = 0;
            final int len = a_3.length;
            int i;
            // Stops after three labels have matched. Only the MemTotal value is kept; the other
            // two parses are discarded.
            for (i = 0; i < n && part < 3; i++) {
                if (a(a_3, i, "MemTotal")) {
                    // Adding the label length plus one skips the colon, so the number parser
                    // starts in the spacing before the digits.
                    b_3 = a(a_3, i + "MemTotal".length() + 1);
                    part++;
                } else if (a(a_3, i, "MemFree")) {
                    a(a_3, i + "MemFree".length() + 1);
                    part++;
                } else if (a(a_3, i, "Cached")) {
                    a(a_3, i + "Cached".length() + 1);
                    part++;
                }
                // Moves i to the newline, and the loop's own increment then steps past it, so each
                // pass starts at the beginning of a line.
                while (i < len && a_3[i] != '\n') {
                    i++;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }

    public long c() {
        // Return total memory in bytes
        return b_3;
    }

    public static String a(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the DATA column is requested and only the first row's value is returned; a null
        // cursor or an empty result gives null.
        String[] column = { MediaStore.Images.Media.DATA };
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, column, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static int a(Activity activity) {
        // Returns the system brightness, or 0 for a null activity or when the setting cannot be
        // read.
        int value = 0;
        if (activity != null) {
            ContentResolver cr = activity.getContentResolver();
            try {
                value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    static public Intent e() {
        final Intent intent = new Intent("android.credentials.INSTALL");
        // Targets the certificate installer component explicitly by package and class name.
        intent.setClassName("com.android.certinstaller", "com.android.certinstaller.CertInstallerMain");
        return intent;
    }

    // Composites two colors using their alpha values.
    public static int a(int color1, int color2) {
        int ratio = Color.alpha(color2);
        int inverseRatio = Color.alpha(color1);
        // Composites color1 over color2, with alpha 255 - (255-a2)(255-a1)/255. An opaque color1
        // gives color1 itself. A fully transparent color1 over a color2 with alpha 128 gives alpha
        // 128 and color2's channels.
        int a = 255 - ((255 - ratio) * (255 - inverseRatio) / 255);
        int r = a(Color.red(color1), inverseRatio,
                Color.red(color2), ratio, a);
        int g = a(Color.green(color1), inverseRatio,
                Color.green(color2), ratio, a);
        int b = a(Color.blue(color1), inverseRatio,
                Color.blue(color2), ratio, a);
        return Color.argb(a, r, g, b);
    }

    private static int a(int channel1, int alpha1, int channel2, int alpha2, int alpha) {
        // Weights channel1 by alpha1 and channel2 by alpha2 scaled by what alpha1 leaves, then
        // divides by the combined alpha; a combined alpha of 0 returns 0 instead of dividing by
        // zero.
        return alpha == 0 ? 0 : ((channel1 * 0xFF * alpha1) + (channel2 * alpha2 * (0xFF - alpha1))) / (alpha * 0xFF);
    }

    public static boolean a(ViewParent view, int memoryPtr) {
        // Returns false without any reflection below API 16 and when VersionInfo.IS_LOLLIPOP is
        // set.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            Log.w("ViewCompact","Call attachFunctor below API level 16");
            return false;
        }
        if(VersionInfo.IS_LOLLIPOP){
            return false;
        }
        boolean canAttachFunctor = false;
        try {
            // attachFunctor is looked up by name on the runtime class of view. A missing method or
            // a failed call is logged and gives false.
            Method mGetPkeyContext = view.getClass().getMethod("attachFunctor",
                    int.class);
            mGetPkeyContext.setAccessible(true);
            canAttachFunctor = (Boolean) mGetPkeyContext.invoke(view, memoryPtr);
        } catch (Exception e) {
            Log.w("ViewCompact", e);
        }
        return canAttachFunctor;
    }

    // Formats a duration in seconds as [hh:]mm:ss
    public static String a(double duration) {
        // seconds holds whole hours. For example 3725.0 gives 1 hour, 125 left, 2 minutes and 5
        // seconds, printed as 01:02:05. 125.0 prints 02:05, because the hour field appears only
        // when positive. Fractional seconds are truncated.
        long seconds = (long) (duration / 3600);
        duration = duration % 3600;
        long minutes = (long) duration / 60;
        long secs = (long)duration % 60;
        String time = "";
        StringBuilder stringBuilder = new StringBuilder();
        if(seconds > 0){
            if (seconds > 0 && seconds < 10) {
                stringBuilder.append("0" + seconds);
            }else {
                stringBuilder.append(seconds);
            }
            stringBuilder.append(":");
        }
        if (minutes >= 0 && minutes < 10)
            stringBuilder.append("0" + minutes);
        else
            stringBuilder.append(minutes);
        stringBuilder.append(":");
        if (secs >= 0 && secs < 10)
            stringBuilder.append("0" + secs);
        else
            stringBuilder.append(secs);
        time = stringBuilder.toString();
        return time;
    }

    // Creates the player for the given engine type.
    public static MediaControl a(int engine, Context context) {
        MediaControl player = null;
        // 0 gives MediaPlayerWrapper. 1 tries the external loader and falls back to DefaultPlayer
        // when it returns null. Any other value gives DefaultPlayer directly.
        if (engine == 0) {
            player = new MediaPlayerWrapper();
        } else {
            if (engine == 1) {
                player = ExternalPlayerLoader.load(context);
                if (player != null) {
                    return player;
                }
            }
            player = new DefaultPlayer();
        }
        return player;
    }

    // VM heap size in MB.
    public static int a() {
        int result = 16;
        try {
            String arg = "dalvik.vm.heapsize";
            String propertyString = SystemProperties.get(arg, "16m");
            // Drops the last character as a unit suffix, so "256m" gives 256. Any failure,
            // including an unparseable value, returns 16.
            result = Integer.parseInt(propertyString.substring(0, propertyString.length() - 1));
        } catch (Throwable t) {
            result = 16;
        }
        return result;
    }

    public static long a(String str) {
        long result = 0;
        try {
            // Returns 0 for a string DateUtils cannot parse.
            result = DateUtils.parseDate(str).getTime();
        } catch (org.apache.http.impl.cookie.DateParseException e) {
        }
        return result;
    }

    // Builds a cache entry from the response headers, or null if caching is forbidden.
    public static CacheEntry a(RawResponse response) {
        // now is the local clock, and every expiry time is built on it rather than on the server's
        // Date header.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = a(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // no-cache or no-store anywhere in the list rejects caching at once, whatever
                // other tokens say.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // 8 here and 23 below are the prefix lengths; an unparseable number leaves
                        // the value at 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = a(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = a(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // max-age=60 with stale-while-revalidate=30 gives softTtl now + 60000 and ttl now +
            // 90000; with must-revalidate both are now + 60000. A Cache-Control header without
            // max-age makes softTtl equal to now.
            softExpire = now + maxAge * 1000;
            if (mustRevalidate) {
                finalExpire = softExpire;
            } else {
                finalExpire = softExpire + staleWhileRevalidate * 1000;
            }
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Only the span from Date to Expires is used, so Date T and Expires T + 3600000 give
            // now + 3600000 whatever the clock difference. With neither header usable, both TTLs
            // stay 0.
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        CacheEntry entry = new CacheEntry();
        // The entry holds the response's own data array and header map.
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;

        return entry;
    }


    public static void a(Context c){
        // Starts the stats components in a fixed order: dispatcher, session tracker, config
        // loader, then the stats tracker's load and start.
        Dispatcher.getInstance().init();
        Dispatcher.getInstance().start();
        SessionTracker.getInstance().init(c);
        ConfigLoader.getInstance(c).load(c);
        StatsTracker.getInstance().load(c);
        StatsTracker.getInstance().start(c);
    }

    public static void a(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_LONG).show();
    }

    public static void a(Context c, final String key, final int i){
        // Always records a value of 1; the i argument does not reach the tracker.
        StatsTracker.getInstance().track(c, key, 1, 0L);
    }

    public static void a(Context c, final String key, final double i){
        // Records i itself as the value.
        StatsTracker.getInstance().track(c, key, i, 0L);
    }

    public static void a(SharedPreferences sp, String key, String value){
        // commit writes synchronously before the key and value are logged.
        SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putString(key, value);
        sharedata.commit();
        Logger.log("保存到本地信息：key & value " + key + "&" + value);
    }

    public static void a(SharedPreferences sp, String key, boolean value) {
        SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putBoolean(key, value);
        sharedata.commit();
    }

    public static boolean a(SharedPreferences sp, String key) {
        // An absent key reads as false.
        return sp.getBoolean(key, false);
    }

    public static String b(SharedPreferences sp, String key){
        // An absent key reads as an empty string.
        String t = sp.getString(key, "");
        return t;
    }

    public static SharedPreferences f(Context context){
        String n = "ADHOC_SHARED_PREFERENCE";
        // A private preference file with a fixed name, separate from the default preferences used
        // by b(Context, String).
        return context.getSharedPreferences(n, Context.MODE_PRIVATE);
    }

    // Finds a declared field on the superclass with the given simple name.
    public static Field a(Class c, String fieldName, String hierarchy) {
        // Starts at c itself and walks up until a class with that simple name is found. Returns
        // null when no class matches or the field is not declared there; the latter case is
        // logged.
        Class h = b(c, hierarchy);
        Field f = null;
        if(h != null) {
            try {
                f = h.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                Logger.logException(e);
            }
        }
        return f;
    }

    // Finds a declared no-arg method on the superclass with the given simple name.
    public static Method b(Class c, String methodName, String hierarchy) {
        // Same search as the field lookup; only a method taking no parameters is found.
        Class h = b(c, hierarchy);
        Method m = null;
        if(h != null) {
            try {
                m = h.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException e) {
                Logger.logException(e);
            }
        }
        return m;
    }

    private static Class b(Class clazz, String name) {
        Class c = clazz;
        while (c != null) {
            // Matching is by simple name only, so same-named classes in different packages are not
            // told apart. Anonymous classes have an empty name and never match a non-empty one.
            if(c.getSimpleName().equals(name)) {
                return c;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    private static String c(String s) {
        // Null or empty input gives an empty string. "widget" gives "Widget", and input that
        // already starts in upper case is returned as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static WifiInfo j(Context mContext) {
        WifiInfo mWifiInfo = null;
        try {
            // Returns null without querying when ACCESS_WIFI_STATE is not granted; failures are
            // logged and also give null.
            boolean permission = c(mContext, "android.permission.ACCESS_WIFI_STATE");
            if (!permission) {
                return null;
            }
            WifiManager wManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = wManager.getConnectionInfo();

        } catch (Exception e) {
            Logger.logException(e);
        }
        return mWifiInfo;
    }

    private static boolean c(Context mContext, String permission) {
        // Checks the permission for the calling process or for this one.
        return (mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static String c(Context mContext) {
        String mNetwork;
        try {
            // Wi-Fi is checked before mobile, so a device connected to both reports
            // WIFI_CONNECTED. A missing permission or any exception gives NETWORK_STATE_UNKNOWN.
            boolean permission = c(mContext, "android.permission.ACCESS_NETWORK_STATE");
            if (!permission) {
                return "NETWORK_STATE_UNKNOWN";
            } else {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni != null && ni.isConnected()) {
                    return "WIFI_CONNECTED";
                } else {
                    ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (ni != null && ni.isConnected()) {
                        return "MOBILE_CONNECTED";
                    }
                    return "NETWORK_UNCONNECTED";
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            mNetwork = "NETWORK_STATE_UNKNOWN";
        }

        return mNetwork;
    }

    // Treats a null context as connected.
    public static boolean d(Context context) {
        if (context == null)
            return true;

        // A missing connectivity service gives false. A network that is still connecting already
        // counts as connected.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    // 1 = unknown, 2 = wifi, 3 = other network.
    public static int e(Context context) {
        // Stays 1 for a null context, no active network, an empty type name, or any exception,
        // which is logged.
        int networkType = 1;
        try {
            if(context != null) {
                final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = connectivity.getActiveNetworkInfo();
                if((info != null)) {
                    String name = info.getTypeName().toLowerCase();
                    // The type name is compared in lower case, so WIFI gives 2 and any other name,
                    // such as mobile, gives 3.
                    networkType = name.equals("wifi") ? 2 : 3;
                    if (name == null || name.equals(""))
                        networkType = 1;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return networkType;
    }

    public static JSONObject b(Context aContext) throws JSONException {
        Resources res = aContext.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // WifiInfo is null without permission, and wifi_mac is then an empty string.
        WifiInfo wInfo = j(aContext);

        JSONObject result = new JSONObject();
        result.put("OS", "google_android");

        result.put("package_name", aContext.getPackageName());
        try {
            PackageInfo info = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0);
            result.put("app_version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Maker "acme" with model "acme X1" gives "Acme X1". Maker "acme" with model "X1" takes
        // the other branch and also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            result.put("device_name", c(model));
        } else {
            result.put("device_name", c(manufacturer) + " " + model);
        }

        result.put("device_os_name", Build.DEVICE);

        result.put("sdk_version", Build.VERSION.SDK_INT);
        // Keeps only the screen-size bits of screenLayout.
        result.put("screen_size", conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        result.put("language", conf.locale.getLanguage());
        result.put("country", conf.locale.getCountry());
        result.put("display_width", dm.widthPixels);
        result.put("display_height", dm.heightPixels);
        result.put("android_id", Settings.Secure.getString(aContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

        result.put("wifi_mac", wInfo == null ? "" : wInfo.getMacAddress());
        try{
            // c(Context) already catches internally; this try writes an empty string if anything
            // still escapes.
            result.put("network_state", c(aContext));
        }catch (Exception e){
            Logger.logException(e);
            result.put("network_state", "");
        }
        result.put("os_version", Build.VERSION.RELEASE);

        return result;
    }

    // Returns the charset parameter of the Content-Type header, or the default.
    public static String a(Map<String, String> headers, final String defaultCharset) {
        // Lookup uses the exact key Content-Type, and the parameter name must be exactly charset.
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            return defaultCharset;
        }
        // The first segment is the media type and is skipped. "text/html; charset=utf-8" gives
        // utf-8. A parameter without exactly one '=' is ignored.
        String[] params = contentType.split(";");
        for (int i = 1; i < params.length; i++) {
            String[] keyValue = params[i].trim().split("=");
            if (keyValue.length != 2) {
                continue;
            }
            if (keyValue[0].equals("charset")) {
                return keyValue[1];
            }
        }
        return defaultCharset;
    }

    // Creates and starts a request queue; the transport is always chosen by API level.
    public static HttpRequestQueue a(Context context, HttpTransport stack) {
        // Responses are cached on disk in an Adhoc folder under the app cache directory.
        File cacheDir = new File(context.getCacheDir(), "Adhoc");

        // The fallback agent stays if the package info cannot be read. The agent string is used
        // only by the Apache transport.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The passed stack is always replaced here.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new UrlConnectionTransport();
        } else {
            stack = new ApacheClientTransport(AndroidHttpClient.newInstance(userAgent));
        }

        TransportNetwork network = new TransportNetwork(stack);

        HttpRequestQueue queue = new HttpRequestQueue(new DiskCache(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests at once.
        queue.start();

        return queue;
    }


    public static HttpRequestQueue g(Context context) {
        // Passes null because the transport argument is replaced anyway.
        return a(context, (HttpTransport) null);
    }

}
