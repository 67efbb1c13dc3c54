package com.raltavo.secondscreen;

/** Application resources. Contains IDs of each resource such as layouts and
    other files.
*/
public final class R {
    /** Drawable resource IDs. */
    public static final class drawable {
        /** 'dots_on' drawable resource. */
        public static final int dots_on=0x7f020087;

        /** 'element_selector' drawable resource. */
        public static final int element_selector=0x7f020088;

        /** 'fill_circle_progressbar_style' drawable resource. */
        public static final int fill_circle_progressbar_style=0x7f020089;

        /** 'full_progressbar_style' drawable resource. */
        public static final int full_progressbar_style=0x7f02008a;

        /** 'full_progressbar_style_va' drawable resource. */
        public static final int full_progressbar_style_va=0x7f02008b;

        /** 'goool' drawable resource. */
        public static final int goool=0x7f02008c;

        /** 'goool_estela' drawable resource. */
        public static final int goool_estela=0x7f02008d;

        /** 'grey_circle_background' drawable resource. */
        public static final int grey_circle_background=0x7f02008e;

        /** 'heatmap_background' drawable resource. */
        public static final int heatmap_background=0x7f02008f;

        /** 'home_index_scroll_gradient' drawable resource. */
        public static final int home_index_scroll_gradient=0x7f020090;

        /** 'home_indice_arrow_up' drawable resource. */
        public static final int home_indice_arrow_up=0x7f020091;

        /** 'home_progressbar_style' drawable resource. */
        public static final int home_progressbar_style=0x7f020092;

        /** 'home_progressbar_style_va' drawable resource. */
        public static final int home_progressbar_style_va=0x7f020093;

        /** 'home_promo_background' drawable resource. */
        public static final int home_promo_background=0x7f020094;

        /** 'ic_action_share' drawable resource. */
        public static final int ic_action_share=0x7f020095;

        /** 'ic_action_share_pressed' drawable resource. */
        public static final int ic_action_share_pressed=0x7f020096;

        /** 'ic_favorite' drawable resource. */
        public static final int ic_favorite=0x7f020097;

        /** 'ic_launcher' drawable resource. */
        public static final int ic_launcher=0x7f020098;

        /** 'ic_notific' drawable resource. */
        public static final int ic_notific=0x7f020099;

        /** 'ic_plusone_medium_off_client' drawable resource. */
        public static final int ic_plusone_medium_off_client=0x7f02009a;

        /** 'ic_plusone_small_off_client' drawable resource. */
        public static final int ic_plusone_small_off_client=0x7f02009b;

        /** 'ic_plusone_standard_off_client' drawable resource. */
        public static final int ic_plusone_standard_off_client=0x7f02009c;

        /** 'ic_plusone_tall_off_client' drawable resource. */
        public static final int ic_plusone_tall_off_client=0x7f02009d;

        /** 'ic_share' drawable resource. */
        public static final int ic_share=0x7f02009e;

        /** 'ic_stat_notify_default' drawable resource. */
        public static final int ic_stat_notify_default=0x7f02009f;

        /** 'ico_amarilla' drawable resource. */
        public static final int ico_amarilla=0x7f0200a0;

        /** 'ico_back' drawable resource. */
        public static final int ico_back=0x7f0200a1;

        /** 'ico_ball_out_meta_arena' drawable resource. */
        public static final int ico_ball_out_meta_arena=0x7f0200a2;

        /** 'ico_ball_outside_arena' drawable resource. */
        public static final int ico_ball_outside_arena=0x7f0200a3;

        /** 'ico_clas_down' drawable resource. */
        public static final int ico_clas_down=0x7f0200a4;

        /** 'ico_clas_up' drawable resource. */
        public static final int ico_clas_up=0x7f0200a5;

        /** 'ico_corner_arena' drawable resource. */
        public static final int ico_corner_arena=0x7f0200a6;

        /** 'ico_falta' drawable resource. */
        public static final int ico_falta=0x7f0200a7;

        /** 'ico_fav_team_gris_off' drawable resource. */
        public static final int ico_fav_team_gris_off=0x7f0200a8;

        /** 'ico_fav_team_gris_on' drawable resource. */
        public static final int ico_fav_team_gris_on=0x7f0200a9;

        /** 'ico_fav_team_white_off' drawable resource. */
        public static final int ico_fav_team_white_off=0x7f0200aa;

        /** 'ico_fav_team_white_on' drawable resource. */
        public static final int ico_fav_team_white_on=0x7f0200ab;

        /** 'ico_gol' drawable resource. */
        public static final int ico_gol=0x7f0200ac;

        /** 'ico_gol_arena' drawable resource. */
        public static final int ico_gol_arena=0x7f0200ad;

        /** 'ico_igual' drawable resource. */
        public static final int ico_igual=0x7f0200ae;

        /** 'ico_in' drawable resource. */
        public static final int ico_in=0x7f0200af;

        /** 'ico_jornada' drawable resource. */
        public static final int ico_jornada=0x7f0200b0;

        /** 'ico_jornada_big' drawable resource. */
        public static final int ico_jornada_big=0x7f0200b1;

        /** 'ico_live' drawable resource. */
        public static final int ico_live=0x7f0200b2;

        /** 'ico_live_off' drawable resource. */
        public static final int ico_live_off=0x7f0200b3;

