/*
 * Runs the native task with the given id and then releases it; an id of 0 does nothing.
 */
package dolphin.webkit;

/**
 * A runnable for running posted native tasks. Each instance should only be used once.
 */
final class NativeTaskRunnable implements Runnable {
  private int taskId;

  NativeTaskRunnable(final int identifier) {
    super();

    new Object();
    taskId = identifier;
  }

  @Override
  public final void run() {
    if (taskId != 0) {
      ThreadUtils.nativeRunTask(taskId);
      ThreadUtils.nativeReleaseTask(taskId);
    }
  }
}
