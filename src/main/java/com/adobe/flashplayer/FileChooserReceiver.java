/*
 * Forwards every broadcast intent it receives to the file chooser it was built with, leaving all
 * handling to that chooser, which must be non-null when a broadcast arrives.
 */
package com.adobe.flashplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that forwards received intents to the file chooser.
 *
 */
final class FileChooserReceiver extends BroadcastReceiver
{
	private FlashExpandableFileChooser chooser;
	
	FileChooserReceiver(FlashExpandableFileChooser fc)
	{
		this.chooser = fc;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		// Call the callback
		chooser.handleBroadcastReceiver(intent);
	}
};
