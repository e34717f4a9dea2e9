/*
 * Maps drawable names to fixed int identifiers held in public static final fields, with no methods
 * and no mutable state; callers read a field to get the number for a name. Most fields carry their
 * value inline, which makes them compile-time constants that Java inlines into every class that
 * reads them. The five color_picker_ fields are blank finals set in the static initializer
 * instead, so their values are read from this class once it is initialized. Counting those five at
 * their name's place, values rise strictly from the first field to the last, so no two fields
 * share a number.
 */
package ch.garmevio.common.heavy.drawable;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers reach each field
 * through the class name rather than through an instance.
 */
public final class DrawableIds {

    /**
     * From here down to aboutbox_support_disclaimer at 2131230872, each field is exactly one above
     * the field before it, starting at 2131230726. A new entry placed in this run by name
     * therefore has no free number between its neighbours.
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
    public static final int abc_vector_test = 2131230809;
    /**
     * about_box_button (2131230810) continues the run directly from abc_vector_test (2131230809),
     * since every abc_ name sorts before about_.
     */
    public static final int about_box_button = 2131230810;
    public static final int about_box_button_disabled = 2131230811;
    public static final int about_box_button_material = 2131230812;
    public static final int about_box_button_normal = 2131230813;
    public static final int about_box_button_pressed = 2131230814;
    public static final int about_box_button_selected = 2131230815;
    public static final int about_box_list_item_background = 2131230816;
    public static final int about_box_list_selector = 2131230817;
    /**
     * The logo fields are ordered as strings, not as numbers, and their values follow that order.
     * about_box_logo1 is 2131230819, logo10 through logo19 take 2131230820 to 2131230829, and
     * about_box_logo2 comes only after them at 2131230830. Adding an index to about_box_logo0
     * gives the right field for 0 and 1 only; index 2 lands on logo10.
     */
    public static final int about_box_logo0 = 2131230818;
    public static final int about_box_logo1 = 2131230819;
    public static final int about_box_logo10 = 2131230820;
    public static final int about_box_logo11 = 2131230821;
    public static final int about_box_logo12 = 2131230822;
    public static final int about_box_logo13 = 2131230823;
    public static final int about_box_logo14 = 2131230824;
    public static final int about_box_logo15 = 2131230825;
    public static final int about_box_logo16 = 2131230826;
    public static final int about_box_logo17 = 2131230827;
    public static final int about_box_logo18 = 2131230828;
    public static final int about_box_logo19 = 2131230829;
    public static final int about_box_logo2 = 2131230830;
    public static final int about_box_logo20 = 2131230831;
    public static final int about_box_logo21 = 2131230832;
    public static final int about_box_logo22 = 2131230833;
    public static final int about_box_logo23 = 2131230834;
    public static final int about_box_logo24 = 2131230835;
    public static final int about_box_logo25 = 2131230836;
    public static final int about_box_logo26 = 2131230837;
    public static final int about_box_logo27 = 2131230838;
    public static final int about_box_logo28 = 2131230839;
    public static final int about_box_logo29 = 2131230840;
    /**
     * about_box_logo3 (2131230841) comes right after about_box_logo29 (2131230840), again because
     * of string order.
     */
    public static final int about_box_logo3 = 2131230841;
    public static final int about_box_logo4 = 2131230842;
    public static final int about_box_logo5 = 2131230843;
    public static final int about_box_logo6 = 2131230844;
    public static final int about_box_logo7 = 2131230845;
    public static final int about_box_logo8 = 2131230846;
    public static final int about_box_logo9 = 2131230847;
    /**
     * about_box_logo_animation (2131230848) sorts after about_box_logo9 because '_' has a higher
     * character code than any digit.
     */
    public static final int about_box_logo_animation = 2131230848;
    public static final int about_box_logo_only_white = 2131230849;
    public static final int about_box_tab_drawable = 2131230850;
    public static final int about_box_tab_normal = 2131230851;
    public static final int about_box_tab_selected = 2131230852;
    public static final int about_box_tabicon_about = 2131230853;
    public static final int about_box_tabicon_about_normal = 2131230854;
    public static final int about_box_tabicon_about_selected = 2131230855;
    public static final int about_box_tabicon_feedback = 2131230856;
    public static final int about_box_tabicon_feedback_normal = 2131230857;
    public static final int about_box_tabicon_feedback_selected = 2131230858;
    public static final int about_box_tabicon_moreapps = 2131230859;
    public static final int about_box_tabicon_moreapps_normal = 2131230860;
    public static final int about_box_tabicon_moreapps_selected = 2131230861;
    /**
     * The aboutbox_ fields follow every about_box_ field because '_' sorts before 'b'. Their
     * values continue the same unbroken run, from 2131230862 to 2131230872.
     */
    public static final int aboutbox_appidea = 2131230862;
    public static final int aboutbox_feedback_love = 2131230863;
    public static final int aboutbox_feedback_problem = 2131230864;
    public static final int aboutbox_get_pro = 2131230865;
    public static final int aboutbox_rate_it = 2131230866;
    public static final int aboutbox_share_email = 2131230867;
    public static final int aboutbox_share_facebook = 2131230868;
    public static final int aboutbox_share_generic = 2131230869;
    public static final int aboutbox_share_googleplus = 2131230870;
    public static final int aboutbox_share_twitter = 2131230871;
    public static final int aboutbox_support_disclaimer = 2131230872;

