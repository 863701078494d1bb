/*
 * Configures LorviRenAnalytics once, then forwards events and activity lifecycle calls to it. The
 * configuration is a key read from string resources, the fixed channel "ofw", host type 1 and a
 * three-minute send interval. init must run before getInstance, which otherwise throws
 * IllegalStateException; callers can check initialized first. Events pass through the private
 * track method, which sends only Critical ones.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.UserConfig;

import dolphin.video.players.R;

public class BelugaTracker {
    /**
     * The interval is in milliseconds: 180 * 1000 = 180000.
     */
    private static final int BELUGA_ANALYTICS_SEND_INTERVAL = 180 * 1000; // 3 min

    public enum Priority {
        Critical,
        Normal
    }

    /**
     * Set only by init and null until then; initialized reports exactly this null check.
     */
    private static BelugaTracker sInstance;

    /**
     * The user config, the HTTPS setting and the host type are all applied before
     * LorviRenAnalytics.init is called with the send interval.
     */
    private BelugaTracker(final Context context, String belugaKey, int hostType, String channelName, int sendInterval) {
        UserConfig mUserConfig = new UserConfig(belugaKey, channelName);
        LorviRenAnalytics.setUserConfig(mUserConfig);
        LorviRenAnalytics.setUseHttpsProtocol(true);

        LorviRenAnalytics.setHostType(hostType);
        LorviRenAnalytics.init(context, sendInterval);
        LorviRenAnalytics.setDebug(true);
    }

    public static synchronized BelugaTracker getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "Instance should be initialzed first.");
        }

        return sInstance;
    }

    /**
     * Does nothing if an instance already exists, so repeated calls keep the first configuration.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            String belugaKey = context.getResources().getString( R.string.beluga_app_key);

            String channelName = "ofw";
            sInstance = new BelugaTracker(context, belugaKey,
                    getBelugaServerHostType(), channelName, BELUGA_ANALYTICS_SEND_INTERVAL);
        }
    }

    private static int getBelugaServerHostType() {
        return 1;
    }

    public static boolean initialized() {
        return sInstance != null;
    }

    /**
     * Events with Normal priority are dropped here. A null or empty appId sends through the
     * default analytics instance; any other appId sends through the instance for that appId.
     */
    private void track(String appId, String category, String action, String label, int value, Priority priority /*only Critical now*/) {
        if (priority == Priority.Critical) {
            if (TextUtils.isEmpty(appId)) {
                LorviRenAnalytics.getInstance().trackEvent(category, action, label, value);
            } else {
                LorviRenAnalytics.getInstance(appId).trackEvent(category, action, label, value);
            }
        }
    }

    public void trackOnCreate(Context context) {
        LorviRenAnalytics.getInstance().onCreate(context);
    }

    public void trackOnResume(Context context) {
        LorviRenAnalytics.getInstance().onResume(context);
    }

    public void trackOnPause(Context context) {
        LorviRenAnalytics.getInstance().onPause(context);
    }

    /**
     * Track Event
     *
     * @param appId    custom userconfig app key
     * @param category event category
     * @param action   event action
     * @param label    event label
     * @param value    event value
     */
    public void trackEvent(String appId, String category, String action, String label, int value, Priority priority) {
        track(appId, category, action, label, value, priority);
    }
}
