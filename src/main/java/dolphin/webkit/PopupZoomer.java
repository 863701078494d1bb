/*
 * Shows a magnified bitmap of a page area in a popup window and animates it growing out of the
 * touch point and shrinking back into it. The caller sets the touch point, hands over a bitmap
 * with setBitmap, then calls show with the source and anchor rectangles. startZoom works out the
 * target rectangle, clamps and offsets once. onDraw then redraws every 40 ms for 300 ms, going
 * from source size to full size. Taps pass through a GestureDetector to
 * PopupZoomerGestureListener, which reads the package-visible geometry fields to map them back to
 * page coordinates. The end of a zoom-out recycles the bitmap and posts a dismiss message to
 * PopupZoomerHandler.
 */
package dolphin.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;

class PopupZoomer extends View {

    /**
     * Receives taps mapped back to page coordinates; while it is null, taps inside the preview are
     * consumed without being reported.
     */
    ZoomerTouchListener listener = null;
    private Bitmap bitmap;

    private Interpolator zoomInInterpolator = new OvershootInterpolator();
    /**
     * Runs the overshoot curve backwards, so the zoom-out starts at full size and ends at zero.
     */
    private Interpolator zoomOutInterpolator = new ReverseInterpolator(
            zoomInInterpolator);

    private static boolean assertionsDisabled = !PopupZoomer.class.desiredAssertionStatus();
    /**
     * True only while a 300 ms zoom animation runs; the gesture listener ignores taps while it is
     * set.
     */
    boolean animating = false;
    /**
     * Set when show starts a zoom-in and cleared only by dismiss; hide does nothing while it is
     * false.
     */
    private boolean zoomingIn = false;
    private boolean cancelled = false;
    private boolean darkOverlay = false;
    /**
     * Elapsed animation time is now minus startTime plus timeOffset, which lets a zoom-out begin
     * part way through its curve.
     */
    private long startTime = 0;
    private long timeOffset = 0;
    // Offset of the popup window
    float shiftX = 0.0f;
    float shiftY = 0.0f;
    // Scale factor
    float scale = 1.0f;
    PointF touchPoint = new PointF();
    private RectF viewBounds;
    /**
     * Page area being magnified, in the same coordinates as touchPoint.
     */
    private Rect sourceRect;
    /**
     * Full-size preview position in popup coordinates; the gesture listener tests taps against it.
     */
    RectF targetRect;
    // Limits for the preview offset
    private float clampTop;
    private float clampBottom;
    private float clampLeft;
    private float clampRight;
    // Remember how far the bitmap preview was from centre of tap point
    private float leftGap;
    private float topGap;
    private float rightGap;
    private float bottomGap;
    // Offset of the preview inside the popup window
    float offsetX;
    float offsetY;

    PopupWindow popup;
    private View anchorView;
    private Handler handler;

    /**
     * Shared by all instances and loaded once, by the first zoomer constructed.
     */
    private static NinePatchDrawable overlayDrawable = null;
    private static Rect overlayPadding = null;
    private static NinePatchDrawable activeOverlay = null;
    private static float cornerRadius;
    private GestureDetector gestureDetector;

