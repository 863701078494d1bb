/*
 * Holds add-on promotion records (tag, package name, switch and download URL) parsed from a JSON
 * array in private shared preferences, caches them in static fields, and answers lookups by tag.
 * ensureData loads the preferences and the list once per process. The install checks call it
 * themselves and use the stored package names, falling back to built-in ones. The getters by tag
 * read the cached list directly and find nothing until it is loaded. Separately, the bubble show
 * count is read from and written to the WebView database on first use.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import dolphin.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * you should call ensureData before using AddonUtil API's, and it's better to
 * call ensureData in background thread.
 * 
 */
public class AddonUtil {
    private static final String   LOGTAG                = "AddonUtil";

    public static final String NEW_VIDEO_DOWNLOADER_PACKAGE_NAME = "com.tako.android.takovideo";
    public static final String OLD_VIDEO_DOWNLOADER_PACKAGE_NAME = "com.sbrtech.plugin.extension.videodownloader";
    public static final String NEW_ADBLOCK_PACKAGE_NAME = "com.tako.android.adblock";
    
    public static final String KEY_TAKO_ADBLOCK = "adblock";
    public static final String KEY_TAKO_VIDEO = "takovideo";
    public static final String KEY_META_DATA_DIR = "data_dir";
    public static final String KEY_ADDON_DOWNLOADER_DATA = "addon_data";

    /**
     * Set on the first ensureData call that succeeds and never replaced after that.
     */
    private static SharedPreferences sPref = null;
    private static final String FILE_NAME = "addon_promotion_info";

    private static final String BUBBLE_SHOW_COUNT = "download_bubble_show_count";

    /**
     * -1 means the value has not been read yet; a successful read keeps the count for the rest of
     * the process.
     */
    private static int sBubbleShowCount = -1;

    /**
     * Null until ensureData parses the stored JSON; after that it is never reloaded, so records
     * saved later are not seen in this process.
     */
    private static List<AddonDownloadData> sAddonDataList = null;

    private static class AddonDownloadData {
        private final static String FIELD_TAG = "tag";
        private final static String FIELD_PACKAGENAME = "packagename";
        private final static String FIELD_SWITCH = "switch";
        private final static String FIELD_DOWNLOAD_URL = "download_url";
        private boolean mSwitch;
        private String mTag;
        private String mPackageName;
        private String mDownloadUrl;

        /**
         * A missing or empty preference value cannot be parsed and gives an empty list. If an
         * error occurs partway through, the records read so far are kept. Missing fields become
         * empty strings or false.
         */
        static public List<AddonDownloadData> dataListFromJson(String json) {
            List<AddonDownloadData> dataList = new ArrayList<AddonDownloadData>();
            try {
                final JSONArray array = new JSONArray(json);
                int count = array.length();
                for (int i = 0; i < count; ++i) {
                    final JSONObject obj = array.getJSONObject(i);
                    AddonDownloadData data = new AddonDownloadData();
                    data.mTag = obj.optString(FIELD_TAG);
                    data.mPackageName = obj.optString(FIELD_PACKAGENAME);
                    data.mSwitch = obj.optBoolean(FIELD_SWITCH);
                    data.mDownloadUrl = obj.optString(FIELD_DOWNLOAD_URL);
                    dataList.add(data);
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "dataListFromJson parse error! " + e.toString());
            }

            return dataList;
        }

    }

    /**
     * Each step is skipped once it has succeeded. A null context throws inside the try and is only
     * logged, which leaves the list null.
     */
    public static void ensureData(Context ctx) {
        try {
            if (sPref == null) {
                sPref = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            }

            if (sAddonDataList == null) {
                String json = sPref.getString(KEY_ADDON_DOWNLOADER_DATA, "");
                sAddonDataList = AddonDownloadData.dataListFromJson(json);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "ensureData error! " + e.toString());
        }
    }

    /**
     * False unless both the WebView and its settings are present and video caching is enabled.
     */
    public static boolean isEnableVideoDownload(WebViewClassic webview) {
        boolean isEnable = false;
        if (webview != null) {
            if (webview.getSettings() != null) {
                isEnable = webview.getSettings().getEnableVideoCache();
            }
        }

        return isEnable;
    }

