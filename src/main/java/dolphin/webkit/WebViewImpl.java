/*
 * Hosts web content inside an AbsoluteLayout by forwarding almost every View callback, input event
 * and scroll computation to the provider's view delegate or scroll delegate. Because of this,
 * mProvider must be set before the view is attached, measured or touched. The class also owns an
 * embedded title bar child: it keeps that child pinned to the horizontal scroll position while
 * drawing and reports its height to title hosts. A touch helper compares each move with a stored
 * down event and, once the drag leaves a small radius, locks the event to one axis. Context menu
 * calls go to the wrapping WebView rather than to this view.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsoluteLayout;

import dolphin.webkit.annotation.KeepAll;

@KeepAll
public class WebViewImpl extends AbsoluteLayout implements
		EmbeddedTitleHost{
	/**
	 * Values for mOnTouchOrientation: unknown until a drag is classified, then horizontal or
	 * vertical.
	 */
	public static final int ORIENTATION_UNKNOWN = 0;

	public static final int ORIENTATION_HORIZONTAL = 1;

	public static final int ORIENTATION_VIRTICAL = 2;

	/**
	 * Receives nearly every forwarded callback, and all forwarding methods except
	 * setOverScrollMode dereference it without a null check.
	 */
	WebViewProvider mProvider;

	/**
	 * May be null, so drawChild and isZoomOut test it before use.
	 */
	WebViewClassic mWebViewClasssic;
	private PrivateAccess mPrivateAccess;
	private View mTitleBar;
	/**
	 * Axis lock for the current drag. getAngleControlMotionEvent sets it, and dispatchTouchEvent
	 * resets it to unknown at the start of every dispatched touch event.
	 */
	public int mOnTouchOrientation = ORIENTATION_UNKNOWN;
	/**
	 * Half-width in degrees of the band around 90 degrees that classifies a drag as horizontal;
	 * with 30, angles strictly between 60 and 120 count as horizontal.
	 */
	private static final double ADJUST_ANGLE_THRESHOLD = 30.0;
	/**
	 * Distance in pixels a move must reach from the down event before an axis is chosen; it is
	 * compared squared, so against 400.
	 */
	private static final int MAX_DISTANCE_FOR_ORIENTATION = 20;
	/**
	 * Reference point for the drag offsets; while it is null both offsets are 0, and events come
	 * back as unchanged copies.
	 */
	private MotionEvent mDowneEvent;
	/**
	 * Outer WebView wrapper that receives the context menu calls.
	 */
	private WebView mWebView;

	public WebViewImpl(Context context, WebView webview) {
		// Passes the platform webViewStyle attribute as the default style, so theming follows the
		// standard web view style.
		super(context, null, android.R.attr.webViewStyle);
		mWebView = webview;
	}


	/**
	 * Created on the first call and cached, so every caller shares one PrivateAccessImpl bound to
	 * this view.
	 */
	PrivateAccess getPrivateAccess() {
		if (mPrivateAccess == null) {
			mPrivateAccess = new PrivateAccessImpl(this);
		}
		return mPrivateAccess;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Super runs first so the view is attached before the delegate reacts; on detach the order
		// is reversed, so the delegate runs while the view is still attached.
		mProvider.getViewDelegate().onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mProvider.getViewDelegate().onDetachedFromWindow();
		super.onDetachedFromWindow();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Super is not called, so storing the params is left entirely to the delegate.
		mProvider.getViewDelegate().setLayoutParams(params);
	}

	@Override
	public void setOverScrollMode(int mode) {
		super.setOverScrollMode(mode);
		// The only forwarding method that tolerates a null provider, so it can be called before
		// mProvider is assigned; super is updated either way.
		if (mProvider != null) {
			mProvider.getViewDelegate().setOverScrollMode(mode);
		}
	}

	@Override
	public void setScrollBarStyle(int style) {
		mProvider.getViewDelegate().setScrollBarStyle(style);
		super.setScrollBarStyle(style);
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// Range, offset and extent all come from the scroll delegate, so the scrollbars reflect
		// the content size it reports rather than this layout's children.
		return mProvider.getScrollDelegate().computeHorizontalScrollRange();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return mProvider.getScrollDelegate().computeHorizontalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return mProvider.getScrollDelegate().computeVerticalScrollRange();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return mProvider.getScrollDelegate().computeVerticalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return mProvider.getScrollDelegate().computeVerticalScrollExtent();
	}

	@Override
	public void computeScroll() {
		mProvider.getScrollDelegate().computeScroll();
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return mProvider.getViewDelegate().onHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch input goes straight to the delegate; dispatchTouchEvent has already cleared the
		// axis lock before super routes the event here.
		return mProvider.getViewDelegate().onTouchEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mProvider.getViewDelegate().onGenericMotionEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return mProvider.getViewDelegate().onTrackballEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mProvider.getViewDelegate().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mProvider.getViewDelegate().onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return mProvider.getViewDelegate().onKeyMultiple(keyCode, repeatCount,
				event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return mProvider.getViewDelegate().onKeyPreIme(keyCode, event);
	}

	@Override
	@Deprecated
	public boolean shouldDelayChildPressedState() {
		return mProvider.getViewDelegate().shouldDelayChildPressedState();
	}

	@Override
	protected void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar,
			int l, int t, int r, int b) {
		mProvider.getViewDelegate().onDrawVerticalScrollBar(canvas, scrollBar,
				l, t, r, b);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		mProvider.getViewDelegate().onOverScrolled(scrollX, scrollY, clampedX,
				clampedY);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mProvider.getViewDelegate().onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Content drawing is done entirely by the delegate and super.onDraw is not called;
		// children, including the title bar, are still drawn through drawChild.
		mProvider.getViewDelegate().onDraw(canvas);
	}

	@Override
	public boolean performLongClick() {
		return mProvider.getViewDelegate().performLongClick();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Super is not called, so the delegate handles the whole configuration change.
		mProvider.getViewDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return mProvider.getViewDelegate().onCreateInputConnection(outAttrs);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mProvider.getViewDelegate().onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		mProvider.getViewDelegate().onWindowFocusChanged(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		mProvider.getViewDelegate().onFocusChanged(focused, direction,
				previouslyFocusedRect);
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The frame change is decided by the delegate, and its result is returned as is.
		return mProvider.getViewDelegate().setFrame(l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		mProvider.getViewDelegate().onSizeChanged(w, h, ow, oh);
	}

	@Override
	public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		mProvider.getViewDelegate().onScrollChanged(newX, newY, oldX, oldY);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key dispatch skips the ViewGroup path, so ViewGroup's own routing to a focused child
		// does not run here.
		return mProvider.getViewDelegate().dispatchKeyEvent(event);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return mProvider.getViewDelegate().requestFocus(direction,
				previouslyFocusedRect);
	}

	@Override
	@Deprecated
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super measures first, then the delegate receives the same measure specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mProvider.getViewDelegate().onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rect,
			boolean immediate) {
		return mProvider.getViewDelegate().requestChildRectangleOnScreen(child, rect,
				immediate);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Not passed to super, so this view's own background drawable is left unchanged here.
		mProvider.getViewDelegate().setBackgroundColor(color);
	}

	@Override
	public void setLayerType(int layerType, Paint paint) {
		// The layer type is applied to this view first and then mirrored to the delegate.
		super.setLayerType(layerType, paint);
		mProvider.getViewDelegate().setLayerType(layerType, paint);
	}

	final void setEmbeddedTitleBar(final View v) {
		// Nothing to do when v is already the current bar and attached here, or when both v and
		// the current bar are null.
		if (mTitleBar == v) {
			if (v == null || v.getParent() == this) {
				return;
			}
		}
		if (null != v) {
			// A view can have only one parent, so v is removed from its old parent before addView;
			// that parent is cast to ViewGroup.
			final ViewGroup p = (ViewGroup) v.getParent();
			if (null != p) {
				p.removeView(v);
			}
		}
		if (null != mTitleBar) {
			removeView(mTitleBar);
			mTitleBar = null;
		}
		// in game mode a new title bar is neither attached nor remembered
		if (!mProvider.isInGameMode() || null == v) {
			// Clearing with null is still honoured in game mode: the old bar has already been
			// removed and mTitleBar becomes null.
			if (null != v) {
				addView(v,new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0, 0));
			}
			mTitleBar = v;
		}
	}
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mTitleBar) {
			return super.drawChild(canvas, child, drawingTime);
		} else {
			// Shifts the bar so its left edge equals the horizontal scroll, keeping it fixed on
			// screen. For example, scrollX 300 with left 0 moves it by 300, and the next draw with
			// left already 300 moves it by 0.
			mTitleBar.offsetLeftAndRight(getScrollX()
					- mTitleBar.getLeft());
			// Save and restore bracket prepareTitleBarCanvas, so whatever it changes on the canvas
			// applies only to the title bar and not to the other children.
			canvas.save();
			if(mWebViewClasssic!=null){
				mWebViewClasssic.prepareTitleBarCanvas(canvas);
			}
			boolean b = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			return b;
		}
	}

	private boolean isZoomOut() {
		// True when scrolled horizontally or zoomed above the minimum scale; the scale test is
		// skipped when mWebViewClasssic is null.
		return mScrollX > 0
				|| (mWebViewClasssic != null && mWebViewClasssic.getScale() > mWebViewClasssic
						.getMinScale());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Cleared on every dispatched event, before super routes the event on to onTouchEvent.
		mOnTouchOrientation = ORIENTATION_UNKNOWN;
		return super.dispatchTouchEvent(ev);
	}

	// Locks a drag to one axis once it has moved far enough from the down event.
	private MotionEvent getAngleControlMotionEvent(MotionEvent ev) {
		// Offsets are measured from the down event and stay 0 when none is stored.
		float horizontal = 0, vertical = 0;
		if (mDowneEvent != null) {
			horizontal = ev.getX() - mDowneEvent.getX();
			vertical = ev.getY() - mDowneEvent.getY();
		}
		// obtain makes a copy, so ev itself is never modified and the caller owns the returned
		// event.
		MotionEvent retEvent = MotionEvent.obtain(ev);
		switch (mOnTouchOrientation) {
		case ORIENTATION_HORIZONTAL:
			// A horizontal lock cancels the vertical travel, so the event keeps the down Y and
			// only X moves.
			retEvent.offsetLocation(0, -vertical);
			return retEvent;
		case ORIENTATION_VIRTICAL:
			retEvent.offsetLocation(-horizontal, 0);
			return retEvent;
		case ORIENTATION_UNKNOWN:
			// Within 20 pixels of the down point the event is pinned to the down location. For
			// example, a move of (12, 9) gives 144 + 81 = 225, which is below 400, so both offsets
			// are removed and no axis is chosen yet.
			if (Math.pow(horizontal, 2.0f) + Math.pow(vertical, 2.0f) < Math
					.pow(MAX_DISTANCE_FOR_ORIENTATION, 2.0f)) {
				retEvent.offsetLocation(-horizontal, -vertical);
				return retEvent;
			}

			boolean horizontalIsZero = (Float.compare(horizontal, 0) == 0);
			boolean verticalIsZero = (Float.compare(vertical, 0) == 0);
			if (horizontalIsZero && verticalIsZero) {
				return retEvent;
			}
			// atan2 takes the horizontal offset first, so the angle is measured from the vertical
			// axis. A move of (30, 10) gives about 71.6 degrees, which locks horizontal; (10, 30)
			// gives about 18.4 and locks vertical. The absolute value folds leftward moves into
			// the same range.
			double tangent = Math.abs(Math.toDegrees(Math.atan2(horizontal,
					vertical)));
			if (tangent > 90 - ADJUST_ANGLE_THRESHOLD
					&& tangent < 90 + ADJUST_ANGLE_THRESHOLD) {
				mOnTouchOrientation = ORIENTATION_HORIZONTAL;
			} else {
				mOnTouchOrientation = ORIENTATION_VIRTICAL;
			}
			// Exactly axis-aligned moves are set directly, which matches what the angle test gives
			// for them.
			if (horizontalIsZero) {
				mOnTouchOrientation = ORIENTATION_VIRTICAL;
			} else if (verticalIsZero) {
				mOnTouchOrientation = ORIENTATION_HORIZONTAL;
			}

			// The new lock is applied to this same event, so the first event past the radius is
			// already constrained.
			if (mOnTouchOrientation == ORIENTATION_HORIZONTAL) {
				retEvent.offsetLocation(0, -vertical);
			} else if (mOnTouchOrientation == ORIENTATION_VIRTICAL) {
				retEvent.offsetLocation(-horizontal, 0);
			}
			return retEvent;
		default:
			break;
		}
		return retEvent;
	}







	@Override
	public int getTitleHeight() {
		// Uses the laid-out height, so the result is also 0 before the bar has been measured and
		// placed.
		return mTitleBar != null ? mTitleBar.getHeight() : 0;
	}

	public void onSetEmbeddedTitleBar(View title) {
	}

	public View getTitleBar() {
		return mTitleBar;
	}

	public void createContextMenu(ContextMenu menu) {
		// Context menu creation and listener registration go to the outer WebView, so listeners
		// set through this view are held by that wrapper.
		mWebView.createContextMenu(menu);
	}
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
		mWebView.setOnCreateContextMenuListener(l);
	}


}
