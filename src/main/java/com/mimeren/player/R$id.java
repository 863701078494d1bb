/*
 * Integer ids for the views inside the player's layouts, looked up by name with findViewById. The
 * list is not sorted by value, and several names keep their own spellings or capitals, so every
 * reference must use the exact name. Groups cover the app selection grid, the prompt window, the
 * playback controls, the gesture overlays for volume, brightness and progress, and the load,
 * reload, replay and failure panels.
 */
package com.mimeren.player;

public final class R$id {
    /**
     * PlaybackProgressBar starts with a capital letter, unlike the other names.
     */
    public static final int PlaybackProgressBar = 0x7f0c0078;
    public static final int app_grid = 0x7f0c0082;
    public static final int app_select_cover = 0x7f0c0086;
    public static final int app_select_divider = 0x7f0c0084;
    public static final int app_select_view = 0x7f0c0080;
    public static final int battery_state = 0x7f0c0075;
    public static final int btn_download = 0x7f0c0072;
    public static final int btn_play = 0x7f0c0077;
    public static final int btn_playwith = 0x7f0c0073;
    /**
     * AddonDownloadWindow compares view ids against btn_prompt_cancel and btn_prompt_ok to tell
     * its two buttons apart, and looks up container, iv_prompt_icon, tv_title and tv_content in
     * its constructor.
     */
    public static final int btn_prompt_cancel = 0x7f0c008f;
    public static final int btn_prompt_ok = 0x7f0c0090;
    public static final int btn_quit = 0x7f0c006e;
    public static final int button_continue_cancel = 0x7f0c00d4;
    public static final int button_continue_play = 0x7f0c00d3;
    public static final int button_reload = 0x7f0c00ce;
    public static final int button_reload_video = 0x7f0c006c;
    public static final int button_reselect = 0x7f0c00d1;
    public static final int cancel_select = 0x7f0c0085;
    public static final int container = 0x7f0c008b;
    public static final int control_last = 0x7f0c007b;
    public static final int control_view = 0x7f0c0076;
    public static final int frame = 0x7f0c0055;
    /**
     * The gestrue spelling appears in several ids here, and references must match it.
     */
    public static final int gestrue_sample_bright = 0x7f0c0062;
    public static final int gestrue_sample_progress = 0x7f0c0065;
    public static final int gestrue_sample_voice = 0x7f0c005f;
    public static final int icon = 0x7f0c0029;
    public static final int iv_prompt_icon = 0x7f0c008c;
    public static final int select_app_default = 0x7f0c0083;
    public static final int select_title = 0x7f0c0081;
    public static final int progress_info_text = 0x7f0c0071;
    public static final int text_title = 0x7f0c0070;
    public static final int text_progress_title = 0x7f0c006f;
    public static final int imageView_replay = 0x7f0c00d8;
    public static final int imageView_line = 0x7f0c00d5;
    public static final int imageView_ani_line = 0x7f0c00d6;
    public static final int imageView_anim = 0x7f0c00d7;
    public static final int layout_load_failed = 0x7f0c00cc;
    public static final int layout_play_failed = 0x7f0c00cf;
    public static final int layout_reload = 0x7f0c006a;
    public static final int textView_load_error = 0x7f0c006b;
    public static final int textView_load_failed = 0x7f0c00cd;
    public static final int textView_play_failed = 0x7f0c00d0;
    public static final int image_process_control = 0x7f0c00ad;
    public static final int textView_voice = 0x7f0c0057;
    public static final int imageView3 = 0x7f0c0058;
    public static final int layout_bright = 0x7f0c0059;
    public static final int textView_bright = 0x7f0c005a;
    public static final int layout_forward = 0x7f0c005c;
    public static final int textView_forward_time = 0x7f0c005d;
    public static final int imageView_forward = 0x7f0c005e;
    public static final int imageView_gestrue_sample_brightness = 0x7f0c0064;
    public static final int imageView_gestrue_sample_progress = 0x7f0c0067;
    public static final int layout_net_info = 0x7f0c0068;
    public static final int textView_net_info = 0x7f0c0069;
    public static final int imageView_gestrue_sample_progress_text = 0x7f0c0066;
    public static final int imageView_gestrue_sample_bright_text = 0x7f0c0063;
    public static final int imageView_gestrue_sample_voice_text = 0x7f0c0060;
    public static final int imageView_gestrue_sample_voice = 0x7f0c0061;
    public static final int imageView_gestrue_sample_bright = 0x7f0c005b;
    /**
     * layout_voidce is spelled this way; code that finds the volume layout must use this exact
     * name.
     */
    public static final int layout_voidce = 0x7f0c0056;
    public static final int info_text = 0x7f0c00cb;
    public static final int info_view = 0x7f0c006d;
    public static final int layout_loading = 0x7f0c007c;
    public static final int imageView_load_animol = 0x7f0c007d;
    public static final int loading_info_text = 0x7f0c007e;
    public static final int net_speed_info_text = 0x7f0c007f;
    
    public static final int textView_time = 0x7f0c0074;
    public static final int tv_playwith = 0x7f0c0092;
    public static final int textView_current_position = 0x7f0c0079;
    public static final int textView_duration = 0x7f0c007a;
    public static final int textView_check_network_type = 0x7f0c00d2;
    public static final int title = 0x7f0c002a;
    public static final int tv_content = 0x7f0c008e;
    public static final int tv_title = 0x7f0c008d;
    public static final int tv_download_bubble_arrow = 0x7f0c0091;
}
