/*
 * Adapts an Android MediaPlayer to the IVideoPlayer interface. Each listener setter stores the
 * caller's listener and registers this wrapper with the MediaPlayer. The MediaPlayer callbacks
 * then forward to the stored listener, passing the wrapper in place of the raw player. Release and
 * seek run in static runnables on new threads, and pause runs its runnable on the caller's thread.
 * reset replaces the MediaPlayer when its own reset throws. Several getters trade an
 * IllegalStateException for a logged default of 0.
 */
package com.mimeren.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class StreamPlayer implements IVideoPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
											MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
	private static final String tag = "player";
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Returned by getPlayerType and never changed in this class, so it stays 0.
	 */
	private int mPlayerType = 0;
	private OnPreparedListener mPreparedListener;
	private OnCompletionListener mCompletionListener;
	private OnSeekCompleteListener mSeekCompleteListener;
	private OnErrorListener mErrorListener;
	private OnInfoListener mInfoListener;
	private OnBufferingUpdateListener mBufferingListener;
	private OnVideoSizeChangedListener mVideoSizeListener;
	private onTrackListener mTrackListener;
	
	@Override
	public void setOnPreparedListener(OnPreparedListener pl) {
		mPreparedListener = pl;
		// The wrapper is registered rather than the listener, so callbacks reach the listener as
		// this IVideoPlayer. The MediaPlayer gets a callback only once some listener has been set.
		mPlayer.setOnPreparedListener(this);
	}
	
	@Override
	public void setOnCompletionListener(OnCompletionListener cl) {
		mCompletionListener = cl;
		mPlayer.setOnCompletionListener(this);
	}
	
	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener cl) {
		mSeekCompleteListener = cl;
		mPlayer.setOnSeekCompleteListener(this);
	}
	
	@Override
	public void setOnErrorListener(OnErrorListener el) {
		mErrorListener = el;
		mPlayer.setOnErrorListener(this);
	}
	
	@Override
	public void setOnInfoListener(OnInfoListener il) {
		mInfoListener = il;
		mPlayer.setOnInfoListener(this);
	}
	
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBufferingListener = listener;
		mPlayer.setOnBufferingUpdateListener(this);
	}
	
	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener vl) {
		mVideoSizeListener = vl;
		mPlayer.setOnVideoSizeChangedListener(this);
	}
	
	@Override
    public void setOnTrackListener(onTrackListener tl) {
        // Unlike the other setters, this one registers nothing with the MediaPlayer; it only
        // stores the listener.
        mTrackListener = tl;
    }

	@Override
	public void setDisplay(SurfaceHolder sh) {
		// Both exceptions are swallowed, so the caller gets no sign that the display was not
		// applied.
		try {
			mPlayer.setDisplay(sh);
		} catch (IllegalStateException ex) {

		} catch (IllegalArgumentException ex1) {

		}
	}

	@TargetApi(14)
	@Override
	public void setSurfaceTexture(SurfaceTexture texture) {
		Surface surface = new Surface(texture);
		mPlayer.setSurface(surface);
		// Only this wrapper Surface is released after the hand-off; the SurfaceTexture itself is
		// left to the caller.
		surface.release();
	}

	@Override
	public void reset() {
		try {
			mPlayer.reset();
		} catch (IllegalStateException ex) {
			// When reset throws, the old player is released and replaced. All seven callbacks are
			// re-registered, even for listeners never set, because each forwarding method
			// null-checks its stored listener.
			mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnSeekCompleteListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnInfoListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnVideoSizeChangedListener(this);
		}
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public void pause() {
		// Pause runs on the calling thread; release and seek each run on a fresh thread. No order
		// between those is guaranteed, and each acts on the player held at call time, not on a
		// later replacement.
		new PauseDelegate(mPlayer).run();
	}

	@Override
	public void stop() {
		mPlayer.stop();
	}

	@Override
	public void prepareAsync() throws IOException {
		mPlayer.prepareAsync();
	}

	@Override
	public void release() {
		// The player captured here is released on another thread, and the method returns at once.
		// mPlayer still refers to the same object afterwards.
		Thread thread = new Thread(new ReleaseDelegate(mPlayer));
		thread.start();
	}

	@Override
	public int getDuration() {
		int duration = mPlayer.getDuration();
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		// Stays 0 when the player's state does not allow a position read.
		int position = 0;
		try {
			position = mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			Log.d(tag, "getCurrentPosition IllegalStateException");
		}
		
		return position;
	}

	@Override
	public void seekTo(int pos) {
		// Returns before the seek happens; completion is reported through onSeekComplete. pos is
		// passed to MediaPlayer.seekTo unchanged, in milliseconds.
		Thread thread = new Thread(new SeekToDelegate(mPlayer, pos));
		thread.start();
	}

	@Override
	public boolean isPlaying() {
		boolean isplaying = mPlayer.isPlaying();
		return isplaying;
	}
	
	@Override
	public void setLooping(boolean isLooping) {
		try {
			// The looping flag is written only when it differs from the current value.
			if((mPlayer != null) && (mPlayer.isLooping() != isLooping)) {
				mPlayer.setLooping(isLooping);
			}
		} catch (IllegalStateException e) {
			Log.e(tag, "setLooping IllegalStateException");
		}
	}
	
	@Override
    public int getVideoWidth() {
		int width = 0;
		try {
			width = mPlayer.getVideoWidth();
		} catch (IllegalStateException e) {
			Log.e(tag, ("getVideoWidth IllegalStateException"));
		}
		
		return width;
	}
	
	@Override
	public int getVideoHeight() {
		int height = 0;
		try {
			height = mPlayer.getVideoHeight();
		} catch (IllegalStateException e) {
			Log.e(tag, ("getVideoHeight IllegalStateException"));
		}
		
		return height;
	}
	
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		mPlayer.setDataSource(context, uri, headers);
	}
	
	@Override
	public void setScreenOnWhilePlaying(boolean value) {
		mPlayer.setScreenOnWhilePlaying(value);
	}
	
	@Override
	public void setWakeMode(Context context, int mode) {
		mPlayer.setWakeMode(context, mode);
	}
	
	@Override
	public void setOrientation(int orientation) {
		//empty do nothing
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// With no info listener, false is returned, which tells MediaPlayer the event was not
		// handled.
		return mInfoListener != null ? mInfoListener.onInfo(this, what, extra) : false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false, including when no error listener is set, makes MediaPlayer follow the
		// error with an onCompletion call.
		return mErrorListener != null ? mErrorListener.onError(this, what, extra) : false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(mPreparedListener != null) {
			 mPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			// a looping player restarts by itself, so no completion is reported
			if((mPlayer != null) && mPlayer.isLooping()) {
				return;
			}
		} catch (IllegalStateException e) {
			// If the looping check throws, completion is still reported below.
			Log.e(tag, "isLooping IllegalStateException");
		}
		
		if(mCompletionListener != null) {
			 mCompletionListener.onCompletion(this);
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(mSeekCompleteListener != null) {
			 mSeekCompleteListener.onSeekComplete(this);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(mBufferingListener != null) {
			 mBufferingListener.onBufferingUpdate(this, percent);
		}
	}
	
	@Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(mVideoSizeListener != null) {
			 mVideoSizeListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public int getPlayerType() {
		return mPlayerType;
	}
	
	/**
	 * Returns the MediaPlayer held now, which is a different object after reset has replaced it.
	 */
	public MediaPlayer getPlayer() {
		return mPlayer;
	}
	
	/**
	 * These delegates are static and hold only the player, not the wrapper. Exceptions from the
	 * player are swallowed on the thread that runs them.
	 */
	static class PauseDelegate implements Runnable {
		private MediaPlayer mPlayer;

		public PauseDelegate(MediaPlayer player) {
			this.mPlayer = player;
		}

		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					mPlayer.pause();
				}
			} catch (IllegalStateException ex) {

			} catch (NullPointerException ex1) {
				
			}
		}
	}

	static class ReleaseDelegate implements Runnable {
		private MediaPlayer mPlayer;

		public ReleaseDelegate(MediaPlayer player) {
			this.mPlayer = player;
		}

		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					mPlayer.release();
				}
			} catch (IllegalStateException e) {
				Log.d(tag, "release IllegalStateException");
			}
		}
	}

	static class SeekToDelegate implements Runnable {
		private MediaPlayer mPlayer;
		/**
		 * Milliseconds, handed to MediaPlayer.seekTo as given.
		 */
		private int mPos;

		public SeekToDelegate(MediaPlayer player, int pos) {
			this.mPlayer = player;
			this.mPos = pos;
		}

		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					mPlayer.seekTo(mPos);
				}
			} catch (IllegalStateException e) {

			}
		}
	}
}
