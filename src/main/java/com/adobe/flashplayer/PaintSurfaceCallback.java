/*
 * Relays SurfaceHolder lifecycle events for one FlashPaintSurface to its native methods, under the
 * surface's lock and only while active. Creation seeds the orientation, notifies native code and,
 * if a context now exists, hands the EGL helper back; on API 12 and later it also requests
 * low-profile system UI and posts the video overlay. Changes translate the pixel format and check
 * orientation first; destruction posts overlay cleanup before notifying native code.
 */
package com.adobe.flashplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGL10;

final class PaintSurfaceCallback implements SurfaceHolder.Callback 
{
	final FlashPaintSurface surface;
	
	PaintSurfaceCallback(FlashPaintSurface s)
	{
		surface = s;
	}
    
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		int pixelFormat;
		// Maps RGBA_8888 to 1, RGB_565 to 2 and any other format to 0, matching the formats the
		// constructor can set.
		switch (format) {
		case PixelFormat.RGBA_8888:
			pixelFormat = 1;
			break;
		case PixelFormat.RGB_565:
			pixelFormat = 2;
			break;
		default:
			pixelFormat = 0;
			break;
		}
		synchronized (surface.lock) {
			if (surface.active) {
				// Orientation is checked first so native code learns of a rotation before the new
				// size.
				surface.updateOrientation();
				surface.nativeSurfaceChanged(surface.surfaceId, pixelFormat, width, height);
			}
		}
	}
    
	public final void surfaceCreated(SurfaceHolder holder) {
		// Calling getActivity here caches the Activity while the parent is attached.
		surface.getActivity();
        WindowManager windowManager = (WindowManager) surface.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Seeding without notifying means updateOrientation reports only later rotations.
        surface.orientation = display.getOrientation(); 
		    	
		synchronized (surface.lock) {
			if (surface.active) {				
				if (surface.eglHelper != null)
				{
					EglHelper em = (EglHelper) surface.eglHelper;			
				}
				surface.nativeSurfaceCreated(surface.surfaceId);
				if (surface.eglHelper != null)
				{
					EglHelper em = (EglHelper) surface.eglHelper;
					// check if context creation was successful
					boolean ctxCreated = em.eglContext != EGL10.EGL_NO_CONTEXT;
					if (ctxCreated)
					{
						surface.nativeSetEGL(surface.surfaceId, surface.eglHelper);
					}
				}
			}
		}    	
		if (Build.VERSION.SDK_INT >= 12) {
			surface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			((ViewGroup)surface.getParent()).post(new AddOverlayRunnable(this));
		}
	}
    
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (Build.VERSION.SDK_INT >= 12) {
			((ViewGroup)surface.getParent()).post(new SurfaceDestroyedRunnable(this));
		}
		synchronized (surface.lock) {
			if (surface.active) {
				surface.nativeSurfaceDestroyed(surface.surfaceId);
			}
		}
	}
}
