/*
 * Receives the app picked in the chooser opened by the reselect button, points the owner's
 * chooserIntent at that activity and starts it.
 */
package com.mimeren.player;

import android.content.pm.ResolveInfo;

final class ResolveCallbackImpl implements AppChooserListener {
    private PlayerOverlayView owner;
    ResolveCallbackImpl(PlayerOverlayView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAppSelected(ResolveInfo info) {
        owner.messageHandler.sendEmptyMessage(8);
        
        // A null choice or intent skips the launch, but message 8 still goes to both handlers.
        if (owner.chooserIntent != null && info != null) {
            owner.chooserIntent.setClassName(info.activityInfo.packageName,
                    info.activityInfo.name);
            owner.getContext().startActivity(owner.chooserIntent);
        }
        
        owner.overlayHandler.sendEmptyMessage(8);
    }
    
}
