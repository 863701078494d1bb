/*
 * Tracks the surface lifecycle of one VideoView. Creation stores the Surface and marks the view
 * ready, destruction releases that Surface and clears the flag, and a size change reapplies the
 * requested bounds.
 */
package com.adobe.flashruntime.shared;

import android.util.Log;
import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	private VideoView videoView;
	
	VideoSurfaceCallback(VideoView vv)
	{
		videoView = vv;
	}
	
	@Override
	public final void surfaceChanged(SurfaceHolder sh, int format, int width, int height)
	{
		Log.v( "VideoSurfaceView", "surfaceChanged format=" + format + ", width=" + width + ", height=" + height );
		if ( VideoView.isIceCreamSandwichOrLater() )
		{
			if ( videoView.boundsPending )
			{
				// Re-apply the requested bounds when the surface size differs from them.
				if ( width != (videoView.right - videoView.left) || height != (videoView.bottom - videoView.top) )
				{
					// For example, bounds 0,0,320,240 with a 300x240 surface differ in width, so
					// the same bounds are posted again through a new LayoutRunnable.
					videoView.setBoundsAndLayout(videoView.left, videoView.top, videoView.right, videoView.bottom);
				}
			}
		}
	}
	
	@Override
	public final void surfaceCreated(SurfaceHolder sh)
	{
		Log.v( "VideoSurfaceView", "surfaceCreated" );
		videoView.surface = sh.getSurface();
		videoView.surfaceReady = true;
		videoView.updateReadyState();
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder sh)
	{
		Log.v( "VideoSurfaceView", "surfaceDestroyed" );
		// This depends on surfaceCreated having stored the Surface first; the field still refers
		// to the released Surface afterwards.
		videoView.surface.release();
		videoView.surfaceReady = false;
		videoView.updateReadyState();
	}
}
