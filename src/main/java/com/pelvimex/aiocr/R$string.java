package com.pelvimex.aiocr;

/**
 * Integer handles for the app's string resources, resolved at runtime through Context.getString or
 * Resources.getString. Each value packs three fields as 0xPPTTEEEE: package byte 0x7F, type byte
 * 0x10 for every string here, and a 16-bit entry index. Example: 2131755008 is 0x7F100000, which
 * is package 0x7F, type 0x10, entry 0.
 */
public final class R$string {

    /**
     * This is the lowest ID in the class, entry 0. Entries run consecutively in name order. An
     * underscore (0x5F) sorts before any lowercase letter (0x61 and up), so names that start with
     * an underscore come first.
     */
    public static final int _confirm = 2131755008;

    /**
     * Each following name is exactly one more than the one before it. 2131755009 is 0x7F100001,
     * entry 1.
     */
    public static final int _continue = 2131755009;

    public static final int _day = 2131755010;

    public static final int _month = 2131755011;

    /**
     * The first name starting with a letter takes entry 4, right after the four underscore names.
     * If a new name were inserted before it, this value and every later one would shift up by one.
     * For example, this one would become 2131755013, so these numbers must not be stored in
     * preferences, files or databases across builds.
     */
    public static final int abc_action_bar_home_description = 2131755012;

    public static final int abc_action_bar_up_description = 2131755013;

    public static final int abc_action_menu_overflow_description = 2131755014;

    public static final int abc_action_mode_done = 2131755015;

    public static final int abc_activity_chooser_view_see_all = 2131755016;

    public static final int abc_activitychooserview_choose_application = 2131755017;

    public static final int abc_capital_off = 2131755018;

    public static final int abc_capital_on = 2131755019;

    public static final int abc_menu_alt_shortcut_label = 2131755020;

    public static final int abc_menu_ctrl_shortcut_label = 2131755021;

    public static final int abc_menu_delete_shortcut_label = 2131755022;

    public static final int abc_menu_enter_shortcut_label = 2131755023;

    public static final int abc_menu_function_shortcut_label = 2131755024;

    public static final int abc_menu_meta_shortcut_label = 2131755025;

    public static final int abc_menu_shift_shortcut_label = 2131755026;

    public static final int abc_menu_space_shortcut_label = 2131755027;

    public static final int abc_menu_sym_shortcut_label = 2131755028;

    public static final int abc_prepend_shortcut_label = 2131755029;

    public static final int abc_search_hint = 2131755030;

    public static final int abc_searchview_description_clear = 2131755031;

    public static final int abc_searchview_description_query = 2131755032;

    public static final int abc_searchview_description_search = 2131755033;

    public static final int abc_searchview_description_submit = 2131755034;

    public static final int abc_searchview_description_voice = 2131755035;

    public static final int abc_shareactionprovider_share_with = 2131755036;

    public static final int abc_shareactionprovider_share_with_application = 2131755037;

    public static final int abc_toolbar_collapse_description = 2131755038;

    public static final int account_setting_logout = 2131755039;

    public static final int account_setting_uid = 2131755040;

    public static final int account_setting_username = 2131755041;

    public static final int ai_assistant_and_ocr = 2131755042;

    public static final int ai_plus_short_description = 2131755043;

    public static final int aiocr_btn_confirm_all = 2131755044;

    public static final int aiocr_btn_confirm_single = 2131755045;

    public static final int aiocr_import_from_camera = 2131755046;

    public static final int aiocr_import_from_gallery = 2131755047;

    public static final int aiocr_import_from_pdf_page = 2131755048;

    /**
     * The uppercase part of the name does not change the ordering. "android_" still sorts before
     * "androidx" because '_' (0x5F) is lower than 'x' (0x78).
     */
    public static final int android_credentials_TYPE_PASSWORD_CREDENTIAL = 2131755049;

    /**
     * This follows the "android_" entry because of that character comparison, not because of
     * anything the string contains.
     */
    public static final int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 2131755050;

