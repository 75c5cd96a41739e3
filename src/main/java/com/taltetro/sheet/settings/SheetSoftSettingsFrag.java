/*
 * Binds pairs of radio buttons on a sheet settings screen to stored system parameters.
 * onCreateView inflates the layout, binds the views with ButterKnife and then calls
 * initPrintFormat. For each option, initPrintFormat reads the stored value through DbDao or
 * SystemSettingUtils, checks the matching button, and attaches listeners that write the new value
 * back when a button becomes checked. Some rows are shown or hidden depending on ProductFunction
 * or Constant checks. showPrintSheetMo counts rapid calls, using the shared firstClickTime and i
 * fields, and toggles one otherwise hidden row.
 */
package com.taltetro.sheet.settings;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.Constant;
import com.taltetro.view.BaseFragment;

public class SheetSoftSettingsFrag extends BaseFragment{
    /**
     * These are stored under sheet_accumulation_mode as "1" or "0". An unset key reads as "1", so
     * True is checked by default.
     */
    @BindView(R.id.radioButtonSheetAccumulationModeTrue)
    RadioButton radioButtonSheetAccumulationModeTrue;
    @BindView(R.id.radioButtonSheetAccumulationModeFalse)
    RadioButton radioButtonSheetAccumulationModeFalse;
    /**
     * Box and Piece map to one SystemSettingUtils boolean: Box stores true and Piece stores false.
     */
    @BindView(R.id.radioButtonSheetCumulationUnitBox)
    RadioButton radioButtonSheetCumulationUnitBox;
    @BindView(R.id.radioButtonSheetCumulationUnitPiece)
    RadioButton radioButtonSheetCumulationUnitPiece;
    /**
     * This row is made visible only when ProductFunction.isPrintSOFooterEnable() is true, and its
     * buttons are wired only in that case.
     */
    @BindView(R.id.printSoFooterLl)
    LinearLayout printSoFooterLl;
    @BindView(R.id.printSoFooterTrue)
    RadioButton printSoFooterTrue;
    @BindView(R.id.printSoFooterFalse)
    RadioButton printSoFooterFalse;
    /**
     * These are stored under sheet_scanninglocation_mode as "1" or "0". An unset key reads as "0",
     * so False is checked.
     */
    @BindView(R.id.radioButtonSheetScanningLocationModeTrue)
    RadioButton radioButtonSheetScanningLocationModeTrue;
    @BindView(R.id.radioButtonSheetScanningLocationModeFalse)
    RadioButton radioButtonSheetScanningLocationModeFalse;

    /**
     * This pair reads and writes its boolean through SystemSettingUtils rather than DbDao
     * directly.
     */
    @BindView(R.id.radioButtonSheetIntroduceAddExraTrue)
    RadioButton radioButtonSheetIntroduceAddExraTrue;
    @BindView(R.id.radioButtonSheetIntroduceAddExraFalse)
    RadioButton radioButtonSheetIntroduceAddExraFalse;

    @BindView(R.id.isAddWithoutGoodsTrue)
    RadioButton isAddWithoutGoodsTrue;
    @BindView(R.id.isAddWithoutGoodsFalse)
    RadioButton isAddWithoutGoodsFalse;
    /**
     * This row is hidden by the product and PrintBranchNo check in initPrintFormat. Its buttons
     * are still loaded and wired.
     */
    @BindView(R.id.isAddWithoutGoods)
    LinearLayout isAddWithoutGoods;

    @BindView(R.id.isShowGoodsItemNoLl)
    LinearLayout isShowGoodsItemNoLl;
    @BindView(R.id.isShowGoodsItemNoTrue)
    RadioButton isShowGoodsItemNoTrue;
    @BindView(R.id.isShowGoodsItemNoFalse)
    RadioButton isShowGoodsItemNoFalse;

    @BindView(R.id.isPrintGoodsItemNoLl)
    LinearLayout isPrintGoodsItemNoLl;
    @BindView(R.id.isPrintGoodsItemNoTrue)
    RadioButton isPrintGoodsItemNoTrue;
    @BindView(R.id.isPrintGoodsItemNoFalse)
    RadioButton isPrintGoodsItemNoFalse;