        /** 'ico_menu_competiciones' drawable resource. */
        public static final int ico_menu_competiciones=0x7f0200b4;

        /** 'ico_menu_compras' drawable resource. */
        public static final int ico_menu_compras=0x7f0200b5;

        /** 'ico_menu_condiciones' drawable resource. */
        public static final int ico_menu_condiciones=0x7f0200b6;

        /** 'ico_menu_config' drawable resource. */
        public static final int ico_menu_config=0x7f0200b7;

        /** 'ico_menu_directos' drawable resource. */
        public static final int ico_menu_directos=0x7f0200b8;

        /** 'ico_menu_help' drawable resource. */
        public static final int ico_menu_help=0x7f0200b9;

        /** 'ico_menu_indice' drawable resource. */
        public static final int ico_menu_indice=0x7f0200ba;

        /** 'ico_menu_jornada' drawable resource. */
        public static final int ico_menu_jornada=0x7f0200bb;

        /** 'ico_menu_purchases' drawable resource. */
        public static final int ico_menu_purchases=0x7f0200bc;

        /** 'ico_menu_start' drawable resource. */
        public static final int ico_menu_start=0x7f0200bd;

        /** 'ico_menu_team' drawable resource. */
        public static final int ico_menu_team=0x7f0200be;

        /** 'ico_menu_tv' drawable resource. */
        public static final int ico_menu_tv=0x7f0200bf;

        /** 'ico_notif_off' drawable resource. */
        public static final int ico_notif_off=0x7f0200c0;

        /** 'ico_notif_on' drawable resource. */
        public static final int ico_notif_on=0x7f0200c1;

        /** 'ico_out' drawable resource. */
        public static final int ico_out=0x7f0200c2;

        /** 'ico_penalty_arena' drawable resource. */
        public static final int ico_penalty_arena=0x7f0200c3;

        /** 'ico_racha_e' drawable resource. */
        public static final int ico_racha_e=0x7f0200c4;

        /** 'ico_racha_g' drawable resource. */
        public static final int ico_racha_g=0x7f0200c5;

        /** 'ico_racha_p' drawable resource. */
        public static final int ico_racha_p=0x7f0200c6;

        /** 'ico_radio' drawable resource. */
        public static final int ico_radio=0x7f0200c7;

        /** 'ico_radio_back_disabled' drawable resource. */
        public static final int ico_radio_back_disabled=0x7f0200c8;

        /** 'ico_radio_back_not_pressed' drawable resource. */
        public static final int ico_radio_back_not_pressed=0x7f0200c9;

        /** 'ico_radio_back_pressed' drawable resource. */
        public static final int ico_radio_back_pressed=0x7f0200ca;

        /** 'ico_radio_forward_disabled' drawable resource. */
        public static final int ico_radio_forward_disabled=0x7f0200cb;

        /** 'ico_radio_forward_not_pressed' drawable resource. */
        public static final int ico_radio_forward_not_pressed=0x7f0200cc;

        /** 'ico_radio_forward_pressed' drawable resource. */
        public static final int ico_radio_forward_pressed=0x7f0200cd;

        /** 'ico_radio_list_disabled' drawable resource. */
        public static final int ico_radio_list_disabled=0x7f0200ce;

        /** 'ico_radio_list_not_pressed' drawable resource. */
        public static final int ico_radio_list_not_pressed=0x7f0200cf;

        /** 'ico_radio_list_pressed' drawable resource. */
        public static final int ico_radio_list_pressed=0x7f0200d0;

        /** 'ico_radio_mic_grey' drawable resource. */
        public static final int ico_radio_mic_grey=0x7f0200d1;

        /** 'ico_radio_mic_white' drawable resource. */
        public static final int ico_radio_mic_white=0x7f0200d2;

        /** 'ico_radio_pause_disabled' drawable resource. */
        public static final int ico_radio_pause_disabled=0x7f0200d3;

        /** 'ico_radio_pause_not_pressed' drawable resource. */
        public static final int ico_radio_pause_not_pressed=0x7f0200d4;

        /** 'ico_radio_pause_pressed' drawable resource. */
        public static final int ico_radio_pause_pressed=0x7f0200d5;

        /** 'ico_radio_play_disabled' drawable resource. */
        public static final int ico_radio_play_disabled=0x7f0200d6;

        /** 'ico_radio_play_not_pressed' drawable resource. */
        public static final int ico_radio_play_not_pressed=0x7f0200d7;

        /** 'ico_radio_play_pressed' drawable resource. */
        public static final int ico_radio_play_pressed=0x7f0200d8;

        /** 'ico_radio_stop_disabled' drawable resource. */
        public static final int ico_radio_stop_disabled=0x7f0200d9;

        /** 'ico_radio_stop_not_pressed' drawable resource. */
        public static final int ico_radio_stop_not_pressed=0x7f0200da;

        /** 'ico_radio_stop_pressed' drawable resource. */
        public static final int ico_radio_stop_pressed=0x7f0200db;

        /** 'ico_radio_unavailable' drawable resource. */
        public static final int ico_radio_unavailable=0x7f0200dc;

        /** 'ico_radio_volume' drawable resource. */
        public static final int ico_radio_volume=0x7f0200dd;

        /** 'ico_radio_volume_min' drawable resource. */
        public static final int ico_radio_volume_min=0x7f0200de;

        /** 'ico_roja' drawable resource. */
        public static final int ico_roja=0x7f0200df;

