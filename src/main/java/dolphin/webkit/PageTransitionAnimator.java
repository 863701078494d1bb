/*
 * Drives the transition between the current page and a neighbouring history entry, either
 * following a drag through updateProgress or playing on its own from startAnimation. Four
 * caller-supplied animations are kept per direction and per role, current or target. Drawing code
 * asks for their matrices and for the native bridges of the two history items. A Timer invalidates
 * the view every 40 ms and ends the run once it is finished and either cancelled or marked
 * needsInvalidate. Start and end are reported to the listener on the main thread.
 */
package dolphin.webkit;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

final class PageTransitionAnimator implements Animation.AnimationListener {
    WebViewClassic webView;
    Animation.AnimationListener listener;

    /**
     * Set when a run begins and cleared by the first onAnimationStart, which then sets started.
     */
    private boolean animating = false;

    boolean cancelRequested = false;

    private boolean started = false;

    boolean finished = false;

    /**
     * Together with finished, lets the tick task end the run without a cancel request.
     */
    boolean needsInvalidate = false;

    private int progress = 0;

    /**
     * True while following a drag; the matrices then come from progress rather than from the
     * clock.
     */
    private boolean resumed = false;

    private long startTime = 0;

    private long endTime = 0;

    private boolean forward = true;

    private int historyIndex = -1;

    private int currentNativeBridge = 0;

    private int targetNativeBridge = 0;

    /**
     * Indexed by animationIndex: 0 forward target, 1 forward current, 2 backward target, 3
     * backward current.
     */
    private Animation[] animations = { null, null, null, null };

    private long duration = 0;

    private Timer timer;

    private Handler handler;

    public PageTransitionAnimator(WebViewClassic webView) {
        this.webView = webView;
        handler = new AnimationEventHandler(this, Looper.getMainLooper());
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    public void setAnimation(boolean forward, boolean current, Animation a) {
        if (a == null) {
            return;
        }
        a.setStartTime(-1L);
        initAnimation(a);
        animations[animationIndex(forward, current)] = a;
        // duration becomes the mean length of the animations set so far; with 300 ms and 500 ms
        // set it is 400 ms.
        duration = 0L;
        int n = 0;
        for (int i = 0; i < animations.length; ++i) {
            if (animations[i] != null) {
                duration += animations[i].getDuration();
                n++;
            }
        }
        duration /= n;
    }

    /**
     * Refuses and resets if a cancel is pending or any of the four animations is missing. After a
     * drag (resumed) it continues from the dragged progress: inc 0 plays back toward the start,
     * and any other inc plays forward. Otherwise inc picks the direction, with negative meaning
     * forward, and 0 is refused.
     */
    public boolean startAnimation(int inc) {
        if (cancelRequested) {
            reset();
            return false;
        } else {
            for (int i = 0; i < animations.length; ++i) {
                if (animations[i] == null) {
                    reset();
                    return false;
                }
            }
        }

        boolean f = inc < 0;

        if (resumed) {
            resumed = false;

            long t = System.currentTimeMillis();

            // Moves the start back so the clock matches the progress: at 40% of 400 ms, the start
            // is 160 ms ago.
            startTime = t - progress * duration / 100L;
            // With inc 0, endTime is set to now, so getMatrix mirrors time around it and the
            // animation runs back to its start.
            endTime = inc != 0 ? 0L : t;

            if (endTime > 0) {
                needsInvalidate = true;
            }

            Animation a1 = getAnimation(forward, true);
            Animation a2 = getAnimation(forward, false);

            initAnimation(a1);
            initAnimation(a2);

            if (a1 != null) {
                a1.setStartTime(startTime);
            }
            if (a2 != null) {
                a2.setStartTime(startTime);
            }

            if (a1 == null && a2 == null) {
                finished = true;
            }
        } else {
            if (inc == 0) {
                return false;
            }

            if (isAnimating()) {
                reset();
            }
            if (!selectHistoryItems(inc)) {
                return false;
            }

            animating = true;
            finished = false;
            forward = f;

            Animation a1 = getAnimation(f, true);
            Animation a2 = getAnimation(f, false);

            initAnimation(a1);
            initAnimation(a2);

            if (a1 != null) {
                a1.start();
            }
            if (a2 != null) {
                a2.start();
            }

            if (a1 == null && a2 == null) {
                finished = true;
            }
        }

        if (timer != null) {
            timer.cancel();
        }

        // The tick task replaces any earlier timer; every 40 ms it invalidates the view and checks
        // for the end.
        timer = new Timer();
        timer.scheduleAtFixedRate(new AnimationTickTask(this), 40, 40);

        return true;
    }

    public void requestCancel() {
        if (isAnimating()) {
            cancelRequested = true;
        }
    }

    public boolean isAnimating() {
        return animating || started || timer != null;
    }

    /**
     * The first drag input prepares the animations for manual progress; input that arrives during
     * free playback discards that run first.
     */
    public void updateProgress(int p) {
        if (!isAnimating()) {
            prepareAnimations();
        } else if (!resumed) {
            reset();
            prepareAnimations();
        }

        if (finished && (cancelRequested || needsInvalidate)) {
            finishAndNotify();
            webView.postInvalidate();
            return;
        }

        // Positive progress means forward. A change of direction or a missing bridge selects the
        // item one step back or forward again. Example: p -30 selects index+1 with progress 30.
        boolean f = p > 0;
        if (forward != f || currentNativeBridge <= 0 || targetNativeBridge <= 0) {
            forward = f;

            selectHistoryItems(forward ? -1 : +1);
        }
        // Progress is the absolute value, clamped to 100; -150 becomes 100.
        progress = Math.abs(p);
        if (progress > 100) {
            progress = 100;
        }
        webView.postInvalidate();
    }

    /**
     * If the history index moves during free playback, the animator restarts on the new pair and
     * plays backward from full progress.
     */
    public void restartIfIndexChanged(int index) {
        if (isAnimating() && !resumed && historyIndex != -1 && index != historyIndex) {
            reset();
            updateProgress(forward ? +100 : -100);
            startAnimation(0);
        }
    }

    public int getCurrentNativeBridge() {
        return currentNativeBridge;
    }

    public int getTargetNativeBridge() {
        return targetNativeBridge;
    }

    public Matrix getCurrentMatrix() {
        return getMatrix(getAnimation(forward, true));
    }

    public Matrix getTargetMatrix() {
        return getMatrix(getAnimation(forward, false));
    }

    private Matrix getMatrix(Animation a) {
        if (a == null) {
            return null;
        }

        long p;

        // While dragging, progress is a time offset within the animation's own duration; free
        // playback uses the wall clock, matching the start times set earlier.
        if (resumed) {
            p = progress * a.getDuration() / 100L;
        } else {
            p = System.currentTimeMillis();
        }
        if (a != null) {
            if (endTime > 0L) {
                // Mirrors time around endTime: 100 ms after endTime the animation shows its state
                // from 100 ms before it, and reaching startTime marks the run finished.
                p = 2L * endTime - p;
                if (p <= startTime) {
                    finished = true;
                }
            }

            Transformation t = new Transformation();
            a.getTransformation(p, t);
            return t.getMatrix();
        }
        return null;
    }

    private void prepareAnimations() {
        animating = true;
        finished = false;
        resumed = true;
        boolean hasAnim = false;

        for (int i = 0; i < animations.length; ++i) {
            if (animations[i] != null) {
                hasAnim = true;
                initAnimation(animations[i]);

                animations[i].setStartTime(0L);
            }
        }

        finished = !hasAnim;
    }

    /**
     * Picks the current item and the one that is direction steps away, holding the list's lock.
     * Returns false when both are missing, or when the target differs only by anchor and no drag
     * is in progress.
     */
    private boolean selectHistoryItems(int direction) {
        WebBackForwardList wbfl = webView.getBackForwardList();

        synchronized (wbfl) {
            int index = wbfl.getCurrentIndex() + direction;
            WebHistoryItem wbfi1 = wbfl.getCurrentItem();
            WebHistoryItem wbfi2 = wbfl.getItemAtIndex(index);

            if (wbfi1 == null && wbfi2 == null) {
                return false;
            } else if (sameUrl(wbfi2)) {
                if (!resumed) {
                    return false;
                }
                needsInvalidate = true;
                currentNativeBridge = wbfi1 != null ? wbfi1.getNativeBridge() : 0;
                // Same page with another anchor: the current page serves as the target too
                targetNativeBridge = currentNativeBridge;
            } else {
                needsInvalidate = false;
                currentNativeBridge = wbfi1 == null ? 0 : wbfi1.getNativeBridge();
                targetNativeBridge = wbfi2 != null ? wbfi2.getNativeBridge() : 0;
            }

            historyIndex = index;
        }

        return true;
    }

    private void reset() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        animating = false;
        cancelRequested = false;
        started = false;
        finished = false;
        needsInvalidate = false;
        progress = 0;
        endTime = 0;
        startTime = 0;
        resumed = false;
        currentNativeBridge = 0;
        targetNativeBridge = 0;
        historyIndex = -1;

        for (int i = 0; i < animations.length; ++i) {
            if (animations[i] != null) {
                animations[i].cancel();
            }
        }
    }

