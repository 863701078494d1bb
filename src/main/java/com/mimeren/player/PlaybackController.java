/*
 * Wraps one MediaControl engine in a singleton state machine. attachEngine installs the engine and
 * its adapters; prepare loads the data source, and onPrepared applies a saved seek, a deferred
 * mute and a pending pause before telling the PlayerListener. The engine, the state number and a
 * 250 ms tick timer are static, so every caller shares them. While a seek is in flight, start,
 * pause and display changes are queued and replayed by SeekCompleteAdapter.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;

public final class PlaybackController {
	/**
	 * Created by start and destroyed by cancelPositionTimer, so at most one tick timer exists at a
	 * time.
	 */
	private static Timer positionTimer;
	private static PlaybackController instance = null;
	private static MediaControl engine = null;
	/**
	 * The code sets -1 on release, 0 on attach or reset, 1 when preparing, 2 when prepared and 4 on stop;
	 * getPlayerState reports 3 while playing.
	 */
	protected static int playbackState = -1;
	private Uri uri;
	private Map<String, String> headers;
	private boolean pausePending;
	PlayerListener listener;
	private boolean needsPrepare = false;
	/**
	 * Milliseconds to seek to once prepared; seekTo also stores its target here when called before
	 * preparation.
	 */
	private int seekTarget;
	/**
	 * 3 queues a start and 5 queues a pause for when the current seek completes.
	 */
	int pendingAction = -1;
	boolean seeking = false;
	boolean started = false;
	/**
	 * 1 means a queued SurfaceTexture, 2 a queued SurfaceHolder and 0 nothing queued.
	 */
	int pendingSurfaceType = 0;
	SurfaceHolder pendingSurfaceHolder = null;
	SurfaceTexture pendingSurfaceTexture = null;
	private boolean hasPendingMute = false;
	private boolean pendingMute = false;
	private int durationMs = -1;
	private TickListener tickListener = new PlaybackTickListener(this);
	private PreparedListener preparedListener = new PreparedAdapter(this);
	private BufferingListener bufferingListener = new BufferingAdapter(this);
	private ErrorListener errorListener = new ErrorAdapter(this);
	private InfoListener infoListener = new InfoAdapter(this);
	private CompletionListener completionListener = new CompletionAdapter(this);
	private VideoSizeListener videoSizeListener = new VideoSizeAdapter(this);
	private StatsListener timedTextListener = new TimedTextAdapter(this);
	private SeekCompleteListener seekCompleteListener = new SeekCompleteAdapter(this);

	private PlaybackController() {
	}

	public static PlaybackController getInstance() {
		if (instance == null) {
			instance = new PlaybackController();
		}

		return instance;
	}

	/**
	 * A null mc keeps any existing engine and only rebinds listeners and the seek target. A new mc
	 * releases the old engine, resets the state to 0 and clears flags and the timer.
	 */
	public final void attachEngine(MediaControl mc, int seek) {
		if ((engine == null) || (mc != null)) {
			if (engine != null) {
				engine.release();
			}
			engine = mc;
			playbackState = 0;
		}
		seekTarget = seek;
		pausePending = false;
		if (mc != null) {
			resetPlaybackFlags();
			cancelPositionTimer();
		}
		if (engine != null) {
			engine.setPreparedListener(this.preparedListener);
			engine.setBufferingListener(this.bufferingListener);
			engine.setCompletionListener(this.completionListener);
			engine.setErrorListener(this.errorListener);
			engine.setVideoSizeListener(this.videoSizeListener);
			engine.setInfoListener(this.infoListener);
			engine.setTimedTextListener(this.timedTextListener);
			engine.setSeekCompleteListener(this.seekCompleteListener);
		}
	}

	public final void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	public static void setVideoSizeListener(VideoSizeListener videoSizeListener) {
		if (engine != null)
			engine.setVideoSizeListener(videoSizeListener);
	}

	public static void setBufferingListener(
			BufferingListener bufferingListener) {
		if (engine != null)
			engine.setBufferingListener(bufferingListener);
	}

	public final void setDisplay(SurfaceHolder sh) {
		if (engine != null)
			if (this.seeking) {
				this.pendingSurfaceType = 2;
				this.pendingSurfaceHolder = sh;
			} else {
				engine.setDisplay(sh);
			}
	}

	public final void stop() {
		if ((playbackState != 4) && (engine != null)) {
			engine.stop();
		}
		cancelPositionTimer();
		resetPlaybackFlags();
		playbackState = 4;
	}

	public final void setDataSource(Uri uri, Map<String, String> headers) {
		this.uri = uri;
		this.headers = headers;
	}

	/**
	 * Acts only when prepared, creating the tick timer once. While seeking it records the start
	 * for later; in state 1 it only cancels a pause requested during preparation.
	 */
	public final void start() {
		if (playbackState == 2) {
			if (positionTimer == null) {
				Log.w("Media", "new timer:");
				positionTimer = new Timer();
				positionTimer
						.schedule(new TickTask(tickListener), 250L, 250L);
			}

			if (engine != null) {
				started = true;
				if (seeking) {
					pendingAction = 3;
				} else {
					engine.start();
					if (listener != null)
						listener.onStateChanged(1);
				}
			}
		} else if (playbackState == 1) {
			pausePending = false;
		}
	}

	public final void pause() {
		if (isPlaying()) {
			if (engine == null)
				return;
			started = false;
			// Returns before cancelling the timer, so ticks continue until the queued pause runs.
			if (seeking) {
				pendingAction = 5;
				return;
			} else
				engine.pause();
		} else if (playbackState == 1) {
			pausePending = true;
		}
		cancelPositionTimer();
	}

	public final void pauseAndNotify() {
		pause();
		if (listener != null)
			listener.onStateChanged(2);
	}

	public final boolean isPlaying() {
		// started counts only in state 2 with an engine, so stale flags after a release never
		// report playing.
		return (playbackState == 2) && (engine != null) ? started : false;
	}

	public final int getDuration() {
		if (playbackState != 2)
			return -1;
		return engine == null ? 0 : durationMs;
	}

	public static int getEngineCurrentPosition() {
		// Zero unless prepared, which is why VideoView2 falls back to its saved position.
		return (playbackState != 2) || (engine == null) ? 0 : engine
				.getEngineCurrentPosition();
	}

	public final int getPlayerState() {
		return isPlaying() ? 3 : playbackState;
	}

	public final void reset() {
		if (playbackState == 2) {
			if (engine == null)
				return;
			resetPlaybackFlags();
			engine.reset();
			playbackState = 0;
		}
		cancelPositionTimer();
	}

	public static int getVideoWidth() {
		return engine != null ? engine.getVideoWidth() : 0;
	}

	public static int getVideoHeight() {
		return engine != null ? engine.getVideoHeight() : 0;
	}

	/**
	 * States 1 to 3 mean preparation already began, so the source is not set again; if already
	 * prepared, onPrepared is replayed synchronously. Any exception from the engine is logged; an
	 * IOException goes to the error listener, and otherwise the state still becomes 1.
	 */
	public final void prepare(Context context) {
		if (engine != null) {
			needsPrepare = ((playbackState == 1) || (playbackState == 2) || (playbackState == 3));
			if (!needsPrepare) {
				try {
					engine.setDataSource(context, this.uri, this.headers);
					engine.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e("player", "prepare  IllegalArgumentException");
				} catch (IllegalStateException e) {
					Log.e("player", "prepare  IllegalStateException");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("player", "prepare  IOException");
					e.printStackTrace();
					// Reported as an engine error, which releases the engine, instead of preparing.
					errorListener.onError(engine, 1, 1);
					return;
				}
				playbackState = 1;
				Log.d("player", "need to prepare");
			} else {
				Log.d("player", "don't need to prepare");
				if (playbackState >= 2) {
					Log.d("player",
							"don't need to prepare,already prepared in inline mode.start");
					onPrepared(engine);
				}

				needsPrepare = false;
			}
		}
	}

	/**
	 * Seeks to seekTarget only if it lies within the duration and ahead of the current position;
	 * for example, a target of 30000 with duration 120000 and position 0 seeks to 30000. The
	 * second branch runs only during the replay from prepare, where needsPrepare is still true.
	 */
	final void onPrepared(MediaControl mp) {
		playbackState = 2;
		if (engine != null) {
			durationMs = engine.getDuration();
		}

		if ((seekTarget >= 0) && (seekTarget <= durationMs)
				&& (seekTarget > getEngineCurrentPosition())) {
			seekTo(seekTarget);
		} else if ((seekTarget >= 0) && (seekTarget <= durationMs)
				&& (!isPlaying()) && (needsPrepare)) {
			seekTo(getEngineCurrentPosition());
		}
		if (hasPendingMute) {
			setMuted(pendingMute);
			hasPendingMute = false;
		}
		if (listener != null)
			listener.onPrepared(mp);
		// A pause requested during preparation is applied only after the listener has handled
		// onPrepared.
		if (pausePending) {
			pause();
			if (listener != null)
				listener.onStateChanged(2);
			pausePending = false;
		}
	}

	public final void seekTo(int msec) {
		if (playbackState == 2) {
			if (engine != null) {
				// The seeking flag, which defers other calls, is set only for engines with flags 0
				// and non-RTSP sources; other seeks are not waited on.
				if ((engine.getPlaybackFlags() == 0) && (uri != null)
						&& (!"rtsp".equalsIgnoreCase(uri.getScheme()))) {
					seeking = true;
				}
				engine.seekTo(msec);
			}
		} else
			seekTarget = msec;
	}

	public static void setKeepScreenOn(boolean screenOn) {
		if (engine != null)
			engine.setKeepScreenOn(screenOn);
	}

	public static void setContext(Context c, int flags) {
		if (engine != null)
			engine.setContext(c, flags);
	}

	public static int getPlaybackFlags() {
		return engine != null ? engine.getPlaybackFlags() : -1;
	}

	/**
	 * Sets the state to -1 first, so any callback arriving during release sees an unprepared
	 * player.
	 */
	public final void releaseEngine() {
		playbackState = -1;
		cancelPositionTimer();
		resetPlaybackFlags();
		if (engine != null) {
			engine.release();
			engine = null;
		}
	}

	public static void setStreamType(int streamType) {
		if (engine != null)
			engine.setStreamType(streamType);
	}

	public final void setSeekTarget(int target) {
		seekTarget = target;
	}

	public final void setSurfaceTexture(SurfaceTexture st) {
		if (engine != null)
			if (seeking) {
				pendingSurfaceType = 1;
				pendingSurfaceTexture = st;
			} else {
				engine.setSurfaceTexture(st);
			}
	}

	public final void setMuted(boolean mute) {
		if (engine != null) {
			// Before preparation the mute is stored and applied by onPrepared; with no engine the
			// call does nothing.
			if (playbackState != 2) {
				pendingMute = mute;
				hasPendingMute = true;
			} else {
				engine.setMuted(mute);
			}
		}
	}

	public final boolean isPausePending() {
		return pausePending;
	}

	final void clearPending() {
		pendingAction = -1;
		seeking = false;
		pendingSurfaceType = 0;
		pendingSurfaceHolder = null;
		pendingSurfaceTexture = null;
	}

	/**
	 * Clears queued seek work along with the started and mute flags, but leaves pausePending and
	 * seekTarget alone.
	 */
	private void resetPlaybackFlags() {
		clearPending();
		started = false;
		pendingMute = false;
		hasPendingMute = false;
	}

	private static void cancelPositionTimer() {
		if (positionTimer != null) {
			// A cancelled Timer cannot be reused, so the field is nulled to let start build a
			// fresh one.
			positionTimer.purge();
			positionTimer.cancel();
			positionTimer = null;
		}
	}
}
