/*
 * Full-screen video player view that puts a VideoPlayer inside a touch-handling container, draws
 * control and info panels over it, and turns drags into volume, brightness and seek changes. A
 * caller registers listeners, calls openVideo with a PlayParam, and forwards the host's onStart,
 * onResume, onPause and onStop calls. Playback callbacks arrive through mPlayStateListener. Timed
 * work (panel auto-hide, the loading-percent ticker, gesture guidance and the page-load timeout)
 * runs as messages on the one mHandler, which onStop clears. Per-URL loading tick counts are kept
 * in preferences to pace the loading percentage, and tracking events report load seconds when
 * playback succeeds or is cancelled.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeren.player.util.BrightnessUtil;
import com.mimeren.player.util.Calculagraph;
import com.mimeren.player.util.DownloadUtil;
import com.mimeren.player.util.TimeFormater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Serves as its own click listener; onClick tells the play, reload, quit, download, play-with and
 * popup items apart by view id.
 */
public class VideoPlayerView extends FrameLayout implements View.OnClickListener {
	public static interface OnFinishListener {
		void OnFinish();
	}

	public static interface OnWebPageLoadListener {
		void onReloadWebPage();
	}

	public static interface OnErrorListener {
		void onError(int position, int error);
	}

	public static interface OnSaveHistoryListner {
		void saveHistory(String url, int position);
	}

	public static interface OnPlayingListener {
		void OnPause();

		void OnResume();

		/**
		 * The view fills these slots with (duration, buffered percent, current time) while
		 * playing, and with the duration in all three slots when playback stops.
		 */
		void OnPlaying(double playLength, int bufferingProgress,
				double playTime);

		void OnPlayStart();
	}

	public static interface sharedMediaplayerStateListener {
		int getSharedMediaplayerState(MediaPlayer mp);
	}

	public static interface OnPreparedListener {
		/**
		 * onPlayStart fills these slots with mPlayer.getDuration(), mPlayer.getWidth() and
		 * mPlayer.getHeight().
		 */
		void OnPrepared(int length, int currentBuff, int percent);
	}

	/**
	 * Plain holder of one open request, kept as mPlayParam; openVideo replaces it when a non-null
	 * one is passed, so a reload with null replays the same request.
	 */
	public static class PlayParam {

		public String title;
		public String url;
		public String mimetype;
		public VideoPlayerEx player = null;
		public int seekPostion = 0;
		public boolean enableDownload = true;
		public boolean canShowDownloadBtn = false;
		public boolean downloaderInstalled = false;
		/**
		 * showControlPanel schedules the download bubble only while this is 0, 1 or 2, so the
		 * default of -1 never shows it.
		 */
		public int bubbleShowCount = -1;
		public String downloaderUrl = null;
		public String extra;
		public String originUrl;
		/**
		 * forceStart goes to setStartWhenPrepared when the player is first built and to every play
		 * call; checkNetType lets openVideo stop at a network check when the APN type reads 0.
		 */
		public boolean forceStart = true;
		public boolean checkNetType = true;
	}

	/**
	 * Category, action and label strings passed to onTrackListener.trackEvent; the int argument is
	 * 1 for single actions and load seconds for play success or cancel.
	 */
	private static final String TRACK_PAGE_LOAD_FAILED = "failed_error_page_load";
	private static final String TRACK_VIDEO_LOAD_FAILED = "failed_error_video_load";

	private static final String TRACK_PLAY_SUCCESS = "success";

	private static final String TRACK_PLAY_CANCEL = "cancel";
	private static final String TRACK_CATEGORY = "shell_player";
	private static final String TRACK_DOLPHIN_PLAYER_CATEGORY = "dolphin_player";
	private static final String TRACK_ACTION_PLAY_SUCCESS = "play_success";

	private static final String TRACK_ACTION_PLAY_SUCCESS_WAIT = "play_success_wait_";

	private static final String TRACK_ACTION_PLAY_ERROR_VEDIO = "play_error_vedio_load_failed";

	private static final String TRACK_ACTION_PLAY_ERROR_PAGE = "play_error_page_load_failed";

	private static final String TRACK_ACTION_PLAY_CANCEL_WAIT = "play_cancel_wait_";
	private static final String TRACK_ACTION_START_UP = "start_up";

	private static final String TRACK_PLAYER_START_UP = "player_start_up";

	private static final String TRACK_ACTION_MENU = "menu";

	private static final String TRACK_MENU_CLICK = "click";

