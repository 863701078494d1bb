/*
 * Click handler for the network stream page's search button; it submits through the same submitUrl
 * path as the keyboard action.
 */
package dolphin.video.players;

import android.view.View;

final class NetworkStreamSearchClickListener implements View.OnClickListener {
    private NetworkStreamActivity activity;

    NetworkStreamSearchClickListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NetworkStreamActivity.submitUrl(this.activity);
    }
}
