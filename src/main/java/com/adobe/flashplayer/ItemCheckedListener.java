/*
 * Keeps the chooser's map of checked rows in step with each row's checkbox and shows the save
 * panel while at least one row is checked. Entries are keyed by the holder's position; a negative
 * position is logged and the change ignored.
 */
package com.adobe.flashplayer;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

/**
 * A simple listener to handle clicks on the checkbox.
 *
 */
final class ItemCheckedListener implements	CompoundButton.OnCheckedChangeListener 
{
	private FileRowHolder holder;
	
	/**
	 * The chooser argument is not stored; the chooser is reached through the holder instead.
	 */
	ItemCheckedListener(FileRowHolder myHolder, FlashExpandableFileChooser fc)
	{
		holder = myHolder;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if (holder.position < 0)
		{
			Log.e(FlashExpandableFileChooser.LOG_TAG, "Couldn't compute this item's position in the list!");
		}
		else
		{
			if (isChecked)
			{
				// Checked -- view should be checked
				// add this item to the save list
				holder.chooser.checkedItems.put(holder.position, isChecked);
				
				// show the save panel
				holder.chooser.fileSavePanel.setVisibility(View.VISIBLE);
			} else
			{
				// Not checked -- view should be unchecked
				// Remove this item from the save list
				holder.chooser.checkedItems.delete(holder.position);				
				
                // hide the save panel when nothing is checked any more
				if (holder.chooser.checkedItems.size() == 0)
				{	
					// Example: with rows 2 and 5 checked, unchecking 2 keeps the panel; unchecking
					// 5 then empties the map and hides it.
					holder.chooser.fileSavePanel.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
