/*
 * Runs on the shared watchdog thread and receives message 101 when a wrapped MediaPlayer call
 * outlasts its timeout, logging and reporting the pending operation name through that wrapper's
 * stats listener; without a listener, nothing is logged.
 */
package com.mimeren.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class WatchDogHandler extends Handler {

	WatchDogHandler(MediaPlayerWrapper wrapper, Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101: {
			MediaPlayerWrapper player = (MediaPlayerWrapper) msg.obj;
			if (player != null && player.statsListener != null) {
				Log.w("player", "MediaPlayer API " + player.pendingOperation + " ANR !");
				player.statsListener.onStats("video", "not_response", player.pendingOperation);
			}
			
			break;
		}
		}
	}

}
