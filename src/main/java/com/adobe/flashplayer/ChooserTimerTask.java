/*
 * Runs on the Timer's thread and only posts a TimerTickRunnable to the given handler, so the
 * chooser's list update runs on that handler's thread instead. chooser is package-visible so the
 * runnable can reach it.
 */
package com.adobe.flashplayer;

import android.os.Handler;

import java.util.TimerTask;

/**
 * A TimerTask that triggers an update of the file chooser.
 *
 */
final class ChooserTimerTask extends TimerTask
{
	private Handler handler;
	final FlashExpandableFileChooser chooser;
	
	ChooserTimerTask(FlashExpandableFileChooser fc, Handler handler)
	{
		this.chooser = fc;
		this.handler = handler;
	}

	/**
	 * Callback -- fired when the timer runs.
	 */
	@Override
	public final void run() 
	{ 
		// Response to the timer will involve updating UI-related info so we post
		// to the UI handler
		handler.post(new TimerTickRunnable(this));	
	}
}
