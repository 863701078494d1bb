/*
 * A black full-screen container that feeds each touch event to a GestureDetector and passes taps,
 * downs and scrolls on to optional listeners set through its three setters. Touches the detector
 * leaves unhandled also send a release to ScrollListner.onTouchUp and then go to FrameLayout's
 * default handling. Any listener may be null; each callback checks it before calling.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FullscreenHolder extends FrameLayout {

    /**
     * Adapts GestureDetector callbacks to the three listener interfaces. Each callback returns
     * false whatever its listener returns, so these callbacks never mark a gesture as consumed by
     * the detector.
     */
    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mSingleTapUpListener != null) {
                mSingleTapUpListener.onSingleTapUp(e);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScrollListner != null) {
                mScrollListner.onScroll(e1, e2, distanceX, distanceY);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if(mDownListener!=null)
        	{
            	mDownListener.onDown(e);
        	}
            return false;
        }
    };
    private GestureDetector mDetector;
    private FullscreenHolder.ScrollListner mScrollListner;
    private FullscreenHolder.SingleTapUpListener mSingleTapUpListener;
    private DownListener mDownListener;


    public FullscreenHolder(Context ctx) {
        super(ctx);
        setBackgroundColor(Color.BLACK);
        // The detector is built once here, so it is ready before any touch can arrive.
        mDetector = new GestureDetector(mOnGestureListener);
    }

    public void setOnScrollListner(ScrollListner l)
    {
        mScrollListner = l;
    }

    public void setOnSingleTapUpListener(SingleTapUpListener l) {
        mSingleTapUpListener = l;
    }
    public void setOnDownListener(DownListener l)
    {
    	mDownListener = l;
    }

    /**
     * Always returns true, so this view keeps receiving the rest of a gesture after ACTION_DOWN.
     * When the detector reports an event unhandled, which is the usual case because the callbacks
     * above return false, a release also reaches the scroll listener and the event goes to
     * FrameLayout as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev){
        if (!mDetector.onTouchEvent(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (mScrollListner != null)
                    mScrollListner.onTouchUp(ev);
            }
            super.onTouchEvent(ev);
        }
        return true;
    }

    public interface SingleTapUpListener {
        boolean onSingleTapUp(MotionEvent e);
    }

    /**
     * onTouchUp is called from onTouchEvent on release, not by the detector; the boolean results
     * of both methods are ignored by the caller.
     */
    public interface ScrollListner {
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onTouchUp(MotionEvent e);
    }
    public interface DownListener {
    	boolean onDown(MotionEvent e);
    }
}
