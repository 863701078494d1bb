/*
 * Reports the current wall-clock time in milliseconds to one listener: once on the caller's thread
 * when start() runs, then repeatedly from a Timer background thread at a fixed rate. start() and
 * stop() share a lock so that scheduling and cancelling the Timer never interleave.
 */
package com.mimeren.player.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Calculagraph {
    /**
     * Static, so it is shared by every instance, and read only when start() schedules; a change
     * affects later starts only.
     */
    private static int SCHEDULE_TIME_INTERVAL = 1000;
    private final Object lock = new Object();
    private TimeChangeListener mTimeChangeListener;
    private Timer mTimer;

    public interface TimeChangeListener {
        public void onTimeChange(long time);
    }

    public static void setRefreshInterval(int millisecond) {
        SCHEDULE_TIME_INTERVAL = millisecond;
    }

    public Calculagraph(String name) {
        this.mTimer = new Timer(name);
    }

    public Calculagraph() {
        this("CalculagraphTimer");
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.mTimeChangeListener = listener;
    }

    public void start() {
        synchronized (this.lock) {
            Date date = new Date();
            if (this.mTimeChangeListener != null) {
                this.mTimeChangeListener.onTimeChange(date.getTime());
            }
            // A cancelled Timer cannot take new tasks, so stop() drops it and a restart builds a
            // fresh, unnamed one here.
            if (this.mTimer == null) {
                this.mTimer = new Timer();
            }
            this.mTimer.schedule(new TimerTask() {
                public void run() {
                    if (Calculagraph.this.mTimeChangeListener != null) {
                        Calculagraph.this.mTimeChangeListener.onTimeChange(new Date().getTime());
                    }
                }
            }, date, (long) SCHEDULE_TIME_INTERVAL);
        }
    }

    public void stop() {
        synchronized (this.lock) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer.purge();
                this.mTimer = null;
            }
        }
    }
}
