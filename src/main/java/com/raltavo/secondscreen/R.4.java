package com.raltavo.secondscreen;

public final class R {

@SuppressWarnings("javadoc")
static public final class id
{

    /**Integer value of the id*/
    static public final int dissmis_area    = 2131362068;

    /**Integer value of the id*/
    static public final int distance_progressbar    = 2131362276;

    /**Integer value of the id*/
    static public final int donate_with_google    = 2131361812;

    /**Integer value of the id*/
    static public final int done_button    = 2131361833;

    /**Integer value of the id*/
    static public final int duelos_aereos_ganados_layout    = 2131362241;

    /**Integer value of the id*/
    static public final int duelos_aereos_layout    = 2131362242;

    /**Integer value of the id*/
    static public final int dummyView1    = 2131362441;

    /**Integer value of the id*/
    static public final int dummyView2    = 2131362442;

    /**Integer value of the id*/
    static public final int dummyView3    = 2131362443;

    /**Integer value of the id*/
    static public final int editText_currentPassword    = 2131361825;

    /**Integer value of the id*/
    static public final int editText_newPassword    = 2131361826;

    /**Integer value of the id*/
    static public final int editText_repeatPassword    = 2131361827;

    /**Integer value of the id*/
    static public final int edit_image_button    = 2131362684;

    /**Integer value of the id*/
    static public final int edit_note_button    = 2131362682;

    /**Integer value of the id*/
    static public final int edit_title_button    = 2131362663;

    /**Integer value of the id*/
    static public final int edit_view    = 2131362631;

    /**Integer value of the id*/
    static public final int editor_edit_text    = 2131362671;

    /**Integer value of the id*/
    static public final int efectividad_remates_layout    = 2131362263;

    /**Integer value of the id*/
    static public final int email    = 2131361845;

    /**Integer value of the id*/
    static public final int emails_lfp_layout    = 2131361898;

    /**Integer value of the id*/
    static public final int emails_others_layout    = 2131361899;

    /**Integer value of the id*/
    static public final int error_message    = 2131361828;

    /**Integer value of the id*/
    static public final int error_text    = 2131361824;

    /**Integer value of the id*/
    static public final int expand_arrow    = 2131362530;

    /**Integer value of the id*/
    static public final int extra_slot    = 2131361995;

    /**Integer value of the id*/
    static public final int falta_directa_layout    = 2131362227;

    /**Integer value of the id*/
    static public final int faltas_layout    = 2131362256;

    /**Integer value of the id*/
    static public final int favorite_teams_container    = 2131361909;

    /**Integer value of the id*/
    static public final int field_background    = 2131362132;

    /**Integer value of the id*/
    static public final int field_scroll    = 2131362127;

    /**Integer value of the id*/
    static public final int first_column    = 2131362517;

    /**Integer value of the id*/
    static public final int first_list    = 2131362105;

    /**Integer value of the id*/
    static public final int first_loading_screen    = 2131362058;

    /**Integer value of the id*/
    static public final int first_selected_button    = 2131362601;

    /**Integer value of the id*/
    static public final int first_stat    = 2131362134;

    /**Integer value of the id*/
    static public final int first_team_name    = 2131362099;

    /**Integer value of the id*/
    static public final int first_team_points    = 2131362100;

    /**Integer value of the id*/
    static public final int five_min_stats    = 2131362147;

    /**Integer value of the id*/
    static public final int fly_background    = 2131362696;

    /**Integer value of the id*/
    static public final int fly_button    = 2131362672;

    /**Integer value of the id*/
    static public final int fly_content_layout    = 2131362700;

    /**Integer value of the id*/
    static public final int fly_content_layout2    = 2131362701;

    /**Integer value of the id*/
    static public final int fly_layout    = 2131361792;

    /**Integer value of the id*/
    static public final int following_button    = 2131361969;

    /**Integer value of the id*/
    static public final int following_label    = 2131361968;

    /**Integer value of the id*/
    static public final int forward_button    = 2131362692;

    /**Integer value of the id*/
    static public final int fragment    = 2131361934;

    /**Integer value of the id*/
    static public final int fragment_container    = 2131361877;

    /**Integer value of the id*/
    static public final int frame_alert    = 2131361959;

    /**Integer value of the id*/
    static public final int frame_alert_text    = 2131361960;

    /**Integer value of the id*/
    static public final int frame_alert_text2    = 2131361961;

    /**Integer value of the id*/
    static public final int frame_content    = 2131362006;

    /**Integer value of the id*/
    static public final int freq_10_toggle    = 2131362049;

    /**Integer value of the id*/
    static public final int freq_3_toggle    = 2131362047;

