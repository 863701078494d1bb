/*
 * Registers the child with its manager, then attaches the view only if it has no parent, so a view
 * already in a hierarchy is not attached a second time.
 */
package dolphin.webkit;

/**
 * Adds a child view to its manager and attaches it when it has no parent yet.
 */

final class ChildViewAttachRunnable implements Runnable {
  private ViewManager.ChildView childView;

  ChildViewAttachRunnable(final ViewManager.ChildView childView) {
    super();

    this.childView = childView;
  }

  @Override
  public final void run() {
    childView.manager.addChildView(childView);

    if (childView.view.getParent() == null) {
      ViewManager.ChildView.attachView(childView);
    }
  }
}
