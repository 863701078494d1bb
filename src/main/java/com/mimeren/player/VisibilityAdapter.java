/*
 * Continues setup by initialising the player when the callback reports success, and quits the view
 * otherwise.
 */
package com.mimeren.player;

final class VisibilityAdapter
  implements ContinueListener
{
  private VideoPlayerView view;

  VisibilityAdapter(VideoPlayerView view)
  {
    this.view = view;
  }

  @Override
  public final void onContinue(boolean success) {
    if (success)
      this.view.initPlayer();
    else
      this.view.onQuit();
  }
}
