package com.lorviren.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the monitor's save and post tasks one at a time, in the order they were scheduled, on a
 * single background thread; start() makes a new thread after stop().
 */
final class TaskScheduler {
    private ExecutorService executor;

    synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    synchronized void schedule(Runnable task) {
        if (executor != null) {
            executor.execute(task);
        }
    }
}