    private Animation getAnimation(boolean forward, boolean current) {
        return animations[animationIndex(forward, current)];
    }

    private void initAnimation(Animation a) {

        int w = webView.getVisibleWidth();
        int h = webView.getVisibleHeight();

        if (a != null) {
            a.setAnimationListener(this);
            a.reset();
            a.initialize(w, h, w, h);
            a.initializeInvalidateRegion(0, 0, w, h);
        }
    }

    private static int animationIndex(boolean forward, boolean current) {
        return (forward ? 0 : 1) * 2 + (current ? 1 : 0);
    }

    private boolean sameUrl(WebHistoryItem i) {
        if (i != null) {
            try {
                String mainUrl = webView.getUrl();
                String itemUrl = i.getUrl();
                URL u1 = new URL(mainUrl);
                URL u2 = new URL(itemUrl);
                String r1 = "#" + u1.getRef();
                String r2 = "#" + u2.getRef();
                // Removes the ref part from both URLs so that only the fragment may differ, and
                // the comparison ignores case; any malformed URL makes the two count as different.
                mainUrl = mainUrl.replace(r1, "");
                itemUrl = itemUrl.replace(r2, "");
                return mainUrl.equalsIgnoreCase(itemUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    final void finishAndNotify() {
        reset();
        handler.obtainMessage(AnimationEventHandler.MESSAGE_END_ANIMATION).sendToTarget();
    }

    /**
     * Only the first animation start of a run is reported, since animating is cleared here.
     */
    public void onAnimationStart(Animation animation) {
        if (animating) {
            animating = false;
            started = true;
            handler.obtainMessage(AnimationEventHandler.MESSAGE_START_ANIMATION).sendToTarget();
        }
    }

    public void onAnimationEnd(Animation animation) {
        finished = true;
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
