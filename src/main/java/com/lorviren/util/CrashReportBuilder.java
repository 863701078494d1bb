/*
 * Builds plain-text crash reports: device and package details in java.util.Properties format,
 * followed by a stack trace. One shared instance keeps the Context from the first getInstance
 * call. Every report gathers device details afresh through buildDeviceInfo. A failure while
 * gathering is logged and leaves whatever properties were collected before it.
 */
package com.lorviren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 崩溃日志构造类
 * 提供从构造函数内部提供上下文参数
 */
public class CrashReportBuilder {
	private final Context context;
	private static final String TAG = CrashReportBuilder.class.getSimpleName();
	private static CrashReportBuilder instance;
	
	/**
	 * Double-checked creation: once the instance exists, the context passed on later calls is
	 * ignored.
	 */
	public static CrashReportBuilder getInstance(final Context context) {
		if (instance == null) {
			synchronized (CrashReportBuilder.class) {
				if (instance == null) {
					instance = new CrashReportBuilder(context);
				}
			}
		}
		return instance;
	}
	
	private CrashReportBuilder(final Context context) {
		this.context =  context;
	}
	
	/**
	 * Collect data describing the device our application is installed on.
	 *
	 * @return the data gathered on the device in properties format.
	 */
	private String buildDeviceInfo() {
		Properties properties = new Properties();
		Context localContext = context;
		

		// One try covers all lookups. An exception stops collection at that point, but the
		// properties already put are still written out.
		try {
			PackageInfo packageInfo = localContext.getPackageManager()
					.getPackageInfo(localContext.getPackageName(), 0);
			if (packageInfo != null) {
				properties.put("VersionName", packageInfo.versionName != null ? packageInfo.versionName : "not set");
				properties.put("VersionCode", Integer.toString(packageInfo.versionCode));
			} else {
				properties.put("PackageName", "Package info unavailable");
			}
			// This put runs in both branches, so PackageName always ends up as the real package
			// name.
			properties.put("PackageName", localContext.getPackageName());

			/* device info */
			properties.put("PhoneModel", android.os.Build.MODEL);
			properties.put("AndroidVersion", android.os.Build.VERSION.RELEASE);
			properties.put("SDKVersion", Integer.toString(android.os.Build.VERSION.SDK_INT));
			properties.put("Board", android.os.Build.BOARD);
			properties.put("Brand", android.os.Build.BRAND);
			properties.put("Device", android.os.Build.DEVICE);
			properties.put("Display", android.os.Build.DISPLAY);
			properties.put("FingerPrint", android.os.Build.FINGERPRINT);
			properties.put("Host", android.os.Build.HOST);
			properties.put("Id", android.os.Build.ID);
			properties.put("Model", android.os.Build.MODEL);
			properties.put("Product", android.os.Build.PRODUCT);
			properties.put("Tags", android.os.Build.TAGS);
			// Build.TIME is milliseconds since the epoch, and toGMTString formats it as a GMT
			// date.
			properties.put("Time", new Date(android.os.Build.TIME).toGMTString());
			properties.put("Type", android.os.Build.TYPE);
			properties.put("User", android.os.Build.USER);
			properties.put("Local", Locale.getDefault().toString());
			
			
		    File rootPath = Environment.getDataDirectory();  
		    StatFs rootStat = new StatFs(rootPath.getPath());     
		    long blockSize = rootStat.getBlockSize();            
		    // blockSize is a long, so the int block count is widened before multiplying and large
		    // partitions do not overflow. For example, 2,000,000 blocks of 4096 bytes give
		    // 8,192,000,000 bytes, which formatFileSize renders in readable units.
		    long rootTotal = rootStat.getBlockCount() * blockSize;  
		    String rootTotalStr = Formatter.formatFileSize(localContext, rootTotal);
		    properties.put("TotalMem", rootTotalStr);  
		    
		    
		    // Reads the same data directory again, this time counting only available blocks
		    // instead of all blocks.
		    File dataPath = Environment.getDataDirectory(); 

		    StatFs dataStat = new StatFs(dataPath.getPath());
		    long dataBlockSize = dataStat.getBlockSize();
		    
		    long dataAvailable = dataStat.getAvailableBlocks() * dataBlockSize;
		    String dataAvailableStr = Formatter.formatFileSize(localContext, dataAvailable);
		    properties.put("AvailableMem", dataAvailableStr);
		    

		    ActivityManager am = (ActivityManager) localContext.getSystemService(Context.ACTIVITY_SERVICE);
		    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		    am.getMemoryInfo(mi);

		    final long MEGABYTE = 1024 * 1024;
		    // Integer division truncates: 1,572,864,000 bytes divided by 1,048,576 gives "1500MB".
		    properties.put("AvailMem", mi.availMem / MEGABYTE + "MB");
		    properties.put("Threshold", mi.threshold / MEGABYTE + "MB"); 
			
		} catch (final Exception e) {
			BelugaLog.error(TAG, "Error while retrieving crash data " + e.getMessage());
		}
		// Properties is a hash table, so keys come out in no fixed order.
		String result = propertiesToString(properties);
		// Properties.store always writes header comment lines, so this placeholder appears only
		// when storing failed.
		if (TextUtils.isEmpty(result)) {
			result = "\nDevice info" + "\nunkown";
		}
		return result;
	}
	
	/**
	 * Build a report from the device info and the given stack trace.
	 *
	 * @return the report text
	 */
	public final String buildReport(String stackTrace) {
		String deviceInfo = buildDeviceInfo();
		StringBuilder sb = new StringBuilder();
		sb.append(deviceInfo).append("\n");
		// An empty trace adds the heading plus "unkown". A supplied trace is appended as is,
		// without the heading.
		if (TextUtils.isEmpty(stackTrace)) {
			stackTrace = "unkown";
			sb.append("StackTrace\n").append(stackTrace).append("\n");
		} else {
			sb.append(stackTrace).append("\n");
		}

		return sb.toString();
	}
	
	public final String buildReportFromThrowable(final Throwable t) {
		
		StringBuilder sb = new StringBuilder();
		String deviceInfo = buildDeviceInfo();
		sb.append(deviceInfo).append("\n");
		sb.append("StackTrace").append("\n");
		// getStackTraceString returns an empty string for a null throwable, which the next check
		// replaces with "unkown".
		String currThrowable = Log.getStackTraceString(t);
		
		if (TextUtils.isEmpty(currThrowable)) {
			currThrowable = "unkown";
		}
		sb.append(currThrowable).append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Method for conversion of Properties object to a string.
	 *
	 * @param properties
	 * @return String representation of the properties, empty on error
	 */
	private static  String propertiesToString(final Properties properties) {
		StringBuilder retString = new StringBuilder();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			properties.store(b, "Device info");
			retString.append(new String(b.toByteArray(), "ISO-8859-1"));
		} catch (IOException e) {
			BelugaLog.error(TAG, e.toString());
		}

		
		return retString.toString();
	}
	
}
