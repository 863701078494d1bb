/*
 * Runs tracking work on the Looper it is given. Message what 512 passes its TrackerEvent to
 * Tracker.summarizeEvent, 513 unpacks the event's fields into Tracker.track, and any other code is
 * ignored.
 */
package dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TrackerHandler extends Handler {

    TrackerHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message message) {
        switch (message.what) {

            case 512:
                // For both handled codes message.obj must be a TrackerEvent, or the cast throws.
                Tracker.summarizeEvent((TrackerEvent) message.obj);
                break;

            case 513:
                TrackerEvent trackerEvent = (TrackerEvent) message.obj;
                Tracker.track(trackerEvent.category, trackerEvent.action, trackerEvent.label, trackerEvent.value, trackerEvent.nonInteraction);
                break;
        }
    }
}
