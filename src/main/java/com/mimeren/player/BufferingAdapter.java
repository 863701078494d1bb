/*
 * Passes the engine's buffer percentage to the player's listener, if one is set.
 */
package com.mimeren.player;

final class BufferingAdapter implements BufferingListener {
	private PlaybackController player;

	BufferingAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onBufferingUpdate(MediaControl mp, int percent) {
		if (player.listener != null)
			player.listener.onBufferingUpdate(percent);
	}
}
