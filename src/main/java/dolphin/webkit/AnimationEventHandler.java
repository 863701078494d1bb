/*
 * Passes start and end notices from the animator and its timer thread to the listener on the given
 * looper, which PageTransitionAnimator sets to the main one. The listener receives null as the
 * animation, and nothing happens when no listener is set.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AnimationEventHandler extends Handler {
    static final int MESSAGE_END_ANIMATION = 1;
    static final int MESSAGE_START_ANIMATION = 2;

    private PageTransitionAnimator owner;

    AnimationEventHandler(PageTransitionAnimator aniamtor, Looper looper) {
        super(looper);
        owner = aniamtor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_END_ANIMATION:
                if (owner.listener != null) {
                    owner.listener.onAnimationEnd(null);
                }
                break;
            case MESSAGE_START_ANIMATION:
                if (owner.listener != null) {
                    owner.listener.onAnimationStart(null);
                }
                break;
        }
    }
}
