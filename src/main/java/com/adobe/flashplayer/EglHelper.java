/*
 * Holds EGL state for one surface: display, draw, read and pending surfaces, config and context,
 * each starting at EGL's empty value. FlashPaintSurface creates one in OpenGL mode and hands it to
 * native code through nativeSetEGL. PaintSurfaceCallback reads eglContext after
 * nativeSurfaceCreated to see whether a context now exists before handing the helper over again.
 */
package com.adobe.flashplayer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglHelper {
    
	private static int contextClientVersion = 0x3098;
	private static int glesVersionBit = ( 0x1 << 2 );
	private static int renderableType = 0x3093;
	private static int contextAttrib = 0x3094;
	/**
	 * Key-value pairs ending with EGL_NONE, giving a 64 by 64 width and height.
	 */
	private static int[] configAttribs = 
	{
		EGL10.EGL_WIDTH, 64,
		EGL10.EGL_HEIGHT, 64,
		EGL10.EGL_NONE
	};

	static {
		int[] chooserAttribs = {12339, -1, 12325, -1, 12326, -1, 12352, glesVersionBit, 12344};
		int[] contextAttribs = {renderableType, contextAttrib, 12344};
	}
    
	public EglHelper() {
	}

	private EGL10 egl = null;
	private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLSurface surface = EGL10.EGL_NO_SURFACE;
	private EGLSurface readSurface = EGL10.EGL_NO_SURFACE;
	private EGLSurface pendingSurface = EGL10.EGL_NO_SURFACE;
	private EGLConfig eglConfig = null;
	/**
	 * volatile so a context set on another thread is seen by PaintSurfaceCallback; EGL_NO_CONTEXT
	 * means none exists yet.
	 */
	volatile EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
	private boolean initialized = false;
}
