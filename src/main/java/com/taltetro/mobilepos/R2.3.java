package com.taltetro.mobilepos;

/**
 * R2 holds only int constants in two nested classes and has no shown instance members. Every field
 * is a compile-time constant, so javac copies the number into each class that reads it. Changing a
 * value here has no effect on already-compiled callers until they are rebuilt. Because they are
 * constants, these fields can also serve as switch case labels and annotation arguments, which a
 * non-final or computed field could not.
 */
public final class R2 {
	/**
	 * The values here run from 5697 to 5980 with no gap and no repeat. A switch over them
	 * therefore has no colliding labels. A new entry must take an unused number, or two case
	 * labels would clash at compile time.
	 */
	public static final class styleable {
		/**
		 * Within a group, the numbers do not follow declaration order. checkableBehavior is listed
		 * first but has 5702, while enabled, listed second, has 5697. Callers must refer to these
		 * fields by name and never work out a value from its position in the list.
		 */
		public static final int MenuGroup_android_checkableBehavior = 5702;
		public static final int MenuGroup_android_enabled = 5697;
		public static final int MenuGroup_android_id = 5698;
		public static final int MenuGroup_android_menuCategory = 5700;
		public static final int MenuGroup_android_orderInCategory = 5701;
		public static final int MenuGroup_android_visible = 5699;
		/**
		 * MenuItem takes 5703 to 5725, the run right after MenuGroup's 5697 to 5702. Its android_
		 * fields hold the lower part, 5703 to 5715, and the remaining fields 5716 to 5725, so the
		 * alphabetical listing mixes the two runs.
		 */
		public static final int MenuItem_actionLayout = 5716;
		public static final int MenuItem_actionProviderClass = 5717;
		public static final int MenuItem_actionViewClass = 5718;
		public static final int MenuItem_alphabeticModifiers = 5719;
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
		public static final int MenuView_android_headerBackground = 5730;
		public static final int MenuView_android_horizontalDivider = 5728;
		public static final int MenuView_android_itemBackground = 5731;
		public static final int MenuView_android_itemIconDisabledAlpha = 5732;
		public static final int MenuView_android_itemTextAppearance = 5727;
		public static final int MenuView_android_verticalDivider = 5729;
		public static final int MenuView_android_windowAnimationStyle = 5726;
		public static final int MenuView_preserveIconSpacing = 5733;
		public static final int MenuView_subMenuArrow = 5734;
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
		 * This group is listed before PopupWindow but holds 5763, the number after PopupWindow's
		 * 5760 to 5762. Reading the numbers in line order gives the wrong sequence here.
		 */
		public static final int PopupWindowBackgroundState_state_above_anchor = 5763;
		public static final int PopupWindow_android_popupAnimationStyle = 5761;
		public static final int PopupWindow_android_popupBackground = 5760;
		public static final int PopupWindow_overlapAnchor = 5762;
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
		public static final int Rotate3dAnimation_fromDeg = 5787;
		public static final int Rotate3dAnimation_pivotX = 5788;
		public static final int Rotate3dAnimation_pivotY = 5789;
		public static final int Rotate3dAnimation_rollType = 5790;
		public static final int Rotate3dAnimation_toDeg = 5791;
		public static final int ScrimInsetsFrameLayout_insetForeground = 5792;
		public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 5793;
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
		public static final int SkyRoundCornerLayout_bottomEnabled = 5811;
		public static final int SkyRoundCornerLayout_bottomLeftEnabled = 5812;
		public static final int SkyRoundCornerLayout_bottomRightEnabled = 5813;
		public static final int SkyRoundCornerLayout_cornerRadius = 5814;
		public static final int SkyRoundCornerLayout_topEnabled = 5815;
		public static final int SkyRoundCornerLayout_topLeftEnabled = 5816;
		public static final int SkyRoundCornerLayout_topRightEnabled = 5817;
		public static final int SlidingMenu_rightPadding = 5818;
		/**
		 * Snackbar (5819 to 5820) and SnackbarLayout (5821 to 5823) follow each other both in
		 * listing and in number. Separate prefixes that share a stem still each get their own
		 * distinct run.
		 */
		public static final int Snackbar_snackbarButtonStyle = 5819;
		public static final int Snackbar_snackbarStyle = 5820;
		public static final int SnackbarLayout_android_maxWidth = 5821;
		public static final int SnackbarLayout_elevation = 5822;
		public static final int SnackbarLayout_maxActionInlineWidth = 5823;
		public static final int Spinner_android_dropDownWidth = 5827;
		public static final int Spinner_android_entries = 5824;
		public static final int Spinner_android_popupBackground = 5825;
		public static final int Spinner_android_prompt = 5826;
		public static final int Spinner_popupTheme = 5828;
		/**
		 * StateListDrawableItem is listed first but takes 5835, one past StateListDrawable's 5829
		 * to 5834. This is the same inversion as PopupWindowBackgroundState.
		 */
		public static final int StateListDrawableItem_android_drawable = 5835;
		public static final int StateListDrawable_android_constantSize = 5832;
		public static final int StateListDrawable_android_dither = 5829;
		public static final int StateListDrawable_android_enterFadeDuration = 5833;
		public static final int StateListDrawable_android_exitFadeDuration = 5834;
		public static final int StateListDrawable_android_variablePadding = 5831;
		public static final int StateListDrawable_android_visible = 5830;
		public static final int SwipeMenuLayout_contentViewId = 5836;
		public static final int SwipeMenuLayout_leftViewId = 5837;
		public static final int SwipeMenuLayout_rightViewId = 5838;
		public static final int SwipeMenuView_ios = 5839;
		public static final int SwipeMenuView_leftSwipe = 5840;
		public static final int SwipeMenuView_swipeEnable = 5841;
		/**
		 * SwitchCompat_android_textOn is 5842 and textOff is 5843, the reverse of the listing
		 * order.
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
		 * ViewBackgroundHelper starts at 5964, above the View_ group's 5959 to 5963, even though
		 * View_ is listed further down. Numeric order and line order disagree across these groups
		 * as well as within them.
		 */
		public static final int ViewBackgroundHelper_android_background = 5964;
		public static final int ViewBackgroundHelper_backgroundTint = 5965;
		public static final int ViewBackgroundHelper_backgroundTintMode = 5966;
		public static final int ViewFinderVier_scanTip = 5967;
		public static final int ViewFinderVier_scanTipColor = 5968;
		public static final int ViewFinderVier_scanTipSize = 5969;
		public static final int ViewStubCompat_android_id = 5970;
		public static final int ViewStubCompat_android_inflatedId = 5972;
		public static final int ViewStubCompat_android_layout = 5971;
		/**
		 * View_android_theme (5959) is the lowest value in this group, although it is not the
		 * first line of the group.
		 */
		public static final int View_android_focusable = 5960;
		public static final int View_android_theme = 5959;
		public static final int View_paddingEnd = 5961;
		public static final int View_paddingStart = 5962;
		public static final int View_theme = 5963;
		public static final int pickerview_wheelview_dividerColor = 5973;
		public static final int pickerview_wheelview_dividerWidth = 5974;
		public static final int pickerview_wheelview_gravity = 5975;
		public static final int pickerview_wheelview_lineSpacingMultiplier = 5976;
		public static final int pickerview_wheelview_textColorCenter = 5977;
		public static final int pickerview_wheelview_textColorOut = 5978;
		public static final int pickerview_wheelview_textSize = 5979;
		/**
		 * 5980 is the highest value in this class.
		 */
		public static final int selectTextview_isCheck = 5980;
	}

