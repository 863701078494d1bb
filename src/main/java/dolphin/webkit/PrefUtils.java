/*
 * Gives native code static access to app-private SharedPreferences, each named by a file name.
 * Every call resolves its file through one cache, so each name is opened from the context only
 * once. Single reads return the stored value or the caller's default. Single writes, removals and
 * clears each open their own editor and commit it at once. Batched edits instead pair
 * beginEditSharedPreferences with endEditSharedPreferences, with native code writing into the
 * editor in between.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.SharedPreferences;

import dolphin.webkit.annotation.CalledByJNI;

import java.util.HashMap;

@CalledByJNI
final class PrefUtils {

	static final String LOG_TAG = "PrefUtils";

	/**
	 * A plain HashMap, so it has no locking, and entries are never removed once added.
	 */
	private static final HashMap<String, SharedPreferences> sSharedPrefsCache = new HashMap<String, SharedPreferences>();

	@CalledByJNI
	public static SharedPreferences getSharedPreferences(String fileName) {
		SharedPreferences prefs;
		if (!sSharedPrefsCache.containsKey(fileName)) {
			prefs = JniUtil.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
			sSharedPrefsCache.put(fileName, prefs);
		} else {
			prefs = sSharedPrefsCache.get(fileName);
		}
		return prefs;
	}

	@CalledByJNI
	public static SharedPreferences.Editor beginEditSharedPreferences(String fileName) {
		return getSharedPreferences(fileName).edit();
	}

	@CalledByJNI
	public static boolean endEditSharedPreferences(SharedPreferences.Editor editor) {
		// commit writes synchronously and returns false when the write to storage fails.
		return editor.commit();
	}

	@CalledByJNI
	public static boolean contains(String fileName, String key) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.contains(key);
	}

	@CalledByJNI
	public static void remove(String fileName, String key) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		// Opens and commits a separate editor for each call, so every single-key change is written
		// to disk before the method returns; the commit result is not returned.
		prefs.edit().remove(key).commit();
	}

	@CalledByJNI
	public static void clear(String fileName) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().clear().commit();
	}

	@CalledByJNI
	public static boolean getBoolean(String fileName, String key, boolean defValue) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.getBoolean(key, defValue);
	}

	@CalledByJNI
	public static float getFloat(String fileName, String key, float defValue) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.getFloat(key, defValue);
	}

	@CalledByJNI
	public static int getInt(String fileName, String key, int defValue) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.getInt(key, defValue);
	}

	@CalledByJNI
	public static long getLong(String fileName, String key, long defValue) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.getLong(key, defValue);
	}

	@CalledByJNI
	public static String getString(String fileName, String key, String defValue) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		return prefs.getString(key, defValue);
	}

	@CalledByJNI
	public static void putBoolean(String fileName, String key, boolean value) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().putBoolean(key, value).commit();
	}

	@CalledByJNI
	public static void putFloat(String fileName, String key, float value) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().putFloat(key, value).commit();
	}

	@CalledByJNI
	public static void putInt(String fileName, String key, int value) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().putInt(key, value).commit();
	}

	@CalledByJNI
	public static void putLong(String fileName, String key, long value) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().putLong(key, value).commit();
	}

	@CalledByJNI
	public static void putString(String fileName, String key, String value) {
		SharedPreferences prefs = getSharedPreferences(fileName);
		prefs.edit().putString(key, value).commit();
	}

}
