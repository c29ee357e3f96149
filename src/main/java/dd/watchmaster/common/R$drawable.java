/*
 * Integer identifiers of drawable resources, read by code to load images. Each value is fixed at
 * build time and must match the packaged resource table. The class only holds constants.
 */
package dd.watchmaster.common;

public final class R$drawable {
	/**
	 * Names are sorted, and their values rise in the same order. The 19 common_ entries run
	 * consecutively from 2131230899 to 2131230917.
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
	 * The jump from 2131230917 to 2131231021 leaves values that no constant in this class uses.
	 */
	public static final int googleg_disabled_color_18 = 2131231021;
	public static final int googleg_standard_color_18 = 2131231022;
	/**
	 * These icon_ constants are consecutive, 2131231255 through 2131231269, with icon_cus_ names
	 * mixed in by sort order.
	 */
	public static final int icon_ambient = 2131231255;
	public static final int icon_animation = 2131231256;
	public static final int icon_color = 2131231257;
	public static final int icon_cus_03 = 2131231258;
	public static final int icon_cus_04 = 2131231259;
	public static final int icon_cus_ambient = 2131231260;
	public static final int icon_cus_ani = 2131231261;
	public static final int icon_cus_color = 2131231262;
	public static final int icon_cus_default = 2131231263;
	public static final int icon_cus_theme = 2131231264;
	public static final int icon_cus_time = 2131231265;
	public static final int icon_cus_wand = 2131231266;
	public static final int icon_default = 2131231267;
	public static final int icon_theme = 2131231268;
	public static final int icon_time = 2131231269;
	/**
	 * The notification entries run from 2131231332 to 2131231343 without gaps.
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
	 * These two are adjacent values, 2131231375 and 2131231376.
	 */
	public static final int simple_hour = 2131231375;
	public static final int simple_min = 2131231376;

	/**
	 * A private constructor stops instantiation, so the class is used only through its static
	 * fields.
	 */
	private R$drawable() {
	}
}
