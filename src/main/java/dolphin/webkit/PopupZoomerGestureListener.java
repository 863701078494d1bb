/*
 * Turns single taps and long presses on the zoom popup into events at page coordinates for the
 * zoomer's listener. It then starts the zoomer's animated hide.
 */
package dolphin.webkit;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PopupZoomerGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private PopupZoomer zoomer;

    PopupZoomerGestureListener(PopupZoomer owner) {
        super();
        zoomer = owner;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return dispatchTap(e, false);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        dispatchTap(e, true);
    }

    private boolean dispatchTap(MotionEvent e, boolean isLongPress) {
        // Taps during an animation are consumed and ignored, and no hide starts.
        if (zoomer.animating) {
            return true;
        }
        float eventX = e.getX();
        float eventY = e.getY();
        // Taps outside the preview skip the listener but still hide the zoomer. With no listener,
        // a tap inside returns before any hide.
        if (zoomer.targetRect.contains(eventX, eventY)) {
            if (zoomer.listener == null) {
                return true;
            }
            // Map the tap inside the preview back to page coordinates
            eventX -= zoomer.shiftX;
            eventY -= zoomer.shiftY;
            float originalTouchPointX = zoomer.touchPoint.x;
            float originalTouchPointY = zoomer.touchPoint.y;
            // Undoes the shift, offset and scale. Touch 150, shiftX 25, offsetX 0, scale 3 and tap
            // 205 give 150 + (180 - 150)/3 = 160.
            float touchPointX = originalTouchPointX
                    + ((eventX - zoomer.touchPoint.x - zoomer.offsetX)
                    / zoomer.scale);
            float touchPointY = originalTouchPointY
                    + ((eventY - zoomer.touchPoint.y - zoomer.offsetY)
                    / zoomer.scale);
            // A new event without history carries the mapped location, so the original event is
            // left unchanged.
            MotionEvent ee = MotionEvent.obtainNoHistory(e);
            ee.setLocation(touchPointX, touchPointY);
            if (isLongPress) {
                zoomer.listener.onLongPress(ee);
            } else {
                zoomer.listener.onSingleTap(ee);
            }
        }
        zoomer.hide(true);
        return true;
    }
}