    /**
     * The run breaks here: appicons_battery is 2131230878, six above aboutbox_support_disclaimer,
     * so no field in this class holds 2131230873 to 2131230877.
     */
    public static final int appicons_battery = 2131230878;
    public static final int appicons_best_restaurants = 2131230879;
    public static final int appicons_converter = 2131230880;
    public static final int appicons_horoscope = 2131230881;
    public static final int appicons_ledflash = 2131230882;
    public static final int appicons_safesleep = 2131230883;
    /**
     * avd_hide_password jumps to 2131230894, eleven past appicons_safesleep at 2131230883; the two
     * avd_ fields are adjacent.
     */
    public static final int avd_hide_password = 2131230894;
    public static final int avd_show_password = 2131230895;
    /**
     * box_biliing at 2131230944 is 49 above avd_show_password at 2131230895.
     */
    public static final int box_biliing = 2131230944;

    /**
     * In ascending order, the value after bullet's belongs to color_picker_circle_gui, which the
     * static block sets to 2131231024, 79 higher. It does not belong to the next field with an
     * initializer.
     */
    public static final int bullet = 2131230945;

    /**
     * These five fields are blank finals: each has no initializer here, so it must be assigned
     * exactly once in the static block below or the class will not compile. Because they are not
     * constant variables, they cannot serve as case labels in a switch and are not inlined into
     * other classes.
     */
    public static final int color_picker_circle_gui;
    public static final int color_picker_circle_real;
    public static final int color_picker_locked;
    public static final int color_picker_selector_empty;
    public static final int color_picker_selector_with_arrow;