    @BindView(R.id.isAddGiftNumLl)
    LinearLayout isAddGiftNumLl;
    /**
     * These are stored under IsAddGiftNum as "Y" or "N". The default is "", which does not match
     * "Y", so False is checked when the key is unset.
     */
    @BindView(R.id.isAddGiftNumTrue)
    RadioButton isAddGiftNumTrue;
    @BindView(R.id.isAddGiftNumFalse)
    RadioButton isAddGiftNumFalse;
    @BindView(R.id.beforeBoxQtyLl)
    LinearLayout beforeBoxQtyLl;
    /**
     * These are stored under IsbeforeBoxQty as "Y" or "N", and True is checked by default.
     */
    @BindView(R.id.beforeBoxQtyTrue)
    RadioButton beforeBoxQtyTrue;
    @BindView(R.id.beforeBoxQtyFalse)
    RadioButton beforeBoxQtyFalse;

    @BindView(R.id.getSpriceLl)
    LinearLayout getSpriceLl;
    /**
     * These are stored under IsGetPriceForAll as "Y" or "N". The value is read with the
     * one-argument getSysParms, so the unset default comes from DbDao.
     */
    @BindView(R.id.getSpriceTrue)
    RadioButton getSpriceTrue;
    @BindView(R.id.getSpriceFalse)
    RadioButton getSpriceFalse;

    /**
     * This row is made visible, and its IsSelfAddQty buttons wired, only when Constant.isDEB() is
     * true.
     */
    @BindView(R.id.isSelfAddQtyLl)
    LinearLayout isSelfAddQtyLl;
    @BindView(R.id.isSelfAddQtyTrue)
    RadioButton isSelfAddQtyTrue;
    @BindView(R.id.isSelfAddQtyFalse)
    RadioButton isSelfAddQtyFalse;

    @BindView(R.id.isSubCodeModule)
    LinearLayout isSubCodeModule;
    /**
     * Normal stores "0" and Detail stores "1" under isSubCodeModuleDetail.
     */
    @BindView(R.id.isSubCodeModuleNormal)
    RadioButton isSubCodeModuleNormal;
    @BindView(R.id.isSubCodeModuleDetail)
    RadioButton isSubCodeModuleDetail;

