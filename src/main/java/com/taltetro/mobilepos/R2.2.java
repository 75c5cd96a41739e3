package com.taltetro.mobilepos;

/**
 * Holds only int constants in the nested class below. Every value is a compile-time constant, so
 * other classes copy the number into their own compiled code. Changing a value here has no effect
 * on a caller until that caller is recompiled too.
 */
@SuppressWarnings("all")
public final class R2 {
  /**
   * Constants are read as R2.styleable.NAME. Because each one is a constant expression, it can
   * serve as a switch case label or an annotation argument, which a non-final or computed field
   * could not. No two values in this class are equal. A switch over several of them relies on
   * that, since two case labels with the same value will not compile.
   */
  public static final class styleable {
    /**
     * The CollapsingToolbarLayout group runs without gaps from 5398 to 5412. The next group starts
     * at 5415, not 5413, so code must not find a group's first constant by adding one to the
     * previous group's last constant.
     */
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
     * Declaration order does not match value order. Here ColorStateListItem_alpha is listed first
     * but is the largest of its group: android_color 5415, android_alpha 5416, alpha 5417. Do not
     * infer a range or a sort order from the order of the names.
     */
    public static final int ColorStateListItem_alpha = 5417;
    public static final int ColorStateListItem_android_alpha = 5416;
    public static final int ColorStateListItem_android_color = 5415;
    public static final int CompoundButton_android_button = 5418;
    public static final int CompoundButton_buttonTint = 5419;
    public static final int CompoundButton_buttonTintMode = 5420;
    /**
     * Within ConstraintLayout_Layout the android_ entries come first by value, starting at
     * orientation 5421. The remaining entries then run in name order, from 5426 to 5480.
     */
    public static final int ConstraintLayout_Layout_android_maxHeight = 5423;
    public static final int ConstraintLayout_Layout_android_maxWidth = 5422;
    public static final int ConstraintLayout_Layout_android_minHeight = 5425;
    public static final int ConstraintLayout_Layout_android_minWidth = 5424;
    public static final int ConstraintLayout_Layout_android_orientation = 5421;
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
     * The ConstraintLayout_placeholder pair, 5481 and 5482, continues straight on from the
     * ConstraintLayout_Layout block. The values alone give no boundary between the two groups.
     */
    public static final int ConstraintLayout_placeholder_content = 5481;
    public static final int ConstraintLayout_placeholder_emptyVisibility = 5482;
    /**
     * The ConstraintSet_android_ values are spread over 5483 to 5509 in an order unrelated to
     * their names. For example, id is 5484 while alpha is 5496 and elevation is 5509. The
     * non-android ConstraintSet entries that follow run in name order from 5510 to 5562.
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
     * These names have the same suffixes as the ConstraintLayout_Layout entries, but each one has
     * its own value. For example, barrierDirection is 5427 there and 5511 here, so the two groups
     * cannot be swapped for each other.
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
     * CoordinatorLayout_Layout is listed before CoordinatorLayout but has the higher values, 5565
     * to 5571, against 5563 and 5564.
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
     * This entry is listed first yet takes 5595, one past the last plain FloatingActionButton
     * value, 5594. The rest of the group runs from 5582.
     */
    public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 5595;
    /**
     * A constant with the same suffix exists in MaterialButton as 5651. The prefix picks the
     * value, so the two are not interchangeable.
     */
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
    public static final int FlowLayout_itemSpacing = 5596;
    public static final int FlowLayout_lineSpacing = 5597;
    /**
     * FontFamilyFont, 5604 to 5613, is listed before FontFamily but comes after it in value;
     * FontFamily occupies 5598 to 5603. The android_ entries here are also out of name order: font
     * 5604, fontWeight 5605, fontStyle 5606.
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
    public static final int FontFamily_fontProviderAuthority = 5598;
    public static final int FontFamily_fontProviderCerts = 5599;
    public static final int FontFamily_fontProviderFetchStrategy = 5600;
    public static final int FontFamily_fontProviderFetchTimeout = 5601;
    public static final int FontFamily_fontProviderPackage = 5602;
    public static final int FontFamily_fontProviderQuery = 5603;
    public static final int ForegroundLinearLayout_android_foreground = 5614;
    public static final int ForegroundLinearLayout_android_foregroundGravity = 5615;
    public static final int ForegroundLinearLayout_foregroundInsidePadding = 5616;
    /**
     * GradientColorItem, 5629 and 5630, is listed ahead of GradientColor but comes after it in
     * value. GradientColor's android_ entries fill 5617 to 5628 in an order unrelated to their
     * names, starting with startColor 5617.
     */
    public static final int GradientColorItem_android_color = 5629;
    public static final int GradientColorItem_android_offset = 5630;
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
     * This is the only entry in its group, at 5631.
     */
    public static final int LinearConstraintLayout_android_orientation = 5631;
    /**
     * LinearLayoutCompat_Layout, 5641 to 5644, is listed before LinearLayoutCompat, 5632 to 5640,
     * but comes after it in value. Within the Layout group, layout_width 5642 falls between
     * layout_gravity 5641 and layout_height 5643.
     */
    public static final int LinearLayoutCompat_Layout_android_layout_gravity = 5641;
    public static final int LinearLayoutCompat_Layout_android_layout_height = 5643;
    public static final int LinearLayoutCompat_Layout_android_layout_weight = 5644;
    public static final int LinearLayoutCompat_Layout_android_layout_width = 5642;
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
     * MaterialButton's android_inset entries are out of name order. insetLeft is 5647 and
     * insetBottom is 5650, although insetBottom is listed first.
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
    public static final int MaterialCardView_strokeColor = 5663;
    public static final int MaterialCardView_strokeWidth = 5664;
    /**
     * bottomSheetDialogTheme and bottomSheetStyle also appear under DesignTheme as 5572 and 5573.
     * The entries here are separate constants with different values.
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
    /**
     * This is the highest value in the class. All constants fall in 5398 to 5696, with 5413 and
     * 5414 unused.
     */
    public static final int MaterialComponentsTheme_textInputStyle = 5696;
  }
}