	private static final String TRACK_MENU_OPEN_IN_OTHER_APPS = "open_in_other_apps";
	private static final String TRACK_ACTION_PLAY_VIDEO = "play";
	private static final String TRACK_ACTION_COMMON_OPERATE = "common_operate";
	private static final String TRACK_ACTION_SLIDE_OPERATE = "slide_operate";
	private static final String TRACK_SLIDE_PROCESS = "slide_process";
	private static final String TRACK_SLIDE_BRIGHTNESS = "slide_brightness";
	private static final String TRACK_VIRTUAL_BIRGHTNESS = "virtual_brightness";
	private static final String TRACK_SLIDE_VOLUME = "slide_volume";
	private static final String TRACK_PROCESS_BAR = "process_bar";
	private static final String TRACK_HARDKEY_VOLUME = "hard_key_volume";
	/**
	 * Static, so these values are shared by every instance in the process. mPlayed records that a
	 * guided start has already happened, so gesture guidance runs at most once per process, and
	 * only while the persisted start count is below 3.
	 */
	private static int mStartCount = 0;
	private static boolean mPlayed = false;
	private static boolean mOriginPlayState = false;
	/**
	 * Name of the preferences file that maps a URL to its loading tick count as a String; when
	 * nothing is stored, GetLoadingTime falls back to mDefaultLoadingTime ticks.
	 */
	private static String mLoadingTimeHistory = "playloadingtime";
	private static int mDefaultLoadingTime = 5;
	public static void setResources(Context plateformResouces) {
		ResourceManager.setResources(plateformResouces);

		Log.d(tag, "WebKitResources.setResources - ");
	}
	/**
	 * onCreate runs inside the constructor and casts getContext() to Activity, so the view can
	 * only be built with an Activity context.
	 */
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate();
	}
	public VideoPlayerView(Context context) {
		this(context, null);
	}
	private PlayParam mPlayParam = new PlayParam();
	private onTrackListener monTrackListener = null;
	private boolean mLoadWebPageError = false;
	private boolean mLoadVideoError = false;
	/**
	 * Wall-clock milliseconds from getCurrentTime, with 0 meaning "not yet". mStartTime is set at
	 * creation or on a page reload, mStartLoadingTime when openVideo starts a URL, and
	 * mStartPlayTime at the first onPlayStart. mLoadWebpageTime is their gap before the first
	 * load.
	 */
	private long mStartTime = 0;
	private long mStartLoadingTime = 0;
	private long mStartPlayTime = 0;
	private long mPlayedPosition = 0;
	private long mLoadWebpageTime = 0;
	public VideoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public String getUrl() {
		return mPlayParam.url;
	}

	private ProgressView.onNetworkChecklistener monNetworkChecklistener = new ProgressView.onNetworkChecklistener() {

		@Override
		public void onNetCheck(boolean contiue) {
			// The network check either continues with the normal open or ends the player through
			// onFinish.
			if (contiue)
				openVideoInternal();
			else
				onFinish();

		}

	};
	/**
	 * Shows the page-loading state and arms the 60 s timeout. If neither setLoadWebPageError nor
	 * openVideo removes it first, the timeout marks a page error, shows the error and quits 3 s
	 * later.
	 */
	public void openFakeVideo(String title, String pageUrl) {
		mWebpageUrl = pageUrl;
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.setOnReloadListener(mWebPageOnReloadListenerInternal);
			mProgressView.showLoadingWebPage(title);
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, LOAD_TIME_OUT);
		}
	}

	private ProgressView.OnReloadListener mOnReloadListener = new ProgressView.OnReloadListener() {

		@Override
		public void onReload() {
			// Clearing checkNetType keeps a retry from stopping at the network check again;
			// passing null reuses the current PlayParam.
			mPlayParam.checkNetType = false;
			openVideo(null, mReleaseWhenQuit);
		}
	};
	public void setonTrackListener(onTrackListener listener) {
		monTrackListener = listener;
	}
	/**
	 * Removing the timeout first keeps MSG_LOAD_TIME_OUT from reporting the same failure a second
	 * time. The error flag also stops trackEvent from sending a cancel event later.
	 */
	public void setLoadWebPageError(String url) {
		mHandler.removeMessages(MSG_LOAD_TIME_OUT);
		if (monTrackListener != null && mWebpageUrl != null) {
			monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
					TRACK_ACTION_PLAY_VIDEO, TRACK_PAGE_LOAD_FAILED, 1);

		}
		mLoadWebPageError = true;
		if (mProgressView != null) {
			mProgressView.showNetError();
		}
	}
	private ProgressView.OnReloadListener mWebPageOnReloadListenerInternal = new ProgressView.OnReloadListener() {

		@Override
		public void onReload() {

			// The timing counters reset only when a page listener exists, so load seconds are
			// measured again from this reload.
			if (mOnWebPageLoadListener != null) {
				mOnWebPageLoadListener.onReloadWebPage();
				mStartTime = getCurrentTime();
				mStartLoadingTime = 0;
				mStartPlayTime = 0;
				mLoadWebPageError = false;
				mLoadVideoError = false;
			}
		}
	};

	/**
	 * Passed to VideoPlayer.play and checked in onStop, where it decides whether the player is
	 * released after being closed.
	 */
	private boolean mReleaseWhenQuit = false;


	private OnWebPageLoadListener mOnWebPageLoadListener = null;
	private OnFinishListener mOnFinishListener = null;
	private OnErrorListener mOnErrorListener = null;
	private OnSaveHistoryListner mOnSaveHistory = null;
	private OnPlayingListener mOnPlayingListener = null;
	private OnPreparedListener mOnPreparedListener = null;
	/**
	 * True while the mid-play loading spinner shows; onTouchUp reads it so that ending a gesture
	 * leaves the spinner and speed text visible.
	 */
	private boolean mIsOnSeeking = false;
	public void start() {
		if (mPlayer != null)
			mPlayer.start();
	}
	public void pause() {
		if (mPlayer != null)
			mPlayer.pause();
	}
	public boolean isPlaying() {
		if (mPlayer == null)
			return false;
		return mPlayer.isPlaying();
	}

	/**
	 * False while the three start-up guidance panels show; showGestureAnimation does nothing until
	 * MSG_SHOW_GUIDANCE_LEAST_TIME sets it back to true.
	 */
	private static boolean mSlidable = true;
	private ProgressView mProgressView = null;

	/**
	 * Message codes handled by mHandler; 1 has an empty case, and codes 9 to 18 drive guidance and
	 * the download bubble.
	 */
	private static final int MSG_FILE_NOT_FOUND_DIALOG = 1;
	private static final int MSG_DISMISS_PLAY_PANEL = 2;

	private static final int MSG_SCREEN_SHOT_SECCESSFUL = 3;
	private static final int MSG_SCREEN_SHOT_FIALED = 4;
	private static final int MSG_BUTTON_TRIGGER = 5;
	private static final int MSG_LOADING_PERCENT = 6;
	private static final int MSG_LOAD_TIME_OUT = 7;
	private static final int MSG_QUIT_PLAYER = 8;

	private static final int MSG_SHOW_DOWNLOAD_BUBBLE = 17;
	private static final int MSG_HIDE_DOWNLOAD_BUBBLE = 18;

	/**
	 * Milliseconds the control and info panels stay up before MSG_DISMISS_PLAY_PANEL hides them.
	 */
	private static final int CONTROL_SHOW_TIME = 5000;
	private static final String tag = "Dolphin Player";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_STATE = "extra_state";
	public static final String EXTRA_POSITION = "extra_position";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_CONTENT_ID = "extra_content_id";
	public static final String EXTRA_ORIGINAL_URL = "extra_original_url";
	public static final String EXTRA_DOWNLOAD_STATE = "extra_download_state";
	private static final int LOAD_TIME_OUT = 60000;
	/**
	 * Per-view guard, so a second download tap only shows the "already started" toast.
	 */
	boolean mCanDownload = true;

	public static final String ACTION_UPDATE_PLAYLIST = "update_playlist";
	public static final String ACTION_REPORT_ERROR_MSG = "action.REPORT_ERROR_MSG";

	public static final String ACTION_DOWNLOAD_VIDEO_MSG = "action.DOWNLOAD_VIDEO_MSG";
	public static final String ACTION_DOWNLOAD_STATE_REQ = "action.DOWNLOAD_STATE_REQ";
	public static final String ACTION_DOWNLOAD_STATE_RES = "action.DOWNLOAD_STATE_RES";
	/**
	 * Guidance timings in ms: the progress view's gesture sample hides after 8000, the panels hide
	 * and sliding is re-enabled after 4000, and each single gesture animation runs for 3000.
	 */
	private static final int SHOW_GUIDANCE_TIME_OUT = 8000;
	private static final int SHOW_SINGLE_GUIDANCE_TIME = 3000;
	private static final int SHOW_GUIDANCE_LEAST_TIME = 4000;
	private static final int MSG_SHOW_GUIDANCE_TIME_OUT = 9;
	private static final int MSG_SHOW_GUIDANCE_LEAST_TIME = 10;
	private static final int MSG_SHOW_VOICE_GUIDANCE = 11;
	private static final int MSG_SHOW_BRIGHT_GUIDANCE = 12;
	private static final int MSG_SHOW_PROGRESS_GUIDANCE = 13;
	private static final int MSG_HIDE_VOICE_GUIDANCE = 14;
	private static final int MSG_HIDE_BRIGHT_GUIDANCE = 15;
	private static final int MSG_HIDE_PROGRESS_GUIDANCE = 16;
	/**
	 * onPlayError compares this with the Activity's local class name to choose the play-error
	 * panel over the network-error panel.
	 */
	public static final String COMPONENT_DOLPHIN_PLAYER_CLASS_NAME = "com.mimeren.player.MainPlayActivity";
	AudioManager audio;
	/**
	 * mLoadingTime counts ticker messages, mLoadPercent is the last percent shown so it never
	 * falls, and mTotaloadintTime is the expected tick count, kept at 1 or more because it is a
	 * divisor.
	 */
	private int mLoadingTime = 0;
	private int mLoadPercent = 0;
	private int mTotaloadintTime = 1;
	private FullscreenHolder mCustomViewContainer;
	GestureDetector mDetector;
	private FrameLayout mMainFrame;
	private View mPlayControlFrame;
	private View mInfoFrame;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private TextView mVideoName;
	private TextView mTimeView;
	private SeekBar mPlayProgressBar;
	private ImageView mQuitButton;
	private ImageView mBtnPlayPause;
	private ImageView mPlaywithButton;
	private ImageView mBatteryState;
	private View mVoiceView;
	private View mBrightView;
	private View mforwardView;
	private View mLoadingView;
	private View mNetInfoView;
	private View mPlayErrorView;
	private TextView mVoiceTextView;
	private ImageView mVoiceImageView;
	private TextView mBrightTextView;
	private ImageView mForwardImageView;
	private TextView mForwardTextView;
	private TextView mNetInfotTextView;
	private ImageView mLoadingAnimolImageView;
	private Button mReloadButton;
	private ImageView mDownloadButton;

	private View mVoiceGuidanceView;
	private View mBrightGuidanceView;
	private View mProgressGuidanceView;

	private ImageView mLayoutImageBright;
	private ImageView mLayoutImageProgress;
	private ImageView mLayoutImageVoice;
	private AnimationDrawable mAnimLine;
	private TextView mNetSpeedTextView;
	private TextView mLoadingInfoTextView;
	private static final boolean AUTO_HIDE = true;

	private void dismissControlPanel() {
		// Panels hide only while playing, so a paused or finished video keeps its controls; the
		// download prompt and bubble are closed either way.
		if (mPlayer != null && mPlayer.isPlaying()) {
			resetPopupWindow();
			mPlayControlFrame.setVisibility(View.GONE);
			mInfoFrame.setVisibility(View.GONE);
		}
		AddonDownloadWindow.dismissPrompt();
		AddonDownloadWindow.dismissBubble();
	}
	private static final int SHOW_DOWNLOAD_BUBBLE_TIME_OUT = 1000;
	private static final int HIDE_DOWNLOAD_BUBBLE_TIME_OUT = 3000;
	private static boolean sShowDownloadBubble = true;
	private void showControlPanel() {
		// Any pending hide is removed before a new one is posted, so each call gives a full 5 s.
		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		mPlayControlFrame.setVisibility(View.VISIBLE);
		mInfoFrame.setVisibility(View.VISIBLE);

		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, CONTROL_SHOW_TIME);
		// The bubble shows 1 s later only if the static flag is still set, the count is 0 to 2,
		// and the download button is visible; MSG_SHOW_DOWNLOAD_BUBBLE clears the flag, so it
		// shows once per process.
		if (sShowDownloadBubble && mPlayParam.bubbleShowCount >= 0
				&& mPlayParam.bubbleShowCount < 3 && mDownloadButton.getVisibility()==View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_DOWNLOAD_BUBBLE,
					SHOW_DOWNLOAD_BUBBLE_TIME_OUT);
		}
	}
	private boolean mPlaywithPressed = false;
	private Intent mIntentAppSelectWindow = null;
	/**
	 * Brightness scale top value; drag maths and the percent label both use it.
	 */
	private static final int BRIGHT_MAX = 250;
	private final AppSelectWindow.OnAppSelectedListener mAppSelectedListener = new AppSelectWindow.OnAppSelectedListener() {

		@Override
		public void onAppSelected(ResolveInfo app) {
			// The chosen app gets an explicit component on the shared ACTION_VIEW intent, and the
			// player quits even when no app was chosen.
			if (mIntentAppSelectWindow != null && app != null) {
				mIntentAppSelectWindow.setClassName(app.activityInfo.packageName,
						app.activityInfo.name);
				getContext().startActivity(mIntentAppSelectWindow);
			}
			mHandler.sendEmptyMessage(MSG_QUIT_PLAYER);

		}
	};

	/**
	 * Must run after the layout is inflated, because every lookup reads the inflated tree. The two
	 * panels consume their own touches, and the play-with popup is built once and reused.
	 */
	private void initContentView() {

		mMainFrame = (FrameLayout) findViewById(R.id.frame);
		mTimeView = (TextView) findViewById(R.id.textView_time);
		mVideoName = (TextView) findViewById(R.id.text_title);
		mInfoFrame = findViewById(R.id.info_view);
		mQuitButton = (ImageView) findViewById(R.id.btn_quit);
		mPlaywithButton = (ImageView) findViewById(R.id.btn_playwith);
		mDownloadButton = (ImageView) findViewById(R.id.btn_download);
		mBatteryState = (ImageView) findViewById(R.id.battery_state);
		mPlayControlFrame = findViewById(R.id.control_view);
		mBtnPlayPause = (ImageView) findViewById(R.id.btn_play);
		mPlayProgressBar = (SeekBar) findViewById(R.id.PlaybackProgressBar);
		// A maximum of 1000 makes progress per-mille, matching PROGRESS_MAX and the *1000 in
		// setPlayingProgressInfo.
		mPlayProgressBar.setMax(1000);
		mPlayProgressBar.setSecondaryProgress(0);
		mPlayProgressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mCurrentTime = (TextView) findViewById(R.id.textView_current_position);
		mTotalTime = (TextView) findViewById(R.id.textView_duration);
		mVoiceView = findViewById(R.id.layout_voidce);
		mBrightView = findViewById(R.id.layout_bright);
		mforwardView = findViewById(R.id.layout_forward);
		mLoadingView = findViewById(R.id.layout_loading);
		mNetInfoView = findViewById(R.id.layout_net_info);
		mPlayErrorView = findViewById(R.id.layout_reload);

		mReloadButton = (Button) findViewById(R.id.button_reload_video);
		mVoiceTextView = (TextView) findViewById(R.id.textView_voice);
		mVoiceImageView = (ImageView) findViewById(R.id.imageView3);
		mBrightTextView = (TextView) findViewById(R.id.textView_bright);
		mForwardImageView = (ImageView) findViewById(R.id.imageView_forward);

		mForwardTextView = (TextView) findViewById(R.id.textView_forward_time);
		mNetInfotTextView = (TextView) findViewById(R.id.textView_net_info);
		mLoadingAnimolImageView = (ImageView) findViewById(R.id.imageView_load_animol);
		mVoiceGuidanceView = findViewById(R.id.gestrue_sample_voice);
		mBrightGuidanceView = findViewById(R.id.gestrue_sample_bright);
		mProgressGuidanceView = findViewById(R.id.gestrue_sample_progress);
		mLayoutImageBright = (ImageView) findViewById(R.id.imageView_gestrue_sample_brightness);
		mLayoutImageProgress = (ImageView) findViewById(R.id.imageView_gestrue_sample_progress);
		mLayoutImageVoice = (ImageView) findViewById(R.id.imageView_gestrue_sample_voice);
		mNetSpeedTextView = (TextView) findViewById(R.id.net_speed_info_text);
		mLoadingInfoTextView = (TextView) findViewById(R.id.loading_info_text);
		mBtnPlayPause.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		mQuitButton.setOnClickListener(this);
		mPlaywithButton.setOnClickListener(this);
		mReloadButton.setOnClickListener(this);
		mInfoFrame.setOnTouchListener(mDelayHideTouchListener);
		mPlayControlFrame.setOnTouchListener(mDelayHideTouchListener);
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPopupRootView = inflater.inflate(R.layout.dpl_popup_playwith, null);
			TextView tv = (TextView) mPopupRootView
					.findViewById(R.id.tv_playwith);
			tv.setOnClickListener(this);
			mPopupWindow = new PopupWindow(mPopupRootView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

	}

	protected void onCreate() {
		// The layout is inflated into this view before anything is looked up. mProgressView is
		// added afterwards as the last child, so it draws above the whole inflated layout.
		ResourceManager.inflate(getContext(), R.layout.activity_main_play, this);

		((Activity) getContext()).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initContentView();
		initUtil();
		mProgressView = new ProgressView(getContext(), "");
		addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mProgressView.setOnReloadListener(mOnReloadListener);
		mStartTime = getCurrentTime();
		// The screen brightness is read once here; later brightness drags start from this value,
		// and onStop restores the screen through BrightnessUtil.
		mCurrentBrightness = BrightnessUtil
				.getScreenBrightness((Activity) getContext());
		// Both registrations pass the same receiver object; onStop unregisters it once.
		registerUpdatePlaylistReceiver();
		registerBatteryStateReceiver();
	}

	private void initUtil() {
		audio = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// Negative readings become 0 before the label is drawn, and the clock that drives the
		// on-screen time starts here.
		int currentVolum = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolum < 0) {
			currentVolum = 0;
		}
		updateVolumeControl(currentVolum);
		startCalculagraph();

	}
	private boolean mVoice = false;
	private boolean mBright = false;
	private boolean mProgress = false;
	private final void setPlayingProgressInfo(double playingTime,
			double currentBuff, double total) {
		// A negative total counts as 0, and a 0 total leaves the bar untouched. For example, 30 of
		// 120 gives progress 250 of 1000, and a buffer value of 40 gives secondary progress 400,
		// so the buffer value is read as a percent.
		if (total < 0) {
			total = 0;
		}

		mCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond(playingTime));
		mTotalTime.setText(TimeFormater.getDisplayTimeAtSecond(total));
		if (total != 0) {
			mPlayProgressBar.setProgress((int) (playingTime * 1000 / total));
			mPlayProgressBar.setSecondaryProgress((int) (currentBuff * 10));
		}
	}

	private boolean isCN() {
		// Uses the country of the current configuration locale, so region-specific messages follow
		// the device setting.
		return getResources().getConfiguration().locale.getCountry().equals(
				"CN");
	}

	private void showNetError() {
		// The loading spinner is hidden as well, so the error text is not shown under it.
		HideGestrueViews(true);
		if (isCN())
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().
					getString(R.string.dpl_player_network_error_internal));
		else
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().
					getString(R.string.dpl_player_network_error));
		mNetInfoView.setVisibility(View.VISIBLE);
	}

	private void showLocalError() {
		HideGestrueViews(true);
		// In the CN locale a panel with a reload button shows; onClick treats that button like
		// play/pause, so it resumes the paused player.
		if (isCN()) {
			mPlayErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().
					getString(R.string.dpl_player_loading_error));
			mNetInfoView.setVisibility(View.VISIBLE);
		}

	}

	private void showGestureAnimation(String key) {
		// Each key shows its guidance at most once ever, because its flag persists in the
		// "playcount" file that also holds the start count. Any key is marked used, even one that
		// posts no message.
		SharedPreferences sp = getContext().getSharedPreferences("playcount", 0);
		boolean bUsed = sp.getBoolean(key, false);
		if (!bUsed && mSlidable) {
			if (key.equalsIgnoreCase("voice")) {
				mHandler.sendEmptyMessage(MSG_SHOW_VOICE_GUIDANCE);
			} else if (key.equalsIgnoreCase("bright")) {
				mHandler.sendEmptyMessage(MSG_SHOW_BRIGHT_GUIDANCE);
			} else if (key.equalsIgnoreCase("progress")) {
				mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_GUIDANCE);
			}
			Editor editor = sp.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}

	}
	private void hideGestureAnimation() {
		mLayoutImageVoice.clearAnimation();
		mLayoutImageBright.clearAnimation();
		mLayoutImageProgress.clearAnimation();
		mVoiceGuidanceView.setVisibility(View.GONE);
		mBrightGuidanceView.setVisibility(View.GONE);
		mProgressGuidanceView.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		int aciton = event.getAction();
		// Only key-down of the volume keys is handled, and the event always goes on to super, so
		// the system still changes the volume.
		if ((code == KeyEvent.KEYCODE_VOLUME_DOWN
				|| code == KeyEvent.KEYCODE_VOLUME_UP) && aciton == KeyEvent.ACTION_DOWN) {
			if (monTrackListener != null) {
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
						TRACK_ACTION_COMMON_OPERATE, TRACK_HARDKEY_VOLUME, 1);
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					showGestureAnimation("voice");
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	VideoPlayer mPlayer = null;
	private void play() {
		// The container, player and replay view are built on the first call only. The player sits
		// at index 0 with the replay view above it, and the container goes in at index 0 of the
		// main frame so the controls draw on top. Later calls reuse them.
		if (mPlayer == null) {
			mCustomViewContainer = new FullscreenHolder(getContext());
			mCustomViewContainer.setBackgroundColor(Color.BLACK);
			// -1 is MATCH_PARENT for both sides.
			mCustomViewContainer.setLayoutParams(new ViewGroup.LayoutParams(-1,
					-1));
			mPlayer = new VideoPlayer(getContext());
			mPlayer.setPlayStateListener(mPlayStateListener);
			FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			par.gravity = Gravity.CENTER;
			mPlayer.setLayoutParams(par);
			mReplayView = new ReplayView(getContext());
			mReplayView.setLayoutParams(par);
			mReplayView.setVisibility(View.GONE);
			mReplayView.setOnReplayListener(mOnReplayListener);
			mCustomViewContainer
					.setOnSingleTapUpListener(mSingleTapUpListener);
			mCustomViewContainer.setOnScrollListner(mScrollListner);
			mCustomViewContainer.setOnDownListener(mDownListener);
			mCustomViewContainer.addView(mPlayer, 0);
			mCustomViewContainer.addView(mReplayView, 1);
			mMainFrame.addView(mCustomViewContainer, 0);
			// Set only when the player is built; later opens pass forceStart to play directly.
			mPlayer.setStartWhenPrepared(mPlayParam.forceStart);
		}
		Uri uri = Uri.parse(mPlayParam.url);
		// A false return from play is reported as position 0 and error 0.
		if (!mPlayer.play(mPlayParam.seekPostion, uri, mPlayParam.forceStart,
				mPlayParam.player, mReleaseWhenQuit))
			reportError(0, 0);
	}
	ReplayView mReplayView;
	private ReplayView.OnReplayListener mOnReplayListener = new ReplayView.OnReplayListener() {

		@Override
		public void replay() {
			if (mPlayer != null) {
				// Replay resumes the existing player rather than opening the URL again.
				mPlayer.resume();
			}
		}
	};
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The same receiver also gets the playlist action and screen broadcasts; the screen-on
			// and playlist branches take no action.
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				// Battery icon buckets: 0-5, 6-30, 31-50, 51-70, 71-90; above 90 uses the last
				// icon.
				if (0 <= level && level <= 5) {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_0));
				} else if (5 < level && level <= 30) {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_10));
				} else if (30 < level && level <= 50) {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_20));
				} else if (50 < level && level <= 70) {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_30));
				} else if (70 < level && level <= 90) {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_40));
				} else {
					mBatteryState
							.setBackgroundDrawable(ResourceManager.getDrawable(
									R.drawable.ic_battery_50));
				}
			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
				// A low-battery broadcast shows the empty icon whatever the last level was.
				mBatteryState
						.setBackgroundDrawable(ResourceManager.getDrawable(
								R.drawable.ic_battery_0));
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			} else if (VideoPlayerView.ACTION_UPDATE_PLAYLIST.equals(action)) {
			}
		}
	};

	private final Calculagraph.TimeChangeListener mOnTimeChangedListener = new Calculagraph.TimeChangeListener() {

		@Override
		public void onTimeChange(final long timeMills) {
			// Posting to mTimeView sets the text on the UI thread; a new formatter is made on
			// every tick and shows 24-hour HH:mm.
			mTimeView.post(new Runnable() {

				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					SimpleDateFormat formatTime = new SimpleDateFormat(
							"HH:mm", Locale.US);
					Date dt = new Date(timeMills);
					mTimeView.setText(formatTime.format(dt));
				}
			});
		}
	};
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_FILE_NOT_FOUND_DIALOG:
				break;
			case MSG_DISMISS_PLAY_PANEL:
				dismissControlPanel();
				break;
			case MSG_LOADING_PERCENT:
				// Each tick adds one step of the expected tick count plus 0 to 4 random points.
				// With mTotaloadintTime 5 and tick 3, the value is 60 plus up to 4. It is capped
				// to 95 once it reaches 100, kept at least 1, and never lower than the last
				// percent.
				mLoadingTime++;
				int percent = mLoadingTime * 100 / mTotaloadintTime;
				Random rand = new Random();
				int random = rand.nextInt(5);
				percent += random;
				if (percent >= 100)
					percent = 95;
				else if (percent < 1)
					percent = 1;
				if (percent < mLoadPercent)
					percent = mLoadPercent;
				mLoadPercent = percent;
				// The ticker posts itself again only while the progress view or the loading text
				// is visible, so hiding both ends the loop.
				if ((mProgressView != null
						&& mProgressView.getVisibility() == View.VISIBLE)
						|| (mLoadingInfoTextView != null && mLoadingInfoTextView
								.getVisibility() == View.VISIBLE)) {
					if (mProgressView != null)
						mProgressView.showLoadingPercent(percent);
					if(mLoadingInfoTextView!=null){
						String info = percent+"%";
						mLoadingInfoTextView.setText(info);
						// getDownLoadSpeed measures from its previous call, so the first reading
						// after a pause covers the whole gap.
						mNetSpeedTextView.setText(getDownLoadSpeed()+"KB/S");
					}
					// Past 78 % the next tick waits longer, using integer halving: 79 waits 1000
					// ms, 85 waits 4000 ms and 95 waits 9000 ms, so the fake bar slows near its
					// cap.
					int duration = 1000;
					if (percent > 78)
						duration *= (percent - 76) / 2;
					mHandler.sendEmptyMessageDelayed(MSG_LOADING_PERCENT,
							duration);
				}
				break;
			case MSG_LOAD_TIME_OUT:
				// The failure is tracked only when a page URL is known, and the player quits after
				// the 3000 ms bubble timeout value.
				if (monTrackListener != null && mWebpageUrl != null) {
					monTrackListener.trackEvent(
							VideoPlayerView.TRACK_DOLPHIN_PLAYER_CATEGORY,
							"play",
							TRACK_PAGE_LOAD_FAILED, 1);
				}
				mLoadWebPageError = true;
				mProgressView.showLocalError();
				mHandler.sendEmptyMessageDelayed(MSG_QUIT_PLAYER,
						HIDE_DOWNLOAD_BUBBLE_TIME_OUT);
				break;
			case MSG_QUIT_PLAYER:
				onFinish();
				break;
			case MSG_SHOW_GUIDANCE_TIME_OUT:
				mProgressView.hideGestureSample();
				break;
			case MSG_SHOW_GUIDANCE_LEAST_TIME:
				// After 4 s, mReach4S stops a later onPlayStart from showing the three panels
				// again, and sliding guidance is allowed.
				mReach4S = true;
				mSlidable = true;
				mVoiceGuidanceView.setVisibility(View.GONE);
				mBrightGuidanceView.setVisibility(View.GONE);
				mProgressGuidanceView.setVisibility(View.GONE);
				break;
			case MSG_SHOW_VOICE_GUIDANCE:
				mVoiceGuidanceView.setVisibility(View.VISIBLE);
				mLayoutImageVoice.setVisibility(View.VISIBLE);
				// The guidance image's background must be an AnimationDrawable or this cast fails;
				// a running animation is not restarted.
				mAnimLine = (AnimationDrawable) mLayoutImageVoice
						.getBackground();
				if (!(mAnimLine.isRunning()))
					mAnimLine.start();
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOICE_GUIDANCE,
						SHOW_SINGLE_GUIDANCE_TIME);
				break;
			case MSG_SHOW_BRIGHT_GUIDANCE:
				mBrightGuidanceView.setVisibility(View.VISIBLE);
				mLayoutImageBright.setVisibility(View.VISIBLE);
				mAnimLine = (AnimationDrawable) mLayoutImageBright
						.getBackground();
				if (!(mAnimLine.isRunning()))
					mAnimLine.start();
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHT_GUIDANCE,
						SHOW_SINGLE_GUIDANCE_TIME);
				break;
			case MSG_SHOW_PROGRESS_GUIDANCE:
				mProgressGuidanceView.setVisibility(View.VISIBLE);
				mLayoutImageProgress.setVisibility(View.VISIBLE);
				mAnimLine = (AnimationDrawable) mLayoutImageProgress
						.getBackground();
				if (!(mAnimLine.isRunning()))
					mAnimLine.start();
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS_GUIDANCE,
						SHOW_SINGLE_GUIDANCE_TIME);
				break;
			case MSG_HIDE_VOICE_GUIDANCE:
				mLayoutImageVoice.clearAnimation();
				mVoiceGuidanceView.setVisibility(View.GONE);
				mLayoutImageVoice.setVisibility(View.GONE);
				break;
			case MSG_HIDE_BRIGHT_GUIDANCE:
				mLayoutImageBright.clearAnimation();
				mBrightGuidanceView.setVisibility(View.GONE);
				mLayoutImageBright.setVisibility(View.GONE);
				break;
			case MSG_HIDE_PROGRESS_GUIDANCE:
				mLayoutImageProgress.clearAnimation();
				mProgressGuidanceView.setVisibility(View.GONE);
				mLayoutImageProgress.setVisibility(View.GONE);
				break;
			case MSG_SHOW_DOWNLOAD_BUBBLE: {
				AddonDownloadWindow.showBubble((Activity) getContext(),
						mDownloadButton);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_DOWNLOAD_BUBBLE,
						HIDE_DOWNLOAD_BUBBLE_TIME_OUT);
				// Cleared when the bubble shows, so showControlPanel never schedules it again in
				// this process.
				sShowDownloadBubble = false;
			}
				break;
			case MSG_HIDE_DOWNLOAD_BUBBLE: {
				AddonDownloadWindow.dismissBubble();
			}
				break;

			}

		}
	};

	private PopupWindow mPopupWindow = null;
	private View mPopupRootView = null;

	private FullscreenHolder.SingleTapUpListener mSingleTapUpListener = new FullscreenHolder.SingleTapUpListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// A tap hides the panels if either one is visible and shows both otherwise; the
			// play-with popup is closed in both cases.
			if (mPlayControlFrame.getVisibility() == View.VISIBLE
					|| mInfoFrame.getVisibility() == View.VISIBLE) {
				dismissControlPanel();
			} else {
				showControlPanel();
			}
			resetPopupWindow();
			return true;
		}
	};
	private DisplayMetrics mMetrics = null;

	/**
	 * Pixel thresholds: a drag counts as vertical past 30 px with under 50 px of sideways motion,
	 * and as horizontal past 30 px sideways.
	 */
	private static final int GESTURE_HOR_MIN_DISTANCE = 50;
	private static final int GESTURE_MIN_DISTANCE = 30;
	private FullscreenHolder.ScrollListner mScrollListner = new FullscreenHolder.ScrollListner() {

		@Override
		public boolean onTouchUp(MotionEvent e) {
			// The spinner stays up if buffering is still going on when the finger lifts.
			HideGestrueViews(!mIsOnSeeking);

			if (mVoice) {
				if (monTrackListener != null) {
					monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
							TRACK_ACTION_SLIDE_OPERATE, TRACK_SLIDE_VOLUME, 1);

				}
			} else if (mBright) {
				if (monTrackListener != null) {
					monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
							TRACK_ACTION_SLIDE_OPERATE,
							TRACK_SLIDE_BRIGHTNESS, 1);
				}

			} else if (mProgress) {
				if (monTrackListener != null) {
					monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
							TRACK_ACTION_SLIDE_OPERATE, TRACK_SLIDE_PROCESS, 1);
				}
			}
			mVoice = false;
			mBright = false;

			mProgress = false;
			// A target above -1 means a horizontal drag picked a seek position. The player is
			// resumed if needed and then seeks, so the seek happens only on release, not during
			// the drag.
			if (mScroolToTime > -1) {
				if (!mPlayer.isPlaying())
					mPlayer.resume();
				mPlayer.seek((int) mScroolToTime);
			}
			if (mIsOnSeeking) {
				mLoadingView.setVisibility(View.VISIBLE);
				mNetSpeedTextView.setVisibility(View.VISIBLE);
				mLoadingInfoTextView.setVisibility(View.VISIBLE);
			}
			// The sentinel -1 is restored so the next tap does not seek.
			mScroolToTime = -1.0;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Drags do nothing while the replay view covers the player.
			if (mReplayView.getVisibility() == View.VISIBLE)
				return true;
			if (!isScroll)
				isScroll = true;
			// Both offsets are measured from the gesture's first point, not from the previous
			// event, so volume and brightness are worked out against the values taken when the
			// drag began.
			float moveX = e2.getX() - e1.getX();
			float moveY = e2.getY() - e1.getY();
			if (mMetrics == null) {
				mMetrics = new DisplayMetrics();
				((Activity) getContext()).getWindowManager()
						.getDefaultDisplay().getMetrics(mMetrics);
			}
			int mWidth = mMetrics.widthPixels;
			// Right half of the screen, vertical drag over 30 px with little sideways motion:
			// volume.
			if (e1.getX() > (mWidth) / 2 && e2.getX() > (mWidth) / 2
					&& Math.abs(moveX) < GESTURE_HOR_MIN_DISTANCE
					&& Math.abs(moveY) > GESTURE_MIN_DISTANCE) {
				ShowVoice(moveY);
				mVoice = true;
				if (!mBright && !mProgress)
					showGestureAnimation("voice");

			} else if (e1.getX() < (mWidth) / 2 && e2.getX() < (mWidth) / 2
					&& Math.abs(moveX) < GESTURE_HOR_MIN_DISTANCE
					&& Math.abs(moveY) > GESTURE_MIN_DISTANCE) {
				showBright(moveY);
				mBright = true;
				if (!mVoice && !mProgress) {
					showGestureAnimation("bright");
				}
			} else {
				// moveY is compared signed here, so an upward drag of any length, or a downward
				// one under 50 px, passes with more than 30 px sideways.
				if (moveY < GESTURE_VER_MIN_DISTANCE
						&& Math.abs(moveX) > GESTURE_MIN_DISTANCE) {
					showForwardProgress(moveX, distanceY);
					mProgress = true;
					if (!mVoice && !mBright)
						showGestureAnimation("progress");
				}
			}
			return false;
		}
	};

	private long mPreviousTotalRxBytes = 0;
	private long mPreviousTime = 0;
	/**
	 * A drag across the full screen width moves the target by about 150 of getCurrentTime's units.
	 */
	private static final float GESTURE_FORWARD_TOTAL_SECOND = 150.0f;
	private int mCurrentBrightness = 0;
	private static final int PROGRESS_MAX = 1000;
	/**
	 * Pixels of vertical drag for the full volume range; brightness uses the same distance.
	 */
	private static final float GESTURE_VOICE_TOTAL_DISTANCE = 350.0f;
	private double mTotalTimeSec = -1.0;
	/**
	 * -1 marks "no pending seek"; showForwardProgress sets the target and onTouchUp uses and
	 * resets it.
	 */
	private double mScroolToTime = -1.0;
	private boolean isScroll = false;
	static final int setVolFlags = 28;
	/**
	 * Values taken when the volume or brightness panel first appears in a drag; each move applies
	 * its offset to these.
	 */
	private int mStartVolume = 0;
	private int mStartBright = 0;
	private FullscreenHolder.DownListener mDownListener = new FullscreenHolder.DownListener() {

		@Override
		public boolean onDown(MotionEvent ev) {
			if (!isScroll) {
			}

			return false;
		}
	};

	private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Only user drags update the time label, as a preview; 500 of 1000 on a 120 duration
			// shows 60.
			if (fromuser && mPlayer != null) {
				float percent = progress / (float) bar.getMax();
				double total = percent * mPlayer.getDuration();
				String is = TimeFormater.getDisplayTimeAtSecond(total);
				mCurrentTime.setText(is);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			if (mPlayer != null) {
				if(mOnPlayingListener!=null)
					mOnPlayingListener.OnResume();
				// Progress refresh is stopped so playback updates don't move the thumb under the
				// finger, and the auto-hide is cancelled while dragging.
				mPlayer.stopRrefreshProgress();
				mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
				if (monTrackListener != null) {
					monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
							TRACK_ACTION_COMMON_OPERATE, TRACK_PROCESS_BAR, 1);
				}
				showGestureAnimation("progress");
			}

		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (mPlayer != null) {
				// A paused player is resumed before the seek; the seek position uses the same
				// per-mille maths as the preview, and the auto-hide is armed again.
				if (mPlayer.isPause()) {
					mPlayer.resume();

				}
				int progress = bar.getProgress();
				int max = bar.getMax();
				float percent = progress / (float) max;
				double total = percent * mPlayer.getDuration();

				mPlayer.seek((int) total);

				mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL,
						CONTROL_SHOW_TIME);
			}
		}
	};

	private final PlayStateListener mPlayStateListener = new PlayStateListener() {
		@Override
		public void onLoadingStart() {

			// The spinner appears only when a video that is already playing stalls; during the
			// first prepare the progress view shows instead.
			if (VideoPlayerView.this.isPlaying()) {
				ShowLoadingAnimol(true);
			}

		}
		@Override
		public void onLoadingEnd() {
			ShowLoadingAnimol(false);

		}
		@Override
		public void onPlayPrepareing(Uri path) {
			if (mProgressView != null) {
				mProgressView.setVisibility(View.VISIBLE);
			}
			// The counters reset and the expected tick count comes from history before the ticker
			// starts; a value under 1 is logged and raised to 1 because the ticker divides by it.
			mLoadingTime = 0;
			mLoadPercent = 0;
			mTotaloadintTime = GetLoadingTime(mPlayParam.url);
			if (mTotaloadintTime < 1){
				Log.e(tag, "mTotaloadintTime :" + mTotaloadintTime);
				mTotaloadintTime = 1;
			}
			mHandler.sendEmptyMessage(MSG_LOADING_PERCENT);
			mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_play));
			dismissControlPanel();
		}
		@Override
		public void onPlayStart(Uri path) {
			HideGestrueViews(false);
			mNetInfoView.setVisibility(View.GONE);
			mPlayErrorView.setVisibility(View.GONE);
			mPlayProgressBar.setEnabled(true);
			// Only the first start is timed, so later buffering or resumes don't change the
			// measured load time.
			if (mStartPlayTime == 0)
				mStartPlayTime = getCurrentTime();
			if (mReplayView.getVisibility() != View.GONE) {
				mReplayView.setVisibility(View.GONE);
			}
			mHandler.removeMessages(MSG_LOADING_PERCENT);
			// mHistory is emptied before this URL's tick count goes in, so savePlayHistory later
			// writes only the latest URL's entry.
			if (mLoadingTime > 0) {
				mHistory.clear();
				mHistory.put(mPlayParam.url, String.valueOf(mLoadingTime));
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.OnPrepared((int)mPlayer.getDuration(),
						mPlayer.getWidth(), mPlayer.getHeight());
			}
			if (mProgressView != null) {
				mProgressView.setVisibility(View.GONE);
			}
			// The three guidance panels show only on a guided start before the 4 s message, and
			// mSlidable stays false until then.
			if(!mReach4S){
				if(mStartCount < 3 && !mOriginPlayState)
				{
					mVoiceGuidanceView.setVisibility(View.VISIBLE);
					mBrightGuidanceView.setVisibility(View.VISIBLE);
					mProgressGuidanceView.setVisibility(View.VISIBLE);

					mSlidable = false;
				}
			}
			mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_pause));
			showControlPanel();
			if(mOnPlayingListener!=null)
				mOnPlayingListener.OnPlayStart();
		}

		@Override
		public void onPlayStop(Uri path) {
			// No auto-hide is armed here, so the controls stay visible over the replay view.
			mReplayView.setVisibility(View.VISIBLE);
			mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_play));
			double total = mPlayer.getDuration();
			double point = mPlayer.getCurrentTime();
			mCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond(point));
			mTotalTime.setText(TimeFormater.getDisplayTimeAtSecond(total));
			if (total != 0) {
				mPlayProgressBar.setProgress(PROGRESS_MAX);
			}
			ShowLoadingAnimol(false);
			mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
			mPlayControlFrame.setVisibility(View.VISIBLE);
			mInfoFrame.setVisibility(View.VISIBLE);
			if(mOnPlayingListener!=null)
				mOnPlayingListener.OnPlaying(total, (int)total, total);
		}

		@Override
		public void onPlayError(Uri path, int error) {
			mPlayProgressBar.setEnabled(false);
			// A failure before any start counts as a video load error only when a page URL is
			// known; the flag then stops trackEvent from sending a cancel.
			if (mStartPlayTime == 0) {
				if(monTrackListener!=null && mWebpageUrl != null){
					mLoadVideoError = true;
					monTrackListener.trackEvent(VideoPlayerView.TRACK_DOLPHIN_PLAYER_CATEGORY, "play",
							TRACK_VIDEO_LOAD_FAILED, 1);
				}
			}

			int currentPosition = 0;
			// While still loading, the ticker stops and the progress view shows either the
			// play-error panel or the network-error panel. Error -1004 always takes the
			// network-error panel.
			if (mProgressView != null
					&& mProgressView.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(MSG_LOADING_PERCENT);
				Activity activity = null;
				if (getContext() instanceof Activity) {
					activity = (Activity) getContext();
				}
	             // activity is null when the context is not an Activity; the network error panel
	             // then shows.
	             if(error != -1004 && activity != null && activity.getLocalClassName().equalsIgnoreCase(COMPONENT_DOLPHIN_PLAYER_CLASS_NAME)){
	                   mProgressView.showPlayError(mPlayParam.url,
	                  		 mPlayParam.mimetype,
	                         mHandler);
	                   mProgressView.setVisibility(View.VISIBLE);
	             }else{
	            	 mProgressView.showNetError();
	            	 mProgressView.setVisibility(View.VISIBLE);
	             }
			} else {
				 // Mid-play, the position is kept for reportError, -1004 takes the network-error
				 // text, other codes take the local-error view, and the player pauses.
				 currentPosition = (int) mPlayer.getCurrentTime();
				if (error == -1004) {
					showNetError();
				} else {
					showLocalError();
				}
				 mPlayer.pause();
			}
			reportError(currentPosition, error);
		}

		@Override
		public void onPlaying(double playTime, double point, double total) {
			// While the forward preview is on screen its target owns the bar, so playback ticks
			// don't overwrite it.
			if (!isForwarding()) {
				setPlayingProgressInfo(playTime, point, total);
			}
			if(mOnPlayingListener!=null)
				mOnPlayingListener.OnPlaying(total, (int)point, playTime);
			// The listener is told on every tick, even during the preview.
			mPlayedPosition = (long)playTime;
		}
		@Override
		public void onPlayPause(Uri path) {
			mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_play));
			ShowLoadingAnimol(false);
		}
		@Override
		public void onPlayResume(Uri path) {
			mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_pause));
		}
		@Override
		public void onOpenSuccess(Uri path) {
		}
		@Override
		public void onOpenFail(Uri path) {
		}

		@Override
		public void onTrackEvent(String category, String action, String label) {
			if (monTrackListener != null) {
				// Player events are forwarded with a count of 1.
				monTrackListener.trackEvent(category, action, label, 1);
			}

		}
	};

	public void openVideo(PlayParam param, boolean releaseWhenQuit) {
		mReleaseWhenQuit = releaseWhenQuit;
		if (param != null) {
			mPlayParam = param;
		}
		// A null URL does nothing, and not even the reuse of the previous PlayParam starts
		// anything.
		if (mPlayParam.url != null) {
			mWebpageUrl = mPlayParam.url;
			long time = getCurrentTime();
			// The page load time is fixed only on the first open, and a previous video that had
			// started is reported as a success before the counters reset.
			if (mStartLoadingTime == 0)
				mLoadWebpageTime = time - mStartTime;
			if(mStartPlayTime > 0){
				trackPlaySuccessEvent();
			}
			mStartLoadingTime = getCurrentTime();
			mStartPlayTime = 0;
			mPlayedPosition = 0;
			mLoadWebPageError = false;
			mLoadVideoError = false;
			mHandler.removeMessages(MSG_LOAD_TIME_OUT);
			mVideoName.setText(mPlayParam.title);
			HideGestrueViews(true);
			Uri uri = Uri.parse(mPlayParam.url);
			String scheme = uri.getScheme();
			Log.e(tag, "url:" + mPlayParam.url + "sheme:" + scheme);
            
			// The button shows only when allowed and the scheme starts with "http", which also
			// matches "https"; only that case reaches the network check.
			if (!mPlayParam.canShowDownloadBtn
					|| scheme == null || !scheme.startsWith("http")) {
				mDownloadButton.setVisibility(View.GONE);
			}else{
				if(mPlayParam.checkNetType){
					int type = ProgressView.getAPNType(getContext());
					Log.e(tag, "getAPNType:"+type);
					// APN type 0 stops the open here; monNetworkChecklistener then goes straight
					// to openVideoInternal, skipping the button animation and the start-up event
					// below.
					if(type == 0){
						mProgressView.setonNetworkCheck(monNetworkChecklistener);
						mProgressView.showCheckNet(mPlayParam.title);
						return;
					}
				}
			}



			mDownloadButton.setBackgroundResource(R.anim.download);
			AnimationDrawable animationDrawable = (AnimationDrawable) mDownloadButton
					.getBackground();
			animationDrawable.start();
			if(monTrackListener!=null){
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_START_UP,
						TRACK_PLAYER_START_UP, 1);
			}
			
			openVideoInternal();
		}
	}
	private static boolean mReach4S = false;
	private void openVideoInternal(){
		// A guided start happens when the persisted count is below 3 and no guided start has yet
		// run in this process. The count is then saved plus one, the gesture sample shows, and the
		// 8 s and 4 s timers start before play.
		mProgressView.setVisibility(View.VISIBLE);
		mProgressView.showLoading(mPlayParam.title);

		SharedPreferences sp = getContext().getSharedPreferences("playcount", 0);
		mStartCount = sp.getInt("count", 0);
		mOriginPlayState = mPlayed;
		if(mStartCount < 3 && !mOriginPlayState)
		{
			Editor editor = sp.edit();
			editor.putInt("count", mStartCount + 1);
			editor.commit();
			mPlayed = true;

			mProgressView.showGestureSample();

			mReach4S = false;
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDANCE_TIME_OUT, SHOW_GUIDANCE_TIME_OUT);
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDANCE_LEAST_TIME, SHOW_GUIDANCE_LEAST_TIME);

		}
		play();
	}

	/**
	 * Raw map of URL to tick-count String, loaded in GetLoadingTime, changed in onPlayStart and
	 * written back by savePlayHistory.
	 */
	private Map mHistory;
	private int GetLoadingTime(String url){
		int nLoadingTime = 0;
		mHistory = new HashMap();
		SharedPreferences sp = getContext().getSharedPreferences(mLoadingTimeHistory, 0);
		mHistory = sp.getAll();
		// The lookup uses mPlayParam.url. A stored value is used as is; otherwise every stored
		// value is averaged, so entries 4 and 8 give 6, and an empty file gives
		// mDefaultLoadingTime.
		String time = (String) mHistory.get(mPlayParam.url);
		if(time!=null){
			nLoadingTime = Integer.parseInt(time);

		}else{
			int count = 0;
			int total = 0;
			try {
				Set t = mHistory.keySet();
				Iterator iterator = t.iterator();
				while(iterator.hasNext()) {
					String ui = (String) iterator.next();
					String key = ui;
					time = (String) mHistory.get(key);
					count ++;
					total += Integer.parseInt(time);

				}
			} catch (Exception e) {
				// A failed parse ends the loop, and the average uses only the entries summed so
				// far.
				Log.e(tag, Log.getStackTraceString(e));
			}
			if (count > 0){
				nLoadingTime = total/count;
			}else{
				nLoadingTime = mDefaultLoadingTime;
			}

		}
		return nLoadingTime;
	}
	private void savePlayHistory(){
		if (mHistory != null) {
			SharedPreferences sp = getContext().getSharedPreferences(mLoadingTimeHistory, 0);
			Editor editor = sp.edit();
			// The file is cleared first, so it ends up holding exactly the current mHistory
			// entries.
			editor.clear();

			Set t = mHistory.keySet();
			Iterator iterator = t.iterator();
			while(iterator.hasNext()) {
				String ui = (String) iterator.next();
				String key = ui;
				String value = (String) mHistory.get(key);

				editor.putString(key, value);
			}
			editor.commit();
		}
	}
	/**
	 * Wall-clock milliseconds; every timing field compares against this.
	 */
	private long getCurrentTime(){
		Date date = new Date();
		return date.getTime();
	}
	public void onFinish() {
		// With a finish listener set the listener takes over, and onStop is not called here.
		if (mOnFinishListener != null) {
			mOnFinishListener.OnFinish();
		}else
			onStop();

	}
	public void setOnWebPageLoadListener(OnWebPageLoadListener listener) {
		mOnWebPageLoadListener = listener;
	}
	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}
	public void setOnSaveHistoryListner(OnSaveHistoryListner listener) {
		mOnSaveHistory = listener;
	}
	public void setOnPlayingListener(OnPlayingListener listener) {
		mOnPlayingListener = listener;
	}
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	// Consumes touches on the control panels so they don't reach the player behind
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			return true;
		}
	};
	/**
	 * Showing restarts the ticker from zero, paced by the expected tick count from the last
	 * prepare; hiding stops the ticker and the rotation and clears mIsOnSeeking.
	 */
	private void ShowLoadingAnimol(boolean bShow) {
		if (bShow) {
			mIsOnSeeking = true;
			HideGestrueViews(true);
			mLoadingView.setVisibility(View.VISIBLE);
			mNetSpeedTextView.setVisibility(View.VISIBLE);
			mLoadingInfoTextView.setVisibility(View.VISIBLE);
			mLoadingTime = 0;
			mLoadPercent = 0;
			mHandler.sendEmptyMessage(MSG_LOADING_PERCENT);
			Animation animation = AnimationUtils.loadAnimation(
					ResourceManager.getResourcesContext(), R.anim.rotate);
			LinearInterpolator lir = new LinearInterpolator();
			animation.setInterpolator(lir);
			mLoadingAnimolImageView.startAnimation(animation);
		} else {
			mLoadingView.setVisibility(View.GONE);
			mNetSpeedTextView.setVisibility(View.GONE);
			mLoadingInfoTextView.setVisibility(View.GONE);
			mHandler.removeMessages(MSG_LOADING_PERCENT);
			mLoadingAnimolImageView.clearAnimation();
			mIsOnSeeking = false;
		}
	}
	private void ShowVoice(float y) {
		// Only one gesture panel works at a time; a forward or brightness panel already on screen
		// blocks volume.
		if (mforwardView.getVisibility() == View.VISIBLE
				|| mBrightView.getVisibility() == View.VISIBLE) {
			return;
		}
		int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVoiceView.getVisibility() != View.VISIBLE) {
			HideGestrueViews(true);
			mVoiceView.setVisibility(View.VISIBLE);
			mStartVolume = current;
		}
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An upward drag gives a negative y and so raises the volume. With max 15 and y = -175,
		// inc is (int)(-7.5) = -7, so volume becomes the start volume plus 7, kept within 0 to
		// max.
		int inc = (int) (max / GESTURE_VOICE_TOTAL_DISTANCE * y);
		int volume = mStartVolume - inc;
		if (volume > max) {
			volume = max;
		} else if (volume <= 0) {
			volume = 0;
		}
		// The stream is set only when the value changes, so small moves inside one step cause no
		// calls.
		if (volume != current) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
					setVolFlags);
			updateVolumeControl(volume);
		}

		Log.e(tag, "current voice :" + max + "," + current + "set volume to "
				+ volume);

	}

	private void updateVolumeControl(int volume) {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume shown as a truncated percent of the stream maximum: 7 of 15 gives 46%, and 0
		// selects the muted icon.
		int real = ((int) (((double) 100 / (double) max) * volume));
		String vo = real + "%";
		Drawable drawable;
		if (volume == 0) {
			drawable = ResourceManager.getDrawable(R.drawable.dpl_none_volume);
		} else {
			drawable = ResourceManager.getDrawable(R.drawable.dpl_voice);
		}
		mVoiceImageView.setImageDrawable(drawable);
		mVoiceTextView.setText(vo);
	}

	private static final int GESTURE_VER_MIN_DISTANCE = 50;
	private void showBright(float y) {
		if (mforwardView.getVisibility() == View.VISIBLE
				|| mVoiceView.getVisibility() == View.VISIBLE) {
			return;
		}
		Activity tmpActivity = null;
		if (getContext() instanceof Activity) {
			tmpActivity = (Activity) getContext();
		}
		// The starting brightness is taken from the last value set, not from the system, so
		// successive drags continue from each other.
		if (mBrightView.getVisibility() != View.VISIBLE) {
			HideGestrueViews(true);
			mBrightView.setVisibility(View.VISIBLE);
			mStartBright  = mCurrentBrightness;
			updateBrightControl(mStartBright);
		}
		// Same drag scale as volume on the 0 to 250 range: y = -140 gives inc -100. The floor is
		// 1, so a drag can never reach 0.
		int inc = (int) ((BRIGHT_MAX / GESTURE_VOICE_TOTAL_DISTANCE) * y);
		int max = BRIGHT_MAX;
		int bright = mStartBright - inc;
		if (bright > max) {
			bright = max;
		} else if (bright <= 0) {
			bright = 1;
		}
		if (mCurrentBrightness != bright) {
			mCurrentBrightness = bright;
			BrightnessUtil.setBrightness(tmpActivity, bright);
			updateBrightControl(bright);
		}
	}
	private void updateBrightControl(int current) {
		// Percent of BRIGHT_MAX, truncated: 125 shows 50%.
		int real = (int) ((100.0 / BRIGHT_MAX) * current);
		String bright = real + "%";
		mBrightTextView.setText(bright);
	}

	/**
	 * Always hides the three gesture panels; the loading views go too only when asked, so a
	 * buffering spinner can outlast a gesture.
	 */
	private void HideGestrueViews(boolean hideLoadingAnimol) {

		mVoiceView.setVisibility(View.GONE);
		mBrightView.setVisibility(View.GONE);
		mforwardView.setVisibility(View.GONE);
		if (hideLoadingAnimol) {
			mLoadingView.setVisibility(View.GONE);
			mNetSpeedTextView.setVisibility(View.GONE);
			mLoadingInfoTextView.setVisibility(View.GONE);
		}
	}

	private void showForwardProgress(float current, float y) {
		if (mVoiceView.getVisibility() == View.VISIBLE
				|| mBrightView.getVisibility() == View.VISIBLE) {
			return;
		}

		// A total of 0 or less stops the preview, so streams without a duration cannot be scrubbed
		// this way.
		double curPos = mPlayer.getCurrentTime();
		double total = mPlayer.getDuration();
		if (total <= 0)
			return;
		if (mforwardView.getVisibility() != View.VISIBLE) {
			HideGestrueViews(true);
			mTotalTimeSec = mPlayer.getDuration();
			mforwardView.setVisibility(View.VISIBLE);
		}
		// The first 30 px of the drag are taken off before scaling. On a 1080 px wide screen a
		// +330 px drag gives (330 - 30) * 150 / 1080 ≈ 41.7 past the current position, kept within
		// 0 and the duration.
		double percentChanged = (current - Math.signum(current) * GESTURE_MIN_DISTANCE)
				* (GESTURE_FORWARD_TOTAL_SECOND / mMetrics.widthPixels);

		double jumpSecond = curPos + percentChanged;
		if (jumpSecond > mTotalTimeSec) {
			jumpSecond = mTotalTimeSec;
		} else if (jumpSecond < 0) {
			jumpSecond = 0;
		}
		// The icon compares with the last target; the first move compares with -1 and always shows
		// forward.
		if (jumpSecond > mScroolToTime) {
			mForwardImageView.setImageDrawable(ResourceManager.
					getDrawable(R.drawable.dpl_gestrue_btn_forward));
		} else {
			mForwardImageView.setImageDrawable(ResourceManager.
					getDrawable(R.drawable.dpl_gestrue_btn_back));
		}

		mScroolToTime = jumpSecond;
		mForwardTextView.setText(TimeFormater
				.getDisplayTimeAtSecond(mScroolToTime));

		setPlayingProgressInfo(jumpSecond, mPlayer.getCurrentBuffingPercent(),
				total);
		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		// The panels get 3 s here instead of the usual 5 s.
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, 3000);
	}

	private boolean isForwarding() {
		return mforwardView.getVisibility() == View.VISIBLE;
	}





	/**
	 * The uid reading is only checked for UNSUPPORTED, after which the device-wide total in KB is
	 * used. Speed is KB per second since the last call: 512 KB over 1000 ms gives 512.
	 */
	private long getDownLoadSpeed(){
		long Speed = 0 ;

		long totalRxBytes = TrafficStats.getUidRxBytes(
				getContext().getApplicationInfo().uid) ;

		totalRxBytes = totalRxBytes==TrafficStats.UNSUPPORTED ? 0 :
				(TrafficStats.getTotalRxBytes()) / 1024;
		long nowTime = System.currentTimeMillis() ;
		if(nowTime!=mPreviousTime){
			Speed =((totalRxBytes - mPreviousTotalRxBytes) * 1000) /
					(nowTime - mPreviousTime);
		}
		// The baseline advances on every call, so each reading covers only the gap since the
		// previous tick.
		mPreviousTime = nowTime;
		mPreviousTotalRxBytes = totalRxBytes;
		return Speed ;
	}
	private void registerBatteryStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(mBatInfoReceiver, filter);
	}
	private void registerUpdatePlaylistReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_PLAYLIST);

		getContext().registerReceiver(mBatInfoReceiver, filter);
	}
	private void unregisterBatteryStateReceiver() {
		getContext().unregisterReceiver(mBatInfoReceiver);
	}

	private void startCalculagraph() {
		// A new clock is made each time; only initUtil calls this, and onStop and onStart stop and
		// restart the same instance.
		calculagraph = new Calculagraph();
		calculagraph.setTimeChangeListener(mOnTimeChangedListener);
		calculagraph.start();
	}
	private Calculagraph calculagraph;

	public void quit_player() {
		// Posting defers the finish to the handler; an onStop run before it is handled clears it.
		mHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
	}

	private String makeLoadtimeLabel(long loadTimes) {
		String str;
		// Seconds grouped into labels: 12 gives "<15", 7 gives "<7". Exactly 30 matches no range
		// and also gives "<30", and 31 gives ">=30".
		if ((loadTimes >= 10) && (loadTimes < 15))
			str = "<15";
		else if ((loadTimes >= 15) && (loadTimes < 20))
			str = "<20";
		else if ((loadTimes >= 20) && (loadTimes < 25))
			str = "<25";
		else if ((loadTimes >= 25) && (loadTimes < 30))
			str = "<30";
		else if (loadTimes > 30)
			str = ">=30";
		else
			str = String.format("<%s", loadTimes);
		return str;
	}
	private long getLoadPageTime() {
		// Once a video load has begun, the frozen page time is used; before that, the live time
		// since mStartTime. Both are whole seconds.
		if (mStartLoadingTime != 0) {
			return mLoadWebpageTime / 1000;
		} else
			return (getCurrentTime() - mStartTime) / 1000;
	}
	private long getLoadVideoTime() {
		long loadVideoTime = 0;
		// Until playback starts, the open video time is measured up to now; after that, up to the
		// first start.
		if (mStartLoadingTime != 0) {
			if (mStartPlayTime == 0)
				loadVideoTime = (getCurrentTime() - mStartLoadingTime) / 1000;
			else
				loadVideoTime = (mStartPlayTime - mStartLoadingTime) / 1000;
		} else
			loadVideoTime = 0;
		return loadVideoTime;
	}

	private String mWebpageUrl;
	@SuppressLint("DefaultLocale")
	private void trackPlaySuccessEvent(){
		// The value sent is page seconds plus video seconds, so 3 s of page and 4 s of video sends
		// 7.
		if (monTrackListener != null && mStartPlayTime > 0) {
			monTrackListener.trackEvent(
					VideoPlayerView.TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_PLAY_VIDEO,
					TRACK_PLAY_SUCCESS,
					(int) (getLoadPageTime() + getLoadVideoTime()));
		}
	}		
	@SuppressLint("DefaultLocale")
	private void trackEvent() {
		if (monTrackListener != null && mWebpageUrl!= null) {

			boolean isplaySuccess = false;
			if (mStartPlayTime > 0) {
				isplaySuccess = true;
			}
			if (isplaySuccess) {	
				trackPlaySuccessEvent();
			} else {
				// A failed load is already tracked as an error, so a cancel is sent only when
				// neither error flag is set.
				if(!mLoadWebPageError && !mLoadVideoError)
					monTrackListener.trackEvent(
						VideoPlayerView.TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_PLAY_VIDEO,
							TRACK_PLAY_CANCEL,
						(int) (getLoadPageTime() + getLoadVideoTime()));
			}
		}
	}



	public void onStop() {
		// Clearing the handler first stops the ticker and every pending timer before the player is
		// closed and, if asked, released.
		resetPopupWindow();
		mHandler.removeCallbacksAndMessages(null);
		if (mPlayer != null)
			mPlayer.close();
		if (mPlayer != null && mReleaseWhenQuit) {
			mPlayer.release();
		}
		if (monTrackListener != null)
			trackEvent();
		if(mOnSaveHistory!=null && mPlayer != null){
			// The seek time is read after close and is handed to the listener together with the
			// URL.
			mOnSaveHistory.saveHistory(mPlayParam.url, mPlayer.getSaveSeekTime());
		}
		// Brightness is restored and loading history saved before the receiver goes and the clock
		// stops; onStart brings the receiver and clock back.
		BrightnessUtil.restoreBrightness((Activity) getContext());
		savePlayHistory();
		unregisterBatteryStateReceiver();
		calculagraph.stop();
	}

	public void onStart() {
		registerBatteryStateReceiver();
		// The constructor's clock may still run, so it is stopped before starting again.
		calculagraph.stop();
		calculagraph.start();
	}
	public void onPause() {
		Log.e(tag, "onPause");
		if (mPlayer != null){
			mPlayer.pause();
		}
	}
	public static Activity getActivityFromContext(Context context) {
		// Only one level of ContextWrapper is unwrapped; a deeper wrapper returns null.
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else if (context instanceof ContextWrapper) {
			Context ctx = ((ContextWrapper) context).getBaseContext();
			if (ctx instanceof Activity) {
				activity = (Activity) ctx;
			}
		}
		return activity;
	}
	public void onResume() {
		Log.e(tag, "onResume");
		Activity activity = getActivityFromContext(getContext());
		// Landscape is requested on every resume.
		if (activity != null)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (mPlayer != null){
			// State 4 with a player that is not playing resumes playback; state 2 only shows the
			// controls.
			if (mPlayer.getCurrentState() == 4
					&& !mPlayer.isPlaying())
				mPlayer.resume();
			else if (mPlayer.getCurrentState() == 2)
				showControlPanel();
		}

	}

	public boolean isPrePared() {
		// Counts as prepared when playing or in player state 2, the same state onResume treats as
		// needing controls.
		return (mPlayer != null && (mPlayer.isPlaying() ||
				mPlayer.getCurrentState() == 2));
	}

	public boolean potentiallyPlaying() {
		if (mPlayer == null)
			return false;
		else
			return mPlayer.isPlaying();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and search keys are consumed, and every other key falls through as unhandled.
		if ((KeyEvent.KEYCODE_MENU == keyCode)
				|| (KeyEvent.KEYCODE_SEARCH == keyCode)) {
			return true;
		}
		return false;
	}

	public void resetPopupWindow() {
		// The play-with popup and its pressed icon are reset only when they were open; the
		// download prompt and bubble are always dismissed.
		if (mPlaywithPressed) {
			mPlaywithPressed = false;
			mPopupWindow.dismiss();
			mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(
					R.drawable.dpl_btn_playwith));
		}
		AddonDownloadWindow.dismissPrompt();
		AddonDownloadWindow.dismissBubble();
	}
	@Override
	public void onClick(View view) {
		// The reload button shares the play button's toggle, telling the listener about pause or
		// resume before acting on the player.
		if (view.getId() == R.id.btn_play || view.getId() == R.id.button_reload_video) {
			if (mPlayer != null) {

				if (mPlayer.isPlaying()) {
					if(mOnPlayingListener!=null)
						mOnPlayingListener.OnPause();
					mPlayer.pause();
				} else {
					if(mOnPlayingListener!=null)
						mOnPlayingListener.OnResume();
					mPlayer.resume();
				}
			}
		} else if (view.getId() == R.id.btn_quit) {
			onFinish();
		} else if (view.getId() == R.id.btn_download) {
			// Download needs the downloader installed, downloads enabled and the per-view guard
			// still open; without the downloader, a prompt with downloaderUrl shows instead.
			if (mPlayParam.downloaderInstalled) {
				if (mPlayParam.enableDownload) {
					if (mCanDownload) {
						mCanDownload = false;
						download();
						Toast.makeText(getContext(),getResources().
								getText(R.string.download_start),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getContext(),
								getResources().
								getText(R.string.download_already_started),
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				AddonDownloadWindow.showPrompt(
						(Activity) getContext(), mPlayParam.downloaderUrl, monTrackListener);
			}
		} else if (view.getId() == R.id.btn_playwith) {
			if (monTrackListener != null) {
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
						TRACK_ACTION_MENU, TRACK_MENU_CLICK, 1);
			}
			mPlaywithPressed = mPlaywithPressed ? false : true;
			if (mPlaywithPressed) {
				// The popup is measured unconstrained so its width is known before showing it; it
				// is centred under the button, so a 96 px button with a 200 px popup gives an x
				// offset of -52.
				mPopupRootView.measure(0, 0);
				mPopupWindow
						.showAsDropDown(
								findViewById(R.id.btn_playwith),
								(view.getWidth() - mPopupRootView
										.getMeasuredWidth()) / 2, 5);
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(
						R.drawable.dpl_btn_playwith_press));
			} else {
				mPopupWindow.dismiss();
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(
						R.drawable.dpl_btn_playwith));
			}
		} else if (view.getId() == R.id.tv_playwith) {
			if (monTrackListener != null) {
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
						TRACK_ACTION_MENU, TRACK_MENU_OPEN_IN_OTHER_APPS, 1);
			}
			mPopupWindow.dismiss();
			if (mPlaywithPressed) {
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(
						R.drawable.dpl_btn_playwith));
			}
			if (mIntentAppSelectWindow == null) {
				mIntentAppSelectWindow = new Intent(Intent.ACTION_VIEW);
			}
			// A missing mimetype becomes "video/mp4" and is stored back into the PlayParam for
			// later opens.
			if (mPlayParam.mimetype == null) {
				mPlayParam.mimetype = "video/mp4";
			}
			mIntentAppSelectWindow.setDataAndType(Uri.parse(mPlayParam.url),
					mPlayParam.mimetype);

			AppSelectHelper.showAppSelectView((Activity) getContext(),
					mAppSelectedListener, mIntentAppSelectWindow);
			mPlaywithPressed = false;
		}
		// Every click, whichever branch ran, gives the panels a fresh 5 s before hiding.
		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, CONTROL_SHOW_TIME);
	}
	private void download() {
		// Hands the URL, origin URL, extra data and title to the shared DownloadUtil instance.
		DownloadUtil.getInstance().download(mPlayParam.url,
				mPlayParam.originUrl, mPlayParam.extra, mPlayParam.title);
	}
	private void reportError(int position, int error) {
		// Errors are dropped when no error listener is set.
		if (mOnErrorListener != null)
			mOnErrorListener.onError(position, error);
	}

	/**
	 * The view calls trackEvent as (category, action, label, value), where value is 1 or a number
	 * of load seconds.
	 */
	public static abstract interface onTrackListener {
		public abstract void trackEvent(String paramString1,
				String paramString2, String paramString3, int paramInt);
		public abstract void trackEventForce(String paramString1,
				String paramString2, String paramString3, int paramInt);
	}

}
