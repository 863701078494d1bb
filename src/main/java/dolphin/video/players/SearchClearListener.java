/*
 * Click listener for the button in the clear-data dialog; it only calls
 * BrowserUtils.canHandleMarketLink with the search activity.
 */
package dolphin.video.players;

import android.view.View;

final class SearchClearListener implements View.OnClickListener {

    private SearchVideoActivity activity;

    SearchClearListener(SearchVideoActivity searchVideoActivity) {
        activity = searchVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        BrowserUtils.canHandleMarketLink(activity);
    }
}