    public static final int androidx_startup = 2131755051;

    public static final int app_name = 2131755052;

    public static final int app_short_description = 2131755053;

    public static final int appbar_scrolling_view_behavior = 2131755054;

    /**
     * "appbar" sorts before "append" because 'b' is lower than 'e'. The IDs follow that spelling
     * order.
     */
    public static final int append_ai_text_recognize = 2131755055;

    public static final int auto = 2131755056;

    public static final int average_price = 2131755057;

    public static final int backup_in_progress = 2131755058;

    public static final int bottom_sheet_behavior = 2131755059;

    public static final int bottomsheet_action_expand_halfway = 2131755060;

    public static final int btn_confirm_and_pay = 2131755061;

    public static final int btn_sign_up_with_email = 2131755062;

    public static final int btn_sign_up_with_google = 2131755063;

    public static final int btn_sign_up_with_microsoft = 2131755064;

    public static final int can_not_reload_user = 2131755065;

    /**
     * The ID only selects the entry. The text shown, and its translations, are looked up for the
     * active locale when the string is resolved.
     */
    public static final int cancel = 2131755066;

    public static final int cancel_anytime = 2131755067;

    public static final int canceling_ocr = 2131755068;

    public static final int card_content_descriptor = 2131755069;

    public static final int character_counter_content_description = 2131755070;

    public static final int character_counter_overflowed_content_description = 2131755071;

    public static final int character_counter_pattern = 2131755072;

    public static final int character_usage = 2131755073;

    public static final int chip_text = 2131755074;

    public static final int clear_text_end_icon_content_description = 2131755075;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755076;

    public static final int common_google_play_services_enable_button = 2131755077;

    public static final int common_google_play_services_enable_text = 2131755078;

    public static final int common_google_play_services_enable_title = 2131755079;

    public static final int common_google_play_services_install_button = 2131755080;

    public static final int common_google_play_services_install_text = 2131755081;

    public static final int common_google_play_services_install_title = 2131755082;

    public static final int common_google_play_services_notification_channel_name = 2131755083;

    public static final int common_google_play_services_notification_ticker = 2131755084;

    public static final int common_google_play_services_unknown_issue = 2131755085;

    public static final int common_google_play_services_unsupported_text = 2131755086;

    public static final int common_google_play_services_update_button = 2131755087;

    public static final int common_google_play_services_update_text = 2131755088;

    public static final int common_google_play_services_update_title = 2131755089;

    public static final int common_google_play_services_updating_text = 2131755090;

    public static final int common_google_play_services_wear_update_text = 2131755091;

    public static final int common_open_on_phone = 2131755092;

    public static final int common_signin_button_text = 2131755093;

    public static final int common_signin_button_text_long = 2131755094;

    public static final int confirm = 2131755095;

    public static final int confirm_email_address = 2131755096;

    public static final int content_ai_feature_public_testing = 2131755097;

    public static final int content_confirm_email_address = 2131755098;

    public static final int content_created_account = 2131755099;

    public static final int content_dialog_ai_quota_used_up = 2131755100;

    public static final int content_dialog_copy_text_too_large = 2131755101;

    public static final int content_modify_password = 2131755102;

    public static final int content_remaining_chars = 2131755103;

    public static final int content_request_user_to_agree_policy = 2131755104;

    public static final int content_reset_password = 2131755105;

    public static final int content_set_display_name = 2131755106;

    public static final int content_set_password = 2131755107;

    public static final int content_setup_wizard_1 = 2131755108;

    public static final int content_setup_wizard_2 = 2131755109;

    public static final int content_setup_wizard_3 = 2131755110;

    public static final int content_total_chars = 2131755111;

    public static final int continue_ai_text_recognize = 2131755112;

    public static final int copy_toast_msg = 2131755113;

    public static final int create_account = 2131755114;

    public static final int daily = 2131755115;

