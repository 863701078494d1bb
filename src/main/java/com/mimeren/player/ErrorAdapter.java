/*
 * Releases the engine as soon as it reports an error, then lets the listener decide whether the
 * error was handled.
 */
package com.mimeren.player;

final class ErrorAdapter implements ErrorListener {
	private PlaybackController player;

	ErrorAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaControl mp, int what, int extra) {
		player.releaseEngine();
		return player.listener != null ? player.listener.onError(what, extra)
				: false;
	}
}
