/*
 * Receives a named integer value through onReport.
 */
package com.mimeren.player;

public interface StatisticsCallback {
    void onReport(String name, int value);
}