    public static final int day_unit = 2131755116;

    public static final int days = 2131755117;

    public static final int default_user_name = 2131755118;

    public static final int default_web_client_id = 2131755119;

    public static final int delete = 2131755120;

    public static final int did_not_receive_email_and_resend_1 = 2131755121;

    /**
     * The number in this name has no relation to the ID or to any value in the code. The five
     * discount_tag entries simply take consecutive IDs by name, so "10" and "50" differ by 4
     * entries.
     */
    public static final int discount_tag_10_off = 2131755122;

    public static final int discount_tag_20_off = 2131755123;

    public static final int discount_tag_30_off = 2131755124;

    public static final int discount_tag_40_off = 2131755125;

    public static final int discount_tag_50_off = 2131755126;

    public static final int email = 2131755127;

    public static final int email_not_verified = 2131755128;

    public static final int encrypted_file = 2131755129;

    public static final int enter_password = 2131755130;

    public static final int error_client_not_ready = 2131755131;

    public static final int error_icon_content_description = 2131755132;

    public static final int error_no_browser = 2131755133;

    public static final int error_no_notein_purchase_history = 2131755134;

    public static final int error_no_purchase_history = 2131755135;

    public static final int error_no_purchases = 2131755136;

    public static final int error_order_no_ack = 2131755137;

    public static final int error_order_no_purchased = 2131755138;

    public static final int error_submit_notein_purchase_history = 2131755139;

    public static final int error_submit_purchase_history_conflict = 2131755140;

    public static final int error_toast_app_check_failed = 2131755141;

    public static final int error_toast_app_min_version = 2131755142;

    public static final int error_toast_internal_error = 2131755143;

    public static final int error_toast_invalid_image = 2131755144;

    public static final int error_toast_legacy_data_damage = 2131755145;

    public static final int error_toast_network_error = 2131755146;

    public static final int error_toast_no_user = 2131755147;

    public static final int error_toast_safety_check = 2131755148;

    public static final int error_toast_unknown_error = 2131755149;

    public static final int error_wrong_email_format = 2131755150;

    public static final int exposed_dropdown_menu_content_description = 2131755151;

    public static final int fab_transformation_scrim_behavior = 2131755152;

    public static final int fab_transformation_sheet_behavior = 2131755153;

    public static final int failed_to_copy_to_clipboard = 2131755154;

    public static final int fallback_menu_item_copy_link = 2131755155;

    public static final int fallback_menu_item_open_in_browser = 2131755156;

    public static final int fallback_menu_item_share_link = 2131755157;

    public static final int fcm_fallback_notification_channel_label = 2131755158;

    public static final int feature_title_aiocr = 2131755159;

    public static final int final_step = 2131755160;

    public static final int firebase_login_app_introduce = 2131755161;

    public static final int forget_password = 2131755162;

    public static final int gcm_defaultSenderId = 2131755163;

    public static final int get_started = 2131755164;

    public static final int google_api_key = 2131755165;

    public static final int google_app_id = 2131755166;

    public static final int google_crash_reporting_api_key = 2131755167;

    public static final int google_storage_bucket = 2131755168;

    public static final int google_vip_product_auto_renewing = 2131755169;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755170;

    public static final int hint_enter_current_password = 2131755171;

    public static final int hint_enter_mail = 2131755172;

    public static final int hint_enter_new_password = 2131755173;

    public static final int hint_enter_password = 2131755174;

    public static final int hint_subscription_auto_renew = 2131755175;

    public static final int i_known = 2131755176;

    public static final int icon_content_description = 2131755177;

    public static final int item_view_role_description = 2131755178;

    public static final int label = 2131755179;

    /**
     * The lang_ entries are ordered by their spelled names, not by any language grouping. Looking
     * up the wrong one fails silently with valid but wrong text.
     */
    public static final int lang_cht = 2131755180;

    public static final int lang_de = 2131755181;

    public static final int lang_en = 2131755182;

