/*
 * Adapts android.media.MediaPlayer to the MediaControl interface, relaying each MediaPlayer
 * callback to the matching listener with this wrapper as the source. Most blocking calls are
 * bracketed by beginOperation and endOperation, which arm and cancel a delayed message on a shared
 * watchdog thread. If a call takes five seconds or more, WatchDogHandler reports the operation's
 * name through the stats listener. Pause, seek and release run on fresh threads through PauseTask,
 * SeekTask and ReleaseTask, so they don't block the caller.
 */
package com.mimeren.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Google的媒体播放器 MediaPlayer 类的包装类
 * 
 */
public final class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
			MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
			MediaControl {
	
    /**
     * Shared by every instance: the first constructor starts the thread and handler, and later
     * instances reuse them.
     */
    private static HandlerThread watchDogThread = null;
    private static Handler watchDogHandler = null;
    /**
     * Delay in ms before an unfinished operation is reported.
     */
    private static final int WATCH_DOG_TIMEOUT = 5000; // in ms
	/**
	 * Replaced by a new instance if reset throws.
	 */
	private MediaPlayer player = new MediaPlayer();
	private int flags = 0;
	
	private PreparedListener preparedListener;
	private CompletionListener completionListener;
	private SeekCompleteListener seekListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private BufferingListener bufferingListener;
	private VideoSizeListener sizeListener;
	StatsListener statsListener;
	
    /**
     * Name of the call in progress, read by WatchDogHandler when it reports; null between calls.
     */
    String pendingOperation = null;

	/**
	 * Each setter registers this wrapper with MediaPlayer for that callback kind only when it is
	 * called, so until then MediaPlayer has no such callback.
	 */
	@Override
	public void setPreparedListener(PreparedListener listener) {
		preparedListener = listener;
		player.setOnPreparedListener(this);
	}

	@Override
	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
		player.setOnCompletionListener(this);
	}

	@Override
	public void setSeekListener(SeekCompleteListener listener) {
		seekListener = listener;
		player.setOnSeekCompleteListener(this);
	}

	@Override
	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
		player.setOnErrorListener(this);
	}

	@Override
	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
		player.setOnInfoListener(this);
	}

	@Override
	public void setBufferingListener(BufferingListener listener) {
		bufferingListener = listener;
		player.setOnBufferingUpdateListener(this);
	}

	@Override
	public void setVideoSizeListener(VideoSizeListener listener) {
		sizeListener = listener;
		player.setOnVideoSizeChangedListener(this);
	}
	
	@Override
	public void setStatsListener(StatsListener listener) {
		// Not registered with MediaPlayer; it receives the play event from setDataSource and the
		// watchdog's timeout reports.
		statsListener = listener;
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		beginOperation("setDisplay");
		// IllegalStateException and IllegalArgumentException from setDisplay are swallowed, so the
		// watchdog message is still cancelled.
		try {
			player.setDisplay(holder);
		} catch (IllegalStateException e) {
			
		} catch (IllegalArgumentException e) {
			
		}
		endOperation();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		beginOperation("setSurfaceTexture");
		Surface surface = new Surface(surfaceTexture);
		player.setSurface(surface);
		surface.release();
		endOperation();
	}

	@Override
	public void setAudioStreamType(int type) {
	}

	@Override
	public int getAudioSessionId() {
	    return 0;
	}

	@Override
	public void reset() {
		beginOperation("reset");
		try {
			player.reset();
		} catch (IllegalStateException e) {
			// reset 失败时只能更换一个实例了
			player.release();
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnVideoSizeChangedListener(this);
		}
		
		endOperation();
	}

	@Override
	public void start2() {
		beginOperation("start");
		player.start();
		endOperation();
	}

	
	@Override
	public void pauseAsync() {
		// Runs on a new thread outside the watchdog, so the caller returns before pause finishes;
		// the task captures the current player instance.
		new Thread(new PauseTask(player)).start();
	}

	@Override
	public void stop() {
		beginOperation("stop");
		player.stop();
		endOperation();
	}

	@Override
	public void prepareAsync() {
		beginOperation("prepareAsync");
		player.prepareAsync();
		endOperation();
	}

	@Override
	public void releaseAsync() {
		new Thread(new ReleaseTask(player)).start();
	}

	@Override
	public int getDuration() {
		beginOperation("getDuration");
		int duration = player.getDuration();
		endOperation();
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 instead of throwing when the player's state disallows the query; this call is
		// not watched.
		int position = 0;
		try {
			position = player.getCurrentPosition();
		} catch (IllegalStateException e) {
			Log.d("player", "getCurrentPosition IllegalStateException");
		}
		return position;
	}

	@Override
	public void seekTo(int msec) {
		// Seeks on a new thread; completion comes back through onSeekComplete.
		new Thread(new SeekTask(player, msec)).start();  
	}

	@Override
	public void setLooping(boolean looping) {
		beginOperation("setLooping");
		try {
			// Calls setLooping only when the value changes; an IllegalStateException is logged and
			// endOperation still runs.
			if (player != null && player.isLooping() != looping) {
				player.setLooping(looping);
			}
		} catch (IllegalStateException e) {
			Log.e("player", "setLooping IllegalStateException");
		}
		endOperation();
	}

	@Override
	public int getVideoWidth() {
		beginOperation("getVideoWidth");
		int width = player.getVideoWidth();
		endOperation();
		return width;
	}

	@Override
	public int getVideoHeight() {
		beginOperation("getVideoHeight");
		int height = player.getVideoHeight();
		endOperation();
		return height;
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers)
			throws IOException {
		beginOperation("setDataSource");
		 
		// Reports a play event to the stats listener before the data source is set.
		if (statsListener != null) {
			statsListener.onStats("video", "play", "");
		}
		
		try {
			player.setDataSource(context, uri, headers);
		} finally {
			endOperation();
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		beginOperation("setScreenOnWhilePlaying");
		player.setScreenOnWhilePlaying(screenOn);
		endOperation();
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		beginOperation("setWakeMode");
		player.setWakeMode(context, mode);
		endOperation();
	}

	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// With no listener this returns false, telling MediaPlayer the event was not handled; for
		// onError that means MediaPlayer goes on to call onCompletion.
		return infoListener != null ? infoListener.onInfo(this, what, extra) : false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return errorListener != null ? errorListener.onError(this, what, extra) : false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (preparedListener != null) {
			preparedListener.onPrepared(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	    // Completion of a looping player is not passed on; if isLooping throws, the listener is
	    // still told.
	    try {
	        if (player != null && player.isLooping()) {
	            return;
	        }
	     } catch (IllegalStateException e) {
	         Log.e("player", "isLooping IllegalStateException");
	     }
	    
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (seekListener != null) {
			seekListener.onSeekComplete();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (bufferingListener != null) {
			bufferingListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (sizeListener != null) {
			sizeListener.onVideoSizeChanged(this, width, height);
		}
	}

	public MediaPlayerWrapper() {
	    // Only the first instance creates the thread; the handler is built with that instance, but
	    // reports use the wrapper carried in each message.
	    if (watchDogHandler == null) {
            watchDogThread = new HandlerThread("MediaPlayerWatchDogThread");
            watchDogThread.start();
            watchDogHandler = new WatchDogHandler(this, watchDogThread.getLooper());
        }
	}

	// 调用超时未结束时由看门狗线程上报
	private void beginOperation(String operation) {
        // Sends message 101 with this wrapper attached, delayed by WATCH_DOG_TIMEOUT; endOperation
        // removes it, so it fires only if the call lasts 5000 ms or more.
        pendingOperation = operation;
        
        if (watchDogHandler != null) {
            Message msg = watchDogHandler.obtainMessage(101);
            msg.obj = this;
            watchDogHandler.sendMessageDelayed(msg, WATCH_DOG_TIMEOUT);
        }
    }
    
    private void endOperation() {
        pendingOperation = null;
        
        if (watchDogHandler != null) {
            // removeMessages(101, this) drops only the pending 101 messages armed by this wrapper
            // instance.
            watchDogHandler.removeMessages(101, this);
        }
    }
    
}
