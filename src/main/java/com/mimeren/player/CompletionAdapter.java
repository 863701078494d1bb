/*
 * Passes the engine's end-of-playback event to the player's listener when one is registered.
 */
package com.mimeren.player;

final class CompletionAdapter implements CompletionListener {
	private PlaybackController player;

	CompletionAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaControl mp) {
		if (player.listener != null)
			player.listener.onCompletion();
	}
}
