/*
 * Runs an editor for one wholesale sheet. A subclass sets transNo and sheetType in setTransNo, and
 * the sheet lives in the local DbDao store as a t_pm_sheet_master header plus t_pm_sheet_detail
 * rows keyed by transNo. Most actions re-read that header, refuse when approve_flag is "1", change
 * it and write it back; supcustInfo, branchInfo, detailList and isIntroduce mirror it for the
 * screen. Pages for customer, warehouse, goods, rows and introduction are pushed through
 * mBaseFragmentListener and report back through callbacks that update the store and reload the
 * list. Saving goes through SheetActions, or through DownloadDataDbDao in offline-data mode, and
 * approval saves first when the header is unsaved.
 */
package com.taltetro.sheet.WM;

import android.content.DialogInterface;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.WmSheetDetailAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.Opers;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.Payment.WmPaymentFragment;
import com.taltetro.frags.Payment.WmPaymentViewModel;
import com.taltetro.frags.Sale.SalePresenter;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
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
import com.taltetro.util.DateUtil;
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
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.NoteDialog;
import com.taltetro.view.SheetMenuPopWindow;
import com.taltetro.view.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批发单据基类页面
 */

public abstract class WmSheetCreateBaseFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener, OnInstroduceSheetListener {
    /**
     * Trans code of the sheet, set by the subclass in setTransNo before anything else in
     * onCreateView. It keys every DbDao query and delete for this editor's working sheet, and
     * checkDeleteGrant switches on it.
     */
    public String transNo;//批发单据类型
    /**
     * Numeric sheet type, also set in setTransNo. Values 4, 5 and 6 get titles in setTitle. Types
     * 5 and 6 can show the warehouse arrow and the editable pay date. Only type 5 gets the
     * order-man row, auto print and payment.
     */
    public int sheetType; //单据类型
    private TextView mIbBack;
    /**
     * mTvDbranchNo shows the customer as "[code]name", with the name replaced by *** when
     * checkClientGrant is false. mTvPendingMoney stays hidden until a chosen customer has
     * pending_flag set.
     */
    private TextView mTvTitle, mTvDbranchNo,//客户编码名称
            mTvBranchNo, //仓库编码名称
            mTvPendingMoney;//待结款
    private ImageView mIbMenu;
    private Button mBtnAddGoods, mBtnSave, mBtnAudit;
    private LinearLayout mLayoutDbranchNo, mLayoutBranchNo, mLayoutAction;
    //商品列表
    private SwipeMenuListView mLvSheetGoods;
    private SheetMenuPopWindow mSheetMenuPopWindow;
    private WmSheetDetailAdapter mWmSheetDetailAdapter;
    private Button btn_select_goods; //选择商品

    private TextView mTvQty, mTvMoney;
    private TextView mTvSheetNo, mTvVoucher_no;//单据号,原单号

    private String TAG = "WmSheetCreateBaseFrag";

    private ImageView im_branch_rignt;

    /**
     * Read from the IS_USE_OFFLINE_DATA_KEY argument. When true, the sheet is edited against the
     * downloaded offline store: save, delete and refresh go through DownloadDataDbDao, and the
     * audit button acts as a submit button. After a successful online submit,
     * DifferentAfterSaveSheet sets it back to false.
     */
    private boolean isUseOfflinedataKey = false;
    /**
     * When false, customer names are shown as ***. It is computed once in onCreateView from
     * sheetType.
     */
    private boolean checkClientGrant;
    /**
     * When false, totals show *** and the adapter is told to hide prices.
     */
    private boolean checkPriceVisableGrant;//检查单价可用

    private LinearLayout mLayoutTotal;
    /**
     * Rows shown by the list adapter. refreshData and the goods callbacks replace this reference
     * with a fresh DbDao query when rows exist, and clear it in place when none do. showTotal,
     * onItemClick, searchItemNoByList and the checks that block header edits once goods exist all
     * read it.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    /**
     * Customer mirror of the header. It is null for a brand-new sheet until the customer picker
     * returns. Most add and save paths refuse to go on while it is null, unless isIntroduce is
     * set.
     */
    private SupcustInfo supcustInfo;
    /**
     * Warehouse mirror of the header. For a new sheet, initData fills it from the login BranchNo
     * parameter. saveWmSheet, selectGoodsFrags and the scan path copy its branch_no into the
     * header and stop with a prompt when it is null.
     */
    private BranchInfo branchInfo;
    /**
     * Non-null only while the memo dialog is open; during that time scannerResult puts scanned
     * text into the dialog instead of adding goods.
     */
    private NoteDialog noteDialog;

    private ImageButton mTheMemoImageButton;
    /**
     * Set once a source sheet has been introduced. It lets add, save and approve go on without
     * supcustInfo. deleteData clears it.
     */
    private boolean isIntroduce = false;
    private TextView tv_lable1;
    private TextView tv_lable2;
    private LinearLayout ll_pay_date;
    private LinearLayout widget32;
    private TextView tv_pay_date;
    /**
     * Created with the fragment. Background work posts its UI updates back through this handler,
     * and SheetActions calls receive it.
     */
    private Handler mHandler = new Handler();
    private LinearLayout ll_sheet_no, ll_voucher_no;
    private LinearLayout llOrderMan;
    private TextView orderMan;
    private View orderManLine;

    /**
     * Order matters here. setTransNo must assign transNo and sheetType before the grant checks
     * read sheetType. initArguments must set isUseOfflinedataKey before initialize and initData
     * read it to choose buttons, the order-man row and pay-date visibility. initData then loads or
     * creates the working sheet, and showTotal paints the footer even when no rows were loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_wm_sheet_create_base, container, false);
        setTransNo();
        checkClientGrant = GrantCheckUtil.checkClientGrant(sheetType);//检查是否有客户查看权限
        checkPriceVisableGrant = GrantCheckUtil.checkPriceVisableGrant(sheetType);
        initArguments();
        initialize(view);
        initData(false);
        showTotal();
        isOnBackPressed = true;
        return view;
    }

    /**
     * Only a present IS_USE_OFFLINE_DATA_KEY overrides the false default, so missing arguments
     * leave the editor in online mode.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
            isUseOfflinedataKey = args.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        }
    }

    /**
     * The back key goes through the same unsaved-data check as the back button, so the user is
     * offered a save before leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    /**
     * Binds views, registers this fragment as click and item-click listener for every tappable
     * element, and attaches the adapter to detailList. Visibility rules that depend on
     * isUseOfflinedataKey and sheetType are applied here once, which assumes initArguments has
     * already run.
     */
    private void initialize(View convertView) {
        mIbBack = convertView.findViewById(R.id.ib_back);
        mTvTitle = convertView.findViewById(R.id.tv_title);
        mIbMenu = convertView.findViewById(R.id.ib_menu);

        mTvSheetNo = convertView.findViewById(R.id.tv_sheet_no);

        mLayoutDbranchNo = convertView.findViewById(R.id.ll_d_branch_no);
        mLayoutBranchNo = convertView.findViewById(R.id.ll_branch_no);
        tv_lable1 = convertView.findViewById(R.id.tv_lable1);
        tv_lable2 = convertView.findViewById(R.id.tv_lable2);
        mTvDbranchNo = convertView.findViewById(R.id.tv_d_branch);
        mTvBranchNo = convertView.findViewById(R.id.tv_branch);
        mTvPendingMoney = convertView.findViewById(R.id.tv_pending_money);

        mBtnAddGoods = convertView.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = convertView.findViewById(R.id.lv_sheet_goods);

        mTvQty = convertView.findViewById(R.id.tv_qty);
        mTvMoney = convertView.findViewById(R.id.tv_money);

        btn_select_goods = convertView.findViewById(R.id.btn_select_goods);
        mBtnSave = convertView.findViewById(R.id.btn_save);
        mBtnAudit = convertView.findViewById(R.id.btn_audit);

        im_branch_rignt = convertView.findViewById(R.id.im_branch_rignt);

        mLayoutTotal = convertView.findViewById(R.id.ll_total);
        mLayoutAction = convertView.findViewById(R.id.ll_action);

        mTheMemoImageButton = convertView.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = convertView.findViewById(R.id.ll_sheet_no);
        mTvVoucher_no = convertView.findViewById(R.id.tv_voucher_no);
        ll_voucher_no = convertView.findViewById(R.id.ll_voucher_no);
        llOrderMan = convertView.findViewById(R.id.ll_order_man);
        orderMan = convertView.findViewById(R.id.order_man);
        orderManLine = convertView.findViewById(R.id.order_man_line);

        // The order-man picker is only offered for sheetType 5 outside offline-data mode. Tapping
        // it opens the operator list through getMasterInfo against the "opers" table.
        if (sheetType == 5 && !isUseOfflinedataKey) {
            llOrderMan.setVisibility(View.VISIBLE);
            orderManLine.setVisibility(View.VISIBLE);
            orderMan.setOnClickListener(view -> getMasterInfo("业务员查询", 1, "opers"));
        }

        //付款日期
        ll_pay_date = (LinearLayout) convertView.findViewById(R.id.ll_pay_date);
        tv_pay_date = (TextView) convertView.findViewById(R.id.tv_pay_date);

        // The pending-money line starts hidden; only the customer picker callback shows it.
        mTvPendingMoney.setVisibility(View.GONE);
        mTheMemoImageButton.setVisibility(View.VISIBLE);

        widget32 = convertView.findViewById(R.id.widget32);
        // widget32 is the area above the list. Scrolling up while the first row is visible shows
        // it, any scroll down hides it, and tapping ll_sheet_no shows it again.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {

            @Override
            public void srollUp() {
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
        mLayoutDbranchNo.setOnClickListener(this);
        mLayoutBranchNo.setOnClickListener(this);

        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);

        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);

        mTheMemoImageButton.setOnClickListener(this);
        ll_sheet_no.setOnClickListener(this);
        ll_voucher_no.setOnClickListener(this);
        tv_pay_date.setOnClickListener(this);

