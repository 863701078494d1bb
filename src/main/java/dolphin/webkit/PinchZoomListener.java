/*
 * Turns pinch events from a ScaleGestureDetector into zoom changes on the shared ZoomController.
 * onScaleBegin clears the owner's rolling sum of focus movement and records the focus in view and
 * content coordinates. onScale weighs that sum against the span change to tell a pan from a zoom,
 * then applies step-limited, clamped scales around the focus. onScaleEnd finalizes the zoom and
 * ends the pinch.
 */
package dolphin.webkit;

import android.content.Context;
import android.graphics.Point;
import android.util.FloatMath;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import dolphin.util.Tracker;

final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    private ZoomController owner;

    PinchZoomListener(final ZoomController zoomController) {
        this.owner = zoomController;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        owner.setScaling(false);

        owner.onZoomGestureStart();

        // Clears the rolling movement sum so drift from an earlier gesture cannot bias the
        // pan-versus-zoom test in onScale.
        owner.scaleSums.count = 0;
        owner.scaleSums.sum = 0;
        owner.scaleSums.index = 0;
        for (int i = 0; i < RollingSum.SIZE; i++) {
            owner.scaleSums.samples[i] = 0;
        }

        owner.focusX = scaleGestureDetector.getFocusX();
        owner.focusY = scaleGestureDetector.getFocusY();
        owner.contentX = owner.webView.viewToContentX((int) owner.focusX
                + owner.webView.getScrollX());
        owner.contentY = owner.webView.viewToContentY((int) owner.focusY
                + owner.webView.getScrollY());

        final Point p = new Point(owner.contentX, owner.contentY);

        // pass the pinch focus in content coordinates to the core
        if (owner.webView.getWebViewCore() != null) {
            owner.webView.getWebViewCore().sendMessage(257, p);
        }

        owner.webView.zoomManager.beginPinch();

        owner.webView.onZoomBegin();

        accumulatedSpan = 0;

        return true;
    }

    private float accumulatedSpan;

    @Override
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        final float lastX = owner.focusX;
        final float lastY = owner.focusY;
        owner.focusX = scaleGestureDetector.getFocusX();
        owner.focusY = scaleGestureDetector.getFocusY();

        // Euclidean distance the focus moved since the previous event; a previous focus of exactly
        // (0,0) counts as no movement.
        float moveLen = 0;
        if (!(0 == lastX && 0 == lastY)) {
            moveLen = FloatMath.sqrt((owner.focusX - lastX) * (owner.focusX - lastX)
                    + (owner.focusY - lastY) * (owner.focusY - lastY));
        }
        // Until SIZE samples exist the count grows; after that the sample being overwritten is
        // subtracted first. Example: moves 1,2,3,4,5 give 15, and a sixth move of 2 gives 16.
        owner.scaleSums.sum += moveLen;
        if (owner.scaleSums.count < RollingSum.SIZE)
            owner.scaleSums.count++;
        else
            owner.scaleSums.sum -= owner.scaleSums.samples[owner.scaleSums.index];
        owner.scaleSums.samples[owner.scaleSums.index] = moveLen;
        owner.scaleSums.index = (owner.scaleSums.index + 1) % RollingSum.SIZE;

        final float span = scaleGestureDetector.getCurrentSpan()
                - scaleGestureDetector.getPreviousSpan();
        final float accumulateTmp = accumulatedSpan + span;

        boolean onMove;
        // If focus drift over the last five events exceeds the span change, the fingers mostly
        // moved together. Example: drift 30 against a span change of 10 is treated as a pan.
        if (owner.scaleSums.sum > Math.abs(accumulateTmp)) {
            onMove = true;
        } else {
            onMove = false;
        }

        if (onMove) {
            accumulatedSpan = accumulateTmp;
        } else {
            accumulatedSpan = 0;
        }

        if (!onMove) {
            final float tempScale = scaleGestureDetector.getScaleFactor();
            final float scale = owner.scale * tempScale;
            // An out-of-range candidate still marks the event as consumed, even if no zoom step is
            // applied.
            boolean reexecuteOnScale = owner.isAboveMax(scale)
                    || scale < owner.getMinScale();

            if (!(owner.isZoomLocked() || owner.isPageZoomDisabled())) {
                if (owner.zoomBlockedNotify) {
                    owner.setZoomBlocked(false);
                    final Context context = owner.webView.getContext();
                    final String text = WebKitResources.getText(R.string.page_cannot_zooming);
                    Toast.makeText(context, text, ZoomController.TOAST_LENGTH).show();
                }
            }
            float temp = Math.max(owner.clampScale(scale), owner.getMinScale());

            // Once zooming is set it stays true until onScaleEnd, so canChangeScale only gates the
            // first zoom step of a gesture.
            if (owner.zooming || owner.canChangeScale(temp)) {
                owner.zooming = true;
                float tempScaleClamp;
                // Limits each event to 25% growth or 20% shrink. Example: at scale 2.0, a target
                // of 3.0 becomes 2.5 and a target of 1.0 becomes 1.6.
                if (temp > owner.scale) {
                    tempScaleClamp = Math.min(temp, owner.scale * 1.25f);
                } else {
                    tempScaleClamp = Math.max(temp, owner.scale * 0.8f);
                }
                temp = owner.clampScale(tempScaleClamp);
                if (!(Math.abs(temp - owner.scale) < ZoomController.SCALE_EPSILON)) {
                    owner.setAnchor(scaleGestureDetector.getFocusX(),
                            scaleGestureDetector.getFocusY());
                    owner.setScale(temp, false);

                    owner.webView.invalidateContent();
                    reexecuteOnScale = true;
                }
            }

            // Returning false keeps the detector's previous span, so the next scale factor is
            // measured from the last accepted event.
            if (!reexecuteOnScale) {
                return false;
            }
        }

        // Reached after a pan, or after an applied or out-of-range zoom, so each decision starts
        // from fresh drift.
        owner.scaleSums.count = 0;
        owner.scaleSums.sum = 0;
        owner.scaleSums.index = 0;
        for (int i = 0; i < RollingSum.SIZE; i++) {
            owner.scaleSums.samples[i] = 0;
        }

        return true;
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        // Only a gesture that entered zooming is finalized; otherwise a failed zoom is tracked,
        // unless zoom is locked or disabled for the page.
        if (owner.zooming) {
            owner.zooming = false;
            owner.anchorContentX = owner.webView.viewToContentX((int) owner.anchorViewX
                    + owner.webView.getScrollX());
            owner.anchorContentY = owner.webView.viewToContentY((int) owner.anchorViewY
                    + owner.webView.getScrollY());
            owner.anchorRatioX = owner.anchorViewX / owner.webView.getViewWidth();
            owner.anchorRatioY = owner.anchorViewY / owner.webView.getViewHeight();
            // With page zoom disabled, the change must reach 20% of the starting scale. Example:
            // going from 1.0 to 1.15 gives false.
            final boolean zoomChanged = (owner.isPageZoomDisabled()
                    && Math.abs(owner.scale - owner.scaleAtZoomStart) >= 0.2
                            * owner.scaleAtZoomStart) || !owner.isPageZoomDisabled();
            owner.finishZoom(zoomChanged);
            owner.webView.setZoomStage(2);
            if (owner.webView.updateViewport()) {
                owner.webView.refreshTitle();
                owner.webView.setInitialScale(false);
            } else {
                owner.webView.setInitialScale(true);
            }

            owner.webView.invalidateContent();
        } else {
            if (!(owner.isZoomLocked() || owner.isPageZoomDisabled())) {
                Tracker.track("web", "zoom_on_mobileweb", "fail", 0, false);
            }
        }

        // Runs whether or not a zoom happened, pairing with beginPinch in onScaleBegin.
        owner.webView.zoomManager.endPinch();

        owner.webView.onScaleEnd(scaleGestureDetector);

    }
};
