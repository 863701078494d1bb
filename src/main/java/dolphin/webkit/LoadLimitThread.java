/*
 * Runs GbLimitStore.loadLimit on its own thread and discards the result.
 */
package dolphin.webkit;

/**
 * Thread class which will try to load GB limit.
 */
final class LoadLimitThread extends Thread {

    @Override
    public final void run() {
        GbLimitStore.loadLimit();
    }

}
