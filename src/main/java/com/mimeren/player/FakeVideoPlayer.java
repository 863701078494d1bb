/*
 * Implements every IVideoPlayer method as a no-op: setters and controls do nothing, and queries
 * return fixed values (not playing, zero size, zero position and duration, player type -1).
 * Because the listeners passed in are dropped, no callback ever fires.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * The player VideoPlayerFactory hands out for a type it does not know: it plays nothing.
 */
public class FakeVideoPlayer implements IVideoPlayer {
	/**
	 * The listener is not stored, and the same holds for each setter down to
	 * setOnPreparedListener, so callers never get completion, error, info or prepared callbacks.
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {}
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {}
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {}
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {}
	public void setOnTrackListener(onTrackListener listener) {}
	public void setOnErrorListener(OnErrorListener listener) {}
	public void setOnInfoListener(OnInfoListener listener) {}
	public void setOnPreparedListener(OnPreparedListener listener) {}
	/**
	 * Nothing is prepared, so no onPrepared callback follows this call.
	 */
	public void prepareAsync() {}
	public void setDisplay(SurfaceHolder sh) {}
	public boolean isPlaying() { return false; }
	/**
	 * The Uri and headers are ignored; getDuration and getCurrentPosition still return 0
	 * afterwards.
	 */
	public void setDataSource(Context ctx, Uri uri, Map<String, String> h) {}
	public int getVideoWidth() { return 0; }
	public int getVideoHeight() { return 0; }
	public void setWakeMode(Context context, int mode) {}
	public void setScreenOnWhilePlaying(boolean screen) {}
	public int getCurrentPosition() { return 0; }
	public int getDuration() { return 0; }
	public void seekTo(int position) {}
	public void start() {}
	public void pause() {}
	public void stop() {}
	public void reset() {}
	public void setSurfaceTexture(SurfaceTexture st) {}
	public void release() {}
	public void setLooping(boolean loop) {}
	public int getPlayerType() { return -1; }
	public void setOrientation(int orientation) {}
}
