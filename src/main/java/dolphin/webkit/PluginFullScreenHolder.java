/*
 * Shows one plugin view full screen over the browser activity. setContentView must run first: it
 * patches a Flash player view by reflection and builds the key-forwarding layout that show passes
 * to the chrome client. show hides the web view's other views, copies the Flash view's orientation
 * settings, adds the content view to the activity's decor view, loads an ad and applies the
 * requested orientation. Hiding is split in two: hide tells the chrome client and restores the
 * saved orientation, while the callback's onCustomViewHidden removes the view, hides the ad and
 * restores the other views. The layout is held in a static, so it is shared by all instances.
 */
package dolphin.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import dolphin.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Holds a plugin's content view while it is shown full screen.
 */
class PluginFullScreenHolder {
    /**
     * setContentView compares the content view's runtime class name with this string to decide
     * whether to apply the reflective patches.
     */
    private static final String FLASH_PLAYER_CLASS_NAME =
        "com.adobe.flashplayer.FlashPaintSurface";

    private final WebViewClassic mWebView;
    /**
     * Plugin handle sent with message 182 to the web view core when the custom view is hidden.
     */
    private final int mNpp;
    private final int mOrientation;
    /**
     * Filled from the Flash view by syncFlashOrientation; if that reflection fails it keeps the
     * value it already had.
     */
    private int mSavedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Copied from the Flash view; hide restores the orientation only while this is true.
     */
    private boolean mBrowserOrientationSettingOverriden;

