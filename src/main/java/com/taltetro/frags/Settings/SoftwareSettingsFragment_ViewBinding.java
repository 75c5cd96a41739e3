/*
 * Connects the settings fragment's fields to the views of its inflated layout and later detaches
 * them. The constructor looks up each view by resource id, checks its type and assigns it to the
 * matching field on the fragment. unbind() reverses this by setting the same fields to null, and
 * it may succeed only once per binding. The fragment is expected to create the binding after its
 * layout is inflated and to call unbind() once before that layout is discarded; a second call
 * fails.
 */
package com.taltetro.frags.Settings;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Implements the ButterKnife Unbinder contract, so the fragment can keep this object as an
 * Unbinder and release all of its view fields through one unbind() call.
 */
public class SoftwareSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; it is non-null from construction until unbind() and
   * null afterwards, and unbind() relies on that null to detect a repeated call.
   */
  private SoftwareSettingsFragment target;

  /**
   * Every lookup here is required: Utils.findRequiredViewAsType throws IllegalStateException when
   * the id is absent under source or the view is not of the requested class. The first failure
   * stops the constructor, so no binding object is returned. Fields before that point stay set on
   * the fragment, and fields after it keep their previous values. source should therefore be the
   * root of the fragment's inflated layout.
   */
  public SoftwareSettingsFragment_ViewBinding(SoftwareSettingsFragment target, View source) {
    // Stored first so that unbind() can later clear exactly the fragment that received the views.
    this.target = target;

    // Most settings are bound as a True/False or Yes/No pair of RadioButtons. Each lookup is
    // independent, so the order of these lines only decides which missing view is reported first.
    target.rbPrintSourceYes = Utils.findRequiredViewAsType(source, R.id.rb_print_source_yes, "field 'rbPrintSourceYes'", RadioButton.class);
    target.rbPrintSourceNo = Utils.findRequiredViewAsType(source, R.id.rb_print_source_no, "field 'rbPrintSourceNo'", RadioButton.class);
    target.radioButtonPrintCompanyTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintCompanyTrue, "field 'radioButtonPrintCompanyTrue'", RadioButton.class);
    target.radioButtonPrintCompanyFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintCompanyFalse, "field 'radioButtonPrintCompanyFalse'", RadioButton.class);
    target.radioButtonPrintItemCodeTure = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemCodeTure, "field 'radioButtonPrintItemCodeTure'", RadioButton.class);
    target.radioButtonPrintItemCodeFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemCodeFalse, "field 'radioButtonPrintItemCodeFalse'", RadioButton.class);
    // Here the field name and the resource id are spelled differently; the description string
    // carries the field name, so a failed lookup reports 'radioButtonPrintItemPriceTrue' even
    // though the id searched is radioButtonPrintItemPriceTure.
    target.radioButtonPrintItemPriceTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemPriceTure, "field 'radioButtonPrintItemPriceTrue'", RadioButton.class);
    target.radioButtonPrintItemPriceFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemPriceFalse, "field 'radioButtonPrintItemPriceFalse'", RadioButton.class);
    target.radioButtonPrintItemTotalTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemTotalTrue, "field 'radioButtonPrintItemTotalTrue'", RadioButton.class);
    // This pair is bound between the two PrintItemTotal buttons; the interleaving has no effect on
    // the result, because each field gets its own lookup.
    target.radioButtonScanGoodTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonScanGoodTrue, "field 'radioButtonScanGoodTrue'", RadioButton.class);
    target.rradioButtonScanGoodFalse = Utils.findRequiredViewAsType(source, R.id.rradioButtonScanGoodFalse, "field 'rradioButtonScanGoodFalse'", RadioButton.class);
    target.radioButtonPrintItemTotalFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonPrintItemTotalFalse, "field 'radioButtonPrintItemTotalFalse'", RadioButton.class);
    target.radioButtonDisplayItemNoTure = Utils.findRequiredViewAsType(source, R.id.radioButtonDisplayItemNoTure, "field 'radioButtonDisplayItemNoTure'", RadioButton.class);
    target.radioButtonDisplayItemNoFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonDisplayItemNoFalse, "field 'radioButtonDisplayItemNoFalse'", RadioButton.class);
    // The two buttons in this group are Scran and Hand options, not a True/False pair, and the
    // Hand field again differs from its id (radioButtonVerificationHandTure).
    target.radioButtonVerificationScranTure = Utils.findRequiredViewAsType(source, R.id.radioButtonVerificationScranTure, "field 'radioButtonVerificationScranTure'", RadioButton.class);
    target.radioButtonVerificationHandTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonVerificationHandTure, "field 'radioButtonVerificationHandTrue'", RadioButton.class);
    // Box and Piece form a two-choice pair that is not named True/False.
    target.radioButtonSheetCumulationUnitBox = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetCumulationUnitBox, "field 'radioButtonSheetCumulationUnitBox'", RadioButton.class);
    target.radioButtonSheetCumulationUnitPiece = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetCumulationUnitPiece, "field 'radioButtonSheetCumulationUnitPiece'", RadioButton.class);
    target.radioButtonSheetIntroduceAddExraTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetIntroduceAddExraTrue, "field 'radioButtonSheetIntroduceAddExraTrue'", RadioButton.class);
    target.radioButtonSheetIntroduceAddExraFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetIntroduceAddExraFalse, "field 'radioButtonSheetIntroduceAddExraFalse'", RadioButton.class);
    target.printSalePriceTrue = Utils.findRequiredViewAsType(source, R.id.printSalePriceTrue, "field 'printSalePriceTrue'", RadioButton.class);
    target.printSalePriceFalse = Utils.findRequiredViewAsType(source, R.id.printSalePriceFalse, "field 'printSalePriceFalse'", RadioButton.class);
    // The only EditText fields in the binding; asking for EditText.class makes a view of another
    // type under this id fail with IllegalStateException instead of a later ClassCastException.
    target.editTextBillPrintCount = Utils.findRequiredViewAsType(source, R.id.editTextBillPrintCount, "field 'editTextBillPrintCount'", EditText.class);
    target.editTextCodeCount = Utils.findRequiredViewAsType(source, R.id.editTextCodeCount, "field 'editTextCodeCount'", EditText.class);
    target.printSaleQtyTrue = Utils.findRequiredViewAsType(source, R.id.printSaleQtyTrue, "field 'printSaleQtyTrue'", RadioButton.class);
    target.printSaleQtyFalse = Utils.findRequiredViewAsType(source, R.id.printSaleQtyFalse, "field 'printSaleQtyFalse'", RadioButton.class);
    // Fields ending in Ll are bound as LinearLayout containers next to their RadioButtons, so each
    // id must point at a LinearLayout or the type check throws.
    target.printSaleQtyLl = Utils.findRequiredViewAsType(source, R.id.printSaleQtyLl, "field 'printSaleQtyLl'", LinearLayout.class);
    target.printSoFooterTrue = Utils.findRequiredViewAsType(source, R.id.printSoFooterTrue, "field 'printSoFooterTrue'", RadioButton.class);
    target.printSoFooterFalse = Utils.findRequiredViewAsType(source, R.id.printSoFooterFalse, "field 'printSoFooterFalse'", RadioButton.class);
    target.printSoFooterLl = Utils.findRequiredViewAsType(source, R.id.printSoFooterLl, "field 'printSoFooterLl'", LinearLayout.class);
    target.getSpriceLl = Utils.findRequiredViewAsType(source, R.id.getSpriceLl, "field 'getSpriceLl'", LinearLayout.class);
    target.getSpriceTrue = Utils.findRequiredViewAsType(source, R.id.getSpriceTrue, "field 'getSpriceTrue'", RadioButton.class);
    target.getSpriceFalse = Utils.findRequiredViewAsType(source, R.id.getSpriceFalse, "field 'getSpriceFalse'", RadioButton.class);
    target.beforeBoxQtyTrue = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyTrue, "field 'beforeBoxQtyTrue'", RadioButton.class);
    target.beforeBoxQtyFalse = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyFalse, "field 'beforeBoxQtyFalse'", RadioButton.class);
    target.beforeBoxQtyLl = Utils.findRequiredViewAsType(source, R.id.beforeBoxQtyLl, "field 'beforeBoxQtyLl'", LinearLayout.class);
    target.isSelfAddQtyTrue = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyTrue, "field 'isSelfAddQtyTrue'", RadioButton.class);
    target.isSelfAddQtyFalse = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyFalse, "field 'isSelfAddQtyFalse'", RadioButton.class);
    target.isSelfAddQtyLl = Utils.findRequiredViewAsType(source, R.id.isSelfAddQtyLl, "field 'isSelfAddQtyLl'", LinearLayout.class);
    // This gift group binds two LinearLayouts, isAddGiftNumLl and isAddGiftNumWm, each followed by
    // its own True/False RadioButton pair.
    target.isAddGiftNumLl = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumLl, "field 'isAddGiftNumLl'", LinearLayout.class);
    target.isAddGiftNumTrue = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumTrue, "field 'isAddGiftNumTrue'", RadioButton.class);
    target.isAddGiftNumFalse = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumFalse, "field 'isAddGiftNumFalse'", RadioButton.class);
    target.isAddGiftNumWm = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumWm, "field 'isAddGiftNumWm'", LinearLayout.class);
    target.isAddGiftNumWmTrue = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumWmTrue, "field 'isAddGiftNumWmTrue'", RadioButton.class);
    target.isAddGiftNumWmFalse = Utils.findRequiredViewAsType(source, R.id.isAddGiftNumWmFalse, "field 'isAddGiftNumWmFalse'", RadioButton.class);
    target.radioButtonSheetAccumulationModeTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetAccumulationModeTrue, "field 'radioButtonSheetAccumulationModeTrue'", RadioButton.class);
    target.radioButtonSheetAccumulationModeFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetAccumulationModeFalse, "field 'radioButtonSheetAccumulationModeFalse'", RadioButton.class);
    target.radioButtonSheetScanningLocationModeTrue = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetScanningLocationModeTrue, "field 'radioButtonSheetScanningLocationModeTrue'", RadioButton.class);
    target.radioButtonSheetScanningLocationModeFalse = Utils.findRequiredViewAsType(source, R.id.radioButtonSheetScanningLocationModeFalse, "field 'radioButtonSheetScanningLocationModeFalse'", RadioButton.class);
    // EAN13 appears in these ids as written; the binding only finds the views and carries no
    // barcode logic.
    target.isEAN13BarcodeTrue = Utils.findRequiredViewAsType(source, R.id.isEAN13BarcodeTrue, "field 'isEAN13BarcodeTrue'", RadioButton.class);
    target.isEAN13BarcodeFalse = Utils.findRequiredViewAsType(source, R.id.isEAN13BarcodeFalse, "field 'isEAN13BarcodeFalse'", RadioButton.class);
    target.isEAN13BarcodeLl = Utils.findRequiredViewAsType(source, R.id.isEAN13BarcodeLl, "field 'isEAN13BarcodeLl'", LinearLayout.class);
    // isShowFullName is the container and is bound as a LinearLayout, while its buttons use the
    // Ture/False suffixes.
    target.isShowFullName = Utils.findRequiredViewAsType(source, R.id.isShowFullName, "field 'isShowFullName'", LinearLayout.class);
    target.isShowFullNameTure = Utils.findRequiredViewAsType(source, R.id.isShowFullNameTure, "field 'isShowFullNameTure'", RadioButton.class);
    target.isShowFullNameFalse = Utils.findRequiredViewAsType(source, R.id.isShowFullNameFalse, "field 'isShowFullNameFalse'", RadioButton.class);
    // BeforeWard and AfterWard form a pair of RadioButtons with no container field bound for them
    // here.
    target.isCodeBeforeWard = Utils.findRequiredViewAsType(source, R.id.isCodeBeforeWard, "field 'isCodeBeforeWard'", RadioButton.class);
    target.isCodeAfterWard = Utils.findRequiredViewAsType(source, R.id.isCodeAfterWard, "field 'isCodeAfterWard'", RadioButton.class);
    // The m-prefixed field names map to ids without the prefix; as elsewhere, error messages quote
    // the field name, not the id.
    target.mIsKzSheetNumTrue = Utils.findRequiredViewAsType(source, R.id.isKzSheetNumTrue, "field 'mIsKzSheetNumTrue'", RadioButton.class);
    target.mIsKzSheetNumFalse = Utils.findRequiredViewAsType(source, R.id.isKzSheetNumFalse, "field 'mIsKzSheetNumFalse'", RadioButton.class);
    target.isPTSaleFlowPrintPrintQrcTrue = Utils.findRequiredViewAsType(source, R.id.isPTSaleFlowPrintPrintQrcTrue, "field 'isPTSaleFlowPrintPrintQrcTrue'", RadioButton.class);
    target.isPTSaleFlowPrintPrintQrcFalse = Utils.findRequiredViewAsType(source, R.id.isPTSaleFlowPrintPrintQrcFalse, "field 'isPTSaleFlowPrintPrintQrcFalse'", RadioButton.class);
    target.isSaleSuspendPrintTrue = Utils.findRequiredViewAsType(source, R.id.isSaleSuspendPrintTrue, "field 'isSaleSuspendPrintTrue'", RadioButton.class);
    target.isSaleSuspendPrintFalse = Utils.findRequiredViewAsType(source, R.id.isSaleSuspendPrintFalse, "field 'isSaleSuspendPrintFalse'", RadioButton.class);
    target.isUseLoginTrue = Utils.findRequiredViewAsType(source, R.id.isUseLoginTrue, "field 'isUseLoginTrue'", RadioButton.class);
    target.isUseLoginFalse = Utils.findRequiredViewAsType(source, R.id.isUseLoginFalse, "field 'isUseLoginFalse'", RadioButton.class);
    target.isCanGetRealAmtTrue = Utils.findRequiredViewAsType(source, R.id.isCanGetRealAmtTrue, "field 'isCanGetRealAmtTrue'", RadioButton.class);
    target.isCanGetRealAmtFalse = Utils.findRequiredViewAsType(source, R.id.isCanGetRealAmtFalse, "field 'isCanGetRealAmtFalse'", RadioButton.class);
    // From here on, several settings bind a LinearLayout whose field name matches the setting
    // itself, such as isCanGetRealAmt, alongside the True and False buttons.
    target.isCanGetRealAmt = Utils.findRequiredViewAsType(source, R.id.isCanGetRealAmt, "field 'isCanGetRealAmt'", LinearLayout.class);
    target.isCheckApkVersionTrue = Utils.findRequiredViewAsType(source, R.id.isCheckApkVersionTrue, "field 'isCheckApkVersionTrue'", RadioButton.class);
    target.isCheckApkVersionFalse = Utils.findRequiredViewAsType(source, R.id.isCheckApkVersionFalse, "field 'isCheckApkVersionFalse'", RadioButton.class);
    target.isCheckApkVersion = Utils.findRequiredViewAsType(source, R.id.isCheckApkVersion, "field 'isCheckApkVersion'", LinearLayout.class);
    // The only TextView in the binding; its id uses an underscore (zh_setting) while the field is
    // zhSetting.
    target.zhSetting = Utils.findRequiredViewAsType(source, R.id.zh_setting, "field 'zhSetting'", TextView.class);
    target.isUseLogin = Utils.findRequiredViewAsType(source, R.id.isUseLogin, "field 'isUseLogin'", LinearLayout.class);
    target.isSetTodayPcTrue = Utils.findRequiredViewAsType(source, R.id.isSetTodayPcTrue, "field 'isSetTodayPcTrue'", RadioButton.class);
    target.isSetTodayPcFalse = Utils.findRequiredViewAsType(source, R.id.isSetTodayPcFalse, "field 'isSetTodayPcFalse'", RadioButton.class);
    target.isEditCardNoTrue = Utils.findRequiredViewAsType(source, R.id.isEditCardNoTrue, "field 'isEditCardNoTrue'", RadioButton.class);
    target.isEditCardNoFalse = Utils.findRequiredViewAsType(source, R.id.isEditCardNoFalse, "field 'isEditCardNoFalse'", RadioButton.class);
    target.isEditCardNo = Utils.findRequiredViewAsType(source, R.id.isEditCardNo, "field 'isEditCardNo'", LinearLayout.class);
    target.isSunmiSdkTrue = Utils.findRequiredViewAsType(source, R.id.isSunmiSdkTrue, "field 'isSunmiSdkTrue'", RadioButton.class);
    target.isSunmiSdkFalse = Utils.findRequiredViewAsType(source, R.id.isSunmiSdkFalse, "field 'isSunmiSdkFalse'", RadioButton.class);
    target.isSunmiSdk = Utils.findRequiredViewAsType(source, R.id.isSunmiSdk, "field 'isSunmiSdk'", LinearLayout.class);
    // isShowCodePositon is bound only as a LinearLayout; no RadioButton fields with that prefix
    // are assigned in this constructor.
    target.isShowCodePositon = Utils.findRequiredViewAsType(source, R.id.isShowCodePositon, "field 'isShowCodePositon'", LinearLayout.class);
    target.isShowSaleDetailTrue = Utils.findRequiredViewAsType(source, R.id.isShowSaleDetailTrue, "field 'isShowSaleDetailTrue'", RadioButton.class);
    target.isShowSaleDetailFalse = Utils.findRequiredViewAsType(source, R.id.isShowSaleDetailFalse, "field 'isShowSaleDetailFalse'", RadioButton.class);
    target.isShowSaleDetail = Utils.findRequiredViewAsType(source, R.id.isShowSaleDetail, "field 'isShowSaleDetail'", LinearLayout.class);
    // These container lookups come after their buttons were bound above; their position in the
    // list does not change the outcome.
    target.isKzSheetNumLl = Utils.findRequiredViewAsType(source, R.id.isKzSheetNumLl, "field 'isKzSheetNumLl'", LinearLayout.class);
    target.isPTSaleFlowPrintPrintQrc = Utils.findRequiredViewAsType(source, R.id.isPTSaleFlowPrintPrintQrc, "field 'isPTSaleFlowPrintPrintQrc'", LinearLayout.class);
    target.isSaleSuspendPrint = Utils.findRequiredViewAsType(source, R.id.isSaleSuspendPrint, "field 'isSaleSuspendPrint'", LinearLayout.class);
    target.isSetTodayPc = Utils.findRequiredViewAsType(source, R.id.isSetTodayPc, "field 'isSetTodayPc'", LinearLayout.class);
    // Last group bound; the matching nulling lines close unbind(), and both lists must stay in
    // step when a field is added or removed.
    target.isUseOldSixunPayTrue = Utils.findRequiredViewAsType(source, R.id.isUseOldSixunPayTrue, "field 'isUseOldSixunPayTrue'", RadioButton.class);
    target.isUseOldSixunPayFalse = Utils.findRequiredViewAsType(source, R.id.isUseOldSixunPayFalse, "field 'isUseOldSixunPayFalse'", RadioButton.class);
    target.isUseOldSixunPay = Utils.findRequiredViewAsType(source, R.id.isUseOldSixunPay, "field 'isUseOldSixunPay'", LinearLayout.class);
  }

  /**
   * Releases the view references so the fragment does not hold on to a destroyed layout. For
   * example, a first call clears every field and leaves this.target null; a second call finds null
   * and throws IllegalStateException without touching the fragment.
   */
  @Override
  public void unbind() {
    // Copied to a local first because this.target is cleared on the next lines but the fragment is
    // still needed to null its fields.
    SoftwareSettingsFragment target = this.target;
    // Guards against a double unbind; the message is the one ButterKnife uses for an already
    // cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the fragment even though the
    // nulling below runs on the local copy.
    this.target = null;

    // Sets to null each field the constructor assigned, in the same order; a field assigned above
    // but missing here would keep its view reachable from the fragment after unbind().
    target.rbPrintSourceYes = null;
    target.rbPrintSourceNo = null;
    target.radioButtonPrintCompanyTrue = null;
    target.radioButtonPrintCompanyFalse = null;
    target.radioButtonPrintItemCodeTure = null;
    target.radioButtonPrintItemCodeFalse = null;
    target.radioButtonPrintItemPriceTrue = null;
    target.radioButtonPrintItemPriceFalse = null;
    target.radioButtonPrintItemTotalTrue = null;
    target.radioButtonScanGoodTrue = null;
    target.rradioButtonScanGoodFalse = null;
    target.radioButtonPrintItemTotalFalse = null;
    target.radioButtonDisplayItemNoTure = null;
    target.radioButtonDisplayItemNoFalse = null;
    target.radioButtonVerificationScranTure = null;
    target.radioButtonVerificationHandTrue = null;
    target.radioButtonSheetCumulationUnitBox = null;
    target.radioButtonSheetCumulationUnitPiece = null;
    target.radioButtonSheetIntroduceAddExraTrue = null;
    target.radioButtonSheetIntroduceAddExraFalse = null;
    target.printSalePriceTrue = null;
    target.printSalePriceFalse = null;
    // The EditText fields are released like the buttons; any text in them is not read or saved
    // here.
    target.editTextBillPrintCount = null;
    target.editTextCodeCount = null;
    target.printSaleQtyTrue = null;
    target.printSaleQtyFalse = null;
    target.printSaleQtyLl = null;
    target.printSoFooterTrue = null;
    target.printSoFooterFalse = null;
    target.printSoFooterLl = null;
    target.getSpriceLl = null;
    target.getSpriceTrue = null;
    target.getSpriceFalse = null;
    target.beforeBoxQtyTrue = null;
    target.beforeBoxQtyFalse = null;
    target.beforeBoxQtyLl = null;
    target.isSelfAddQtyTrue = null;
    target.isSelfAddQtyFalse = null;
    target.isSelfAddQtyLl = null;
    target.isAddGiftNumLl = null;
    target.isAddGiftNumTrue = null;
    target.isAddGiftNumFalse = null;
    target.isAddGiftNumWm = null;
    target.isAddGiftNumWmTrue = null;
    target.isAddGiftNumWmFalse = null;
    target.radioButtonSheetAccumulationModeTrue = null;
    target.radioButtonSheetAccumulationModeFalse = null;
    target.radioButtonSheetScanningLocationModeTrue = null;
    target.radioButtonSheetScanningLocationModeFalse = null;
    target.isEAN13BarcodeTrue = null;
    target.isEAN13BarcodeFalse = null;
    target.isEAN13BarcodeLl = null;
    target.isShowFullName = null;
    target.isShowFullNameTure = null;
    target.isShowFullNameFalse = null;
    target.isCodeBeforeWard = null;
    target.isCodeAfterWard = null;
    target.mIsKzSheetNumTrue = null;
    target.mIsKzSheetNumFalse = null;
    target.isPTSaleFlowPrintPrintQrcTrue = null;
    target.isPTSaleFlowPrintPrintQrcFalse = null;
    target.isSaleSuspendPrintTrue = null;
    target.isSaleSuspendPrintFalse = null;
    target.isUseLoginTrue = null;
    target.isUseLoginFalse = null;
    target.isCanGetRealAmtTrue = null;
    target.isCanGetRealAmtFalse = null;
    target.isCanGetRealAmt = null;
    target.isCheckApkVersionTrue = null;
    target.isCheckApkVersionFalse = null;
    target.isCheckApkVersion = null;
    // zhSetting, the only TextView, is cleared with the rest.
    target.zhSetting = null;
    target.isUseLogin = null;
    target.isSetTodayPcTrue = null;
    target.isSetTodayPcFalse = null;
    target.isEditCardNoTrue = null;
    target.isEditCardNoFalse = null;
    target.isEditCardNo = null;
    target.isSunmiSdkTrue = null;
    target.isSunmiSdkFalse = null;
    target.isSunmiSdk = null;
    target.isShowCodePositon = null;
    target.isShowSaleDetailTrue = null;
    target.isShowSaleDetailFalse = null;
    target.isShowSaleDetail = null;
    target.isKzSheetNumLl = null;
    target.isPTSaleFlowPrintPrintQrc = null;
    target.isSaleSuspendPrint = null;
    target.isSetTodayPc = null;
    target.isUseOldSixunPayTrue = null;
    target.isUseOldSixunPayFalse = null;
    // Last field cleared; after this line no view from source is reachable through the fragment's
    // bound fields.
    target.isUseOldSixunPay = null;
  }
}
