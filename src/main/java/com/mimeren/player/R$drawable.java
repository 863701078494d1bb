/*
 * Integer ids for drawable resources, one constant per resource name, referenced by name from
 * player code. Most entries share the dpl_ prefix and come in families: button images with normal
 * and press variants, progress and seek bar parts, gesture backgrounds and numbered frame
 * sequences. The numbered families hold ids that rise by exactly one from each entry to the next.
 */
package com.mimeren.player;

public final class R$drawable {
    public static final int bg_app_select = 0x7f020049;
    public static final int bg_checkbox = 0x7f02004a;
    public static final int bg_player_select = 0x7f02004b;
    public static final int bg_radius = 0x7f02004c;
    public static final int box_checked = 0x7f02004d;
    public static final int box_unchecked = 0x7f02004e;
    /**
     * brightness1 to brightness9 have ids that rise by one per step, so the id for step n equals
     * brightness1 + n - 1 as long as this order is kept.
     */
    public static final int brightness1 = 0x7f02004f;
    public static final int brightness2 = 0x7f020050;
    public static final int brightness3 = 0x7f020051;
    public static final int brightness4 = 0x7f020052;
    public static final int brightness5 = 0x7f020053;
    public static final int brightness6 = 0x7f020054;
    public static final int brightness7 = 0x7f020055;
    public static final int brightness8 = 0x7f020056;
    public static final int brightness9 = 0x7f020057;
    public static final int dpl_anim_progress = 0x7f02006e;
    public static final int dpl_animol_loading = 0x7f02006f;
    public static final int dpl_bottom_control = 0x7f020070;
    public static final int dpl_bright = 0x7f020071;
    public static final int dpl_bright_progress = 0x7f020072;
    public static final int dpl_bright_progress_bottom = 0x7f020073;
    public static final int dpl_brightness = 0x7f020074;
    public static final int dpl_brightness_background = 0x7f020075;
    /**
     * Button images follow a pattern: a base name such as dpl_btn_pause next to
     * dpl_btn_pause_normal and dpl_btn_pause_press. The download button also has an extra
     * dpl_btn_download_normal_down entry.
     */
    public static final int dpl_btn_back_normal = 0x7f020076;
    public static final int dpl_btn_back_player = 0x7f020077;
    public static final int dpl_btn_back_press = 0x7f020078;
    public static final int dpl_btn_common = 0x7f020079;
    public static final int dpl_btn_download = 0x7f02007a;
    public static final int dpl_btn_download_normal = 0x7f02007b;
    public static final int dpl_btn_download_normal_down = 0x7f02007c;
    public static final int dpl_btn_download_press = 0x7f02007d;
    public static final int dpl_btn_pause = 0x7f02007e;
    public static final int dpl_btn_pause_normal = 0x7f02007f;
    public static final int dpl_btn_pause_press = 0x7f020080;
    public static final int dpl_btn_play = 0x7f020081;
    public static final int dpl_btn_play_normal = 0x7f020082;
    public static final int dpl_btn_play_press = 0x7f020083;
    public static final int dpl_btn_playwith = 0x7f020084;
    public static final int dpl_btn_playwith_normal = 0x7f020085;
    public static final int dpl_btn_playwith_press = 0x7f020086;
    public static final int dpl_btn_prossbar = 0x7f020087;
    public static final int dpl_bubble_popup_arrow = 0x7f020088;
    public static final int dpl_bubble_popup_bg = 0x7f020089;
    public static final int dpl_button_retry_normal = 0x7f02008a;
    public static final int dpl_button_retry_press = 0x7f02008b;
    public static final int dpl_forward = 0x7f02008c;
    public static final int dpl_forward_background = 0x7f02008d;
    /**
     * The gestrue spelling is part of these names; code must refer to them exactly as written.
     */
    public static final int dpl_gestrue_btn_back = 0x7f02008e;
    public static final int dpl_gestrue_btn_forward = 0x7f02008f;
    public static final int dpl_gesture_background = 0x7f020090;
    /**
     * dpl_load_tail_1 to dpl_load_tail_6 are six ids that rise by one per step, in the same way as
     * the brightness entries.
     */
    public static final int dpl_load_tail_1 = 0x7f020091;
    public static final int dpl_load_tail_2 = 0x7f020092;
    public static final int dpl_load_tail_3 = 0x7f020093;
    public static final int dpl_load_tail_4 = 0x7f020094;
    public static final int dpl_load_tail_5 = 0x7f020095;
    public static final int dpl_load_tail_6 = 0x7f020096;
    public static final int dpl_none_volume = 0x7f020097;
    public static final int dpl_play_seekbar_progress_horizontal = 0x7f020098;
    public static final int dpl_progress_bottom = 0x7f020099;
    public static final int dpl_progress_buffered = 0x7f02009a;
    public static final int dpl_progress_played = 0x7f02009b;
    public static final int dpl_progressbar_first = 0x7f02009c;
    public static final int dpl_replay = 0x7f02009d;
    public static final int dpl_replay_normal = 0x7f02009e;
    public static final int dpl_replay_press = 0x7f02009f;
    public static final int dpl_slider_handle_bg_new = 0x7f0200a0;
    public static final int dpl_slider_handle_dot_normal = 0x7f0200a1;
    public static final int dpl_slider_handle_dot_pressed = 0x7f0200a2;
    public static final int dpl_style_playwith = 0x7f0200a3;
    public static final int dpl_vertical_progress_bar = 0x7f0200a4;
    public static final int dpl_voice = 0x7f0200a5;
    public static final int dpl_volume = 0x7f0200a6;
    public static final int dpl_volume_background = 0x7f0200a7;
    /**
     * foward1 to foward9 are nine ids that rise by one per step; the names are spelled foward, and
     * references must match that spelling.
     */
    public static final int foward1 = 0x7f0200af;
    public static final int foward2 = 0x7f0200b0;
    public static final int foward3 = 0x7f0200b1;
    public static final int foward4 = 0x7f0200b2;
    public static final int foward5 = 0x7f0200b3;
    public static final int foward6 = 0x7f0200b4;
    public static final int foward7 = 0x7f0200b5;
    public static final int foward8 = 0x7f0200b6;
    public static final int foward9 = 0x7f0200b7;
    /**
     * The ic_battery names step by ten from 0 to 50, while their ids rise by one per entry, so the
     * number in a name is not an offset.
     */
    public static final int ic_battery_0 = 0x7f0200bb;
    public static final int ic_battery_10 = 0x7f0200bc;
    public static final int ic_battery_20 = 0x7f0200bd;
    public static final int ic_battery_30 = 0x7f0200be;
    public static final int ic_battery_40 = 0x7f0200bf;
    public static final int ic_battery_50 = 0x7f0200c0;
    public static final int ic_launcher = 0x7f0200ca;
    public static final int ic_tako_video = 0x7f0200da;
    /**
     * volume1 to volume9 rise by one per step, following the same pattern as brightness and
     * foward.
     */
    public static final int volume1 = 0x7f020104;
    public static final int volume2 = 0x7f020105;
    public static final int volume3 = 0x7f020106;
    public static final int volume4 = 0x7f020107;
    public static final int volume5 = 0x7f020108;
    public static final int volume6 = 0x7f020109;
    public static final int volume7 = 0x7f02010a;
    public static final int volume8 = 0x7f02010b;
    public static final int volume9 = 0x7f02010c;
}
