/*
 * Drives one EGL render loop for a GLSurfaceView. renderFrame is the per-frame entry point: it
 * starts EGL if needed, creates the window surface, reapplies the viewport after a size change,
 * asks the WebViewRenderer to draw and then swaps buffers. attach, resume and setSize only set
 * fields that renderFrame reads, so they take effect on the next frame; detach and pause also tear
 * the surface down at once. The surfaceReady and eglStarted flags record what has been built, so
 * each teardown and rebuild runs once, and a failed swap clears both so the next frame rebuilds
 * from scratch.
 */
package dolphin.webkit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

final class EglRenderController
{
    /**
     * True from a successful createSurface in renderFrame until destroySurface runs; it guards
     * both so neither runs twice in a row.
     */
    private boolean surfaceReady;

    private boolean eglStarted;

    final GLSurfaceView surfaceView;

    private GL10 gl;

    private int width;

    private int height;

    private boolean paused;

    private boolean attached;

    private WebViewRenderer renderer;

    private EglHelper eglHelper;

    /**
     * Unbinds the context before destroying the window surface through the view's surface factory.
     * A null or no-surface handle is only marked not ready and is not destroyed.
     */
    private void destroySurface()
    {
        if (surfaceReady)
        {
            surfaceReady = false;
            EglHelper helper = eglHelper;
            if (helper.eglSurface != null && helper.eglSurface != EGL10.EGL_NO_SURFACE)
            {
                helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                helper.surfaceView.mEGLWindowSurfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
                helper.eglSurface = null;
            }
        }
    }

    final void destroyEgl()
    {
        if (eglStarted)
        {
            eglHelper.destroy();
            eglStarted = false;
        }
    }

    EglRenderController(GLSurfaceView glsurfaceview, WebViewRenderer renderer1)
    {
        surfaceReady = false;
        eglStarted = false;
        gl = null;
        eglHelper = null;
        width = 0;
        height = 0;
        surfaceView = glsurfaceview;
        gl = null;
        eglHelper = new EglHelper(surfaceView);
        width = 0;
        height = 0;
        renderer = renderer1;
    }

    public final void renderFrame()
    {
        // A detached view loses its surface on the next frame, even while paused.
        if (!attached && surfaceReady)
        {
            destroySurface();
        }
        boolean flag;
        // Drawing needs all four conditions, so a zero dimension from setSize, for example 0 x
        // 480, skips the frame without touching EGL.
        if (!paused && attached && width > 0 && height > 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            if (!eglStarted)
            {
                eglHelper.start();
                eglStarted = true;
            }
            if (!surfaceReady)
            {
                gl = (GL10)eglHelper.createSurface(surfaceView.getHolder());
                // If surface creation fails, the frame is skipped with surfaceReady still false,
                // so the next frame tries again.
                if (gl == null)
                {
                    return;
                }
                GLSurfaceView.sEGLProviderInfo.checkGLDriver(gl);
                surfaceReady = true;
                // A new surface forces the resize branch below, so the viewport is always set on
                // its first frame.
                surfaceView.mSizeChanged = true;
            }
            if (surfaceView.mSizeChanged)
            {
                // Detach and re-attach the surface so the new size takes effect
                EglHelper helper = eglHelper;
                helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                helper.egl.eglMakeCurrent(helper.eglDisplay, helper.eglSurface, helper.eglSurface, helper.eglContext);
                renderer.setViewport(width, height);
                surfaceView.mSizeChanged = false;
            }
            renderer.drawFrame();
            // After a failed swap both the surface and EGL are torn down, so the next drawable
            // frame starts again from eglHelper.start().
            if (!eglHelper.swap())
            {
                destroySurface();
                destroyEgl();
                return;
            }
        }
    }

    public final void attach()
    {
        attached = true;
    }

    public final void detach()
    {
        destroySurface();
        attached = false;
    }

    /**
     * Returns true when, under the provider's policy, EGL was torn down as well as the surface,
     * and false when only the surface went.
     */
    public final boolean pause()
    {
        if (surfaceReady)
        {
            destroySurface();
        }
        paused = true;
        if (GLSurfaceView.sEGLProviderInfo.shouldReleaseEglOnPause())
        {
            destroyEgl();
            return true;
        }
        if (GLSurfaceView.sEGLProviderInfo.shouldDestroyEglOnPause())
        {
            eglHelper.destroy();
            eglStarted = false;
            return true;
        } else
        {
            return false;
        }
    }

    public final void resume()
    {
        paused = false;
    }

    /**
     * Marking the size changed makes the next drawn frame rebind the surface and pass the new size
     * to the renderer.
     */
    public final void setSize(int i, int j)
    {
        width = i;
        height = j;
        surfaceView.mSizeChanged = true;
    }
}
