/*
 * Sets up the surface view with client version 2, a fixed config chooser and one WebViewRenderer.
 * requestRender stores the frame data in that renderer before asking the view to redraw.
 */
package dolphin.webkit;

import android.content.Context;
import android.graphics.Rect;

public class GLWebSurfaceView extends GLSurfaceView
{

    private WebViewRenderer mainRenderer;

    public GLWebSurfaceView(Context context)
    {
        super(context);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        mainRenderer = new WebViewRenderer();
        setRenderer(mainRenderer);
    }

    public void requestRender(GLWebView glwebview, int i, Rect rect)
    {
        mainRenderer.setFrame(glwebview, i, rect);
        requestRender();
    }
}
