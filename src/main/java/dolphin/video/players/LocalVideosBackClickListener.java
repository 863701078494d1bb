/*
 * Click handler for the local videos page's back button: it finishes the activity and logs
 * nothing.
 */
package dolphin.video.players;

import android.view.View;

final class LocalVideosBackClickListener implements View.OnClickListener {
    private LocalVideosActivity activity;

    LocalVideosBackClickListener(LocalVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
