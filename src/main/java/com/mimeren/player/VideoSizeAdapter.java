/*
 * Relays the engine's video size changes, including the engine itself, to the player's listener.
 */
package com.mimeren.player;

final class VideoSizeAdapter implements VideoSizeListener {
	private PlaybackController player;

	VideoSizeAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onVideoSizeChanged(MediaControl mp, int width, int height) {
		if (player.listener != null)
			player.listener.onVideoSizeChanged(mp, width, height);
	}
}
