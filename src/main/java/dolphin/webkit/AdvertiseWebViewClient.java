/*
 * Reacts to page events by advancing the AdvertiseLoader's stage and state. A finished about:blank
 * load may move stage 2 to 3 and start backgrounding the pending URL. Any other finished page
 * loads ad data and reports Backgrounded. A load error on the main page marks the ad as showing
 * and stops its video.
 */
package dolphin.webkit;

import android.graphics.Bitmap;

import dolphin.util.Log;

final class AdvertiseWebViewClient extends WebViewClient {

    private AdvertiseLoader loader;

    private AdvertiseWebViewClient (AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String originUrl = view.getOriginalUrl();
        Log.d("AdvertiseLoader", "OnPageFinished:" + originUrl);

        // A finish with no original URL is ignored entirely, including the onPageFinishedUrl call.
        if (originUrl != null && !originUrl.isEmpty()) {
            if ("about:blank".equals(originUrl)) {
                if (loader.loadStage == 2) {
                    loader.setLoadStage(3);
                }
                if (loader.prepareBackgroundView() && loader.pendingUrl != null) {
                    // Backgrounding is requested only from Idle; in other states the pending URL
                    // keeps waiting.
                    switch (loader.currentState) {
                        case Idle:
                            loader.sendStateMessage(LoadState.Backgrounding, loader.pendingUrl);
                            break;
                    }
                }
            } else {
                Log.d("AdvertiseLoader", "page " + originUrl + " load finished,success:" + AdvertiseLoader.ignoreNextLoad);
                loader.loadAdData(null);
                loader.sendStateMessage(LoadState.Backgrounded, loader.pendingUrl);
            }

            loader.onPageFinishedUrl(originUrl);
        }
    }

    @Override
	public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        String currentUrl = view.getOriginalUrl();
        // Errors for subresources are ignored; only a failure of the page's original URL counts.
        if (currentUrl != null && !currentUrl.isEmpty() && currentUrl.equals(failingUrl)) {
            AdvertiseLoader.setAdShowing(true);
            FullscreenVideoManager.getInstance().stopVideo(currentUrl);
            Log.d("AdvertiseLoader", "OnPageloadError:" + failingUrl);
        }
	}
}
