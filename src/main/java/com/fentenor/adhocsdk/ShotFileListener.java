/*
 * Callback that sends the file to the server through the held flag object and context when
 * GetExperimentFlag signals a shot file.
 */
package com.fentenor.adhocsdk;

import android.content.Context;

class ShotFileListener implements GetExperimentFlag.OnShotFile {
	final GetExperimentFlag experimentFlag;
	final Context context;
	ShotFileListener(GetExperimentFlag experimentFlag, Context context){
		this.experimentFlag = experimentFlag;
		this.context = context;
	}
	@Override
	public void onShotFile() {
		experimentFlag.sendFile2Server(context);
	}
}
