/*
 * Edits one stock-count entry sheet (trans code "CR"): a header record in `master` plus detail
 * rows that are mirrored in a local CR table through DbDao and shown in a RecyclerView. `initData`
 * picks the header from one of three sources: a new batch passed in, a resumed session stored as
 * JSON under "PD_MASTER_DATA", or a server sheet. Rows come from scans, goods-selection screens,
 * +/- buttons, weight entry and quantity dialogs. Each change is written to the local table first,
 * and `refreshData` then reloads `detailList` from it and recalculates totals. Saving goes to a
 * local offline store, to the server in one request, or in resumable 200-row pages, optionally
 * followed by approval. Server sheets are locked on open and unlocked on exit.
 */
package com.taltetro.sheet.PD;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.CrSheetApproveRequest;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.LockSheetRequest;
import com.taltetro.data.PdSheetPrintData;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.PageOperate;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.PdActions;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.InputDialog;
import com.taltetro.view.PDQtyInputDialog;
import com.taltetro.view.ScannerKeyboard;
import com.taltetro.view.SwipeMenuView1;
import com.taltetro.view.WeightEnterDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click handler for its own buttons, the completion listener for the weight dialog
 * used by weighed items, and the callback for goods picked on a goods-selection screen
 * (`onAddGoods`).
 */
public class PdSheetDetailFrag extends BaseToolBarFragment implements View.OnClickListener, WeightEnterDialog.OnWeightEnterListener, OnSheetAddGoodsListener {
    /**
     * Kept so that opening the mode picker again first dismisses a copy that is still showing.
     */
    ScannerModeDialogFragment scannerModeDialogFragment;
    /**
     * Measured once after the first layout pass. `changeTitleLayout(false)` uses it to restore the
     * header after it was collapsed to zero height.
     */
    private int titleLayoutHeight;
    private String TAG = "PdSheetDetailFrag";

    private TextView mTvSheetNo;

    /**
     * Must be set before a delete completes or the user picks exit in the unsaved-data dialog.
     * Those paths call `didFinish` on this listener directly, while `exitSheetOperate` checks it
     * for null first.
     */
    public void setOnPdDetailFragListener(OnPdDetailFragListener onPdDetailFragListener) {
        this.onPdDetailFragListener = onPdDetailFragListener;
    }

    private TextView mTvClsLable, mTvBatchNumber, mTvOperId, mTvRange, mTvBranch, mTvBrand;
    private EditText mEtMemo;
    private RecyclerView smLvGoods;
    private LinearLayout mApLl, mLayoutAction;
    private TextView mApSheetNo;

