/*
 * Integer identifiers of string resources, looked up by code to get display text. All fields are
 * static constants, and the class cannot be instantiated.
 */
package dd.watchmaster.common;

public final class R$string {
	public static final int app_name = 2131820662;
	public static final int common_google_play_services_enable_button = 2131820776;
	public static final int common_google_play_services_enable_text = 2131820777;
	public static final int common_google_play_services_enable_title = 2131820778;
	public static final int common_google_play_services_install_button = 2131820779;
	public static final int common_google_play_services_install_text = 2131820780;
	public static final int common_google_play_services_install_title = 2131820781;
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
	/**
	 * These seven are blank finals assigned in the static block, so they are not compile-time
	 * constants. Other classes read them at run time instead of inlining them, and they cannot
	 * serve as switch case labels.
	 */
	public static final int custom_ambient_analog_title;
	public static final int custom_ambient_digital24_title;
	public static final int custom_ambient_digital_title;
	public static final int custom_ambient_full_title;
	public static final int custom_ambient_full_title_forS2;
	public static final int custom_ambient_gray_title;
	public static final int custom_ambient_hour_title;
	public static final int status_bar_notification_info_overflow = 2131821362;
	public static final int watchmaster_app_name = 2131821505;

	static {
		// Consecutive values 2131820818 to 2131820824, set in declaration order.
		custom_ambient_analog_title = 2131820818;
		custom_ambient_digital24_title = 2131820819;
		custom_ambient_digital_title = 2131820820;
		custom_ambient_full_title = 2131820821;
		custom_ambient_full_title_forS2 = 2131820822;
		custom_ambient_gray_title = 2131820823;
		custom_ambient_hour_title = 2131820824;
	}

	/**
	 * A private constructor keeps this a holder of static fields only.
	 */
	private R$string() {
	}
}