        /** 'ico_segundaamarilla' drawable resource. */
        public static final int ico_segundaamarilla=0x7f0200e0;

        /** 'ico_tarjeta_arena' drawable resource. */
        public static final int ico_tarjeta_arena=0x7f0200e1;

        /** 'ico_tarjeta_indice' drawable resource. */
        public static final int ico_tarjeta_indice=0x7f0200e2;

        /** 'ico_tarjeta_jornada' drawable resource. */
        public static final int ico_tarjeta_jornada=0x7f0200e3;

        /** 'ico_tarjeta_misequipos' drawable resource. */
        public static final int ico_tarjeta_misequipos=0x7f0200e4;

        /** 'ico_tarjeta_news' drawable resource. */
        public static final int ico_tarjeta_news=0x7f0200e5;

        /** 'ico_tarjeta_promos' drawable resource. */
        public static final int ico_tarjeta_promos=0x7f0200e6;

        /** 'ico_triangle' drawable resource. */
        public static final int ico_triangle=0x7f0200e7;

        /** 'icon_menu_home' drawable resource. */
        public static final int icon_menu_home=0x7f0200e8;

        /** 'index_comparator_list_item_selector' drawable resource. */
        public static final int index_comparator_list_item_selector=0x7f0200e9;

        /** 'index_filter_button' drawable resource. */
        public static final int index_filter_button=0x7f0200ea;

        /** 'index_filter_button_pressed' drawable resource. */
        public static final int index_filter_button_pressed=0x7f0200eb;

        /** 'index_filter_button_selected' drawable resource. */
        public static final int index_filter_button_selected=0x7f0200ec;

        /** 'index_filter_button_selector' drawable resource. */
        public static final int index_filter_button_selector=0x7f0200ed;

        /** 'index_filter_goalkeeper_button' drawable resource. */
        public static final int index_filter_goalkeeper_button=0x7f0200ee;

        /** 'index_filter_list_item_selector' drawable resource. */
        public static final int index_filter_list_item_selector=0x7f0200ef;

        /** 'index_first_ico' drawable resource. */
        public static final int index_first_ico=0x7f0200f0;

        /** 'index_first_not_selected' drawable resource. */
        public static final int index_first_not_selected=0x7f0200f1;

        /** 'index_first_selected' drawable resource. */
        public static final int index_first_selected=0x7f0200f2;

        /** 'index_info' drawable resource. */
        public static final int index_info=0x7f0200f3;

        /** 'index_info_gradient_left' drawable resource. */
        public static final int index_info_gradient_left=0x7f0200f4;

        /** 'index_info_gradient_right' drawable resource. */
        public static final int index_info_gradient_right=0x7f0200f5;

        /** 'index_photo_circle' drawable resource. */
        public static final int index_photo_circle=0x7f0200f6;

        /** 'index_players_comparator_arrow' drawable resource. */
        public static final int index_players_comparator_arrow=0x7f0200f7;

        /** 'index_second_ico' drawable resource. */
        public static final int index_second_ico=0x7f0200f8;

        /** 'index_second_not_selected' drawable resource. */
        public static final int index_second_not_selected=0x7f0200f9;

        /** 'index_second_selected' drawable resource. */
        public static final int index_second_selected=0x7f0200fa;

        /** 'iphone_partido_campo_futbol_cenital' drawable resource. */
        public static final int iphone_partido_campo_futbol_cenital=0x7f0200fb;

        /** 'leader' drawable resource. */
        public static final int leader=0x7f0200fc;

        /** 'left_menu_shadow' drawable resource. */
        public static final int left_menu_shadow=0x7f0200fd;

        /** 'left_side_menu_option' drawable resource. */
        public static final int left_side_menu_option=0x7f0200fe;

        /** 'lfp_logo' drawable resource. */
        public static final int lfp_logo=0x7f0200ff;

        /** 'lfp_logo_register' drawable resource. */
        public static final int lfp_logo_register=0x7f020100;

        /** 'lineup_field_bg' drawable resource. */
        public static final int lineup_field_bg=0x7f020101;

        /** 'lineup_field_bg_horizontal' drawable resource. */
        public static final int lineup_field_bg_horizontal=0x7f020102;

        /** 'lineup_substitutes_horizontal_background' drawable resource. */
        public static final int lineup_substitutes_horizontal_background=0x7f020103;

        /** 'list_item_checked' drawable resource. */
        public static final int list_item_checked=0x7f020104;

        /** 'list_item_player_picker' drawable resource. */
        public static final int list_item_player_picker=0x7f020105;

        /** 'list_item_player_picker_checked' drawable resource. */
        public static final int list_item_player_picker_checked=0x7f020106;

        /** 'list_item_player_picker_unchecked' drawable resource. */
        public static final int list_item_player_picker_unchecked=0x7f020107;

        /** 'list_item_unchecked' drawable resource. */
        public static final int list_item_unchecked=0x7f020108;

        /** 'live_arena_bg' drawable resource. */
        public static final int live_arena_bg=0x7f020109;

        /** 'live_bottom_bg' drawable resource. */
        public static final int live_bottom_bg=0x7f02010a;

        /** 'live_popup_bg' drawable resource. */
        public static final int live_popup_bg=0x7f02010b;

        /** 'live_purchase_bg' drawable resource. */
        public static final int live_purchase_bg=0x7f02010c;

