/*
 * Shows a WebView with a black background, plugins and JavaScript on, and file access allowed, to
 * play a file whose path arrives in the launching intent. onCreate registers WebKit resources,
 * builds the view, applies settings, then loads the page that FlashHelper builds for the path.
 * Pause, resume and destroy are forwarded to the WebView.
 */
package com.calvinix.swfplayer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calvinix.swfplayer.util.FlashHelper;

import dolphin.webkit.WebKitResources;
import dolphin.webkit.WebSettings;
import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

public class FlashPlayerActivity extends Activity {
	public static final String INTENT_EXTRA_PATH = "path";
	public static final String FILE_PREF = "file://";
	private static final String TAG = "FlashPlayerActivity";
	private WebView mWebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the WebView is constructed and passes the application's package path.
		WebKitResources.setResources(this, getApplicationContext().getApplicationInfo().publicSourceDir);
		// This is null if the intent lacks the extra, and it is passed on unchecked.
		String filePath = getIntent().getStringExtra(INTENT_EXTRA_PATH);
		initWebView();
		updateSettings();
		playFlash(filePath);
	}
	
	private void initWebView() {
		mWebview = new WebView(this);
		mWebview.setBackgroundColor(Color.BLACK);
		mWebview.setWebViewClient(new WebViewClient());
		// setContentView needs the Android View behind the dolphin WebView wrapper.
		setContentView(mWebview.viewImpl());
	}
	
	private void updateSettings() {
		WebSettings s = mWebview.getSettings();
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		/** 
		 *  If the pluginstate is ON_DEMAND,it must click the window, otherwise,
		 *  funtion is not run.
		 */
		s.setPluginState(WebSettings.PluginState.ON);
		s.setAllowFileAccess(true);
	}
	private void playFlash(String filePath) {
		mWebview.loadData(FlashHelper.getFlashPageData(this, filePath), "text/html", "utf-8");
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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the activity and consumes the event, while other keys get the default
            // handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
