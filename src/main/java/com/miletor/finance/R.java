package com.miletor.finance;

public final class R {

    public static final class attr {
        public static final int exam = 2130903515;
        public static final int progress = 2130904016;
        public static final int selected = 2130904065;
        public static final int time = 2130904296;
        public static final int type = 2130904350;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int black_light = 2131034146;
        public static final int blue = 2131034147;
        public static final int blue_light = 2131034148;
        public static final int gray = 2131034233;
        public static final int gray_light = 2131034234;
        public static final int gray_super_light = 2131034235;
        public static final int green = 2131034236;
        public static final int or_text_color = 2131034866;
        public static final int red = 2131034876;
        public static final int white = 2131034891;
        public static final int white_100 = 2131034892;
        public static final int white_200 = 2131034893;

        private color() {
        }
    }

    public static final class drawable {
        public static final int answer_failed_background = 2131165304;
        public static final int answer_selected_background = 2131165305;
        public static final int answer_success_background = 2131165306;
        public static final int answer_unselected_background = 2131165307;
        public static final int auth_fragment_background = 2131165308;
        public static final int avatar = 2131165309;
        public static final int background_top_shadow = 2131165312;
        public static final int bro = 2131165313;
        public static final int chapters_icon = 2131165322;
        public static final int chat_icon = 2131165323;
        public static final int checkbox_icon = 2131165324;
        public static final int exam_failed_screen = 2131165349;
        public static final int exam_icon = 2131165350;
        public static final int exam_mask = 2131165351;
        public static final int exam_success_screen = 2131165352;
        public static final int ic_arrow_right = 2131165368;
        public static final int ic_back_button = 2131165369;
        public static final int ic_cancel_icon = 2131165370;
        public static final int ic_chapters_icon = 2131165371;
        public static final int ic_chapters_icon_selected = 2131165372;
        public static final int ic_checkbox_icon = 2131165373;
        public static final int ic_checkbox_icon_selected = 2131165374;
        public static final int ic_exam_icon = 2131165377;
        public static final int ic_exam_icon_selected = 2131165378;
        public static final int ic_google_original = 2131165379;
        public static final int ic_launcher_background = 2131165381;
        public static final int ic_launcher_foreground = 2131165382;
        public static final int ic_profile_icon = 2131165390;
        public static final int ic_profile_icon_selected = 2131165391;
        public static final int ic_search_icon = 2131165393;
        public static final int ic_search_icon_selected = 2131165394;
        public static final int ic_send_black = 2131165395;
        public static final int ic_send_icon = 2131165396;
        public static final int ic_star_icon = 2131165397;
        public static final int ic_star_icon_selected = 2131165398;
        public static final int ic_time_icon_gray = 2131165399;
        public static final int ic_time_icon_green = 2131165400;
        public static final int ic_time_icon_red = 2131165401;
        public static final int logo = 2131165402;
        public static final int profile_icon = 2131165476;
        public static final int search_icon = 2131165477;
        public static final int solution_background = 2131165478;
        public static final int sp_chapters_icon = 2131165479;
        public static final int sp_exam_icon = 2131165480;
        public static final int splash_background = 2131165481;
        public static final int splash_logo = 2131165482;
        public static final int statistics_icon = 2131165483;

        private drawable() {
        }
    }

