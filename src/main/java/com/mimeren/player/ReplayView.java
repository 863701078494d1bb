/*
 * A full-size overlay that inflates the replay layout through ResourceManager and passes taps on
 * its replay image to a registered listener. Inflation happens in the constructor, so
 * ResourceManager.setResources must already have been called or construction throws
 * IllegalStateException.
 */
package com.mimeren.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ReplayView extends FrameLayout implements View.OnClickListener{

    public ReplayView(Context context) {
        super(context);
        init();
    }
    
    public interface OnReplayListener{
        public void replay();
    }
    
    private OnReplayListener mOnReplayListener;
    
    
    private void init() {
        // The null root means the inflated view is not attached here; addView below attaches it.
        View view = ResourceManager.inflate(getContext(), R.layout.replay, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        // Index 0 keeps the inflated layout beneath any children added later.
        addView(view, 0);
        view.setVisibility(View.VISIBLE);
        
        // The lookup must follow addView, because findViewById only searches attached descendants.
        ImageView replayImageView = (ImageView) findViewById(R.id.imageView_replay);
        replayImageView.setOnClickListener(this);
    }
    
    
    public void setOnReplayListener(OnReplayListener replayListener) {
        this.mOnReplayListener = replayListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.imageView_replay:
            // With no listener set, taps on the image are ignored.
            if (mOnReplayListener != null) {
                mOnReplayListener.replay();
            }
            break;
        default:
            break;
        }
    }

}
