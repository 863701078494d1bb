/*
 * Relays each timed-text callback, with its language and style strings, to the player's listener.
 */
package com.mimeren.player;

final class TimedTextAdapter implements StatsListener {
	private PlaybackController player;

	TimedTextAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onTimedText(String text, String language, String style) {
		if (player.listener != null)
			player.listener.onTimedText(text, language, style);
	}
}
