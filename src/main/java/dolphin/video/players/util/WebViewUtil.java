package dolphin.video.players.util;

import android.content.Context;

import dolphin.webkit.WebChromeClient;
import dolphin.webkit.WebSettings;
import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

public class WebViewUtil {

    public static WebView getPreparedWebView(Context context) {
    	// Builds the view with default chrome and view clients and turns on JavaScript, wide
    	// viewport, overview mode, built-in zoom, plugins, the video player, full screen and file
    	// access; the view is not attached to any layout.
    	WebView web = new WebView(context);
    	web.setWebChromeClient(new WebChromeClient());
    	web.setWebViewClient(new WebViewClient());
    	WebSettings webSetting = web.getSettings();
    	webSetting.setJavaScriptEnabled(true);
    	webSetting.setUseWideViewPort(true);
    	webSetting.setLoadWithOverviewMode(true);
    	webSetting.setBuiltInZoomControls(true);
    	webSetting.setPluginState(WebSettings.PluginState.ON);
    	webSetting.setEnableVideoPlayer(true);
    	webSetting.setEnableFullScreen(true);
    	webSetting.setAllowFileAccess(true);
    	return web;
    }
}
