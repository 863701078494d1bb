/*
 * Runs prereader work on a priority handler. One code clears the preread view, and the other sets
 * the prereader state.
 */
package dolphin.webkit;

import android.os.Message;

import dolphin.util.PriorityHandler;

final class WorkHandler extends PriorityHandler
{
    private static final int MSG_WORK_CLEAR_PREREAD_VIEW = 101;
    private static final int MSG_WORK_SET_PREREADER_STATE = 103;

    private Prereader prereader;

    WorkHandler(Prereader owner) {
        super();
        prereader = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WORK_CLEAR_PREREAD_VIEW:
                Prereader.doClearPrereadView(prereader);
                break;

            case MSG_WORK_SET_PREREADER_STATE:
                // arg1 must be a valid PrereaderState ordinal or the values() indexing throws; obj
                // is passed on unchanged.
                Prereader.doSetPrereaderState(prereader, PrereaderState.values()[msg.arg1], msg.obj);
                break;

            default:
                break;
        }
    }
}
