/*
 * Waits on a worker thread for a flags response, parses it into the shared GetExperimentFlag.e and
 * saves it. If no usable response arrives before the timeout, it falls back to locally stored
 * flags. The callback is then posted to the given handler. A Looper is prepared so this thread can
 * run a queued quit message and end.
 */
package com.fentenor.adhocsdk;

import android.os.Handler;
import android.os.Looper;

import com.fentenor.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FlagsFetchTask implements Runnable{
	final OnAdHocReceivedData callback;
	final ResponseHolder responseHolder;
	final int timeout;
	final Handler handler;
	final GetExperimentFlag experimentFlag;
	FlagsFetchTask(GetExperimentFlag experimentFlag, int timeout,
			ResponseHolder responseHolder,
			OnAdHocReceivedData callback,
			Handler handler){
		this.experimentFlag =experimentFlag;
		this.timeout = timeout;
		this.responseHolder = responseHolder;
		this.callback = callback;
		this.handler =handler;
	}
	@Override
	public void run() {
		// Looper.loop() at the end handles messages already queued on this thread, then quits.
		Looper.prepare();
		int eplapsedMiliSceonds = timeout;
		// Polls every 200 ms, so a timeout of 1000 gives at most five checks. As a do-while, the
		// loop sleeps once even when the timeout is zero. An interrupted sleep does not count
		// down.
		do {
			try {
				int sleepTime = 200;
				Thread.sleep(sleepTime);
				Logger.i(eplapsedMiliSceonds + responseHolder.getLastResponse());
				eplapsedMiliSceonds -= sleepTime;
			} catch (InterruptedException e) {
				Logger.d("Failed to sleep.");
			}
		} while (eplapsedMiliSceonds > 0 && responseHolder.getLastResponse() == null);

		// A response of "UNKNOWN" is treated like no response and leads to the local fallback.
		if (responseHolder.getLastResponse() != null && !responseHolder.getLastResponse().equals("UNKNOWN")) {
		try {
			JSONObject flagsToParse = new JSONObject(responseHolder.getLastResponse());
			GetExperimentFlag.e = new ExperimentFlags(flagsToParse);
			experimentFlag.saveSharePrefFlags(flagsToParse); 
		} catch (JSONException e) {
			Logger.i("Failed to get experiment flags.");
		}
		
		} else {
			Logger.w("请求"+timeout+"内超时,取本地flag");
			/**
			 * 本地flag不为空赋于e
			 */
			String localFlag = experimentFlag.getlocalFlagsString();
			// With no saved flags, e keeps whatever value it already had.
			if(!localFlag.equals("")){
				try {
					JSONObject flagsToParse = new JSONObject(localFlag);
					GetExperimentFlag.e = new ExperimentFlags(flagsToParse);
				} catch (JSONException e) {
					Logger.i("Failed to get experiment flags.");
					GetExperimentFlag.e=null;
				}
			}
		}
		
		if(callback !=null){
			handler.post(new Thread(new FlagsCallbackRunnable(this)));
		}
		// This Handler binds to the Looper prepared above, so the quit runs after the callback
		// message.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		});
		Looper.loop();
	}
}