    /**Integer value of the id*/
    static public final int freq_5_toggle    = 2131362048;

    /**Integer value of the id*/
    static public final int full_progress    = 2131362568;

    /**Integer value of the id*/
    static public final int game_info_pager    = 2131361873;

    /**Integer value of the id*/
    static public final int games_not_available    = 2131362202;

    /**Integer value of the id*/
    static public final int gc    = 2131362493;

    /**Integer value of the id*/
    static public final int general_settings    = 2131361901;

    /**Integer value of the id*/
    static public final int gf    = 2131362492;

    /**Integer value of the id*/
    static public final int glview_container    = 2131361939;

    /**Integer value of the id*/
    static public final int goal    = 2131361918;

    /**Integer value of the id*/
    static public final int goal_notif_text    = 2131361958;

    /**Integer value of the id*/
    static public final int goalkeepers_button    = 2131362115;

    /**Integer value of the id*/
    static public final int goals_layout    = 2131362259;

    /**Integer value of the id*/
    static public final int goles_encajados_layout    = 2131362225;

    /**Integer value of the id*/
    static public final int grayscale    = 2131361814;

    /**Integer value of the id*/
    static public final int group_classification    = 2131362065;

    /**Integer value of the id*/
    static public final int group_classification_list    = 2131362066;

    /**Integer value of the id*/
    static public final int group_name    = 2131362499;

    /**Integer value of the id*/
    static public final int half_time    = 2131361917;

    /**Integer value of the id*/
    static public final int head_maps    = 2131362136;

    /**Integer value of the id*/
    static public final int header    = 2131362344;

    /**Integer value of the id*/
    static public final int header_background    = 2131362408;

    /**Integer value of the id*/
    static public final int help_menu_option    = 2131362423;

    /**Integer value of the id*/
    static public final int holo_dark    = 2131361800;

    /**Integer value of the id*/
    static public final int holo_light    = 2131361801;

    /**Integer value of the id*/
    static public final int home_badge    = 2131361856;

    /**Integer value of the id*/
    static public final int home_event    = 2131362586;

    /**Integer value of the id*/
    static public final int home_fav    = 2131361854;

    /**Integer value of the id*/
    static public final int home_formation    = 2131362129;

    /**Integer value of the id*/
    static public final int home_goals    = 2131362500;

    /**Integer value of the id*/
    static public final int home_heatmap    = 2131362140;

    /**Integer value of the id*/
    static public final int home_heatmap_background    = 2131362139;

    /**Integer value of the id*/
    static public final int home_heatmap_team    = 2131362141;

    /**Integer value of the id*/
    static public final int home_icon    = 2131362587;

    /**Integer value of the id*/
    static public final int home_index_match_day    = 2131362109;

    /**Integer value of the id*/
    static public final int home_last_1    = 2131362162;

    /**Integer value of the id*/
    static public final int home_last_2    = 2131362166;

    /**Integer value of the id*/
    static public final int home_last_3    = 2131362170;

    /**Integer value of the id*/
    static public final int home_last_4    = 2131362174;

    /**Integer value of the id*/
    static public final int home_last_5    = 2131362178;

    /**Integer value of the id*/
    static public final int home_last_away_team_1    = 2131362165;

    /**Integer value of the id*/
    static public final int home_last_away_team_2    = 2131362169;

    /**Integer value of the id*/
    static public final int home_last_away_team_3    = 2131362173;

    /**Integer value of the id*/
    static public final int home_last_away_team_4    = 2131362177;

    /**Integer value of the id*/
    static public final int home_last_away_team_5    = 2131362181;

    /**Integer value of the id*/
    static public final int home_last_home_team_1    = 2131362163;

    /**Integer value of the id*/
    static public final int home_last_home_team_2    = 2131362167;

    /**Integer value of the id*/
    static public final int home_last_home_team_3    = 2131362171;

    /**Integer value of the id*/
    static public final int home_last_home_team_4    = 2131362175;

    /**Integer value of the id*/
    static public final int home_last_home_team_5    = 2131362179;

    /**Integer value of the id*/
    static public final int home_last_result_1    = 2131362164;

    /**Integer value of the id*/
    static public final int home_last_result_2    = 2131362168;

    /**Integer value of the id*/
    static public final int home_last_result_3    = 2131362172;

    /**Integer value of the id*/
    static public final int home_last_result_4    = 2131362176;

    /**Integer value of the id*/
    static public final int home_last_result_5    = 2131362180;

    /**Integer value of the id*/
    static public final int home_lineup_crest    = 2131361949;

