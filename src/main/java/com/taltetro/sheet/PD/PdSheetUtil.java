/*
 * Builds and drives the screens that add goods to a stocktake sheet of type "CR", and turns the
 * goods a user picks or scans into t_im_check_detail rows. The sheet's t_im_check_master decides
 * every lookup filter through oper_range and check_cls, and its JSON is persisted under the system
 * parameter "PD_MASTER_DATA". The add, select, query, upload, search and import methods all share
 * one singleton. Its fields hold the picker fragments it last opened, so each picker callback can
 * reach its own fragment. Results go back through AsyncCompleteBlock or queryItemInfoListener, and
 * database work runs off the main thread before results are posted to the caller's Handler.
 */
package com.taltetro.sheet.PD;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SelectApSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.additem.SheetAddElementFrag;
import com.taltetro.sheet.additem.SheetAddItemBatchCodeFrag;
import com.taltetro.sheet.additem.SheetAddItemSubcodeFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.bean.UploadSheetBean;
import com.taltetro.sheet.selectitem.SheetSelectItemColorSizesFrag;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.PdActions;
import com.taltetro.util.SheetActions;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.NoteDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is shared through getInstance. The picker fragment fields below are overwritten
 * each time a picker opens, so they only point at the most recent picker of each kind.
 */
public class PdSheetUtil {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PdSheetUtil instance;
    /**
     * These hold the picker fragments last created by showElementFrag, showBatchCodeFrag,
     * showMoreSubCodeFrag and showMoreBarcodeFrag. Only sheetAddItemSubcodeFrag is read back, when
     * its own callback removes it.
     */
    private SheetAddElementFrag sheetAddElementFrag;
    private SheetAddItemBatchCodeFrag sheetAddItemBatchCodeFrag;
    private SheetAddItemSubcodeFrag sheetAddItemSubcodeFrag;
    private SheetSelectItemColorSizesFrag sheetSelectItemColorSizesFrag;

    /**
     * Lazy creation with no locking, so the first call is expected to come from one thread at a
     * time.
     */
    public static PdSheetUtil getInstance() {
        if (instance == null) {
            instance = new PdSheetUtil();
        }
        return instance;
    }

