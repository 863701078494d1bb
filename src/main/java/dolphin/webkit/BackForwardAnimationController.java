/*
 * Animates moves through the web view's back/forward history by running two Animation objects at
 * once: one for the current item and one for the target item, chosen by direction. In time-driven
 * mode, startAnimation starts both and a 40 ms Timer repaints the view until they end. In
 * progress-driven mode, showAnimationFrame fixes a percentage that the frame-matrix getters turn
 * into an animation time. Callers read a per-frame Matrix and a native bridge value for each item,
 * and start and stop are reported to the listener on the main looper. All four slots must be
 * filled through updateAnimation before startAnimation can succeed.
 */
package dolphin.webkit;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

class BackForwardAnimationController implements Animation.AnimationListener {
	public static final int PAGE_STUCK_MAX_WAITING_TIME = 500;

	private static final int ANIMATION_FRAME_UPDATE_TIME = 40;
	private static final int MSG_ID_ANIMATION_STOPPED = 1;
	private static final int MSG_ID_ANIMATION_STARTED = 2;

	private WebViewClassic mWebViewClassic;
	private Timer mAnimationTimer;

	/**
	 * Lifecycle flags read by both the UI thread and the Timer task; doStopAnimation clears all of
	 * them.
	 */
	private boolean mAnimationShouldStart = false;
	private boolean mAnimationShouldStop = false;
	private boolean mAnimationStarted = false;
	private boolean mAnimationFinished = false;
	private boolean mStopAnimationWhenFinished = false;

	// animation used
	/*
	 * indexed by getAnimationIndex:
	 * [0]: back, target item
	 * [1]: back, current item
	 * [2]: forward, target item
	 * [3]: forward, current item
	 */
	private Animation[] mBackForwardAnimationArray;
	// average animation duration
	private long mDuration;

	// animation with progress
	private int mAnimationFrameProgress = 0;
	private boolean mAnimationWithProgress = false;
	private long mAnimationStartTime = 0;
	private long mAnimationRevertTime = 0;

	// direction and index
	private boolean mNavigationToBack = true;
	/**
	 * History index being animated to; -1 means there is no target.
	 */
	private int mTargetHistoryItemIndex = -1;
	/**
	 * Native bridge values of the current and target history items; 0 when an item is missing or
	 * nothing is set up.
	 */
	private int mCurrentHistoryItemBridge = 0;
	private int mTargetHistoryItemBridge = 0;

	private Animation.AnimationListener mAnimationListener;

	private Handler mUIHandler;

	public BackForwardAnimationController(WebViewClassic webview) {
		mBackForwardAnimationArray = new Animation[] { null, null, null, null };
		mDuration = 0;
		mWebViewClassic = webview;
		mUIHandler = createUIHandler();
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.mAnimationListener = listener;
	}

	public void updateAnimation(boolean isBackjForword, boolean curOrTarget,
			Animation newAnim) {
		setAnimation(isBackjForword, curOrTarget, newAnim);
	}

