/*
 * Implements PrivateAccess for one GLWebView, giving a provider access to view methods and state
 * through a single object. Most calls forward either to public view methods or to GLWebView's
 * access$ helpers, while mProvider, mScrollX and mScrollY are written straight onto the view. The
 * adapter keeps no state other than the view. Child-view operations have nothing to act on:
 * getFocusedChild returns null, indexOfChild returns -1, and the add, remove and focus hooks do
 * nothing.
 */
package dolphin.webkit;

import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class GLWebViewProviderAdapter
    implements PrivateAccess
{

    private GLWebView webView;

    @Override
    public final android.view.ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return webView.getContextMenuInfo();
    }

    @Override
    public final int getContentWidth()
    {
        return GLWebView.access$001(webView);
    }

    @Override
    public final View getFocusedChild()
    {
        return null;
    }

    @Override
    public final int getHorizontalScrollbarHeight()
    {
        return webView.getHorizontalScrollbarHeight();
    }

    @Override
    public final int getLayerType()
    {
        // Always reports 0 without asking the view.
        return 0;
    }

    @Override
    public final float getVerticalScrollFactor()
    {
        return webView.getVerticalScrollFactor();
    }

    @Override
    public final View getView()
    {
        return webView;
    }

    @Override
    public final int indexOfChild(View view)
    {
        return -1;
    }

    @Override
    public final void onChildFocus(View view)
    {
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextmenu)
    {
        GLWebView.access$1901(webView, contextmenu);
    }

    @Override
    public final void onViewAdded(View view)
    {
    }

    @Override
    public final void onViewRemoved(View view)
    {
    }

    @Override
    public final void overScroll(int i, int j, int k, int l, int i1, int j1, int k1, int l1, boolean flag)
    {
        webView.overScrollBy(i, j, k, l, i1, j1, k1, l1, flag);
    }

    @Override
    public final void setContentSize(int i, int j)
    {
        GLWebView.access$101(webView, i, j);
    }

    @Override
    public final void setContextMenuListener(android.view.View.OnCreateContextMenuListener oncreatecontextmenulistener)
    {
        GLWebView.access$2001(webView, oncreatecontextmenulistener);
    }

    @Override
    public final void setProvider(WebViewProvider webviewprovider)
    {
        // The cast makes any provider that is not a WebViewClassic fail here with
        // ClassCastException.
        webView.mProvider = (WebViewClassic)webviewprovider;
    }

    @Override
    public final void setMeasuredSize(int i, int j)
    {
        // Lets the provider record the measured size that a View measure pass must set.
        webView.setMeasuredDimension(i, j);
    }

    @Override
    public final void destroy()
    {
        GLWebView.access$201(webView);
    }

    @Override
    public final boolean hasWebContent()
    {
        return GLWebView.access$401(webView);
    }

    @Override
    public final void awakenScrollBars(int i)
    {
        webView.awakenScrollBars(i);
    }

    @Override
    public final void awakenScrollBarsWithFade(int i, boolean flag)
    {
        // Forwards to the two-argument awakenScrollBars and passes the fade flag through.
        webView.awakenScrollBars(i, flag);
    }

    @Override
    public final boolean onGenericMotion(MotionEvent motionevent)
    {
        return GLWebView.access$701(webView, motionevent);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyevent)
    {
        return GLWebView.access$601(webView, keyevent);
    }

    @Override
    public final void onScrollChanged(int i, int j, int k, int l)
    {
        webView.onScrollChanged(i, j, k, l);
    }

    @Override
    public final boolean onScroll(int i, int j, int k, int l)
    {
        return GLWebView.access$501(webView, i, j, k, l);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        return GLWebView.access$301(webView, motionevent);
    }

    @Override
    public final boolean requestRectOnScreen(int i, Rect rect)
    {
        return GLWebView.access$801(webView, i, rect);
    }

    @Override
    public final void setLayoutParams(android.view.ViewGroup.LayoutParams layoutparams)
    {
        GLWebView.access$901(webView, layoutparams);
    }

    @Override
    public final void setScrollX(int i)
    {
        // This is a plain field write, so no method on the view runs as a result of it.
        webView.mScrollX = i;
    }

    @Override
    public final void setScrollY(int i)
    {
        webView.mScrollY = i;
    }

    public GLWebViewProviderAdapter(GLWebView glwebview)
    {
        webView = glwebview;
    }
}
