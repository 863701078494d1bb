/*
 * Adds the surface's video view to the parent at index 0, behind its other children, and turns off
 * its on-top ordering. Posted only on API 12 and later, where videoView is created.
 */
package com.adobe.flashplayer;

import android.view.ViewGroup;

final class AddOverlayRunnable implements Runnable 
{
	private PaintSurfaceCallback callback;
	
	AddOverlayRunnable(PaintSurfaceCallback in_callback)
	{
		callback = in_callback;
	}

	@Override
	public final void run() 
	{
		((ViewGroup)callback.surface.getParent()).addView(callback.surface.videoView, 0);
		callback.surface.videoView.setZOrderOnTop(false);
	}
}
