/*
 * A SurfaceView that hosts drawing for a native Flash instance identified by npp. It relays
 * surface lifecycle, orientation changes, touch and gesture input, context-menu choices and
 * periodic timer ticks to native methods. Every native call is made under nppLock and only while
 * validNPP holds, so once invalidateNPP runs, nothing more reaches native code and all three
 * timers are cancelled. On SDK 12 and above it also puts a VideoView beneath itself in the parent
 * and removes it when the surface is destroyed. Touch input arrives only while full screen, after
 * toggleFullScreen installs this view as its own touch listener.
 */
package com.adobe.flashplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.adobe.flashruntime.shared.VideoView;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class FlashPaintSurface extends SurfaceView implements
        View.OnTouchListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    private static final String TAG = "flashplayer";

    /**
     * Set only when native code reports OpenGL enabled; stays null otherwise, and the surface
     * callbacks skip all EGL steps in that case.
     */
    private FlashEGL mFlashEGL = null;

    /**
     * Guarded by nppLock; cleared once by invalidateNPP and never set back to true, so the
     * lock-then-check pattern around each native call keeps calls from reaching a handle that is
     * no longer valid.
     */
    private boolean validNPP = true;
    private Object nppLock = new Object();

    private boolean isFullScreen = false;
    private GestureDetector gestureDetector = null;
    /**
     * Passed as the type argument to nativeTouchEvent next to raw MotionEvent action codes, so
     * gesture events share that channel.
     */
    private final int kLongPressEventId = 4;
    private final int kDoubleTapEventId = 5;
    private int mLastOrientation = 0;
    private Activity mBrowserActivity = null;
    private Handler mHandler = null;
    /**
     * Holds the orientation the activity requested before a full-screen flip, and is valid only
     * while mBrowserOrientationSettingOverriden is true.
     */
    private int mBrowserOrientationSetting;
    private boolean mBrowserOrientationSettingOverriden = false;
    /**
     * Event time of the last forwarded ACTION_MOVE, used by onTouch to drop moves that arrive
     * within 100 ms of it.
     */
    private long mLastMoveEventTick = 0;
    private Timer mPlayTimer = null;
    private Timer mCursorTimer = null;
    private Timer mSocketTimer = null;
    /**
     * Monitor that the posted destroy runnable waits on and that notifyForSurfaceDestroySync
     * signals.
     */
    private Object mSurfaceViewDestroyMonitor = new Object();
    /**
     * Written by ChangeSurfaceHolderFormat and read later inside the posted runnable.
     */
    private int mFormat = 0;
    final int kTouchPointNone = -1;
    /**
     * Pointer id of the touch currently forwarded to native code, or kTouchPointNone when no touch
     * is being tracked.
     */
    private int mPrimaryTouchPointID = kTouchPointNone;
    private VideoView mVideoView = null;
    private final int npp;

    /**
     * Format codes given to nativeSurfaceChanged in place of PixelFormat values.
     */
    final int kUnknown_ANPBitmapFormat = 0;
    final int kRGBA_8888_ANPBitmapFormat = 1;
    final int kRGB_565_ANPBitmapFormat = 2;
    /**
     * Identifiers each start method returns and passes to nativeTimerCallback, so native code can
     * tell the three timers apart.
     */
    final int kCursorTimerId = 1001;
    final int kPlayTimerId = 1002;
    final int kSocketTimerId = 1003;

    /**
     * Sets the pixel format and optional EGL, creates the SDK 12 helpers, then registers the
     * surface callbacks; the surface is not created until the view is attached, so the callbacks
     * run after this returns.
     */
    public FlashPaintSurface(Context context, int appnpp, int as_shift, int javaThis) {
        super(context);
        npp = appnpp;

        // No touch listener is attached until toggleFullScreen turns full screen on.
        setOnTouchListener(null);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);

        boolean isOpenGLSetupDone = false;
        // The OpenGL path differs from the plain path only by creating a FlashEGL and handing it
        // to native code; both pick RGBA_8888 for ARGB surfaces and RGB_565 otherwise.
        if (FlashPaintSurface.this.nativeIsOpenGLEnabled(npp)) {
            // Grab the flash runtime OpenGL implementation

            mFlashEGL = new FlashEGL();

            FlashPaintSurface.this.nativeSetEGL(npp, mFlashEGL);
            isOpenGLSetupDone = true;

            if (FlashPaintSurface.this.nativeIsARGBSurface(npp)) {
                getHolder().setFormat(PixelFormat.RGBA_8888);
            } else {
                getHolder().setFormat(PixelFormat.RGB_565);
            }

        }
        if (!isOpenGLSetupDone) {
            if (FlashPaintSurface.this.nativeIsARGBSurface(npp)) {
                getHolder().setFormat(PixelFormat.RGBA_8888);
            } else {
                getHolder().setFormat(PixelFormat.RGB_565);
            }
        }
        setWillNotDraw(false);

        // mHandler and mVideoView exist only on SDK 12 and above; every use of them below checks
        // the same version.
        if (Build.VERSION.SDK_INT >= 12) {
            mHandler = new Handler();
            mVideoView = new VideoView(getContext());
        }

        synchronized (nppLock) {
            if (validNPP) {
                // ARGB surfaces are placed above their window.
                if (FlashPaintSurface.this.nativeIsARGBSurface(npp)) {
                    setZOrderOnTop(true);
                }
            }
        }
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int sizeX, int sizeY) {
                // Maps the holder's format to the native codes; for example, RGB_565 becomes 2,
                // RGBA_8888 becomes 1, and any other format becomes 0.
                int anpformat;
                if (format == PixelFormat.RGB_565) {
                    anpformat = kRGB_565_ANPBitmapFormat;
                } else if (format == PixelFormat.RGBA_8888) {
                    anpformat = kRGBA_8888_ANPBitmapFormat;
                } else {
                    anpformat = kUnknown_ANPBitmapFormat;
                }
                synchronized (nppLock) {
                    if (validNPP) {
                        // Runs before the size change so native code learns of a new orientation
                        // before it gets the new dimensions.
                        callOrientationChangedIfOrientationChanged();
                        FlashPaintSurface.this.nativeSurfaceChanged(npp, anpformat, sizeX, sizeY);
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Called only to cache the browser activity while the view has a parent.
                FlashPaintSurface.this.getBrowserActivity();
                Display disp = ((WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                // Records the current rotation as the baseline, so later checks report only
                // changes made after the surface exists.
                mLastOrientation = disp.getOrientation();
                synchronized (nppLock) {
                    if (validNPP) {
                        if (mFlashEGL != null) {
                            mFlashEGL.CreateGLContext(false); /*must be called before native*/
                        }
                        FlashPaintSurface.this.nativeSurfaceCreated(npp);
                        if (mFlashEGL != null) {
                            // EGL is registered again only if creating the GL context succeeded.
                            if (mFlashEGL.HasGLContext()) {
                                FlashPaintSurface.this.nativeSetEGL(npp, mFlashEGL);
                            }
                        }

                    }
                }
                if (Build.VERSION.SDK_INT >= 12) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE);
                    // Place the VideoView underneath this SurfaceView
                    ((ViewGroup) FlashPaintSurface.this.getParent()).post(new Runnable() {
                        public void run() {
                            ViewGroup parent = (ViewGroup) FlashPaintSurface.this
                                    .getParent();
                            parent.addView(FlashPaintSurface.this.mVideoView, 0);
                            FlashPaintSurface.this.mVideoView.setZOrderOnTop(false);
                        }
                    });
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the view removal and the bounded wait are posted; nativeSurfaceDestroyed
                // below runs at once, before the posted runnable.
                if (Build.VERSION.SDK_INT >= 12) {
                    // Remove the VideoView from the view hierarchy later on the
                    // parent's message queue
                    ((ViewGroup) FlashPaintSurface.this.getParent()).post(new Runnable() {
                        public void run() {
                            ((ViewGroup) FlashPaintSurface.this.mVideoView.getParent()).removeView(FlashPaintSurface.this.mVideoView);
                            if (validNPP) {
                                // The native code is expected to call
                                // -notifyForSurfaceDestroySync- to wake this wait.
                                synchronized (mSurfaceViewDestroyMonitor) {
                                    try {
                                        // Wait at most 100 ms in case the native code
                                        // never calls 'notifyForSurfaceDestroySync'
                                        mSurfaceViewDestroyMonitor.wait(100);
                                    } catch (Exception ex) {
                                        Log.d(TAG, "mSurfaceViewDestroyMonitor timed out : " + ex.toString());
                                    }
                                }
                            }
                        }
                    });

                }
                synchronized (nppLock) {
                    if (validNPP) {
                        FlashPaintSurface.this.nativeSurfaceDestroyed(npp);
                    }
                }
            }

        });
    }

    /**
     * Clears validNPP and cancels the timers while holding nppLock, so a timer callback in
     * progress finishes first and none can reach native code afterwards.
     */
    private void invalidateNPP() {
        synchronized (nppLock) {
            validNPP = false;

            // Any timers that are still running should stop
            stopPlayerTimer();
            stopCursorTimer();
            stopSocketTimer();

        }
    }

    private native boolean nativeIsARGBSurface(int npp);

    private native boolean nativeIsOpenGLEnabled(int npp);

    private native void nativeMenuItemSelectEvent(int npp, int itemID);
    private native void nativeOrientationChanged(int npp, int orientation, int w, int h);
    private native void nativeSetEGL(int npp, FlashEGL egl);
    private native void nativeSurfaceChanged(int npp, int format, int sizeX, int sizeY);
    private native void nativeSurfaceCreated(int npp);
    private native void nativeSurfaceDestroyed(int npp);
    private native void nativeTimerCallback(int npp, int playTimerId);
    private native boolean nativeTouchEvent(int npp, int type, float x, float y, float pressure, float size);

    /**
     * The display rotation serves as the orientation value; native code hears of it only when it
     * differs from the last recorded one, together with the display width and height.
     */
    private void callOrientationChangedIfOrientationChanged() {
        Display disp = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int newOrientation = disp.getOrientation();
        if (newOrientation != mLastOrientation) {
            synchronized (nppLock) {
                if (validNPP) {
                    nativeOrientationChanged(npp, newOrientation, disp.getWidth(), disp.getHeight());
                }
                // Updated even when the handle is invalid, so a stale change is not reported
                // later.
                mLastOrientation = newOrientation;
            }
        }
    }

    private void showContextMenu(String menuDt) {
        // The listener runs after this method returns, so it captures a final copy.
        final String menuCopy = new String(menuDt);
        setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                boolean checkable, enabled;
                StringTokenizer tokenizerL0 = new StringTokenizer(menuCopy, "\u0013");
                while (tokenizerL0.hasMoreTokens()) {
                    StringTokenizer tokenizerL1 = new StringTokenizer(tokenizerL0.nextToken(), "\u0011");
                    // tokenL1[0] = item name
                    String itemName = tokenizerL1.nextToken();
                    // tokenL1[1] = item id
                    Integer itemId = new Integer(tokenizerL1.nextToken());
                    // tokenL1[2] = checkable
                    checkable = (tokenizerL1.nextToken().compareTo("1") == 0) ? true : false;
                    // tokenL1[3] = enabled
                    enabled = (tokenizerL1.nextToken().compareTo("1") == 0) ? true : false;
                    // tokenL1[4] = subMenu data
                    // if it starts with '0', there is no subMenu
                    String subMenuDt = tokenizerL1.nextToken();
                    if (subMenuDt.charAt(0) == '0') {
                        MenuItem item = menu.add(0, itemId.intValue(), 0, itemName);
                        item.setCheckable(checkable);
                        // A checkable item is always shown checked; the flag sets both states.
                        item.setChecked(checkable);
                        item.setEnabled(enabled);
                        item.setOnMenuItemClickListener(miClickListener);
                    } else {
                        SubMenu subMenu = menu.addSubMenu(0, itemId.intValue(), 0, itemName);
                        // Skips the marker character and splits the rest into sub-items.
                        StringTokenizer tokenizerL2 = new StringTokenizer(subMenuDt.substring(1), "\u0014");
                        while (tokenizerL2.hasMoreTokens()) {
                            StringTokenizer subTokenizerL2 = new StringTokenizer(tokenizerL2.nextToken(), "\u0012");
                            // subTokenL2[0] = item name
                            String subItemName = subTokenizerL2.nextToken();
                            // subTokenL2[1] = item id
                            Integer subItemId = new Integer(subTokenizerL2.nextToken());
                            // subTokenL2[2] = checkable
                            MenuItem item = subMenu.add(0, subItemId.intValue(), 0, subItemName);
                            if (subTokenizerL2.nextToken().compareTo("1") == 0) {
                                item.setCheckable(true);
                                item.setChecked(true);
                            }
                            // subTokenL2[3] = enabled
                            if (subTokenizerL2.nextToken().compareTo("1") != 0) {
                                item.setEnabled(false);
                            }
                            item.setOnMenuItemClickListener(miClickListener);
                        }
                    }
                }
            }
        });

        // The listener is installed only for this call and removed straight after; setting it made
        // the view long-clickable, which the last line undoes.
        showContextMenu();
        setOnCreateContextMenuListener(null);
        setLongClickable(false);
    }

    /**
     * On SDK 12 and above, posts a holder format change to the thread that built the view.
     * RGBA_8888 is kept, and every other value becomes RGB_565. Below SDK 12, nothing happens.
     */
    public void ChangeSurfaceHolderFormat(int format) {
        if (Build.VERSION.SDK_INT >= 12) {
            mFormat = format;
            mHandler.post(new Runnable() {
                public void run() {
                    if (mFormat == PixelFormat.RGBA_8888) {
                        getHolder().setFormat(PixelFormat.RGBA_8888);
                    } else {
                        getHolder().setFormat(PixelFormat.RGB_565);
                    }
                }
            });
        }
    }

    /**
     * Forces landscape only in full screen and only if the activity is not already landscape,
     * saving the previous request for restorePreFlipOrientation.
     */
    public void flipFullScreenToLandscape() {
        Activity activity = getBrowserActivity();
        if (activity == null) {
            return;
        }
        int browserOrientation = activity.getRequestedOrientation();

        if (isFullScreen
                && browserOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mBrowserOrientationSetting = browserOrientation;
            mBrowserOrientationSettingOverriden = true;
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Same as flipFullScreenToLandscape, but forces portrait.
     */
    public void flipFullScreenToPortrait() {
        Activity activity = getBrowserActivity();
        if (activity == null) {
            return;
        }
        int browserOrientation = activity.getRequestedOrientation();

        if (isFullScreen
                && browserOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mBrowserOrientationSetting = browserOrientation;
            mBrowserOrientationSettingOverriden = true;
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        int[] location = new int[2];
        getLocationInWindow(location);
        region.op(location[0], location[1], location[0] + getWidth(),
                location[1] + getHeight(), Region.Op.REPLACE);
        return false;
    }

    /**
     * Finds the activity through the context of a WebView parent and caches it. It returns null
     * while the parent is anything else, and tries again on each later call until it finds one.
     */
    public Activity getBrowserActivity() {
        // remember the activity once found
        if (mBrowserActivity == null) {
            ViewParent vp = getParent();
            if (vp instanceof WebView) {
                mBrowserActivity = (Activity) (((WebView) vp).getContext());
            }
        }
        return mBrowserActivity;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * True only outside full screen, when this view shares its parent's left edge and width, or
     * its top edge and height. For example, a parent at x 0 that is 800 wide and this view at x 0
     * that is 800 wide gives true whatever the heights.
     */
    public boolean isSmartZoomed() {
        int[] coord = new int[2];
        getLocationOnScreen(coord);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        if (isFullScreen == false) {
            ViewParent p = getParent();
            if (p instanceof View) {
                View container = (View) (p);
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();

                int[] containerCoord = new int[2];
                container.getLocationOnScreen(containerCoord);

                if (((coord[0] == containerCoord[0] && getWidth() == containerWidth)
                        || (coord[1] == containerCoord[1] && getHeight() == containerHeight))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wakes the posted destroy runnable in surfaceDestroyed so it stops waiting before its 100 ms
     * cap.
     */
    public void notifyForSurfaceDestroySync() {
        // This will notifyAll threads that are 'wait'ing on
        // mSurfaceViewDestroyMonitor
        try {
            synchronized (mSurfaceViewDestroyMonitor) {
                mSurfaceViewDestroyMonitor.notifyAll();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Double taps are forwarded as kDoubleTapEventId; the result says whether the handle was still
     * valid.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        e.getAction();
        synchronized (nppLock) {
            if (validNPP) {
                nativeTouchEvent(npp, kDoubleTapEventId, e.getX(), e.getY(), e.getPressure(), e.getSize());
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // DO NOT forward these events off to native layer
        return true;
    }

    /**
     * The other gesture callbacks forward nothing; only long press and double tap reach native
     * code.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // DO NOT forward these events off to native layer
        return true;
    }

    /**
     * Layout passes also serve as orientation checks.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        callOrientationChangedIfOrientationChanged();
    }

    /**
     * Long presses go to native code as kLongPressEventId.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        synchronized (nppLock) {
            if (validNPP) {
                nativeTouchEvent(npp, kLongPressEventId, e.getX(), e.getY(), e.getPressure(), e.getSize());
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // DO NOT forward these events off to native layer
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // DO NOT forward these events off to native layer

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // DO NOT forward these events off to native layer
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // DO NOT forward these events off to native layer
        return true;
    }

    /**
     * Every event feeds the gesture detector first, then at most one raw event is forwarded. DOWN
     * starts tracking pointer 0. MOVE for the tracked pointer is limited to one per 100 ms: with
     * ticks at 1000, 1050 and 1120, the 1050 move is dropped. A MOVE whose first pointer is
     * another id is sent as a synthetic UP and stops tracking. UP or CANCEL is sent only while a
     * pointer is tracked, so it is not repeated after a synthetic UP. Other actions forward
     * nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action;
        int multiTouchAction;
        boolean bSendEvent = false;

        action = event.getAction();
        gestureDetector.onTouchEvent(event);

        // the captured action to send to native code is different depending
        // upon the pointer ID (because that's how
        // we're tracking single vs. multi-touch)
        multiTouchAction = action;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (kTouchPointNone != mPrimaryTouchPointID) {
                    mPrimaryTouchPointID = kTouchPointNone;
                    bSendEvent = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mPrimaryTouchPointID = event.getPointerId(0);
                bSendEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPrimaryTouchPointID == event.getPointerId(0)) {
                    // do not send repetitive event happened in a short time
                    if (event.getEventTime() < (mLastMoveEventTick + 100)) {
                        bSendEvent = false;
                    } else {
                        mLastMoveEventTick = event.getEventTime();
                        bSendEvent = true;
                    }
                } else {
                    // Is this a secondary touch, or was my primary touch
                    // released from first ACTION_MOVE?
                    // Release events happen when a second finger is put down,
                    // and then the first is lifted
                    if (kTouchPointNone != mPrimaryTouchPointID) {
                        mPrimaryTouchPointID = kTouchPointNone;
                        multiTouchAction = MotionEvent.ACTION_UP;
                        bSendEvent = true;
                    }
                }
                break;
        }

        synchronized (nppLock) {
            if (validNPP) {
                if (bSendEvent) {
                    nativeTouchEvent(npp, multiTouchAction, event.getX(), event.getY(), event.getPressure(), event.getSize());
                }
                // Returns true, consuming the event, while the handle is valid, even when nothing
                // was forwarded.
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Restores the saved request once and clears the flag, so a second call does nothing.
     */
    public void restorePreFlipOrientation() {
        if (mBrowserOrientationSettingOverriden) {
            setOrientation(mBrowserOrientationSetting);
            mBrowserOrientationSettingOverriden = false;
        }
    }

    /**
     * Does nothing when no browser activity has been found.
     */
    public void setOrientation(int orientation) {
        Activity activity = getBrowserActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Starts a timer that ticks native code with kCursorTimerId on the timer's own thread, first
     * at once, then every interval milliseconds; an interval of zero or less makes
     * scheduleAtFixedRate throw IllegalArgumentException.
     */
    public int startCursorTimer(int interval) {
        mCursorTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (nppLock) {
                    if (validNPP) {
                        nativeTimerCallback(npp, kCursorTimerId);
                    }
                }
            }
        };

        mCursorTimer.scheduleAtFixedRate(timerTask, 0, interval);
        return kCursorTimerId;
    }

    /**
     * Same as startCursorTimer, using kPlayTimerId and mPlayTimer.
     */
    public int startPlayerTimer(int interval) {
        mPlayTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (nppLock) {
                    if (validNPP) {
                        nativeTimerCallback(npp, kPlayTimerId);
                    }
                }
            }
        };

        mPlayTimer.scheduleAtFixedRate(timerTask, 0, interval);
        return kPlayTimerId;
    }

    /**
     * Same as startCursorTimer, using kSocketTimerId and mSocketTimer.
     */
    public int startSocketTimer(int interval) {
        mSocketTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (nppLock) {
                    if (validNPP) {
                        nativeTimerCallback(npp, kSocketTimerId);
                    }
                }
            }
        };

        mSocketTimer.scheduleAtFixedRate(timerTask, 0, interval);
        return kSocketTimerId;
    }

    /**
     * Cancels and forgets the timer, and does nothing if none is running.
     */
    public void stopCursorTimer() {
        if (mCursorTimer != null) {
            mCursorTimer.cancel();
            mCursorTimer = null;
        }
    }

    public void stopPlayerTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
        }
    }

    public void stopSocketTimer() {
        if (mSocketTimer != null) {
            mSocketTimer.cancel();
            mSocketTimer = null;
        }
    }

    /**
     * Touch and double-tap delivery are switched together: both are attached only in full screen.
     */
    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        if (isFullScreen) {
            setOnTouchListener(this);
            gestureDetector.setOnDoubleTapListener(this);
        } else {
            setOnTouchListener(null);
            gestureDetector.setOnDoubleTapListener(null);
        }
    }

    // forwards the selected menu item id to native code
    private MenuItem.OnMenuItemClickListener miClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only leaf items forward their id to native code; choosing a submenu header only
            // opens it, and the click is consumed either way.
            if (item.hasSubMenu() == false) {
                synchronized (nppLock) {
                    if (validNPP) {
                        FlashPaintSurface.this.nativeMenuItemSelectEvent(npp, item.getItemId());
                    }
                }
            }
            return true;
        }
    };

}