        /** 'live_top_bg' drawable resource. */
        public static final int live_top_bg=0x7f02010d;

        /** 'loading_background' drawable resource. */
        public static final int loading_background=0x7f02010e;

        /** 'loading_content_background' drawable resource. */
        public static final int loading_content_background=0x7f02010f;

        /** 'login_button' drawable resource. */
        public static final int login_button=0x7f020110;

        /** 'login_button_pressed' drawable resource. */
        public static final int login_button_pressed=0x7f020111;

        /** 'login_field_background' drawable resource. */
        public static final int login_field_background=0x7f020112;

        /** 'login_header' drawable resource. */
        public static final int login_header=0x7f020113;

        /** 'match_header_background' drawable resource. */
        public static final int match_header_background=0x7f020114;

        /** 'match_header_background_live' drawable resource. */
        public static final int match_header_background_live=0x7f020115;

        /** 'match_list_item' drawable resource. */
        public static final int match_list_item=0x7f020116;

        /** 'matchday_selector_shadow' drawable resource. */
        public static final int matchday_selector_shadow=0x7f020117;

        /** 'matchday_selector_shadow_top' drawable resource. */
        public static final int matchday_selector_shadow_top=0x7f020118;

        /** 'menu_icon' drawable resource. */
        public static final int menu_icon=0x7f020119;

        /** 'menu_icon_not_pressed' drawable resource. */
        public static final int menu_icon_not_pressed=0x7f02011a;

        /** 'menu_icon_placeholder' drawable resource. */
        public static final int menu_icon_placeholder=0x7f02011b;

        /** 'menu_icon_pressed' drawable resource. */
        public static final int menu_icon_pressed=0x7f02011c;

        /** 'orange_line_circle' drawable resource. */
        public static final int orange_line_circle=0x7f02011d;

        /** 'orange_line_circle_wide' drawable resource. */
        public static final int orange_line_circle_wide=0x7f02011e;

        /** 'pager_background' drawable resource. */
        public static final int pager_background=0x7f02011f;

        /** 'player_border' drawable resource. */
        public static final int player_border=0x7f020120;

        /** 'player_default_image' drawable resource. */
        public static final int player_default_image=0x7f020121;

        /** 'player_empty_image' drawable resource. */
        public static final int player_empty_image=0x7f020122;

        /** 'powered_by_google_dark' drawable resource. */
        public static final int powered_by_google_dark=0x7f020123;

        /** 'powered_by_google_light' drawable resource. */
        public static final int powered_by_google_light=0x7f020124;

        /** 'purchase_background' drawable resource. */
        public static final int purchase_background=0x7f020125;

        /** 'purchased_background' drawable resource. */
        public static final int purchased_background=0x7f020126;

        /** 'radio_arena_background' drawable resource. */
        public static final int radio_arena_background=0x7f020127;

        /** 'radio_arena_background_expanded' drawable resource. */
        public static final int radio_arena_background_expanded=0x7f020128;

        /** 'remote_feedback_add_attachment_note_button' drawable resource. */
        public static final int remote_feedback_add_attachment_note_button=0x7f020129;

        /** 'remote_feedback_add_plus_button' drawable resource. */
        public static final int remote_feedback_add_plus_button=0x7f02012a;

        /** 'remote_feedback_add_snapshot_note_button' drawable resource. */
        public static final int remote_feedback_add_snapshot_note_button=0x7f02012b;

        /** 'remote_feedback_add_text_note_button' drawable resource. */
        public static final int remote_feedback_add_text_note_button=0x7f02012c;

        /** 'remote_feedback_add_voice_note_button' drawable resource. */
        public static final int remote_feedback_add_voice_note_button=0x7f02012d;

        /** 'remote_feedback_arrow' drawable resource. */
        public static final int remote_feedback_arrow=0x7f02012e;

        /** 'remote_feedback_arrow_default' drawable resource. */
        public static final int remote_feedback_arrow_default=0x7f02012f;

        /** 'remote_feedback_arrow_pressed' drawable resource. */
        public static final int remote_feedback_arrow_pressed=0x7f020130;

        /** 'remote_feedback_arrow_toolbar_button' drawable resource. */
        public static final int remote_feedback_arrow_toolbar_button=0x7f020131;

        /** 'remote_feedback_attach_dark_orange_icon' drawable resource. */
        public static final int remote_feedback_attach_dark_orange_icon=0x7f020132;

        /** 'remote_feedback_attach_grey_icon' drawable resource. */
        public static final int remote_feedback_attach_grey_icon=0x7f020133;

        /** 'remote_feedback_attach_orange_icon' drawable resource. */
        public static final int remote_feedback_attach_orange_icon=0x7f020134;

        /** 'remote_feedback_attach_orange_icon_new' drawable resource. */
        public static final int remote_feedback_attach_orange_icon_new=0x7f020135;

        /** 'remote_feedback_backward_button' drawable resource. */
        public static final int remote_feedback_backward_button=0x7f020136;

        /** 'remote_feedback_backward_not_pressed_button' drawable resource. */
        public static final int remote_feedback_backward_not_pressed_button=0x7f020137;

        /** 'remote_feedback_backward_not_pressed_button_new' drawable resource. */
        public static final int remote_feedback_backward_not_pressed_button_new=0x7f020138;