    /**
     * Operator id sent with lock, delete and approve requests. New headers carry `loginOperId`
     * instead.
     */
    private String OperId;
    private Activity mActivity;
    /**
     * Device-generated id used for save requests while the sheet has no number yet. It is created
     * once for a new sheet and reused by every save until `sheet_no` is filled; after that the id
     * is derived from the sheet number.
     */
    private String mIPadUid;
    private LinearLayout tranNoCums;
    private Button btn_add_goods, btn_save, btn_submit, btn_scan_goods;
    private TextView mTvSeason;
    private LinearLayout ll_season;
    private View line_season;
    private TextView tv_row, tv_qty;
    private ScannerKeyboard scannerKeyboard;
    private LinearLayout title_layout;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_sheet_detail);
        mActivity = getActivity();
        setTitle("盘点单");
        setIvBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSheetFragBerforeCheck();
            }
        });
        setRightMenuIcon(R.mipmap.icon_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meunsFrag();
            }
        });
        isOnBackPressed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    @Override
    public void initialize() {
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mTvClsLable = (TextView) view.findViewById(R.id.tv_cls_lable);
        mTvBatchNumber = (TextView) view.findViewById(R.id.tv_batch_number);
        mTvOperId = (TextView) view.findViewById(R.id.tv_oper_id);
        mTvRange = (TextView) view.findViewById(R.id.tv_range);
        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        mTvBrand = (TextView) view.findViewById(R.id.tv_brand);
        mEtMemo = (EditText) view.findViewById(R.id.et_memo);
        TextView addGoods = (TextView) view.findViewById(R.id.tv_add_goods);
        smLvGoods = (RecyclerView) view.findViewById(R.id.smlv_goods);
        mApLl = (LinearLayout) view.findViewById(R.id.ap_ll);
        mApSheetNo = (TextView) view.findViewById(R.id.ap_sheet_no);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_add_goods = (Button) view.findViewById(R.id.btn_add_goods);
        btn_scan_goods = (Button) view.findViewById(R.id.btn_scan_goods);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        mTvSeason = (TextView) view.findViewById(R.id.tv_season);
        ll_season = (LinearLayout) view.findViewById(R.id.ll_season);
        line_season = view.findViewById(R.id.line_season);
        tv_row = (TextView) view.findViewById(R.id.tv_row);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        scannerKeyboard = (ScannerKeyboard) view.findViewById(R.id.scannerKeyboard);
        title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
        addGoods.setOnClickListener(this);
        btn_add_goods.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_scan_goods.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The submit button turns an offline sheet into a server sheet (see the `btn_submit`
        // case). It is shown only for a sheet backed by offline data while the user is logged in
        // online.
        if (isUseOfflinedataKey && !ApplicationContext.isOfflineLogin) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.GONE);
        }
        tranNoCums = (LinearLayout) view.findViewById(R.id.tranNoCums);
        invisScranLayout = (ImageView) view.findViewById(R.id.invisScan);
        tranNoCums.setOnClickListener(this);
        setAdapter();
        mWeightEnterDialog = new WeightEnterDialog(getActivity());
        mWeightEnterDialog.setOnWeightEnterListener(this);
        if (!SystemSettingUtils.isOpenQickPdModle()) {
            // `onScrolled` records the last scroll delta. When scrolling stops, the sign of that
            // delta decides the layout. Scrolling up to the first row leaves scanner mode and
            // restores the header. Scrolling down collapses the header to give the list more room.
            smLvGoods.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Last vertical delta reported by `onScrolled`. Negative means the content moved
                // toward the top.
                private int mDy = 0;
                private int firstItemPosition;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        firstItemPosition = manager.findFirstVisibleItemPosition();
                        manager.findLastVisibleItemPosition();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 停止滚动时
                        if (mDy < 0) {// 向顶部滚动
                            if (firstItemPosition == 0) {
                                //滚动到第一个item
                                if (isScannerMode) {
                                    setScannerMode(false);
                                }
                                changeTitleLayout(false);
                            }
                            // Coming back up always brings the action bar back. The keyboard is
                            // re-shown as well if scanner mode is still on.
                            mLayoutAction.setVisibility(View.VISIBLE);
                            if (isScannerMode) {
                                scannerKeyboard.setVisibility(View.VISIBLE);
                            }

                        } else if (mDy > 0) {
                            // 向底部滚动
                            changeTitleLayout(true);
                            if (isScannerMode) {
                                scannerKeyboard.setVisibility(View.VISIBLE);
                            }
                            // The action bar and the scanner keyboard share the bottom area, so
                            // the bar comes back only when the keyboard is hidden.
                            if (scannerKeyboard.getVisibility() == View.GONE) {
                                mLayoutAction.setVisibility(View.VISIBLE);
                            }


                        }

                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mDy = dy;
                }
            });
            // The starting keyboard mode comes from the stored "FunctionFlag" parameter, mapped to
            // a mode by `ScannerKeyboard.getMode`.
            String functionFlag = DbDao.getSysParms("FunctionFlag", "");

            scannerKeyboard.setMode(scannerKeyboard.getMode(functionFlag));
            scannerKeyboard.setOnScannerAddSubListener(new ScannerKeyboard.OnScannerAddSubListener() {
                @Override
                public void function(String itemno, int functionFlag) {
                    DbLog.writeLog("盘点单", "", "scannerKeyboard 开始查询商品 functionFlag = " + functionFlag);
                    pdSheetUtil.queryItemInfo(getActivity(), mHandler, master, isUseOfflinedataKey, loginOperId, mBaseFragmentListener, itemno, functionFlag, new queryItemInfoListener() {
                        @Override
                        public void onSeceseful(ArrayList<t_im_check_detail> result, int functionFlag, FreshCodeData freshCodeData) {
                            DbLog.writeLog("盘点单", "", "scannerKeyboard 查询成功 ");
                            for (t_im_check_detail detail : result) {
                                // Matches an existing row by the most specific key the result
                                // carries: barcode first, then batch plus item number, then
                                // multi-unit code plus item number, and finally item number alone.
                                // For example, a result with no barcode but batch "B1" only
                                // matches a row with the same item number and batch "B1".
                                int position;
                                if (!TextUtils.isEmpty(detail.item_barcode)) {
                                    position = searchNativeHave_ByItembarcode(detail.item_barcode.trim());
                                } else if (!TextUtils.isEmpty(detail.batch_number)) {
                                    position = searchNativeHave_ByBatchNumer(detail.batch_number.trim(), detail.item_no.trim());
                                } else if (!TextUtils.isEmpty(detail.multiunit_no)) {
                                    position = searchNativeHave_ByMultiunitNo(detail.multiunit_no.trim(), detail.item_no.trim());
                                } else {
                                    position = searchNativeHave(detail.item_no.trim());
                                }
                                // Each scanned result marks the header modified and stores the
                                // header JSON before any row changes. After a restart the sheet
                                // therefore resumes flagged as unsaved, and the exit check will
                                // offer to save.
                                master.rowStatus = Constant.RowStatus.MODIFIED;
                                DbDao.setSysParms("PD_MASTER_DATA", master.toJson().toString());
                                DbLog.writeLog("盘点单", "", "scannerKeyboard 本地是否已存在  position =" + position);
                                if (position != -1) {//存在
                                    if (functionFlag == 4) {
                                        scannerKeyboard.isChangeSpinner(true);
                                    }
                                    // Auto-accumulate mode. A positive quantity returned by the
                                    // lookup is added as it is. Otherwise one box
                                    // (`purchase_spec`) is added when box counting is enabled,
                                    // else one multi-unit (`multunit_spec`), else 1. For example,
                                    // a row at 24 with `purchase_spec` 12 and box counting on
                                    // becomes 36.
                                    if (functionFlag == 1) {//自动累加
                                        if (position < 0) {
                                            return;
                                        }
                                        mSelectedIndex = position;
                                        t_im_check_detail lastdetail = detailList.get(position);
                                        // With fresh-code data the quantity is added only after
                                        // the confirm dialog, or after its 3-second auto-confirm.
                                        // The lambda does its own save, refresh and scroll. The
                                        // return then ends the whole callback, so the shared
                                        // refresh below is not run.
                                        if (freshCodeData != null) {
                                            freshCodeDialog(detail, functionFlag, () -> {
                                                lastdetail.real_qty += detail.real_qty;
                                                DbDao.updatePdDetail(lastdetail, "CR");
                                                scannerKeyboard.setItemQnty(lastdetail.real_qty);
                                                scannerKeyboard.setCurrentRowQty(lastdetail.real_qty);
                                                calculateCount();
                                                refreshData();
                                                smLvGoods.post(() -> {
                                                    notifyItemChanged();
                                                    smoothScrollToPosition();
                                                });
                                            });
                                            return;
                                        }
                                        if (detail.real_qty > 0) {
                                            lastdetail.real_qty += detail.real_qty;
                                        } else if (SystemSettingUtils.getIsSheetCumulationUnitBox() && lastdetail.purchase_spec > 0) {
                                            lastdetail.real_qty += lastdetail.purchase_spec;
                                        } else if (lastdetail.multunit_spec > 0) {
                                            lastdetail.real_qty += lastdetail.multunit_spec * 1;
                                        } else {
                                            lastdetail.real_qty += 1;
                                        }
                                        DbDao.updatePdDetail(lastdetail, "CR");
                                        scannerKeyboard.setItemQnty(lastdetail.real_qty);
                                        scannerKeyboard.setCurrentRowQty(lastdetail.real_qty);
                                        calculateCount();

                                    } else if (functionFlag == 2) {//手动计数
                                        if (freshCodeData != null) {
                                            int finalPosition = position;
                                            freshCodeDialog(detail, functionFlag, () -> {
                                                t_im_check_detail lastdetail2 = detailList.get(finalPosition);
                                                lastdetail2.real_qty += detail.real_qty;
                                                DbDao.updatePdDetail(lastdetail2, "CR");
                                                mSelectedIndex = finalPosition;
                                                scannerKeyboard.setOnPosition(finalPosition);
                                                scannerKeyboard.setItemPriceType(lastdetail2.item_pricetype);
                                                scannerKeyboard.setItemQnty(0);
                                                scannerKeyboard.setCurrentRowQty(lastdetail2.real_qty);
                                                refreshData();
                                                smLvGoods.post(() -> {
                                                    notifyItemChanged();
                                                    smoothScrollToPosition();
                                                });
                                            });
                                            return;
                                        }
                                        t_im_check_detail lastdetail2 = detailList.get(position);
                                        mSelectedIndex = position;
                                        scannerKeyboard.setOnPosition(position);
                                        scannerKeyboard.setItemPriceType(lastdetail2.item_pricetype);
                                        scannerKeyboard.setItemQnty(1);
                                        scannerKeyboard.setCurrentRowQty(lastdetail2.real_qty);
                                    } else {//扫描定位
                                        t_im_check_detail lastdetail2 = detailList.get(position);
                                        mSelectedIndex = position;
                                        scannerKeyboard.setOnPosition(position);
                                        scannerKeyboard.setItemPriceType(lastdetail2.item_pricetype);
                                        scannerKeyboard.setCurrentRowQty(lastdetail2.real_qty);
                                        scannerKeyboard.setItemQnty(lastdetail2.real_qty);
                                        calculateCount();
                                    }
                                    // Reloads rows from the local table first. The highlight and
                                    // scroll are then posted to the list, so they run after the
                                    // adapter has received the reloaded rows.
                                    refreshData();
                                    smLvGoods.post(() -> {
                                        notifyItemChanged();
                                        smoothScrollToPosition();
                                    });

                                } else {//不存在
                                    // A code with no matching row starts the keyboard's row
                                    // quantity at 0.
                                    scannerKeyboard.setCurrentRowQty(0);
                                    // Locate mode never adds rows, so an unknown code only
                                    // produces an error dialog.
                                    if (functionFlag == 3) {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("")
                                                .setContentText("单据明细中未找到商品[" + itemno + "]")
                                                .show();
                                    } else {

                                        // Mode 4 inserts the new row with one box, one multi-unit
                                        // or 1 as its starting quantity, in the same order of
                                        // preference as auto-accumulate.
                                        if (functionFlag == 4) {
                                            if (SystemSettingUtils.getIsSheetCumulationUnitBox() && detail.purchase_spec > 0) {
                                                detail.real_qty = detail.purchase_spec;
                                            } else if (detail.multunit_spec > 0) {
                                                detail.real_qty = detail.multunit_spec * 1;
                                            } else {
                                                detail.real_qty = 1;
                                            }
                                            scannerKeyboard.isChangeSpinner(true);
                                            insertPdDbDaoAndRefresh(detail);
                                            scannerKeyboard.setItemPriceType(detail.item_pricetype);

                                        } else if (freshCodeData != null) {
                                            freshCodeDialog(detail, functionFlag, () -> {
                                                insertPdDbDaoAndRefresh(detail);
                                                scannerKeyboard.setItemPriceType(detail.item_pricetype);
                                                if (functionFlag == 2) {
                                                    scannerKeyboard.setItemQnty(0);
                                                }
                                            });
                                        } else {
                                            // Auto-accumulate keeps a positive lookup quantity and
                                            // otherwise uses the default unit amount. Every other
                                            // mode inserts the row at 0, so the count is entered
                                            // afterwards on the keyboard.
                                            if (functionFlag == 1) {
                                                if (detail.real_qty <= 0) {
                                                    if (SystemSettingUtils.getIsSheetCumulationUnitBox() && detail.purchase_spec > 0) {
                                                        detail.real_qty = detail.purchase_spec;
                                                    } else if (detail.multunit_spec > 0) {
                                                        detail.real_qty = detail.multunit_spec * 1;
                                                    } else {
                                                        detail.real_qty = 1;
                                                    }
                                                }
                                            } else {
                                                detail.real_qty = 0;
                                            }
                                            insertPdDbDaoAndRefresh(detail);
                                            scannerKeyboard.setItemPriceType(detail.item_pricetype);

                                        }
                                    }
                                }
                                if (functionFlag != 1 && functionFlag != 4) {
                                    scannerKeyboard.autoStyle(false);
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // Undoes the `isChangeSpinner(true)` that a successful mode-4 lookup
                            // would have set.
                            if (functionFlag == 4) {
                                scannerKeyboard.isChangeSpinner(false);
                            }
                        }
                    });
                }

                @Override
                public void enterComplete(double qty, boolean isCumulative) {
                    DbLog.writeLog("盘点单", "", "enterComplete");
                    int position = mSelectedIndex;
                    if (position >= 0 && detailList.size() > position) {
                        master.rowStatus = Constant.RowStatus.MODIFIED;
                        t_im_check_detail lastdetail = detailList.get(position);
                        if (isCumulative) {
                            lastdetail.real_qty += qty;
                        } else {
                            lastdetail.real_qty = qty;
                        }
                        DbDao.setSysParms("PD_MASTER_DATA", master.toJson().toString());
                        DbDao.updatePdDetail(lastdetail, "CR");
                        pdSheetGoodsAdapter.notifyDataSetChanged();
                        calculateCount();
                    } else {
                        Toast.makeText(getContext(), "请扫描商品", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void deleteRow(int position) {
                    // The keyboard's delete key goes through the same confirmation as
                    // swipe-delete.
                    onDeleteRow(position);
                }

                @Override
                public void changeMode() {
                    showScannerModeDialogFragment();
                }
            });

        }

        // Posted so the height is read after layout. The value is needed later to re-expand the
        // collapsed header.
        title_layout.post(()-> {
            titleLayoutHeight = title_layout.getMeasuredHeight();
            Loger.e(TAG, "获取得到title_layout的高度是：" + titleLayoutHeight);
        });

        // The scan button is visible on every device. The `btn_scan_goods` case falls back to the
        // goods-selection screen when no scanner is enabled.
        btn_scan_goods.setVisibility(View.VISIBLE);
    }

    private void setAdapter() {
        // The row layout depends on scanner support. `mStockQtyFlag` comes from a menu-grant
        // check, and when that check fails every row shows "***" instead of its stock quantity.
        smLvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        final boolean isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
        mStockQtyFlag = Utils.hasMenuGrant("D003", 14);
        int layoutId = (ProductFunction.isScannerEnable() ? R.layout.lv_pd_goods_srcan_item : R.layout.lv_pd_goods_item);
        pdSheetGoodsAdapter = new CommonRecyclerAdapter<t_im_check_detail>(getActivity(), layoutId) {
            @Override
            public void convert(ViewHolder holder, t_im_check_detail detail, final int position) {
                View widget32;
                if (ProductFunction.isScannerEnable()) {
                    widget32 = (LinearLayout) holder.getView(R.id.widget32);
                } else {
                    widget32 = (RelativeLayout) holder.getView(R.id.widget32);
                }
                final SwipeMenuView1 swipeMenu = (SwipeMenuView1) holder.getView(R.id.swipe_menu);
                TextView tvDelete = (TextView) holder.getView(R.id.delete);
                TextView tvRowId = (TextView) holder.getView(R.id.tvRowId);
                TextView tv_item_no = (TextView) holder.getView(R.id.tv_item_no);
                TextView tv_item_name = (TextView) holder.getView(R.id.tv_item_name);
                TextView tv_unit = (TextView) holder.getView(R.id.tv_unit);
                TextView tv_stock_qty = (TextView) holder.getView(R.id.tv_stock_qty);
                ImageView mIvSub = (ImageView) holder.getView(R.id.iv_sub);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                ImageView mIvAdd = (ImageView) holder.getView(R.id.iv_add);
                TextView tv_batch_number = (TextView) holder.getView(R.id.tv_batch_number);

                final TextView tv_multiunit_no = (TextView) holder.getView(R.id.tv_multiunit_no);
                final TextView tv_multunit_spec = (TextView) holder.getView(R.id.tv_multunit_spec);
                final TextView tv_multunit_name = (TextView) holder.getView(R.id.tv_multunit_name);
                final LinearLayout ll_multunit_spec = (LinearLayout) holder.getView(R.id.ll_multunit_spec);

                final TextView tv_purchase_spec = (TextView) holder.getView(R.id.tv_purchase_spec);
                final TextView tv_large_qty = (TextView) holder.getView(R.id.tv_large_qty);

                swipeMenu.setSwipeEnable(true);
                // Swipe-delete is refused while the sheet is locked by another user. Otherwise it
                // goes through the `onDeleteRow` confirmation before the menu closes.
                tvDelete.setOnClickListener(view -> {
                    if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                        alertShow("该单据已经被其用户锁定，只能查看！");
                        return;
                    }
                    onDeleteRow(position);
                    swipeMenu.quickClose();
                });
                // A row that has a barcode but no batch shows the barcode. Any other row shows the
                // item number or the sub-number, depending on the show-item-number setting.
                if (!TextUtils.isEmpty(detail.item_barcode) && TextUtils.isEmpty(detail.batch_number)) {
                    tv_item_no.setText(detail.item_barcode);
                } else {
                    if (isShowItemNo) {
                        tv_item_no.setText(detail.item_no);
                    } else {
                        tv_item_no.setText(detail.item_subno);
                    }
                }
                // Row numbers on screen are 1-based. Position 0 shows "1 ".
                tvRowId.setText((position + 1) + " ");
                String item_name = detail.item_name;
                // Builds the display name from the optional parts. For example, name "Shirt", size
                // "L", color "Red" and item size "XL" gives "Shirt L Red(XL)". Empty parts add
                // nothing.
                item_name += TextUtils.isEmpty(detail.size_name) ? "" : " " + detail.size_name;
                item_name += TextUtils.isEmpty(detail.color_name) ? "" : " " + detail.color_name;
                item_name += TextUtils.isEmpty(detail.item_size) ? "" : "(" + detail.item_size + ")";
                tv_item_name.setText(item_name);
                if (!TextUtils.isEmpty(detail.unit_no)) {
                    tv_unit.setText(detail.unit_no.trim());
                } else {
                    tv_unit.setText("");
                }
                tv_stock_qty.setText(mStockQtyFlag ? ExtFunc.formatDoubleValue(detail.stock_qty) : "***");
                tv_num.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
                mIvSub.setOnClickListener(view -> sub(position));
                mIvAdd.setOnClickListener(view -> add(position));
                mIvAdd.setVisibility(View.VISIBLE);
                // The minus button is hidden at zero. `sub` also clamps at zero, so a quantity
                // never goes negative through these buttons.
                if (detail.real_qty == 0) {
                    mIvSub.setVisibility(View.INVISIBLE);
                } else {
                    mIvSub.setVisibility(View.VISIBLE);
                }
                if (detail.batch_number != null && !TextUtils.isEmpty(detail.batch_number.trim())) {
                    tv_batch_number.setVisibility(View.VISIBLE);
                    tv_batch_number.setText(String.format("批次:%s", detail.batch_number.trim()));
                } else {
                    tv_batch_number.setVisibility(View.GONE);
                }
                // Multi-unit rows also show the quantity expressed in multi-units: 24 pieces with
                // `multunit_spec` 6 shows 4.
                if (detail.multiunit_no != null && !TextUtils.isEmpty(detail.multiunit_no.trim())) {
                    tv_multiunit_no.setVisibility(View.VISIBLE);
                    ll_multunit_spec.setVisibility(View.VISIBLE);
                    tv_multiunit_no.setText(detail.multiunit_no.trim() + "/系数:" + detail.multunit_spec);
                    tv_multunit_spec.setText(ExtFunc.formatDoubleValue4(detail.real_qty / detail.multunit_spec));
                    tv_multunit_name.setText(detail.multiunit_name);
                } else {
                    tv_multiunit_no.setVisibility(View.GONE);
                    ll_multunit_spec.setVisibility(View.GONE);
                }
                // 规格大于1时显示箱数和规格
                if (detail.purchase_spec > 1) {
                    tv_purchase_spec.setVisibility(View.VISIBLE);
                    tv_large_qty.setVisibility(View.VISIBLE);
                    tv_large_qty.setText(String.format("箱数:%s", ExtFunc.formatDoubleValue4(detail.real_qty / detail.purchase_spec)));
                    tv_purchase_spec.setText(String.format("规格:%s", detail.purchase_spec));
                } else {
                    tv_purchase_spec.setVisibility(View.GONE);
                    tv_large_qty.setVisibility(View.GONE);
                }

                // The selected row is grey and the others are white. Code that moves
                // `mSelectedIndex` must notify both the old and the new index for the colors to
                // update.
                if (position == mSelectedIndex) {
                    widget32.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    widget32.setBackgroundColor(getResources().getColor(R.color.white));
                }
                widget32.setOnClickListener(view -> onItemClick(position));

            }
        };
        smLvGoods.setAdapter(pdSheetGoodsAdapter);
        // Fills the adapter with the list as it is when the adapter is built. `initData` and
        // `refreshData` refill it later.
        pdSheetGoodsAdapter.addData(detailList);
    }

    private void onItemClick(int position) {
        // The selection moves and both rows repaint before the lock check, so a user viewing
        // another user's locked sheet can still highlight rows. Editing then opens the scanner
        // keyboard on scanner devices outside quick mode, and a quantity dialog otherwise.
        int lastPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
            pdSheetGoodsAdapter.notifyItemChanged(lastPosition);
            notifyItemChanged();
        }
        if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
            alertShow("该单据已经被其用户锁定，只能查看！");
            return;
        }
        if (detailList.size() <= position) {
            return;
        }
        t_im_check_detail detail = detailList.get(position);
        if (ProductFunction.isScannerEnable() && !SystemSettingUtils.isOpenQickPdModle()) {
            scannerKeyboard.setCurrentRowQty(detail.real_qty);
            showScannerKeyboard(position);
        } else {
            showInputDialog(false, position, detail);
        }
    }

    /**
     * Whether the operator may see stock quantities. It is set from the menu-grant check in
     * `setAdapter`.
     */
    private boolean mStockQtyFlag = true;

    private void showScannerModeDialogFragment() {
        // The picker's parcel methods write nothing. After a mode is chosen, the keyboard is
        // reloaded with the selected row's price type, quantity and unit specs, so the new mode
        // starts from that row.
        if (scannerModeDialogFragment != null) {
            scannerModeDialogFragment.dismiss();
        }
        scannerModeDialogFragment = ScannerModeDialogFragment.newInstance(new ScannerModeDialogFragment.ActionBlock() {

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onSelectedMode(String itemnno) {
                scannerKeyboard.setMode(scannerKeyboard.getMode(itemnno));
                if (detailList != null && detailList.size() > 0 && mSelectedIndex >= 0
                        && detailList.size() > mSelectedIndex) {
                    t_im_check_detail detail = detailList.get(mSelectedIndex);
                    scannerKeyboard.setItemPriceType(detail.item_pricetype);
                    scannerKeyboard.setCurrentRowQty(detail.real_qty);
                    scannerKeyboard.setMultunitSpec(detail.multunit_spec, detail.purchase_spec);
                }
            }
        });
        scannerModeDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Rows per upload page in `save_pd_sheet`. For example, 450 rows go up as pages of 200, 200
     * and 50.
     */
    private final int PageSize = 200;

    @Override
    public void initData() {
        pdSheetUtil = PdSheetUtil.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("OPERATION_TYPE_KEY")) {
                opreateType = bundle.getInt("OPERATION_TYPE_KEY");
            }
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
        OperId = DbDao.getSysParms("OperId");
        loginOperId = DbDao.getSysParms("loginOperId");
        // A non-empty stored header means an earlier session ended without clearing it. A parse
        // failure is logged and treated as if nothing was stored.
        String masterStr = DbDao.getSysParms("PD_MASTER_DATA", "");
        t_im_check_master oldDatamaster = null;
        try {
            DbLog.writeLog("判断初始化：", "", "原数据：" + masterStr);
            if (!TextUtils.isEmpty(masterStr)) {
                Gson gson = new Gson();
                oldDatamaster = gson.fromJson(masterStr, t_im_check_master.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("解析异常：", "", "原数据：" + masterStr);
        }
        mCrDateNewSaveEnable = ProductFunction.isCrDateNewSaveEnable();
        // A new sheet copies the batch's range, branch, class and season. `check_no` takes the
        // batch's sheet number, and `NEW_ROW` makes the exit check offer to save.
        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && oldDatamaster == null) {
            if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
                master = new t_im_check_master();
                t_im_check_master thisMaster = (t_im_check_master) bundle.getSerializable("INTENT_DATA_KEY");
                master.memo = thisMaster.memo;
                master.trans_no = "CR";
                master.check_no = thisMaster.sheet_no;
                master.oper_id = loginOperId;

                master.oper_range_name = thisMaster.oper_range_name;
                master.branch_no = thisMaster.branch_no;
                master.branch_name = thisMaster.branch_name;
                master.branch_flag = thisMaster.branch_flag;
                master.check_cls_name = thisMaster.check_cls_name;
                master.check_cls = thisMaster.check_cls;
                master.oper_range = thisMaster.oper_range;
                master.approve_flag = thisMaster.approve_flag;
                master.check_season = thisMaster.check_season;
                master.rowStatus = Constant.RowStatus.NEW_ROW;
                mIPadUid = GuidUtil.getGuid(getActivity());
                master.iPadUid = mIPadUid;
            }

        } else if (oldDatamaster != null) {
            master = oldDatamaster;
            ArrayList<t_im_check_detail> detailList = DbDao.queryPdDetail("CR");
            if (detailList != null) {
                this.detailList = detailList;
            }
            if (!TextUtils.isEmpty(master.sheet_no) && !master.sheet_no.equalsIgnoreCase("TEMP")) {
                isUseOfflinedataKey = false;
            }
            mIPadUid = master.iPadUid;

        } else {
            if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
                // A server sheet arrives saved, with its lock status as reported by the server.
                // `SAVED` means exit does not prompt until something is edited.
                CrSheetSelResponseSingle r = (CrSheetSelResponseSingle) bundle.getSerializable("INTENT_DATA_KEY");
                master = r.master;
                mSheetLockStatus = master.lock_status;
                master.rowStatus = Constant.RowStatus.SAVED;
                if (r.detail != null) {
                    detailList = r.detail;
                }
            }
        }
        // Hands the header JSON to `PdSheetUtil` and records the current sheet number under
        // "last_pd_sheet_no". Both are emptied when there is no header.
        if (master != null && master.toJson() != null) {
            if (pdSheetUtil != null) {
                pdSheetUtil.updateMaster(master.toJson().toString());
            }
            updateSheetNo(master.sheet_no);

        } else {
            updateSheetNo("");
            if (pdSheetUtil != null) {
                pdSheetUtil.updateMaster("");
            }
        }
        for (t_im_check_detail item : detailList) {
            // The correction is made before the rows are written to the local table, so the stored
            // copies carry the corrected spec too.
            if (item.purchase_spec <= 0) {// 规格为0或负数时按1处理
                item.purchase_spec = 1;
            }
        }
        // Writes the chosen rows into the local CR table, which `refreshData`, the totals and the
        // save paths read from.
        DbDao.insertPdDetail(detailList, true, "CR");
        // Posted to the main thread so the header fields and list fill after setup returns. The
        // selection starts on the first row.
        mHandler.post(() -> {
            showMaster();
            mSelectedIndex = 0;
            pdSheetGoodsAdapter.addData(detailList);
            calculateCount();
        });
        // Only sheets not backed by offline data take part in locking.
        if (!isUseOfflinedataKey) {
            //服务器数据
            isCheckLock = true;
        }

        // A lock request is sent only when the sheet is reported unlocked. A sheet already locked,
        // whether by this user or another, is left as it is.
        if (isCheckLock) {
            if (mSheetLockStatus == Constant.SheetLockStatus.NOLOCK) {
                lockSheet(1, PageOperate.OPENSHEET);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pdSheetUtil == null) {
            pdSheetUtil = PdSheetUtil.getInstance();
        }
    }

    private void updateSheetNo(String sheetNo) {
        DbDao.setSysParms("last_pd_sheet_no", sheetNo);
    }

    /**
     * `other2`, when set, overwrites `voucher_no`, and the imported-document row shows only when a
     * voucher number exists. The range label follows `oper_range`: "2" category, "3" brand, "4"
     * counter or supplier by setting, "5" supplier, "0" shelf location for online sheets when
     * place-number counting is on. Any other value hides the label.
     */
    private void showMaster() {
        if (master != null) {

            if (!TextUtils.isEmpty(master.other2)) {
                master.voucher_no = master.other2;
            }
            if (TextUtils.isEmpty(master.voucher_no)) {
                mApLl.setVisibility(View.GONE);
            } else {
                mApLl.setVisibility(View.VISIBLE);
            }
            mApSheetNo.setText(master.voucher_no);
            mTvSheetNo.setText(master.sheet_no);
            mTvBatchNumber.setText(master.check_no);
            mTvOperId.setText(master.oper_id);
            mTvRange.setText(master.oper_range_name);
            mTvBranch.setText("[" + (TextUtils.isEmpty(master.branch_no) ? "" : master.branch_no.trim()) + "]" + master.branch_name);
            if (TextUtils.isEmpty(master.check_cls_name)) {
                mTvBrand.setText(master.check_cls);
            } else {
                mTvBrand.setText("[" + master.check_cls + "]" + master.check_cls_name);
            }
            mEtMemo.setText(master.memo);
            mEtMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Memo editing goes through `PdSheetUtil.edit_dialog`, which receives the lock
                    // state so it can decide whether editing is allowed.
                    pdSheetUtil.edit_dialog(getActivity(), master, isCheckLock, mSheetLockStatus, mEtMemo);
                }
            });
            if (!TextUtils.isEmpty(master.oper_range) && master.oper_range.equals("2")) {
                mTvClsLable.setText("类别：");
            } else if (!TextUtils.isEmpty(master.oper_range) && master.oper_range.equals("3")) {
                mTvClsLable.setText("品牌：");
            } else if (!TextUtils.isEmpty(master.oper_range) && master.oper_range.equals("4")) {
                if (ProductFunction.isPdApplySelectCounter()) {
                    mTvClsLable.setText("柜组：");
                } else {
                    mTvClsLable.setText("供应商：");
                }
            } else if (!TextUtils.isEmpty(master.oper_range) && master.oper_range.equals("5")) {
                mTvClsLable.setText("供应商：");
            } else if (!TextUtils.isEmpty(master.oper_range) && master.oper_range.equals("0")) {
                if (ProductFunction.isEnablePlaceNoPd()) {
                    if (isUseOfflinedataKey) {
                        //离线的盘点单
                        mTvClsLable.setVisibility(View.GONE);
                        mTvBrand.setVisibility(View.GONE);
                    } else {
                        //非离线
                        mTvClsLable.setText("货架货位：");
                    }
                } else {
                    mTvClsLable.setVisibility(View.GONE);
                    mTvBrand.setVisibility(View.GONE);
                }
            } else {
                mTvClsLable.setVisibility(View.GONE);
                mTvBrand.setVisibility(View.GONE);
            }
            // The season row is shown when a season is set. Nothing here hides it again.
            if (!TextUtils.isEmpty(master.check_season)) {
                ll_season.setVisibility(View.VISIBLE);
                line_season.setVisibility(View.VISIBLE);
                mTvSeason.setText(master.check_season);
            }
        }
    }

    /**
     * Replaces `detailList` with a fresh list from the local CR table and refills the adapter. Any
     * index or row reference held from before the call may now point into the old list. The
     * selection is reset to 0 only when none was set, and totals are recalculated.
     */
    private void refreshData() {
        Loger.e(TAG, "Diff is 2.1: " + System.nanoTime());
        detailList = DbDao.queryPdDetail("CR");
        DbLog.writeLog("盘点单", "", "刷新界面：detailList=" + (detailList == null ? "null" : detailList.size()));
        Loger.e(TAG, "Diff is 2.2: " + System.nanoTime());
        pdSheetGoodsAdapter.addData(detailList);
        if (detailList.size() > 0 && mSelectedIndex == -1) {
            mSelectedIndex = 0;
        }
        calculateCount();
        Loger.e(TAG, "Diff is 2.3: " + System.nanoTime());
    }

    private void refreshDataAddSrcollPos() {
        // Called after a goods-selection screen returns. The rows are reloaded on the calling
        // thread. On the main thread, the first row whose item number matches the first entry of
        // `querySheetSelectedItemList` is selected and scrolled to. If nothing matches, the
        // previous selection stays.
        detailList = DbDao.queryPdDetail("CR");
        mHandler.post(() -> {
            List<SheetGoodItemInfo> itemList = DbDao.querySheetSelectedItemList();
            if (itemList != null && itemList.size() > 0) {
                SheetGoodItemInfo item = itemList.get(0);
                for (int i = 0; i < detailList.size(); i++) {
                    if (detailList.get(i).item_no.equalsIgnoreCase(item.item_no)) {
                        mSelectedIndex = i;
                        break;
                    }
                }
            }
            pdSheetGoodsAdapter.addData(detailList);
            smoothScrollToPosition();
            calculateCount();
        });
    }

    /**
     * Clears the header, the rows and the totals after a delete, before the screen closes.
     */
    private void resetView() {
        mTvSheetNo.setText("");
        mTvBatchNumber.setText("");
        mTvOperId.setText("");
        mTvRange.setText("");
        mTvBranch.setText("");
        mTvBrand.setText("");
        mEtMemo.setText("");
        detailList.clear();
        tv_row.setText("总行数:0");
        tv_qty.setText("总数量:0");
        pdSheetGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * True for server sheets. It gates every "locked by another user" check and the lock and
     * unlock requests.
     */
    private boolean isCheckLock = false;


    /**
     * `onUpdateNum` adds the entered amount and `onUpdateAllNum` replaces it: on a row at 10,
     * entering 3 gives 13 or 3. New rows (`isAdd`) are inserted. Existing rows are updated and
     * then reloaded. Delete applies only to existing rows.
     */
    private void showInputDialog(boolean isAdd, final int position, t_im_check_detail detail) {
        PDQtyInputDialog dialog = new PDQtyInputDialog(getActivity(), detail, isAdd, master.trans_no, new PDQtyInputDialog.OnUpdateNumListener() {
            @Override
            public void onUpdateNum(double real_qty) {
                if (master != null) {
                    master.rowStatus = Constant.RowStatus.MODIFIED;
                    if (pdSheetUtil != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                }
                detail.real_qty += real_qty;
                if (isAdd) {
                    insertPdDbDaoAndRefresh(detail);
                } else {
                    DbDao.updatePdDetail(detail, "CR");
                    refreshData();
                }
                pdSheetGoodsAdapter.notifyDataSetChanged();
                calculateCount();
            }

            @Override
            public void onUpdateAllNum(double real_qty) {
                if (master != null) {
                    master.rowStatus = Constant.RowStatus.MODIFIED;
                    if (pdSheetUtil != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                }
                detail.real_qty = real_qty;
                if (isAdd) {
                    insertPdDbDaoAndRefresh(detail);
                } else {
                    DbDao.updatePdDetail(detail, "CR");
                    refreshData();
                }
                pdSheetGoodsAdapter.notifyDataSetChanged();
                calculateCount();
            }

            @Override
            public void onDelete() {
                if (!isAdd) {
                    if (master != null) {
                        master.rowStatus = Constant.RowStatus.MODIFIED;
                        if (pdSheetUtil != null) {
                            pdSheetUtil.updateMaster(master.toJson().toString());
                        }
                    }
                    onDeleteRow(position);
                }
            }


        });
        dialog.show();
    }

    /**
     * Scanner-mode indicator, shown and hidden together with the keyboard in `setScannerMode`.
     */
    private ImageView invisScranLayout;

    /**
     * Reports and logs an index past the end of the list instead of opening. Mode 2 primes
     * quantity 1 and passes the row's unit specs for unit entry. Every other mode loads the
     * current quantity and clears the specs.
     */
    private void showScannerKeyboard(final int position) {
        if (detailList.size() <= position) {
            Toast.makeText(getContext(), "索引越界，请重试！", Toast.LENGTH_SHORT).show();
            DbLog.writeLog("盘点商品索引越界", BillNoUtil.getCurrentBillNo(), "索引越界，请重试:detailList.size():" + detailList.size() + "***" + detailList.toString() + "position:" + position);
            return;
        }
        setScannerMode(true);
        smLvGoods.post(new Runnable() {
            @Override
            public void run() {

                notifyItemChanged();
            }
        });
        t_im_check_detail lastdetail = detailList.get(position);
        scannerKeyboard.setVisibility(View.VISIBLE);
        scannerKeyboard.setOnPosition(position);
        if (scannerKeyboard.getFunctionFlag() == 2) {
            scannerKeyboard.setItemPriceType(lastdetail.item_pricetype);
            scannerKeyboard.setItemQnty(1);
            scannerKeyboard.setMultunitSpec(lastdetail.multunit_spec, lastdetail.purchase_spec);
        } else if (scannerKeyboard.getFunctionFlag() != 4) {
            scannerKeyboard.setItemPriceType(lastdetail.item_pricetype);
            scannerKeyboard.setItemQnty(lastdetail.real_qty);
            scannerKeyboard.setMultunitSpec(0, 0);
        } else {
            scannerKeyboard.setItemPriceType(lastdetail.item_pricetype);
            scannerKeyboard.setItemQnty(lastdetail.real_qty);
            scannerKeyboard.setMultunitSpec(0, 0);
        }
        // The keyboard and the action bar are never shown together.
        if (scannerKeyboard.getVisibility() == View.VISIBLE) {
            mLayoutAction.setVisibility(View.GONE);
        } else {
            mLayoutAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms, then deletes by the row's `_id`. The index is checked again inside the confirm
     * because `detailList` may have been replaced while the dialog was open. After the reload, the
     * selection moves to the first row, or to -1 when the list is empty, and the keyboard's unit
     * specs follow it.
     */
    private void onDeleteRow(final int position) {
        new SweetAlertDialog(getActivity(),
                SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("确定删除该行商品？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();

                    if (detailList != null && detailList.size() > 0 && position < detailList.size()) {
                        t_im_check_detail detail = detailList.get(position);
                        DbDao.deletePdDetail(detail._id, "CR");
                        mHandler.post(() -> {
                            refreshData();
                            if (detailList.size() > 0) {
                                mSelectedIndex = 0;
                                pdSheetGoodsAdapter.notifyItemChanged(mSelectedIndex);
                                if (scannerKeyboard != null) {
                                    scannerKeyboard.setMultunitSpec(detailList.get(mSelectedIndex).multunit_spec, detailList.get(mSelectedIndex).purchase_spec);
                                }
                            } else {
                                mSelectedIndex = -1;
                                if (scannerKeyboard != null) {
                                    scannerKeyboard.setMultunitSpec(0, 0);
                                }
                            }
                        });

                    } else if (detailList != null && detailList.size() == 0) {
                        // With no rows left there is nothing to scan against, so scanner mode is
                        // closed.
                        setScannerMode(false);
                    }
                })
                .setCancelText("取消")
                .show();
    }

    private void meunsFrag() {
        // Import and approve are added only when enabled, so an entry's click position varies. The
        // title is therefore mapped to a fixed code. For example, with both optional entries
        // hidden, "删单" sits at position 0 but maps to 2.
        if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
            alertShow("该单据已经被其用户锁定，只能查看！");
            return;
        }

        ActionDialog actionDialog = new ActionDialog(getActivity());
        if (ProductFunction.isCheckCanAp()) {
            actionDialog.addAction("引单");
        }
        if (!ApplicationContext.isOfflineLogin && ProductFunction.isPdApproveProduct()) {
            actionDialog.addAction("审核");
        }

        actionDialog.addAction("删单");
        actionDialog.addAction("定位");
        actionDialog.addAction("打印");
        actionDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
                int pos = -1;
                switch (actionItem.title) {
                    case "引单":
                        pos = 0;
                        break;
                    case "审核":
                        pos = 1;
                        break;
                    case "删单":
                        pos = 2;
                        break;
                    case "定位":
                        pos = 3;
                        break;
                    case "打印":
                        pos = 4;
                        break;
                }
                switch (pos) {
                    case 0:
                        // Imports another document's rows through `PdSheetUtil` and reloads the
                        // list when the import finishes.
                        pdSheetUtil.introduceSheet(getActivity(), master, mHandler, mBaseFragmentListener, detailList, mApLl, mApSheetNo, (result, msg, barcode) -> refreshData());
                        break;
                    case 1:
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("审核单据?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    // The offline and approval-feature checks are repeated at
                                    // confirm time, in case the state changed while the dialog was
                                    // open. `saveData(true)` saves the sheet first and then
                                    // approves it.
                                    sweetAlertDialog.dismiss();
                                    if (ApplicationContext.isOfflineLogin) {
                                        return;
                                    }
                                    if (!ProductFunction.isPdApproveProduct()) {
                                        return;
                                    }
                                    if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
                                        // 单据已审核
                                        alertShow("该单据已审核，不允许编辑！");
                                        return;
                                    }
                                    saveData(true);
                                })
                                .show();
                        break;
                    case 2:
                        delete();
                        break;
                    case 3:
                        // While this search dialog is showing, `scannerResult` sends scans to it
                        // instead of adding rows.
                        searchDialog = new InputDialog(getActivity());
                        searchDialog.setOnListener(msg -> {
                            if (!TextUtils.isEmpty(msg)) {
                                int foundIndex = pdSheetUtil.search(msg, detailList);
                                if (foundIndex != -1) {
                                    mSelectedIndex = foundIndex;
                                    notifyItemChanged();
                                    smoothScrollToPosition();
                                } else {
                                    alertShow("单据明细中未找到商品[" + msg + "]");
                                }
                            }
                        });
                        searchDialog.show();
                        break;
                    case 4:
                        // Printing needs a numbered sheet with no unsaved edits, so the printout
                        // matches what the server holds.
                        if (master != null && master.rowStatus != Constant.RowStatus.MODIFIED && !TextUtils.isEmpty(master.sheet_no)) {
                            printSheet();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                        }
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });
        actionDialog.show();

    }

    /**
     * Printer setup is asynchronous. The completion checks that the printer is available, then
     * that there is a header and at least one row, before sending both to `printPdSheet`.
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(),
                false, new PrinterUtils.CompleteBlock() {
                    @Override
                    public void didComplete(boolean result, PrintFun printFun, String issusNo) {
                        ProgressFragmentUtils.dismiss();
                        if (!result) {
                            alertShow("当前打印机不可用！");
                        } else {
                            try {
                                if (printFun == null) {
                                    alertShow("当前打印机不可用！");
                                } else {
                                    PdSheetPrintData data = new PdSheetPrintData();
                                    if (master == null) {
                                        alertShow("当前没有可打印的单据！");
                                        return;
                                    } else if (detailList == null || detailList.size() == 0) {
                                        alertShow("当前单据没有可打印的商品！");
                                        return;
                                    }
                                    data.master = master;
                                    data.details = detailList;
                                    printFun.printPdSheet(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private OnPdDetailFragListener onPdDetailFragListener;
    /**
     * Current sheet header. It is replaced after server saves and approval, set to null after a
     * delete, and read from network callbacks as well as view code.
     */
    private volatile t_im_check_master master;
    private CommonRecyclerAdapter<t_im_check_detail> pdSheetGoodsAdapter;
    private InputDialog searchDialog;
    private PdSheetUtil pdSheetUtil;
    /**
     * Rows on screen. `refreshData` and server responses replace the list object rather than
     * editing it.
     */
    private volatile List<t_im_check_detail> detailList = new ArrayList<t_im_check_detail>();
    private String loginOperId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_goods:
            case R.id.btn_add_goods:
                // The add-goods buttons refuse approved sheets and sheets locked by another user.
                if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
                    // 单据已审核
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                    alertShow("该单据已经被其用户锁定，只能查看！");
                    return;
                }
                // Without the paged save mode, a sheet is capped at 500 rows, counted in the local
                // table.
                if (!mCrDateNewSaveEnable) {
                    int queryPdDetailCount = DbDao.queryPdDetailCount("CR");
                    if (queryPdDetailCount >= 500) {
                        alertShow("单个盘点录入单不能超过500条商品，请保存后新建一个盘点单！");
                        return;
                    }
                }

                // In create mode with no header (no batch was passed in), the user is asked to
                // pick a batch. Confirming leaves the screen.
                if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                    if (master == null) {
                        AlertDialogUtils.show(getActivity(), "提示", "请先选择盘点批号！", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitSheetFragBerforeCheck();
                            }
                        }, "取消", null);
                    } else {
                        selectGoodsFrag();
                    }
                } else {
                    selectGoodsFrag();
                }

                break;

            case R.id.btn_save:
                // Repeated taps within 500 ms are ignored, so one save does not start two uploads.
                if (LimitClickUtils.isFastClick(500L)) {
                    return;
                }
                if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                    alertShow("该单据已经被其用户锁定，只能查看！");
                    return;
                }
                if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
                    // 单据已审核
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                // Offline-data sheets, and every sheet while logged in offline, are saved to the
                // local store. Everything else goes to the server.
                if (isUseOfflinedataKey || ApplicationContext.isOfflineLogin) {
                    //离线保存
                    saveData_offline((opreateType == Constant.OperationType.OPERATION_TYPE_CREATE), false);
                } else {
                    saveData(false);
                }

                break;

            case R.id.btn_scan_goods:
                if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                    alertShow("该单据已经被其用户锁定，只能查看！");
                    return;
                }
                if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
                    // 单据已审核
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                // With a scanner and quick mode, the goods screen is opened. Without quick mode,
                // an empty sheet enters scanner mode with quantity 0, and a sheet with rows opens
                // the keyboard on the selected row. Without a scanner, the goods screen is opened.
                if (ProductFunction.isScannerEnable()) {
                    if (SystemSettingUtils.isOpenQickPdModle()) {
                        pdSheetUtil.addGoodsFrags("", isUseOfflinedataKey, master, mBaseFragmentListener, this::onAddGoods);
                    } else {
                        if (detailList != null && detailList.size() == 0) {
                            setScannerMode(true);
                            scannerKeyboard.setItemQnty(0);
                        } else {
                            showScannerKeyboard(mSelectedIndex);
                        }
                    }
                } else {
                    pdSheetUtil.addGoodsFrags("", isUseOfflinedataKey, master, mBaseFragmentListener, this::onAddGoods);
                }

                break;
            case R.id.btn_submit:
                // Re-saves the offline sheet to the server as a new sheet
                // (`isNewOfflineSaveOper`). Once it succeeds the offline copy is deleted and the
                // screen switches to online mode.
                saveOldData(false, SheetCommons.OperaState.Normal, true);
                break;
            case R.id.tranNoCums:
                // Tapping this bar closes the scanner keyboard and brings back the header and
                // action bar.
                setScannerMode(false);
                break;
            default:
                break;
        }
    }

    private void selectGoodsFrag() {
        // When the sheet has a count batch number, goods are chosen within that batch. Both
        // branches reload and scroll to the picked item afterwards.
        if (master != null && !TextUtils.isEmpty(master.check_no)) {
            pdSheetUtil.selectGoodsFragforData(getActivity(), isUseOfflinedataKey, master, mHandler, mCrDateNewSaveEnable, mBaseFragmentListener, master.check_no, (result, msg, barcode) -> refreshDataAddSrcollPos());
        } else {
            pdSheetUtil.selectGoodsFrag(getActivity(), isUseOfflinedataKey, master, mHandler, mCrDateNewSaveEnable, mBaseFragmentListener, (result, msg, barcode) -> {
                refreshDataAddSrcollPos();
            });
        }
    }

    /**
     * Row whose weight is being entered. `onWeightEnterComplete` applies the weight to this index.
     */
    private int currentAddClickPosition = -1;

    /**
     * Selects the row and repaints the previous one. Weighed items (`item_pricetype` 1) open the
     * weight dialog. Other items gain 1, for example 4 becomes 5, and the change is stored at
     * once.
     */
    public void add(int position) {
        int lastPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
            if (lastPosition >= 0 && lastPosition < detailList.size()) {
                pdSheetGoodsAdapter.notifyItemChanged(lastPosition);
            }
        }

        t_im_check_detail detail = detailList.get(position);
        if (detail.item_pricetype == 1) {
            currentAddClickPosition = position;
            mWeightEnterDialog.show();
        } else {
            detail.real_qty += 1;
            notifyItemChanged();
            DbDao.updatePdDetail(detail, "CR");
            calculateCount();
        }
    }

    /**
     * Weighed items open the weight dialog. Others lose 1 but never go below 0: 3 becomes 2, and
     * 0.5 becomes 0.
     */
    public void sub(int position) {
        int lastPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
            if (lastPosition >= 0 && lastPosition < detailList.size()) {
                pdSheetGoodsAdapter.notifyItemChanged(lastPosition);
            }
        }

        t_im_check_detail detail = detailList.get(position);
        if (detail.item_pricetype == 1) {
            currentAddClickPosition = position;
            mWeightEnterDialog.show();
        } else {
            if (detail.real_qty >= 1) {
                detail.real_qty -= 1;
            } else {
                detail.real_qty = 0;
            }
            notifyItemChanged();
            DbDao.updatePdDetail(detail, "CR");
            calculateCount();
        }
    }

    @Override
    public void onWeightEnterComplete(String weight) {
        try {
            if (TextUtils.isEmpty(weight)) {
                Toast.makeText(getActivity(), "输入为空！", Toast.LENGTH_SHORT).show();
            } else if (detailList != null && detailList.size() > 0 && currentAddClickPosition < detailList.size()) {
                t_im_check_detail detail = detailList.get(currentAddClickPosition);
                detail.real_qty = ExtFunc.round(Double.parseDouble(weight), 2);
                pdSheetGoodsAdapter.notifyItemChanged(mSelectedIndex);
                DbDao.updatePdDetail(detail, "CR");
                calculateCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the delete grant, a sheet number on screen (a saved sheet), a header and no
     * approval. Offline sheets are removed from the local store. Server sheets are deleted
     * remotely, and on success the imported document is unlocked if configured, local rows and the
     * stored header are cleared, and the screen closes.
     */
    private void delete() {
        String sheetNo = mTvSheetNo.getText().toString();
        if (deleteGrant("D003")) {
            return;
        }
        if (TextUtils.isEmpty(sheetNo)) {
            alertShow("当前盘点单未保存，无法删除！");
            return;
        }

        if (master == null) {
            alertShow("没有可删除的盘点单！");
            return;
        }

        if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
            // 单据已审核
            alertShow("该单据已审核，不允许编辑！");
            return;
        }

        // The voucher number is copied before the header is cleared, because the unlock happens
        // afterwards.
        final String voucherNo = master.voucher_no;
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除[" + master.sheet_no + "]盘点单？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("sheet_no", master.sheet_no);
                    json.put("oper_id", OperId);
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    if (isUseOfflinedataKey) {
                        delete_offline(master.sheet_no);
                    } else {
                        PdActions.shareInstance(getActivity(), new Handler()).deleteCrSheetAction(json, (result, msg) -> {
                            ProgressFragmentUtils.dismiss();
                            if (result) {
                                if (SheetLockSettingSpUtils.getIsInstructionSheetLock("CR") && !TextUtils.isEmpty(voucherNo)) {
                                    SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(false, voucherNo, "CR", 1);
                                }
                                DbDao.deletePdDetail("CR");
                                if (pdSheetUtil != null) {
                                    pdSheetUtil.updateMaster("");
                                }
                                resetView();
                                master = null;
                                delete_back_page();
                            } else {
                                alertShow(msg.toString());
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    alertShow(e.toString());
                }
            }
        }, "取消", null);
    }

    private void delete_back_page() {
        // Closes the screen only after the user confirms the success message.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("删除成功！")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    onPdDetailFragListener.didFinish();
                    mBaseFragmentListener.remove(PdSheetDetailFrag.this);
                })
                .show();
    }

    /**
     * Runs on the calling thread. Failures stop before the view is reset, so the sheet stays on
     * screen with the error shown.
     */
    private void delete_offline(String sheetNo) {
        try {
            DownloadDataDbDao.delete_im_sheet(sheetNo);
            DbDao.deletePdDetail("CR");
            if (pdSheetUtil != null) {
                pdSheetUtil.updateMaster("");
            }
        } catch (Exception e) {
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                alertShow(e.getLocalizedMessage());
            });
            return;
        }
        mHandler.post(() -> {
            ProgressFragmentUtils.dismiss();
            resetView();
            master = null;
            delete_back_page();
        });
    }


    /**
     * Builds a request holding every row. A numbered sheet derives its id from the sheet number,
     * and an unnumbered sheet reuses `mIPadUid`, creating it once if empty. It returns null after
     * an alert when there are no rows.
     */
    private CrSheetSaveRequest pre_operation() {
        if (detailList == null || detailList.size() == 0) {
            alertShow("请添加商品");
            return null;
        }
        CrSheetSaveRequest saveRequest = new CrSheetSaveRequest();
        master.trans_no = "CR";
        saveRequest.sheet_no = master.sheet_no;
        if (!TextUtils.isEmpty(saveRequest.sheet_no)) {
            saveRequest.iPadUid = GuidUtil.getGuid(getActivity(), saveRequest.sheet_no);

        } else {
            if (mIPadUid == null || TextUtils.isEmpty(mIPadUid.trim())) {
                mIPadUid = GuidUtil.getGuid(getActivity());
            }
            saveRequest.iPadUid = mIPadUid;
        }
        saveRequest.master = master;
        saveRequest.detail = detailList;
        return saveRequest;

    }

    /**
     * Builds the request for one page. With 450 rows and page size 200, page 0 holds rows 1-200
     * with `isFirstPage` 1 and `isEndPage` 0 (450/200=2.25 > 1). Page 2 holds rows 401-450 with
     * `isEndPage` 1 (2.25 ≤ 3). Page 3 starts at 600, past the end, and returns null. With exactly
     * 400 rows, page 2 is an empty slice.
     */
    private CrSheetSaveRequest pre_operationNew(int page, int pagesize) {
        if (detailList == null || detailList.size() == 0) {
            alertShow("请添加商品");
            return null;
        }
        // Pages after the first need the sheet number that the server returned for page 0.
        if (page != 0 && (master.sheet_no == null || TextUtils.isEmpty(master.sheet_no))) {
            alertShow("提交单号时，未返回单号");
            return null;
        }
        CrSheetSaveRequest saveRequest = new CrSheetSaveRequest();
        master.trans_no = "CR";
        saveRequest.sheet_no = master.sheet_no;
        if (!TextUtils.isEmpty(saveRequest.sheet_no)) {
            saveRequest.iPadUid = GuidUtil.getGuid(getActivity(), saveRequest.sheet_no);

        } else {
            if (mIPadUid == null || TextUtils.isEmpty(mIPadUid.trim())) {
                mIPadUid = GuidUtil.getGuid(getActivity());
            }
            saveRequest.iPadUid = mIPadUid;
        }
        saveRequest.master = master;
        int start = page * pagesize;
        int end = (page + 1) * pagesize;
        if (end > detailList.size()) {
            if (start > detailList.size()) {
                return null;
            }
            end = detailList.size();
        }
        saveRequest.isFirstPage = page == 0 ? 1 : 0;
        saveRequest.starPageNum = start + 1;
        saveRequest.endPageNum = end;
        saveRequest.detail = detailList.subList(start, end);
        if (pagesize <= 0) {
            saveRequest.isEndPage = 1;
        } else {
            saveRequest.isEndPage = detailList.size() / (double) (pagesize) <= (page + 1) ? 1 : 0;
        }
        return saveRequest;
    }

    private boolean mCrDateNewSaveEnable;

    /**
     * Uses the single-request save unless the paged save mode is enabled.
     */
    private void saveData(boolean isApprove) {
        if (!mCrDateNewSaveEnable) {
            saveOldData(isApprove, SheetCommons.OperaState.Normal, false);
        } else {
            saveData(isApprove, SheetCommons.OperaState.Normal.intValue(), false);
        }
    }

    /**
     * A non-zero stored page counter with the header still `UPLOADING` means an earlier upload
     * stopped part way, so it resumes from that page. Otherwise any combined rows from
     * `queryPdDetail_Combine` are sent first, the server's numbered header and merged rows are
     * stored, and paging starts from page 0.
     */
    private void saveData(boolean isApprove, int operaState, boolean isNewOfflineSaveOper) {

        if (detailList == null || detailList.size() == 0) {
            alertShow("请添加商品");
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String uploadPageNumstr = DbDao.getSysParms("PD_UPLOAD_PAGENUM", "0");
        int uploadPageNum = Integer.parseInt(uploadPageNumstr);
        if (uploadPageNum > 0 && master.rowStatus == Constant.RowStatus.UPLOADING) {
            //从上次未完成的页继续提交
            save_pd_sheet(isApprove, operaState, uploadPageNum, PageSize, 0, isNewOfflineSaveOper, "");
        } else {
            //此次提交
            ArrayList<t_im_check_detail> imCheckDetailList = DbDao.queryPdDetail_Combine("CR");
            if (imCheckDetailList != null && imCheckDetailList.size() > 0) {
                CrSheetSaveRequest combineRequest = new CrSheetSaveRequest();
                combineRequest.sheet_no = master.sheet_no;
                if (!TextUtils.isEmpty(combineRequest.sheet_no)) {
                    combineRequest.iPadUid = GuidUtil.getGuid(getActivity(), combineRequest.sheet_no);

                } else {
                    if (mIPadUid == null || TextUtils.isEmpty(mIPadUid.trim())) {
                        mIPadUid = GuidUtil.getGuid(getActivity());
                    }
                    combineRequest.iPadUid = mIPadUid;
                }
                combineRequest.master = master;
                combineRequest.detail = imCheckDetailList;
                String old_sheet_no = "";
                // For an offline-to-server conversion the sheet numbers are blanked, so the server
                // issues a new one. The old number is kept so the local rows can be relinked to
                // the new one.
                if (isNewOfflineSaveOper) {
                    old_sheet_no = combineRequest.sheet_no;
                    combineRequest.sheet_no = "";
                    combineRequest.master.shelf_no = "";
                    for (int i = 0; i < combineRequest.detail.size(); i++) {
                        combineRequest.detail.get(i).sheet_no = "";
                    }
                }
                String finalOld_sheet_no = old_sheet_no;
                PdActions.shareInstance(getActivity(), mHandler).saveCrSheet_CombineAction(combineRequest, (result, msg) -> {
                    if (!result) {
                        ProgressFragmentUtils.dismiss();
                        alertShow(msg.toString());
                        return;
                    }
                    CrSheetSelResponseSingle selResponseSingle = (CrSheetSelResponseSingle) msg;
                    if (selResponseSingle != null && selResponseSingle.master != null && selResponseSingle.detail != null) {
                        if (master != null) {
                            master.sheet_no = selResponseSingle.master.sheet_no;
                            // `UPLOADING` tells a later save that paging has not finished.
                            master.rowStatus = Constant.RowStatus.UPLOADING;//提交状态
                            mTvSheetNo.setText(master.sheet_no);
                            if (pdSheetUtil != null) {
                                pdSheetUtil.updateMaster(master.toJson().toString());
                            }
                            updateSheetNo(master.sheet_no);
                            if (isNewOfflineSaveOper) {
                                DbDao.updatePdDetail_SheetNo(master.sheet_no, finalOld_sheet_no, "CR");
                            }
                        }
                        //合并detail保存
                        DbDao.insertPdDetail_Combine(selResponseSingle.detail, "CR");
                        // Both tasks are posted to the same main-thread handler, so the list
                        // reload runs before paging starts.
                        mHandler.post(() -> refreshData());
                        //此次提交成功
                        DbDao.setSysParms("PD_UPLOAD_PAGENUM", "0");
                        mHandler.post(() -> save_pd_sheet(isApprove, operaState, 0, PageSize, 0, isNewOfflineSaveOper, ""));
                    } else {
                        ProgressFragmentUtils.dismiss();
                        alertShow("保存成功,但是刷新数据失败！请手动刷新");
                    }
                });
            } else {
                DbDao.setSysParms("PD_UPLOAD_PAGENUM", "0");
                mHandler.post(() -> save_pd_sheet(isApprove, operaState, 0, PageSize, 0, isNewOfflineSaveOper, ""));
            }
        }

    }


    /**
     * Uploads one page and calls itself for the next one. An empty page means everything has been
     * sent, as with 400 rows at 200 per page. Then the counter is cleared, the header is marked
     * saved, a converted offline sheet is deleted, and the sheet is approved or the user is told
     * it was saved.
     */
    private void save_pd_sheet(boolean isApprove, int operaState, int page, int pagesize, int reTryNum, boolean isNewOfflineSaveOper, String old_sheet_no) {
        CrSheetSaveRequest saveRequest = pre_operationNew(page, pagesize);
        if (saveRequest == null) {
            return;
        }
        if (saveRequest.detail == null || saveRequest.detail.size() == 0) {
            DbDao.setSysParms("PD_UPLOAD_PAGENUM", "0");
            if (master != null) {
                master.rowStatus = Constant.RowStatus.SAVED;
                pdSheetUtil.updateMaster(master.toJson().toString());
            }
            if (isNewOfflineSaveOper) {
                btn_submit.setVisibility(View.GONE);
                try {
                    DownloadDataDbDao.delete_im_sheet(old_sheet_no);
                } catch (Exception e) {
                    ProgressFragmentUtils.dismiss();
                    alertShow("数据提交成功，离线单据删除失败，请手动删除原单");
                    if (master != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                    return;
                }
            }
            if (isApprove) {
                approve_sheet();
            } else {
                ProgressFragmentUtils.dismiss();
                alertShow("保存成功！");
                if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                    exitSheetFrag();
                }
            }
            return;
        }

        String old_sheet_no1 = "";
        if (isNewOfflineSaveOper) {
            old_sheet_no1 = saveRequest.sheet_no;
            saveRequest.sheet_no = "";
            saveRequest.master.shelf_no = "";
            for (int i = 0; i < saveRequest.detail.size(); i++) {
                saveRequest.detail.get(i).sheet_no = "";
            }
        }
        saveRequest.master.islock = "1";
        // Each page carries the quantity in multi-units when the spec exceeds 1: 18 pieces at spec
        // 6 sends 3.
        for (int i = 0; i < saveRequest.detail.size(); i++) {
            if (saveRequest.detail.get(i).multunit_spec > 1) {
                saveRequest.detail.get(i).multiunit_qty = saveRequest.detail.get(i).real_qty / saveRequest.detail.get(i).multunit_spec;
            }
        }
        Activity activity = getActivity();
        // The fragment may have been detached during an earlier page. In that case the upload
        // stops quietly.
        if (activity == null) return;
        ProgressFragmentUtils.show(activity, "上传第" + (page + 1) + "页数据中...");
        String finalOld_sheet_no = old_sheet_no1;
        PdActions.shareInstance(activity, mHandler).saveCrSheetActionPro(saveRequest, (result, msg, code) -> {
            if (!result) {
                // Network failures retry the same page while `reTryNum` is 0 to 2, so a page gets
                // at most four attempts. Other failures hand the header and rows to
                // `PdSheetUtil.uploadSheet` before showing the error.
                if (code == URLSessionResultCode.NETWORK_EXCEPTION && reTryNum <= 2) {
                    save_pd_sheet(isApprove, operaState, page, pagesize, reTryNum + 1, isNewOfflineSaveOper, old_sheet_no);
                } else {
                    if (code != URLSessionResultCode.NETWORK_EXCEPTION) {
                        if (pdSheetUtil != null) {
                            pdSheetUtil.uploadSheet(activity, master, detailList);
                        }
                    }
                    ProgressFragmentUtils.dismiss();
                    alertShow(msg.toString());
                }
            } else {
                CrSheetSelResponseSingle selResponseSingle = (CrSheetSelResponseSingle) msg;
                if (selResponseSingle != null) {
                    // Only the first page's response replaces the header, which is where the
                    // server-issued sheet number comes from.
                    if (page == 0 && selResponseSingle.master != null) {
                        master = selResponseSingle.master;
                        mTvSheetNo.setText(master.sheet_no);
                        if (master != null) {
                            pdSheetUtil.updateMaster(master.toJson().toString());
                        }
                        updateSheetNo(master.sheet_no);
                        if (isNewOfflineSaveOper) {
                            DbDao.updatePdDetail_SheetNo(master.sheet_no, finalOld_sheet_no, "CR");
                        }
                    }

                    // A page shorter than the page size is the last one. With 450 rows the 50-row
                    // third page ends the upload. A full final page leads to one more call that
                    // gets an empty page.
                    if (saveRequest.detail.size() < pagesize) {
                        DbDao.setSysParms("PD_UPLOAD_PAGENUM", "0");
                        master.rowStatus = Constant.RowStatus.SAVED;
                        if (isNewOfflineSaveOper) {
                            btn_submit.setVisibility(View.GONE);
                            try {
                                DownloadDataDbDao.delete_im_sheet(finalOld_sheet_no);
                            } catch (Exception e) {
                                ProgressFragmentUtils.dismiss();
                                alertShow("数据提交成功，离线单据删除失败，请手动删除原单");
                                if (master != null) {
                                    pdSheetUtil.updateMaster(master.toJson().toString());
                                }
                                return;
                            }
                        }
                        if (isApprove) {
                            //提交成功后在审核
                            approve_sheet();
                        } else {
                            ProgressFragmentUtils.dismiss();
                            alertShow("保存成功！");
                            if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                                exitSheetFrag();
                            }
                        }
                    } else {
                        // The next page number is stored before the call, so an interrupted upload
                        // resumes there.
                        int finalPage = page + 1;
                        DbDao.setSysParms("PD_UPLOAD_PAGENUM", String.valueOf(finalPage));
                        master.rowStatus = Constant.RowStatus.UPLOADING;
                        save_pd_sheet(isApprove, operaState, finalPage, pagesize, 0, isNewOfflineSaveOper, finalOld_sheet_no);
                    }
                    if (master != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                    // After the end page, the local rows are replaced by the server's rows.
                    if (selResponseSingle.detail != null && saveRequest.isEndPage == 1) {
                        DbDao.deletePdDetail("CR");
                        DbDao.insertPdDetail_Combine(selResponseSingle.detail, "CR");
                        mHandler.post(() -> {
                            refreshData();
                        });

                    }
                } else {
                    alertShow("保存成功,但是刷新数据失败！请手动刷新");
                    ProgressFragmentUtils.dismiss();
                }
            }
        });
    }

    /**
     * Sends the whole sheet in one request. On success the server header and rows replace the
     * local ones and are marked saved. On the main thread it then reloads, finishes an offline
     * conversion (switching to online mode and locking), and approves or confirms. A normal save
     * then checks the 500-row limit.
     */
    private void saveOldData(boolean isApprove, int operaState, boolean isNewOfflineSaveOper) {
        CrSheetSaveRequest saveRequest = pre_operation();
        if (saveRequest == null) {
            return;
        }
        String old_sheet_no = "";
        if (isNewOfflineSaveOper) {
            old_sheet_no = saveRequest.sheet_no;
            saveRequest.sheet_no = "";
            saveRequest.master.shelf_no = "";
            for (int i = 0; i < saveRequest.detail.size(); i++) {
                saveRequest.detail.get(i).sheet_no = "";
            }
        }
        saveRequest.master.islock = "1";
        for (int i = 0; i < saveRequest.detail.size(); i++) {
            if (saveRequest.detail.get(i).multunit_spec > 1) {
                saveRequest.detail.get(i).multiunit_qty = saveRequest.detail.get(i).real_qty / saveRequest.detail.get(i).multunit_spec;
            }
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String finalOld_sheet_no = old_sheet_no;
        PdActions.shareInstance(getActivity(), new Handler()).saveCrSheetAction(saveRequest, (result, msg, code) -> {
            if (!result) {
                // Non-network failures pass the sheet to `PdSheetUtil.uploadSheet` before the
                // error is shown.
                if (code != URLSessionResultCode.NETWORK_EXCEPTION) {
                    if (pdSheetUtil != null) {
                        pdSheetUtil.uploadSheet(getActivity(), master, detailList);
                    }
                }
                ProgressFragmentUtils.dismiss();
                alertShow(msg.toString());
            } else {
                CrSheetSelResponseSingle selResponseSingle = (CrSheetSelResponseSingle) msg;
                if (selResponseSingle != null && selResponseSingle.master != null && selResponseSingle.detail != null) {
                    master = selResponseSingle.master;
                    master.rowStatus = Constant.RowStatus.SAVED;
                    mTvSheetNo.setText(master.sheet_no);
                    detailList = selResponseSingle.detail;
                    if (master != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                    updateSheetNo(master.sheet_no);
                    DbDao.insertPdDetail(detailList, true, "CR");
                    mHandler.post(() -> {
                        refreshData();
                        if (isNewOfflineSaveOper) {
                            btn_submit.setVisibility(View.GONE);
                            isUseOfflinedataKey = false;
                            isCheckLock = true;
                            try {
                                DownloadDataDbDao.delete_im_sheet(finalOld_sheet_no);
                            } catch (Exception e) {
                                ProgressFragmentUtils.dismiss();
                                alertShow("数据提交成功，离线单据删除失败，请手动删除原单");
                                return;
                            }
                        }
                        if (isApprove) {
                            approve_sheet();
                        } else {
                            Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                            if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                                exitSheetFrag();
                            } else {
                                save_off_500();
                            }
                        }
                    });
                } else {
                    alertShow("保存成功,但是刷新数据失败！请手动刷新");
                }
                ProgressFragmentUtils.dismiss();
            }
        });
    }

    /**
     * Once a saved sheet reaches 500 rows, offers a new sheet under the same batch. The new sheet
     * copies the header fields, gets a new device id, and starts with the local rows cleared and
     * an empty list.
     */
    private void save_off_500() {
        if (detailList.size() >= 500) {
            AlertDialogUtils.show(getActivity(), "提示", "单个盘点已超出限制个数，是否在同个盘点批号下创建新的盘点单", "新建", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        t_im_check_master checkMaster = new t_im_check_master();
                        checkMaster.memo = master.memo;
                        checkMaster.trans_no = "CR";
                        checkMaster.check_no = master.check_no;
                        checkMaster.oper_id = loginOperId;
                        checkMaster.oper_range_name = master.oper_range_name;
                        checkMaster.branch_no = master.branch_no;
                        checkMaster.branch_name = master.branch_name;
                        checkMaster.branch_flag = master.branch_flag;
                        checkMaster.check_cls_name = master.check_cls_name;
                        checkMaster.check_cls = master.check_cls;
                        checkMaster.oper_range = master.oper_range;
                        checkMaster.approve_flag = master.approve_flag;
                        checkMaster.check_season = master.check_season;
                        checkMaster.rowStatus = Constant.RowStatus.NEW_ROW;
                        mIPadUid = GuidUtil.getGuid(getActivity());
                        checkMaster.iPadUid = mIPadUid;
                        DbDao.deletePdDetail(checkMaster.trans_no);
                        master = checkMaster;
                        if (master != null) {
                            pdSheetUtil.updateMaster(master.toJson().toString());
                        }
                        detailList = new ArrayList<>();
                        showMaster();
                        refreshData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertShow(e.toString());
                    }
                }
            }, "取消", null);
        }
    }

    private void saveData_offline(boolean isApprove, boolean isNewOfflineTransferOper) {
        // Normal (non-exit) save.
        saveData_offline(isApprove, isNewOfflineTransferOper, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * The local-store write runs on a background thread. The returned sheet number and the saved
     * state are applied on the main thread. A transfer operation switches the screen to offline
     * mode, and an exit save closes the screen afterwards.
     */
    private void saveData_offline(boolean isApprove, boolean isNewOfflineTransferOper, int operaState) {
        CrSheetSaveRequest saveRequest = pre_operation();
        if (saveRequest == null) {
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() -> {
            try {
                String sheetno = DownloadDataDbDao.save_CrSheetSelResponseSingle(saveRequest);
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    master.sheet_no = sheetno;
                    mTvSheetNo.setText(master.sheet_no);
                    master.rowStatus = Constant.RowStatus.SAVED;
                    if (master != null) {
                        pdSheetUtil.updateMaster(master.toJson().toString());
                    }
                    updateSheetNo(master.sheet_no);
                    if (isNewOfflineTransferOper) {
                        isUseOfflinedataKey = true;
                        alertShow("转离线盘点成功!");
                    } else {
                        Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                        if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                            exitSheetFrag();
                        }
                    }
                });

            } catch (Exception e) {
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow("保存失败：" + e.getLocalizedMessage());
                });

            }

        });

    }

    /**
     * Called with the progress dialog still open from the save, and it closes the dialog. On
     * success the returned header replaces the local one with `approve_flag` "1", so every edit
     * path refuses further changes.
     */
    private void approve_sheet() {
        CrSheetApproveRequest request = new CrSheetApproveRequest();
        request.sheet_no = master.sheet_no;
        request.trans_no = "CR";
        request.oper_id = OperId;
        PdActions.shareInstance(getActivity(), mHandler).approveCrSheetAction(request, (result, msg) -> {
            ProgressFragmentUtils.dismiss();
            if (!result) {
                alertShow(msg.toString());
            } else {
                t_im_check_master master = (t_im_check_master) msg;
                master.approve_flag = "1";
                this.master = master;
                this.master.rowStatus = Constant.RowStatus.APPROVED;
                if (this.master != null) {
                    pdSheetUtil.updateMaster(this.master.toJson().toString());
                }
                alertShow("审核成功！");
            }
        });
    }

    @Override
    public void scannerResult(final String itemno) {
        DbLog.writeLog("盘点单", "", "扫码返回：" + itemno);
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.scannerResult(itemno);
            return;
        }
        if (itemno != null && (ProductFunction.isScannerEnable() || SystemSettingUtils.getDeviceType() == SystemSettingUtils.DeviceType.SQ51C)) {
            if (master != null && master.approve_flag.equalsIgnoreCase("1")) {
                // 单据已审核
                alertShow("该单据已审核，不允许编辑！");
                return;
            }
            if (isCheckLock && mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                alertShow("该单据已经被其用户锁定，只能查看！");
                return;
            }
            if (!mCrDateNewSaveEnable) {
                if (detailList != null && detailList.size() >= 500) {
                    alertShow("单个盘点录入单不能超过500条商品，请保存后新建一个盘点单！");
                    return;
                }
            }
            if (SystemSettingUtils.isOpenQickPdModle()) {
                DbLog.writeLog("盘点单", "", "快速盘点模式：开始查询商品");
                int functionFlag;
                // In quick mode the count mode comes from the scan-then-input setting: manual
                // count (2) when set, auto-accumulate (1) when not.
                if (Constant.scanAfterInpuQty()) {
                    functionFlag = 2;
                } else {
                    functionFlag = 1;
                }

                pdSheetUtil.queryItemInfo(getActivity(), mHandler, master, isUseOfflinedataKey, loginOperId, mBaseFragmentListener, itemno, functionFlag, new queryItemInfoListener() {
                    @Override
                    public void onSeceseful(ArrayList<t_im_check_detail> result, int functionFlag, FreshCodeData freshCodeData) {
                        DbLog.writeLog("盘点单", "", "查询成功");
                        for (t_im_check_detail detail : result) {
                            int position;
                            if (!TextUtils.isEmpty(detail.item_barcode)) {
                                position = searchNativeHave_ByItembarcode(detail.item_barcode.trim());
                            } else if (!TextUtils.isEmpty(detail.batch_number)) {
                                position = searchNativeHave_ByBatchNumer(detail.batch_number.trim(), detail.item_no.trim());
                            } else if (!TextUtils.isEmpty(detail.multiunit_no)) {
                                position = searchNativeHave_ByMultiunitNo(detail.multiunit_no.trim(), detail.item_no.trim());
                            } else {
                                position = searchNativeHave(detail.item_no.trim());
                            }
                            master.rowStatus = Constant.RowStatus.MODIFIED;//添加商品状态
                            DbDao.setSysParms("PD_MASTER_DATA", master.toJson().toString());
                            // Auto-accumulate adds to the found row in the same way as the
                            // keyboard path. Manual count opens the quantity dialog on the found
                            // row, where the entered amount is added.
                            if (position != -1) {//存在
                                if (functionFlag == 1) {//累加
                                    if (position < 0) {
                                        return;
                                    }
                                    mSelectedIndex = position;
                                    t_im_check_detail lastdetail = detailList.get(position);
                                    if (freshCodeData != null) {
                                        freshCodeDialog(detail, functionFlag, () -> {
                                            lastdetail.real_qty += detail.real_qty;
                                            DbDao.updatePdDetail(lastdetail, "CR");
                                            calculateCount();
                                            refreshData();
                                            smLvGoods.post(() -> {
                                                notifyItemChanged();
                                                smoothScrollToPosition();
                                            });
                                        });
                                        return;
                                    }
                                    if (detail.real_qty > 0) {
                                        lastdetail.real_qty += detail.real_qty;
                                    } else if (SystemSettingUtils.getIsSheetCumulationUnitBox() && lastdetail.purchase_spec > 0) {
                                        lastdetail.real_qty += lastdetail.purchase_spec;
                                    } else if (lastdetail.multunit_spec > 0) {
                                        lastdetail.real_qty += lastdetail.multunit_spec * 1;
                                    } else {
                                        lastdetail.real_qty += 1;
                                    }
                                    DbDao.updatePdDetail(lastdetail, "CR");
                                    calculateCount();

                                } else if (functionFlag == 2) {//手动计数
                                    if (freshCodeData != null) {
                                        int finalPosition = position;
                                        freshCodeDialog(detail, functionFlag, () -> {
                                            t_im_check_detail lastdetail2 = detailList.get(finalPosition);
                                            lastdetail2.real_qty += detail.real_qty;
                                            DbDao.updatePdDetail(lastdetail2, "CR");
                                            mSelectedIndex = finalPosition;
                                            showInputDialog(false, finalPosition, lastdetail2);
                                            refreshData();
                                            smLvGoods.post(() -> {
                                                notifyItemChanged();
                                                smoothScrollToPosition();
                                            });
                                        });
                                        return;
                                    }
                                    t_im_check_detail lastdetail2 = detailList.get(position);
                                    mSelectedIndex = position;
                                    showInputDialog(false, position, lastdetail2);
                                }
                                refreshData();
                                smLvGoods.post(() -> {
                                    notifyItemChanged();
                                    smoothScrollToPosition();
                                });

                            } else {//不存在
                                if (freshCodeData != null) {
                                    freshCodeDialog(detail, functionFlag, () -> {
                                        insertPdDbDaoAndRefresh(detail);
                                    });
                                    continue;
                                }
                                if (functionFlag == 1) {
                                    if (detail.real_qty <= 0) {
                                        if (SystemSettingUtils.getIsSheetCumulationUnitBox() && detail.purchase_spec > 0) {
                                            detail.real_qty = detail.purchase_spec;
                                        } else if (detail.multunit_spec > 0) {
                                            detail.real_qty = detail.multunit_spec * 1;
                                        } else {
                                            detail.real_qty = 1;
                                        }
                                    }

                                    insertPdDbDaoAndRefresh(detail);
                                } else {
                                    showInputDialog(true, 0, detail);
                                }


                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                DbLog.writeLog("盘点单", "", "累加模式：开始查询商品");
                setScannerMode(true);
                scannerKeyboard.OnScanner(itemno);
            }


        }
    }

    private boolean isScannerMode = false;

    /**
     * Collapses the header to zero height or restores the measured height. Repeated calls in the
     * same state return early without touching the layout.
     */
    private void changeTitleLayout(boolean isShrink) {
        if (isTitleState == isShrink) {
            return;
        }
        isTitleState = isShrink;
        if (isShrink) {
            ViewGroup.LayoutParams params = title_layout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 设置高度
            params.height = 0;
            title_layout.setLayoutParams(params);

        } else {
            ViewGroup.LayoutParams params = title_layout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 设置高度
            params.height = titleLayoutHeight;
            title_layout.setLayoutParams(params);

        }
    }

    /**
     * True while the header is collapsed.
     */
    Boolean isTitleState = false;
    /**
     * Selected row index, or -1 for none. It is shared by the highlight, the keyboard, scrolling
     * and deletion, and every user checks it against the current list size.
     */
    private int mSelectedIndex = -1;
    /**
     * Scanner mode shows the keyboard and hides the action bar and header, and leaving it reverses
     * this. Exceptions are caught so a view that is not ready does not crash the toggle.
     */
    private void setScannerMode(boolean isScanner) {
        try {
            if (isScanner) {
                invisScranLayout.setVisibility(View.VISIBLE);
                scannerKeyboard.setVisibility(View.VISIBLE);
                mLayoutAction.setVisibility(View.GONE);
                title_layout.setVisibility(View.GONE);
                isScannerMode = true;
                changeTitleLayout(true);
            } else {
                invisScranLayout.setVisibility(View.GONE);
                scannerKeyboard.setVisibility(View.GONE);
                mLayoutAction.setVisibility(View.VISIBLE);
                title_layout.setVisibility(View.VISIBLE);
                isScannerMode = false;
                changeTitleLayout(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one row into the local table. On the main thread it reloads and selects the last
     * row, where the new row is expected. The keyboard is pointed at that row only when the list
     * has more than one row.
     */
    public void insertPdDbDaoAndRefresh(t_im_check_detail detail) {
        ArrayList<t_im_check_detail> imCheckDetails = new ArrayList<>();
        imCheckDetails.add(detail);

        DbDao.insertPdDetail(imCheckDetails, false, "CR");
        mHandler.post(() -> {
            refreshData();
            final int position = detailList.size() - 1;
            if (position >= 0) {
                mSelectedIndex = position;
                smLvGoods.post(() -> {
                    notifyItemChanged();
                    smoothScrollToPosition();
                });

            }
            if (position > 0 && detailList.size() > position) {
                t_im_check_detail lastdetail = detailList.get(position);
                scannerKeyboard.setOnPosition(position);
                scannerKeyboard.setItemPriceType(lastdetail.item_pricetype);
                scannerKeyboard.setItemQnty(lastdetail.real_qty);
            }
        });
    }

    /**
     * Returns the first row whose trimmed item number matches, ignoring case, or -1. Callers trim
     * the code they pass in.
     */
    public int searchNativeHave(String itemno) {
        if (detailList != null) {
            int count = detailList.size();
            for (int i = 0; i < count; i++) {
                if (detailList.get(i).item_no.trim().equalsIgnoreCase(itemno)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Rows without a barcode are skipped, so an empty barcode never matches.
     */
    public int searchNativeHave_ByItembarcode(String item_barcode) {
        if (detailList != null) {
            int count = detailList.size();
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).item_barcode) && detailList.get(i).item_barcode.trim().equalsIgnoreCase(item_barcode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Both the item number and the batch must match, so the same item in another batch counts as a
     * separate row.
     */
    public int searchNativeHave_ByBatchNumer(String batch_number, String item_no) {
        if (detailList != null) {
            int count = detailList.size();
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).batch_number) && detailList.get(i).item_no.trim().equalsIgnoreCase(item_no) && detailList.get(i).batch_number.trim().equalsIgnoreCase(batch_number)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int searchNativeHave_ByMultiunitNo(String multiunit_no, String item_no) {
        if (detailList != null) {
            int count = detailList.size();
            for (int i = 0; i < count; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).multiunit_no) && detailList.get(i).item_no.trim().equalsIgnoreCase(item_no) && detailList.get(i).multiunit_no.trim().equalsIgnoreCase(multiunit_no)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onKeyResult(String key) {
        if (!isScannerMode || SystemSettingUtils.isOpenQickPdModle()) {
            return;
        }
        if (key.equalsIgnoreCase("back")) {
            scannerKeyboard.onBackClick();
        } else if (key.equalsIgnoreCase("enter")) {
            scannerKeyboard.onEnterClick();
        } else if (key.equalsIgnoreCase("f1")) {
            showScannerModeDialogFragment();
        } else {
            scannerKeyboard.onNumKeyClick(key);

        }
    }

    /**
     * Sums quantities and quantity × `in_price` over all rows, and stores the amount on the header
     * rounded to 4 places. For example, rows 2 at 1.5 and 3 at 2 show "总数量:5" and give an amount
     * of 9.
     */
    private void calculateCount() {
        if (detailList != null) {
            tv_row.setText("总行数:" + detailList.size());
            double real_qty = 0;
            double total_mny = 0;
            for (t_im_check_detail detail : detailList) {
                real_qty += detail.real_qty;
                total_mny += detail.real_qty * detail.in_price;
            }
            if (master != null) {
                master.sheet_amt = ExtFunc.round(total_mny, 4);
            }

            tv_qty.setText("总数量:" + ExtFunc.round(real_qty, 4));
        }

    }

    public interface ActionBlock extends Parcelable {

        void onSelectedSaleFlow(SheetGoodItemInfo SheetGoodItemInfo);
    }

    /**
     * The first back press in scanner mode only leaves scanner mode. After that, an unapproved new
     * or modified sheet with local rows asks whether to save. Choosing exit stores the header and
     * keeps the local rows, so the session can be resumed. `exitSheetFrag` clears both.
     */
    public void exitSheetFragBerforeCheck() {
        if (isScannerMode) {
            setScannerMode(false);
            return;
        }
        // The row count is read before posting, so the dialog decision uses the count at the
        // moment back was pressed.
        int number = DbDao.queryPdDetailCount("CR");
        mHandler.post(() -> {
            if (master != null && !TextUtils.equals(master.approve_flag, "1") && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && number > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            if (isUseOfflinedataKey) {
                                //离线保存
                                saveData_offline((opreateType == Constant.OperationType.OPERATION_TYPE_CREATE), false, SheetCommons.OperaState.Exit.intValue());
                            } else {
                                if (!mCrDateNewSaveEnable) {
                                    saveOldData(false, SheetCommons.OperaState.Normal, false);
                                } else {
                                    saveData(false, SheetCommons.OperaState.Exit.intValue(), false);
                                }
                            }
                        })
                        .setCancelText("退出")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            if (master != null && pdSheetUtil != null) {
                                pdSheetUtil.updateMaster(master.toJson().toString());
                            }
                            onPdDetailFragListener.didFinish();
                            mBaseFragmentListener.remove(PdSheetDetailFrag.this);
                        })
                        .show();
            } else {
                exitSheetFrag();
            }
        });
    }

    /**
     * On confirm, a sheet this user may unlock is unlocked before clearing. A sheet locked by
     * another user is cleared without an unlock request.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出盘点界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    if (isCheckLock && mSheetLockStatus != Constant.SheetLockStatus.OTHERLOCk) {
                        lockSheet(0, PageOperate.EXIT);
                    } else {
                        exitSheetOperate();
                    }
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * Deletes the local rows and empties the stored header, so the next open starts fresh instead
     * of resuming.
     */
    private void exitSheetOperate() {
        DbDao.deletePdDetail("CR");
        if (pdSheetUtil != null) {
            pdSheetUtil.updateMaster("");
        }
        if (onPdDetailFragListener != null) {
            onPdDetailFragListener.didFinish();
        }
        if (mBaseFragmentListener != null) {
            mBaseFragmentListener.remove(PdSheetDetailFrag.this);
        }
    }

    /**
     * Lock state reported by the server, or set here after a lock request succeeds or is given up.
     */
    private int mSheetLockStatus;

    private void lockSheet(int oper, PageOperate operate) {
        lockSheet(oper, operate, 0);
    }

    /**
     * `oper` 1 locks and 0 unlocks. An unnumbered sheet has nothing to lock, so an exit goes ahead
     * directly. Network failures retry while `reTryNum` is 0 or 1 (three attempts). Other failures
     * show a dialog: proceeding exits or carries on as unlocked, and retry starts the count again.
     */
    private void lockSheet(int oper, PageOperate operate, int reTryNum) {
        if (master == null || TextUtils.isEmpty(master.sheet_no)) {
            if (operate == PageOperate.EXIT) {
                exitSheetOperate();
            }
            return;
        }
        LockSheetRequest request = new LockSheetRequest();
        request.lock_status = String.valueOf(oper);
        request.oper_id = OperId;
        request.sheet_no = master.sheet_no;
        ProgressFragmentUtils.show(getActivity(), "单据处理锁中...");
        SheetActions.shareInstance(getActivity(), mHandler).SheetOperateLock(request, (result, msg, code) -> {
            String alertTitle = "";
            String okString = "";
            if (result) {
                ProgressFragmentUtils.dismiss();
                if (operate == PageOperate.EXIT) {
                    exitSheetOperate();
                } else if (operate == PageOperate.OPENSHEET) {
                    mSheetLockStatus = Constant.SheetLockStatus.SELFLOCK;
                }
            } else {
                if (code == URLSessionResultCode.NETWORK_EXCEPTION && reTryNum <= 1) {
                    lockSheet(oper, operate, reTryNum + 1);
                } else {
                    ProgressFragmentUtils.dismiss();
                    if (operate == PageOperate.EXIT) {
                        alertTitle = master.sheet_no + "单据解锁失败";
                        okString = "退出";


                    } else if (operate == PageOperate.NEWSHEET) {
                        alertTitle = master.sheet_no + "单据解锁失败";
                        okString = "新建";
                    } else if (operate == PageOperate.OPENSHEET) {
                        alertTitle = master.sheet_no + "单据加锁失败";
                        okString = "继续做单";
                    }
                    AlertDialogUtils.show(getActivity(), alertTitle, msg.toString(), okString, (dialogInterface, i) -> {
                        if (operate == PageOperate.EXIT) {
                            exitSheetOperate();
                        } else if (operate == PageOperate.OPENSHEET) {
                            mSheetLockStatus = Constant.SheetLockStatus.NOLOCK;
                        }
                    }, "重试", (dialogInterface, i) -> {
                        lockSheet(oper, operate, 0);
                    });
                }
            }
        });
    }

    /**
     * Results of `PdSheetUtil.queryItemInfo`. `freshCodeData` is non-null when the code carried
     * fresh-code data, and the callers then confirm before adding.
     */
    public interface queryItemInfoListener {
        void onSeceseful(ArrayList<t_im_check_detail> result, int functionFlag, FreshCodeData freshCodeData);

        void onFail();
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo addGoodsItem) {
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            if (pdSheetUtil != null) {
                pdSheetUtil.updateMaster(master.toJson().toString());
            }
        }
        int position;
        if (!TextUtils.isEmpty(addGoodsItem.item_barcode)) {
            position = searchNativeHave_ByItembarcode(addGoodsItem.item_barcode.trim());
        } else if (!TextUtils.isEmpty(addGoodsItem.batch_number)) {
            position = searchNativeHave_ByBatchNumer(addGoodsItem.batch_number.trim(), addGoodsItem.item_no.trim());
        } else if (!TextUtils.isEmpty(addGoodsItem.multiunit_no)) {
            position = searchNativeHave_ByMultiunitNo(addGoodsItem.multiunit_no.trim(), addGoodsItem.item_no.trim());
        } else {
            position = searchNativeHave(addGoodsItem.item_no.trim());
        }
        if (position < 0) {//不存在
            t_im_check_detail checkDetail = PdActions.shareInstance(getContext(), mHandler).to_t_im_check_detail(addGoodsItem);
            int imCheckDetailCount = DbDao.queryPdDetailCount("CR") + 1;
            if (!mCrDateNewSaveEnable) {
                if (imCheckDetailCount > 500) {
                    alertShow("单个盘点录入单不能超过500条商品，请保存后新建一个盘点单！");
                    return;
                }
            }
            DbDao.insertPdDetail(checkDetail, "CR");
            refreshData();
            mSelectedIndex = detailList.size() - 1;
            smLvGoods.post(() -> {
                notifyItemChanged();
                smoothScrollToPosition();
            });


        } else {//存在
            t_im_check_detail checkDetail = detailList.get(position);
            checkDetail.real_qty = addGoodsItem.real_qty;
            DbDao.updatePdDetail(checkDetail, "CR");
            refreshData();
            mSelectedIndex = position;
            smLvGoods.post(() -> {
                notifyItemChanged();
                smoothScrollToPosition();
            });
        }


    }

    /**
     * The title follows the mode. In auto-accumulate mode a background thread counts down 3
     * seconds on the confirm button and then confirms on the main thread. Before each step it
     * checks that the dialog is still showing, so cancelling or confirming by hand stops the
     * automatic add and no quantity is added twice.
     */
    private void freshCodeDialog(t_im_check_detail detail, int functionFlag, FreshCodeDialogListener freshCodeDialogListener) {
        String title = "";
        boolean showTimer = false;
        switch (functionFlag) {
            case 3:
                title = "扫描定位";
                break;
            case 2:
                title = "手动计数";
                break;
            case 1:
                title = "自动累加";
                showTimer = true;
                break;
        }
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText(title).setContentText(detail.item_name + "[" + ExtFunc.formatDoubleValue4(detail.real_qty) + " " + detail.unit_no + "]")
                .setConfirmText(showTimer ? "添加[3s]" : "添加").setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            freshCodeDialogListener.ConfirmClickListener();
        }).setCancelText("取消").show();
        if (showTimer) {
            // 倒计时3秒后自动确认添加
            GCD.dispatch_async_in_thread(() -> {
                SystemClock.sleep(1000);
                if (!alertDialog.isShowing()) {
                    return;
                }
                mHandler.post(() -> {
                    if (alertDialog.isShowing()) {
                        alertDialog.setConfirmText("添加[2s]");
                    }
                });
                SystemClock.sleep(1000);
                if (!alertDialog.isShowing()) {
                    return;
                }
                mHandler.post(() -> {
                    if (alertDialog.isShowing()) {
                        alertDialog.setConfirmText("添加[1s]");
                    }
                });
                SystemClock.sleep(1000);
                if (!alertDialog.isShowing()) {
                    return;
                }

                mHandler.post(() -> {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        freshCodeDialogListener.ConfirmClickListener();
                    }
                });
            });
        }
    }

    public interface FreshCodeDialogListener {
        void ConfirmClickListener();
    }

    /**
     * Ignores an index outside the list, such as -1 or an index left over from before a reload.
     */
    public void notifyItemChanged() {
        try {
            if (mSelectedIndex >= 0 && mSelectedIndex < detailList.size()) {
                pdSheetGoodsAdapter.notifyItemChanged(mSelectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("盘点单更新item异常", "", e.getLocalizedMessage());
        }
    }

    /**
     * Also loads the selected row's unit specs into the keyboard, so unit entry matches the row
     * being shown.
     */
    public void smoothScrollToPosition() {
        try {
            if (mSelectedIndex >= 0 && mSelectedIndex < detailList.size()) {
                smLvGoods.smoothScrollToPosition(mSelectedIndex);
                if (scannerKeyboard != null) {
                    scannerKeyboard.setMultunitSpec(detailList.get(mSelectedIndex).multunit_spec, detailList.get(mSelectedIndex).purchase_spec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("盘点单滚动异常", "", e.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pdSheetUtil = null;
        System.gc();
    }

    private boolean isUseOfflinedataKey = false;
    private int opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
    private WeightEnterDialog mWeightEnterDialog;
    /**
     * Network and background callbacks post their view updates through this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()); // handler运行在主线程中

    /**
     * Told when the screen finishes after exit or delete, before the fragment removes itself.
     */
    public interface OnPdDetailFragListener {
        void didFinish();
    }
}