    LinearLayout isShowDetailLl;
    /**
     * Holds the binding created in onCreateView so onDestroyView can release the view references.
     */
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment framework to attach the view to container.
        final View view = inflater.inflate(R.layout.fragment_sheet_soft_settings, container, false);
        // This must run before initPrintFormat, because that method reads and checks the bound
        // buttons and would hit null fields otherwise.
        unbinder = ButterKnife.bind(this, view);
        initPrintFormat();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views so this fragment does not keep the destroyed view
        // hierarchy alive.
        unbinder.unbind();
    }


    /**
     * These are stored under isPrintSheetMoOther as "1" or "0", with "0" as the default.
     */
    @BindView(R.id.isPrintSheetMoOtherTrue)
    RadioButton isPrintSheetMoOtherTrue;
    @BindView(R.id.isPrintSheetMoOtherFalse)
    RadioButton isPrintSheetMoOtherFalse;
    @BindView(R.id.isPrintSheetDetailMemoTrue)
    RadioButton isPrintSheetDetailMemoTrue;
    @BindView(R.id.isPrintSheetDetailMemoFalse)
    RadioButton isPrintSheetDetailMemoFalse;
    /**
     * This row's visibility is flipped by showPrintSheetMo.
     */
    @BindView(R.id.isPrintSheetMoOther)
    LinearLayout isPrintSheetMoOther;
    /**
     * Uptime of the previous showPrintSheetMo call. A value of 0 means there is no earlier call to
     * compare against.
     */
    private long firstClickTime = 0;
    /**
     * Counts the consecutive calls that each arrived within 500 ms of the one before. It is reset
     * to 0 after a gap or after a toggle.
     */
    private int i =0;
    /**
     * Toggles isPrintSheetMoOther after five quick calls. The first call only records the time.
     * Each later call within 500 ms raises i, and when i reaches 4 the row flips. For example,
     * calls at 0, 200, 400, 600 and 800 ms give i values of 1, 2, 3 and 4, so the fifth call
     * toggles. A call at 1400 ms would instead reset i and start a new sequence.
     */
    public void showPrintSheetMo() {
        if (firstClickTime > 0) {             // 如果是第一次 不进入
            long nowTime = SystemClock.uptimeMillis();       //获取系统开机至今所经过的毫秒数
            long spanTime = nowTime - firstClickTime;    //计算第x次和第x-1次 触摸间隔时间
            // A gap of exactly 500 ms still counts as quick. Only gaps strictly greater than 500
            // ms reset the count.
            if (spanTime > 500) {              //判断是否重复
                firstClickTime = 0;
                i = 0;
            } else {                          //否则
                //满足点击条件 开始响应后续交互行为
                i++;                       //状态自增
                if (i == 4) {                   //当等于 4 时 触发联动
                    // i is reset so that the next toggle needs another four quick calls after this
                    // one.
                    i = 0;
                    // Anything other than VISIBLE, including GONE, becomes VISIBLE. Hiding uses
                    // INVISIBLE, so the row keeps its layout space.
                    if (isPrintSheetMoOther.getVisibility() == View.VISIBLE) {
                        isPrintSheetMoOther.setVisibility(View.INVISIBLE);
                    } else {
                        isPrintSheetMoOther.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The time is recorded on every call, including one that just reset the count. That call
        // therefore becomes the first call of a new sequence.
        firstClickTime = SystemClock.uptimeMillis();
    }
    /**
     * Each option follows the same order: read the stored value, check one button, then attach the
     * listeners. Because the listeners are attached after the initial setChecked, loading does not
     * write anything back. Each listener writes only when its button becomes checked, so the
     * listener that fires with isChecked false does nothing.
     */
    private void initPrintFormat(){
        // equalsIgnoreCase accepts any case of the stored value. A "1" checks True, and any other
        // value, including an unset one read as "0", checks False.
        if (DbDao.getSysParms("isPrintSheetMoOther","0").equalsIgnoreCase("1")) {
            isPrintSheetMoOtherTrue.setChecked(true);
        } else {
            isPrintSheetMoOtherFalse.setChecked(true);
        }
        isPrintSheetMoOtherTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isPrintSheetMoOther", "1");
            }
        });
        isPrintSheetMoOtherFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isPrintSheetMoOther", "0");
            }
        });
        // This follows the same "1"/"0" pattern under isPrintSheetDetailMemo, and False is checked
        // when the key is unset.
        if (DbDao.getSysParms("isPrintSheetDetailMemo","0").equalsIgnoreCase("1")) {
            isPrintSheetDetailMemoTrue.setChecked(true);
        } else {
            isPrintSheetDetailMemoFalse.setChecked(true);
        }
        isPrintSheetDetailMemoTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isPrintSheetDetailMemo", "1");
            }
        });
        isPrintSheetDetailMemoFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isPrintSheetDetailMemo", "0");
            }
        });
        // The quick option, the zero-quantity delete option and the ShowApType option are passed
        // to SystemSettingUtils as the strings "1" and "0".
        if (SystemSettingUtils.isOpenQickPdModle()) {
            isOpenQickPdModleTrue.setChecked(true);
        } else {
            isOpenQickPdModleFalse.setChecked(true);
        }
        isOpenQickPdModleTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setOpenQickPdModle("1");
            }
        });
        isOpenQickPdModleFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setOpenQickPdModle("0");
            }
        });
        // When isDeleteQtyZero() is true the True button is checked. Checking True then stores "1"
        // through setDeleteQtyZero.
        if (SystemSettingUtils.isDeleteQtyZero()) {
            isDeleteZeroQtyTrue.setChecked(true);
        } else {
            isDeleteZeroQtyFalse.setChecked(true);
        }
        isDeleteZeroQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setDeleteQtyZero("1");
            }
        });
        isDeleteZeroQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setDeleteQtyZero("0");
            }
        });
        // The isShoType pair maps to SystemSettingUtils.isShowApType and setShowApType.
        if(SystemSettingUtils.isShowApType()){
            isShoTypeTrue.setChecked(true);
        }else{
            isShoTypeFalse.setChecked(true);
        }
        isShoTypeTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setShowApType("1");
            }
        });
        isShoTypeFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                SystemSettingUtils.setShowApType("0");
            }
        });
        //打印时，是否打印商品编号
        if (SystemSettingUtils.getIsSheetPrintItemNoTrue()) {
            // This pair uses SystemSettingUtils' boolean setter, which takes true or false rather
            // than "1" or "0".
            isPrintGoodsItemNoTrue.setChecked(true);
        } else {
            isPrintGoodsItemNoFalse.setChecked(true);
        }
        isPrintGoodsItemNoTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetPrintItemNoTrue(true);
            }
        });
        isPrintGoodsItemNoFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetPrintItemNoTrue(false);
            }
        });
        //是否读取累计扫描数量
        if (DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1")) {
            // Unlike the other keys, this one is read with a case-sensitive equals and defaults to
            // "1", so True is checked on first use.
            radioButtonSheetAccumulationModeTrue.setChecked(true);
        } else {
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
        //是否读取商品实物扫描位置
        if (DbDao.getSysParms("sheet_scanninglocation_mode", "0").equals("1")) {
            radioButtonSheetScanningLocationModeTrue.setChecked(true);
        } else {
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
        //是否累加赠品数
        if (DbDao.getSysParms("IsAddGiftNum","").equalsIgnoreCase("Y")) {
            // These are written as "Y" or "N", but any stored value other than a case-insensitive
            // "Y" checks False.
            isAddGiftNumTrue.setChecked(true);
        } else {
            isAddGiftNumFalse.setChecked(true);
        }
        isAddGiftNumTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsAddGiftNum", "Y");
            }
        });
        isAddGiftNumFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsAddGiftNum", "N");
            }
        });
        // When isDEB() is false, the row's visibility is left as the layout sets it, no button is
        // checked here and no listener is attached. Tapping its buttons then stores nothing.
        if (Constant.isDEB()) {
            isSelfAddQtyLl.setVisibility(View.VISIBLE);
            // IsSelfAddQty defaults to "Y", so True is checked when the key is unset.
            if (DbDao.getSysParms("IsSelfAddQty","Y").equalsIgnoreCase("Y")) {
                isSelfAddQtyTrue.setChecked(true);
            } else {
                isSelfAddQtyFalse.setChecked(true);
            }
            isSelfAddQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("IsSelfAddQty", "Y");
                }
            });
            isSelfAddQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("IsSelfAddQty", "N");
                }
            });
        }
        // IsbeforeBoxQty is read regardless of product, unlike IsSelfAddQty above.
        if (DbDao.getSysParms("IsbeforeBoxQty","Y").equalsIgnoreCase("Y")) {
            beforeBoxQtyTrue.setChecked(true);
        } else {
            beforeBoxQtyFalse.setChecked(true);
        }
        beforeBoxQtyTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsbeforeBoxQty", "Y");
            }
        });
        beforeBoxQtyFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsbeforeBoxQty", "N");
            }
        });
        // There is no explicit default here, so an unset key checks True only if DbDao's own
        // default matches "Y".
        if (DbDao.getSysParms("IsGetPriceForAll").equalsIgnoreCase("Y")) {
            getSpriceTrue.setChecked(true);
        } else {
            getSpriceFalse.setChecked(true);
        }
        getSpriceTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsGetPriceForAll", "Y");
            }
        });
        getSpriceFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("IsGetPriceForAll", "N");
            }
        });
        // When this returns false, the footer row and its buttons are left untouched and unwired.
        if (ProductFunction.isPrintSOFooterEnable()) {
            printSoFooterLl.setVisibility(View.VISIBLE);
            if (DbDao.getSysParms("IsPrintSOFooter").equalsIgnoreCase("Y")) {
                printSoFooterTrue.setChecked(true);
            } else {
                printSoFooterFalse.setChecked(true);
            }
            printSoFooterTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("IsPrintSOFooter", "Y");
                }
            });
            printSoFooterFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    DbDao.setSysParms("IsPrintSOFooter", "N");
                }
            });
        }
        // Box is checked when the stored boolean is true, and Piece otherwise.
        if (SystemSettingUtils.getIsSheetCumulationUnitBox()) {
            radioButtonSheetCumulationUnitBox.setChecked(true);
        } else {
            radioButtonSheetCumulationUnitPiece.setChecked(true);
        }
        radioButtonSheetCumulationUnitBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setIsSheetCumulationUnitBox(true);
            }
        });
        radioButtonSheetCumulationUnitPiece.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setIsSheetCumulationUnitBox(false);
            }
        });
        //是否引入增加特份信息
        if (SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
            // This reads the value through SystemSettingUtils.getIsSheetIntroduceAddExraTrue and
            // writes it back with setisSheetIntroduceAddExraTrue.
            radioButtonSheetIntroduceAddExraTrue.setChecked(true);
        } else {
            radioButtonSheetIntroduceAddExraFalse.setChecked(true);
        }
        radioButtonSheetIntroduceAddExraTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetIntroduceAddExraTrue(true);
            }
        });
        radioButtonSheetIntroduceAddExraFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetIntroduceAddExraTrue(false);
            }
        });
        //是否展示商品编号
        if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
            // The show-item-number option is separate from the print-item-number option above, and
            // each keeps its own stored boolean.
            isShowGoodsItemNoTrue.setChecked(true);
        } else {
            isShowGoodsItemNoFalse.setChecked(true);
        }
        isShowGoodsItemNoTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetShowItemNoTrue(true);
            }
        });
        isShowGoodsItemNoFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisSheetShowItemNoTrue(false);
            }
        });
        // ProductFunction.isSubCodeModuleDetail reads this key: "1" is 明细, "0" (the default) 普通.
        if (DbDao.getSysParms("isSubCodeModuleDetail","0").equalsIgnoreCase("1")) {
            // The Detail button is checked only when the stored value equals "1" ignoring case.
            isSubCodeModuleDetail.setChecked(true);
        } else {
            isSubCodeModuleNormal.setChecked(true);
        }
        isSubCodeModuleDetail.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isSubCodeModuleDetail", "1");
            }
        });
        isSubCodeModuleNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DbDao.setSysParms("isSubCodeModuleDetail", "0");
            }
        });
        //是否可直接增加未扫描的商品
        if((!ProductFunction.isProduct("17")
                && !ProductFunction.isProduct("7")
                && !ProductFunction.isProduct("16")
                && !ProductFunction.isProduct("27")
                && !ProductFunction.isProduct("33")
                && !ProductFunction.isProduct("5")
                && !ProductFunction.isProduct("29"))
                || TextUtils.isEmpty(DbDao.getSysParms("PrintBranchNo").replace("0",""))){
            // The row is hidden when the product is none of codes 17, 7, 16, 27, 33, 5 or 29, or
            // when PrintBranchNo has no digit other than 0. For example, "" and "000" both count
            // as empty, while "0105" becomes "15" and does not. Its stored state and listeners are
            // set either way.
            isAddWithoutGoods.setVisibility(View.GONE);
        }
        if (SystemSettingUtils.getIsAddWithoutScanGoodsTrue()) {
            isAddWithoutGoodsTrue.setChecked(true);
        } else {
            isAddWithoutGoodsFalse.setChecked(true);
        }
        // These listeners are attached even when the isAddWithoutGoods row is GONE. They only fire
        // when a button changes.
        isAddWithoutGoodsTrue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisAddWithoutScanGoods(true);
            }
        });
        isAddWithoutGoodsFalse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setisAddWithoutScanGoods(false);
            }
        });
    }
 
    /**
     * These fields are declared after the methods, but ButterKnife binds them in onCreateView
     * along with the rest. initPrintFormat can use them because binding happens before it is
     * called.
     */
    @BindView(R.id.isOpenQickPdModleTrue)
    RadioButton isOpenQickPdModleTrue;
    @BindView(R.id.isOpenQickPdModleFalse)
    RadioButton isOpenQickPdModleFalse;
    /**
     * This pair is persisted through SystemSettingUtils.setDeleteQtyZero as "1" or "0".
     */
    @BindView(R.id.isDeleteZeroQtyTrue)
    RadioButton isDeleteZeroQtyTrue;
    @BindView(R.id.isDeleteZeroQtyFalse)
    RadioButton isDeleteZeroQtyFalse;
 
  

    /**
     * This pair is persisted through SystemSettingUtils.setShowApType as "1" or "0".
     */
    @BindView(R.id.isShoTypeTrue)
    RadioButton isShoTypeTrue;
    @BindView(R.id.isShoTypeFalse)
    RadioButton isShoTypeFalse;

}
