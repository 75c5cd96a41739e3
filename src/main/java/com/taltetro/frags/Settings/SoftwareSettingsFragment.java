/*
 * Builds a settings screen whose rows of paired radio buttons and two number fields read and write
 * persistent parameters, most through DbDao.getSysParms and setSysParms and some through
 * SystemSettingUtils getter and setter pairs. onCreateView inflates and binds the layout, starts a
 * background payment-info lookup that may reveal an extra settings link, then calls
 * initPrintFormat. For each setting, initPrintFormat checks the button matching the stored value
 * and then attaches listeners that write the new value when a button becomes checked. Several rows
 * are shown, or wired at all, only when ProductFunction, Constant or device checks pass.
 * setUserVisibleHint enables or disables the print-source option by printer paper width, and
 * showCheckApkVersion shows or hides the version-check row after a run of quick calls.
 */
package com.taltetro.frags.Settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.dao.DbDao;
import com.taltetro.frags.Payment.cmb.CmbSettingActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.view.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no setting state of its own beyond the bound views and the tap counters; every value lives
 * in the parameter store, so each newly created view re-reads it in initPrintFormat.
 */
public class SoftwareSettingsFragment extends BaseFragment {
    /**
     * Most bound buttons come in True/False pairs, one pair per setting; wherever a pair is wired,
     * initPrintFormat checks one of its buttons from the stored value, and only a button that
     * becomes checked writes back.
     */
    @BindView(R.id.radioButtonSheetAccumulationModeTrue)
    RadioButton radioButtonSheetAccumulationModeTrue;
    @BindView(R.id.radioButtonSheetAccumulationModeFalse)
    RadioButton radioButtonSheetAccumulationModeFalse;
    @BindView(R.id.radioButtonSheetScanningLocationModeTrue)
    RadioButton radioButtonSheetScanningLocationModeTrue;
    @BindView(R.id.radioButtonSheetScanningLocationModeFalse)
    RadioButton radioButtonSheetScanningLocationModeFalse;
    /**
     * Hand and scan verification form one pair even though both names end in True: checking the
     * hand button stores false through setIsVerificationScran, and checking the scan button stores
     * true.
     */
    @BindView(R.id.radioButtonVerificationHandTure)
    RadioButton radioButtonVerificationHandTrue;
    @BindView(R.id.radioButtonVerificationScranTure)
    RadioButton radioButtonVerificationScranTure;
    /**
     * Box and piece form one pair: the box button stores true through setIsSheetCumulationUnitBox,
     * and the piece button stores false.
     */
    @BindView(R.id.radioButtonSheetCumulationUnitBox)
    RadioButton radioButtonSheetCumulationUnitBox;
    /**
     * Made visible only when the background lookup in onCreateView returns non-null payment info,
     * and only then given a click listener that opens a settings activity.
     */
    @BindView(R.id.zh_setting)
    TextView zhSetting;
    @BindView(R.id.isSetTodayPcTrue)
    RadioButton isSetTodayPcTrue;
    @BindView(R.id.isSetTodayPcFalse)
    RadioButton isSetTodayPcFalse;
    @BindView(R.id.isSetTodayPc)
    LinearLayout isSetTodayPc;
    @BindView(R.id.radioButtonSheetCumulationUnitPiece)
    RadioButton radioButtonSheetCumulationUnitPiece;
    @BindView(R.id.radioButtonSheetIntroduceAddExraTrue)
    RadioButton radioButtonSheetIntroduceAddExraTrue;
    @BindView(R.id.radioButtonSheetIntroduceAddExraFalse)
    RadioButton radioButtonSheetIntroduceAddExraFalse;
    @BindView(R.id.radioButtonPrintCompanyTrue)
    RadioButton radioButtonPrintCompanyTrue;
    @BindView(R.id.radioButtonPrintCompanyFalse)
    RadioButton radioButtonPrintCompanyFalse;
    @BindView(R.id.radioButtonPrintItemCodeTure)
    RadioButton radioButtonPrintItemCodeTure;
    @BindView(R.id.radioButtonPrintItemCodeFalse)
    RadioButton radioButtonPrintItemCodeFalse;
    @BindView(R.id.radioButtonDisplayItemNoTure)
    RadioButton radioButtonDisplayItemNoTure;
    @BindView(R.id.radioButtonDisplayItemNoFalse)
    RadioButton radioButtonDisplayItemNoFalse;
    @BindView(R.id.radioButtonPrintItemPriceTure)
    RadioButton radioButtonPrintItemPriceTrue;
    @BindView(R.id.radioButtonPrintItemPriceFalse)
    RadioButton radioButtonPrintItemPriceFalse;
    @BindView(R.id.radioButtonScanGoodTrue)
    RadioButton radioButtonScanGoodTrue;
    @BindView(R.id.rradioButtonScanGoodFalse)
    RadioButton rradioButtonScanGoodFalse;
    @BindView(R.id.radioButtonPrintItemTotalTrue)
    RadioButton radioButtonPrintItemTotalTrue;
    @BindView(R.id.radioButtonPrintItemTotalFalse)
    RadioButton radioButtonPrintItemTotalFalse;
    /**
     * Shows the stored PrintCount, which is written as 1 when missing; edits are saved as raw,
     * unparsed text whenever the field is non-empty.
     */
    @BindView(R.id.editTextBillPrintCount)
    EditText editTextBillPrintCount;
    /**
     * Shows the stored CodeCount, which is written as 0 when missing; it is saved like the print
     * count.
     */
    @BindView(R.id.editTextCodeCount)
    EditText editTextCodeCount;
    /**
     * The before and after buttons form one pair that stores Y or N under the code-position key.
     */
    @BindView(R.id.isCodeBeforeWard)
    RadioButton isCodeBeforeWard;
    @BindView(R.id.isCodeAfterWard)
    RadioButton isCodeAfterWard;
    @BindView(R.id.isShowCodePositon)
    LinearLayout isShowCodePositon;
    @BindView(R.id.isShowFullNameFalse)
    RadioButton isShowFullNameFalse;
    @BindView(R.id.isShowFullNameTure)
    RadioButton isShowFullNameTure;
    @BindView(R.id.isShowFullName)
    LinearLayout isShowFullName;

