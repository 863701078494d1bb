/*
 * Consumes every touch by returning true, without using the player or the event.
 */
package com.mimeren.player;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    NoOpTouchListener(VideoPlayerView ctx) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
