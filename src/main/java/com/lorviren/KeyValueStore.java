/*
 * Wraps private SharedPreferences for the tracker. Each instance works on one store named from an
 * id and reads or writes fixed keys for the install flag, last version, last active date, last
 * pause time and summed duration. Static helpers find a store, read manifest meta-data, and look
 * up the package name, version code and version name. When the context or store name is missing,
 * reads fall back to 0, false or an empty string and writes return false.
 */
package com.lorviren;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorviren.util.BelugaLog;
import com.lorviren.util.SecurityUtil;

/**
 * SharedPreferences 的业务定制包装<br/>
 * 限定了可用的Key和写入的内容
 *
 */
public final class KeyValueStore {
    /**
     * Replaced in the constructor by a name derived from the id; every instance method reads and
     * writes this store.
     */
    private String prefsName = "beluga";

    /**
     * 得到指定名称的preferences
     *
     * @param c
     * @param name
     * @return
     */
    private static SharedPreferences getPrefs(Context c, String name) {
        // Returns null for a null context or an empty name, and every caller checks for that
        // before use.
        SharedPreferences sh = null;
        if (c != null && !TextUtils.isEmpty(name)) {
            Context cx = c.getApplicationContext();
            // Uses the application context so that the same store is reached whichever context is
            // passed in; MODE_PRIVATE limits the store to this app.
            sh = cx.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return sh;
    }

    public static String getString(Context c, String name,
									String key) {
        SharedPreferences sh = getPrefs(c, name);
        // A missing key and a missing store both read as an empty string.
        return sh == null ? "" : sh.getString(key, "");
    }

    public static boolean putString(Context c, String name,
                                     String key, String val) {
        boolean success = false;
        SharedPreferences sh = getPrefs(c, name);
        if (sh != null) {
            SharedPreferences.Editor e = sh.edit();
            e.putString(key, val);
            // commit() writes synchronously and returns whether the write succeeded, and that
            // result is passed back to the caller.
            success = e.commit();
        }
        return success;
    }

    private static long getLong(Context c, String name, String key) {
        long val = 0;

        SharedPreferences sh = getPrefs(c, name);
        if (sh != null) {
            // An absent key reads as 0, which onResume treats as no pause time stored.
            val = sh.getLong(key, 0);
        }

        return val;
    }

    private static boolean putLong(Context c, String name, String key,
                                   long val) {
        boolean success = false;
        SharedPreferences sh = getPrefs(c, name);
        if (sh != null) {
            SharedPreferences.Editor e = sh.edit();
            e.putLong(key, val);
            success = e.commit();
        }
        return success;
    }

    public KeyValueStore(String cacheDBName, Context context) {
        this.prefsName = SecurityUtil.md5String(cacheDBName);
        SharedPreferences sh = getPrefs(context, this.prefsName);
        if (sh != null) {
            // A stored pv of 0 or less is reset to 1; a missing pv reads as 1 and nothing is
            // written.
            if (sh.getInt("pv", 1) <= 0) {
                SharedPreferences.Editor e = sh.edit();
                e.putInt("pv", 1);
                e.commit(); // 设值 pv=1
            }
        }
    }

    /**
     * 该应用是否安装过：false代表未安装<br/>
     * tip: 在AnalyticsTracker的onCreate()里面用到
     *
     * @param c
     * @return 是否安装
     */
    public final boolean isInstalled(Context c) {
        boolean bINstalled = false;
        SharedPreferences sh = getPrefs(c, this.prefsName);
        if (sh != null) {
            // Reads false until markInstalled writes true under the same key.
            bINstalled = sh.getBoolean("ia", false);
        }
        return bINstalled;
    }

    /**
     * 将该应用定义为已激活
     *
     * @param c
     * @return 标记是否成功
     */
    public final boolean markInstalled(Context c) {
        boolean hasSet = false;
        SharedPreferences sh = getPrefs(c, this.prefsName);
        if (sh == null) {
            hasSet = false;
        } else {
            SharedPreferences.Editor e = sh.edit();
            e.putBoolean("ia", true);
            // Returns the commit result; onCreate ignores it, so a failed write lets ACTIVATE be
            // sent again on the next run.
            hasSet = e.commit();
        }

        return hasSet;
    }

    /**
     * 存储应用本地存储的最后的版本号
     * <p/>
     * 版本号不大于0或存储错误时返回false，后面用于跟新版本的比较
     *
     * @param c
     * @param val
     * @return
     */
    public final boolean saveLastVersion(Context c, int val) {
        boolean hasSet = false;
        // A version code of 0 or less is not stored, so a failed lookup in getVersionCode leaves
        // the earlier value in place.
        if (val > 0) {
            SharedPreferences sh = getPrefs(c, this.prefsName);
            if (sh != null) {
                SharedPreferences.Editor e = sh.edit();
                e.putInt("lv", val);
                hasSet = e.commit();
            }
        }
        return hasSet;
    }

    /**
     * 获得持久化存储的值
     *
     * @param c
     * @return 本地存储的应用版本号
     */
    public final int getLastVersion(Context c) {
        int version = 0;
        SharedPreferences sh = getPrefs(c, this.prefsName);
        if (sh != null) {
            // Reads 0 when nothing was saved, which onCreate takes as a first run and sends no
            // update.
            version = sh.getInt("lv", 0);
        }
        return version;
    }


    /**
     * 存储上一次应用运行时的日期<br/>
     * 如果日期为空或存储错误，返回false
     *
     * @param c
     * @param val
     * @return
     */
    public final boolean saveLastActiveDate(Context c, String val) {
        boolean hasSet = false;
        // Null or empty dates are refused, so this method never blanks the stored date.
        if (TextUtils.isEmpty(val)) {
            hasSet = false;
        } else {
            hasSet = putString(c, this.prefsName,
                    "lad", val);
        }
        return hasSet;
    }

    /**
     * 获得上一次应用运行时的日期<br/>
     *
     * @param c
     * @return 上次程序运行时的系统日期："yyyyMMdd" 格式
     */
    public final String getLastActiveDate(Context c) {
        String date = "";
        date = getString(c, this.prefsName,
                "lad"); // 若是null 或则空串 ， 都需要发送 active 事件
        return date;
    }

    /**
     * 查询包名
     *
     * @param ctx Context
     * @return 程序包名
     */
    public static String getPackageName(Context ctx) {
        return queryPackageName(ctx);
    }

    private static String queryPackageName(Context ctx) {
        // Stays null when no context is given.
        String result = null;
        if (ctx != null) {
            result = ctx.getPackageName();
        }
        return result;
    }

    /**
     * 保存本次程序关闭的时间（该时间点是在pause中记录的）
     *
     * @param c    Context
     * @param time 关闭的时间点
     * @return 是否成功的标识
     */
    public final boolean saveLastLaunchTime(Context c, long time) {
        // onPause stores its System.currentTimeMillis() reading here, and onCreate and onResume
        // read it back through getLastLaunchTime.
        return putLong(c, this.prefsName,
                "lst", time);
    }

    /**
     * 获得上一次保存的时间点<br/>
     *
     * @param c
     * @return 上次保存的时间点
     */
    public final long getLastLaunchTime(Context c) {
        return getLong(c, this.prefsName,
                "lst");
    }

    /**
     * 保存程序运行时长<br/>
     *
     * @param c        Context
     * @param duration 程序运行的时长
     * @return 保存的标识
     */
    public final boolean saveDuration(Context c, long duration) {
        // Overwrites the total: onPause passes the old total plus the new time, and onResume
        // passes 0 after reporting.
        return putLong(c, this.prefsName, "duration",
                duration);// 时长
    }

    /**
     * 获得应用保存的运行时长
     *
     * @param c
     * @return
     */
    public final long getDuration(Context c) {
        return getLong(c, this.prefsName, "duration");
    }

    /**
     * 根据访问的key 访问获取指定的meta-data 内容字符串
     *
     * @param ctx context
     * @param tag the key of meta-data
     * @return 获得的值
     */
    public static String getMetaDataString(Context ctx, String tag) {
        String logTag = "ApkUtil";            // log输出使用的tag
        BelugaLog.debug(logTag, "[getStringFromMetaData] tag : " + tag);   // log
        // Starts as an empty string, so a null context, an empty tag or a failed lookup all return
        // an empty string, never null.
        String val = "";
        if (ctx == null) {
            BelugaLog.debug(logTag, "[getStringFromMetaData] context is null . ");
        } else if (!TextUtils.isEmpty(tag)) {
            try {
                // metaData is null when the manifest declares none, and the exception this causes
                // is caught below. A value the manifest stores as a number is not a String, so
                // getString yields null and the result becomes empty.
                val = ctx
                        .getPackageManager()
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA).metaData
                        .getString(tag);
                BelugaLog.debug(logTag, "[getStringFromMetaData] tag value : "
                        + val);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
            } catch (Exception e) {
                BelugaLog.error(logTag, e.toString());
            }
        }
        return val;
    }

