/*
 * Integer ids for style resources, including the vertical progress bar and horizontal seek bar
 * styles.
 */
package com.mimeren.player;

public final class R$style {
    public static final int Widget = 0x7f0800ee;
    public static final int Widget_ProgressBar = 0x7f080131;
    public static final int Widget_ProgressBar_Vertical = 0x7f080132;
    public static final int play_seekBarStyleHorizontal = 0x7f080135;
}
