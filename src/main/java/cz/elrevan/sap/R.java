package cz.elrevan.sap;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int locale_texts = 2130903040;

        public static final int locale_values = 2130903041;

        public static final int pref_start_screen_texts = 2130903042;

        public static final int pref_start_screen_values = 2130903043;
    }

    public static final class attr {
        private attr() {}

        public static final int fab_colorNormal = 2130969028;

        public static final int fab_colorPressed = 2130969029;

        public static final int fab_colorRipple = 2130969030;

        public static final int fab_shadow = 2130969031;

        public static final int fab_type = 2130969032;
    }

    public static final class color {
        private color() {}

        public static final int chartBackgroundColor = 2131099695;

        public static final int clouds = 2131099696;

        public static final int colorPrimary = 2131099697;

        public static final int colorPrimaryDark = 2131099698;

        public static final int material_blue_500 = 2131100193;

        public static final int material_blue_600 = 2131100194;

        public static final int pla_color_listitem_action_background = 2131100417;

        public static final int pla_color_listitem_background = 2131100418;

        public static final int pla_color_primary = 2131100419;

        public static final int pla_color_white = 2131100420;

        public static final int pomegranate = 2131100421;

        public static final int silver = 2131100436;

        public static final int station_status_1 = 2131100437;

        public static final int station_status_2 = 2131100438;

        public static final int station_status_3 = 2131100439;

        public static final int station_status_4 = 2131100440;

        public static final int station_status_5 = 2131100441;

        public static final int station_status_6 = 2131100442;

        public static final int station_status_7 = 2131100443;

        public static final int station_status_8 = 2131100444;

        public static final int white = 2131100453;

        public static final int windowBackgroundColor = 2131100454;
    }

    public static final class dimen {
        private dimen() {}

        public static final int action_button_min_width = 2131165265;

        public static final int activity_horizontal_margin = 2131165266;

        public static final int activity_vertical_margin = 2131165267;

        public static final int fab_margin = 2131165331;

        public static final int graph_font_size_base = 2131165335;

        public static final int map_marker_size = 2131165734;

        public static final int map_marker_size_small = 2131165735;

        /** Navigation Drawer */
        public static final int navigation_drawer_width = 2131165971;

        public static final int widget_margin = 2131165999;
    }

    public static final class drawable {
        private drawable() {}

        public static final int drawer_shadow = 2131230873;

        public static final int ic_actual_info_ok = 2131230876;

        public static final int ic_actual_info_warning = 2131230877;

        public static final int ic_drawer_about = 2131230887;

        public static final int ic_drawer_arrow_back = 2131230888;

        public static final int ic_drawer_clear = 2131230889;

        public static final int ic_drawer_current_info = 2131230890;

        public static final int ic_drawer_doc = 2131230891;

        public static final int ic_drawer_employee = 2131230892;

        public static final int ic_drawer_favs = 2131230893;

        public static final int ic_drawer_list = 2131230894;

        public static final int ic_drawer_map = 2131230895;

        public static final int ic_drawer_notification = 2131230896;

        public static final int ic_drawer_settings = 2131230897;

        public static final int ic_drawer_url = 2131230898;

        public static final int ic_drawer_white = 2131230899;

        public static final int ic_float_button_add = 2131230900;

        public static final int ic_item_favorite_1 = 2131230901;

        public static final int ic_item_favorite_2 = 2131230902;

        public static final int ic_item_info = 2131230903;

        public static final int ic_item_notification = 2131230904;

        public static final int ic_measurement_trending_down = 2131230909;

        public static final int ic_measurement_trending_neutral = 2131230910;

        public static final int ic_measurement_trending_up = 2131230911;

        public static final int ic_station_notification = 2131230917;

        public static final int ic_toolbar_add = 2131230918;

        public static final int ic_toolbar_branch = 2131230919;

        public static final int ic_toolbar_delete = 2131230920;

        public static final int ic_toolbar_evlist = 2131230921;

        public static final int ic_toolbar_favorite_1 = 2131230922;

        public static final int ic_toolbar_favorite_2 = 2131230923;

        public static final int ic_toolbar_help = 2131230924;

        public static final int ic_toolbar_list = 2131230925;

        public static final int ic_toolbar_map = 2131230926;

        public static final int ic_toolbar_refresh = 2131230927;

        public static final int ic_toolbar_save = 2131230928;

        public static final int ic_toolbar_sort = 2131230929;

        public static final int pla_drawable_logo_pla = 2131231003;

        public static final int shadow = 2131231004;

        public static final int shadow_mini = 2131231005;

        public static final int station_state = 2131231006;
    }

    public static final class id {
        private id() {}

        public static final int about_version = 2131296270;

        public static final int action_add_favorite = 2131296306;

        public static final int action_delete = 2131296316;

        public static final int action_evlist = 2131296318;

        public static final int action_pick_branch = 2131296325;

        public static final int action_refresh = 2131296326;

        public static final int action_remove_favorite = 2131296327;

        public static final int action_save = 2131296328;

        public static final int action_sort = 2131296329;

        public static final int action_switch_to_list = 2131296330;

        public static final int action_switch_to_map = 2131296331;

        public static final int actual_info_color = 2131296335;

        public static final int actual_info_icon = 2131296336;

        public static final int actual_info_pocet = 2131296337;

        public static final int actual_info_text = 2131296338;

        public static final int actual_info_value = 2131296339;

        public static final int button_login = 2131296364;

        public static final int cardview1 = 2131296367;

        public static final int cardview1_content = 2131296368;

        public static final int cardview1_image = 2131296369;

        public static final int cardview1_list = 2131296370;

        public static final int cardview1_text = 2131296371;

        public static final int cardview2 = 2131296372;

        public static final int cardview2_content = 2131296373;

        public static final int cardview2_image = 2131296374;

        public static final int cardview2_link = 2131296375;

        public static final int cardview2_text = 2131296376;

        public static final int chart1 = 2131296384;

        public static final int chart2 = 2131296385;

        public static final int content_povodne_1 = 2131296400;

        public static final int content_prutoky_1 = 2131296401;

        public static final int content_prutoky_2 = 2131296402;

        public static final int content_wrapper = 2131296403;

        public static final int divider = 2131296431;

        public static final int drawer = 2131296438;

        public static final int drawer_list = 2131296439;

        public static final int empty_action_refresh = 2131296449;

        public static final int fab = 2131296459;

        public static final int file_date = 2131296461;

        public static final int file_name = 2131296462;

        public static final int file_size = 2131296463;

        public static final int internal_get_password = 2131296503;

        public static final int internal_login_form = 2131296504;

        public static final int internal_password = 2131296505;

        public static final int internal_remember = 2131296506;

        public static final int internal_show_passcode = 2131296507;

        public static final int is_favorite = 2131296510;

        public static final int layoutGraphScreenLinearLayout01 = 2131296518;

        public static final int layoutGraphScreenLinearLayout02 = 2131296519;

        public static final int layoutGraphScreenLinearLayout03 = 2131296520;

        public static final int layoutGraphScreenLinearLayout04 = 2131296521;

        public static final int layoutGraphScreenRelativeLayoutMain = 2131296522;

        public static final int layoutGraphScreenZoomControls01 = 2131296523;

        public static final int layoutGraphScreenZoomControls03 = 2131296524;

        public static final int listview_item_header_text = 2131296534;

        public static final int map = 2131296536;

        public static final int map_host = 2131296537;

        public static final int measurement_date = 2131296562;

        public static final int measurement_note = 2131296563;

        public static final int measurement_text = 2131296564;

        public static final int measurement_trending_icon = 2131296565;

        public static final int measurement_water_level = 2131296566;

        public static final int measurement_water_level_label = 2131296567;

        public static final int measurement_water_level_unit = 2131296568;

        public static final int measurement_water_prutok = 2131296569;

        public static final int measurement_water_prutok_label = 2131296570;

        public static final int measurement_water_prutok_unit = 2131296571;

        public static final int mini = 2131296575;

        public static final int normal = 2131296617;

        public static final int notification_custom_1 = 2131296619;

        public static final int notification_custom_2 = 2131296620;

        public static final int notification_custom_water_flow = 2131296621;

        public static final int notification_custom_water_level = 2131296622;

        public static final int notification_radios = 2131296625;

        public static final int notification_spa1 = 2131296626;

        public static final int notification_spa2 = 2131296627;

        public static final int notification_spa3 = 2131296628;

        public static final int notification_type = 2131296629;

        public static final int notification_value = 2131296630;

        public static final int number_of_rows = 2131296631;

        public static final int pager = 2131296651;

        public static final int pager_title_strip = 2131296652;

        public static final int povodne_color = 2131296667;

        public static final int povodne_text = 2131296668;

        public static final int povodne_value = 2131296669;

        public static final int progress_bar = 2131296671;

        public static final int prutoky_color = 2131296674;

        public static final int prutoky_text = 2131296675;

        public static final int prutoky_value = 2131296676;

        public static final int pull_to_refresh = 2131296677;

        public static final int recycler_view = 2131296681;

        public static final int selected_branch = 2131296713;

        public static final int station_color = 2131296743;

        public static final int station_map_content = 2131296744;

        public static final int station_map_static = 2131296745;

        public static final int station_name = 2131296746;

        public static final int station_notification = 2131296747;

        public static final int station_river_name = 2131296748;

        public static final int toolbar = 2131296790;

        public static final int webview = 2131296817;

        public static final int widget_fav_stations_list = 2131296819;

        public static final int widget_logo = 2131296820;

        public static final int widget_refresh_button = 2131296821;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_maps = 2131492892;

        public static final int map_activity = 2131492916;

        public static final int sap_activity_login = 2131492978;

        public static final int sap_activity_main = 2131492979;

        public static final int sap_activity_preferences = 2131492980;

        public static final int sap_activity_station_detail = 2131492981;

        public static final int sap_activity_station_detail_tab1 = 2131492982;

        public static final int sap_activity_station_detail_tab2 = 2131492983;

        public static final int sap_activity_station_detail_tab2a = 2131492984;

        public static final int sap_activity_station_detail_tab2b = 2131492985;

        public static final int sap_activity_station_detail_tab3 = 2131492986;

        public static final int sap_activity_station_detail_tab4 = 2131492987;

        public static final int sap_activity_station_notification_detail = 2131492988;

        public static final int sap_dialog_about = 2131492989;

        public static final int sap_fragment_actual_info = 2131492990;

        public static final int sap_fragment_actual_info_listview_item = 2131492991;

        public static final int sap_fragment_documents = 2131492992;

        public static final int sap_fragment_documents_tab1 = 2131492993;

        public static final int sap_fragment_documents_tab2 = 2131492994;

        public static final int sap_fragment_notifications_list = 2131492995;

        public static final int sap_fragment_stations_fav_list = 2131492996;

        public static final int sap_fragment_stations_fav_map = 2131492997;

        public static final int sap_fragment_stations_list = 2131492998;

        public static final int sap_fragment_stations_map = 2131492999;

        public static final int sap_layout_graph_screen = 2131493000;

        public static final int sap_listview_item_actual_info = 2131493001;

        public static final int sap_listview_item_document = 2131493002;

        public static final int sap_listview_item_document_url = 2131493003;

        public static final int sap_listview_item_drawer = 2131493004;

        public static final int sap_listview_item_header = 2131493005;

        public static final int sap_listview_item_station = 2131493006;

        public static final int sap_listview_item_station_map_marker = 2131493007;

        public static final int sap_listview_item_station_measurement = 2131493008;

        public static final int sap_listview_item_station_notification = 2131493009;

        public static final int sap_listview_item_station_notification2 = 2131493010;

        public static final int sap_shared_divider = 2131493011;

        public static final int sap_shared_divider_form = 2131493012;

        public static final int sap_shared_progress = 2131493013;

        public static final int sap_shared_toolbar = 2131493014;

        public static final int sap_station_detail_item_flood = 2131493015;

        public static final int sap_station_detail_item_water_flow = 2131493016;

        public static final int sap_station_detail_item_water_flow_nyears = 2131493017;

        public static final int sap_widget = 2131493018;
    }

    public static final class menu {
        private menu() {}

        public static final int sap_actual_info = 2131623936;

        public static final int sap_actual_info_list = 2131623937;

        public static final int sap_station_detail = 2131623938;

        public static final int sap_station_favs = 2131623939;

        public static final int sap_station_list = 2131623940;

        public static final int sap_station_notification_detail = 2131623941;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131689472;

        public static final int ic_launcher_background = 2131689473;

        public static final int ic_launcher_foreground = 2131689474;

        public static final int ic_launcher_monochrome = 2131689475;
    }

    public static final class raw {
        private raw() {}

        public static final int rootca = 2131820546;
    }

    public static final class string {
        private string() {}

        public static final int about_copyright = 2131886107;

        public static final int about_homepage_url = 2131886108;

        public static final int about_legal_info = 2131886109;

        public static final int about_rights = 2131886110;

        public static final int about_version = 2131886111;

        public static final int action_add = 2131886112;

        public static final int action_delete = 2131886113;

        public static final int action_evlist = 2131886114;

        public static final int action_favorite_add = 2131886115;

        public static final int action_favorite_remove = 2131886116;

        public static final int action_help = 2131886117;

        public static final int action_pick_branch = 2131886118;

        public static final int action_refresh = 2131886119;

        public static final int action_save = 2131886120;

        public static final int action_search = 2131886121;

        public static final int action_search_hint = 2131886122;

        public static final int action_sort = 2131886123;

        public static final int action_switch_to_list = 2131886124;

        public static final int action_switch_to_map = 2131886125;

        public static final int actualinfo_fav_ok = 2131886126;

        public static final int actualinfo_fav_warning = 2131886127;

        public static final int actualinfo_text1 = 2131886128;

        public static final int actualinfo_text2 = 2131886129;

        public static final int actualinfo_text3 = 2131886130;

        public static final int app_name = 2131886132;

        public static final int button_close = 2131886140;

        public static final int button_detail = 2131886141;

        public static final int button_login = 2131886142;

        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886154;

        public static final int com_google_firebase_crashlytics_version_control_info = 2131886155;

        public static final int default_web_client_id = 2131886174;

        public static final int email_login = 2131886175;

        public static final int err_document_download_show = 2131886176;

        public static final int err_no_app_to_display_file = 2131886177;

        public static final int err_notification_save = 2131886178;

        public static final int firebase_database_url = 2131886185;

        public static final int gcm_defaultSenderId = 2131886186;

        public static final int google_api_key = 2131886187;

        public static final int google_app_id = 2131886188;

        public static final int google_crash_reporting_api_key = 2131886189;

        public static final int google_maps_key = 2131886190;

        public static final int google_storage_bucket = 2131886191;

        public static final int inf_double_click_back_to_exit = 2131886194;

        public static final int inf_invalid_login_passcode = 2131886195;

        public static final int inf_no_documents = 2131886196;

        public static final int inf_no_fav_stations = 2131886197;

        public static final int inf_no_fav_stations_more = 2131886198;

        public static final int inf_no_notifications = 2131886199;

        public static final int inf_no_station_notification = 2131886200;

        public static final int inf_no_station_notification_subtitle = 2131886201;

        public static final int inf_no_stations = 2131886202;

        public static final int inf_no_stations_more = 2131886203;

        public static final int inf_no_urls = 2131886204;

        public static final int inf_pref_lang_changed = 2131886205;

        public static final int inf_required_value = 2131886206;

        public static final int inf_station_fav_added = 2131886207;

        public static final int inf_station_fav_removed = 2131886208;

        public static final int inf_station_no_measurement_subtitle = 2131886209;

        public static final int inf_station_no_measurement_title = 2131886210;

        public static final int inf_wait_loading = 2131886211;

        public static final int label_chart1_description_0 = 2131886213;

        public static final int label_chart1_description_1 = 2131886214;

        public static final int label_chart2_description = 2131886215;

        public static final int label_documents_tab1 = 2131886216;

        public static final int label_documents_tab2 = 2131886217;

        public static final int label_last_measurement_date = 2131886218;

        public static final int label_login_form_get_password = 2131886219;

        public static final int label_login_form_legal_info = 2131886220;

        public static final int label_login_form_password = 2131886221;

        public static final int label_login_form_remember = 2131886222;

        public static final int label_login_form_show_code = 2131886223;

        public static final int label_note = 2131886224;

        public static final int label_notification_custom_1 = 2131886225;

        public static final int label_notification_custom_2 = 2131886226;

        public static final int label_notification_login_summary = 2131886227;

        public static final int label_notification_spa1 = 2131886228;

        public static final int label_notification_spa2 = 2131886229;

        public static final int label_notification_spa3 = 2131886230;

        public static final int label_show_favorite_stations = 2131886231;

        public static final int label_station_detail_section1 = 2131886232;

        public static final int label_station_detail_section2 = 2131886233;

        public static final int label_station_detail_section3 = 2131886234;

        public static final int label_station_detail_section4 = 2131886235;

        public static final int label_station_detail_section5 = 2131886236;

        public static final int label_station_detail_section6 = 2131886237;

        public static final int label_station_detail_tab1 = 2131886238;

        public static final int label_station_detail_tab2 = 2131886239;

        public static final int label_station_detail_tab3 = 2131886240;

        public static final int label_station_detail_tab4 = 2131886241;

        public static final int label_station_notification = 2131886242;

        public static final int label_station_notification_custom_water_flow = 2131886243;

        public static final int label_station_notification_custom_water_level = 2131886244;

        public static final int label_station_notification_summary = 2131886245;

        public static final int label_station_water_level = 2131886246;

        public static final int label_station_water_level_unit_0 = 2131886247;

        public static final int label_station_water_level_unit_1 = 2131886248;

        public static final int label_station_water_prutok = 2131886249;

        public static final int label_station_water_prutok_unit = 2131886250;

        public static final int label_stations_count = 2131886251;

        public static final int maps_api_key = 2131886268;

        public static final int navigation_drawer_close = 2131886353;

        public static final int navigation_drawer_open = 2131886354;

        public static final int navigation_item1 = 2131886355;

        public static final int navigation_item2 = 2131886356;

        public static final int navigation_item3 = 2131886357;

        public static final int navigation_item4 = 2131886358;

        public static final int navigation_item5 = 2131886359;

        public static final int navigation_item6 = 2131886360;

        public static final int navigation_item7 = 2131886361;

        public static final int navigation_item8 = 2131886362;

        public static final int pla_branch_00 = 2131886368;

        public static final int pla_branch_jn = 2131886369;

        public static final int pla_branch_pa = 2131886370;

        public static final int pla_branch_rl = 2131886371;

        public static final int pref_cgm_regid = 2131886372;

        public static final int pref_cgm_regid_desc = 2131886373;

        public static final int pref_firebase_token = 2131886374;

        public static final int pref_group_common_start_screen = 2131886375;

        public static final int pref_internal_login_remember = 2131886376;

        public static final int pref_internal_login_remember_summary = 2131886377;

        public static final int pref_locale = 2131886378;

        public static final int pref_locale_by_phone = 2131886379;

        public static final int pref_locale_summ = 2131886380;

        public static final int pref_show_all_stations = 2131886381;

        public static final int pref_show_all_stations_summary = 2131886382;

        public static final int pref_show_river_name_in_list = 2131886383;

        public static final int pref_show_river_name_in_list_summary = 2131886384;

        public static final int pref_start_screen_text_01 = 2131886385;

        public static final int pref_start_screen_text_02 = 2131886386;

        public static final int pref_start_screen_text_03 = 2131886387;

        public static final int pref_start_screen_text_04 = 2131886388;

        public static final int pref_start_screen_val_01 = 2131886389;

        public static final int pref_start_screen_val_02 = 2131886390;

        public static final int pref_start_screen_val_03 = 2131886391;

        public static final int pref_start_screen_val_04 = 2131886392;

        public static final int progress_message = 2131886393;

        public static final int progress_title = 2131886394;

        public static final int project_id = 2131886395;

        public static final int sort_by_name = 2131886402;

        public static final int sort_by_value_1 = 2131886403;

        public static final int sort_by_value_2 = 2131886404;

        public static final int station_status_1 = 2131886405;

        public static final int station_status_2 = 2131886406;

        public static final int station_status_3 = 2131886407;

        public static final int station_status_4 = 2131886408;

        public static final int station_status_5 = 2131886409;

        public static final int station_status_6 = 2131886410;

        public static final int station_status_7 = 2131886411;

        public static final int station_status_8 = 2131886412;

        public static final int title_activity_maps = 2131886414;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131951627;

        public static final int AppTheme_Base = 2131951628;
    }

    public static final class styleable {
        private styleable() {}

        public static final int FloatingActionButton_android_enabled = 0;

        public static final int FloatingActionButton_backgroundTint = 1;

        public static final int FloatingActionButton_backgroundTintMode = 2;

        public static final int FloatingActionButton_borderWidth = 3;

        public static final int FloatingActionButton_elevation = 4;

        public static final int FloatingActionButton_ensureMinTouchTargetSize = 5;

        public static final int FloatingActionButton_fabCustomSize = 6;

        public static final int FloatingActionButton_fabSize = 7;

        public static final int FloatingActionButton_fab_colorNormal = 8;

        public static final int FloatingActionButton_fab_colorPressed = 9;

        public static final int FloatingActionButton_fab_colorRipple = 10;

        public static final int FloatingActionButton_fab_shadow = 11;

        public static final int FloatingActionButton_fab_type = 12;

        public static final int FloatingActionButton_hideMotionSpec = 13;

        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 14;

        public static final int FloatingActionButton_maxImageSize = 15;

        public static final int FloatingActionButton_pressedTranslationZ = 16;

        public static final int FloatingActionButton_rippleColor = 17;

        public static final int FloatingActionButton_shapeAppearance = 18;

        public static final int FloatingActionButton_shapeAppearanceOverlay = 19;

        public static final int FloatingActionButton_showMotionSpec = 20;

        public static final int FloatingActionButton_useCompatPadding = 21;

        public static final int[] FloatingActionButton = {
            0x0101000e, 0x7f04004d, 0x7f04004e, 0x7f040070, 0x7f04018d, 0x7f04019d,
            0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7,
            0x7f0401c8, 0x7f04020d, 0x7f040219, 0x7f0402f8, 0x7f04036c, 0x7f04037e,
            0x7f04038f, 0x7f040397, 0x7f0403a1, 0x7f040490
        };
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2132082688;

        public static final int network_security_config = 2132082689;

        public static final int preferences = 2132082690;

        public static final int provider_paths = 2132082691;

        public static final int searchable = 2132082692;

        public static final int widgetinfo = 2132082693;
    }
}
