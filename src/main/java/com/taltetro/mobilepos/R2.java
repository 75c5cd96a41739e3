/*
 * Defines named int constants and nothing else, grouped into six nested classes: attr, bool,
 * color, id, style and styleable. Each class holds its own contiguous run of values with no number
 * repeated: attr 54–307, bool 673–676, color 677–883, id 2818–3295 (written in hex), style
 * 4548–4602 and styleable 5072–5980. No two classes overlap. There is no behavior, mutable state
 * or call order here. Callers read a constant by its qualified name, such as R2.id.theButton. The
 * same member name can appear in several nested classes with different numbers, so the class named
 * in the reference decides which value is used.
 */
package com.taltetro.mobilepos;

/**
 * Acts only as a namespace for the nested constant classes and carries no fields of its own. Every
 * field below is a static final int set from a literal, so it is a constant variable in the Java
 * sense. Compilers copy such a value into each class that reads it. A changed number here reaches
 * those classes only when they are recompiled as well. The same rule makes every constant usable
 * as a switch case label or an annotation element value.
 */
public final class R2 {

    /**
     * Holds 909 constants whose values run without a gap from 5072 to 5980. The lines are sorted
     * by name in character-code order, where uppercase letters sort before the underscore and the
     * underscore before lowercase letters, but the numbers follow a different order. Reading a
     * neighbouring line therefore does not give the next or previous value. Check the literal
     * itself before relying on any ordering. Names share group prefixes, yet a prefix says nothing
     * about where its numbers fall.
     */
    public static final class styleable {
        /**
         * These six constants carry the lowest values in the class, 5072 through 5077. Here name
         * order and numeric order agree, running indicatorColor, indicatorName, maxHeight,
         * maxWidth, minHeight, minWidth. A style constant with the same stem,
         * R2.style.AVLoadingIndicatorView, equals 4548. So the same prefix in two nested classes
         * gives unrelated numbers, and neither value can be derived from the other.
         */
        public static final int AVLoadingIndicatorView_indicatorColor = 5072;
        public static final int AVLoadingIndicatorView_indicatorName = 5073;
        public static final int AVLoadingIndicatorView_maxHeight = 5074;
        public static final int AVLoadingIndicatorView_maxWidth = 5075;
        public static final int AVLoadingIndicatorView_minHeight = 5076;
        public static final int AVLoadingIndicatorView_minWidth = 5077;
        /**
         * The ActionBar group covers 29 consecutive values, 5078 for background up to 5106 for
         * titleTextStyle, in the same order as the lines. The member names also exist as plain
         * attr constants with different numbers. For example, ActionBar_background is 5078 while
         * R2.attr.background is 103, so no fixed offset links a styleable value to an attr value.
         */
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
         * The two one-member groups here take 5107 and 5108. They show that the part after the
         * first underscore can itself contain underscores, as in android_layout_gravity. Any code
         * that splits these names must therefore not assume the member part is a single word.
         */
        public static final int ActionBarLayout_android_layout_gravity = 5107;
        public static final int ActionMenuItemView_android_minWidth = 5108;
        /**
         * ActionMode runs 5109 to 5114 and ActivityChooserView follows with 5115 and 5116, both in
         * line order. ActionMode_background (5109) and ActionBar_background (5078) end in the same
         * word but are separate constants 31 apart. A lookup by suffix alone would be ambiguous.
         */
        public static final int ActionMode_background = 5109;
        public static final int ActionMode_backgroundSplit = 5110;
        public static final int ActionMode_closeItemLayout = 5111;
        public static final int ActionMode_height = 5112;
        public static final int ActionMode_subtitleTextStyle = 5113;
        public static final int ActionMode_titleTextStyle = 5114;
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 5115;
        public static final int ActivityChooserView_initialActivityCount = 5116;
        /**
         * The AlertDialog group takes the eight values 5117 to 5124 in line order, from
         * android_layout to singleChoiceItemLayout. The very next line starts a group whose lowest
         * value is not on its first line, so line order stops matching numeric order at this
         * point.
         */
        public static final int AlertDialog_android_layout = 5117;
        public static final int AlertDialog_buttonIconDimen = 5118;
        public static final int AlertDialog_buttonPanelSideLayout = 5119;
        public static final int AlertDialog_listItemLayout = 5120;
        public static final int AlertDialog_listLayout = 5121;
        public static final int AlertDialog_multiChoiceItemLayout = 5122;
        public static final int AlertDialog_showTitle = 5123;
        public static final int AlertDialog_singleChoiceItemLayout = 5124;
        /**
         * The six AnimatedStateListDrawableCompat constants fill 5125 to 5130, but the lines list
         * them as 5128, 5125, 5129, 5130, 5127, 5126. Sorted by value the members run dither,
         * visible, variablePadding, constantSize, enterFadeDuration, exitFadeDuration. The
         * StateListDrawable group further down keeps the same member order. Each of its values is
         * exactly 704 more, for example constantSize 5128 against 5832.
         */
        public static final int AnimatedStateListDrawableCompat_android_constantSize = 5128;
        public static final int AnimatedStateListDrawableCompat_android_dither = 5125;
        public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = 5129;
        public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = 5130;
        public static final int AnimatedStateListDrawableCompat_android_variablePadding = 5127;
        public static final int AnimatedStateListDrawableCompat_android_visible = 5126;
        /**
         * The Item group is numbered against line order: android_id is 5131 and android_drawable
         * is 5132, although drawable is listed first. The Transition group that follows is also
         * out of line order. Its values are drawable 5133, toId 5134, fromId 5135 and reversible
         * 5136.
         */
        public static final int AnimatedStateListDrawableItem_android_drawable = 5132;
        public static final int AnimatedStateListDrawableItem_android_id = 5131;
        public static final int AnimatedStateListDrawableTransition_android_drawable = 5133;
        public static final int AnimatedStateListDrawableTransition_android_fromId = 5135;
        public static final int AnimatedStateListDrawableTransition_android_reversible = 5136;
        public static final int AnimatedStateListDrawableTransition_android_toId = 5134;
        /**
         * AppBarLayout runs 5137 to 5142. The two middle lines swap numeric order:
         * touchscreenBlocksFocus is 5138 and keyboardNavigationCluster is 5139, though the lines
         * put keyboardNavigationCluster first. The remaining members elevation, expanded and
         * liftOnScroll take 5140 to 5142 in line order.
         */
        public static final int AppBarLayout_android_background = 5137;
        public static final int AppBarLayout_android_keyboardNavigationCluster = 5139;
        public static final int AppBarLayout_android_touchscreenBlocksFocus = 5138;
        public static final int AppBarLayout_elevation = 5140;
        public static final int AppBarLayout_expanded = 5141;
        public static final int AppBarLayout_liftOnScroll = 5142;
        /**
         * AppBarLayoutStates takes 5143 to 5146. The next group, AppBarLayout_Layout, takes 5147
         * and 5148. Splitting a name at its first underscore would wrongly put
         * AppBarLayout_Layout_layout_scrollFlags in the AppBarLayout group (5137–5142). Its value
         * actually comes after the States group.
         */
        public static final int AppBarLayoutStates_state_collapsed = 5143;
        public static final int AppBarLayoutStates_state_collapsible = 5144;
        public static final int AppBarLayoutStates_state_liftable = 5145;
        public static final int AppBarLayoutStates_state_lifted = 5146;
        public static final int AppBarLayout_Layout_layout_scrollFlags = 5147;
        public static final int AppBarLayout_Layout_layout_scrollInterpolator = 5148;
        /**
         * AppCompatImageView takes 5149 to 5152 and AppCompatSeekBar takes 5153 to 5156, both in
         * line order. Both groups contain a tint member and a tintMode member. They are separate
         * constants with different numbers.
         */
        public static final int AppCompatImageView_android_src = 5149;
        public static final int AppCompatImageView_srcCompat = 5150;
        public static final int AppCompatImageView_tint = 5151;
        public static final int AppCompatImageView_tintMode = 5152;
        public static final int AppCompatSeekBar_android_thumb = 5153;
        public static final int AppCompatSeekBar_tickMark = 5154;
        public static final int AppCompatSeekBar_tickMarkTint = 5155;
        public static final int AppCompatSeekBar_tickMarkTintMode = 5156;
        /**
         * AppCompatTextHelper fills 5157 to 5163, but not in line order. Sorted by value the
         * members run textAppearance 5157, drawableTop 5158, drawableBottom 5159, drawableLeft
         * 5160, drawableRight 5161, drawableStart 5162, drawableEnd 5163. The lines instead start
         * with drawableBottom and drawableEnd because they are sorted by name.
         */
        public static final int AppCompatTextHelper_android_drawableBottom = 5159;
        public static final int AppCompatTextHelper_android_drawableEnd = 5163;
        public static final int AppCompatTextHelper_android_drawableLeft = 5160;
        public static final int AppCompatTextHelper_android_drawableRight = 5161;
        public static final int AppCompatTextHelper_android_drawableStart = 5162;
        public static final int AppCompatTextHelper_android_drawableTop = 5158;
        public static final int AppCompatTextHelper_android_textAppearance = 5157;
        /**
         * AppCompatTextView takes the eleven values 5164 to 5174 in line order. Its
         * android_textAppearance (5164) and the one in AppCompatTextHelper (5157) share a member
         * name but are distinct constants. Code that handles both groups must use the full field
         * name rather than the member part.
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
         * AppCompatTheme is the largest group, with 121 values from 5175 to 5295. The first line
         * holds 5177, not the group's lowest value. The lowest two belong to the android_ prefixed
         * members listed further down. In the rest of the group, values rise by one per line up to
         * alertDialogTheme at 5211.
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
         * These two lines hold the group's two lowest values, with windowIsFloating at 5175 and
         * windowAnimationStyle at 5176. They sit mid-group only because android_ sorts after
         * alertDialogTheme by name. Any code that treats the first line of a group as its minimum
         * would be wrong here.
         */
        public static final int AppCompatTheme_android_windowAnimationStyle = 5176;
        public static final int AppCompatTheme_android_windowIsFloating = 5175;
        /**
         * Numbering resumes here at 5212, directly after alertDialogTheme (5211), and rises by one
         * per line to windowNoTitle at 5295. The step of one across the interruption shows that
         * the two android_ entries above took their values before this run.
         */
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
        /**
         * AppCompatTheme_colorAccent is 5223. The same member name appears as R2.color.colorAccent
         * (732) and as R2.attr.colorAccent (201), and MaterialComponentsTheme_colorAccent is 5670.
         * Four different numbers sit behind one word. A caller must name the intended nested class
         * and full field, or a lookup will get a value from the wrong range.
         */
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
         * Banner takes the fifteen values 5296 to 5310 in line order. Its members use lowercase
         * names with underscores inside, such as banner_default_image and is_auto_play. The first
         * underscore ends the group name, and the later ones belong to the member.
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
         * BarcodeScannerView takes the twelve values 5311 to 5322 in line order. Its cornerRadius
         * member (5315) is distinct from MaterialButton_cornerRadius (5653),
         * SkyRoundCornerLayout_cornerRadius (5814) and R2.attr.cornerRadius (232).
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
        /**
         * BottomAppBar takes 5323 to 5328. Its backgroundTint (5323) is a different constant from
         * FloatingActionButton_backgroundTint (5582), MaterialButton_backgroundTint (5651),
         * ViewBackgroundHelper_backgroundTint (5965) and R2.attr.backgroundTint (106). Its
         * hideOnScroll (5328) likewise differs from R2.attr.hideOnScroll (307).
         */
        public static final int BottomAppBar_backgroundTint = 5323;
        public static final int BottomAppBar_fabAlignmentMode = 5324;
        public static final int BottomAppBar_fabCradleMargin = 5325;
        public static final int BottomAppBar_fabCradleRoundedCornerRadius = 5326;
        public static final int BottomAppBar_fabCradleVerticalOffset = 5327;
        public static final int BottomAppBar_hideOnScroll = 5328;
        /**
         * BottomNavigationView takes the ten values 5329 to 5338. Its elevation member (5329) is
         * one of several elevation constants. The others are AppBarLayout (5140),
         * FloatingActionButton (5585), NavigationView (5738), SnackbarLayout (5822), ConstraintSet
         * android_elevation (5509) and attr (255).
         */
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
         * BottomSheetBehavior_Layout takes 5339 to 5342. ButtonBarLayout_allowStacking follows as
         * the single value 5343, before CardView begins at 5344. As with AppBarLayout_Layout, the
         * group name here contains an underscore.
         */
        public static final int BottomSheetBehavior_Layout_behavior_fitToContents = 5339;
        public static final int BottomSheetBehavior_Layout_behavior_hideable = 5340;
        public static final int BottomSheetBehavior_Layout_behavior_peekHeight = 5341;
        public static final int BottomSheetBehavior_Layout_behavior_skipCollapsed = 5342;
        public static final int ButtonBarLayout_allowStacking = 5343;
        /**
         * CardView fills 5344 to 5356, but its first two lines are swapped: android_minHeight is
         * 5345 and android_minWidth is 5344. From cardBackgroundColor at 5346 through
         * contentPaddingTop at 5356 the values rise by one per line.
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
         * Chip spans 34 values, 5357 to 5390. Its five android_ members take the lowest five
         * values in their own order: textAppearance 5357, ellipsize 5358, maxWidth 5359, text
         * 5360, checkable 5361. By name, checkable is listed first, so the first line is 5361
         * rather than 5357.
         */
        public static final int Chip_android_checkable = 5361;
        public static final int Chip_android_ellipsize = 5358;
        public static final int Chip_android_maxWidth = 5359;
        public static final int Chip_android_text = 5360;
        public static final int Chip_android_textAppearance = 5357;
        /**
         * After the android_ members, Chip numbering rises by one per line from checkedIcon at
         * 5362 to textStartPadding at 5390. The group rippleColor (5387) is distinct from
         * FloatingActionButton_rippleColor (5592) and MaterialButton_rippleColor (5660).
         */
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
         * ChipGroup takes 5391 to 5396 in line order. CollapsingToolbarLayout then starts at 5397
         * with collapsedTitleGravity, but its next two lines jump ahead because a differently
         * prefixed group sorts between them by name.
         */
        public static final int ChipGroup_checkedChip = 5391;
        public static final int ChipGroup_chipSpacing = 5392;
        public static final int ChipGroup_chipSpacingHorizontal = 5393;
        public static final int ChipGroup_chipSpacingVertical = 5394;
        public static final int ChipGroup_singleLine = 5395;
        public static final int ChipGroup_singleSelection = 5396;
        public static final int CollapsingToolbarLayout_collapsedTitleGravity = 5397;
        /**
         * The two CollapsingToolbarLayout_Layout constants, 5413 and 5414, sit here because an
         * uppercase L sorts before lowercase letters. By value they come after every plain
         * CollapsingToolbarLayout member. Those plain members fill 5397 to 5412 with
         * collapsedTitleGravity above and the run from collapsedTitleTextAppearance (5398) to
         * toolbarId (5412) below.
         */
        public static final int CollapsingToolbarLayout_Layout_layout_collapseMode = 5413;
        public static final int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 5414;
      public static final int CollapsingToolbarLayout_collapsedTitleTextAppearance = 5398;
      public static final int CollapsingToolbarLayout_contentScrim = 5399;
      public static final int CollapsingToolbarLayout_expandedTitleGravity = 5400;
      public static final int CollapsingToolbarLayout_expandedTitleMargin = 5401;
      public static final int CollapsingToolbarLayout_expandedTitleMarginBottom = 5402;
      public static final int CollapsingToolbarLayout_expandedTitleMarginEnd = 5403;
      public static final int CollapsingToolbarLayout_expandedTitleMarginStart = 5404;
      public static final int CollapsingToolbarLayout_expandedTitleMarginTop = 5405;
      public static final int CollapsingToolbarLayout_expandedTitleTextAppearance = 5406;
      public static final int CollapsingToolbarLayout_scrimAnimationDuration = 5407;
      public static final int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 5408;
      public static final int CollapsingToolbarLayout_statusBarScrim = 5409;
      public static final int CollapsingToolbarLayout_title = 5410;
      public static final int CollapsingToolbarLayout_titleEnabled = 5411;
      public static final int CollapsingToolbarLayout_toolbarId = 5412;
      /**
       * ColorStateListItem takes 5415 to 5417 in reverse line order: android_color is 5415,
       * android_alpha is 5416 and the plain alpha is 5417. The plain alpha also differs from
       * R2.attr.alpha (93). CompoundButton then follows in line order with 5418 to 5420.
       */
      public static final int ColorStateListItem_alpha = 5417;
      public static final int ColorStateListItem_android_alpha = 5416;
      public static final int ColorStateListItem_android_color = 5415;
      public static final int CompoundButton_android_button = 5418;
      public static final int CompoundButton_buttonTint = 5419;
      public static final int CompoundButton_buttonTintMode = 5420;
      /**
       * ConstraintLayout_Layout is a 60-value group, 5421 to 5480. Its five android_ members come
       * first by value but not by line. By value they run orientation 5421, maxWidth 5422,
       * maxHeight 5423, minWidth 5424, minHeight 5425, while the lines list maxHeight first.
       */
      public static final int ConstraintLayout_Layout_android_maxHeight = 5423;
      public static final int ConstraintLayout_Layout_android_maxWidth = 5422;
      public static final int ConstraintLayout_Layout_android_minHeight = 5425;
      public static final int ConstraintLayout_Layout_android_minWidth = 5424;
      public static final int ConstraintLayout_Layout_android_orientation = 5421;
      /**
       * From barrierAllowsGoneWidgets at 5426 to layout_optimizationLevel at 5480, values rise by
       * one per line. Many of these member names recur in ConstraintSet below, but with other
       * numbers. For example, chainUseRtl is 5428 here and 5512 there. A value read from one group
       * cannot be used to look up the other.
       */
      public static final int ConstraintLayout_Layout_barrierAllowsGoneWidgets = 5426;
      public static final int ConstraintLayout_Layout_barrierDirection = 5427;
      public static final int ConstraintLayout_Layout_chainUseRtl = 5428;
      public static final int ConstraintLayout_Layout_constraintSet = 5429;
      public static final int ConstraintLayout_Layout_constraint_referenced_ids = 5430;
      public static final int ConstraintLayout_Layout_layout_constrainedHeight = 5431;
      public static final int ConstraintLayout_Layout_layout_constrainedWidth = 5432;
      public static final int ConstraintLayout_Layout_layout_constraintBaseline_creator = 5433;
      public static final int ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf = 5434;
      public static final int ConstraintLayout_Layout_layout_constraintBottom_creator = 5435;
      public static final int ConstraintLayout_Layout_layout_constraintBottom_toBottomOf = 5436;
      public static final int ConstraintLayout_Layout_layout_constraintBottom_toTopOf = 5437;
      public static final int ConstraintLayout_Layout_layout_constraintCircle = 5438;
      public static final int ConstraintLayout_Layout_layout_constraintCircleAngle = 5439;
      public static final int ConstraintLayout_Layout_layout_constraintCircleRadius = 5440;
      public static final int ConstraintLayout_Layout_layout_constraintDimensionRatio = 5441;
      public static final int ConstraintLayout_Layout_layout_constraintEnd_toEndOf = 5442;
      public static final int ConstraintLayout_Layout_layout_constraintEnd_toStartOf = 5443;
      public static final int ConstraintLayout_Layout_layout_constraintGuide_begin = 5444;
      public static final int ConstraintLayout_Layout_layout_constraintGuide_end = 5445;
      public static final int ConstraintLayout_Layout_layout_constraintGuide_percent = 5446;
      public static final int ConstraintLayout_Layout_layout_constraintHeight_default = 5447;
      public static final int ConstraintLayout_Layout_layout_constraintHeight_max = 5448;
      public static final int ConstraintLayout_Layout_layout_constraintHeight_min = 5449;
      public static final int ConstraintLayout_Layout_layout_constraintHeight_percent = 5450;
      public static final int ConstraintLayout_Layout_layout_constraintHorizontal_bias = 5451;
      public static final int ConstraintLayout_Layout_layout_constraintHorizontal_chainStyle = 5452;
      public static final int ConstraintLayout_Layout_layout_constraintHorizontal_weight = 5453;
      public static final int ConstraintLayout_Layout_layout_constraintLeft_creator = 5454;
      public static final int ConstraintLayout_Layout_layout_constraintLeft_toLeftOf = 5455;
      public static final int ConstraintLayout_Layout_layout_constraintLeft_toRightOf = 5456;
      public static final int ConstraintLayout_Layout_layout_constraintRight_creator = 5457;
      public static final int ConstraintLayout_Layout_layout_constraintRight_toLeftOf = 5458;
      public static final int ConstraintLayout_Layout_layout_constraintRight_toRightOf = 5459;
      public static final int ConstraintLayout_Layout_layout_constraintStart_toEndOf = 5460;
      public static final int ConstraintLayout_Layout_layout_constraintStart_toStartOf = 5461;
      public static final int ConstraintLayout_Layout_layout_constraintTop_creator = 5462;
      public static final int ConstraintLayout_Layout_layout_constraintTop_toBottomOf = 5463;
      public static final int ConstraintLayout_Layout_layout_constraintTop_toTopOf = 5464;
      public static final int ConstraintLayout_Layout_layout_constraintVertical_bias = 5465;
      public static final int ConstraintLayout_Layout_layout_constraintVertical_chainStyle = 5466;
      public static final int ConstraintLayout_Layout_layout_constraintVertical_weight = 5467;
      public static final int ConstraintLayout_Layout_layout_constraintWidth_default = 5468;
      public static final int ConstraintLayout_Layout_layout_constraintWidth_max = 5469;
      public static final int ConstraintLayout_Layout_layout_constraintWidth_min = 5470;
      public static final int ConstraintLayout_Layout_layout_constraintWidth_percent = 5471;
      public static final int ConstraintLayout_Layout_layout_editor_absoluteX = 5472;
      public static final int ConstraintLayout_Layout_layout_editor_absoluteY = 5473;
      public static final int ConstraintLayout_Layout_layout_goneMarginBottom = 5474;
      public static final int ConstraintLayout_Layout_layout_goneMarginEnd = 5475;
      public static final int ConstraintLayout_Layout_layout_goneMarginLeft = 5476;
      public static final int ConstraintLayout_Layout_layout_goneMarginRight = 5477;
      public static final int ConstraintLayout_Layout_layout_goneMarginStart = 5478;
      public static final int ConstraintLayout_Layout_layout_goneMarginTop = 5479;
      public static final int ConstraintLayout_Layout_layout_optimizationLevel = 5480;
      /**
       * The ConstraintLayout_placeholder group takes 5481 and 5482. Because its name continues
       * past ConstraintLayout with a lowercase letter, it sorts after ConstraintLayout_Layout by
       * name. That also matches its place by value, directly after 5480.
       */
      public static final int ConstraintLayout_placeholder_content = 5481;
      public static final int ConstraintLayout_placeholder_emptyVisibility = 5482;
      /**
       * ConstraintSet spans 80 values, 5483 to 5562. Its 27 android_ members take 5483 to 5509 in
       * an order unrelated to their lines. By value they run orientation, id, visibility,
       * layout_width, layout_height, then the left, top, right and bottom margins (5488–5491).
       * Next come max and min sizes, alpha at 5496, pivots, translations, scales and rotations.
       * The tail is marginStart 5506, marginEnd 5507, translationZ 5508 and elevation 5509.
       */
      public static final int ConstraintSet_android_alpha = 5496;
      public static final int ConstraintSet_android_elevation = 5509;
      public static final int ConstraintSet_android_id = 5484;
      public static final int ConstraintSet_android_layout_height = 5487;
      public static final int ConstraintSet_android_layout_marginBottom = 5491;
      public static final int ConstraintSet_android_layout_marginEnd = 5507;
      public static final int ConstraintSet_android_layout_marginLeft = 5488;
      public static final int ConstraintSet_android_layout_marginRight = 5490;
      public static final int ConstraintSet_android_layout_marginStart = 5506;
      public static final int ConstraintSet_android_layout_marginTop = 5489;
      public static final int ConstraintSet_android_layout_width = 5486;
      public static final int ConstraintSet_android_maxHeight = 5493;
      public static final int ConstraintSet_android_maxWidth = 5492;
      public static final int ConstraintSet_android_minHeight = 5495;
      public static final int ConstraintSet_android_minWidth = 5494;
      public static final int ConstraintSet_android_orientation = 5483;
      public static final int ConstraintSet_android_rotation = 5503;
      public static final int ConstraintSet_android_rotationX = 5504;
      public static final int ConstraintSet_android_rotationY = 5505;
      public static final int ConstraintSet_android_scaleX = 5501;
      public static final int ConstraintSet_android_scaleY = 5502;
      public static final int ConstraintSet_android_transformPivotX = 5497;
      public static final int ConstraintSet_android_transformPivotY = 5498;
      public static final int ConstraintSet_android_translationX = 5499;
      public static final int ConstraintSet_android_translationY = 5500;
      public static final int ConstraintSet_android_translationZ = 5508;
      public static final int ConstraintSet_android_visibility = 5485;
      /**
       * The non-android_ ConstraintSet members run from 5510 to 5562, one per line. Compared with
       * ConstraintLayout_Layout, this group has no constraintSet or layout_optimizationLevel
       * member. The gap between equally named members is therefore not constant:
       * barrierAllowsGoneWidgets differs by 84 (5426 and 5510), but goneMarginTop differs by 83
       * (5479 and 5562).
       */
      public static final int ConstraintSet_barrierAllowsGoneWidgets = 5510;
      public static final int ConstraintSet_barrierDirection = 5511;
      public static final int ConstraintSet_chainUseRtl = 5512;
      public static final int ConstraintSet_constraint_referenced_ids = 5513;
      public static final int ConstraintSet_layout_constrainedHeight = 5514;
      public static final int ConstraintSet_layout_constrainedWidth = 5515;
      public static final int ConstraintSet_layout_constraintBaseline_creator = 5516;
      public static final int ConstraintSet_layout_constraintBaseline_toBaselineOf = 5517;
      public static final int ConstraintSet_layout_constraintBottom_creator = 5518;
      public static final int ConstraintSet_layout_constraintBottom_toBottomOf = 5519;
      public static final int ConstraintSet_layout_constraintBottom_toTopOf = 5520;
      public static final int ConstraintSet_layout_constraintCircle = 5521;
      public static final int ConstraintSet_layout_constraintCircleAngle = 5522;
      public static final int ConstraintSet_layout_constraintCircleRadius = 5523;
      public static final int ConstraintSet_layout_constraintDimensionRatio = 5524;
      public static final int ConstraintSet_layout_constraintEnd_toEndOf = 5525;
      public static final int ConstraintSet_layout_constraintEnd_toStartOf = 5526;
      public static final int ConstraintSet_layout_constraintGuide_begin = 5527;
      public static final int ConstraintSet_layout_constraintGuide_end = 5528;
      public static final int ConstraintSet_layout_constraintGuide_percent = 5529;
      public static final int ConstraintSet_layout_constraintHeight_default = 5530;
      public static final int ConstraintSet_layout_constraintHeight_max = 5531;
      public static final int ConstraintSet_layout_constraintHeight_min = 5532;
      public static final int ConstraintSet_layout_constraintHeight_percent = 5533;
      public static final int ConstraintSet_layout_constraintHorizontal_bias = 5534;
      public static final int ConstraintSet_layout_constraintHorizontal_chainStyle = 5535;
      public static final int ConstraintSet_layout_constraintHorizontal_weight = 5536;
      public static final int ConstraintSet_layout_constraintLeft_creator = 5537;
      public static final int ConstraintSet_layout_constraintLeft_toLeftOf = 5538;
      public static final int ConstraintSet_layout_constraintLeft_toRightOf = 5539;
      public static final int ConstraintSet_layout_constraintRight_creator = 5540;
      public static final int ConstraintSet_layout_constraintRight_toLeftOf = 5541;
      public static final int ConstraintSet_layout_constraintRight_toRightOf = 5542;
      public static final int ConstraintSet_layout_constraintStart_toEndOf = 5543;
      public static final int ConstraintSet_layout_constraintStart_toStartOf = 5544;
      public static final int ConstraintSet_layout_constraintTop_creator = 5545;
      public static final int ConstraintSet_layout_constraintTop_toBottomOf = 5546;
      public static final int ConstraintSet_layout_constraintTop_toTopOf = 5547;
      public static final int ConstraintSet_layout_constraintVertical_bias = 5548;
      public static final int ConstraintSet_layout_constraintVertical_chainStyle = 5549;
      public static final int ConstraintSet_layout_constraintVertical_weight = 5550;
      public static final int ConstraintSet_layout_constraintWidth_default = 5551;
      public static final int ConstraintSet_layout_constraintWidth_max = 5552;
      public static final int ConstraintSet_layout_constraintWidth_min = 5553;
      public static final int ConstraintSet_layout_constraintWidth_percent = 5554;
      public static final int ConstraintSet_layout_editor_absoluteX = 5555;
      public static final int ConstraintSet_layout_editor_absoluteY = 5556;
      public static final int ConstraintSet_layout_goneMarginBottom = 5557;
      public static final int ConstraintSet_layout_goneMarginEnd = 5558;
      public static final int ConstraintSet_layout_goneMarginLeft = 5559;
      public static final int ConstraintSet_layout_goneMarginRight = 5560;
      public static final int ConstraintSet_layout_goneMarginStart = 5561;
      public static final int ConstraintSet_layout_goneMarginTop = 5562;
      /**
       * The CoordinatorLayout_Layout lines come first by name but hold 5565 to 5571. The plain
       * members listed after them, keylines and statusBarBackground, hold the lower values 5563
       * and 5564. So the group as a whole spans 5563 to 5571, and its first line is not its
       * minimum.
       */
      public static final int CoordinatorLayout_Layout_android_layout_gravity = 5565;
      public static final int CoordinatorLayout_Layout_layout_anchor = 5566;
      public static final int CoordinatorLayout_Layout_layout_anchorGravity = 5567;
      public static final int CoordinatorLayout_Layout_layout_behavior = 5568;
      public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 5569;
      public static final int CoordinatorLayout_Layout_layout_insetEdge = 5570;
      public static final int CoordinatorLayout_Layout_layout_keyline = 5571;
      public static final int CoordinatorLayout_keylines = 5563;
      public static final int CoordinatorLayout_statusBarBackground = 5564;
      /**
       * DesignTheme takes 5572 and 5573. Its bottomSheetDialogTheme and bottomSheetStyle names
       * reappear in MaterialComponentsTheme at 5665 and 5666. DrawerArrowToggle follows with the
       * eight values 5574 to 5581 in line order.
       */
      public static final int DesignTheme_bottomSheetDialogTheme = 5572;
      public static final int DesignTheme_bottomSheetStyle = 5573;
      public static final int DrawerArrowToggle_arrowHeadLength = 5574;
      public static final int DrawerArrowToggle_arrowShaftLength = 5575;
      public static final int DrawerArrowToggle_barLength = 5576;
      public static final int DrawerArrowToggle_color = 5577;
      public static final int DrawerArrowToggle_drawableSize = 5578;
      public static final int DrawerArrowToggle_gapBetweenBars = 5579;
      public static final int DrawerArrowToggle_spinBars = 5580;
      public static final int DrawerArrowToggle_thickness = 5581;
      /**
       * FloatingActionButton_Behavior_Layout_behavior_autoHide is listed first because uppercase B
       * sorts before lowercase letters. Its value, 5595, is the highest of the
       * FloatingActionButton names. The plain FloatingActionButton members below fill 5582 to 5594
       * in line order.
       */
      public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 5595;
      public static final int FloatingActionButton_backgroundTint = 5582;
      public static final int FloatingActionButton_backgroundTintMode = 5583;
      public static final int FloatingActionButton_borderWidth = 5584;
      public static final int FloatingActionButton_elevation = 5585;
      public static final int FloatingActionButton_fabCustomSize = 5586;
      public static final int FloatingActionButton_fabSize = 5587;
      public static final int FloatingActionButton_hideMotionSpec = 5588;
      public static final int FloatingActionButton_hoveredFocusedTranslationZ = 5589;
      public static final int FloatingActionButton_maxImageSize = 5590;
      public static final int FloatingActionButton_pressedTranslationZ = 5591;
      public static final int FloatingActionButton_rippleColor = 5592;
      public static final int FloatingActionButton_showMotionSpec = 5593;
      public static final int FloatingActionButton_useCompatPadding = 5594;
      /**
       * FlowLayout takes 5596 and 5597, leading into the font groups. There, by name,
       * FontFamilyFont comes before FontFamily, since F sorts before the underscore, but by value
       * it comes after.
       */
      public static final int FlowLayout_itemSpacing = 5596;
      public static final int FlowLayout_lineSpacing = 5597;
      /**
       * FontFamilyFont fills 5604 to 5613, above FontFamily's 5598 to 5603. Its android_ members
       * run font 5604, fontWeight 5605, fontStyle 5606, ttcIndex 5607, fontVariationSettings 5608
       * by value. The plain font, fontStyle, fontVariationSettings, fontWeight and ttcIndex then
       * take 5609 to 5613 in line order.
       */
      public static final int FontFamilyFont_android_font = 5604;
      public static final int FontFamilyFont_android_fontStyle = 5606;
      public static final int FontFamilyFont_android_fontVariationSettings = 5608;
      public static final int FontFamilyFont_android_fontWeight = 5605;
      public static final int FontFamilyFont_android_ttcIndex = 5607;
      public static final int FontFamilyFont_font = 5609;
      public static final int FontFamilyFont_fontStyle = 5610;
      public static final int FontFamilyFont_fontVariationSettings = 5611;
      public static final int FontFamilyFont_fontWeight = 5612;
      public static final int FontFamilyFont_ttcIndex = 5613;
      /**
       * FontFamily holds the six values 5598 to 5603 in line order. They sit numerically between
       * FlowLayout (5597) and FontFamilyFont (5604), though FontFamilyFont is written first.
       * ForegroundLinearLayout follows with 5614 to 5616.
       */
      public static final int FontFamily_fontProviderAuthority = 5598;
      public static final int FontFamily_fontProviderCerts = 5599;
      public static final int FontFamily_fontProviderFetchStrategy = 5600;
      public static final int FontFamily_fontProviderFetchTimeout = 5601;
      public static final int FontFamily_fontProviderPackage = 5602;
      public static final int FontFamily_fontProviderQuery = 5603;
      public static final int ForegroundLinearLayout_android_foreground = 5614;
      public static final int ForegroundLinearLayout_android_foregroundGravity = 5615;
      public static final int ForegroundLinearLayout_foregroundInsidePadding = 5616;
      public static final int GradientColorItem_android_color = 5629;
      public static final int GradientColorItem_android_offset = 5630;
      /**
       * GradientColor fills 5617 to 5628, all android_ members. By value they run startColor,
       * endColor, type, centerX, centerY, gradientRadius, tileMode, centerColor, startX, startY,
       * endX, endY. Line order is alphabetical instead, which is why the first line here is
       * centerColor at 5624.
       */
      public static final int GradientColor_android_centerColor = 5624;
      public static final int GradientColor_android_centerX = 5620;
      public static final int GradientColor_android_centerY = 5621;
      public static final int GradientColor_android_endColor = 5618;
      public static final int GradientColor_android_endX = 5627;
      public static final int GradientColor_android_endY = 5628;
      public static final int GradientColor_android_gradientRadius = 5622;
      public static final int GradientColor_android_startColor = 5617;
      public static final int GradientColor_android_startX = 5625;
      public static final int GradientColor_android_startY = 5626;
      public static final int GradientColor_android_tileMode = 5623;
      public static final int GradientColor_android_type = 5619;
      /**
       * LinearConstraintLayout_android_orientation is a lone value, 5631. It is one of several
       * android_orientation constants with distinct numbers. The others are
       * ConstraintLayout_Layout (5421), ConstraintSet (5483), LinearLayoutCompat (5633) and
       * RecyclerView (5775).
       */
      public static final int LinearConstraintLayout_android_orientation = 5631;
      /**
       * The LinearLayoutCompat_Layout lines precede the plain LinearLayoutCompat lines but hold
       * the higher values 5641 to 5644. By value they run gravity 5641, width 5642, height 5643,
       * weight 5644, while the lines list gravity, height, weight, width.
       */
      public static final int LinearLayoutCompat_Layout_android_layout_gravity = 5641;
      public static final int LinearLayoutCompat_Layout_android_layout_height = 5643;
      public static final int LinearLayoutCompat_Layout_android_layout_weight = 5644;
      public static final int LinearLayoutCompat_Layout_android_layout_width = 5642;
      /**
       * Plain LinearLayoutCompat members occupy 5632 to 5640. By value they run gravity,
       * orientation, baselineAligned, baselineAlignedChildIndex, weightSum, divider,
       * dividerPadding, measureWithLargestChild, showDividers. ListPopupWindow then takes 5645 and
       * 5646, directly after the _Layout group.
       */
      public static final int LinearLayoutCompat_android_baselineAligned = 5634;
      public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 5635;
      public static final int LinearLayoutCompat_android_gravity = 5632;
      public static final int LinearLayoutCompat_android_orientation = 5633;
      public static final int LinearLayoutCompat_android_weightSum = 5636;
      public static final int LinearLayoutCompat_divider = 5637;
      public static final int LinearLayoutCompat_dividerPadding = 5638;
      public static final int LinearLayoutCompat_measureWithLargestChild = 5639;
      public static final int LinearLayoutCompat_showDividers = 5640;
      public static final int ListPopupWindow_android_dropDownHorizontalOffset = 5645;
      public static final int ListPopupWindow_android_dropDownVerticalOffset = 5646;
      /**
       * MaterialButton spans 5647 to 5662. Its four inset members are numbered left 5647, right
       * 5648, top 5649, bottom 5650, though the lines list bottom first. From backgroundTint at
       * 5651 to strokeWidth at 5662 the values rise by one per line.
       */
      public static final int MaterialButton_android_insetBottom = 5650;
      public static final int MaterialButton_android_insetLeft = 5647;
      public static final int MaterialButton_android_insetRight = 5648;
      public static final int MaterialButton_android_insetTop = 5649;
      public static final int MaterialButton_backgroundTint = 5651;
      public static final int MaterialButton_backgroundTintMode = 5652;
      public static final int MaterialButton_cornerRadius = 5653;
      public static final int MaterialButton_icon = 5654;
      public static final int MaterialButton_iconGravity = 5655;
      public static final int MaterialButton_iconPadding = 5656;
      public static final int MaterialButton_iconSize = 5657;
      public static final int MaterialButton_iconTint = 5658;
      public static final int MaterialButton_iconTintMode = 5659;
      public static final int MaterialButton_rippleColor = 5660;
      public static final int MaterialButton_strokeColor = 5661;
      public static final int MaterialButton_strokeWidth = 5662;
      /**
       * MaterialCardView's strokeColor and strokeWidth take 5663 and 5664. They are separate from
       * MaterialButton's members of the same names (5661 and 5662), even though the values sit
       * next to each other.
       */
      public static final int MaterialCardView_strokeColor = 5663;
      public static final int MaterialCardView_strokeWidth = 5664;
      /**
       * MaterialComponentsTheme takes the 32 values 5665 to 5696 in line order, ending with
       * textInputStyle. colorAccent, colorPrimary and colorPrimaryDark appear here and in
       * AppCompatTheme under different numbers, for example colorPrimary 5672 here and 5230 there.
       */
      public static final int MaterialComponentsTheme_bottomSheetDialogTheme = 5665;
      public static final int MaterialComponentsTheme_bottomSheetStyle = 5666;
      public static final int MaterialComponentsTheme_chipGroupStyle = 5667;
      public static final int MaterialComponentsTheme_chipStandaloneStyle = 5668;
      public static final int MaterialComponentsTheme_chipStyle = 5669;
      public static final int MaterialComponentsTheme_colorAccent = 5670;
      public static final int MaterialComponentsTheme_colorBackgroundFloating = 5671;
      public static final int MaterialComponentsTheme_colorPrimary = 5672;
      public static final int MaterialComponentsTheme_colorPrimaryDark = 5673;
      public static final int MaterialComponentsTheme_colorSecondary = 5674;
      public static final int MaterialComponentsTheme_editTextStyle = 5675;
      public static final int MaterialComponentsTheme_floatingActionButtonStyle = 5676;
      public static final int MaterialComponentsTheme_materialButtonStyle = 5677;
      public static final int MaterialComponentsTheme_materialCardViewStyle = 5678;
      public static final int MaterialComponentsTheme_navigationViewStyle = 5679;
      public static final int MaterialComponentsTheme_scrimBackground = 5680;
      public static final int MaterialComponentsTheme_snackbarButtonStyle = 5681;
      public static final int MaterialComponentsTheme_tabStyle = 5682;
      public static final int MaterialComponentsTheme_textAppearanceBody1 = 5683;
      public static final int MaterialComponentsTheme_textAppearanceBody2 = 5684;
      public static final int MaterialComponentsTheme_textAppearanceButton = 5685;
      public static final int MaterialComponentsTheme_textAppearanceCaption = 5686;
      public static final int MaterialComponentsTheme_textAppearanceHeadline1 = 5687;
      public static final int MaterialComponentsTheme_textAppearanceHeadline2 = 5688;
      public static final int MaterialComponentsTheme_textAppearanceHeadline3 = 5689;
      public static final int MaterialComponentsTheme_textAppearanceHeadline4 = 5690;
      public static final int MaterialComponentsTheme_textAppearanceHeadline5 = 5691;
      public static final int MaterialComponentsTheme_textAppearanceHeadline6 = 5692;
      public static final int MaterialComponentsTheme_textAppearanceOverline = 5693;
      public static final int MaterialComponentsTheme_textAppearanceSubtitle1 = 5694;
      public static final int MaterialComponentsTheme_textAppearanceSubtitle2 = 5695;
      public static final int MaterialComponentsTheme_textInputStyle = 5696;
        /**
         * MenuGroup spans 5697 to 5702 but is numbered against its lines. By value it runs enabled
         * 5697, id 5698, visible 5699, menuCategory 5700, orderInCategory 5701, checkableBehavior
         * 5702. The line holding checkableBehavior comes first only because of name sorting.
         */
        public static final int MenuGroup_android_checkableBehavior = 5702;
        public static final int MenuGroup_android_enabled = 5697;
        public static final int MenuGroup_android_id = 5698;
        public static final int MenuGroup_android_menuCategory = 5700;
        public static final int MenuGroup_android_orderInCategory = 5701;
        public static final int MenuGroup_android_visible = 5699;
        /**
         * MenuItem spans 5703 to 5725. The plain members listed first (actionLayout to
         * alphabeticModifiers, then contentDescription to tooltipText) hold the upper run, 5716 to
         * 5725. The android_ members in the middle of the list hold the lower values, 5703 to
         * 5715.
         */
        public static final int MenuItem_actionLayout = 5716;
        public static final int MenuItem_actionProviderClass = 5717;
        public static final int MenuItem_actionViewClass = 5718;
        public static final int MenuItem_alphabeticModifiers = 5719;
        /**
         * By value, MenuItem's android_ members run icon 5703, enabled 5704, id 5705, checked
         * 5706, visible 5707, menuCategory 5708, orderInCategory 5709, title 5710, titleCondensed
         * 5711, alphabeticShortcut 5712, numericShortcut 5713, checkable 5714, onClick 5715.
         */
        public static final int MenuItem_android_alphabeticShortcut = 5712;
        public static final int MenuItem_android_checkable = 5714;
        public static final int MenuItem_android_checked = 5706;
        public static final int MenuItem_android_enabled = 5704;
        public static final int MenuItem_android_icon = 5703;
        public static final int MenuItem_android_id = 5705;
        public static final int MenuItem_android_menuCategory = 5708;
        public static final int MenuItem_android_numericShortcut = 5713;
        public static final int MenuItem_android_onClick = 5715;
        public static final int MenuItem_android_orderInCategory = 5709;
        public static final int MenuItem_android_title = 5710;
        public static final int MenuItem_android_titleCondensed = 5711;
        public static final int MenuItem_android_visible = 5707;
        public static final int MenuItem_contentDescription = 5720;
        public static final int MenuItem_iconTint = 5721;
        public static final int MenuItem_iconTintMode = 5722;
        public static final int MenuItem_numericModifiers = 5723;
        public static final int MenuItem_showAsAction = 5724;
        public static final int MenuItem_tooltipText = 5725;
        /**
         * MenuView holds 5726 to 5734. By value its android_ members run windowAnimationStyle,
         * itemTextAppearance, horizontalDivider, verticalDivider, headerBackground,
         * itemBackground, itemIconDisabledAlpha, followed by preserveIconSpacing 5733 and
         * subMenuArrow 5734.
         */
        public static final int MenuView_android_headerBackground = 5730;
        public static final int MenuView_android_horizontalDivider = 5728;
        public static final int MenuView_android_itemBackground = 5731;
        public static final int MenuView_android_itemIconDisabledAlpha = 5732;
        public static final int MenuView_android_itemTextAppearance = 5727;
        public static final int MenuView_android_verticalDivider = 5729;
        public static final int MenuView_android_windowAnimationStyle = 5726;
        public static final int MenuView_preserveIconSpacing = 5733;
        public static final int MenuView_subMenuArrow = 5734;
        /**
         * NavigationView takes the twelve values 5735 to 5746 in line order, from
         * android_background to menu. Its menu member (5746) differs from
         * BottomNavigationView_menu (5338). Its itemBackground (5740) differs from
         * BottomNavigationView_itemBackground (5330) and MenuView_android_itemBackground (5731).
         */
        public static final int NavigationView_android_background = 5735;
        public static final int NavigationView_android_fitsSystemWindows = 5736;
        public static final int NavigationView_android_maxWidth = 5737;
        public static final int NavigationView_elevation = 5738;
        public static final int NavigationView_headerLayout = 5739;
        public static final int NavigationView_itemBackground = 5740;
        public static final int NavigationView_itemHorizontalPadding = 5741;
        public static final int NavigationView_itemIconPadding = 5742;
        public static final int NavigationView_itemIconTint = 5743;
        public static final int NavigationView_itemTextAppearance = 5744;
        public static final int NavigationView_itemTextColor = 5745;
        public static final int NavigationView_menu = 5746;
        /**
         * PagerSlidingTabStrip takes the thirteen values 5747 to 5759 in line order. Its last
         * member, selectedTabTextColor, lacks the psts stem the others share, but its value still
         * continues the run at 5759.
         */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 5747;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5748;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 5749;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 5750;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 5751;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 5752;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 5753;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 5754;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 5755;
        public static final int PagerSlidingTabStrip_pstsTitleTextSize = 5756;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 5757;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5758;
        public static final int PagerSlidingTabStrip_selectedTabTextColor = 5759;
        /**
         * PopupWindowBackgroundState_state_above_anchor is written before the PopupWindow lines
         * because B sorts before the underscore, yet its value 5763 comes after them. PopupWindow
         * itself runs popupBackground 5760, popupAnimationStyle 5761, overlapAnchor 5762.
         */
        public static final int PopupWindowBackgroundState_state_above_anchor = 5763;
        public static final int PopupWindow_android_popupAnimationStyle = 5761;
        public static final int PopupWindow_android_popupBackground = 5760;
        public static final int PopupWindow_overlapAnchor = 5762;
        /**
         * ProgressWheel takes the nine values 5764 to 5772 in line order. RecycleListView, whose
         * name differs from RecyclerView by one letter, follows with 5773 and 5774.
         */
        public static final int ProgressWheel_barColor = 5764;
        public static final int ProgressWheel_barSpinCycleTime = 5765;
        public static final int ProgressWheel_barWidth = 5766;
        public static final int ProgressWheel_circleRadius = 5767;
        public static final int ProgressWheel_fillRadius = 5768;
        public static final int ProgressWheel_progressIndeterminate = 5769;
        public static final int ProgressWheel_rimColor = 5770;
        public static final int ProgressWheel_rimWidth = 5771;
        public static final int ProgressWheel_spinSpeed = 5772;
        public static final int RecycleListView_paddingBottomNoButtons = 5773;
        public static final int RecycleListView_paddingTopNoTitle = 5774;
        /**
         * RecyclerView spans 5775 to 5786. Its android_ members take the three lowest values in
         * their own order: orientation 5775, clipToPadding 5776, descendantFocusability 5777. The
         * plain members from fastScrollEnabled (5778) to stackFromEnd (5786) follow line order.
         */
        public static final int RecyclerView_android_clipToPadding = 5776;
        public static final int RecyclerView_android_descendantFocusability = 5777;
        public static final int RecyclerView_android_orientation = 5775;
        public static final int RecyclerView_fastScrollEnabled = 5778;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 5779;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5780;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5781;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 5782;
        public static final int RecyclerView_layoutManager = 5783;
        public static final int RecyclerView_reverseLayout = 5784;
        public static final int RecyclerView_spanCount = 5785;
        public static final int RecyclerView_stackFromEnd = 5786;
        /**
         * Rotate3dAnimation takes 5787 to 5791 in line order. The single-member groups
         * ScrimInsetsFrameLayout (5792) and ScrollingViewBehavior_Layout (5793) come next.
         * ScrollingViewBehavior_Layout is another group whose name contains an underscore.
         */
        public static final int Rotate3dAnimation_fromDeg = 5787;
        public static final int Rotate3dAnimation_pivotX = 5788;
        public static final int Rotate3dAnimation_pivotY = 5789;
        public static final int Rotate3dAnimation_rollType = 5790;
        public static final int Rotate3dAnimation_toDeg = 5791;
        public static final int ScrimInsetsFrameLayout_insetForeground = 5792;
        public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 5793;
        /**
         * SearchView spans 5794 to 5810. Its android_ members run focusable 5794, maxWidth 5795,
         * inputType 5796, imeOptions 5797 by value, though the lines put imeOptions second. The
         * plain members from closeIcon (5798) to voiceIcon (5810) follow line order.
         */
        public static final int SearchView_android_focusable = 5794;
        public static final int SearchView_android_imeOptions = 5797;
        public static final int SearchView_android_inputType = 5796;
        public static final int SearchView_android_maxWidth = 5795;
        public static final int SearchView_closeIcon = 5798;
        public static final int SearchView_commitIcon = 5799;
        public static final int SearchView_defaultQueryHint = 5800;
        public static final int SearchView_goIcon = 5801;
        public static final int SearchView_iconifiedByDefault = 5802;
        public static final int SearchView_layout = 5803;
        public static final int SearchView_queryBackground = 5804;
        public static final int SearchView_queryHint = 5805;
        public static final int SearchView_searchHintIcon = 5806;
        public static final int SearchView_searchIcon = 5807;
        public static final int SearchView_submitBackground = 5808;
        public static final int SearchView_suggestionRowLayout = 5809;
        public static final int SearchView_voiceIcon = 5810;
        /**
         * SkyRoundCornerLayout takes the seven values 5811 to 5817 in line order.
         * SlidingMenu_rightPadding (5818) and the two Snackbar members (5819, 5820) follow.
         * SnackbarLayout is a separate group after them, with 5821 to 5823.
         */
        public static final int SkyRoundCornerLayout_bottomEnabled = 5811;
        public static final int SkyRoundCornerLayout_bottomLeftEnabled = 5812;
        public static final int SkyRoundCornerLayout_bottomRightEnabled = 5813;
        public static final int SkyRoundCornerLayout_cornerRadius = 5814;
        public static final int SkyRoundCornerLayout_topEnabled = 5815;
        public static final int SkyRoundCornerLayout_topLeftEnabled = 5816;
        public static final int SkyRoundCornerLayout_topRightEnabled = 5817;
        public static final int SlidingMenu_rightPadding = 5818;
        public static final int Snackbar_snackbarButtonStyle = 5819;
        public static final int Snackbar_snackbarStyle = 5820;
        public static final int SnackbarLayout_android_maxWidth = 5821;
        public static final int SnackbarLayout_elevation = 5822;
        public static final int SnackbarLayout_maxActionInlineWidth = 5823;
        /**
         * Spinner holds 5824 to 5828. By value it runs entries, popupBackground, prompt,
         * dropDownWidth, then popupTheme. The lines put dropDownWidth first, so the first line
         * holds 5827 rather than the group's lowest value.
         */
        public static final int Spinner_android_dropDownWidth = 5827;
        public static final int Spinner_android_entries = 5824;
        public static final int Spinner_android_popupBackground = 5825;
        public static final int Spinner_android_prompt = 5826;
        public static final int Spinner_popupTheme = 5828;
        public static final int StateListDrawableItem_android_drawable = 5835;
        public static final int StateListDrawable_android_constantSize = 5832;
        public static final int StateListDrawable_android_dither = 5829;
        public static final int StateListDrawable_android_enterFadeDuration = 5833;
        public static final int StateListDrawable_android_exitFadeDuration = 5834;
        public static final int StateListDrawable_android_variablePadding = 5831;
        public static final int StateListDrawable_android_visible = 5830;
        /**
         * SwipeMenuLayout takes 5836 to 5838 and SwipeMenuView takes 5839 to 5841, both in line
         * order. The three SwipeMenuLayout members end in ViewId. SwipeMenuView members include
         * ios, leftSwipe and swipeEnable.
         */
        public static final int SwipeMenuLayout_contentViewId = 5836;
        public static final int SwipeMenuLayout_leftViewId = 5837;
        public static final int SwipeMenuLayout_rightViewId = 5838;
        public static final int SwipeMenuView_ios = 5839;
        public static final int SwipeMenuView_leftSwipe = 5840;
        public static final int SwipeMenuView_swipeEnable = 5841;
        /**
         * SwitchCompat spans 5842 to 5855. Its first two lines are swapped by value:
         * android_textOn is 5842 and android_textOff is 5843. From android_thumb at 5844 to
         * trackTintMode at 5855 the values rise by one per line.
         */
        public static final int SwitchCompat_android_textOff = 5843;
        public static final int SwitchCompat_android_textOn = 5842;
        public static final int SwitchCompat_android_thumb = 5844;
        public static final int SwitchCompat_showText = 5845;
        public static final int SwitchCompat_splitTrack = 5846;
        public static final int SwitchCompat_switchMinWidth = 5847;
        public static final int SwitchCompat_switchPadding = 5848;
        public static final int SwitchCompat_switchTextAppearance = 5849;
        public static final int SwitchCompat_thumbTextPadding = 5850;
        public static final int SwitchCompat_thumbTint = 5851;
        public static final int SwitchCompat_thumbTintMode = 5852;
        public static final int SwitchCompat_track = 5853;
        public static final int SwitchCompat_trackTint = 5854;
        public static final int SwitchCompat_trackTintMode = 5855;
        /**
         * TabItem takes 5856 to 5858 in line order. TabLayout follows with the 25 values 5859 to
         * 5883, from tabBackground to tabUnboundedRipple. TagFlowLayout then takes 5884 and 5885.
         */
        public static final int TabItem_android_icon = 5856;
        public static final int TabItem_android_layout = 5857;
        public static final int TabItem_android_text = 5858;
        public static final int TabLayout_tabBackground = 5859;
        public static final int TabLayout_tabContentStart = 5860;
        public static final int TabLayout_tabGravity = 5861;
        public static final int TabLayout_tabIconTint = 5862;
        public static final int TabLayout_tabIconTintMode = 5863;
        public static final int TabLayout_tabIndicator = 5864;
        public static final int TabLayout_tabIndicatorAnimationDuration = 5865;
        public static final int TabLayout_tabIndicatorColor = 5866;
        public static final int TabLayout_tabIndicatorFullWidth = 5867;
        public static final int TabLayout_tabIndicatorGravity = 5868;
        public static final int TabLayout_tabIndicatorHeight = 5869;
        public static final int TabLayout_tabInlineLabel = 5870;
        public static final int TabLayout_tabMaxWidth = 5871;
        public static final int TabLayout_tabMinWidth = 5872;
        public static final int TabLayout_tabMode = 5873;
        public static final int TabLayout_tabPadding = 5874;
        public static final int TabLayout_tabPaddingBottom = 5875;
        public static final int TabLayout_tabPaddingEnd = 5876;
        public static final int TabLayout_tabPaddingStart = 5877;
        public static final int TabLayout_tabPaddingTop = 5878;
        public static final int TabLayout_tabRippleColor = 5879;
        public static final int TabLayout_tabSelectedTextColor = 5880;
        public static final int TabLayout_tabTextAppearance = 5881;
        public static final int TabLayout_tabTextColor = 5882;
        public static final int TabLayout_tabUnboundedRipple = 5883;
        public static final int TagFlowLayout_max_select = 5884;
        public static final int TagFlowLayout_tag_gravity = 5885;
        /**
         * TextAppearance spans 5886 to 5898. By value its android_ members run textSize, typeface,
         * textStyle, textColor, textColorHint, textColorLink, shadowColor, shadowDx, shadowDy,
         * shadowRadius, fontFamily (5896). The plain fontFamily is a separate constant, 5897, one
         * above the android_ version.
         */
        public static final int TextAppearance_android_fontFamily = 5896;
        public static final int TextAppearance_android_shadowColor = 5892;
        public static final int TextAppearance_android_shadowDx = 5893;
        public static final int TextAppearance_android_shadowDy = 5894;
        public static final int TextAppearance_android_shadowRadius = 5895;
        public static final int TextAppearance_android_textColor = 5889;
        public static final int TextAppearance_android_textColorHint = 5890;
        public static final int TextAppearance_android_textColorLink = 5891;
        public static final int TextAppearance_android_textSize = 5886;
        public static final int TextAppearance_android_textStyle = 5888;
        public static final int TextAppearance_android_typeface = 5887;
        public static final int TextAppearance_fontFamily = 5897;
        public static final int TextAppearance_textAllCaps = 5898;
        /**
         * TextInputLayout spans the 28 values 5899 to 5926. Its first two lines are swapped by
         * value: android_textColorHint is 5899 and android_hint is 5900. The remaining members,
         * boxBackgroundColor to passwordToggleTintMode, rise by one per line.
         */
        public static final int TextInputLayout_android_hint = 5900;
        public static final int TextInputLayout_android_textColorHint = 5899;
        public static final int TextInputLayout_boxBackgroundColor = 5901;
        public static final int TextInputLayout_boxBackgroundMode = 5902;
        public static final int TextInputLayout_boxCollapsedPaddingTop = 5903;
        public static final int TextInputLayout_boxCornerRadiusBottomEnd = 5904;
        public static final int TextInputLayout_boxCornerRadiusBottomStart = 5905;
        public static final int TextInputLayout_boxCornerRadiusTopEnd = 5906;
        public static final int TextInputLayout_boxCornerRadiusTopStart = 5907;
        public static final int TextInputLayout_boxStrokeColor = 5908;
        public static final int TextInputLayout_boxStrokeWidth = 5909;
        public static final int TextInputLayout_counterEnabled = 5910;
        public static final int TextInputLayout_counterMaxLength = 5911;
        public static final int TextInputLayout_counterOverflowTextAppearance = 5912;
        public static final int TextInputLayout_counterTextAppearance = 5913;
        public static final int TextInputLayout_errorEnabled = 5914;
        public static final int TextInputLayout_errorTextAppearance = 5915;
        public static final int TextInputLayout_helperText = 5916;
        public static final int TextInputLayout_helperTextEnabled = 5917;
        public static final int TextInputLayout_helperTextTextAppearance = 5918;
        public static final int TextInputLayout_hintAnimationEnabled = 5919;
        public static final int TextInputLayout_hintEnabled = 5920;
        public static final int TextInputLayout_hintTextAppearance = 5921;
        public static final int TextInputLayout_passwordToggleContentDescription = 5922;
        public static final int TextInputLayout_passwordToggleDrawable = 5923;
        public static final int TextInputLayout_passwordToggleEnabled = 5924;
        public static final int TextInputLayout_passwordToggleTint = 5925;
        public static final int TextInputLayout_passwordToggleTintMode = 5926;
        /**
         * ThemeEnforcement takes 5927 to 5929. Toolbar follows with the 29 values 5930 to 5958, in
         * line order from android_gravity to titleTextColor. Several Toolbar members, such as
         * contentInsetStart (5939), repeat ActionBar member names under different numbers
         * (ActionBar_contentInsetStart is 5085).
         */
        public static final int ThemeEnforcement_android_textAppearance = 5927;
        public static final int ThemeEnforcement_enforceMaterialTheme = 5928;
        public static final int ThemeEnforcement_enforceTextAppearance = 5929;
        public static final int Toolbar_android_gravity = 5930;
        public static final int Toolbar_android_minHeight = 5931;
        public static final int Toolbar_buttonGravity = 5932;
        public static final int Toolbar_collapseContentDescription = 5933;
        public static final int Toolbar_collapseIcon = 5934;
        public static final int Toolbar_contentInsetEnd = 5935;
        public static final int Toolbar_contentInsetEndWithActions = 5936;
        public static final int Toolbar_contentInsetLeft = 5937;
        public static final int Toolbar_contentInsetRight = 5938;
        public static final int Toolbar_contentInsetStart = 5939;
        public static final int Toolbar_contentInsetStartWithNavigation = 5940;
        public static final int Toolbar_logo = 5941;
        public static final int Toolbar_logoDescription = 5942;
        public static final int Toolbar_maxButtonHeight = 5943;
        public static final int Toolbar_navigationContentDescription = 5944;
        public static final int Toolbar_navigationIcon = 5945;
        public static final int Toolbar_popupTheme = 5946;
        public static final int Toolbar_subtitle = 5947;
        public static final int Toolbar_subtitleTextAppearance = 5948;
        public static final int Toolbar_subtitleTextColor = 5949;
        public static final int Toolbar_title = 5950;
        public static final int Toolbar_titleMargin = 5951;
        public static final int Toolbar_titleMarginBottom = 5952;
        public static final int Toolbar_titleMarginEnd = 5953;
        public static final int Toolbar_titleMarginStart = 5954;
        public static final int Toolbar_titleMarginTop = 5955;
        public static final int Toolbar_titleMargins = 5956;
        public static final int Toolbar_titleTextAppearance = 5957;
        public static final int Toolbar_titleTextColor = 5958;
        /**
         * ViewBackgroundHelper is written before View because B sorts before the underscore, but
         * its values 5964 to 5966 follow View's 5959 to 5963. ViewFinderVier then takes 5967 to
         * 5969.
         */
        public static final int ViewBackgroundHelper_android_background = 5964;
        public static final int ViewBackgroundHelper_backgroundTint = 5965;
        public static final int ViewBackgroundHelper_backgroundTintMode = 5966;
        public static final int ViewFinderVier_scanTip = 5967;
        public static final int ViewFinderVier_scanTipColor = 5968;
        public static final int ViewFinderVier_scanTipSize = 5969;
        /**
         * ViewStubCompat holds 5970 to 5972, numbered id 5970, layout 5971, inflatedId 5972, while
         * the lines list inflatedId second.
         */
        public static final int ViewStubCompat_android_id = 5970;
        public static final int ViewStubCompat_android_inflatedId = 5972;
        public static final int ViewStubCompat_android_layout = 5971;
        /**
         * View holds 5959 to 5963. By value it runs android_theme 5959, android_focusable 5960,
         * paddingEnd 5961, paddingStart 5962, theme 5963. View_android_theme and View_theme are
         * two distinct constants four apart.
         */
        public static final int View_android_focusable = 5960;
        public static final int View_android_theme = 5959;
        public static final int View_paddingEnd = 5961;
        public static final int View_paddingStart = 5962;
        public static final int View_theme = 5963;
        /**
         * The pickerview_wheelview and selectTextview names start in lowercase, so name sorting
         * puts them after every uppercase group. They hold 5973 to 5979 and 5980, which ends the
         * class's range.
         */
        public static final int pickerview_wheelview_dividerColor = 5973;
        public static final int pickerview_wheelview_dividerWidth = 5974;
        public static final int pickerview_wheelview_gravity = 5975;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 5976;
        public static final int pickerview_wheelview_textColorCenter = 5977;
        public static final int pickerview_wheelview_textColorOut = 5978;
        public static final int pickerview_wheelview_textSize = 5979;
        public static final int selectTextview_isCheck = 5980;
    }

