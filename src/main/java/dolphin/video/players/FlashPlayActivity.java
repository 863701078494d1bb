/*
 * Plays Flash or web video in a prepared WebView and picks its content from intent extras. A
 * non-empty "path" is turned into an HTML page by FlashHelper and loaded as data. A non-empty
 * "url" is browsed in portrait, with navigation limited to sites VideoSitesHelper accepts; with
 * neither extra, a mobile video site page loads. Only the url mode installs mChromeClient, whose
 * callbacks lay a black FullscreenHolder over the content, force landscape and hide the status
 * bar, then undo this. Pause, resume and destroy are forwarded to the WebView, and key events go
 * to a fullscreen view first.
 */
package dolphin.video.players;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mimeren.player.FullscreenHolder;
import com.calvinix.swfplayer.util.FlashHelper;

import dolphin.video.players.util.WebViewUtil;
import dolphin.webkit.WebChromeClient;
import dolphin.webkit.WebKitResources;
import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

public class FlashPlayActivity extends Activity {
    @SuppressWarnings("unused")
    private static final String TAG = "FlashPlayer";

    private WebView mWebview;
    /**
     * The view shown fullscreen; it is non-null exactly while a custom view is up, and the key
     * handlers and chrome client use it as that state's flag.
     */
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private ViewGroup mActivityContent;
    /**
     * Orientation requested before entering fullscreen, restored by onHideCustomView.
     */
    private int mSavedOrientation;
    /**
     * Counts rejected navigations since onCreate; see shouldOverrideUrlLoading.
     */
    private int mRetryTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the WebView is prepared, passing this app's public APK path to
        // WebKitResources.
        WebKitResources.setResources(this, getApplicationContext().getApplicationInfo().publicSourceDir);

        mWebview = WebViewUtil.getPreparedWebView(this);

        final String path = getIntent().getStringExtra("path");
        final String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(path)) {
            String htmlText = FlashHelper.getFlashPageData(this, path);
            mWebview.loadData(htmlText, "text/html", "utf-8");
        } else if (!TextUtils.isEmpty(url)) {
            // Browse the page in portrait; fullscreen video switches to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mWebview.setWebChromeClient(mChromeClient);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                    boolean popback = false;
                    Uri uri = Uri.parse(newUrl);
                    // Returning true cancels the navigation. Trace: the first four rejections find
                    // mRetryTimes at 0 to 3, increment it and reload the starting url. The fifth
                    // finds 4, which is over 3, and closes the activity. Accepted links leave the
                    // count unchanged.
                    if (uri == null || !VideoSitesHelper.getInstance().isValidVideoSite(uri.getHost(), uri.getPath())) {
                        Toast.makeText(FlashPlayActivity.this, "Not a supported link.", Toast.LENGTH_SHORT).show();
                        popback = true;
                        if (mRetryTimes > 3) {
                            finish();
                        }
                        else {
                            // Go back to the original page.
                            ++mRetryTimes;
                            mWebview.loadUrl(url);
                        }
                    }
                    return popback;
                }
            });
            // Reset before the first load so the retry budget starts fresh.
            mRetryTimes = 0;
            mWebview.loadUrl(url);
        } else {
            mWebview.loadUrl("http://m.youtube.com");
        }

        // The WebView's backing View is what gets shown. android.R.id.content is looked up only
        // after setContentView, as the parent for fullscreen overlays.
        View web = mWebview.viewImpl();
        setContentView(web);

        mActivityContent = (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebview.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While fullscreen, the custom view handles key events first; unhandled ones fall through
        // to the activity.
        if (mCustomView != null && mCustomView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCustomView != null && mCustomView.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private static void hideNotificationBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void showNotificationBar(Window window) {
        // setFlags with value 0 and the FULLSCREEN mask clears only that flag.
        window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view is allowed at a time: a second request is dismissed at once
            // through its callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer = new FullscreenHolder(FlashPlayActivity.this);
            mCustomViewContainer.setBackgroundColor(Color.BLACK);
            mCustomViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            mCustomView = view;
            // Added to the content frame after the WebView, so it draws on top of it.
            mActivityContent.addView(mCustomViewContainer);
            mSavedOrientation = getRequestedOrientation();
            //youtube movie play in landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hideNotificationBar(getWindow());
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView != null) {
                try {
                    mActivityContent.removeView(mCustomViewContainer);
                    mCustomViewContainer.removeView(mCustomView);
                    mCustomView = null;
                    mCustomViewContainer = null;
                    if (mSavedOrientation == -1) {
                        //if mSavedOrientation is -1, use SCREEN_ORIENTATION_PORTRAIT directly
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    setRequestedOrientation(mSavedOrientation);
                    showNotificationBar(getWindow());
                    // On API 19 and up, this also clears the immersive system UI flags through
                    // setWindowFullScreenStatus.
                    if (Build.VERSION.SDK_INT >= 19) {
                        setWindowFullScreenStatus(getWindow(), true);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setWindowFullScreenStatus(Window window, boolean isShowNotificationBar) {
        if (Build.VERSION.SDK_INT < 19) {
            window.setFlags(isShowNotificationBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (isShowNotificationBar) {
                int newUiOptions = window.getDecorView().getSystemUiVisibility();
                newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;

                // Navigation bar hiding:  Backwards compatible to ICS.
                newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;

                // Status bar hiding: Backwards compatible to Jellybean
                newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;

                // Immersive mode: Backward compatible to KitKat.
                // Note that this flag doesn't do anything by itself, it only augments the behavior
                // of HIDE_NAVIGATION and FLAG_FULLSCREEN.
                newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.getDecorView().setSystemUiVisibility(newUiOptions);
                window.getDecorView().setOnSystemUiVisibilityChangeListener(null);

                window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
            } else {
                int newUiOptions = window.getDecorView().getSystemUiVisibility();
                newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // Plain IMMERSIVE rather than sticky, so a user swipe brings the bars back and
                // clears these flags.
                newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.getDecorView().setSystemUiVisibility(newUiOptions);
            }
        }
    }
}
