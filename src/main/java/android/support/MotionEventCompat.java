/*
 * Wraps a platform MotionEvent with a 2D matrix so that coordinates read through getX and getY
 * come out translated and scaled, while the wrapped event's own coordinates stay untouched. The
 * obtain and copy factories clone the event and copy the matrix, so changes to a copy do not
 * affect its source. addBatch merges the samples of one compatible move or hover event into
 * another. Action, time, pointer-id and meta queries pass straight through to the wrapped event.
 */
package android.support;

import android.graphics.Matrix;
import android.os.Build;
import android.view.MotionEvent;

public class MotionEventCompat {
    /**
     * Scratch point buffer that every transform call overwrites, so results must be read before
     * the next call.
     */
    private float[] TMEP_POINTS;
    private MotionEvent mMotionEvent;
    /**
     * Built up only by offsetLocation and scale, and applied to every coordinate that getX and
     * getY return.
     */
    private Matrix mMatrix;
    /**
     * The pointer index is found as (action & ACTION_POINTER_INDEX_MASK) >>
     * ACTION_POINTER_INDEX_SHIFT. For example, action 0x0105 is ACTION_POINTER_DOWN for pointer
     * index 1.
     */
    public static final int ACTION_POINTER_INDEX_MASK = 65280;
    public static final int ACTION_MASK = 255;
    public static final int ACTION_POINTER_DOWN = 5;
    public static final int ACTION_POINTER_UP = 6;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    public static final int ACTION_SCROLL = 8;
    public static final int ACTION_HOVER_ENTER = 9;
    public static final int ACTION_HOVER_MOVE = 7;
    public static final int ACTION_HOVER_EXIT = 10;

    public static MotionEventCompat obtain(MotionEvent ev) {
        return new MotionEventCompat(MotionEvent.obtain(ev));
    }

    /**
     * Copies the matrix rather than sharing it, so later offsets or scales on one wrapper do not
     * move the other.
     */
    public static MotionEventCompat obtain(MotionEventCompat another) {
        MotionEvent event = MotionEvent.obtain(another.mMotionEvent);
        return new MotionEventCompat(event, another.mMatrix);
    }

    public static MotionEventCompat obtainNoHistory(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtainNoHistory(ev);
        return new MotionEventCompat(event);
    }

    public static MotionEventCompat obtainNoHistory(MotionEventCompat another) {
        MotionEvent event = MotionEvent.obtainNoHistory(another.mMotionEvent);
        return new MotionEventCompat(event, another.mMatrix);
    }

    private MotionEventCompat(MotionEvent motionEvent) {
        super();
        TMEP_POINTS = new float[2];
        this.mMotionEvent = motionEvent;
        // Starts as the identity, so coordinates are unchanged until offsetLocation or scale is
        // called.
        this.mMatrix = new Matrix();
    }

    private MotionEventCompat(MotionEvent ev, Matrix matrix) {
        super();
        TMEP_POINTS = new float[2];
        this.mMotionEvent = ev;
        this.mMatrix = new Matrix(matrix);
    }

    public void offsetLocation(int x, int y) {
        // Post-concatenated, so each call applies after the existing transform. For example,
        // scale(2) followed by offsetLocation(10, 0) maps x=5 to 20.
        this.mMatrix.postTranslate(((float) x), ((float) y));
    }

    public void scale(float s) {
        this.mMatrix.postScale(s, s);
    }

    public void setAction(int action) {
        this.mMotionEvent.setAction(action);
    }

    public int getActionMasked() {
        return this.mMotionEvent.getActionMasked();
    }

    public int getAction() {
        return this.mMotionEvent.getAction();
    }

    /**
     * Returns the wrapped event to the platform pool, so this wrapper must not be read afterwards.
     */
    public void recycle() {
        this.mMotionEvent.recycle();
    }

    public MotionEventCompat copy() {
        return MotionEventCompat.obtain(this);
    }