    /**
     * Holds 55 constants whose values run without a gap from 4548 to 4602. The lines follow name
     * order, so a few entries are out of numeric order. The lowest value here is 4548 and the
     * highest styleable value is 5980. A number alone therefore tells whether it belongs to style
     * or to styleable.
     */
    public static final class style {
        public static final int AVLoadingIndicatorView = 4548;
        public static final int AVLoadingIndicatorView_Large = 4549;
        public static final int AVLoadingIndicatorView_Small = 4550;
        /**
         * AlertDialogStyle is listed before AlertDialog_AppCompat because S sorts before the
         * underscore, yet it holds 4553, after AlertDialog_AppCompat (4551) and
         * AlertDialog_AppCompat_Light (4552). The three AVLoadingIndicatorView styles above take
         * 4548 to 4550.
         */
        public static final int AlertDialogStyle = 4553;
        public static final int AlertDialog_AppCompat = 4551;
        public static final int AlertDialog_AppCompat_Light = 4552;
        public static final int Animation_AppCompat_Dialog = 4554;
        public static final int Animation_AppCompat_DropDownUp = 4555;
        public static final int Animation_AppCompat_Tooltip = 4556;
        /**
         * The two lines here are swapped by value: Animation_Bottom_Dialog is 4558 while
         * Animation_Design_BottomSheetDialog is 4557. The three Animation_AppCompat lines above
         * hold 4554 to 4556. AppTheme and AppTheme_NoActionBar then continue with 4559 and 4560.
         */
        public static final int Animation_Bottom_Dialog = 4558;
        public static final int Animation_Design_BottomSheetDialog = 4557;
        public static final int AppTheme = 4559;
        public static final int AppTheme_NoActionBar = 4560;
        /**
         * Base_AlertDialog_AppCompat and its _Light variant take 4561 and 4562. The three
         * Base_Animation_AppCompat styles take 4563 to 4565, and Base_CardView takes 4566, all in
         * line order.
         */
        public static final int Base_AlertDialog_AppCompat = 4561;
        public static final int Base_AlertDialog_AppCompat_Light = 4562;
        public static final int Base_Animation_AppCompat_Dialog = 4563;
        public static final int Base_Animation_AppCompat_DropDownUp = 4564;
        public static final int Base_Animation_AppCompat_Tooltip = 4565;
        public static final int Base_CardView = 4566;
        /**
         * Base_DialogWindowTitleBackground_AppCompat (4568) is written before
         * Base_DialogWindowTitle_AppCompat (4567) because B sorts before the underscore. The
         * values put the shorter name first.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 4568;
        public static final int Base_DialogWindowTitle_AppCompat = 4567;
        /**
         * From Base_TextAppearance_AppCompat at 4569 to
         * Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle at 4602, values rise by one per
         * line. Longer names that extend a shorter one, such as Large and Large_Inverse (4580 and
         * 4581), follow it directly.
         */
        public static final int Base_TextAppearance_AppCompat = 4569;
        public static final int Base_TextAppearance_AppCompat_Body1 = 4570;
        public static final int Base_TextAppearance_AppCompat_Body2 = 4571;
        public static final int Base_TextAppearance_AppCompat_Button = 4572;
        public static final int Base_TextAppearance_AppCompat_Caption = 4573;
        public static final int Base_TextAppearance_AppCompat_Display1 = 4574;
        public static final int Base_TextAppearance_AppCompat_Display2 = 4575;
        public static final int Base_TextAppearance_AppCompat_Display3 = 4576;
        public static final int Base_TextAppearance_AppCompat_Display4 = 4577;
        public static final int Base_TextAppearance_AppCompat_Headline = 4578;
        public static final int Base_TextAppearance_AppCompat_Inverse = 4579;
        public static final int Base_TextAppearance_AppCompat_Large = 4580;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 4581;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 4582;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 4583;
        public static final int Base_TextAppearance_AppCompat_Medium = 4584;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 4585;
        public static final int Base_TextAppearance_AppCompat_Menu = 4586;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 4587;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 4588;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 4589;
        public static final int Base_TextAppearance_AppCompat_Small = 4590;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 4591;
        public static final int Base_TextAppearance_AppCompat_Subhead = 4592;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 4593;
        public static final int Base_TextAppearance_AppCompat_Title = 4594;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 4595;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 4596;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 4597;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 4598;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 4599;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 4600;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 4601;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 4602;
    }