    public static final class id {
        public static final int answer_container = 2131230802;
        public static final int answer_element = 2131230803;
        public static final int answer_text = 2131230804;
        public static final int answers_recycler_view = 2131230805;
        public static final int app_bar_layout = 2131230808;
        public static final int auth_title_container = 2131230812;
        public static final int chapter_button_discuss = 2131230854;
        public static final int chapter_button_study = 2131230855;
        public static final int chapter_progress = 2131230856;
        public static final int chapter_progress_count = 2131230857;
        public static final int chapter_progress_time = 2131230858;
        public static final int chapter_title = 2131230859;
        public static final int chapter_toggle_group = 2131230860;
        public static final int chapters_menu = 2131230861;
        public static final int chapters_recycler_view = 2131230862;
        public static final int chat_app_bar_layout = 2131230863;
        public static final int chat_card_view = 2131230864;
        public static final int chat_empty_text = 2131230865;
        public static final int chat_input_container = 2131230866;
        public static final int chat_input_text_field = 2131230867;
        public static final int chat_load_progress_bar = 2131230868;
        public static final int chat_message_name = 2131230869;
        public static final int chat_message_text = 2131230870;
        public static final int chat_message_time = 2131230871;
        public static final int chat_recycler_view = 2131230872;
        public static final int chat_top_app_bar = 2131230873;
        public static final int chat_user_avatar = 2131230874;
        public static final int correct_answer_text = 2131230896;
        public static final int empty_answers = 2131230952;
        public static final int exam_failed_screen = 2131230958;
        public static final int exam_failed_statistic_button = 2131230959;
        public static final int exam_failed_to_main_button = 2131230960;
        public static final int exam_failed_to_start_button = 2131230961;
        public static final int exam_mask_img = 2131230962;
        public static final int exam_menu = 2131230963;
        public static final int exam_started_button = 2131230964;
        public static final int exam_success_progress_indicator = 2131230965;
        public static final int exam_success_progress_text = 2131230966;
        public static final int exam_success_screen = 2131230967;
        public static final int exam_success_statistic_button = 2131230968;
        public static final int exam_success_subtitle = 2131230969;
        public static final int exam_success_title = 2131230970;
        public static final int exam_success_to_main_button = 2131230971;
        public static final int failed = 2131230976;
        public static final int favorite_empty_text = 2131230977;
        public static final int favorite_recycler_view = 2131230978;
        public static final int favorite_subtitle_text = 2131230979;
        public static final int favorite_title_text = 2131230980;
        public static final int google_sign_in_button = 2131231002;
        public static final int main_bottom_navigation = 2131231051;
        public static final int main_nav_graph = 2131231052;
        public static final int main_nav_host_fragment = 2131231053;
        public static final int new_tab_layout = 2131231129;
        public static final int others_fragment_include = 2131231155;
        public static final int payment_desc_subtitle = 2131231170;
        public static final int payment_desc_title = 2131231171;
        public static final int profile_button_discuss = 2131231184;
        public static final int profile_button_payment = 2131231185;
        public static final int profile_button_settings = 2131231186;
        public static final int profile_fragment_include = 2131231187;
        public static final int profile_menu = 2131231188;
        public static final int profile_toggle_group = 2131231189;
        public static final int progress_layout = 2131231192;
        public static final int qiz_question = 2131231193;
        public static final int question_title_text = 2131231194;
        public static final int quiz_cancel_icon_container = 2131231195;
        public static final int quiz_pager_view = 2131231196;
        public static final int quiz_progress = 2131231197;
        public static final int quiz_right_image = 2131231198;
        public static final int quiz_time_count = 2131231199;
        public static final int quiz_top_bar = 2131231200;
        public static final int quiz_top_right_container = 2131231201;
        public static final int recover_button = 2131231204;
        public static final int recover_email_edit_text = 2131231205;
        public static final int recover_email_text_field = 2131231206;
        public static final int recover_load_progress_bar = 2131231207;
        public static final int recover_sign_in_button = 2131231208;
        public static final int recover_title = 2131231209;
        public static final int sales_point_icon = 2131231224;
        public static final int sales_point_recycler_view = 2131231225;
        public static final int sales_point_subtitle = 2131231226;
        public static final int sales_point_title = 2131231227;
        public static final int search_menu = 2131231245;
        public static final int search_recycler_view = 2131231247;
        public static final int search_text_field = 2131231249;
        public static final int selected = 2131231254;
        public static final int sign_in_button = 2131231264;
        public static final int sign_in_container = 2131231265;
        public static final int sign_in_email_edit_text = 2131231266;
        public static final int sign_in_email_text_field = 2131231268;
        public static final int sign_in_load_progress_bar = 2131231269;
        public static final int sign_in_password_edit_text = 2131231270;
        public static final int sign_in_password_recover = 2131231271;
        public static final int sign_in_password_text_field = 2131231272;
        public static final int sign_in_title = 2131231273;
        public static final int sign_recover_container = 2131231274;
        public static final int sign_up_button = 2131231275;
        public static final int sign_up_container = 2131231276;
        public static final int sign_up_email_edit_text = 2131231277;
        public static final int sign_up_email_text_field = 2131231278;
        public static final int sign_up_load_progress_bar = 2131231279;
        public static final int sign_up_name_edit_text = 2131231280;
        public static final int sign_up_name_text_field = 2131231281;
        public static final int sign_up_password_edit_text = 2131231282;
        public static final int sign_up_password_text_field = 2131231283;
        public static final int sign_up_policy_button = 2131231284;
        public static final int sign_up_sign_in_button = 2131231285;
        public static final int sign_up_title = 2131231286;
        public static final int solution_container = 2131231297;
        public static final int solution_text = 2131231298;
        public static final int solution_title = 2131231299;
        public static final int splash_screen_background = 2131231304;
        public static final int splash_screen_progress_indicator = 2131231305;
        public static final int splash_screen_progress_text = 2131231306;
        public static final int standard_bottom_sheet = 2131231317;
        public static final int statistic_all_finished_count = 2131231324;
        public static final int statistic_all_started_count = 2131231325;
        public static final int statistic_mean_time_count = 2131231326;
        public static final int statistic_recycler_view = 2131231327;
        public static final int statistic_subtitle_text = 2131231328;
        public static final int statistic_success_count = 2131231329;
        public static final int statistic_title_down_text = 2131231330;
        public static final int statistic_title_text = 2131231331;
        public static final int success = 2131231337;
        public static final int support_message_cancel = 2131231339;
        public static final int support_message_send = 2131231340;
        public static final int top_app_bar = 2131231380;
        public static final int unselected = 2131231396;
        public static final int user_avatar = 2131231399;
        public static final int user_name = 2131231400;
        public static final int user_profile_container = 2131231401;
        public static final int v_shadowTop = 2131231402;
        public static final int webView = 2131231412;

