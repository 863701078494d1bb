/*
 * Overlay that sits over a video player and switches between a loading screen, a network-type
 * prompt, network and playback error screens, and gesture hints. The constructor inflates the
 * layout and enters the loading state; callers then move between states by calling the show and
 * hide methods, each of which sets visibility on shared child views. Button taps are passed to the
 * registered listeners, except reselect, which opens an app chooser for the current stream.
 * showPlayError has to run before reselect is tapped, because it stores the URL, MIME type and
 * player handler that this path reads.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * mHandler and mAppSelectedListener are anonymous inner classes that hold a reference to this
 * view; the annotation silences the lint warning for the Handler.
 */
@SuppressLint("HandlerLeak")
public class ProgressView extends FrameLayout implements View.OnClickListener {
	/**
	 * Message codes for mHandler. Its switch has a case only for MSG_SHOW_END, which hides the six
	 * gesture-hint views.
	 */
	private static final int MSG_SHOW_VOICE = 0;
	private static final int MSG_SHOW_PROGRESS = 1;
	private static final int MSG_SHOW_END = 2;

	/**
	 * Return values of getAPNType. Any other network type, or no active network, yields -1.
	 */
	public static final int MOBILE = 0;

	public static final int WIFI = 1;

	private ImageView mProgrssLine;

	private Button mButtonReselect;
	
	private Button mButtonReload;

	private View mInfoView;

	private AnimationDrawable mAnimLine;

	private ImageView mProgressAnI;

	private TextView mInfotexTextView;
	
	private TextView mNetSpeedTextView;

	private TextView mMemoTextView;

	private View mErrorView;

	private View mPlayErrorView;
	
	private TextView mPlayErrorTextView;

	private TextView mNetErrorTextView;

	private View mContinuevView;

	private View mCancelView;

	private TextView mNetTypeWarnningTextView;

	private ImageView mLineImageView;

	private View mLayoutBright;

	private View mLayoutProgress;

	private View mLayoutVoice;

	private ImageView mLayoutImageBright;

	private ImageView mLayoutImageProgress;

	private ImageView mLayoutImageVoice;

	/**
	 * Receives true from the continue button and false from the cancel button. While it is null,
	 * those taps do nothing.
	 */
	private onNetworkChecklistener monNetworkCheckLister;
	
	/**
	 * url and mimetype are written only by showPlayError and read when reselect is tapped, so they
	 * stay null until a play error has been shown.
	 */
	private String url;
	
	private String mimetype;
	
	/**
	 * Supplied by showPlayError. mAppSelectedListener sends MSG_QUIT_PLAYER to it without checking
	 * for null.
	 */
	private Handler mVideoPlayerViewHandler;
	
	private static final int MSG_QUIT_PLAYER = 8;
	
	private OnReloadListener mOnReloadListener;
	
	/**
	 * Baseline for getDownLoadSpeed. A time of 0 means no sample has been taken yet.
	 */
	private long mPreviousTotalRxBytes = 0;

    private long mPreviousTime = 0;

	public interface onNetworkChecklistener {
		public void onNetCheck(boolean isContinue);
	}

	public ProgressView(Context context, String memo) {
		super(context);
		init(memo);
	}
	
	/**
	 * Takes a received-bytes sample and turns it into a rate. If the per-app counter reports
	 * UNSUPPORTED the sample is 0; otherwise it is the device-wide received total divided by 1024.
	 */
	private long getDownLoadSpeed() {
        long curTotalRxBytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid);
        if (curTotalRxBytes == TrafficStats.UNSUPPORTED) {
		    curTotalRxBytes = 0;
		} else {
		    curTotalRxBytes = TrafficStats.getTotalRxBytes() / 1024;
		}
        
        long curTime = System.currentTimeMillis();
        if (mPreviousTime == 0) {
            mPreviousTime = curTime;
            mPreviousTotalRxBytes = curTotalRxBytes;
            return 0;
        }
        // Two calls in the same millisecond return 0 and keep the old baseline, so the division
        // below never divides by zero.
        if (curTime == mPreviousTime) {
            return 0;
        }
        // KB per second, averaged since the previous call. Example: 3072 KB now, 1024 KB before,
        // 500 ms apart gives 2048 * 1000 / 500 = 4096. The first call only records the baseline
        // and returns 0.
        long speed = (curTotalRxBytes - mPreviousTotalRxBytes) * 1000 / (curTime - mPreviousTime);
        mPreviousTime = curTime;
        mPreviousTotalRxBytes = curTotalRxBytes;
        
