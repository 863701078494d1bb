/*
 * Provides the entry point for event tracking. init() builds a shared instance that configures the
 * key manager and SDK, creates a TrackMonitor and a KeyValueStore named from the
 * recorder's id, then starts recording. Apps send custom events through trackEvent and call
 * onCreate, onResume and onPause from their first activity. Those calls keep the install flag,
 * version, pause time, active date and summed duration in KeyValueStore and emit system events
 * when they change. Static fields hold the context, config and tracking URL shared by all
 * instances, and getInstanceFor keeps further instances keyed by id.
 */
package com.lorviren;

import android.content.Context;
import android.text.TextUtils;

import com.lorviren.analytics.TrackMonitor;
import com.lorviren.analytics.net.TrustStoreManager;
import com.lorviren.util.BelugaLog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 该类为本SDK的主入口，调用它的静态函数 LorviRenAnalytics.init() 则可初始化该SDK
 */
public class LorviRenAnalytics
{
	private static final String TAG = "TrackerSdk";

	private static Context appContext = null;
	private static UserConfig appConfig = null;
	private static boolean secureEndpoint = false;

	private static final String[] httpsHosts = new String[]{
			"https://acns.tracker.example", "https://aens.tracker.example"};
	private static final String[] httpHosts = new String[]{
			"http://acn.tracker.example",
			"http://aen.tracker.example"};
	/**
	 * Index into both host arrays; setHostIndex keeps it at 0 or 1.
	 */
	private static int hostIndex = 0;

	/**
	 * Built when the class loads, from the plain host list; setHostType and setUseHttpsProtocol
	 * rebuild it.
	 */
	private static String trackUrl = httpHosts[hostIndex] + "/track/1/logs";


	private static LorviRenAnalytics instance;
	/**
	 * Maps an id to its tracker for getInstanceFor; the default instance from init() is not stored
	 * here.
	 */
	private static HashMap instances = new HashMap();
	private final TrackMonitor eventRecorder;
	private final KeyValueStore preferences;
	/**
	 * volatile so that a start or stop on one thread is seen by the checks in startRecording and
	 * onPause on another.
	 */
	private volatile boolean started = false;
	/**
	 * Shared by all instances and read in the constructor; init() overwrites it before building
	 * the default instance.
	 */
	private static int sessionInterval = 60 * 1000;
	private long resumeTime = 0;
	private long pauseTime = 0;


	private LorviRenAnalytics( String none ) {
		// Values outside one to ten minutes fall back to one minute: 30000 or 900000 becomes
		// 60000, while 300000 is kept. The fallback is written to the static field, so later
		// instances see it too.
		if (sessionInterval < 60 * 1000 || sessionInterval > 10 * 60 * 1000) {
			sessionInterval = 60 * 1000;
		}

		TrustStoreManager mana = TrustStoreManager.getInstance();
		mana.setContext(appContext);
		mana.setPassword("secret".toCharArray());

		eventRecorder = new TrackMonitor(appContext, sessionInterval, none);
		// The preference store name is derived from the recorder's id, so each id keeps its own
		// install, version, pause and duration values.
		preferences = new KeyValueStore(eventRecorder.getId(), appContext);
		startRecording();
	}

