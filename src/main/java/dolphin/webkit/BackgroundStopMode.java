/*
 * Two ways to stop backgrounding: with or without returning to the idle state.
 */
package dolphin.webkit;

enum BackgroundStopMode { StopBackgroundingAndGoToIdle, StopBackgroundingOnly }