    @BindView(R.id.isAddGiftNumTrue)
    RadioButton isAddGiftNumTrue;
    @BindView(R.id.isAddGiftNumFalse)
    RadioButton isAddGiftNumFalse;
    @BindView(R.id.isAddGiftNumLl)
    LinearLayout isAddGiftNumLl;

    @BindView(R.id.isAddGiftNumWmTrue)
    RadioButton isAddGiftNumWmTrue;
    @BindView(R.id.isAddGiftNumWmFalse)
    RadioButton isAddGiftNumWmFalse;
    @BindView(R.id.isAddGiftNumWm)
    LinearLayout isAddGiftNumWm;

    @BindView(R.id.isSelfAddQtyTrue)
    RadioButton isSelfAddQtyTrue;
    @BindView(R.id.isSelfAddQtyFalse)
    RadioButton isSelfAddQtyFalse;
    @BindView(R.id.isSelfAddQtyLl)
    LinearLayout isSelfAddQtyLl;

    @BindView(R.id.beforeBoxQtyTrue)
    RadioButton beforeBoxQtyTrue;
    @BindView(R.id.beforeBoxQtyFalse)
    RadioButton beforeBoxQtyFalse;
    @BindView(R.id.beforeBoxQtyLl)
    LinearLayout beforeBoxQtyLl;


    @BindView(R.id.isEAN13BarcodeTrue)
    RadioButton isEAN13BarcodeTrue;
    @BindView(R.id.isEAN13BarcodeFalse)
    RadioButton isEAN13BarcodeFalse;
    @BindView(R.id.isEAN13BarcodeLl)
    LinearLayout isEAN13BarcodeLl;

    @BindView(R.id.printSoFooterTrue)
    RadioButton printSoFooterTrue;
    @BindView(R.id.printSoFooterFalse)
    RadioButton printSoFooterFalse;
    @BindView(R.id.printSoFooterLl)
    LinearLayout printSoFooterLl;

    @BindView(R.id.printSaleQtyTrue)
    RadioButton printSaleQtyTrue;
    @BindView(R.id.printSaleQtyFalse)
    RadioButton printSaleQtyFalse;
    @BindView(R.id.printSaleQtyLl)
    LinearLayout printSaleQtyLl;

    @BindView(R.id.getSpriceTrue)
    RadioButton getSpriceTrue;
    @BindView(R.id.getSpriceFalse)
    RadioButton getSpriceFalse;
    @BindView(R.id.getSpriceLl)
    LinearLayout getSpriceLl;

    @BindView(R.id.isCheckApkVersionTrue)
    RadioButton isCheckApkVersionTrue;
    @BindView(R.id.isCheckApkVersionFalse)
    RadioButton isCheckApkVersionFalse;
    /**
     * showCheckApkVersion flips this row between VISIBLE and INVISIBLE, while initPrintFormat
     * loads and wires its buttons whatever the row's visibility.
     */
    @BindView(R.id.isCheckApkVersion)
    LinearLayout isCheckApkVersion;




    @BindView(R.id.isCanGetRealAmtTrue)
    RadioButton isCanGetRealAmtTrue;
    @BindView(R.id.isCanGetRealAmtFalse)
    RadioButton isCanGetRealAmtFalse;
    /**
     * Shown and wired only when ProductFunction.isChangeYhCp() is true.
     */
    @BindView(R.id.isCanGetRealAmt)
    LinearLayout isCanGetRealAmt;