        /** 'remote_feedback_backward_pressed_button' drawable resource. */
        public static final int remote_feedback_backward_pressed_button=0x7f020139;

        /** 'remote_feedback_backward_pressed_button_new' drawable resource. */
        public static final int remote_feedback_backward_pressed_button_new=0x7f02013a;

        /** 'remote_feedback_blit_software' drawable resource. */
        public static final int remote_feedback_blit_software=0x7f02013b;

        /** 'remote_feedback_delete_button' drawable resource. */
        public static final int remote_feedback_delete_button=0x7f02013c;

        /** 'remote_feedback_delete_button_not_pressed' drawable resource. */
        public static final int remote_feedback_delete_button_not_pressed=0x7f02013d;

        /** 'remote_feedback_delete_button_pressed' drawable resource. */
        public static final int remote_feedback_delete_button_pressed=0x7f02013e;

        /** 'remote_feedback_drawing_tool_arrow' drawable resource. */
        public static final int remote_feedback_drawing_tool_arrow=0x7f02013f;

        /** 'remote_feedback_drawing_tool_arrow_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_arrow_button=0x7f020140;

        /** 'remote_feedback_drawing_tool_arrow_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_arrow_not_pressed=0x7f020141;

        /** 'remote_feedback_drawing_tool_arrow_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_arrow_pressed=0x7f020142;

        /** 'remote_feedback_drawing_tool_arrow_selected' drawable resource. */
        public static final int remote_feedback_drawing_tool_arrow_selected=0x7f020143;

        /** 'remote_feedback_drawing_tool_circle' drawable resource. */
        public static final int remote_feedback_drawing_tool_circle=0x7f020144;

        /** 'remote_feedback_drawing_tool_circle_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_circle_button=0x7f020145;

        /** 'remote_feedback_drawing_tool_circle_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_circle_not_pressed=0x7f020146;

        /** 'remote_feedback_drawing_tool_circle_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_circle_pressed=0x7f020147;

        /** 'remote_feedback_drawing_tool_circle_selected' drawable resource. */
        public static final int remote_feedback_drawing_tool_circle_selected=0x7f020148;

        /** 'remote_feedback_drawing_tool_hand' drawable resource. */
        public static final int remote_feedback_drawing_tool_hand=0x7f020149;

        /** 'remote_feedback_drawing_tool_hand_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_hand_not_pressed=0x7f02014a;

        /** 'remote_feedback_drawing_tool_hand_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_hand_pressed=0x7f02014b;

        /** 'remote_feedback_drawing_tool_pincel' drawable resource. */
        public static final int remote_feedback_drawing_tool_pincel=0x7f02014c;

        /** 'remote_feedback_drawing_tool_pincel_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_pincel_button=0x7f02014d;

        /** 'remote_feedback_drawing_tool_pincel_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_pincel_not_pressed=0x7f02014e;

        /** 'remote_feedback_drawing_tool_pincel_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_pincel_pressed=0x7f02014f;

        /** 'remote_feedback_drawing_tool_pincel_selected' drawable resource. */
        public static final int remote_feedback_drawing_tool_pincel_selected=0x7f020150;

        /** 'remote_feedback_drawing_tool_redo_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_redo_button=0x7f020151;

        /** 'remote_feedback_drawing_tool_redo_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_redo_not_pressed=0x7f020152;

        /** 'remote_feedback_drawing_tool_redo_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_redo_pressed=0x7f020153;

        /** 'remote_feedback_drawing_tool_size_11' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_11=0x7f020154;

        /** 'remote_feedback_drawing_tool_size_13' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_13=0x7f020155;

        /** 'remote_feedback_drawing_tool_size_15' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_15=0x7f020156;

        /** 'remote_feedback_drawing_tool_size_17' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_17=0x7f020157;

        /** 'remote_feedback_drawing_tool_size_5' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_5=0x7f020158;

        /** 'remote_feedback_drawing_tool_size_7' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_7=0x7f020159;

        /** 'remote_feedback_drawing_tool_size_9' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_9=0x7f02015a;

        /** 'remote_feedback_drawing_tool_size_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_button=0x7f02015b;

        /** 'remote_feedback_drawing_tool_size_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_not_pressed=0x7f02015c;

        /** 'remote_feedback_drawing_tool_size_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_size_pressed=0x7f02015d;

        /** 'remote_feedback_drawing_tool_square' drawable resource. */
        public static final int remote_feedback_drawing_tool_square=0x7f02015e;

        /** 'remote_feedback_drawing_tool_square_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_square_button=0x7f02015f;

        /** 'remote_feedback_drawing_tool_square_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_square_not_pressed=0x7f020160;

        /** 'remote_feedback_drawing_tool_square_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_square_pressed=0x7f020161;

        /** 'remote_feedback_drawing_tool_square_selected' drawable resource. */
        public static final int remote_feedback_drawing_tool_square_selected=0x7f020162;

        /** 'remote_feedback_drawing_tool_text_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_text_button=0x7f020163;

        /** 'remote_feedback_drawing_tool_text_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_text_not_pressed=0x7f020164;

        /** 'remote_feedback_drawing_tool_text_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_text_pressed=0x7f020165;

        /** 'remote_feedback_drawing_tool_undo_button' drawable resource. */
        public static final int remote_feedback_drawing_tool_undo_button=0x7f020166;

