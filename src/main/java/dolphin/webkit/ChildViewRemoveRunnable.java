/*
 * Calls ChildView.detachView for the held child when run, the counterpart of
 * ChildViewAttachRunnable.
 */
package dolphin.webkit;

/**
 * Detaches a child view.
 */

final class ChildViewRemoveRunnable implements Runnable {
  private ViewManager.ChildView childView;

  ChildViewRemoveRunnable(final ViewManager.ChildView childView) {
    super();

    this.childView = childView;
  }

  @Override
  public final void run() {
    ViewManager.ChildView.detachView(childView);
  }
}
