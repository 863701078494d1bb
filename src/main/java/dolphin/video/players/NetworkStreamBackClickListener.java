/*
 * Click handler for the network stream page's back button: it finishes NetworkStreamActivity
 * without logging any event.
 */
package dolphin.video.players;

import android.view.View;

final class NetworkStreamBackClickListener implements View.OnClickListener {
    private NetworkStreamActivity activity;

    NetworkStreamBackClickListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