    public static final int lang_fra = 2131755183;

    public static final int lang_it = 2131755184;

    public static final int lang_jp = 2131755185;

    public static final int lang_kor = 2131755186;

    public static final int lang_pt = 2131755187;

    public static final int lang_spa = 2131755188;

    public static final int lang_zh = 2131755189;

    public static final int login = 2131755190;

    public static final int login_error_toast = 2131755191;

    public static final int login_error_toast_current_password_error = 2131755192;

    public static final int login_error_toast_email_conflict = 2131755193;

    public static final int login_error_toast_firebase_auth_failed = 2131755194;

    public static final int login_error_toast_firebase_no_user = 2131755195;

    public static final int login_error_toast_firebase_sign_failed = 2131755196;

    public static final int login_error_toast_invalid_email_or_password = 2131755197;

    public static final int login_error_toast_network_failed = 2131755198;

    public static final int login_error_toast_no_google_credential = 2131755199;

    public static final int login_error_toast_no_google_id_token = 2131755200;

    public static final int login_error_toast_provider_credential_auth_failed = 2131755201;

    public static final int login_in_to_notein = 2131755202;

    public static final int login_successfully = 2131755203;

    public static final int long_term_product = 2131755204;

    public static final int m3_ref_typeface_brand_medium = 2131755205;

    public static final int m3_ref_typeface_brand_regular = 2131755206;

    public static final int m3_ref_typeface_plain_medium = 2131755207;

    public static final int m3_ref_typeface_plain_regular = 2131755208;

    public static final int m3_sys_motion_easing_emphasized = 2131755209;

    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131755210;

    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131755211;

    public static final int m3_sys_motion_easing_emphasized_path_data = 2131755212;

    public static final int m3_sys_motion_easing_legacy = 2131755213;

    public static final int m3_sys_motion_easing_legacy_accelerate = 2131755214;

    public static final int m3_sys_motion_easing_legacy_decelerate = 2131755215;

    public static final int m3_sys_motion_easing_linear = 2131755216;

    public static final int m3_sys_motion_easing_standard = 2131755217;

    public static final int m3_sys_motion_easing_standard_accelerate = 2131755218;

    public static final int m3_sys_motion_easing_standard_decelerate = 2131755219;

    public static final int material_clock_display_divider = 2131755220;

    public static final int material_clock_toggle_content_description = 2131755221;

    public static final int material_hour_selection = 2131755222;

    public static final int material_hour_suffix = 2131755223;

    public static final int material_minute_selection = 2131755224;

    public static final int material_minute_suffix = 2131755225;

    public static final int material_motion_easing_accelerated = 2131755226;

    public static final int material_motion_easing_decelerated = 2131755227;

    public static final int material_motion_easing_emphasized = 2131755228;

    public static final int material_motion_easing_linear = 2131755229;

    public static final int material_motion_easing_standard = 2131755230;

    public static final int material_slider_range_end = 2131755231;

    public static final int material_slider_range_start = 2131755232;

    public static final int material_timepicker_am = 2131755233;

    public static final int material_timepicker_clock_mode_description = 2131755234;

    public static final int material_timepicker_hour = 2131755235;

    public static final int material_timepicker_minute = 2131755236;

    public static final int material_timepicker_pm = 2131755237;

    public static final int material_timepicker_select_time = 2131755238;

    public static final int material_timepicker_text_input_mode_description = 2131755239;

    public static final int maybe_later = 2131755240;

    public static final int modal_content_descriptor = 2131755241;

    public static final int modal_inner_content_descriptor = 2131755242;

    public static final int modify = 2131755243;

    public static final int month_unit = 2131755244;

    public static final int monthly = 2131755245;

    public static final int months = 2131755246;

    public static final int mtrl_badge_numberless_content_description = 2131755247;

    public static final int mtrl_chip_close_icon_content_description = 2131755248;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131755249;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131755250;

    public static final int mtrl_picker_a11y_next_month = 2131755251;

