/*
 * Static wrappers over android.util.Log that emit only while the shared enabled flag is true,
 * adding a fixed prefix to each tag.
 */
package com.lorviren.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method does nothing until setEnabled(true); tags get the "LorviRen_" prefix, and
 * debug() therefore logs under a doubled prefix.
 */
public final class BelugaLog {
	private static boolean enabled = false;
	private static boolean verbose = false;
	private static String TAG_PREFIX = "LorviRen_";
	private static List entries = new ArrayList();

	/**
	 * The flag is global, so one call switches logging for every caller.
	 */
	public static void setEnabled(boolean value) {
		enabled = value;
	}
	
	public static void debug(String msg) {
		debugTagged(TAG_PREFIX, msg);
	}
	
	/**
	 * Same as debugTagged, so the tag still gets the prefix.
	 */
	public static void debug(String tag, String msg) {
		debugTagged(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(TAG_PREFIX + tag, msg);
		}
	}
	
	public static void error(String tag, String msg) {
		// The placeholder is applied before the enabled check, so error never hands an empty
		// message to Log.e.
		if (TextUtils.isEmpty(msg)) {
			msg = "error msg is empty";
		}
		if (enabled) {
		    Log.e(TAG_PREFIX + tag, msg);
		}
	}
	
	public static void debugTagged(String tag, String msg) {
		if (enabled) {
			Log.d(TAG_PREFIX + tag, msg);
		}
	}
	

	public static void warn(String tag, String msg) {
		if (enabled) {
			Log.w(TAG_PREFIX + tag, msg);
		}
	}
}
