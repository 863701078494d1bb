package dolphin.webkit;

public final class R {

    public static final class anim {
        public static final int bright = 0x7f04000a;
        public static final int download = 0x7f04000b;
        public static final int frame = 0x7f04000c;
        public static final int progress = 0x7f04000d;
        public static final int rotate = 0x7f04000e;
        public static final int voice = 0x7f04000f;
    }

    public static final class color {

        public static final int app_select_cancel = 0x7f0b0007;
        public static final int app_select_divider_color = 0x7f0b0008;
        public static final int app_select_pressed_color = 0x7f0b0009;
        public static final int black = 0x7f0b000e;
        public static final int black_overlay = 0x7f0b000f;
        public static final int btn_color = 0x7f0b0060;
        public static final int label_color = 0x7f0b0028;
        public static final int loading_font_color = 0x7f0b0029;
        public static final int play_time_font_color = 0x7f0b0039;
        public static final int play_title = 0x7f0b003a;
        public static final int progress_font_color = 0x7f0b0043;
        public static final int translucent_cover = 0x7f0b0053;
        public static final int white = 0x7f0b0055;
        public static final int night_autocomplete_item_text_color = 0x7f0b0038;
        public static final int default_autocomplete_item_text_color = 0x7f0b0019;
    }

    public static final class bool {
        public static final int config_allowActionMenuItemTextWithIcon = 0x7f090007;
    }

