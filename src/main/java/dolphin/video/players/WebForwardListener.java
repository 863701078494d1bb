/*
 * Moves the search WebView forward one history entry when it can; otherwise the click does
 * nothing.
 */
package dolphin.video.players;

import android.view.View;

final class WebForwardListener implements View.OnClickListener {

    private SearchVideoActivity activity;

    WebForwardListener(SearchVideoActivity searchVideoActivity) {
        activity = searchVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