    // Appends all samples of a compatible move/hover event to the given event
    private static boolean addBatch(MotionEvent ev, MotionEvent batching) {
        boolean ret = false;
        // Pointer properties need API 14, so older platforms always refuse to batch.
        if(Build.VERSION.SDK_INT < 14) {
            return ret;
        }

        int action = ev.getAction();
        // Only action 2 (move) or 7 (hover move) can be batched.
        if(action != 2) {
            if(action != 7) {
                return ret;
            }
        }

        // Each of the following checks must match, including pointer properties pointer by
        // pointer. On any mismatch the method returns false before anything is appended to ev.
        if(action != batching.getAction()) {
            return ret;
        }

        if(ev.getDeviceId() != batching.getDeviceId()) {
            return ret;
        }

        if(ev.getSource() != batching.getSource()) {
            return ret;
        }

        if(ev.getFlags() != batching.getFlags()) {
            return ret;
        }

        int pointerCount = ev.getPointerCount();
        if(pointerCount != batching.getPointerCount()) {
            return ret;
        }

        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerProperties batchProperties = new MotionEvent.PointerProperties();
        int i = 0;
        while(i < pointerCount) {
            ev.getPointerProperties(i, properties);
            batching.getPointerProperties(i, batchProperties);
            if(!properties.equals(batchProperties)) {
                return ret;
            }

            ++i;
        }

        // The batching event's current meta state is used for every appended sample, including the
        // historical ones.
        int metaState = batching.getMetaState();
        int historySize = batching.getHistorySize();
        int h = 0;
        // Runs from 0 to historySize inclusive, and the final pass takes the current sample. For
        // example, historySize 2 appends historical samples 0 and 1, then the current one: three
        // samples in time order.
        while(h <= historySize) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
            i = 0;
            while(i < pointerCount) {
                coords[i] = new MotionEvent.PointerCoords();
                if(h == historySize) {
                    batching.getPointerCoords(i, coords[i]);
                }
                else {
                    batching.getHistoricalPointerCoords(i, h, coords[i]);
                }

                ++i;
            }

            long eventTime;
            if(h == historySize) {
                eventTime = batching.getEventTime();
            }
            else {
                eventTime = batching.getHistoricalEventTime(h);
            }

            ev.addBatch(eventTime, coords, metaState);
            ++h;
        }

        ret = true;
        return ret;
    }

    public boolean addBatch(MotionEventCompat event) {
        // The raw event coordinates are merged; neither wrapper's matrix is applied to the batched
        // samples.
        return MotionEventCompat.addBatch(this.mMotionEvent, event.mMotionEvent);
    }

    public int getPointerCount() {
        return this.mMotionEvent.getPointerCount();
    }

    public float getX() {
        return this.applyTransformationX(this.mMotionEvent.getX());
    }

    public float getY() {
        return this.applyTransformationY(this.mMotionEvent.getY());
    }

    public long getEventTime() {
        return this.mMotionEvent.getEventTime();
    }

    public long getDownTime() {
        return this.mMotionEvent.getDownTime();
    }

    public MotionEvent getMotionEvent() {
        return this.mMotionEvent;
    }

    public int getPointerId(int index) {
        return this.mMotionEvent.getPointerId(index);
    }

    public float getX(int pointerIndex) {
        return this.applyTransformationX(this.mMotionEvent.getX(pointerIndex));
    }

    public float getY(int pointerIndex) {
        return this.applyTransformationY(this.mMotionEvent.getY(pointerIndex));
    }

    public int getActionIndex() {
        return this.mMotionEvent.getActionIndex();
    }

    public int getMetaState() {
        return this.mMotionEvent.getMetaState();
    }

    private float applyTransformationX(float x) {
        // Pairing x with y=0 is exact because offsetLocation and scale only ever translate and
        // scale, so the mapped x depends only on the input x. For example, after scale(2) and
        // offsetLocation(10, 20), x=5 maps to 20.
        TMEP_POINTS[0] = x;
        TMEP_POINTS[1] = 0f;
        this.mMatrix.mapPoints(TMEP_POINTS);
        return TMEP_POINTS[0];
    }

    private float applyTransformationY(float y) {
        // Same reasoning as the x case: with a y of 5 and the transform above, the result is 30.
        TMEP_POINTS[0] = 0f;
        TMEP_POINTS[1] = y;
        this.mMatrix.mapPoints(TMEP_POINTS);
        return TMEP_POINTS[1];
    }
}