        return speed;
	}

	public void setonNetworkCheck(onNetworkChecklistener listener) {
		monNetworkCheckLister = listener;
	}
	
	public void setOnReloadListener(OnReloadListener l) {
		mOnReloadListener = l;
	}

	/**
	 * Inflates the layout and looks up every child view by id. Each id must exist in the layout
	 * with the cast type, or init throws and the view cannot be built.
	 */
	@SuppressWarnings("deprecation")
	private void init(String memo) {
		View animateView = ResourceManager.inflate(getContext(),
				R.layout.progress, null);
		FrameLayout.LayoutParams lpFrameLayout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animateView.setLayoutParams(lpFrameLayout);
		// Index 0 places the inflated layout beneath any children added later.
		addView(animateView, 0);
		animateView.setVisibility(View.VISIBLE);
		mProgrssLine = (ImageView) findViewById(R.id.imageView_ani_line);
		mLineImageView = (ImageView) findViewById(R.id.imageView_line);
		mMemoTextView = (TextView) findViewById(R.id.text_progress_title);
		mMemoTextView.setText(memo);
		mInfoView = findViewById(R.id.info_text);
		mInfotexTextView = (TextView) findViewById(R.id.progress_info_text);
		mNetSpeedTextView = (TextView) findViewById(R.id.net_speed_info_text);
		mErrorView = findViewById(R.id.layout_load_failed);
		mNetErrorTextView = (TextView) findViewById(R.id.textView_load_failed);
		// Both error messages are set once here. Later state changes only toggle their visibility.
		mNetErrorTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_network_error));
		mPlayErrorView = findViewById(R.id.layout_play_failed);
		mPlayErrorTextView = (TextView) findViewById(R.id.textView_play_failed);
		mPlayErrorTextView.setText(ResourceManager.getResourcesContext().getString(R.string.dpl_player_non_network_error));
		mButtonReload = (Button) findViewById(R.id.button_reload);
		mButtonReselect = (Button) findViewById(R.id.button_reselect);
		mNetTypeWarnningTextView = (TextView) findViewById(R.id.textView_check_network_type);
		mContinuevView = findViewById(R.id.button_continue_play);
		mCancelView = findViewById(R.id.button_continue_cancel);
		mContinuevView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		mProgressAnI = (ImageView) findViewById(R.id.imageView_anim);
		mLayoutBright = findViewById(R.id.gestrue_sample_bright);
		mLayoutProgress = findViewById(R.id.gestrue_sample_progress);
		mLayoutVoice = findViewById(R.id.gestrue_sample_voice);

		mLayoutImageBright = (ImageView) findViewById(R.id.imageView_gestrue_sample_bright);
		mLayoutImageProgress = (ImageView) findViewById(R.id.imageView_gestrue_sample_progress);
		mLayoutImageVoice = (ImageView) findViewById(R.id.imageView_gestrue_sample_voice);
		// All four buttons share this view as their listener; onClick tells them apart by id.
		mButtonReload.setOnClickListener(this);
		mButtonReselect.setOnClickListener(this);
		// The view starts in the loading state, showing the given title.
		showLoading(memo);
	}

	/**
	 * Same as showLoading, but the info text becomes the loading string followed by "...".
	 */
	public void showLoadingWebPage(String memo) {
		showLoading(memo);
		mInfotexTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_loading)
				+ "...");
	}

	/**
	 * Hides the gesture hints, both error layouts and the network prompt, then shows the title,
	 * info text and speed text and restarts both progress animations.
	 */
	public void showLoading(String memo) {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);

		mErrorView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.GONE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.GONE);
		mMemoTextView.setText(memo);
		mMemoTextView.setVisibility(View.VISIBLE);
		mInfoView.setVisibility(View.VISIBLE);
		mInfotexTextView.setVisibility(View.VISIBLE);
		mNetSpeedTextView.setVisibility(View.VISIBLE);
		mInfotexTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_loading));
		mProgressAnI.setVisibility(View.VISIBLE);
		mProgrssLine.setVisibility(View.VISIBLE);
		// The rotation is loaded fresh on every call, and startAnimation restarts it from the
		// beginning.
		Animation anim = AnimationUtils.loadAnimation(
				ResourceManager.getResourcesContext(), R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();// 设置插值器
		anim.setInterpolator(lir);
		mProgressAnI.startAnimation(anim);
		// The line's background must be an AnimationDrawable or this cast throws. It is started
		// only when not already running, so repeated calls do not restart the frames.
		mAnimLine = (AnimationDrawable) mProgrssLine.getBackground();
		if (!mAnimLine.isRunning())
			mAnimLine.start();
	}

	/**
	 * Network-type prompt: stops and hides the spinner and loading texts and shows the warning
	 * text with the continue and cancel buttons, which lead to onNetCheck.
	 */
	public void showCheckNet(String memo) {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);

		mErrorView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.GONE);
		mMemoTextView.setText(memo);
		mMemoTextView.setVisibility(View.VISIBLE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mProgressAnI.clearAnimation();
		mProgressAnI.setVisibility(View.GONE);
		mProgrssLine.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.GONE);
		mNetTypeWarnningTextView.setVisibility(View.VISIBLE);
		mContinuevView.setVisibility(View.VISIBLE);
		mCancelView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the moving line with the static one, hides the loading texts and prompt, and shows
	 * the network-error layout. The title keeps whatever text it had.
	 */
	public void showNetError() {
		mProgressAnI.clearAnimation();
		mProgrssLine.clearAnimation();
		mProgrssLine.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.VISIBLE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mErrorView.setVisibility(VISIBLE);
		mNetErrorTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the stream URL, MIME type and player handler for a later reselect tap, then shows the
	 * playback-error layout in the same way showNetError shows its own.
	 */
	public void showPlayError(String url, String mimetype, Handler handler) {
		this.url = url;
		this.mimetype = mimetype;
		mVideoPlayerViewHandler = handler;
		mProgressAnI.clearAnimation();
		mProgrssLine.clearAnimation();
		mProgrssLine.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.VISIBLE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(VISIBLE);
		mPlayErrorTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops the animations and shows the static line. It writes the loading-error string into the
	 * info text and hides both error layouts. mInfoView and mInfotexTextView keep their current
	 * visibility.
	 */
	public void showLocalError() {
	    mProgressAnI.clearAnimation();
        mProgrssLine.clearAnimation();
        mProgrssLine.setVisibility(View.GONE);
        mLineImageView.setVisibility(View.VISIBLE);
        mNetTypeWarnningTextView.setVisibility(View.GONE);
        mContinuevView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mInfotexTextView.setText(ResourceManager.getResourcesContext()
                .getString(R.string.dpl_player_loading_error));
        mNetSpeedTextView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mPlayErrorView.setVisibility(View.GONE);
	}

	/**
	 * Runs on the thread whose Looper was current when this view was constructed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_END:
				mLayoutBright.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutVoice.setVisibility(View.GONE);
				mLayoutImageBright.setVisibility(View.GONE);
				mLayoutImageProgress.setVisibility(View.GONE);
				mLayoutImageVoice.setVisibility(View.GONE);

				break;
			}
		}
	};

	/**
	 * Returning true claims every touch that reaches the overlay, so the gesture is not passed up
	 * to the parent's own touch handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void showGestureSample() {
		mLayoutBright.setVisibility(View.VISIBLE);
		mLayoutProgress.setVisibility(View.VISIBLE);
		mLayoutVoice.setVisibility(View.VISIBLE);
		mLayoutImageBright.setVisibility(View.VISIBLE);
		mLayoutImageProgress.setVisibility(View.VISIBLE);
		mLayoutImageVoice.setVisibility(View.VISIBLE);
	}

	public void hideGestureSample() {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
	}

	/**
	 * Example: 45 gives the loading string followed by "(45%)". The speed is sampled on each call,
	 * so the KB/S shown is averaged over the time since the previous call.
	 */
	public void showLoadingPercent(int nPercent) {
		String strResult = ResourceManager.getResourcesContext().getString(
				R.string.dpl_player_loading)
				+ "(" + nPercent + "%)";
		mInfotexTextView.setText(strResult);
		long speed = getDownLoadSpeed();
		mNetSpeedTextView.setText(speed + "KB/S");
	}

	/**
	 * Maps the active network to MOBILE or WIFI. For example, no active network returns -1 early,
	 * and an active network of another type also falls through to -1.
	 */
	public static int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// Logs the network's extra info to standard output on every call.
		System.out.println("networkInfo.getExtraInfo() is "
				+ networkInfo.getExtraInfo());
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = MOBILE;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_continue_play) {
			if (monNetworkCheckLister != null) {
				monNetworkCheckLister.onNetCheck(true);
			}
		} else if (v.getId() == R.id.button_continue_cancel) {
			if (monNetworkCheckLister != null) {
				monNetworkCheckLister.onNetCheck(false);
			}
		} else if (v.getId() == R.id.button_reload) {
			if (mOnReloadListener != null) {
				mOnReloadListener.onReload();
			}
		} else if (v.getId() == R.id.button_reselect) {
			// One intent is created lazily and reused. setDataAndType replaces its data and type
			// on every tap, so it always carries the values from the latest showPlayError.
			if (mIntentAppSelectWindow == null) {
				mIntentAppSelectWindow = new Intent(Intent.ACTION_VIEW);
			}
			mIntentAppSelectWindow.setDataAndType(Uri.parse(url), mimetype);
			// The view's context is cast to Activity, so this view must be created with an
			// Activity context or the tap throws ClassCastException.
			AppSelectHelper.showAppSelectView((Activity) getContext(),
					mAppSelectedListener, mIntentAppSelectWindow);
		}
	}
	
	private Intent mIntentAppSelectWindow = null;
	
	/**
	 * Handles the app picked in the chooser. It first tells the player handler to quit, then, if
	 * both the intent and the choice are non-null, aims the intent at the chosen activity and
	 * starts it.
	 */
	private final AppSelectWindow.OnAppSelectedListener mAppSelectedListener = new AppSelectWindow.OnAppSelectedListener() {
		@Override
		public void onAppSelected(ResolveInfo resolveinfo) {
			mVideoPlayerViewHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
			if (mIntentAppSelectWindow != null && resolveinfo != null) {
				// Setting the package and class makes the intent explicit, so the chosen activity
				// opens directly instead of going through another resolution step.
				mIntentAppSelectWindow.setClassName(
						resolveinfo.activityInfo.packageName,
						resolveinfo.activityInfo.name);
				getContext().startActivity(mIntentAppSelectWindow);
			}
			mHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
		}
	};
	
	public interface OnReloadListener {
		public void onReload();
	}
}
