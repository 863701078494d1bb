/*
 * Sink for analytics events and errors, each given as a category, action, label and integer value.
 */
package com.mimeren.player;

public interface StatisticsReporter {
    void reportEvent(String category, String action, String label, int value);

    void reportError(String category, String action, String label, int value);
}