        /** 'remote_feedback_drawing_tool_undo_not_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_undo_not_pressed=0x7f020167;

        /** 'remote_feedback_drawing_tool_undo_pressed' drawable resource. */
        public static final int remote_feedback_drawing_tool_undo_pressed=0x7f020168;

        /** 'remote_feedback_edit_button' drawable resource. */
        public static final int remote_feedback_edit_button=0x7f020169;

        /** 'remote_feedback_edit_button_not_pressed' drawable resource. */
        public static final int remote_feedback_edit_button_not_pressed=0x7f02016a;

        /** 'remote_feedback_edit_button_pressed' drawable resource. */
        public static final int remote_feedback_edit_button_pressed=0x7f02016b;

        /** 'remote_feedback_edit_image_button' drawable resource. */
        public static final int remote_feedback_edit_image_button=0x7f02016c;

        /** 'remote_feedback_edit_image_button_not_pressed' drawable resource. */
        public static final int remote_feedback_edit_image_button_not_pressed=0x7f02016d;

        /** 'remote_feedback_edit_image_button_pressed' drawable resource. */
        public static final int remote_feedback_edit_image_button_pressed=0x7f02016e;

        /** 'remote_feedback_edit_report_button' drawable resource. */
        public static final int remote_feedback_edit_report_button=0x7f02016f;

        /** 'remote_feedback_edit_report_not_pressed' drawable resource. */
        public static final int remote_feedback_edit_report_not_pressed=0x7f020170;

        /** 'remote_feedback_edit_report_pressed' drawable resource. */
        public static final int remote_feedback_edit_report_pressed=0x7f020171;

        /** 'remote_feedback_edit_title_button' drawable resource. */
        public static final int remote_feedback_edit_title_button=0x7f020172;

        /** 'remote_feedback_edit_title_not_pressed_button' drawable resource. */
        public static final int remote_feedback_edit_title_not_pressed_button=0x7f020173;

        /** 'remote_feedback_edit_title_pressed_button' drawable resource. */
        public static final int remote_feedback_edit_title_pressed_button=0x7f020174;

        /** 'remote_feedback_element_background' drawable resource. */
        public static final int remote_feedback_element_background=0x7f020175;

        /** 'remote_feedback_element_background_new' drawable resource. */
        public static final int remote_feedback_element_background_new=0x7f020176;

        /** 'remote_feedback_element_background_new_big' drawable resource. */
        public static final int remote_feedback_element_background_new_big=0x7f020177;

        /** 'remote_feedback_fly_background' drawable resource. */
        public static final int remote_feedback_fly_background=0x7f020178;

        /** 'remote_feedback_fly_button' drawable resource. */
        public static final int remote_feedback_fly_button=0x7f020179;

        /** 'remote_feedback_fly_not_pressed_button' drawable resource. */
        public static final int remote_feedback_fly_not_pressed_button=0x7f02017a;

        /** 'remote_feedback_fly_pressed_button' drawable resource. */
        public static final int remote_feedback_fly_pressed_button=0x7f02017b;

        /** 'remote_feedback_forward_button' drawable resource. */
        public static final int remote_feedback_forward_button=0x7f02017c;

        /** 'remote_feedback_forward_not_pressed_button' drawable resource. */
        public static final int remote_feedback_forward_not_pressed_button=0x7f02017d;

        /** 'remote_feedback_forward_not_pressed_button_new' drawable resource. */
        public static final int remote_feedback_forward_not_pressed_button_new=0x7f02017e;

        /** 'remote_feedback_forward_pressed_button' drawable resource. */
        public static final int remote_feedback_forward_pressed_button=0x7f02017f;

        /** 'remote_feedback_forward_pressed_button_new' drawable resource. */
        public static final int remote_feedback_forward_pressed_button_new=0x7f020180;

        /** 'remote_feedback_grey_text_button' drawable resource. */
        public static final int remote_feedback_grey_text_button=0x7f020181;

        /** 'remote_feedback_grip' drawable resource. */
        public static final int remote_feedback_grip=0x7f020182;

        /** 'remote_feedback_image_button_layer' drawable resource. */
        public static final int remote_feedback_image_button_layer=0x7f020183;

        /** 'remote_feedback_image_dark_orange_icon' drawable resource. */
        public static final int remote_feedback_image_dark_orange_icon=0x7f020184;

        /** 'remote_feedback_image_editor_toolbar_background' drawable resource. */
        public static final int remote_feedback_image_editor_toolbar_background=0x7f020185;

        /** 'remote_feedback_image_grey_icon' drawable resource. */
        public static final int remote_feedback_image_grey_icon=0x7f020186;

        /** 'remote_feedback_image_orange_icon' drawable resource. */
        public static final int remote_feedback_image_orange_icon=0x7f020187;

        /** 'remote_feedback_image_orange_icon_new' drawable resource. */
        public static final int remote_feedback_image_orange_icon_new=0x7f020188;

        /** 'remote_feedback_menu_button' drawable resource. */
        public static final int remote_feedback_menu_button=0x7f020189;

        /** 'remote_feedback_menu_grey_icon' drawable resource. */
        public static final int remote_feedback_menu_grey_icon=0x7f02018a;

        /** 'remote_feedback_menu_grey_icon_new_not_pressed' drawable resource. */
        public static final int remote_feedback_menu_grey_icon_new_not_pressed=0x7f02018b;

