/*
 * Callbacks that PlaybackController and its adapters deliver to the view driving playback.
 */
package com.mimeren.player;

public abstract interface PlayerListener {
	public abstract void onPrepared(MediaControl mp);

	public abstract void onVideoSizeChanged(MediaControl mp, int width,
			int height);

	public abstract void onTimedText(final String statsType, String language,
			String style);

	public abstract boolean onInfo(final int what, final int extra);

	public abstract void onBufferingUpdate(int percent);

	public abstract boolean onError(final int err, final int type);

	/**
	 * PlaybackController sends 1 after starting and 2 after a notified pause.
	 */
	public abstract void onStateChanged(final int state);

	public abstract void onCompletion();

	public abstract void onTick();
}
