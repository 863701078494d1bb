/*
 * Receives preview taps and long presses mapped to page coordinates.
 */
package dolphin.webkit;

import android.view.MotionEvent;

public interface ZoomerTouchListener {
    boolean onSingleTap(MotionEvent e);
    boolean onLongPress(MotionEvent e);
}
