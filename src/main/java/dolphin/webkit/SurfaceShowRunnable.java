/*
 * Sets the SurfaceView passed to the constructor to VISIBLE when run, so the change can be queued
 * and applied later.
 */
package dolphin.webkit;

import android.view.SurfaceView;
import android.view.View;

/**
 * Makes a surface visible.
 */

final class SurfaceShowRunnable implements Runnable {
  private SurfaceView surface;

  SurfaceShowRunnable(final ViewManager manager, final SurfaceView surface) {
    super();

    this.surface = surface;
  }

  @Override
  public final void run() {
    surface.setVisibility(View.VISIBLE);
  }
}
