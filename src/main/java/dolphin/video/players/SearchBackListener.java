/*
 * Handles the search screen's back icon. It finishes the activity when the icon has no tag, and
 * otherwise opens a top-anchored dialog for choosing among three search engines.
 */
package dolphin.video.players;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

final class SearchBackListener implements View.OnClickListener {

    private SearchVideoActivity activity;

    SearchBackListener(SearchVideoActivity searchVideoActivity) {
        activity = searchVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.backIcon.getTag() == null) {
            activity.finish();
        } else {
            View searchEngineLayout = LayoutInflater.from(activity).inflate(R.layout.search_engine_select, null);
            AlertDialog searchEngineDialog = new AlertDialog.Builder(activity).setView(searchEngineLayout).create();
            // Each option listener gets the dialog so it can dismiss it after storing its engine
            // index; search_btn_back gets a SearchDialogClickListener.
            searchEngineLayout.findViewById(R.id.search_engine1).setOnClickListener(new SearchEngineFirstListener(activity, searchEngineDialog));
            searchEngineLayout.findViewById(R.id.search_engine2).setOnClickListener(new SearchEngineSecondListener(activity, searchEngineDialog));
            searchEngineLayout.findViewById(R.id.search_engine3).setOnClickListener(new SearchEngineThirdListener(activity, searchEngineDialog));
            searchEngineLayout.findViewById(R.id.search_btn_back).setOnClickListener(new SearchDialogClickListener(activity, searchEngineDialog));
            WindowManager.LayoutParams dialogParams = searchEngineDialog.getWindow().getAttributes();
            // -1 is MATCH_PARENT and 48 is Gravity.TOP, so the dialog spans the full width, 75 px
            // below the top.
            dialogParams.width = -1;
            dialogParams.gravity = 48;
            dialogParams.y = 75;
            searchEngineDialog.show();
            // A new dialog is built on every click, and its attributes are applied after show().
            searchEngineDialog.getWindow().setAttributes(dialogParams);
        }
    }
}
