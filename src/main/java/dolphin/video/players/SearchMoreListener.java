/*
 * Opens a full-width clear-data dialog anchored to the bottom, whose button gets a
 * SearchClearListener. A new dialog is built on every click.
 */
package dolphin.video.players;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

final class SearchMoreListener implements View.OnClickListener {

    private SearchVideoActivity activity;

    SearchMoreListener(SearchVideoActivity searchVideoActivity) {
        activity = searchVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        View clearLayout = LayoutInflater.from(activity).inflate(R.layout.search_clear_data, null);
        Button clearButton = (Button) clearLayout.findViewById(R.id.textView37);
        clearButton.setOnClickListener(new SearchClearListener(activity));
        AlertDialog clearDialog = (new AlertDialog.Builder(activity)).setView(clearLayout).create();
        WindowManager.LayoutParams dialogParams = clearDialog.getWindow().getAttributes();
        dialogParams.width = -1;
        // 80 is Gravity.BOTTOM. y is the activity's dialogY, already divided by density, used as
        // the offset from the bottom.
        dialogParams.gravity = 80;
        dialogParams.y = activity.dialogY;
        clearDialog.show();
        clearDialog.getWindow().setAttributes(dialogParams);
    }
}
