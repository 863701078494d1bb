/*
 * Mutable record of a touch sequence, used through direct field access. It starts with state 0, no
 * dragging or scrolling, and a zeroed last point, and downPoint is null until assigned.
 */
package dolphin.webkit;

import android.graphics.Point;

final class TouchTracker {
    boolean dragging;
    GestureState gestureState;
    boolean hasDownPoint;
    Point lastPoint;
    int pointerCount = 0;
    int state;
    boolean scrolling;
    Point downPoint;

    TouchTracker() {
        this.state = 0;
        this.dragging = false;
        this.scrolling = false;
        this.lastPoint = new Point();
    }
}
