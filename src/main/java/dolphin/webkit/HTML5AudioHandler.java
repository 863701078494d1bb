/*
 * Dispatches audio commands on the looper given at construction. Each message carries its target
 * HTML5Audio in obj and calls one of the target's access$ helpers, and a null target is skipped.
 * Code 105 also quits the owning audio's worker thread and passes null to two of the owner's
 * helpers.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class HTML5AudioHandler extends Handler
{

    private HTML5Audio audio;

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
	    // The target's helper runs first; the owner's teardown below runs even when obj is null.
	    case 105: 
	    {
	        HTML5Audio target = (HTML5Audio)message.obj;
	        if (target != null)
	        {
	            HTML5Audio.access$8800(target);
	        }
	        audio.workerThread.quit();
	        HTML5Audio.access$7400(audio, null);
	        HTML5Audio.access$4200(audio, null);
	    }
            break;

        case 101:
        {
            HTML5Audio target = (HTML5Audio)message.obj;
            if(target != null)
                HTML5Audio.access$8600(target);
        }
            break;

        case 102:
        {
            HTML5Audio target = (HTML5Audio)message.obj;
            // arg1 carries the numeric argument for this command.
            if(target != null)
                HTML5Audio.access$7700(target, message.arg1);
        }
            break;

        case 103:
        {
            HTML5Audio target = (HTML5Audio)message.obj;
            if(target != null)
                HTML5Audio.access$8700(target);
        }
            break;

        case 104:
        {
            HTML5Audio target = (HTML5Audio)message.obj;
            // Only acts when a source was stored in pendingSource before this message was handled.
            if(target != null && target.pendingSource != null)
                HTML5Audio.access$7800(target, target.pendingSource);
        }
            break;

        case 106:
        {
            HTML5Audio target = (HTML5Audio)message.obj;
            // pendingValue is read when the message is handled, so a write made after sending but
            // before handling is the one used.
            if(target != null)
                HTML5Audio.access$8500(target, target.pendingValue);
        }
            break;
        }
    }

    HTML5AudioHandler(HTML5Audio html5audio1, Looper looper)
    {
        super(looper);
        audio = html5audio1;
    }
}
