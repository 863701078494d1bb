/*
 * Lays out a VideoView at the bounds held in its fields at the moment the posted task runs.
 */
package com.adobe.flashruntime.shared;

final class LayoutRunnable implements Runnable
{
    private VideoView videoView;

    LayoutRunnable(VideoView vv)
    {
        videoView = vv;
    }

    @Override
    public final void run()
    {
    	videoView.layout(videoView.left, videoView.top, videoView.right, videoView.bottom);
    }
}
