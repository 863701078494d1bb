/*
 * Static helpers that read device details: identifiers, network state, operator and country,
 * screen size and density, language and CPU name. Identifiers try the platform value first.
 * Otherwise they use a random UUID stored through KeyValueStore under "LorviRen_Droid", and read
 * it back before generating a new one. androidId and cpuInfo are cached in static fields, so later
 * calls return the cached value. Most methods return a fixed placeholder such as -1, "-", 480 or
 * 1.5 when there is no context or a service is missing.
 */
package com.lorviren.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import com.lorviren.KeyValueStore;

@SuppressWarnings("deprecation")
public class DroidHelper {
	private static String TAG = DroidHelper.class.getSimpleName();
	/**
	 * Cached result of getAndroidId; null until the first call that has a context.
	 */
	private static String androidId;
	/**
	 * Cached CPU name. "unknown" marks a failed read that the next call retries.
	 */
	private static String cpuInfo;
	private static String generateId() {
		BelugaLog.debugTagged(TAG, "[generateId] ... start .");
		// A random type-4 UUID string of 36 characters including hyphens.
		String guid = UUID.randomUUID().toString();
		BelugaLog.debugTagged(TAG, "[generateId] guid : " + guid);
		return guid;
	}

	/**
	 * 获取设备唯一ID
	 */
	private final static String getDeviceId(final Context context) {
		// Stays empty, not null, when the context is null.
		String deviceId = "";
		if (context == null) {
			return deviceId;
		}

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId can return null, or throw without the phone-state permission. Both
				// cases fall through to the stored or generated ID.
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (TextUtils.isEmpty(deviceId)) {
				String generateDeviceId = KeyValueStore.getString(context,
						"LorviRen_Droid", "generate_device_id");
				// A new UUID is created and stored only when nothing was stored, so repeat calls
				// return the same value while the store keeps it.
				if (TextUtils.isEmpty(generateDeviceId)) {
					generateDeviceId = generateId();
					KeyValueStore.putString(context,
							"LorviRen_Droid", "generate_device_id",
							generateDeviceId);
				}
				deviceId = generateDeviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceId;
	}

	/**
	 * 获取设备唯一ID
	 */
	public final static String getAndroidId(final Context context) {
		// Recomputed only while the cache is empty. A null context returns the cached value, which
		// may be null.
		if (TextUtils.isEmpty(androidId) && context != null) {
			String currAndroidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(currAndroidId)) {
				currAndroidId = KeyValueStore.getString(context,
						"LorviRen_Droid", "generate_android_id");
				if (TextUtils.isEmpty(currAndroidId)) {
					currAndroidId = generateId();
					KeyValueStore.putString(context,
							"LorviRen_Droid", "generate_android_id",
							currAndroidId);
				}
			} else {
				// This one specific ID value is not used and is replaced by getDeviceId's result.
				if ("9774d56d682e549c".equals(currAndroidId)) {
					currAndroidId = getDeviceId(context);
				}
			}
			androidId = currAndroidId;
		}

		return androidId;
	}

