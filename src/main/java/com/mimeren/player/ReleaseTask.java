/*
 * Releases a given MediaPlayer on the thread started by releaseAsync; a null player is skipped and
 * an IllegalStateException is only logged.
 */
package com.mimeren.player;

import android.media.MediaPlayer;
import android.util.Log;

final class ReleaseTask implements Runnable {
    
    private MediaPlayer player;
    
    public ReleaseTask(MediaPlayer player) {
        this.player = player;
    }
    
    @Override
    public void run() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (IllegalStateException e) {
            Log.d("player", "release IllegalStateException");
        }
    }
    
}
