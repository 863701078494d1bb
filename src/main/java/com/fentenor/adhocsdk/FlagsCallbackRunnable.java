/*
 * Hands the current shared flags to the fetch task's callback, and skips the call when no flags
 * are loaded.
 */
package com.fentenor.adhocsdk;

class FlagsCallbackRunnable implements Runnable{
	final FlagsFetchTask task;
	FlagsCallbackRunnable(FlagsFetchTask task){
		this.task = task;
	}
	@Override
	public void run() {
		GetExperimentFlag flags = GetExperimentFlag.e;
		if (flags != null) {
			task.callback.onReceivedData(flags.getRawFlags());
		}
	}
}
