/*
 * Ends the whole app process at once when its dialog button is pressed. The handler passed to the
 * constructor is ignored.
 */
package dolphin.webkit;

import android.content.DialogInterface;

final class KillProcessClickListener implements DialogInterface.OnClickListener {

    KillProcessClickListener(FlashNotResponsiveHandler flashNotResponsiveHandler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.os.Process
                .killProcess(android.os.Process.myPid());
    }

}