    /**
     * Scans every installed package and returns true on the first one that matches the old or new
     * built-in name or the name stored for the video tag.
     */
    public static boolean isVideoDownloaderInstalled(Context ctx) {
        ensureData(ctx);
        boolean isInstalled = false;
        if (ctx != null) {
            String newPackagename = getAddonPackageName(KEY_TAKO_VIDEO);
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> allPakcages = pm.getInstalledPackages(0);
            int size = allPakcages.size();
            for (int i = 0; i < size; i++) {
                PackageInfo p = allPakcages.get(i);
                String pkgName = p.packageName;
                if (pkgName != null) {
                    if (pkgName.equals(OLD_VIDEO_DOWNLOADER_PACKAGE_NAME) || pkgName.equals(NEW_VIDEO_DOWNLOADER_PACKAGE_NAME)
                            || (newPackagename != null && pkgName.equals(newPackagename))) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        }
        return isInstalled;
    }

    /**
     * The stored ad-block package name is used when it is present, otherwise the built-in one; a
     * package that is not found gives false.
     */
    public static boolean isTakoAdBlockInstalled(Context ctx) {
        boolean isInstalled = false;
        ensureData(ctx);
        if (ctx != null) {
            String newPackagename = getAddonPackageName(KEY_TAKO_ADBLOCK);
            if (TextUtils.isEmpty(newPackagename)) {
                newPackagename = NEW_ADBLOCK_PACKAGE_NAME;
            }
            PackageManager pm = ctx.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(newPackagename, 0);
                if (pi != null) {
                    isInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return isInstalled;
    }

    /**
     * Resolves the same package name as isTakoAdBlockInstalled. Any failure, including a package
     * without meta-data, is logged and gives null.
     */
    public static String getTakoAdBlockDataDirectory(Context ctx) {
        String dir = null;
        if (isTakoAdBlockInstalled(ctx)) {
            try {
                String newPackagename = getAddonPackageName(KEY_TAKO_ADBLOCK);
                if (TextUtils.isEmpty(newPackagename)) {
                    newPackagename = NEW_ADBLOCK_PACKAGE_NAME;
                }
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(newPackagename,
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    dir = appInfo.metaData.getString(KEY_META_DATA_DIR);
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "getTakoAdBlockDataDirectory error! " + e.toString());
            }
        }

        return dir;
    }

    /**
     * On the first call, the count is read and the count plus one is stored, so the next process
     * start sees one more. For example, a stored "3" returns 3 and stores "4", and later calls in
     * this process return 3 without writing.
     */
    public static int getBubbleShowCount(WebViewClassic webview) {
        if ((sBubbleShowCount == -1) && (webview != null)) {
            if (webview.getWebViewDataBase() != null) {
                String count = webview.getWebViewDataBase().getEngineConfigure(BUBBLE_SHOW_COUNT);
                if (TextUtils.isEmpty(count)) {
                    sBubbleShowCount = 0;
                } else {
                    try {
                        sBubbleShowCount = Integer.parseInt(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                webview.getWebViewDataBase().setEngineConfigure(BUBBLE_SHOW_COUNT, (sBubbleShowCount + 1) + "");
            }
        }

        return sBubbleShowCount;
    }

    // ensureData must be called before using API as below

    public static boolean getAddonSwitchStatus(String tag) {
        // False when no record carries this tag, including when the list is not loaded.
        boolean status = false;
        AddonDownloadData d = findByTag(tag);
        if (d != null) {
            status = d.mSwitch;
        }

        return status;
    }

    /**
     * Null when no record matches; a matching record without a URL gives an empty string.
     */
    public static String getAddonDownloadUrl(String tag) {
        String url = null;
        AddonDownloadData d = findByTag(tag);
        if (d != null) {
            url = d.mDownloadUrl;
        }

        return url;
    }

    /**
     * Null when no record matches, which is the case the install checks fall back from.
     */
    public static String getAddonPackageName(String tag) {
        String name = null;
        AddonDownloadData d = findByTag(tag);
        if (d != null) {
            name = d.mPackageName;
        }

        return name;
    }

    /**
     * Returns the first record whose tag equals the given one exactly, so with duplicate tags the
     * earlier record wins. An empty tag or an unloaded or empty list gives null.
     */
    private static AddonDownloadData findByTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (sAddonDataList != null) {
                if (sAddonDataList.size() != 0) {
                    Iterator<AddonDownloadData> iterator = sAddonDataList.iterator();
                    while (iterator.hasNext()) {
                        AddonDownloadData d = iterator.next();
                        if (tag.equals(d.mTag)) {
                            return d;
                        }
                    }
                }
            }
        }

        return null;
    }
}
