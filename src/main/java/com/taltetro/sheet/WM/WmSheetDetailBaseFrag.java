/*
 * Edits one wholesale sheet (sheet types 4, 5 and 6) whose master and detail rows live in the
 * local database under the key transNo, and syncs it with the platform through SheetActions. A
 * subclass supplies transNo in setTransNo, which onCreateView runs before building views and
 * loading any sheet passed in the arguments. Every change to the goods list follows one path:
 * write the rows through DbDao, reload detailList from the database, recompute totals in
 * showTotal, and mark the master row MODIFIED. Saving and approving build JSON from the stored
 * master and details; approving first saves and then calls approveWmSheet from the save callback.
 * Leaving the screen deletes the local copy of the sheet.
 */
package com.taltetro.sheet.WM;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.WmSheetDetailAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectWmSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.QuerySupcustClientFrag;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SheetMenuPopWindow;
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base fragment that acts as its own listener for the buttons, the list rows, the
 * add-goods pages and the goods-detail page, so every callback lands back here and updates the
 * same detailList and database rows.
 */
public abstract class WmSheetDetailBaseFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener {
    /**
     * Log tag used when the two grant checks print the grant string.
     */
    private String TAG = "WmSheetDetailBaseFrag";
    /**
     * Selects the title, whether stock quantity is shown, and which approve-grant position is read
     * (4, 5 or 6). Type 5 also enables auto-print after saving and the customer phone lookup
     * before printing.
     */
    public int sheetType;
    /**
     * Local key for every DbDao master and detail query in this class. checkPriceGrant also
     * compares it to "SS", "SO" and "RI", so setTransNo must assign it before initialize runs.
     */
    public String transNo;

    // 头部View
    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageButton mIbMenu;
    private TextView mTvSheetNo;
    private TextView mTvLable1;
    private TextView mTvLable2;
    private TextView mTvDbranch;
    private TextView mTvBranch;
    private TextView mTvPendingMoney;
    private LinearLayout mLayoutSendBranch;
    private ImageButton mTheMemoImageButton;
    // 商品List
    private SwipeMenuListView mLvSheetGoods;
    private Button mBtnAddGoods;
    private Button btn_select_goods;
    // 底部View
    private TextView mTvQty;
    private TextView mTvMoney;
    private LinearLayout mLayoutAction;
    private Button mBtnSave;
    private Button mBtnAudit;
    private LinearLayout mLayoutTotal;

    /**
     * In-memory copy of the detail rows shown by the adapter. It is replaced by each non-empty
     * reload from the database and cleared in place when a reload comes back empty.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    /**
     * When non-null, its branch_no replaces the master's branch_no in the requests sent to the
     * add, select and scan pages.
     */
    private BranchInfo branchInfo;
    /**
     * Customer picked on this screen. When non-null, it replaces the master's customer number in
     * goods requests, and save copies its number, name, address and phone into the master.
     */
    private SupcustInfo supcustInfo;
    private WmSheetDetailAdapter mWmSheetDetailAdapter;
    private SheetMenuPopWindow mSheetMenuPopWindow;
    /**
     * Header block. It hides when the list scrolls down, shows again when the list scrolls up to
     * its first row, and shows when the sheet number row is tapped.
     */
    private LinearLayout widget32;
    /**
     * Main-thread handler passed to SheetActions for callbacks and used to delay the row highlight
     * animation.
     */
    private Handler mHandler = new Handler();
    private LinearLayout ll_sheet_no;

