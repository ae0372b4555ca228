package com.talmeria;

public final class R {
    public static final class styleable {
        public static final int Carousel_angle = 0x00000000;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_cirradius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] Carousel = {
            0x7f010008
        };
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f010000, 0x7f010003,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d
        };
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] CustomTheme = {
            0x7f01000e
        };
        public static final int DigitalView_digitColor = 0;
        public static final int DigitalView_digitSize = 1;
        public static final int DigitalView_digitHint = 2;
        public static final int DigitalView_digitHintColor = 3;
        public static final int DigitalView_digitHintSize = 4;
        public static final int[] DigitalView = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013
        };
        public static final int DragLayout_headerView = 0;
        public static final int DragLayout_slideView = 1;
        public static final int DragLayout_dragBackground = 2;
        public static final int DragLayout_backgroundDisplayHeight = 3;
        public static final int DragLayout_updateDragHeight = 4;
        public static final int[] DragLayout = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018
        };
        public static final int FancyButtonsAttrs_radius = 0;
        public static final int FancyButtonsAttrs_text = 1;
        public static final int FancyButtonsAttrs_textColor = 2;
        public static final int FancyButtonsAttrs_textSize = 3;
        public static final int FancyButtonsAttrs_defaultColor = 4;
        public static final int FancyButtonsAttrs_textFont = 5;
        public static final int FancyButtonsAttrs_iconFont = 6;
        public static final int FancyButtonsAttrs_iconResource = 7;
        public static final int FancyButtonsAttrs_fontIconResource = 8;
        public static final int FancyButtonsAttrs_fontIconSize = 9;
        public static final int FancyButtonsAttrs_iconPosition = 10;
        public static final int FancyButtonsAttrs_borderColor = 11;
        public static final int FancyButtonsAttrs_borderWidth = 12;
        public static final int FancyButtonsAttrs_focusColor = 13;
        public static final int[] FancyButtonsAttrs = {
            0x7f010001, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022
        };
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_elementSpacing = 1;
        public static final int FlowLayout_cgt_lineSpacing = 2;
        public static final int FlowLayout_flowDirection = 3;
        public static final int[] FlowLayout = {
            0x010100af, 0x7f010023, 0x7f010024, 0x7f010025
        };
        public static final int FlowLayout_Layout_layout_breakLine = 0;
        public static final int[] FlowLayout_Layout = {
            0x7f010026
        };
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] GifView = {
            0x7f010027, 0x7f010028
        };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010029
        };
        public static final int MixButton_mixGravity = 0;
        public static final int MixButton_mixText = 1;
        public static final int MixButton_mixTextSize = 2;
        public static final int MixButton_mixTextColor = 3;
        public static final int MixButton_mixLeftDrawable = 4;
        public static final int MixButton_mixLeftSpace = 5;
        public static final int MixButton_mixLeftDrawableWidth = 6;
        public static final int MixButton_mixLeftDrawableHeight = 7;
        public static final int MixButton_mixRightDrawable = 8;
        public static final int MixButton_mixRightSpace = 9;
        public static final int MixButton_mixRightDrawableWidth = 10;
        public static final int MixButton_mixRightDrawableHeight = 11;
        public static final int MixButton_mixRightBoundDrawable = 12;
        public static final int MixButton_mixBottomBoundDrawable = 13;
        public static final int MixButton_mixFlagMarginRight = 14;
        public static final int[] MixButton = {
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038
        };
        public static final int PageIndicator_focusedColor = 0;
        public static final int PageIndicator_normalColor = 1;
        public static final int PageIndicator_circleRadius = 2;
        public static final int[] PageIndicator = {
            0x7f010039, 0x7f01003a, 0x7f01003b
        };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 6;
        public static final int[] PagerSlidingTabStrip = {
            0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
            0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
            0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047
        };
        public static final int ProgressWheel_radius = 0;
        public static final int ProgressWheel_text = 1;
        public static final int ProgressWheel_textColor = 2;
        public static final int ProgressWheel_textSize = 3;
        public static final int ProgressWheel_barColor = 4;
        public static final int ProgressWheel_rimColor = 5;
        public static final int ProgressWheel_rimWidth = 6;
        public static final int ProgressWheel_spinSpeed = 7;
        public static final int ProgressWheel_delayMillis = 8;
        public static final int ProgressWheel_circleColor = 9;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_contourSize = 13;
        public static final int[] ProgressWheel = {
            0x7f010001, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
            0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
            0x7f010050, 0x7f010051
        };
        public static final int PullDownView_maxDragHeight = 0;
        public static final int[] PullDownView = {
            0x7f010052
        };
        public static final int PullListView_layout_error = 0;
        public static final int PullListView_layout_loading = 1;
        public static final int PullListView_layout_empty = 2;
        public static final int PullListView_layout_footer = 3;
        public static final int[] PullListView = {
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056
        };
        public static final int RecyclingImageView_hardLayerTypeEnable = 0;
        public static final int[] RecyclingImageView = {
            0x7f010057
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_cover_border_width = 4;
        public static final int RoundedImageView_cover_border_color = 5;
        public static final int RoundedImageView_round_background = 6;
        public static final int RoundedImageView_mutate_background = 7;
        public static final int RoundedImageView_oval = 8;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010058, 0x7f010059, 0x7f01005a,
            0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
            0x7f01005f
        };
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_initialState = 8;
        public static final int[] SlidingUpPanelLayout = {
            0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
            0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
            0x7f010068
        };
        public static final int TabView_cgt_textSize = 0x00000000;
        public static final int TabView_drawablePadding = 0x00000001;
        public static final int TabView_toastTextSize = 0x00000002;
        public static final int TabView_toastBackgroundType = 0x00000003;
        public static final int[] TabView = {
            0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
        public static final int[] ViewPagerIndicator = {
            0x7f01006d
        };
    }
    public static final class style {
        public static final int AnimBottom = 0x7f0d0000;
        public static final int AnimCenter = 0x7f0d0001;
        public static final int AnimFade = 0x7f0d0002;
        public static final int AnimHead = 0x7f0d0003;
        public static final int AnimTop = 0x7f0d0004;
        public static final int AnimTop2 = 0x7f0d0005;
        public static final int Anim_style = 0x7f0d0006;
        public static final int Anim_style2 = 0x7f0d0007;
        public static final int Anim_style_title = 0x7f0d0008;
        public static final int Animation = 0x7f0d0009;
        public static final int AppBaseTheme = 0x7f0d000a;
        public static final int AppTheme = 0x7f0d000b;
        public static final int BottomDialog = 0x7f0d000c;
        public static final int CardWindowAnimation = 0x7f0d000d;
        public static final int CustomWindowTitleBackground = 0x7f0d000e;
        public static final int EbpayActivityAnim = 0x7f0d000f;
        public static final int EbpayActivityAnim2 = 0x7f0d0010;
        public static final int EbpayPromptDialog = 0x7f0d0011;
        public static final int EbpayThemeActivit = 0x7f0d0012;
        public static final int EbpayThemeActivitTranslucent = 0x7f0d0013;
        public static final int EbpayThemeActivityBase = 0x7f0d0014;
        public static final int EbpayThemeActivityWelcome = 0x7f0d0015;
        public static final int EditCommonStyle = 0x7f0d0016;
        public static final int HeadScale = 0x7f0d0017;
        public static final int LBSPay_CustomWindowTitleBackground = 0x7f0d0018;
        public static final int LoadingDialog = 0x7f0d0019;
        public static final int MyDialogStyle = 0x7f0d001a;
        public static final int MyDialogStyleBottom = 0x7f0d001b;
        public static final int MyDialogStyleTop = 0x7f0d001c;
        public static final int MyProgressBar = 0x7f0d001d;
        public static final int Theme_LBSPaySDK = 0x7f0d001e;
        public static final int Theme_Transparent = 0x7f0d001f;
        public static final int Transparent = 0x7f0d0020;
        public static final int TransparentDialog = 0x7f0d0021;
        public static final int TransparentWindow = 0x7f0d0022;
        public static final int Widget_GifView = 0x7f0d0023;
        public static final int activityAnimation = 0x7f0d0024;
        public static final int bd_wallet_custom_dialog_theme = 0x7f0d0025;
        public static final int bd_wallet_title_bar_title = 0x7f0d0026;
        public static final int bottomDialogAnimation = 0x7f0d0027;
        public static final int btn_main_tab = 0x7f0d0028;
        public static final int cgtStyle = 0x7f0d0029;
        public static final int cgt_dialog_shadow_bg = 0x7f0d002a;
        public static final int cgt_dialog_transparent_bg = 0x7f0d002b;
        public static final int chat_content_date_style = 0x7f0d002c;
        public static final int chat_text_date_style = 0x7f0d002d;
        public static final int chat_text_name_style = 0x7f0d002e;
        public static final int common_alert_dialog_theme = 0x7f0d002f;
        public static final int common_gray_button = 0x7f0d0030;
        public static final int default_button = 0x7f0d0031;
        public static final int index_tab_bottom = 0x7f0d0032;
        public static final int lbspay_cashier_text_caption = 0x7f0d0033;
        public static final int lbspay_cashier_text_subtitle = 0x7f0d0034;
        public static final int lbspay_cashier_text_title = 0x7f0d0035;
        public static final int lbspay_custom_checkbox = 0x7f0d0036;
        public static final int mall_tab_strip = 0x7f0d0037;
        public static final int maskTheme = 0x7f0d0038;
        public static final int menuStyle = 0x7f0d0039;
        public static final int mystyle = 0x7f0d003a;
        public static final int progress_dialog = 0x7f0d003b;
        public static final int rank_dialog = 0x7f0d003c;
        public static final int search_input = 0x7f0d003d;
        public static final int secret_dialog = 0x7f0d003e;
        public static final int tab_strip = 0x7f0d003f;
        public static final int textViewCustomStyle = 0x7f0d0040;
        public static final int top_component = 0x7f0d0041;
    }
    public static final class string {
        public static final int already_up_to_date = 0x7f0c0000;
        public static final int app_name = 0x7f0c0001;
        public static final int bd_wallet_account_balance = 0x7f0c0002;
        public static final int bd_wallet_add_new_card = 0x7f0c0003;
        public static final int bd_wallet_auth_rightnow = 0x7f0c0004;
        public static final int bd_wallet_auth_tip = 0x7f0c0005;
        public static final int bd_wallet_back = 0x7f0c0006;
        public static final int bd_wallet_balance = 0x7f0c0007;
        public static final int bd_wallet_balance_charge = 0x7f0c0008;
        public static final int bd_wallet_balance_charge_account = 0x7f0c0009;
        public static final int bd_wallet_balance_charge_account_tips = 0x7f0c000a;
        public static final int bd_wallet_balance_charge_tips = 0x7f0c000b;
        public static final int bd_wallet_balance_freeze_account_tips = 0x7f0c000c;
        public static final int bd_wallet_balance_goto_charge = 0x7f0c000d;
        public static final int bd_wallet_balance_pwd_setting_tip = 0x7f0c000e;
        public static final int bd_wallet_balance_pwd_setting_tip2 = 0x7f0c000f;
        public static final int bd_wallet_balance_setting_rightnow = 0x7f0c0010;
        public static final int bd_wallet_balance_tip = 0x7f0c0011;
        public static final int bd_wallet_balance_virtual_amount_dialog_tips = 0x7f0c0012;
        public static final int bd_wallet_balance_virtual_amount_dialog_title = 0x7f0c0013;
        public static final int bd_wallet_cancel_bind = 0x7f0c0014;
        public static final int bd_wallet_cancel_bind_tip = 0x7f0c0015;
        public static final int bd_wallet_cancel_bind_title = 0x7f0c0016;
        public static final int bd_wallet_check_balance = 0x7f0c0017;
        public static final int bd_wallet_close_trans = 0x7f0c0018;
        public static final int bd_wallet_close_trans_fail = 0x7f0c0019;
        public static final int bd_wallet_close_trans_success = 0x7f0c001a;
        public static final int bd_wallet_confirm_colose_trans = 0x7f0c001b;
        public static final int bd_wallet_confirm_pay = 0x7f0c001c;
        public static final int bd_wallet_day_quota = 0x7f0c001d;
        public static final int bd_wallet_disabled = 0x7f0c001e;
        public static final int bd_wallet_enabled = 0x7f0c001f;
        public static final int bd_wallet_fee = 0x7f0c0020;
        public static final int bd_wallet_fetch_cash_to_bankcard = 0x7f0c0021;
        public static final int bd_wallet_forget_phone_pwd = 0x7f0c0022;
        public static final int bd_wallet_gathering_failed = 0x7f0c0023;
        public static final int bd_wallet_gathering_success = 0x7f0c0024;
        public static final int bd_wallet_get_pwd_info_error = 0x7f0c0025;
        public static final int bd_wallet_how_much_can_withdraw = 0x7f0c0026;
        public static final int bd_wallet_how_much_withdraw_tip = 0x7f0c0027;
        public static final int bd_wallet_kefu = 0x7f0c0028;
        public static final int bd_wallet_load_error = 0x7f0c0029;
        public static final int bd_wallet_load_fail = 0x7f0c002a;
        public static final int bd_wallet_login_now = 0x7f0c002b;
        public static final int bd_wallet_modify_phone_pwd = 0x7f0c002c;
        public static final int bd_wallet_money_transfer = 0x7f0c002d;
        public static final int bd_wallet_no_data = 0x7f0c002e;
        public static final int bd_wallet_no_more = 0x7f0c002f;
        public static final int bd_wallet_no_record = 0x7f0c0030;
        public static final int bd_wallet_not_login = 0x7f0c0031;
        public static final int bd_wallet_pay_handling = 0x7f0c0032;
        public static final int bd_wallet_pay_security = 0x7f0c0033;
        public static final int bd_wallet_pay_security_desp_1 = 0x7f0c0034;
        public static final int bd_wallet_pay_security_desp_2 = 0x7f0c0035;
        public static final int bd_wallet_pay_security_pp = 0x7f0c0036;
        public static final int bd_wallet_pay_security_pp_tip = 0x7f0c0037;
        public static final int bd_wallet_pay_security_pp_tip1 = 0x7f0c0038;
        public static final int bd_wallet_pay_security_prompt_set = 0x7f0c0039;
        public static final int bd_wallet_pay_security_protection = 0x7f0c003a;
        public static final int bd_wallet_pay_security_protection_install = 0x7f0c003b;
        public static final int bd_wallet_pay_security_protection_message_install = 0x7f0c003c;
        public static final int bd_wallet_pay_security_protection_message_update = 0x7f0c003d;
        public static final int bd_wallet_pay_security_protection_update = 0x7f0c003e;
        public static final int bd_wallet_pay_security_services_tip = 0x7f0c003f;
        public static final int bd_wallet_pay_security_set_fail = 0x7f0c0040;
        public static final int bd_wallet_pay_security_set_pay_pwd_tip = 0x7f0c0041;
        public static final int bd_wallet_pay_security_set_success = 0x7f0c0042;
        public static final int bd_wallet_pay_security_tip = 0x7f0c0043;
        public static final int bd_wallet_pay_security_title = 0x7f0c0044;
        public static final int bd_wallet_pay_securtiy_faq = 0x7f0c0045;
        public static final int bd_wallet_pay_success = 0x7f0c0046;
        public static final int bd_wallet_payway = 0x7f0c0047;
        public static final int bd_wallet_phone_pwd = 0x7f0c0048;
        public static final int bd_wallet_please_input_correct_charge_amount = 0x7f0c0049;
        public static final int bd_wallet_rece_time = 0x7f0c004a;
        public static final int bd_wallet_received = 0x7f0c004b;
        public static final int bd_wallet_refresh_loading = 0x7f0c004c;
        public static final int bd_wallet_refresh_pull_down = 0x7f0c004d;
        public static final int bd_wallet_refresh_release = 0x7f0c004e;
        public static final int bd_wallet_refresh_time = 0x7f0c004f;
        public static final int bd_wallet_reload = 0x7f0c0050;
        public static final int bd_wallet_save_yuan = 0x7f0c0051;
        public static final int bd_wallet_set_phone_pwd = 0x7f0c0052;
        public static final int bd_wallet_sp_name = 0x7f0c0053;
        public static final int bd_wallet_sp_no = 0x7f0c0054;
        public static final int bd_wallet_tab_bill = 0x7f0c0055;
        public static final int bd_wallet_to_sp = 0x7f0c0056;
        public static final int bd_wallet_trans_cancel = 0x7f0c0057;
        public static final int bd_wallet_trans_detail = 0x7f0c0058;
        public static final int bd_wallet_trans_no = 0x7f0c0059;
        public static final int bd_wallet_trans_price = 0x7f0c005a;
        public static final int bd_wallet_trans_sucess = 0x7f0c005b;
        public static final int bd_wallet_trans_time = 0x7f0c005c;
        public static final int bd_wallet_trans_type = 0x7f0c005d;
        public static final int bd_wallet_transfer_price = 0x7f0c005e;
        public static final int bd_wallet_transfer_to = 0x7f0c005f;
        public static final int bd_wallet_unbind_sms_code_has_sent = 0x7f0c0060;
        public static final int bd_wallet_unlogin_tip = 0x7f0c0061;
        public static final int bd_wallet_withdraw = 0x7f0c0062;
        public static final int bd_wallet_withdraw_btn_txt = 0x7f0c0063;
        public static final int bd_wallet_withdraw_card_invalid = 0x7f0c0064;
        public static final int bd_wallet_withdraw_info_dialog_title = 0x7f0c0065;
        public static final int bd_wallet_withdraw_no_card = 0x7f0c0066;
        public static final int bd_wallet_withdraw_repair = 0x7f0c0067;
        public static final int bd_wallet_withdraw_to_bank_tip = 0x7f0c0068;
        public static final int bd_wallet_withdraw_top_tip = 0x7f0c0069;
        public static final int bd_wallet_withdraw_userquota_info = 0x7f0c006a;
        public static final int bd_wallet_withdraw_verify_btn_txt = 0x7f0c006b;
        public static final int bd_wallet_yuan = 0x7f0c006c;
        public static final int button_ok = 0x7f0c006d;
        public static final int cancel = 0x7f0c006e;
        public static final int change_user_portrait = 0x7f0c006f;
        public static final int check_update_fail = 0x7f0c0070;
        public static final int common_load_more = 0x7f0c0071;
        public static final int common_more = 0x7f0c0072;
        public static final int common_network_unavailable = 0x7f0c0073;
        public static final int common_no_data = 0x7f0c0074;
        public static final int doing_update = 0x7f0c0075;
        public static final int download_tip_sdcard_unavaiable = 0x7f0c0076;
        public static final int drop_dowm = 0x7f0c0077;
        public static final int ebpay_abandon_balance_charge = 0x7f0c0078;
        public static final int ebpay_abandon_pay = 0x7f0c0079;
        public static final int ebpay_abandon_withdraw = 0x7f0c007a;
        public static final int ebpay_accept = 0x7f0c007b;
        public static final int ebpay_account_safe = 0x7f0c007c;
        public static final int ebpay_add_bankcard = 0x7f0c007d;
        public static final int ebpay_add_debit = 0x7f0c007e;
        public static final int ebpay_add_debit_tip = 0x7f0c007f;
        public static final int ebpay_bank_belong = 0x7f0c0080;
        public static final int ebpay_bank_bind_phone = 0x7f0c0081;
        public static final int ebpay_bank_cvv2 = 0x7f0c0082;
        public static final int ebpay_bank_phone = 0x7f0c0083;
        public static final int ebpay_bd_my_wallet = 0x7f0c0084;
        public static final int ebpay_bd_wallet = 0x7f0c0085;
        public static final int ebpay_calc_payment_loading = 0x7f0c0086;
        public static final int ebpay_call_kefu = 0x7f0c0087;
        public static final int ebpay_cancel = 0x7f0c0088;
        public static final int ebpay_cancel_fill_info = 0x7f0c0089;
        public static final int ebpay_cancel_pay = 0x7f0c008a;
        public static final int ebpay_card_end_dim = 0x7f0c008b;
        public static final int ebpay_card_no = 0x7f0c008c;
        public static final int ebpay_card_tip = 0x7f0c008d;
        public static final int ebpay_check_pc_pass = 0x7f0c008e;
        public static final int ebpay_check_phone = 0x7f0c008f;
        public static final int ebpay_check_pwd = 0x7f0c0090;
        public static final int ebpay_choose_credit_tip = 0x7f0c0091;
    }
}