        /** 'remote_feedback_menu_grey_icon_new_pressed' drawable resource. */
        public static final int remote_feedback_menu_grey_icon_new_pressed=0x7f02018c;

        /** 'remote_feedback_menu_orange_icon_new' drawable resource. */
        public static final int remote_feedback_menu_orange_icon_new=0x7f02018d;

        /** 'remote_feedback_mic_dark_orange_icon' drawable resource. */
        public static final int remote_feedback_mic_dark_orange_icon=0x7f02018e;

        /** 'remote_feedback_mic_grey_icon' drawable resource. */
        public static final int remote_feedback_mic_grey_icon=0x7f02018f;

        /** 'remote_feedback_mic_grey_icon_new' drawable resource. */
        public static final int remote_feedback_mic_grey_icon_new=0x7f020190;

        /** 'remote_feedback_mic_orange_icon' drawable resource. */
        public static final int remote_feedback_mic_orange_icon=0x7f020191;

        /** 'remote_feedback_new_fly_not_pressed_button' drawable resource. */
        public static final int remote_feedback_new_fly_not_pressed_button=0x7f020192;

        /** 'remote_feedback_new_fly_pressed_button' drawable resource. */
        public static final int remote_feedback_new_fly_pressed_button=0x7f020193;

        /** 'remote_feedback_new_grip' drawable resource. */
        public static final int remote_feedback_new_grip=0x7f020194;

        /** 'remote_feedback_new_report_button' drawable resource. */
        public static final int remote_feedback_new_report_button=0x7f020195;

        /** 'remote_feedback_new_report_not_pressed' drawable resource. */
        public static final int remote_feedback_new_report_not_pressed=0x7f020196;

        /** 'remote_feedback_new_report_panel' drawable resource. */
        public static final int remote_feedback_new_report_panel=0x7f020197;

        /** 'remote_feedback_new_report_pressed' drawable resource. */
        public static final int remote_feedback_new_report_pressed=0x7f020198;

        /** 'remote_feedback_new_screenshot_button' drawable resource. */
        public static final int remote_feedback_new_screenshot_button=0x7f020199;

        /** 'remote_feedback_new_screenshot_not_pressed' drawable resource. */
        public static final int remote_feedback_new_screenshot_not_pressed=0x7f02019a;

        /** 'remote_feedback_new_screenshot_panel' drawable resource. */
        public static final int remote_feedback_new_screenshot_panel=0x7f02019b;

        /** 'remote_feedback_new_screenshot_pressed' drawable resource. */
        public static final int remote_feedback_new_screenshot_pressed=0x7f02019c;

        /** 'remote_feedback_new_video_button' drawable resource. */
        public static final int remote_feedback_new_video_button=0x7f02019d;

        /** 'remote_feedback_new_video_not_pressed' drawable resource. */
        public static final int remote_feedback_new_video_not_pressed=0x7f02019e;

        /** 'remote_feedback_new_video_panel' drawable resource. */
        public static final int remote_feedback_new_video_panel=0x7f02019f;

        /** 'remote_feedback_new_video_pressed' drawable resource. */
        public static final int remote_feedback_new_video_pressed=0x7f0201a0;

        /** 'remote_feedback_note_button' drawable resource. */
        public static final int remote_feedback_note_button=0x7f0201a1;

        /** 'remote_feedback_note_button_not_pressed' drawable resource. */
        public static final int remote_feedback_note_button_not_pressed=0x7f0201a2;

        /** 'remote_feedback_note_button_pressed' drawable resource. */
        public static final int remote_feedback_note_button_pressed=0x7f0201a3;

        /** 'remote_feedback_panel_background' drawable resource. */
        public static final int remote_feedback_panel_background=0x7f0201a4;

        /** 'remote_feedback_panel_button' drawable resource. */
        public static final int remote_feedback_panel_button=0x7f0201a5;

        /** 'remote_feedback_panel_not_pressed_button' drawable resource. */
        public static final int remote_feedback_panel_not_pressed_button=0x7f0201a6;

        /** 'remote_feedback_panel_pressed_button' drawable resource. */
        public static final int remote_feedback_panel_pressed_button=0x7f0201a7;

        /** 'remote_feedback_pause_button' drawable resource. */
        public static final int remote_feedback_pause_button=0x7f0201a8;

        /** 'remote_feedback_pause_not_pressed_button' drawable resource. */
        public static final int remote_feedback_pause_not_pressed_button=0x7f0201a9;

        /** 'remote_feedback_pause_not_pressed_button_new' drawable resource. */
        public static final int remote_feedback_pause_not_pressed_button_new=0x7f0201aa;

        /** 'remote_feedback_pause_pressed_button' drawable resource. */
        public static final int remote_feedback_pause_pressed_button=0x7f0201ab;

        /** 'remote_feedback_pause_pressed_button_new' drawable resource. */
        public static final int remote_feedback_pause_pressed_button_new=0x7f0201ac;

        /** 'remote_feedback_pencil' drawable resource. */
        public static final int remote_feedback_pencil=0x7f0201ad;

        /** 'remote_feedback_pencil_default' drawable resource. */
        public static final int remote_feedback_pencil_default=0x7f0201ae;

        /** 'remote_feedback_pencil_pressed' drawable resource. */
        public static final int remote_feedback_pencil_pressed=0x7f0201af;