	/**
	 * The values here run from 4548 to 4602, entirely below the styleable range that starts at
	 * 5697. No number is therefore shared between the two nested classes. Keeping the ranges apart
	 * stops a value from one class being mistaken for one from the other when both appear in the
	 * same switch.
	 */
	public static final class style {
		public static final int AVLoadingIndicatorView = 4548;
		public static final int AVLoadingIndicatorView_Large = 4549;
		public static final int AVLoadingIndicatorView_Small = 4550;
		/**
		 * AlertDialogStyle is listed before AlertDialog_AppCompat but holds 4553, after that
		 * group's 4551 to 4552. The numbering does not follow the text order of the names.
		 */
		public static final int AlertDialogStyle = 4553;
		public static final int AlertDialog_AppCompat = 4551;
		public static final int AlertDialog_AppCompat_Light = 4552;
		public static final int Animation_AppCompat_Dialog = 4554;
		public static final int Animation_AppCompat_DropDownUp = 4555;
		public static final int Animation_AppCompat_Tooltip = 4556;
		/**
		 * Animation_Bottom_Dialog is listed before Animation_Design_BottomSheetDialog, yet it
		 * holds 4558 and the other holds 4557.
		 */
		public static final int Animation_Bottom_Dialog = 4558;
		public static final int Animation_Design_BottomSheetDialog = 4557;
		public static final int AppTheme = 4559;
		public static final int AppTheme_NoActionBar = 4560;
		public static final int Base_AlertDialog_AppCompat = 4561;
		public static final int Base_AlertDialog_AppCompat_Light = 4562;
		public static final int Base_Animation_AppCompat_Dialog = 4563;
		public static final int Base_Animation_AppCompat_DropDownUp = 4564;
		public static final int Base_Animation_AppCompat_Tooltip = 4565;
		public static final int Base_CardView = 4566;
		/**
		 * Base_DialogWindowTitleBackground_AppCompat (4568) comes before
		 * Base_DialogWindowTitle_AppCompat (4567) in the listing, but its number is one higher.
		 */
		public static final int Base_DialogWindowTitleBackground_AppCompat = 4568;
		public static final int Base_DialogWindowTitle_AppCompat = 4567;
		/**
		 * From here the Base_TextAppearance_AppCompat entries take 4569 upward, one per line in
		 * listing order, with no gaps through 4602.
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
}
