/*
 * Callback fired when the overlay's reload button is clicked.
 */
package com.mimeren.player;

public interface ReloadListener {
    public void onReload();
}