    /**Integer value of the id*/
    static public final int home_lineup_crest_stats    = 2131362016;

    /**Integer value of the id*/
    static public final int home_lineup_selector    = 2131361950;

    /**Integer value of the id*/
    static public final int home_menu_option    = 2131362414;

    /**Integer value of the id*/
    static public final int home_name    = 2131361945;

    /**Integer value of the id*/
    static public final int home_player    = 2131362555;

    /**Integer value of the id*/
    static public final int home_progress    = 2131362556;

    /**Integer value of the id*/
    static public final int home_score    = 2131361862;

    /**Integer value of the id*/
    static public final int home_score_stats    = 2131362017;

    /**Integer value of the id*/
    static public final int home_stat    = 2131362553;

    /**Integer value of the id*/
    static public final int home_substitutes_list    = 2131362205;

    /**Integer value of the id*/
    static public final int home_team    = 2131362239;

    /**Integer value of the id*/
    static public final int home_teamZone    = 2131362138;

    /**Integer value of the id*/
    static public final int home_team_name    = 2131361857;

    /**Integer value of the id*/
    static public final int home_team_rank    = 2131361859;

    /**Integer value of the id*/
    static public final int home_team_trend    = 2131361858;

    /**Integer value of the id*/
    static public final int horizontal_field_container    = 2131362131;

    /**Integer value of the id*/
    static public final int horizontal_field_formation    = 2131362133;

    /**Integer value of the id*/
    static public final int hybrid    = 2131361796;

    /**Integer value of the id*/
    static public final int ico_radio    = 2131362001;

    /**Integer value of the id*/
    static public final int ico_radio_on    = 2131362564;

    /**Integer value of the id*/
    static public final int icon    = 2131362592;

    /**Integer value of the id*/
    static public final int imageView    = 2131362391;

    /**Integer value of the id*/
    static public final int imageView_radioIcon    = 2131361886;

    /**Integer value of the id*/
    static public final int imageView_splash_2_3    = 2131361922;

    /**Integer value of the id*/
    static public final int image_thumb    = 2131362545;

    /**Integer value of the id*/
    static public final int imperial_button    = 2131361903;

    /**Integer value of the id*/
    static public final int index_not_available    = 2131362120;

    /**Integer value of the id*/
    static public final int index_players_comparator_away_mci    = 2131362537;

    /**Integer value of the id*/
    static public final int index_players_comparator_away_progress    = 2131362535;

    /**Integer value of the id*/
    static public final int index_players_comparator_away_stat    = 2131362538;

    /**Integer value of the id*/
    static public final int index_players_comparator_circle    = 2131362371;

    /**Integer value of the id*/
    static public final int index_players_comparator_crest    = 2131362374;

    /**Integer value of the id*/
    static public final int index_players_comparator_fragment    = 2131362122;

    /**Integer value of the id*/
    static public final int index_players_comparator_gp_header    = 2131362377;

    /**Integer value of the id*/
    static public final int index_players_comparator_gp_mp_layout    = 2131362376;

    /**Integer value of the id*/
    static public final int index_players_comparator_gp_value    = 2131362378;

    /**Integer value of the id*/
    static public final int index_players_comparator_home_mci    = 2131362536;

    /**Integer value of the id*/
    static public final int index_players_comparator_home_progress    = 2131362534;

    /**Integer value of the id*/
    static public final int index_players_comparator_home_stat    = 2131362532;

    /**Integer value of the id*/
    static public final int index_players_comparator_left_player_info    = 2131362124;

    /**Integer value of the id*/
    static public final int index_players_comparator_mp_value    = 2131362379;

    /**Integer value of the id*/
    static public final int index_players_comparator_name    = 2131362372;

    /**Integer value of the id*/
    static public final int index_players_comparator_player_button    = 2131362370;

    /**Integer value of the id*/
    static public final int index_players_comparator_player_image    = 2131362369;

    /**Integer value of the id*/
    static public final int index_players_comparator_player_image_layout    = 2131362368;

    /**Integer value of the id*/
    static public final int index_players_comparator_position    = 2131362373;

    /**Integer value of the id*/
    static public final int index_players_comparator_radar_chart    = 2131362123;

    /**Integer value of the id*/
    static public final int index_players_comparator_right_player_info    = 2131362125;

    /**Integer value of the id*/
    static public final int index_players_comparator_stats_list    = 2131362126;

    /**Integer value of the id*/
    static public final int index_players_comparator_team    = 2131362375;

    /**Integer value of the id*/
    static public final int index_players_comparator_title_stat    = 2131362533;

    /**Integer value of the id*/
    static public final int index_players_list_layout    = 2131362118;

