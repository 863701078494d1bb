/*
 * Caches one integer limit stored in the JniUtil database under a fixed key, using -1 when no
 * value is stored, the database is not ready, or the text does not parse. preload reads it on a
 * new thread, getLimit reads it on the calling thread if no load has happened yet, and
 * setLimitAsync writes a value no lower than the cached one on another thread. The cache changes
 * only after a write succeeds. loadLimit and saveLimit synchronize on the class, so a read and a
 * write never overlap.
 */
package dolphin.webkit;

/**
 * Class implementation for GB limit storing.
 */
final class GbLimitStore {

    /**
     * Package-visible so SaveLimitThread can update it after a successful write.
     */
    static int limitValue = -1;
    private static volatile boolean loaded = false;

    /**
     * Start loader thread for loading GB limit value.
     */
    public static void preload() {
        new LoadLimitThread().start();
    }

    /**
     * Start saving thread for saving GB limit if the given value is greater
     * than or equal to the current value.
     *
     * @param limit
     *            GB limit value
     */
    public static void setLimitAsync(final int limit) {
        if (limit >= limitValue) {
            new SaveLimitThread(limit).start();
        }
    }

    /**
     * Return current GB limit value, will load value if not done earlier.
     *
     * @return GB limit
     */
    public static int getLimit() {
        // loaded is read without the lock; loadLimit checks it again under the class lock, so
        // concurrent first callers read the database only once.
        if (!loaded) {
            loadLimit();
        }
        return limitValue;
    }

    /**
     * Load GB limit value from database.
     * @return GB limit
     */
    static synchronized int loadLimit() {
        if (loaded) {
            return limitValue;
        }
        try {
            if (JniUtil.sDatabase.isReady()) {
                String string = JniUtil.sDatabase.getValue(
                                        KEY_GB_LIMIT);
                // Text that does not parse, such as "abc", leaves the limit at -1.
                if (!string.isEmpty()) {
                    try {
                        limitValue = Integer.parseInt(string);
                    } catch (final NumberFormatException ex) {
                        limitValue = -1;
                    }
                } else {
                    limitValue = -1;
                }
            } else {
                limitValue = -1;
            }
            return limitValue;
        } catch (final Throwable t) {
            // On any exception the cache is set to -1 and the exception is rethrown. The finally
            // block still marks the value as loaded, so the database is not read again.
            limitValue = -1;
            throw t;
        } finally {
            loaded = true;
        }
    }

    /**
     * Save given GB limit value to database.
     *
     * @param limit GB limit
     */
    static synchronized boolean saveLimit(final int limit) {
        final String value = String.valueOf(limit);
        return JniUtil.sDatabase.setValue(KEY_GB_LIMIT, value);
    }

    private static final String KEY_GB_LIMIT = "gb_limit";

}