    @BindView(R.id.isUseOldSixunPayTrue)
    RadioButton isUseOldSixunPayTrue;
    @BindView(R.id.isUseOldSixunPayFalse)
    RadioButton isUseOldSixunPayFalse;
    @BindView(R.id.isUseOldSixunPay)
    LinearLayout isUseOldSixunPay;

    @BindView(R.id.isSunmiSdkTrue) RadioButton isSunmiSdkTrue;
    @BindView(R.id.isSunmiSdkFalse) RadioButton isSunmiSdkFalse;
    /**
     * Shown and wired only when Build.BRAND matches the brand string tested in initPrintFormat.
     */
    @BindView(R.id.isSunmiSdk) LinearLayout isSunmiSdk;

    @BindView(R.id.rb_print_source_no)
    RadioButton rbPrintSourceNo;
    /**
     * setUserVisibleHint enables or disables this button by paper width, and its listener stores Y
     * only at width 42 or 48.
     */
    @BindView(R.id.rb_print_source_yes)
    RadioButton rbPrintSourceYes;

    @BindView(R.id.isUseLoginTrue)
    RadioButton isUseLoginTrue;
    @BindView(R.id.isUseLoginFalse)
    RadioButton isUseLoginFalse;
    /**
     * Shown and wired only when Constant.isDefault() is true.
     */
    @BindView(R.id.isUseLogin)
    LinearLayout isUseLogin;

    @BindView(R.id.isShowSaleDetailFalse)
    RadioButton isShowSaleDetailFalse;
    @BindView(R.id.isShowSaleDetailTrue)
    RadioButton isShowSaleDetailTrue;
    @BindView(R.id.isShowSaleDetail)
    LinearLayout isShowSaleDetail;

    @BindView(R.id.printSalePriceTrue)
    RadioButton printSalePriceTrue;
    @BindView(R.id.printSalePriceFalse)
    RadioButton printSalePriceFalse;

    @BindView(R.id.isEditCardNoTrue)
    RadioButton isEditCardNoTrue;
    @BindView(R.id.isEditCardNoFalse)
    RadioButton isEditCardNoFalse;
    /**
     * Made visible only for product 27 or 33, but its buttons are loaded and wired for every
     * product.
     */
    @BindView(R.id.isEditCardNo)
    LinearLayout isEditCardNo;

    @BindView(R.id.isPTSaleFlowPrintPrintQrcTrue)
    RadioButton isPTSaleFlowPrintPrintQrcTrue;
    @BindView(R.id.isPTSaleFlowPrintPrintQrcFalse)
    RadioButton isPTSaleFlowPrintPrintQrcFalse;
    @BindView(R.id.isPTSaleFlowPrintPrintQrc)
    LinearLayout isPTSaleFlowPrintPrintQrc;

    @BindView(R.id.isSaleSuspendPrintTrue)
    RadioButton isSaleSuspendPrintTrue;
    @BindView(R.id.isSaleSuspendPrintFalse)
    RadioButton isSaleSuspendPrintFalse;
    @BindView(R.id.isSaleSuspendPrint)
    LinearLayout isSaleSuspendPrint;