    /**Integer value of the id*/
    static public final int index_players_menu_option    = 2131362418;

    /**Integer value of the id*/
    static public final int info    = 2131361840;

    /**Integer value of the id*/
    static public final int info_button    = 2131361998;

    /**Integer value of the id*/
    static public final int info_content    = 2131362056;

    /**Integer value of the id*/
    static public final int info_layout    = 2131362054;

    /**Integer value of the id*/
    static public final int info_text    = 2131361823;

    /**Integer value of the id*/
    static public final int info_title    = 2131362055;

    /**Integer value of the id*/
    static public final int intercaptaciones_layout    = 2131362222;

    /**Integer value of the id*/
    static public final int inverse_travelling_toggle    = 2131362038;

    /**Integer value of the id*/
    static public final int item_divider    = 2131362560;

    /**Integer value of the id*/
    static public final int item_status    = 2131362515;

    /**Integer value of the id*/
    static public final int item_text    = 2131362516;

    /**Integer value of the id*/
    static public final int jogging_per_layout_1    = 2131362269;

    /**Integer value of the id*/
    static public final int jogging_per_layout_2    = 2131362273;

    /**Integer value of the id*/
    static public final int label    = 2131362593;

    /**Integer value of the id*/
    static public final int last_1    = 2131362153;

    /**Integer value of the id*/
    static public final int last_2    = 2131362156;

    /**Integer value of the id*/
    static public final int last_date_1    = 2131362154;

    /**Integer value of the id*/
    static public final int last_date_2    = 2131362157;

    /**Integer value of the id*/
    static public final int last_games    = 2131362160;

    /**Integer value of the id*/
    static public final int last_games_layout    = 2131362161;

    /**Integer value of the id*/
    static public final int last_match_day_1    = 2131362155;

    /**Integer value of the id*/
    static public final int last_match_day_2    = 2131362158;

    /**Integer value of the id*/
    static public final int last_matches    = 2131362152;

    /**Integer value of the id*/
    static public final int layer_has_live_matches    = 2131362230;

    /**Integer value of the id*/
    static public final int layer_no_live_matches    = 2131362228;

    /**Integer value of the id*/
    static public final int layout_arrow    = 2131362349;

    /**Integer value of the id*/
    static public final int layout_lineup    = 2131362128;

    /**Integer value of the id*/
    static public final int layout_mci    = 2131362350;

    /**Integer value of the id*/
    static public final int layout_mj    = 2131362356;

    /**Integer value of the id*/
    static public final int layout_pj    = 2131362354;

    /**Integer value of the id*/
    static public final int leader_badge    = 2131362098;

    /**Integer value of the id*/
    static public final int left_goal_toggle    = 2131362041;

    /**Integer value of the id*/
    static public final int lines_button    = 2131361971;

    /**Integer value of the id*/
    static public final int lines_label    = 2131361970;

    /**Integer value of the id*/
    static public final int lineup    = 2131361914;

    /**Integer value of the id*/
    static public final int lineup_away_lineup_crest    = 2131362030;

    /**Integer value of the id*/
    static public final int lineup_away_score    = 2131362029;

    /**Integer value of the id*/
    static public final int lineup_button    = 2131361967;

    /**Integer value of the id*/
    static public final int lineup_close_button    = 2131362032;

    /**Integer value of the id*/
    static public final int lineup_content    = 2131362023;

    /**Integer value of the id*/
    static public final int lineup_fragment_content    = 2131362031;

    /**Integer value of the id*/
    static public final int lineup_frame_layout    = 2131362215;

    /**Integer value of the id*/
    static public final int lineup_home_lineup_crest    = 2131362026;

    /**Integer value of the id*/
    static public final int lineup_home_score    = 2131362027;

    /**Integer value of the id*/
    static public final int lineup_icon    = 2131362024;

    /**Integer value of the id*/
    static public final int lineup_label    = 2131361966;

    /**Integer value of the id*/
    static public final int lineup_options_layout    = 2131362216;

    /**Integer value of the id*/
    static public final int lineup_time    = 2131362028;

    /**Integer value of the id*/
    static public final int lineup_title    = 2131362025;

    /**Integer value of the id*/
    static public final int list    = 2131362345;

    /**Integer value of the id*/
    static public final int list_not_available    = 2131362346;

    /**Integer value of the id*/
    static public final int list_view    = 2131362111;

    /**Integer value of the id*/
    static public final int live_bottom_bg    = 2131362390;

    /**Integer value of the id*/
    static public final int live_drawer    = 2131362439;

    /**Integer value of the id*/
    static public final int live_fragment    = 2131362389;