    public static final class string {
        public static final int NoItemInListView = 0x7f060012;
        public static final int action_mode_done = 0x7f060013;
        public static final int app_name = 0x7f060078;
        public static final int autofill_address_line_1_re = 0x7f06007a;
        public static final int autofill_address_line_1_label_re = 0x7f060079;
        public static final int autofill_address_line_2_re = 0x7f06007b;
        public static final int autofill_address_line_3_re = 0x7f06007c;
        public static final int autofill_address_type_same_as_re = 0x7f060081;
        public static final int autofill_address_type_use_my_re = 0x7f060082;
        public static final int autofill_attention_ignored_re = 0x7f060085;
        public static final int autofill_card_cvc_re = 0x7f060087;
        public static final int autofill_card_ignored_re = 0x7f060088;
        public static final int autofill_card_number_re = 0x7f060089;
        public static final int autofill_city_re = 0x7f06008a;
        public static final int autofill_company_re = 0x7f06008b;
        public static final int autofill_country_re = 0x7f06008d;
        public static final int autofill_country_code_re = 0x7f06008c;
        public static final int autofill_email_re = 0x7f06008e;
        public static final int autofill_expiration_date_re = 0x7f06008f;
        public static final int autofill_expiration_month_re = 0x7f060090;
        public static final int autofill_fax_re = 0x7f060091;
        public static final int autofill_first_name_re = 0x7f060092;
        public static final int autofill_last_name_re = 0x7f060093;
        public static final int autofill_middle_initial_re = 0x7f060094;
        public static final int autofill_middle_name_re = 0x7f060095;
        public static final int autofill_name_on_card_contextual_re = 0x7f060096;
        public static final int autofill_name_on_card_re = 0x7f060097;
        public static final int autofill_name_specific_re = 0x7f060099;
        public static final int autofill_name_re = 0x7f060098;
        public static final int autofill_phone_re = 0x7f06009d;
        public static final int autofill_phone_extension_re = 0x7f06009a;
        public static final int autofill_phone_prefix_re = 0x7f06009b;
        public static final int autofill_phone_prefix_separator_re = 0x7f06009c;
        public static final int autofill_phone_suffix_re = 0x7f06009e;
        public static final int autofill_phone_suffix_separator_re = 0x7f06009f;
        public static final int autofill_region_ignored_re = 0x7f0600a0;
        public static final int autofill_state_re = 0x7f0600a2;
        public static final int autofill_username_re = 0x7f0600a3;
        public static final int autofill_zip_4_re = 0x7f0600a4;
        public static final int autofill_address_name_separator = 0x7f06007d;
        public static final int autofill_address_summary_format = 0x7f06007e;
        public static final int autofill_address_summary_name_format = 0x7f06007f;
        public static final int autofill_address_summary_separator = 0x7f060080;
        public static final int autofill_zip_code_re = 0x7f0600a5;
        public static final int dpl_label_name = 0x7f0600ac;
        public static final int dummy_button = 0x7f0600ad;
        public static final int dummy_content = 0x7f0600ae;
        public static final int libdolphinwebcore_symbol_name = 0x7f0600b5;
        public static final int set_as_default = 0x7f0600b6;
        public static final int default_text_encoding = 0x7f0600aa;
        public static final int autofill_area = 0x7f060014;
        public static final int autofill_county = 0x7f060015;
        public static final int autofill_department = 0x7f060016;
        public static final int autofill_district = 0x7f060017;
        public static final int autofill_emirate = 0x7f060018;
        public static final int autofill_island = 0x7f060019;
        public static final int autofill_parish = 0x7f06001a;
        public static final int autofill_postal_code = 0x7f06001b;
        public static final int autofill_prefecture = 0x7f06001c;
        public static final int autofill_province = 0x7f06001d;
        public static final int autofill_state = 0x7f06001e;
        public static final int autofill_this_form = 0x7f06001f;
        public static final int autofill_zip_code = 0x7f060020;
        public static final int battery_low_warning = 0x7f060021;
        public static final int cancel = 0x7f060022;
        public static final int config_useragentprofile_url = 0x7f0600a9;
        public static final int dolphin_web_user_agent = 0x7f0600ab;
        public static final int double_tap_toast = 0x7f060023;
        public static final int double_tap_zoom_first_hint = 0x7f060024;
        public static final int find_on_page = 0x7f060030;
        public static final int flash_close = 0x7f060031;
        public static final int flash_not_response = 0x7f060032;
        public static final int flash_stops_working = 0x7f060033;
        public static final int flash_wait = 0x7f060034;
        public static final int force_close = 0x7f060035;
        public static final int httpErrorUnsupportedAuthScheme = 0x7f060045;
        public static final int httpErrorTooManyRequests = 0x7f060044;
        public static final int httpErrorTimeout = 0x7f060043;
        public static final int httpErrorRedirectLoop = 0x7f060042;
        public static final int httpErrorProxyAuth = 0x7f060041;
        public static final int httpErrorOk = 0x7f060040;
        public static final int httpErrorLookup = 0x7f06003f;
        public static final int httpErrorIO = 0x7f06003e;
        public static final int httpErrorFileNotFound = 0x7f06003d;
        public static final int httpErrorFile = 0x7f06003c;
        public static final int httpErrorFailedSslHandshake = 0x7f06003b;
        public static final int httpErrorConnect = 0x7f06003a;
        public static final int httpErrorBadUrl = 0x7f060039;
        public static final int httpErrorAuth = 0x7f060038;
        public static final int httpError = 0x7f060037;
        public static final int formSubmitErrorNoItemSelected = 0x7f060036;
        public static final int js_dialog_title = 0x7f06004b;
        public static final int js_dialog_before_unload = 0x7f06004a;
        public static final int inputNotMatchUrlPattern = 0x7f060049;
        public static final int inputNotMatchEmailPattern = 0x7f060048;
        public static final int inputNotMatchAppointedPattern = 0x7f060047;
        public static final int no_matches = 0x7f06004d;
        public static final int httpErrorUnsupportedScheme = 0x7f060046;
        public static final int autofill_area_code_notext_re = 0x7f060083;
        public static final int autofill_area_code_re = 0x7f060084;
        public static final int autofill_shipping_designator_re = 0x7f0600a1;
        public static final int autofill_billing_designator_re = 0x7f060086;
        public static final int js_dialog_title_default = 0x7f0600b3;

        public static final int web_user_agent_browser_product = 0x7f0600bb;
        public static final int web_user_agent_target_content = 0x7f0600bc;

        public static final int webview_copy = 0x7f060065;
        public static final int webview_cut = 0x7f060066;
        public static final int webview_select_all = 0x7f060067;
        public static final int webview_share = 0x7f060068;
        public static final int webview_websearch = 0x7f060069;
        public static final int wait = 0x7f060063;

