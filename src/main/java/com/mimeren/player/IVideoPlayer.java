/*
 * Contract for a video player backend whose methods mirror Android's MediaPlayer: a data source
 * from a Uri and a string map, a display given as either a SurfaceHolder or a SurfaceTexture,
 * asynchronous preparation reported through OnPreparedListener, and transport calls such as start,
 * pause, seekTo, stop, reset and release. Events come back through the nested listener interfaces,
 * each registered by its own setter and each handed the player that raised it. The one exception
 * is onTrackListener, which receives no player.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public interface IVideoPlayer {

	public void setOnCompletionListener(OnCompletionListener listener);
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
	public void setOnTrackListener(onTrackListener listener);
	public void setOnErrorListener(OnErrorListener listener);
	public void setOnInfoListener(OnInfoListener listener);
	
	interface OnCompletionListener {
		void onCompletion(IVideoPlayer mp);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IVideoPlayer mp, int percent);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IVideoPlayer mp, int width, int height);
	}
	
	/**
	 * Unlike the other listeners, this one receives no player, only three strings.
	 */
	interface onTrackListener {
		void trackEvent(String cat,String act,String label);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IVideoPlayer mp);
	}
	
    interface OnErrorListener
    {
        boolean onError(IVideoPlayer player, int framework_err, int impl_err);
    }

    interface OnInfoListener
    {
    	boolean onInfo(IVideoPlayer player, int framework_err, int impl_err);
    }

    public void setOnPreparedListener(OnPreparedListener listener);
	interface OnPreparedListener {
		void onPrepared(IVideoPlayer mp);
	}
	
	public void prepareAsync() throws IOException;

	public void setDisplay(SurfaceHolder sh);
	public boolean isPlaying();
	public void setDataSource(Context ctx, Uri uri, Map<String, String> h) throws IOException;
	public int getVideoWidth();
	public int getVideoHeight();
	public void setWakeMode(Context context, int mode);
	public void setScreenOnWhilePlaying(boolean screen);
	public int getCurrentPosition();
	public int getDuration();
	public void seekTo(int position);
	public void start();
	public void pause();
	public void stop();
	public void reset();
	public void setSurfaceTexture(SurfaceTexture st);
	public void release();
	public void setLooping(boolean loop);
	
	public int getPlayerType();
	
	public void setOrientation(int orientation);
}