    public PopupZoomer(Context context, View anchorView, boolean darkOverlay) {
        super(context);
        setVisibility(INVISIBLE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The handler is bound to the constructing thread's looper, and the popup is later
        // dismissed there.
        handler = new PopupZoomerHandler(this);
        GestureDetector.OnGestureListener listener = new PopupZoomerGestureListener(this);
        gestureDetector = new GestureDetector(context, listener);
        this.anchorView = anchorView;
        popup = new PopupWindow(context);
        // The zoomer itself is the popup's content, so onDraw paints the whole popup area.
        popup.setContentView(this);
        ColorDrawable background = new ColorDrawable();
        background.setAlpha(100);
        popup.setBackgroundDrawable(background);
        this.darkOverlay = darkOverlay;
        if (!assertionsDisabled) {
            throw new AssertionError();
        }
        // Because the drawable is static, the first zoomer's darkOverlay choice applies to every
        // later zoomer, whatever they pass.
        if (overlayDrawable == null) {
            if (this.darkOverlay)
                overlayDrawable = (NinePatchDrawable) WebKitResources.getResources()
                    .getDrawable(R.drawable.popupzoomer_overlay_dark);
            else
                overlayDrawable = (NinePatchDrawable) WebKitResources.getResources()
                    .getDrawable(R.drawable.popupzoomer_overlay);
            overlayPadding = new Rect();
            overlayDrawable.getPadding(overlayPadding);
            // A 16 dp corner radius in pixels; density 2 gives 32.
            cornerRadius = 16 * WebKitResources.getResources().getDisplayMetrics().density; 
        }
        activeOverlay = overlayDrawable;
    }

    /**
     * When set, the next draw dismisses the zoomer instead of animating.
     */
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private static float clamp(float x, float min, float max) {
        if (x < min) {
            x = min;
        } else if (x > max) {
            x = max;
        }
        return x;
    }

    public final void setListener(ZoomerTouchListener listener) {
        this.listener = listener;
    }		

    /**
     * Takes ownership of the bitmap: a previous one is recycled here, and this one is recycled by
     * dismiss. The bitmap must be mutable, because a Canvas draws into it.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        Canvas canvas = new Canvas(this.bitmap);
        Path path = new Path();
        path.addRoundRect(
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                cornerRadius, cornerRadius, Path.Direction.CCW);
        // The full canvas XOR the rounded rectangle leaves only the four corners outside it as the
        // clip.
        canvas.clipPath(path, Region.Op.XOR);
        Paint transparentPaint = new Paint();
        // SRC mode with color 0 writes transparent pixels instead of blending, so the corners
        // become see-through.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(
                PorterDuff.Mode.SRC);
        transparentPaint.setXfermode(xfermode);
        transparentPaint.setColor(0);
        canvas.drawPaint(transparentPaint);
    }

    /**
     * Starts a zoom in or out from the current time. For a zoom-in it also computes the preview
     * geometry, which onDraw and the gesture listener then only read.
     */
    private void startZoom(boolean zoomIn) {
        animating = true;
        zoomingIn = zoomIn;
        timeOffset = 0;
        if (zoomIn) {
            setVisibility(VISIBLE);
            if (sourceRect != null && touchPoint != null) {
                scale = (float) bitmap.getWidth()
                    / (float) sourceRect.width();
                // Find rectangle that represents shape of preview bitmap
                float left = touchPoint.x
                    - scale * (touchPoint.x - sourceRect.left);
                float top = touchPoint.y
                    - scale * (touchPoint.y - sourceRect.top);
                float right = left + bitmap.getWidth();
                float bottom = top + bitmap.getHeight();
                targetRect = new RectF(left, top, right, bottom);

                // Makes sure preview bitmap is not drawn to a point where
                // some of it is hidden
                int maxWidth = popup.getWidth();
                int maxHeight = popup.getHeight();
                shiftX = 0.0f;
                shiftY = 0.0f;
                // Moves the preview inward to keep a 25-pixel margin; for example, left 0 gives
                // shiftX 25. Only one side per axis is corrected.
                if (targetRect.left < 25) {
                    shiftX = 25 - targetRect.left;
                    targetRect.left += shiftX;
                    targetRect.right += shiftX;
                } else if (targetRect.right > maxWidth - 25) {
                    maxWidth -= 25;
                    shiftX = (float)maxWidth - targetRect.right;
                    targetRect.right += shiftX;
                    targetRect.left += shiftX;
                }
                if (targetRect.top < 25) {
                    shiftY = 25 - targetRect.top;
                    targetRect.top += shiftY;
                    targetRect.bottom += shiftY;
                } else if (targetRect.bottom > maxHeight - 25) {
                    shiftY = (float)(maxHeight - 25) - targetRect.bottom;
                    targetRect.bottom += shiftY;
                    targetRect.top += shiftY;
                }

                // Reset on every zoom-in so values from an earlier show do not carry over.
                clampTop = 0.0f;
                clampBottom = 0.0f;
                clampLeft = 0.0f;
                clampRight = 0.0f;

                // Calculate clamp values where the preview extends past the
                // popup bounds
                if (viewBounds.right + shiftX < targetRect.right) {
                    clampRight = viewBounds.right - targetRect.right;
                }
                if (viewBounds.left + shiftX > targetRect.left) {
                    clampLeft = viewBounds.left - targetRect.left;
                }
                if (viewBounds.top + shiftY > targetRect.top) {
                    clampTop = viewBounds.top - targetRect.top;
                }
                if (viewBounds.bottom + shiftY < targetRect.bottom) {
                    clampBottom = viewBounds.bottom - targetRect.bottom;
                }

                // Make sure preview bitmap and popup window intersect otherwise
                // preview will not be clipped properly
                targetRect.intersect(viewBounds);

                // Calculate gap between preview bitmap and touch point (before
                // popup window is moved). This is used to keep bitmap centred
                // on finger if scale factor changes.
                leftGap = touchPoint.x - targetRect.left;
                rightGap = targetRect.right - touchPoint.x;
                topGap = touchPoint.y - targetRect.top;
                bottomGap = targetRect.bottom - touchPoint.y;

                float diffX = clampLeft - clampRight;
                float diffY = clampTop - clampBottom;

                // Calculate % distance touch point is from center of target
                float percentX = ((touchPoint.x - sourceRect.centerX()))
                    / (((float) sourceRect.width()) / 2.0f) + 0.5f;
                float percentY = ((touchPoint.y - sourceRect.centerY()))
                    / (((float) sourceRect.height()) / 2.0f) + 0.5f;

                // Calculate offset to keep preview bitmap inside popup window
                offsetX = -diffX * percentX;
                offsetY = -diffY * percentY;
                // Make sure preview bitmap stays inside the frame.
                offsetX = clamp(offsetX, clampRight, clampLeft);
                offsetY = clamp(offsetY, clampBottom, clampTop);
            }
        } else {
            // Calculate time when animation started by tracking how long it has
            // been since animation ended
            timeOffset = startTime + 300
                - System.currentTimeMillis();
            if (timeOffset < 0) {
                timeOffset = 0;
            }
        }
        // Reset only after timeOffset is computed, since that computation needs the previous start
        // time.
        startTime = System.currentTimeMillis();
        // The first redraw starts onDraw, which keeps scheduling further redraws itself.
        invalidate();
    }

    /**
     * Ends any animation and recycles the owned bitmap. It posts MSG_DISMISS instead of closing
     * the popup directly, so PopupZoomerHandler closes the window outside this call.
     */
    private void dismiss() {
        animating = false;
        zoomingIn = false;
        timeOffset = 0;
        setVisibility(INVISIBLE);
        bitmap.recycle();
        bitmap = null;
        handler.obtainMessage(PopupZoomerHandler.MSG_DISMISS).sendToTarget();
    }

    /**
     * Stays true after a zoom-in finishes, until a zoom-out ends or dismiss runs.
     */
    public final boolean isActive() {
        return zoomingIn || animating;
    }

    /**
     * Keep a copy of the touch point as a member variable.
     */
    public final void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isActive())
            return;
        if (bitmap == null)
            return;