    /**
     * Opens SheetAddGoodsFrag for a stocktake sheet, passing sheet type 22, the branch from the
     * "BranchNo" system parameter and the scope filters taken from pdMaster. A non-empty code is
     * passed as the initial query. pdMaster and its oper_range must be non-null, because
     * oper_range is compared with equals.
     */
    public void addGoodsFrags(String code, boolean isOffline, t_im_check_master pdMaster, BaseFragmentListener pdFragmentListener, OnSheetAddGoodsListener onSheetAddGoodsListener) {
        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOffline);
        bundle.putInt("SHEET_TYPE_KEY", 22);
        bundle.putString("SHEET_VOUCHER_NO", pdMaster.voucher_no != null ? pdMaster.voucher_no : "");
        // The source and destination branch keys both receive the same "BranchNo" value.
        String sBranchNo = DbDao.getSysParms("BranchNo");
        bundle.putString("SHEET_D_BRANCH_NO_KEY", DbDao.getSysParms("BranchNo"));
        bundle.putString("SHEET_BRANCH_NO_KEY", sBranchNo);
        // check_cls is read as a class number when oper_range is "2" and as a brand number when it
        // is "3"; otherwise the key gets "". For example, oper_range "2" with check_cls " 01 "
        // sends clsNo "01" and brandNo "".
        bundle.putString("clsNo", pdMaster.oper_range.equals("2") ? pdMaster.check_cls.trim() : "");
        bundle.putString("brandNo", pdMaster.oper_range.equals("3") ? pdMaster.check_cls.trim() : "");
        // check_cls is used as a place number only when place-number stocktaking is enabled and
        // oper_range is "0". Both conditions are needed; otherwise an empty placeNo is sent.
        if (ProductFunction.isEnablePlaceNoPd() && pdMaster.oper_range.equals("0")) {
            bundle.putString("placeNo", pdMaster.check_cls.trim());
        } else {
            bundle.putString("placeNo", "");
        }
        // The query key is left out entirely for a null or empty code, rather than being stored as
        // "".
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("SHEET_QUARY_DATA", code);
        }
        sheetAddGoodsFrag.setArguments(bundle);
        // The listener must be set before the fragment is added, so that goods chosen in it reach
        // the caller.
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(onSheetAddGoodsListener);
        sheetAddGoodsFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetAddGoodsFrag);
    }

    /**
     * Same flow as selectGoodsFrag, but it also hands data to the picker through setPCData before
     * showing it. When the picker completes, the selected goods are copied into the "CR" detail
     * table on a worker thread, and asyncCompleteBlock is told on mHandler's thread.
     */
    public void selectGoodsFragforData(Activity act, boolean isOffline, t_im_check_master pdMaster, Handler mHandler, boolean mCrDateNewSaveEnable, BaseFragmentListener pdFragmentListener, String data, AsyncCompleteBlock asyncCompleteBlock) {
        // The supplier filter comes from check_cls when oper_range is "4" and the select-supplier
        // function is on, or when oper_range is "5" and it is off. In every other case it is "".
        String suppliersNo = "";
        if (ProductFunction.isPdApplySelectSupplier()) {
            if (pdMaster.oper_range.equals("4")) {
                suppliersNo = pdMaster.check_cls.trim();
            } else {
                suppliersNo = "";
            }
        } else {
            if (pdMaster.oper_range.equals("5")) {
                suppliersNo = pdMaster.check_cls.trim();
            } else {
                suppliersNo = "";
            }
        }
        // The counter argument also uses check_cls for range "4" when isPdApplySelectCounter is
        // on. With both the supplier and counter functions on, range "4" passes check_cls in both
        // positions.
        SheetSelectItemFrag sheetSelectItemFrag = SheetSelectItemFrag.newInstance(
                act,
                this.getClass().getSimpleName(),
                "CR",
                pdMaster.branch_no.trim(),
                "",
                pdMaster.oper_range.equals("2") ? pdMaster.check_cls.trim() : "",
                pdMaster.oper_range.equals("3") ? pdMaster.check_cls.trim() : "",
                ProductFunction.isPdApplySelectCounter() && pdMaster.oper_range.equals("4") ? pdMaster.check_cls.trim() : "",
                suppliersNo,
                pdMaster.check_season,
                ProductFunction.isEnablePlaceNoPd() && pdMaster.oper_range.equals("0") ? pdMaster.check_cls.trim() : "",
                isOffline,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {

                    // Runs when the user confirms the selection. It reads the chosen goods back
                    // from the selected-item table instead of receiving them as arguments.
                    @Override
                    public void onComplete() {
                        // The progress view is shown here on the calling thread. Every exit path
                        // inside the worker then dismisses it through mHandler.
                        ProgressFragmentUtils.show(act, "请稍后......");

                        try {
                            // All database reads and writes below run on a background thread. UI
                            // work is posted back through mHandler.
                            GCD.dispatch_async_in_thread(() -> {
                                List<SheetGoodItemInfo> selectedGoods = DbDao.querySheetSelectedItemList();
                                ArrayList<t_im_check_detail> details = new ArrayList<>();
                                for (int i = 0; i < selectedGoods.size(); ++i) {
                                    SheetGoodItemInfo goodItemInfo = selectedGoods.get(i);
                                    // PdActions does the conversion from SheetGoodItemInfo to a
                                    // check detail.
                                    t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(goodItemInfo);
                                    // When the scan-total setting is on, every imported row starts
                                    // with a counted quantity of 0, so the real quantity comes
                                    // only from later scans.
                                    if (SystemSettingUtils.getIsScanGoodTotal()) {
                                        detail.real_qty = 0;
                                    }
                                    details.add(detail);
                                    // Marking the master MODIFIED inside the loop means it changes
                                    // only when at least one item was selected. introduceSheet
                                    // later refuses to import into a master that is no longer
                                    // NEW_ROW.
                                    pdMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                }
                                // Unless mCrDateNewSaveEnable is set, a sheet is capped at 500
                                // detail rows, counting existing "CR" rows plus the new ones. For
                                // example, 480 stored plus 30 selected gives 510, so the alert is
                                // shown and nothing is inserted or saved.
                                int pdCount = DbDao.queryPdDetailCount("CR");
                                if (!mCrDateNewSaveEnable && (pdCount + details.size()) > 500) {
                                    // 提示
                                    mHandler.post(()->{
                                        ProgressFragmentUtils.dismiss();
                                        alertShow(act, "单个盘点录入单不能超过500条商品，请保存后新建一个盘点单！");
                                    });

                                    return;
                                }
                                // The insert result decides whether asyncCompleteBlock is called.
                                // On false, only the progress view is dismissed.
                                boolean flag = DbDao.insertPdDetail(details, false, "CR");
                                // The master is persisted even if the insert reported failure, so
                                // the MODIFIED status set above is kept.
                                updateMaster(pdMaster.toJson().toString());
                                mHandler.post(()->{
                                    ProgressFragmentUtils.dismiss();
                                    if (flag) {
                                        asyncCompleteBlock.onComplete(true, null, "");
                                    }
                                });
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            ProgressFragmentUtils.dismiss();
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        // This is the only difference from selectGoodsFrag: the extra data string is handed to the
        // picker before it is shown.
        sheetSelectItemFrag.setPCData(data);
        sheetSelectItemFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetSelectItemFrag);
    }

    /**
     * Opens the goods picker filtered by the sheet's scope. When the user confirms, it appends the
     * selected goods as "CR" detail rows, enforces the 500-row cap and saves the master. The
     * filters are derived from pdMaster exactly as in selectGoodsFragforData.
     */
    public void selectGoodsFrag(Activity act, boolean isOffline, t_im_check_master pdMaster, Handler mHandler, boolean mCrDateNewSaveEnable, BaseFragmentListener pdFragmentListener, AsyncCompleteBlock asyncCompleteBlock) {
        String suppliersNo = "";
        if (ProductFunction.isPdApplySelectSupplier()) {
            if (pdMaster.oper_range.equals("4")) {
                suppliersNo = pdMaster.check_cls.trim();
            } else {
                suppliersNo = "";
            }
        } else {
            if (pdMaster.oper_range.equals("5")) {
                suppliersNo = pdMaster.check_cls.trim();
            } else {
                suppliersNo = "";
            }
        }
        SheetSelectItemFrag sheetSelectItemFrag = SheetSelectItemFrag.newInstance(
                act,
                this.getClass().getSimpleName(),
                "CR",
                pdMaster.branch_no.trim(),
                "",
                pdMaster.oper_range.equals("2") ? pdMaster.check_cls.trim() : "",
                pdMaster.oper_range.equals("3") ? pdMaster.check_cls.trim() : "",
                ProductFunction.isPdApplySelectCounter() && pdMaster.oper_range.equals("4") ? pdMaster.check_cls.trim() : "",
                suppliersNo,
                pdMaster.check_season,
                ProductFunction.isEnablePlaceNoPd() && pdMaster.oper_range.equals("0") ? pdMaster.check_cls.trim() : "",
                isOffline,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {

                    // Same steps as the other picker's onComplete: convert the selection on a
                    // worker thread, zero the quantities when the scan-total setting is on, check
                    // the cap, insert, save the master, and report on mHandler.
                    @Override
                    public void onComplete() {
                        ProgressFragmentUtils.show(act, "请稍后......");
                        try {
                            GCD.dispatch_async_in_thread(() -> {
                                List<SheetGoodItemInfo> selectedGoods = DbDao.querySheetSelectedItemList();
                                ArrayList<t_im_check_detail> details = new ArrayList<>();
                                for (int i = 0; i < selectedGoods.size(); ++i) {
                                    SheetGoodItemInfo goodItemInfo = selectedGoods.get(i);
                                    t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(goodItemInfo);
                                    if (SystemSettingUtils.getIsScanGoodTotal()) {
                                        detail.real_qty = 0;
                                    }
                                    details.add(detail);
                                    pdMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                }

                                // The 500-row cap counts the rows already stored for "CR". Passing
                                // true for mCrDateNewSaveEnable skips the cap.
                                int pdCount = DbDao.queryPdDetailCount("CR");
                                if (!mCrDateNewSaveEnable && (pdCount + details.size()) > 500) {
                                    // 提示
                                    mHandler.post(()->{
                                        ProgressFragmentUtils.dismiss();
                                        alertShow(act, "单个盘点录入单不能超过500条商品，请保存后新建一个盘点单！");
                                    });
                                    return;
                                }
                                boolean flag = DbDao.insertPdDetail(details, false, "CR");
                                updateMaster(pdMaster.toJson().toString());
                                mHandler.post(()->{
                                    ProgressFragmentUtils.dismiss();
                                    if (flag) {
                                        asyncCompleteBlock.onComplete(true, null, "");
                                    }
                                });


                            });

                        } catch (Exception e) {
                            ProgressFragmentUtils.dismiss();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        sheetSelectItemFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetSelectItemFrag);
    }


    /**
     * Writes the master JSON to the "PD_MASTER_DATA" system parameter. This is how every method
     * here persists changes to pdMaster.
     */
    public void updateMaster(String json) {
        DbDao.setSysParms("PD_MASTER_DATA", json);
    }
    /**
     * Same storage scheme under the separate key "DC_MASTER_DATA". Nothing in this class calls it.
     */
    public void updateDcMaster(String json) {
        DbDao.setSysParms("DC_MASTER_DATA", json);
    }

    /**
     * Central point for the simple alerts shown by the picker flows, delegating to
     * AlertDialogUtils.
     */
    protected void alertShow(Context context, String msg) {
        AlertDialogUtils.show(context, msg);
    }

    /**
     * A sheet that is locked by another user (lock status 1) is read-only. With a null master the
     * memo field is still set but nothing is saved.
     */
    public void edit_dialog(Activity act, t_im_check_master pdMaster, boolean isLocked, int sheetLockStatus, EditText memoEdt) {
        // The lock check needs both isLocked and a status of OTHERLOCk. A sheet locked by the
        // current user can still be edited.
        if (isLocked && sheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
            alertShow(act, "该单据已经被其用户锁定，只能查看！");
            return;
        }
        String memo;
        // A missing master or an empty memo opens the dialog with an empty field.
        if (pdMaster == null || TextUtils.isEmpty(pdMaster.memo)) {
            memo = "";
        } else {
            memo = pdMaster.memo;
        }
        // The dialog has one edit field keyed "1". Its text is read back from the map under that
        // key when the positive button is pressed.
        new NoteDialog(act)
                .builder()
                .addEdit("1")
                .setEditHint("1", "请输入内容")
                .setCursorVisible("1", true)
                .setCancelable(true)
                .setCancelOutside(true)
                .setEditTextHintColor("1", R.color.black)
                .setTitle("备 注")
                .setEditText("1", memo)
                .setDialogWidth(0.9f)
                .setPositiveButton((v, map) -> {
                    // The remark length is measured with ExtFunc.getStrLength. The limit is 10 for
                    // the product where isEshopSuccessionProduct is true and 20 otherwise, and the
                    // messages describe these as 5 and 10 Chinese characters. A remark over the
                    // limit leaves the memo unchanged.
                    String remark = map.get("1");
                    if (ProductFunction.isEshopSuccessionProduct()) {
                        if (!TextUtils.isEmpty(remark) && ExtFunc.getStrLength(remark) > 10) {
                            Utils.showMessageDialog(act, "温馨提示", "备注输入过长，不能超过5个汉字");
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(remark) && ExtFunc.getStrLength(remark) > 20) {
                            Utils.showMessageDialog(act, "温馨提示", "备注输入过长，不能超过10个汉字");
                            return;
                        }
                    }

                    // The visible memo field is always updated. The master and its stored JSON are
                    // updated only when a master was given.
                    memoEdt.setText(remark);
                    if (pdMaster != null) {
                        pdMaster.memo = remark;
                        updateMaster(pdMaster.toJson().toString());
                    }
                })
                .setNegativeButton("取消", v -> {})
                .show();
    }

    /**
     * Looks up the scanned or typed code exps and turns the match into detail rows for
     * queryItemInfoListener. Depending on the match, it may first open a picker for sub-codes,
     * colour/size barcodes, batches or component items. flag is passed back unchanged in most
     * cases so the caller can tell its requests apart. Offline mode is routed to
     * queryItemInfo_Offline.
     */
    public void queryItemInfo(Activity act, Handler mHandler, t_im_check_master pdMaster, boolean isOffLine, String cOperId, BaseFragmentListener pdFragmentListener, String exps, int flag, PdSheetDetailFrag.queryItemInfoListener queryItemInfoListener) {
        // The offline branch searches downloaded data instead of sending a server query.
        if (isOffLine) {
            queryItemInfo_Offline(act, mHandler, pdMaster, pdFragmentListener, exps, flag, queryItemInfoListener);
            return;
        }
        // With fresh codes enabled, exps is parsed as a fresh-goods barcode. When it parses, only
        // its item number is searched, and its weight or amount later sets the quantity in
        // parseFreshCodeResult.
        FreshCodeData freshCodeData = null;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(act).parseFreshCode(exps);
        }
        String itemNo = freshCodeData == null ? exps : freshCodeData.itemNo;
        FreshCodeData finalFreshCodeData = freshCodeData;
        // The progress dialog is dismissed first thing in the query callback, on both success and
        // failure.
        SweetAlertDialog dialog = new SweetProgressDialog().show(act, "请稍后...");
        // The server query "SheetSelectItemQuery" gets the same scope filters as the picker: class
        // for range "2", brand for "3", counter and supplier by the function switches, and place
        // for range "0".
        GeneralQueryRequest request = new GeneralQueryRequest("SheetSelectItemQuery", new GeneralQueryParam("sheettype", "CR"));
        request.addParam(new GeneralQueryParam("branch_no", pdMaster.branch_no.trim()));
        request.addParam(new GeneralQueryParam("d_branch_no", ""));
        request.addParam(new GeneralQueryParam("clsno", pdMaster.oper_range.equals("2") ? pdMaster.check_cls.trim() : ""));
        request.addParam(new GeneralQueryParam("brandno", pdMaster.oper_range.equals("3") ? pdMaster.check_cls.trim() : ""));
        request.addParam(new GeneralQueryParam("counterno", ProductFunction.isPdApplySelectCounter() && pdMaster.oper_range.equals("4") ? pdMaster.check_cls.trim() : ""));

        // The season filter is trimmed when present and sent as "" when empty.
        request.addParam(new GeneralQueryParam("seasonno", TextUtils.isEmpty(pdMaster.check_season) ? "" : pdMaster.check_season.trim()));
        if (ProductFunction.isPdApplySelectSupplier()) {
            request.addParam(new GeneralQueryParam("supcust_no", pdMaster.oper_range.equals("4") ? pdMaster.check_cls.trim() : ""));
        } else {
            request.addParam(new GeneralQueryParam("supcust_no", pdMaster.oper_range.equals("5") ? pdMaster.check_cls.trim() : ""));
        }
        // Unlike the other filters, placeno is sent only when it applies, instead of as "".
        if (ProductFunction.isEnablePlaceNoPd() && pdMaster.oper_range.equals("0")) {
            request.addParam(new GeneralQueryParam("placeno", pdMaster.check_cls.trim()));
        }
        request.addParam(new GeneralQueryParam("searchtext", itemNo));
        request.addParam(new GeneralQueryParam("operid", cOperId));
        // The check number is sent only when the master has one. pdMaster is already dereferenced
        // above, so the null test here never changes the outcome.
        if (pdMaster != null && !TextUtils.isEmpty(pdMaster.check_no)) {
            request.addParam(new GeneralQueryParam("checkno", pdMaster.check_no));
        }

        // Only the first page of 20 matches is requested. Matches beyond that never reach the
        // sub-code picker.
        request.PageIndex = 1;
        request.PageSize = 20;
        // The callback runs through mHandler, so the dialogs and pickers opened in it are created
        // where the handler delivers.
        GeneralQuery.sheetItemQuery(act,
                mHandler,
                request,
                (success, result) -> {
                    // Every outcome ends either in onFail, in onSeceseful, or in a picker whose
                    // own callback reports later.
                    dialog.dismiss();
                    if (!success) {
                        new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("商品查询失败")
                                .show();
                        queryItemInfoListener.onFail();
                    } else {
                        // An empty or null result counts as "item not found" and calls onFail.
                        List<SheetGoodItemInfo> goodItemInfos = (List<SheetGoodItemInfo>) result;
                        if (goodItemInfos == null || goodItemInfos.size() == 0) {
                            new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText("商品[" + exps + "]不存在")
                                    .show();
                            queryItemInfoListener.onFail();
                        } else {
                            // A PlayerEvent(true) is posted on EventBus for every successful
                            // lookup, before any picker opens.
                            EventBus.getDefault().post(new PlayerEvent(true));
                            SheetGoodItemInfo selectedGoodItemInfo = null;
                            // Several matches open the sub-code picker, unless the code was a
                            // fresh-goods code. In that case the first match is taken directly so
                            // its quantity can be applied.
                            if (goodItemInfos.size() > 1 && finalFreshCodeData == null) {
                                showMoreSubCodeFrag(act, mHandler, pdFragmentListener, goodItemInfos, finalFreshCodeData, flag, queryItemInfoListener);
                            } else {
                                selectedGoodItemInfo = goodItemInfos.get(0);
                                // The order of checks matters. Multiple colour/size barcodes win
                                // over batch tracking, and batch tracking (item_stock_type "1")
                                // wins over the component check (combine_sta "A"). Only the first
                                // check that matches opens its picker.
                                if (goodItemInfos.get(0).colorsizes != null && goodItemInfos.get(0).colorsizes.size() > 1) {
                                    showMoreBarcodeFrag(act, mHandler, pdFragmentListener, goodItemInfos.get(0), queryItemInfoListener, flag);

                                } else if (!TextUtils.isEmpty(goodItemInfos.get(0).item_stock_type) && goodItemInfos.get(0).item_stock_type.equals("1")) {
                                    // 批号
                                    showBatchCodeFrag(act, mHandler, pdFragmentListener, goodItemInfos.get(0), queryItemInfoListener, flag);

                                } else if (goodItemInfos.get(0).combine_sta.equalsIgnoreCase("A")) {
                                    // 成分
                                    if (goodItemInfos.get(0).item_element_list.size() > 0) {
                                        showElementFrag(act, mHandler, pdFragmentListener, goodItemInfos.get(0), queryItemInfoListener, flag);
                                    } else {
                                        new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("")
                                                .setContentText("商品[" + exps + "]为混售商品必须有成分商品")
                                                .show();
                                        queryItemInfoListener.onFail();
                                    }
                                } else {
                                    // With exactly one colour/size entry, its barcode, colour,
                                    // size and stock are copied onto the item, so the detail row
                                    // carries that barcode without asking the user.
                                    if (goodItemInfos.get(0).colorsizes != null && goodItemInfos.get(0).colorsizes.size() == 1) {
                                        selectedGoodItemInfo = goodItemInfos.get(0);
                                        selectedGoodItemInfo.item_barcode = goodItemInfos.get(0).colorsizes.get(0).item_barcode;
                                        selectedGoodItemInfo.color_name = goodItemInfos.get(0).colorsizes.get(0).color_name;
                                        selectedGoodItemInfo.color_code = goodItemInfos.get(0).colorsizes.get(0).color_code;
                                        selectedGoodItemInfo.size_name = goodItemInfos.get(0).colorsizes.get(0).size_name;
                                        selectedGoodItemInfo.size_code = goodItemInfos.get(0).colorsizes.get(0).size_code;
                                        selectedGoodItemInfo.stock_qty = goodItemInfos.get(0).colorsizes.get(0).stock_qty;
                                    }
                                    // A false result means the fresh-code quantity could not be
                                    // applied and an error has been shown. The method then stops
                                    // without calling the listener at all.
                                    boolean isBreak = parseFreshCodeResult(act, selectedGoodItemInfo, finalFreshCodeData);
                                    if (!isBreak) return;

                                    // A direct match produces a list of exactly one detail, passed
                                    // with the parsed fresh-code data so the caller can use it.
                                    t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(selectedGoodItemInfo);
                                    ArrayList<t_im_check_detail> details = new ArrayList<>();
                                    details.add(detail);
                                    queryItemInfoListener.onSeceseful(details, flag, finalFreshCodeData);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Offline version of the lookup. It queries the downloaded goods tables synchronously on the
     * calling thread, then posts the outcome to mHandler. Unlike the online path it always takes
     * the first match. It also skips the sub-code, batch and component pickers and only offers the
     * colour/size picker.
     */
    private void queryItemInfo_Offline(Activity act, Handler mHandler, t_im_check_master pdMaster, BaseFragmentListener pdFragmentListener, String exps, int flag, PdSheetDetailFrag.queryItemInfoListener queryItemInfoListener) {
        // The progress view is dismissed inside each mHandler post, on both the error and result
        // paths.
        ProgressFragmentUtils.show(act, "请稍后...");
        FreshCodeData freshCodeData = null;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(act).parseFreshCode(exps);
        }
        String itemNo = freshCodeData == null ? exps : freshCodeData.itemNo;
        FreshCodeData freshGoodData = freshCodeData;
        ArrayList<SheetGoodItemInfo> queryGoods = new ArrayList<>();
        try {
            // oper_range is mapped to a scope type letter for DownloadDataDbDao: "3"→"P", "2"→"L",
            // "4"→"C" or "S" depending on the select-supplier switch, "5"→"S", and anything else
            // "". check_cls is passed as the scope value in every case, but it is also sent as the
            // supplier argument only when the type is "S".
            String supType;
            if (pdMaster.oper_range.equals("3")) {
                supType = "P";
            } else if (pdMaster.oper_range.equals("2")) {
                supType = "L";
            } else if (pdMaster.oper_range.equals("4")) {
                if (!ProductFunction.isPdApplySelectSupplier()) {
                    supType = "C";
                } else {
                    supType = "S";
                }
            } else if (pdMaster.oper_range.equals("5")) {
                supType = "S";
            } else {
                supType = "";
            }
            // Page 1 with a page size of 20, the same as the online query.
            queryGoods = DownloadDataDbDao.query_item_info_code(itemNo,
                    "CR",
                    supType,
                    TextUtils.isEmpty(pdMaster.check_cls) ? "" : pdMaster.check_cls.trim(),
                    TextUtils.isEmpty(pdMaster.check_season) ? "" : pdMaster.check_season.trim(),
                    (supType.equals("S") ? pdMaster.check_cls.trim() : ""),
                    1,
                    20);
        } catch (Exception e) {
            // Any exception from the local query is reported as a query failure and calls onFail.
            // The method then returns before the result post below.
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("商品查询失败")
                        .show();
                queryItemInfoListener.onFail();
            });
            return;
        }

        // Copied into an effectively final local so the posted lambda can capture it.
        ArrayList<SheetGoodItemInfo> finalQueryGoods = queryGoods;
        // Runs after the progress view is dismissed, on mHandler's thread.
        mHandler.post(() -> {
            ProgressFragmentUtils.dismiss();
            if (finalQueryGoods == null || finalQueryGoods.size() == 0) {
                new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText("商品[" + exps + "]不存在")
                        .show();
                queryItemInfoListener.onFail();
            } else {
                EventBus.getDefault().post(new PlayerEvent(true));
                SheetGoodItemInfo selectedGoodItemInfo = finalQueryGoods.get(0);
                // For product codes "15", "27" and "33", an item whose item_sup_flag is "C" is
                // refused for this sheet, with onFail. No other path checks this flag.
                if ((ProductFunction.isProduct("15") || ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && TextUtils.equals("C", selectedGoodItemInfo.item_sup_flag)) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("商品[" + exps + "]的商品属性为不管理库存，不能录入此类单据")
                            .show();
                    queryItemInfoListener.onFail();
                    return;
                }
                // Several colour/size barcodes open the picker. Otherwise the single entry, if
                // any, is copied onto the item before conversion, as in the online path.
                if (finalQueryGoods.get(0).colorsizes != null && finalQueryGoods.get(0).colorsizes.size() > 1) {
                    showMoreBarcodeFrag(act, mHandler, pdFragmentListener, selectedGoodItemInfo, queryItemInfoListener, flag);
                } else {
                    if (finalQueryGoods.get(0).colorsizes != null && finalQueryGoods.get(0).colorsizes.size() == 1) {
                        selectedGoodItemInfo = finalQueryGoods.get(0);
                        selectedGoodItemInfo.item_barcode = finalQueryGoods.get(0).colorsizes.get(0).item_barcode;
                        selectedGoodItemInfo.color_name = finalQueryGoods.get(0).colorsizes.get(0).color_name;
                        selectedGoodItemInfo.color_code = finalQueryGoods.get(0).colorsizes.get(0).color_code;
                        selectedGoodItemInfo.size_name = finalQueryGoods.get(0).colorsizes.get(0).size_name;
                        selectedGoodItemInfo.size_code = finalQueryGoods.get(0).colorsizes.get(0).size_code;
                        selectedGoodItemInfo.stock_qty = finalQueryGoods.get(0).colorsizes.get(0).stock_qty;
                    }
                    boolean isBreak = parseFreshCodeResult(act, selectedGoodItemInfo, freshGoodData);
                    if (!isBreak) return;

                    t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(selectedGoodItemInfo);
                    ArrayList<t_im_check_detail> details = new ArrayList<>();
                    details.add(detail);
                    queryItemInfoListener.onSeceseful(details, flag, freshGoodData);
                }
            }
        });

    }

    /**
     * Applies a parsed fresh-goods code to the item's real_qty. It returns false, after showing an
     * error, when the code cannot be used; callers then stop without notifying their listener. A
     * null freshCodeData leaves the item untouched and returns true.
     */
    private boolean parseFreshCodeResult(Activity act, SheetGoodItemInfo selectedGoodItemInfo, FreshCodeData freshCodeData) {
        // 根据生鲜码计算数量，返回false表示不能继续添加
        if (freshCodeData != null) {
            // An item with price type 0 cannot take a fresh-goods code.
            if (selectedGoodItemInfo.item_pricetype == 0) {
                Utils.showErrorDialog(act, "温馨提示", "该商品为普通商品，非生鲜商品");
                return false;
            }
            // For 13-digit codes in weight mode, price type 2 uses originQty, divided by
            // PluFreshQtyJs when IsPluBarWghtJs is "1". Other price types take the parsed weight.
            // For example, originQty 1500 with PluFreshQtyJs 1000 gives real_qty 1.5.
            if (freshCodeData.is13FreshCode) {
                if (freshCodeData.isWgtMode) {
                    if (selectedGoodItemInfo.item_pricetype == 2) {
                        // With the divisor setting on, a PluFreshQtyJs of zero or less is refused
                        // here before dividing, so no division by zero happens.
                        if (DbDao.getSysParms("IsPluBarWghtJs").equalsIgnoreCase("1")) {
                            double jsQty = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                            if (jsQty > 0) {
                                selectedGoodItemInfo.real_qty = ExtFunc.round(freshCodeData.originQty / jsQty, 4);
                            } else {
                                Utils.showErrorDialog(act, "温馨提示", "新增生鲜商品失败，请检查相关设置\nPluFreshQtyJs 设置不正确");
                                return false;
                            }
                        } else {
                            selectedGoodItemInfo.real_qty = ExtFunc.round(freshCodeData.originQty, 4);
                        }
                    } else {
                        selectedGoodItemInfo.real_qty = freshCodeData.weight;
                    }
                } else {
                    // In amount mode, quantity is amount divided by sale price. For example, amt
                    // 12.5 at sale_price 5 gives 2.5. With a price of 0 or less, real_qty is left
                    // as it was.
                    if (selectedGoodItemInfo.sale_price > 0) {
                        selectedGoodItemInfo.real_qty = ExtFunc.round(freshCodeData.amt / selectedGoodItemInfo.sale_price, 4);
                    }

                }
            } else {
                // Other code lengths follow the same weight rules as the 13-digit weight mode,
                // without an amount mode.
                if (selectedGoodItemInfo.item_pricetype == 2) {
                    if (DbDao.getSysParms("IsPluBarWghtJs").equalsIgnoreCase("1")) {
                        double jsQty = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                        if (jsQty > 0) {
                            selectedGoodItemInfo.real_qty = ExtFunc.round(freshCodeData.originQty / jsQty, 4);
                        } else {
                            Utils.showErrorDialog(act, "温馨提示", "PluFreshQtyJs 设置不正确");
                        }
                    } else {
                        selectedGoodItemInfo.real_qty = ExtFunc.round(freshCodeData.originQty, 4);
                    }
                } else {
                    selectedGoodItemInfo.real_qty = freshCodeData.weight;
                }
            }
        }
        return true;
    }

    /**
     * 查询到多个商品时，选择其中一个
     */
    private void showMoreSubCodeFrag(Activity act, Handler mHandler, BaseFragmentListener pdFragmentListener, List<SheetGoodItemInfo> goodItemInfo, FreshCodeData finalFreshCodeData, int flag, PdSheetDetailFrag.queryItemInfoListener queryItemInfoListener) {
        // Shows the list of several matching items. The chosen item is handled by
        // selectOneceGoodsItem, which applies the same colour/size, batch, component and
        // fresh-code rules as a direct single match.
        sheetAddItemSubcodeFrag = SheetAddItemSubcodeFrag.newInstance(goodItemInfo, new SheetAddItemSubcodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(SheetGoodItemInfo selectedGoodItemInfo) {
                // The sub-code picker is removed before the next step, so any follow-up picker
                // replaces it instead of stacking above it.
                pdFragmentListener.remove(sheetAddItemSubcodeFrag);
                selectOneceGoodsItem(act, mHandler, pdFragmentListener, selectedGoodItemInfo, finalFreshCodeData, flag, queryItemInfoListener);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        sheetAddItemSubcodeFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetAddItemSubcodeFrag);
    }

    /**
     * Opens the colour/size picker for an item with several barcodes. The item's rows already in
     * the selected-item table are loaded first and given to the picker.
     */
    private void showMoreBarcodeFrag(Activity act, Handler mHandler, BaseFragmentListener pdFragmentListener, SheetGoodItemInfo selectedGoodItemInfo, PdSheetDetailFrag.queryItemInfoListener itemListener, int flag) {
        ArrayList colorSizes = selectedGoodItemInfo.colorsizes;
        // This database read runs on the calling thread, before the picker is built on mHandler's
        // thread.
        ArrayList<SheetGoodItemInfo> selectedIems = DbDao.querySheetSelectedItemListByItemNo(selectedGoodItemInfo.item_no);
        // Creating and adding the fragment is posted to mHandler, so this method can be called
        // from the offline worker path as well as from a callback.
        mHandler.post(() -> {
            sheetSelectItemColorSizesFrag = SheetSelectItemColorSizesFrag.newInstance(
                    colorSizes,
                    selectedIems,
                    selectedGoodItemInfo,
                    "CR",
                    new SheetSelectItemColorSizesFrag.ActionBlock() {
                        @Override
                        public void onSelectedSaleFlow() {
                            // Each entry of selectedIems becomes one detail built from the parent
                            // item, with that entry's barcode, colour, size and stock copied over.
                            // No fresh-code data is passed on.
                            ArrayList<t_im_check_detail> details1 = new ArrayList<>();
                            for (SheetGoodItemInfo goodItemInfo : selectedIems) {
                                t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(selectedGoodItemInfo);
                                detail.item_barcode = goodItemInfo.item_barcode;
                                detail.color_name = goodItemInfo.color_name;
                                detail.color_code = goodItemInfo.color_code;
                                detail.size_name = goodItemInfo.size_name;
                                detail.size_code = goodItemInfo.size_code;
                                detail.stock_qty = goodItemInfo.stock_qty;
                                details1.add(detail);
                            }
                            itemListener.onSeceseful(details1, flag, null);
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });
            sheetSelectItemColorSizesFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
            pdFragmentListener.add(sheetSelectItemColorSizesFrag);
        });
    }

    /**
     * Opens the component picker for a mixed item (combine_sta "A"). Each chosen component is
     * converted into its own detail row.
     */
    private void showElementFrag(Activity act, Handler mHandler, BaseFragmentListener pdFragmentListener, SheetGoodItemInfo selectedGoodItemInfo, PdSheetDetailFrag.queryItemInfoListener itemListener, int flag) {
        sheetAddElementFrag = SheetAddElementFrag.newInstance(selectedGoodItemInfo, "CR", new SheetAddElementFrag.ActionBlock() {
            @Override
            public void onSelectedGooods(List<SheetGoodItemInfo> selectedGoodItemInfos) {
                ArrayList<t_im_check_detail> details1 = new ArrayList<>();
                for (SheetGoodItemInfo goodItemInfo : selectedGoodItemInfos) {
                    t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(goodItemInfo);
                    details1.add(detail);
                }
                // The listener receives flag 1 here, not the flag passed in. It gets no fresh-code
                // data.
                itemListener.onSeceseful(details1, 1, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        sheetAddElementFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetAddElementFrag);
    }

    /**
     * Opens the batch picker for a batch-tracked item (item_stock_type "1"). The one chosen stock
     * entry becomes a single detail row carrying the batch fields.
     */
    public void showBatchCodeFrag(Activity act, Handler mHandler, BaseFragmentListener pdFragmentListener, SheetGoodItemInfo selectedGoodItemInfo, PdSheetDetailFrag.queryItemInfoListener itemListener, int flag) {
        sheetAddItemBatchCodeFrag = SheetAddItemBatchCodeFrag.newInstance(selectedGoodItemInfo, "CR", new SheetAddItemBatchCodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock selectedItem) {
                ArrayList<t_im_check_detail> details1 = new ArrayList<>();
                t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(selectedGoodItemInfo);
                // The fields are copied across names: the stock entry's item_barcode becomes
                // batch_number, produce_date becomes valid_date, and valid_date becomes
                // expire_date.
                detail.batch_number = selectedItem.item_barcode;
                detail.valid_date = selectedItem.produce_date;
                detail.expire_date = selectedItem.valid_date;
                details1.add(detail);
                itemListener.onSeceseful(details1, flag, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        sheetAddItemBatchCodeFrag.setBaseFragmentListener(pdFragmentListener.getBaseActivity());
        pdFragmentListener.add(sheetAddItemBatchCodeFrag);

    }

    /**
     * Handles one item chosen from the sub-code picker. It uses the same order of checks as the
     * single-match case in queryItemInfo: colour/size picker, then batch picker, then components,
     * then a plain item with fresh-code quantity.
     */
    private void selectOneceGoodsItem(Activity act, Handler mHandler, BaseFragmentListener pdFragmentListener, SheetGoodItemInfo selectedGoodItemInfo, FreshCodeData finalFreshCodeData, int flag, PdSheetDetailFrag.queryItemInfoListener itemListener) {
        if (selectedGoodItemInfo.colorsizes != null && selectedGoodItemInfo.colorsizes.size() > 1) {
            showMoreBarcodeFrag(act, mHandler, pdFragmentListener, selectedGoodItemInfo, itemListener, flag);
            return;
        }
        if (!TextUtils.isEmpty(selectedGoodItemInfo.item_stock_type) && selectedGoodItemInfo.item_stock_type.equals("1")) {// 批号
            showBatchCodeFrag(act, mHandler, pdFragmentListener, selectedGoodItemInfo, itemListener, flag);
            return;
        }
        // A mixed item with an empty component list is refused with onFail. Each branch here
        // returns, so a mixed item never reaches the plain conversion below.
        if (selectedGoodItemInfo.combine_sta.equalsIgnoreCase("A")) {// 成分
            if (selectedGoodItemInfo.item_element_list.size() > 0) {
                showElementFrag(act, mHandler, pdFragmentListener, selectedGoodItemInfo, itemListener, flag);
            } else {
                new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText("商品[" + selectedGoodItemInfo.item_no + "]为混售商品必须有成分商品")
                        .show();
                itemListener.onFail();
            }
            return;

        }

        // A single colour/size entry is copied onto the item so its barcode goes into the detail.
        if (selectedGoodItemInfo.colorsizes != null && selectedGoodItemInfo.colorsizes.size() == 1) {
            selectedGoodItemInfo.item_barcode = selectedGoodItemInfo.colorsizes.get(0).item_barcode;
            selectedGoodItemInfo.color_name = selectedGoodItemInfo.colorsizes.get(0).color_name;
            selectedGoodItemInfo.color_code = selectedGoodItemInfo.colorsizes.get(0).color_code;
            selectedGoodItemInfo.size_name = selectedGoodItemInfo.colorsizes.get(0).size_name;
            selectedGoodItemInfo.size_code = selectedGoodItemInfo.colorsizes.get(0).size_code;
            selectedGoodItemInfo.stock_qty = selectedGoodItemInfo.colorsizes.get(0).stock_qty;
        }

        // If the fresh code cannot be applied, the error has already been shown and the listener
        // is not called.
        boolean isBreak = parseFreshCodeResult(act, selectedGoodItemInfo, finalFreshCodeData);
        if (!isBreak) return;

        t_im_check_detail detail = PdActions.shareInstance(act, mHandler).to_t_im_check_detail(selectedGoodItemInfo);
        ArrayList<t_im_check_detail> details = new ArrayList<>();
        details.add(detail);
        itemListener.onSeceseful(details, flag, finalFreshCodeData);
    }

    /**
     * @param details  需要上传的数据集合
     */
    public void uploadSheet(Activity act, t_im_check_master pdMaster, List<t_im_check_detail> details) {
        // A null or empty list sends nothing. Each detail is sent as item number, counted quantity
        // and 0.
        if (details != null && details.size() > 0) {
            List<UploadSheetBean> list = new ArrayList<>();
            for (int i = 0; i < details.size(); i++) {
                // Only item_no and real_qty from each row are uploaded.
                list.add(new UploadSheetBean(details.get(i).item_no, details.get(i).real_qty, 0));
            }
            // A null master sends an empty check number. The update result is ignored by the empty
            // callback.
            SheetCommonsModel.shareInstance().UpdateSheet(act,
                    pdMaster == null ? "" : pdMaster.check_no,
                    "CR",
                    list,
                    (success, result) -> {});
        }
    }

    /**
     * 按货号、条码或批号查找商品所在位置，找不到返回-1
     */
    public int search(String code, List<t_im_check_detail> data) {
        // Matching is case-insensitive. The stored values are trimmed but code is not. For
        // example, code "ab12" matches item_no " AB12 ", but code "AB12 " does not. The first row
        // to match on item number, barcode or batch number wins.
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; ++i) {
                // item_no is trimmed without a null check, so every row must have an item number.
                // Empty barcodes and batch numbers are skipped.
                if (data.get(i).item_no.trim().equalsIgnoreCase(code)
                        || (!TextUtils.isEmpty(data.get(i).item_barcode) && data.get(i).item_barcode.trim().equalsIgnoreCase(code))
                        || (!TextUtils.isEmpty(data.get(i).batch_number) && data.get(i).batch_number.trim().equalsIgnoreCase(code))
                ) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 引单
     *
     * @param detailts            　当前界面的数据集合
     */
    public void introduceSheet(Activity act, t_im_check_master pdMaster, Handler mHandler, BaseFragmentListener curFragmentListener, List<t_im_check_detail> detailts, LinearLayout sheetLayout, TextView sheetNoTxt, AsyncCompleteBlock asyncCompleteBlock) {
        // Imports the goods of an existing sheet into this stocktake. It needs a check number and
        // a master that is still NEW_ROW. When the stocktake has a scope, only goods inside it are
        // inserted as "CR" rows, and the excluded item numbers are listed to the user. With the
        // instruction-lock setting on, it can also lock the source sheet.
        if (TextUtils.isEmpty(pdMaster.check_no)) {
            new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("请先选择批号！")
                    .setConfirmText("确定")
                    .show();
            return;
        }

        // Any edit marks the master as changed, for example through the picker flows, and blocks
        // importing.
        if (pdMaster.rowStatus == Constant.RowStatus.NEW_ROW) {
            // 未保存，可以引单
            ApSheetListFrag apSheetListFrag = new ApSheetListFrag();
            //传递参数
            Bundle bundle = new Bundle();
            bundle.putBoolean("isIntroduce", true);
            apSheetListFrag.setArguments(bundle);
            apSheetListFrag.setBaseFragmentListener(curFragmentListener.getBaseActivity());
            curFragmentListener.add(apSheetListFrag);
            apSheetListFrag.setmActionBlock((t_pm_sheet_master selectedSaleMaster) -> {
                ProgressFragmentUtils.show(act, "请稍后...");
                // The new Handler here is bound to the looper of the thread that runs this
                // selection callback.
                PdActions.shareInstance(act, new Handler()).selectPaSheetSingle(selectedSaleMaster, true, pdMaster.check_no, (complete, result) -> {
                    ProgressFragmentUtils.dismiss();

                    if (sheetLayout != null) {
                        sheetLayout.setVisibility(View.VISIBLE);
                    }
                    if (sheetNoTxt != null) {
                        sheetNoTxt.setText(selectedSaleMaster.sheet_no);
                    }
                    // The source sheet number is stored as voucher_no and saved before complete is
                    // checked, so it is recorded even when the fetch failed.
                    pdMaster.voucher_no = selectedSaleMaster.sheet_no;
                    DbDao.updatePdSheetMaster(pdMaster);
                    if (complete) {
                        SelectApSheetSingleResponse selectApSheetSingleResponse = ((SelectApSheetSingleResponse) result);
                        // With the lock setting on, a source sheet whose response has
                        // isIntroduceLock "1" is refused and its locking POS id is shown. Nothing
                        // is inserted in that case.
                        if (SheetLockSettingSpUtils.getIsInstructionSheetLock("CR")) {// 引用锁定
                            if (selectApSheetSingleResponse != null && selectApSheetSingleResponse.isIntroduceLock != null && selectApSheetSingleResponse.isIntroduceLock.equalsIgnoreCase("1")) {
                                new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("该单据已经被引用锁定")
                                        .setContentText("锁定的Pos机:" + selectApSheetSingleResponse.isIntroducePosID)
                                        .setConfirmText("确定")
                                        .show();
                                return;
                            }
                        }
                        // The imported rows are read from the "AP" detail table.
                        List<t_im_check_detail> details = DbDao.queryPdDetail("AP");
                        // With add-detail enabled, the rows already on screen are placed before
                        // the imported ones, so they go through the same scope filter and insert.
                        if (ProductFunction.isEnableAddDetail()) { // 连续
                            details.addAll(0, detailts);
                        }
                        // Filtering is skipped when oper_range is "1", and also when it is "0"
                        // with place-number stocktaking disabled. In those cases every row is
                        // inserted unfiltered.
                        if ((ProductFunction.isEnablePlaceNoPd() || !pdMaster.oper_range.equalsIgnoreCase("0"))
                                && !pdMaster.oper_range.equalsIgnoreCase("1")) { // 按盘点范围过滤引入的商品
                            List<t_im_check_detail> noPlaceNoDetails = new ArrayList<>();//不在范围内的
                            List<t_im_check_detail> placeNoDetails = new ArrayList<>();//在范围内的
                            for (int i = 0; i < details.size(); i++) {
                                t_im_check_detail detail = details.get(i);
                                // Place-number scope applies only online, with place-number
                                // stocktaking enabled, oper_range "0" and a non-empty check_cls.
                                if (!ApplicationContext.isOfflineLogin && ProductFunction.isEnablePlaceNoPd() && TextUtils.equals(pdMaster.oper_range, "0") && !TextUtils.isEmpty(pdMaster.check_cls)) {//用户设置了库位
                                    if (!TextUtils.isEmpty(detail.place_no)) {//当前引入商品的库位
                                        String[] strings;
                                        // Both the row's place_no and check_cls may hold
                                        // comma-separated lists. A row is in scope when any
                                        // trimmed place of the row equals any element of
                                        // check_cls, which is compared untrimmed. For example,
                                        // place_no "A1, B2" with check_cls "B2" is in scope.
                                        if (detail.place_no.contains(",")) {
                                            strings = detail.place_no.split(",");
                                        } else {
                                            strings = new String[]{detail.place_no};
                                        }

                                        // isChecked stops the outer loop after the first match, so
                                        // a row is never added to the in-scope list twice.
                                        boolean isChecked = false;
                                        for (int k = 0; k < strings.length; k++) {//引入商品的库位
                                            if (isChecked) break;
                                            if (!TextUtils.isEmpty(pdMaster.check_cls)) {// 选择的库位
                                                String[] strings2;
                                                if (pdMaster.check_cls.contains(",")) {
                                                    strings2 = pdMaster.check_cls.split(",");
                                                } else {
                                                    strings2 = new String[]{pdMaster.check_cls};
                                                }
                                                if (strings2.length > 0) {
                                                    for (int j = 0; j < strings2.length; j++) {
                                                        String checkCls = TextUtils.isEmpty(strings[k]) ? "" : strings[k].trim();
                                                        // The row is counted out of scope only when the last
                                                        // place of the row has been compared with the last
                                                        // element of check_cls without a match.
                                                        if (TextUtils.equals(checkCls, strings2[j])) {// 包含指定库位
                                                            placeNoDetails.add(detail);
                                                            isChecked = true;
                                                            break;
                                                        } else if (k == strings.length - 1 && j == strings2.length - 1) {
                                                            noPlaceNoDetails.add(detail);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } else {//未设置库位的商品
                                        noPlaceNoDetails.add(detail);
                                        if (i == details.size() - 1) {
                                            break;
                                        }

                                    }
                                } else if (!TextUtils.isEmpty(pdMaster.check_cls) && pdMaster.check_cls.contains(",")) {// 选择了多个盘点范围编号
                                    // For several comma-separated class or brand codes, a class
                                    // matches when item_clsno starts with a code, ignoring case,
                                    // and a brand matches when the trimmed brand equals a code
                                    // exactly. For example, check_cls "01,03" puts class "0102" in
                                    // scope. The first matching code wins, and a row is out of
                                    // scope only when none match.
                                    String[] strings = pdMaster.check_cls.split(",");
                                    if (strings.length > 0) {

                                        for (int j = 0; j < strings.length; j++) {
                                            // A class number shorter than the code is caught by
                                            // this first test, before the substring in the next
                                            // test runs. This keeps substring from going past the
                                            // end of item_clsno.
                                            if ((TextUtils.equals(pdMaster.oper_range, "2") && detail.item_clsno.length() < strings[j].length())//如果抽盘范围是分类时：商品的分类编号长度小于输入的分类编号长度
                                                    ||
                                                    (TextUtils.equals(pdMaster.oper_range, "3") && !TextUtils.equals(TextUtils.isEmpty(detail.item_brand) ? "" : detail.item_brand.trim(), strings[j]))//如果抽盘范围是品牌时：
                                            ) {//导入的商品，编号不在范围内
                                                if (j == strings.length - 1) {
                                                    noPlaceNoDetails.add(detail);
                                                    break;
                                                }
                                            } else if ((!TextUtils.equals(pdMaster.oper_range, "2") || strings[j].equalsIgnoreCase(detail.item_clsno.substring(0, strings[j].length())))
                                                    &&
                                                    (!TextUtils.equals(pdMaster.oper_range, "3") || TextUtils.equals(TextUtils.isEmpty(detail.item_brand) ? "" : detail.item_brand.trim(), strings[j]))
                                            ) {// 引入的商品在选择的范围内(类别或品牌)
                                                // A row matched by one code is put in scope and the
                                                // loop stops, so later codes are not checked.
                                                placeNoDetails.add(detail);
                                                break;
                                            } else if (j == strings.length - 1) {//没有遍历到该编号的商品
                                                noPlaceNoDetails.add(detail);
                                                break;
                                            }
                                        }
                                    }
                                } else if (!(TextUtils.equals(pdMaster.oper_range, "5")
                                        || (ProductFunction.isPdApplySelectSupplier() && TextUtils.equals(pdMaster.oper_range, "4")))) {// 不是按厂商盘点
                                    //保证引入的商品在原先录入的单的自定义 类别/品牌 编号长度范围内
                                    if ((TextUtils.equals(pdMaster.oper_range, "3") && !TextUtils.equals(TextUtils.isEmpty(detail.item_brand) ? "" : detail.item_brand.trim(), pdMaster.check_cls.trim()))//如果抽盘范围是品牌时：
                                            ||
                                            (TextUtils.equals(pdMaster.oper_range, "2") && detail.item_clsno.length() < pdMaster.check_cls.length())//如果抽盘范围是分类时：商品的分类编号长度小于输入的分类编号长度
                                            ||
                                            (TextUtils.equals(pdMaster.oper_range, "2") && !pdMaster.check_cls.equalsIgnoreCase(detail.item_clsno.substring(0, pdMaster.check_cls.length())))//如果抽盘范围是分类时：判断引入的商品是否在原先录入的分类编号内
                                    ) {//引入的商品，编号不在原先录入的自定义 类别/品牌 编号范围内
                                        // With a single class or brand code, the same rules apply.
                                        // Because || evaluates left to right, the shorter-class
                                        // test comes before the substring test and keeps it within
                                        // item_clsno.
                                        noPlaceNoDetails.add(detail);
                                    } else {
                                        placeNoDetails.add(detail);
                                    }
                                } else {
                                    // Supplier scope, meaning oper_range "5", or "4" with the
                                    // select-supplier switch on, keeps a row only when its trimmed
                                    // supcust_no equals the trimmed check_cls.
                                    if (TextUtils.equals(TextUtils.isEmpty(detail.supcust_no) ? "" : detail.supcust_no.trim(), pdMaster.check_cls.trim())) {
                                        placeNoDetails.add(detail);
                                    } else {
                                        noPlaceNoDetails.add(detail);
                                    }
                                }

                            }
                            // When some rows are out of scope, the in-scope rows are still
                            // inserted. The user is then shown the comma-joined item numbers that
                            // were left out, and the method returns before the lock step below.
                            if (noPlaceNoDetails.size() > 0) {// 存在不符合的数据
                                StringBuffer barcodes = new StringBuffer();
                                for (int k = 0; k < noPlaceNoDetails.size(); k++) {
                                    if (k == noPlaceNoDetails.size() - 1) {
                                        barcodes.append(noPlaceNoDetails.get(k).item_no.trim());
                                    } else {
                                        barcodes.append(noPlaceNoDetails.get(k).item_no.trim() + ",");
                                    }

                                }
                                // An insert is skipped when no row is in scope. The completion
                                // block still runs so the caller can refresh.
                                if (placeNoDetails.size() > 0) {
                                    DbDao.insertPdDetail(placeNoDetails, true, "CR");
                                }
                                // The completion block runs before the warning is shown, both on
                                // mHandler's thread.
                                mHandler.post(() -> {// 提示
                                    asyncCompleteBlock.onComplete(true, null, "");
                                    new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("商品[" + barcodes.toString() + "]不属于该批次盘点的范围，不允许引入")
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(dialog -> {
                                                dialog.dismissWithAnimation();
                                            })
                                            .show();
                                });
                                // This return also skips the source-sheet lock at the end.
                                return;
                            } else {
                                DbDao.insertPdDetail(placeNoDetails, true, "CR");
                                mHandler.post(() -> {
                                    asyncCompleteBlock.onComplete(true, null, "");
                                });
                            }

                        } else {
                            // Unfiltered import inserts every row read, including the prepended
                            // screen rows when add-detail is enabled.
                            DbDao.insertPdDetail(details, true, "CR");
                            mHandler.post(() -> {
                                asyncCompleteBlock.onComplete(true, null, "");
                            });
                        }
                        // The source sheet, identified by the voucher_no saved above, is locked
                        // only after a full import with no excluded rows.
                        if (SheetLockSettingSpUtils.getIsInstructionSheetLock("CR")) {
                            SheetActions.shareInstance(act, mHandler).lockInstroducetSheet(true, pdMaster.voucher_no, "CR", 1);
                        }
                    } else {
                        // When the fetch fails, its result is shown as a message and nothing is
                        // inserted. The voucher number was already saved.
                        Utils.showMessageDialog(act, "温馨提示", result.toString());
                    }
                });
            });
        } else {
            // A master that is no longer NEW_ROW cannot import. The user is told that only a new
            // sheet can import.
            new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("当前单据已有编辑，新的单据才能引单")
                    .setConfirmText("确定")
                    .show();
        }
    }


}