    @BindView(R.id.isKzSheetNumTrue)
    RadioButton mIsKzSheetNumTrue;
    @BindView(R.id.isKzSheetNumFalse)
    RadioButton mIsKzSheetNumFalse;
    @BindView(R.id.isKzSheetNumLl)
    LinearLayout isKzSheetNumLl;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after that the
     * bound view fields are null.
     */
    Unbinder unbinder;
    /**
     * Uptime in milliseconds of the latest showCheckApkVersion call, with 0 meaning no tap run is
     * in progress; it is overwritten on every call, so each gap is measured from the previous tap,
     * not the first.
     */
    private long firstClickTime = 0;
    /**
     * Counts the quick taps that follow the first one in a run; reaching 4 toggles the
     * version-check row and resets the count to 0.
     */
    private int clickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_software_settings, container, false);
        // Binding has to come before initPrintFormat, which dereferences the bound fields.
        unbinder = ButterKnife.bind(this, view);
        // The payment-info query runs on a worker thread; only a non-null result leads to a UI
        // change, and that change is posted back to the main thread because views may only be
        // touched there.
        GCD.dispatch_async_in_thread(()->{
            if (DbDao.queryPaymentInfos("CMB") !=null ){
                GCD.dispatch_async_in_main_thread(()->{
                    // The view may be destroyed and unbound before the posted task runs, which
                    // leaves zhSetting null, and the task then returns without doing anything.
                    if (zhSetting == null) {
                        return;
                    }
                    zhSetting.setVisibility(View.VISIBLE);
                    zhSetting.setOnClickListener(v ->{
                        startActivity(new Intent(getActivity(), CmbSettingActivity.class));
                    });
                });

            }
        });
        // Runs on the main thread, so every parameter read inside it finishes before the view is
        // returned.
        initPrintFormat();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields; the null check in the posted lookup task depends on
        // this.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Width 32 disables Yes and any other width enables it, but the Yes listener still
            // stores N unless the width is 42 or 48. Example: at width 32 the button cannot be
            // chosen, and at width 42 choosing it stores Y.
            if (SystemSettingUtils.getPrinterPaperWidth() == 32){
                rbPrintSourceYes.setEnabled(false);
            }else {
                rbPrintSourceYes.setEnabled(true);
            }
        }
    }

    /**
     * Toggles the version-check row after five calls, each within 500 ms of the one before. Trace:
     * call 1 only sets firstClickTime; calls 2 to 5 raise clickCount to 1, 2, 3 and 4, and at 4
     * the row flips and the count returns to 0. A gap longer than 500 ms clears the count, and
     * that call then starts a new run.
     */
    public void showCheckApkVersion(){
        // A firstClickTime of 0 marks the very first call or a broken run, so no interval is
        // measured.
        if (firstClickTime > 0 ){
            // SystemClock.uptimeMillis counts from boot and ignores wall-clock changes, so
            // adjusting the device time cannot disturb the interval test.
            if (SystemClock.uptimeMillis() - firstClickTime <= 500){
                clickCount ++;
                if (clickCount == 4){
                    clickCount = 0;
                    // INVISIBLE keeps the row's space in the layout, unlike GONE, so the rows
                    // below do not move when it toggles.
                    if (isCheckApkVersion.getVisibility() == View.VISIBLE){
                        isCheckApkVersion.setVisibility(View.INVISIBLE);
                    }else {
                        isCheckApkVersion.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // Clearing both values here, then overwriting firstClickTime below, makes this
                // late call the first tap of a new run.
                firstClickTime = 0;
                clickCount = 0;
            }
        }
        // Written on every call, including the one that toggles, so further quick taps after a
        // toggle keep timing from it with the count back at 0.
        firstClickTime = SystemClock.uptimeMillis();
    }

    /**
     * Applies one pattern per setting: read the stored value, check the matching button, then
     * attach listeners that write only when their own button becomes checked. Checking before
     * attaching stops the initial load from writing back to the store, and acting only on
     * isChecked true means the button being cleared writes nothing. Unless noted, values are
     * compared ignoring case against 1 or Y, so any other stored text, including an empty default,
     * selects the False button.
     */
    private void initPrintFormat() {
        // The empty default means a missing key reads as off.
        String isUseOldSixunPays = DbDao.getSysParms("isUseOldSixunPay", "");
        if (isUseOldSixunPays.equalsIgnoreCase("1")) {
            isUseOldSixunPayTrue.setChecked(true);
        } else {
            isUseOldSixunPayFalse.setChecked(true);
        }
        // The first instance of the listener pattern: the True side writes 1 and the False side
        // writes 0, each only when its button becomes checked.
        isUseOldSixunPayTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isUseOldSixunPay","1");
            }
        });
        isUseOldSixunPayFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isUseOldSixunPay","0");
            }
        });

        String isShowSaleDetails = DbDao.getSysParms("isShowSaleDetail","");
        if (isShowSaleDetails.equalsIgnoreCase("1")) {
            isShowSaleDetailTrue.setChecked(true);
        } else {
            isShowSaleDetailFalse.setChecked(true);
        }
        isShowSaleDetailTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isShowSaleDetail","1");
            }
        });
        isShowSaleDetailFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isShowSaleDetail","0");
            }
        });

        // The brand test ignores case. On any other device this row is never made visible and its
        // buttons get no listeners, so tapping them stores nothing.
        if (Build.BRAND.equalsIgnoreCase("SUNMI")){
            isSunmiSdk.setVisibility(View.VISIBLE);
            String isSunmiSdks = DbDao.getSysParms("isSunmiSdk", "");
            if (isSunmiSdks.equalsIgnoreCase("1")) {
                isSunmiSdkTrue.setChecked(true);
            } else {
                isSunmiSdkFalse.setChecked(true);
            }

            isSunmiSdkTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("isSunmiSdk","1");
                }
            });
            isSunmiSdkFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("isSunmiSdk","0");
                }
            });
        }


        // The product checks only control visibility here; the stored value is loaded and the
        // listeners attached for every product.
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")){
            isEditCardNo.setVisibility(View.VISIBLE);
        }
        // A missing key defaults to Y, so the card-number edit option starts as on.
        String isEditCardNos = DbDao.getSysParms("isEditCardNo","Y");
        if (isEditCardNos.equalsIgnoreCase("Y")){
            isEditCardNoTrue.setChecked(true);
        }else {
            isEditCardNoFalse.setChecked(true);
        }

        isEditCardNoTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isEditCardNo","Y");
            }
        });
        isEditCardNoFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isEditCardNo","N");
            }
        });


        // The initial state comes from ProductFunction.isSetTodayPc instead of a direct store
        // read, while the listeners write 1 or 0 under the isSetTodayPc key.
        if (ProductFunction.isSetTodayPc()){
            isSetTodayPcTrue.setChecked(true);
        }else {
            isSetTodayPcFalse.setChecked(true);
        }

        isSetTodayPcTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isSetTodayPc","1");
            }
        });
        isSetTodayPcFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isSetTodayPc","0");
            }
        });

        // Same split as above: ProductFunction.isCheckApkVersion decides the initial state, and
        // the listeners write the isCheckApkVersion key directly.
        if (ProductFunction.isCheckApkVersion()){
            isCheckApkVersionTrue.setChecked(true);
        }else {
            isCheckApkVersionFalse.setChecked(true);
        }

        isCheckApkVersionTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isCheckApkVersion","1");
            }
        });
        isCheckApkVersionFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isCheckApkVersion","0");
            }
        });


        // Visibility and wiring depend on isChangeYhCp, while the checked state comes from
        // isChangeYh; when isChangeYhCp is false, neither button is checked or wired here.
        if (ProductFunction.isChangeYhCp()){
            isCanGetRealAmt.setVisibility(View.VISIBLE);
            if (ProductFunction.isChangeYh()){
                isCanGetRealAmtTrue.setChecked(true);
            }else {
                isCanGetRealAmtFalse.setChecked(true);
            }
            isCanGetRealAmtTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("isCanGetRealAmt","1");
                }
            });
            isCanGetRealAmtFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("isCanGetRealAmt","0");
                }
            });
        }

        // The key comes from SysParmsCommons and defaults to Y, so a missing value checks the True
        // button.
        String isSaleSuspendPrints = DbDao.getSysParms(SysParmsCommons.isSaleSuspendPrintTrue,"Y");
        if (isSaleSuspendPrints.equalsIgnoreCase("Y")){
            isSaleSuspendPrintTrue.setChecked(true);
        }else {
            isSaleSuspendPrintFalse.setChecked(true);
        }

        isSaleSuspendPrintTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isSaleSuspendPrintTrue,"Y");
            }
        });
        isSaleSuspendPrintFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isSaleSuspendPrintTrue,"N");
            }
        });


        // Read without a default argument; only Y, in any case, checks the True button.
        String isPTSaleFlowPrintPrintQrcTrues = DbDao.getSysParms(SysParmsCommons.isPTSaleFlowPrintPrintQrcTrue);
        if (isPTSaleFlowPrintPrintQrcTrues.equalsIgnoreCase("Y")){
            isPTSaleFlowPrintPrintQrcTrue.setChecked(true);
        }else {
            isPTSaleFlowPrintPrintQrcFalse.setChecked(true);
        }

        isPTSaleFlowPrintPrintQrcTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isPTSaleFlowPrintPrintQrcTrue,"Y");
            }
        });
        isPTSaleFlowPrintPrintQrcFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isPTSaleFlowPrintPrintQrcTrue,"N");
            }
        });


        // Uses the same Y/N handling, keyed by SysParmsCommons.isKzSheetNum; the row's visibility
        // is left as the layout sets it.
        String isKzSheetNum = DbDao.getSysParms(SysParmsCommons.isKzSheetNum);
        if (isKzSheetNum.equalsIgnoreCase("Y")){
            mIsKzSheetNumTrue.setChecked(true);
        }else {
            mIsKzSheetNumFalse.setChecked(true);
        }
        mIsKzSheetNumTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isKzSheetNum,"Y");
            }
        });
        mIsKzSheetNumFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isKzSheetNum,"N");
            }
        });

        // Only the two device types tested here show the EAN13 row; every other type hides it with
        // GONE, so it takes no space and its buttons stay unwired.
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
        if (deviceType == SystemSettingUtils.DeviceType.CHENGWEI_2D || deviceType == SystemSettingUtils.DeviceType.WTK  ){
            isEAN13BarcodeLl.setVisibility(View.VISIBLE);
            String  isEAN13Barcode = DbDao.getSysParms(SysParmsCommons.isEAN13Barcode,"N");
            if (isEAN13Barcode.equalsIgnoreCase("Y")) {
                isEAN13BarcodeTrue.setChecked(true);
            } else {
                isEAN13BarcodeFalse.setChecked(true);
            }

            isEAN13BarcodeTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isEAN13Barcode, "Y");
                    // The key string itself is posted on the default EventBus after the value is
                    // stored, so any subscriber to String events receives it once the new value is
                    // already readable.
                    EventBus.getDefault().post(SysParmsCommons.isEAN13Barcode);
                }
            });
            isEAN13BarcodeFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isEAN13Barcode, "N");
                    EventBus.getDefault().post(SysParmsCommons.isEAN13Barcode);
                }
            });
        }else {
            isEAN13BarcodeLl.setVisibility(View.GONE);
        }

        // Compares with equals instead of ignoring case; with a default of 1, a missing key
        // selects True.
        if (DbDao.getSysParms("sheet_accumulation_mode","1").equals("1")){
            radioButtonSheetAccumulationModeTrue.setChecked(true);
        }else {
            radioButtonSheetAccumulationModeFalse.setChecked(true);
        }

        radioButtonSheetAccumulationModeTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("sheet_accumulation_mode", "1");
            }
        });

        radioButtonSheetAccumulationModeFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("sheet_accumulation_mode", "0");
            }
        });

        // The default is 0 here, so a missing key selects False, the opposite of the accumulation
        // mode above.
        if (DbDao.getSysParms("sheet_scanninglocation_mode","0").equals("1")){
            radioButtonSheetScanningLocationModeTrue.setChecked(true);
        }else {
            radioButtonSheetScanningLocationModeFalse.setChecked(true);
        }

        radioButtonSheetScanningLocationModeTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("sheet_scanninglocation_mode", "1");
            }
        });

        radioButtonSheetScanningLocationModeFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("sheet_scanninglocation_mode", "0");
            }
        });

        // IsAddGiftNum and IsAddGiftNumWm are separate keys with the same Y/N handling and an
        // empty default, so both start on N when missing.
        if(DbDao.getSysParms("IsAddGiftNum","").equalsIgnoreCase("Y")){
            isAddGiftNumTrue.setChecked(true);
        }else {
            isAddGiftNumFalse.setChecked(true);
        }
        isAddGiftNumTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsAddGiftNum","Y");
            }
        });
        isAddGiftNumFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsAddGiftNum","N");
            }
        });


        if (DbDao.getSysParms("IsAddGiftNumWm","").equalsIgnoreCase("Y")){
            isAddGiftNumWmTrue.setChecked(true);
        }else {
            isAddGiftNumWmFalse.setChecked(true);
        }
        isAddGiftNumWmTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsAddGiftNumWm","Y");
            }
        });
        isAddGiftNumWmFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsAddGiftNumWm","N");
            }
        });

        // Shown and wired only when Constant.isDEB() is true; a missing key defaults to Y, so the
        // True button starts checked.
        if(Constant.isDEB()){
            isSelfAddQtyLl.setVisibility(View.VISIBLE);
            if (DbDao.getSysParms("IsSelfAddQty","Y").equalsIgnoreCase("Y")){
                isSelfAddQtyTrue.setChecked(true);
            }else {
                isSelfAddQtyFalse.setChecked(true);
            }
            isSelfAddQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked){
                    DbDao.setSysParms("IsSelfAddQty","Y");
                }
            });
            isSelfAddQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked){
                    DbDao.setSysParms("IsSelfAddQty","N");
                }
            });
        }

        // Defaults to Y and is wired whatever the product or build checks return.
        if (DbDao.getSysParms("IsbeforeBoxQty","Y").equalsIgnoreCase("Y")){
            beforeBoxQtyTrue.setChecked(true);
        }else {
            beforeBoxQtyFalse.setChecked(true);
        }
        beforeBoxQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsbeforeBoxQty","Y");
            }
        });
        beforeBoxQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsbeforeBoxQty","N");
            }
        });

        // With an empty default, a missing IsGetPriceForAll reads as N.
        if(DbDao.getSysParms("IsGetPriceForAll","").equalsIgnoreCase("Y")){
            getSpriceTrue.setChecked(true);
        }else {
            getSpriceFalse.setChecked(true);
        }
        getSpriceTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsGetPriceForAll","Y");
            }
        });
        getSpriceFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsGetPriceForAll","N");
            }
        });
        // Made visible unconditionally before its value is loaded, whatever visibility the layout
        // gives it.
        printSaleQtyLl.setVisibility(View.VISIBLE);
        if(DbDao.getSysParms("IsPrintSaleQty").equalsIgnoreCase("Y")){
            printSaleQtyTrue.setChecked(true);
        }else {
            printSaleQtyFalse.setChecked(true);
        }
        printSaleQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsPrintSaleQty","Y");
            }
        });
        printSaleQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsPrintSaleQty","N");
            }
        });

        // The footer row is shown and wired only when ProductFunction.isPrintSOFooterEnable()
        // returns true.
        if (ProductFunction.isPrintSOFooterEnable()){
            printSoFooterLl.setVisibility(View.VISIBLE);
            if(DbDao.getSysParms("IsPrintSOFooter").equalsIgnoreCase("Y")){
                printSoFooterTrue.setChecked(true);
            }else {
                printSoFooterFalse.setChecked(true);
            }
            printSoFooterTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked){
                    DbDao.setSysParms("IsPrintSOFooter","Y");
                }
            });
            printSoFooterFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked){
                    DbDao.setSysParms("IsPrintSOFooter","N");
                }
            });
        }

        // From here several settings go through SystemSettingUtils getter and setter pairs instead
        // of raw keys; the check-then-wire order still applies.
        if(SystemSettingUtils.getIsPrintCompanyName()){
            radioButtonPrintCompanyTrue.setChecked(true);
        }else {
            radioButtonPrintCompanyFalse.setChecked(true);
        }
        radioButtonPrintCompanyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintCompanyName(true);
            }
        });
        radioButtonPrintCompanyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintCompanyName(false);
            }
        });

        // A stored Y is shown at load even when the current paper width would not allow storing
        // it; setUserVisibleHint only disables the button and leaves its checked state alone.
        if(DbDao.getSysParms("IsPrintSource").equalsIgnoreCase("Y")){
            rbPrintSourceYes.setChecked(true);
        }else {
            rbPrintSourceNo.setChecked(true);
        }
        // Unlike the other listeners, this one writes on both check and uncheck. It stores Y only
        // when checked at width 42 or 48, and N in every other case, including when Yes is cleared
        // because No was chosen.
        rbPrintSourceYes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int printerPaperWidth = SystemSettingUtils.getPrinterPaperWidth();
            if (isChecked && (printerPaperWidth == 42 || printerPaperWidth == 48) ){
                DbDao.setSysParms("IsPrintSource","Y");
            }else {
                DbDao.setSysParms("IsPrintSource","N");
            }
        });
        // Also writes N when checked, so choosing No can store N twice, once from each listener.
        rbPrintSourceNo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms("IsPrintSource","N");
            }
        });

        if(SystemSettingUtils.getIsPrintItemCode()){
            radioButtonPrintItemCodeTure.setChecked(true);
        }else {
            radioButtonPrintItemCodeFalse.setChecked(true);
        }
        radioButtonPrintItemCodeTure.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintItemCode(true);
            }
        });
        radioButtonPrintItemCodeFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintItemCode(false);
            }
        });


        if(SystemSettingUtils.getIsDisplayItemSubno()){
            radioButtonDisplayItemNoTure.setChecked(true);
        }else {
            radioButtonDisplayItemNoFalse.setChecked(true);
        }
        radioButtonDisplayItemNoTure.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsDisplayItemSubno(true);
            }
        });
        radioButtonDisplayItemNoFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsDisplayItemSubno(false);
            }
        });

        if(SystemSettingUtils.getIsPrintBillItemPrice()){
            radioButtonPrintItemPriceTrue.setChecked(true);
        }else {
            radioButtonPrintItemPriceFalse.setChecked(true);
        }
        radioButtonPrintItemPriceTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintBillItemPrice(true);
            }
        });
        radioButtonPrintItemPriceFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintBillItemPrice(false);
            }
        });

        if(SystemSettingUtils.getIsPrintBillItemTotal()){
            radioButtonPrintItemTotalTrue.setChecked(true);
        }else {
            radioButtonPrintItemTotalFalse.setChecked(true);
        }
        radioButtonPrintItemTotalTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintBillItemTotal(true);
            }
        });
        radioButtonPrintItemTotalFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsPrintBillItemTotal(false);
            }
        });


        if(SystemSettingUtils.getIsScanGoodTotal()){
            radioButtonScanGoodTrue.setChecked(true);
        }else {
            rradioButtonScanGoodFalse.setChecked(true);
        }
        radioButtonScanGoodTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsScanGoodTotal(true);
            }
        });
        rradioButtonScanGoodFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsScanGoodTotal(false);
            }
        });

        // A true scan-verification value checks the scan button; otherwise the hand button, the
        // False side of this pair, is checked.
        if(SystemSettingUtils.getIsVerificationScran()){
            radioButtonVerificationScranTure.setChecked(true);
        }else {
            radioButtonVerificationHandTrue.setChecked(true);
        }
        radioButtonVerificationScranTure.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsVerificationScran(true);
            }
        });
        radioButtonVerificationHandTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsVerificationScran(false);
            }
        });

        if(SystemSettingUtils.getIsSheetCumulationUnitBox()){
            radioButtonSheetCumulationUnitBox.setChecked(true);
        }else {
            radioButtonSheetCumulationUnitPiece.setChecked(true);
        }
        radioButtonSheetCumulationUnitBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsSheetCumulationUnitBox(true);
            }
        });
        radioButtonSheetCumulationUnitPiece.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setIsSheetCumulationUnitBox(false);
            }
        });

        // Only the checked state of this pair is set here; its listeners are attached further
        // down, after the sale-price pair.
        if(SystemSettingUtils.getIsSheetIntroduceAddExraTrue()){
            radioButtonSheetIntroduceAddExraTrue.setChecked(true);
        }else {
            radioButtonSheetIntroduceAddExraFalse.setChecked(true);
        }
        // These listeners are attached before the sale-price state is set below, so the setChecked
        // call there fires one of them whenever it changes a button's state, writing
        // setisPrintSalePrice with the value just read from getIsPrintSale.
        printSalePriceTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setisPrintSalePrice(true);
            }
        });
        printSalePriceFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setisPrintSalePrice(false);
            }
        });
        if (SystemSettingUtils.getIsPrintSale()) {
            printSalePriceTrue.setChecked(true);
        } else {
            printSalePriceFalse.setChecked(true);
        }


        // Attached after this pair's state was set above, so the initial load writes nothing for
        // it.
        radioButtonSheetIntroduceAddExraTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setisSheetIntroduceAddExraTrue(true);
            }
        });
        radioButtonSheetIntroduceAddExraFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setisSheetIntroduceAddExraTrue(false);
            }
        });

        // A missing or empty PrintCount is written as 1 before display, so the key holds a
        // non-empty value once this view is built.
        String printCount = DbDao.getSysParms("PrintCount");
        if (TextUtils.isEmpty(printCount)) {
            DbDao.setSysParms("PrintCount", "1");
            printCount = "1";
        }
        // setText runs before the watcher is added, so loading the value does not trigger a save.
        editTextBillPrintCount.setText(printCount);
        editTextBillPrintCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the whole current text on every change but skips an empty field, so
                // clearing it leaves the last non-empty value stored. Example: deleting 12 back to
                // empty stores 1 on the way and then nothing more.
                String text = editTextBillPrintCount.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    DbDao.setSysParms("PrintCount", text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Products 13 or 28 show and wire the full-name row; every other product hides it with
        // GONE and leaves its buttons unwired.
        if (ProductFunction.isProduct("13") || ProductFunction.isProduct("28")){
            isShowFullName.setVisibility(View.VISIBLE);
            String isPrintingFullName
                    = DbDao.getSysParms(SysParmsCommons.isPrintingFullName);
            if (isPrintingFullName.equalsIgnoreCase("Y")){
                isShowFullNameTure.setChecked(true);
            }else {
                isShowFullNameFalse.setChecked(true);
            }
            isShowFullNameTure.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isPrintingFullName,"Y");
                }
            });
            isShowFullNameFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isPrintingFullName,"N");
                }
            });
        }else {
            isShowFullName.setVisibility(View.GONE);
        }

        // No visibility check: the code-position pair is loaded and wired for every product, and
        // only Y checks the before button.
        String isCodePositionBefore
                = DbDao.getSysParms(SysParmsCommons.isCodePositionBefore);
        if (isCodePositionBefore.equalsIgnoreCase("Y")){
            isCodeBeforeWard.setChecked(true);
        }else {
            isCodeAfterWard.setChecked(true);
        }
        isCodeBeforeWard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isCodePositionBefore,"Y");
            }
        });
        isCodeAfterWard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms(SysParmsCommons.isCodePositionBefore,"N");
            }
        });


        // Uses the same load-and-save scheme as PrintCount, but a missing value is written as 0.
        String codeCount =  DbDao.getSysParms("CodeCount");
        if (TextUtils.isEmpty(codeCount)) {
            DbDao.setSysParms("CodeCount", "0");
            codeCount = "0";
        }
        editTextCodeCount.setText(codeCount);
        editTextCodeCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = editTextCodeCount.getText().toString();
                // Empty text is not saved, so the last non-empty code count stays stored.
                if (!TextUtils.isEmpty(text)) {
                    DbDao.setSysParms("CodeCount", text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shown and wired only when Constant.isDefault() is true; otherwise the login row is never
        // made visible here and its buttons store nothing.
        if (Constant.isDefault()){
            isUseLogin.setVisibility(View.VISIBLE);
            String isUseLogins
                    = DbDao.getSysParms(SysParmsCommons.isUseLogin);
            if (isUseLogins.equalsIgnoreCase("Y")){
                isUseLoginTrue.setChecked(true);
            }else {
                isUseLoginFalse.setChecked(true);
            }
            isUseLoginTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isUseLogin,"Y");
                }
            });
            isUseLoginFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms(SysParmsCommons.isUseLogin,"N");
                }
            });

        }
    }


}