    /**
     * The order matters: setTransNo first, because initialize reads transNo through
     * checkPriceGrant and initData writes rows under transNo; initialize before initData, because
     * initData fills the views and the adapter that initialize creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_wm_sheet_detail_base, container, false);
        setTransNo();
        initialize(root);
        initData();
        return root;
    }

    /**
     * Takes focus on each resume so the key listener receives the back key, then routes back to
     * the exit confirmation instead of the default pop.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press opens one dialog; the DOWN event is left
            // unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                exitSheetFrag();
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Binds the views, wires every clickable view to this fragment's onClick, and creates the
     * adapter over detailList. The adapter is given the price-grant flag and, for types 4 and 5,
     * the stock-quantity flag.
     */
    private void initialize(View root) {
        mIbBack = root.findViewById(R.id.ib_back);
        mTvTitle = root.findViewById(R.id.tv_title);
        mIbMenu = root.findViewById(R.id.ib_menu);
        mTvSheetNo = root.findViewById(R.id.tv_sheet_no);
        mTvLable1 = root.findViewById(R.id.tv_lable1);
        mTvLable2 = root.findViewById(R.id.tv_lable2);
        mTvDbranch = root.findViewById(R.id.tv_d_branch);
        mTvBranch = root.findViewById(R.id.tv_branch);
        mTvPendingMoney = root.findViewById(R.id.tv_pending_money);
        mLayoutSendBranch = root.findViewById(R.id.ll_send_branch);
        mBtnAddGoods = root.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = root.findViewById(R.id.lv_sheet_goods);
        mTvQty = root.findViewById(R.id.tv_qty);
        mTvMoney = root.findViewById(R.id.tv_money);
        btn_select_goods = root.findViewById(R.id.btn_select_goods);
        mBtnSave = root.findViewById(R.id.btn_save);
        mBtnAudit = root.findViewById(R.id.btn_audit);
        mLayoutTotal = root.findViewById(R.id.ll_total);
        mLayoutAction = root.findViewById(R.id.ll_action);
        mTheMemoImageButton = root.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = root.findViewById(R.id.ll_sheet_no);
        // The pending and credit line stays hidden until a customer with pending_flag is chosen.
        mTvPendingMoney.setVisibility(View.GONE);
        mTheMemoImageButton.setVisibility(View.VISIBLE);
        widget32 = root.findViewById(R.id.widget32);

        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                // Shows the header only when the list is back at its first row, so scrolling up in
                // the middle of the list keeps more room for rows.
                if (mLvSheetGoods.getFirstVisiblePosition() == 0) {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });
        mIbBack.setOnClickListener(this);
        mIbMenu.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mTheMemoImageButton.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        ll_sheet_no.setOnClickListener(this);
        mWmSheetDetailAdapter = new WmSheetDetailAdapter(getContext());
        // The adapter is handed the same list object that refreshData clears in place, so an empty
        // reload still empties the visible list.
        mWmSheetDetailAdapter.setDatas(detailList);
        mWmSheetDetailAdapter.setPriceGrant(checkPriceGrant());
        mLvSheetGoods.setAdapter(mWmSheetDetailAdapter);
        mSheetMenuPopWindow = new SheetMenuPopWindow(getActivity());
        // Both calls depend on sheetType and on the adapter created just above.
        setTitle();
        setShowStockQty();
    }

    /**
     * Loads a sheet passed under "INTENT_DATA_KEY". The master is stamped with the current
     * operator from the "OperId" parameter, given an empty iPadUid and order_status "0", marked
     * MODIFIED, and inserted locally. The details are inserted under transNo and shown with
     * totals. With no arguments, nothing is loaded and the screen starts empty.
     */
    private void initData() {
        // 获取传递过来的单据数据
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            SelectWmSheetSingleResponse selectWmSheetResponse = (SelectWmSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
            if (selectWmSheetResponse.master != null) {
                t_pm_sheet_master tPmSheetMaster = selectWmSheetResponse.master;
                String operId = DbDao.getSysParms("OperId");
                // Marking the loaded sheet MODIFIED means that, for product versions 11 and 20,
                // audit is refused until the sheet is saved once from this screen.
                tPmSheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                tPmSheetMaster.oper_id = operId;
                tPmSheetMaster.iPadUid = "";
                tPmSheetMaster.order_status = "0";
                tPmSheetMaster.order_man = operId;
                tPmSheetMaster.confirm_man = operId;
                DbDao.inertPmSheetMaster(tPmSheetMaster);
                // 刷新单号和客户、仓库信息
                mTvSheetNo.setText(tPmSheetMaster.sheet_no);
                mTvDbranch.setText("[" + tPmSheetMaster.supcust_no.trim() + "]" + tPmSheetMaster.supcust_name);
                mTvBranch.setText("[" + tPmSheetMaster.branch_no.trim() + "]" + tPmSheetMaster.branch_name);
            }
            // Details are written and shown only when the list is non-empty; otherwise detailList
            // keeps its initial empty list and the totals keep the layout text.
            if (selectWmSheetResponse.detailList != null && selectWmSheetResponse.detailList.size() > 0) {
                // 写入商品明细表
                DbDao.insertPmSheetDetail(selectWmSheetResponse.detailList, transNo);
                detailList = selectWmSheetResponse.detailList;
                mWmSheetDetailAdapter.setDatas(detailList);
                mWmSheetDetailAdapter.notifyDataSetChanged();
                showTotal();
            }
        }
    }

    /**
     * The two header labels are fixed; only the title depends on sheetType, and any other type
     * leaves the layout's title text.
     */
    private void setTitle() {
        mTvLable1.setText("客户");
        mTvLable2.setText("仓库");
        switch (sheetType) {
            case 4:
                mTvTitle.setText("批发订单");
                break;
            case 5:
                mTvTitle.setText("批发出库单");
                break;
            case 6:
                mTvTitle.setText("批发退货单");
                break;
        }
    }

    /**
     * Types 4 and 5 show stock quantity only when the GrantQueryStock grant is present. Type 6,
     * and any other type, leaves the adapter's default setting.
     */
    private void setShowStockQty() {
        switch (sheetType) {
            case 4:
            case 5:
                mWmSheetDetailAdapter.setStockQtyShow(Utils.hasNewGrant(Constant.NewFunctionGrant.GrantQueryStock));
                break;
            case 6:
                break;
        }
    }

    /**
     * Re-reads the detail rows for transNo. A non-empty result replaces detailList and is passed
     * to the adapter. A null or empty result clears the current list object in place. Totals are
     * not recomputed here, so callers follow it with showTotal where needed.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (datas != null && datas.size() != 0) {
            detailList = datas;
            mWmSheetDetailAdapter.setDatas(detailList);
            mWmSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums real_qty and valid_price × real_qty over detailList, rounding quantity to 4 places and
     * money to 2. Example: rows of 2 at 3.5 and 1 at 10 give a quantity of 3 and an amount of
     * 17.00. Without the price grant, the money label is blank.
     */
    private void showTotal() {
        double amt = 0;
        double qty = 0;
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
        } else {
            for (int i = 0; i < detailList.size(); i++) {
                qty += detailList.get(i).real_qty;
                amt += detailList.get(i).valid_price * detailList.get(i).real_qty;
            }
            mTvQty.setText(String.format("合计数量：%s", ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4))));
            mTvMoney.setText(checkPriceGrant() ? String.format("合计金额：%s", ExtFunc.formatDoubleValueEx(ExtFunc.round(amt, 2))) : "");
        }
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_goods: // 添加商品
                addGoodsFrags("");
                break;
            case R.id.btn_audit: //审核
                // 先判断当前单据是否已保存
                if (ApplicationContext.ProductVersion.equalsIgnoreCase("11") || ApplicationContext.ProductVersion.equalsIgnoreCase("20")) {
                    t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    if (tPmSheetMaster != null && (tPmSheetMaster.rowStatus == Constant.RowStatus.MODIFIED)) {// 这里是没有保存的
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示").setContentText("当前单据尚未保存\n请保存后再使用审核功能").setConfirmText("确定").show();
                        return;
                    }
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("审核单据?").setCancelText("取消").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // After approveRedy completes, the list is reloaded and the sheet is saved
                        // with approve set to true. That save's success callback then runs
                        // approveWmSheet.
                        SheetCommonsModel.shareInstance().approveRedy(getContext(), transNo, () -> {
                            refreshData();
                            saveWmSheet(true);
                        });
                    }
                }).show();
                break;
            case R.id.btn_save: //保存
                saveWmSheet(false);
                break;
            case R.id.btn_select_goods: // 搜索添加商品
                selectGoodsFrags();
                break;
            case R.id.ib_back: //返回
                exitSheetFrag();
                break;
            case R.id.ib_menu: //菜单
                menuFrag();
                break;
            case R.id.ll_send_branch: // 选择客户
                // The customer can be changed only while the sheet is unapproved and has no goods
                // rows; either condition shows a toast and stops.
                t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (tPmSheetMaster != null && tPmSheetMaster.approve_flag.trim().equals("1")) {
                    Toast.makeText(getActivity(), "当前单据已审核，不允许再编辑", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 如果单据中已经有商品了，那么不允许编辑客户信息
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                    return;
                }
                QuerySupcustClientFrag querySupcustClientFrag = new QuerySupcustClientFrag();
                Bundle supcustBundle = new Bundle();
                int type = sheetType;
                // The customer picker receives the sheet type under "INTENT_DATA_KEY".
                supcustBundle.putInt("INTENT_DATA_KEY", type);
                querySupcustClientFrag.setArguments(supcustBundle);
                querySupcustClientFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo) {
                        // Only the field and the header text change here. The master's customer
                        // columns are overwritten from supcustInfo later, in saveWmSheet.
                        WmSheetDetailBaseFrag.this.supcustInfo = supcustInfo;
                        mTvDbranch.setText("[" + WmSheetDetailBaseFrag.this.supcustInfo.supcust_no + "]" + WmSheetDetailBaseFrag.this.supcustInfo.sup_name);
                        if (WmSheetDetailBaseFrag.this.supcustInfo.pending_flag) {
                            mTvPendingMoney.setVisibility(View.VISIBLE);
                            mTvPendingMoney.setText("待结:" + ExtFunc.formatDoubleValueEx(WmSheetDetailBaseFrag.this.supcustInfo.pendingmoney) + "  额度:" + ExtFunc.formatDoubleValueEx(WmSheetDetailBaseFrag.this.supcustInfo.creditmoney));
                        } else {
                            mTvPendingMoney.setVisibility(View.GONE);
                        }
                        // Uses the master read when the row was clicked. Marking it MODIFIED makes
                        // the version 11/20 audit check demand a new save.
                        if (tPmSheetMaster != null) {
                            tPmSheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                            DbDao.updatePmSheetMaster(tPmSheetMaster);
                        }
                    }
                });
                querySupcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querySupcustClientFrag);
                break;
            case R.id.theMemoImageButton: // 编辑备注
                // The memo is kept in the master's other1 column, prefilled with the current value
                // and limited to 255 characters in the input dialog.
                t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1")) {
                    AlertDialogUtils.show(getActivity(), "该单据已审核，不允许编辑！");
                    return;
                }
                String other1 = "";
                if (sheetMaster != null && !TextUtils.isEmpty(sheetMaster.other1)) {
                    other1 = sheetMaster.other1;
                }
                AlertDialogUtils.showInputDialogWithTextWatcher(getActivity(), "备注", other1, 255, (cancel, str) -> {
                    if (!cancel) {
                        // If the master row is missing, the dialog still opens, but the entered
                        // text is not stored.
                        if (sheetMaster != null) {
                            sheetMaster.other1 = str;
                            DbDao.updatePmSheetMaster(sheetMaster);
                        }
                    }
                });
                break;
            case R.id.ll_sheet_no:
                widget32.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores taps on positions outside detailList, such as footer rows.
        if (detailList != null && detailList.size() > 0 && position < detailList.size()) {
            mWmSheetDetailAdapter.setSelectedIndex(position);
            mWmSheetDetailAdapter.notifyDataSetChanged();
            t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (tPmSheetMaster == null) {
                AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已被删除！");
                return;
            } else if (tPmSheetMaster.approve_flag.trim().equals("1")) {
                AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不能编辑！");
                return;
            }
            t_pm_sheet_detail sheetDetail = detailList.get(position);
            WmSheetGoodsDetailFrag wmSheetGoodsDetailFrag = new WmSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY", transNo);
            bundle.putSerializable("INTENT_DATA_KEY", sheetDetail);
            wmSheetGoodsDetailFrag.setArguments(bundle);
            wmSheetGoodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            wmSheetGoodsDetailFrag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(wmSheetGoodsDetailFrag);
        }
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo sheetGoodItemInfo) {
        onAddGoods(sheetGoodItemInfo, false);
    }

    /**
     * Builds a detail row from the picked item. An existing row for the same item (looked up in
     * the database) is updated; otherwise a new row is inserted. With BarCode true, the scanned
     * quantity is added to the stored one, so scanning 1 onto a row holding 3 gives 4. Afterwards
     * the list is focused, reloaded and totalled, and the master is marked MODIFIED.
     */
    public void onAddGoods(SheetGoodItemInfo sheetGoodItemInfo, boolean BarCode) {
        if (sheetGoodItemInfo != null) {
            t_pm_sheet_detail oldPmSheetDetail = DbDao.queryPmSheetDetail(sheetGoodItemInfo, transNo);
            t_pm_sheet_detail tPmSheetDetail = new t_pm_sheet_detail();
            tPmSheetDetail.item_clsno = sheetGoodItemInfo.item_clsno;
            tPmSheetDetail.item_name = sheetGoodItemInfo.item_name;
            tPmSheetDetail.item_no = sheetGoodItemInfo.item_no;
            tPmSheetDetail.item_subno = sheetGoodItemInfo.item_subno;
            tPmSheetDetail.item_size = sheetGoodItemInfo.item_size;
            tPmSheetDetail.valid_price = sheetGoodItemInfo.valid_price;
            tPmSheetDetail.stock_qty = sheetGoodItemInfo.stock_qty;
            tPmSheetDetail.unit_no = sheetGoodItemInfo.unit_no;
            tPmSheetDetail.item_stock = sheetGoodItemInfo.item_stock;
            tPmSheetDetail.item_barcode = sheetGoodItemInfo.item_barcode;
            tPmSheetDetail.color_code = sheetGoodItemInfo.color_code;
            tPmSheetDetail.color_name = sheetGoodItemInfo.color_name;
            tPmSheetDetail.size_code = sheetGoodItemInfo.size_code;
            tPmSheetDetail.size_name = sheetGoodItemInfo.size_name;
            // order_qty is carried over from the existing row, and is 0 for a new item.
            tPmSheetDetail.order_qty = oldPmSheetDetail == null ? 0 : oldPmSheetDetail.order_qty;
            if (BarCode) {
                tPmSheetDetail.real_qty = sheetGoodItemInfo.real_qty + (oldPmSheetDetail == null ? 0 : oldPmSheetDetail.real_qty);
            } else {
                tPmSheetDetail.real_qty = sheetGoodItemInfo.real_qty;
            }
            tPmSheetDetail.purchase_spec = sheetGoodItemInfo.purchase_spec;
            // large_qty is the incoming real_qty divided by purchase_spec, rounded to 2 places;
            // for example, 24 with a spec of 12 gives 2.00. A spec of 0 or less leaves the field
            // unset and avoids dividing by zero.
            if (sheetGoodItemInfo.purchase_spec > 0) {
                tPmSheetDetail.large_qty = ExtFunc.round(sheetGoodItemInfo.real_qty / sheetGoodItemInfo.purchase_spec, 2);
            }
            // The row amount uses the final real_qty; for example, 4 × 2.5 gives 10.00.
            // saveWmSheet sums these rounded amounts into sheet_amt.
            tPmSheetDetail.sub_amt = ExtFunc.round(tPmSheetDetail.valid_price * tPmSheetDetail.real_qty, 2);
            if (oldPmSheetDetail != null) {
                DbDao.updatePmSheetDetail(tPmSheetDetail, transNo);
            } else {
                DbDao.insertPmSheetDetail(tPmSheetDetail, transNo);
            }
            // Focus is computed against the in-memory detailList before the reload that follows.
            foucsToPos(sheetGoodItemInfo);
            refreshData();
            showTotal();

            t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (tPmSheetMaster != null) {
                tPmSheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                DbDao.updatePmSheetMaster(tPmSheetMaster);
            }
        }
    }

    @Override
    public void OnSheetGoodsDelete() {
        modifed();
    }

    @Override
    public void OnSheetGoodsModifed() {
        modifed();
    }

    /**
     * Like refreshData, but also recomputes the totals and marks the master MODIFIED, so a later
     * audit in version 11/20 requires a new save.
     */
    private void modifed() {
        List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (datas != null && datas.size() > 0) {
            detailList = datas;
            mWmSheetDetailAdapter.setDatas(detailList);
            mWmSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster != null) {
            tPmSheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(tPmSheetMaster);
        }
    }

    /**
     * Menu actions are matched by their title text, so a title change must be made both in
     * addAction and in the switch. Print runs only when the master has a non-empty customer number
     * and sheet number; otherwise a dialog asks the user to save or approve first.
     */
    public void menuFrag() {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.addAction("刷新");
        actionDialog.addAction("打印");
        actionDialog.addAction("删单");
        actionDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
                switch (actionItem.title) {
                    case "刷新":
                        selectWmSheetSingle();
                        break;
                    case "删单":
                        delWmSheet();
                        break;
                    case "打印":
                        t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (pm_sheet_master != null && !TextUtils.isEmpty(pm_sheet_master.supcust_no) && !TextUtils.isEmpty(pm_sheet_master.sheet_no)) {
                            printSheet();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示").setContentText("打印前请保存或审核单据").show();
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
     * Opens the add-goods page unless the sheet is missing or approved. The page receives the
     * sheet type, the branch and the customer (a choice made on this screen takes precedence),
     * plus an optional search text. This fragment receives the result through onAddGoods.
     */
    public void addGoodsFrags(String query) {
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster == null) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        } else if (tPmSheetMaster.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }
        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        String branch_no = tPmSheetMaster.branch_no;
        if (branchInfo != null) {
            branch_no = branchInfo.branch_no;
        }
        bundle.putString("SHEET_BRANCH_NO_KEY", branch_no);

        String supcust_no = tPmSheetMaster.supcust_no;
        if (supcustInfo != null) {
            supcust_no = supcustInfo.supcust_no;
        }
        bundle.putString("SUPCUST_INFO_KEY", supcust_no);
        if (!TextUtils.isEmpty(query)) {
            bundle.putString("SHEET_QUARY_DATA", query);
        }
        sheetAddGoodsFrag.setArguments(bundle);
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(this);
        sheetAddGoodsFrag.setBaseFragmentListener(WmSheetDetailBaseFrag.this.mBaseFragmentListener.getBaseActivity());
        WmSheetDetailBaseFrag.this.mBaseFragmentListener.add(sheetAddGoodsFrag);
    }

    /**
     * Opens the multi-select goods page with the same guards and the same branch and customer
     * choice as addGoodsFrags. When selection completes, the chosen items are read from the
     * temporary selection table and turned into detail rows. Only items not already stored for
     * this sheet are appended to detailList, and the whole list is then written back and reloaded.
     */
    private void selectGoodsFrags() {
        t_pm_sheet_master masterMode = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (masterMode == null) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        } else if (masterMode.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }
        // 单据的仓库编号和客户编号
        String branchNumber = masterMode.branch_no;
        if (branchInfo != null) {
            branchNumber = branchInfo.branch_no;
        }
        String supcust_no = masterMode.supcust_no;
        if (supcustInfo != null) {
            supcust_no = supcustInfo.supcust_no;
        }
        SheetSelectItemFrag selectItemFrag = SheetSelectItemFrag.newInstance(getContext(), this.getClass().getSimpleName(), masterMode.trans_no.trim(), branchNumber, "", "", "",
                "", supcust_no, "", false, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The selection page leaves its picks in a temporary table, which is read
                        // here once selection completes.
                        List<SheetGoodItemInfo> sheetGoodItemList = DbDao.querySheetSelectedItemList();// 临时表拿数据
                        for (SheetGoodItemInfo sheetGoodItemInfo : sheetGoodItemList) {
                            t_pm_sheet_detail oldSheetDetail = DbDao.queryPmSheetDetail(sheetGoodItemInfo, transNo);
                            t_pm_sheet_detail tPmSheetDetail = new t_pm_sheet_detail();
                            tPmSheetDetail.item_clsno = sheetGoodItemInfo.item_clsno;
                            tPmSheetDetail.item_name = sheetGoodItemInfo.item_name;
                            tPmSheetDetail.item_no = sheetGoodItemInfo.item_no;
                            tPmSheetDetail.item_subno = sheetGoodItemInfo.item_subno;
                            tPmSheetDetail.item_size = sheetGoodItemInfo.item_size;
                            tPmSheetDetail.valid_price = sheetGoodItemInfo.valid_price;
                            tPmSheetDetail.stock_qty = sheetGoodItemInfo.stock_qty;
                            tPmSheetDetail.unit_no = sheetGoodItemInfo.unit_no;
                            tPmSheetDetail.item_stock = sheetGoodItemInfo.item_stock;
                            tPmSheetDetail.real_qty = sheetGoodItemInfo.real_qty;
                            tPmSheetDetail.purchase_spec = sheetGoodItemInfo.purchase_spec;
                            if (sheetGoodItemInfo.purchase_spec > 0) {
                                tPmSheetDetail.large_qty = ExtFunc.round(sheetGoodItemInfo.real_qty / sheetGoodItemInfo.purchase_spec, 2);
                            }
                            tPmSheetDetail.sub_amt = ExtFunc.round(tPmSheetDetail.valid_price * tPmSheetDetail.real_qty, 2);
                            tPmSheetDetail.item_barcode = sheetGoodItemInfo.item_barcode;
                            tPmSheetDetail.color_code = sheetGoodItemInfo.color_code;
                            tPmSheetDetail.color_name = sheetGoodItemInfo.color_name;
                            tPmSheetDetail.size_code = sheetGoodItemInfo.size_code;
                            tPmSheetDetail.size_name = sheetGoodItemInfo.size_name;
                            // An item that already has a stored row is not appended here, so its
                            // stored quantity stays as it was.
                            if (oldSheetDetail == null) {
                                detailList.add(tPmSheetDetail);
                            }
                            masterMode.rowStatus = Constant.RowStatus.MODIFIED;
                        }
                        // The whole detailList, old rows plus new ones, is passed to the insert,
                        // and the following reload replaces detailList with the stored rows.
                        DbDao.insertPmSheetDetail(detailList, transNo);
                        refreshData();
                        showTotal();
                    }

                    // The listener is passed as a Parcelable but carries no state:
                    // describeContents returns 0 and writeToParcel writes nothing.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        selectItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(selectItemFrag);
    }

    /**
     * Sends the stored sheet to the platform. The details are read from the database, not from
     * detailList. An empty detail list is refused with a prompt, and so is an approved master. On
     * success the list is reloaded; then approval runs when approve is true, otherwise a type 5
     * sheet with auto-print enabled is printed and any other sheet shows a success dialog. On
     * failure the returned object's text is shown.
     */
    private void saveWmSheet(boolean approve) {
        SheetSaveRequest saveRequest = new SheetSaveRequest();
        List<t_pm_sheet_detail> sheetDetailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        double amt = 0;
        JSONArray array = new JSONArray();
        if (sheetDetailList == null || sheetDetailList.size() == 0) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "请添加商品");
            return;
        } else {
            for (int i = 0; i < sheetDetailList.size(); i++) {
                // sheet_amt is the sum of each row's already-rounded sub_amt, rounded again to 2
                // places; rows of 10.00 and 7.01 give 17.01.
                amt = amt + sheetDetailList.get(i).sub_amt;
                JSONObject jsonObject = sheetDetailList.get(i).toJson();
                try {
                    array.put(i, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        saveRequest.detail = array;
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        tPmSheetMaster.sheet_amt = ExtFunc.round(amt, 2);
        // This check runs after the detail JSON is built, but before anything is sent.
        if (tPmSheetMaster.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不允许编辑！");
            return;
        }
        if (supcustInfo != null) {
            tPmSheetMaster.supcust_no = supcustInfo.supcust_no;
            tPmSheetMaster.supcust_name = supcustInfo.sup_name;
            tPmSheetMaster.supcust_addr = supcustInfo.sup_addr;
            tPmSheetMaster.supcust_tel = supcustInfo.sup_tel;
        }
        saveRequest.master = tPmSheetMaster.toJson();
        saveRequest.sheet_no = tPmSheetMaster.sheet_no;
        saveRequest.sheetType = sheetType;
        // The request id comes from GuidUtil, keyed by the sheet number.
        saveRequest.iPadUid = GuidUtil.getGuid(getActivity(), tPmSheetMaster.sheet_no);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(saveRequest, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object obj) {
                if (success) {
                    refreshData();
                    ProgressFragmentUtils.dismiss();
                    if (approve) {
                        approveWmSheet();
                    } else {
                        // For a type 5 sheet with auto-print on, printing replaces the success
                        // dialog.
                        if (sheetType == 5 && SystemSettingUtils.getSheetSoAutoPrint()) {
                            printSheet();
                            return;
                        }
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("保存成功").setConfirmText("确定").show();
                    }
                } else {
                    ProgressFragmentUtils.dismiss();
                    AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), obj.toString());
                }
            }
        });
    }

    /**
     * Requires the approve grant and an existing, unapproved master. A master still marked NEW_ROW
     * or MODIFIED is saved first with approve set to true, and that save's callback calls this
     * method again. Otherwise every row must have real_qty above 0. The master is stamped with the
     * operator and sent with the stored details; the reply text is then shown and the list
     * reloaded, whether or not the call succeeded.
     */
    private void approveWmSheet() {
        if (!checkApproveGrant()) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前操作员没有审核权限！");
            return;
        }
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster == null) {
            Toast.makeText(getActivity(), "当前没有可审核的单据", Toast.LENGTH_SHORT).show();
            return;
        } else if (tPmSheetMaster.approve_flag.equals("1")) {
            Toast.makeText(getActivity(), "该单据已审核", Toast.LENGTH_SHORT).show();
            return;
        }
        // Approval is sent only for a master whose rowStatus is neither NEW_ROW nor MODIFIED,
        // which is how the local row records that its last changes were saved.
        if (tPmSheetMaster.rowStatus == Constant.RowStatus.NEW_ROW || tPmSheetMaster.rowStatus == Constant.RowStatus.MODIFIED) {
            saveWmSheet(true);
        } else {
            if (detailList.size() == 0) {
                Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < detailList.size(); i++) {
                // Stops at the first row whose quantity is 0 or less and reports it 1-based; index
                // 2 is reported as row 3.
                if (detailList.get(i).real_qty <= 0) {
                    mLvSheetGoods.smoothScrollToPosition(i);
                    Toast.makeText(getActivity(), "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // This request carries no iPadUid, unlike the save request, and the master's iPadUid
            // is set to empty.
            if (supcustInfo != null) tPmSheetMaster.supcust_no = supcustInfo.supcust_no;
            String operId = DbDao.getSysParms("OperId");
            tPmSheetMaster.oper_id = operId;
            tPmSheetMaster.iPadUid = "";
            tPmSheetMaster.order_status = "0";
            tPmSheetMaster.order_man = operId;
            tPmSheetMaster.confirm_man = operId;
            SheetSaveRequest saveRequest = new SheetSaveRequest();
            List<t_pm_sheet_detail> tPmSheetDetailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
            JSONArray array = new JSONArray();
            for (int i = 0; i < tPmSheetDetailList.size(); i++) {
                JSONObject jsonObject = tPmSheetDetailList.get(i).toJson();
                try {
                    array.put(i, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            saveRequest.detail = array;
            saveRequest.master = tPmSheetMaster.toJson();
            saveRequest.sheet_no = tPmSheetMaster.sheet_no;
            saveRequest.sheetType = sheetType;
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            SheetActions.shareInstance(getActivity(), mHandler).approveSheet(saveRequest, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean success, Object obj) {
                    ProgressFragmentUtils.dismiss();
                    AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), obj.toString());
                    refreshData();
                }
            });
        }
    }

    /**
     * Deletes a saved sheet (master present, non-empty sheet_no, unapproved) after confirmation.
     * When the platform call returns, the local sheet is removed, the number and totals are reset,
     * the reply text is shown and this fragment is closed, whatever the success flag says.
     */
    private void delWmSheet() {
        final t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster == null) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前没有可删除的单据！");
            return;
        } else if (TextUtils.isEmpty(tPmSheetMaster.sheet_no)) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前没有可删除的单据！");
            return;
        } else if (tPmSheetMaster.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不能删除！");
            return;
        }
        AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(tPmSheetMaster.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean success, Object obj) {
                        ProgressFragmentUtils.dismiss();
                        DbDao.deletePmSheet(transNo);
                        refreshData();
                        mTvSheetNo.setText("");
                        mTvQty.setText("合计数量：0.00");
                        mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                        AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), obj.toString());
                        mBaseFragmentListener.remove(WmSheetDetailBaseFrag.this);
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * 从平台刷新数据
     */
    private void selectWmSheetSingle() {
        // Refreshes from the platform using the sheet number, the branch and transNo.
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster == null) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前没有可刷新的单据！");
            return;
        }
        SheetSelRequestSingle selectWmSheetSingleRequest = new SheetSelRequestSingle();
        selectWmSheetSingleRequest.sheet_no = tPmSheetMaster.sheet_no;
        selectWmSheetSingleRequest.branch_no = tPmSheetMaster.branch_no;
        selectWmSheetSingleRequest.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectWmSheetSingle(selectWmSheetSingleRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object obj) {
                ProgressFragmentUtils.dismiss();
                // A failed refresh removes the local copy and clears the number and totals,
                // leaving an empty sheet on screen.
                if (!success) {
                    DbDao.deletePmSheet(transNo);
                    refreshData();
                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                    AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), obj.toString());
                } else {
                    // On success, the master and details are re-read from the local database to
                    // repaint the header, the list and the totals.
                    t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    mTvSheetNo.setText(tPmSheetMaster.sheet_no);
                    mTvDbranch.setText("[" + tPmSheetMaster.supcust_no.trim() + "]" + tPmSheetMaster.supcust_name);
                    mTvBranch.setText("[" + tPmSheetMaster.branch_no.trim() + "]" + tPmSheetMaster.branch_name);
                    refreshData();
                    showTotal();
                }
            }
        });
    }


    /**
     * Reads approve rights from the "GrantStringValue" parameter, one character per flag, where
     * "1" means granted. Type 4 reads index 7, type 5 index 9 and type 6 index 11. A string
     * shorter than 16 characters, or any other sheet type, denies approval. Example: a string
     * whose character at index 9 is "1" lets a type 5 sheet be approved.
     */
    private boolean checkApproveGrant() {
        String stringValue = DbDao.getSysParms("GrantStringValue");
        Loger.e(TAG, "stringValue = " + stringValue);
        if (stringValue.length() >= 16) {
            switch (sheetType) {
                case 4:
                    if (stringValue.substring(7, 8).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                case 5:
                    if (stringValue.substring(9, 10).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                case 6:
                    if (stringValue.substring(11, 12).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
            }
        }
        return false;
    }

    /**
     * Prints the stored sheet once the printer is ready. A missing PrintFun, a missing master or
     * an empty detail list each show a message and stop. Exceptions during printing are only
     * logged.
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean success, PrintFun printFun, String msg) {
                ProgressFragmentUtils.dismiss();
                if (success) {
                    try {
                        if (printFun == null) {
                            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前打印机不可用！");
                            return;
                        }
                        SheetPrintData printData = new SheetPrintData();
                        t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (pm_sheet_master == null) {
                            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前没有可打印的单据！");
                            return;
                        }
                        List<t_pm_sheet_detail> tPmSheetDetailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                        if (tPmSheetDetailList == null || tPmSheetDetailList.size() == 0) {
                            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前单据没有可打印的商品！");
                            return;
                        }
                        // For type 5 with the client-phone print option and a customer number, the
                        // customer is fetched first and its phone stored in the "CilentTelNo"
                        // parameter. Printing still runs if the lookup fails; the stored phone is
                        // then left unchanged.
                        if (ProductFunction.isPrinterClientTel() && sheetType == 5 && !TextUtils.isEmpty(pm_sheet_master.supcust_no))
                            SheetActions.querySupcustInfo(getActivity(), pm_sheet_master.supcust_no.trim(), false, mHandler, (success2, supcustInfo, msg2) -> {
                                if (success2 && supcustInfo != null) {
                                    DbDao.setSysParms("CilentTelNo", supcustInfo.sup_tel);
                                }
                                printData.master = pm_sheet_master;
                                printData.details = tPmSheetDetailList;
                                printFun.printSheet(printData);
                            });
                        else {
                            printData.master = pm_sheet_master;
                            printData.details = tPmSheetDetailList;
                            printFun.printSheet(printData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前打印机不可用！");
                }
            }
        });
    }

    /**
     * 查看是否有价格权限
     */
    private boolean checkPriceGrant() {
        // Positions 41, 42 and 43 of "GrantStringValue" apply to transNo "SS", "SO" and "RI". Any
        // other transNo, or a string shorter than 45 characters, is treated as having the price
        // grant. For example, an "SO" sheet with "0" at index 42 hides all money values.
        String stringValue = DbDao.getSysParms("GrantStringValue");
        Loger.e(TAG, "stringValue = " + stringValue);
        if (stringValue.length() >= 45) {
            switch (transNo) {
                case "SS":
                    if (stringValue.substring(41, 42).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                case "SO":
                    if (stringValue.substring(42, 43).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                case "RI":
                    if (stringValue.substring(43, 44).equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * 搜索商品编码在单据表体中的index
     *
     * @param goodsCode 商品编码
     * @return 单据表体List index
     */
    private int searchItemNoByList(String goodsCode) {
        // The row's item_no is checked before its item_subno, both trimmed and compared
        // case-insensitively; the first matching row wins.
        if (detailList != null) {
            for (int Index = 0; Index < detailList.size(); Index++) {
                if (detailList.get(Index).item_no.trim().equalsIgnoreCase(goodsCode)) {
                    return Index;
                }
                if (detailList.get(Index).item_subno.trim().equalsIgnoreCase(goodsCode)) {
                    return Index;
                }
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String result) {
        if (result != null) {
            try {
                srcanerGoods(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves the scanned code to one item through SheetCommonsModel, using the same guards and
     * the same branch and customer choice as the add-goods page. The item is then added with
     * BarCode set to true, so repeated scans accumulate quantity.
     */
    private void srcanerGoods(String result) {
        t_pm_sheet_master tPmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tPmSheetMaster == null) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        } else if (tPmSheetMaster.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(WmSheetDetailBaseFrag.this.getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }
        String branch_no = tPmSheetMaster.branch_no;
        if (branchInfo != null) {
            branch_no = branchInfo.branch_no;
        }
        String supcust_no = tPmSheetMaster.supcust_no;
        if (supcustInfo != null) {
            supcust_no = supcustInfo.supcust_no;
        }
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branch_no, "", supcust_no, result, mBaseFragmentListener, (sheetGoodItemInfo, fromPlatform) -> {
            onAddGoods(sheetGoodItemInfo, true);
        });
    }

    /**
     * When the item is in detailList: hides the header, selects, highlights and scrolls to the
     * row, then after 200 ms passes that row's on-screen child view to the add animation. The
     * delay lets the scroll settle before the child is read.
     */
    private void foucsToPos(SheetGoodItemInfo sheetGoodItemInfo) {
        int foucsToPos = searchItemNoByList(sheetGoodItemInfo.item_no.trim());
        if (detailList != null && foucsToPos != -1) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(foucsToPos);
            mWmSheetDetailAdapter.setSelectedIndex(foucsToPos);
            mLvSheetGoods.smoothScrollToPosition(foucsToPos);
            mWmSheetDetailAdapter.notifyDataSetChanged();
            //展示动画
            mHandler.postDelayed(() -> {
                int first = mLvSheetGoods.getFirstVisiblePosition();
                // List children are indexed from the first visible row, so the position is
                // converted by subtracting getFirstVisiblePosition.
                View shopcarView = mLvSheetGoods.getChildAt(foucsToPos - first);
                SheetCommonsModel.shareInstance().addAction(getActivity(), shopcarView);
            }, 200);
        }
    }

    /**
     * After confirmation, deletes the local sheet stored under transNo and closes the fragment.
     * Local edits that were not saved are not sent anywhere before the delete.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            DbDao.deletePmSheet(transNo);
            mBaseFragmentListener.remove(WmSheetDetailBaseFrag.this);
        }).setCancelText("取消").show();
    }


    /**
     * Subclasses assign transNo here. It runs first in onCreateView, before any view setup or
     * database access.
     */
    public abstract void setTransNo();
}
