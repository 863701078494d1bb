/*
 * Closes the zoomer's popup window when PopupZoomer.dismiss posts MSG_DISMISS. This runs on the
 * looper of the thread that built the zoomer, and other message codes are ignored.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

final class PopupZoomerHandler extends Handler
{
    static final int MSG_DISMISS = 100;

    private PopupZoomer zoomer;

    PopupZoomerHandler(PopupZoomer owner) {
        super();
        zoomer = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DISMISS: {
                if (zoomer.popup != null)
                    zoomer.popup.dismiss();
                break;
            }

            default:
                break;
        }
    }
}
