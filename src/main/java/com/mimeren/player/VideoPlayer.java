/*
 * Shows video on a SurfaceView through a VideoPlayerEx and reports playback to a
 * PlayStateListener. play sets up or reuses a player; if a surface already exists it attaches it
 * and prepares, and otherwise surfaceCreated does so later. onPrepared either starts playback,
 * when the start-when-prepared flag is set, or reports start, one progress update and pause. While
 * playback runs, a Handler reposts itself every second, saving the position and reporting
 * progress. The public API uses seconds, and values are scaled by 1000 to or from the player's
 * milliseconds.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends SurfaceView implements View.OnClickListener, VideoPlayerEx.VideoPlayerListener {

	private static final String tag = "Dolphin Player";
	private VideoPlayerEx mPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;

	private int mCurrentBuffering = 0;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Cached by getDuration in seconds, and set to -1 when there is no player.
	 */
	private double mDuration;

	private Uri mCurrentPlayFile = null;

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.e(tag, "surfaceChanged");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// play may have run before the surface existed; this is where such a player gets its
			// display and is prepared.
			mSurfaceHolder = holder;
			if (mPlayer != null) {
				mPlayer.setDisplay(mSurfaceHolder);
				mPlayer.setScreenOnWhilePlaying(true);
				prepare();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			if (mPlayer != null) {
				// mReleaseWhenQuit comes from play. It decides between releasing the player with
				// the surface and only detaching the display so that the player survives.
				if(mReleaseWhenQuit)
					release();
				else
					mPlayer.setDisplay(null);
			}
			mSurfaceHolder = null;
		}
	};

	private static final int MSG_REFRESH_PLAY_PROGRESS = 0;
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_PLAY_PROGRESS:
				// Seconds are truncated to int here, so 12.7 s becomes 12.
				int currentPlayInterval = (int) getCurrentTime();
				int durationInterval = (int) getDuration();
				
				// Only positive positions are saved, so a reading of 0 does not overwrite the
				// resume point.
				if (currentPlayInterval > 0)
					mSaveSeekTime = currentPlayInterval;
				
				// onPlaying is reported only while the player is actually playing, but the loop
				// keeps running while paused.
				if(mPlayStateListener != null)
					if(mPlayer != null && mPlayer.isPlaying())
						mPlayStateListener.onPlaying(currentPlayInterval, mCurrentBuffering, durationInterval);
				
				// The message reschedules itself, so the loop runs until stopRrefreshProgress
				// removes the pending message.
				sendEmptyMessageDelayed(MSG_REFRESH_PLAY_PROGRESS, REFRESH_DELAY_TIME);
				break;
			}
		}
	};

	private static final int REFRESH_DELAY_TIME = 1000;

	protected int mSaveSeekTime;
	private boolean mReleaseWhenQuit = false;
	private PlayStateListener mPlayStateListener;
	private boolean mStartWhenPrepared = false;

	public VideoPlayer(Context context) {
		super(context);
		initVideoPlayer();
	}

	@SuppressWarnings("deprecation")
	private void initVideoPlayer() {
		getHolder().addCallback(mSHCallback);
		mVideoWidth = 0;
		mVideoHeight = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().setFormat(PixelFormat.RGB_565);
		requestFocus();
	}

	public double getCurrentTime() {
		// Milliseconds are converted to seconds, for example 2500 becomes 2.5.
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition() / 1000.00;
	}

	public double getDuration() {
		if (mPlayer == null)
			return mDuration = -1;
		else
			return mDuration = mPlayer.getDuration() / 1000.0;
	}

	public int getCurrentBuffingPercent() {
		return mCurrentBuffering;
	}

	public boolean isPlaying() {
		return mPlayer == null ? false : mPlayer.isPlaying();
	}

	public void release() {
		if (mPlayer != null) {
			stopRrefreshProgress();
			// The refresh loop is stopped first, so the handler does not query a player that is
			// being released.
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPause() {
		// Also true when there is no player.
		return !isPlaying();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

		// The measured size is shrunk on one axis to keep the video's aspect ratio. For example, a
		// 1920x1080 video in 1000x1000 gives 1920*1000 > 1080*1000, so height becomes
		// 1080*1000/1920 = 562 and width stays 1000.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > mVideoHeight * width) {
				height = mVideoHeight * width / mVideoWidth;
			} else if (mVideoWidth * height < mVideoHeight * width) {
				width = mVideoWidth * height / mVideoHeight;
			}
		}

		setMeasuredDimension(width, height);
	}

	public int getSaveSeekTime() {
		// Prefers the live position in whole seconds and falls back to the saved value when the
		// live position is 0 or unavailable.
		return getCurrentTime() <= 0 ? mSaveSeekTime : (int) getCurrentTime();
	}

	public void setSaveSeekTime(int seekto) {
		mSaveSeekTime = seekto;
	}

	public void seek(int microsecond) {
		stopRrefreshProgress();
		if (mPlayer != null) {
			// The argument is scaled by 1000 for the player, matching the seconds used elsewhere
			// here; for example 30 becomes 30000.
			mPlayer.seekTo(microsecond * 1000);
			// Restarting the refresh loop also fires onPlayStart again.
			startRefreshPlayProgress();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {

	}

	public void start() {
		if (mPlayer != null)
			mPlayer.start();
	}

	public void stopPlayback() {
		if (mPlayer != null)
			mPlayer.stopPlayback();	
	}

	public void stopRrefreshProgress() {
		mHandler.removeMessages(MSG_REFRESH_PLAY_PROGRESS);
	}

	public void setPlayStateListener(PlayStateListener playStateListener) {
		this.mPlayStateListener = playStateListener;
	}

	public static boolean isFileExist(String mFilePath) {
		return !TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists();
	}

	public void close() {
		stopRrefreshProgress();
		if (mPlayer != null) {
			// The resume point is saved before the reference is dropped; release is not called on
			// the player.
			mSaveSeekTime = getSaveSeekTime();
			mPlayer = null;
		}
	}

	public void prepare() {
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayPrepareing(mCurrentPlayFile);

		if (mPlayer != null) {
			try {
				// The saved seconds are converted to milliseconds before preparing.
				mPlayer.setSaveSeekTime(mSaveSeekTime * 1000);
				mPlayer.prepare(getContext());
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException is reported with error code 1, the same code play uses when
				// opening fails.
				if (mPlayStateListener != null)
					mPlayStateListener.onPlayError(mCurrentPlayFile, 1);
			}
		}
	}

	public boolean play(int position, Uri url, boolean forceStart, VideoPlayerEx player, boolean releaseWhenQuit) {
		mReleaseWhenQuit = releaseWhenQuit;
		mSaveSeekTime = position;
		boolean success = true;	
		int playerType = 0;

		// Broadcasts a pause command to music services listening for this action, so that they
		// stop before this video plays.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		this.getContext().sendBroadcast(i);

		mCurrentPlayFile = url;
		// Any player held from an earlier play is released before it is replaced.
		release();

		try {
			// A fresh player of type 0 is built when none is supplied or when the supplied one
			// reports state -1; otherwise the given player is reused without setting its URI.
			if(player == null || player.getCurrentState() == -1) {
				IVideoPlayer iPlayer = VideoPlayerFactory.createVideoPlayerByType(playerType, getContext());
				VideoPlayerEx videoPlayerEx = VideoPlayerEx.getInstance();
				videoPlayerEx.init(iPlayer, position);
				mPlayer = videoPlayerEx;
				mPlayer.setVideoURI(mCurrentPlayFile, null);
			}
			else
				mPlayer = player;

			// Size, duration and buffering are cleared for the new stream; onPrepared and the
			// callbacks fill them in again.
			mVideoHeight = 0;
			mVideoWidth = 0;
			mDuration = -1;
			mCurrentBuffering = 0;
			mPlayer.setVideoPlayerListener(this);
		} catch (IllegalArgumentException ex) {
			Log.e(tag, "Unable to open content: " + mCurrentPlayFile, ex);
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayError(mCurrentPlayFile, 1);
			return false;
		}

		// Without a surface, preparing waits for surfaceCreated.
		if (mSurfaceHolder != null) {
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			prepare();
		}

		setStartWhenPrepared(forceStart);
		return success;
	}

	public void startRefreshPlayProgress() {
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayStart(mCurrentPlayFile);

		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAY_PROGRESS, REFRESH_DELAY_TIME);
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
			stopRrefreshProgress();
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
		}
	}

	public void resume() {
		// Only these two states are restarted in place. In any other state the player is rebuilt
		// from the saved time with start forced.
		if(mPlayer != null && (mPlayer.getCurrentState() == 2
				|| mPlayer.getCurrentState() == 3)) {
			mPlayer.start();
			stopRrefreshProgress();
			startRefreshPlayProgress();
		}
		else {
			// the player cannot be restarted, so recreate it and start once prepared
			play(mSaveSeekTime, mCurrentPlayFile, true, null, mReleaseWhenQuit);
		}
		
		// onPlayResume fires in both branches.
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayResume(mCurrentPlayFile);
	}

	public int getCurrentState(){
		// 4 is reported when no player is held.
		return mPlayer == null ? 4 : mPlayer.getCurrentState();
	}

	@Override
	public void onPrepared(IVideoPlayer mp) {
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mVideoHeight != 0 && mVideoWidth != 0) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}
		
		// When not auto-starting, the listener sees start, one progress report and then pause, so
		// it ends up in the paused state.
		if (!getStartWhenPrepared()) {
			if (mPlayStateListener != null) {
				mPlayStateListener.onPlayStart(mCurrentPlayFile);
				mPlayStateListener.onPlaying(getCurrentTime(), getCurrentBuffingPercent(), getDuration());
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
			}
		} else if (mPlayer != null && getStartWhenPrepared()) {
			Log.e(tag, "onPrepared");
			startRefreshPlayProgress();
			start();
			// The flag is cleared so that a later prepare does not start playback on its own.
			setStartWhenPrepared(false);
		}
	}

	@Override
	public void onVideoSizeChanged(IVideoPlayer mp, int width, int height) {
		Log.e(tag, "onVideoSizeChanged:" + width + ","+ height);
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if ((mVideoWidth != 0) && (mVideoHeight != 0)) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}
	}

	@Override
	public void onSeekComplete(IVideoPlayer mp) {
		Log.e(tag, "onSeekComplete:" + getCurrentTime());
		if (mPlayStateListener != null)
			mPlayStateListener.onLoadingEnd();
	}

	@Override
	public void onCompletion(IVideoPlayer mp) {
		Log.e(tag, "onCompletion:");
		
		stopRrefreshProgress();
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayStop(mCurrentPlayFile);
	}

	@Override
	public boolean onError(IVideoPlayer mp, int what, int extra) {
		stopRrefreshProgress();
		Log.e(tag, "onError:" + what + "extra:" + extra);
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayError(mCurrentPlayFile, extra);

		// Returning true marks the error as handled for the player layer.
		return true;
	}

	@Override
	public void onTimeupdate() {

	}

	@Override
	public void onBufferingUpdate(IVideoPlayer mp, int percent) {
		// Stored only; the listener sees it on the next progress refresh.
		mCurrentBuffering = percent;
	}

	@Override
	public void trackEvent(String category, String action, String label) {
		if (mPlayStateListener != null)
			mPlayStateListener.onTrackEvent(category, action, label);
	}

	@Override
	public void onPlayStateChange(int state) {
		// Only state 2 is acted on; every other state is ignored.
		switch (state) {
		case 2:
			stopRrefreshProgress(); // 暂停
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onInfo(IVideoPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.e(tag, "MEDIA_INFO_VIDEO_RENDERING_START:");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.e(tag, "MEDIA_INFO_BUFFERING_START:");
			if (mPlayStateListener != null) {
				mPlayStateListener.onLoadingStart();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e(tag, "MEDIA_INFO_BUFFERING_END:");
			if (mPlayStateListener != null) {
				mPlayStateListener.onLoadingEnd();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.e(tag, "MEDIA_INFO_BAD_INTERLEAVING:");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.e(tag, "MEDIA_INFO_NOT_SEEKABLE:");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.e(tag, "MEDIA_INFO_METADATA_UPDATE:");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.e(tag, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
			break;
		default:
			break;
		}
		// Always false, so info events are never reported as handled.
		return false;
	}

	public void setDisplay(SurfaceHolder holder) {
		// Only stores the holder; unlike surfaceCreated, it neither attaches it to the player nor
		// prepares.
		mSurfaceHolder = holder;
	}

	public SurfaceHolder getmSurfaceHolder() {
		return mSurfaceHolder;
	}
	
	public void setStartWhenPrepared(boolean willPlay) {
		mStartWhenPrepared = willPlay;
	}
	
	public boolean getStartWhenPrepared() {
		return mStartWhenPrepared;
	}
}
