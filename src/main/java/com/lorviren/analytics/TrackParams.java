/*
 * Collects device, network, app and identity fields once in the constructor, and toJson serialises
 * them into one parameter block. Most values come from DroidHelper and KeyValueStore. The Android
 * ID, phone device ID and subscriber ID are kept only as MD5 hashes. A non-empty app id passed in
 * takes precedence; otherwise the app id comes from the user config, which also supplies the
 * channel.
 */
package com.lorviren.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.Constants;
import com.lorviren.KeyValueStore;
import com.lorviren.UserConfig;
import com.lorviren.util.BelugaLog;
import com.lorviren.util.DroidHelper;
import com.lorviren.util.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackParams {
	private String appId;
	private String sdkVersion;
	/**
	 * MD5 of the Android ID, sent under the key "isu".
	 */
	private String hashedDeviceId;
	private String osType;
	private String osVersion;
	private String model;
	/**
	 * A numeric code from DroidHelper, sent as its decimal string.
	 */
	private int networkType;
	private String networkOperator;
	private String country;
	private String language;
	private double latitude;
	private double longitude;
	private String packageName;
	private int appVersionCode;
	private String appVersionName;
	private String resolution;
	private String deviceIdentity;
	private String cpuInfo;
	private String channel;

	public TrackParams(Context context, String appId) {
		this.sdkVersion = Constants.SDK_VERSION;
		this.osType = Constants.OS_TYPE;
		this.osVersion = Build.VERSION.RELEASE;
		this.model = Build.MODEL;
		this.latitude = 0.0D;
		this.longitude = 0.0D;

		String androidId = DroidHelper.getAndroidId(context);
		this.hashedDeviceId = SecurityUtil.md5String(androidId);
		this.networkType = DroidHelper.getNetworkType(context);
		this.networkOperator = DroidHelper.getNetworkOperator(context);
		this.country = DroidHelper.getCountry(context);
		this.language = DroidHelper.getLanguage(context);
		this.packageName = KeyValueStore.getPackageName(context);
		this.appVersionName = KeyValueStore.getAppVersionName(context);
		this.appVersionCode = KeyValueStore.getAppVersionCode(context);
		// No code here assigns the coordinates anything else, so toJson always sends lat and lon
		// as "0.0".
		this.latitude = 0.0D;
		this.longitude = 0.0D;
		this.resolution = DroidHelper.getResolution(context, true);
		this.deviceIdentity = buildDeviceIdentity(context);
		this.cpuInfo = DroidHelper.getCpuInfo();
		this.appId = appId;
		// When no user config is returned, the channel stays null and appId keeps the value passed
		// in.
		UserConfig userConfig = LorviRenAnalytics.getUserConfig(context);
		
		if (userConfig != null) {
			if (TextUtils.isEmpty(this.appId)) {
				this.appId = userConfig.getAppId();
			}
			this.channel = userConfig.getAnalyticsChannel();
		}

		// Every collected field is written to the debug log under the tag "LocalParams".
		BelugaLog.debugTagged("LocalParams", "app id: " + this.appId);
		BelugaLog.debugTagged("LocalParams", "sdkv: " + this.sdkVersion);
		BelugaLog.debugTagged("LocalParams", "isu: " + this.hashedDeviceId);
		BelugaLog.debugTagged("LocalParams", "os: " + this.osType);
		BelugaLog.debugTagged("LocalParams", "osv: " + this.osVersion);
		BelugaLog.debugTagged("LocalParams", "model: " + this.model);
		BelugaLog.debugTagged("LocalParams", "nt: " + this.networkType);
		BelugaLog.debugTagged("LocalParams", "no: " + this.networkOperator);
		BelugaLog.debugTagged("LocalParams", "cc: " + this.country);
		BelugaLog.debugTagged("LocalParams", "lat: " + this.latitude);
		BelugaLog.debugTagged("LocalParams", "lon: " + this.longitude);
		BelugaLog.debugTagged("LocalParams", "pn: " + this.packageName);
		BelugaLog.debugTagged("LocalParams", "appvc: " + this.appVersionCode);
		BelugaLog.debugTagged("LocalParams", "appvn: " + this.appVersionName);
		BelugaLog.debugTagged("LocalParams", "res: " + this.resolution);
		BelugaLog.debugTagged("LocalParams", "did: " + this.deviceIdentity);
		BelugaLog.debugTagged("LocalParams", "cpu: " + this.cpuInfo);
		BelugaLog.debugTagged("LocalParams", "lang: " + this.language);
		BelugaLog.debugTagged("LocalParams", "chn: " + this.channel);
	}

	final String getAppId() {
		return this.appId;
	}

	/**
	 * Returns "<MD5 of deviceId>_<MD5 of subscriberId>", with "N" standing in for either part that
	 * is empty. For example, a device ID with no SIM gives "<MD5 of deviceId>_N".
	 */
	private static String buildDeviceIdentity(Context context) {
		// The permission is checked for this app's own package. Without READ_PHONE_STATE, no
		// telephony call is made.
		int checkPermission = context.getPackageManager().checkPermission(
				"android.permission.READ_PHONE_STATE", context.getPackageName());
		if (PackageManager.PERMISSION_DENIED == checkPermission) {
			return "N_N";
		}

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String identity = "";
		StringBuilder builder = new StringBuilder();
		if (telephonyManager != null) {
			try {
				// Both IDs are read before anything is appended, so an exception from either
				// leaves the builder empty and the method returns "N_N".
				String deviceId = telephonyManager.getDeviceId();
				String subscriberId = telephonyManager.getSubscriberId();

				if (TextUtils.isEmpty(deviceId))
					builder.append("N");
				else {
					builder.append(SecurityUtil.md5String(deviceId));
				}
				builder.append("_");
				if (TextUtils.isEmpty(subscriberId))
					builder.append("N");
				else
					builder.append(SecurityUtil.md5String(subscriberId));
			} catch (Exception e) {
				BelugaLog.warn("LocalParams", e.getMessage());
			}
		}

		identity = builder.toString();
		// The builder is empty when there is no telephony service or a read failed.
		if (TextUtils.isEmpty(identity))
			identity = "N_N";
		return identity;
	}

	/**
	 * Numeric fields are sent as strings, e.g. appvc 42 becomes "42" and lat 0.0 becomes "0.0".
	 * The "did" key carries the hashed phone identity built above.
	 */
	public final JSONObject toJson() {
		JSONObject jo = new JSONObject();

		BelugaLog.debugTagged("LocalParams", "[asJsonObject] version: " + this.appVersionName);
		try {
			// Keys are short codes; for example, "nt" carries the network type and "no" the
			// network operator.
			jo.put("isu", this.hashedDeviceId);
			jo.put("app_id", this.appId);
			jo.put("chn", this.channel);
			jo.put("cc", this.country);
			jo.put("cpu", this.cpuInfo);
			jo.put("did", this.deviceIdentity);
			jo.put("lang", this.language);
			jo.put("lat", String.valueOf(this.latitude));
			jo.put("lon", String.valueOf(this.longitude));
			jo.put("model", this.model);
			jo.put("no", this.networkOperator);
			jo.put("nt", String.valueOf(this.networkType));
			jo.put("os", this.osType);
			jo.put("osv", this.osVersion);
			jo.put("pn", this.packageName);
			jo.put("appvn", this.appVersionName);
			jo.put("appvc", String.valueOf(this.appVersionCode));
			jo.put("sdkv", this.sdkVersion);
			jo.put("res", this.resolution);
		} catch (JSONException e) {
			BelugaLog.debugTagged("LocalParams", "[asJsonObject] error");
			// Unlike TrackEvent.toJson, which returns null on failure, this rethrows the error
			// unchecked.
			throw new RuntimeException(e);
		}

		return jo;
	}
}