    // Hooks the Flash surface so that a frozen plugin is re-notified of
    // orientation and surface changes.
    private void hackSurfaceChangedCallback(final View view) {
        // The npp value is read once and captured by the callback. If the view has no such field
        // or is not a SurfaceView, the exception is swallowed below and no callback is added.
        try {
            final Class<?> clazz = view.getClass();
            final Field nppField = clazz.getDeclaredField("npp");
            nppField.setAccessible(true);
            final int npp = nppField.getInt(view);
            final SurfaceView sv = (SurfaceView)view;
            sv.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder arg0) {
                }

                @Override
                @SuppressWarnings("all")
                public void surfaceChanged(SurfaceHolder holder, int format,
                        int width, int height) {
                    try {
                        Field nppLockField = clazz.getDeclaredField("nppLock");
                        nppLockField.setAccessible(true);
                        Object nppLock = nppLockField.get(view);
                        Field validNPPField =
                            clazz.getDeclaredField("validNPP");
                        validNPPField.setAccessible(true);
                        // Locking the view's own nppLock object orders this check and the native
                        // calls with any other code that locks the same object.
                        synchronized (nppLock) {
                            boolean validNPP = validNPPField.getBoolean(view);
                            if (validNPP) {
                                int freezed =
                                    mWebView.nativeNotifyFlashSurfaceChanged(npp);
                                if (freezed < 0) {
                                    Log.e("Passible incompitable Flash plugin installed."
                                            + " Please install latest version.");
                                } else if (freezed == 1) {
                                    // found bug for flash
                                    Display display =
                                        ((WindowManager) mWebView.getWebView().getActivityContext().getSystemService(Context.WINDOW_SERVICE))
                                            .getDefaultDisplay();
                                    int orientation = display.getOrientation();
                                    Method nativeOrientationChangedMethod =
                                        clazz.getDeclaredMethod("nativeOrientationChanged",
                                            int.class, int.class, int.class, int.class);
                                    nativeOrientationChangedMethod.setAccessible(true);
                                    Method nativeSurfaceChangedMethod =
                                        clazz.getDeclaredMethod("nativeSurfaceChanged",
                                            int.class, int.class, int.class, int.class);
                                    nativeSurfaceChangedMethod.setAccessible(true);
                                    // Replays the display's current orientation and size first,
                                    // then the surface change, into the view's private native
                                    // methods for the same npp.
                                    nativeOrientationChangedMethod.invoke(
                                        view,
                                        npp,
                                        orientation,
                                        display.getWidth(),
                                        display.getHeight());
                                    // Maps the surface format to an int code: RGB_565 gives 2,
                                    // RGBA_8888 gives 1 and any other format 0; a surface in
                                    // RGBA_8888 sends 1.
                                    int nativeFormat =
                                        (format == PixelFormat.RGB_565) ? 2
                                            : (format == PixelFormat.RGBA_8888) ? 1 : 0;
                                    nativeSurfaceChangedMethod.invoke(
                                        view,
                                        npp,
                                        nativeFormat,
                                        width,
                                        height);
                                    // notify again; 0 means the freeze is gone
                                    if (0 == mWebView.nativeNotifyFlashSurfaceChanged(npp)) {
                                        Log.w("flash", "fixed a flash freeze for flash plugin!");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures are logged and not rethrown, so the surface change still
                        // completes for the view.
                        Log.e(e);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder arg0) {
                    // The callback removes itself when the surface is destroyed, so it serves one
                    // surface lifetime; a later surface is hooked only if this method runs again.
                    sv.getHolder().removeCallback(this);
                }

            });
        } catch (Exception e) {
        }
    }

    // Gives the Flash Player view the activity context.
    private void hackFlashPlayer(final View view) {
        // Fields are set in order, so if mBrowserActivity is missing, the surface hook and the
        // mContext assignment are both skipped. The surface hook is added only when
        // VersionInfo.IS_ICS is true.
        try {
            final Context activity =
                mWebView.getWebView().getActivityContext();
            final Class<?> clazz = view.getClass();
            final Field mBrowserActivityField =
                clazz.getDeclaredField("mBrowserActivity");
            mBrowserActivityField.setAccessible(true);
            mBrowserActivityField.set(view, activity);
            if (VersionInfo.IS_ICS) {
                hackSurfaceChangedCallback(view);
            }
            final Field mContextField = clazz.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            mContextField.set(view, activity);
        } catch (Exception e) {
        }
    }

    /**
     * If the first field is missing, neither holder field changes; if only the second one is, the
     * override flag is updated but the saved orientation keeps its earlier value.
     */
    private void syncFlashOrientation(final View view) {
        try {
            final Class<?> clazz = view.getClass();
            final Field mBrowserOrientationSettingOverridenField =
                clazz.getDeclaredField("mBrowserOrientationSettingOverriden");
            mBrowserOrientationSettingOverridenField.setAccessible(true);
            mBrowserOrientationSettingOverriden =
                mBrowserOrientationSettingOverridenField.getBoolean(view);
            final Field mBrowserOrientationSettingField =
                clazz.getDeclaredField("mBrowserOrientationSetting");
            mBrowserOrientationSettingField.setAccessible(true);
            mSavedOrientation = mBrowserOrientationSettingField.getInt(view);
        } catch (Exception e) {
        }
    }

    /**
     * Writes false back into the view so its override flag matches the reset done in hide.
     */
    private void clearFlashOrientation(final View view) {
        try {
            final Field mBrowserOrientationSettingOverridenField =
                view.getClass().getDeclaredField(
                    "mBrowserOrientationSettingOverriden");
            mBrowserOrientationSettingOverridenField.setAccessible(true);
            mBrowserOrientationSettingOverridenField.set(view, false);
        } catch (Exception e) {
        }
    }

    /**
     * Handed to the chrome client in show; onCustomViewHidden posts message 121 to the private
     * handler and message 182 with mNpp to the core, then removes the content view from the decor
     * view and restores the web view's other views.
     */
    private final WebChromeClient.CustomViewCallback mCallback =
            new WebChromeClient.CustomViewCallback() {
        @Override
        public void onCustomViewHidden() {
            mWebView.mPrivateHandler.obtainMessage(121).sendToTarget();
            mWebView.getWebViewCore().sendMessage(
                182,
                mNpp,
                0);
            Activity browserActivity =
                mWebView.getWebView().getActivityContext();

            final FrameLayout decor =
                (FrameLayout) browserActivity.getWindow().getDecorView();
            decor.removeView(mContentView);
            hideAD();
            // mLayout is static, so clearing it here also clears it for every other holder.
            mLayout = null;
            mWebView.getViewManager().showAll();
        }

        @Override
        public void onPauseCustomView() {
        }

        @Override
        public void onResumeCustomView() {
        }
    };

    /**
     * Only stores values; setContentView must be called before show, which reads mContentView and
     * mLayout.
     */
    PluginFullScreenHolder(final WebViewClassic webView,
            int orientation,
            final int npp) {
        mWebView = webView;
        mNpp = npp;
        mOrientation = orientation;
    }

    /**
     * The plugin view currently shown full screen.
     */
    private View mContentView;
    /**
     * Static: each setContentView call replaces the layout for all instances, and
     * onCustomViewHidden sets it back to null.
     */
    private static CustomFrameLayout mLayout;

    /**
     * Consumes input instead of passing it to child views: non-system keys and trackball events go
     * to the web view, system keys get FrameLayout's default handling, and touches are dropped.
     */
    private class CustomFrameLayout extends FrameLayout {
        CustomFrameLayout(Context context) {
            super(context);
        }

        // Override KeyEvent's to send everything back to the plugin directly
        // instead of invoking ViewGroup#dispatchKeyEvent and its interception
        // logic, for the case that the embedded view cannot get focus.
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // System keys, such as back and volume, keep normal handling so they still reach the
            // activity.
            if (event.isSystem()) {
                return super.onKeyDown(keyCode, event);
            }
            mWebView.onKeyDown(keyCode, event);
            return true;
        }

        // KeyEvent
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (event.isSystem()) {
                return super.onKeyUp(keyCode, event);
            }
            mWebView.onKeyUp(keyCode, event);
            return true;
        }

        // MotionEvent: consumed without being forwarded
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true stops touches on the layout from reaching views beneath it, without
            // forwarding them anywhere.
            return true;
        }

