/*
 * Holds one fixed int view id per name, as static final fields with no methods. Most fields form a
 * run of compile-time constants in ASCII name order, which callers copy in when compiled. Seven
 * native_ad_ fields are blank finals set in the static block and read from this class at run time.
 * Every value is 2131427328 plus an offset between 257 and 948, and no two fields share a value:
 * each of the seven native_ad_ ids lies below 2131427920 or above 2131428103.
 */
package ads;

/**
 * Final, with only static members. Reading a run constant never initializes this class, since the
 * caller already holds the value. A read of a native_ad_ field initializes it if nothing has yet,
 * running the static block before the value is returned.
 */
public final class ViewIds {

    // The native ad layout's view ids, outside the mbridge_ range
    public static final int native_ad_options_view;
    /**
     * Like the other six, a blank final that the static block must assign exactly once; the
     * compiler rejects both a second assignment and a missing one. Its value, 2131427851, is the
     * second smallest in the class.
     */
    public static final int native_ad_body_text_view;
    /**
     * Given 2131428106 in the static block, which is offset 778 from 2131427328. It is the only
     * native_ad_ id within ten of the run; the six others are each at least 69 away.
     */
    public static final int native_ad_cta_button;
    /**
     * This field and the three after it hold the four highest ids in the class, from 2131428181 to
     * 2131428276, all above the run's end.
     */
    public static final int native_ad_icon_image_view;
    public static final int native_ad_media_view_container;
    public static final int native_ad_star_rating_view;
    /**
     * Unlike the run, these seven are not ordered by name. native_ad_options_view holds the
     * smallest value even though its name sorts fifth of the seven, so sorting them by name would
     * not give ascending values.
     */
    public static final int native_ad_title_text_view;

