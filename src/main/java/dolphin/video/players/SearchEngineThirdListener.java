/*
 * Stores engine index 2 for BrowserUtils.getSearchUrl to use on the next search, then dismisses
 * the picker; the current page isn't reloaded.
 */
package dolphin.video.players;

import android.app.AlertDialog;
import android.view.View;

final class SearchEngineThirdListener implements View.OnClickListener {

    private AlertDialog dialog;
    private SearchVideoActivity activity;

    SearchEngineThirdListener(SearchVideoActivity searchVideoActivity, AlertDialog d) {
        activity = searchVideoActivity;
        dialog = d;
    }

    @Override
    public final void onClick(View view) {
        activity.mCurrentSiteIndex = 2;
        dialog.dismiss();
    }
}
