/*
 * Keyboard action handler for the network stream URL field that submits through
 * NetworkStreamActivity.submitUrl for one action code.
 */
package dolphin.video.players;

import android.view.KeyEvent;
import android.widget.TextView;

final class NetworkStreamEditorActionListener implements TextView.OnEditorActionListener {
    private NetworkStreamActivity activity;

    NetworkStreamEditorActionListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other codes return false so the default handling runs; true consumes the action.
        if (i != 6) {
            return false;
        }
        NetworkStreamActivity.submitUrl(this.activity);
        return true;
    }
}