    /**
     * Holds 478 constants written as hex literals, from 0xb02 (2818) to 0xcdf (3295), with no gap.
     * Unlike the styleable class, line order and numeric order agree throughout, so the next line
     * always holds the next value. Because the values are distinct compile-time constants, they
     * can serve together as case labels in one switch.
     */
    public static final class id {
        /**
         * The seven theBase<digit>PriceCheckBox lines take 0xb02 to 0xb08. The theBasePrice1Layout
         * to theBasePrice8Layout lines take 0xb09 to 0xb10. theBasePriceCheckBox (0xb11) and
         * theBasePriceLayout (0xb12) come after them because digits sort before uppercase letters.
         */
        public static final int theBase2PriceCheckBox = 0xb02;
        public static final int theBase3PriceCheckBox = 0xb03;
        public static final int theBase4PriceCheckBox = 0xb04;
        public static final int theBase5PriceCheckBox = 0xb05;
        public static final int theBase6PriceCheckBox = 0xb06;
        public static final int theBase7PriceCheckBox = 0xb07;
        public static final int theBase8PriceCheckBox = 0xb08;
        public static final int theBasePrice1Layout = 0xb09;
        public static final int theBasePrice2Layout = 0xb0a;
        public static final int theBasePrice3Layout = 0xb0b;
        public static final int theBasePrice4Layout = 0xb0c;
        public static final int theBasePrice5Layout = 0xb0d;
        public static final int theBasePrice6Layout = 0xb0e;
        public static final int theBasePrice7Layout = 0xb0f;
        public static final int theBasePrice8Layout = 0xb10;
        public static final int theBasePriceCheckBox = 0xb11;
        public static final int theBasePriceLayout = 0xb12;
        public static final int theBeginDateEditText = 0xb13;
        public static final int theBeginTimeEditText = 0xb14;
        public static final int theBillCancelButton = 0xb15;
        public static final int theBillListView = 0xb16;
        public static final int theBillNoEditText = 0xb17;
        public static final int theBillNoTextView = 0xb18;
        public static final int theBillStateRadioGroup = 0xb19;
        public static final int theBottom = 0xb1a;
        public static final int theBottomActionLayout = 0xb1b;
        public static final int theBottomBar = 0xb1c;
        public static final int theBottomLayout = 0xb1d;
        public static final int theBottomSep = 0xb1e;
        public static final int theBranchEditText = 0xb1f;
        public static final int theBranchInputLayout = 0xb20;
        public static final int theBranchLl = 0xb21;
        public static final int theBranchTextView = 0xb22;
        public static final int theBranchView = 0xb23;
        /**
         * theButton is 0xb24 (2852). The digit variants follow it directly, theButton0 at 0xb25
         * through theButton9 at 0xb2e, so theButtonN equals 0xb25 plus N. For example, theButton7
         * is 0xb25 + 7 = 0xb2c (2860).
         */
        public static final int theButton = 0xb24;
        public static final int theButton0 = 0xb25;
        public static final int theButton1 = 0xb26;
        public static final int theButton2 = 0xb27;
        public static final int theButton3 = 0xb28;
        public static final int theButton4 = 0xb29;
        public static final int theButton5 = 0xb2a;
        public static final int theButton6 = 0xb2b;
        public static final int theButton7 = 0xb2c;
        public static final int theButton8 = 0xb2d;
        public static final int theButton9 = 0xb2e;
        /**
         * theButtonBackspace (0xb2f), theButtonDot (0xb30) and theButtonEnter (0xb31) follow the
         * digit buttons because uppercase letters sort after digits. The offset rule from
         * theButton0 does not reach them: theButtonBackspace is 0xb25 + 10, but no digit maps to
         * it.
         */
        public static final int theButtonBackspace = 0xb2f;
        public static final int theButtonDot = 0xb30;
        public static final int theButtonEnter = 0xb31;
        public static final int theCacheLl = 0xb32;
        public static final int theCacheUtil = 0xb33;
        public static final int theCancelButton = 0xb34;
        public static final int theCardNoEditText = 0xb35;
        public static final int theCardNoLayout = 0xb36;
        public static final int theCategoriesListView = 0xb37;
        public static final int theCategoryNameCheckBox = 0xb38;
        public static final int theCategoryNameConstraintLayout = 0xb39;
        public static final int theCategoryNameImageView = 0xb3a;
        public static final int theCategoryNameTextView = 0xb3b;
        public static final int theChargeButton = 0xb3c;
        public static final int theCheckBox = 0xb3d;
        public static final int theCheckButton = 0xb3e;
        public static final int theCheckButton1 = 0xb3f;
        public static final int theCheckLl = 0xb40;
        public static final int theClearButton = 0xb41;
        public static final int theClsBrandTextView = 0xb42;
        public static final int theClsNoEditText = 0xb43;
        public static final int theCodeEditText = 0xb44;
        public static final int theColNameSpinner = 0xb45;
        public static final int theComentProblem = 0xb46;
        public static final int theCompleteButton = 0xb47;
        public static final int theConfirmButton = 0xb48;
        public static final int theConnectSettingButton = 0xb49;
        public static final int theContentFrameLayout = 0xb4a;
        public static final int theContentLayout = 0xb4b;
        public static final int theContentPadFrameLayout = 0xb4c;
        public static final int theContentRelativeLayout = 0xb4d;
        public static final int theContentScrollLayout = 0xb4e;
        public static final int theCopyrightTextView = 0xb4f;
        public static final int theCostPointEditText = 0xb50;
        public static final int theCostPointLayout = 0xb51;
        public static final int theCutEditText = 0xb52;
        public static final int theCutLayout = 0xb53;
        public static final int theCycleProgressBar = 0xb54;
        public static final int theDYQCheckBox = 0xb55;
        public static final int theDateTextView = 0xb56;
        public static final int theDecButton = 0xb57;
        public static final int theDecPointButton = 0xb58;
        public static final int theDelete = 0xb59;
        public static final int theDeleteButton = 0xb5a;
        public static final int theDetailListView = 0xb5b;
        public static final int theDetailTextView = 0xb5c;
        public static final int theDeviceIdEditText = 0xb5d;
        public static final int theDiscountButton = 0xb5e;
        public static final int theDiscountVoucherCheckBox = 0xb5f;
        public static final int theDishListView = 0xb60;
        public static final int theDishNameTextView = 0xb61;
        public static final int theDistributionPriceCheckBox = 0xb62;
        public static final int theDistributionPriceLayout = 0xb63;
        public static final int theDivideLayout = 0xb64;
        public static final int theEditButton = 0xb65;
        public static final int theEditTwoTx = 0xb66;
        public static final int theEditTx = 0xb67;
        public static final int theEndDateEditText = 0xb68;
        public static final int theEndTimeEditText = 0xb69;
        public static final int theExpressionValueEditText = 0xb6a;
        public static final int theFaceTextView = 0xb6b;
        public static final int theFjmList = 0xb6c;
        public static final int theFunctionButton = 0xb6d;
        public static final int theGiftListView = 0xb6e;
        public static final int theGiftNameTextView = 0xb6f;
        public static final int theGiftNumTextView = 0xb70;
        public static final int theGiftPointTextView = 0xb71;
        public static final int theGoodImageView = 0xb72;
        public static final int theGoodItemListView = 0xb73;
        public static final int theGoodListView = 0xb74;
        public static final int theGoodsTitle = 0xb75;
        public static final int theGridView = 0xb76;
        public static final int theGridViewTop = 0xb77;
        public static final int theGrossProfitRatioTextView = 0xb78;
        public static final int theGroupTitleTextView = 0xb79;
        public static final int theHoleSalePriceTextView = 0xb7a;
        public static final int theHomeFunctionTextView = 0xb7b;
        public static final int theIPEditText = 0xb7c;
        public static final int theIPInputLayout = 0xb7d;
        public static final int theImageView = 0xb7e;
        public static final int theIncomePriceCheckBox = 0xb7f;
        public static final int theIncomePriceDiffTextView = 0xb80;
        public static final int theIncomePriceLayout = 0xb81;
        public static final int theInput = 0xb82;
        public static final int theInputEditText = 0xb83;
        public static final int theInputHj = 0xb84;
        public static final int theInputLayout = 0xb85;
        public static final int theItemMultTextView = 0xb86;
        public static final int theItemNameTextView = 0xb87;
        public static final int theItemNoEditText = 0xb88;
        public static final int theItemNoTextView = 0xb89;
        public static final int theItemPriceTextView = 0xb8a;
        public static final int theItemSourcePriceTextView = 0xb8b;
        public static final int theItemStockQtyEditText = 0xb8c;
        public static final int theItemStockQtyTextView = 0xb8d;
        public static final int theItemUnitTextView = 0xb8e;
        public static final int theKeyTextView = 0xb8f;
        public static final int theLabelLayout = 0xb90;
        public static final int theLayoutOperator = 0xb91;
        public static final int theListView = 0xb92;
        public static final int theListViewHeader = 0xb93;
        public static final int theLoginButton = 0xb94;
        public static final int theMarkTextView = 0xb95;
        public static final int theMemberDetailListView = 0xb96;
        public static final int theMemberInputEditText = 0xb97;
        public static final int theMemberInputLayout = 0xb98;
        public static final int theMemoEditText = 0xb99;
        public static final int theMemoImageButton = 0xb9a;
        public static final int theMemoLayout = 0xb9b;
        public static final int theMessageTextView = 0xb9c;
        public static final int theModifyColLayout = 0xb9d;
        public static final int theModifyColSpinner = 0xb9e;
        public static final int theMoreButton = 0xb9f;
        public static final int theMultiunitNameTextView = 0xba0;
        public static final int theNavListView = 0xba1;
        public static final int theNavigationBar = 0xba2;
        /**
         * theNewBasePrice1TextView to theNewBasePrice8TextView take 0xba3 to 0xbaa, one per digit.
         * theNewBasePriceTextView without a digit follows at 0xbab. The distribution, income, sale
         * and VIP price ids after it continue the run to 0xbb6.
         */
        public static final int theNewBasePrice1TextView = 0xba3;
        public static final int theNewBasePrice2TextView = 0xba4;
        public static final int theNewBasePrice3TextView = 0xba5;
        public static final int theNewBasePrice4TextView = 0xba6;
        public static final int theNewBasePrice5TextView = 0xba7;
        public static final int theNewBasePrice6TextView = 0xba8;
        public static final int theNewBasePrice7TextView = 0xba9;
        public static final int theNewBasePrice8TextView = 0xbaa;
        public static final int theNewBasePriceTextView = 0xbab;
        public static final int theNewDistributionPriceEditText = 0xbac;
        public static final int theNewDistributionPriceTextView = 0xbad;
        public static final int theNewIncomPriceTextView = 0xbae;
        public static final int theNewIncomePriceEditText = 0xbaf;
        public static final int theNewSalePriceEditText = 0xbb0;
        public static final int theNewSalePriceTextView = 0xbb1;
        public static final int theNewVipPriceEditText = 0xbb2;
        public static final int theNewVipPriceEditText2 = 0xbb3;
        public static final int theNewVipPriceTextView = 0xbb4;
        public static final int theNewVipPriceTextView2 = 0xbb5;
        public static final int theNewVipPriceTv = 0xbb6;
        public static final int theNoScanFrameLayout = 0xbb7;
        public static final int theNotAuditRadioButton = 0xbb8;
        public static final int theNotifierButton = 0xbb9;
        public static final int theOfflineLogin = 0xbba;
        public static final int theOkey = 0xbbb;
        /**
         * The theOldBasePrice<digit>TextView ids take 0xbbc to 0xbc3, and theOldBasePriceTextView
         * follows at 0xbc4. The New and Old series are not a fixed distance apart throughout. New
         * 1 to Old 1 is 0xbbc - 0xba3 = 25, but the plain New and Old ids differ by 0xbc4 - 0xbab
         * = 25 too only because both series have eight digit entries plus one plain entry.
         */
        public static final int theOldBasePrice1TextView = 0xbbc;
        public static final int theOldBasePrice2TextView = 0xbbd;
        public static final int theOldBasePrice3TextView = 0xbbe;
        public static final int theOldBasePrice4TextView = 0xbbf;
        public static final int theOldBasePrice5TextView = 0xbc0;
        public static final int theOldBasePrice6TextView = 0xbc1;
        public static final int theOldBasePrice7TextView = 0xbc2;
        public static final int theOldBasePrice8TextView = 0xbc3;
        public static final int theOldBasePriceTextView = 0xbc4;
        public static final int theOldDistributionPriceTextView = 0xbc5;
        public static final int theOldIncomePriceTextView = 0xbc6;
        public static final int theOldSalePriceTextView = 0xbc7;
        public static final int theOldVipPriceTextView = 0xbc8;
        public static final int theOldVipPriceTextView2 = 0xbc9;
        public static final int theOldVipPriceTv = 0xbca;
        public static final int theOperTextView = 0xbcb;
        public static final int theOperateTimeTextView = 0xbcc;
        public static final int theOperatorSpinner = 0xbcd;
        public static final int theOperatorTitleLayout = 0xbce;
        public static final int thePassWordEditText = 0xbcf;
        public static final int thePasswdEditText = 0xbd0;
        public static final int thePayAmountTextView = 0xbd1;
        public static final int thePayAmtEditText = 0xbd2;
        public static final int thePayAmtLayout = 0xbd3;
        public static final int thePayButton = 0xbd4;
        public static final int thePayNameTextView = 0xbd5;
        public static final int thePayWayTextView = 0xbd6;
        public static final int thePayedAmtTextView = 0xbd7;
        public static final int thePaymentListView = 0xbd8;
        public static final int thePortEditText = 0xbd9;
        public static final int thePortInputLayout = 0xbda;
        public static final int thePosEditText = 0xbdb;
        public static final int thePosIdEditText = 0xbdc;
        public static final int thePosInputLayout = 0xbdd;
        public static final int thePresentButton = 0xbde;
        public static final int thePriceTitle = 0xbdf;
        public static final int thePrintButton = 0xbe0;
        public static final int thePromotionTextView = 0xbe1;
        public static final int theQRCodeImageView = 0xbe2;
        public static final int theQtyButton = 0xbe3;
        public static final int theQueryButton = 0xbe4;
        public static final int theQueryTypeTextView = 0xbe5;
        public static final int theReadCardButton = 0xbe6;
        public static final int theRealAmtButton = 0xbe7;
        public static final int theRechargeAmtEditText = 0xbe8;
        public static final int theRechargeAmtLayout = 0xbe9;
        public static final int theRecyclerView = 0xbea;
        public static final int theRemoveButton = 0xbeb;
        public static final int theRetrnHx = 0xbec;
        public static final int theReturnQtyEditText = 0xbed;
        public static final int theRewardPointEditText = 0xbee;
        public static final int theRightButton = 0xbef;
        public static final int theRoot = 0xbf0;
        public static final int theSaleFlowListView = 0xbf1;
        public static final int theSaleManButton = 0xbf2;
        public static final int theSaleManEditText = 0xbf3;
        public static final int theSalePriceCheckBox = 0xbf4;
        public static final int theSalePriceDiffTextView = 0xbf5;
        public static final int theSalePriceLayout = 0xbf6;
        public static final int theSaleQtyTextView = 0xbf7;
        public static final int theSave = 0xbf8;
        public static final int theSaveButton = 0xbf9;
        public static final int theScanButton = 0xbfa;
        public static final int theScanFrameLayout = 0xbfb;
        public static final int theScanTypeRadioGroup = 0xbfc;
        public static final int theScannerViewLayout = 0xbfd;
        public static final int theScrollView = 0xbfe;
        public static final int theSearchView = 0xbff;
        public static final int theSecondColNameSpinner = 0xc00;
        public static final int theSelectPackCheckBox = 0xc01;
        public static final int theSelectPackTextView = 0xc02;
        public static final int theSelectedItemLayout = 0xc03;
        public static final int theSendBillButton = 0xc04;
        public static final int theSensonTextView = 0xc05;
        public static final int theShoppingCartButton = 0xc06;
        public static final int theShouldPayAmountTextView = 0xc07;
        public static final int theSpView = 0xc08;
        public static final int theSpuLl = 0xc09;
        public static final int theSpuNoEditText = 0xc0a;
        public static final int theStatusTitle = 0xc0b;
        public static final int theStepProgressBar = 0xc0c;
        public static final int theStockLayout = 0xc0d;
        public static final int theStoreCardLayout = 0xc0e;
        public static final int theSubjectTextView = 0xc0f;
        public static final int theSureButton = 0xc10;
        public static final int theSuspendButton = 0xc11;
        public static final int theSuspendView = 0xc12;
        public static final int theTabIcon = 0xc13;
        public static final int theTabLayout = 0xc14;
        public static final int theTabName = 0xc15;
        public static final int theTempEditText = 0xc16;
        public static final int theTempInputLayout = 0xc17;
        public static final int theTextView = 0xc18;
        public static final int theTextViewAddCart = 0xc19;
        public static final int theTextViewClearCart = 0xc1a;
        public static final int theTextViewShouldPayAmount = 0xc1b;
        public static final int theTextViewVerification = 0xc1c;
        public static final int theTextView_line = 0xc1d;
        public static final int theTicketListView = 0xc1e;
        public static final int theTicketNoEditText = 0xc1f;
        public static final int theTicketNoTextView = 0xc20;
        public static final int theTitleTextView = 0xc21;
        public static final int theTop = 0xc22;
        public static final int theTopLayout = 0xc23;
        public static final int theTotalInfoLayout = 0xc24;
        public static final int theTotalPointTextView = 0xc25;
        public static final int theTotalQntyTextView = 0xc26;
        public static final int theTotalTextView = 0xc27;
        public static final int theUpdateNum = 0xc28;
        public static final int theUserNameEditText = 0xc29;
        public static final int theUserNameTextView = 0xc2a;
        public static final int theVailDaysLine = 0xc2b;
        public static final int theVailDaysLl = 0xc2c;
        public static final int theValidDateEditText = 0xc2d;
        public static final int theValidDateTextView = 0xc2e;
        public static final int theValueEditText = 0xc2f;
        public static final int theValueLayout = 0xc30;
        public static final int theValueTextView = 0xc31;
        public static final int theVerificationButton = 0xc32;
        public static final int theVersionTextView = 0xc33;
        public static final int theViewPager = 0xc34;
        public static final int theViewSp = 0xc35;
        public static final int theVipButton = 0xc36;
        public static final int theVipPriceCheckBox = 0xc37;
        public static final int theVipPriceCheckBox1 = 0xc38;
        public static final int theVipPriceCheckBox2 = 0xc39;
        public static final int theVipPriceLayout = 0xc3a;
        public static final int theVipPriceLayout2 = 0xc3b;
        public static final int theWarningText = 0xc3c;
        /**
         * Names beginning the_ come after theWarningText (0xc3c) and before they... because the
         * underscore sorts after uppercase letters but before lowercase y. So
         * the_deposit_amtTextView is 0xc3d and theyOneCardCheckBox is 0xc46.
         */
        public static final int the_deposit_amtTextView = 0xc3d;
        public static final int the_deposit_amt_layout = 0xc3e;
        public static final int the_home_img = 0xc3f;
        public static final int the_home_tag = 0xc40;
        public static final int the_point_ali_tv = 0xc41;
        public static final int the_point_branch_tv = 0xc42;
        public static final int the_point_wechat_tv = 0xc43;
        /**
         * the_root (0xc44) and theRoot (0xbf0) differ only in case and an underscore. Java names
         * are case-sensitive, so these are two constants 84 apart (3140 and 3056), and either one
         * can be picked by mistake.
         */
        public static final int the_root = 0xc44;
        public static final int the_sheet_kh_ll = 0xc45;
        public static final int theyOneCardCheckBox = 0xc46;
        public static final int theyWxCheckBox = 0xc47;
        /**
         * From til_memo (0xc48) onward, the names no longer start with the, yet the values
         * continue one per line. The time, title, top and transition ids carry the run to 0xc64.
         */
        public static final int til_memo = 0xc48;
        public static final int time = 0xc49;
        public static final int timePicker1 = 0xc4a;
        public static final int time_begin = 0xc4b;
        public static final int time_end = 0xc4c;
        public static final int time_tv = 0xc4d;
        public static final int timepicker = 0xc4e;
        public static final int title = 0xc4f;
        public static final int titleBarLeft = 0xc50;
        public static final int titleBarTitle = 0xc51;
        public static final int titleDividerNoCustom = 0xc52;
        public static final int titleView = 0xc53;
        public static final int title_layout = 0xc54;
        public static final int title_template = 0xc55;
        public static final int title_text = 0xc56;
        public static final int tj_special = 0xc57;
        public static final int today_sale_qty = 0xc58;
        public static final int top = 0xc59;
        public static final int topPanel = 0xc5a;
        public static final int top_layout = 0xc5b;
        public static final int top_search = 0xc5c;
        public static final int top_tab = 0xc5d;
        public static final int touch_outside = 0xc5e;
        public static final int tranNoCums = 0xc5f;
        public static final int transition_current_scene = 0xc60;
        public static final int transition_layout_save = 0xc61;
        public static final int transition_position = 0xc62;
        public static final int transition_scene_layoutid_cache = 0xc63;
        public static final int transition_transform = 0xc64;
        /**
         * tv is 0xc65. tvRowId (0xc66), tvRowNum (0xc67) and tvTitle (0xc68) follow because
         * uppercase letters sort before the underscore. The tv_ ids then run from tv_LY_branch at
         * 0xc69 to the class's last value.
         */
        public static final int tv = 0xc65;
        public static final int tvRowId = 0xc66;
        public static final int tvRowNum = 0xc67;
        public static final int tvTitle = 0xc68;
        public static final int tv_LY_branch = 0xc69;
        public static final int tv_LY_person = 0xc6a;
        public static final int tv_acc_date = 0xc6b;
        public static final int tv_account_pay = 0xc6c;
        public static final int tv_account_receive = 0xc6d;
        public static final int tv_add = 0xc6e;
        public static final int tv_add_goods = 0xc6f;
        public static final int tv_add_sheet = 0xc70;
        public static final int tv_addr = 0xc71;
        public static final int tv_already_amt = 0xc72;
        public static final int tv_amount = 0xc73;
        public static final int tv_amt = 0xc74;
        public static final int tv_approve = 0xc75;
        public static final int tv_approve_oper_id = 0xc76;
        public static final int tv_avg_costamt = 0xc77;
        public static final int tv_avg_profitamt = 0xc78;
        public static final int tv_avg_rate = 0xc79;
        public static final int tv_back = 0xc7a;
        public static final int tv_batch_number = 0xc7b;
        public static final int tv_batch_tag = 0xc7c;
        public static final int tv_beginTime = 0xc7d;
        public static final int tv_blue = 0xc7e;
        public static final int tv_branch = 0xc7f;
        public static final int tv_branchNo = 0xc80;
        public static final int tv_branch_name = 0xc81;
        public static final int tv_branch_no = 0xc82;
        public static final int tv_brand = 0xc83;
        public static final int tv_brand_name = 0xc84;
        public static final int tv_brand_no = 0xc85;
        public static final int tv_c_qty = 0xc86;
        public static final int tv_cancel = 0xc87;
        public static final int tv_cancel_all = 0xc88;
        public static final int tv_card_id = 0xc89;
        public static final int tv_card_limit = 0xc8a;
        public static final int tv_card_no = 0xc8b;
        public static final int tv_card_type = 0xc8c;
        public static final int tv_cashier_id = 0xc8d;
        public static final int tv_category = 0xc8e;
        public static final int tv_cd_rate = 0xc8f;
        public static final int tv_change_all = 0xc90;
        public static final int tv_check_cls = 0xc91;
        public static final int tv_check_diff = 0xc92;
        public static final int tv_check_out_day = 0xc93;
        public static final int tv_check_out_flag = 0xc94;
        public static final int tv_chooseAll = 0xc95;
        public static final int tv_ciceroni = 0xc96;
        public static final int tv_class = 0xc97;
        public static final int tv_cls = 0xc98;
        public static final int tv_cls_lable = 0xc99;
        public static final int tv_cls_name = 0xc9a;
        public static final int tv_code_line = 0xc9b;
        public static final int tv_code_title = 0xc9c;
        public static final int tv_color_type_item = 0xc9d;
        public static final int tv_consume = 0xc9e;
        public static final int tv_count_box = 0xc9f;
        public static final int tv_counter = 0xca0;
        public static final int tv_cur_week_saleqty = 0xca1;
        public static final int tv_custNo = 0xca2;
        public static final int tv_cz = 0xca3;
        public static final int tv_d_branch = 0xca4;
        public static final int tv_d_branchNo = 0xca5;
        public static final int tv_d_branch_name = 0xca6;
        public static final int tv_d_branch_no = 0xca7;
        public static final int tv_data = 0xca8;
        public static final int tv_data_range = 0xca9;
        public static final int tv_date = 0xcaa;
        public static final int tv_day_max = 0xcab;
        public static final int tv_db = 0xcac;
        public static final int tv_dealtime = 0xcad;
        public static final int tv_dec_amt = 0xcae;
        public static final int tv_diff_qty = 0xcaf;
        public static final int tv_different = 0xcb0;
        public static final int tv_different_way = 0xcb1;
        public static final int tv_discount = 0xcb2;
        public static final int tv_endTime = 0xcb3;
        public static final int tv_end_date = 0xcb4;
        public static final int tv_end_time = 0xcb5;
        public static final int tv_expire_date = 0xcb6;
        public static final int tv_extra = 0xcb7;
        public static final int tv_f_qty = 0xcb8;
        public static final int tv_finish = 0xcb9;
        public static final int tv_flow_no = 0xcba;
        public static final int tv_gift_no = 0xcbb;
        public static final int tv_gift_price = 0xcbc;
        public static final int tv_gift_qty = 0xcbd;
        public static final int tv_goods_st = 0xcbe;
        public static final int tv_id = 0xcbf;
        public static final int tv_in_price = 0xcc0;
        public static final int tv_in_qty = 0xcc1;
        public static final int tv_integral_rule = 0xcc2;
        public static final int tv_is_referenced = 0xcc3;
        public static final int tv_item = 0xcc4;
        public static final int tv_itemBrand = 0xcc5;
        public static final int tv_itemClass = 0xcc6;
        public static final int tv_item_barcode = 0xcc7;
        public static final int tv_item_batch = 0xcc8;
        public static final int tv_item_box = 0xcc9;
        public static final int tv_item_branch = 0xcca;
        public static final int tv_item_branch_name = 0xccb;
        public static final int tv_item_color = 0xccc;
        public static final int tv_item_colorsizes = 0xccd;
        public static final int tv_item_name = 0xcce;
        public static final int tv_item_no = 0xccf;
        public static final int tv_item_num = 0xcd0;
        public static final int tv_item_place = 0xcd1;
        public static final int tv_item_price = 0xcd2;
        public static final int tv_item_purchase_spec = 0xcd3;
        public static final int tv_item_qty = 0xcd4;
        public static final int tv_item_size = 0xcd5;
        public static final int tv_item_source_no = 0xcd6;
        public static final int tv_item_status = 0xcd7;
        public static final int tv_item_stock_qty = 0xcd8;
        public static final int tv_item_subno = 0xcd9;
        public static final int tv_item_unit = 0xcda;
        public static final int tv_key = 0xcdb;
        public static final int tv_kuwei_no = 0xcdc;
        public static final int tv_lable1 = 0xcdd;
        public static final int tv_lable2 = 0xcde;
        /**
         * tv_large_qty is the last and highest id, 0xcdf (3295). The whole id range, 2818 to 3295,
         * lies between color's top value (883) and style's lowest (4548).
         */
        public static final int tv_large_qty = 0xcdf;
    }

