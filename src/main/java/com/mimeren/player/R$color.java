/*
 * Integer ids for color resources, looked up by name. They cover the app selection cancel, divider
 * and pressed colors, the font colors for labels, loading, play time and progress, and the black,
 * white, overlay and cover colors.
 */
package com.mimeren.player;

public final class R$color {
    public static final int app_select_cancel = 0x7f0b0007;
    public static final int app_select_divider_color = 0x7f0b0008;
    public static final int app_select_pressed_color = 0x7f0b0009;
    public static final int black = 0x7f0b000e;
    public static final int black_overlay = 0x7f0b000f;
    public static final int btn_color = 0x7f0b005f;
    public static final int label_color = 0x7f0b0028;
    public static final int loading_font_color = 0x7f0b0029;
    public static final int play_time_font_color = 0x7f0b0039;
    public static final int play_title = 0x7f0b003a;
    public static final int progress_font_color = 0x7f0b0043;
    public static final int translucent_cover = 0x7f0b0053;
    public static final int white = 0x7f0b0054;
}
