/*
 * Sets the manager's hidden flag to true, then walks childViews in order and makes every child's
 * view VISIBLE; ClearHiddenFlagRunnable sets the flag back to false.
 */
package dolphin.webkit;

import android.view.View;

import java.util.Iterator;

/**
 * Sets ViewManager.hidden and makes all child views visible.
 */

final class ShowChildViewsRunnable implements Runnable {
  private ViewManager manager;

  ShowChildViewsRunnable(final ViewManager manager) {
    super();

    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.hidden = true;
    final Iterator<ViewManager.ChildView> iter = manager.childViews.iterator();
    while (iter.hasNext()) {
      final ViewManager.ChildView current = iter.next();
      current.view.setVisibility(View.VISIBLE);
    }
  }
}