    /**
     * The com_ fields continue from the static block's last value, 2131231028, with no gap, and
     * run from 2131231029 to 2131231056.
     */
    public static final int com_facebook_auth_dialog_background = 2131231029;
    public static final int com_facebook_auth_dialog_cancel_background = 2131231030;
    public static final int com_facebook_auth_dialog_header_background = 2131231031;
    public static final int com_facebook_button_background = 2131231032;
    public static final int com_facebook_button_icon = 2131231033;
    public static final int com_facebook_button_icon_blue = 2131231034;
    public static final int com_facebook_button_icon_white = 2131231035;
    public static final int com_facebook_button_like_background = 2131231036;
    public static final int com_facebook_button_like_icon_selected = 2131231037;
    public static final int com_facebook_button_login_background = 2131231038;
    public static final int com_facebook_button_login_logo = 2131231039;
    public static final int com_facebook_button_login_silver_background = 2131231040;
    public static final int com_facebook_button_send_background = 2131231041;
    public static final int com_facebook_button_send_icon_blue = 2131231042;
    public static final int com_facebook_button_send_icon_white = 2131231043;
    public static final int com_facebook_close = 2131231044;
    public static final int com_facebook_favicon_blue = 2131231045;
    public static final int com_facebook_profile_picture_blank_portrait = 2131231046;
    public static final int com_facebook_profile_picture_blank_square = 2131231047;
    public static final int com_facebook_send_button_icon = 2131231048;
    public static final int com_facebook_tooltip_black_background = 2131231049;
    public static final int com_facebook_tooltip_black_bottomnub = 2131231050;
    public static final int com_facebook_tooltip_black_topnub = 2131231051;
    public static final int com_facebook_tooltip_black_xout = 2131231052;
    public static final int com_facebook_tooltip_blue_background = 2131231053;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131231054;
    public static final int com_facebook_tooltip_blue_topnub = 2131231055;
    public static final int com_facebook_tooltip_blue_xout = 2131231056;
    /**
     * The common_ fields follow on directly, from 2131231057 to 2131231075. com_ sorts before
     * common_ because '_' is below 'm'.
     */
    public static final int common_full_open_on_phone = 2131231057;
    public static final int common_google_signin_btn_icon_dark = 2131231058;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231059;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231060;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231061;
    public static final int common_google_signin_btn_icon_disabled = 2131231062;
    public static final int common_google_signin_btn_icon_light = 2131231063;
    public static final int common_google_signin_btn_icon_light_focused = 2131231064;
    public static final int common_google_signin_btn_icon_light_normal = 2131231065;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231066;
    public static final int common_google_signin_btn_text_dark = 2131231067;
    public static final int common_google_signin_btn_text_dark_focused = 2131231068;
    public static final int common_google_signin_btn_text_dark_normal = 2131231069;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231070;
    public static final int common_google_signin_btn_text_disabled = 2131231071;
    public static final int common_google_signin_btn_text_light = 2131231072;
    public static final int common_google_signin_btn_text_light_focused = 2131231073;
    public static final int common_google_signin_btn_text_light_normal = 2131231074;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231075;

