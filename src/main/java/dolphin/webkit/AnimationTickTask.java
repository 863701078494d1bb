/*
 * Runs on the Timer thread every 40 ms: asks the view to redraw, and ends the run once it is
 * finished and either a cancel was requested or needsInvalidate is set.
 */
package dolphin.webkit;

import java.util.TimerTask;

final class AnimationTickTask extends TimerTask {
    private PageTransitionAnimator owner;

    AnimationTickTask(PageTransitionAnimator pageTransitionAnimator) {
        owner = pageTransitionAnimator;
    }

    @Override
    public void run() {
        owner.webView.postInvalidate();
        if (owner.finished && (owner.cancelRequested || owner.needsInvalidate)) {
            owner.finishAndNotify();
        }
    }
}