    /**Integer value of the id*/
    static public final int live_ico    = 2131362434;

    /**Integer value of the id*/
    static public final int live_match_list_item    = 2131362541;

    /**Integer value of the id*/
    static public final int live_matches    = 2131362388;

    /**Integer value of the id*/
    static public final int live_matches_list    = 2131362232;

    /**Integer value of the id*/
    static public final int live_matches_menu_option    = 2131362415;

    /**Integer value of the id*/
    static public final int live_matches_purchase_title    = 2131362396;

    /**Integer value of the id*/
    static public final int live_matches_title    = 2131362231;

    /**Integer value of the id*/
    static public final int live_purchase    = 2131362395;

    /**Integer value of the id*/
    static public final int live_purchase_layout    = 2131362397;

    /**Integer value of the id*/
    static public final int live_title    = 2131362435;

    /**Integer value of the id*/
    static public final int loading    = 2131362106;

    /**Integer value of the id*/
    static public final int loading_screen    = 2131361940;

    /**Integer value of the id*/
    static public final int local_button    = 2131361904;

    /**Integer value of the id*/
    static public final int login    = 2131361853;

    /**Integer value of the id*/
    static public final int login_header    = 2131361843;

    /**Integer value of the id*/
    static public final int login_layout    = 2131361842;

    /**Integer value of the id*/
    static public final int login_menu_option    = 2131362425;

    /**Integer value of the id*/
    static public final int login_menu_option_email    = 2131362428;

    /**Integer value of the id*/
    static public final int login_menu_option_image    = 2131362426;

    /**Integer value of the id*/
    static public final int login_menu_option_text    = 2131362427;

    /**Integer value of the id*/
    static public final int main_content    = 2131362108;

    /**Integer value of the id*/
    static public final int main_content_layout    = 2131362432;

    /**Integer value of the id*/
    static public final int main_layout    = 2131362112;

    /**Integer value of the id*/
    static public final int main_main_view    = 2131362412;

    /**Integer value of the id*/
    static public final int match_day_menu_option    = 2131362416;

    /**Integer value of the id*/
    static public final int match_day_name    = 2131362540;

    /**Integer value of the id*/
    static public final int match_day_selector_button    = 2131362117;

    /**Integer value of the id*/
    static public final int match_extra_data    = 2131361860;

    /**Integer value of the id*/
    static public final int match_parent    = 2131361807;

    /**Integer value of the id*/
    static public final int match_reminder    = 2131361915;

    /**Integer value of the id*/
    static public final int match_stats_close_button    = 2131362022;

    /**Integer value of the id*/
    static public final int match_stats_content    = 2131362013;

    /**Integer value of the id*/
    static public final int match_stats_fragment_content    = 2131362021;

    /**Integer value of the id*/
    static public final int match_stats_icon    = 2131362014;

    /**Integer value of the id*/
    static public final int match_stats_title    = 2131362015;

    /**Integer value of the id*/
    static public final int match_status    = 2131361863;

    /**Integer value of the id*/
    static public final int match_time    = 2131362502;

    /**Integer value of the id*/
    static public final int matchday_arrow    = 2131362407;

    /**Integer value of the id*/
    static public final int matchday_button    = 2131362404;

    /**Integer value of the id*/
    static public final int matchday_name    = 2131362405;

    /**Integer value of the id*/
    static public final int matchday_number    = 2131362406;

    /**Integer value of the id*/
    static public final int matchday_picker    = 2131362438;

    /**Integer value of the id*/
    static public final int matchday_picker_placeholder    = 2131361874;

    /**Integer value of the id*/
    static public final int matchday_popup    = 2131362402;

    /**Integer value of the id*/
    static public final int matchday_selector    = 2131362401;

    /**Integer value of the id*/
    static public final int matchday_selector_list    = 2131362403;

    /**Integer value of the id*/
    static public final int matches_list    = 2131362203;

    /**Integer value of the id*/
    static public final int matches_not_available    = 2131362159;

    /**Integer value of the id*/
    static public final int menu    = 2131362399;

    /**Integer value of the id*/
    static public final int menu_button    = 2131362675;

    /**Integer value of the id*/
    static public final int menu_next    = 2131362703;

    /**Integer value of the id*/
    static public final int menu_options    = 2131362413;

    /**Integer value of the id*/
    static public final int menu_remove    = 2131362705;

    /**Integer value of the id*/
    static public final int menu_send    = 2131362704;

    /**Integer value of the id*/
    static public final int message_edit    = 2131362667;

    /**Integer value of the id*/
    static public final int metric_button    = 2131361902;

