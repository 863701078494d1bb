/*
 * Stores engine index 1 for BrowserUtils.getSearchUrl to use on the next search, then dismisses
 * the picker dialog; the current page isn't reloaded.
 */
package dolphin.video.players;

import android.app.AlertDialog;
import android.view.View;

final class SearchEngineSecondListener implements View.OnClickListener {

    private AlertDialog dialog;
    private SearchVideoActivity activity;

    SearchEngineSecondListener(SearchVideoActivity searchVideoActivity, AlertDialog d) {
        activity = searchVideoActivity;
        dialog = d;
    }

    @Override
    public final void onClick(View view) {
        activity.mCurrentSiteIndex = 1;
        dialog.dismiss();
    }
}
