package com.taltetro.mobilepos;

/**
 * Holds only static final int fields set from literals, so each is a compile-time constant. Java
 * copies such values into every class that reads them, so a class compiled against an older value
 * keeps the old number until it is recompiled. Being constants, these fields can also serve as
 * switch case labels and annotation arguments.
 */
public final class R2 {

    /**
     * Each attribute name is its group name, an underscore, then the attribute, and each group
     * takes one run of numbers. No two constants here share a value. Lines are sorted by name, but
     * values inside a group are not always in line order. Look a value up by its name, never by
     * its position.
     */
    public static final class styleable {
        /**
         * The numbering starts at 5072. This group takes six values, 5072 to 5077, so the next
         * group starts at 5078.
         */
        public static final int AVLoadingIndicatorView_indicatorColor = 5072;
        public static final int AVLoadingIndicatorView_indicatorName = 5073;
        public static final int AVLoadingIndicatorView_maxHeight = 5074;
        public static final int AVLoadingIndicatorView_maxWidth = 5075;
        public static final int AVLoadingIndicatorView_minHeight = 5076;
        public static final int AVLoadingIndicatorView_minWidth = 5077;
        public static final int ActionBar_background = 5078;
        public static final int ActionBar_backgroundSplit = 5079;
        public static final int ActionBar_backgroundStacked = 5080;
        public static final int ActionBar_contentInsetEnd = 5081;
        public static final int ActionBar_contentInsetEndWithActions = 5082;
        public static final int ActionBar_contentInsetLeft = 5083;
        public static final int ActionBar_contentInsetRight = 5084;
        public static final int ActionBar_contentInsetStart = 5085;
        public static final int ActionBar_contentInsetStartWithNavigation = 5086;
        public static final int ActionBar_customNavigationLayout = 5087;
        public static final int ActionBar_displayOptions = 5088;
        public static final int ActionBar_divider = 5089;
        public static final int ActionBar_elevation = 5090;
        public static final int ActionBar_height = 5091;
        public static final int ActionBar_hideOnContentScroll = 5092;
        public static final int ActionBar_homeAsUpIndicator = 5093;
        public static final int ActionBar_homeLayout = 5094;
        public static final int ActionBar_icon = 5095;
        public static final int ActionBar_indeterminateProgressStyle = 5096;
        public static final int ActionBar_itemPadding = 5097;
        public static final int ActionBar_logo = 5098;
        public static final int ActionBar_navigationMode = 5099;
        public static final int ActionBar_popupTheme = 5100;
        public static final int ActionBar_progressBarPadding = 5101;
        public static final int ActionBar_progressBarStyle = 5102;
        public static final int ActionBar_subtitle = 5103;
        public static final int ActionBar_subtitleTextStyle = 5104;
        public static final int ActionBar_title = 5105;
        public static final int ActionBar_titleTextStyle = 5106;
        /**
         * ActionBarLayout is a separate group from ActionBar. The ActionBar group ends at 5106 and
         * this one takes 5107, so a match on the prefix ActionBar_ does not include it.
         */
        public static final int ActionBarLayout_android_layout_gravity = 5107;
        /**
         * ActionMenuItemView has a single entry, so its group is one value wide (5108).
         */
        public static final int ActionMenuItemView_android_minWidth = 5108;
        public static final int ActionMode_background = 5109;
        public static final int ActionMode_backgroundSplit = 5110;
        public static final int ActionMode_closeItemLayout = 5111;
        public static final int ActionMode_height = 5112;
        public static final int ActionMode_subtitleTextStyle = 5113;
        public static final int ActionMode_titleTextStyle = 5114;
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 5115;
        public static final int ActivityChooserView_initialActivityCount = 5116;
        public static final int AlertDialog_android_layout = 5117;
        public static final int AlertDialog_buttonIconDimen = 5118;
        public static final int AlertDialog_buttonPanelSideLayout = 5119;
        public static final int AlertDialog_listItemLayout = 5120;
        public static final int AlertDialog_listLayout = 5121;
        public static final int AlertDialog_multiChoiceItemLayout = 5122;
        public static final int AlertDialog_showTitle = 5123;
        public static final int AlertDialog_singleChoiceItemLayout = 5124;
        /**
         * In this group the android_ entries hold the lowest values, out of line order: dither
         * 5125, visible 5126, variablePadding 5127, then constantSize 5128. The two fade durations
         * come after, at 5129 and 5130.
         */
        public static final int AnimatedStateListDrawableCompat_android_constantSize = 5128;
        public static final int AnimatedStateListDrawableCompat_android_dither = 5125;
        public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = 5129;
        public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = 5130;
        public static final int AnimatedStateListDrawableCompat_android_variablePadding = 5127;
        public static final int AnimatedStateListDrawableCompat_android_visible = 5126;
        /**
         * The item group takes 5131 and 5132, with id at 5131 ahead of drawable at 5132.
         */
        public static final int AnimatedStateListDrawableItem_android_drawable = 5132;
        public static final int AnimatedStateListDrawableItem_android_id = 5131;
        public static final int AnimatedStateListDrawableTransition_android_drawable = 5133;
        /**
         * The transition group runs drawable 5133, toId 5134, fromId 5135, reversible 5136. So
         * toId sorts before fromId by value even though it is listed after it.
         */
        public static final int AnimatedStateListDrawableTransition_android_fromId = 5135;
        public static final int AnimatedStateListDrawableTransition_android_reversible = 5136;
        public static final int AnimatedStateListDrawableTransition_android_toId = 5134;
        public static final int AppBarLayout_android_background = 5137;
        /**
         * touchscreenBlocksFocus holds 5138 and keyboardNavigationCluster holds 5139, the reverse
         * of their line order.
         */
        public static final int AppBarLayout_android_keyboardNavigationCluster = 5139;
        public static final int AppBarLayout_android_touchscreenBlocksFocus = 5138;
        public static final int AppBarLayout_elevation = 5140;
        public static final int AppBarLayout_expanded = 5141;
        public static final int AppBarLayout_liftOnScroll = 5142;
        /**
         * AppBarLayoutStates falls between the two AppBarLayout groups. A match on the prefix
         * AppBarLayout_ takes 5137 to 5142 and 5147 to 5148 but skips 5143 to 5146.
         */
        public static final int AppBarLayoutStates_state_collapsed = 5143;
        public static final int AppBarLayoutStates_state_collapsible = 5144;
        public static final int AppBarLayoutStates_state_liftable = 5145;
        public static final int AppBarLayoutStates_state_lifted = 5146;
        /**
         * AppBarLayout_Layout is its own group, two values wide (5147 and 5148), not part of the
         * AppBarLayout group above.
         */
        public static final int AppBarLayout_Layout_layout_scrollFlags = 5147;
        public static final int AppBarLayout_Layout_layout_scrollInterpolator = 5148;
        public static final int AppCompatImageView_android_src = 5149;
        public static final int AppCompatImageView_srcCompat = 5150;
        public static final int AppCompatImageView_tint = 5151;
        public static final int AppCompatImageView_tintMode = 5152;
        public static final int AppCompatSeekBar_android_thumb = 5153;
        public static final int AppCompatSeekBar_tickMark = 5154;
        public static final int AppCompatSeekBar_tickMarkTint = 5155;
        public static final int AppCompatSeekBar_tickMarkTintMode = 5156;
        /**
         * By value this group runs textAppearance 5157, drawableTop 5158, drawableBottom 5159,
         * drawableLeft 5160, drawableRight 5161, drawableStart 5162 and drawableEnd 5163. That is
         * seven values, none in line order.
         */
        public static final int AppCompatTextHelper_android_drawableBottom = 5159;
        public static final int AppCompatTextHelper_android_drawableEnd = 5163;
        public static final int AppCompatTextHelper_android_drawableLeft = 5160;
        public static final int AppCompatTextHelper_android_drawableRight = 5161;
        public static final int AppCompatTextHelper_android_drawableStart = 5162;
        public static final int AppCompatTextHelper_android_drawableTop = 5158;
        public static final int AppCompatTextHelper_android_textAppearance = 5157;
        /**
         * The text view group takes 5164 to 5174, eleven values, with its android_ entry first.
         */
        public static final int AppCompatTextView_android_textAppearance = 5164;
        public static final int AppCompatTextView_autoSizeMaxTextSize = 5165;
        public static final int AppCompatTextView_autoSizeMinTextSize = 5166;
        public static final int AppCompatTextView_autoSizePresetSizes = 5167;
        public static final int AppCompatTextView_autoSizeStepGranularity = 5168;
        public static final int AppCompatTextView_autoSizeTextType = 5169;
        public static final int AppCompatTextView_firstBaselineToTopHeight = 5170;
        public static final int AppCompatTextView_fontFamily = 5171;
        public static final int AppCompatTextView_lastBaselineToBottomHeight = 5172;
        public static final int AppCompatTextView_lineHeight = 5173;
        public static final int AppCompatTextView_textAllCaps = 5174;
        /**
         * This group's lowest values are not at its first line. The two android_ entries listed
         * further down hold 5175 and 5176, and this entry follows at 5177. The group ends at 5295,
         * 121 values in all.
         */
        public static final int AppCompatTheme_actionBarDivider = 5177;
        public static final int AppCompatTheme_actionBarItemBackground = 5178;
        public static final int AppCompatTheme_actionBarPopupTheme = 5179;
        public static final int AppCompatTheme_actionBarSize = 5180;
        public static final int AppCompatTheme_actionBarSplitStyle = 5181;
        public static final int AppCompatTheme_actionBarStyle = 5182;
        public static final int AppCompatTheme_actionBarTabBarStyle = 5183;
        public static final int AppCompatTheme_actionBarTabStyle = 5184;
        public static final int AppCompatTheme_actionBarTabTextStyle = 5185;
        public static final int AppCompatTheme_actionBarTheme = 5186;
        public static final int AppCompatTheme_actionBarWidgetTheme = 5187;
        public static final int AppCompatTheme_actionButtonStyle = 5188;
        public static final int AppCompatTheme_actionDropDownStyle = 5189;
        public static final int AppCompatTheme_actionMenuTextAppearance = 5190;
        public static final int AppCompatTheme_actionMenuTextColor = 5191;
        public static final int AppCompatTheme_actionModeBackground = 5192;
        public static final int AppCompatTheme_actionModeCloseButtonStyle = 5193;
        public static final int AppCompatTheme_actionModeCloseDrawable = 5194;
        public static final int AppCompatTheme_actionModeCopyDrawable = 5195;
        public static final int AppCompatTheme_actionModeCutDrawable = 5196;
        public static final int AppCompatTheme_actionModeFindDrawable = 5197;
        public static final int AppCompatTheme_actionModePasteDrawable = 5198;
        public static final int AppCompatTheme_actionModePopupWindowStyle = 5199;
        public static final int AppCompatTheme_actionModeSelectAllDrawable = 5200;
        public static final int AppCompatTheme_actionModeShareDrawable = 5201;
        public static final int AppCompatTheme_actionModeSplitBackground = 5202;
        public static final int AppCompatTheme_actionModeStyle = 5203;
        public static final int AppCompatTheme_actionModeWebSearchDrawable = 5204;
        public static final int AppCompatTheme_actionOverflowButtonStyle = 5205;
        public static final int AppCompatTheme_actionOverflowMenuStyle = 5206;
        public static final int AppCompatTheme_activityChooserViewStyle = 5207;
        public static final int AppCompatTheme_alertDialogButtonGroupStyle = 5208;
        public static final int AppCompatTheme_alertDialogCenterButtons = 5209;
        public static final int AppCompatTheme_alertDialogStyle = 5210;
        public static final int AppCompatTheme_alertDialogTheme = 5211;
        /**
         * These two android_ entries are the lowest values of the group. windowIsFloating at 5175
         * comes before windowAnimationStyle at 5176.
         */
        public static final int AppCompatTheme_android_windowAnimationStyle = 5176;
        public static final int AppCompatTheme_android_windowIsFloating = 5175;
        public static final int AppCompatTheme_autoCompleteTextViewStyle = 5212;
        public static final int AppCompatTheme_borderlessButtonStyle = 5213;
        public static final int AppCompatTheme_buttonBarButtonStyle = 5214;
        public static final int AppCompatTheme_buttonBarNegativeButtonStyle = 5215;
        public static final int AppCompatTheme_buttonBarNeutralButtonStyle = 5216;
        public static final int AppCompatTheme_buttonBarPositiveButtonStyle = 5217;
        public static final int AppCompatTheme_buttonBarStyle = 5218;
        public static final int AppCompatTheme_buttonStyle = 5219;
        public static final int AppCompatTheme_buttonStyleSmall = 5220;
        public static final int AppCompatTheme_checkboxStyle = 5221;
        public static final int AppCompatTheme_checkedTextViewStyle = 5222;
        public static final int AppCompatTheme_colorAccent = 5223;
        public static final int AppCompatTheme_colorBackgroundFloating = 5224;
        public static final int AppCompatTheme_colorButtonNormal = 5225;
        public static final int AppCompatTheme_colorControlActivated = 5226;
        public static final int AppCompatTheme_colorControlHighlight = 5227;
        public static final int AppCompatTheme_colorControlNormal = 5228;
        public static final int AppCompatTheme_colorError = 5229;
        public static final int AppCompatTheme_colorPrimary = 5230;
        public static final int AppCompatTheme_colorPrimaryDark = 5231;
        public static final int AppCompatTheme_colorSwitchThumbNormal = 5232;
        public static final int AppCompatTheme_controlBackground = 5233;
        public static final int AppCompatTheme_dialogCornerRadius = 5234;
        public static final int AppCompatTheme_dialogPreferredPadding = 5235;
        public static final int AppCompatTheme_dialogTheme = 5236;
        public static final int AppCompatTheme_dividerHorizontal = 5237;
        public static final int AppCompatTheme_dividerVertical = 5238;
        public static final int AppCompatTheme_dropDownListViewStyle = 5239;
        public static final int AppCompatTheme_dropdownListPreferredItemHeight = 5240;
        public static final int AppCompatTheme_editTextBackground = 5241;
        public static final int AppCompatTheme_editTextColor = 5242;
        public static final int AppCompatTheme_editTextStyle = 5243;
        public static final int AppCompatTheme_homeAsUpIndicator = 5244;
        public static final int AppCompatTheme_imageButtonStyle = 5245;
        public static final int AppCompatTheme_listChoiceBackgroundIndicator = 5246;
        public static final int AppCompatTheme_listDividerAlertDialog = 5247;
        public static final int AppCompatTheme_listMenuViewStyle = 5248;
        public static final int AppCompatTheme_listPopupWindowStyle = 5249;
        public static final int AppCompatTheme_listPreferredItemHeight = 5250;
        public static final int AppCompatTheme_listPreferredItemHeightLarge = 5251;
        public static final int AppCompatTheme_listPreferredItemHeightSmall = 5252;
        public static final int AppCompatTheme_listPreferredItemPaddingLeft = 5253;
        public static final int AppCompatTheme_listPreferredItemPaddingRight = 5254;
        public static final int AppCompatTheme_panelBackground = 5255;
        public static final int AppCompatTheme_panelMenuListTheme = 5256;
        public static final int AppCompatTheme_panelMenuListWidth = 5257;
        public static final int AppCompatTheme_popupMenuStyle = 5258;
        public static final int AppCompatTheme_popupWindowStyle = 5259;
        public static final int AppCompatTheme_radioButtonStyle = 5260;
        public static final int AppCompatTheme_ratingBarStyle = 5261;
        public static final int AppCompatTheme_ratingBarStyleIndicator = 5262;
        public static final int AppCompatTheme_ratingBarStyleSmall = 5263;
        public static final int AppCompatTheme_searchViewStyle = 5264;
        public static final int AppCompatTheme_seekBarStyle = 5265;
        public static final int AppCompatTheme_selectableItemBackground = 5266;
        public static final int AppCompatTheme_selectableItemBackgroundBorderless = 5267;
        public static final int AppCompatTheme_spinnerDropDownItemStyle = 5268;
        public static final int AppCompatTheme_spinnerStyle = 5269;
        public static final int AppCompatTheme_switchStyle = 5270;
        public static final int AppCompatTheme_textAppearanceLargePopupMenu = 5271;
        public static final int AppCompatTheme_textAppearanceListItem = 5272;
        public static final int AppCompatTheme_textAppearanceListItemSecondary = 5273;
        public static final int AppCompatTheme_textAppearanceListItemSmall = 5274;
        public static final int AppCompatTheme_textAppearancePopupMenuHeader = 5275;
        public static final int AppCompatTheme_textAppearanceSearchResultSubtitle = 5276;
        public static final int AppCompatTheme_textAppearanceSearchResultTitle = 5277;
        public static final int AppCompatTheme_textAppearanceSmallPopupMenu = 5278;
        public static final int AppCompatTheme_textColorAlertDialogListItem = 5279;
        public static final int AppCompatTheme_textColorSearchUrl = 5280;
        public static final int AppCompatTheme_toolbarNavigationButtonStyle = 5281;
        public static final int AppCompatTheme_toolbarStyle = 5282;
        public static final int AppCompatTheme_tooltipForegroundColor = 5283;
        public static final int AppCompatTheme_tooltipFrameBackground = 5284;
        public static final int AppCompatTheme_viewInflaterClass = 5285;
        public static final int AppCompatTheme_windowActionBar = 5286;
        public static final int AppCompatTheme_windowActionBarOverlay = 5287;
        public static final int AppCompatTheme_windowActionModeOverlay = 5288;
        public static final int AppCompatTheme_windowFixedHeightMajor = 5289;
        public static final int AppCompatTheme_windowFixedHeightMinor = 5290;
        public static final int AppCompatTheme_windowFixedWidthMajor = 5291;
        public static final int AppCompatTheme_windowFixedWidthMinor = 5292;
        public static final int AppCompatTheme_windowMinWidthMajor = 5293;
        public static final int AppCompatTheme_windowMinWidthMinor = 5294;
        public static final int AppCompatTheme_windowNoTitle = 5295;
        /**
         * The Banner group takes 5296 to 5310, fifteen values, in line order.
         */
        public static final int Banner_banner_default_image = 5296;
        public static final int Banner_banner_layout = 5297;
        public static final int Banner_delay_time = 5298;
        public static final int Banner_image_scale_type = 5299;
        public static final int Banner_indicator_drawable_selected = 5300;
        public static final int Banner_indicator_drawable_unselected = 5301;
        public static final int Banner_indicator_height = 5302;
        public static final int Banner_indicator_margin = 5303;
        public static final int Banner_indicator_width = 5304;
        public static final int Banner_is_auto_play = 5305;
        public static final int Banner_scroll_time = 5306;
        public static final int Banner_title_background = 5307;
        public static final int Banner_title_height = 5308;
        public static final int Banner_title_textcolor = 5309;
        public static final int Banner_title_textsize = 5310;
        /**
         * This group takes 5311 to 5322, twelve values, in line order.
         */
        public static final int BarcodeScannerView_borderAlpha = 5311;
        public static final int BarcodeScannerView_borderColor = 5312;
        public static final int BarcodeScannerView_borderLength = 5313;
        public static final int BarcodeScannerView_borderWidth = 5314;
        public static final int BarcodeScannerView_cornerRadius = 5315;
        public static final int BarcodeScannerView_finderOffset = 5316;
        public static final int BarcodeScannerView_laserColor = 5317;
        public static final int BarcodeScannerView_laserEnabled = 5318;
        public static final int BarcodeScannerView_maskColor = 5319;
        public static final int BarcodeScannerView_roundedCorner = 5320;
        public static final int BarcodeScannerView_shouldScaleToFill = 5321;
        public static final int BarcodeScannerView_squaredFinder = 5322;
        public static final int BottomAppBar_backgroundTint = 5323;
        public static final int BottomAppBar_fabAlignmentMode = 5324;
        public static final int BottomAppBar_fabCradleMargin = 5325;
        public static final int BottomAppBar_fabCradleRoundedCornerRadius = 5326;
        public static final int BottomAppBar_fabCradleVerticalOffset = 5327;
        public static final int BottomAppBar_hideOnScroll = 5328;
        public static final int BottomNavigationView_elevation = 5329;
        public static final int BottomNavigationView_itemBackground = 5330;
        public static final int BottomNavigationView_itemHorizontalTranslationEnabled = 5331;
        public static final int BottomNavigationView_itemIconSize = 5332;
        public static final int BottomNavigationView_itemIconTint = 5333;
        public static final int BottomNavigationView_itemTextAppearanceActive = 5334;
        public static final int BottomNavigationView_itemTextAppearanceInactive = 5335;
        public static final int BottomNavigationView_itemTextColor = 5336;
        public static final int BottomNavigationView_labelVisibilityMode = 5337;
        public static final int BottomNavigationView_menu = 5338;
        /**
         * The BottomSheetBehavior_Layout group takes 5339 to 5342. It has no separate
         * BottomSheetBehavior group here.
         */
        public static final int BottomSheetBehavior_Layout_behavior_fitToContents = 5339;
        public static final int BottomSheetBehavior_Layout_behavior_hideable = 5340;
        public static final int BottomSheetBehavior_Layout_behavior_peekHeight = 5341;
        public static final int BottomSheetBehavior_Layout_behavior_skipCollapsed = 5342;
        /**
         * ButtonBarLayout has one entry, 5343.
         */
        public static final int ButtonBarLayout_allowStacking = 5343;
        /**
         * minWidth holds 5344 and minHeight holds 5345, the reverse of their line order. The
         * CardView group ends at 5356.
         */
        public static final int CardView_android_minHeight = 5345;
        public static final int CardView_android_minWidth = 5344;
        public static final int CardView_cardBackgroundColor = 5346;
        public static final int CardView_cardCornerRadius = 5347;
        public static final int CardView_cardElevation = 5348;
        public static final int CardView_cardMaxElevation = 5349;
        public static final int CardView_cardPreventCornerOverlap = 5350;
        public static final int CardView_cardUseCompatPadding = 5351;
        public static final int CardView_contentPadding = 5352;
        public static final int CardView_contentPaddingBottom = 5353;
        public static final int CardView_contentPaddingLeft = 5354;
        public static final int CardView_contentPaddingRight = 5355;
        public static final int CardView_contentPaddingTop = 5356;
        /**
         * The android_ entries take the group's lowest values in their own order: textAppearance
         * 5357, ellipsize 5358, maxWidth 5359, text 5360, checkable 5361. Only then does
         * checkedIcon start at 5362.
         */
        public static final int Chip_android_checkable = 5361;
        public static final int Chip_android_ellipsize = 5358;
        public static final int Chip_android_maxWidth = 5359;
        public static final int Chip_android_text = 5360;
        public static final int Chip_android_textAppearance = 5357;
        public static final int Chip_checkedIcon = 5362;
        public static final int Chip_checkedIconEnabled = 5363;
        public static final int Chip_checkedIconVisible = 5364;
        public static final int Chip_chipBackgroundColor = 5365;
        public static final int Chip_chipCornerRadius = 5366;
        public static final int Chip_chipEndPadding = 5367;
        public static final int Chip_chipIcon = 5368;
        public static final int Chip_chipIconEnabled = 5369;
        public static final int Chip_chipIconSize = 5370;
        public static final int Chip_chipIconTint = 5371;
        public static final int Chip_chipIconVisible = 5372;
        public static final int Chip_chipMinHeight = 5373;
        public static final int Chip_chipStartPadding = 5374;
        public static final int Chip_chipStrokeColor = 5375;
        public static final int Chip_chipStrokeWidth = 5376;
        public static final int Chip_closeIcon = 5377;
        public static final int Chip_closeIconEnabled = 5378;
        public static final int Chip_closeIconEndPadding = 5379;
        public static final int Chip_closeIconSize = 5380;
        public static final int Chip_closeIconStartPadding = 5381;
        public static final int Chip_closeIconTint = 5382;
        public static final int Chip_closeIconVisible = 5383;
        public static final int Chip_hideMotionSpec = 5384;
        public static final int Chip_iconEndPadding = 5385;
        public static final int Chip_iconStartPadding = 5386;
        public static final int Chip_rippleColor = 5387;
        public static final int Chip_showMotionSpec = 5388;
        public static final int Chip_textEndPadding = 5389;
        public static final int Chip_textStartPadding = 5390;
        /**
         * ChipGroup follows Chip directly. Chip ends at 5390, so ChipGroup takes 5391 to 5396.
         */
        public static final int ChipGroup_checkedChip = 5391;
        public static final int ChipGroup_chipSpacing = 5392;
        public static final int ChipGroup_chipSpacingHorizontal = 5393;
        public static final int ChipGroup_chipSpacingVertical = 5394;
        public static final int ChipGroup_singleLine = 5395;
        public static final int ChipGroup_singleSelection = 5396;
        /**
         * collapsedTitleGravity holds 5397, but the next line listed here holds 5413. So values in
         * this class are not one apart from line to line.
         */
        public static final int CollapsingToolbarLayout_collapsedTitleGravity = 5397;
        /**
         * This value does not follow from the line above: the jump is from 5397 to 5413. Do not
         * derive a constant by adding to its neighbour.
         */
        public static final int CollapsingToolbarLayout_Layout_layout_collapseMode = 5413;
        /**
         * This entry is one above the line before it, 5413 to 5414, and both belong to the
         * CollapsingToolbarLayout_Layout group.
         */
        public static final int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 5414;
    }
}
