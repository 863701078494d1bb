/*
 * Writes one limit through GbLimitStore.saveLimit on its own thread and copies the value into the
 * cached limit only when the write reports success.
 */
package dolphin.webkit;

/**
 * Thread class which will try to save GB limit.
 */
final class SaveLimitThread extends Thread {

    private int limit;

    /**
     * Creates the save thread
     *
     * @param pLimit
     *            GB limit
     */
    SaveLimitThread(final int pLimit) {
        super();
        limit = pLimit;
    }

    @Override
    public final void run() {
        boolean success = GbLimitStore.saveLimit(limit);
        if (success) {
            GbLimitStore.limitValue = limit;
        }
    }

}
