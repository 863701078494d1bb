/*
 * Forwards the engine's prepared event to PlaybackController.onPrepared.
 */
package com.mimeren.player;

final class PreparedAdapter implements PreparedListener {
	private PlaybackController player;

	PreparedAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaControl mp) {
		player.onPrepared(mp);
	}
}
