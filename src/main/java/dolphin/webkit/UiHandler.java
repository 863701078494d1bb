/*
 * Carries prereader work to the thread that created the handler. Code 1 prereads the string in the
 * message, and code 2 loads about:blank into the preread view; other codes are ignored.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler
{
    private static final int MSG_UI_PREREAD_NEW_URL = 1;
    private static final int MSG_UI_CLEAR = 2;

    private Prereader prereader;

    UiHandler(Prereader owner) {
        super();
        prereader = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_PREREAD_NEW_URL:
                String newUrl = (String) msg.obj;
                prereader.prereadNewUrl(newUrl);
                break;

            case MSG_UI_CLEAR:
                prereader.prereadView.loadUrl("about:blank");
                break;
        }
    }
}
