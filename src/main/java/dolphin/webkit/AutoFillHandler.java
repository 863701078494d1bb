/*
 * Runs on the thread that created it and answers AUTOFILL_FORCE_AUTHENTICATION by filling the form
 * with the owner's selected autofill index; other messages are ignored.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

final class AutoFillHandler extends Handler {

    private AutoCompletePopup owner;

    AutoFillHandler(AutoCompletePopup autoCompletePopup) {
        owner = autoCompletePopup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AutoCompletePopup.AUTOFILL_FORCE_AUTHENTICATION:
                owner.webView.autoFillForm(owner.selectedIndex);
                break;
        }
    }
}