    /**Integer value of the id*/
    static public final int minutes_close_ball_layout    = 2131362266;

    /**Integer value of the id*/
    static public final int monochrome    = 2131361815;

    /**Integer value of the id*/
    static public final int move_toolbar_button    = 2131362653;

    /**Integer value of the id*/
    static public final int name    = 2131362487;

    /**Integer value of the id*/
    static public final int new_report_button    = 2131362697;

    /**Integer value of the id*/
    static public final int new_screenshot_button    = 2131362698;

    /**Integer value of the id*/
    static public final int new_video_button    = 2131362699;

    /**Integer value of the id*/
    static public final int no_classification    = 2131362067;

    /**Integer value of the id*/
    static public final int no_data    = 2131362209;

    /**Integer value of the id*/
    static public final int no_data_text    = 2131362096;

    /**Integer value of the id*/
    static public final int no_filtered_data    = 2131362119;

    /**Integer value of the id*/
    static public final int no_info    = 2131362214;

    /**Integer value of the id*/
    static public final int none    = 2131361795;

    /**Integer value of the id*/
    static public final int normal    = 2131361797;

    /**Integer value of the id*/
    static public final int note_date    = 2131362674;

    /**Integer value of the id*/
    static public final int note_text_view    = 2131362680;

    /**Integer value of the id*/
    static public final int notes_list    = 2131362665;

    /**Integer value of the id*/
    static public final int notif_event    = 2131361954;

    /**Integer value of the id*/
    static public final int notif_event_icon    = 2131361955;

    /**Integer value of the id*/
    static public final int notif_event_text    = 2131361956;

    /**Integer value of the id*/
    static public final int notif_goal_layout    = 2131361957;

    /**Integer value of the id*/
    static public final int notifications_title    = 2131361913;

    /**Integer value of the id*/
    static public final int number_left    = 2131362506;

    /**Integer value of the id*/
    static public final int number_right    = 2131362511;

    /**Integer value of the id*/
    static public final int offside_away_team    = 2131362234;

    /**Integer value of the id*/
    static public final int offside_home_team    = 2131362233;

    /**Integer value of the id*/
    static public final int older_than_14_layout    = 2131361894;

    /**Integer value of the id*/
    static public final int on_the_pitch_button    = 2131362218;

    /**Integer value of the id*/
    static public final int otherLfpAppsList    = 2131362430;

    /**Integer value of the id*/
    static public final int otherLfpAppsTitle    = 2131362429;

    /**Integer value of the id*/
    static public final int pager    = 2131362107;

    /**Integer value of the id*/
    static public final int pager_layout    = 2131361839;

    /**Integer value of the id*/
    static public final int paradas_layout    = 2131362226;

    /**Integer value of the id*/
    static public final int pases_completados_layout    = 2131362245;

    /**Integer value of the id*/
    static public final int pases_en_largo_layout    = 2131362244;

    /**Integer value of the id*/
    static public final int pases_totales_layout    = 2131362243;

    /**Integer value of the id*/
    static public final int password    = 2131361846;

    /**Integer value of the id*/
    static public final int pe    = 2131362490;

    /**Integer value of the id*/
    static public final int penaltis_layout    = 2131362255;

    /**Integer value of the id*/
    static public final int penaltis_recibidos_layout    = 2131362223;

    /**Integer value of the id*/
    static public final int pg    = 2131362489;

    /**Integer value of the id*/
    static public final int physics_not_available    = 2131362150;

    /**Integer value of the id*/
    static public final int pincel_toolbar_button    = 2131362633;

    /**Integer value of the id*/
    static public final int pj    = 2131362488;

    /**Integer value of the id*/
    static public final int play_button    = 2131362691;

    /**Integer value of the id*/
    static public final int played_games    = 2131362527;

    /**Integer value of the id*/
    static public final int played_games_title    = 2131362526;

    /**Integer value of the id*/
    static public final int played_matches_left    = 2131362508;

    /**Integer value of the id*/
    static public final int played_matches_right    = 2131362513;

    /**Integer value of the id*/
    static public final int played_minutes    = 2131362529;

    /**Integer value of the id*/
    static public final int played_minutes_title    = 2131362528;

    /**Integer value of the id*/
    static public final int player1_physics_heat_map    = 2131362281;

    /**Integer value of the id*/
    static public final int player2_physics_heat_map    = 2131362282;

    /**Integer value of the id*/
    static public final int player_1    = 2131362462;

    /**Integer value of the id*/
    static public final int player_2    = 2131362466;

    /**Integer value of the id*/
    static public final int player_3    = 2131362470;