        public static final int webpage_unresponsive = 0x7f060064;
        public static final int video_downloader_content = 0x7f060074;
        public static final int dpl_network_warning = 0x7f060075;

        public static final int flash_dmm_popup_title = 0x7f06006f;
        public static final int dpl_player_gesture_brightness = 0x7f060025;
        public static final int dpl_player_gesture_progress = 0x7f060026;
        public static final int dpl_player_gesture_volume = 0x7f060027;
        public static final int dpl_player_loading = 0x7f060028;
        public static final int dpl_player_loading_error = 0x7f060029;
        public static final int dpl_player_network_error = 0x7f06002b;
        public static final int dpl_player_loading_error_internal = 0x7f06002a;
        public static final int dpl_player_network_error_internal = 0x7f06002c;
        public static final int dpl_player_network_error_retry = 0x7f06002d;
        public static final int dpl_player_non_network_error = 0x7f06002e;
        public static final int dpl_player_non_network_error_select_player = 0x7f06002f;
        public static final int tako_video_content = 0x7f0600b8;
        public static final int tako_video_title = 0x7f0600b9;

        public static final int flash_popup_dmm_des = 0x7f060072;
        public static final int download_bubble_content = 0x7f06006c;
        public static final int download_start = 0x7f06006d;
        public static final int download = 0x7f06006a;
        public static final int enter_flash_fullscreen = 0x7f06006e;
        public static final int player_select_title = 0x7f060052;
        public static final int player_select_button_text = 0x7f060051;
        public static final int pnr_dialog_message = 0x7f060053;
        public static final int pnr_dialog_title = 0x7f060055;
        public static final int pnr_toast_sent = 0x7f060057;
        public static final int submit = 0x7f060060;
        public static final int notificationPermissionConfirm = 0x7f06004e;
        public static final int open_permission_deny = 0x7f06004f;
        public static final int page_cannot_zooming = 0x7f060050;
        public static final int flash_popup_btn_no = 0x7f060070;
        public static final int pnr_toast_start_send = 0x7f060058;
        public static final int no_file_chosen = 0x7f06004c;
        public static final int flash_popup_dmm_btn_yes = 0x7f060071;
        public static final int kancolle_enter_flash_fullscreen = 0x7f060073;
        public static final int pnr_dialog_wait = 0x7f060056;
        public static final int pnr_dialog_report = 0x7f060054;
        public static final int download_already_started = 0x7f06006b;

        public static final int reset = 0x7f060059;
        public static final int save_password_label = 0x7f06005a;
        public static final int save_password_message = 0x7f06005b;
        public static final int save_password_never = 0x7f06005c;
        public static final int save_password_notnow = 0x7f06005d;
        public static final int save_password_remember = 0x7f06005e;
        public static final int setup_autofill = 0x7f06005f;
        public static final int text_copied = 0x7f060061;
        public static final int upload_file = 0x7f060062;
    }

    public static final class plurals {
        public static final int webview_matches_found=0x7f0d0000;
    }

    public static final class raw {
        public static final int nodomain = 0x7f050004;
        public static final int loaderror = 0x7f050002;
        public static final int incognito_mode_start_page = 0x7f050001;
        public static final int hyph_en_us = 0x7f050000;
        public static final int lohit_devanagari = 0x7f050003;
    }

    public static final class drawable {
        public static final int loadinggif = 0x7f0200e1;
        public static final int pictureloading = 0x7f0200f4;
        public static final int picturenopicture = 0x7f0200f5;
        public static final int picturefail = 0x7f0200f3;
        public static final int cab_background_top_holo_light=0x7f020068;
        public static final int ic_menu_selectall_holo_light=0x7f0200dc;
        public static final int ic_cab_done_holo_light=0x7f0200c7;
        public static final int text_select_handle_middle=0x7f02010a;
        public static final int text_select_handle_right=0x7f02010b;
        public static final int text_edit_paste_window=0x7f020108;
        public static final int text_select_handle_left=0x7f020109;
        public static final int webview_select_dialog_empty_text_color = 0x7f020123;

        public static final int ntp_toolbar_button_divider=0x7f0200ee;

        public static final int dpl_bubble_popup_bg = 0x7f02008f;
        public static final int dpl_bubble_popup_arrow = 0x7f02008e;

