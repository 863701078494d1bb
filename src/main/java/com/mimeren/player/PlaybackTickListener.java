/*
 * Turns timer ticks into listener ticks, but only while the player is prepared and not seeking.
 */
package com.mimeren.player;

final class PlaybackTickListener
  implements TickListener
{
  private PlaybackController player;

  PlaybackTickListener(PlaybackController player)
  {
    this.player = player;
  }

  @Override
  public final void onTick() {
    if ((this.player.listener == null) || 
      (PlaybackController.playbackState != 2) || (this.player.seeking))
      return;
    this.player.listener.onTick();
  }
}