    /**Integer value of the id*/
    static public final int player_4    = 2131362475;

    /**Integer value of the id*/
    static public final int player_5    = 2131362479;

    /**Integer value of the id*/
    static public final int player_age    = 2131362584;

    /**Integer value of the id*/
    static public final int player_age_title    = 2131362583;

    /**Integer value of the id*/
    static public final int player_checkBox    = 2131362551;

    /**Integer value of the id*/
    static public final int player_compare_selected    = 2131362524;

    /**Integer value of the id*/
    static public final int player_distanceCovered    = 2131362277;

    /**Integer value of the id*/
    static public final int player_event_1    = 2131362381;

    /**Integer value of the id*/
    static public final int player_event_2    = 2131362382;

    /**Integer value of the id*/
    static public final int player_event_3    = 2131362383;

    /**Integer value of the id*/
    static public final int player_event_4    = 2131362384;

    /**Integer value of the id*/
    static public final int player_event_5    = 2131362385;

    /**Integer value of the id*/
    static public final int player_event_6    = 2131362386;

    /**Integer value of the id*/
    static public final int player_frame    = 2131362380;

    /**Integer value of the id*/
    static public final int player_height    = 2131362578;

    /**Integer value of the id*/
    static public final int player_height_title    = 2131362577;

    /**Integer value of the id*/
    static public final int player_image    = 2131362347;

    /**Integer value of the id*/
    static public final int player_image_1    = 2131362464;

    /**Integer value of the id*/
    static public final int player_image_2    = 2131362468;

    /**Integer value of the id*/
    static public final int player_image_3    = 2131362472;

    /**Integer value of the id*/
    static public final int player_image_4    = 2131362477;

    /**Integer value of the id*/
    static public final int player_image_5    = 2131362481;

    /**Integer value of the id*/
    static public final int player_join    = 2131362580;

    /**Integer value of the id*/
    static public final int player_join_title    = 2131362579;

    /**Integer value of the id*/
    static public final int player_maxSpeed    = 2131362279;

    /**Integer value of the id*/
    static public final int player_name    = 2131362387;

    /**Integer value of the id*/
    static public final int player_name_1    = 2131362465;

    /**Integer value of the id*/
    static public final int player_name_2    = 2131362469;

    /**Integer value of the id*/
    static public final int player_name_3    = 2131362473;

    /**Integer value of the id*/
    static public final int player_name_4    = 2131362478;

    /**Integer value of the id*/
    static public final int player_name_5    = 2131362482;

    /**Integer value of the id*/
    static public final int player_number    = 2131362585;

    /**Integer value of the id*/
    static public final int player_overlay    = 2131362348;

    /**Integer value of the id*/
    static public final int player_picker_1    = 2131362284;

    /**Integer value of the id*/
    static public final int player_picker_2    = 2131362285;

    /**Integer value of the id*/
    static public final int player_picker_list    = 2131361878;

    /**Integer value of the id*/
    static public final int player_points    = 2131362531;

    /**Integer value of the id*/
    static public final int player_position    = 2131362576;

    /**Integer value of the id*/
    static public final int player_rank_pos    = 2131362518;

    /**Integer value of the id*/
    static public final int player_role    = 2131362525;

    /**Integer value of the id*/
    static public final int player_stat_1    = 2131362463;

    /**Integer value of the id*/
    static public final int player_stat_2    = 2131362467;

    /**Integer value of the id*/
    static public final int player_stat_3    = 2131362471;

    /**Integer value of the id*/
    static public final int player_stat_4    = 2131362476;

    /**Integer value of the id*/
    static public final int player_stat_5    = 2131362480;

    /**Integer value of the id*/
    static public final int player_team    = 2131362455;

    /**Integer value of the id*/
    static public final int player_thumb    = 2131362522;

    /**Integer value of the id*/
    static public final int player_thumb_default    = 2131362523;

    /**Integer value of the id*/
    static public final int player_weight    = 2131362582;

    /**Integer value of the id*/
    static public final int player_weight_title    = 2131362581;

    /**Integer value of the id*/
    static public final int players    = 2131362090;

    /**Integer value of the id*/
    static public final int players_button    = 2131362114;

    /**Integer value of the id*/
    static public final int players_list    = 2131362110;

    /**Integer value of the id*/
    static public final int players_not_available    = 2131362093;

    /**Integer value of the id*/
    static public final int players_picker    = 2131362291;

    /**Integer value of the id*/
    static public final int players_picker_container    = 2131362290;

    /**Integer value of the id*/
    static public final int plus_minus    = 2131362494;

    /**Integer value of the id*/
    static public final int points_left    = 2131362509;

