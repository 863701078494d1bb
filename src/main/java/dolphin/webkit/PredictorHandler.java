/*
 * Handles prefetch messages on a priority handler. Code 1000 creates the shared prefetch frame on
 * first use and passes the message object's text to native prefetch. Code 1001 cancels natively,
 * but only once that frame exists.
 */
package dolphin.webkit;

import android.os.Message;

import dolphin.util.PriorityHandler;

final class PredictorHandler extends PriorityHandler
{
    PredictorHandler(Predictor predictor) {
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (Predictor.sPrefetchFrame == null) {
                    Predictor.sPrefetchFrame = new BrowserFrame(DolphinWebkit.getWorkingContext());
                }
                Predictor.nativePrefetchUrl(msg.obj.toString());
                break;

            case 1001:
                if (Predictor.sPrefetchFrame != null) {
                    Predictor.nativeCancelPrefetchUrl(msg.obj.toString());
                }
                break;

            default:
                break;
        }
    }
}
