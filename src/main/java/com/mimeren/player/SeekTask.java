/*
 * Seeks a given MediaPlayer to a position in milliseconds from a worker thread; a null player is
 * skipped and an IllegalStateException from seekTo is dropped.
 */
package com.mimeren.player;

import android.media.MediaPlayer;

final class SeekTask implements Runnable {
    
    private MediaPlayer player;
    private int position;
    
    public SeekTask(MediaPlayer player, int position) {
        this.player = player;
        this.position = position;
    }
    
    @Override
    public void run() {
        try {
            if (player != null) {
                player.seekTo(position);
            }
        } catch (IllegalStateException e) {
        }
    }
    
}
