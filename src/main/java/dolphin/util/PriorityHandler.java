package dolphin.util;

import android.os.Message;

/**
 * The target of a PriorityMessage: PriorityLooper dispatches each message to it, running the
 * message's callback when it has one and handleMessage otherwise.
 */
public class PriorityHandler {
    public PriorityHandler() {
    }

    public void handleMessage(Message msg) {
    }

    public void dispatchMessage(Message msg) {
        if (msg.getCallback() != null) {
            msg.getCallback().run();
        } else {
            handleMessage(msg);
        }
    }
}
