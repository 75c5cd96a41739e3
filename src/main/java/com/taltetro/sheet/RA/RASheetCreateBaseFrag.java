/*
 * Runs a return-request sheet screen. The sheet's goods lines live in a local table keyed by
 * transNo, and detailList with its adapter mirror that table after each reload. Lines arrive three
 * ways: the add-goods page through onAddGoods, the multi-select page, and scanner input. Each way
 * writes to the database, then calls refreshData and showTotal. Saving reads the lines back from
 * the database, checks quantities and batch numbers, and sends them through SheetActions; on
 * success the local lines are deleted. When lock checking is on and another user holds the lock,
 * the save button, row editing, the add-goods page and scanning refuse with an alert.
 */
package com.taltetro.sheet.RA;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PmSheetDetailAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PM.PmSheetGoodsDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SearchDialogFragment;
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, row-click and add-goods callbacks itself, so the same instance is handed
 * to child pages as their listener and receives chosen goods back through onAddGoods.
 */
public class RASheetCreateBaseFrag extends BaseFragment implements View.OnClickListener,
        OnSheetAddGoodsListener, AdapterView.OnItemClickListener {


    private TextView mIbBack;
    private TextView mTvTitle;
    private ImageView mTvRefresh;
    private TextView mTvSheetNo;
    private LinearLayout mLayoutDbranchNo;
    private LinearLayout mLayoutBranchNo;
    private TextView mTvLable1;
    private TextView mTvLable2;
    private ImageView mlvDBranchRight;
    private ImageView mIvBranchRight;
    private TextView mTvDbranchNo;
    private TextView mTvBranchNo;
    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private TextView mTvQty;
    private TextView mTvMoney;
    private Button mBtnSave;
    private Button mBtnAudit;

    private Button btn_select_goods;


    private PmSheetDetailAdapter mPmSheetDetailAdapter;
    /**
     * Rows shown in the list. Each non-empty database reload replaces it, and an empty reload
     * clears it in place. It starts out as the object handed to the adapter.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private String TAG = "RASheetCreateBaseFrag";

    /**
     * Read from the IS_USE_OFFLINE_DATA_KEY argument. When true, lock checking stays off, and the
     * flag is forwarded to the add, select and single-item lookup pages.
     */
    private boolean isUseOfflinedataKey = false;

    /**
     * Key of this sheet's lines in the local tables; every query, insert, delete and the detail
     * page use it. initData reads with it during onCreateView, so its value at that moment decides
     * which lines load first.
     */
    public String transNo = "";
    private Handler mHandler = new Handler();
    /**
     * Set once in onCreateView, and only when the lock feature is enabled, the page is online and
     * sheetType is 7, 8 or 13.
     */
    private boolean isCheckLock = false;
    /**
     * Kept so that opening a second search first dismisses the dialog still held here.
     */
    SearchDialogFragment searchDialogFragment;
    /**
     * Compared with OTHERLOCk before each guarded edit; deleteData resets it to NOLOCK.
     */
    private int mSheetLockStatus;
    //单据类型
    public int sheetType;

    private ImageButton theMemoImageButton;
    private LinearLayout ll_sheet_no;
    private LinearLayout widget32;

    private LinearLayout ll_voucher_no;
    private TextView mTvVoucher_no;

    private LinearLayout ll_pay_date;
    private TextView tv_pay_date;

    /**
     * Chooses the plain or by-class query in getT_pm_sheet_details; the sort menu item flips it.
     */
    private boolean isNormalSort = true;

    private enum PageOperate {
        EXIT,
        NEWSHEET,
        OPENSHEET
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the view work because the offline flag governs lock checking,
        // and initData must fill detailList before showTotal sums it.
        View mView = inflater.inflate(R.layout.frag_pm_sheet_create_base, container, false);
        initArguments();
        initialize(mView);
        initData();
        showTotal();
        // Example: sheetType 13 opened online with locking enabled turns checking on, while the
        // same sheet opened offline never checks.
        if (ProductFunction.isSheetPmEnable_Lock() && !isUseOfflinedataKey) {
            if (sheetType == 7 || sheetType == 8
                    || sheetType == 13) {
                isCheckLock = true;
            }
        }

        isOnBackPressed = true;
        return mView;
    }

    //接收参数
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the unsaved-lines prompt, which may save or leave the
        // page.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    /**
     * Binds the views and routes their clicks to this fragment. It fixes the header to the
     * warehouse from the BranchNo/BranchName system parameters and the operator from
     * OperId/OperName, and hides the audit button, the sheet-number row and both branch arrows.
     */
    private void initialize(View view) {
        mIbBack = (TextView) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mLayoutDbranchNo = (LinearLayout) view.findViewById(R.id.ll_d_branch_no);
        mLayoutBranchNo = (LinearLayout) view.findViewById(R.id.ll_branch_no);
        mTvLable1 = (TextView) view.findViewById(R.id.tv_lable1);
        mTvLable2 = (TextView) view.findViewById(R.id.tv_lable2);
        mlvDBranchRight = (ImageView) view.findViewById(R.id.iv_d_branch_right);
        mIvBranchRight = (ImageView) view.findViewById(R.id.iv_branch_right);
        mTvDbranchNo = (TextView) view.findViewById(R.id.tv_d_branch);
        mTvBranchNo = (TextView) view.findViewById(R.id.tv_branch);
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
        theMemoImageButton = (ImageButton) view.findViewById(R.id.theMemoImageButton);

        ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
        widget32 = (LinearLayout) view.findViewById(R.id.widget32);

        ll_voucher_no = (LinearLayout) view.findViewById(R.id.ll_voucher_no);
        mTvVoucher_no = (TextView) view.findViewById(R.id.tv_voucher_no);

        ll_pay_date = (LinearLayout) view.findViewById(R.id.ll_pay_date);
        tv_pay_date = (TextView) view.findViewById(R.id.tv_pay_date);

        // Scrolling down hides the header block. Scrolling up shows it again only once the first
        // row is visible, so it stays hidden while scrolling up mid-list.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                //滚动到顶部时才显示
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
        mTvRefresh.setOnClickListener(this);
        mLayoutDbranchNo.setOnClickListener(this);
        mLayoutBranchNo.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageButton.setOnClickListener(this);

        mPmSheetDetailAdapter = new PmSheetDetailAdapter(getContext());
        mPmSheetDetailAdapter.setPriceGrant(checkPriceVisableGrant());
        // The adapter starts with the same list object as detailList, so later in-place clears
        // empty both.
        mPmSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mPmSheetDetailAdapter);
        theMemoImageButton.setVisibility(View.GONE);

        mPmSheetDetailAdapter.setExtraShowShow(false);

        mBtnAudit.setVisibility(View.GONE);
        ll_sheet_no.setVisibility(View.GONE);
        mIvBranchRight.setVisibility(View.GONE);
        mlvDBranchRight.setVisibility(View.GONE);

        mTvTitle.setText("退货申请单");

        String OPERID = DbDao.getSysParms("OperId");
        String OPERNAME = DbDao.getSysParms("OperName");
        String BranchNo = DbDao.getSysParms("BranchNo");
        String STORENAME = DbDao.getSysParms("BranchName");

        mTvLable1.setText("退货仓库");
        mTvDbranchNo.setText("[" + BranchNo.trim() + "]" + STORENAME);
        mTvLable2.setText("操作员");
        mTvBranchNo.setText("[" + OPERID.trim() + "]" + OPERNAME);

        mBtnSave.setText("退货");
    }

    private void initData() {
        refreshData();
    }

    /**
     * Reloads rows from the database in the current sort order. On an empty result it clears the
     * existing list in place rather than swapping it. It does not recompute totals, so callers
     * that change quantities call showTotal afterwards.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> itemList = getT_pm_sheet_details();
        if (itemList == null || itemList.size() == 0) {
            detailList.clear();
            mPmSheetDetailAdapter.notifyDataSetChanged();
            return;
        }
        detailList = itemList;
        mPmSheetDetailAdapter.setDatas(itemList);
        mPmSheetDetailAdapter.notifyDataSetChanged();
    }


    //合计金额跟数量
    private void showTotal() {
        // Quantity sums real_qty, and amount sums valid_price × real_qty per row; both are rounded
        // to 4 places. Example: rows of 3 @ 1.5 and 2 @ 4 give quantity 5 and amount 12.5. An
        // empty list shows zero, and the amount text is blank without the price grant.
        if (detailList != null && detailList.size() != 0) {
            double total_qty = 0;
            double total_amt = 0;
            for (int i = 0; i < detailList.size(); i++) {
                total_qty += detailList.get(i).real_qty;//统计实际数量
                total_amt += detailList.get(i).valid_price * detailList.get(i).real_qty;
            }
            mTvQty.setText(String.format("合计数量：%s", ExtFunc.formatDoubleValue4(ExtFunc.round(total_qty, 4))));
            mTvMoney.setText(checkPriceVisableGrant() ? String.format("合计金额：%s", ExtFunc.formatDoubleValue4(ExtFunc.round(total_amt, 4))) : "");
        } else {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText(checkPriceVisableGrant() ? "合计金额：0.00" : "");
        }
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;

            case R.id.tv_refresh:
                meunsFrag();//弹出操作菜单
                break;
            case R.id.btn_add_goods:
                addGoodsFrags("");
                break;
            case R.id.btn_save:
                // Another user's lock makes the sheet read-only, so saving is refused with an
                // alert before any request is built.
                if (isCheckLock) {
                    if (mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                        alertShow("该单据已经被其用户锁定，只能查看！");
                        return;
                    }
                }
                saveRaSheet();
                break;
            case R.id.btn_select_goods:
                selectGoodsFrags();
                break;
        }
    }


    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is highlighted before the lock check, so a locked sheet still marks it
        // but opens no editor.
        if (detailList != null && detailList.size() > 0) {
            if (position < detailList.size()) {
                mPmSheetDetailAdapter.setSelectedIndex(position);
                mPmSheetDetailAdapter.notifyDataSetChanged();
                if (isCheckLock) {
                    if (mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                        alertShow("该单据已经被其用户锁定，只能查看！");
                        return;
                    }
                }
                t_pm_sheet_detail sheetDetail = detailList.get(position);
                PmSheetGoodsDetailFrag pmSheetGoodsDetailFrag = new PmSheetGoodsDetailFrag();
                Bundle bundle = new Bundle();

                // The detail page gets the row, the sheet key and the type, so it edits that same
                // line in the local table.
                bundle.putSerializable("INTENT_DATA_KEY", sheetDetail);
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putInt("SHEET_TYPE_KEY", sheetType);
                pmSheetGoodsDetailFrag.setArguments(bundle);
                pmSheetGoodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                pmSheetGoodsDetailFrag.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
                    // After an edit the rows are reloaded from the database and totals recomputed,
                    // and an empty result clears the list. Any exception becomes an alert instead
                    // of propagating.
                    @Override
                    public void OnSheetGoodsModifed() {
                        try {
                            List<t_pm_sheet_detail> itemList = getT_pm_sheet_details();
                            if (itemList != null && itemList.size() > 0) {
                                detailList = itemList;
                                mPmSheetDetailAdapter.setDatas(detailList);
                                mPmSheetDetailAdapter.notifyDataSetChanged();
                            } else {
                                detailList.clear();
                                mPmSheetDetailAdapter.notifyDataSetChanged();
                            }
                            showTotal();
                        } catch (Exception e) {
                            alertShow(e.toString());
                        }
                    }

                    @Override
                    public void OnSheetGoodsBack() {
                        refreshData();
                    }
                });
                mBaseFragmentListener.add(pmSheetGoodsDetailFrag);
            }
        }
    }

    /**
     * Besides picking the query, it sets the adapter's class-grouping flag, so every reload keeps
     * the display mode in step with the chosen order.
     */
    private List<t_pm_sheet_detail> getT_pm_sheet_details() {
        List<t_pm_sheet_detail> itemList;
        if (!isNormalSort) {//分类排序
            itemList = DbDao.queryPmSheetDetailByCls(getActivity(), transNo);
            mPmSheetDetailAdapter.setIsShowClss(true);
        } else {
            itemList = DbDao.queryPmSheetDetail(getActivity(), transNo);
            mPmSheetDetailAdapter.setIsShowClss(false);
        }
        return itemList;
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo addGoodsInfo) {
        onAddGoods(addGoodsInfo, false);
    }

    public void onAddGoods(SheetGoodItemInfo addGoodsInfo,
                           boolean bl_IsScaner) {
        if (addGoodsInfo == null) {
            return;
        }

        // Finds this sheet's existing line for the item, plus a base-table line looked up with an
        // empty key. The base-table line only supplies order_qty, and its absence gives 0.
        t_pm_sheet_detail t_pm_sheet_detailDetail = DbDao
                .queryPmSheetDetail(addGoodsInfo, transNo);// 查询明细表已经存在的货号
        // 查询基单明细表已经存在的货号
        t_pm_sheet_detail t_pm_sheet_detail_bak = DbDao
                .queryPmSheetDetail_Bak(addGoodsInfo, "");

        AddGoodsToDetail(addGoodsInfo, bl_IsScaner, t_pm_sheet_detailDetail, t_pm_sheet_detail_bak);
    }

    /**
     * Builds a fresh line from the item, then updates the existing line or inserts a new one. It
     * then reloads, moves focus to the item and recomputes totals.
     */
    private void AddGoodsToDetail(SheetGoodItemInfo addGoodsInfo, boolean bl_IsScaner, t_pm_sheet_detail t_pm_sheet_detailDetail, t_pm_sheet_detail t_pm_sheet_detail_bak) {
        t_pm_sheet_detail sheetDetail = new t_pm_sheet_detail();

        sheetDetail.main_supcust = addGoodsInfo.main_supcust;
        sheetDetail.item_clsno = addGoodsInfo.item_clsno;
        sheetDetail.item_clsname = addGoodsInfo.item_clsname;
        sheetDetail.item_name = addGoodsInfo.item_name;
        sheetDetail.item_no = addGoodsInfo.item_no;
        sheetDetail.item_subno = addGoodsInfo.item_subno;
        sheetDetail.item_size = addGoodsInfo.item_size;
        sheetDetail.valid_price = addGoodsInfo.valid_price;
        sheetDetail.orgi_price = addGoodsInfo.orgi_price;
        sheetDetail.stock_qty = addGoodsInfo.stock_qty;
        sheetDetail.item_stock = addGoodsInfo.item_stock;
        sheetDetail.unit_no = addGoodsInfo.unit_no;
        sheetDetail.order_qty = t_pm_sheet_detail_bak == null ? 0.0
                : t_pm_sheet_detail_bak.order_qty;// 订货数量

        // The accumulation mode parameter defaults to "1" when unset. With it on and the input
        // from a scan, quantities add: an existing line of 3 plus a scanned 1 gives real_qty 4.
        // Otherwise the incoming quantity is used unchanged.
        String value = DbDao.getSysParms("sheet_accumulation_mode", "1");

        boolean sheet_accumulation_mode = value.equals("1");
        if (sheet_accumulation_mode && bl_IsScaner) {
            double exitsQty = t_pm_sheet_detailDetail == null ? 0.0
                    : t_pm_sheet_detailDetail.real_qty;
            sheetDetail.real_qty = addGoodsInfo.real_qty + exitsQty;// 实际数量
        } else {
            sheetDetail.real_qty = addGoodsInfo.real_qty;// 实际数量
        }
        sheetDetail.purchase_spec = addGoodsInfo.purchase_spec;
        // The line's valid_date receives the item's produce_date, and its expire_date receives the
        // item's valid_date.
        sheetDetail.valid_date = addGoodsInfo.produce_date;
        sheetDetail.expire_date = addGoodsInfo.valid_date;
        sheetDetail.batch_number = addGoodsInfo.batch_number;

        // large_qty is real_qty in purchase units, e.g. 30 / 12 = 2.5. It is not assigned when
        // purchase_spec is zero or negative, which avoids dividing by zero.
        if (addGoodsInfo.purchase_spec > 0) {
            sheetDetail.large_qty = ExtFunc.round(
                    sheetDetail.real_qty / addGoodsInfo.purchase_spec, 4);
        }

        // sub_amt is price × quantity rounded to 4 places, e.g. 2.5 × 4 = 10. The same formula
        // assigns it again further down.
        sheetDetail.sub_amt = ExtFunc.round(sheetDetail.valid_price
                * sheetDetail.real_qty, 4);
        //配置信息
        sheetDetail.item_barcode = addGoodsInfo.item_barcode;
        sheetDetail.color_code = addGoodsInfo.color_code;
        sheetDetail.color_name = addGoodsInfo.color_name;
        sheetDetail.size_code = addGoodsInfo.size_code;
        sheetDetail.size_name = addGoodsInfo.size_name;
        sheetDetail.is_changed = addGoodsInfo.is_changed;
        sheetDetail.item_pricetype = addGoodsInfo.item_pricetype;
        //备注
        sheetDetail.memo = addGoodsInfo.memo;
        sheetDetail.gift_qty = addGoodsInfo.gift_qty;
        sheetDetail.valid_days = addGoodsInfo.valid_days;
        sheetDetail.price = addGoodsInfo.price;
        sheetDetail.cost_price = addGoodsInfo.cost_price;
        sheetDetail.sale_price = addGoodsInfo.sale_price;
        sheetDetail.sub_amt = ExtFunc.round(sheetDetail.real_qty * sheetDetail.valid_price, 4);
        sheetDetail.week_sum_qty = addGoodsInfo.week_sum_qty;
        sheetDetail.month_sum_qty = addGoodsInfo.month_sum_qty;
        // With accumulation on, an existing line is updated in place, either to the summed scan
        // quantity or to the entered one. With it off, a second line for the same item is
        // inserted.
        if (t_pm_sheet_detailDetail != null && sheet_accumulation_mode) {
            DbDao.updatePmSheetDetail(sheetDetail, transNo);
        } else {
            DbDao.insertPmSheetDetail(sheetDetail, transNo);
        }
        refreshData();
        // Focus runs after refreshData so the item is searched among the reloaded rows.
        foucsToPos(addGoodsInfo);
        showTotal();
    }


    /**
     * Actions are matched by their display title, so the strings in addAction and in the switch
     * must stay identical. The sort item appears only when class ordering is enabled, and its
     * title names the order it switches to.
     */
    private void meunsFrag() {
        ActionDialog mActionDialog = new ActionDialog(getActivity());
        mActionDialog.addAction("查询");
        mActionDialog.addAction("新建");
        if (ProductFunction.isOrderByCls()) {
            if (isNormalSort) {
                mActionDialog.addAction("类别排序");
            } else {
                mActionDialog.addAction("默认排序");
            }
        }
        mActionDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "查询":
                        searchDialog();
                        break;
                    case "新建":
                        newSheet();
                        break;
                    case "类别排序":
                    case "默认排序":
                        // Flipping the flag and reloading re-queries in the other order. Totals
                        // need no update because the rows are the same.
                        isNormalSort = !isNormalSort;
                        refreshData();
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog actionDialog) {

            }
        });
        mActionDialog.show();
    }

    /**
     * 点击选择商品
     *
     * @param scannerString
     */
    public void addGoodsFrags(String scannerString) {
        // A foreign lock blocks opening the add page, both from the button and from scanner-driven
        // calls.
        if (isCheckLock) {
            if (mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                alertShow("该单据已经被其用户锁定，只能查看！");
                return;
            }
        }
        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        // The add page gets sheet type 13, the current branch as source, and an empty target
        // branch, voucher and supplier. A scanned code, when non-empty, is passed as its starting
        // query.
        bundle.putInt("SHEET_TYPE_KEY", 13);//传单据类型

        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);// 是不是脱机数据
        bundle.putString("SHEET_VOUCHER_NO", "");//传参
        bundle.putString("SHEET_BRANCH_NO_KEY", DbDao.getSysParms("BranchNo"));
        bundle.putString("SHEET_D_BRANCH_NO_KEY", "");
        bundle.putString("SUPCUST_INFO_KEY", "");
        if (!TextUtils.isEmpty(scannerString)) {
            bundle.putString("SHEET_QUARY_DATA", scannerString);
        }
        sheetAddGoodsFrag.setArguments(bundle);
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(this);
        sheetAddGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddGoodsFrag);
    }

    /**
     * 进入选择Frag
     */
    private void selectGoodsFrags() {
        // Opens the multi-select page for "RO" items in the current branch and the offline mode.
        // No lock check runs on this path.
        final String sheetDBranchNo = DbDao.getSysParms("BranchNo");
        SheetSelectItemFrag sheetSelectItemFrag = SheetSelectItemFrag.newInstance(getContext(), this.getClass().getSimpleName(),
                "RO", sheetDBranchNo, "", ""
                , "", "", "", "", isUseOfflinedataKey, true,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Each picked item becomes a line built as in AddGoodsToDetail, but with
                        // no scan summing. The line joins detailList only when the sheet lacks the
                        // item or accumulation is off. An item already present in accumulation
                        // mode is skipped and keeps its stored quantity.
                        ArrayList<SheetGoodItemInfo> selectedItemList
                                = DbDao.querySheetSelectedItemList();
                        String value = DbDao.getSysParms("sheet_accumulation_mode", "1");
                        boolean accumulate = value.equals("1");
                        for (SheetGoodItemInfo addGoodsInfo : selectedItemList) {
                            t_pm_sheet_detail sheetDetail = DbDao.queryPmSheetDetail(addGoodsInfo, transNo);
                            t_pm_sheet_detail t_pm_sheet_detail_bak = DbDao.queryPmSheetDetail_Bak(addGoodsInfo, "");
                            t_pm_sheet_detail sheetDetail1 = new t_pm_sheet_detail();
                            sheetDetail1.order_qty = t_pm_sheet_detail_bak == null ? 0.0 : t_pm_sheet_detail_bak.order_qty;// 订货数量
                            sheetDetail1.item_clsno = addGoodsInfo.item_clsno;
                            sheetDetail1.item_clsname = addGoodsInfo.item_clsname;
                            sheetDetail1.item_name = addGoodsInfo.item_name;
                            sheetDetail1.item_no = addGoodsInfo.item_no;
                            sheetDetail1.item_subno = addGoodsInfo.item_subno;
                            sheetDetail1.item_size = addGoodsInfo.item_size;
                            sheetDetail1.valid_price = addGoodsInfo.valid_price;
                            sheetDetail1.sale_price = addGoodsInfo.sale_price;
                            sheetDetail1.orgi_price = addGoodsInfo.orgi_price;
                            sheetDetail1.stock_qty = addGoodsInfo.stock_qty;
                            sheetDetail1.gift_qty = addGoodsInfo.gift_qty;
                            sheetDetail1.unit_no = addGoodsInfo.unit_no;
                            sheetDetail1.real_qty = addGoodsInfo.real_qty;// 实际数量
                            sheetDetail1.item_stock = addGoodsInfo.item_stock;
                            sheetDetail1.purchase_spec = addGoodsInfo.purchase_spec;
                            sheetDetail1.valid_date = addGoodsInfo.produce_date;//生产日期
                            sheetDetail1.batch_number = addGoodsInfo.batch_number;//批号
                            sheetDetail1.expire_date = addGoodsInfo.valid_date;// 有效日期;
                            sheetDetail1.main_supcust = addGoodsInfo.main_supcust;// 主供商

                            if (addGoodsInfo.purchase_spec > 0) {
                                sheetDetail1.large_qty = ExtFunc.round(sheetDetail1.real_qty / addGoodsInfo.purchase_spec, 4);
                            }
                            sheetDetail1.sub_amt = ExtFunc.round(sheetDetail1.valid_price * sheetDetail1.real_qty, 4);
                            //配置信息
                            sheetDetail1.item_barcode = addGoodsInfo.item_barcode;
                            sheetDetail1.color_code = addGoodsInfo.color_code;
                            sheetDetail1.color_name = addGoodsInfo.color_name;
                            sheetDetail1.size_code = addGoodsInfo.size_code;
                            sheetDetail1.size_name = addGoodsInfo.size_name;
                            sheetDetail1.item_pricetype = addGoodsInfo.item_pricetype;
                            sheetDetail1.valid_days = addGoodsInfo.valid_days;
                            sheetDetail1.price = addGoodsInfo.price;
                            sheetDetail1.cost_price = addGoodsInfo.cost_price;//成本价
                            sheetDetail1.sub_amt = ExtFunc.round(sheetDetail1.real_qty * sheetDetail1.valid_price, 4);//单价金额
                            sheetDetail1.week_sum_qty = addGoodsInfo.week_sum_qty;
                            sheetDetail1.month_sum_qty = addGoodsInfo.month_sum_qty;

                            if (sheetDetail == null || !accumulate) {
                                detailList.add(sheetDetail1);
                            }
                        }
                        // The whole detailList goes to the batch insert, rows loaded before the
                        // selection included. The list is then reloaded from the database and
                        // totals recomputed.
                        DbDao.insertPmSheetDetail(detailList, transNo);
                        refreshData();
                        showTotal();
                    }

                    // The listener type demands Parcelable methods; it reports no special contents
                    // and writes nothing.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        sheetSelectItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetSelectItemFrag);
    }

    private void saveRaSheet() {
        saveRaSheet(false, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * Reads lines from the database in plain order rather than from detailList, so row numbers in
     * messages follow that order. It stops with a toast when there are no lines, and with an alert
     * at the first zero quantity: a zero on the third line reports row 3.
     */
    private void saveRaSheet(boolean isOfflineState, final int opratState) {
        SheetSaveRequest req = new SheetSaveRequest();
        List<t_pm_sheet_detail> itemList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        JSONArray detail = new JSONArray();
        if (itemList == null || itemList.size() == 0) {
            Toast.makeText(getActivity(), "请添加商品！", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).real_qty == 0) {
                alertShow("第" + (i + 1) + "行货号" + itemList.get(i).item_no.trim() + "数量为0，请检查");
                return;
            }
            try {
                // In offline state every line's sheet_no is blanked and the request is flagged
                // with isOfflineState = 1.
                if (isOfflineState) {
                    itemList.get(i).sheet_no = "";
                }
                detail.put(i, itemList.get(i).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isOfflineState) {
            req.isOfflineState = 1;
        }

        req.detail = detail;

        req.sheetType = sheetType;

        // The master record carries only the logged-in operator, sent as both oper_id and
        // confirm_man.
        Map<String, String> masterMap = new HashMap<>();
        masterMap.put("oper_id", DbDao.getSysParms("OperId"));//获取登录人员编码
        masterMap.put("confirm_man", DbDao.getSysParms("OperId"));//获取登录人员编码
        JSONObject master = new JSONObject(masterMap);
        req.master = master;

        // When batch entry applies to this sheet, the first line with item_stock_type "1" and a
        // blank batch number blocks the save. Index 1 is reported as row 2. The selection is
        // posted to the list, so it runs after the current event finishes.
        if (SheetCommonsModel.shareInstance().isShowBatchFrag(transNo)) {
            int lineNo = -1;
            for (int line = 0; line < itemList.size(); line++) {
                t_pm_sheet_detail detail_line = itemList.get(line);
                if (!TextUtils.isEmpty(detail_line.item_stock_type)) {
                    boolean value = detail_line.item_stock_type.equals("1");
                    if (value && (detail_line.batch_number == null || TextUtils.isEmpty(detail_line.batch_number.trim()))) {
                        lineNo = line;
                        break;
                    }
                }
            }
            if (lineNo >= 0) {
                Toast.makeText(getContext(), "第" + (lineNo + 1) + "行为批次商品请输入批次信息", Toast.LENGTH_SHORT).show();
                final int position = lineNo;
                mLvSheetGoods.post(() -> mLvSheetGoods.setSelection(position));
                return;
            }
        }
        GetRoSheet(req, opratState);
    }

    /**
     * Shows a progress dialog and sends the request through SheetActions with this fragment's
     * handler. The dialog is dismissed on either outcome.
     */
    private void GetRoSheet(SheetSaveRequest req, final int opratState) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).providerDetailGetRoSheet(req,
                new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean successState, Object result) {
                        if (successState) {
                            // On success newSheet clears the local lines first. Exit then asks to
                            // leave the page, NewCreate clears again, and Normal stays on the
                            // now-empty sheet. On failure the result text is shown and the lines
                            // are kept for another try.
                            newSheet();
                            ProgressFragmentUtils.dismiss();
                            Toast.makeText(getContext(), result.toString(), Toast.LENGTH_SHORT).show();

                            if (opratState == SheetCommons.OperaState.Exit.intValue()) {
                                exitSheetFrag();
                            }
                            if (opratState == SheetCommons.OperaState.NewCreate.intValue()) {
                                deleteData();
                            }
                        } else {
                            ProgressFragmentUtils.dismiss();
                            alertShow(result.toString());
                        }
                    }
                });
    }

    private void newSheet() {
        // The query's result is not used; the clearing happens in deleteData.
        DbDao.queryPmSheetDetail(getActivity(), transNo);
        deleteData();
    }

    /**
     * Resets the totals text and deletes every line under transNo. It then reloads the now-empty
     * list and drops the lock state to NOLOCK.
     */
    private void deleteData() {
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText(checkPriceVisableGrant() ? "合计金额：0.00" : "");
        DbDao.deletePmSheetDetailByTransNo(transNo);
        initData();
        mSheetLockStatus = Constant.SheetLockStatus.NOLOCK;
    }


    /**
     * The search text goes to getItemPos, which locates a row without changing any data.
     */
    public void searchDialog() {
        if (searchDialogFragment != null) {
            searchDialogFragment.dismiss();
        }
        searchDialogFragment = SearchDialogFragment.newInstance(new SearchDialogFragment.ActionBlock() {
            @Override
            public void onConfirm(String key) {
                getItemPos(key);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onCancel() {

            }
        }, "查询", "请输入货号", "取消", "确定");
        searchDialogFragment.show(getFragmentManager(), null);
    }


    /**
     * Selects, scrolls to and highlights the first matching row, and shows a "no such data" toast
     * when nothing matches.
     */
    private void getItemPos(String queryString) {
        try {
            int selectItemNo = searchItemNoByList(queryString);
            if (detailList != null && selectItemNo != -1) {
                mLvSheetGoods.setSelection(selectItemNo);
                mLvSheetGoods.smoothScrollToPosition(selectItemNo);
                mPmSheetDetailAdapter.setSelectedIndex(selectItemNo);
                mPmSheetDetailAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //遍历detailList，取出scannerText,找到返回行号
    private int searchItemNoByList(String srcanerText) {
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(srcanerText)) {
                    return i;
                }
                if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(srcanerText)) {
                    return i;
                }
                if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(srcanerText)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String scannerResult) {
        if (scannerResult != null) {
            try {
                srcanerGoods(scannerResult);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void srcanerGoods(String scannerItemNo) {

        if (isCheckLock) {
            if (mSheetLockStatus == Constant.SheetLockStatus.OTHERLOCk) {
                alertShow("该单据已经被其用户锁定，只能查看！");
                return;
            }
        }
        // Three scanner modes exist. One opens the add page prefilled so the user types the
        // quantity. One only locates an existing row. The last looks the item up directly and adds
        // it as a scan, which sums onto an existing line in accumulation mode.
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(scannerItemNo);
        } else {
            if (Constant.sheet_scanninglocation_mode()) {
                getItemPos(scannerItemNo);
            } else {
                final String branchNo = DbDao.getSysParms("BranchNo");
                SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), "RO", branchNo,
                        "", "", scannerItemNo, isUseOfflinedataKey, mBaseFragmentListener,
                        (addGoodsInfo, bl_IsScaner) -> onAddGoods(addGoodsInfo, true));
            }
        }
    }

    /**
     * Finds the row by the added item's number. If that index is below the adapter's count, it
     * hides the header block and then selects, highlights and scrolls to the row.
     */
    private void foucsToPos(SheetGoodItemInfo addGoodsInfo) {
        int selectItemNo = searchItemNoByList(addGoodsInfo.item_no.trim());
        if (detailList != null && selectItemNo != -1) {
            int totalRecords = mLvSheetGoods.getAdapter().getCount();
            if (totalRecords > selectItemNo) {
                widget32.setVisibility(View.GONE);

                mLvSheetGoods.setSelection(selectItemNo);
                mPmSheetDetailAdapter.setSelectedIndex(selectItemNo);
                mLvSheetGoods.smoothScrollToPosition(selectItemNo);
                mPmSheetDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    //弹窗提示未保存的数据
    private void exitSheetFragBerforeCheck() {
        // Looks in the database rather than detailList for unsaved lines. Saving uses the Exit
        // state, so a successful save is followed by the exit confirmation. Choosing exit removes
        // the page and leaves the lines stored under transNo.
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (detailList != null && detailList.size() > 0) {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),
                    SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？");
            dialog
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveRaSheet(false, SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismissWithAnimation();
                        mBaseFragmentListener.remove(this);
                    })
                    .show();
        } else {
            exitSheetFrag();
        }
    }

    /**
     * Only the confirm button leaves: exitSheetOperate then deletes the sheet under transNo before
     * removing this page.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    exitSheetOperate();
                })
                .setCancelText("取消")
                .show();
    }

    private void exitSheetOperate() {
        DbDao.deletePmSheet(transNo);
        mBaseFragmentListener.remove(this);
    }

    /**
     * Returns true, so amount totals and the adapter's price display are always on.
     */
    private boolean checkPriceVisableGrant() {
        return true;
    }
}
