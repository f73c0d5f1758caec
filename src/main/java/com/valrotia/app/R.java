package com.valrotia.app;

public final class R {
  private R() {}
  public static final class color {
    private color() {}
    public static int bf_notification_accent = 2131099687;
    public static int splash_bg = 2131100735;
  }
  public static final class drawable {
    private drawable() {}
    public static int ic_notification_large = 2131230979;
    public static int ic_pip_call_end = 2131230981;
    public static int ic_pip_mic = 2131230982;
    public static int ic_pip_mic_off = 2131230983;
    public static int ic_stat_valrotia = 2131230986;
    public static int ic_stat_call = 2131230987;
    public static int ic_stat_chat = 2131230988;
    public static int ic_stat_star = 2131230989;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231127;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231128;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231129;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231130;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231131;
    public static int rn_edit_text_material = 2131231149;
    public static int splash_background = 2131231160;
    public static int splash_icon_v31 = 2131231161;
    public static int splash_tile = 2131231162;
    public static int src_shared_assets_3d_back = 2131231163;
    public static int src_shared_assets_3d_bell = 2131231164;
    public static int src_shared_assets_3d_boy = 2131231165;
    public static int src_shared_assets_3d_card = 2131231166;
    public static int src_shared_assets_3d_chat_bubble = 2131231167;
    public static int src_shared_assets_3d_dollar = 2131231168;
    public static int src_shared_assets_3d_explorer = 2131231169;
    public static int src_shared_assets_3d_girl = 2131231170;
    public static int src_shared_assets_3d_headphone = 2131231171;
    public static int src_shared_assets_3d_lock = 2131231172;
    public static int src_shared_assets_3d_magic_trick = 2131231173;
    public static int src_shared_assets_3d_medal = 2131231174;
    public static int src_shared_assets_3d_notebook = 2131231175;
    public static int src_shared_assets_3d_plus = 2131231176;
    public static int src_shared_assets_3d_rocket = 2131231177;
    public static int src_shared_assets_3d_setting = 2131231178;
    public static int src_shared_assets_3d_star = 2131231179;
    public static int src_shared_assets_3d_tick = 2131231180;
    public static int src_shared_assets_3d_video_call = 2131231181;
    public static int src_shared_assets_3d_wallet = 2131231182;
    public static int src_shared_assets_banks_axis = 2131231183;
    public static int src_shared_assets_banks_bob = 2131231184;
    public static int src_shared_assets_banks_hdfc = 2131231185;
    public static int src_shared_assets_banks_icici = 2131231186;
    public static int src_shared_assets_banks_idfc = 2131231187;
    public static int src_shared_assets_banks_pnb = 2131231188;
    public static int src_shared_assets_banks_sbi = 2131231189;
    public static int src_shared_assets_banks_upi = 2131231190;
    public static int src_shared_assets_banks_upi_wordmark = 2131231191;
    public static int src_shared_assets_banks_yes = 2131231192;
    public static int src_shared_assets_brand_splash_tile = 2131231193;
    public static int src_shared_assets_coins_tier_1 = 2131231194;
    public static int src_shared_assets_coins_tier_2 = 2131231195;
    public static int src_shared_assets_coins_tier_3 = 2131231196;
    public static int src_shared_assets_coins_tier_4 = 2131231197;
    public static int src_shared_assets_coins_tier_5 = 2131231198;
    public static int src_shared_assets_coins_tier_6 = 2131231199;
    public static int src_shared_assets_coins_tier_7 = 2131231200;
    public static int src_shared_assets_coins_tier_8 = 2131231201;
    public static int src_shared_assets_fluent_bank = 2131231202;
    public static int src_shared_assets_fluent_banknote = 2131231203;
    public static int src_shared_assets_fluent_bell = 2131231204;
    public static int src_shared_assets_fluent_calendar = 2131231205;
    public static int src_shared_assets_fluent_camera_with_flash = 2131231206;
    public static int src_shared_assets_fluent_chart = 2131231207;
    public static int src_shared_assets_fluent_chart_increasing = 2131231208;
    public static int src_shared_assets_fluent_check_mark = 2131231209;
    public static int src_shared_assets_fluent_credit_card = 2131231210;
    public static int src_shared_assets_fluent_cross_mark = 2131231211;
    public static int src_shared_assets_fluent_crown = 2131231212;
    public static int src_shared_assets_fluent_fire = 2131231213;
    public static int src_shared_assets_fluent_framed_picture = 2131231214;
    public static int src_shared_assets_fluent_gem = 2131231215;
    public static int src_shared_assets_fluent_gift = 2131231216;
    public static int src_shared_assets_fluent_glowing_star = 2131231217;
    public static int src_shared_assets_fluent_hammer_and_wrench = 2131231218;
    public static int src_shared_assets_fluent_heart_on_fire = 2131231219;
    public static int src_shared_assets_fluent_heart_with_arrow = 2131231220;
    public static int src_shared_assets_fluent_high_voltage = 2131231221;
    public static int src_shared_assets_fluent_hourglass = 2131231222;
    public static int src_shared_assets_fluent_identification_card = 2131231223;
    public static int src_shared_assets_fluent_information = 2131231224;
    public static int src_shared_assets_fluent_light_bulb = 2131231225;
    public static int src_shared_assets_fluent_locked = 2131231226;
    public static int src_shared_assets_fluent_man = 2131231227;
    public static int src_shared_assets_fluent_memo = 2131231228;
    public static int src_shared_assets_fluent_mobile_phone = 2131231229;
    public static int src_shared_assets_fluent_money_bag = 2131231230;
    public static int src_shared_assets_fluent_money_wings = 2131231231;
    public static int src_shared_assets_fluent_no_entry = 2131231232;
    public static int src_shared_assets_fluent_outbox_tray = 2131231233;
    public static int src_shared_assets_fluent_party_popper = 2131231234;
    public static int src_shared_assets_fluent_pencil = 2131231235;
    public static int src_shared_assets_fluent_people = 2131231236;
    public static int src_shared_assets_fluent_person = 2131231237;
    public static int src_shared_assets_fluent_pink_heart = 2131231238;
    public static int src_shared_assets_fluent_plus = 2131231239;
    public static int src_shared_assets_fluent_raising_hands = 2131231240;
    public static int src_shared_assets_fluent_receipt = 2131231241;
    public static int src_shared_assets_fluent_repeat = 2131231242;
    public static int src_shared_assets_fluent_selfie = 2131231243;
    public static int src_shared_assets_fluent_shield = 2131231244;
    public static int src_shared_assets_fluent_sparkles = 2131231245;
    public static int src_shared_assets_fluent_sparkling_heart = 2131231246;
    public static int src_shared_assets_fluent_star = 2131231247;
    public static int src_shared_assets_fluent_stopwatch = 2131231248;
    public static int src_shared_assets_fluent_sun = 2131231249;
    public static int src_shared_assets_fluent_telephone = 2131231250;
    public static int src_shared_assets_fluent_thumbs_up = 2131231251;
    public static int src_shared_assets_fluent_trophy = 2131231252;
    public static int src_shared_assets_fluent_video_camera = 2131231253;
    public static int src_shared_assets_fluent_warning = 2131231254;
    public static int src_shared_assets_fluent_waving_hand = 2131231255;
    public static int src_shared_assets_fluent_woman = 2131231256;
    public static int src_shared_assets_icons_coin_hero = 2131231257;
    public static int src_shared_assets_icons_coin_icon = 2131231258;
    public static int src_shared_assets_icons_earn_coin_banner = 2131231259;
    public static int src_shared_assets_onboarding_call = 2131231260;
    public static int src_shared_assets_onboarding_face_1 = 2131231261;
    public static int src_shared_assets_onboarding_face_2 = 2131231262;
    public static int src_shared_assets_onboarding_face_3 = 2131231263;
    public static int src_shared_assets_onboarding_face_4 = 2131231264;
    public static int src_shared_assets_onboarding_face_5 = 2131231265;
    public static int src_shared_assets_slider_hero_1 = 2131231266;
    public static int src_shared_assets_slider_hero_2 = 2131231267;
    public static int src_shared_assets_slider_hero_3 = 2131231268;
  }
  public static final class integer {
    private integer() {}
    public static int react_native_dev_server_port = 2131427400;
  }
  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131689472;
    public static int ic_launcher_background = 2131689473;
    public static int ic_launcher_foreground = 2131689474;
    public static int ic_launcher_round = 2131689475;
  }
  public static final class raw {
    private raw() {}
    public static int bf_busy = 2131820544;
    public static int bf_coin = 2131820545;
    public static int bf_connect = 2131820546;
    public static int bf_end = 2131820547;
    public static int bf_game_capture = 2131820548;
    public static int bf_game_dice = 2131820549;
    public static int bf_game_home = 2131820550;
    public static int bf_game_hop = 2131820551;
    public static int bf_ringback = 2131820552;
    public static int bf_ringtone = 2131820553;
    public static int bf_success = 2131820554;
    public static int bf_tap = 2131820555;
    public static int bf_warning = 2131820556;
    public static int keep = 2131820558;
  }
  public static final class string {
    private string() {}
    public static int app_name = 2131886109;
    public static int gcm_defaultSenderId = 2131886266;
    public static int google_api_key = 2131886267;
    public static int google_app_id = 2131886268;
    public static int google_crash_reporting_api_key = 2131886269;
    public static int google_storage_bucket = 2131886270;
    public static int project_id = 2131886403;
    public static int react_native_dev_server_ip = 2131886405;
  }
  public static final class style {
    private style() {}
    public static int AppTheme = 2131951629;
  }
}
