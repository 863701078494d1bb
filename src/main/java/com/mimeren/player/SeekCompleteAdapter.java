/*
 * Finishes a seek by replaying whatever PlaybackController queued while it was in progress, then
 * clears the queue.
 */
package com.mimeren.player;

import android.util.Log;

final class SeekCompleteAdapter implements SeekCompleteListener {
	private PlaybackController player;

	SeekCompleteAdapter(PlaybackController player) {
		this.player = player;
	}

	@Override
	public final void onSeekComplete() {
		// Cleared first so the replayed start, pause and surface calls run directly instead of
		// being queued again.
		player.seeking = false;
		try {
			switch (player.pendingAction) {
			case 3:
				player.start();
				break;
			case 5:
				// pause acts only when isPlaying is true, and a queued pause had already cleared
				// started, so it is set back first.
				player.started = true;
				player.pause();
			}
		} catch (IllegalArgumentException e) {
			Log.e("player", "onSeekComplete  IllegalArgumentException");
		}

		switch (player.pendingSurfaceType) {
		case 1:
			player.setSurfaceTexture(player.pendingSurfaceTexture);
			break;
		case 2:
			player.setDisplay(player.pendingSurfaceHolder);
		}
		player.clearPending();
	}
}