	/**
	 * 获取网络连接状态
	 */
	public final static int getNetworkType(final Context context) {
		int nNetType = -1;
		if (context == null) {
			return nNetType;
		}

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return nNetType;
			}

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Yields the ConnectivityManager type constant of the active network only while it is
			// connected or connecting; otherwise the result stays -1.
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                nNetType = networkInfo.getType();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nNetType;
	}

	/**
	 * 获取运营商是string
	 */
	public final static String getNetworkOperator(final Context context) {
		String retNetworkOperator = null;
		if (context == null) {
			return retNetworkOperator;
		}

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A present manager's result is returned even if it is empty. "-" appears only when
			// the manager is missing or an exception occurs, and a null context gives null.
			if (tm != null)
				return tm.getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		retNetworkOperator = "-";
		return retNetworkOperator;
	}

	/**
	 * 获取国家编码
	 */
	public final static String getCountry(Context context) {
		String ret = "-";
		
		if (context == null) {
			return ret;
		}
		
		try {
			TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
	            String countryCode = telephonyManager.getSimCountryIso();
	            // Tries a two-letter SIM country first. Non-CDMA phones then try the network
	            // country; CDMA phones use the default locale's country. For example, SIM code
	            // "de" gives "DE". A non-CDMA phone whose network code is also unusable gets "-"
	            // without trying the locale.
	            if ((countryCode != null) && countryCode.length() == 2) {
	            	ret = countryCode.toUpperCase(Locale.US);
	                return ret;
	            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
	                countryCode = telephonyManager.getNetworkCountryIso();
	                if ((countryCode != null) && countryCode.length() == 2) {
	                    ret = countryCode.toUpperCase(Locale.US);
	                    return ret;
	                }
	            } else {
	                final String country = Locale.getDefault().getCountry();
	                if (country != null && (country.length() == 2)) {
                        ret = country.toUpperCase(Locale.US);
	                    return ret;
	                }
	            }
	        }

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取屏幕方向
	 */
	public final static int getScreenOrientation(final Context context) {
		if (context == null) {
			return Configuration.ORIENTATION_UNDEFINED;
		}

		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * 获取屏幕宽度
	 */
	public final static int getScreenWidth(final Context context,
			final boolean excludeStatusBar) {
		final int BAD_WIDTH = 480;
		int defaultWidth = BAD_WIDTH;

		if (context != null) {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				// Landscape swaps the metrics, so the result is the width in portrait. For
				// example, a 1920x1080 landscape display gives 1080.
				if (getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
					defaultWidth = metrics.heightPixels;
				} else {
					defaultWidth = metrics.widthPixels;
				}
			}
		}

		// When excludeStatusBar is false, a fixed 38 pixels is subtracted, also from the 480
		// default, which gives 442.
		if (!excludeStatusBar) {
			defaultWidth = defaultWidth - 38;
		}
		return defaultWidth;
	}

	/**
	 * 获取屏幕高度
	 */
	public final static int getScreenHeight(final Context context,
			final boolean excludeStatusBar) {
		final int BAD_HEIGHT = 800;
		int defaultHeight = BAD_HEIGHT;

		if (context != null) {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				// Mirror of getScreenWidth: the portrait height, e.g. 1920 for a 1920x1080
				// landscape display. With excludeStatusBar false, 38 is subtracted, so the 800
				// default becomes 762.
				if (getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
					defaultHeight = metrics.widthPixels;
				} else {
					defaultHeight = metrics.heightPixels;
				}
			}
		}

		if (!excludeStatusBar) {
			defaultHeight = defaultHeight - 38;
		}
		return defaultHeight;
	}

	/**
	 * 获取屏幕DPI
	 */
	public final static float getScreenDensity(final Context context) {
		// Returned only for a null context or a missing WindowManager; otherwise the display's own
		// scale factor is used.
		final float DEFAULT_DENSITY = 1.5f;
		float density = DEFAULT_DENSITY;
		if (context == null) {
			return density;
		}

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			density = metrics.density;
		}

		return density;
	}

	/**
	 * Test if network is available
	 * 
	 * @return boolean true -- network is available
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean netIsAvailable = false;
		if (context == null) {
			return netIsAvailable;
		}

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// One network in CONNECTED state is enough. CONNECTING networks do not count
					// here, unlike in getNetworkType.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						netIsAvailable = true;
						break;
					}
				}
			}
		}

		return netIsAvailable;
	}

	/**
	 * get iso code for language
	 * 
	 * @param context
	 * @return error return "-"
	 */
	public final static String getLanguage(final Context context) {
		String ret = "-";
		if (context == null) {
			return ret;
		}

		// The context is only checked for null. The language comes from the default locale, e.g.
		// "en".
		try {
			Locale locale = Locale.getDefault();

			if (locale != null) {
				String language = locale.getLanguage();
				if (!TextUtils.isEmpty(language)) {
					ret = language;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取设备分辨率
	 */
	public final static String getResolution(final Context context,
			final boolean excludeStatusBar) {
		final int BAD_HEIGHT = 800;
		final int BAD_WIDTH = 480;
		// The fallback yields "480*800", short side first, the same order as the measured case.
		int defaultHeight = BAD_WIDTH;
		int defaultWidth = BAD_HEIGHT;

		if (context != null) {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				// Both branches put the portrait width first. A 1080x1920 portrait display gives
				// "1080*1920", and so does the same display in landscape. With excludeStatusBar
				// false, each side loses 38, giving "1042*1882".
				if (getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
					defaultHeight = metrics.heightPixels;
					defaultWidth = metrics.widthPixels;
				} else {
					defaultHeight = metrics.widthPixels;
					defaultWidth = metrics.heightPixels;
				}
			}
		}

		if (!excludeStatusBar) {
			defaultWidth = defaultWidth - 38;
			defaultHeight = defaultHeight - 38;
		}

		return defaultHeight + "*" + defaultWidth;
	}
	
	
	public final static String getCpuInfo() {
		
		// Rereads while the cache is empty or holds "unknown", so a failed read is retried on the
		// next call.
		if (TextUtils.isEmpty(cpuInfo) || "unknown".equals(cpuInfo)) {
			try {
				FileReader fr = new FileReader("/proc/cpuinfo");
				BufferedReader br = new BufferedReader(fr, 1024);
				// Only the first line of /proc/cpuinfo is read.
				String p = br.readLine();
				br.close();
				fr.close();
				
				if (!TextUtils.isEmpty(p)) {
					final String FLAG = ":\\s+";
					final int ARG_COUNT = 2;
					// Splits at the first colon followed by whitespace into at most two parts,
					// e.g. "Processor\t: ARM CPU" gives "ARM CPU". A line without that separator
					// leaves the cache unchanged.
					String[] arr = p.split(FLAG, ARG_COUNT);
					if (arr != null && arr.length == ARG_COUNT && !TextUtils.isEmpty(arr[1])) {
						cpuInfo = arr[1].trim();
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (TextUtils.isEmpty(cpuInfo)) {
            cpuInfo = "unknown";
        }
		
		return cpuInfo;
	}
}
