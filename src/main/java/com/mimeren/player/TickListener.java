/*
 * One callback invoked on every periodic tick.
 */
package com.mimeren.player;

public abstract interface TickListener
{
  public abstract void onTick();
}
