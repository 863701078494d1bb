/*
 * Inflates R.layout.gesture_progress_control and adds it as this frame's first child, sized to
 * wrap its content and made visible.
 */
package com.mimeren.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class GesturePlayProgressContrl extends FrameLayout {

	
	public GesturePlayProgressContrl(Context context) {
		super(context); 
		init();
	}
	
	private void init()
	{
		LayoutInflater inflate = LayoutInflater.from(getContext());
		// Inflating with a null root drops the layout params from the XML, so they are set by hand
		// on the next line.
		View view = inflate.inflate(R.layout.gesture_progress_control, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		this.addView(view,0);
		
		view.setVisibility(View.VISIBLE);
	}

}
