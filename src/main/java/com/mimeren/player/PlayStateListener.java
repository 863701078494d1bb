package com.mimeren.player;

import android.net.Uri;

/**
 * What VideoPlayer reports to its view: loading, the play state changes, errors, a progress tick
 * once a second and the events to track.
 */
public interface PlayStateListener {
	void onLoadingStart();
	void onLoadingEnd();
	void onPlayPrepareing(Uri path);
	void onPlayStart(Uri path);
	void onPlayStop(Uri path);
	void onPlayError(Uri path, int error);
	void onPlaying(double playTime, double buffer, double total);
	void onPlayPause(Uri path);
	void onPlayResume(Uri path);
	void onOpenSuccess(Uri path);
	void onOpenFail(Uri path);
	void onTrackEvent(String category, String action, String label);
}
