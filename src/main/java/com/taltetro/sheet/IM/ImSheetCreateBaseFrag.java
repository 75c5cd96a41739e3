/*
 * Runs an editing screen for one inventory transfer sheet, which is a master row plus goods rows
 * stored in the local database under transNo. Each action re-reads the master through DbDao, edits
 * it and writes it back. detailList and the two BranchInfo fields keep an in-memory mirror of the
 * stored sheet for the list, the totals and the branch checks. Goods come in by manual add,
 * multi-select, scanning, or by introducing a source sheet, whose number then sits in voucher_no.
 * Save, approve, refresh, delete and print requests go through SheetActions, which delivers
 * callbacks on mHandler, and each outcome resets or reloads the local copy.
 */
package com.taltetro.sheet.IM;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.ImSheetDetailAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IntroduceSheetDifferentDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.GuidUtil;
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
 * Abstract base for the sheet screen. The concrete subclass assigns transNo in setTransNo, and
 * sheetType must hold its value before onCreateView reads it, because every query and request here
 * is keyed by transNo. The fragment is its own listener for clicks, list taps, goods added from
 * the picker, introduction completion and goods edits made on the row detail screen.
 */
public abstract class ImSheetCreateBaseFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener,
        OnInstroduceSheetListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener
{

    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageView mTvRefresh;
    private TextView mTvSheetNo;
    private LinearLayout mLayoutDbranchNo;
    private LinearLayout mLayoutBranchNo;
    private TextView mTvDbranchNo;
    private TextView mTvBranchNo;
    private ImageView mIvDbranchRight;
    private ImageView mIvBranchRight;
    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private TextView mTvQty;
    private TextView mTvMoney;
    private Button mBtnSave;
    private Button mBtnAudit;
    private LinearLayout mLayoutTotal;
    private LinearLayout mLayoutAction;
    private SheetMenuPopWindow mSheetMenuPopWindow;
    /**
     * Kept as a field so that both button listeners in setVisibleBox can dismiss the dialog that
     * builder.create() returns.
     */
    private AlertDialog settingDialog;
    private ImageButton theMemoImageView;
    private LinearLayout ll_sheet_no;
    private LinearLayout ll_voucher_no;
    private TextView mTvVoucher_no;
    private LinearLayout widget32;
    private Button btn_select_goods;
    /**
     * Sheet kind. setTitle names types 2, 3, 25 and 26, and the branch rules throughout the class
     * test these same values.
     */
    public int sheetType;
    /**
     * Local key of the sheet. DbDao master and detail queries, deletes, locks and SheetActions
     * requests all use it.
     */
    public String transNo;
    private String TAG = "ImSheetCreateBaseFrag";
    /**
     * Rows shown in the list. The adapter holds this same list object, so refreshData can clear
     * and refill it in place. OnSheetGoodsDelete and OnSheetGoodsModifed replace the reference, so
     * they must hand the new list to the adapter with setDatas.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private ImSheetDetailAdapter mImSheetDetailAdapter;

    /**
     * Price grant for this sheetType. When it is false, the money total is masked with asterisks
     * and the adapter is told not to show prices.
     */
    private boolean priceVisable;
    /**
     * True once a source sheet has been introduced. It lets save, approve and the goods pickers
     * skip the branch-selection checks. Only OnInstroduceComplete sets it, and only deleteData
     * clears it.
     */
    private boolean isIntroduce;
    /**
     * Mirrors master.d_branch_no and d_branch_name, shown in mTvBranchNo; null means no receiving
     * side has been chosen.
     */
    private BranchInfo branchInfo;
    /**
     * Mirrors master.branch_no and branch_name, shown in mTvDbranchNo; null means no sending side
     * has been chosen.
     */
    private BranchInfo dBranchInfo;
    /**
     * Bound to the thread that constructs the fragment. SheetActions delivers its callbacks
     * through it, and the background part of savePmSheet posts its UI work to it.
     */
    private Handler mHandler = new Handler();
    /**
     * True for the default row order. False makes getT_pm_sheet_details load rows grouped by
     * category and switches the menu label.
     */
    private boolean isNormalSort = true;
    private LinearLayout ll_package_no;
    private TextView tv_package_list;
    private TextView tv_total_box;

    /**
     * Sets up the view and loads the sheet in a fixed order, because each step reads what the
     * previous step prepared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_im_sheet_create_base, container, false);
        // transNo must be set first, because initialize passes it to the adapter and both initData
        // and showMaster query by it.
        setTransNo();
        // Computed before initialize, because the adapter setup and showTotal both read
        // priceVisable.
        priceVisable = GrantCheckUtil.checkPriceVisableGrant(sheetType);
        initialize(view);
        // Runs after initialize because it may toggle the package views. Passing false keeps an
        // existing stored master instead of building a new one.
        initData(false);
        // Reads the master that initData has just stored. It fills the branch labels and then
        // either queries the source sheet or loads the rows directly.
        showMaster();
        showTotal();
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the same unsaved-changes check used by the back
        // button.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    /**
     * Binds the views, routes every clickable view to onClick, and configures the adapter before
     * attaching it to the list.
     */
    private void initialize(View view)
    {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mLayoutDbranchNo = (LinearLayout) view.findViewById(R.id.ll_d_branch_no);
        mLayoutBranchNo = (LinearLayout) view.findViewById(R.id.ll_branch_no);
        mTvDbranchNo = (TextView) view.findViewById(R.id.tv_d_branch);
        mTvBranchNo = (TextView) view.findViewById(R.id.tv_branch);
        mIvDbranchRight = (ImageView) view.findViewById(R.id.iv_d_branch_right);
        mIvBranchRight = (ImageView) view.findViewById(R.id.iv_branch_right);
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
        ll_voucher_no = (LinearLayout) view.findViewById(R.id.ll_voucher_no);
        mTvVoucher_no = (TextView) view.findViewById(R.id.tv_voucher_no);
        widget32 = (LinearLayout) view.findViewById(R.id.widget32);
        tv_package_list = (TextView) view.findViewById(R.id.tv_package_list);
        ll_package_no = (LinearLayout) view.findViewById(R.id.ll_package_no);
        tv_total_box = (TextView) view.findViewById(R.id.tv_total_box);
        // Hides the header widget32 when the list scrolls down, giving the goods list more room.
        // It shows the header again on scroll up, but only once the first row is visible.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                if (mLvSheetGoods.getFirstVisiblePosition() == 0){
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
        theMemoImageView.setOnClickListener(this);
        ll_sheet_no.setOnClickListener(this);
        ll_voucher_no.setOnClickListener(this);
        // The adapter is configured before setDatas and setAdapter. Because it shares detailList,
        // a later clear or addAll on that list plus notifyDataSetChanged is enough to update it.
        mImSheetDetailAdapter = new ImSheetDetailAdapter(getContext());
        mImSheetDetailAdapter.setIsMemoShow(SheetCommons.checkMemoProduct(sheetType));
        mImSheetDetailAdapter.setPriceGrant(priceVisable);
        mImSheetDetailAdapter.setStockQtyShow(checkStock_qtyGrant());
        mImSheetDetailAdapter.setTrans_no(transNo);
        // The extra column is configured only when this product feature is on: shown for sheet
        // types 2 and 3, hidden for all others. With the feature off, the adapter keeps its own
        // default.
        if (ProductFunction.ImSheetdisplayGift()){
            if (sheetType == 3 || sheetType == 2){//仅配送入库、配送出库显示
                mImSheetDetailAdapter.setExtraShowShow(true);
            }else {
                mImSheetDetailAdapter.setExtraShowShow(false);
            }
        }
        mImSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);
        setTitle();
        theMemoImageView.setVisibility(View.VISIBLE);
        // The box total starts hidden unless the saved IM_ShowVisibleBox setting is "Y".
        // setVisibleBox changes the same setting at runtime.
        if (SystemSettingUtils.getIM_ShowVisibleBox().equalsIgnoreCase("Y")){
            tv_total_box.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title for the four known sheet types and hides a branch arrow when that side cannot
     * be chosen. Types 2 and 25 test isSheetMISelectBranchEnable for the receiving-branch arrow;
     * types 3 and 26 test isSheetImSelectBranchEnable for the sending-branch arrow. Any other type
     * keeps the layout's title and arrows.
     */
    private void setTitle()
    {
        switch (sheetType)
        {
            case 2://配送入库
                mTvTitle.setText("配送入库");
                if (!ProductFunction.isSheetMISelectBranchEnable()){//直调入库选择门店
                    mIvBranchRight.setVisibility(View.INVISIBLE);
                }
                break;
            case 3://配送出库
                mTvTitle.setText("配送出库");
                if (!ProductFunction.isSheetImSelectBranchEnable()){
                    mIvDbranchRight.setVisibility(View.INVISIBLE);
                }
                break;
            case 25:
                mTvTitle.setText("调拨入库单");
                if (!ProductFunction.isSheetMISelectBranchEnable()){//直调入库选择门店
                    mIvBranchRight.setVisibility(View.INVISIBLE);
                }
                break;
            case 26:
                mTvTitle.setText("调拨出库单");
                if (!ProductFunction.isSheetImSelectBranchEnable()){
                    mIvDbranchRight.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Makes sure a master row exists for transNo and sets dBranchInfo and branchInfo from it. With
     * isReset true, or when no master is stored, it builds a fresh NEW_ROW master: the operator
     * fills oper, order and confirm man, and a new iPadUid is issued. Otherwise the stored
     * branches are copied into the two BranchInfo mirrors.
     */
    private void initData(boolean isReset)
    {
        String OperNo = DbDao.getSysParms("OperId");
        t_pm_sheet_master master = null;
        List<t_pm_sheet_detail> list = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // A stored sheet whose detail list is empty is deleted, so master stays null and a fresh
        // one is built. A null list skips the delete, and the stored master is read instead.
        if (list != null && list.size() <= 0){
            DbDao.deletePmSheet(transNo);
        }else{
            master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        }
        if (master == null || isReset)
        {
            master = new t_pm_sheet_master();
            master.rowStatus = Constant.RowStatus.NEW_ROW;
            master.trans_no = transNo;
            master.oper_id = OperNo;
            master.iPadUid = GuidUtil.getGuid(getActivity());
            master.order_status = "0";
            master.sheet_no = "";
            master.order_man = OperNo;
            master.confirm_man = OperNo;
            master.voucher_no = "";

            String MyBranchNo = DbDao.getSysParms("BranchNo");
            String MyBranchName = DbDao.getSysParms("BranchName");
            // Types 3 and 26 send from this device's own branch. They fill branch_no and
            // dBranchInfo and leave the receiving side empty for the user to choose.
            if (sheetType == 3 || sheetType == 26)//配送出库  调拨出库 选门店
            {
                master.branch_no = MyBranchNo;
                master.branch_name = MyBranchName;
                dBranchInfo = new BranchInfo();//调出门店
                dBranchInfo.branch_no = master.branch_no;
                dBranchInfo.branch_name = master.branch_name;
                master.d_branch_no = "";
                master.d_branch_name = "";
            }else {
                master.branch_no = "";
                master.branch_name = "";
                // Other types use this device's branch as the receiving side (d_branch_no and
                // branchInfo). The exception is type 25 under product flag "16", where both sides
                // start empty. An existing branchInfo is kept rather than overwritten.
                if (sheetType == 25 && ProductFunction.isProduct("16")){
                    master.d_branch_no = "";
                    master.d_branch_name = "";
                }else{
                    master.d_branch_no = MyBranchNo;
                    master.d_branch_name = MyBranchName;
                    if (branchInfo == null){//调入门店
                        branchInfo = new BranchInfo();
                        branchInfo.branch_no = master.d_branch_no;
                        branchInfo.branch_name = master.d_branch_name;
                    }
                }
            }

            if (master.package_list != null && TextUtils.isEmpty(master.package_list.trim())){
                ll_package_no.setVisibility(View.VISIBLE);
                tv_package_list.setText(master.package_list);
            }else{
                ll_package_no.setVisibility(View.GONE);
                tv_package_list.setText("");
            }
        }else{
            // For a reopened sheet, the sheet number is shown and both BranchInfo mirrors are
            // rebuilt from the stored master, replacing any earlier values.
            mTvSheetNo.setText(master.sheet_no);
            dBranchInfo = new BranchInfo();
            dBranchInfo.branch_no = master.branch_no;
            dBranchInfo.branch_name = master.branch_name;
            branchInfo = new BranchInfo();
            branchInfo.branch_no = master.d_branch_no;
            branchInfo.branch_name = master.d_branch_name;
        }
        // Written for both new and existing masters, so a reset or freshly built master is stored
        // before showMaster reads it.
        DbDao.inertPmSheetMaster(master);
    }

    /**
     * Reloads rows in the current sort order into the shared detailList in place, then notifies
     * the adapter and recomputes the totals. A null query result leaves the list empty.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> details = getT_pm_sheet_details();
        detailList.clear();
        if (details != null)
        {
            detailList.addAll(details);
        }
        mImSheetDetailAdapter.notifyDataSetChanged();
        showTotal();
    }

    /**
     * Sums quantity, boxes and money over detailList. Boxes per row are real_qty/purchase_spec
     * rounded to 4 places, or ret_qty when purchase_spec is 0; money per row is
     * valid_price*real_qty. Example: row A has 12 units, spec 6, price 2.5, giving 2 boxes and 30;
     * row B has 5 units, spec 0, ret_qty 1, price 4, giving 1 box and 20. The totals show quantity
     * 17, boxes 3, money 50.
     */
    private void showTotal()
    {
        if (detailList == null || detailList.size() == 0)
        {
            mTvQty.setText("合计数量: 0.00");
            mTvMoney.setText(priceVisable? "合计金额: 0.00" : "合计金额：***");
            tv_total_box.setText("合计箱数: 0.00");
        }
        else
        {
            double total_qty = 0;
            double total_money = 0;
            double total_box = 0;
            for (int i = 0; i < detailList.size(); i++)
            {
                total_qty += detailList.get(i).real_qty;
                if (detailList.get(i).purchase_spec == 0){
                    total_box += detailList.get(i).ret_qty;//包装规格为0时，取ret_qty
                }else{
                    total_box += ExtFunc.round((detailList.get(i).real_qty/detailList.get(i).purchase_spec),4);// 包装规格不为0时，箱数实时计算
                }
                total_money += detailList.get(i).valid_price*detailList.get(i).real_qty;
            }
            mTvQty.setText("合计数量: " + ExtFunc.formatDoubleValue4(ExtFunc.round(total_qty, 4)));
            mTvMoney.setText(priceVisable? "合计金额: " + ExtFunc.formatDoubleValue4(ExtFunc.round(total_money, 4)) : "合计金额：***");
            tv_total_box.setText("合计箱数: " + ExtFunc.formatDoubleValue4(total_box));
        }
    }

    /**
     * Shows each branch as "[code]name", or blank when the code is empty. With a source number, it
     * shows the source row and loads through the source-sheet query, whose success refreshes the
     * rows. Without one, it hides that row and refreshes at once. A missing master changes nothing
     * on screen.
     */
    private void showMaster()
    {
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info != null)
        {
            mTvDbranchNo.setText(TextUtils.isEmpty(info.branch_no)? "" : "[" + info.branch_no.trim() + "]" + info.branch_name);
            mTvBranchNo.setText(TextUtils.isEmpty(info.d_branch_no)? "" : "[" + info.d_branch_no.trim() + "]" + info.d_branch_name);
            if (info.voucher_no != null && !TextUtils.isEmpty(info.voucher_no.trim())){
                ll_voucher_no.setVisibility(View.VISIBLE);
                mTvVoucher_no.setText("原单号:" + info.voucher_no);
                selectImSheetSingle(info.voucher_no);
            }else{
                mTvVoucher_no.setText("");
                ll_voucher_no.setVisibility(View.GONE);
                refreshData();
            }
        }
    }
    //通过原单号（引入单号）查询源单明细后刷新显示
    private void selectImSheetSingle(String vanerNo) {
        // The request is keyed by the source sheet number with isIntroduce false. The progress
        // dialog is dismissed in the callback whichever way the call ends, and only a success
        // reloads the rows.
        SheetSelRequestSingle info = new SheetSelRequestSingle();
        info.sheet_no = vanerNo;
        info.isIntroduce = false;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectVanerNoSheetSingle(info, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean b, Object result) {
                ProgressFragmentUtils.dismiss();
                if (!b){
                    alertShow(result.toString());
                    return;
                }
                refreshData();
            }
        });
    }

    /**
     * Dispatches by view id. The method is synchronized, so calls into it are serialised on the
     * fragment's monitor.
     */
    @Override
    public synchronized void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back://返回
                exitSheetFragBerforeCheck();
                break;
            case R.id.btn_select_goods://商品浏览
                selectGoodsFrags();
                break;
            // An empty query opens the add-goods screen without a preset search code.
            case R.id.btn_add_goods:
                addGoodsFrags("");
                break;
            case R.id.btn_save ://保存
                savePmSheet(false);
                break;
            case R.id.btn_audit ://审核
                // After confirmation, approveRedy is given a callback that reloads the rows and
                // calls savePmSheet(true). The sheet is therefore saved first, and approval
                // follows from DifferentAfterSaveSheet after a successful save.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                SheetCommonsModel.shareInstance().approveRedy(getContext(), transNo, () -> {
                                    refreshData();
                                    savePmSheet(true);
                                });
                            }
                        }).show();
                break;

            case R.id.ll_branch_no ://选门店 调入
                // A receiving-branch change is refused in these cases: an approved sheet; a sheet
                // with a source number; type 2 with in-branch selection off; any sheet that
                // already has rows; and type 2 when sheet_im_pos_must_order is "Y" (default "N").
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master != null){
                    if (master.approve_flag.trim().equals("1")){
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                    if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())){//有原单号
                        toastMessage("引入单据不能编辑调入机构(仓库)");
                        return;
                    }
                }
                if (sheetType == 2 && !ProductFunction.isSheetMISelectBranchEnable()) return;//直调入库不让选择门店
                if (detailList.size() > 0){
                    toastMessage("当前已有商品，不能编辑该项");
                    return;
                }
                if (sheetType == 2)
                {
                    String orde_mo = DbDao.getSysParms("sheet_im_pos_must_order", "N");//直调收货必须按单收货
                    if (orde_mo.equalsIgnoreCase("Y")){
                        alertShow("直调收货必须按单收货，请先引单号！");
                        return;
                    }
                }
                // The branch picker opens with branch type "P", and its callback validates the
                // choice before storing it.
                BranchSelectFrag branchFrag = new BranchSelectFrag();
                Bundle data = new Bundle();
                data.putString("TRAN_NO_KEY", transNo);
                data.putString("BRANCH_TYPE_KEY", "P");
                branchFrag.setArguments(data);
                branchFrag.setOnBranchSelectLitener(new OnBranchSelectLitener()
                {
                    @Override
                    public void onBranchSelect(BranchInfo info)
                    {
                        // Under product flags "27" or "33", the two sides may not share their
                        // first four characters; for example, "0101A" against "0101B" is rejected.
                        // Both codes need at least four characters, or substring throws.
                        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")){
                            String sub_branch = info.branch_no.substring(0,4);//调入、调出机构(仓库)前四位不能相同
                            if (dBranchInfo != null && dBranchInfo.branch_no.trim().substring(0,4).equalsIgnoreCase(sub_branch)){
                                toastMessage("转入转出仓库不能相同");
                                return;
                            }
                        }
                        // For every product, the two sides also may not be the same code, compared
                        // ignoring case.
                        if (dBranchInfo != null && dBranchInfo.branch_no.equalsIgnoreCase(info.branch_no)){
                            toastMessage("转入转出仓库不能相同");
                            return;
                        }
                        branchInfo = info;
                        mTvBranchNo.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                        // Updates the master captured when the picker opened and marks it NEW_ROW
                        // rather than MODIFIED, so instroduceSheet still allows introduction
                        // afterwards.
                        if (master != null){
                            master.rowStatus = Constant.RowStatus.NEW_ROW;
                            master.d_branch_no = info.branch_no;
                            master.d_branch_name = info.branch_name;
                            DbDao.updatePmSheetMaster(master);
                        }
                    }
                });
                // The picker gets the same host activity and is pushed through
                // mBaseFragmentListener, like every sub-screen opened here.
                branchFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchFrag);
                break;
            case R.id.ll_d_branch_no ://选门店调出
                // A sending-branch change is refused for an approved sheet, for type 3 when
                // selection is off, and once rows exist. Unlike the receiving side, a source
                // number does not block it.
                t_pm_sheet_master master1 = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master1 != null){
                    if (master1.approve_flag.trim().equals("1")){
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                }
                if (sheetType == 3 && !ProductFunction.isSheetImSelectBranchEnable()) return;
                if (detailList.size() > 0){
                    toastMessage("当前已有商品，不能编辑该项");
                    return;
                }
                // Type 2 also applies the must-order rule. Under product flags "27" or "33", it
                // checks delivery_order_zb when this device's branch code starts with "0000", and
                // delivery_order otherwise; both default to "1", which blocks the choice.
                if (sheetType == 2)
                {
                    String orde_no = DbDao.getSysParms("sheet_im_pos_must_order", "N");//直调收货必须按单收货
                    if (orde_no.equalsIgnoreCase("Y")){
                        alertShow("直调收货必须按单收货，请先引单号！");
                        return;
                    }

                        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")){
                            String delivery_order = DbDao.getSysParms("delivery_order", "1");//分部配送入库必须按单收货
                            String delivery_order_zb = DbDao.getSysParms("delivery_order_zb", "1");//总部配送入库必须按单收货
                            String branchNo = DbDao.getSysParms("BranchNo");
                            if (branchNo.startsWith("0000")){
                                if (delivery_order_zb.equalsIgnoreCase("1")){
                                    alertShow("已开启[总部配送入库必须按单收货],请选择原单号!");
                                    return;
                                }
                            }else{
                                if (delivery_order.equalsIgnoreCase("1")){
                                    alertShow("已开启[分部配送入库必须按单收货],请选择原单号!");
                                    return;
                                }
                            }
                        }
                }
                BranchSelectFrag branchFrag1 = new BranchSelectFrag();
                Bundle data1 = new Bundle();
                data1.putString("TRAN_NO_KEY", transNo);
                // The sending side uses branch type "Y" in the picker.
                data1.putString("BRANCH_TYPE_KEY", "Y");
                branchFrag1.setArguments(data1);
                branchFrag1.setOnBranchSelectLitener(new OnBranchSelectLitener()
                {
                    @Override
                    public void onBranchSelect(BranchInfo info)
                    {
                        // Same two checks as the receiving side with the roles swapped. Here the
                        // four-character check runs only when branchInfo is already set.
                        if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && branchInfo != null){
                            String sub_branch = branchInfo.branch_no.substring(0,4);//调入、调出机构(仓库)前四位不能相同
                            String d_d_sub_branch = info.branch_no.trim().substring(0,4);
                            if (branchInfo != null &&  sub_branch.equalsIgnoreCase(d_d_sub_branch)){
                                toastMessage("转入转出仓库不能相同");
                                return;
                            }
                        }
                        if (branchInfo != null && branchInfo.branch_no.equalsIgnoreCase(info.branch_no)){
                            toastMessage("转入转出仓库不能相同");
                            return;
                        }
                        dBranchInfo = info;
                        mTvDbranchNo.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                        // Marked NEW_ROW, just like a receiving-branch change.
                        if (master1 != null){
                            master1.branch_no = info.branch_no;
                            master1.branch_name = info.branch_name;
                            master1.rowStatus = Constant.RowStatus.NEW_ROW;
                            DbDao.updatePmSheetMaster(master1);
                        }
                    }
                });
                branchFrag1.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchFrag1);
                break;
            case R.id.tv_refresh ://刷新 打印 删除 新建 引单
                // Menu entries depend on settings, and the handler switches on the title text, so
                // any added entry needs a case with exactly the same string.
                ActionDialog actionDialog = new ActionDialog(getActivity());
               actionDialog.addAction("刷新");
               actionDialog.addAction("打印");
                // "PC端打印" appears only for type 3 with the PC print product, and "打印部分商品" only for
                // type 3 with isPrintSheetMoOther "1". "引单" is left out for type 26 when
                // isSheetDOEnable is true.
                if (ProductFunction.isPCPrintSheetProduct() && sheetType == 3){
                    actionDialog.addAction("PC端打印");
                }
                if (DbDao.getSysParms("isPrintSheetMoOther","0").equalsIgnoreCase("1") && sheetType == 3){
                    actionDialog.addAction("打印部分商品");
                }
               actionDialog.addAction("删单");
                if (!(ProductFunction.isSheetDOEnable() && sheetType == 26)){
                   actionDialog.addAction("引单");
                }
               actionDialog.addAction("新建");
                // The sort entry names the order that a tap switches to.
                if (ProductFunction.isOrderByCls()){
                    if (isNormalSort){
                       actionDialog.addAction("类别排序");
                    }else{
                       actionDialog.addAction("默认排序");
                    }
                }
               actionDialog.addAction("显示箱(单位)");
               actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem info, int position) {
                        switch (info.title){
                            case "刷新":
                                // The no-argument overload reloads the saved sheet from the server
                                // by its sheet number.
                                selectImSheetSingle();
                                break;
                            case "打印":
                                // Printing needs a stored, unmodified master with a sheet number,
                                // meaning the sheet has been saved since its last goods edit.
                                t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                if (pm_sheet_master == null || pm_sheet_master.rowStatus == Constant.RowStatus.MODIFIED || (TextUtils.isEmpty(pm_sheet_master.sheet_no))){
                                    SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                    dialog1.setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                }else{
                                    printSheet();
                                }
                                break;
                            case "PC端打印":
                                t_pm_sheet_master pcMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                if (pcMaster == null || pcMaster.rowStatus == Constant.RowStatus.MODIFIED || (TextUtils.isEmpty(pcMaster.sheet_no))){
                                    SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                    dialog1.setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                    return;
                                }

                                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                                // Sends the print job by sheet number, and the returned text is
                                // shown whether or not the call succeeded.
                                SheetActions.shareInstance(getActivity(), mHandler).printSheet(pcMaster.sheet_no, transNo, new SheetActions.GeneralQueryListener() {
                                    @Override
                                    public void onComplete(boolean b, Object result) {
                                        ProgressFragmentUtils.dismiss();
                                        SweetAlertDialog dialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                        dialog1.setTitleText("温馨提示")
                                                .setContentText(result.toString())
                                                .show();
                                    }
                                });
                                break;
                            case "打印部分商品":
                                printSheetOther();
                                break;
                            case "引单":
                                instroduceSheet();
                                break;
                            case "删单":
                                delImSheet();
                                break;
                            case "新建":
                                newSheet();
                                break;
                            case "显示箱(单位)" :
                                setVisibleBox();
                                break;
                            case "类别排序":
                            case "默认排序":
                                // Flips the order and reloads; getT_pm_sheet_details reads
                                // isNormalSort to choose the query.
                                isNormalSort = !isNormalSort;
                                refreshData();
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialog.show();
                break;
            case R.id.theMemoImageButton://备注
                // The memo is stored in master.other1, and approved sheets refuse editing. With no
                // stored master, the dialog still opens but the entered text is discarded.
                t_pm_sheet_master t_pm_sheet_master= DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (t_pm_sheet_master != null){
                    if (t_pm_sheet_master.approve_flag.trim().equals("1")){
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                }
                String mOther1 = "";
                if (t_pm_sheet_master != null && !TextUtils.isEmpty(t_pm_sheet_master.other1)){
                    mOther1 = t_pm_sheet_master.other1;
                }
                AlertDialogUtils.showInputDialog(getActivity(), "备注", mOther1, 200, (isCancel, content) -> {
                    if (!isCancel){
                        if (t_pm_sheet_master != null){
                            t_pm_sheet_master.other1 = content;
                            DbDao.updatePmSheetMaster(t_pm_sheet_master);
                        }
                    }
                });
                break;
            case R.id.ll_sheet_no ://显示单号区域
                // Brings back the header that scrolling down hides.
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_voucher_no ://查看差异商品
                // The source row is visible only when a source number exists, so this opens the
                // difference list for introduced sheets.
                showDifferentFrag();
                break;
        }
    }

    /**
     * Lets the user switch the box total on or off and saves the choice in the same setting that
     * initialize reads.
     */
    public void setVisibleBox()
    {
        // Index 0 is "否", saved as "N", and index 1 is "是", saved as "Y", matching how
        // selectedIndex is read.
        final String[] items = new String[]{"否", "是"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("设置显示箱单位");
        int selectedIndex = SystemSettingUtils.getIM_ShowVisibleBox().equalsIgnoreCase("Y")? 1:0;
        // A single-element array, so the lambda can record the last tapped index until OK is
        // pressed.
        final int[] selectMode = {selectedIndex};
        builder.setSingleChoiceItems(items, selectedIndex, (dialog, which) -> selectMode[0] = which);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                settingDialog.dismiss();
                String roundSetting = selectMode[0] == 1 ? "Y" : "N";
                // Saves and applies the visibility immediately; cancelling leaves both the setting
                // and the view unchanged.
                SystemSettingUtils.setIM_ShowVisibleBox(roundSetting);
                tv_total_box.setVisibility(selectMode[0] == 1 ? View.VISIBLE : View.GONE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                settingDialog.dismiss();
            }
        });
        settingDialog = builder.create();
        settingDialog.show();
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params =  settingDialog.getWindow().getAttributes();
        // The dialog width is 85 percent of the display width, truncated by the int cast; for
        // example, a 1080-pixel display gives 918.
        params.width = (int) (0.85*display.getWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        settingDialog.getWindow().setAttributes(params);
    }

    /**
     * Opens the list comparing this sheet with its source sheet, keyed only by transNo.
     */
    private void showDifferentFrag() {
        IntroduceSheetDifferentDetailFrag frag = new IntroduceSheetDifferentDetailFrag();
        Bundle data = new Bundle();
        data.putString("TRAN_NO_KEY", transNo);
        frag.setArguments(data);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Ignores taps at positions beyond the rows, such as a header or footer row.
        if (detailList == null || detailList.size() <= 0 || position >= detailList.size()){
            return;
        }
        // Highlights the row before the checks, so the selection moves even when editing is then
        // refused.
        mImSheetDetailAdapter.setSelectedIndex(position);
        mImSheetDetailAdapter.notifyDataSetChanged();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null)
        {
            toastMessage("当前单据已被删除");
            return;
        }
        if (master.approve_flag.trim().equals("1")){
            toastMessage("当前单据已审核，不能再编辑");
            return;
        }
        // The row is passed as a Serializable, and edits come back through OnSheetGoodsModifed or
        // OnSheetGoodsDelete.
        t_pm_sheet_detail detail = detailList.get(position);
        ImSheetGoodsDetailFrag frag = new ImSheetGoodsDetailFrag();
        Bundle data = new Bundle();
        data.putString("TRAN_NO_KEY", transNo);
        data.putSerializable("INTENT_DATA_KEY", detail);
        data.putInt("SHEET_TYPE_KEY", sheetType);
        frag.setArguments(data);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        frag.setOnSheetGoodsModifyListener(this);
        mBaseFragmentListener.add(frag);
    }

    /**
     * Called by the add-goods screen. isAdd false makes the picked quantity replace an existing
     * row's quantity instead of adding to it.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        onAddGoods(info, false);
    }

    public void onAddGoods(SheetGoodItemInfo info, boolean isAdd) {
        // A null item, such as a scan lookup that found nothing, is ignored.
        if (info == null) return;
        // info_jh is the row already in this sheet, and info_dh is the matching row of the source
        // sheet.
        t_pm_sheet_detail info_jh = DbDao.queryPmSheetDetail(info, transNo);//进货
        t_pm_sheet_master info_master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        t_pm_sheet_detail info_dh = DbDao.queryPmSheetDetail_Bak(info, info_master.voucher_no.trim());//订货
        // For a sheet with a source number, an item in neither sheet needs the extra-goods setting
        // and ExtFunc.isMiByMo(transNo) false, plus a confirmation. Otherwise only a toast appears
        // and nothing is added.
        if (info_jh == null && info_master.voucher_no != null && !TextUtils.isEmpty(info_master.voucher_no.trim()) && info_dh == null){//引单时添加其它商品是否入库
            if (SystemSettingUtils.getIsSheetIntroduceAddExraTrue() && !ExtFunc.isMiByMo(transNo)){
                SweetAlertDialog dialogs1 = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
                dialogs1.setTitleText("该商品不存在源单，是否添加？")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            toastMessage("商品添加成功");
                            AddGoodsToDetail(info, isAdd, info_jh, info_dh);
                        })
                        .setCancelText("取消")
                        .show();
            }else{
                toastMessage("已开启禁止录入引单之外的商品");
            }
            return;
        }
        AddGoodsToDetail(info, isAdd, info_jh, info_dh);



    }

    /**
     * Builds a detail row from the picked goods and stores it. When sheet_accumulation_mode is "1"
     * (the default) and isAdd is true, the picked quantity is added to the existing row and that
     * row's price is kept. Example: existing 5 at 2.0, scanned 3 at 2.2, spec 6 gives real_qty 8,
     * price 2.0, large_qty 1.3333 and sub_amt 16.0.
     */
    private void AddGoodsToDetail(SheetGoodItemInfo info, boolean isAdd, t_pm_sheet_detail info_jh, t_pm_sheet_detail info_dh) {
        t_pm_sheet_detail detail = new t_pm_sheet_detail();
        detail.item_clsno = info.item_clsno;
        detail.item_clsname = info.item_clsname;
        detail.item_name = info.item_name;
        detail.item_no = info.item_no;
        detail.item_subno = info.item_subno;
        detail.item_size = info.item_size;
        detail.valid_price = info.valid_price;
        detail.sale_price = info.sale_price;
        detail.stock_qty = info.stock_qty;
        detail.unit_no = info.unit_no;
        detail.item_stock = info.item_stock;
        detail.item_barcode = info.item_barcode;
        detail.color_code = info.color_code;
        detail.color_name = info.color_name;
        detail.size_code = info.size_code;
        detail.size_name = info.size_name;
        // The order quantity comes from the source sheet row, or 0 when there is none.
        detail.order_qty = info_dh == null ? 0 : info_dh.order_qty;

        boolean isSheet_ACCUMULATION_MODE = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");//判断下单数量累加是否开启
        if (isSheet_ACCUMULATION_MODE && isAdd){
            detail.real_qty = info.real_qty + (info_jh == null ? 0 : info_jh.real_qty);
            if (info_jh != null){
                detail.valid_price = info_jh.valid_price;
            }
        }else{
            detail.real_qty = info.real_qty;
        }

        detail.purchase_spec = info.purchase_spec;
        // produce_date is copied into valid_date, and valid_date into expire_date; the field names
        // differ between the two types.
        detail.valid_date = info.produce_date;
        detail.expire_date = info.valid_date;
        detail.batch_number = info.batch_number;
        detail.item_pricetype = info.item_pricetype;
        detail.memo = info.memo;
        detail.gift_qty = info.gift_qty;
        detail.place_no = info.place_no;
        detail.place_name = info.place_name;
        // large_qty is set only for a positive pack size; otherwise it keeps the new row's
        // default.
        if (info.purchase_spec > 0){
            detail.large_qty = ExtFunc.round((detail.real_qty/info.purchase_spec),4);
        }
        detail.sub_amt = ExtFunc.round((detail.valid_price*detail.real_qty), 4);
        // Checks the stock remaining after this quantity. Here its result is not used, whereas
        // savePmSheet stops on a true result.
        SheetActions.checkStockQty(getActivity(), info.item_name, detail.stock_qty - detail.real_qty, false,sheetType);
        // Updates only when a row already exists and accumulation mode is on; every other case
        // calls insertPmSheetDetail.
        if (info_jh != null && isSheet_ACCUMULATION_MODE){//不为空表示 已添加过该商品
            DbDao.updatePmSheetDetail(detail, transNo);
        }else{
            DbDao.insertPmSheetDetail(detail, transNo);
        }
        // Reloads first, so foucsToPos can find the new row in detailList.
        refreshData();
        foucsToPos(info);
        // Marks the sheet unsaved, so print, introduce, new and exit treat it as modified.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null)
        {
            master.rowStatus = Constant.RowStatus.MODIFIED;//未保存
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * Introduction is allowed when no master is stored or the master is NEW_ROW. Any other row
     * status, such as after a goods edit, shows a warning instead. Both allowed paths open the
     * same picker with sheetType under INTENT_DATA_KEY.
     */
    private void instroduceSheet()
    {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null)
        {
            if (master.rowStatus == Constant.RowStatus.NEW_ROW)
            {
                ImIntroduceSheetFrag frag = new ImIntroduceSheetFrag();
                Bundle args = new Bundle();
                args.putInt("INTENT_DATA_KEY", sheetType);
                frag.setArguments(args);
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                frag.setOnInstroduceSheetListener(this);
                mBaseFragmentListener.add(frag);
            }
            else
            {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("温馨提示").setContentText("当前单据已有编辑，新的单据才能引单").setConfirmText("确定").show();
            }
        }
        else
        {
            ImIntroduceSheetFrag frag = new ImIntroduceSheetFrag();
            Bundle args = new Bundle();
            args.putInt("INTENT_DATA_KEY", sheetType);
            frag.setArguments(args);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnInstroduceSheetListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    @Override
    public void OnInstroduceComplete()
    {
        // From here on the branch checks are skipped, and the BranchInfo mirrors are cleared, so
        // branch values come from the master.
        isIntroduce = true;
        mImSheetDetailAdapter.setIntroduce(isIntroduce);
        dBranchInfo = null;
        branchInfo = null;
        // Turns the copied master into a new local draft: dates and confirmer are cleared, the
        // sheet_no moves into voucher_no and sheet_no is emptied, approval resets to "0", and a
        // new iPadUid is issued.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        master.pay_date = "";
        master.oper_date = "";
        master.confirm_man = "";
        // For type 3, the copied branch_no becomes the receiving side and this device's branch
        // becomes the sending side.
        if (sheetType == 3)
        {
                master.d_branch_no = master.branch_no;
                master.d_branch_name = master.branch_name;
            master.branch_no = DbDao.getSysParms("BranchNo");
            master.branch_name = DbDao.getSysParms("BranchName");
        }

        // For type 2 without in-branch selection, the receiving side is forced to this device's
        // branch.
        if (sheetType == 2 && !ProductFunction.isSheetMISelectBranchEnable()){
            master.d_branch_no = DbDao.getSysParms("BranchNo");
            master.d_branch_name = DbDao.getSysParms("BranchName");
        }
        master.voucher_no = master.sheet_no;
        master.sheet_no = "";
        // The sign is "+" for every type except 3, which gets "-".
        master.db_no = "+";
        if (sheetType == 3) master.db_no = "-";
        master.approve_flag = "0";
        master.iPadUid = GuidUtil.getGuid(getActivity());
        mTvDbranchNo.setText(TextUtils.isEmpty(master.branch_no)? "" : "[" + master.branch_no.trim() + "]" + master.branch_name);
        mTvBranchNo.setText(TextUtils.isEmpty(master.d_branch_no)? "" : "[" + master.d_branch_no.trim() + "]" + master.d_branch_name);
        if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())){
            ll_voucher_no.setVisibility(View.VISIBLE);
            mTvVoucher_no.setText("原单号:" + master.voucher_no);
        }else{
            mTvVoucher_no.setText("");
            ll_voucher_no.setVisibility(View.GONE);
        }
        master.oper_id = DbDao.getSysParms("OperId");
        DbDao.updatePmSheetMaster(master);
        refreshData();

        // With the lock setting on, the source sheet is locked. newSheet and delImSheet unlock it
        // under the same setting.
        if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo)){//引单成功后  锁定源单（原单）
            SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(true, master.voucher_no, transNo, 1);
        }
    }

    /**
     * Reloads after a row is deleted on the detail screen. A non-empty result replaces detailList
     * and is handed to the adapter; an empty or null result clears the current list. Either way
     * the totals are redrawn and the master is marked MODIFIED.
     */
    @Override
    public void OnSheetGoodsDelete()
    {
        List<t_pm_sheet_detail> list = getT_pm_sheet_details();
        if (list != null && list.size() > 0)
        {
            detailList = list;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        else
        {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null)
        {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * Chooses the query by sort order and tells the adapter whether to show category headings.
     * Callers must handle a null result.
     */
    private List<t_pm_sheet_detail> getT_pm_sheet_details()
    {
        List<t_pm_sheet_detail> details = null;
        if (!isNormalSort){
            details = DbDao.queryPmSheetDetailByCls(getActivity(), transNo);
            mImSheetDetailAdapter.setIsShowClss(true);
        }else{
            details = DbDao.queryPmSheetDetail(getActivity(), transNo);
            mImSheetDetailAdapter.setIsShowClss(false);
        }
        return details;
    }

    /**
     * Works like OnSheetGoodsDelete, and also repeats the stock check for the row still
     * highlighted in the adapter, provided that index is in range (for example, index 2 with three
     * rows).
     */
    @Override
    public void OnSheetGoodsModifed()
    {
        List<t_pm_sheet_detail> list = getT_pm_sheet_details();
        if (list != null && list.size() > 0)
        {
            detailList = list;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
            int mSelectedIndex = mImSheetDetailAdapter.getmSelectedIndex();
            if (mSelectedIndex >= 0 && detailList.size() > mSelectedIndex)
            {
                t_pm_sheet_detail detail = detailList.get(mSelectedIndex);
                SheetActions.checkStockQty(getActivity(), detail.item_name, detail.stock_qty - detail.real_qty, false, sheetType);
            }
        }
        else
        {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null)
        {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * Opens the add-goods screen, with a scanned code under SHEET_QUARY_DATA when one is given.
     * Both branch codes start as this device's branch. Unless the sheet is introduced, type 2
     * needs a sending side and type 3 needs a receiving side.
     */
    public void addGoodsFrags(String qurty)
    {
        t_pm_sheet_master tMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (tMaster == null)
        {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }

        if (tMaster.approve_flag.trim().equals("1"))
        {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
        Bundle args = new Bundle();
        args.putInt("SHEET_TYPE_KEY", sheetType);
        // The source number is passed trimmed, or as an empty string when null.
        args.putString("SHEET_VOUCHER_NO", tMaster.voucher_no == null ? "" : tMaster.voucher_no.trim());
        String branch_no = DbDao.getSysParms("BranchNo");
        String d_branch_no = DbDao.getSysParms("BranchNo");
        if (dBranchInfo == null && sheetType == 2 && (!isIntroduce))
        {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if (branchInfo == null && sheetType == 3 && (!isIntroduce))
        {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        // For type 2, d_branch_no comes from dBranchInfo, and branch_no comes from branchInfo only
        // when isSheetImSelectBranchEnable is on; an introduced sheet uses master.branch_no
        // instead. Example: own branch "A", dBranchInfo "B", selection off gives branch "A" and
        // d_branch "B". Type 3 mirrors this with the roles swapped.
        if (sheetType == 2)
        {
            if (dBranchInfo != null)
            {
                d_branch_no = dBranchInfo.branch_no;
            }
            if (ProductFunction.isSheetImSelectBranchEnable()){
                if (branchInfo != null)
                {
                    branch_no = branchInfo.branch_no;
                }
            }
            if (isIntroduce)
            {
                d_branch_no = tMaster.branch_no;
            }
        }
        else if (sheetType == 3)
        {
            if (branchInfo != null)
            {
                branch_no = branchInfo.branch_no;
            }
            if (ProductFunction.isSheetImSelectBranchEnable()){
                if (dBranchInfo != null)
                {
                    d_branch_no = dBranchInfo.branch_no;
                }
            }
            if (isIntroduce)
            {
                branch_no = tMaster.d_branch_no;
            }
        }
        args.putString("SHEET_BRANCH_NO_KEY", branch_no);
        args.putString("SHEET_D_BRANCH_NO_KEY", d_branch_no);
        // The key is added only for a non-empty code, so the manual add button passes none.
        if (!TextUtils.isEmpty(qurty))
        {
            args.putString("SHEET_QUARY_DATA", qurty);
        }
        frag.setArguments(args);
        frag.setmOnSheetAddGoodsListener(this);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Multi-select version of addGoodsFrags. It also covers types 25 and 26, and under product
     * flag "16" it requires a receiving side for type 25. The master is captured as final, so the
     * completion callback imports the chosen items against it.
     */
    private void selectGoodsFrags()
    {
        final t_pm_sheet_master _tMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (_tMaster == null)
        {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }

        if (_tMaster.approve_flag.trim().equals("1"))
        {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }

        String branch_no = DbDao.getSysParms("BranchNo");
        String d_branch_no = DbDao.getSysParms("BranchNo");

        if (dBranchInfo == null && !isIntroduce && ((sheetType == 2) || sheetType == 25))
        {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if (branchInfo == null && !isIntroduce && ((sheetType == 3) || sheetType == 26))
        {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        if (branchInfo == null && !isIntroduce && ProductFunction.isProduct("16") && sheetType == 25)
        {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        if (sheetType == 2 || sheetType == 25)
        {
            if (dBranchInfo != null)
            {
                d_branch_no = dBranchInfo.branch_no;
            }
            if (ProductFunction.isSheetImSelectBranchEnable()){
                if (branchInfo != null)
                {
                    branch_no = branchInfo.branch_no;
                }
            }
            if (isIntroduce)
            {
                d_branch_no = _tMaster.branch_no;
            }
        }
        else if (sheetType == 3 || sheetType == 26)
        {
            if (branchInfo != null)
            {
                branch_no = branchInfo.branch_no;
            }
            if (ProductFunction.isSheetImSelectBranchEnable()){
                if (dBranchInfo != null)
                {
                    d_branch_no = dBranchInfo.branch_no;
                }
            }
            if (isIntroduce)
            {
                branch_no = _tMaster.d_branch_no;
            }
        }

        // The empty strings and the two booleans are passed by position. The completion listener
        // has empty parcel methods and, on completion, imports the selected items through
        // onSelectGoodsComplete.
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(
                getContext(),
                getClass().getSimpleName(),
                _tMaster.trans_no.trim(),
                branch_no,
                d_branch_no,
                "", "", "", "", "", false, true,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        onSelectGoodsComplete(_tMaster);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Plain save, or save-before-approve, with the Normal state, so nothing else follows a
     * successful save.
     */
    private void savePmSheet(final boolean isApprove){
        savePmSheet(isApprove, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * Validates the sheet, builds a SheetSaveRequest from the stored master and rows, and sends it
     * through DifferentAfterSaveSheet. When a source number exists, it first asks about
     * differences from the source sheet. OperaState decides what follows success: Exit shows the
     * exit prompt, and NewCreate resets the screen.
     */
    private void savePmSheet(final boolean isApprove, final int OperaState)
    {
        boolean checkSaveGrant = GrantCheckUtil.checkSaveGrant(transNo);
        // The save grant blocks only under product flag "21".
        if (ProductFunction.isProduct("21")){
            if (!checkSaveGrant){
                alertShow("当前账号没有保存权限！");
                return;
            }
        }

        // Without introduction, every type except 3 needs a sending side and every type except 2
        // needs a receiving side, so types 25 and 26 need both.
        if(dBranchInfo == null && !isIntroduce && sheetType != 3)
        {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if(branchInfo == null && !isIntroduce && sheetType != 2)
        {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }
        SheetSaveRequest saveInfo = new SheetSaveRequest();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null)
        {
            alertShow("该单已删除或者不存在！");
            return;
        }
        List<t_pm_sheet_detail> list = null;
        // For introduced sheets, each row's sheet_no is cleared and the total is recomputed from
        // real_qty*valid_price; the branch fields are left as stored.
        if (isIntroduce)//引单
        {
            list = DbDao.queryPmSheetDetail(getActivity(), transNo);
            if (list == null || list.size() == 0){
                alertShow("当前单据没有商品！");
                return;
            }
            double all_money = 0;
            JSONArray detailArray = new JSONArray();
            for (int i = 0; i < list.size(); i++)
            {
                // 保存前进行减库存判断
                t_pm_sheet_detail pm_sheet_detail = list.get(i);
                // A true result from checkStockQty stops the whole save at the first failing row;
                // isApprove is passed along to the check.
                if (SheetActions.checkStockQty(getActivity(), pm_sheet_detail.item_name, (pm_sheet_detail.stock_qty - pm_sheet_detail.real_qty), isApprove, sheetType)){
                    return;
                }
                if (check0price(pm_sheet_detail)) {
                    return;
                }
                list.get(i).sheet_no = "";
                all_money += (list.get(i).real_qty * list.get(i).valid_price);
                JSONObject object = list.get(i).toJson();
                try{
                    detailArray.put(i, object);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            saveInfo.detail = detailArray;
            double sheet_amt = ExtFunc.round(all_money, 4);
            // The current operator becomes both oper_id and order_man.
            master.trans_no = transNo;
            master.sheet_amt = sheet_amt;
            master.oper_id = DbDao.getSysParms("OperId");
            master.order_man = master.oper_id;
            saveInfo.master = master.toJson();
            saveInfo.sheet_no = master.sheet_no;
            saveInfo.sheetType = sheetType;
        }
        else
        {
            // For non-introduced sheets, approved sheets are refused and the total is the sum of
            // the stored sub_amt values.
            if (master != null && (master.approve_flag.trim().equals("1")))
            {
                alertShow("该单据已审核，不允许编辑！");
                return;
            }
            list = DbDao.queryPmSheetDetail(getActivity(), transNo);
            if (list == null || list.size() == 0)
            {
                alertShow("请添加商品");
                return;
            }
            double all_money = 0;
            JSONArray detailArray = new JSONArray();
            for (int i = 0; i < list.size(); i++)
            {
                // 保存前进行减库存判断
                t_pm_sheet_detail pm_sheet_detail = list.get(i);
                if (SheetActions.checkStockQty(getActivity(), pm_sheet_detail.item_name, (pm_sheet_detail.stock_qty - pm_sheet_detail.real_qty), isApprove, sheetType)){
                    return;
                }
                if (check0price(pm_sheet_detail)) {
                    return;
                }
                all_money += list.get(i).sub_amt;
                // A sheet with a source number sends order_qty equal to real_qty on each row.
                if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())){//引单
                    list.get(i).order_qty = list.get(i).real_qty;
                }
                JSONObject object = list.get(i).toJson();
                try{
                    detailArray.put(i, object);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            saveInfo.detail = detailArray;
            double sheet_amt = ExtFunc.round(all_money, 4);
            master.sheet_amt = sheet_amt;
            String MyBranchNo = DbDao.getSysParms("BranchNo");
            // Type 2 stores dBranchInfo as branch_no, and as d_branch_no either branchInfo or,
            // with isSheetImSelectBranchEnable off, this device's branch. Type 3 stores branchInfo
            // as d_branch_no, and as branch_no either dBranchInfo or, with
            // isSheetMISelectBranchEnable off, this branch. Other types keep the stored values.
            if (sheetType == 2)//配送入库
            {
                if (ProductFunction.isSheetImSelectBranchEnable()){
                    master.d_branch_no =  branchInfo.branch_no;
                }else {
                    master.d_branch_no =  MyBranchNo;
                }
                master.branch_no = dBranchInfo.branch_no;
            }
            else if (sheetType == 3)//配送出库
            {
                if (ProductFunction.isSheetMISelectBranchEnable()){
                    master.branch_no = dBranchInfo.branch_no;
                }else {
                    master.branch_no = MyBranchNo;
                }
                master.d_branch_no = branchInfo.branch_no;
            }
            if (sheetType == 3)
            {
                master.db_no = "-";
            }
            saveInfo.master = master.toJson();
            saveInfo.sheet_no = master.sheet_no;
            saveInfo.sheetType = sheetType;
        }

        // When batch entry applies, the first row with item_stock_type "1" and a blank batch
        // number stops the save. For example, index 2 gives "第3行", and post scrolls the list there
        // after layout.
        if (SheetCommonsModel.shareInstance().isShowBatchFrag(transNo)){
            int index = -1;
            for (int i = 0; i < list.size(); i++){
                t_pm_sheet_detail detail = list.get(i);
                if (!TextUtils.isEmpty(detail.item_stock_type) && detail.item_stock_type.equals("1")){
                    if (detail.batch_number == null || TextUtils.isEmpty(detail.batch_number.trim())){
                        index = i;//找到第一个行号
                        break;
                    }
                }
            }
            if (index >= 0){
                int finalIndex = index;
                toastMessage("第" + (finalIndex + 1) + "行为批次商品请输入批次信息");
                //调用滚动方法
                mLvSheetGoods.post(() -> mLvSheetGoods.setSelection(finalIndex));
                return;
            }
        }

        // A saved sheet derives its request id from the sheet number; a new sheet reuses the
        // master's iPadUid.
        if (!TextUtils.isEmpty(master.sheet_no)){
            saveInfo.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
        }else{
            saveInfo.iPadUid = master.iPadUid;
        }

        // With no source number, the request is sent directly. Otherwise the differences are
        // computed through GCD.dispatch_async_in_thread, and the result is handled on mHandler.
        if (master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim())){
            DifferentAfterSaveSheet(saveInfo, isApprove, OperaState);
        }else{
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            GCD.dispatch_async_in_thread(() -> {
                List<t_pm_sheet_detail> differentList = new ArrayList<>();
                try {
                    // If computing the differences throws, the error is shown and logged, and the
                    // save still goes ahead.
                    differentList = SheetCommonsModel.shareInstance().getDifferentList(transNo, getContext());
                }catch (Exception e) {
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        toastMessage(e.getMessage());
                        DbLog.writeLog("IntroduceSheetDifferentDetailFrag", "getDifferentList",e.getLocalizedMessage());
                        DifferentAfterSaveSheet(saveInfo, isApprove, OperaState);
                    });
                    return;
                }
                List<t_pm_sheet_detail> fDifferentList = differentList;
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    // Differences are logged as concatenated JSON in a separate task. The user can
                    // then confirm the save or approval, or choose "查看" to open the difference
                    // list without saving.
                    if (fDifferentList != null && fDifferentList.size() > 0){//存在差异
                        GCD.dispatch_async_in_thread(() -> {
                            StringBuffer bufferContent = new StringBuffer();
                            for (int i = 0; i < fDifferentList.size(); i++){
                                bufferContent.append(fDifferentList.get(i).toJson().toString());
                            }
                            DbLog.writeLog("存在差异的单据", master.sheet_no + master.voucher_no, bufferContent.toString());
                        });

                        SweetAlertDialog dialogs = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        dialogs.setTitleText("温馨提示").setContentText("当前单据与源单存在差异是否" + (isApprove? "审核" : "保存")).setConfirmText(isApprove? "审核" : "保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.dismiss();
                                DifferentAfterSaveSheet(saveInfo, isApprove, OperaState);
                            }
                        }).setCancelText("查看").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                showDifferentFrag();
                            }
                        }).show();
                    }else{
                        DifferentAfterSaveSheet(saveInfo, isApprove, OperaState);
                    }
                });
            });
        }
    }

    /**
     * Returns true, after showing an alert, only when the price is 0 or below on a type 3 sheet
     * with is0priceMoEnable on. Every other row passes.
     */
    private boolean check0price(t_pm_sheet_detail pm_sheet_detail) {
        if (pm_sheet_detail.valid_price <= 0){
            if (sheetType == 3 && ProductFunction.is0priceMoEnable()){
                String content = "商品[" + pm_sheet_detail.item_name + "]单价为0，不允许调拨！此提示可在【库存设置】中关闭";
                AlertDialogUtils.show(getActivity(), "温馨提示", content);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the save request. On success it shows the stored sheet number and reloads the rows,
     * then either approves or shows the result; with isSoOutEnable, it repeats the stock check on
     * the first row. Afterwards, Exit shows the exit prompt and NewCreate resets the screen. On
     * failure, only the message is shown.
     */
    private void DifferentAfterSaveSheet(final SheetSaveRequest saveInfo, final boolean isApprove, final int OperaState) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(saveInfo, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean b, Object result) {
                if (b)
                {
                    t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    if (info != null)
                    {
                        Log.e(TAG, "info.sheet_no = " + info.sheet_no);
                        mTvSheetNo.setText(info.sheet_no);
                    }
                    refreshData();

                    ProgressFragmentUtils.dismiss();
                    if (isApprove)
                    {
                        approveImSheet();
                    }

                    if (!isApprove){
                        toastMessage(result.toString());
                        if (ProductFunction.isSoOutEnable(sheetType)){
                            List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
                            if (details.size() > 0){
                                t_pm_sheet_detail t_pm_sheet_detail = details.get(0);
                                SheetActions.checkStockQty(getActivity(), t_pm_sheet_detail.item_name, (t_pm_sheet_detail.stock_qty - t_pm_sheet_detail.real_qty), true, sheetType);
                            }
                        }

                    }

                    if (OperaState == SheetCommons.OperaState.Exit.intValue())
                        exitSheetFrag();

                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue())
                        deleteData();
                }
                else
                {
                    ProgressFragmentUtils.dismiss();
                    alertShow(result.toString());
                }
            }
        });
    }



    /**
     * Checks the approve grant, the branches and the stored master. A NEW_ROW or MODIFIED master
     * is first saved with isApprove true, and a successful save comes back here. Every row needs
     * real_qty above 0; for example, a 0 at index 4 scrolls there and reports "第5行".
     */
    private void approveImSheet()
    {
        if (!GrantCheckUtil.checkApproveGrant(transNo)){
            alertShow("当前账号没有审核权限！");
            return;
        }
        if (dBranchInfo == null && !isIntroduce && sheetType != 3)
        {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if (branchInfo == null && !isIntroduce && sheetType != 2)
        {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null)
        {
            alertShow("当前没有可审核的单据！");
            return;
        }
        if (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED)
        {//未保存则先保存再审核
            savePmSheet(true);
            return;
        }
        if (detailList.size() == 0)
        {
            toastMessage("当前无商品记录不能审核");
            return;
        }

        for (int i = 0; i < detailList.size(); i++){
            if (detailList.get(i).real_qty <= 0){
                mLvSheetGoods.smoothScrollToPosition(i);
                toastMessage("第" + String.valueOf(i+1) + "行商品数量必须大于0！");
                return;
            }
        }

        SheetSaveRequest saveInfo = new SheetSaveRequest();
        // Introduced sheets send their branches as stored, with iPadUid cleared and order_status
        // "0".
        if (isIntroduce)
        {
            List<t_pm_sheet_detail> list = null;
            if (master == null)
            {
                alertShow("当前没有可审核的单据！");
                return;
            }
            if (master.approve_flag.equals("1"))
            {
                alertShow("该单据已审核！");
                return;
            }
            master.iPadUid = "";
            master.order_status = "0";
            list = DbDao.queryPmSheetDetail(getActivity(), transNo);
            JSONArray detailArray = new JSONArray();
            for (int i = 0; i < list.size(); i++)
            {
                JSONObject object = list.get(i).toJson();
                try
                {
                    detailArray.put(i, object);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            saveInfo.detail = detailArray;
            saveInfo.master = master.toJson();
            saveInfo.sheet_no = master.sheet_no;
            saveInfo.sheetType = sheetType;
        }
        else
        {
            List<t_pm_sheet_detail> list = null;
            if (master == null)
            {
                alertShow("当前没有可审核的单据！");
                return;
            }
            if (master.approve_flag.equals("1"))
            {
                alertShow("该单据已审核！");
                return;
            }
            // Non-introduced sheets: branch_no defaults to this device's branch and is replaced by
            // branchInfo for type 3; d_branch_no also defaults to this branch and is replaced by
            // dBranchInfo for type 2. The operator fills the oper, order and confirm fields.
            String MyBranchNo = DbDao.getSysParms("BranchNo");
            String d_branch_no = DbDao.getSysParms("BranchNo");
            if (sheetType == 2)
            {
                d_branch_no = dBranchInfo.branch_no;
            }
            else if (sheetType == 3)
            {
                MyBranchNo = branchInfo.branch_no;
            }
            master.branch_no = MyBranchNo;
            master.d_branch_no = d_branch_no;
            String OperNo = DbDao.getSysParms("OperId");
            master.oper_id = OperNo;
            master.iPadUid = "";
            master.order_status = "0";
            master.order_man = OperNo;
            master.confirm_man = OperNo;
            list = DbDao.queryPmSheetDetail(getActivity(), transNo);
            JSONArray detailArray = new JSONArray();
            for (int i = 0; i < list.size(); i++)
            {
                JSONObject object = list.get(i).toJson();
                try
                {
                    detailArray.put(i, object);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            saveInfo.detail = detailArray;
            saveInfo.master = master.toJson();
            saveInfo.sheet_no = master.sheet_no;
            saveInfo.sheetType = sheetType;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // These master changes go into the request only, not back through DbDao. The result text
        // is shown in both outcomes, and the rows are reloaded.
        SheetActions.shareInstance(getActivity(), mHandler).approveSheet(saveInfo, new SheetActions.GeneralQueryListener()
        {
            @Override
            public void onComplete(boolean b, Object result)
            {
                ProgressFragmentUtils.dismiss();
                alertShow(result.toString());
                refreshData();
            }
        });
    }

    /**
     * Resets to an empty sheet. An unapproved, unsaved sheet with rows asks first: "保存" saves with
     * NewCreate, which resets after success; "新建" unlocks a locked source sheet and resets at
     * once.
     */
    private void newSheet()
    {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> info = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (master != null
                && !TextUtils.equals(master.approve_flag, "1")
                && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && info != null
                && info.size() > 0)
        {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("当前有数据未保存，是否保存？").setConfirmText("保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                    savePmSheet(false, SheetCommons.OperaState.NewCreate.intValue());
                }
            }).setCancelText("新建").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                    if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo) && !TextUtils.isEmpty(master.voucher_no)){
                        SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(false, master.voucher_no, transNo, 1);
                    }
                    deleteData();
                }
            }).show();
        }
        else
        {
            deleteData();
        }
    }

    /**
     * Deletes a saved, unapproved sheet on the server after confirmation. On success it unlocks
     * the source sheet when locking is on and resets locally; the result text is shown either way.
     */
    private void delImSheet()
    {
        int sheet_type = sheetType;
        final t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        String sheet_no = "";
        // Both paths apply the same checks, but an introduced sheet is sent with sheet type 3
        // regardless of sheetType.
        if (isIntroduce)
        {
            sheet_type = 3;
            if (info == null)
            {
                alertShow("当前没有可删除的单据！");
                return;
            }

            if (TextUtils.isEmpty(info.sheet_no))
            {
                alertShow("当前没有可删除的单据！");
                return;
            }

            if (info.approve_flag.trim().equals("1"))
            {
                alertShow("该单据已审核，不能删除！");
                return;
            }
            sheet_no = info.sheet_no;
        }
        else
        {
            if (info == null)
            {
                alertShow("当前没有可删除的单据！");
                return;
            }

            if (TextUtils.isEmpty(info.sheet_no))
            {
                alertShow("当前没有可删除的单据！");
                return;
            }
            Log.e(TAG, "master.sheet_no = " + info.sheet_no);
            if (info.approve_flag.trim().equals("1"))
            {
                alertShow("该单据已审核，不能删除！");
                return;
            }
            sheet_no = info.sheet_no;
        }

        // deleteGrant returning true stops here. It receives sheetType, not the adjusted type used
        // for the request.
        if (deleteGrant(sheetType))return;//删除权限检查

        final String finalSheet_no = sheet_no;
        final int finalSheet_type = sheet_type;
        final String finalVoucher_no = info.voucher_no;
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(finalSheet_no, finalSheet_type, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean b, Object result) {
                        ProgressFragmentUtils.dismiss();
                        if (b)
                        {
                            if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo) && !TextUtils.isEmpty(finalVoucher_no)){
                                SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(false, finalVoucher_no, transNo, 1);
                            }
                            deleteData();
                        }
                        alertShow(result.toString());
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Removes the local sheet and the backup sheet data, clears the introduction state, branch
     * mirrors and labels, then builds a fresh master through initData(true) and redraws it.
     */
    private void deleteData()
    {
        DbDao.deletePmSheet(transNo);
        DbDao.deletePmSheet_bak();
        isIntroduce = false;
        mImSheetDetailAdapter.setIntroduce(isIntroduce);
        dBranchInfo = null;
        branchInfo = null;
        mTvBranchNo.setText("");
        mTvDbranchNo.setText("");
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量: 0.00");
        mTvVoucher_no.setText("");
        mTvMoney.setText(priceVisable? "合计金额: 0.00" : "合计金额：***");
        tv_total_box.setText("合计箱数: 0.00");
        // The reset must come after the mirrors are nulled, so initData rebuilds branchInfo for
        // the new master.
        initData(true);
        showMaster();
    }


    /**
     * Reloads the saved sheet from the server by its sheet number. On failure, the local sheet is
     * kept as it is and the error is shown.
     */
    private void selectImSheetSingle() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null)
        {
            alertShow("当前没有可刷新的单据！");
            return;
        }

        // Only a saved sheet with a number can be reloaded. The request carries sheet_no,
        // branch_no and transNo.
        if (TextUtils.isEmpty(master.sheet_no))
        {
            alertShow("当前没有可刷新的单据！");
            return;
        }

        SheetSelRequestSingle req = new SheetSelRequestSingle();
        req.sheet_no = master.sheet_no;
        req.branch_no = master.branch_no;
        req.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(req, new SheetActions.GeneralQueryListener()
        {
            @Override
            public void onComplete(boolean b, Object result)
            {
                ProgressFragmentUtils.dismiss();
                if (!b)
                {
                    alertShow(result.toString());
                    return;
                }

                // After success, the stored master is read again and its branches are shown as
                // "[code]name". A source number then triggers the source-sheet query, which
                // reloads the rows itself.
                t_pm_sheet_master _tMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                mTvSheetNo.setText(_tMaster.sheet_no);
                mTvDbranchNo.setText("[" + _tMaster.branch_no.trim() + "]" + _tMaster.branch_name);
                mTvBranchNo.setText("[" + _tMaster.d_branch_no.trim() + "]" + _tMaster.d_branch_name);
                if (_tMaster.voucher_no != null && !TextUtils.isEmpty(_tMaster.voucher_no.trim())){
                    selectImSheetSingle(master.voucher_no.trim());
                }else{
                    refreshData();
                }

            }
        });
    }

    /**
     * Types other than 2 and 3 return false, which keeps the stock column hidden.
     */
    private boolean checkStock_qtyGrant()//库存显示权限   配送入库->E002   配送出库->E003
    {
        switch (sheetType)
        {
            case 2://配送入库 E002
                return Utils.hasMenuGrant("E002", 14);
            case 3://配送出库 E003
                return Utils.hasMenuGrant("E003", 14);
        }
        return false;
    }



    /**
     * Opens the partial-print picker for a saved, unmodified sheet that has rows, passing the
     * master and isIntroduce.
     */
    private void printSheetOther() {
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null)
        {
            alertShow("当前没有可打印的单据！");
            return;
        }

        if (info.rowStatus == Constant.RowStatus.MODIFIED || (TextUtils.isEmpty(info.sheet_no)))
        {
            alertShow("打印前请保存或审核单据！");
            return;
        }

        if (detailList == null || detailList.size() == 0){
            alertShow("当前单据没有可打印的商品！");
            return;
        }

        SelectSheetGoodsPrintFrag frag = new SelectSheetGoodsPrintFrag();
        Bundle data = new Bundle();
        data.putSerializable("master",info);
        data.putBoolean("isIntroduce",isIntroduce);
        frag.setArguments(data);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Initialises the printer and, once it is ready, reads the master and rows fresh from the
     * database and prints them. Exceptions while printing are only written to the stack trace.
     */
    private void printSheet()
    {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The host activity must be a BaseActivity, since its device service is handed to the
        // printer setup.
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock()
        {
            @Override
            public void didComplete(boolean success, PrintFun printFunc, String msg)
            {
                ProgressFragmentUtils.dismiss();
                if (!success)
                {
                    alertShow("当前打印机不可用！");
                    return;
                }
                try
                {
                    PrintFun printfun = printFunc;
                    if (printfun == null)
                    {
                        alertShow("当前打印机不可用！");
                        return;
                    }
                    SheetPrintData data = new SheetPrintData();
                    t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    if (master == null){
                        alertShow("当前没有可打印的单据！");
                        return;
                    }
                    List<t_pm_sheet_detail> detail = DbDao.queryPmSheetDetail(getActivity(), transNo);
                    if (detail == null || detail.size() == 0)
                    {
                        alertShow("当前单据没有可打印的商品！");
                        return;
                    }
                    data.master = master;
                    data.details = detail;
                    printfun.printSheet(data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the first row index whose barcode, item_no or item_subno, trimmed, equals the code
     * ignoring case; each row is tested in that order. Returns -1 when nothing matches.
     */
    private int searchItemNoByList(String bar_code){
        if (detailList != null){
            for (int i = 0; i < detailList.size(); i++){
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(bar_code)){
                    return i;
                }
                if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(bar_code)){
                    return i;
                }
                if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(bar_code)){
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Entry point for scanner input. A null code is ignored, and any exception from processing is
     * shown as a toast instead of propagating.
     */
    @Override
    public void scannerResult(String scanCode) {
        if (scanCode == null)return;
        try{
            srcanerGoods(scanCode);
        }catch (Exception e){
            e.printStackTrace();
            toastMessage(e.getMessage());
        }
    }

    /**
     * Handles a scan in one of three modes: scanAfterInpuQty opens the add-goods screen with the
     * code; sheet_scanninglocation_mode only moves to a matching row; otherwise the item is looked
     * up and added at once.
     */
    private void srcanerGoods(String scanCode) {
        if (Constant.scanAfterInpuQty()){
            addGoodsFrags(scanCode);
        }else if (Constant.sheet_scanninglocation_mode()){
            getItemPos(scanCode);
        }else{

            final t_pm_sheet_master _tMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (_tMaster == null)
            {
                alertShow("当前单据已被删除，不允许添加商品！");
                return;
            }

            if (_tMaster.approve_flag.trim().equals("1"))
            {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }

            // Branch checks and resolution here match selectGoodsFrags.
            String branch_no = DbDao.getSysParms("BranchNo");
            String d_branch_no = DbDao.getSysParms("BranchNo");

            if(dBranchInfo == null && !isIntroduce && ((sheetType == 2) || sheetType == 25))
            {
                toastMessage("请先选择调出门店(仓库)");
                return;
            }

            if(branchInfo == null && !isIntroduce && ((sheetType == 3) || sheetType == 26))
            {
                toastMessage("请先选择调入门店(仓库)");
                return;
            }

            if(branchInfo == null && !isIntroduce && ProductFunction.isProduct("16") && sheetType == 25)
            {
                toastMessage("请先选择调入门店(仓库)");
                return;
            }

            if (sheetType == 2 || sheetType == 25)
            {
                if(dBranchInfo != null)
                {
                    d_branch_no = dBranchInfo.branch_no;
                }
                if (ProductFunction.isSheetImSelectBranchEnable()){
                    if(branchInfo != null)
                    {
                        branch_no = branchInfo.branch_no;
                    }
                }
                if (isIntroduce)
                {
                    d_branch_no = _tMaster.branch_no;
                }

            }
            else if (sheetType == 3 || sheetType == 26)
            {
                if(branchInfo != null)
                {
                    branch_no = branchInfo.branch_no;
                }
                if (ProductFunction.isSheetImSelectBranchEnable()){
                    if(dBranchInfo != null)
                    {
                        d_branch_no = dBranchInfo.branch_no;
                    }
                }
                if (isIntroduce)
                {
                    branch_no = _tMaster.d_branch_no;
                }
            }

            SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),
                    transNo,
                    branch_no,
                    d_branch_no,
                    "",
                    scanCode,
                    mBaseFragmentListener,
                    (info, isMultiFlag) -> {
                        // With no single item and isSubCodeModuleDetail on, the selected items are
                        // imported in bulk. Otherwise the item is added with isAdd true, so its
                        // quantity accumulates.
                        if (info == null && ProductFunction.isSubCodeModuleDetail()){
                            onSelectGoodsComplete(_tMaster);
                        }else{
                            onAddGoods(info, true);
                        }
                    });
        }
    }

    /**
     * Imports the items returned by querySheetSelectedItemList through
     * GCD.dispatch_async_in_thread, then dismisses the progress dialog and refreshes on the main
     * thread. Items failing the stock check are skipped. Each quantity is the picked quantity plus
     * any existing row, or 0 when getIsScanGoodTotal is on. large_qty uses the picked quantity:
     * picked 4, existing 6, spec 4 gives real_qty 10 and large_qty 1.
     */
    private void onSelectGoodsComplete(final t_pm_sheet_master _tMaster) {
        ProgressFragmentUtils.show(getActivity(), "请稍后......");
        try{
            GCD.dispatch_async_in_thread(() -> {
                ArrayList<SheetGoodItemInfo> list = DbDao.querySheetSelectedItemList();
                boolean isSheet_ACCUMULATION_MODE = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");//是否下单数量累加
                for (SheetGoodItemInfo info : list)
                {
                    // 添加前进行库存判断
                    boolean isStockHas = SheetActions.checkStockQty(getActivity(), info.item_name, (info.stock_qty - info.real_qty), false, sheetType);
                    if (isStockHas){
                        continue;
                    }
                    //引单录入原单量逻辑  订货数量
                    t_pm_sheet_detail info_jh = DbDao.queryPmSheetDetail(info, transNo);//进货
                    t_pm_sheet_detail info_dh = DbDao.queryPmSheetDetail_Bak(info, _tMaster.voucher_no.trim());//订货
                    t_pm_sheet_detail detail = new t_pm_sheet_detail();
                    detail.order_qty = info_dh == null ? 0 : info_dh.order_qty;
                    detail.item_clsno = info.item_clsno;
                    detail.item_clsname = info.item_clsname;
                    detail.item_name = info.item_name;
                    detail.item_no = info.item_no;
                    detail.item_subno = info.item_subno;
                    detail.item_size = info.item_size;
                    detail.valid_price = info.valid_price;
                    detail.sale_price = info.sale_price;
                    detail.stock_qty = info.stock_qty;
                    detail.d_stock_qty = info.d_stock_qty;
                    detail.unit_no = info.unit_no;
                    detail.item_stock = info.item_stock;
                    if (SystemSettingUtils.getIsScanGoodTotal())
                    {
                        detail.real_qty = 0;
                    }else {
                        detail.real_qty = info.real_qty + (info_jh == null ? 0 : info_jh.real_qty);
                    }
                    if (isSheet_ACCUMULATION_MODE && info_jh != null){
                        detail.valid_price = info_jh.valid_price;
                    }
                    detail.purchase_spec = info.purchase_spec;
                    detail.item_barcode = info.item_barcode;
                    detail.color_code = info.color_code;
                    detail.color_name = info.color_name;
                    detail.size_code = info.size_code;
                    detail.size_name = info.size_name;
                    detail.valid_date = info.produce_date;
                    detail.batch_number = info.batch_number;
                    detail.expire_date = info.valid_date;
                    detail.item_pricetype = info.item_pricetype;
                    detail.place_name = info.place_name;
                    detail.place_no = info.place_no;
                    if (info.purchase_spec > 0){
                        detail.large_qty = ExtFunc.round((info.real_qty/info.purchase_spec),4);
                    }
                    detail.sub_amt = ExtFunc.round((detail.valid_price*detail.real_qty), 4);
                    // Same update-or-insert rule as AddGoodsToDetail. Each imported item marks the
                    // master MODIFIED, and the master is saved once after the loop.
                    if (info_jh != null && isSheet_ACCUMULATION_MODE){//是否累加
                        DbDao.updatePmSheetDetail(detail, transNo);
                    }else{
                        DbDao.insertPmSheetDetail(detail, transNo);
                    }
                    _tMaster.rowStatus = Constant.RowStatus.MODIFIED;
                }

                if (_tMaster != null)
                {
                    DbDao.updatePmSheetMaster(_tMaster);
                }

                GCD.dispatch_async_in_main_thread(()->{
                    ProgressFragmentUtils.dismiss();
                    refreshData();
                });
            });

        }catch (Exception e){
            ProgressFragmentUtils.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Moves the selection and scroll to the matching row, or shows "查无此数据" when no row matches.
     */
    private void getItemPos(String scanCode) {
        try{
            int index = searchItemNoByList(scanCode);
            if (detailList != null && index != -1){
                mLvSheetGoods.setSelection(index);
                mLvSheetGoods.smoothScrollToPosition(index);
                mImSheetDetailAdapter.setSelectedIndex(index);
                mImSheetDetailAdapter.notifyDataSetChanged();
            }else{
                toastMessage("查无此数据");
            }
        }catch (Exception e){
            e.printStackTrace();
            toastMessage(e.getMessage());
        }

    }

    /**
     * Highlights the row of the item just added, matched by item_no. It hides the header first and
     * acts only when the adapter already holds that index.
     */
    private void foucsToPos(SheetGoodItemInfo info_master) {
        int index = searchItemNoByList(info_master.item_no.trim());
        if (detailList != null && index != -1){
            if (mLvSheetGoods.getAdapter().getCount() > index){
                widget32.setVisibility(View.GONE);
                mLvSheetGoods.setSelection(index);
                mImSheetDetailAdapter.setSelectedIndex(index);
                mLvSheetGoods.smoothScrollToPosition(index);
                mImSheetDetailAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Applies the same unsaved check as newSheet. "保存" uses the Exit state, which ends in
     * exitSheetFrag after success. "退出" removes the fragment directly, leaving the local sheet
     * stored.
     */
    public void exitSheetFragBerforeCheck(){
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> info = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (master != null
                && !TextUtils.equals(master.approve_flag, "1")
                && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && info != null
                && info.size() > 0)
        {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("当前有数据未保存，是否保存？").setConfirmText("保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                    savePmSheet(false, SheetCommons.OperaState.Exit.intValue());
                }
            }).setCancelText("退出").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(ImSheetCreateBaseFrag.this);
                }
            }).show();
        }else{
            exitSheetFrag();
        }
    }

    /**
     * Final confirmation. On OK it clears the backup data when a source number exists, deletes the
     * local sheet for transNo, and removes the fragment.
     */
    private void exitSheetFrag() {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("退出单据编辑界面吗？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                sweetAlertDialog.dismissWithAnimation();
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())){
                    DbDao.deletePmSheet_bak();
                }
                DbDao.deletePmSheet(transNo);
                mBaseFragmentListener.remove(ImSheetCreateBaseFrag.this);
            }
        }).setCancelText("取消").show();
    }

    /**
     * Subclass hook, called first in onCreateView, that must assign transNo.
     */
    public abstract void  setTransNo();
}
