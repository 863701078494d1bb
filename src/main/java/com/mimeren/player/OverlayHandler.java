/*
 * Handles messages posted to PlayerOverlayView's overlayHandler on that view's thread: message 2
 * hides all six gesture hint views, and every other code, including the 8 sent by
 * ResolveCallbackImpl, is ignored.
 */
package com.mimeren.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class OverlayHandler extends Handler {
    private PlayerOverlayView owner;
    OverlayHandler(PlayerOverlayView owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            owner.gestrue_sample_bright.setVisibility(View.GONE);
            owner.gestrue_sample_progress.setVisibility(View.GONE);
            owner.gestrue_sample_voice.setVisibility(View.GONE);
            
            owner.imageView_gestrue_sample_bright.setVisibility(View.GONE);
            owner.imageView_gestrue_sample_progress.setVisibility(View.GONE);
            owner.imageView_gestrue_sample_voice.setVisibility(View.GONE);
            break;
        }
    }
    
}
