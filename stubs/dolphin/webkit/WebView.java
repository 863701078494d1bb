/*
 * Stand-in for the web engine's WebView facade (the engine itself, a renderer with native code,
 * is not rebuilt). It is not a View: viewImpl() gives the android.webkit.WebView that the screens
 * show, and loads, history and lifecycle calls go to it. The app's WebViewClient and
 * WebChromeClient are reached through Android clients.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.View;
import android.webkit.WebResourceRequest;

public class WebView {
    private final android.webkit.WebView mView;
    private final WebSettings mSettings;
    private WebViewClient mClient = new WebViewClient();
    private WebChromeClient mChromeClient = new WebChromeClient();

    public WebView(Context context) {
        mView = new android.webkit.WebView(context);
        mSettings = new WebSettings(mView.getSettings());
        mView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return mClient.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        mView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                mChromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                mChromeClient.onHideCustomView();
            }
        });
    }

    public View viewImpl() {
        return mView;
    }

    public void loadUrl(String url) {
        mView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mView.loadData(data, mimeType, encoding);
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public boolean canGoBack() {
        return mView.canGoBack();
    }

    public void goBack() {
        mView.goBack();
    }

    public boolean canGoForward() {
        return mView.canGoForward();
    }

    public void goForward() {
        mView.goForward();
    }

    public void onPause() {
        mView.onPause();
    }

    public void onResume() {
        mView.onResume();
    }

    public void destroy() {
        mView.destroy();
    }
}
