/*
 * Pauses a given MediaPlayer off the caller's thread; an IllegalStateException or
 * NullPointerException from pause is swallowed, so a player in the wrong state is left as it is.
 */
package com.mimeren.player;

import android.media.MediaPlayer;

final class PauseTask implements Runnable {
    
    private MediaPlayer player;
    
    public PauseTask (MediaPlayer player) {
        this.player = player;
    }
    
    @Override
    public void run() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {
        }
    }
    
}