    /**
     * custom_buy_pro_layout_bg is 2131231080, five above the last common_ field.
     */
    public static final int custom_buy_pro_layout_bg = 2131231080;
    /**
     * The largest jump in the class is here: 2131231890 is 810 above custom_buy_pro_layout_bg. The
     * design_ fields and dialog_with_frame then run consecutively to 2131231896.
     */
    public static final int design_bottom_navigation_item_background = 2131231890;
    public static final int design_fab_background = 2131231891;
    public static final int design_ic_visibility = 2131231892;
    public static final int design_ic_visibility_off = 2131231893;
    public static final int design_password_eye = 2131231894;
    public static final int design_snackbar_background = 2131231895;
    public static final int dialog_with_frame = 2131231896;
    /**
     * The feedback_ values start at 2131231912, sixteen past dialog_with_frame, and rise by one.
     */
    public static final int feedback_check = 2131231912;
    public static final int feedback_faqinfo = 2131231913;
    public static final int feedback_knownissue = 2131231914;
    /**
     * The googleg_ pair takes 2131231922 and 2131231923, eight past feedback_knownissue.
     */
    public static final int googleg_disabled_color_18 = 2131231922;
    public static final int googleg_standard_color_18 = 2131231923;
    /**
     * The ic_mtrl_chip_ fields take 2131231946 to 2131231948, twenty-three above
     * googleg_standard_color_18.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231946;
    public static final int ic_mtrl_chip_checked_circle = 2131231947;
    public static final int ic_mtrl_chip_close_circle = 2131231948;
    /**
     * The menu_ fields take 2131231965 to 2131231969, and the messenger_ fields continue straight
     * on to 2131231978.
     */
    public static final int menu_about = 2131231965;
    public static final int menu_feedback = 2131231966;
    public static final int menu_lang = 2131231967;
    public static final int menu_moreapps = 2131231968;
    public static final int menu_settings = 2131231969;
    public static final int messenger_bubble_large_blue = 2131231970;
    public static final int messenger_bubble_large_white = 2131231971;
    public static final int messenger_bubble_small_blue = 2131231972;
    public static final int messenger_bubble_small_white = 2131231973;
    public static final int messenger_button_blue_bg_round = 2131231974;
    public static final int messenger_button_blue_bg_selector = 2131231975;
    public static final int messenger_button_send_round_shadow = 2131231976;
    public static final int messenger_button_white_bg_round = 2131231977;
    public static final int messenger_button_white_bg_selector = 2131231978;
    /**
     * mtrl_snackbar_background skips 2131231979. From here through
     * notify_panel_notification_icon_bg at 2131231994, values rise by exactly one per field.
     */
    public static final int mtrl_snackbar_background = 2131231980;
    public static final int mtrl_tabs_default_indicator = 2131231981;
    public static final int navigation_empty_icon = 2131231982;
    public static final int notification_action_background = 2131231983;
    public static final int notification_bg = 2131231984;
    public static final int notification_bg_low = 2131231985;
    public static final int notification_bg_low_normal = 2131231986;
    public static final int notification_bg_low_pressed = 2131231987;
    public static final int notification_bg_normal = 2131231988;
    public static final int notification_bg_normal_pressed = 2131231989;
    public static final int notification_icon_background = 2131231990;
    public static final int notification_template_icon_bg = 2131231991;
    public static final int notification_template_icon_low_bg = 2131231992;
    public static final int notification_tile_bg = 2131231993;
    public static final int notify_panel_notification_icon_bg = 2131231994;
    /**
     * The buy_pro icon and its padding variant are 2131232009 and 2131232010.
     */
    public static final int pref_icon_buy_pro = 2131232009;
    public static final int pref_icon_buy_pro_padding = 2131232010;
    /**
     * The empty pair starts at 2131232017, so no field in this class holds 2131232011 to
     * 2131232016.
     */
    public static final int pref_icon_empty = 2131232017;
    public static final int pref_icon_empty_padding = 2131232018;
    /**
     * The promo_, promote_ and promotion_ fields run consecutively from 2131232041 to 2131232050.
     * promo_ sorts first because '_' is below 't', and promote_ precedes promotion_ because 'e' is
     * below 'i'.
     */
    public static final int promo_best_restaurants = 2131232041;
    public static final int promo_best_restaurants_normal = 2131232042;
    public static final int promo_best_restaurants_pressed = 2131232043;
    public static final int promo_converter = 2131232044;
    public static final int promo_converter_normal = 2131232045;
    public static final int promo_converter_pressed = 2131232046;
    public static final int promote_apps_hand_click = 2131232047;
    public static final int promotion_popup_button_primary = 2131232048;
    public static final int promotion_popup_button_secondary = 2131232049;
    public static final int promotion_popup_button_third = 2131232050;

    /**
     * The review_popup_ fields take 2131232075 to 2131232078, twenty-five above
     * promotion_popup_button_third.
     */
    public static final int review_popup_lamp = 2131232075;
    public static final int review_popup_never_ask = 2131232076;
    public static final int review_popup_remind_later = 2131232077;
    public static final int review_popup_shine = 2131232078;
    /**
     * Name order breaks here. By name, garmevio_ would sit between feedback_knownissue and
     * googleg_disabled_color_18, yet it comes after review_popup_shine, where its value 2131232094
     * keeps the sequence ascending. Find entries by value rather than assuming alphabetical
     * placement.
     */
    public static final int garmevio_buttons_set_bg = 2131232094;

    /**
     * garmevio_team (2131232095) follows garmevio_buttons_set_bg (2131232094) by one. The next
     * field, tooltip_frame_dark, skips to 2131232099.
     */
    public static final int garmevio_team = 2131232095;
    public static final int tooltip_frame_dark = 2131232099;
    /**
     * At 2131232100, tooltip_frame_light holds the highest value in the class.
     */
    public static final int tooltip_frame_light = 2131232100;

    static {
        // This is the only write to color_picker_circle_gui; assigning it a second time, here or
        // anywhere else, is a compile error because a final field may be set at most once.
        color_picker_circle_gui = 2131231024;
        color_picker_circle_real = 2131231025;
        color_picker_locked = 2131231026;
        color_picker_selector_empty = 2131231027;
        // At 2131231028, this value is one below the first com_ field. No initialized field above
        // uses any of 2131231024 to 2131231028, so this block fills that span without overlap.
        color_picker_selector_with_arrow = 2131231028;
    }
}
