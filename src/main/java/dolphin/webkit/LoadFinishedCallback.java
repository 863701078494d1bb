/*
 * Single-method callback with a no-argument completion notification.
 */
package dolphin.webkit;

public interface LoadFinishedCallback {
    public void onFinished();
}