    /**
     * 得到应用的版本码,如果出错放回0
     *
     * @param context 应用的上下文,请勿传null
     * @return 应用的版本信息,如果出错放回0
     */
    public static int getAppVersionCode(Context context) {
        String logTag = "ApkUtil";                                    // log输出使用的TAG
        // The context is dereferenced before any check, so it must not be null.
        String pkgName = context.getPackageName();                    // 本apk的包名
        int versionCode = 0;                                        // versioncode值
        android.content.pm.PackageManager pm = context.getPackageManager();    //基本信息管理类
        try {
            // Looks up this app's own package; on NameNotFoundException the version code stays 0.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null)
                versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            BelugaLog.info(logTag, "[getVersionCode] " + e.getMessage());
        }
        BelugaLog.info(logTag, "[getVersionCode] versionCode: " + versionCode);
        return versionCode;
    }

    /**
     * 得到应用的版本名字, 如果出错返回一个版本名的默认值:1.0.0
     *
     * @param context 应用的上下文
     * @return 应用的版本名字
     */
    public static String getAppVersionName(Context context) {
        String tag = "ApkUtil";                            // log输出使用的TAG
        String pkg = context.getPackageName();            // 本应用的包名
        String versionName = null;                        // 应用的版本名
        android.content.pm.PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null)
                versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BelugaLog.info(tag, "[getVersionName] " + e.getMessage());
        }
        BelugaLog.info(tag, "[getVersionName] versionName: " + versionName);
        // Falls back to 1.0.0 when the lookup fails or the version name is null.
        return versionName == null ? "1.0.0" : versionName;
    }

}
