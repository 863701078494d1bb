/*
 * Only logs the wait choice at debug level; the AlertDialog button closes the dialog, and the
 * constructor argument is unused.
 */
package dolphin.webkit;

import android.content.DialogInterface;

import dolphin.util.Log;

final class WaitClickListener implements DialogInterface.OnClickListener {

    WaitClickListener(FlashNotResponsiveHandler flashNotResponsiveHandler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("webkit-timers", "Wait Clicked.");
    }

}
