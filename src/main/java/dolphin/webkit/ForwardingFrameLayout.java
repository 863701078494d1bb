/*
 * A frame layout that hands key and trackball input to the owner's web view and swallows touches.
 * System keys keep the default frame handling, while every other key goes to the web view and is
 * reported as handled.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class ForwardingFrameLayout extends FrameLayout
{
    private WebViewHost mOwner;

    ForwardingFrameLayout(WebViewHost owner, Context context) {
        super(context);
        mOwner = owner;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (event.isSystem()) {
            b = super.onKeyDown(keyCode, event);
        } else {
            // The web view's own result is ignored; returning true stops the event from reaching
            // any other view.
            mOwner.webView.onKeyDown(keyCode, event);
            return true;
        }
        return b;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isSystem()) {
            return super.onKeyUp(keyCode, event);
        }
        mOwner.webView.onKeyUp(keyCode, event);
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed here and never forwarded.
        return true;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        mOwner.webView.onTrackballEvent(event);
        return true;
    }
}
