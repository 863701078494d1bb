/*
 * Timer task that calls its tick listener on each run, skipping a null listener.
 */
package com.mimeren.player;

import java.util.TimerTask;

final class TickTask extends TimerTask
{
  private TickListener callback;

  public TickTask(TickListener callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run() {
    if (this.callback != null)
      this.callback.onTick();
  }
}
