/*
 * Runs the one-second progress loop for VideoView2. It refreshes the saved position and forwards
 * progress to the listener only while the player is playing.
 */
package com.mimeren.player;

import android.os.Handler;
import android.os.Message;

final class PositionHandler extends Handler
{
  private VideoView2 videoView;

  PositionHandler(VideoView2 videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what == 0) {
      // Both values are whole seconds truncated from the view's getters; a zero position is not
      // saved, so an unprepared engine cannot erase the resume point.
      int currentPositionMillis = (int)this.videoView.getCurrentPosition();
      int durationMs = (int)this.videoView.getDuration();
      if (currentPositionMillis > 0)
        this.videoView.lastPosition = currentPositionMillis;
      if ((this.videoView.listener != null) && (this.videoView.player != null) && (this.videoView.player.isPlaying()))
      {
        this.videoView.listener.onProgress(currentPositionMillis, this.videoView.bufferPercent, durationMs);
      }
      // The message is re-posted even when nothing was reported, so the loop runs until
      // cancelPositionUpdates removes it.
      sendEmptyMessageDelayed(0, 1000L);
    }
  }
}