	/**
	 * True only when all four slots are filled; startAnimation refuses to run until then.
	 */
	public boolean isValid() {
		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (mBackForwardAnimationArray[i] == null) {
				return false;
			}
		}
		return true;
	}

	/** ********for history navigate with animation********* */
	public boolean startAnimation(int steps) {
		// A pending stop request or an incomplete set sends control to the else branch, which
		// resets all state and fails.
		if (!mAnimationShouldStop && isValid()) {
			if (mAnimationWithProgress) {
				mAnimationWithProgress = false;
				// continue from the shown progress; with no step, the
				// animation plays back from the current time to its start
				final long animationCurrentTime = getCurrentAnimationTime();
				final long duration = mDuration;
				// Backdates the start so the animation resumes at the shown percentage: with
				// mDuration 400, progress 50 and current time T, the start becomes T - 200.
				mAnimationStartTime = animationCurrentTime
						- (long) (duration * mAnimationFrameProgress / 100);
				mAnimationRevertTime = (0 != steps) ? 0 : animationCurrentTime;
				// mAnimationRevertTime > 0 only when steps == 0
				if (mAnimationRevertTime > 0) {
					// stop once the reverted animation is finished
					mStopAnimationWhenFinished = true;
				}
				Animation curAnim = getAnimation(mNavigationToBack, true);
				Animation tarAnim = getAnimation(mNavigationToBack, false);
				resetAnimation(curAnim);
				resetAnimation(tarAnim);

				if (null != curAnim) {
					curAnim.setStartTime(mAnimationStartTime);
				}
				if (null != tarAnim) {
					tarAnim.setStartTime(mAnimationStartTime);
				}
				if (null == curAnim && null == tarAnim) {
					mAnimationFinished = true;
				}
			} else {
				// Time-driven mode needs a real move, and a running animation is stopped first so
				// its state does not carry into the new one.
				if (0 == steps) {
					return false;
				} else if (animationStarted()) {
					doStopAnimation();
				}
				if (!setupHistoryItem(steps)) {
					return false;
				}

				mAnimationShouldStart = true;
				mAnimationFinished = false;
				// Negative steps go back in history, which also selects the back slots.
				mNavigationToBack = (steps < 0);

				Animation curAnim = getAnimation(mNavigationToBack, true);
				Animation tarAnim = getAnimation(mNavigationToBack, false);
				resetAnimation(curAnim);
				resetAnimation(tarAnim);

				if (null != curAnim) {
					curAnim.start();
				}
				if (null != tarAnim) {
					tarAnim.start();
				}
				if (null == curAnim && null == tarAnim) {
					mAnimationFinished = true;
				}
			}

			// Replaces any earlier timer. The task runs on the Timer thread, so it only posts
			// invalidations, and stopping reaches the listener through the main-looper handler.
			if (mAnimationTimer != null) {
				mAnimationTimer.cancel();
			}
			mAnimationTimer = new Timer();
			mAnimationTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mWebViewClassic.postInvalidate();
					if (mAnimationFinished
							&& (mAnimationShouldStop || mStopAnimationWhenFinished)) {
						setAnimationStop();
					}
				}
			}, ANIMATION_FRAME_UPDATE_TIME, ANIMATION_FRAME_UPDATE_TIME);
			return true;
		} else {
			doStopAnimation();
			return false;
		}
	}

	/**
	 * Only records the request; the timer task or the next progress update ends the run once the
	 * animations report their end.
	 */
	public void stopAnimation() {
		if (animationStarted()) {
			mAnimationShouldStop = true;
		}
	}

	/**
	 * Counts as running from setup until doStopAnimation, including while a start is pending or a
	 * timer exists.
	 */
	public boolean animationStarted() {
		return mAnimationShouldStart || mAnimationStarted
				|| mAnimationTimer != null;
	}

	/** ******for show animation with progress******* */
	public void showAnimationFrame(int progress) {
		// The sign of progress selects the direction and its magnitude the percentage; switching
		// from a time-driven run to progress mode resets everything first.
		if (!animationStarted()) {
			// start
			setupShowAnimationFrame();
		} else if (!mAnimationWithProgress) {
			// re-start
			doStopAnimation();
			setupShowAnimationFrame();
		}
		updateShowAnimationFrame(progress);
	}

	/**
	 * When the current index of the back/forward list moves away from the
	 * target of a running animation, the animation is played back and stopped.
	 * 
	 * @param navIndex
	 */
	public void onBackForwardIndexChanged(int navIndex) {
		if (animationStarted() && !mAnimationWithProgress
				&& -1 != mTargetHistoryItemIndex
				&& navIndex != mTargetHistoryItemIndex) {
			// break animation of this two history item
			doStopAnimation();
			// Jumps to the fully advanced frame in the same direction (100 keeps back, -100 keeps
			// forward). startAnimation(0) then plays it in reverse from there and stops at the
			// start.
			showAnimationFrame(100 * (mNavigationToBack ? 1 : -1));
			startAnimation(0);
		}
	}

	// for native bridge
	public int getCurrentHistoryItemBridge() {
		return mCurrentHistoryItemBridge;
	}

	public int getTargetHistoryItemBridge() {
		return mTargetHistoryItemBridge;
	}

	// for navigation screen
	public Matrix getCurrentItemFrameMatrix() {
		Animation anim = getAnimation(mNavigationToBack, true);
		return getAnimationFrameMatrix(anim);
	}

	public Matrix getTargetItemFrameMatrix() {
		Animation anim = getAnimation(mNavigationToBack, false);
		return getAnimationFrameMatrix(anim);
	}

	private Matrix getAnimationFrameMatrix(Animation anim) {
		if (null == anim) {
			return null;
		}
		long animationCurrentTime;
		if (mAnimationWithProgress) {
			// In progress mode the start time is 0, so the time is that percentage of this
			// animation's own duration: 300 ms at 40 percent gives 120.
			animationCurrentTime = (long) (anim.getDuration()
					* mAnimationFrameProgress / 100);
		} else {
			animationCurrentTime = getCurrentAnimationTime();
		}
		return getAnimationFrameMatrixByMsTime(anim, animationCurrentTime);
	}

	private Matrix getAnimationFrameMatrixByMsTime(Animation anim,
			long animationCurrentTime) {
		if (null == anim) {
			return null;
		}

		// with a revert time stamp, mirror the time so the animation
		// runs backwards until it reaches its start time
		if (mAnimationRevertTime > 0) {
			// Example: with revert point T and start S = T - 200, at T + 150 the mirrored time is
			// T - 150, and at T + 200 it reaches S and marks the run finished.
			animationCurrentTime = 2 * mAnimationRevertTime
					- animationCurrentTime;
			if (animationCurrentTime <= mAnimationStartTime) {
				mAnimationFinished = true;
			}
		}
		Transformation trans = new Transformation();
		anim.getTransformation(animationCurrentTime, trans);
		Matrix retMatrix = trans.getMatrix();
		return retMatrix;
	}

	private Handler createUIHandler() {
		// Bound to the main looper so listener callbacks run on the UI thread even when the stop
		// comes from the Timer thread; the listener receives null instead of an Animation.
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ID_ANIMATION_STOPPED:
					if (null != mAnimationListener) {
						mAnimationListener.onAnimationEnd(null);
					}
					break;
				case MSG_ID_ANIMATION_STARTED:
					if (null != mAnimationListener) {
						mAnimationListener.onAnimationStart(null);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void setupShowAnimationFrame() {
		mAnimationShouldStart = true;
		mAnimationFinished = false;
		mAnimationWithProgress = true;

		boolean hasAnimation = false;
		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (null != mBackForwardAnimationArray[i]) {
				resetAnimation(mBackForwardAnimationArray[i]);
				mBackForwardAnimationArray[i].setStartTime(0);
				hasAnimation = true;
			}
		}
		mAnimationFinished = hasAnimation ? false : true;
	}

	private void updateShowAnimationFrame(int progress) {
		// A finished run with a pending stop ends here, because showAnimationFrame on its own
		// schedules no timer.
		if (mAnimationFinished
				&& (mAnimationShouldStop || mStopAnimationWhenFinished)) {
			setAnimationStop();
			mWebViewClassic.postInvalidate();
		} else {

			// Positive progress sets mNavigationToBack true. Values are folded into 0..100, so
			// -150 becomes 100 with mNavigationToBack false.
			boolean isForward = progress > 0;
			setNavigationDirection(isForward);

			if (progress < 0) {
				progress = -progress;
			}
			//clamp
			progress = (progress > 100 ? 100 : progress);
			mAnimationFrameProgress = progress;

			mWebViewClassic.postInvalidate();
		}
	}

	private boolean setNavigationDirection(final boolean isForward) {
		// Keeps the current history pair when the direction is unchanged and both bridges are set.
		// Otherwise it re-targets one step away, -1 when mNavigationToBack is true.
		if (mNavigationToBack == isForward && 0 < mCurrentHistoryItemBridge && 0 < mTargetHistoryItemBridge) {
			return false;
		} else {
			mNavigationToBack = isForward;
			return setupHistoryItem(mNavigationToBack ? -1 : 1);
		}
	}

	/** ****************helper functions****************** */
	private boolean setupHistoryItem(int steps) {
		WebBackForwardList backForwardList = mWebViewClassic
				.getBackForwardList();
		synchronized (backForwardList) {
			int currIndex = backForwardList.getCurrentIndex();
			int targetIndex = currIndex + steps;
			WebHistoryItem curItem = backForwardList.getCurrentItem();
			WebHistoryItem tarItem = backForwardList.getItemAtIndex(targetIndex);

			if (null == curItem && null == tarItem) {
				return false;
			}

			// Navigation within the same page is animated only in progress mode. Both bridges then
			// point at the current item, and the run ends as soon as it finishes.
			if (isFragmentNavigationTo(tarItem)) {
				if (!mAnimationWithProgress) {
					return false;
				}
				mStopAnimationWhenFinished = true;
				int bridge = (null != curItem) ? curItem.getNativeBridge() : 0;
				mCurrentHistoryItemBridge = bridge;
				mTargetHistoryItemBridge = bridge;
			} else {
				mStopAnimationWhenFinished = false;
				int bridge = (null != curItem) ? curItem.getNativeBridge() : 0;
				mCurrentHistoryItemBridge = bridge;
				bridge = (null != tarItem) ? tarItem.getNativeBridge() : 0;
				mTargetHistoryItemBridge = bridge;
			}
			mTargetHistoryItemIndex = targetIndex;
			return true;
		}
	}

	/**
	 * Returns every field to its constructed state except the direction and the stored animations,
	 * which are only cancelled.
	 */
	private void doStopAnimation() {
		if (null != mAnimationTimer) {
			mAnimationTimer.cancel();
			mAnimationTimer = null;
		}

		mAnimationShouldStart = false;
		mAnimationShouldStop = false;
		mAnimationStarted = false;
		mAnimationFinished = false;
		mStopAnimationWhenFinished = false;
		mAnimationFrameProgress = 0;
		mAnimationRevertTime = 0;
		mAnimationStartTime = 0;
		mAnimationWithProgress = false;

		mCurrentHistoryItemBridge = 0;
		mTargetHistoryItemBridge = 0;
		mTargetHistoryItemIndex = -1;

		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (null != mBackForwardAnimationArray[i]) {
				mBackForwardAnimationArray[i].cancel();
			}
		}
	}

	private long getCurrentAnimationTime() {
		return System.currentTimeMillis();
	}

	private Animation getAnimation(boolean isBackForward, boolean curOrTarget) {
		int index = getAnimationIndex(isBackForward, curOrTarget);
		return mBackForwardAnimationArray[index];
	}

	private void setAnimation(boolean isBackForward, boolean curOrTarget,
			Animation anim) {
		if (null != anim) {
			// -1 makes the animation start on its first drawn frame until a start time is set
			// explicitly.
			anim.setStartTime(-1);
			resetAnimation(anim);
			int index = getAnimationIndex(isBackForward, curOrTarget);
			mBackForwardAnimationArray[index] = anim;
			int animationCount = 0;
			// Keeps mDuration as the integer average over filled slots: with 300 and 500 stored it
			// is 400. The count is at least 1 because anim was just stored.
			mDuration = 0;
			for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
				if (null != mBackForwardAnimationArray[i]) {
					mDuration += mBackForwardAnimationArray[i].getDuration();
					animationCount++;
				}
			}
			mDuration = mDuration / animationCount;
		}
	}

	private void resetAnimation(Animation anim) {
		int width = mWebViewClassic.getWidth();
		int height = mWebViewClassic.getHeight();
		if (null != anim) {
			// Registering this controller as listener is what sets mAnimationStarted and
			// mAnimationFinished; the view size serves as both object and parent size.
			anim.setAnimationListener(this);
			anim.reset();
			anim.initialize(width, height, width, height);
			anim.initializeInvalidateRegion(0, 0, width, height);
		}
	}

	private int getAnimationIndex(boolean isBackForward, boolean curOrTarget) {
		// Back maps to slots 0 and 1, forward to 2 and 3, and the current item takes the odd slot,
		// so forward-current is 2 + 1 = 3.
		final int high = (isBackForward ? 0 : 1) * 2;
		final int low = (curOrTarget ? 1 : 0);
		return (high + low);
	}

	private boolean isFragmentNavigationTo(WebHistoryItem newItem) {
		if (null == newItem) {
			return false;
		}
		boolean retValue = false;
		try {
			String currentUrlStr = mWebViewClassic.getUrl();
			String newUrlStr = newItem.getUrl();
			URL currentUrl = new URL(currentUrlStr);
			URL newUrl = new URL(newUrlStr);
			String curUrlRef = "#" + currentUrl.getRef();
			String newUrlRef = "#" + newUrl.getRef();
			String currentUrlTemp = currentUrlStr.replace(curUrlRef, "");
			String urlTemp = newUrlStr.replace(newUrlRef, "");
			if (currentUrlTemp.equalsIgnoreCase(urlTemp)) {
				retValue = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return retValue;
	}

	private void setAnimationStart() {
		mAnimationStarted = true;
		// Send a message to the UI thread to notify that the animation has
		// started
		mUIHandler.obtainMessage(MSG_ID_ANIMATION_STARTED).sendToTarget();
	}

	private void setAnimationStop() {
		doStopAnimation();
		// Send a message to the UI thread to notify that the animation has
		// stopped
		mUIHandler.obtainMessage(MSG_ID_ANIMATION_STOPPED).sendToTarget();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both animations report a start, but clearing the flag forwards only the first one in
		// each run.
		if (mAnimationShouldStart) {
			mAnimationShouldStart = false;
			setAnimationStart();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Either animation ending marks the whole run finished.
		mAnimationFinished = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