        public static final int ic_media_download_cn = 0x7f0200d1;
        public static final int ic_media_download_en = 0x7f0200d2;
        public static final int advertisement_close = 0x7f020041;

        public static final int spinner_76_outer_holo = 0x7f020104;

        public static final int dpl_replay = 0x7f0200a3;
        public static final int dpl_replay_normal = 0x7f0200a4;
        public static final int dpl_replay_press = 0x7f0200a5;

        public static final int bg_app_select = 0x7f020049;
        public static final int bg_checkbox = 0x7f02004a;
        public static final int bg_player_select = 0x7f02004b;
        public static final int bg_radius = 0x7f02004c;
        public static final int box_checked = 0x7f02004d;
        public static final int box_unchecked = 0x7f02004e;
        public static final int brightness1 = 0x7f02004f;
        public static final int brightness2 = 0x7f020050;
        public static final int brightness3 = 0x7f020051;
        public static final int brightness4 = 0x7f020052;
        public static final int brightness5 = 0x7f020053;
        public static final int brightness6 = 0x7f020054;
        public static final int brightness7 = 0x7f020055;
        public static final int brightness8 = 0x7f020056;
        public static final int brightness9 = 0x7f020057;
        public static final int btn_baidu_play = 0x7f020058;
        public static final int btn_cab_done_default_holo_light = 0x7f02005a;
        public static final int btn_cab_done_focused_holo_light = 0x7f02005b;
        public static final int btn_cab_done_holo_light = 0x7f02005c;
        public static final int btn_cab_done_pressed_holo_light = 0x7f02005d;
        public static final int btn_download_flash = 0x7f02005e;
        public static final int btn_flash_download = 0x7f02005f;
        public static final int btn_flash_off = 0x7f020060;
        public static final int btn_flash_on_demand = 0x7f020061;
        public static final int btn_media_player_disabled = 0x7f020062;
        public static final int btn_qvod_play = 0x7f020063;
        public static final int btn_zoom_page = 0x7f020064;
        public static final int btn_zoom_page_normal = 0x7f020065;
        public static final int btn_zoom_page_press = 0x7f020066;
        public static final int cab_background_top_holo_night = 0x7f020069;
        public static final int default_autocomplete_item_bg = 0x7f02011b;
        public static final int dpl_anim_progress = 0x7f020074;
        public static final int dpl_animol_loading = 0x7f020075;
        public static final int dpl_bottom_control = 0x7f020076;
        public static final int dpl_bright = 0x7f020077;
        public static final int dpl_bright_progress = 0x7f020078;
        public static final int dpl_bright_progress_bottom = 0x7f020079;
        public static final int dpl_brightness = 0x7f02007a;
        public static final int dpl_brightness_background = 0x7f02007b;
        public static final int dpl_btn_back_normal = 0x7f02007c;
        public static final int dpl_btn_back_player = 0x7f02007d;
        public static final int dpl_btn_back_press = 0x7f02007e;
        public static final int dpl_btn_common = 0x7f02007f;
        public static final int dpl_btn_download = 0x7f020080;
        public static final int dpl_btn_download_normal = 0x7f020081;
        public static final int dpl_btn_download_normal_down = 0x7f020082;
        public static final int dpl_btn_download_press = 0x7f020083;
        public static final int dpl_btn_pause = 0x7f020084;
        public static final int dpl_btn_pause_normal = 0x7f020085;
        public static final int dpl_btn_pause_press = 0x7f020086;
        public static final int dpl_btn_play = 0x7f020087;
        public static final int dpl_btn_play_normal = 0x7f020088;
        public static final int dpl_btn_play_press = 0x7f020089;
        public static final int dpl_btn_playwith = 0x7f02008a;
        public static final int dpl_btn_playwith_normal = 0x7f02008b;
        public static final int dpl_btn_playwith_press = 0x7f02008c;
        public static final int dpl_btn_prossbar = 0x7f02008d;
        public static final int dpl_button_retry_normal = 0x7f020090;
        public static final int dpl_button_retry_press = 0x7f020091;
        public static final int dpl_forward = 0x7f020092;
        public static final int dpl_forward_background = 0x7f020093;
        public static final int dpl_gestrue_btn_back = 0x7f020094;
        public static final int dpl_gestrue_btn_forward = 0x7f020095;
        public static final int dpl_gesture_background = 0x7f020096;
        public static final int dpl_load_tail_1 = 0x7f020097;
        public static final int dpl_load_tail_2 = 0x7f020098;
        public static final int dpl_load_tail_3 = 0x7f020099;
        public static final int dpl_load_tail_4 = 0x7f02009a;
        public static final int dpl_load_tail_5 = 0x7f02009b;
        public static final int dpl_load_tail_6 = 0x7f02009c;
        public static final int dpl_none_volume = 0x7f02009d;
        public static final int dpl_play_seekbar_progress_horizontal = 0x7f02009e;
        public static final int dpl_progress_bottom = 0x7f02009f;
        public static final int dpl_progress_buffered = 0x7f0200a0;
        public static final int dpl_progress_played = 0x7f0200a1;
        public static final int dpl_progressbar_first = 0x7f0200a2;
        public static final int dpl_slider_handle_bg_new = 0x7f0200a6;
        public static final int dpl_slider_handle_dot_normal = 0x7f0200a7;
        public static final int dpl_slider_handle_dot_pressed = 0x7f0200a8;
        public static final int dpl_style_playwith = 0x7f0200a9;
        public static final int dpl_vertical_progress_bar = 0x7f0200aa;
        public static final int dpl_voice = 0x7f0200ab;
        public static final int dpl_volume = 0x7f0200ac;
        public static final int dpl_volume_background = 0x7f0200ad;
        public static final int editbox_background_focus_dark = 0x7f0200ae;
        public static final int foward1 = 0x7f0200b5;
        public static final int foward2 = 0x7f0200b6;
        public static final int foward3 = 0x7f0200b7;
        public static final int foward4 = 0x7f0200b8;
        public static final int foward5 = 0x7f0200b9;
        public static final int foward6 = 0x7f0200ba;
        public static final int foward7 = 0x7f0200bb;
        public static final int foward8 = 0x7f0200bc;
        public static final int foward9 = 0x7f0200bd;
        public static final int ic_battery_0 = 0x7f0200c1;
        public static final int ic_battery_10 = 0x7f0200c2;
        public static final int ic_battery_20 = 0x7f0200c3;
        public static final int ic_battery_30 = 0x7f0200c4;
        public static final int ic_battery_40 = 0x7f0200c5;
        public static final int ic_battery_50 = 0x7f0200c6;
        public static final int ic_cab_done_holo_night = 0x7f0200c8;
        public static final int ic_find_next_holo_light = 0x7f0200cb;
        public static final int ic_find_next_holo_night = 0x7f0200cc;
        public static final int ic_find_previous_holo_light = 0x7f0200cd;
        public static final int ic_find_previous_holo_night = 0x7f0200ce;
        public static final int ic_launcher = 0x7f0200d0;
        public static final int ic_media_ff = 0x7f0200d3;
        public static final int ic_media_fullscreen = 0x7f0200d4;
        public static final int ic_media_pause = 0x7f0200d5;
        public static final int ic_media_play = 0x7f0200d6;
        public static final int ic_media_rew = 0x7f0200d7;
        public static final int ic_media_video_poster = 0x7f0200d8;
        public static final int ic_menu_copy_holo_light = 0x7f0200d9;
        public static final int ic_menu_cut_holo_light = 0x7f0200da;
        public static final int ic_menu_search_holo_light = 0x7f0200db;
        public static final int ic_menu_share_holo_light = 0x7f0200dd;
        public static final int ic_notification = 0x7f0200de;
        public static final int ic_tako_video = 0x7f0200e0;
        public static final int night_autocomplete_item_bg = 0x7f02011c;
        public static final int night_find_on_page_hint_text = 0x7f02011d;
        public static final int night_find_on_page_match_text = 0x7f02011e;
        public static final int night_find_on_page_text = 0x7f02011f;
        public static final int night_mode_option = 0x7f0200ed;
        public static final int night_option_default = 0x7f020120;
        public static final int night_option_focused = 0x7f020121;
        public static final int overscroll_edge = 0x7f0200f1;
        public static final int overscroll_glow = 0x7f0200f2;
        public static final int popupzoomer_overlay = 0x7f0200f7;
        public static final int popupzoomer_overlay_dark = 0x7f0200f8;
        public static final int scrubber_control_normal_holo = 0x7f0200fa;
        public static final int scrubber_primary_holo = 0x7f0200fb;
        public static final int scrubber_track_holo_dark = 0x7f0200fc;
        public static final int spinner_76_inner_holo = 0x7f020103;
        public static final int volume1 = 0x7f020111;
        public static final int volume2 = 0x7f020112;
        public static final int volume3 = 0x7f020113;
        public static final int volume4 = 0x7f020114;
        public static final int volume5 = 0x7f020115;
        public static final int volume6 = 0x7f020116;
        public static final int volume7 = 0x7f020117;
        public static final int volume8 = 0x7f020118;
        public static final int volume9 = 0x7f020119;
    }

