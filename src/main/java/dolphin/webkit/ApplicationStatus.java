/*
 * Reports frame-rate, touch and back/forward slowdowns to Tracker under the "memory" category.
 * Each report logs available system memory and this process's PSS in megabytes. Where a URL is
 * involved, it also logs a host-and-path form of that URL. Low frame rates are filtered by a
 * consecutive-reading counter and a five-second rate limit, both held in static fields shared by
 * every caller.
 */
package dolphin.webkit;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import dolphin.util.Tracker;

import java.net.MalformedURLException;
import java.net.URL;

public class ApplicationStatus {
	static final String TAG = "ApplicationStatus";

	// "]" connect string between url host and path
	private static final String URL_CONNECT_STR = "]";

	static final double FPS_TOO_LOW_COUNT = 4;
	static final double FPS_TOO_LOW_THRESHOLD = 15;
	private static final long FPS_TOO_LOW_TRACK_INTERVAL = 1000*5;
	private static long lastFpsTooLowTrackTime = 0;
	private static int fpsTooLowCount = 0;
	/**
	 * Counts consecutive readings below 15 fps, and any reading at or above that resets the count.
	 * The fifth low reading in a row (count 5 > 4) resets the count to 0 and reports, so a steady
	 * 10 fps triggers a report on every fifth sample.
	 */
	public static void trackFps(String url, double fps) {
		if(fps < FPS_TOO_LOW_THRESHOLD) {
			fpsTooLowCount++;
			if(fpsTooLowCount > FPS_TOO_LOW_COUNT) {
				fpsTooLowCount = 0;
				addFpsTooLow(url, (int)fps);
			}
		} else {
			fpsTooLowCount = 0;
		}
	}
	// fps too low
	public static void addFpsTooLow(String url, int fps) {
		// Allows at most one report per 5000 ms; the first call always passes because the last
		// report time starts at 0.
		if((System.currentTimeMillis()-lastFpsTooLowTrackTime) > FPS_TOO_LOW_TRACK_INTERVAL) {
			lastFpsTooLowTrackTime = System.currentTimeMillis();
			trackMemory("fps");
			trackUrl("fps_url", urlSimplify(url), fps);
		}
	}

	// touch too slow
	public static void addTouchTooSlow() {
		trackMemory("touch");
	}
	
	// goto page took too long
	public static void addGotoPageTookTooLong(String currentUrl, String targetUrl, int mstime) {
		trackMemory("backforward");
		
		String url = urlSimplify(currentUrl) + ":" + urlSimplify(targetUrl);
		trackUrl("backforward_url", url, mstime);
	}
	
	private static void trackMemory(String reason) {
        final Context context = JniUtil.getContext();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo ();   
		activityManager.getMemoryInfo(memInfo);  
		
		final int pid = android.os.Process.myPid();
		int[] pids = new int[1];  
		pids[0] = pid;		
		Debug.MemoryInfo[] MI = activityManager.getProcessMemoryInfo(pids);

		// availMem and threshold are in bytes and getTotalPss returns kilobytes, so each division
		// yields whole megabytes.
		final int availMB = (int)(memInfo.availMem / 1048576L);
		final int thMB = (int)(memInfo.threshold / 1048576L);
		final int pssMB = MI[0].getTotalPss()/1024;
		
		Tracker.track("memory", reason, "avail", availMB, false);
		Tracker.track("memory", reason, "pss", pssMB, false);
	}
	
	private static void trackUrl(String reason, String url, int value) {
		Tracker.track("memory", reason, url, value, false);
	}
	
	/*
	 * get "www.baidu.com]/path/.../post"
	 */
	private static String urlSimplify(String originalUrlStr) {
		String retUrlStr = "null";
		if (originalUrlStr == null) {
			retUrlStr = "null";
		} else {
			retUrlStr = "error_url";
			try {
				URL originalUrl = new URL(originalUrlStr);
				final String host = originalUrl.getHost();
				final String path = originalUrl.getPath();
				retUrlStr =host + URL_CONNECT_STR + path;
			} catch (MalformedURLException e) {
			}			
		}
		return retUrlStr;
	}
}
