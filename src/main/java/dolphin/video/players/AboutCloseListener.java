/*
 * Click listener that finishes the About activity it was built with; AboutActivity attaches it to
 * controlbar_back.
 */
package dolphin.video.players;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {

    private AboutActivity activity;

    AboutCloseListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