    public static final class style {
        public static final int Widget_ProgressBar_Vertical = 0x7f080132;
        public static final int Widget_ProgressBar = 0x7f080131;
        public static final int Widget = 0x7f0800ee;
        public static final int ZoomControls = 0x7f080133;
        public static final int play_seekBarStyleHorizontal = 0x7f080135;
    }

    public static final class integer {
        public static final int library_version = 0x7f0a0004;
        public static final int max_browser_version  = 0x7f0a0005;
        public static final int min_browser_version  = 0x7f0a0006;
    }

    public static final class id{
        public static final int battery_state = 0x7f0c0078;
        public static final int btnCopy = 0x7f0c00a4;
        public static final int btnCut = 0x7f0c00a3;
        public static final int btnDone = 0x7f0c009d;
        public static final int btnSelectAll = 0x7f0c00a2;
        public static final int btnShare = 0x7f0c00a5;
        public static final int btnWebSearch = 0x7f0c00a6;
        public static final int edit = 0x7f0c009e;
        public static final int matches = 0x7f0c009f;
        public static final int find_next = 0x7f0c00a1;
        public static final int find_prev = 0x7f0c00a0;
        public static final int zoomControls = 0x7f0c00a7;
        public static final int zoomMagnify = 0x7f0c00a8;
        public static final int text_progress_title = 0x7f0c0072;
        public static final int title_name = 0x7f0c0099;

