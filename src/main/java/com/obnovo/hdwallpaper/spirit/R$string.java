/*
 * Maps each string resource name to a fixed int ID, which Android lookups such as
 * Context.getString or Resources.getText take instead of the text itself. Every field is a static
 * final int set from a literal, so it is a compile-time constant. javac copies the number into
 * each class that reads it, so editing a value here has no effect on callers until they are
 * recompiled too. Names run in alphabetical order and their values rise down the list, with some
 * jumps between groups. The class holds no state and needs no call order.
 */
package com.obnovo.hdwallpaper.spirit;

/**
 * Only constants live here, and reading a constant variable does not initialize its class, so
 * using any field does no class setup work at runtime.
 */
public final class R$string {
    /**
     * Values start at 2131820545 and rise by exactly one through the abc_ entries, so
     * abc_toolbar_collapse_description lands at 2131820583, 38 steps later.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    /**
     * These font family entries are plain string IDs like the others; the text each one resolves
     * to is picked at runtime by the lookup, according to the device configuration such as locale.
     */
    public static final int abc_font_family_body_1_material = 2131820553;
    public static final int abc_font_family_body_2_material = 2131820554;
    public static final int abc_font_family_button_material = 2131820555;
    public static final int abc_font_family_caption_material = 2131820556;
    public static final int abc_font_family_display_1_material = 2131820557;
    public static final int abc_font_family_display_2_material = 2131820558;
    public static final int abc_font_family_display_3_material = 2131820559;
    public static final int abc_font_family_display_4_material = 2131820560;
    public static final int abc_font_family_headline_material = 2131820561;
    public static final int abc_font_family_menu_material = 2131820562;
    public static final int abc_font_family_subhead_material = 2131820563;
    public static final int abc_font_family_title_material = 2131820564;
    /**
     * An int carries no resource kind, so the compiler cannot stop one of these from being passed
     * where a layout, drawable or xml ID is expected; such a mix-up only shows when the lookup
     * runs.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820565;
    public static final int abc_menu_ctrl_shortcut_label = 2131820566;
    public static final int abc_menu_delete_shortcut_label = 2131820567;
    public static final int abc_menu_enter_shortcut_label = 2131820568;
    public static final int abc_menu_function_shortcut_label = 2131820569;
    public static final int abc_menu_meta_shortcut_label = 2131820570;
    public static final int abc_menu_shift_shortcut_label = 2131820571;
    public static final int abc_menu_space_shortcut_label = 2131820572;
    public static final int abc_menu_sym_shortcut_label = 2131820573;
    public static final int abc_prepend_shortcut_label = 2131820574;
    /**
     * The search entries continue the same step-of-one run, so each value here is its predecessor
     * plus one.
     */
    public static final int abc_search_hint = 2131820575;
    public static final int abc_searchview_description_clear = 2131820576;
    public static final int abc_searchview_description_query = 2131820577;
    public static final int abc_searchview_description_search = 2131820578;
    public static final int abc_searchview_description_submit = 2131820579;
    public static final int abc_searchview_description_voice = 2131820580;
    public static final int abc_shareactionprovider_share_with = 2131820581;
    public static final int abc_shareactionprovider_share_with_application = 2131820582;
    public static final int abc_toolbar_collapse_description = 2131820583;
    /**
     * Here the value jumps from 2131820583 to 2131820639, a gap of 56, so no ID can be found by
     * adding an offset to a neighbour; each must be read through its own field.
     */
    public static final int ads_admob_unit_id_banner = 2131820639;
    public static final int ads_admob_unit_id_banner_admob_only = 2131820640;
    public static final int ads_admob_unit_id_interstitial = 2131820641;
    public static final int ads_admob_unit_id_interstitial_admob_only = 2131820642;
    public static final int ads_admob_unit_id_native = 2131820643;
    public static final int ads_admob_unit_id_rect_banner = 2131820644;
    public static final int ads_adview_unit_id_banner = 2131820645;
    public static final int ads_adview_unit_id_interstitial = 2131820646;
    public static final int ads_adview_unit_id_native = 2131820647;
    public static final int ads_adview_unit_id_native_banner = 2131820648;
    /**
     * Only the resource ID is kept in code; the configured string stays in the resource table and
     * must be fetched through Resources before it can be used.
     */
    public static final int ads_adview_unit_sdk_key = 2131820649;
    public static final int ads_facebook_unit_id_banner = 2131820650;
    public static final int ads_facebook_unit_id_check = 2131820651;
    public static final int ads_facebook_unit_id_interstitial = 2131820652;
    public static final int ads_facebook_unit_id_native = 2131820653;
    public static final int ads_facebook_unit_id_native_background = 2131820654;
    public static final int ads_facebook_unit_id_native_background_type2_ecpm = 2131820655;
    public static final int ads_facebook_unit_id_native_background_type2_fillrate = 2131820656;
    public static final int ads_facebook_unit_id_native_ecpm = 2131820657;
    public static final int ads_facebook_unit_id_native_fillrate = 2131820658;
    public static final int ads_inmobi_unit_id_reward_video = 2131820659;
    /**
     * app_name sits at 2131820662, three above the last ads_ value, so order in the list, not
     * adjacency, is all the numbering shows.
     */
    public static final int app_name = 2131820662;
    public static final int appbar_scrolling_view_behavior = 2131820663;
    /**
     * bottom_sheet_behavior at 2131820709 is 46 above appbar_scrolling_view_behavior at
     * 2131820663; no field here holds the numbers in between, so treat any unlisted value as
     * unknown.
     */
    public static final int bottom_sheet_behavior = 2131820709;
    public static final int cancel = 2131820715;
    public static final int capital_off = 2131820716;
    public static final int capital_on = 2131820717;
    public static final int character_counter_content_description = 2131820721;
    public static final int character_counter_pattern = 2131820722;
    public static final int close = 2131820732;
    /**
     * The com_facebook_ entries are consecutive, 23 of them running from 2131820735 to 2131820757.
     */
    public static final int com_facebook_device_auth_instructions = 2131820735;
    public static final int com_facebook_image_download_unknown_error = 2131820736;
    public static final int com_facebook_internet_permission_error_message = 2131820737;
    public static final int com_facebook_internet_permission_error_title = 2131820738;
    public static final int com_facebook_like_button_liked = 2131820739;
    public static final int com_facebook_like_button_not_liked = 2131820740;
    public static final int com_facebook_loading = 2131820741;
    public static final int com_facebook_loginview_cancel_action = 2131820742;
    public static final int com_facebook_loginview_log_in_button = 2131820743;
    public static final int com_facebook_loginview_log_in_button_continue = 2131820744;
    public static final int com_facebook_loginview_log_in_button_long = 2131820745;
    public static final int com_facebook_loginview_log_out_action = 2131820746;
    public static final int com_facebook_loginview_log_out_button = 2131820747;
    public static final int com_facebook_loginview_logged_in_as = 2131820748;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820749;
    public static final int com_facebook_send_button_text = 2131820750;
    public static final int com_facebook_share_button_text = 2131820751;
    public static final int com_facebook_smart_device_instructions = 2131820752;
    public static final int com_facebook_smart_device_instructions_or = 2131820753;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131820754;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820755;
    public static final int com_facebook_smart_login_confirmation_title = 2131820756;
    public static final int com_facebook_tooltip_default = 2131820757;
    /**
     * The common_ entries form another unbroken run, 18 values from 2131820776 to 2131820793.
     */
    public static final int common_google_play_services_enable_button = 2131820776;
    public static final int common_google_play_services_enable_text = 2131820777;
    public static final int common_google_play_services_enable_title = 2131820778;
    public static final int common_google_play_services_install_button = 2131820779;
    public static final int common_google_play_services_install_text = 2131820780;
    public static final int common_google_play_services_install_title = 2131820781;
    public static final int common_google_play_services_notification_channel_name = 2131820782;
    public static final int common_google_play_services_notification_ticker = 2131820783;
    public static final int common_google_play_services_unknown_issue = 2131820784;
    public static final int common_google_play_services_unsupported_text = 2131820785;
    public static final int common_google_play_services_update_button = 2131820786;
    public static final int common_google_play_services_update_text = 2131820787;
    public static final int common_google_play_services_update_title = 2131820788;
    public static final int common_google_play_services_updating_text = 2131820789;
    public static final int common_google_play_services_wear_update_text = 2131820790;
    public static final int common_open_on_phone = 2131820791;
    public static final int common_signin_button_text = 2131820792;
    public static final int common_signin_button_text_long = 2131820793;
    public static final int default_progressbar = 2131820826;
    public static final int delete = 2131820828;
    public static final int done = 2131820834;
    /**
     * The download_ entries run without gaps from 2131820835 to 2131820841; code that formats one
     * of them with arguments must match whatever placeholders the resource text defines.
     */
    public static final int download_dialog_title = 2131820835;
    public static final int download_percent = 2131820836;
    public static final int download_percent_progress = 2131820837;
    public static final int download_retry_message = 2131820838;
    public static final int download_status = 2131820839;
    public static final int download_status_progress = 2131820840;
    public static final int download_unknown_size = 2131820841;
    public static final int emoji_no_recent = 2131820843;
    /**
     * error_has_occurred is 2131820875, 32 above emoji_no_recent, another break in the sequence
     * between alphabetical neighbours.
     */
    public static final int error_has_occurred = 2131820875;
    public static final int fab_transformation_scrim_behavior = 2131820925;
    public static final int fab_transformation_sheet_behavior = 2131820926;
    public static final int facebook_app_id = 2131820927;
    public static final int gcm_fallback_notification_channel_label = 2131820987;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820992;
    /**
     * Field names copy resource names exactly, including the capital letter in introActivity_;
     * renaming the resource renames the field and breaks every caller that still uses the old
     * name.
     */
    public static final int introActivity_defaultBackButtonText = 2131821006;
    public static final int introActivity_defaultFinalButtonText = 2131821007;
    public static final int introActivity_defaultFirstButtonText = 2131821008;
    public static final int introActivity_defaultLastButtonText = 2131821009;
    public static final int introActivity_defaultNextButtonText = 2131821010;
    public static final int loading = 2131821051;
    public static final int messenger_send_button_text = 2131821073;
    public static final int mtrl_chip_close_icon_content_description = 2131821090;
    public static final int no = 2131821124;
    /**
     * ok at 2131821154 follows no at 2131821124, 30 apart, another gap between neighbours in name
     * order.
     */
    public static final int ok = 2131821154;
    public static final int password_toggle_content_description = 2131821224;
    public static final int path_password_eye = 2131821225;
    public static final int path_password_eye_mask_strike_through = 2131821226;
    public static final int path_password_eye_mask_visible = 2131821227;
    public static final int path_password_strike_through = 2131821228;
    public static final int processing = 2131821254;
    public static final int retry = 2131821305;
    public static final int s1 = 2131821312;
    public static final int s2 = 2131821313;
    public static final int s3 = 2131821314;
    public static final int s4 = 2131821315;
    public static final int s5 = 2131821316;
    public static final int s6 = 2131821317;
    public static final int s7 = 2131821318;
    public static final int search_menu_title = 2131821328;
    public static final int status_bar_notification_info_overflow = 2131821362;
    public static final int toast_updating_follower_list = 2131821380;
    /**
     * 2131821381 is the largest value in the class, and every value shown lies between 2131820545
     * and it.
     */
    public static final int toast_updating_likes_list = 2131821381;

    /**
     * The private constructor means the class is never instantiated; callers only read its static
     * fields.
     */
    private R$string() {
    }
}
