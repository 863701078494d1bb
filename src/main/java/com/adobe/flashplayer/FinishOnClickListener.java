/*
 * Dialog button listener that finishes the given SettingsManager, whichever button was pressed.
 */
package com.adobe.flashplayer;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	private SettingsManager manager;
	
	FinishOnClickListener(SettingsManager sm)
	{
		this.manager = sm;
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{ 
		this.manager.finish(); 
	};

}
