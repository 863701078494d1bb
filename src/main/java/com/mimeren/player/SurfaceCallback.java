/*
 * Bridges the view's surface lifecycle to the player. On creation it stores the holder, and if a
 * player already exists it attaches the display and prepares at the saved position. On destruction
 * it either releases the player or detaches the display, depending on releaseOnDetach.
 */
package com.mimeren.player;

import android.util.Log;
import android.view.SurfaceHolder;

final class SurfaceCallback
  implements SurfaceHolder.Callback
{
  private VideoView2 videoView;

  SurfaceCallback(VideoView2 videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    Log.e("Dolphin Player", "surfaceChanged");
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // The holder is stored even with no player, so a later openVideo can attach it directly.
    this.videoView.surfaceHolder = holder;
    if (this.videoView.player != null) {
      this.videoView.player.setDisplay(this.videoView.surfaceHolder);
      PlaybackController.setKeepScreenOn(true);
      this.videoView.prepareAtSavedPosition();
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    if (this.videoView.player != null)
      if (this.videoView.releaseOnDetach)
        this.videoView.release();
      else
        this.videoView.player.setDisplay(null);
    // Cleared last so openVideo stops treating a destroyed surface as usable.
    this.videoView.surfaceHolder = null;
  }
}
