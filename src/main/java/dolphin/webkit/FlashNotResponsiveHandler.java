/*
 * Handles two messages on the Looper of the thread that created it. One runs a queued native
 * main-thread task identified by arg1. The other records a tracking event and asks the user
 * whether to wait or close. The dialog appears only while JWebCoreJavaBridge still holds a current
 * WebViewClassic; otherwise only the event is recorded.
 */
package dolphin.webkit;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import dolphin.util.Tracker;

final class FlashNotResponsiveHandler extends Handler {

	FlashNotResponsiveHandler() {
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 10:
			JWebCoreJavaBridge.sInstance.nativePerformMainThreadTask(message.arg1);
			break;
		case 12:
			Tracker.track("flash","not_response","",0,false);
			WebViewClassic theWebViewClassic = (WebViewClassic) JWebCoreJavaBridge.sCurrentWebView.get();
			if (theWebViewClassic != null) {
				new AlertDialog.Builder(theWebViewClassic.getContext())
						.setTitle(WebKitResources.getText(R.string.flash_not_response))
						.setMessage(WebKitResources.getText(R.string.flash_stops_working))
						.setPositiveButton(WebKitResources.getText(R.string.flash_wait), new WaitClickListener(this))
						.setNegativeButton(WebKitResources.getText(R.string.flash_close), new KillProcessClickListener(this)).show();
			}
			break;
		}
	}

}