    /**Integer value of the id*/
    static public final int points_right    = 2131362514;

    /**Integer value of the id*/
    static public final int popup    = 2131362444;

    /**Integer value of the id*/
    static public final int position    = 2131362485;

    /**Integer value of the id*/
    static public final int position_filter_button    = 2131362361;

    /**Integer value of the id*/
    static public final int position_filter_goalkeeper_name    = 2131362364;

    /**Integer value of the id*/
    static public final int position_filter_list    = 2131361835;

    /**Integer value of the id*/
    static public final int position_filter_name    = 2131362362;

    /**Integer value of the id*/
    static public final int position_filter_summary    = 2131362363;

    /**Integer value of the id*/
    static public final int pp    = 2131362491;

    /**Integer value of the id*/
    static public final int precision_remates_layout    = 2131362264;

    /**Integer value of the id*/
    static public final int preview_image    = 2131362666;

    /**Integer value of the id*/
    static public final int previous_matches_container    = 2131362151;

    /**Integer value of the id*/
    static public final int primary_loading    = 2131362437;

    /**Integer value of the id*/
    static public final int production    = 2131361802;

    /**Integer value of the id*/
    static public final int progressBar1    = 2131361925;

    /**Integer value of the id*/
    static public final int progressBar1Text    = 2131362303;

    /**Integer value of the id*/
    static public final int progressBar2    = 2131362267;

    /**Integer value of the id*/
    static public final int progressBar2Text    = 2131362304;

    /**Integer value of the id*/
    static public final int progressBarBackground    = 2131362456;

    /**Integer value of the id*/
    static public final int progressBar_radio_preparing    = 2131361887;

    /**Integer value of the id*/
    static public final int pt    = 2131362495;

    /**Integer value of the id*/
    static public final int purchase_button    = 2131361881;

    /**Integer value of the id*/
    static public final int purchase_layout    = 2131361879;

    /**Integer value of the id*/
    static public final int purchased_layout    = 2131361882;

    /**Integer value of the id*/
    static public final int purchases_menu_option    = 2131362422;

    /**Integer value of the id*/
    static public final int radioChannelsContainer    = 2131362420;

    /**Integer value of the id*/
    static public final int radioChannelsTitle    = 2131362419;

    /**Integer value of the id*/
    static public final int radioItem    = 2131362561;

    /**Integer value of the id*/
    static public final int radio_button    = 2131362002;

    /**Integer value of the id*/
    static public final int radio_button_back    = 2131361992;

    /**Integer value of the id*/
    static public final int radio_button_forward    = 2131361994;

    /**Integer value of the id*/
    static public final int radio_button_layout    = 2131362000;

    /**Integer value of the id*/
    static public final int radio_button_layout_slot    = 2131361999;

    /**Integer value of the id*/
    static public final int radio_button_list    = 2131361988;

    /**Integer value of the id*/
    static public final int radio_button_play_pause    = 2131361990;

    /**Integer value of the id*/
    static public final int radio_button_progress    = 2131362003;

    /**Integer value of the id*/
    static public final int radio_button_stop    = 2131361991;

    /**Integer value of the id*/
    static public final int radio_controls_layout    = 2131361987;

    /**Integer value of the id*/
    static public final int radio_info    = 2131361985;

    /**Integer value of the id*/
    static public final int radio_layout    = 2131361983;

    /**Integer value of the id*/
    static public final int radio_list_layout    = 2131362033;

    /**Integer value of the id*/
    static public final int radio_logo    = 2131362565;

    /**Integer value of the id*/
    static public final int radio_mic    = 2131362409;

    /**Integer value of the id*/
    static public final int radio_station_icon    = 2131362410;

    /**Integer value of the id*/
    static public final int radio_sync_audio    = 2131361986;

    /**Integer value of the id*/
    static public final int radio_text_delay    = 2131361993;

    /**Integer value of the id*/
    static public final int radio_text_no_radio_selected    = 2131361989;

    /**Integer value of the id*/
    static public final int radio_title    = 2131361984;

    /**Integer value of the id*/
    static public final int radios_list    = 2131362034;

    /**Integer value of the id*/
    static public final int rec_button    = 2131362693;

    /**Integer value of the id*/
    static public final int record_button    = 2131362669;

    /**Integer value of the id*/
    static public final int red_card    = 2131361919;

    /**Integer value of the id*/
    static public final int redo_toolbar_button    = 2131362660;

    /**Integer value of the id*/
    static public final int register_button    = 2131361851;

    /**Integer value of the id*/
    static public final int register_later_button    = 2131361850;

}

}