        // TrackBallEvent
        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            mWebView.onTrackballEvent(event);
            return true;
        }
    }

    public void setContentView(final View contentView) {
        // A null content view skips the Flash patch, and a layout is still built.
        if (contentView != null
                && contentView.getClass().getName().equals(
                        FLASH_PLAYER_CLASS_NAME)) {
            hackFlashPlayer(contentView);
        }

        mLayout = new CustomFrameLayout(mWebView.getContext());
        new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mLayout.setVisibility(View.VISIBLE);
        // setSizeFromLayout makes a fixed-size surface follow its view's layout size, so it fills
        // the full-screen layout params used in show.
        if (contentView instanceof SurfaceView
                && ((SurfaceView) contentView).isFixedSize()) {
            final SurfaceView sView = (SurfaceView) contentView;
            sView.getHolder().setSizeFromLayout();
        }
        mContentView = contentView;
    }

    public void hideAD() {
        AdvertiseLoader.getInstance().hideAD(mWebView);
    }

    public void showAD() {
        AdvertiseLoader.getInstance().showAD(mWebView);
    }

    public void loadAD() {
        // The active web view is set and backgrounding started only when getAdData returns true.
        if(AdvertiseLoader.getInstance().getAdData(mWebView))
        {
            AdvertiseLoader.getInstance().setActiveWebView(mWebView);
            AdvertiseLoader.getInstance().startBackgrounding("");
        }
    }

    public void show() {
        // The view manager may be absent here, and then no views are hidden.
        if (mWebView.getViewManager() != null) {
            mWebView.getViewManager().hideAll();
        }

        // Reads the Flash view's orientation settings before this method requests a new
        // orientation, so hide can restore them later.
        syncFlashOrientation(mContentView);

        final Activity browserActivity =
            mWebView.getWebView().getActivityContext();
        // Show the plugin surface as a media overlay rather than on top of the window.
        if (mContentView instanceof SurfaceView) {
            SurfaceView flashView = ((SurfaceView) mContentView);
            flashView.setZOrderOnTop(false);
            // A media-overlay surface sits above other surface views in the window but still
            // behind the window's own content.
            flashView.setZOrderMediaOverlay(true);
        }

        final WebChromeClient client = mWebView.getWebChromeClient();
        // The client receives the key-handling layout, not the plugin view, which is added to the
        // decor view separately below; without an earlier setContentView the layout is null.
        client.onShowCustomView(mLayout, mOrientation, mCallback);

        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);

        final FrameLayout decor =
            (FrameLayout) browserActivity.getWindow().getDecorView();
        // Adding the view to the decor view places it above all activity content, filling the
        // window.
        decor.addView(mContentView, layoutParams);
        loadAD();

        // The orientation is requested last, after the view is attached and the ad load has
        // started.
        browserActivity.setRequestedOrientation(mOrientation);
    }

    public void hide() {
        final WebChromeClient client = mWebView.getWebChromeClient();
        client.onHideCustomView();
        // Nothing is restored unless syncFlashOrientation found the override flag set on the Flash
        // view.
        if (mBrowserOrientationSettingOverriden) {
            mBrowserOrientationSettingOverriden = false;
            Activity browserActivity =
                mWebView.getWebView().getActivityContext();
            // When the saved value is UNSPECIFIED (-1), portrait is requested first and then
            // UNSPECIFIED; any other saved value is requested directly.
            if (mSavedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                browserActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            browserActivity.setRequestedOrientation(mSavedOrientation);
            // Resets the view's own override flag to match the cleared holder flag above.
            clearFlashOrientation(mContentView);
        }
    }
}
