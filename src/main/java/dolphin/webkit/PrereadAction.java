/*
 * Two prereading stop actions, told apart only by their constant names.
 */
package dolphin.webkit;

enum PrereadAction {
    StopPrereadingAndGoToIdle,
    StopPrereadingOnly;
}
