/*
 * Maps drawable resource names to fixed int identifiers that other code reads as compile-time
 * constants. The class declares only static final int fields and a private constructor, so it
 * keeps no state and needs no calls in any order. Reading top to bottom, the names follow
 * alphabetical order and the values rise with them, from 2131230726 on the first field to
 * 2131231417 on the last. Because every value is strictly greater than the one above it, no two
 * fields share a value. A caller picks an identifier by field name and passes the int wherever a
 * drawable identifier is expected.
 */
package com.obnovo.hdwallpaper.live;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and its fields are reached through the class name, as in R$drawable.ic_back. Each
 * field is a static final int set from a literal, which makes it a constant expression under Java
 * rules. Each class that reads one of these fields gets the number inlined when that class is
 * compiled, so changing a value here does not reach classes already compiled against the old one.
 * Because they are constants, these fields may also serve as case labels in a switch.
 */
public final class R$drawable {
   /**
    * The opening run of abc_ fields counts up by exactly one per line, starting here at
    * 2131230726. A field inserted in the middle of this run would need a value that no neighbour
    * already holds, which means shifting every later value in the run.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
   public static final int abc_action_bar_item_background_material = 2131230727;
   public static final int abc_btn_borderless_material = 2131230728;
   public static final int abc_btn_check_material = 2131230729;
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
   public static final int abc_btn_colored_material = 2131230732;
   public static final int abc_btn_default_mtrl_shape = 2131230733;
   public static final int abc_btn_radio_material = 2131230734;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
   /**
    * Numeric suffixes such as _00001 and _00012 sort as text. So these fields, like the _000 and
    * _015 pairs above, take their place in the sequence by character order rather than by the
    * number in the suffix.
    */
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
   public static final int abc_cab_background_internal_bg = 2131230739;
   public static final int abc_cab_background_top_material = 2131230740;
   public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
   public static final int abc_control_background_material = 2131230742;
   public static final int abc_dialog_material_background = 2131230743;
   public static final int abc_edit_text_material = 2131230744;
   public static final int abc_ic_ab_back_material = 2131230745;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
   public static final int abc_ic_clear_material = 2131230747;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
   public static final int abc_ic_go_search_api_material = 2131230749;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
   public static final int abc_ic_menu_overflow_material = 2131230752;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
   public static final int abc_ic_search_api_material = 2131230756;
   public static final int abc_ic_star_black_16dp = 2131230757;
   public static final int abc_ic_star_black_36dp = 2131230758;
   public static final int abc_ic_star_black_48dp = 2131230759;
   public static final int abc_ic_star_half_black_16dp = 2131230760;
   public static final int abc_ic_star_half_black_36dp = 2131230761;
   public static final int abc_ic_star_half_black_48dp = 2131230762;
   public static final int abc_ic_voice_search_api_material = 2131230763;
   public static final int abc_item_background_holo_dark = 2131230764;
   public static final int abc_item_background_holo_light = 2131230765;
   public static final int abc_list_divider_material = 2131230766;
   public static final int abc_list_divider_mtrl_alpha = 2131230767;
   public static final int abc_list_focused_holo = 2131230768;
   public static final int abc_list_longpressed_holo = 2131230769;
   public static final int abc_list_pressed_holo_dark = 2131230770;
   public static final int abc_list_pressed_holo_light = 2131230771;
   /**
    * This long name is an ordinary identifier. It sits at 2131230772, exactly one below its _light
    * twin, following the same one-step rule as the rest of the run.
    */
   public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
   public static final int abc_list_selector_background_transition_holo_light = 2131230773;
   public static final int abc_list_selector_disabled_holo_dark = 2131230774;
   public static final int abc_list_selector_disabled_holo_light = 2131230775;
   public static final int abc_list_selector_holo_dark = 2131230776;
   public static final int abc_list_selector_holo_light = 2131230777;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
   public static final int abc_popup_background_mtrl_mult = 2131230779;
   public static final int abc_ratingbar_indicator_material = 2131230780;
   public static final int abc_ratingbar_material = 2131230781;
   public static final int abc_ratingbar_small_material = 2131230782;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
   public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
   public static final int abc_seekbar_thumb_material = 2131230788;
   public static final int abc_seekbar_tick_mark_material = 2131230789;
   public static final int abc_seekbar_track_material = 2131230790;
   public static final int abc_spinner_mtrl_am_alpha = 2131230791;
   public static final int abc_spinner_textfield_background_material = 2131230792;
   public static final int abc_switch_thumb_material = 2131230793;
   public static final int abc_switch_track_mtrl_alpha = 2131230794;
   public static final int abc_tab_indicator_material = 2131230795;
   public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
   public static final int abc_text_cursor_material = 2131230797;
   public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
   public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
   public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
   public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
   public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
   public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
   public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
   public static final int abc_textfield_default_mtrl_alpha = 2131230805;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
   public static final int abc_textfield_search_material = 2131230808;
   /**
    * This is the last field of the abc_ run, at 2131230809. The run holds 84 consecutive values:
    * 2131230809 minus 2131230726 is 83, and both ends count.
    */
   public static final int abc_vector_test = 2131230809;
   /**
    * From here on, the step between neighbours is not always one. actionbar_bg is 2131230810, but
    * the next field is 2131230814, a jump of four. Code must therefore never derive one identifier
    * by adding an offset to another.
    */
   public static final int actionbar_bg = 2131230810;
   public static final int avd_hide_password = 2131230814;
   public static final int avd_show_password = 2131230815;
   /**
    * border_circle at 2131230825 is ten above avd_show_password at 2131230815. The next field
    * after border_navigation at 2131230826 is 45 higher again.
    */
   public static final int border_circle = 2131230825;
   public static final int border_navigation = 2131230826;
   /**
    * The group of fields starting here spans 2131230871 to 2131230898 with no break. That is 28
    * consecutive values, one per line.
    */
   public static final int com_facebook_auth_dialog_background = 2131230871;
   public static final int com_facebook_auth_dialog_cancel_background = 2131230872;
   public static final int com_facebook_auth_dialog_header_background = 2131230873;
   public static final int com_facebook_button_background = 2131230874;
   public static final int com_facebook_button_icon = 2131230875;
   public static final int com_facebook_button_icon_blue = 2131230876;
   public static final int com_facebook_button_icon_white = 2131230877;
   public static final int com_facebook_button_like_background = 2131230878;
   public static final int com_facebook_button_like_icon_selected = 2131230879;
   public static final int com_facebook_button_login_background = 2131230880;
   public static final int com_facebook_button_login_logo = 2131230881;
   public static final int com_facebook_button_login_silver_background = 2131230882;
   public static final int com_facebook_button_send_background = 2131230883;
   public static final int com_facebook_button_send_icon_blue = 2131230884;
   public static final int com_facebook_button_send_icon_white = 2131230885;
   public static final int com_facebook_close = 2131230886;
   public static final int com_facebook_favicon_blue = 2131230887;
   public static final int com_facebook_profile_picture_blank_portrait = 2131230888;
   public static final int com_facebook_profile_picture_blank_square = 2131230889;
   public static final int com_facebook_send_button_icon = 2131230890;
   public static final int com_facebook_tooltip_black_background = 2131230891;
   public static final int com_facebook_tooltip_black_bottomnub = 2131230892;
   public static final int com_facebook_tooltip_black_topnub = 2131230893;
   public static final int com_facebook_tooltip_black_xout = 2131230894;
   public static final int com_facebook_tooltip_blue_background = 2131230895;
   public static final int com_facebook_tooltip_blue_bottomnub = 2131230896;
   public static final int com_facebook_tooltip_blue_topnub = 2131230897;
   public static final int com_facebook_tooltip_blue_xout = 2131230898;
   /**
    * common_full_open_on_phone takes 2131230899, straight on from the previous group's 2131230898.
    * So whether a gap is present says nothing about where one name prefix ends and another begins.
    */
   public static final int common_full_open_on_phone = 2131230899;
   public static final int common_google_signin_btn_icon_dark = 2131230900;
   public static final int common_google_signin_btn_icon_dark_focused = 2131230901;
   public static final int common_google_signin_btn_icon_dark_normal = 2131230902;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131230903;
   public static final int common_google_signin_btn_icon_disabled = 2131230904;
   public static final int common_google_signin_btn_icon_light = 2131230905;
   public static final int common_google_signin_btn_icon_light_focused = 2131230906;
   public static final int common_google_signin_btn_icon_light_normal = 2131230907;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131230908;
   public static final int common_google_signin_btn_text_dark = 2131230909;
   public static final int common_google_signin_btn_text_dark_focused = 2131230910;
   public static final int common_google_signin_btn_text_dark_normal = 2131230911;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131230912;
   public static final int common_google_signin_btn_text_disabled = 2131230913;
   public static final int common_google_signin_btn_text_light = 2131230914;
   public static final int common_google_signin_btn_text_light_focused = 2131230915;
   public static final int common_google_signin_btn_text_light_normal = 2131230916;
   public static final int common_google_signin_btn_text_light_normal_background = 2131230917;
   /**
    * The commons_emoji_ fields come in plain and _a pairs for the digits 0 through 4, using ten
    * values from 2131230918 to 2131230927. Each _a field is exactly one above its plain partner,
    * for example 2131230918 and 2131230919 for commons_emoji_0.
    */
   public static final int commons_emoji_0 = 2131230918;
   public static final int commons_emoji_0_a = 2131230919;
   public static final int commons_emoji_1 = 2131230920;
   public static final int commons_emoji_1_a = 2131230921;
   public static final int commons_emoji_2 = 2131230922;
   public static final int commons_emoji_2_a = 2131230923;
   public static final int commons_emoji_3 = 2131230924;
   public static final int commons_emoji_3_a = 2131230925;
   public static final int commons_emoji_4 = 2131230926;
   public static final int commons_emoji_4_a = 2131230927;
   /**
    * The design_ group opens after a jump of 13, from 2131230927 to 2131230940. It then runs
    * without a break to 2131230945.
    */
   public static final int design_bottom_navigation_item_background = 2131230940;
   public static final int design_fab_background = 2131230941;
   public static final int design_ic_visibility = 2131230942;
   public static final int design_ic_visibility_off = 2131230943;
   public static final int design_password_eye = 2131230944;
   public static final int design_snackbar_background = 2131230945;
   /**
    * The emoji_ group runs from 2131230955 to 2131230980 without a break. Each of its seven icon
    * names appears in bare, _active and _normal forms on three consecutive values. For example,
    * emoji_ic_nature takes 2131230959, 2131230960 and 2131230961.
    */
   public static final int emoji_backspace_bg = 2131230955;
   public static final int emoji_ic_backspace = 2131230956;
   public static final int emoji_ic_backspace_active = 2131230957;
   public static final int emoji_ic_backspace_normal = 2131230958;
   public static final int emoji_ic_nature = 2131230959;
   public static final int emoji_ic_nature_active = 2131230960;
   public static final int emoji_ic_nature_normal = 2131230961;
   public static final int emoji_ic_object = 2131230962;
   public static final int emoji_ic_object_active = 2131230963;
   public static final int emoji_ic_object_normal = 2131230964;
   public static final int emoji_ic_place = 2131230965;
   public static final int emoji_ic_place_active = 2131230966;
   public static final int emoji_ic_place_normal = 2131230967;
   public static final int emoji_ic_recent = 2131230968;
   public static final int emoji_ic_recent_active = 2131230969;
   public static final int emoji_ic_recent_normal = 2131230970;
   public static final int emoji_ic_smile = 2131230971;
   public static final int emoji_ic_smile_active = 2131230972;
   public static final int emoji_ic_smile_normal = 2131230973;
   public static final int emoji_ic_symbol = 2131230974;
   public static final int emoji_ic_symbol_active = 2131230975;
   public static final int emoji_ic_symbol_normal = 2131230976;
   public static final int emoji_selector = 2131230977;
   public static final int emoji_tab_bg = 2131230978;
   public static final int emoji_tab_bg_pressed = 2131230979;
   public static final int emoji_view_bg = 2131230980;
   /**
    * A gap of 41 separates emoji_view_bg at 2131230980 from googleg_disabled_color_18 at
    * 2131231021. The two googleg_ fields then sit next to each other.
    */
   public static final int googleg_disabled_color_18 = 2131231021;
   public static final int googleg_standard_color_18 = 2131231022;
   public static final int ic_action_arrow_back_white = 2131231034;
   public static final int ic_action_search_black = 2131231044;
   public static final int ic_action_search_black_raw = 2131231045;
   public static final int ic_back = 2131231058;
   public static final int ic_back_white = 2131231059;
   public static final int ic_back_white_shadow = 2131231060;
   /**
    * ic_lock at 2131231164 is 104 above ic_back_white_shadow at 2131231060. The ic_ fields listed
    * here therefore do not form one contiguous block, even though their names sort together.
    */
   public static final int ic_lock = 2131231164;
   public static final int ic_mtrl_chip_checked_black = 2131231177;
   public static final int ic_mtrl_chip_checked_circle = 2131231178;
   public static final int ic_mtrl_chip_close_circle = 2131231179;
   public static final int ic_navigation = 2131231180;
   public static final int ic_search_grey_24dp = 2131231215;
   /**
    * The input_, introbutton_behaviour_ and item_bg_ fields share one unbroken range, 2131231280
    * through 2131231291. The five introbutton values, 2131231282 to 2131231286, sit directly
    * between the two input_ values and the five item_bg_ values.
    */
   public static final int input_invalid = 2131231280;
   public static final int input_valid = 2131231281;
   public static final int introbutton_behaviour_first = 2131231282;
   public static final int introbutton_behaviour_last = 2131231283;
   public static final int introbutton_behaviour_next = 2131231284;
   public static final int introbutton_behaviour_previous = 2131231285;
   public static final int introbutton_behaviour_progress = 2131231286;
   public static final int item_bg_normal = 2131231287;
   public static final int item_bg_normal_pressed = 2131231288;
   public static final int item_bg_selected = 2131231289;
   public static final int item_bg_selected_pressed = 2131231290;
   public static final int item_bg_selector = 2131231291;
   /**
    * From lw_ic_thumbnail_canvas at 2131231301 to navigation_empty_icon at 2131231330, every step
    * is one. That covers thirty fields across the lw_, mask_, md_, messenger_ and mtrl_ prefixes.
    */
   public static final int lw_ic_thumbnail_canvas = 2131231301;
   public static final int lw_ic_thumbnail_gl = 2131231302;
   public static final int mask_circle = 2131231303;
   public static final int mask_round_13dp = 2131231304;
   public static final int mask_round_6dp = 2131231305;
   /**
    * The md_ fields continue the same unbroken run. Dark variants sit one above their light
    * partners, as md_btn_selected at 2131231306 does with md_btn_selected_dark at 2131231307.
    */
   public static final int md_btn_selected = 2131231306;
   public static final int md_btn_selected_dark = 2131231307;
   public static final int md_btn_selector = 2131231308;
   public static final int md_btn_selector_dark = 2131231309;
   public static final int md_btn_selector_ripple = 2131231310;
   public static final int md_btn_selector_ripple_dark = 2131231311;
   public static final int md_btn_shape = 2131231312;
   public static final int md_item_selected = 2131231313;
   public static final int md_item_selected_dark = 2131231314;
   public static final int md_nav_back = 2131231315;
   public static final int md_selector = 2131231316;
   public static final int md_selector_dark = 2131231317;
   public static final int md_transparent = 2131231318;
   public static final int messenger_bubble_large_blue = 2131231319;
   public static final int messenger_bubble_large_white = 2131231320;
   public static final int messenger_bubble_small_blue = 2131231321;
   public static final int messenger_bubble_small_white = 2131231322;
   public static final int messenger_button_blue_bg_round = 2131231323;
   public static final int messenger_button_blue_bg_selector = 2131231324;
   public static final int messenger_button_send_round_shadow = 2131231325;
   public static final int messenger_button_white_bg_round = 2131231326;
   public static final int messenger_button_white_bg_selector = 2131231327;
   public static final int mtrl_snackbar_background = 2131231328;
   public static final int mtrl_tabs_default_indicator = 2131231329;
   public static final int navigation_empty_icon = 2131231330;
   /**
    * notification_action_background at 2131231332 is two above navigation_empty_icon at
    * 2131231330. From here the notification_ and notify_ fields run unbroken to 2131231343.
    */
   public static final int notification_action_background = 2131231332;
   public static final int notification_bg = 2131231333;
   public static final int notification_bg_low = 2131231334;
   public static final int notification_bg_low_normal = 2131231335;
   public static final int notification_bg_low_pressed = 2131231336;
   public static final int notification_bg_normal = 2131231337;
   public static final int notification_bg_normal_pressed = 2131231338;
   public static final int notification_icon_background = 2131231339;
   public static final int notification_template_icon_bg = 2131231340;
   public static final int notification_template_icon_low_bg = 2131231341;
   public static final int notification_tile_bg = 2131231342;
   public static final int notify_panel_notification_icon_bg = 2131231343;
   /**
    * The three retry_btn_ fields take 2131231356 to 2131231358. Small gaps of three and two then
    * come before selector_spinner_item at 2131231361 and the shadow_ fields starting at
    * 2131231363.
    */
   public static final int retry_btn_default = 2131231356;
   public static final int retry_btn_press = 2131231357;
   public static final int retry_btn_selector = 2131231358;
   public static final int selector_spinner_item = 2131231361;
   public static final int shadow_start_drawer = 2131231363;
   public static final int shadow_toolbar_bg = 2131231364;
   public static final int shadow_toolbar_bottom = 2131231365;
   /**
    * The three simple_toast_ fields are consecutive, from 2131231377 to 2131231379. The
    * tooltip_frame_ pair that follows begins 21 higher, at 2131231400.
    */
   public static final int simple_toast_error_bg = 2131231377;
   public static final int simple_toast_info_bg = 2131231378;
   public static final int simple_toast_warning_bg = 2131231379;
   public static final int tooltip_frame_dark = 2131231400;
   public static final int tooltip_frame_light = 2131231401;
   /**
    * The last two fields, at 2131231416 and 2131231417, hold the highest values in the class.
    * Because the list ascends, any int above 2131231417 matches no field declared here.
    */
   public static final int weibosdk_common_shadow_top = 2131231416;
   public static final int weibosdk_empty_failed = 2131231417;

   /**
    * With this constructor private and never called inside the class, no instance of the class
    * exists. The fields are used only as static constants.
    */
   private R$drawable() {}
}