        private id() {
        }
    }

    public static final class integer {
        public static final int min_exam_success = 2131296304;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_quiz = 2131427357;
        public static final int answer_component = 2131427358;
        public static final int answer_recycler_element = 2131427359;
        public static final int chapter_recycler_element = 2131427362;
        public static final int chapters_fragment = 2131427363;
        public static final int chat_main_activity = 2131427364;
        public static final int exam_failed_layout = 2131427381;
        public static final int exam_fragment = 2131427382;
        public static final int exam_success_layout = 2131427383;
        public static final int favorite_layout = 2131427385;
        public static final int favorite_recycler_element = 2131427386;
        public static final int message_current = 2131427433;
        public static final int message_guest = 2131427434;
        public static final int others_fragments_frame = 2131427482;
        public static final int payment_activity = 2131427483;
        public static final int payment_description = 2131427484;
        public static final int profile_fragment = 2131427501;
        public static final int profile_settings = 2131427502;
        public static final int quiz_content_container = 2131427503;
        public static final int quiz_top_bar_element = 2131427504;
        public static final int recover_layout = 2131427505;
        public static final int recover_main_activity = 2131427506;
        public static final int sales_point_element = 2131427507;
        public static final int search_fragment = 2131427508;
        public static final int search_recycler_element = 2131427509;
        public static final int sign_in_layout = 2131427513;
        public static final int sign_in_main_activity = 2131427514;
        public static final int sign_up_layout = 2131427515;
        public static final int sign_up_main_activity = 2131427516;
        public static final int splash_screen_activity = 2131427517;
        public static final int standard_bottom_sheet = 2131427518;
        public static final int statistics_layout = 2131427519;
        public static final int statistics_recycler_element = 2131427520;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_navigation_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int main_navigation = 2131689472;

        private navigation() {
        }
    }

    public static final class string {
        public static final int app_link = 2131886108;
        public static final int app_name = 2131886109;
        public static final int auth_subtitle = 2131886111;
        public static final int auth_title = 2131886112;
        public static final int chapters_text = 2131886119;
        public static final int default_web_client_id = 2131886144;
        public static final int discuss_text = 2131886145;
        public static final int exam_subtitle_text = 2131886148;
        public static final int exam_text = 2131886149;
        public static final int exam_title_text = 2131886150;
        public static final int firebase_database_url = 2131886160;
        public static final int gcm_defaultSenderId = 2131886255;
        public static final int general_chat_text = 2131886256;
        public static final int go_to_the_payment = 2131886257;
        public static final int google_api_key = 2131886258;
        public static final int google_app_id = 2131886259;
        public static final int google_crash_reporting_api_key = 2131886260;
        public static final int google_storage_bucket = 2131886261;
        public static final int link = 2131886265;
        public static final int mean_time_count = 2131886304;
        public static final int nok_finance_app_links = 2131886369;
        public static final int nok_finance_https_links = 2131886370;
        public static final int payment_desc = 2131886377;
        public static final int payment_desc_title = 2131886378;
        public static final int payment_desc_title2 = 2131886379;
        public static final int payment_list = 2131886380;
        public static final int profile_text = 2131886382;
        public static final int project_id = 2131886383;
        public static final int search_answer_text = 2131886384;
        public static final int search_text = 2131886386;
        public static final int settings_text = 2131886390;
        public static final int started_text = 2131886393;
        public static final int statistics_reset_subtitle_text = 2131886394;
        public static final int statistics_reset_title_text = 2131886395;
        public static final int statistics_text = 2131886396;
        public static final int study_text = 2131886398;
        public static final int success_result = 2131886399;
        public static final int top_bar_view_desc = 2131886401;

        private string() {
        }
    }

    public static final class style {
        public static final int GoogleButton = 2131951959;
        public static final int GoogleButton_ThemeOverlay = 2131951960;
        public static final int MyOutlineButton = 2131951981;
        public static final int SplashActivityStyle = 2131952106;
        public static final int Theme_Nokfinance = 2131952334;
        public static final int customPreferenceFragmentList = 2131952826;
        public static final int customPreferenceThemeOverlay = 2131952827;

        private style() {
        }
    }

    public static final class styleable {
        public static final int Answer_type = 0;
        public static final int QuizTopBar_exam = 0;
        public static final int QuizTopBar_progress = 1;
        public static final int QuizTopBar_selected = 2;
        public static final int QuizTopBar_time = 3;
        public static final int[] Answer = {R.attr.type};
        public static final int[] QuizTopBar = {R.attr.exam, R.attr.progress, R.attr.selected, R.attr.time};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int preferences = 2132082691;

        private xml() {
        }
    }

    private R() {
    }
}
