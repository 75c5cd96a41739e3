/*
 * Turns a scanned or typed code into a sheet line and supports several sheet checks, all through
 * one lazily created shared instance. A lookup runs either online through a paged general query or
 * offline against the downloaded item tables on a worker thread. Both end in
 * singleItemInfosheetSuccess, which may open a subcode, batch or colour-size picker, sets a
 * default or fresh-code-derived quantity, and passes the item to OnSheetScranGoodsListener. Other
 * methods clean zero-quantity rows before approval, diff local lines against a source voucher,
 * upload a tab-separated error file, and open the item create and edit screens.
 */
package com.taltetro.sheet.additem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.Sale.SecondaryFragment;
import com.taltetro.frags.newManage.ItemInfoEditFrag;
import com.taltetro.frags.newManage.ItemInfoNewFrag;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.interfaces.OnSheetScranGoodsListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.UploadSheetBean;
import com.taltetro.sheet.selectitem.SheetSelectItemColorSizesFrag;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.DispatchTask;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every entry point receives the sheet code and listeners as arguments. The only instance state is
 * the picker references and the Handler, which are shared by every caller of shareInstance.
 */
public class SheetCommonsModel {

    /**
     * The field is volatile so that a thread which sees a non-null reference also sees the fully
     * constructed object, which the double-checked locking in shareInstance needs.
     */
    private volatile static SheetCommonsModel sInstance;

    /**
     * Uses double-checked locking: the unlocked null test skips the lock once the instance exists.
     * The second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SheetCommonsModel shareInstance() {
        if (sInstance == null) {
            synchronized (SheetCommonsModel.class) {
                if (sInstance == null) {
                    sInstance = new SheetCommonsModel();
                }
            }
        }
        return sInstance;
    }






    /**
     * Holds the last subcode picker shown. Its own selection callback removes it through this
     * field, so the field must still point at that fragment when the pick arrives.
     */
    private SheetAddItemSubcodeFrag sheetAddItemSubcodeFrag;
    /**
     * Holds the last batch picker shown by either showBatchCodeFrag path and is overwritten on
     * each show.
     */
    private SheetAddItemBatchCodeFrag sheetAddItemBatchCodeFrag;
    /**
     * Holds the SheetAddItemBarcodeFrag opened by the public showMoreBarcodeFrag. The
     * SheetSelectItemColorSizesFrag in the private overload is only a local variable.
     */
    private SheetAddItemBarcodeFrag sheetSelectItemColorSizesFrag;
    /**
     * Bound to the main looper so the offline lookup, which runs on a worker thread, can post its
     * dialogs, toasts and success handling back to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * For sheet codes CR, PX and LX the source-voucher prompt after a batch pick is skipped. The
     * test ignores case, and transType must not be null.
     */
    public boolean checkNoIntroduction(String transType){
        if (transType.equalsIgnoreCase("CR") ||
                transType.equalsIgnoreCase("PX") ||
                transType.equalsIgnoreCase("LX")){
            return true;
        }
        return false;
    }







    /**
     * Dispatches on the isOffine flag. Because it is a boxed Boolean, a null value throws when
     * unboxed instead of choosing either path.
     */
    public void singleItemInfosheet(final Activity context, final String trans_no, final String branch_no, final String d_branch_no, final String supcust_no, final String inputString, Boolean isOffine, final BaseFragmentListener baseFragmentListener, final OnSheetScranGoodsListener onSheetScranGoodsListener) {
        if (isOffine) {
            queryItemInfo_Offline(context, trans_no, branch_no, d_branch_no, supcust_no, inputString, baseFragmentListener, onSheetScranGoodsListener);
        } else {
            singleItemInfosheet(context, trans_no, branch_no, d_branch_no, supcust_no, inputString, baseFragmentListener, onSheetScranGoodsListener);
        }
    }

    /**
     * Performs the online lookup. On success with usable rows it posts the scan event and hands
     * the list to singleItemInfosheetSuccess. On failure it shows the error text, and with no
     * usable row it offers new-item entry or shows a not-found toast.
     */
    public void singleItemInfosheet(final Activity context, final String trans_no, final String branch_no, final String d_branch_no, final String supcust_no, final String inputString,  final BaseFragmentListener baseFragmentListener, final OnSheetScranGoodsListener onSheetScranGoodsListener) {

        // The code is parsed only when fresh codes are enabled. A null result means the input is
        // treated as a plain item code or barcode.
        final FreshCodeData freshCodeData;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(context).parseFreshCode(inputString.trim());
        } else {
            freshCodeData = null;
        }

        // TP sheets accept only fresh codes: any fresh code when isFreshCodeEnableTP is on,
        // otherwise only one flagged is18FreshCode. Any other input stops here, before the
        // progress dialog is shown.
        if (TextUtils.equals(trans_no, "TP")){
            if (ProductFunction.isFreshCodeEnableTP()){
                if (freshCodeData == null) {
                    AlertDialogUtils.show(context,"目前只支持生鲜码修改价格！");
                    return;
                }
            }else {
                if (freshCodeData == null || !freshCodeData.is18FreshCode) {
                    AlertDialogUtils.show(context,"目前只支持18位生鲜码修改价格！");
                    return;
                }
            }

        }

        // A fresh code searches by the item number embedded in it; any other input searches by the
        // trimmed text.
        final String strItem = freshCodeData == null ? inputString.trim() : freshCodeData.itemNo;

        // Every path through the query callback dismisses this dialog first.
        ProgressFragmentUtils.show(context, "请稍后...");

        // Category and brand are sent empty, so only the search text, sheet type, branches and
        // supplier narrow the result. The operator id is read from the system parameters.
        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("SheetSelectItemQuery", new GeneralQueryParam("sheettype", trans_no));
        generalQueryRequest.addParam(new GeneralQueryParam("branch_no", branch_no));
        generalQueryRequest.addParam(new GeneralQueryParam("d_branch_no", d_branch_no));
        generalQueryRequest.addParam(new GeneralQueryParam("clsno", ""));
        generalQueryRequest.addParam(new GeneralQueryParam("brandno", ""));
        generalQueryRequest.addParam(new GeneralQueryParam("supcust_no", supcust_no));
        generalQueryRequest.addParam(new GeneralQueryParam("searchtext", strItem));
        generalQueryRequest.addParam(new GeneralQueryParam("operid", DbDao.getSysParms("OperId")));
        // Only the first page of 20 rows is fetched, so matches beyond that are never loaded.
        generalQueryRequest.PageIndex = 1;
        generalQueryRequest.PageSize = 20;

