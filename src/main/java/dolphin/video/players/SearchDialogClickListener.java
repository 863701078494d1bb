/*
 * Click handler for one search dialog option: it sets the activity's site index to 3 and
 * then dismisses the dialog it was built with.
 */
package dolphin.video.players;

import android.app.AlertDialog;
import android.view.View;

final class SearchDialogClickListener implements View.OnClickListener {
    private SearchVideoActivity activity;
    private AlertDialog dialog;

    SearchDialogClickListener(SearchVideoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.mCurrentSiteIndex = 3;
        dialog.dismiss();
    }
}
