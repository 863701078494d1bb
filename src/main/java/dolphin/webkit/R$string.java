/*
 * Holds the int identifiers that the package's code uses to look up Android string resources, one
 * static final field per string. Fields given a value on their own declaration are compile-time
 * constants, so javac copies the number into every class that reads them. The rest are blank
 * finals assigned in the static block below, so readers load them from this class once it is
 * initialized. Changing an inline value therefore needs the reading classes recompiled, while
 * changing a static-block value does not. Declarations follow the alphabetical order of the names,
 * not the numeric order of the values.
 */
package dolphin.webkit;

public final class R$string {
    /**
     * Blank final whose value, 2131099666, comes from the static block. Java requires exactly one
     * assignment there, so removing that line or adding a second one stops compilation.
     */
    public static final int NoItemInListView;
    /**
     * Inline constant, so it can serve as a switch case label; blank finals such as
     * NoItemInListView cannot, because they are not constant expressions.
     */
    public static final int action_mode_done = 2131099667;
    /**
     * Alphabetical placement puts 2131099768 between 2131099667 above and the autofill values near
     * 2131099769 below, so the order of declarations says nothing about the order of values.
     */
    public static final int app_name = 2131099768;
    /**
     * The autofill_*_re fields get consecutive values in the static block, from 2131099769 for
     * this one through 2131099813 for autofill_zip_code_re, in the same alphabetical order as
     * their names.
     */
    public static final int autofill_address_line_1_label_re;
    public static final int autofill_address_line_1_re;
    public static final int autofill_address_line_2_re;
    public static final int autofill_address_line_3_re;
    public static final int autofill_address_name_separator;
    public static final int autofill_address_summary_format;
    public static final int autofill_address_summary_name_format;
    public static final int autofill_address_summary_separator;
    public static final int autofill_address_type_same_as_re;
    public static final int autofill_address_type_use_my_re;
    /**
     * The autofill fields without the _re suffix form a second consecutive run, from 2131099668
     * here through 2131099680 for autofill_zip_code. They are interleaved with the _re run by name
     * but not by value.
     */
    public static final int autofill_area;
    public static final int autofill_area_code_notext_re;
    public static final int autofill_area_code_re;
    public static final int autofill_attention_ignored_re;
    public static final int autofill_billing_designator_re;
    public static final int autofill_card_cvc_re;
    public static final int autofill_card_ignored_re;
    public static final int autofill_card_number_re;
    public static final int autofill_city_re;
    public static final int autofill_company_re;
    public static final int autofill_country_code_re;
    public static final int autofill_country_re;
    public static final int autofill_county;
    public static final int autofill_department;
    public static final int autofill_district;
    public static final int autofill_email_re;
    public static final int autofill_emirate;
    public static final int autofill_expiration_date_re;
    public static final int autofill_expiration_month_re;
    public static final int autofill_fax_re;
    public static final int autofill_first_name_re;
    public static final int autofill_island;
    public static final int autofill_last_name_re;
    public static final int autofill_middle_initial_re;
    public static final int autofill_middle_name_re;
    public static final int autofill_name_on_card_contextual_re;
    public static final int autofill_name_on_card_re;
    public static final int autofill_name_re;
    public static final int autofill_name_specific_re;
    public static final int autofill_parish;
    public static final int autofill_phone_extension_re;
    public static final int autofill_phone_prefix_re;
    public static final int autofill_phone_prefix_separator_re;
    public static final int autofill_phone_re;
    public static final int autofill_phone_suffix_re;
    public static final int autofill_phone_suffix_separator_re;
    public static final int autofill_postal_code;
    public static final int autofill_prefecture;
    public static final int autofill_province;
    public static final int autofill_region_ignored_re;
    public static final int autofill_shipping_designator_re;
    public static final int autofill_state;
    public static final int autofill_state_re;
    public static final int autofill_this_form;
    public static final int autofill_username_re;
    public static final int autofill_zip_4_re;
    public static final int autofill_zip_code;
    public static final int autofill_zip_code_re;
    /**
     * Inline constants sit inside the same range as the static-block ones; 2131099681 here
     * directly follows autofill_zip_code at 2131099680.
     */
    public static final int battery_low_warning = 2131099681;
    public static final int cancel = 2131099682;
    public static final int config_useragentprofile_url;
    public static final int default_text_encoding;
    public static final int dolphin_web_user_agent;
    public static final int double_tap_toast;
    public static final int double_tap_zoom_first_hint;
    public static final int download = 2131099754;
    public static final int download_already_started = 2131099755;
    public static final int download_bubble_content = 2131099756;
    public static final int download_start = 2131099757;
    public static final int dpl_label_name = 2131099820;
    public static final int dpl_network_warning = 2131099765;
    public static final int dpl_player_gesture_brightness = 2131099685;
    public static final int dpl_player_gesture_progress = 2131099686;
    public static final int dpl_player_gesture_volume = 2131099687;
    public static final int dpl_player_loading = 2131099688;
    public static final int dpl_player_loading_error = 2131099689;
    public static final int dpl_player_loading_error_internal = 2131099690;
    public static final int dpl_player_network_error = 2131099691;
    public static final int dpl_player_network_error_internal = 2131099692;
    public static final int dpl_player_network_error_retry = 2131099693;
    public static final int dpl_player_non_network_error = 2131099694;
    public static final int dpl_player_non_network_error_select_player = 2131099695;
    public static final int dummy_button = 2131099821;
    public static final int dummy_content = 2131099822;
    public static final int enter_flash_fullscreen;
    public static final int find_on_page = 2131099696;
    public static final int flash_close;
    public static final int flash_dmm_popup_title = 2131099759;
    public static final int flash_not_response;
    public static final int flash_popup_btn_no = 2131099760;
    public static final int flash_popup_dmm_btn_yes = 2131099761;
    public static final int flash_popup_dmm_des = 2131099762;
    public static final int flash_stops_working;
    public static final int flash_wait;
    public static final int force_close = 2131099701;
    public static final int formSubmitErrorNoItemSelected;
    /**
     * httpError through httpErrorUnsupportedScheme are assigned 2131099703 to 2131099718 in the
     * static block, one apart in declaration order.
     */
    public static final int httpError;
    public static final int httpErrorAuth;
    public static final int httpErrorBadUrl;
    public static final int httpErrorConnect;
    public static final int httpErrorFailedSslHandshake;
    public static final int httpErrorFile;
    public static final int httpErrorFileNotFound;
    public static final int httpErrorIO;
    public static final int httpErrorLookup;
    public static final int httpErrorOk;
    public static final int httpErrorProxyAuth;
    public static final int httpErrorRedirectLoop;
    public static final int httpErrorTimeout;
    public static final int httpErrorTooManyRequests;
    public static final int httpErrorUnsupportedAuthScheme;
    public static final int httpErrorUnsupportedScheme;
    public static final int inputNotMatchAppointedPattern;
    public static final int inputNotMatchEmailPattern;
    public static final int inputNotMatchUrlPattern;
    public static final int js_dialog_before_unload;
    public static final int js_dialog_title;
    public static final int js_dialog_title_default;
    public static final int kancolle_enter_flash_fullscreen;
    public static final int libdolphinwebcore_symbol_name = 2131099829;
    public static final int no_file_chosen;
    public static final int no_matches;
    public static final int notificationPermissionConfirm;
    public static final int open_permission_deny;
    public static final int page_cannot_zooming;
    public static final int player_select_button_text = 2131099729;
    public static final int player_select_title = 2131099730;
    public static final int pnr_dialog_message = 2131099731;
    public static final int pnr_dialog_report = 2131099732;
    public static final int pnr_dialog_title = 2131099733;
    public static final int pnr_dialog_wait = 2131099734;
    public static final int pnr_toast_sent = 2131099735;
    public static final int pnr_toast_start_send = 2131099736;
    public static final int reset;
    /**
     * The save_password_* fields run from 2131099738 to 2131099742 in declaration order.
     */
    public static final int save_password_label;
    public static final int save_password_message;
    public static final int save_password_never;
    public static final int save_password_notnow;
    public static final int save_password_remember;
    public static final int set_as_default = 2131099830;
    public static final int setup_autofill;
    public static final int submit;
    public static final int tako_video_content = 2131099832;
    public static final int tako_video_title = 2131099833;
    public static final int text_copied;
    public static final int upload_file;
    public static final int video_downloader_content = 2131099764;
    public static final int wait = 2131099747;
    public static final int web_user_agent_browser_product;
    public static final int web_user_agent_target_content;
    public static final int webpage_unresponsive = 2131099748;
    public static final int webview_copy = 2131099749;
    public static final int webview_cut = 2131099750;
    public static final int webview_select_all = 2131099751;
    public static final int webview_share = 2131099752;
    public static final int webview_websearch = 2131099753;