    /**
     * Holds four constants, 673 to 676, in line order. The color class starts right after, at 677,
     * so the two classes form one unbroken run of numbers from 673 to 883.
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 673;
        public static final int abc_allow_stacked_button_bar = 674;
        public static final int abc_config_actionMenuItemAllCaps = 675;
        public static final int mtrl_btn_textappearance_all_caps = 676;
    }

    /**
     * Holds 207 constants from 677 to 883, one per line in name order. Some member names match
     * attr or styleable names, such as colorAccent, which is 732 here and 201 in attr. The nested
     * class used in a reference picks the number.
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
         * colorAccent, colorPrimary and colorPrimaryDark here are 732, 736 and 737. In attr the
         * same names are 201, 208 and 209. In AppCompatTheme they are 5223, 5230 and 5231. Each
         * trio rises in the same order, but the three classes have no common offset.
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
     * Holds 254 constants from 54 to 307, the lowest values in this file, in line order. A
     * styleable constant cannot be found by adding an offset to an attr value. For example,
     * attr.actionBarDivider is 54 and styleable.AppCompatTheme_actionBarDivider is 5177, while
     * attr.background is 103 and styleable.ActionBar_background is 5078.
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
        /**
         * attr.alpha (93) is one of three alpha constants in this file. The others are
         * styleable.ColorStateListItem_alpha (5417) and styleable.ColorStateListItem_android_alpha
         * (5416).
         */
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
         * This field shares its name with the nested class R2.color. Inside R2.attr, the simple
         * name color in an expression means this field (200), because Java reads an ambiguous
         * simple name as a variable before a type. Code inside R2 that needs the class should
         * write R2.color.
         */
        public static final int color = 200;
        public static final int colorAccent = 201;
        public static final int colorBackgroundFloating = 202;
        public static final int colorButtonNormal = 203;
        public static final int colorControlActivated = 204;
        public static final int colorControlHighlight = 205;
        public static final int colorControlNormal = 206;
        public static final int colorError = 207;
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
        /**
         * attr.cornerRadius (232) matches the suffix of three styleable constants with other
         * values: BarcodeScannerView_cornerRadius (5315), MaterialButton_cornerRadius (5653) and
         * SkyRoundCornerLayout_cornerRadius (5814).
         */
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
         * attr.elevation is 255. Styleable elevation constants such as ActionBar_elevation (5090)
         * and AppBarLayout_elevation (5140) have unrelated numbers, so none can be used in its
         * place.
         */
        public static final int elevation = 255;
        public static final int emptyVisibility = 256;
        public static final int enforceMaterialTheme = 257;
        public static final int enforceTextAppearance = 258;
        public static final int errorEnabled = 259;
        public static final int errorTextAppearance = 260;
        public static final int expandActivityOverflowButtonDrawable = 261;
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
         * hideOnScroll (307) is the last and highest attr value.
         * styleable.BottomAppBar_hideOnScroll (5328) shares its name but not its value.
         */
        public static final int hideOnScroll = 307;
    }
}
