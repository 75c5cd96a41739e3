package com.taltetro.mobilepos;

/**
 * Holder for the nested constant table below; it declares no fields or methods of its own. Every
 * member of id is a compile-time constant, so code that reads one gets the number copied into it
 * when compiled. After changing a value here, recompile every class that uses it, or it keeps the
 * old number.
 */
public final class R2 {

    /**
     * Holds 478 int constants, from 0xb02 (2818) up to 0xcdf (3295), with no gaps. Names are
     * sorted in plain character-code order and each value is one more than the one before.
     * Inserting a name at its sorted place means shifting every later value up by one; giving it
     * an unused number instead breaks the one-step rule. No two names share a value here, so any
     * one constant can be told apart from the others. These are constant expressions, so they can
     * serve as switch case labels; two equal values in the same switch would not compile.
     */
    public static final class id {
        /**
         * The first entry starts at 0xb02, not 0xb00. Leave it there, since every value below
         * counts on from it.
         */
        public static final int theBase2PriceCheckBox = 0xb02;
        public static final int theBase3PriceCheckBox = 0xb03;
        public static final int theBase4PriceCheckBox = 0xb04;
        public static final int theBase5PriceCheckBox = 0xb05;
        public static final int theBase6PriceCheckBox = 0xb06;
        public static final int theBase7PriceCheckBox = 0xb07;
        public static final int theBase8PriceCheckBox = 0xb08;
        /**
         * A digit sorts before a capital letter, so the numbered Layout entries (0xb09 to 0xb10)
         * come before theBasePriceCheckBox at 0xb11. Going by plain name length would put them in
         * a different order.
         */
        public static final int theBasePrice1Layout = 0xb09;
        public static final int theBasePrice2Layout = 0xb0a;
        public static final int theBasePrice3Layout = 0xb0b;
        public static final int theBasePrice4Layout = 0xb0c;
        public static final int theBasePrice5Layout = 0xb0d;
        public static final int theBasePrice6Layout = 0xb0e;
        public static final int theBasePrice7Layout = 0xb0f;
        /**
         * 0xb10 is 2832 in decimal: eight numbered layouts run from 0xb09 (2825) to 0xb10, one
         * step each.
         */
        public static final int theBasePrice8Layout = 0xb10;
        /**
         * The unnumbered CheckBox and Layout names follow the numbered ones because 'C' and 'L'
         * come after the digits.
         */
        public static final int theBasePriceCheckBox = 0xb11;
        public static final int theBasePriceLayout = 0xb12;
        public static final int theBeginDateEditText = 0xb13;
        public static final int theBeginTimeEditText = 0xb14;
        public static final int theBillCancelButton = 0xb15;
        public static final int theBillListView = 0xb16;
        public static final int theBillNoEditText = 0xb17;
        public static final int theBillNoTextView = 0xb18;
        public static final int theBillStateRadioGroup = 0xb19;
        /**
         * Capital letters sort before lowercase ones, so this sequence runs through every capital
         * after "the" before any lowercase name appears.
         */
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
         * A name that is a prefix of others comes first: theButton (0xb24) goes before theButton0
         * through theButton9 (0xb25 to 0xb2e).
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
         * theButtonBackspace, theButtonDot and theButtonEnter come after the digit buttons because
         * letters sort after digits.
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
        /**
         * "DYQ" is compared letter by letter like any other name. 'Y' comes before 'a', so this
         * entry goes ahead of theDateTextView.
         */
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
        /**
         * The value carries from 0xbff to 0xc00 here. The step is still exactly one, so nothing is
         * skipped at the boundary.
         */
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
        /**
         * '_' (0x5F) sorts after every capital letter but before every lowercase one. That is why
         * theTextView_line comes after theTextViewVerification and before theTicketListView.
         */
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
         * Names beginning "the_" come after every "the" plus a capital letter, because '_' sorts
         * after 'W'.
         */
        public static final int the_deposit_amtTextView = 0xc3d;
        public static final int the_deposit_amt_layout = 0xc3e;
        public static final int the_home_img = 0xc3f;
        public static final int the_home_tag = 0xc40;
        public static final int the_point_ali_tv = 0xc41;
        public static final int the_point_branch_tv = 0xc42;
        public static final int the_point_wechat_tv = 0xc43;
        public static final int the_root = 0xc44;
        public static final int the_sheet_kh_ll = 0xc45;
        /**
         * 'y' sorts after '_', so these two come after all the "the_" names even though their next
         * letter is a capital.
         */
        public static final int theyOneCardCheckBox = 0xc46;
        public static final int theyWxCheckBox = 0xc47;
        /**
         * Here the prefix changes from "the" to other names, and the values simply keep counting
         * (0xc48 follows 0xc47).
         */
        public static final int til_memo = 0xc48;
        /**
         * time (0xc49) goes before timePicker1 because a prefix sorts first. timePicker1 goes
         * before time_begin because 'P' sorts before '_'.
         */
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
         * tv (0xc65) is the shortest "tv" name, so it comes before tvRowId, tvRowNum and tvTitle.
         * Those capital-letter names then come before the "tv_" ones.
         */
        public static final int tv = 0xc65;
        public static final int tvRowId = 0xc66;
        public static final int tvRowNum = 0xc67;
        public static final int tvTitle = 0xc68;
        /**
         * tv_LY_branch and tv_LY_person come before tv_acc_date because capital 'L' sorts before
         * lowercase 'a'.
         */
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
        /**
         * Mixed case inside the "tv_branch" group follows the same rule: tv_branchNo comes before
         * tv_branch_name because 'N' sorts before '_'.
         */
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
        /**
         * tv_d_branchNo (0xca5) comes before tv_d_branch_name (0xca6), matching the tv_branch
         * group above.
         */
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
        /**
         * tv_item (0xcc4) goes ahead of tv_itemBrand and tv_itemClass as a prefix. Those two come
         * before tv_item_barcode because capitals sort before '_'.
         */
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
        /**
         * tv_lable1 and tv_lable2 are compared by their last digit, so 0xcdd and 0xcde follow that
         * order.
         */
        public static final int tv_lable1 = 0xcdd;
        public static final int tv_lable2 = 0xcde;
        /**
         * Last entry, 0xcdf. A name that sorts after this one can take 0xce0 without shifting
         * anything; a name that sorts earlier needs the shift described for the class.
         */
        public static final int tv_large_qty = 0xcdf;
    }
}