        // The adapter receives the price grant and the current detailList object; refreshData
        // later hands it a new list with setDatas whenever rows exist.
        mWmSheetDetailAdapter = new WmSheetDetailAdapter(getContext());
        mWmSheetDetailAdapter.setPriceGrant(checkPriceVisableGrant);
        mWmSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mWmSheetDetailAdapter);

        mSheetMenuPopWindow = new SheetMenuPopWindow(getActivity());
        // In offline-data mode the audit button is relabelled and shown when the device is logged
        // in online, and hidden under an offline login. The btn_audit handler also refuses
        // submission under an offline login.
        if (isUseOfflinedataKey && !ApplicationContext.isOfflineLogin) {
            mBtnAudit.setText("提交");
            mBtnAudit.setVisibility(View.VISIBLE);
        } else if (isUseOfflinedataKey) {
            mBtnAudit.setVisibility(View.GONE);
        }

        setTitle();
        mWmSheetDetailAdapter.setStockQtyShow(GrantCheckUtil.checkStockQtyGrant(sheetType));
    }

    /**
     * Loads the stored working sheet or starts a new one. If the detail query returns an empty
     * list, the stored sheet is deleted first, so a header without goods is not restored. A null
     * query result still reads the header. With isAdd true, as deleteData and the offline refresh
     * pass, a fresh header is built even if one exists. A non-empty voucher_no makes the body load
     * from the source sheet instead of the local rows.
     */
    private void initData(boolean isAdd) {
        // Any reload counts as an editable state, so the save button is enabled again.
        setBtnSaveTrue();

        String oper_id = DbDao.getSysParms("OperId");
        String oper_name = DbDao.getSysParms("OperName");
        List<t_pm_sheet_detail> temp = DbDao.queryPmSheetDetail(getActivity(), transNo);

        t_pm_sheet_master mSheet_masterInfo = null;
        if (temp != null && temp.size() <= 0) {
            DbDao.deletePmSheet(transNo);
        } else {
            mSheet_masterInfo = DbDao.queryPmSheetMaster(getActivity(), transNo);
        }

        t_pm_sheet_master sheet_master = new t_pm_sheet_master();
        // A new header starts as NEW_ROW with a fresh GUID in iPadUid and an empty sheet number
        // and voucher. The logged-in operator becomes oper_id, order_man and confirm_man, and the
        // warehouse comes from the BranchNo and BranchName system parameters.
        if (mSheet_masterInfo == null || isAdd) {
            sheet_master.rowStatus = Constant.RowStatus.NEW_ROW;
            sheet_master.trans_no = transNo;
            sheet_master.oper_id = oper_id;
            sheet_master.iPadUid = GuidUtil.getGuid(getActivity());

            sheet_master.order_status = "0";
            sheet_master.sheet_no = "";
            sheet_master.order_man = oper_id;
            sheet_master.order_man_name = oper_name;
            sheet_master.confirm_man = oper_id;
            sheet_master.voucher_no = "";

            String branch_no = DbDao.getSysParms("BranchNo");//仓库
            String branch_name = DbDao.getSysParms("BranchName");
            branchInfo = new BranchInfo();
            branchInfo.branch_no = branch_no;
            branchInfo.branch_name = branch_name;
            sheet_master.branch_no = branch_no;
            sheet_master.branch_name = branch_name;

            mTvBranchNo.setText("[" + branchInfo.branch_no + "]" + branchInfo.branch_name);
            mSheet_masterInfo = sheet_master;
        } else {
            mTvSheetNo.setText(mSheet_masterInfo.sheet_no);
            supcustInfo = new SupcustInfo();
            supcustInfo.supcust_no = mSheet_masterInfo.supcust_no;
            supcustInfo.sup_name = mSheet_masterInfo.supcust_name;

            branchInfo = new BranchInfo();
            branchInfo.branch_no = mSheet_masterInfo.branch_no;
            branchInfo.branch_name = mSheet_masterInfo.branch_name;

            String dtext = "[" + supcustInfo.supcust_no.trim() + "]" + (checkClientGrant ? supcustInfo.sup_name : "***");
            mTvDbranchNo.setText(dtext);
            mTvBranchNo.setText("[" + branchInfo.branch_no + "]" + branchInfo.branch_name);
        }

        // Both branches set the pay-date text, so the stored value is kept in the view even while
        // the row is hidden.
        if (isOpenPayDateEidte()) {
            ll_pay_date.setVisibility(View.VISIBLE);
            tv_pay_date.setText(mSheet_masterInfo.pay_date);
        } else {
            ll_pay_date.setVisibility(View.GONE);
            tv_pay_date.setText(mSheet_masterInfo.pay_date);
        }

        // Writes the header back, so a newly built one exists in the store before any child page
        // or later action queries it by transNo.
        DbDao.inertPmSheetMaster(mSheet_masterInfo);

        //根据master原单号刷新表体
        if (mSheet_masterInfo.voucher_no == null || TextUtils.isEmpty(mSheet_masterInfo.voucher_no.trim())) {
            ll_voucher_no.setVisibility(View.GONE);
            mTvVoucher_no.setText("");
            refreshData();
        } else {
            ll_voucher_no.setVisibility(View.VISIBLE);
            mTvVoucher_no.setText("原单号:" + mSheet_masterInfo.voucher_no);
            selectWmSheetSingle(mSheet_masterInfo.voucher_no.trim());
        }

        // 批发销售单业务员显示
        if (sheetType == 5) {
            String orderManName = TextUtils.isEmpty(mSheet_masterInfo.order_man_name) ? "" : mSheet_masterInfo.order_man_name;
            if (TextUtils.isEmpty(mSheet_masterInfo.order_man) || TextUtils.isEmpty(mSheet_masterInfo.order_man.trim())) {
                orderMan.setText(orderManName);
            } else {
                orderMan.setText("[" + mSheet_masterInfo.order_man.trim() + "]" + orderManName);
            }
        }
    }

    /**
     * Opens the operator picker for the order man; an approved header (approve_flag "1" after
     * trim) blocks it. The callback stores the chosen oper_id and oper_name on the header read
     * before the picker opened, when there was one, and always updates the label. The
     * ActionBlock's describeContents and writeToParcel are required by its type and do nothing.
     */
    private void getMasterInfo(String title, int fix, String table) {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null && master.approve_flag.trim().equals("1")) {
            toastMessage("当前单据已审核，不允许再编辑");
            return;
        }
        SlelectOrderManFrag slelectOrderManFrag = SlelectOrderManFrag.newInstance(title, fix, table, new SlelectOrderManFrag.ActionBlock() {
            @Override
            public void onComplete(Object object) {
                Opers opers = (Opers) object;
                if (master != null) {
                    master.order_man = opers.oper_id;
                    master.order_man_name = opers.oper_name;
                    DbDao.updatePmSheetMaster(master);
                }
                orderMan.setText("[" + opers.oper_id.trim() + "]" + opers.oper_name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        slelectOrderManFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(slelectOrderManFrag);
    }


    /**
     * Fetches the source sheet named by voucher_no through SheetActions.selectVanerNoSheetSingle,
     * with isIntroduce false, under a progress dialog. On success, refreshData shows whatever rows
     * are now stored for transNo. On failure, the message is shown and the list is left as it was.
     */
    private void selectWmSheetSingle(String voucher_no) {
        SheetSelRequestSingle requestSingle = new SheetSelRequestSingle();
        requestSingle.sheet_no = voucher_no;
        requestSingle.isIntroduce = false;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectVanerNoSheetSingle(requestSingle, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean b, Object message) {
                ProgressFragmentUtils.dismiss();
                if (b) {
                    refreshData();
                } else {
                    alertShow(message.toString());
                }
            }
        });
    }

    /**
     * The warehouse arrow is visible only when the warehouse-selection product setting is on and
     * sheetType is 5 or 6. ll_branch_no clicks check the same setting before opening the picker.
     * Sheet types other than 4, 5 and 6 keep whatever title the layout has.
     */
    private void setTitle() {
        tv_lable1.setText("客户");
        tv_lable2.setText("仓库");
        if (ProductFunction.isSheetSOSelectBranchEnable()) {
            if (sheetType == 5 || sheetType == 6) {
                im_branch_rignt.setVisibility(View.VISIBLE);
            } else {
                im_branch_rignt.setVisibility(View.INVISIBLE);
            }
        } else {
            im_branch_rignt.setVisibility(View.INVISIBLE);
        }

        switch (sheetType) {
            case 4:
                mTvTitle.setText("批发订单");
                break;
            case 5:
                // Type 5 has two titles, chosen by Constant.isDefault().
                if (Constant.isDefault()) {
                    mTvTitle.setText("批发出库单");
                } else {
                    mTvTitle.setText("批发销售单");
                }
                break;
            case 6:
                mTvTitle.setText("批发退货单");
                break;
        }
    }

    /**
     * Re-reads the rows for transNo from DbDao. A non-empty result replaces detailList, goes to
     * the adapter and updates the totals. An empty or null result clears detailList in place and
     * notifies the adapter without calling showTotal. Callers that empty the sheet, such as
     * deleteData and OnSheetGoodsDelete, set the footer themselves.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> temp = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (temp != null && temp.size() != 0) { //表体有数据
            detailList = temp;
            mWmSheetDetailAdapter.setDatas(detailList);
            mWmSheetDetailAdapter.notifyDataSetChanged();
            showTotal();
        } else {
            detailList.clear();
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums quantity and amount over detailList. A row with is_changed_sum 1 adds its stored
     * sub_amt; any other row adds valid_price × real_qty. Example: row A, quantity 2 at 3.5 with
     * is_changed_sum 0, adds 7.0. Row B, quantity 1 with is_changed_sum 1 and sub_amt 9.9, adds
     * 9.9. The footer then shows quantity 3 and amount 16.9, both rounded to 4 places. Without the
     * price grant the amount is ***.
     */
    private void showTotal() {
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText(checkPriceVisableGrant ? "合计金额：0.00" : "合计金额：***");
        } else {
            double qty_sum = 0;
            double amt_sum = 0;
            for (int i = 0; i < detailList.size(); i++) {
                qty_sum = qty_sum + detailList.get(i).real_qty;
                amt_sum += detailList.get(i).is_changed_sum == 1 ?
                        detailList.get(i).sub_amt : detailList.get(i).valid_price * detailList.get(i).real_qty;
            }
            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty_sum, 4)));
            mTvMoney.setText(checkPriceVisableGrant ? "合计金额：" + ExtFunc.formatDoubleValue4(ExtFunc.round(amt_sum, 4)) : "合计金额：***");
        }
    }

    /**
     * Central click dispatcher. The customer, warehouse, memo and pay-date edits each re-read the
     * header and refuse when approve_flag is "1". The customer and warehouse edits also refuse
     * once detailList has any rows.
     */
    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.ib_menu:
                //表单更多功能
                menuFrag();
                break;
            case R.id.ll_d_branch_no: {
                // The header read here is captured by the picker callback, which updates and
                // writes back this same object once the user chooses.
                final t_pm_sheet_master mmaster_dhead = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (mmaster_dhead != null && mmaster_dhead.approve_flag.trim().equals("1")) {
                    toastMessage("当前单据已审核，不允许再编辑");
                    return;
                }

                if (detailList.size() > 0) {
                    toastMessage("当前已有商品，不能编辑该项");
                } else {
                    QuerySupcustClientFrag frag = new QuerySupcustClientFrag();
                    Bundle args = new Bundle();
                    args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
                    args.putInt("INTENT_DATA_KEY", sheetType);
                    frag.setArguments(args);
                    // On selection, the customer is shown (masked without the grant), and pending
                    // money and credit limit are shown when pending_flag is set. The pay date is
                    // seeded from the customer's default, or today's date as yyyy-MM-dd. A
                    // non-blank oper_id on the customer becomes the order man. Finally the header
                    // is marked MODIFIED and stores the customer number and name.
                    frag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                        @Override
                        public void OnSupcustSelect(SupcustInfo info) {
                            supcustInfo = info;
                            String dtext = "[" + supcustInfo.supcust_no.trim() + "]" + (checkClientGrant ? supcustInfo.sup_name : "***");
                            mTvDbranchNo.setText(dtext);
                            if (supcustInfo.pending_flag) {
                                mTvPendingMoney.setVisibility(View.VISIBLE);
                                mTvPendingMoney.setText("待结:" + ExtFunc.formatDoubleValueEx(supcustInfo.pendingmoney)
                                        + "  额度:" + ExtFunc.formatDoubleValueEx(supcustInfo.creditmoney));
                            } else {
                                mTvPendingMoney.setVisibility(View.GONE);
                            }
                            // When the pay date is not editable, the label is blanked; the
                            // header's pay_date and check_out_flag are only touched when it is
                            // editable.
                            if (isOpenPayDateEidte()) {
                                ll_pay_date.setVisibility(View.VISIBLE);
                                if (info.default_pay_date == null || TextUtils.isEmpty(info.default_pay_date)) {
                                    info.default_pay_date = DateUtils.stringFromDate(new Date(), "yyyy-MM-dd");
                                }
                                if (mmaster_dhead != null) {
                                    mmaster_dhead.check_out_flag = info.check_out_flag;
                                    mmaster_dhead.pay_date = info.default_pay_date;
                                }
                                tv_pay_date.setText(info.default_pay_date);
                            } else {
                                ll_pay_date.setVisibility(View.GONE);
                                tv_pay_date.setText("");
                            }
                            if (mmaster_dhead != null) {
                                if (supcustInfo.oper_id != null && !TextUtils.isEmpty(supcustInfo.oper_id.trim())) {
                                    mmaster_dhead.order_man = supcustInfo.oper_id;
                                    mmaster_dhead.order_man_name = supcustInfo.oper_name;
                                    orderMan.setText("[" + supcustInfo.oper_id.trim() + "]" + supcustInfo.oper_name);
                                }
                                mmaster_dhead.rowStatus = Constant.RowStatus.MODIFIED;
                                mmaster_dhead.supcust_no = supcustInfo.supcust_no;
                                mmaster_dhead.supcust_name = supcustInfo.sup_name;
                                DbDao.updatePmSheetMaster(mmaster_dhead);
                            }
                        }
                    });
                    frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(frag);
                }
                break;
            }
            // Warehouse picker, opened with BRANCH_TYPE_KEY "Y" and the trans code. The callback
            // trims the chosen branch number and name before storing them on the header, and marks
            // it MODIFIED.
            case R.id.ll_branch_no: {
                if (!ProductFunction.isSheetSOSelectBranchEnable()) {
                    return;
                }

                final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master != null && master.approve_flag.trim().equals("1")) {
                    toastMessage("该单据已审核，不允许编辑！");
                    return;
                }

                if (detailList.size() > 0) {
                    toastMessage("当前已有商品，不能编辑该项");
                } else {
                    BranchSelectFrag frag = new BranchSelectFrag();
                    Bundle args = new Bundle();
                    args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
                    args.putString("TRAN_NO_KEY", transNo);
                    args.putString("BRANCH_TYPE_KEY", "Y");

                    frag.setArguments(args);
                    frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                        @Override
                        public void onBranchSelect(BranchInfo info) {
                            branchInfo = info;
                            mTvBranchNo.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                            if (master != null) {
                                master.rowStatus = Constant.RowStatus.MODIFIED;
                                master.branch_no = branchInfo.branch_no.trim();
                                master.branch_name = branchInfo.branch_name.trim();
                                DbDao.updatePmSheetMaster(master);
                            }
                        }
                    });

                    frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(frag);
                }
                break;
            }
            case R.id.btn_add_goods:
                addGoodsFrags("");
                break;

            case R.id.btn_select_goods:
                selectGoodsFrags();
                break;
            case R.id.btn_save:
                saveWmSheet(false);
                break;
            // Audit button. In offline-data mode it submits the offline sheet online instead of
            // approving, which requires an online login. Otherwise, under product setting "20", a
            // MODIFIED header must be saved first. In the remaining case, after confirmation
            // SheetCommonsModel.approveRedy runs, and its callback reloads the rows and calls
            // saveWmSheet(true), which saves and then approves.
            case R.id.btn_audit: {
                t_pm_sheet_master mmaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (mmaster != null && mmaster.approve_flag.trim().equals("1")) {
                    toastMessage("该单据已审核，不允许编辑！");
                    return;
                }

                // 离线数据模式下提交
                if (isUseOfflinedataKey) {
                    if (ApplicationContext.isOfflineLogin) {
                        alertShow("离线登录模式不能提交");
                    } else {
                        // With isOfflineSheet true, saveWmSheet sends the sheet as a new one with
                        // isOfflineState 1 and keeps the old offline number so it can be deleted
                        // afterwards.
                        saveWmSheet(false, true, SheetCommons.OperaState.Normal.intValue());
                    }
                    break;
                }

                if (ProductFunction.isProduct("20") && mmaster != null && mmaster.rowStatus == Constant.RowStatus.MODIFIED) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("当前单据尚未保存\n请保存后再使用审核功能")
                            .setConfirmText("确定")
                            .show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("审核单据?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                // The reload before saving makes the later approval checks see the
                                // rows as stored after approveRedy has run.
                                SheetCommonsModel.shareInstance().approveRedy(getContext(), transNo, () -> {
                                    refreshData();
                                    saveWmSheet(true);
                                });
                            })
                            .show();
                }
                break;
            }

            // Memo editor limited to 200 characters, prefilled from the header field other1.
            // Confirming re-enables save and stores the text. noteDialog is cleared on either
            // outcome, so scans go back to adding goods.
            case R.id.theMemoImageButton: {
                //添加备注
                final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master != null && master.approve_flag.trim().equals("1")) {
                    toastMessage("该单据已审核，不允许编辑！");
                    return;
                }

                String content = master != null && !(TextUtils.isEmpty(master.other1)) ? master.other1 : "";
                noteDialog = AlertDialogUtils.showInputDialog(getActivity(), "备注", content, 200, (cancel, result) -> {
                    noteDialog = null;
                    if (!cancel) {
                        setBtnSaveTrue();
                        if (master != null) {
                            master.other1 = result;
                            DbDao.updatePmSheetMaster(master);
                        }
                    }
                });
                break;
            }
            case R.id.ll_sheet_no: //显示搜索框
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_voucher_no: //显示本地源单和表体的差异,供参考
                showDifferentFrag();
                break;
            // Pay-date picker. A missing header is reported here; the picker callback itself
            // re-reads the header and writes it back.
            case R.id.tv_pay_date: { //选择应收日期
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master == null) {
                    toastMessage("当前单据已被删除！");
                    return;
                }
                if (master.approve_flag.trim().equals("1")) {
                    toastMessage("该单据已审核，不允许编辑！");
                    return;
                }

                setPayDateFrag(tv_pay_date);
                break;
            }
        }
    }

    /**
     * Re-enables the save button with its white background after an edit. DifferentAfterSaveSheet
     * greys and disables it after a successful save, so an enabled button marks edits made since
     * then.
     */
    private void setBtnSaveTrue() { //编辑过单据,保存按钮恢复可点击
        if (mBtnSave != null && !mBtnSave.isEnabled()) {
            mBtnSave.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            mBtnSave.setEnabled(true);
        }
    }

    /**
     * Opens the date picker on the label's current yyyy-MM-dd value, or on today when the label is
     * empty. The chosen string is shown and written to the header's pay_date, which is re-read at
     * that moment.
     */
    private void setPayDateFrag(TextView tv) {
        Date date = !TextUtils.isEmpty(tv.getText().toString()) ? DateUtils.dateFromString(tv.getText().toString(), "yyyy-MM-dd") : new Date();
        DateTimePickerDlg dateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2, date);
        dateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String str) {
                if (tv != null) {
                    tv.setText(str);
                    // 更新单据付款日期
                    final t_pm_sheet_master mmaster_dhead = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    if (mmaster_dhead != null) {
                        mmaster_dhead.pay_date = str;
                        DbDao.updatePmSheetMaster(mmaster_dhead);
                    }
                }
            }
        });
        dateTimePickerDlg.show();
    }

    /**
     * Opens the view of differences between the local body and the source sheet, passing only the
     * trans code. It is used from the voucher row and from the save dialog's view button.
     */
    private void showDifferentFrag() {
        IntroduceSheetDifferentDetailFrag frag = new IntroduceSheetDifferentDetailFrag();
        Bundle args = new Bundle();
        args.putString("TRAN_NO_KEY", transNo);
        frag.setArguments(args);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * Selects the tapped row. For an existing, unapproved header it opens the row editor with the
     * row object and this fragment as the modify listener, so edits and deletes return through
     * OnSheetGoodsModifed and OnSheetGoodsDelete. Positions outside detailList are ignored.
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (detailList != null && detailList.size() > 0 && position >= 0 && position < detailList.size()) {
            mWmSheetDetailAdapter.setSelectedIndex(position);
            mWmSheetDetailAdapter.notifyDataSetChanged();
            final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (master == null) {
                toastMessage("该单据已被删除！");
            } else if (master.approve_flag.trim().equals("1")) {
                toastMessage("该单据已审核，不能编辑！");
            } else {
                t_pm_sheet_detail detail = detailList.get(position);
                WmSheetGoodsDetailFrag frag = new WmSheetGoodsDetailFrag();
                Bundle args = new Bundle();
                args.putString("TRAN_NO_KEY", transNo);
                args.putSerializable("INTENT_DATA_KEY", detail);
                frag.setArguments(args);
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                frag.setOnSheetGoodsModifyListener(this);
                mBaseFragmentListener.add(frag);
            }
        }
    }

    /**
     * Picker callback without accumulation. In accumulation mode "1", an existing row for the item
     * takes the picked quantity instead of adding to it. In other modes a new row is inserted.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        onAddGoods(info, false);
    }

    /**
     * Looks up an existing row for the item and reads the header. On an introduced sheet, an item
     * with no row yet is checked against the source backup rows. If it is not in the source, the
     * add is refused when the setting forbids extra items; otherwise a dialog asks for
     * confirmation and the item is added with no existing or source row, giving order_qty 0. The
     * header must exist here because voucher_no is read from it.
     */
    public void onAddGoods(SheetGoodItemInfo info, boolean isNeedAC) {
        if (info != null) {
            final t_pm_sheet_detail detailInfo = DbDao.queryPmSheetDetail(info, transNo);
            final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            t_pm_sheet_detail sheetDetail_bak = null;

            if (detailInfo == null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                sheetDetail_bak = DbDao.queryPmSheetDetail_Bak(info, master.voucher_no.trim());
                if (sheetDetail_bak == null) {
                    if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                        toastMessage("已开启禁止录入引单之外的商品");
                        return;
                    }

                    SweetAlertDialog alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
                    alertDialog.setTitleText("该商品不存在源单，是否添加？");
                    alertDialog.setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                        alertDialog.dismissWithAnimation();
                        toastMessage("商品添加成功");
                        AddGoodsToDetail(info, isNeedAC, null, null);
                    }).setCancelText("取消").show();
                    return;
                }
            }

            AddGoodsToDetail(info, isNeedAC, detailInfo, sheetDetail_bak);
        }

    }

    /**
     * Builds a complete row from the picked item and inserts or updates it. The accumulation mode
     * comes from system parameter sheet_accumulation_mode, default "1". valid_date takes the
     * item's produce_date, and expire_date takes its valid_date. After writing, it reloads the
     * list, scrolls to the item and marks the header MODIFIED.
     */
    private void AddGoodsToDetail(SheetGoodItemInfo info, boolean isNeedAC, t_pm_sheet_detail detailInfo, t_pm_sheet_detail sheetDetail_bak) {
        setBtnSaveTrue();

        t_pm_sheet_detail detail = new t_pm_sheet_detail(); //保存商品信息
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
        detail.valid_date = info.produce_date; // 商品生产日期
        detail.expire_date = info.valid_date; // 商品有效日期
        detail.batch_number = info.batch_number; // 商品批号
        detail.sale_min_price = info.sale_min_price;
        detail.order_qty = sheetDetail_bak == null ? 0 : sheetDetail_bak.order_qty;

        boolean isDenominator = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
        // With mode "1" and isNeedAC, the new quantity adds to the existing row's: existing 3 plus
        // scanned 1 gives 4, and the existing memo and valid_price are kept. Otherwise the picked
        // quantity, memo and price are used as given.
        if (isDenominator && isNeedAC) { // 是否累加
            detail.real_qty = info.real_qty + (detailInfo == null ? 0.0d : detailInfo.real_qty);
            detail.memo = detailInfo == null ? "" : detailInfo.memo;

            if (detailInfo != null) detail.valid_price = detailInfo.valid_price;
        } else {
            detail.real_qty = info.real_qty;
            detail.memo = info.memo;
        }

        detail.purchase_spec = info.purchase_spec;
        // large_qty is the quantity in purchase units, set only when purchase_spec is positive so
        // there is no division by zero; 4 pieces with purchase_spec 12 give 0.3333. sub_amt is
        // valid_price × real_qty to 4 places, for example 4 × 2.5 = 10.0.
        if (info.purchase_spec > 0) {
            detail.large_qty = ExtFunc.round(detail.real_qty / info.purchase_spec, 4);
        }
        detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty, 4);

        // When sheet discount is on for this trans code, orgi_price keeps the picked valid_price
        // and num3 is set to 100. Otherwise orgi_price comes from other_price.
        if (ProductFunction.isSheetDiscount(transNo)) {
            detail.orgi_price = info.valid_price;
            detail.num3 = 100;
        } else {
            detail.orgi_price = info.other_price;
        }

        detail.item_pricetype = info.item_pricetype;
        detail.gift_qty = info.gift_qty;
        detail.sale_price = info.sale_price;
        detail.cost_price = info.cost_price;
        detail.price = info.price;

        detail.place_no = info.place_no;
        detail.place_name = info.place_name;

        detail.last_price = info.last_price;
        detail.base_price = info.base_price;

        // Passes the stock left after this row, stock_qty minus real_qty. The result is not used
        // here, whereas saveWmSheet stops on a true result.
        SheetActions.checkStockQty(getActivity(), info.item_name, detail.stock_qty - detail.real_qty, false, sheetType);

        // An existing row is updated only in accumulation mode "1". In any other mode, or when
        // there is no existing row, a new row is inserted, so the same item can appear in several
        // rows.
        if (detailInfo == null || !isDenominator) {
            DbDao.insertPmSheetDetail(detail, transNo);
        } else {
            DbDao.updatePmSheetDetail(detail, transNo);
        }

        refreshData();

        foucsToPos(info);

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * Builds the sheet menu from the sheet type, offline mode and product settings, then
     * dispatches on the action title, so each title passed to addAction must match its case label
     * exactly. Both print actions require the stored header to have a non-empty supcust_no and
     * sheet_no.
     */
    private void menuFrag() {
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("刷新");
        dialog.addAction("打印");
        if (!isUseOfflinedataKey && ProductFunction.isPCPrintSheetProduct() && sheetType == 5) {
            dialog.addAction("PC端打印");
        }
        if (!isUseOfflinedataKey && ProductFunction.isPCPrintRISheetProduct() && sheetType == 6) {
            dialog.addAction("PC端打印");
        }
        dialog.addAction("删单");
        if (!isUseOfflinedataKey && sheetType != 4) {
            dialog.addAction("引单");
        }
        dialog.addAction("新建");
        if (!isUseOfflinedataKey && sheetType == 5 && ProductFunction.isWmSheetPay()) {
            dialog.addAction("收款");
        }
        if (sheetType == 5 && ProductFunction.isProduct("30")) {//整单折扣
            dialog.addAction("整单折扣");
        }
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog d, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "引单":
                        introduceSheet();
                        break;

                    case "删单":
                        delWmSheet();//删除单据
                        break;

                    case "刷新":
                        // The no-argument overload reloads the saved sheet from the server or the
                        // offline store.
                        selectWmSheetSingle();
                        break;

                    case "新建":
                        newSheet();
                        break;
                    case "打印": {
                        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (master != null && !TextUtils.isEmpty(master.supcust_no)
                                && !TextUtils.isEmpty(master.sheet_no)
                        ) {
                            printSheet();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                        }
                        break;
                    }
                    case "PC端打印": {
                        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (master != null && !TextUtils.isEmpty(master.supcust_no)
                                && !TextUtils.isEmpty(master.sheet_no)
                        ) {
                            ProgressFragmentUtils.show(getActivity(), "请稍后...");
                            // PC printing sends the saved sheet number to the server and shows the
                            // returned message whether or not the call succeeded.
                            SheetActions.shareInstance(getActivity(), mHandler).printSheet(master.sheet_no, transNo, new SheetActions.GeneralQueryListener() {

                                @Override
                                public void onComplete(boolean b, Object message) {
                                    ProgressFragmentUtils.dismiss();
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText(message.toString())
                                            .show();
                                }
                            });
                        } else {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                        }
                        break;
                    }
                    case "收款":
                        showPayDialog();
                        break;
                    case "整单折扣":
                        onDiscountClicked();
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog d) {

            }
        });//设置菜单点击事件
        dialog.show();
    }

    /**
     * Whole-sheet discount is handed to SalePresenter with refreshData as the completion, so
     * changed row amounts appear afterwards. Approved sheets are refused first.
     */
    private void onDiscountClicked() {
        final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (sheetMaster.approve_flag.trim().equals("1")) {
            toastMessage("该单据已审核，不允许整单折扣");
            return;
        }

        SalePresenter.getInstance().onDiscountClickedForWmSheet(getActivity(), mBaseFragmentListener, transNo, this::refreshData);
    }

    /**
     * Confirmation before WmPay. It is shown from the menu, and after a successful approval of a
     * type-5 sheet when wholesale payment is on.
     */
    private void showPayDialog() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("是否收款")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    WmPay();
                }).show();
    }


    /**
     * Introduction is allowed only when the header is still NEW_ROW or none is stored; an edited
     * header must be saved or cleared first. The picker receives the sheet type and reports back
     * through OnInstroduceComplete.
     */
    private void introduceSheet() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            if (master.rowStatus == Constant.RowStatus.NEW_ROW) {
                WmIntroduceSheetFrag mWmIntroduceSheetFrag = new WmIntroduceSheetFrag();
                Bundle args = new Bundle();
                args.putInt("INTENT_DATA_KEY", sheetType);
                mWmIntroduceSheetFrag.setArguments(args);
                mWmIntroduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mWmIntroduceSheetFrag.setOnInstroduceSheetListener(this);
                mBaseFragmentListener.add(mWmIntroduceSheetFrag);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("当前单据已有编辑，新的单据才能引单")
                        .setConfirmText("确定")
                        .show();
            }
        } else {
            WmIntroduceSheetFrag mWmIntroduceSheetFrag = new WmIntroduceSheetFrag();
            Bundle args = new Bundle();
            args.putInt("INTENT_DATA_KEY", sheetType);
            mWmIntroduceSheetFrag.setArguments(args);

            mWmIntroduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mWmIntroduceSheetFrag.setOnInstroduceSheetListener(this);
            mBaseFragmentListener.add(mWmIntroduceSheetFrag);
        }
    }

    /**
     * Runs after a source sheet has been brought in. The header's sheet_no moves into voucher_no
     * and is cleared, so a later save creates a new sheet tied to the source. oper_date and
     * confirm_man are cleared, approve_flag is reset to "0", and a new iPadUid and the current
     * operator are set. Type 5 gets db_no "-" and type 6 gets "+".
     */
    @Override
    public void OnInstroduceComplete() {
        isIntroduce = true;
        mWmSheetDetailAdapter.setIntroduce(isIntroduce);
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        master.oper_date = "";
        master.confirm_man = "";
        //引入单据
        master.voucher_no = master.sheet_no;
        master.sheet_no = "";

        if (sheetType == 5) {
            master.db_no = "-";
        } else if (sheetType == 6) {
            master.db_no = "+";
        }

        master.approve_flag = "0";
        master.iPadUid = GuidUtil.getGuid(getActivity());
        master.oper_id = DbDao.getSysParms("OperId");

        DbDao.updatePmSheetMaster(master);

        if (master != null) {
            // The labels are rebuilt from the updated header, with the customer masked as
            // elsewhere and the voucher row shown only for a non-blank voucher number.
            mTvSheetNo.setText("");
            supcustInfo = new SupcustInfo();
            supcustInfo.supcust_no = master.supcust_no;
            supcustInfo.sup_name = master.supcust_name;

            branchInfo = new BranchInfo();
            branchInfo.branch_no = master.branch_no;
            branchInfo.branch_name = master.branch_name;
            String dtext = "[" + supcustInfo.supcust_no.trim() + "]" + (checkClientGrant ? supcustInfo.sup_name : "***");
            mTvDbranchNo.setText(dtext);
            mTvBranchNo.setText("[" + master.branch_no.trim() + "]" + master.branch_name);
            if (sheetType == 5) {
                String orderManName = TextUtils.isEmpty(master.order_man_name) ? "" : master.order_man_name;
                if (TextUtils.isEmpty(master.order_man) || TextUtils.isEmpty(master.order_man.trim())) {
                    orderMan.setText(orderManName);
                } else {
                    orderMan.setText("[" + master.order_man.trim() + "]" + orderManName);
                }
            }
            if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                ll_voucher_no.setVisibility(View.VISIBLE);
                mTvVoucher_no.setText("原单号:" + master.voucher_no);
            } else {
                mTvVoucher_no.setText("");
                ll_voucher_no.setVisibility(View.GONE);
            }
            // 是否可改,是否显示
            if (isOpenPayDateEidte()) {
                ll_pay_date.setVisibility(View.VISIBLE);
                tv_pay_date.setText(master.pay_date);
            } else {
                ll_pay_date.setVisibility(View.GONE);
                tv_pay_date.setText(master.pay_date);
            }
        }
        refreshData();
        // When sheet locking is on for this trans code, the source sheet is locked under its
        // voucher number. newSheet and delWmSheet unlock it with the same call and false.
        if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo)) {
            SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(true, master.voucher_no, transNo, 1);
        }
    }

    /**
     * The row editor reported a delete. The rows are reloaded or the list cleared, totals are
     * recomputed, and the header is marked MODIFIED, so leaving or starting a new sheet prompts to
     * save.
     */
    @Override
    public void OnSheetGoodsDelete() {
        setBtnSaveTrue();
        List<t_pm_sheet_detail> temp = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (temp != null && temp.size() > 0) { //表体有数据
            detailList = temp;
            mWmSheetDetailAdapter.setDatas(detailList);
            mWmSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * The row editor reported a change. Handling is the same as after a delete, and in addition
     * the selected row, if its index is valid in the reloaded list, gets a stock check with its
     * new quantity.
     */
    @Override
    public void OnSheetGoodsModifed() {
        setBtnSaveTrue();
        List<t_pm_sheet_detail> temp = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (temp != null && temp.size() > 0) { //表体有数据
            detailList = temp;
            mWmSheetDetailAdapter.setDatas(detailList);
            mWmSheetDetailAdapter.notifyDataSetChanged();
            int index = mWmSheetDetailAdapter.getmSelectedIndex();
            if (index >= 0 && index < detailList.size()) {
                t_pm_sheet_detail detail = detailList.get(mWmSheetDetailAdapter.getmSelectedIndex());
                SheetActions.checkStockQty(getActivity(), detail.item_name, detail.stock_qty - detail.real_qty, false, sheetType);
            }
        } else {
            detailList.clear();
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    /**
     * Opens the add-goods page after the same guards as the other add paths: a header is present,
     * it is not approved, and a customer is chosen unless the sheet was introduced. It passes
     * offline mode, sheet type, the trimmed voucher number, the warehouse (the header's, or login
     * BranchNo when blank), the customer number and an optional search code, which the scanner
     * path fills with the scanned text.
     */
    public void addGoodsFrags(String searchCode) {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
        } else if (master.approve_flag.trim().equals("1")) {
            toastMessage("该单据已审核，不允许添加商品");
        } else if (supcustInfo == null && !isIntroduce) {
            toastMessage("请先选择客户");
        } else {
            SheetAddGoodsFrag mSheetAddGoodsFrag = new SheetAddGoodsFrag();

            Bundle args = new Bundle();
            args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
            args.putInt("SHEET_TYPE_KEY", sheetType);

            args.putString("SHEET_VOUCHER_NO", master.voucher_no == null ? "" : master.voucher_no.trim());
            /*
             * 如果该表头没有仓库号,则默认读取登入仓库号
             */
            String branch_no = master.branch_no;
            args.putString("SHEET_BRANCH_NO_KEY", TextUtils.isEmpty(branch_no) ? DbDao.getSysParms("BranchNo") : branch_no);
            if (supcustInfo != null) {
                args.putString("SUPCUST_INFO_KEY", supcustInfo.supcust_no);
            }
            if (!TextUtils.isEmpty(searchCode)) {
                args.putString("SHEET_QUARY_DATA", searchCode);
            }
            mSheetAddGoodsFrag.setArguments(args);
            mSheetAddGoodsFrag.setmOnSheetAddGoodsListener(this);
            mSheetAddGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());

            mBaseFragmentListener.add(mSheetAddGoodsFrag);
        }
    }

    /**
     * Opens the multi-select item page for the current warehouse and customer. Its completion
     * calls onSelectGoodsComplete with the header read here, whose branch_no has been set from
     * branchInfo. Without branchInfo the page does not open.
     */
    private void selectGoodsFrags() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if (master == null) {
            toastMessage("当前单据已被删除，不允许添加商品！");
        } else if (master.approve_flag.trim().equals("1")) {
            toastMessage("该单据已审核，不允许添加商品！");
        } else if (supcustInfo == null && !isIntroduce) {
            toastMessage("请先选择客户");
        } else {
            if (branchInfo != null) {
                master.branch_no = branchInfo.branch_no;
                String branch_no = master.branch_no;
                String branchNo = TextUtils.isEmpty(branch_no) ? DbDao.getSysParms("BranchNo") : branch_no;
                final SheetSelectItemFrag fragment = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(),
                        transNo, branchNo, "", "", "", "", supcustInfo.supcust_no, "", isUseOfflinedataKey, true,
                        new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                            @Override
                            public void onComplete() {
                                onSelectGoodsComplete(master);
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        });
                fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(fragment);
            } else {
                toastMessage("请先选择仓库");
            }
        }
    }

    /**
     * Plain save, or save-then-approve, done online with no follow-up action.
     */
    private void saveWmSheet(boolean isApproveSheet) {
        saveWmSheet(isApproveSheet, false, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * Validates the sheet, builds a SheetSaveRequest and routes it. It stops when there is no
     * customer (unless introduced), no header, an approved header, no rows, no warehouse, a stock
     * check that returns true, or a batch row with no batch number. OperaState chooses what
     * happens after success: Normal stays, Exit leaves, and NewCreate clears for a new sheet.
     */
    private void saveWmSheet(boolean isApproveSheet, boolean isOfflineSheet, int OperaState) {
        if (supcustInfo == null && !isIntroduce) {
            toastMessage("请先选择客户");
            return;
        }
        SheetSaveRequest request = new SheetSaveRequest();

        final t_pm_sheet_master mmaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (mmaster == null) {
            toastMessage("该单已删除或者不存在！");
            return;
        }

        if (mmaster.approve_flag.trim().equals("1")) {
            toastMessage("该单据已审核，不允许编辑！");
            return;
        }

        // For a plain online type-5 save, a blank order man defaults to the current operator. This
        // change and the later header changes in this method go into request.master and are not
        // written back to the store here.
        if (!isApproveSheet) { //没有审核单据
            if (mmaster != null && 5 == sheetType && !ApplicationContext.isOfflineLogin
                    && (TextUtils.isEmpty((mmaster.order_man)) || TextUtils.isEmpty((mmaster.order_man.trim())))) {
                mmaster.order_man = DbDao.getSysParms("OperId");
            }
        }

        List<t_pm_sheet_detail> temp = DbDao.queryPmSheetDetail(getActivity(), transNo);
        JSONArray array = new JSONArray();
        if (temp != null && temp.size() != 0) { //表体有数据
            if (branchInfo != null) {
                mmaster.branch_no = branchInfo.branch_no;


                double sheet_amt = 0;
                for (int i = 0; i < temp.size(); i++) {
                    t_pm_sheet_detail detail = temp.get(i);
                    // Under product settings 30, 31, 9 or 25, the stock check is strict only when
                    // approving; under other products it is strict for every save. Any true result
                    // aborts the whole save.
                    if (ProductFunction.isProduct("30") || ProductFunction.isProduct("31") || ProductFunction.isProduct("9") || ProductFunction.isProduct("25")) {
                        if (SheetActions.checkStockQty(getActivity(), detail.item_name, detail.stock_qty - detail.real_qty, isApproveSheet, sheetType)) {
                            return;
                        }
                    } else {
                        if (SheetActions.checkStockQty(getActivity(), detail.item_name, detail.stock_qty - detail.real_qty, true, sheetType)) {
                            return;
                        }
                    }
                    // Example: rows with sub_amt 10.0 and 5.25 give sheet_amt 15.25, rounded to 4
                    // places. Each row goes into the JSON array at its own index.
                    sheet_amt += detail.sub_amt;
                    JSONObject json = detail.toJson();
                    try {
                        array.put(i, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String back_no = "";
                // An offline sheet submitted online is sent without a sheet number, marked
                // isOfflineState 1 and given a new iPadUid. back_no keeps its offline number so
                // the offline record can be deleted after success.
                if (isOfflineSheet) {
                    back_no = mmaster.sheet_no;
                    mmaster.sheet_no = "";
                    //脱机状态
                    request.isOfflineState = 1;
                    mmaster.iPadUid = GuidUtil.getGuid(getActivity());
                }

                request.detail = array;
                mmaster.sheet_amt = ExtFunc.round(sheet_amt, 4);

                if (supcustInfo != null) {
                    mmaster.supcust_no = supcustInfo.supcust_no;
                    mmaster.supcust_name = supcustInfo.sup_name;
                    mmaster.supcust_addr = supcustInfo.sup_addr;
                    mmaster.supcust_tel = supcustInfo.sup_tel;
                }

                mmaster.trans_no = transNo;

                // All three wholesale types handled here are saved with db_no "-".
                if (sheetType == 4 || sheetType == 5 || sheetType == 6) {
                    mmaster.db_no = "-";
                }
                request.master = mmaster.toJson();
                request.sheet_no = mmaster.sheet_no;
                request.sheetType = sheetType;

                // When batch entry applies to this trans code, the first row with item_stock_type
                // "1" and a blank batch number stops the save. The message gives a 1-based row
                // number, so index 2 reads as row 3, and the list scrolls there once the view is
                // laid out.
                if (SheetCommonsModel.shareInstance().isShowBatchFrag(transNo)) { // 判断该单据是否需要批次录入
                    int errorIndex = -1;
                    for (int i = 0; i < temp.size(); i++) {
                        t_pm_sheet_detail detail = temp.get(i);
                        if (!TextUtils.isEmpty(detail.item_stock_type) && detail.item_stock_type.equals("1")) {
                            if (detail.batch_number == null || TextUtils.isEmpty(detail.batch_number.trim())) {
                                errorIndex = i;
                                break;
                            }
                        }
                    }
                    if (errorIndex >= 0) {
                        toastMessage("第" + (errorIndex + 1) + "行为批次商品请输入批次信息");
                        int finalErrorIndex = errorIndex;
                        mLvSheetGoods.post(() -> mLvSheetGoods.setSelection(finalErrorIndex));
                        return;
                    }
                }
                // A sheet that already has a number gets an iPadUid derived from that number; a
                // new sheet sends the header's stored GUID.
                if (!TextUtils.isEmpty(mmaster.sheet_no)) {
                    request.iPadUid = GuidUtil.getGuid(getActivity(), mmaster.sheet_no);
                } else {
                    request.iPadUid = mmaster.iPadUid;
                }


                // This is the online path, used for normal saves and for offline submits. With a
                // source voucher, the difference list is computed off the UI thread before saving.
                // Without one, the request goes straight to DifferentAfterSaveSheet.
                if (isOfflineSheet || !isUseOfflinedataKey) {
                    if (mmaster.voucher_no != null && !TextUtils.isEmpty(mmaster.voucher_no.trim())) { // 有源单
                        ProgressFragmentUtils.show(getActivity(), "请稍后...");
                        String finalBack_no = back_no;
                        GCD.dispatch_async_in_thread(() -> {
                            List<?> differentList = new ArrayList<>();
                            try {
                                differentList = SheetCommonsModel.shareInstance().getDifferentList(transNo, getContext());
                            } catch (Exception e) {
                                // A failure while comparing with the source is logged and shown,
                                // and the save still goes ahead.
                                mHandler.post(() -> {
                                    ProgressFragmentUtils.dismiss();
                                    toastMessage(e.getMessage());
                                    DbLog.writeLog("IntroduceSheetDifferentDetailFrag", "getDifferentList", e.getLocalizedMessage());
                                    DifferentAfterSaveSheet(request, isApproveSheet, OperaState, finalBack_no);
                                });
                                return;
                            }

                            List<?> finalDifferentList = differentList;
                            mHandler.post(() -> {
                                ProgressFragmentUtils.dismiss();
                                // When there are differences, the user either confirms the save or
                                // approval, or views the differences; viewing does not save. With
                                // no differences the save runs directly.
                                if (finalDifferentList != null && finalDifferentList.size() > 0) { //有差异数据
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("当前单据与源单存在差异是否" + (isApproveSheet ? "审核" : "保存"))
                                            .setConfirmText(!isApproveSheet ? "保存" : "审核")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                DifferentAfterSaveSheet(request, isApproveSheet, OperaState, finalBack_no);
                                            })
                                            .setCancelText("查看")
                                            .setCancelClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismiss();
                                                showDifferentFrag();
                                            })
                                            .show();
                                } else {
                                    DifferentAfterSaveSheet(request, isApproveSheet, OperaState, finalBack_no);
                                }
                            });
                        });
                    } else {
                        DifferentAfterSaveSheet(request, isApproveSheet, OperaState, back_no);
                    }
                } else {
                    // In offline-data mode, without a submit, the header and rows are written to
                    // the offline store instead of the server.
                    saveData_offline(mmaster, temp, OperaState);
                }

            } else {
                toastMessage("请先选择仓库");
            }
        } else {
            toastMessage("请先添加商品");
        }
    }

    /**
     * Sends the request. On success it shows the stored header's sheet number, disables save until
     * the next edit and reloads the rows. For an offline submit it also deletes the offline record
     * back_no and switches this editor to online mode. Approvals then continue in approveWmSheet.
     * Plain saves show the message, may warn about the first row's stock and, for type 5, may auto
     * print. On failure the progress dialog closes and the error is shown.
     */
    private void DifferentAfterSaveSheet(SheetSaveRequest request, final boolean isApproveSheet, int OperaState, String back_no) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean b, Object message) {
                if (b) {
                    final t_pm_sheet_master mmaster = DbDao.queryPmSheetMaster(getActivity(), transNo);

                    if (mmaster != null) {
                        mTvSheetNo.setText(mmaster.sheet_no);
                    }
                    mBtnSave.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_btn_bg_color));
                    mBtnSave.setEnabled(false);

                    refreshData();

                    if (isUseOfflinedataKey) {
                        try {
                            DownloadDataDbDao.delete_im_sheet(back_no);
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertShow("在线提交成功,但是刷新数据失败！!请手动刷新");
                        }
                        isUseOfflinedataKey = false;
                        mBtnAudit.setText("审核");
                    }
                    ProgressFragmentUtils.dismiss();
                    if (isApproveSheet) { //执行审核单据步骤
                        approveWmSheet();
                    } else {
                        toastMessage(message.toString());
                        if (ProductFunction.isSoOutEnable(sheetType)) {
                            List<t_pm_sheet_detail> dtemp = DbDao.queryPmSheetDetail(getActivity(), transNo);
                            if (dtemp.size() > 0) {
                                t_pm_sheet_detail detail = dtemp.get(0);
                                SheetActions.checkStockQty(getActivity(), detail.item_name, detail.stock_qty - detail.real_qty, true, sheetType);
                            }
                        }
                        if (sheetType == 5) {
                            // Auto print returns here, so for a type-5 save with auto print on,
                            // the Exit and NewCreate handling below is not reached.
                            if (SystemSettingUtils.getSheetSoAutoPrint()) {
                                printSheet();
                                return;
                            }
                        }
                    }

                    // Exit asks to leave through exitSheetFrag; NewCreate clears the local sheet
                    // and starts a new one.
                    if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
                        exitSheetFrag();
                    }

                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) {
                        deleteData();
                    }

                } else {
                    ProgressFragmentUtils.dismiss();
                    alertShow(message.toString());
                }
            }
        });

    }

    /**
     * Saves to the offline store on a background thread, which returns the sheet number. The UI
     * part marks the header SAVED, writes it, shows the returned number, then applies the same
     * Exit and NewCreate follow-ups as the online save. Errors are shown without changing the
     * header.
     */
    private void saveData_offline(t_pm_sheet_master master1, List<t_pm_sheet_detail> detailList, int OperaState) {
        if (master1 != null && detailList != null) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            GCD.dispatch_async_in_thread(() -> {
                try {
                    String backSheetNo = DownloadDataDbDao.save_PmSheetSelResponseSingle(master1, detailList);
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        master1.rowStatus = Constant.RowStatus.SAVED;
                        DbDao.inertPmSheetMaster(master1);
                        master1.sheet_no = backSheetNo;
                        mTvSheetNo.setText(master1.sheet_no);
                        toastMessage("保存成功!");
                        if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
                            exitSheetFrag();
                        }

                        if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) {
                            deleteData();
                        }
                    });

                } catch (Exception e) {
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        toastMessage("保存失败：" + e.getLocalizedMessage());
                    });
                }
            });


        }
    }

    /**
     * Approves a saved sheet. A header still NEW_ROW or MODIFIED is first saved with
     * saveWmSheet(true), whose success path calls this method again. Otherwise it checks the pay
     * date, row quantities and, under product 25, negative stock, then sends the header and rows
     * to SheetActions.approveSheet.
     */
    private void approveWmSheet() {
        if (!GrantCheckUtil.checkApproveGrant(transNo)) {
            toastMessage("当前账号没有审核权限！");
        } else if (supcustInfo == null && !isIntroduce) {
            toastMessage("请先选择客户");
        } else {
            t_pm_sheet_master temp = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (temp == null) {
                toastMessage("当前没有可审核的单据");
            }
            //未保存的单据先保存再审核
            else if (temp.rowStatus == Constant.RowStatus.NEW_ROW || temp.rowStatus == Constant.RowStatus.MODIFIED) {
                saveWmSheet(true);
            } else if (temp.approve_flag.equals("1")) {
                toastMessage("当前单据已审核");
            } else {
                // 付款日期不能早于今天
                if (isOpenPayDateEidte()) {
                    String current = DateUtils.stringFromDate(new Date(), "yyyy-MM-dd");
                    SimpleDateFormat parseFrmat = new SimpleDateFormat("yyyy-MM-dd");
                    String selectDate = temp.pay_date;
                    // The pay date and today's date are both yyyy-MM-dd strings. A result of 1
                    // from compareDate(today, pay_date) blocks approval as a pay date earlier than
                    // today.
                    int c = DateUtil.compareDate(parseFrmat, current, selectDate);
                    if (c == 1) {
                        toastMessage("付款日期不能早于今天");
                        return;
                    }
                }

                if (detailList.size() == 0) { //需有商品才能审核
                    toastMessage("当前无商品记录不能审核");
                } else {
                    int i = 0;
                    for (; i < detailList.size(); i++) {
                        t_pm_sheet_detail item = detailList.get(i);
                        //检查商品数量
                        if (SheetActions.isAddGiftNumWmTrue(transNo)) {
                            if (item.real_qty < 0) {
                                mLvSheetGoods.smoothScrollToPosition(i);
                                toastMessage("第" + String.valueOf(i + 1) + "行商品数量不能小于0！");
                                return;
                            }
                        } else {
                            if (item.real_qty <= 0) {
                                mLvSheetGoods.smoothScrollToPosition(i);
                                toastMessage("第" + String.valueOf(i + 1) + "行商品数量不能小于0！");
                                return;
                            }
                        }

                        //禁止负库存
                        if (ProductFunction.isProduct("25")) {
                            if (item.stock_qty < 0) {
                                toastMessage("第" + String.valueOf(i + 1) + "行商品负库存不能销售！");
                                return;
                            }
                        }
                    }

                    // Before approval, the header takes the login warehouse, the current operator
                    // as oper_id, order man and confirm man, an empty iPadUid and order_status
                    // "0". These values are sent in the request.
                    if (supcustInfo != null) {
                        temp.supcust_no = supcustInfo.supcust_no;
                    }
                    temp.branch_no = DbDao.getSysParms("BranchNo");
                    String oper_id = DbDao.getSysParms("OperId");
                    temp.oper_id = oper_id;
                    temp.iPadUid = "";
                    temp.order_status = "0";
                    /*批发的,业务员和审核人都是当前登入人*/
                    temp.order_man = oper_id;
                    temp.confirm_man = oper_id;

                    SheetSaveRequest request = new SheetSaveRequest();

                    // The rows for the request are re-read from the store rather than taken from
                    // detailList.
                    List<t_pm_sheet_detail> temp1 = DbDao.queryPmSheetDetail(getActivity(), transNo);
                    JSONArray array = new JSONArray();
                    for (i = 0; i < temp1.size(); i++) {
                        JSONObject json = temp1.get(i).toJson();

                        try {
                            array.put(i, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    request.detail = array;
                    request.master = temp.toJson();
                    request.sheet_no = temp.sheet_no;
                    request.sheetType = sheetType;

                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {

                        @Override
                        public void onComplete(boolean b, Object message) {
                            ProgressFragmentUtils.dismiss();
                            if (b) {
                                //刷新界面
                                refreshData();
                                // After approving a type-5 sheet with wholesale payment on, the
                                // user is offered payment instead of the server message.
                                if (sheetType == 5 && ProductFunction.isWmSheetPay()) {
                                    showPayDialog();
                                } else {
                                    alertShow(message.toString());
                                }

                            } else {
                                alertShow(message.toString());
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Payment requires a header with a sheet number, at least one row, approve_flag "1" and a
     * positive should_amt. The amount is first rounded to 2 places: 123.456 × 100 = 12345.6, which
     * rounds to 12346, and dividing by 100 gives 123.46. When part payment is enabled, the amount
     * can be edited before the payment page opens.
     */
    private void WmPay() {
        final t_pm_sheet_master temp = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (temp == null
                || TextUtils.isEmpty((temp.sheet_no))) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("单据表头不能为空")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .show();
        } else if (detailList == null
                || detailList.size() == 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("单据明细不能为空")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .show();
        } else if (!temp.approve_flag.trim().equals("1")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("未审核单据不能直接结账!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .show();
        } else if (temp.should_amt <= 0.00) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("付款金额不能小于0")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .show();
        } else {
            // 应收金额保留两位小数
            temp.should_amt = ((double) Math.round(temp.should_amt * 100)) / 100.00;

            if (ProductFunction.isWmSheetPay_Part()) {
                showPayEditFrag(temp);
            } else {
                showPayFrag(temp);
            }
        }
    }

    /**
     * Saves the full amount in should_amt_org. The dialog's callback then replaces should_amt with
     * the entered amount and sets is_part_collect_money to "1" or "0" before opening the payment
     * page.
     */
    private void showPayEditFrag(t_pm_sheet_master temp) {
        WmPayEditInputFragment fragment = new WmPayEditInputFragment();
        fragment.need_amt = temp.should_amt;
        temp.should_amt_org = temp.should_amt;

        fragment.setActionBlock((isPart, pay_amt) -> {
            temp.should_amt = pay_amt;
            temp.is_part_collect_money = isPart ? "1" : "0";
            showPayFrag(temp);
        });

        fragment.show(getFragmentManager(), null);
    }

    /**
     * Payment page with pay type "RP". Each ending removes the page and frees WmPaymentViewModel's
     * static data, except a cancel after payments, which onPayCancel blocks. A finished payment
     * reloads the sheet.
     */
    private void showPayFrag(t_pm_sheet_master temp) {
        WmPaymentFragment paymentFragment = WmPaymentFragment.newInstance(temp.should_amt, temp, "RP");
        paymentFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        paymentFragment.setActionBlock(new WmPaymentFragment.ActionBlock() {
            @Override
            public void didPayCanceled() {
                onPayCancel(paymentFragment);
            }

            @Override
            public void didBillCanceled() {
                mBaseFragmentListener.remove(paymentFragment);
                WmPaymentViewModel.freeStaticFieldMemory();
            }

            @Override
            public void didPayFinished() {
                mBaseFragmentListener.remove(paymentFragment);
                WmPaymentViewModel.freeStaticFieldMemory();

                //刷新单据
                selectWmSheetSingle();
            }

        });
        mBaseFragmentListener.add(paymentFragment);
    }

    /**
     * Any recorded pay flow whose pay_way is not "CHG" (ignoring case) counts as a payment and
     * keeps the payment page open. A null or CHG-only list lets the page close.
     */
    private void onPayCancel(WmPaymentFragment fragment) {
        ArrayList<PayFlow> dataSource = WmPaymentViewModel.shareInstance().getPayFlows();

        boolean hasPayed = false;
        if (dataSource != null) {
            for (PayFlow info : dataSource) {
                if (!info.pay_way.equalsIgnoreCase("CHG")) {
                    hasPayed = true;
                    break;
                }
            }
        }
        if (hasPayed) {
            //已有付款记录,不允许退出
            alertShow("已有付款记录，不允许退出");
        } else {
            mBaseFragmentListener.remove(fragment);
            WmPaymentViewModel.freeStaticFieldMemory();
        }
    }

    /**
     * New sheet. If there is nothing unsaved (no header, an approved header, a status that is
     * neither NEW_ROW nor MODIFIED, or no rows), the sheet is cleared at once. Otherwise the user
     * chooses to save first with NewCreate, so the sheet is cleared after a successful save, or to
     * discard.
     */
    private void newSheet() {
        final t_pm_sheet_master temp = DbDao.queryPmSheetMaster(getActivity(), transNo);
        final List<t_pm_sheet_detail> detail = DbDao.queryPmSheetDetail(getActivity(), transNo);

        if (temp == null || TextUtils.equals(temp.approve_flag, "1") || (temp.rowStatus != Constant.RowStatus.NEW_ROW && temp.rowStatus != Constant.RowStatus.MODIFIED)
                || detail == null || detail.size() <= 0) {
            deleteData();
        } else {
            //点击新建时,有数据,提示是否保存
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveWmSheet(false, false, SheetCommons.OperaState.NewCreate.intValue());
                    })
                    .setCancelText("新建")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // Discarding an introduced sheet unlocks its source when locking is on,
                        // before the local data is cleared.
                        if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo) && !TextUtils.isEmpty(temp.voucher_no)) {
                            SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(false, temp.voucher_no, transNo, 1);
                        }
                        deleteData();
                    })
                    .show();
        }
    }

    /**
     * Deletes a saved sheet. It needs the delete grant for the trans code, a sheet number and an
     * unapproved header; when deleteGrant(sheetType) returns true, nothing happens. After
     * confirmation, offline-data mode deletes the offline record; otherwise the server call runs,
     * and on success the local sheet is cleared and an introduced source is unlocked. The server
     * message is shown in both outcomes.
     */
    private void delWmSheet() {
        if (!checkDeleteGrant()) {
            toastMessage("当前账号没有删除权限！");
        } else {

            final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

            if (master == null) {
                toastMessage("当前没有可删除的单据！");
            } else if (TextUtils.isEmpty(master.sheet_no)) {
                toastMessage("当前没有可删除的单据！");
            } else if (master.approve_flag.trim().equals("1")) {
                toastMessage("该单据已审核，不能删除！");
            } else if (deleteGrant(sheetType)) {
                // 没有删除权限时不处理
            } else {
                // Captured for the unlock, which runs after deleteData has replaced the stored
                // header.
                String finalVoucher_no = master.voucher_no;
                AlertDialogUtils.show(this.getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressFragmentUtils.show(getActivity(), "请稍后...");
                        if (isUseOfflinedataKey) {
                            delete_offline(master.sheet_no);
                        } else {
                            SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {

                                @Override
                                public void onComplete(boolean b, Object message) {
                                    ProgressFragmentUtils.dismiss();
                                    if (b) {
                                        deleteData();
                                        // 解锁引入的源单
                                        if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo) && !TextUtils.isEmpty(finalVoucher_no)) {
                                            SheetActions.shareInstance(getActivity(), mHandler).lockInstroducetSheet(false, finalVoucher_no, transNo, 1);
                                        }
                                    }
                                    alertShow(message.toString());
                                }
                            });
                        }

                    }
                }, "取消", null);
            }
        }

    }

    /**
     * Removes the offline record on a background thread. A failure shows the error and keeps the
     * local sheet; success clears it and reports the number.
     */
    private void delete_offline(String sheet_no) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                DownloadDataDbDao.delete_im_sheet(sheet_no);
            } catch (Exception e) {
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow(e.getLocalizedMessage());
                });
                return;
            }

            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                deleteData();
                toastMessage(sheet_no + "删除成功");
            });
        });

    }

    /**
     * Clears the local sheet for transNo and the whole source-backup table, and resets the
     * in-memory mirrors and labels. initData(true) then writes a fresh header with the login
     * warehouse, and setTitle reapplies the title and arrow.
     */
    private void deleteData() {
        DbDao.deletePmSheet(transNo);
        DbDao.deletePmSheet_bak();

        isIntroduce = false;
        mWmSheetDetailAdapter.setIntroduce(isIntroduce);
        supcustInfo = null;
        mTvDbranchNo.setText("");
        mTvBranchNo.setText("");
        tv_pay_date.setText("");
        mTvSheetNo.setText("");
        mTvVoucher_no.setText("");
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText(checkPriceVisableGrant ? "合计金额：0.00" : "合计金额：***");
        branchInfo = null;

        initData(true);
        setTitle();
    }

    /**
     * 刷新单据
     */
    private void selectWmSheetSingle() {
        // Reloads the saved sheet, which needs a stored header with a sheet number. Offline-data
        // mode reads the offline store. Online mode queries the server by sheet number, warehouse
        // and trans code.
        final t_pm_sheet_master sheetInfo = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (sheetInfo == null) {
            toastMessage("当前没有可刷新的单据！");
        } else if (TextUtils.isEmpty(sheetInfo.sheet_no)) {
            toastMessage("当前没有可刷新的单据！");
        } else {
            SheetSelRequestSingle requestSingle = new SheetSelRequestSingle();
            requestSingle.sheet_no = sheetInfo.sheet_no;
            requestSingle.branch_no = sheetInfo.branch_no;
            requestSingle.trans_no = transNo;
            if (isUseOfflinedataKey) { // 离线查询
                selectOfflineSheetSingle(requestSingle.sheet_no);
            } else { // 在线查询
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).selectWmSheetSingle(requestSingle, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean b, Object message) {
                        ProgressFragmentUtils.dismiss();
                        if (b) {
                            final t_pm_sheet_master mmaster_dhead = DbDao.queryPmSheetMaster(getActivity(), transNo);
                            mTvSheetNo.setText(mmaster_dhead.sheet_no);
                            String dtext = "[" + mmaster_dhead.supcust_no.trim() + "]" + (checkClientGrant ? mmaster_dhead.supcust_name : "***");
                            mTvDbranchNo.setText(dtext);
                            mTvBranchNo.setText("[" + mmaster_dhead.branch_no.trim() + "]" + mmaster_dhead.branch_name);

                            if (sheetType == 5) {
                                String orderManName = TextUtils.isEmpty(mmaster_dhead.order_man_name) ? "" : mmaster_dhead.order_man_name;
                                if (TextUtils.isEmpty(mmaster_dhead.order_man) || TextUtils.isEmpty(mmaster_dhead.order_man.trim())) {
                                    orderMan.setText(orderManName);
                                } else {
                                    orderMan.setText("[" + mmaster_dhead.order_man.trim() + "]" + orderManName);
                                }
                            }
                            // After an online reload, the header labels are rebuilt from the
                            // stored header. A voucher then triggers a reload of the source sheet,
                            // which calls refreshData on success; without a voucher the local rows
                            // are reloaded directly.
                            if (mmaster_dhead.voucher_no != null && !TextUtils.isEmpty(mmaster_dhead.voucher_no.trim())) {
                                selectWmSheetSingle(sheetInfo.voucher_no.trim());
                            } else {
                                refreshData();
                            }
                        } else {
                            // An online failure keeps the local copy.
                            alertShow(message.toString());
                        }
                    }
                });
            }

        }

    }

    /**
     * 离线刷新
     */
    private void selectOfflineSheetSingle(String sheet_no) {
        // Copies one sheet from the offline store into the working tables as NEW_ROW. When no
        // sheet or no rows are found, the working sheet is deleted and a fresh one created with
        // initData(true). Any exception only shows a failure toast.
        try {
            SelectMiSheetSingleResponse response = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheet_no);
            if (response != null && response.detailList != null && response.detailList.size() > 0) {
                response.master.rowStatus = Constant.RowStatus.NEW_ROW;
                DbDao.inertPmSheetMaster(response.master);
                DbDao.insertPmSheetDetail(response.detailList, transNo);
                mTvSheetNo.setText(response.master.sheet_no);
                refreshData();
            } else {
                DbDao.deletePmSheet(transNo);
                refreshData();
                mTvSheetNo.setText("");
                mTvQty.setText("合计数量：0.00");
                toastMessage("当前条件没有查询到数据！");
                initData(true);
            }
        } catch (Exception e) {
            toastMessage("刷新失败");
        }
    }

    /**
     * Delete rights by trans code: RI, SS and SO each check menu grant level 3 on their own menu
     * code. Any other code is allowed.
     */
    private boolean checkDeleteGrant() {
        switch (transNo) {
            case "RI":
                return Utils.hasMenuGrant("G003", 3);
            case "SS":
                return Utils.hasMenuGrant("G001", 3);
            case "SO":
                return Utils.hasMenuGrant("G002", 3);
        }
        return true;
    }

    /**
     * Initialises the printer, then prints the stored header and rows. No printer, no header or no
     * rows stops with a message, and exceptions are only logged. For type 5 with client-phone
     * printing on, the customer is queried first and a found phone number is stored in system
     * parameter CilentTelNo; the sheet prints whether or not the query succeeded.
     */
    private void printSheet() {

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        //先获取设备初始化
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
                    @Override
                    public void didComplete(boolean isSuccess, PrintFun printFun, String cmdServiceIP) {
                        ProgressFragmentUtils.dismiss();
                        if (!isSuccess) {
                            toastMessage("当前打印机不可用！");
                        } else {
                            try {
                                if (printFun == null) {
                                    toastMessage("当前打印机不可用！");
                                    return;
                                }
                                SheetPrintData data = new SheetPrintData();
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                if (master == null) {
                                    toastMessage("当前没有可打印的单据！");
                                    return;
                                }
                                List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);

                                if (details == null || details.size() == 0) {
                                    toastMessage("当前单据没有可打印的商品！");
                                    return;
                                }
                                if (ProductFunction.isPrinterClientTel() && sheetType == 5 && !TextUtils.isEmpty(master.supcust_no)) {
                                    SheetActions.querySupcustInfo(getActivity(), master.supcust_no, false, mHandler, (b, info, message) -> {
                                        if (b && info != null)
                                            DbDao.setSysParms("CilentTelNo", info.sup_tel);
                                        data.master = master;
                                        data.details = details;
                                        printFun.printSheet(data);
                                    });
                                } else {
                                    data.master = master;
                                    data.details = details;
                                    printFun.printSheet(data);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

        );
    }


    //查询扫描的项目是否在列表中
    private int searchItemNoByList(String scannerResult) {
        // Returns the index of the first row whose barcode, item number or sub-number, each
        // trimmed, equals the scan ignoring case, or -1 if none does. Each row's three fields are
        // tried in that order before moving to the next row, so an earlier row wins even if a
        // later row matches by barcode.
        int lengh = -1;

        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(scannerResult)) {
                    lengh = i;
                    break;
                }

                if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(scannerResult)) {
                    lengh = i;
                    break;
                }

                if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(scannerResult)) {
                    lengh = i;
                    break;
                }
            }
        }
        return lengh;
    }

    /**
     * While the memo dialog is open, a scan goes into it; otherwise the scan is treated as goods
     * input. Exceptions are caught and shown as a toast.
     */
    @Override
    public void scannerResult(String result) {
        if (result != null) {
            try {
                if (noteDialog != null) {
                    noteDialog.setEditText("1", result);
                    return;
                }
                srcanerGoods(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                toastMessage(ex.getMessage());
            }
        }
    }

    /**
     * There are three scan modes. Scan-then-enter-quantity opens the add-goods page with the scan
     * as the search. Location mode only selects the matching row. Otherwise the item is looked up
     * and added with accumulation. A null lookup result under sub-code detail mode pulls the
     * selected-items list through onSelectGoodsComplete; any other null result adds nothing.
     */
    private void srcanerGoods(String result) {
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(result);
        } else if (Constant.sheet_scanninglocation_mode()) {
            getItemPos(result);
        } else {
            final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

            if (master == null) {
                toastMessage("当前单据已被删除，不允许添加商品！");
            } else if (master.approve_flag.trim().equals("1")) {
                toastMessage("该单据已审核，不允许添加商品");
            } else if (supcustInfo == null && !isIntroduce) {
                toastMessage("请先选择客户");
            } else if (branchInfo == null) {
                toastMessage("请先选择仓库");
            } else {
                // The header's branch_no is set from branchInfo so the lookup and
                // onSelectGoodsComplete use the current warehouse. An introduced sheet without a
                // customer looks up with an empty customer number.
                master.branch_no = branchInfo.branch_no;
                String supcustNo = supcustInfo != null ? supcustInfo.supcust_no : "";
                SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, master.branch_no, "", supcustNo, result, isUseOfflinedataKey, mBaseFragmentListener, (info, isSuccess) -> {
                    if (info == null && ProductFunction.isSubCodeModuleDetail()) {
                        onSelectGoodsComplete(master);
                    } else {
                        onAddGoods(info, true);
                    }
                });
            }
        }

    }

    /**
     * Runs on a background thread and turns every item in the selected-items table into a row for
     * this sheet. When done, the header is written if present, and the UI thread re-enables save
     * and reloads the list.
     */
    private void onSelectGoodsComplete(final t_pm_sheet_master master) { //选择完商品进入表体
        ProgressFragmentUtils.show(getActivity(), "请稍后......");
        try {
            GCD.dispatch_async_in_thread(() -> {
                ArrayList<SheetGoodItemInfo> goodsList = DbDao.querySheetSelectedItemList();

                //是否累加
                boolean isAdd = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
                for (SheetGoodItemInfo info : goodsList) {
                    // Items whose stock check returns true are skipped instead of stopping the
                    // loop.
                    if (SheetActions.checkStockQty(getActivity(), info.item_name, info.stock_qty - info.real_qty, false, sheetType)) {
                        continue;
                    }
                    //判断是否已存在
                    t_pm_sheet_detail detail = DbDao.queryPmSheetDetail(info, transNo);
                    t_pm_sheet_detail sheetDetail_bak = DbDao.queryPmSheetDetail_Bak(info, master.voucher_no.trim());
                    t_pm_sheet_detail detail1 = new t_pm_sheet_detail();

                    // order_qty comes from the matching source backup row, or is 0 when there is
                    // none.
                    detail1.order_qty = sheetDetail_bak == null ? 0 : sheetDetail_bak.order_qty;

                    detail1.item_clsno = info.item_clsno;
                    detail1.item_clsname = info.item_clsname;
                    detail1.item_name = info.item_name;
                    detail1.item_subname = info.item_subname;
                    detail1.item_no = info.item_no;
                    detail1.item_subno = info.item_subno;
                    detail1.item_size = info.item_size;
                    detail1.valid_price = info.valid_price;
                    detail1.sale_price = info.sale_price;
                    detail1.stock_qty = info.stock_qty;
                    detail1.unit_no = info.unit_no;
                    detail1.item_stock = info.item_stock;
                    // With the scan-total setting on, the row quantity starts at 0. Otherwise it
                    // adds to an existing row's quantity: existing 2 plus selected 3 gives 5.
                    if (SystemSettingUtils.getIsScanGoodTotal()) {
                        detail1.real_qty = 0.0d;
                    } else {
                        detail1.real_qty = info.real_qty + (detail == null ? 0 : detail.real_qty);
                    }

                    detail1.purchase_spec = info.purchase_spec;
                    detail1.item_barcode = info.item_barcode;

                    detail1.color_code = info.color_code;
                    detail1.color_name = info.color_name;
                    detail1.size_code = info.size_code;
                    detail1.size_name = info.size_name;
                    detail1.valid_date = info.produce_date; // 商品生产日期
                    detail1.expire_date = info.valid_date; // 商品有效日期
                    detail1.batch_number = info.batch_number; // 商品批号

                    detail1.item_pricetype = info.item_pricetype;
                    detail1.sale_min_price = info.sale_min_price;

                    detail1.cost_price = info.cost_price;
                    detail1.price = info.price;

                    detail1.place_no = info.place_no;
                    detail1.place_name = info.place_name;

                    detail1.last_price = info.last_price;
                    detail1.base_price = info.base_price;
                    detail1.serials_allow_flag = info.serials_allow_flag;

                    if (info.purchase_spec > 0) {
                        detail1.large_qty = ExtFunc.round(info.real_qty / info.purchase_spec, 4);
                    }
                    // sub_amt uses the row's final quantity: 5 at 2.0 gives 10.0.
                    detail1.sub_amt = ExtFunc.round(detail1.valid_price * detail1.real_qty, 4);

                    if (ProductFunction.isSheetDiscount(transNo)) {
                        detail1.orgi_price = info.valid_price;
                        detail1.num3 = 100;
                    } else {
                        detail1.orgi_price = info.other_price;
                    }
                    // The row is updated only in accumulation mode "1" when a row already exists;
                    // otherwise it is inserted. Each item processed marks the header MODIFIED.
                    if (detail == null || !isAdd) {
                        DbDao.insertPmSheetDetail(detail1, transNo);
                    } else {
                        DbDao.updatePmSheetDetail(detail1, transNo);
                    }
                    master.rowStatus = Constant.RowStatus.MODIFIED;
                }

                if (master != null) {
                    DbDao.updatePmSheetMaster(master);
                }

                GCD.dispatch_async_in_main_thread(() -> {
                    ProgressFragmentUtils.dismiss();

                    mBtnSave.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    mBtnSave.setEnabled(true);

                    refreshData();
                });
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            ProgressFragmentUtils.dismiss();
        }
    }

    /**
     * Location mode selects and scrolls to the first matching row, or reports no match.
     */
    private void getItemPos(String result) {
        int pos = -1;
        try {
            pos = searchItemNoByList(result);
            if (detailList == null || pos == -1) {
                toastMessage("查无此数据");
            } else {
                mLvSheetGoods.setSelection(pos);
                mLvSheetGoods.smoothScrollToPosition(pos);
                mWmSheetDetailAdapter.setSelectedIndex(pos);
                mWmSheetDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            toastMessage(ex.getMessage());
        }
    }

    /**
     * After an add, scrolls to and selects the row matching the item number, and hides widget32.
     */
    private void foucsToPos(SheetGoodItemInfo goodItemInfo) {
        int pos = -1;
        pos = searchItemNoByList((goodItemInfo.item_no).trim());

        if (detailList != null && pos != -1 && detailList.size() > pos) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(pos);
            mWmSheetDetailAdapter.setSelectedIndex(pos);
            mLvSheetGoods.smoothScrollToPosition(pos);
            mWmSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 退出界面时校验数据
     */
    public void exitSheetFragBerforeCheck() {
        // Leaves the editor. With nothing unsaved (the same test as newSheet), it goes to
        // exitSheetFrag, which confirms and deletes the local sheet. Otherwise the user can save
        // with Exit as the follow-up, or leave at once. Leaving at once removes the fragment
        // without deleting the local sheet, so initData finds it the next time the editor opens.
        final t_pm_sheet_master temp = DbDao.queryPmSheetMaster(getActivity(), transNo);
        final List<t_pm_sheet_detail> detail = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (temp == null || TextUtils.equals(temp.approve_flag, "1") || (temp.rowStatus != Constant.RowStatus.NEW_ROW && temp.rowStatus != Constant.RowStatus.MODIFIED)
                || detail == null || detail.size() <= 0) {
            exitSheetFrag();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveWmSheet(false, false, SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        mBaseFragmentListener.remove(this);
                    })
                    .show();
        }
    }

    /**
     * After confirmation, deletes the working sheet for transNo, plus the source-backup table when
     * the header has a voucher, then removes the fragment.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    {
                        if (master != null) {
                            if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                                DbDao.deletePmSheet_bak();
                            }
                        }
                    }
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * Subclasses set transNo and sheetType here; onCreateView calls this first, before anything
     * reads them.
     */
    public abstract void setTransNo();

    /**
     * 付款日期是否可改,是否显示
     */
    private boolean isOpenPayDateEidte() {
        // The pay date is shown and editable only for types 5 and 6, with the product setting on,
        // and outside offline-data mode.
        return (sheetType == 5 || sheetType == 6) && ProductFunction.showWmEditPayDate() && !isUseOfflinedataKey;
    }
}