        public static final int app_select_view = 0x7f0c0083;
        public static final int select_app_default = 0x7f0c0086;
        public static final int cancel_select = 0x7f0c0088;
        public static final int app_select_cover = 0x7f0c0089;
        public static final int app_select_divider = 0x7f0c0087;
        public static final int app_grid = 0x7f0c0085;
        public static final int select_title = 0x7f0c0084;

        public static final int frame=0x7f0c0058;
        public static final int btn_download = 0x7f0c0075;
        public static final int btn_playwith=0x7f0c0076;
        public static final int btn_play=0x7f0c007a;
        public static final int textView_time = 0x7f0c0077;
        public static final int control_view=0x7f0c0079;
        public static final int control_last = 0x7f0c007e;
        public static final int loading_info_text = 0x7f0c0081;
        public static final int layout_loading = 0x7f0c007f;
        public static final int button_reload_video = 0x7f0c006f;
        public static final int info_view = 0x7f0c0070;
        public static final int textView_load_error = 0x7f0c006e;
        public static final int layout_reload = 0x7f0c006d;
        public static final int textView_net_info = 0x7f0c006c;
        public static final int progress_info_text = 0x7f0c0074;
        public static final int layout_voidce=0x7f0c0059;
        public static final int textView_voice = 0x7f0c005a;
        public static final int imageView_gestrue_sample_voice = 0x7f0c0064;
        public static final int textView_forward_time = 0x7f0c0060;
        public static final int gestrue_sample_progress = 0x7f0c0068;
        public static final int imageView_gestrue_sample_progress = 0x7f0c006a;
        public static final int imageView_gestrue_sample_progress_text = 0x7f0c0069;
        public static final int textView_bright = 0x7f0c005d;
        public static final int imageView_gestrue_sample_bright = 0x7f0c005e;
        public static final int imageView_forward = 0x7f0c0061;
        public static final int imageView_gestrue_sample_bright_text = 0x7f0c0066;
        public static final int gestrue_sample_bright = 0x7f0c0065;
        public static final int imageView3 = 0x7f0c005b;

