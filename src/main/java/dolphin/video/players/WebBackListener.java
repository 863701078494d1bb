/*
 * Moves the search WebView back one history entry when it can; otherwise the click does nothing.
 */
package dolphin.video.players;

import android.view.View;

final class WebBackListener implements View.OnClickListener {

    private SearchVideoActivity activity;

    WebBackListener(SearchVideoActivity searchVideoActivity) {
        activity = searchVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