    /**
     * The named run starts here at 2131427920, which is 0x7f0b0250. It goes
     * up by one per line to mbridge_windwv_content_rl at 2131428103, or 0x7f0b0307:
     * 184 values for 184 names. The names are in ASCII order, which is why mbridge_textView comes
     * before mbridge_text_layout: upper-case V sorts before the underscore. Adding a name in the
     * middle keeps the run unbroken only if every later value shifts too. These are compile-time
     * constants and are inlined into callers, so a class compiled against an old value keeps it
     * until rebuilt.
     */
    public static final int mbridge_alertview_close_button = 2131427920;
    public static final int mbridge_alertview_contentview = 2131427921;
    public static final int mbridge_alertview_continue_button = 2131427922;
    public static final int mbridge_alertview_titleview = 2131427923;
    public static final int mbridge_animation_click_view = 2131427924;
    /**
     * A name's place in the run is its value minus 2131427920: mbridge_bottom_finger_bg at
     * 2131427925 is at place 5, the sixth name.
     */
    public static final int mbridge_bottom_finger_bg = 2131427925;
    public static final int mbridge_bottom_icon_iv = 2131427926;
    public static final int mbridge_bottom_item_rl = 2131427927;
    public static final int mbridge_bottom_iv = 2131427928;
    public static final int mbridge_bottom_play_bg = 2131427929;
    public static final int mbridge_bottom_ration = 2131427930;
    public static final int mbridge_bottom_title_tv = 2131427931;
    public static final int mbridge_bt_container = 2131427932;
    /**
     * mbridge_bt_container_root follows mbridge_bt_container because a name that is a prefix of
     * another sorts first.
     */
    public static final int mbridge_bt_container_root = 2131427933;
    public static final int mbridge_center_view = 2131427934;
    public static final int mbridge_choice_frl = 2131427935;
    public static final int mbridge_choice_one_countdown_tv = 2131427936;
    public static final int mbridge_cta_layout = 2131427937;
    public static final int mbridge_ec_layout_center = 2131427938;
    public static final int mbridge_ec_layout_top = 2131427939;
    /**
     * The 13 mbridge_full_ names take 2131427940 to 2131427952, so mbridge_full_tv_install is the
     * 33rd name of the run, at place 32.
     */
    public static final int mbridge_full_animation_content = 2131427940;
    public static final int mbridge_full_animation_player = 2131427941;
    public static final int mbridge_full_iv_close = 2131427942;
    public static final int mbridge_full_pb_loading = 2131427943;
    public static final int mbridge_full_player_parent = 2131427944;
    public static final int mbridge_full_rl_close = 2131427945;
    public static final int mbridge_full_rl_playcontainer = 2131427946;
    public static final int mbridge_full_tv_display_content = 2131427947;
    public static final int mbridge_full_tv_display_description = 2131427948;
    public static final int mbridge_full_tv_display_icon = 2131427949;
    public static final int mbridge_full_tv_display_title = 2131427950;
    public static final int mbridge_full_tv_feeds_star = 2131427951;
    public static final int mbridge_full_tv_install = 2131427952;
    public static final int mbridge_interstitial_iv_close = 2131427953;
    public static final int mbridge_interstitial_pb = 2131427954;
    public static final int mbridge_interstitial_wv = 2131427955;
    public static final int mbridge_iv_adbanner = 2131427956;
    public static final int mbridge_iv_adbanner_bg = 2131427957;
    public static final int mbridge_iv_appicon = 2131427958;
    public static final int mbridge_iv_close = 2131427959;
    public static final int mbridge_iv_flag = 2131427960;
    public static final int mbridge_iv_icon = 2131427961;
    public static final int mbridge_iv_iconbg = 2131427962;
    public static final int mbridge_iv_link = 2131427963;
    public static final int mbridge_iv_logo = 2131427964;
    public static final int mbridge_iv_pause = 2131427965;
    public static final int mbridge_iv_play = 2131427966;
    public static final int mbridge_iv_playend_pic = 2131427967;
    public static final int mbridge_iv_sound = 2131427968;
    public static final int mbridge_iv_sound_animation = 2131427969;
    public static final int mbridge_iv_vastclose = 2131427970;
    public static final int mbridge_iv_vastok = 2131427971;
    /**
     * mbridge_layout_bottomLayout sorts after the mbridge_iv_ names on its first letter, l. Its
     * upper-case L changes nothing, since no other name shares the prefix mbridge_layout_.
     */
    public static final int mbridge_layout_bottomLayout = 2131427972;
    public static final int mbridge_ll_loading = 2131427973;
    public static final int mbridge_ll_playerview_container = 2131427974;
    /**
     * The ten mbridge_lv_ names run from 2131427975 to 2131427984. mbridge_lv_iv,
     * mbridge_lv_iv_bg, mbridge_lv_iv_burl and mbridge_lv_iv_cover show the prefix rule again, and
     * bg comes before burl because g sorts before u.
     */
    public static final int mbridge_lv_desc_tv = 2131427975;
    public static final int mbridge_lv_icon_iv = 2131427976;
    public static final int mbridge_lv_item_rl = 2131427977;
    public static final int mbridge_lv_iv = 2131427978;
    public static final int mbridge_lv_iv_bg = 2131427979;
    public static final int mbridge_lv_iv_burl = 2131427980;
    public static final int mbridge_lv_iv_cover = 2131427981;
    public static final int mbridge_lv_sv_starlevel = 2131427982;
    public static final int mbridge_lv_title_tv = 2131427983;
    public static final int mbridge_lv_tv_install = 2131427984;
    public static final int mbridge_more_offer_ll_item = 2131427985;
    /**
     * mbridge_moreoffer_hls comes after mbridge_more_offer_ll_item because the underscore after
     * more sorts before the letter o.
     */
    public static final int mbridge_moreoffer_hls = 2131427986;
    public static final int mbridge_my_big_img = 2131427987;
    public static final int mbridge_native_ec_controller = 2131427988;
    public static final int mbridge_native_ec_layer_layout = 2131427989;
    public static final int mbridge_native_ec_layout = 2131427990;
    public static final int mbridge_native_ec_rl = 2131427991;
    public static final int mbridge_native_endcard_feed_btn = 2131427992;
    public static final int mbridge_native_order_camp_controller = 2131427993;
    public static final int mbridge_native_order_camp_feed_btn = 2131427994;
    public static final int mbridge_native_pb = 2131427995;
    public static final int mbridge_native_rl_root = 2131427996;
    public static final int mbridge_nativex_webview_layout = 2131427997;
    public static final int mbridge_nativex_webview_layout_webview = 2131427998;
    public static final int mbridge_order_view_h_lv = 2131427999;
    /**
     * 2131428000 is offset 80 from the run start and offset 672, or 0x2a0, from 2131427328, so in
     * hex it is 0x7f0b02a0.
     */
    public static final int mbridge_order_view_iv_close = 2131428000;
    public static final int mbridge_order_view_lv = 2131428001;
    public static final int mbridge_order_viewed_tv = 2131428002;
    public static final int mbridge_playercommon_ll_loading = 2131428003;
    public static final int mbridge_playercommon_ll_sur_container = 2131428004;
    public static final int mbridge_playercommon_rl_root = 2131428005;
    /**
     * mbridge_progress, mbridge_progressBar and mbridge_progressBar1 each extend the name before,
     * so they sort in that order and take 2131428006 to 2131428008.
     */
    public static final int mbridge_progress = 2131428006;
    public static final int mbridge_progressBar = 2131428007;
    public static final int mbridge_progressBar1 = 2131428008;
    /**
     * The 20 mbridge_reward_ names fill 2131428009 to 2131428028 without a gap.
     * mbridge_reward_bottom_layout precedes mbridge_reward_bottom_widget because l sorts before w.
     */
    public static final int mbridge_reward_bottom_layout = 2131428009;
    public static final int mbridge_reward_bottom_widget = 2131428010;
    public static final int mbridge_reward_choice_one_like_iv = 2131428011;
    public static final int mbridge_reward_click_tv = 2131428012;
    public static final int mbridge_reward_cta_layout = 2131428013;
    public static final int mbridge_reward_desc_tv = 2131428014;
    public static final int mbridge_reward_end_card_item_iv = 2131428015;
    public static final int mbridge_reward_end_card_item_title_tv = 2131428016;
    public static final int mbridge_reward_end_card_like_tv = 2131428017;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131428018;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131428019;
    public static final int mbridge_reward_header_layout = 2131428020;
    public static final int mbridge_reward_icon_riv = 2131428021;
    public static final int mbridge_reward_logo_iv = 2131428022;
    public static final int mbridge_reward_popview = 2131428023;
    public static final int mbridge_reward_root_container = 2131428024;
    public static final int mbridge_reward_scale_webview_layout = 2131428025;
    public static final int mbridge_reward_segment_progressbar = 2131428026;
    public static final int mbridge_reward_stars_mllv = 2131428027;
    public static final int mbridge_reward_title_tv = 2131428028;
    public static final int mbridge_rl_content = 2131428029;
    public static final int mbridge_rl_mediaview_root = 2131428030;
    public static final int mbridge_rl_playing_close = 2131428031;
    public static final int mbridge_sound_switch = 2131428032;
    /**
     * The 19 mbridge_splash_ names take 2131428033 to 2131428051. After mbridge_splash_feedback,
     * the _iv_ names precede _landscape_, _layout_, _topcontroller and the _tv_ names, ordered by
     * the letters after splash_.
     */
    public static final int mbridge_splash_feedback = 2131428033;
    public static final int mbridge_splash_iv_foregroundimage = 2131428034;
    public static final int mbridge_splash_iv_icon = 2131428035;
    public static final int mbridge_splash_iv_image = 2131428036;
    public static final int mbridge_splash_iv_image_bg = 2131428037;
    public static final int mbridge_splash_iv_link = 2131428038;
    public static final int mbridge_splash_landscape_foreground = 2131428039;
    public static final int mbridge_splash_layout_appinfo = 2131428040;
    public static final int mbridge_splash_layout_foreground = 2131428041;
    public static final int mbridge_splash_topcontroller = 2131428042;
    public static final int mbridge_splash_tv_adcircle = 2131428043;
    public static final int mbridge_splash_tv_adrect = 2131428044;
    public static final int mbridge_splash_tv_app_desc = 2131428045;
    public static final int mbridge_splash_tv_appinfo = 2131428046;
    public static final int mbridge_splash_tv_click = 2131428047;
    public static final int mbridge_splash_tv_permission = 2131428048;
    public static final int mbridge_splash_tv_privacy = 2131428049;
    public static final int mbridge_splash_tv_skip = 2131428050;
    public static final int mbridge_splash_tv_title = 2131428051;
    /**
     * mbridge_sv_starlevel at 2131428052 shares its ending with mbridge_lv_sv_starlevel at
     * 2131427982, but the two sit 70 apart because only the whole name sets the order.
     */
    public static final int mbridge_sv_starlevel = 2131428052;
    public static final int mbridge_tag_icon = 2131428053;
    public static final int mbridge_tag_title = 2131428054;
    public static final int mbridge_temp_container = 2131428055;
    public static final int mbridge_textView = 2131428056;
    public static final int mbridge_text_layout = 2131428057;
    public static final int mbridge_textureview = 2131428058;
    public static final int mbridge_title_layout = 2131428059;
    public static final int mbridge_top_control = 2131428060;
    public static final int mbridge_top_finger_bg = 2131428061;
    public static final int mbridge_top_icon_iv = 2131428062;
    public static final int mbridge_top_item_rl = 2131428063;
    public static final int mbridge_top_iv = 2131428064;
    public static final int mbridge_top_play_bg = 2131428065;
    public static final int mbridge_top_ration = 2131428066;
    public static final int mbridge_top_title_tv = 2131428067;
    public static final int mbridge_tv_appdesc = 2131428068;
    public static final int mbridge_tv_apptitle = 2131428069;
    public static final int mbridge_tv_count = 2131428070;
    public static final int mbridge_tv_cta = 2131428071;
    public static final int mbridge_tv_desc = 2131428072;
    public static final int mbridge_tv_flag = 2131428073;
    public static final int mbridge_tv_install = 2131428074;
    public static final int mbridge_tv_number = 2131428075;
    /**
     * Follows mbridge_tv_number by the prefix rule, at 2131428076.
     */
    public static final int mbridge_tv_number_layout = 2131428076;
    public static final int mbridge_tv_reward_status = 2131428077;
    public static final int mbridge_tv_title = 2131428078;
    public static final int mbridge_tv_vasttag = 2131428079;
    public static final int mbridge_tv_vasttitle = 2131428080;
    public static final int mbridge_vec_btn = 2131428081;
    public static final int mbridge_vec_iv_close = 2131428082;
    public static final int mbridge_vec_iv_icon = 2131428083;
    public static final int mbridge_vec_tv_desc = 2131428084;
    public static final int mbridge_vec_tv_title = 2131428085;
    /**
     * mbridge_vfpv follows the mbridge_vec_ names because f sorts after e, and mbridge_vfpv_fl
     * follows it by the prefix rule.
     */
    public static final int mbridge_vfpv = 2131428086;
    public static final int mbridge_vfpv_fl = 2131428087;
    /**
     * The six mbridge_video_common_alertview_ names take 2131428088 to 2131428093.
     * _contentview_scrollview sits after _contentview because the shorter name is its prefix.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 2131428088;
    public static final int mbridge_video_common_alertview_confirm_button = 2131428089;
    public static final int mbridge_video_common_alertview_contentview = 2131428090;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131428091;
    public static final int mbridge_video_common_alertview_private_action_button = 2131428092;
    public static final int mbridge_video_common_alertview_titleview = 2131428093;
    public static final int mbridge_video_progress_bar = 2131428094;
    public static final int mbridge_video_templete_container = 2131428095;
    public static final int mbridge_video_templete_progressbar = 2131428096;
    public static final int mbridge_video_templete_videoview = 2131428097;
    public static final int mbridge_video_templete_webview_parent = 2131428098;
    /**
     * mbridge_videoview_bg comes after every mbridge_video_ name because the underscore sorts
     * before the letter v.
     */
    public static final int mbridge_videoview_bg = 2131428099;
    public static final int mbridge_view_cover = 2131428100;
    public static final int mbridge_viewgroup_ctaroot = 2131428101;
    /**
     * The two mbridge_windwv_ names end the run, since w is the highest first letter after
     * mbridge_. This one is 2131427920 + 182 = 2131428102.
     */
    public static final int mbridge_windwv_close = 2131428102;
    /**
     * Last id of the run. The next value used in this class is native_ad_cta_button at
     * 2131428106, so 2131428104 and 2131428105 are not assigned to any field here.
     */
    public static final int mbridge_windwv_content_rl = 2131428103;