        // dismiss does not clear this flag, so it stays set until setCancelled(false) is called.
        if (cancelled) {
            dismiss();
            return;
        }

        long timeSinceStart = System.currentTimeMillis() - startTime
            + timeOffset;

        final int animationDuration = 300;

        // For example, 150 ms elapsed gives 0.5; the value is then limited to 0..1.
        float progress = timeSinceStart / (float) animationDuration;
        progress = clamp(progress, 0, 1);

        // At full progress the animation flag clears. A finished zoom-in stays active through
        // zoomingIn and keeps drawing its last frame, while a finished zoom-out becomes inactive
        // and is dismissed just below.
        if (progress >= 1)
            animating = false;
        else
            // Trigger another redraw until progress == 1
            postInvalidateDelayed(40);


        if (!isActive()) {
            dismiss();
            return;
        }

        float interpolation;

        // Use different set of interpolators depending on whether or not zoom
        // is coming in or going out.
        if (zoomingIn)
            interpolation = zoomInInterpolator.getInterpolation(progress);
        else
            interpolation = zoomOutInterpolator.getInterpolation(progress);

        // Semi transparent background overlay
        canvas.drawARGB((int) (80 * interpolation), 0, 0, 0);


        canvas.save();
        // Do calculations to determine final scale factor
        // If zooming out, scale factor will decrease back to 1.
        float currentScale = 1.0f / scale
            + ((scale - 1.0f) * interpolation)
            / scale;

        Rect clipRect = new Rect();

        // If popup window is shifted from actual source bitmap position,
        // we need to know this when the popup window moves.
        float translationX = (-shiftX * (1.0f - interpolation)) / scale;
        float translationY = (-shiftY * (1.0f - interpolation)) / scale;

        clipRect.left = Math.round(touchPoint.x - leftGap
                                   * currentScale + translationX);
        clipRect.top = Math.round(touchPoint.y - topGap
                                  * currentScale + translationY);
        clipRect.right = Math.round(touchPoint.x + rightGap
                                    * currentScale + translationX);
        clipRect.bottom = Math.round(touchPoint.y + bottomGap
                                     * currentScale + translationY);

        // Do the actual clipping and draw the bitmap
        canvas.clipRect(clipRect);
        // The whole bitmap is stretched into the growing clip rectangle.
        canvas.drawBitmap(bitmap, null, clipRect, null);
        canvas.restore();

        // Grown by the nine-patch padding so the frame sits around the preview instead of over it.
        activeOverlay.setBounds(
            clipRect.left - overlayPadding.left,
            clipRect.top - overlayPadding.top,
            clipRect.right + overlayPadding.right,
            clipRect.bottom + overlayPadding.bottom);
        // Overshoot can take the interpolation outside 0..1, so the alpha is kept within 0..255.
        int alpha = (int)(255*interpolation);
        if (alpha < 0) alpha = 0;
        else if (alpha > 255) alpha = 255;
        activeOverlay.setAlpha(alpha);
        activeOverlay.draw(canvas);
    }

    /**
     * Does nothing while already zoomed in or before a bitmap is set. It sizes the popup to the
     * anchor and places it at the anchor's top-left; a failure to show is printed, and no zoom
     * starts.
     */
    public final void show(Rect source, Rect anchor) {
        if (zoomingIn || bitmap == null)
            return;
        popup.setWidth(anchor.width());
        popup.setHeight(anchor.height());
        try {
            popup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 
                    anchor.left, anchor.top);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // The popup inset by 25 on every side; a 400x300 popup gives 25, 25, 375, 275.
        viewBounds = new RectF(25, 25, popup.getWidth() - 25,
                popup.getHeight() - 25);
        sourceRect = source;
        startZoom(true);
    }

    /**
     * Ignored unless zoomed in. An animated hide reverses from the current point; otherwise the
     * zoomer is dismissed at once.
     */
    public final void hide(boolean animate) {
        if (!zoomingIn)
            return;

        if (animate) {
            startZoom(false);
        } else
            dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public final float getScale() {
        return scale;
    }
}