	/**
	 * 初始化
	 *
	 * @param context         一个Context实例
	 * @param interIntervalMs 一次会话（session）的时间间隔,可用的值为: 60 * 1000 ~ 10 * 60 * 1000 单位
	 *                        为毫秒
	 */
	public static void init(Context context, int interIntervalMs) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}
		// Only the application context is kept, so an Activity passed in is not held in a static
		// field.
		appContext = context.getApplicationContext();

		// Assigned before the instance check, so a second init() still changes the interval used
		// by later instances but does not rebuild the existing default one.
		sessionInterval = interIntervalMs;

		// Double-checked under the class lock: the first call builds the default instance with an
		// empty id, and later calls skip creation.
		if (instance == null) {
			synchronized (LorviRenAnalytics.class) {
				if (instance == null) {
					instance = new LorviRenAnalytics("");
				}
			}
		}
	}

	/**
	 * 启用log输出
	 */
	public static void setDebug(boolean enable) {
		BelugaLog.setEnabled(enable);
	}

	/**
	 * 设置应用配置
	 *
	 * @param config
	 */
	public static void setUserConfig(UserConfig config) {
		appConfig = config;
	}

	/**
	 * 获取应用配置
	 *
	 * @return
	 */
	public static UserConfig getUserConfig(Context context) {
		if (appConfig == null) { // load config from app's manifest
			appConfig = UserConfig.loadFromManifest(context);
		}
		return appConfig;
	}

	/**
	 * 开启安全的跟踪地址(https)。
	 */
	public static void setUseHttpsProtocol(boolean secured) {
		secureEndpoint = secured;
		setHostType(hostIndex);
	}

	/**
	 * 根据情况切换host地址
	 *
	 * @param index 数值的可用范围为0或者1.
	 */

	public static void setHostType(int index) {
		// An index out of range resets to 0 instead of keeping the previous value, so 2 and -1
		// both pick the first host. The scheme follows secureEndpoint as it is at this call.
		if (index>=0 && index <=1) {
			hostIndex = index;
		}else{
			hostIndex = 0;
		}
		final int i = hostIndex;
		if(secureEndpoint){
			trackUrl = httpsHosts[i] + "/track/1/logs";
		}else{
			trackUrl = httpHosts[i] + "/track/1/logs";
		}
	}

	public static String getTrackUrl() {
		// A configured track URL (system property, then manifest meta-data) wins over the hosts.
		String configured = System.getProperty("lorviren.track.url");
		if (TextUtils.isEmpty(configured) && appContext != null) {
			configured = KeyValueStore.getMetaDataString(appContext, "com.lorviren.analytics.BELUGA_TRACK_URL");
		}
		if (!TextUtils.isEmpty(configured)) {
			return configured;
		}
		return trackUrl;
	}

	/**
	 * 获得默认一个实例
	 *
	 * @return 返回由 init() 函数初始化的实例
	 */
	public static LorviRenAnalytics getInstance() {
		if (instance == null) {
			throw new IllegalStateException("you must call init() method first .");
		}
		return instance;
	}

	public static LorviRenAnalytics getInstance(String id) {
		LorviRenAnalytics val = null;
		// When the default instance's recorder id matches, that instance is returned instead of
		// building a second tracker for the same id.
		if (instance != null && instance.eventRecorder.getId().equals(id) ) {
			val = instance;
		} else {
			// Checked and read under the class lock so that two threads asking for a new id build
			// only one tracker; the lookup below returns whichever one was stored.
			synchronized (LorviRenAnalytics.class) {
				if (!instances.containsKey(id)) {
					LorviRenAnalytics client = new LorviRenAnalytics(id);
					instances.put(id, client);
				}
				val = (LorviRenAnalytics) instances.get(id);
			}
		}
		return val;
	}

	private void startRecording() {
		// Prevents the recorder from starting twice; onPause clears the flag so that the next
		// onResume starts it again.
		if (started) {
			return;
		}
		eventRecorder.start();
		started = true;
	}

	/**
	 * 上报事件统计数据。
	 *
	 * @param category    事件类别
	 * @param extValue    事件名
	 * @param val         事件标签
	 * @param strategy    事件数值
	 */
	public final void trackEvent(String category, String extValue, String val, int strategy ){
	       // Custom events carry the type "custom"; the int value is sent as its decimal string.
	       trackEventWithCategory(category, extValue, val, strategy, "custom");

	}

	private void trackEventWithCategory(
			String category, String extValue,
			String val, int strategy, String typeOfEv) {
		// Stamped with wall-clock time at the call, unlike the duration event in onResume, which
		// carries the stored pause time.
		eventRecorder.record(category, extValue, val, Integer.toString(strategy), typeOfEv, System.currentTimeMillis());
	}

	/**
	 * 该方法需要在应用程序的入口(程序启动后第一个Activity的onCreate()处)调用,
	 * 用于发送激活、升级、启动和活跃等系统事件。
	 */
	public final void onCreate(Context context) {
		BelugaLog.info(TAG, "onCreate ...");

		// send event for activate/update/launch/active

		BelugaLog.info(TAG, "sending system events for "
				+ eventRecorder.getId());

		// activate
		if (!preferences.isInstalled(appContext)) {
			// Sent once per preference store, because the flag set next makes isInstalled true on
			// every later onCreate.
			trackEventWithCategory("__##BELUGA##__",
					"__##ACTIVATE##__", "ACTIVATE", 1, "system"); //激活
			preferences.markInstalled(appContext);
		}

		// update
		int curVersion = KeyValueStore
				.getAppVersionCode(appContext);
		int lastVersion = preferences.getLastVersion(appContext);
		// A stored version of 0 means none was saved, so a first run sends no update. For example,
		// last 3 and current 5 sends UPDATE, but last 5 and current 5 does not.
		if (lastVersion != 0 && curVersion > lastVersion) { // app's version has been updated

			trackEventWithCategory("__##BELUGA##__",
					"__##UPDATE##__", "UPDATE", 1, "system"); //当前版本号比上一次高，则发送升级事件
		}
		preferences.saveLastVersion(appContext, curVersion);

		// launch
		long lastLaunch = preferences.getLastLaunchTime(appContext);
		// This local interval comes from UserConfig, not from the static sessionInterval given to
		// init().
		long sessionInterval = getUserConfig(appContext).getSessionInterval();
		// For example, with interval 60000, a stored value of 100000 and a current time of 170000,
		// the difference is 70000 > 60000, so LAUNCH is sent.
		if (System.currentTimeMillis() - lastLaunch > sessionInterval) {

			trackEventWithCategory("__##BELUGA##__",
					"__##LAUNCH##__", "LAUNCH", 1, "system");
		}

		// active
		String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
				.format(new Date(System.currentTimeMillis()));
		// The date uses the default locale and time zone. A missing stored date reads as an empty
		// string and never matches, so the first run sends ACTIVE.
		if (!today.equalsIgnoreCase(preferences.getLastActiveDate(appContext))) {
			trackEventWithCategory("__##BELUGA##__",
					"__##ACTIVE##__", "ACTIVE", 1, "system");
			//保存当前程序运行日期：yyyyMMdd 格式
			preferences.saveLastActiveDate(appContext, today);
		}
		eventRecorder.flush();

	}

	/**
	 * 该方法需要在应用程序的入口(程序启动后第一个Activity的onResume()处)调用,
	 * 开始新会话时发送上一次会话的时长事件。
	 */

	public final void onResume(Context context) {
		BelugaLog.info(TAG, "onResume ...");
		startRecording();

		// Wall-clock time in milliseconds, the same clock onPause stores, so the gap and duration
		// below share one unit.
		resumeTime = System.currentTimeMillis();
		BelugaLog.info(TAG, "resume time: " + resumeTime);

		// duration

		if (pauseTime == 0) { // pauseTime is initialed to 0,
			// and saved in onPause()
			pauseTime = preferences
					.getLastLaunchTime(appContext);
		}

		BelugaLog.info(TAG, "last pause time: "
				+ pauseTime);

		// A pause time of zero means none was ever stored, so no duration is reported.
		if (pauseTime > 0) {
			long gap = resumeTime - pauseTime;

			BelugaLog.info(TAG, "gap time: " + gap);

			// Only a gap longer than the configured interval starts a new session; the summed
			// duration is then sent and cleared. For example, pause 500000, resume 600000 and
			// interval 60000 give a gap of 100000, so a stored 45000 is reported.
			if (gap > getUserConfig(context).getSessionInterval()) { // this is a New Session ...

				long duration = preferences
						.getDuration(appContext);

				BelugaLog.info(TAG, "duration = " + duration);

				if (duration > 0) {
					long lastLaunch = preferences
							.getLastLaunchTime(appContext);
					// The event is stamped with the stored pause time, so the duration is dated to
					// when the previous session ended.
					eventRecorder.record("__##BELUGA##__",
							"__##DURATION##__", appContext.getPackageName(),
							String.valueOf(duration),
							"system", lastLaunch);
					// Reset to 0 so that the same duration is not reported again at the next new
					// session.
					preferences
							.saveDuration(appContext,
									0);
				}
			}
		}
	}

	/**
	 * 该方法需要在应用程序的入口(程序启动后第一个Activity的onPause()处)调用,
	 * 该方法用于记录应用执行的时长。
	 */

	public final void onPause(Context context) {
		BelugaLog.info(TAG, "onPause ...");

		// If stop() throws, the error is logged and started stays true, so the next onPause tries
		// again.
		if (started) {
			try {
				eventRecorder.stop();
				started = false;
			} catch (Exception e) {
				BelugaLog.error(TAG, e.getMessage());
			}
		}

		// duration

		pauseTime = System.currentTimeMillis();
		BelugaLog.info(TAG, "pause time: " + pauseTime);
		// Persisted so that a later onResume, even in a fresh process where pauseTime is 0, can
		// measure the gap from this pause.
		preferences.saveLastLaunchTime(context, pauseTime);

		if (resumeTime == 0) { // there are error in client,
			// onResume() is not match onPause()
			BelugaLog.debug("resume time == 0 !!! onResume() is not called before onPause()");
		} else {
			BelugaLog.info(TAG, "resume time: " + resumeTime);

			// Clamped at 0 so that a pause time below the resume time never lowers the total; for
			// example, resume 1000 and pause 4000 add 3000.
			long secondDuration = Math.max(pauseTime - resumeTime, 0);

			BelugaLog.info(TAG, "duration: " + secondDuration);

			long old = preferences.getDuration(context);
			// Durations add up across pauses until onResume reports and clears them at a new
			// session.
			preferences.saveDuration(context, old
					+ secondDuration);

		}
	}

}
