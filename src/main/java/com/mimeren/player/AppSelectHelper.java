/*
 * Launches an intent in a saved default app when one is stored and still resolvable. Otherwise it
 * shows a bottom popup listing each activity that can handle the intent, minus this app's own. The
 * stored default is written by the picker window when its checkbox is ticked, under the two keys
 * below.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class AppSelectHelper {
	public static final String TAG = "AppSelectHelper";
	public static final String KEY_DEFAULT_PLAYER_PACKAGE = "pref_default_player_package";
	public static final String KEY_DEFAULT_PLAYER_ACTIVITY = "pref_default_player_activity";
	
	/**
	 * Calls the listener with null when the saved default was launched directly; otherwise the
	 * listener hears from the picker once the user chooses.
	 */
	public static void showAppSelectView(Activity context, AppSelectWindow.OnAppSelectedListener listener, Intent intent) {
		// Launch default player first
		if(launchDefaultApp(context, intent)) {
			if(listener != null) {
				listener.onAppSelected(null);
			}
		} else {
			View parent = context.getWindow().getDecorView();
			if (parent == null) {
				throw new RuntimeException("Window decorView is null!");
			}
			// MATCH_DEFAULT_ONLY limits results to activities that declare the default category
			// for this intent.
			List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			// remove dolphin itself
			filterOutDolphin(context, infos);
			// show window to let user select one app to launch
			AppSelectWindow appSelectWindow = new AppSelectWindow(context, infos, listener);
			appSelectWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Both keys must be set, and the saved component is resolved first so that an uninstalled or
	 * renamed app falls back to the picker. The caller's own intent is given the explicit class
	 * before it is started.
	 */
	private static boolean launchDefaultApp(Context context, Intent intent) {
		boolean result = false;
		SharedPreferences values = PreferenceManager
				.getDefaultSharedPreferences(context);
		String defaultPlayerPackage = values.getString(KEY_DEFAULT_PLAYER_PACKAGE, null);
		String defaultPlayerActivity = values.getString(KEY_DEFAULT_PLAYER_ACTIVITY, null);
		if(defaultPlayerPackage != null && defaultPlayerActivity != null) {
			Intent tmpIntent = new Intent();
			tmpIntent.setClassName(defaultPlayerPackage, defaultPlayerActivity);
			if(context.getPackageManager().resolveActivity(tmpIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				intent.setClassName(defaultPlayerPackage, defaultPlayerActivity);
				try {
					context.startActivity(intent);
					result = true;
				} catch(Exception e) {
					Log.d(TAG, e.getMessage());
				}
			}
		}

		return result;
	}

	/**
	 * Removes only the first entry from this app's package, and needs a list that supports remove.
	 */
	private static void filterOutDolphin(Context context, List<ResolveInfo> infos) {
		String packageName = context.getPackageName();
		ResolveInfo dolphinActivity = null;
		for(ResolveInfo info : infos) {
			if(packageName.equals(info.activityInfo.packageName)) {
				dolphinActivity = info;
				break;
			}
		}
		if(dolphinActivity != null) {
			infos.remove(dolphinActivity);
		}
	}
}