    public static final int mtrl_picker_a11y_prev_month = 2131755252;

    public static final int mtrl_picker_announce_current_selection = 2131755253;

    public static final int mtrl_picker_cancel = 2131755254;

    public static final int mtrl_picker_confirm = 2131755255;

    public static final int mtrl_picker_date_header_selected = 2131755256;

    public static final int mtrl_picker_date_header_title = 2131755257;

    public static final int mtrl_picker_date_header_unselected = 2131755258;

    public static final int mtrl_picker_day_of_week_column_header = 2131755259;

    public static final int mtrl_picker_invalid_format = 2131755260;

    public static final int mtrl_picker_invalid_format_example = 2131755261;

    public static final int mtrl_picker_invalid_format_use = 2131755262;

    public static final int mtrl_picker_invalid_range = 2131755263;

    public static final int mtrl_picker_navigate_to_year_description = 2131755264;

    public static final int mtrl_picker_out_of_range = 2131755265;

    public static final int mtrl_picker_range_header_only_end_selected = 2131755266;

    public static final int mtrl_picker_range_header_only_start_selected = 2131755267;

    public static final int mtrl_picker_range_header_selected = 2131755268;

    public static final int mtrl_picker_range_header_title = 2131755269;

    public static final int mtrl_picker_range_header_unselected = 2131755270;

    public static final int mtrl_picker_save = 2131755271;

    public static final int mtrl_picker_text_input_date_hint = 2131755272;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755273;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755274;

    public static final int mtrl_picker_text_input_day_abbr = 2131755275;

    public static final int mtrl_picker_text_input_month_abbr = 2131755276;

    public static final int mtrl_picker_text_input_year_abbr = 2131755277;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755278;

    public static final int mtrl_picker_toggle_to_day_selection = 2131755279;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755280;

    public static final int mtrl_picker_toggle_to_year_selection = 2131755281;

    public static final int mtrl_timepicker_confirm = 2131755282;

    public static final int nav_app_bar_navigate_up_description = 2131755283;

    public static final int nav_app_bar_open_drawer_description = 2131755284;

    public static final int navigate_to_web = 2131755285;

    public static final int network_error = 2131755286;

    public static final int no_user = 2131755287;

    public static final int one_time_payment = 2131755288;

    public static final int or_continue_with = 2131755289;

    public static final int password_requirement_1 = 2131755290;

    public static final int password_requirement_2 = 2131755291;

    public static final int password_requirement_3 = 2131755292;

    public static final int password_toggle_content_description = 2131755293;

    public static final int path_password_eye = 2131755294;

    public static final int path_password_eye_mask_strike_through = 2131755295;

    public static final int path_password_eye_mask_visible = 2131755296;

    public static final int path_password_strike_through = 2131755297;

    public static final int pay_error = 2131755298;

    public static final int pay_success = 2131755299;

    public static final int pbl_error = 2131755300;

    public static final int permanent_vip_big_offer = 2131755301;

    public static final int please_agree_membership_terms = 2131755302;

    public static final int please_agree_terms_and_privacy = 2131755303;

    public static final int please_input_password = 2131755304;

    public static final int privacy_policy = 2131755305;

    public static final int privacy_settings = 2131755306;

    public static final int product_content_ai_quota_0 = 2131755307;

    public static final int product_content_ai_quota_1 = 2131755308;

    public static final int project_id = 2131755309;

    public static final int purchase = 2131755310;

    public static final int purchase_more = 2131755311;

    public static final int re_authentication = 2131755312;

    public static final int re_scan = 2131755313;

    public static final int rename_page_layer = 2131755314;

    public static final int request_permission_content_import_pdf = 2131755315;

    public static final int request_permission_title_import_pdf = 2131755316;

    public static final int request_user_to_agree_something = 2131755317;

    public static final int resend = 2131755318;

    public static final int restore_purchase = 2131755319;

