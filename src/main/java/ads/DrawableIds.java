/*
 * Holds one fixed int id per drawable name, as static final fields with no methods. The named
 * fields form one unbroken run of 154 values, from 2131231173 to 2131231326, one step per line in
 * ASCII name order. Because they are compile-time constants, their values are copied into every
 * caller when that caller is compiled. baseDrawable is the only field given its value in the
 * static block, so it is read from this class at run time, and the first such read initializes the
 * class. Its value, 2131231385, is above every named one.
 */
package ads;

/**
 * Marked final, so no subclass can be declared. Every member is static, so callers reach the
 * values through the class name alone.
 */
public final class DrawableIds {

    /**
     * A blank final: its declaration has no value, so the static block must assign it exactly once
     * or the class does not compile. That also keeps it from being a constant variable, so it
     * cannot be a switch case label and each read goes through the field.
     */
    public static final int baseDrawable;

    /**
     * Start of the run. 2131231173 is 0x7f0801c5, that is 2131230720 + 453. A name's place is its
     * value minus 2131231173: mbridge_banner_close at 2131231177 is at place 4, the fifth name.
     * Inserting a name in ASCII place keeps the run unbroken only if every later value rises by
     * one.
     */
    public static final int mbridge_arrow_down_white = 2131231173;
    /**
     * Comes after mbridge_arrow_down_white because a name that is a prefix of another sorts first.
     * The same rule puts each _nor, _pressed, _selected or _disabled name after its shorter base
     * name below.
     */
    public static final int mbridge_arrow_down_white_blackbg = 2131231174;
    public static final int mbridge_arrow_up_black = 2131231175;
    public static final int mbridge_arrow_up_white = 2131231176;
    public static final int mbridge_banner_close = 2131231177;
    public static final int mbridge_bottom_media_control = 2131231178;
    public static final int mbridge_cm_alertview_bg = 2131231179;
    public static final int mbridge_cm_alertview_cancel_bg = 2131231180;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231181;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231182;
    public static final int mbridge_cm_alertview_confirm_bg = 2131231183;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231184;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231185;
    /**
     * mbridge_cm_backward heads four names, 2131231186 to 2131231189. mbridge_cm_exits,
     * mbridge_cm_forward and mbridge_cm_refresh follow the same base-then-variants layout, so each
     * variant sits just above its base value.
     */
    public static final int mbridge_cm_backward = 2131231186;
    public static final int mbridge_cm_backward_disabled = 2131231187;
    public static final int mbridge_cm_backward_nor = 2131231188;
    public static final int mbridge_cm_backward_selected = 2131231189;
    public static final int mbridge_cm_browser = 2131231190;
    public static final int mbridge_cm_btn_shake = 2131231191;
    public static final int mbridge_cm_circle_50black = 2131231192;
    public static final int mbridge_cm_end_animation = 2131231193;
    public static final int mbridge_cm_exits = 2131231194;
    public static final int mbridge_cm_exits_nor = 2131231195;
    public static final int mbridge_cm_exits_selected = 2131231196;
    public static final int mbridge_cm_feedback_btn_bg = 2131231197;
    public static final int mbridge_cm_feedback_choice_btn_bg = 2131231198;
    public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131231199;
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131231200;
    public static final int mbridge_cm_feedback_dialog_view_bg = 2131231201;
    public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131231202;
    public static final int mbridge_cm_forward = 2131231203;
    public static final int mbridge_cm_forward_disabled = 2131231204;
    public static final int mbridge_cm_forward_nor = 2131231205;
    public static final int mbridge_cm_forward_selected = 2131231206;
    public static final int mbridge_cm_head = 2131231207;
    public static final int mbridge_cm_highlight = 2131231208;
    public static final int mbridge_cm_progress = 2131231209;
    public static final int mbridge_cm_progress_drawable = 2131231210;
    public static final int mbridge_cm_progress_icon = 2131231211;
    public static final int mbridge_cm_refresh = 2131231212;
    public static final int mbridge_cm_refresh_nor = 2131231213;
    public static final int mbridge_cm_refresh_selected = 2131231214;
    public static final int mbridge_cm_tail = 2131231215;
    public static final int mbridge_demo_star_nor = 2131231216;
    public static final int mbridge_demo_star_sel = 2131231217;
    public static final int mbridge_finger_media_control = 2131231218;
    public static final int mbridge_icon_click_circle = 2131231219;
    public static final int mbridge_icon_click_hand = 2131231220;
    public static final int mbridge_icon_play_bg = 2131231221;
    public static final int mbridge_interstitial_close = 2131231222;
    public static final int mbridge_interstitial_over = 2131231223;
    public static final int mbridge_native_advanced_close_icon = 2131231224;
    public static final int mbridge_native_bg_loading_camera = 2131231225;
    public static final int mbridge_nativex_close = 2131231226;
    public static final int mbridge_nativex_cta_land_nor = 2131231227;
    public static final int mbridge_nativex_cta_land_pre = 2131231228;
    public static final int mbridge_nativex_cta_por_nor = 2131231229;
    public static final int mbridge_nativex_cta_por_pre = 2131231230;
    /**
     * mbridge_nativex_full_land_close and mbridge_nativex_full_protial_close come before
     * mbridge_nativex_fullview_background because the underscore, 0x5F, sorts before the letter v.
     */
    public static final int mbridge_nativex_full_land_close = 2131231231;
    public static final int mbridge_nativex_full_protial_close = 2131231232;
    public static final int mbridge_nativex_fullview_background = 2131231233;
    public static final int mbridge_nativex_pause = 2131231234;
    public static final int mbridge_nativex_play = 2131231235;
    public static final int mbridge_nativex_play_bg = 2131231236;
    public static final int mbridge_nativex_play_progress = 2131231237;
    /**
     * mbridge_nativex_sound1 to mbridge_nativex_sound8 take 2131231238 to 2131231245.
     * mbridge_nativex_sound_animation follows at 2131231246 because digits sort before the
     * underscore.
     */
    public static final int mbridge_nativex_sound1 = 2131231238;
    public static final int mbridge_nativex_sound2 = 2131231239;
    public static final int mbridge_nativex_sound3 = 2131231240;
    public static final int mbridge_nativex_sound4 = 2131231241;
    public static final int mbridge_nativex_sound5 = 2131231242;
    public static final int mbridge_nativex_sound6 = 2131231243;
    public static final int mbridge_nativex_sound7 = 2131231244;
    public static final int mbridge_nativex_sound8 = 2131231245;
    public static final int mbridge_nativex_sound_animation = 2131231246;
    public static final int mbridge_nativex_sound_bg = 2131231247;
    public static final int mbridge_nativex_sound_close = 2131231248;
    public static final int mbridge_nativex_sound_open = 2131231249;
    public static final int mbridge_order_layout_list_bg = 2131231250;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231251;
    public static final int mbridge_reward_close = 2131231252;
    public static final int mbridge_reward_close_ec = 2131231253;
    public static final int mbridge_reward_end_card_shape_bg = 2131231254;
    public static final int mbridge_reward_end_close_shape_oval = 2131231255;
    public static final int mbridge_reward_end_land_shape = 2131231256;
    public static final int mbridge_reward_end_pager_logo = 2131231257;
    public static final int mbridge_reward_end_shape_oval = 2131231258;
    public static final int mbridge_reward_flag_cn = 2131231259;
    public static final int mbridge_reward_flag_en = 2131231260;
    public static final int mbridge_reward_more_offer_default_bg = 2131231261;
    public static final int mbridge_reward_notice = 2131231262;
    public static final int mbridge_reward_popview_close = 2131231263;
    public static final int mbridge_reward_shape_choice = 2131231264;
    public static final int mbridge_reward_shape_choice_rl = 2131231265;
    public static final int mbridge_reward_shape_end_pager = 2131231266;
    public static final int mbridge_reward_shape_mf_selector = 2131231267;
    public static final int mbridge_reward_shape_mof_like_normal = 2131231268;
    public static final int mbridge_reward_shape_mof_like_pressed = 2131231269;
    public static final int mbridge_reward_shape_order = 2131231270;
    public static final int mbridge_reward_shape_order_history = 2131231271;
    public static final int mbridge_reward_shape_progress = 2131231272;
    public static final int mbridge_reward_shape_videoend_buttonbg = 2131231273;
    public static final int mbridge_reward_sound_close = 2131231274;
    public static final int mbridge_reward_sound_open = 2131231275;
    /**
     * The mbridge_reward_two_title_ names come in pairs, _land then _por, from 2131231276 to
     * 2131231289. The two _zh names at 2131231290 and 2131231291 have no such pair, and they sort
     * last because z is the highest first letter among the suffixes.
     */
    public static final int mbridge_reward_two_title_arabia_land = 2131231276;
    public static final int mbridge_reward_two_title_arabia_por = 2131231277;
    public static final int mbridge_reward_two_title_en_land = 2131231278;
    public static final int mbridge_reward_two_title_en_por = 2131231279;
    public static final int mbridge_reward_two_title_france_land = 2131231280;
    public static final int mbridge_reward_two_title_france_por = 2131231281;
    public static final int mbridge_reward_two_title_germany_land = 2131231282;
    public static final int mbridge_reward_two_title_germany_por = 2131231283;
    public static final int mbridge_reward_two_title_japan_land = 2131231284;
    public static final int mbridge_reward_two_title_japan_por = 2131231285;
    public static final int mbridge_reward_two_title_korea_land = 2131231286;
    public static final int mbridge_reward_two_title_korea_por = 2131231287;
    public static final int mbridge_reward_two_title_russian_land = 2131231288;
    public static final int mbridge_reward_two_title_russian_por = 2131231289;
    public static final int mbridge_reward_two_title_zh = 2131231290;
    public static final int mbridge_reward_two_title_zh_trad = 2131231291;
    public static final int mbridge_reward_user = 2131231292;
    public static final int mbridge_reward_vast_end_close = 2131231293;
    public static final int mbridge_reward_vast_end_ok = 2131231294;
    public static final int mbridge_reward_video_icon = 2131231295;
    public static final int mbridge_reward_video_progress_bg = 2131231296;
    public static final int mbridge_reward_video_progressbar_bg = 2131231297;
    public static final int mbridge_reward_video_time_count_num_bg = 2131231298;
    public static final int mbridge_shape_btn = 2131231299;
    public static final int mbridge_shape_corners_bg = 2131231300;
    public static final int mbridge_shape_line = 2131231301;
    /**
     * The 14 and 10 in these names do not enter the values. Each value still comes from the name's
     * place, here 2131231173 + 129 = 2131231302.
     */
    public static final int mbridge_shape_splash_circle_14 = 2131231302;
    public static final int mbridge_shape_splash_corners_14 = 2131231303;
    public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131231304;
    public static final int mbridge_slide_hand = 2131231305;
    public static final int mbridge_slide_rightarrow = 2131231306;
    public static final int mbridge_splash_ad_right_bottom_corner_en = 2131231307;
    public static final int mbridge_splash_ad_right_bottom_corner_zh = 2131231308;
    /**
     * mbridge_splash_btn_ names precede mbridge_splash_button_ names because t sorts before u at
     * the second letter after splash_.
     */
    public static final int mbridge_splash_btn_arrow_right = 2131231309;
    public static final int mbridge_splash_btn_circle = 2131231310;
    public static final int mbridge_splash_btn_finger = 2131231311;
    public static final int mbridge_splash_btn_go = 2131231312;
    public static final int mbridge_splash_btn_light = 2131231313;
    public static final int mbridge_splash_button_bg_gray = 2131231314;
    public static final int mbridge_splash_button_bg_gray_55 = 2131231315;
    public static final int mbridge_splash_button_bg_green = 2131231316;
    public static final int mbridge_splash_close_bg = 2131231317;
    public static final int mbridge_splash_m_circle = 2131231318;
    public static final int mbridge_splash_notice = 2131231319;
    public static final int mbridge_splash_pop_ad = 2131231320;
    public static final int mbridge_splash_pop_ad_en = 2131231321;
    public static final int mbridge_splash_popview_close = 2131231322;
    public static final int mbridge_splash_popview_default = 2131231323;
    /**
     * mbridge_video_common_full_star and mbridge_video_common_full_while_star precede
     * mbridge_video_common_half_star because f sorts before h.
     */
    public static final int mbridge_video_common_full_star = 2131231324;
    public static final int mbridge_video_common_full_while_star = 2131231325;
    /**
     * End of the run: 2131231326 is 0x7f08025e, or 2131231173 + 153. baseDrawable at 2131231385 is
     * 59 higher, so no field in this class holds any of the 58 values from 2131231327 to
     * 2131231384.
     */
    public static final int mbridge_video_common_half_star = 2131231326;

    static {
        // Runs when the class is initialized. Reading only the named constants never starts it,
        // since their values are already in the caller. 2131231385 is 0x7f080299, that is
        // 2131230720 + 665.
        baseDrawable = 2131231385;
    }
}
