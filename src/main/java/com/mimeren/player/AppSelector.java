/*
 * Opens a video intent either in the player saved in preferences or, failing that, through a
 * chooser dialog of matching activities with this app removed. The choice field is a separate
 * holder that reset clears to 0.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AppSelector {
	public static void launch(Activity activity,
			AppChooserListener chooserListener, Intent intent) {
		// The listener gets null when the saved default player handled the intent.
		if (startDefaultPlayer(activity, intent)) {
			if (chooserListener != null)
				chooserListener.onAppSelected(null);
		} else {
			View parentView = activity.getWindow().getDecorView();

			// The dialog needs an anchor view, so a missing decor view is treated as fatal.
			if (parentView == null) {
				throw new RuntimeException("Window decorView is null!");
			}

			List<ResolveInfo> infos = activity.getPackageManager()
					.queryIntentActivities(intent, 65536);
			// This app is dropped from the list so it cannot pick itself.
			removeSelf(activity, infos);
			AppChooserDialog dialog = new AppChooserDialog(activity, infos,
					chooserListener);

			dialog.showAtLocation(parentView, 81, 0, 0);
		}
	}

	/**
	 * Both preference values must be set and must still resolve to an activity. The caller's
	 * intent is then made explicit in place; if starting it throws, the failure is logged and
	 * false sends the caller to the chooser.
	 */
	private static boolean startDefaultPlayer(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String packageName = prefs.getString("pref_default_player_package",
				null);

		String activityName = prefs.getString("pref_default_player_activity",
				null);

		if ((packageName != null) && (activityName != null)) {
			Intent intentAlternative = new Intent();
			intentAlternative.setClassName(packageName, activityName);
			ResolveInfo resolveInfo = context.getPackageManager()
					.resolveActivity(intentAlternative, 65536);

			if (resolveInfo != null) {
				intent.setClassName(packageName, activityName);
				try {
					context.startActivity(intent);
					return true;
				} catch (Exception e) {
					Log.d("AppSelectHelper", e.getMessage());
				}
			}
		}

		return false;
	}

	private static void removeSelf(Context context, List<ResolveInfo> resolves) {
		String selfPackageName = context.getPackageName();
		ResolveInfo self = null;

		// Stops at the first match, so only one entry from this package is removed.
		for (ResolveInfo ri : resolves) {
			if (selfPackageName.equals(ri.activityInfo.packageName)) {
				self = ri;
				break;
			}
		}

		if (self != null)
			resolves.remove(self);
	}

	public AppSelector(ViewGroup parent) {
	}

	public void reset() {
		this.choice = 0;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public int getChoice() {
		return this.choice;
	}

	private int choice;
}
