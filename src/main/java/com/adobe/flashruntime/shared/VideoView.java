/*
 * Provides a SurfaceView for video that starts with 16x16 bounds at the origin and, on Ice Cream
 * Sandwich and later, asks its holder for YV12 pixels. setBoundsAndLayout stores new bounds and
 * posts a LayoutRunnable to apply them. VideoSurfaceCallback reads the same fields and reapplies
 * pending bounds when the surface size disagrees.
 */
package com.adobe.flashruntime.shared;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class VideoView extends SurfaceView
{
	/**
	 * The requested bounds, in parent coordinates, are package-visible so that LayoutRunnable and
	 * VideoSurfaceCallback can read them directly.
	 */
	int left;
	int top;
	int right;
	int bottom;
	boolean surfaceReady;
	/**
	 * Set by the first bounds request and never cleared here, so every later surfaceChanged
	 * compares sizes.
	 */
	boolean boundsPending ;
	Surface surface;
	
	private native void nativeSetJavaViewReady(long nativeHandle, boolean ready);
	
	public VideoView(Context c)
	{
		super(c);
		left = 0;
		top = 0;
		right = 16;
		bottom = 16;
		
		surfaceReady = false;
		boundsPending = false;
		surface = null;
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		                       ViewGroup.LayoutParams.WRAP_CONTENT));
		if (isIceCreamSandwichOrLater() ) {
			getHolder().setFormat(ImageFormat.YV12);
		}
		
		getHolder().addCallback(new VideoSurfaceCallback(this));
	}
	
	protected static boolean isIceCreamSandwichOrLater()
	{
		return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public final void updateReadyState()
	{
		if ( 0L != 0L )
		{
			nativeSetJavaViewReady( 0L, surfaceReady );
		}
	}
	
	public final void setBoundsAndLayout(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		boundsPending = true;
		// getHandler() is null until the view is attached to a window, so bounds can only be set
		// on an attached view.
		getHandler().post( new LayoutRunnable(this) );
	}
	
}