        /** 'remote_feedback_pencil_toolbar_button' drawable resource. */
        public static final int remote_feedback_pencil_toolbar_button=0x7f0201b0;

        /** 'remote_feedback_play_button' drawable resource. */
        public static final int remote_feedback_play_button=0x7f0201b1;

        /** 'remote_feedback_play_not_pressed_button' drawable resource. */
        public static final int remote_feedback_play_not_pressed_button=0x7f0201b2;

        /** 'remote_feedback_play_not_pressed_button_new' drawable resource. */
        public static final int remote_feedback_play_not_pressed_button_new=0x7f0201b3;

        /** 'remote_feedback_play_pressed_button' drawable resource. */
        public static final int remote_feedback_play_pressed_button=0x7f0201b4;

        /** 'remote_feedback_play_pressed_button_new' drawable resource. */
        public static final int remote_feedback_play_pressed_button_new=0x7f0201b5;

        /** 'remote_feedback_plus_dark_orange_icon' drawable resource. */
        public static final int remote_feedback_plus_dark_orange_icon=0x7f0201b6;

        /** 'remote_feedback_plus_grey_icon' drawable resource. */
        public static final int remote_feedback_plus_grey_icon=0x7f0201b7;

        /** 'remote_feedback_plus_orange_icon' drawable resource. */
        public static final int remote_feedback_plus_orange_icon=0x7f0201b8;

        /** 'remote_feedback_preview_shadow' drawable resource. */
        public static final int remote_feedback_preview_shadow=0x7f0201b9;

        /** 'remote_feedback_rec_button' drawable resource. */
        public static final int remote_feedback_rec_button=0x7f0201ba;

        /** 'remote_feedback_rec_not_pressed_button' drawable resource. */
        public static final int remote_feedback_rec_not_pressed_button=0x7f0201bb;

        /** 'remote_feedback_rec_not_pressed_button_new' drawable resource. */
        public static final int remote_feedback_rec_not_pressed_button_new=0x7f0201bc;

        /** 'remote_feedback_rec_pressed_button' drawable resource. */
        public static final int remote_feedback_rec_pressed_button=0x7f0201bd;

        /** 'remote_feedback_rec_pressed_button_new' drawable resource. */
        public static final int remote_feedback_rec_pressed_button_new=0x7f0201be;

        /** 'remote_feedback_record_button_not_pressed' drawable resource. */
        public static final int remote_feedback_record_button_not_pressed=0x7f0201bf;

        /** 'remote_feedback_record_button_pressed' drawable resource. */
        public static final int remote_feedback_record_button_pressed=0x7f0201c0;

        /** 'remote_feedback_recorder_not_pressed_thumb' drawable resource. */
        public static final int remote_feedback_recorder_not_pressed_thumb=0x7f0201c1;

        /** 'remote_feedback_recorder_progress' drawable resource. */
        public static final int remote_feedback_recorder_progress=0x7f0201c2;

        /** 'remote_feedback_recorder_thumb' drawable resource. */
        public static final int remote_feedback_recorder_thumb=0x7f0201c3;

        /** 'remote_feedback_redo' drawable resource. */
        public static final int remote_feedback_redo=0x7f0201c4;

        /** 'remote_feedback_redo_default' drawable resource. */
        public static final int remote_feedback_redo_default=0x7f0201c5;

        /** 'remote_feedback_redo_pressed' drawable resource. */
        public static final int remote_feedback_redo_pressed=0x7f0201c6;

        /** 'remote_feedback_screenshot_orange_icon_new' drawable resource. */
        public static final int remote_feedback_screenshot_orange_icon_new=0x7f0201c7;

        /** 'remote_feedback_social_send_now' drawable resource. */
        public static final int remote_feedback_social_send_now=0x7f0201c8;

        /** 'remote_feedback_text_dark_orange_icon' drawable resource. */
        public static final int remote_feedback_text_dark_orange_icon=0x7f0201c9;

        /** 'remote_feedback_text_grey_icon' drawable resource. */
        public static final int remote_feedback_text_grey_icon=0x7f0201ca;

        /** 'remote_feedback_text_orange_icon' drawable resource. */
        public static final int remote_feedback_text_orange_icon=0x7f0201cb;

        /** 'remote_feedback_title_background' drawable resource. */
        public static final int remote_feedback_title_background=0x7f0201cc;

        /** 'remote_feedback_title_background_no9' drawable resource. */
        public static final int remote_feedback_title_background_no9=0x7f0201cd;

        /** 'remote_feedback_title_background_shadow' drawable resource. */
        public static final int remote_feedback_title_background_shadow=0x7f0201ce;

        /** 'remote_feedback_title_ok_button' drawable resource. */
        public static final int remote_feedback_title_ok_button=0x7f0201cf;

        /** 'remote_feedback_title_ok_not_pressed_button' drawable resource. */
        public static final int remote_feedback_title_ok_not_pressed_button=0x7f0201d0;

        /** 'remote_feedback_title_ok_pressed_button' drawable resource. */
        public static final int remote_feedback_title_ok_pressed_button=0x7f0201d1;

        /** 'remote_feedback_toolbar_button_background' drawable resource. */
        public static final int remote_feedback_toolbar_button_background=0x7f0201d2;

        /** 'remote_feedback_toolbar_selected_button_background' drawable resource. */
        public static final int remote_feedback_toolbar_selected_button_background=0x7f0201d3;

    }
}
