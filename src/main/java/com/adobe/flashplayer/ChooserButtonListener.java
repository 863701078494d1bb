/*
 * Handles the save panel's button: starts the chooser's file transfers, then hides the panel.
 */
package com.adobe.flashplayer;

import android.view.View;

/**
 * Click listener that starts the file transfers and hides the save panel.
 *
 */
final class ChooserButtonListener implements View.OnClickListener 
{
	private FlashExpandableFileChooser chooser;
	
	ChooserButtonListener(FlashExpandableFileChooser fc)
	{
		this.chooser = fc;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Transfers start before hiding; INVISIBLE keeps the panel's layout space, unlike GONE.
		chooser.initiateFileTransfers();
		// Hide the panel after the user clicks
		chooser.fileSavePanel.setVisibility(View.INVISIBLE); 
	}
}