        public static final int tv_title=0x7f0c0090;
        public static final int btn_quit=0x7f0c0071;
        public static final int icon = 0x7f0c0029;
        public static final int title = 0x7f0c002a;

        public static final int tabpush_lineartitle = 0x7f0c0098;

        public static final int tv_download_bubble_arrow= 0x7f0c0094;

        public static final int container = 0x7f0c008e;

        public static final int message = 0x7f0c0096;

        public static final int imageView_replay = 0x7f0c00ea;
        public static final int layout_play_failed = 0x7f0c00e1;
        public static final int layout_load_failed = 0x7f0c00de;
        public static final int textView_load_failed = 0x7f0c00df;
        public static final int info_text = 0x7f0c00dd;

        public static final int PlaybackProgressBar = 0x7f0c007b;
        public static final int btn_prompt_cancel = 0x7f0c0092;
        public static final int btn_prompt_ok = 0x7f0c0093;
        public static final int button_continue_cancel = 0x7f0c00e6;
        public static final int button_continue_play = 0x7f0c00e5;
        public static final int button_reload = 0x7f0c00e0;
        public static final int button_reselect = 0x7f0c00e3;
        public static final int gestrue_sample_voice = 0x7f0c0062;
        public static final int imageView_ani_line = 0x7f0c00e8;
        public static final int imageView_anim = 0x7f0c00e9;
        public static final int imageView_gestrue_sample_brightness = 0x7f0c0067;
        public static final int imageView_gestrue_sample_voice_text = 0x7f0c0063;
        public static final int imageView_line = 0x7f0c00e7;
        public static final int imageView_load_animol = 0x7f0c0080;
        public static final int image_process_control = 0x7f0c00b0;
        public static final int iv_prompt_icon = 0x7f0c008f;
        public static final int layout_bright = 0x7f0c005c;
        public static final int layout_forward = 0x7f0c005f;
        public static final int layout_net_info = 0x7f0c006b;
        public static final int net_speed_info_text = 0x7f0c0082;
        public static final int textView = 0x7f0c009a;
        public static final int textView_check_network_type = 0x7f0c00e4;
        public static final int textView_current_position = 0x7f0c007c;
        public static final int textView_duration = 0x7f0c007d;
        public static final int textView_play_failed = 0x7f0c00e2;
        public static final int text_title = 0x7f0c0073;
        public static final int tv_content = 0x7f0c0091;
        public static final int tv_no = 0x7f0c009b;
        public static final int tv_playwith = 0x7f0c0095;
        public static final int tv_yes = 0x7f0c009c;
        public static final int value = 0x7f0c0097;
    }

    public static final class layout {
        public static final int dw_js_prompt = 0x7f030020;
        public static final int app_select_view = 0x7f03001b;
        public static final int frame=0x7f03002d;
        public static final int progress=0x7f03003c;
        public static final int replay=0x7f03003d;
        public static final int app_item_view=0x7f03001a;
        public static final int dw_text_edit_action_popup_text = 0x7f030023;
        public static final int gesture_progress_control = 0x7f03002e;

        public static final int dw_web_text_view_dropdown = 0x7f030024;
        public static final int dw_zoom_magnify = 0x7f03002a;
        public static final int dw_webview_find = 0x7f030025;
        public static final int dw_webview_text_selection = 0x7f030029;
        public static final int dw_webview_select_dialog_item = 0x7f030026;
        public static final int dw_webview_select_multichoice = 0x7f030027;
        public static final int dw_webview_select_singlechoice = 0x7f030028;
        public static final int activity_main_play = 0x7f030019;

        public static final int dpl_popup_playwith = 0x7f03001f;
        public static final int dpl_popup_bubble = 0x7f03001e;

        public static final int dw_popup_dialog_for_kancolle = 0x7f030021;

        public static final int dw_select_dialog=0x7f030022;

        public static final int download_addone_window=0x7f03001d;
    }

}