        GeneralQuery.sheetItemQuery(context, new Handler(), generalQueryRequest, (isSuccess, result) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                AlertDialogUtils.show(context, "商品查询失败\n" + (result == null ? "" : result.toString()));
            } else {
                // The success result is cast to the item list. A null result falls through to the
                // not-found branch below.
                ArrayList<SheetGoodItemInfo> list = (ArrayList<SheetGoodItemInfo>) result;
                if (list != null && list.size() > 0) {
                    // When new-item entry applies and the query returns exactly one row with an
                    // empty item_no, that row is a flag row, not an item. IsNewItem 1 offers
                    // new-item entry, 0 shows not found, and any other value returns silently.
                    if(ProductFunction.isShowNewGoods(trans_no)&&list.size()==1&&TextUtils.isEmpty(list.get(0).item_no)){
                        if(TextUtils.equals(list.get(0).IsNewItem,"1"))
                            showChoseNew(context,inputString,baseFragmentListener);                    //弹出是否输入新品
                        else if(TextUtils.equals(list.get(0).IsNewItem,"0"))
                            Toast.makeText(context,"未查询到符合条件的商品",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The event is posted before any picker opens, so it fires even if the user
                    // later cancels a picker.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    singleItemInfosheetSuccess(inputString,context, list, trans_no, freshCodeData, baseFragmentListener, onSheetScranGoodsListener);
                } else {
                    if(ProductFunction.isShowNewGoods(trans_no))                    //弹出是否输入新品
                        showChoseNew(context,inputString,baseFragmentListener);
                    else
                        Toast.makeText(context, "未查询到符合条件的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Decides how the first row becomes a sheet line, in this order: several rows without a fresh
     * code open the subcode picker, a batch-managed item opens the batch picker, and several
     * colour-size barcodes open a barcode picker. Otherwise defaults or fresh-code values are set
     * and the listener gets the item. Each picker path returns at once, and the listener is called
     * later from the picker's callback.
     */
    public void singleItemInfosheetSuccess(String orgi_code,final Activity context, final ArrayList<SheetGoodItemInfo> list, final String trans_no, final FreshCodeData freshCodeData, final BaseFragmentListener baseFragmentListener, final OnSheetScranGoodsListener onSheetScranGoodsListener) {
        final SheetGoodItemInfo item = list.get(0);
        // Only the first row gets orgi_code; a row picked later in the subcode picker keeps its
        // own value.
        item.orgi_code=orgi_code;
        // With a fresh code the first row is used even when several rows came back.
        if (list.size() > 1 && freshCodeData == null) {
            showMoreSubCodeFrag(context, trans_no, list, baseFragmentListener, new ActionBlock() {
                @Override
                public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                    // Sets the default quantity. With box accumulation on and a positive
                    // purchase_spec the line starts at one box (purchase_spec 12 gives real_qty
                    // 12) and c_qty, f_qty and m_qty are left untouched. Otherwise all four
                    // quantities start at 1. The same rule repeats in each callback below.
                    if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                        info.real_qty=info.purchase_spec;
                    }else{
                        info.real_qty=1d;
                        info.c_qty=1D;
                        info.f_qty=1D;
                        info.m_qty=1D;
                    }
                    onSheetScranGoodsListener.onSuccese(info, true);
                }

                // The Parcelable members write nothing, so these callbacks carry no state when
                // parcelled.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                }
            });
            return;
        }
        // Batch picking is skipped for the sheet codes listed in isShowBatchFrag and applies only
        // when item_stock_type is exactly 1.
        if (isShowBatchFrag(trans_no) && !TextUtils.isEmpty(item.item_stock_type) && (item.item_stock_type.equals("1"))) {//商品是否启用批次管理
            showBatchCodeFrag(context, item, trans_no, baseFragmentListener, new ActionBlock() {
                @Override
                public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                    if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                        info.real_qty=info.purchase_spec;
                    }else{
                        info.real_qty=1d;
                        info.c_qty=1D;
                        info.f_qty=1D;
                        info.m_qty=1D;
                    }
                    onSheetScranGoodsListener.onSuccese(info, true);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                }
            });
            return;
        }

        if (item.colorsizes != null && item.colorsizes.size() > 0) {
            if (item.colorsizes.size() > 1) {            //多条码        弹出选择界面
                // For SO, MO and PI with the subcode detail module on, the multi-select
                // colour-size screen is used. The selected-item table is cleared first, and the
                // results are stored there instead of being returned as one item.
                if (ProductFunction.isSubCodeModuleDetail() && (TextUtils.equals(trans_no, "SO") ||
                                                                        TextUtils.equals(trans_no, "MO") |
                                                                        TextUtils.equals(trans_no, "PI"))) {
                    DbDao.clearSheetSelectedItem();
                    showMoreBarcodeFrag(context, item, baseFragmentListener, trans_no, onSheetScranGoodsListener);
                } else {
                    // Other sheets pick a single barcode, and the chosen item then gets the
                    // default quantity.
                    showMoreBarcodeFrag(item, baseFragmentListener, new ActionBlock() {
                        @Override
                        public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                            if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                                info.real_qty=info.purchase_spec;
                            }else{
                                info.real_qty=1d;
                                info.c_qty=1D;
                                info.f_qty=1D;
                                info.m_qty=1D;
                            }
                            onSheetScranGoodsListener.onSuccese(info, true);
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {
                        }
                    });
                }
                return;
            } else {
                // A single colour-size entry is copied straight onto the item with no picker. An
                // empty or null list leaves the item's own barcode fields unchanged.
                item.item_barcode = item.colorsizes.get(0).item_barcode;
                item.color_name = item.colorsizes.get(0).color_name;
                item.color_code = item.colorsizes.get(0).color_code;
                item.size_name = item.colorsizes.get(0).size_name;
                item.size_code = item.colorsizes.get(0).size_code;
                item.stock_qty = item.colorsizes.get(0).stock_qty;
            }
        }
        if (freshCodeData == null) {
            if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&item.purchase_spec>0){
                item.real_qty=item.purchase_spec;
            }else{
                item.real_qty=1d;
                item.c_qty=1D;
                item.f_qty=1D;
                item.m_qty=1D;
            }

        } else {
            // A fresh code replaces the default quantity. When parsing fails, an error dialog has
            // already been shown and the listener is not called.
            if (!parseFreshCodeResult(context, item, freshCodeData)) {
                return;
            }
        }
        onSheetScranGoodsListener.onSuccese(item, true);
    }

    /**
     * Opens the multi-select colour-size picker. The list variable holds the stored selections for
     * this item_no at open time. list_SheetGoodSelectedItems is handed to the fragment and read
     * back in its callback, so the picks are expected in that same list object.
     */
    private void showMoreBarcodeFrag(Activity activity, SheetGoodItemInfo item, BaseFragmentListener baseFragmentListener, String transKey, OnSheetScranGoodsListener onSheetScranGoodsListener) {
        List<SheetGoodItemInfo> list_SheetGoodSelectedItems = new ArrayList<>();


        ArrayList<SheetGoodItemInfo> list = DbDao.querySheetSelectedItemListByItemNo(item.item_no);


        SheetSelectItemColorSizesFrag sheetSelectItemColorSizesFrag = SheetSelectItemColorSizesFrag.newInstance(item.colorsizes, list_SheetGoodSelectedItems, item, transKey, new SheetSelectItemColorSizesFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow() {
                // A new pick is inserted only when its barcode is not stored yet and isYhNumCheck
                // returns false for its quantity against yh_qty_max.
                for (SheetGoodItemInfo info : list_SheetGoodSelectedItems) {
                    boolean isCheckNum = ProductFunction.isYhNumCheck(activity, transKey, info.real_qty, info.yh_qty_max);
                    if(!DbDao.ExistsSheetSelectedItemByBarcode(info.item_barcode)&&!isCheckNum){
                        DbDao.insertSheetSelectedItem(info);
                    }
                }

                // Rows stored before the picker opened whose barcode (compared ignoring case) is
                // no longer selected are deleted. The table then matches the picker's selection
                // for this item.
                for (SheetGoodItemInfo info:list) {
                    Boolean isRemove = true;
                    for (SheetGoodItemInfo info_new:list_SheetGoodSelectedItems) {
                        if(info.item_barcode.equalsIgnoreCase(info_new.item_barcode)){
                            isRemove = false;
                        }
                    }
                    if(isRemove){
                        DbDao.deleteSheetSelectedItemByBarcode(info.item_barcode);  //删除不存在的商品
                    }
                }

                // A null item tells the listener that the selection was written to the
                // selected-item table rather than returned.
                onSheetScranGoodsListener.onSuccese(null,true);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        // The fragment is given the listener's activity before it is added; every picker in this
        // class uses the same order.
        sheetSelectItemColorSizesFrag.setBaseFragmentListener(baseFragmentListener.getBaseActivity());
        baseFragmentListener.add(sheetSelectItemColorSizesFrag);
    }

    /**
     * Offline version of the online lookup, with the same fresh-code parsing and TP rule. The
     * search runs against the downloaded item tables on a worker thread. An empty result only
     * shows a not-found toast and does not offer new-item entry.
     */
    private void queryItemInfo_Offline(final Activity context, final String trans_no, final String branch_no, final String d_branch_no, final String supcust_no, final String inputString, final BaseFragmentListener baseFragmentListener, final OnSheetScranGoodsListener onSheetScranGoodsListener) {

        final FreshCodeData freshCodeData;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(context).parseFreshCode(inputString.trim());
        } else {
            freshCodeData = null;
        }

        if (TextUtils.equals(trans_no, "TP")){
            if (ProductFunction.isFreshCodeEnableTP()){
                if (freshCodeData == null) {
                    AlertDialogUtils.show(context,"目前只支持生鲜码修改价格！");
                    return;
                }
            }else {
                if (freshCodeData == null || !freshCodeData.is18FreshCode) {
                    AlertDialogUtils.show(context,"目前只支持18位生鲜码修改价格！");
                    return;
                }
            }
        }

        final String strItem = freshCodeData == null ? inputString.trim() : freshCodeData.itemNo;

        ProgressFragmentUtils.show(context, "请稍后...");

        GCD.dispatch_async_in_thread(new DispatchTask() {
            @Override
            public void execute() {
                final ArrayList<SheetGoodItemInfo> list = new ArrayList<>();
                try {
                    // Requests page 1 with 20 rows, the same paging as the online query.
                    ArrayList<SheetGoodItemInfo> tempList = DownloadDataDbDao.query_item_info_code(strItem, trans_no, "", "", "", supcust_no, 1, 20);
                    if (tempList != null)
                        list.addAll(tempList);
                } catch (final Exception e) {
                    // Errors are reported on the main thread through mHandler, and the return
                    // skips the success post below.
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        String msg = "商品查询失败\n" + e.getLocalizedMessage();
                        AlertDialogUtils.show(context, msg);
                    });
                    return;
                }
                // Results are handled on the main thread, where dialogs and fragments can be
                // shown.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    if (list != null && list.size() > 0) {
                        EventBus.getDefault().post(new PlayerEvent(true));
                        singleItemInfosheetSuccess(inputString,context, list, trans_no, freshCodeData, baseFragmentListener, onSheetScranGoodsListener);
                    } else {
                        Toast.makeText(context, "未查询到符合条件的商品", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Fills real_qty, and sometimes sale_price, from a parsed fresh code. Returns false only when
     * the item is not a fresh item (item_pricetype 0), or for a 13-digit weight code whose divisor
     * is not positive. Otherwise it returns true, including when freshCodeData is null and nothing
     * changes.
     */
    public boolean parseFreshCodeResult(final Activity activity, SheetGoodItemInfo item, FreshCodeData freshCodeData) {
        if (freshCodeData != null) {
            if (item.item_pricetype == 0) {
                Utils.showErrorDialog(activity, "温馨提示", "该商品为普通商品，非生鲜商品");
                return false;
            }
            // A 13-digit code keeps the item's sale price. In weight mode the quantity comes from
            // the code; otherwise it is amt / sale_price, so amt 12.5 at price 5 gives real_qty
            // 2.5. A zero price leaves real_qty unchanged.
            if (freshCodeData.is13FreshCode) {                 //使用商品售价进行反算
                if (freshCodeData.isWgtMode) {
                    if (item.item_pricetype == 2){
                        String f = DbDao.getSysParms("IsPluBarWghtJs");//是否取反算前公斤数
                        // With IsPluBarWghtJs 1 the raw quantity is divided by PluFreshQtyJs, so
                        // originQty 1250 with ratio 1000 gives real_qty 1.25. Otherwise originQty
                        // is used as is. Both results are rounded to 4 places.
                        if (f.equalsIgnoreCase("1")) {
                            double ratio = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                            if (ratio > 0) {
                                item.real_qty = ExtFunc.round(freshCodeData.originQty / ratio,4); //原始数量除以系数得到重量
                            } else {
                                Utils.showErrorDialog(activity, "温馨提示", "新增生鲜商品失败，请检查相关设置\nPluFreshQtyJs 设置不正确");
                                return false;
                            }
                        } else {
                            item.real_qty = ExtFunc.round(freshCodeData.originQty,4);
                        }
                    }else {
                        item.real_qty = freshCodeData.weight;     //直接取重量信息
                    }
                } else {
                    if (item.sale_price > 0) {
                        item.real_qty = ExtFunc.round(freshCodeData.amt / item.sale_price,4);
                    }
                }
            } else {                  //使用实收金额进行反算
                // Other fresh codes derive the price from the amount. The quantity is found as in
                // the weight branch above, then sale_price = amt / real_qty rounded to 2 places,
                // so amt 10 over weight 0.8 gives 12.5.
                if (item.item_pricetype == 2) {
                    String f = DbDao.getSysParms("IsPluBarWghtJs");//是否取反算前公斤数
                    if (f.equalsIgnoreCase("1")) {
                        double ratio = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                        if (ratio > 0) {
                            item.real_qty = ExtFunc.round(freshCodeData.originQty / ratio,4); //原始数量除以系数得到重量
                        } else {
                            Utils.showErrorDialog(activity, "温馨提示", "PluFreshQtyJs 设置不正确");
                        }
                    } else {
                        item.real_qty = ExtFunc.round(freshCodeData.originQty,4);
                    }
                } else {
                    item.real_qty = freshCodeData.weight;
                }
                // The price is recomputed only for a positive quantity, so a zero weight leaves
                // sale_price unchanged and avoids division by zero.
                if (item.real_qty > 0) {
                    item.sale_price = ExtFunc.round(freshCodeData.amt / item.real_qty,2);
                }
            }
        }
        return true;
    }

    /**
     * Opens a single-choice barcode picker. The chosen item is passed straight to actionBlock, and
     * the caller's block sets the quantities.
     */
    public void showMoreBarcodeFrag(SheetGoodItemInfo item, BaseFragmentListener baseFragmentListener, final ActionBlock actionBlock) {

        sheetSelectItemColorSizesFrag = SheetAddItemBarcodeFrag.newInstance(item, new SheetAddItemBarcodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                actionBlock.onSelectedSaleFlow(info);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }
        });
        sheetSelectItemColorSizesFrag.setBaseFragmentListener(baseFragmentListener.getBaseActivity());
        baseFragmentListener.add(sheetSelectItemColorSizesFrag);
    }

    /**
     * Opens a subcode picker over several matching rows. The picked row is then routed like a
     * single result: the batch picker for batch-managed items, the barcode picker for several
     * colour sizes, or a direct copy of a single colour size, then actionBlock with real_qty set.
     */
    public void showMoreSubCodeFrag(final Activity context, final String trans_no, ArrayList<SheetGoodItemInfo> list, final BaseFragmentListener baseFragmentListener, final ActionBlock actionBlock) {
        sheetAddItemSubcodeFrag = SheetAddItemSubcodeFrag.newInstance(list, new SheetAddItemSubcodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                // The subcode picker is removed before any follow-up picker is added, so only one
                // picker is on screen.
                baseFragmentListener.remove(sheetAddItemSubcodeFrag);
                if (isShowBatchFrag(trans_no) && !TextUtils.isEmpty(info.item_stock_type) && (info.item_stock_type.equals("1"))) {//商品是否启用批次管理
                    showBatchCodeFrag(context, info, trans_no, baseFragmentListener, new ActionBlock() {
                        @Override
                        public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                            // Only real_qty is set here. The actionBlock from
                            // singleItemInfosheetSuccess applies the default quantity again and
                            // also sets c_qty, f_qty and m_qty.
                            if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                                info.real_qty=info.purchase_spec;
                            }else{
                                info.real_qty=1d;
                            }
                            actionBlock.onSelectedSaleFlow(info);
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {
                        }
                    });
                    return;
                }
                if (info.colorsizes != null && info.colorsizes.size() > 1) {  //多条码        弹出选择界面
                    showMoreBarcodeFrag(info, baseFragmentListener, new ActionBlock() {
                        @Override
                        public void onSelectedSaleFlow(SheetGoodItemInfo info) {
                            if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                                info.real_qty=info.purchase_spec;
                            }else{
                                info.real_qty=1d;
                            }
                            actionBlock.onSelectedSaleFlow(info);
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {
                        }
                    });
                    return;
                } else {
                    if (info.colorsizes != null && info.colorsizes.size() == 1) {  //1条码,没必要选
                        info.item_barcode = info.colorsizes.get(0).item_barcode;
                        info.color_name = info.colorsizes.get(0).color_name;
                        info.color_code = info.colorsizes.get(0).color_code;
                        info.size_name = info.colorsizes.get(0).size_name;
                        info.size_code = info.colorsizes.get(0).size_code;
                        info.stock_qty = info.colorsizes.get(0).stock_qty;
                    }
                    if(SystemSettingUtils.getIsSheetCumulationUnitBox()&&info.purchase_spec>0){
                        info.real_qty=info.purchase_spec;
                    }else{
                        info.real_qty=1d;
                    }
                    actionBlock.onSelectedSaleFlow(info);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        sheetAddItemSubcodeFrag.setBaseFragmentListener(baseFragmentListener.getBaseActivity());
        baseFragmentListener.add(sheetAddItemSubcodeFrag);
    }

    /**
     * Acts as the gatekeeper for the batch picker. When isCheckBeforePcInput holds for the sheet,
     * an item may be stopped by the order-quantity limit or by the rule on items absent from the
     * source voucher. Otherwise the picker opens directly.
     */
    public void showBatchCodeFrag(final Context context, final SheetGoodItemInfo sheetGoodItemInfo, final String transNo, final BaseFragmentListener baseFragmentListener, final ActionBlock actionBlock) {
        if (ProductFunction.isCheckBeforePcInput(transNo)) {
            // Makes three lookups: the line already in this sheet, the sheet master with its
            // voucher_no, and the matching line of the source voucher (skipped when voucher_no is
            // null). The master is dereferenced without a null test, so it must exist.
            t_pm_sheet_detail sheet_detail_before = DbDao.queryPmSheetDetail(sheetGoodItemInfo, transNo);
            t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(context, transNo);
            t_pm_sheet_detail before_pcinput = pm_sheet_master.voucher_no == null ? null : DbDao.queryPmSheetDetail_Bak(sheetGoodItemInfo, pm_sheet_master.voucher_no.trim());
            // Applies the quantity limit: for PI with pos_pi_qtylimit_byorder Y and a non-blank
            // voucher not starting with YX, the item must be in the source and real_qty must not
            // exceed its order_qty. With order_qty 5 and real_qty 6, it stops with a toast showing
            // 5.
            if (pm_sheet_master.voucher_no != null && !TextUtils.isEmpty(pm_sheet_master.voucher_no.trim()) && TextUtils.equals(transNo, "PI") && DbDao.getSysParms("pos_pi_qtylimit_byorder","").equalsIgnoreCase("Y")
                    && !pm_sheet_master.voucher_no.startsWith("YX") && (before_pcinput == null || sheetGoodItemInfo.real_qty > before_pcinput.order_qty)) {
                Toast.makeText(context, "数量不能大于原单数量" + (before_pcinput == null ? 0 : before_pcinput.order_qty), Toast.LENGTH_SHORT).show();
                return;
            }

            // An item not yet in the sheet and not found in a non-blank source voucher is checked
            // here. It is skipped when the add-gift flag is on and real_qty is not above 0 or
            // gift_qty is above 0.
            if (sheet_detail_before == null && !(pm_sheet_master.voucher_no == null || TextUtils.isEmpty(pm_sheet_master.voucher_no.trim()))
                    && before_pcinput == null
                    && (!SheetActions.isAddGiftNumTrue(transNo) || sheetGoodItemInfo.real_qty > 0 && sheetGoodItemInfo.gift_qty <= 0)) {
                // Adding such an item needs the extra-item setting on, isMiByMo false, and
                // must-order not enforced for PI or YX vouchers. The user must then confirm before
                // the picker opens; otherwise a toast refuses the item.
                if (SystemSettingUtils.getIsSheetIntroduceAddExraTrue() && !ExtFunc.isMiByMo(transNo) && !((TextUtils.equals(transNo, "PI") || pm_sheet_master.voucher_no.startsWith("YX")) && DbDao.getSysParms("pos_must_order", "N").equalsIgnoreCase("Y"))) {
                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("该商品不存在源单，是否添加？")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sAlertDialog -> {
                                sAlertDialog.dismissWithAnimation();
                                showsheetAddItemBatchCodeFrag(context, sheetGoodItemInfo, transNo, baseFragmentListener, actionBlock);
                            })
                            .setCancelText("取消")
                            .show();
                    return;
                } else {
                    Toast.makeText(context, "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        showsheetAddItemBatchCodeFrag(context, sheetGoodItemInfo, transNo, baseFragmentListener, actionBlock);

    }

    /**
     * Opens the batch picker. A pick copies the batch number (taken from the stock record's
     * item_barcode), the stock and the valid and production dates onto the item. CR, PX and LX
     * then forward the item at once, while other sheets go through isShowAtVoucher_no first.
     */
    private void showsheetAddItemBatchCodeFrag(final Context context, final SheetGoodItemInfo sheetGoodItemInfo, final String transNo, final BaseFragmentListener baseFragmentListener, ActionBlock actionBlock) {
        sheetAddItemBatchCodeFrag = SheetAddItemBatchCodeFrag.newInstance(sheetGoodItemInfo, transNo, new SheetAddItemBatchCodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock barcode_stock) {
                if (sheetGoodItemInfo != null && barcode_stock != null) {
                    sheetGoodItemInfo.batch_number = barcode_stock.item_barcode;
                    sheetGoodItemInfo.stock_qty = barcode_stock.stock_qty;
                    sheetGoodItemInfo.valid_date = barcode_stock.valid_date;
                    sheetGoodItemInfo.produce_date = barcode_stock.produce_date;
                }
                // Goes through the shared instance, which is this same object.
                if (SheetCommonsModel.shareInstance().checkNoIntroduction(transNo)) {
                    actionBlock.onSelectedSaleFlow(sheetGoodItemInfo);
                }else {
                    // A true result means the source-voucher prompt or refusal has taken over, so
                    // the item is not forwarded here.
                    if (!isShowAtVoucher_no(context, sheetGoodItemInfo, transNo, actionBlock)) {
                        actionBlock.onSelectedSaleFlow(sheetGoodItemInfo);
                    }
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }
        });
        sheetAddItemBatchCodeFrag.setBaseFragmentListener(baseFragmentListener.getBaseActivity());
        baseFragmentListener.add(sheetAddItemBatchCodeFrag);
    }


    /**
     * Returns true when it has handled the item itself, either by a confirm dialog that forwards
     * it on OK or by a refusal toast. False means the caller should forward the item. Sheets under
     * isCheckBeforePcInput return false because showBatchCodeFrag already ran its own check before
     * the picker.
     */
    private boolean isShowAtVoucher_no(final Context context, final SheetGoodItemInfo sheetGoodItemInfo, final String transNo, ActionBlock actionBlock) {
        //商品不存在源单，且未下载到源单数据时，触发录入源单功能；点货前录入不触发该功能
        if (ProductFunction.isCheckBeforePcInput(transNo)) {
            return false;
        }

        t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(context, transNo);

        //若已在单据中，商品已录入过，无需走该逻辑
        t_pm_sheet_detail sheet_detail_before = DbDao.queryPmSheetDetail(sheetGoodItemInfo, transNo);
        // A master with a blank voucher_no has no source to compare against, so nothing is
        // checked.
        if (sheet_detail_before != null || (pm_sheet_master.voucher_no == null || TextUtils.isEmpty(pm_sheet_master.voucher_no.trim()))) {
            return false;
        }

        //源单已下载
        t_pm_sheet_detail sheet_detail_ref = DbDao.queryPmSheetDetail_Bak(sheetGoodItemInfo, pm_sheet_master.voucher_no.trim());
        if (sheet_detail_ref != null) {
            return false;
        }

        //触发录入源单功能
        if (SystemSettingUtils.getIsSheetIntroduceAddExraTrue() && !ExtFunc.isMiByMo(transNo)) {
            // Cancel only closes the dialog, so the item is dropped; OK forwards it. The
            // must-order setting checked in showBatchCodeFrag is not consulted on this path.
            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("该商品不存在源单，是否添加？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sAlertDialog -> {
                        sAlertDialog.dismissWithAnimation();
                        actionBlock.onSelectedSaleFlow(sheetGoodItemInfo);
                    })
                    .setCancelText("取消")
                    .show();
            return true;
        } else {
            Toast.makeText(context, "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Opens a plain batch picker with no sheet checks. The chosen stock record is handed straight
     * to actionBlock_Barth without changing any item.
     */
    public void showBatchCodeFrag(final String trans_no, final String item_no, final BaseFragmentListener baseFragmentListener, final ActionBlock_Barth actionBlock_Barth) {
        sheetAddItemBatchCodeFrag = SheetAddItemBatchCodeFrag.newInstance(trans_no, item_no, new SheetAddItemBatchCodeFrag.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock barcode_stock) {
                actionBlock_Barth.onSelectedbarcode_stock(barcode_stock);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }
        });
        sheetAddItemBatchCodeFrag.setBaseFragmentListener(baseFragmentListener.getBaseActivity());
        baseFragmentListener.add(sheetAddItemBatchCodeFrag);
    }

    /**
     * Callback for a picked item. It extends Parcelable, but every implementation in this class
     * writes nothing and reports 0 contents.
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(SheetGoodItemInfo info);
    }

    /**
     * Callback for a batch stock record picked in the plain batch picker.
     */
    public interface ActionBlock_Barth extends Parcelable {
        void onSelectedbarcode_stock(t_im_barcode_stock barcode_stock);
    }

    //判断主数据库中是否有错误数据
    public boolean isHaveErrorSheetData(final Activity context, String transNo) {
        // Besides answering, this deletes the sheet for transNo when it has no detail rows, so
        // calling it has a side effect.
        List<t_pm_sheet_detail> PmSheetMaster = DbDao.queryPmSheetDetail(context, transNo);
        if (PmSheetMaster.size() > 0) {
            return true;
        } else {

            DbDao.deletePmSheet(transNo);
            return false;
        }
    }

    //判断主数据库中是否有错误数据
    public boolean isHaveErrorJHSheetData(String voucher_no, String sheetno) {
        // Works like the method above for the JH sheet keyed by voucher_no and sheetno: an empty
        // detail list deletes that sheet.
        List<?> PmSheetMaster = DbDao.queryJhSheetDetails(voucher_no, sheetno);
        if (PmSheetMaster.size() > 0) {
            return true;
        } else {
            DbDao.deleteJhSheet(voucher_no, sheetno);
            return false;
        }
    }

    /**
     * Runs before approval. listener.onSuccese is called on every path. It is called at once when
     * no row has real_qty exactly 0 or either gift-number flag is on; otherwise it is called after
     * the user answers the delete prompt.
     */
    public void approveRedy(final Context context, final String transNo, final OnApproveRedyListener listener) {
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(context, transNo);
        boolean isNumZero = false;
        for (t_pm_sheet_detail record :
                details) {
            if (record.real_qty == 0) {
                isNumZero = true;
                break;
            }
        }
        if (isNumZero && !SheetActions.isAddGiftNumTrue(transNo)&& !SheetActions.isAddGiftNumWmTrue(transNo) ) {  //存在数量为零的
            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("是否删除个数为零的行？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sAlertDialog -> {
                        sAlertDialog.dismissWithAnimation();
                        // The deletes use the detail list read before the dialog opened, so rows
                        // changed while it was open are not re-read.
                        for (t_pm_sheet_detail detail : details) {
                            if (detail.real_qty == 0) {
                                DbDao.deletePmSheetDetail(detail, transNo);
                            }
                        }
                        listener.onSuccese();
                    })
                    .setCancelText("取消")
                    .setCancelClickListener(sAlertDialog -> {
                        // Cancel keeps the zero rows and still continues.
                        sAlertDialog.dismissWithAnimation();
                        listener.onSuccese();
                    }).show();
        } else listener.onSuccese();
    }


    public interface OnApproveRedyListener {
        void onSuccese();
    }

    /**
     * Returns false for YH, SS, PO, PX, LX and PL and true for any other code. Unlike
     * checkNoIntroduction, the match is case-sensitive.
     */
    public boolean isShowBatchFrag(String transNo) {
        String[] array = new String[]{
                "YH",
                "SS",
                "PO",
                "PX",
                "LX",
                "PL",
        };
        for (String ac :
                array) {
            if (ac.equals(transNo)) return false;
        }
        return true;
    }


    /**
     * Lists lines where the local sheet and its source voucher disagree. Local rows missing from
     * the source get order_qty 0, and source rows missing locally get real_qty 0. Matched rows
     * with a different quantity carry both their real_qty and the source order_qty. The result
     * follows source order, with unplaced rows at the end, and its rows are the loaded objects
     * changed in place.
     */
    public List<t_pm_sheet_detail> getDifferentList(String voucher_no, Context context) {
        List<t_pm_sheet_detail> diffList = new ArrayList<>();
        List<t_pm_sheet_detail> local_Sum = new ArrayList<>();
        List<t_pm_sheet_detail> source_Sum = new ArrayList<>();
        List<t_pm_sheet_detail> local = DbDao.queryPmSheetDetail(context, voucher_no);
        List<t_pm_sheet_detail> source = DbDao.queryPmSheetDetail_Bak(context);
        //取源单中没有的本地记录
        for (int i = 0; i < local.size(); i++) {
            boolean tempDel = true;
            for (int j = 0; j < source.size(); j++) {
                // A local row matches a source row with the same trimmed item_no (ignoring case)
                // when their non-blank barcodes are equal or the local barcode is blank.
                if ((local.get(i).item_no.trim().equalsIgnoreCase(source.get(j).item_no.trim()) &&
                        (local.get(i).item_barcode != null && source.get(j).item_barcode != null && !TextUtils.isEmpty(local.get(i).item_barcode.trim())
                                && local.get(i).item_barcode.trim().equalsIgnoreCase(source.get(j).item_barcode.trim())))
                        || (local.get(i).item_no.trim().equalsIgnoreCase(source.get(j).item_no.trim()) &&
                        (local.get(i).item_barcode == null || TextUtils.isEmpty(local.get(i).item_barcode.trim())))) {   //相同条码的商品

                    tempDel = false;
                    break;
                }
            }
            if (tempDel) {

                // Removing at i and stepping i back keeps the next row from being skipped.
                local.get(i).order_qty = 0;
                diffList.add(local.get(i));
                local.remove(i);
                i--;
            }
        }
        //取本地中没有的源单记录
        for (int j = 0; j < source.size(); j++) {
            boolean tempDel = true;
            for (int i = 0; i < local.size(); i++) {
                // Mirrors the rule above: here a blank source barcode matches any local row with
                // the same item_no.
                if ((local.get(i).item_no.trim().equalsIgnoreCase(source.get(j).item_no.trim()) &&
                        (local.get(i).item_barcode != null && source.get(j).item_barcode != null && !TextUtils.isEmpty(source.get(j).item_barcode.trim())
                                && local.get(i).item_barcode.trim().equalsIgnoreCase(source.get(j).item_barcode.trim())))
                        || (local.get(i).item_no.trim().equalsIgnoreCase(source.get(j).item_no.trim()) &&
                        (source.get(j).item_barcode == null || TextUtils.isEmpty(source.get(j).item_barcode.trim())))) {   //相同条码的商品
                    tempDel = false;
                    break;
                }
            }
            if (tempDel) {
                source.get(j).real_qty = 0;
                diffList.add(source.get(j));
                source.remove(j);
                j--;
            }
        }
        //取数量有差异的localList
        for (int i = 0; i < local.size(); i++) {
            for (int j = 0; j < source.size(); j++) {
                // Only pairs with equal non-blank barcodes are settled here. Both rows are removed
                // whether or not the quantities differ, so the item_no totals below see only rows
                // matched through a blank barcode.
                if (local.get(i).item_no.trim().equalsIgnoreCase(source.get(j).item_no.trim()) &&
                        (local.get(i).item_barcode != null && source.get(j).item_barcode != null && !TextUtils.isEmpty(local.get(i).item_barcode.trim())
                                && local.get(i).item_barcode.trim().equalsIgnoreCase(source.get(j).item_barcode.trim()))) {  //相同条码的商品
                    if (local.get(i).real_qty != source.get(j).order_qty) {
                        local.get(i).order_qty = source.get(j).order_qty;
                        diffList.add(local.get(i));
                    }
                    source.remove(j);
                    local.remove(i);
                    i--;
                    break;
                }
            }
        }



        //分类
        for (int i = 0; i < local.size(); i++) {
            // The remaining local rows are totalled per item_no into local_Sum. The first row of
            // each item becomes the total, so its real_qty is changed in place.
            boolean isExit = false;
            for (int j = 0; j < local_Sum.size(); j++) {
                if (local.get(i).item_no.trim().equalsIgnoreCase(local_Sum.get(j).item_no.trim())) {
                    local_Sum.get(j).real_qty += local.get(i).real_qty;
                    isExit = true;
                }
            }
            if(!isExit){
                local_Sum.add(local.get(i));
            }
        }



        //分类
        for (int i = 0; i < source.size(); i++) {
            // Totals order_qty for the source rows in the same way.
            boolean isExit = false;
            for (int j = 0; j < source_Sum.size(); j++) {
                if (source.get(i).item_no.trim().equalsIgnoreCase(source_Sum.get(j).item_no.trim())) {
                    source_Sum.get(j).order_qty += source.get(i).order_qty;
                    isExit = true;
                }
            }
            if(!isExit){
                source_Sum.add(source.get(i));
            }
        }


        //同货号本地和源单数量不一致
        for (int i = 0; i < local_Sum.size(); i++) {
            // Item totals that differ are reported with the local total and the source order_qty.
            // For example, local rows of 2 and 3 without a barcode against one source row of 6
            // give a line with real_qty 5 and order_qty 6.
            for (int j = 0; j < source_Sum.size(); j++) {
                if (local_Sum.get(i).item_no.trim().equalsIgnoreCase(source_Sum.get(j).item_no.trim())) {
                    if(local_Sum.get(i).real_qty != source_Sum.get(j).order_qty){
                        local_Sum.get(i).order_qty = source_Sum.get(j).order_qty;
                        diffList.add(local_Sum.get(i));
                        break;
                    }
                }
            }
        }


        // The source list is read again because the earlier list had rows removed and quantities
        // changed.
        source = DbDao.queryPmSheetDetail_Bak(context);  //按源单顺序排列差异记录
        List<t_pm_sheet_detail> temp = new ArrayList<>();
        for (t_pm_sheet_detail source_item:source) {
            for (t_pm_sheet_detail local_item:diffList) {
                // Each source row pulls at most one diff row, matched first by non-blank barcode
                // and then by non-blank item_no. Removing it before the break is safe because the
                // inner loop ends at once.
                if( source_item.item_barcode != null && !TextUtils.isEmpty(source_item.item_barcode.trim())
                        && local_item.item_barcode != null && !TextUtils.isEmpty(local_item.item_barcode.trim())
                        && source_item.item_barcode.trim().equalsIgnoreCase(local_item.item_barcode.trim())){
                    temp.add(local_item);
                    diffList.remove(local_item);
                    break;
                }
                if(source_item.item_no != null && !TextUtils.isEmpty(source_item.item_no.trim())
                        && local_item.item_no != null && !TextUtils.isEmpty(local_item.item_no.trim())
                        && source_item.item_no.trim().equalsIgnoreCase(local_item.item_no.trim())){
                    temp.add(local_item);
                    diffList.remove(local_item);
                    break;
                }
            }
        }
        // Diff rows that no source row claimed are appended in their original order.
        temp.addAll(diffList);

        return temp;
    }

    /**
     * Returns the index of the first row whose trimmed barcode, item_no or item_subno equals the
     * key (ignoring case), checked in that order for each row. Returns -1 for a null list or no
     * match. The key itself is not trimmed.
     */
    public int searchItemNoByList(List<t_pm_sheet_detail> list, String item_no) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).item_barcode != null && list.get(i).item_barcode.trim().equalsIgnoreCase(item_no)) {
                    return i;
                }
                if (list.get(i).item_no != null && list.get(i).item_no.trim().equalsIgnoreCase(item_no)) {
                    return i;
                }
                if (list.get(i).item_subno !=null &&  list.get(i).item_subno.trim().equalsIgnoreCase(item_no)) {
                    return i;
                }

            }
        }
        return -1;
    }

    //上传错误单据
    public void UpdateSheet(Context mContext, String odrderNo, String sheetAction, List<UploadSheetBean> list, GeneralQuery.GeneralQueryListener mGeneralQueryListener) {
        // A non-blank order number is trimmed; null or empty is passed on as is.
        String mOrderNo;
        if(!TextUtils.isEmpty(odrderNo)){
            mOrderNo = odrderNo.trim();
        }else {
            mOrderNo = odrderNo;
        }


        // File writing and the start of the upload run on a worker thread. Results go to
        // mGeneralQueryListener from the upload callback or from the catch block.
        GCD.dispatch_async_in_thread(() -> {
            OutputStreamWriter mOutputStreamWriter = null;
            try {
                String Filename;
                DbDao.getSysParms("BranchNo");
                String PosId = DbDao.getSysParms("PosId");
                DbDao.getSysParms("OperId");
                // Removes every '-', ':' and space from the current time text so it can go in the
                // file name.
                String CreateTime = DateUtil.getTodayTime().replace("-", "");
                CreateTime = CreateTime.replace(":", "");
                CreateTime = CreateTime.replace(" ", "");
                // CR files also carry the order number (sheetAction_order_PosId_time.txt); other
                // files are named sheetAction_PosId_time.txt.
                if ("CR".equalsIgnoreCase(sheetAction)){
                    Filename = sheetAction + "_" + mOrderNo + "_" + PosId + "_" + CreateTime + ".txt";
                }else {
                    Filename = sheetAction + "_" + PosId + "_" + CreateTime + ".txt";
                }


                // The file is written to the app cache directory, and the same path is used for
                // the upload and the deletion.
                String fullPath = mContext.getCacheDir().getPath() + File.separator + Filename;

                mOutputStreamWriter = new OutputStreamWriter(new FileOutputStream(fullPath), StandardCharsets.UTF_8);
                // Writes tab-separated UTF-8 text: a header row with item number, quantity and
                // price, then one row per bean. Each row is preceded by CRLF, so the file has no
                // trailing line break.
                mOutputStreamWriter.write("货号");
                mOutputStreamWriter.write("\t");
                mOutputStreamWriter.write("数量");
                mOutputStreamWriter.write("\t");
                mOutputStreamWriter.write("价格");
                for (int i = 0; i < list.size(); i++) {
                    UploadSheetBean mUploadSheetBean = list.get(i);
                    mOutputStreamWriter.write("\r\n");
                    mOutputStreamWriter.write(mUploadSheetBean.item_no);
                    mOutputStreamWriter.write("\t");
                    // The quantity is rounded to 2 places and the price to 4 before formatting, so
                    // real_qty 1.256 is written from 1.26.
                    mOutputStreamWriter.write(ExtFunc.formatDoubleValue4(ExtFunc.round(mUploadSheetBean.real_qty,2)));
                    mOutputStreamWriter.write("\t");
                    mOutputStreamWriter.write(ExtFunc.formatDoubleValue4(ExtFunc.round(mUploadSheetBean.valid_price,4)));
                }
                // Flushed so the whole content is in the file before the upload reads the path;
                // the writer itself is closed only in finally.
                mOutputStreamWriter.flush();


                // On success the file is deleted and the listener gets true. On failure the file
                // stays in the cache, the error is logged, and the listener gets false.
                URLSession.shareInstance().UploadSheet(ApplicationContext.getLongWebApi("UploadSheet/"), PosId, fullPath,
                        (resultCode, result, desc) -> {
                            if (resultCode.equals(URLSessionResultCode.SUCCESS)) {
                                File file = new File(fullPath);
                                if (file.isFile() && file.exists()) {
                                    file.delete();
                                }
                                mGeneralQueryListener.onComplete(true, "错误数据上传成功");
                            } else {
                                String err = "错误数据上传失败1:" + desc;
                                mGeneralQueryListener.onComplete(false, err);
                                DbLog.writeLog("报错的单据上传记录", "", err);
                            }
                        });

            } catch (Exception e) {
                // Any exception while writing or starting the upload is reported through the same
                // listener and logged.
                String err = "错误数据上传失败2:" + e.getMessage();
                mGeneralQueryListener.onComplete(false, err);
                DbLog.writeLog("报错的单据上传记录", "", err);
            } finally {
                if (mOutputStreamWriter != null) {
                    try {
                        mOutputStreamWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });



    }
    /**
     * Only the confirm button acts: it opens new-item entry with the scanned text as item_no.
     * Cancel just closes the dialog.
     */
    public void showChoseNew(Activity context,String itemStr,BaseFragmentListener listener) {

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("是否录入新品")
                .setContentText("未查询到符合条件的商品")
                .setCancelText("取消")
                .setConfirmText("录入")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    newGoods(itemStr, context, listener);
                }).show();
    }

    /**
     * Needs menu right A003 at level 1, and either branch-restriction setting blocks creation with
     * the same message. In a two-type setup, cancel chooses type 00 and confirm chooses 01; a
     * one-type setup goes straight to 00.
     */
    public void newGoods(String item_no, Context context,BaseFragmentListener baseFragmentListener) {
        if (com.taltetro.commom.Utils.hasMenuGrant("A003", 1)) {
            if(!ProductFunction.isFdNotNewGoods()){
                if (ProductFunction.isFdNotNewGoods1()) {
                    Utils.showMessageDialog(context, "新增商品", "分店不可新增商品！");
                    return;
                }
                if (ProductFunction.isNewGoodsHaveTwoType()){
                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("选择新增商品类型")
                            .setCancelText("普通商品")
                            .setConfirmText("服装商品")
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                gotoItemInfoNewFrag("00", item_no,baseFragmentListener);
                            })
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                gotoItemInfoNewFrag("01", item_no,baseFragmentListener);
                            }).show();
                }else{
                    gotoItemInfoNewFrag("00", item_no,baseFragmentListener);
                }
            }else{
                Utils.showMessageDialog(context, "新增商品", "分店不可新增商品！");
                return;
            }

        } else {
            AlertDialogUtils.show(context, "当前账号没有新增商品的权限。");
        }
    }


    /**
     * 编辑商品
     */
    public void EditGoods(String item_no, Context mContext,BaseFragmentListener listener) {

        // Does nothing when editing is disabled. With either branch-restriction setting on it
        // shows a message; otherwise it opens the editor with type 00.
        if(ProductFunction.isEditGoods()){
            if(ProductFunction.isFdNotNewGoods()||ProductFunction.isFdNotNewGoods1()){
                Utils.showMessageDialog(mContext, "编辑商品", "分店不可编辑商品！");
            }else{
                gotoItemInfoEditFrag("00",item_no,listener);
            }
        }
    }
    /**
     * The type is passed as an int argument named type, and the fragment gets the listener and is
     * added through it.
     */
    public void gotoSecondaryFrag(int type,BaseFragmentListener listener){
        SecondaryFragment fragment = new SecondaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);					//通过setArguments传递参数
        fragment.setBaseFragmentListener(listener);
        listener.add(fragment);

    }
    /**
     * isService is stored under TYPE_KEY and item_no under item_no, the same keys
     * gotoItemInfoEditFrag uses.
     */
    public  void gotoItemInfoNewFrag(String isService,String item_no,BaseFragmentListener listener){
        ItemInfoNewFrag fragment = new ItemInfoNewFrag();
        Bundle args = new Bundle();
        args.putString("TYPE_KEY", isService);
        args.putString("item_no", item_no);
        fragment.setArguments(args);
        fragment.setBaseFragmentListener(listener);
        listener.add(fragment);
    }

    /**
     * 进入商品编辑界面
     */
    public  void gotoItemInfoEditFrag(String isService,String item_no,BaseFragmentListener listener){
        // Uses the same argument layout as gotoItemInfoNewFrag.
        ItemInfoEditFrag fragment = new ItemInfoEditFrag();
        Bundle args = new Bundle();
        args.putString("TYPE_KEY", isService);
        args.putString("item_no", item_no);
        fragment.setArguments(args);//通过setArguments传递参数
        fragment.setBaseFragmentListener(listener);
        listener.add(fragment);

    }



    /**
     * 新加商品所在行闪一下，提示加到了哪一行。行还在屏幕外时 view 为 null，不做提示。
     */
    public void addAction(Activity activity, View view) {
        if (view == null) return;
        // Fades from 20% to full opacity over 500 ms. No fill-after is set, so the view returns to
        // its normal look when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