    static {
        // Each value is 0x7f0b0000 plus the view's offset. For this one, 0x7f0b0000 is
        // 2131427328 and 0x101 is 257, and 2131427328 + 257 = 2131427585. public.xml pins the same
        // ids for these names, so keep the two in step when editing. Assigned here
        // rather than inline, these seven are not compile-time constants. They are read from
        // ViewIds at run time, the first such read runs this block, and they cannot be used as
        // switch case labels.
        native_ad_options_view = 2131427585;
        // 0x20b is 523, giving 2131427851. That is 69 below the run's first id, 2131427920, so
        // this field and native_ad_options_view both fall before the named run.
        native_ad_body_text_view = 2131427851;
        // 2131428106 is 2131427328 + 778, and 778 is 0x30a, so the hex form is 0x7f0b030a.
        native_ad_cta_button = 2131428106;
        // The remaining values follow the same sum with base 2131427328: 0x355 is 853, 0x384 is
        // 900, 0x38d is 909 and 0x3b4 is 948. They ascend in field order.
        native_ad_icon_image_view = 2131428181;
        // Offset 900 gives 0x7f0b0384 in hex, and 2131428228 is 47 above the icon id, 2131428181.
        native_ad_media_view_container = 2131428228;
        native_ad_star_rating_view = 2131428237;
        // Last and largest id in the class: 2131428276 is 173 above the run's end, 2131428103, and
        // 691 above native_ad_options_view.
        native_ad_title_text_view = 2131428276;
    }
}