    public static final int restore_purchase_failed = 2131755320;

    public static final int restore_purchase_ok = 2131755321;

    public static final int restore_purchase_to_logged_user = 2131755322;

    public static final int save_as_pdf = 2131755323;

    public static final int save_up_to = 2131755324;

    public static final int search_menu_title = 2131755325;

    public static final int section_sessions_before_one_month = 2131755326;

    public static final int section_sessions_before_one_week = 2131755327;

    public static final int section_sessions_today = 2131755328;

    public static final int select_page_to_replace = 2131755329;

    public static final int select_page_to_scan = 2131755330;

    public static final int select_product = 2131755331;

    public static final int send_failed = 2131755332;

    public static final int send_successful = 2131755333;

    public static final int settings = 2131755334;

    public static final int sign_in_now = 2131755335;

    public static final int sign_up = 2131755336;

    public static final int status_bar_notification_info_overflow = 2131755337;

    public static final int success_to_copy_to_clipboard = 2131755338;

    public static final int terms_and_conditions = 2131755339;

    public static final int text_background_color = 2131755340;

    public static final int text_foreground_color = 2131755341;

    public static final int text_style_align_center = 2131755342;

    public static final int text_style_align_left = 2131755343;

    public static final int text_style_align_right = 2131755344;

    public static final int text_style_body = 2131755345;

    public static final int text_style_bulleted = 2131755346;

    public static final int text_style_h1 = 2131755347;

    public static final int text_style_h2 = 2131755348;

    public static final int text_style_h3 = 2131755349;

    public static final int text_style_numbered = 2131755350;

    public static final int tips_for_initial_credits = 2131755351;

    public static final int title_ai_feature_public_testing = 2131755352;

    public static final int title_ai_feature_public_testing_for_guest = 2131755353;

    public static final int title_ai_text_recognize = 2131755354;

    public static final int title_confirm_email_address = 2131755355;

    public static final int title_dialog_ai_quota_used_up = 2131755356;

    public static final int title_dialog_copy_text_too_large = 2131755357;

    public static final int title_modify_password = 2131755358;

    public static final int title_remaining_chars = 2131755359;

    public static final int title_request_user_to_agree_policy = 2131755360;

    public static final int title_reset_password = 2131755361;

    public static final int title_set_password = 2131755362;

    public static final int title_setup_wizard_1 = 2131755363;

    public static final int title_setup_wizard_2 = 2131755364;

    public static final int title_setup_wizard_3 = 2131755365;

    public static final int title_total_chars = 2131755366;

    public static final int title_vip_feature_edit_in_app = 2131755367;

    public static final int title_vip_feature_handwriting_to_text = 2131755368;

    public static final int title_vip_feature_image_to_text = 2131755369;

    public static final int title_vip_feature_pdf_export = 2131755370;

    public static final int title_vip_feature_pdf_to_text = 2131755371;

    public static final int toast_enter_a_filename = 2131755372;

    public static final int toast_enter_a_pdf_page_number = 2131755373;

    public static final int toast_modify_password_failed = 2131755374;

    public static final int toast_modify_password_success = 2131755375;

    public static final int try_it_for_free = 2131755376;

    public static final int try_it_now = 2131755377;

    public static final int username = 2131755378;

    public static final int view_premium_features = 2131755379;

    public static final int vip_service_agreement = 2131755380;

    public static final int wait_to_generate_ocr_result = 2131755381;

    public static final int welcome_to = 2131755382;

    public static final int welcome_to_aiocr = 2131755383;

    public static final int year_unit = 2131755384;

    /**
     * This is the highest string entry. 2131755385 minus 2131755008 is 377, so the class holds 378
     * entries, indices 0x000 through 0x179. All values stay far below the 65536-entry limit of the
     * 16-bit index.
     */
    public static final int yearly = 2131755385;

    /**
     * The class holds only static constants. An instance carries no state, and every field can be
     * read without one.
     */
    public R$string() {
    }
}
