/*
 * Holds a single pending frame request (target view, framebuffer and dirty rect) and draws it once
 * when the render loop calls drawFrame. setViewport must have been called before a frame is drawn,
 * because the scissor reads the viewport's right and bottom.
 */
package dolphin.webkit;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.lang.ref.WeakReference;

public class WebViewRenderer
{
    private int framebuffer;

    /**
     * Held weakly so a queued frame does not keep the view alive; a collected view makes drawFrame
     * skip the draw.
     */
    private WeakReference<GLWebView> targetView;

    private Rect dirtyRect;

    private Rect viewport;

    public void setFrame(GLWebView glwebview, int i, Rect rect)
    {
        targetView = new WeakReference<>(glwebview);
        framebuffer = i;
        dirtyRect.set(rect);
    }

    public void drawFrame()
    {
        GLWebView view = null;
        if (targetView != null)
        {
            view = (GLWebView)targetView.get();
        }
        if (framebuffer != -1 && view != null)
        {
            GLES20.glBindFramebuffer(36160, 0);
            GLES20.glDisable(2960);
            GLES20.glEnable(3089);
            GLES20.glScissor(0, 0, viewport.right, viewport.bottom);
            view.drawGL(framebuffer, dirtyRect);
            // Resetting to -1 makes each setFrame draw only once; later calls draw nothing until
            // setFrame is called again.
            framebuffer = -1;
        }
    }

    public void setViewport(int i, int j)
    {
        viewport = new Rect(0, 0, i, j);
    }

    public WebViewRenderer()
    {
        targetView = null;
        framebuffer = -1;
        dirtyRect = new Rect();
        viewport = null;
    }
}