    static {
        // This is the smallest value in the class, one below action_mode_done at 2131099667.
        NoItemInListView = 2131099666;
        autofill_address_line_1_label_re = 2131099769;
        autofill_address_line_1_re = 2131099770;
        autofill_address_line_2_re = 2131099771;
        autofill_address_line_3_re = 2131099772;
        autofill_address_name_separator = 2131099773;
        autofill_address_summary_format = 2131099774;
        autofill_address_summary_name_format = 2131099775;
        autofill_address_summary_separator = 2131099776;
        autofill_address_type_same_as_re = 2131099777;
        autofill_address_type_use_my_re = 2131099778;
        autofill_area = 2131099668;
        autofill_area_code_notext_re = 2131099779;
        autofill_area_code_re = 2131099780;
        autofill_attention_ignored_re = 2131099781;
        autofill_billing_designator_re = 2131099782;
        autofill_card_cvc_re = 2131099783;
        autofill_card_ignored_re = 2131099784;
        autofill_card_number_re = 2131099785;
        autofill_city_re = 2131099786;
        autofill_company_re = 2131099787;
        autofill_country_code_re = 2131099788;
        autofill_country_re = 2131099789;
        autofill_county = 2131099669;
        autofill_department = 2131099670;
        autofill_district = 2131099671;
        autofill_email_re = 2131099790;
        autofill_emirate = 2131099672;
        autofill_expiration_date_re = 2131099791;
        autofill_expiration_month_re = 2131099792;
        autofill_fax_re = 2131099793;
        autofill_first_name_re = 2131099794;
        autofill_island = 2131099673;
        autofill_last_name_re = 2131099795;
        autofill_middle_initial_re = 2131099796;
        autofill_middle_name_re = 2131099797;
        autofill_name_on_card_contextual_re = 2131099798;
        autofill_name_on_card_re = 2131099799;
        autofill_name_re = 2131099800;
        autofill_name_specific_re = 2131099801;
        autofill_parish = 2131099674;
        autofill_phone_extension_re = 2131099802;
        autofill_phone_prefix_re = 2131099803;
        autofill_phone_prefix_separator_re = 2131099804;
        autofill_phone_re = 2131099805;
        autofill_phone_suffix_re = 2131099806;
        autofill_phone_suffix_separator_re = 2131099807;
        autofill_postal_code = 2131099675;
        autofill_prefecture = 2131099676;
        autofill_province = 2131099677;
        autofill_region_ignored_re = 2131099808;
        autofill_shipping_designator_re = 2131099809;
        autofill_state = 2131099678;
        autofill_state_re = 2131099810;
        autofill_this_form = 2131099679;
        autofill_username_re = 2131099811;
        autofill_zip_4_re = 2131099812;
        autofill_zip_code = 2131099680;
        autofill_zip_code_re = 2131099813;
        // config_useragentprofile_url, default_text_encoding and dolphin_web_user_agent are
        // consecutive, at 2131099817 to 2131099819.
        config_useragentprofile_url = 2131099817;
        default_text_encoding = 2131099818;
        dolphin_web_user_agent = 2131099819;
        double_tap_toast = 2131099683;
        double_tap_zoom_first_hint = 2131099684;
        enter_flash_fullscreen = 2131099758;
        flash_close = 2131099697;
        flash_not_response = 2131099698;
        flash_stops_working = 2131099699;
        flash_wait = 2131099700;
        formSubmitErrorNoItemSelected = 2131099702;
        httpError = 2131099703;
        httpErrorAuth = 2131099704;
        httpErrorBadUrl = 2131099705;
        httpErrorConnect = 2131099706;
        httpErrorFailedSslHandshake = 2131099707;
        httpErrorFile = 2131099708;
        httpErrorFileNotFound = 2131099709;
        httpErrorIO = 2131099710;
        httpErrorLookup = 2131099711;
        httpErrorOk = 2131099712;
        httpErrorProxyAuth = 2131099713;
        httpErrorRedirectLoop = 2131099714;
        httpErrorTimeout = 2131099715;
        httpErrorTooManyRequests = 2131099716;
        httpErrorUnsupportedAuthScheme = 2131099717;
        httpErrorUnsupportedScheme = 2131099718;
        inputNotMatchAppointedPattern = 2131099719;
        inputNotMatchEmailPattern = 2131099720;
        inputNotMatchUrlPattern = 2131099721;
        js_dialog_before_unload = 2131099722;
        js_dialog_title = 2131099723;
        // This value lies far from js_dialog_title at 2131099723, so related names need not have
        // neighbouring values.
        js_dialog_title_default = 2131099827;
        kancolle_enter_flash_fullscreen = 2131099763;
        no_file_chosen = 2131099724;
        no_matches = 2131099725;
        notificationPermissionConfirm = 2131099726;
        open_permission_deny = 2131099727;
        page_cannot_zooming = 2131099728;
        reset = 2131099737;
        save_password_label = 2131099738;
        save_password_message = 2131099739;
        save_password_never = 2131099740;
        save_password_notnow = 2131099741;
        save_password_remember = 2131099742;
        setup_autofill = 2131099743;
        submit = 2131099744;
        text_copied = 2131099745;
        upload_file = 2131099746;
        // The two web_user_agent_* fields get 2131099834 and 2131099835, the highest values in the
        // class.
        web_user_agent_browser_product = 2131099834;
        web_user_agent_target_content = 2131099835;
    }
}
