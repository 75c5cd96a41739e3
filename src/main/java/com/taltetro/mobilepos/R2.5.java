package com.taltetro.mobilepos;

/**
 * Every field here is a static final int set to a literal, so each is a compile-time constant. The
 * compiler copies its value into every class that uses it. Changing a number therefore has no
 * effect on callers until they are recompiled too. Because the values are constants, they can be
 * used as switch case labels and as annotation element values, which plain static fields cannot.
 */
public final class R2 {
    /**
     * Within each group the names are sorted by plain character code order, and the values rise by
     * one with no gaps. Here that gives 673 to 676 for four names. Inserting a name mid-list while
     * keeping this pattern means renumbering everything after it, and every caller must then be
     * recompiled.
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 673;
        public static final int abc_allow_stacked_button_bar = 674;
        public static final int abc_config_actionMenuItemAllCaps = 675;
        public static final int mtrl_btn_textappearance_all_caps = 676;
    }
    /**
     * The color group runs from 677 right after the last bool value through 883, which is 207
     * names. Its order is by character code, so uppercase letters and underscores sort before
     * lowercase ones. For example, colorAccent (732) through colorPrimaryLight (738) all come
     * before color_hint (739), and text_7a (862) precedes text_black (863).
     */
    public static final class color {
        public static final int abc_background_cache_hint_selector_material_dark = 677;
        public static final int abc_background_cache_hint_selector_material_light = 678;
        public static final int abc_btn_colored_borderless_text_material = 679;
        public static final int abc_btn_colored_text_material = 680;
        public static final int abc_color_highlight_material = 681;
        public static final int abc_hint_foreground_material_dark = 682;
        public static final int abc_hint_foreground_material_light = 683;
        public static final int abc_input_method_navigation_guard = 684;
        public static final int abc_primary_text_disable_only_material_dark = 685;
        public static final int abc_primary_text_disable_only_material_light = 686;
        public static final int abc_primary_text_material_dark = 687;
        public static final int abc_primary_text_material_light = 688;
        public static final int abc_search_url_text = 689;
        public static final int abc_search_url_text_normal = 690;
        public static final int abc_search_url_text_pressed = 691;
        public static final int abc_search_url_text_selected = 692;
        public static final int abc_secondary_text_material_dark = 693;
        public static final int abc_secondary_text_material_light = 694;
        public static final int abc_tint_btn_checkable = 695;
        public static final int abc_tint_default = 696;
        public static final int abc_tint_edittext = 697;
        public static final int abc_tint_seek_thumb = 698;
        public static final int abc_tint_spinner = 699;
        public static final int abc_tint_switch_track = 700;
        public static final int accent_material_dark = 701;
        public static final int accent_material_light = 702;
        public static final int action_bar_end = 703;
        public static final int action_bar_star = 704;
        public static final int alertdialog_line = 705;
        public static final int background_floating_material_dark = 706;
        public static final int background_floating_material_light = 707;
        public static final int background_material_dark = 708;
        public static final int background_material_light = 709;
        public static final int background_tab_pressed = 710;
        public static final int bg_11_439 = 711;
        public static final int bg_e5 = 712;
        public static final int bg_f2 = 713;
        public static final int black = 714;
        public static final int blue = 715;
        public static final int blue_btn_bg_color = 716;
        public static final int blue_btn_bg_pressed_color = 717;
        public static final int bright_foreground_disabled_material_dark = 718;
        public static final int bright_foreground_disabled_material_light = 719;
        public static final int bright_foreground_inverse_material_dark = 720;
        public static final int bright_foreground_inverse_material_light = 721;
        public static final int bright_foreground_material_dark = 722;
        public static final int bright_foreground_material_light = 723;
        public static final int btn_keyboard_text_color = 724;
        public static final int button_material_dark = 725;
        public static final int button_material_light = 726;
        public static final int button_text_color = 727;
        public static final int cardview_dark_background = 728;
        public static final int cardview_light_background = 729;
        public static final int cardview_shadow_end_color = 730;
        public static final int cardview_shadow_start_color = 731;
        /**
         * The names colorAccent, colorPrimary and colorPrimaryDark also exist in attr with
         * different values: 201, 208 and 209 against 732, 736 and 737 here. An unqualified import
         * of both nested classes would make these names ambiguous. Callers need to refer to them
         * as color.colorAccent or attr.colorAccent.
         */
        public static final int colorAccent = 732;
        public static final int colorLightBlack = 733;
        public static final int colorLightWhite = 734;
        public static final int colorOrangeDark = 735;
        public static final int colorPrimary = 736;
        public static final int colorPrimaryDark = 737;
        public static final int colorPrimaryLight = 738;
        public static final int color_hint = 739;
        public static final int dark_grey = 740;
        public static final int design_bottom_navigation_shadow_color = 741;
        public static final int design_default_color_primary = 742;
        public static final int design_default_color_primary_dark = 743;
        public static final int design_error = 744;
        public static final int design_fab_shadow_end_color = 745;
        public static final int design_fab_shadow_mid_color = 746;
        public static final int design_fab_shadow_start_color = 747;
        public static final int design_fab_stroke_end_inner_color = 748;
        public static final int design_fab_stroke_end_outer_color = 749;
        public static final int design_fab_stroke_top_inner_color = 750;
        public static final int design_fab_stroke_top_outer_color = 751;
        public static final int design_snackbar_background_color = 752;
        public static final int design_tint_password_toggle = 753;
        public static final int dim_foreground_disabled_material_dark = 754;
        public static final int dim_foreground_disabled_material_light = 755;
        public static final int dim_foreground_material_dark = 756;
        public static final int dim_foreground_material_light = 757;
        public static final int error_color_material_dark = 758;
        public static final int error_color_material_light = 759;
        public static final int error_stroke_color = 760;
        public static final int float_transparent = 761;
        public static final int foreground_material_dark = 762;
        public static final int foreground_material_light = 763;
        public static final int gray = 764;
        public static final int gray_btn_bg_color = 765;
        public static final int gray_btn_bg_pressed_color = 766;
        public static final int highlighted_text_material_dark = 767;
        public static final int highlighted_text_material_light = 768;
        public static final int light_black = 769;
        public static final int light_blue = 770;
        public static final int light_green = 771;
        public static final int light_grey = 772;
        public static final int light_grey2 = 773;
        public static final int light_yellow = 774;
        public static final int material_blue_grey_800 = 775;
        public static final int material_blue_grey_900 = 776;
        public static final int material_blue_grey_950 = 777;
        public static final int material_deep_teal_200 = 778;
        public static final int material_deep_teal_500 = 779;
        public static final int material_grey_100 = 780;
        public static final int material_grey_300 = 781;
        public static final int material_grey_50 = 782;
        public static final int material_grey_600 = 783;
        public static final int material_grey_800 = 784;
        public static final int material_grey_850 = 785;
        public static final int material_grey_900 = 786;
        /**
         * Underscore-suffixed names such as this one, bg_e5 and text_7a are kept exactly as
         * spelled. Callers reference them by name, so renaming one breaks every use.
         */
        public static final int mp_f3f3f7 = 787;
        public static final int mtrl_bottom_nav_colored_item_tint = 788;
        public static final int mtrl_bottom_nav_item_tint = 789;
        public static final int mtrl_btn_bg_color_disabled = 790;
        public static final int mtrl_btn_bg_color_selector = 791;
        public static final int mtrl_btn_ripple_color = 792;
        public static final int mtrl_btn_stroke_color_selector = 793;
        public static final int mtrl_btn_text_btn_ripple_color = 794;
        public static final int mtrl_btn_text_color_disabled = 795;
        public static final int mtrl_btn_text_color_selector = 796;
        public static final int mtrl_btn_transparent_bg_color = 797;
        public static final int mtrl_chip_background_color = 798;
        public static final int mtrl_chip_close_icon_tint = 799;
        public static final int mtrl_chip_ripple_color = 800;
        public static final int mtrl_chip_text_color = 801;
        public static final int mtrl_fab_ripple_color = 802;
        public static final int mtrl_scrim_color = 803;
        public static final int mtrl_tabs_colored_ripple_color = 804;
        public static final int mtrl_tabs_icon_color_selector = 805;
        public static final int mtrl_tabs_icon_color_selector_colored = 806;
        public static final int mtrl_tabs_legacy_text_color_selector = 807;
        public static final int mtrl_tabs_ripple_color = 808;
        public static final int mtrl_text_btn_text_color_selector = 809;
        public static final int mtrl_textinput_default_box_stroke_color = 810;
        public static final int mtrl_textinput_disabled_color = 811;
        public static final int mtrl_textinput_filled_box_default_background_color = 812;
        public static final int mtrl_textinput_hovered_box_stroke_color = 813;
        public static final int notification_action_color_filter = 814;
        public static final int notification_icon_bg_color = 815;
        public static final int notification_material_background_media_default_color = 816;
        public static final int pickerview_bgColor_default = 817;
        public static final int pickerview_bgColor_overlay = 818;
        public static final int pickerview_bg_topbar = 819;
        public static final int pickerview_timebtn_nor = 820;
        public static final int pickerview_timebtn_pre = 821;
        public static final int pickerview_topbar_title = 822;
        public static final int pickerview_wheelview_textcolor_center = 823;
        public static final int pickerview_wheelview_textcolor_divider = 824;
        public static final int pickerview_wheelview_textcolor_out = 825;
        public static final int primary_dark_material_dark = 826;
        public static final int primary_dark_material_light = 827;
        public static final int primary_material_dark = 828;
        public static final int primary_material_light = 829;
        public static final int primary_text_default_material_dark = 830;
        public static final int primary_text_default_material_light = 831;
        public static final int primary_text_disabled_material_dark = 832;
        public static final int primary_text_disabled_material_light = 833;
        public static final int red = 834;
        public static final int red_btn_bg_color = 835;
        public static final int red_btn_bg_pressed_color = 836;
        public static final int ripple_material_dark = 837;
        public static final int ripple_material_light = 838;
        public static final int sale_tab_color = 839;
        public static final int secondary_text_default_material_dark = 840;
        public static final int secondary_text_default_material_light = 841;
        public static final int secondary_text_disabled_material_dark = 842;
        public static final int secondary_text_disabled_material_light = 843;
        public static final int sky_action_dialog_blue = 844;
        public static final int sky_action_dialog_gray = 845;
        public static final int sky_action_dialog_red = 846;
        public static final int sky_action_dialog_white = 847;
        public static final int sky_divider_line = 848;
        public static final int sky_list_item_bg_focused = 849;
        public static final int sky_list_item_bg_normal = 850;
        public static final int sky_scroll_bar_thumb = 851;
        public static final int success_stroke_color = 852;
        public static final int sweet_dialog_bg_color = 853;
        public static final int switch_thumb_disabled_material_dark = 854;
        public static final int switch_thumb_disabled_material_light = 855;
        public static final int switch_thumb_material_dark = 856;
        public static final int switch_thumb_material_light = 857;
        public static final int switch_thumb_normal_material_dark = 858;
        public static final int switch_thumb_normal_material_light = 859;
        public static final int text_424 = 860;
        public static final int text_439 = 861;
        public static final int text_7a = 862;
        public static final int text_black = 863;
        public static final int text_blue = 864;
        public static final int text_color = 865;
        public static final int textblack_red = 866;
        public static final int tooltip_background_dark = 867;
        public static final int tooltip_background_light = 868;
        public static final int top_1_end = 869;
        public static final int top_1_star = 870;
        public static final int top_2_end = 871;
        public static final int top_2_star = 872;
        public static final int top_3_end = 873;
        public static final int top_3_star = 874;
        public static final int top_4_end = 875;
        public static final int top_4_star = 876;
        public static final int trans_success_stroke_color = 877;
        public static final int transparent = 878;
        public static final int viewfinder_border = 879;
        public static final int viewfinder_laser = 880;
        public static final int viewfinder_mask = 881;
        public static final int warning_stroke_color = 882;
        public static final int white = 883;
    }
    /**
     * This group starts at 54 and ends at 307, which is 254 consecutive names. As in the other
     * groups, the order is by character code. For instance, barWidth (113) comes before
     * barrierAllowsGoneWidgets (114) because uppercase W sorts below lowercase r. Likewise
     * constraintSet (213) comes before constraint_referenced_ids (214).
     */
    public static final class attr {
        public static final int actionBarDivider = 54;
        public static final int actionBarItemBackground = 55;
        public static final int actionBarPopupTheme = 56;
        public static final int actionBarSize = 57;
        public static final int actionBarSplitStyle = 58;
        public static final int actionBarStyle = 59;
        public static final int actionBarTabBarStyle = 60;
        public static final int actionBarTabStyle = 61;
        public static final int actionBarTabTextStyle = 62;
        public static final int actionBarTheme = 63;
        public static final int actionBarWidgetTheme = 64;
        public static final int actionButtonStyle = 65;
        public static final int actionDropDownStyle = 66;
        public static final int actionLayout = 67;
        public static final int actionMenuTextAppearance = 68;
        public static final int actionMenuTextColor = 69;
        public static final int actionModeBackground = 70;
        public static final int actionModeCloseButtonStyle = 71;
        public static final int actionModeCloseDrawable = 72;
        public static final int actionModeCopyDrawable = 73;
        public static final int actionModeCutDrawable = 74;
        public static final int actionModeFindDrawable = 75;
        public static final int actionModePasteDrawable = 76;
        public static final int actionModePopupWindowStyle = 77;
        public static final int actionModeSelectAllDrawable = 78;
        public static final int actionModeShareDrawable = 79;
        public static final int actionModeSplitBackground = 80;
        public static final int actionModeStyle = 81;
        public static final int actionModeWebSearchDrawable = 82;
        public static final int actionOverflowButtonStyle = 83;
        public static final int actionOverflowMenuStyle = 84;
        public static final int actionProviderClass = 85;
        public static final int actionViewClass = 86;
        public static final int activityChooserViewStyle = 87;
        public static final int alertDialogButtonGroupStyle = 88;
        public static final int alertDialogCenterButtons = 89;
        public static final int alertDialogStyle = 90;
        public static final int alertDialogTheme = 91;
        public static final int allowStacking = 92;
        public static final int alpha = 93;
        public static final int alphabeticModifiers = 94;
        public static final int arrowHeadLength = 95;
        public static final int arrowShaftLength = 96;
        public static final int autoCompleteTextViewStyle = 97;
        public static final int autoSizeMaxTextSize = 98;
        public static final int autoSizeMinTextSize = 99;
        public static final int autoSizePresetSizes = 100;
        public static final int autoSizeStepGranularity = 101;
        public static final int autoSizeTextType = 102;
        public static final int background = 103;
        public static final int backgroundSplit = 104;
        public static final int backgroundStacked = 105;
        public static final int backgroundTint = 106;
        public static final int backgroundTintMode = 107;
        public static final int banner_default_image = 108;
        public static final int banner_layout = 109;
        public static final int barColor = 110;
        public static final int barLength = 111;
        public static final int barSpinCycleTime = 112;
        public static final int barWidth = 113;
        public static final int barrierAllowsGoneWidgets = 114;
        public static final int barrierDirection = 115;
        public static final int behavior_autoHide = 116;
        public static final int behavior_fitToContents = 117;
        public static final int behavior_hideable = 118;
        public static final int behavior_overlapTop = 119;
        public static final int behavior_peekHeight = 120;
        public static final int behavior_skipCollapsed = 121;
        public static final int borderAlpha = 122;
        public static final int borderColor = 123;
        public static final int borderLength = 124;
        public static final int borderWidth = 125;
        public static final int borderlessButtonStyle = 126;
        public static final int bottomAppBarStyle = 127;
        public static final int bottomEnabled = 128;
        public static final int bottomLeftEnabled = 129;
        public static final int bottomNavigationStyle = 130;
        public static final int bottomRightEnabled = 131;
        public static final int bottomSheetDialogTheme = 132;
        public static final int bottomSheetStyle = 133;
        public static final int boxBackgroundColor = 134;
        public static final int boxBackgroundMode = 135;
        public static final int boxCollapsedPaddingTop = 136;
        public static final int boxCornerRadiusBottomEnd = 137;
        public static final int boxCornerRadiusBottomStart = 138;
        public static final int boxCornerRadiusTopEnd = 139;
        public static final int boxCornerRadiusTopStart = 140;
        public static final int boxStrokeColor = 141;
        public static final int boxStrokeWidth = 142;
        public static final int buttonBarButtonStyle = 143;
        public static final int buttonBarNegativeButtonStyle = 144;
        public static final int buttonBarNeutralButtonStyle = 145;
        public static final int buttonBarPositiveButtonStyle = 146;
        public static final int buttonBarStyle = 147;
        public static final int buttonGravity = 148;
        public static final int buttonIconDimen = 149;
        public static final int buttonPanelSideLayout = 150;
        public static final int buttonStyle = 151;
        public static final int buttonStyleSmall = 152;
        public static final int buttonTint = 153;
        public static final int buttonTintMode = 154;
        public static final int cardBackgroundColor = 155;
        public static final int cardCornerRadius = 156;
        public static final int cardElevation = 157;
        public static final int cardMaxElevation = 158;
        public static final int cardPreventCornerOverlap = 159;
        public static final int cardUseCompatPadding = 160;
        public static final int cardViewStyle = 161;
        public static final int chainUseRtl = 162;
        public static final int checkboxStyle = 163;
        public static final int checkedChip = 164;
        public static final int checkedIcon = 165;
        public static final int checkedIconEnabled = 166;
        public static final int checkedIconVisible = 167;
        public static final int checkedTextViewStyle = 168;
        public static final int chipBackgroundColor = 169;
        public static final int chipCornerRadius = 170;
        public static final int chipEndPadding = 171;
        public static final int chipGroupStyle = 172;
        public static final int chipIcon = 173;
        public static final int chipIconEnabled = 174;
        public static final int chipIconSize = 175;
        public static final int chipIconTint = 176;
        public static final int chipIconVisible = 177;
        public static final int chipMinHeight = 178;
        public static final int chipSpacing = 179;
        public static final int chipSpacingHorizontal = 180;
        public static final int chipSpacingVertical = 181;
        public static final int chipStandaloneStyle = 182;
        public static final int chipStartPadding = 183;
        public static final int chipStrokeColor = 184;
        public static final int chipStrokeWidth = 185;
        public static final int chipStyle = 186;
        public static final int circleRadius = 187;
        public static final int closeIcon = 188;
        public static final int closeIconEnabled = 189;
        public static final int closeIconEndPadding = 190;
        public static final int closeIconSize = 191;
        public static final int closeIconStartPadding = 192;
        public static final int closeIconTint = 193;
        public static final int closeIconVisible = 194;
        public static final int closeItemLayout = 195;
        public static final int collapseContentDescription = 196;
        public static final int collapseIcon = 197;
        public static final int collapsedTitleGravity = 198;
        public static final int collapsedTitleTextAppearance = 199;
        /**
         * This field is named color, like the nested class R2.color. Java keeps field names and
         * type names in separate namespaces, so attr.color (200) and the class color coexist. Code
         * inside R2 that writes bare color in an expression context can still resolve to either
         * one depending on scope, so qualify it.
         */
        public static final int color = 200;
        /**
         * This field shares its name with color.colorAccent (732) but has a different value.
         * Passing one where the other is expected still compiles, since both are plain ints, and
         * fails only when the value is used.
         */
        public static final int colorAccent = 201;
        public static final int colorBackgroundFloating = 202;
        public static final int colorButtonNormal = 203;
        public static final int colorControlActivated = 204;
        public static final int colorControlHighlight = 205;
        public static final int colorControlNormal = 206;
        public static final int colorError = 207;
        /**
         * This field and colorPrimaryDark below also appear in color with different numbers (736
         * and 737). The int type gives no protection against mixing the two groups up.
         */
        public static final int colorPrimary = 208;
        public static final int colorPrimaryDark = 209;
        public static final int colorSecondary = 210;
        public static final int colorSwitchThumbNormal = 211;
        public static final int commitIcon = 212;
        public static final int constraintSet = 213;
        public static final int constraint_referenced_ids = 214;
        public static final int content = 215;
        public static final int contentDescription = 216;
        public static final int contentInsetEnd = 217;
        public static final int contentInsetEndWithActions = 218;
        public static final int contentInsetLeft = 219;
        public static final int contentInsetRight = 220;
        public static final int contentInsetStart = 221;
        public static final int contentInsetStartWithNavigation = 222;
        public static final int contentPadding = 223;
        public static final int contentPaddingBottom = 224;
        public static final int contentPaddingLeft = 225;
        public static final int contentPaddingRight = 226;
        public static final int contentPaddingTop = 227;
        public static final int contentScrim = 228;
        public static final int contentViewId = 229;
        public static final int controlBackground = 230;
        public static final int coordinatorLayoutStyle = 231;
        public static final int cornerRadius = 232;
        public static final int counterEnabled = 233;
        public static final int counterMaxLength = 234;
        public static final int counterOverflowTextAppearance = 235;
        public static final int counterTextAppearance = 236;
        public static final int customNavigationLayout = 237;
        public static final int defaultQueryHint = 238;
        public static final int delay_time = 239;
        public static final int dialogCornerRadius = 240;
        public static final int dialogPreferredPadding = 241;
        public static final int dialogTheme = 242;
        public static final int displayOptions = 243;
        public static final int divider = 244;
        public static final int dividerHorizontal = 245;
        public static final int dividerPadding = 246;
        public static final int dividerVertical = 247;
        public static final int drawableSize = 248;
        public static final int drawerArrowStyle = 249;
        public static final int dropDownListViewStyle = 250;
        public static final int dropdownListPreferredItemHeight = 251;
        public static final int editTextBackground = 252;
        public static final int editTextColor = 253;
        public static final int editTextStyle = 254;
        /**
         * This value sits at the end of one byte's range when counted from zero. Nothing here
         * treats it specially, and the next entry simply continues at 256. Any code that narrows
         * these constants to a byte would wrap from this point on.
         */
        public static final int elevation = 255;
        public static final int emptyVisibility = 256;
        public static final int enforceMaterialTheme = 257;
        public static final int enforceTextAppearance = 258;
        public static final int errorEnabled = 259;
        public static final int errorTextAppearance = 260;
        public static final int expandActivityOverflowButtonDrawable = 261;
        /**
         * Both this field and expanded-prefixed names like expandedTitleGravity follow it in
         * character-code order. A new name starting with expanded would have to be slotted in by
         * that rule to keep the one-step sequence intact.
         */
        public static final int expanded = 262;
        public static final int expandedTitleGravity = 263;
        public static final int expandedTitleMargin = 264;
        public static final int expandedTitleMarginBottom = 265;
        public static final int expandedTitleMarginEnd = 266;
        public static final int expandedTitleMarginStart = 267;
        public static final int expandedTitleMarginTop = 268;
        public static final int expandedTitleTextAppearance = 269;
        public static final int fabAlignmentMode = 270;
        public static final int fabCradleMargin = 271;
        public static final int fabCradleRoundedCornerRadius = 272;
        public static final int fabCradleVerticalOffset = 273;
        public static final int fabCustomSize = 274;
        public static final int fabSize = 275;
        public static final int fastScrollEnabled = 276;
        public static final int fastScrollHorizontalThumbDrawable = 277;
        public static final int fastScrollHorizontalTrackDrawable = 278;
        public static final int fastScrollVerticalThumbDrawable = 279;
        public static final int fastScrollVerticalTrackDrawable = 280;
        public static final int fillRadius = 281;
        public static final int finderOffset = 282;
        public static final int firstBaselineToTopHeight = 283;
        public static final int floatingActionButtonStyle = 284;
        public static final int font = 285;
        public static final int fontFamily = 286;
        public static final int fontProviderAuthority = 287;
        public static final int fontProviderCerts = 288;
        public static final int fontProviderFetchStrategy = 289;
        public static final int fontProviderFetchTimeout = 290;
        public static final int fontProviderPackage = 291;
        public static final int fontProviderQuery = 292;
        public static final int fontStyle = 293;
        public static final int fontVariationSettings = 294;
        public static final int fontWeight = 295;
        public static final int foregroundInsidePadding = 296;
        public static final int fromDeg = 297;
        public static final int gapBetweenBars = 298;
        public static final int goIcon = 299;
        public static final int headerLayout = 300;
        public static final int height = 301;
        public static final int helperText = 302;
        public static final int helperTextEnabled = 303;
        public static final int helperTextTextAppearance = 304;
        public static final int hideMotionSpec = 305;
        public static final int hideOnContentScroll = 306;
        /**
         * This is the last attr value, 307. Any name appended after it in sorted order continues
         * at 308, which stays below the bool range starting at 673. Values would collide with bool
         * only if attr grew past 672.
         */
        public static final int hideOnScroll = 307;
    }
}
