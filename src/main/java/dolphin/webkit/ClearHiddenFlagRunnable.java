/*
 * Sets the manager's hidden flag to false when run, undoing what ShowChildViewsRunnable sets.
 */
package dolphin.webkit;

/**
 * Resets ViewManager.hidden.
 */

final class ClearHiddenFlagRunnable implements Runnable {
  private ViewManager manager;

  ClearHiddenFlagRunnable(final ViewManager manager) {
    super();

    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.hidden = false;
  }
}
