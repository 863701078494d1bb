/*
 * Forwards engine info codes to the listener; with no listener it reports them unhandled.
 */
package com.mimeren.player;

final class InfoAdapter implements InfoListener {
	private PlaybackController player;

	InfoAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final boolean onInfo(MediaControl mp, int what, int extra) {
		return player.listener != null ? player.listener.onInfo(what, extra)
				: false;
	}
}
