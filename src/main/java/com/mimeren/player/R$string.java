/*
 * Integer ids for string resources: warnings, button labels, download prompts, player loading and
 * network error messages, and app selection texts. Entries are not in value order, so lookups must
 * go by name.
 */
package com.mimeren.player;

public final class R$string {
    public static final int app_name = 0x7f060078;
    public static final int battery_low_warning = 0x7f060021;
    public static final int cancel = 0x7f060022;
    public static final int download = 0x7f06006a;
    public static final int download_already_started = 0x7f06006b;
    public static final int download_bubble_content = 0x7f06006c;
    public static final int download_start = 0x7f06006d;
    public static final int dpl_label_name = 0x7f0600ac;
    public static final int dummy_button = 0x7f0600ad;
    public static final int dummy_content = 0x7f0600ae;
    public static final int dpl_network_warning = 0x7f060075;
    public static final int dpl_player_gesture_brightness = 0x7f060025;
    public static final int dpl_player_gesture_progress = 0x7f060026;
    public static final int dpl_player_gesture_volume = 0x7f060027;
    public static final int dpl_player_loading = 0x7f060028;
    /**
     * Several messages come in pairs, a plain entry and an _internal variant, such as
     * dpl_player_loading_error and dpl_player_loading_error_internal; each has its own id.
     */
    public static final int dpl_player_loading_error = 0x7f060029;
    public static final int dpl_player_loading_error_internal = 0x7f06002a;
    public static final int dpl_player_network_error = 0x7f06002b;
    public static final int dpl_player_network_error_internal = 0x7f06002c;
    /**
     * The network error messages have a third form with a _retry suffix, and the non-network error
     * has a _select_player form.
     */
    public static final int dpl_player_network_error_retry = 0x7f06002d;
    public static final int dpl_player_non_network_error = 0x7f06002e;
    public static final int dpl_player_non_network_error_select_player = 0x7f06002f;
    public static final int player_select_button_text = 0x7f060051;
    public static final int player_select_title = 0x7f060052;
    public static final int set_as_default = 0x7f0600b6;
    public static final int tako_video_content = 0x7f0600b8;
    public static final int tako_video_title = 0x7f0600b9;
    public static final int video_downloader_content = 0x7f060074;
}
