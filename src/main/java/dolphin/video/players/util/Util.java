/*
 * Static helpers that build video-site search URLs, launch apps or links through intents, track a
 * first-launch flag and format dates. The click listeners usually test isPackageInstalled or
 * canHandleMarketLink first and then call launchApp, openUrl or openUrlInDolphin. isFirstLaunch
 * and markFirstLaunchDone share one boolean in the default shared preferences.
 */
package dolphin.video.players.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.TouchDelegate;
import android.view.View;

import dolphin.video.players.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class Util {
    /**
     * These are the site indices that getSearchUrl accepts; any other index falls back to the
     * first template filled with the default word.
     */
    private static int youtubeIndex = 0;
    private static int vimeoIndex = 1;
    private static int twitchIndex = 2;
    private static int vineIndex = 3;
    /**
     * getSearchUrl replaces the $SEARCH_WORD$ placeholder; the third template also has
     * $INPUT_WORD$, which receives the query unencoded.
     */
    private static String youtubeSearchUrl = "https://www.youtube.com/results?search_query=$SEARCH_WORD$";
    private static String vimeoSearchUrl = "https://vimeo.com/search?q=$SEARCH_WORD$";
    private static String twitchSearchUrl = "https://www.twitch.tv/search?query=$SEARCH_WORD$#stq=$INPUT_WORD$&stp=1";
    private static String vineSearchUrl = "https://vine.co/search/$SEARCH_WORD$";

    /**
     * A null or empty query becomes "flash", as does every query for an unknown index. Example:
     * "cat videos" with index 1 fills the placeholder with "cat+videos".
     */
    public static String getSearchUrl(String query, int siteIndex) {
        String url;
        if (siteIndex == youtubeIndex) {
            if (TextUtils.isEmpty(query)) {
                url = youtubeSearchUrl.replace("$SEARCH_WORD$", "flash");
            } else {
                url = youtubeSearchUrl.replace("$SEARCH_WORD$", encodeSearchQuery(query));
            }
            return url;
        } else if (siteIndex == vimeoIndex) {
            if (TextUtils.isEmpty(query)) {
                url = vimeoSearchUrl.replace("$SEARCH_WORD$", "flash");
            } else {
                url = vimeoSearchUrl.replace("$SEARCH_WORD$", encodeSearchQuery(query));
            }
            return url;
        } else if (siteIndex == twitchIndex) {
            if (TextUtils.isEmpty(query)) {
                url = twitchSearchUrl.replace("$SEARCH_WORD$", "flash").replace("$INPUT_WORD$", "flash");
            } else {
                // The encoded query goes into $SEARCH_WORD$, and the raw text with its spaces
                // intact goes into $INPUT_WORD$.
                url = twitchSearchUrl.replace("$SEARCH_WORD$", encodeSearchQuery(query)).replace("$INPUT_WORD$", query);
            }
            return url;
        } else if (siteIndex == vineIndex) {
            if (TextUtils.isEmpty(query)) {
                url = vineSearchUrl.replace("$SEARCH_WORD$", "flash");
            } else {
                url = vineSearchUrl.replace("$SEARCH_WORD$", encodeSearchQuery(query));
            }
            return url;
        } else {
            return youtubeSearchUrl.replace("$SEARCH_WORD$", "flash");
        }
    }

    /**
     * Joins the space-separated pieces with '+' and changes no other character. split drops
     * trailing empty pieces but keeps inner and leading ones, so "a  b" gives "a++b", "a " gives
     * "a" and " a" gives "+a".
     */
    private static String encodeSearchQuery(String query) {
        String[] words = query.split(" ");
        String encoded = "";
        for (int i = 0; i < words.length; i++) {
            encoded = encoded + words[i];
            if (i != words.length - 1) {
                encoded = encoded + "+";
            }
        }
        return encoded;
    }

    /**
     * Grows the view's hit rectangle by 10 pixels on each side through a TouchDelegate on its
     * parent, and also forces the view enabled. Nothing happens until the view has a parent.
     */
    public static void expandViewTouchDelegate(View view, int i, int i2, int i3, int i4) {
        if (view.getParent() != null) {
            Rect rect = new Rect();
            view.setEnabled(true);
            view.getHitRect(rect);
            rect.top -= 10;
            rect.bottom += 10;
            rect.left -= 10;
            rect.right += 10;
            TouchDelegate touchDelegate = new TouchDelegate(rect, view);
            // A parent that isn't a View can't take a delegate. A parent holds only one delegate,
            // so any delegate set earlier for a sibling is replaced.
            if (View.class.isInstance(view.getParent())) {
                ((View) view.getParent()).setTouchDelegate(touchDelegate);
            }
        }
    }

    /**
     * Resolves a BROWSABLE VIEW intent for the browser's market link; a null or empty result list
     * gives false.
     */
    public static boolean isMarketAvailable(Context context) {
        boolean available = true;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dabout_page%26utm_campaign%3dabout_page"));
        intent.addCategory("android.intent.category.BROWSABLE");
        List queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
            available = false;
        }
        return available;
    }

    public static void launchMarket(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Absence shows only as NameNotFoundException, which maps to false; a null context throws
     * IllegalArgumentException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        if (context == null) {
            throw new IllegalArgumentException("context may not be null.");
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Setting the package means only BrowserConstants.browserPackage can receive the URL; the
     * caller's package name is sent as the application id extra.
     */
    public static void loadUrlWithDolphin(Context context, String url) {
        Intent intent = new Intent();
        intent.setPackage("mobi.mgeek.TunnyBrowser");
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A missing package is logged and skipped; otherwise the first MAIN/LAUNCHER activity found in
     * that package is started through an explicit component.
     */
    public static void startAppWithPackageName(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
            if (resolveInfo != null) {
                String activityPackage = resolveInfo.activityInfo.packageName;
                String activityName = resolveInfo.activityInfo.name;
                Intent launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                launchIntent.setComponent(new ComponentName(activityPackage, activityName));
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * commit writes synchronously, so isFirstLaunch returns false from then on.
     */
    public static void setLaunchStatus(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch", false).commit();
    }

    public static boolean isFirstLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_launch", true);
    }

    /**
     * Takes epoch milliseconds and formats them as year-month-day in the default time zone. Any
     * formatting exception yields "unknown time".
     */
    public static String formatDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.format(new Date(millis));
        } catch (Exception e) {
            return "unknown time";
        }
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The app's own package info; an empty one when the lookup fails, since callers read its
     * fields directly.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /**
     * Opens this app's own market page, when a market app can show it.
     */
    public static void checkUpdate(Context context) {
        if (isMarketAvailable(context)) {
            launchMarket(context, Constants.MARKET_CLIENT_URL_UPDATE);
        }
    }
}
