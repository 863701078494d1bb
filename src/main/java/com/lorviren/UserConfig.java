/*
 * Holds an app id, a channel and a session interval, built either directly or from manifest
 * meta-data. loadFromManifest reads three meta-data strings through KeyValueStore and returns
 * null when no app id is set.
 */
package com.lorviren;

import android.content.Context;
import android.text.TextUtils;

import com.lorviren.util.BelugaLog;

/**
 * 程序配置
 */
public final class UserConfig {

    private String appId = "";
    private String channel = "unknown";
    /**
     * The default is kept whenever the manifest gives no usable interval.
     */
    private long sessionIntervalMs = 1000 * 60; // 1分钟

    /**
     * The interval keeps its one-minute default here; only loadFromManifest changes it.
     */
    public UserConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * 获取应用id
     *
     * @return
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * 获取应用的分支号
     *
     * @return
     */
    public final String getAnalyticsChannel() {
        return channel;
    }


    /**
     * 获取会话间隔期限
     *
     * @return 毫秒
     */
    public final long getSessionInterval() {
        return sessionIntervalMs;
    }

    /**
     * 从应用的 manifest meta-data 读取配置
     *
     * @param context 应用的上下文
     * @return 未配置应用id时返回null
     */
    public static UserConfig loadFromManifest(Context context) {
        UserConfig config = null;

        String appId = KeyValueStore
                .getMetaDataString(
                        context,
                        "com.lorviren.analytics.BELUGA_APPID");

        String channel = KeyValueStore
                .getMetaDataString(context,
                        "com.lorviren.analytics.BELUGA_CHANNEL");

        String sessionInterval = KeyValueStore
                .getMetaDataString(
                        context,
                        "com.lorviren.analytics.BELUGA_SESSION_INTERVAL");

        try {
            if (!TextUtils.isEmpty(appId)) {
                config = new UserConfig(appId, channel);
                // getMetaDataString returns an empty string rather than null, so a missing
                // interval reaches parseLong and throws. The catch logs the error, and the config
                // built above is still returned with the default interval.
                if (sessionInterval != null) {
                    long interval = Long.parseLong(sessionInterval);
                    // Both bounds are exclusive: 45000 is accepted, while 30000 or 300000 leave
                    // the default 60000.
                    if (30000 < interval && interval < 5 * 60 * 1000) {
                        config.sessionIntervalMs = interval;
                    }
                }
            }
        } catch (Exception e) {
            BelugaLog.error("UserConfig", e.getMessage());
        }

        return config;
    }
}
