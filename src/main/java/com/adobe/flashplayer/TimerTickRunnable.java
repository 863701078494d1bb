/*
 * Runs on the handler the timer task posted to and asks that task's chooser to refresh its file
 * list.
 */
package com.adobe.flashplayer;

/**
 * Running function on the main UI timer queue.
 */
final class TimerTickRunnable implements Runnable 
{
	private ChooserTimerTask timerTask;
	
	TimerTickRunnable(ChooserTimerTask tm)
	{
		this.timerTask = tm;
	}

	@Override
	public final void run() 
	{
		// Update the list of files
		this.timerTask.chooser.updateList();
	}
};
