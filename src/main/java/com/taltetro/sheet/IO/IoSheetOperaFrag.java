/*
 * Drives the editing screen for one stock transfer sheet. Its header (t_pm_sheet_master) and its
 * lines (t_pm_sheet_detail) are kept in local tables and read through DbDao by transNo.
 * onCreateView reads the arguments and wires the views, then initData seeds or loads the local
 * header, and showMaster fills the screen and reloads the lines, fetching the source voucher first
 * when there is one. Goods come in from the add screen, the multi-select picker, a scan or the
 * line editor, and each path writes through DbDao and then marks the header MODIFIED. Save,
 * approve, delete, refresh and print re-read the header and call SheetActions, or
 * DownloadDataDbDao in offline-data mode, while detailList, branchInfo and dBranchInfo hold the
 * shared state that most guards check.
 */
package com.taltetro.sheet.IO;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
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

import com.taltetro.adapter.ImSheetDetailAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.IM.ImSheetGoodsDetailFrag;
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
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转仓单详情
 */
public class IoSheetOperaFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener, OnInstroduceSheetListener {


    /**
     * Log tag; it is used only to log the sheet number after a successful save.
     */
    private String TAG = "IoSheetDetailBaseFrag";

    //传递参数
    public String transNo;
    /**
     * Sheet kind read from SHEET_TYPE_KEY. The value 10 turns on the title and branch-arrow setup,
     * and the db_no and branch-swap rules in saveImSheet and OnInstroduceComplete. The value is
     * also passed to the child fragments and the server requests.
     */
    public int sheetType;
    /**
     * Operation mode from OPERATION_TYPE_KEY. In OPERATION_TYPE_CREATE a fresh header may be
     * built, 引单 is offered, and the sheet number is re-read after a save. reloadMaster forces this
     * mode back on whenever the screen restarts with a new sheet.
     */
    public int opreateType;

    //控件
    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageView mTvRefresh;
    private TextView mTvSheetNo;
    private TextView mTvDbranch, mTvBranch;
    private ImageView mIvDbranchRight, mIvBranchRight;
    private LinearLayout m_ll_sheetTrans;

    private Button btn_select_goods;
    private SwipeMenuListView mLvSheetGoods;
    private TextView mTvQty, mTvMoney;
    private ImageButton theMemoImageView;
    private Button mBtnAddGoods;
    private Button mBtnSave;
    private Button mBtnAudit;
    private LinearLayout mLayoutTotal;
    private LinearLayout m_LayoutLyPerson;
    /**
     * Header block that the list's scroll listener hides on scroll-down and shows again on
     * scroll-up at the first row. Tapping the sheet number also shows it, and focusing a goods row
     * hides it.
     */
    private LinearLayout widget32;

    private LinearLayout mLayoutAction;

    /**
     * In-memory lines shown by the adapter. refreshData and OnSheetGoodsModifed replace this
     * reference with a fresh DbDao query and pass it to the adapter through setDatas. An empty
     * query instead clears the current list in place. Its size decides whether the branches may
     * still be edited and whether approval may proceed.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<t_pm_sheet_detail>();
    /**
     * Send-side (调出) branch, written to the header's branch_no; dBranchInfo below is the receive
     * side (调入), written to d_branch_no. Adding goods and saving require both unless isIntroduce
     * is set. Each branch picker rejects a choice whose number equals the other side's, compared
     * case-insensitively.
     */
    private BranchInfo branchInfo = null;
    private BranchInfo dBranchInfo = null;

    private ImSheetDetailAdapter mImSheetDetailAdapter;
    /**
     * Bound to the looper of the thread that builds the fragment. It posts results from GCD
     * background work back to the views and is handed to SheetActions for its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by OnInstroduceComplete and cleared by deleteData. While true, the branch checks in
     * adding, selecting, scanning and saving are skipped, and saveImSheet builds its request
     * through the introduced-sheet branch.
     */
    private boolean isIntroduce;
    /**
     * Set in initData from the "IO" prefix of sheet_no and the "IQ" prefix of voucher_no. If
     * either is set, saveImSheet skips the source-difference query. When both are set, the voucher
     * row is disabled and the difference label is hidden.
     */
    private boolean isIO, isIQ;

    /**
     * Header cached by showMaster and handed to the adapter by refreshData as its temp master.
     * Most handlers re-query DbDao instead of relying on this copy.
     */
    private t_pm_sheet_master master;

    /**
     * When true, the sheet is kept in the offline download tables. Save goes to saveData_offline,
     * refresh and delete use DownloadDataDbDao, and the audit button becomes a 提交 action that
     * pushes the sheet to the server. A successful online save switches this flag off.
     */
    private boolean isUseOfflinedataKey = false;

    private TextView mTvVoucher_no;
    private TextView tv_different;

    //选择出库仓库按钮
    private LinearLayout mLayoutSendBranch;
    private LinearLayout mLayoutEnterBranch;
    private LinearLayout ll_sheet_no;
    private LinearLayout ll_voucher_no;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArguments must run first: initialize hands transNo and sheetType to the adapter and
        // the title, and initData and showMaster both query DbDao by transNo.
        View view = inflater.inflate(R.layout.frag_im_sheet_detail, container, false);
        initArguments();
        initialize(view);
        initData();
        showMaster();

        isOnBackPressed = true;

        return view;
    }

    /**
     * 点击返回的时候检查单据是否有修改，并提示是否要保存
     */
    @Override
    public void onBackPressed() {
        // The inherited back handling runs first, then the same save-or-exit check as the back
        // button.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    private void initArguments() {
        // Each key is read only if present. A missing key leaves the field default: sheetType and
        // opreateType 0, transNo null, offline-data mode off.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("SHEET_TYPE_KEY")) {
                sheetType = bundle.getInt("SHEET_TYPE_KEY");
            }

            if (bundle.containsKey("OPERATION_TYPE_KEY")) {
                opreateType = bundle.getInt("OPERATION_TYPE_KEY");
            }

            if (bundle.containsKey("TRAN_NO_KEY")) {
                transNo = bundle.getString("TRAN_NO_KEY");
            }

            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
    }

    private void initialize(View view) {

        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mTvDbranch = (TextView) view.findViewById(R.id.tv_d_branch);
        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        mIvDbranchRight = (ImageView) view.findViewById(R.id.iv_d_branch_right);
        mIvBranchRight = (ImageView) view.findViewById(R.id.iv_branch_right);
        mLayoutSendBranch = (LinearLayout) view.findViewById(R.id.ll_send_branch);
        mLayoutEnterBranch = (LinearLayout) view.findViewById(R.id.ll_enter_branch);
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
        ll_voucher_no = (LinearLayout) view.findViewById(R.id.ll_voucher_no);
        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
        mTvVoucher_no = (TextView) view.findViewById(R.id.tv_voucher_no);
        tv_different = (TextView) view.findViewById(R.id.tv_different);
        m_ll_sheetTrans = (LinearLayout) view.findViewById(R.id.ll_lY_branch);
        m_LayoutLyPerson = (LinearLayout) view.findViewById(R.id.ll_LY_person);
        widget32 = (LinearLayout) view.findViewById(R.id.widget32);
        // Scrolling down hides the header block. Scrolling up restores it only once the first row
        // is visible again, so the block does not reappear in the middle of the list.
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

        // Every clickable view routes to onClick, which dispatches on the view id.
        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        mLayoutEnterBranch.setOnClickListener(this);

        ll_sheet_no.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        ll_voucher_no.setOnClickListener(this);

        // The adapter is bound to the still-empty detailList before any data loads. The memo
        // column depends on sheetType through SheetCommons, and the stock column depends on the
        // result of Utils.hasMenuGrant("D007", 14).
        mImSheetDetailAdapter = new ImSheetDetailAdapter(this.getContext());
        mImSheetDetailAdapter.setIsMemoShow(SheetCommons.checkMemoProduct(sheetType));
        mImSheetDetailAdapter.setStockQtyShow(Utils.hasMenuGrant("D007", 14));
        mImSheetDetailAdapter.setDatas(detailList);
        mImSheetDetailAdapter.setTrans_no(transNo);
        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);

        theMemoImageView.setVisibility(View.VISIBLE);

        // Runs last because it sets texts and visibilities on views bound above.
        setTitleAddStyle();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Does nothing without arguments. If the line query returns a non-null empty list, the
        // stored sheet for transNo is deleted and pm_sheet_master stays null, so the sheet is
        // rebuilt or taken from the arguments. A null line list skips the deletion and loads the
        // header.
        Bundle bundle = getArguments();
        if (null != bundle) {
            t_pm_sheet_master pm_sheet_master = null;

            //如果当前批号不为空，但是取单身的时候为空，删除批号
            List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
            if (null != details && details.size() <= 0) {
                DbDao.deletePmSheet(transNo);

            } else {
                pm_sheet_master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            }

            // Blank header used when nothing is stored. In create mode with no stored header, it
            // becomes a NEW_ROW header built from the system parameters OperId, BranchNo and
            // BranchName, with the local branch as sender, no receiver and a fresh GUID, and is
            // then stored. branchInfo is set there but dBranchInfo stays null, so adding goods
            // first asks for the receive branch.
            t_pm_sheet_master info = new t_pm_sheet_master();

            //新建
            if ((opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) && pm_sheet_master == null) {
                DbDao.deletePmSheet(transNo);

                String oper_id = DbDao.getSysParms("OperId");
                info.rowStatus = Constant.RowStatus.NEW_ROW;
                info.trans_no = transNo;
                info.oper_id = oper_id;
                info.iPadUid = "";
                info.order_status = "0";
                info.sheet_no = "";
                info.order_man = oper_id;
                info.confirm_man = oper_id;
                info.voucher_no = "";
                String branchNo = DbDao.getSysParms("BranchNo");
                String branchName = DbDao.getSysParms("BranchName");
                info.branch_no = branchNo;
                info.branch_name = branchName;
                branchInfo = new BranchInfo();
                branchInfo.branch_no = branchNo;
                branchInfo.branch_name = branchName;
                info.d_branch_no = "";
                info.d_branch_name = "";
                // This GUID replaces the blank set a few lines up. saveImSheet later copies it
                // into request.iPadUid while the sheet has no sheet_no.
                info.iPadUid = GuidUtil.getGuid(getActivity());
                DbDao.deletePmSheet(transNo);
                DbDao.inertPmSheetMaster(info);
            } else {
                // A stored header takes priority, and its lines are reloaded with it. Otherwise a
                // SelectMiSheetSingleResponse passed under INTENT_DATA_KEY supplies the header and
                // lines, and its header is marked SAVED and re-stamped with the current operator
                // as oper_id, order_man and confirm_man.
                SelectMiSheetSingleResponse selectResponse = new SelectMiSheetSingleResponse();
                if (pm_sheet_master != null) {
                    info = pm_sheet_master;
                    selectResponse.master = pm_sheet_master;
                    selectResponse.detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                } else if (bundle.containsKey("INTENT_DATA_KEY")) {
                    selectResponse = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                    info = selectResponse.master;
                    if (null != info) {
                        String oper_id = DbDao.getSysParms("OperId");
                        info.rowStatus = Constant.RowStatus.SAVED;
                        info.oper_id = oper_id;
                        info.iPadUid = "";
                        info.order_status = "0";
                        info.order_man = oper_id;
                        info.confirm_man = oper_id;
                    }
                }

                if (null != info) {
                    // Stores the chosen header locally so that showMaster and the handlers, which
                    // re-query DbDao, can read it back.
                    DbDao.inertPmSheetMaster(info);
                    mTvSheetNo.setText(info.sheet_no);

                    // isIO comes from the sheet number here and isIQ from the voucher number
                    // below. Together they decide whether the voucher row stays clickable and
                    // whether the difference check runs before save.
                    if (info.sheet_no.startsWith("IO")) {
                        isIO = true;
                    }

                    // mTvDbranch shows the send branch (branch_no) and mTvBranch the receive
                    // branch (d_branch_no). Both BranchInfo holders are rebuilt from the header
                    // with trimmed numbers.
                    mTvDbranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                    mTvBranch.setText("[" + info.d_branch_no.trim() + "]" + info.d_branch_name);
                    dBranchInfo = new BranchInfo();
                    dBranchInfo.branch_no = info.d_branch_no.trim();
                    dBranchInfo.branch_name = info.d_branch_name;
                    branchInfo = new BranchInfo();
                    branchInfo.branch_no = info.branch_no.trim();
                    branchInfo.branch_name = info.branch_name;


                    // A voucher number that is not blank shows the 原单号 row, which opens the
                    // difference screen when tapped; otherwise the row is hidden.
                    if (info.voucher_no != null && !TextUtils.isEmpty(info.voucher_no.trim())) {
                        ll_voucher_no.setVisibility(View.VISIBLE);
                        mTvVoucher_no.setText("原单号:" + info.voucher_no);

                        if (info.voucher_no.startsWith("IQ")) {
                            isIQ = true;
                        }
                    } else {
                        mTvVoucher_no.setText("");
                        ll_voucher_no.setVisibility(View.GONE);
                    }


                    if (isIO && isIQ) {
                        ll_voucher_no.setEnabled(false);
                        tv_different.setVisibility(View.GONE);
                    }
                }
                // Only a non-empty line list is written locally and shown. Totals are computed
                // here because refreshData, which showMaster calls next, does not recompute them.
                if (null != selectResponse.detailList && selectResponse.detailList.size() > 0) {
                    DbDao.insertPmSheetDetail(selectResponse.detailList, transNo);
                    detailList = selectResponse.detailList;
                    mImSheetDetailAdapter.setDatas(detailList);
                    mImSheetDetailAdapter.notifyDataSetChanged();
                    showTotal();
                }
            }
        }

        // Offline-data mode: online, the audit button becomes 提交 and submits the sheet to the
        // server. Under offline login the button is hidden, matching the check in onClick that
        // refuses submission then.
        if (isUseOfflinedataKey && !ApplicationContext.isOfflineLogin) {
            mBtnAudit.setText("提交");
            mBtnAudit.setVisibility(View.VISIBLE);
        } else if (isUseOfflinedataKey) {
            mBtnAudit.setVisibility(View.GONE);
        }

    }

    private void reloadMaster() {
        // Resets the screen to a brand-new sheet. It forces create mode, writes a NEW_ROW header
        // for transNo with the local branch as sender and no receiver, and nulls dBranchInfo so
        // goods cannot be added before a receive branch is picked. Both callers delete the old
        // header and lines before calling it.
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String oper_id = DbDao.getSysParms("OperId");
        t_pm_sheet_master info = new t_pm_sheet_master();
        info.rowStatus = Constant.RowStatus.NEW_ROW;
        info.trans_no = transNo;
        info.oper_id = oper_id;
        info.iPadUid = GuidUtil.getGuid(getActivity());
        info.order_status = "0";
        info.sheet_no = "";
        info.order_man = oper_id;
        info.confirm_man = oper_id;
        String branchNo = DbDao.getSysParms("BranchNo");
        String branchName = DbDao.getSysParms("BranchName");
        info.branch_no = branchNo;
        info.branch_name = branchName;
        branchInfo = new BranchInfo();
        branchInfo.branch_no = branchNo;
        branchInfo.branch_name = branchName;
        dBranchInfo = null;
        info.d_branch_no = "";
        info.d_branch_name = "";
        DbDao.inertPmSheetMaster(info);
    }

    /**
     * 设置标题及页面样式
     **/
    private void setTitleAddStyle() {
        // Only sheetType 10 gets a title and layout setup here. The send-branch arrow shows only
        // when the product function allows choosing that branch, matching the early return in the
        // ll_send_branch click. The ll_LY_person and ll_lY_branch rows are hidden.
        if (sheetType == 10) {
            mTvTitle.setText("转仓单");
            if (ProductFunction.isSheetIoSelectBranchEnable()) {
                mIvDbranchRight.setVisibility(View.VISIBLE);
            } else {
                mIvDbranchRight.setVisibility(View.INVISIBLE);
            }
            m_LayoutLyPerson.setVisibility(View.GONE);
            m_ll_sheetTrans.setVisibility(View.GONE);

        }
    }

    /**
     * 显示MASTER
     **/
    private void showMaster() {
        // Reads the header back from DbDao and caches it in master for the adapter. With a voucher
        // number, the source sheet is fetched from the server first and the lines reload on
        // success; otherwise the lines reload at once. A blank branch number renders as empty text
        // instead of a "[]" label, and a missing header leaves the screen untouched.
        master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null != master) {
            mTvDbranch.setText((TextUtils.isEmpty(master.branch_no)) ? "" : "[" + master.branch_no.trim() + "]" + master.branch_name);   //显示仓库名称
            mTvBranch.setText((TextUtils.isEmpty(master.d_branch_no)) ? "" : "[" + master.d_branch_no.trim() + "]" + master.d_branch_name);

            if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                ll_voucher_no.setVisibility(View.VISIBLE);
                mTvVoucher_no.setText("原单号:" + master.voucher_no);

                selectImSheetSingle(master.voucher_no);

            } else {
                mTvVoucher_no.setText("");
                ll_voucher_no.setVisibility(View.GONE);

                refreshData();
            }
        }
    }


    /**
     * 选择原单数据/对源单数据进行刷新
     *
     */

    private void selectImSheetSingle(String sheet_no) {
        // Fetches the source voucher by its number, with isIntroduce false, through
        // selectVanerNoSheetSingle, which is also given transNo. Only on success are the lines
        // reloaded from DbDao; on failure the server message is shown and the list is left as it
        // was. The progress dialog is dismissed in both cases.
        SheetSelRequestSingle requestSelect = new SheetSelRequestSingle();
        requestSelect.sheet_no = sheet_no;
        requestSelect.isIntroduce = false;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectVanerNoSheetSingle(requestSelect, transNo, new SheetActions.GeneralQueryListener() {

            @Override
            public void onComplete(boolean isSuccess, Object response) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    alertShow(response.toString());
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * REFRESH
     *
     *
     * 刷新详情数据
     */
    private void refreshData() {
        // Reloads the lines from DbDao. An empty result clears the current list in place and
        // returns without touching the adapter's temp master. Otherwise the list reference is
        // replaced and passed to the adapter with the cached master. Totals are not recomputed
        // here, so callers that change quantities call showTotal after it.
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (null == details || details.size() == 0) {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
            return;
        }
        detailList = details;
        mImSheetDetailAdapter.setTempMaster(master);
        mImSheetDetailAdapter.setDatas(detailList);
        mImSheetDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 显示页面总数量金额
     **/
    private void showTotal() {
        // Sums real_qty, and valid_price × real_qty, over detailList, then rounds each to 4 places
        // and formats it. For example, lines of 2 at 3.5 and 1 at 10 give a quantity of 3 and an
        // amount of 17. The amount shows **** when GrantCheckUtil.checkPriceIo rejects this sheet.
        // This uses unit price times quantity, while saveImSheet sums the stored sub_amt.
        if (detailList != null && detailList.size() != 0) {

            double qty = 0;
            double money = 0;
            for (int i = 0; i < detailList.size(); i++) {
                qty = qty + detailList.get(i).real_qty;
                money = money + (detailList.get(i).valid_price * detailList.get(i).real_qty);
            }

            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4)));

            String pk = GrantCheckUtil.checkPriceIo(transNo) ? ExtFunc.formatDoubleValue4(ExtFunc.round(money, 4)) : "****";
            mTvMoney.setText("合计金额：" + pk);

        } else {
            mTvQty.setText("合计数量：" + "" + "0.00");
            mTvMoney.setText("合计金额：" + "" + "0.00");
        }
    }


    @Override
    public synchronized void onClick(View v) {
        // Declared synchronized on the fragment, like onItemClick, so the two handlers cannot run
        // at the same time.
        switch (v.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.tv_refresh:
                // Action sheet dispatched by item title. 引单 is listed only for a sheet in create
                // mode, not in offline-data mode, and only when the product function does not turn
                // introducing off.
                ActionDialog dialog = new ActionDialog(getActivity());
                dialog.addAction("刷新");
                dialog.addAction("打印");
                dialog.addAction("删单");
                if (!isUseOfflinedataKey && opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && !ProductFunction.isIoNotHaveInstroducenable()) {
                    dialog.addAction("引单");
                }
                dialog.addAction("新建");
                dialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
                        switch (actionItem.title) {
                            case "刷新":
                                // Refresh goes through the no-argument overload, which reloads
                                // this sheet by its number from the server or from the offline
                                // tables.
                                selectImSheetSingle();
                                break;
                            case "打印":
                                // Printing needs a stored header that has a sheet number and is
                                // not MODIFIED. A header marked NEW_ROW or SAVED that carries a
                                // number passes this check.
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                if (null == master || Constant.RowStatus.MODIFIED == master.rowStatus || TextUtils.isEmpty(master.sheet_no)) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示").setContentText("打印前请保存或审核单据").show();
                                } else {
                                    printSheet();
                                }
                                break;
                            case "删单":
                                delImSheet();
                                break;
                            case "引单":
                                instroduceSheet();
                                break;
                            case "新建":
                                newSheet();
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog actionDialog) {
                    }
                });
                dialog.show();

                break;
            case R.id.ll_send_branch:
                // Send-branch picker. It is ignored without a message when the product function
                // turns it off. It is refused for approved sheets, and for sheets with a voucher
                // unless isCanZcdEditSendBranch allows editing that side.
                if (!ProductFunction.isSheetIoSelectBranchEnable()) {
                    return;
                }

                t_pm_sheet_master selMaster2 = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (null != selMaster2) {
                    if (selMaster2.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }

                    if (!ProductFunction.isCanZcdEditSendBranch() && null != selMaster2.voucher_no && !TextUtils.isEmpty(selMaster2.voucher_no.trim())) {
                        toastMessage("引入单据不能编辑调出机构(仓库)");
                        return;
                    }
                }


                // The picker opens when an introduced sheet may edit its send branch, or when
                // there are no lines yet; otherwise existing goods lock the branch. This side
                // passes BRANCH_TYPE_KEY "Y", and the receive side passes "P".
                if ((ProductFunction.isCanZcdEditSendBranch() && null != selMaster2 && null != selMaster2.voucher_no && !TextUtils.isEmpty(selMaster2.voucher_no.trim())) || detailList.size() <= 0) {
                    BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);    //是否启用脱机数据
                    bundle1.putString("TRAN_NO_KEY", transNo);
                    bundle1.putString("BRANCH_TYPE_KEY", "Y");
                    branchSelectFrag.setArguments(bundle1);
                    branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                        @Override
                        public void onBranchSelect(BranchInfo info) {
                            // Rejects a send branch whose number equals the receive branch's.
                            // Otherwise the label and branchInfo are updated, and a stored header
                            // is rewritten and marked NEW_ROW, which the exit and new-sheet checks
                            // still treat as unsaved.
                            if (null != dBranchInfo) {
                                if (dBranchInfo.branch_no.equalsIgnoreCase(info.branch_no)) {
                                    toastMessage("转入转出仓库不能相同");
                                    return;
                                }
                            }
                            branchInfo = info;
                            mTvDbranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                            if (null != selMaster2) {
                                selMaster2.branch_name = branchInfo.branch_name;
                                selMaster2.branch_no = branchInfo.branch_no;
                                selMaster2.rowStatus = Constant.RowStatus.NEW_ROW;
                                DbDao.updatePmSheetMaster(selMaster2);
                            }
                        }
                    });
                    // The picker is pushed through the host's fragment listener and reports back
                    // only through the callback above.
                    branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(branchSelectFrag);
                }else{
                    toastMessage("当前已有商品，不能编辑该项");
                }
                break;
            case R.id.ll_sheet_no:
                // Tapping the sheet number brings back the header block that scrolling hid.
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_voucher_no:
                showDifferentFrag();
                break;
            case R.id.theMemoImageButton:
                // The memo (备注) is kept in the header's other1 field and cannot be edited once the
                // sheet is approved. Without a stored header the dialog still opens but the entry
                // is discarded. Unlike goods changes, this update leaves rowStatus as it was.
                t_pm_sheet_master master1 = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (null != master1) {
                    //是否审核
                    if (master1.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                }

                String oldValue = "";
                if (null != master1 && !TextUtils.isEmpty(master1.other1)) {
                    oldValue = master1.other1;
                }

                AlertDialogUtils.showInputDialog(getActivity(), "备注", oldValue, 200, (isCancel, value) -> {
                    if (!isCancel) {
                        if (null != master1) {
                            master1.other1 = value;
                            DbDao.updatePmSheetMaster(master1);
                        }
                    }
                });

                break;
            case R.id.ll_enter_branch:
                // Receive-branch picker. It is refused for approved sheets and for any sheet with
                // a voucher; unlike the send side, no product switch lifts that rule. It is also
                // refused once any line exists.
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (null != master) {
                    //是否审核
                    if (master.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }

                    if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                        toastMessage("引入单据不能编辑调入机构(仓库)");
                        return;
                    }
                }


                if (detailList.size() > 0) {
                    toastMessage("当前已有商品，不能编辑该项");
                    return;
                }


                BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);    //是否启用脱机数据
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "P");
                branchSelectFrag.setArguments(bundle);
                branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo info) {
                        // Rejects a receive branch whose number equals the send branch's.
                        // Otherwise dBranchInfo and the label change, and a stored header is
                        // rewritten as NEW_ROW.
                        if (null != branchInfo) {
                            if (branchInfo.branch_no.equalsIgnoreCase(info.branch_no)) {
                                toastMessage("转入转出仓库不能相同");
                                return;
                            }
                        }
                        dBranchInfo = info;
                        mTvBranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                        if (null != master) {
                            master.d_branch_name = dBranchInfo.branch_name;
                            master.d_branch_no = dBranchInfo.branch_no;
                            master.rowStatus = Constant.RowStatus.NEW_ROW;
                            DbDao.updatePmSheetMaster(master);
                        }
                    }
                });
                branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelectFrag);
                break;
            case R.id.btn_add_goods:
               // An empty item number leaves the add screen's search unfilled, because
               // addGoodsFrags passes SHEET_QUARY_DATA only when it is non-empty.
               addGoodsFrags("");
                break;
            case R.id.btn_select_goods:
                selectGoodsFrags();
                break;
            case R.id.btn_save:
                saveImSheet(false);
                break;
            case R.id.btn_audit:
                // In offline-data mode the button submits the locally kept sheet to the server
                // with isOffline true, unless the user logged in offline. Online, it asks for
                // confirmation and then saves with approval, so approveImSheet runs after a
                // successful save.
                if (isUseOfflinedataKey) {
                    if (ApplicationContext.isOfflineLogin) {
                        alertShow("离线登录模式不能提交");
                        return;
                    }
                    saveImSheet(false, true, SheetCommons.OperaState.Normal.intValue());
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("审核单据?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                saveImSheet(true);
                            }).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 显示修改过的数据
     *
     */
    private void showDifferentFrag() {
        // Opens the screen listing differences between this sheet and its source, identified only
        // by transNo. The save warning's 查看 button reaches it too.
        IntroduceSheetDifferentDetailFrag frag = new IntroduceSheetDifferentDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", transNo);
        frag.setArguments(bundle);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }


    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the list are ignored. The row is highlighted before the header checks,
        // so a deleted or approved sheet still shows the selection but opens no editor. The editor
        // receives the line under INTENT_DATA_KEY and reports back through OnSheetGoodsModifed or
        // OnSheetGoodsDelete.
        if (null != detailList && detailList.size() > 0 && position < detailList.size()) {
            mImSheetDetailAdapter.setSelectedIndex(position);
            mImSheetDetailAdapter.notifyDataSetChanged();
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (null == master) {
                alertShow("该单据已被删除！");
                return;
            }

            //是否审核
            if (master.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不能编辑！");
                return;
            }

            t_pm_sheet_detail info = detailList.get(position);
            ImSheetGoodsDetailFrag frag = new ImSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY", transNo);
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            bundle.putSerializable("INTENT_DATA_KEY", info);
            bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);    //是否启用脱机数据
            frag.setArguments(bundle);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo sheetGoodItemInfo) {
        // Called from SheetAddGoodsFrag. isAccumulation is false, so the entered quantity replaces
        // an existing line's quantity instead of adding to it.
        onAddGoods(sheetGoodItemInfo,false);
    }

    /**
     * Overload that scanning calls with isAccumulation true.
     */
    public void onAddGoods(SheetGoodItemInfo info, boolean isAccumulation) {

        if (null != info) {
            // Looks up an existing line for the same goods item on this sheet. If there is none
            // and the sheet has a voucher, the backup of the source lines is searched. Goods
            // missing from the source are refused when the extra-goods setting is off; otherwise
            // they are added only after confirmation, with no existing or source line passed on.
            t_pm_sheet_detail new_DetailInfo = DbDao.queryPmSheetDetail(info, transNo);
            t_pm_sheet_detail temp_detailInfo = null;
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

            if (null == new_DetailInfo && null != master.voucher_no && !TextUtils.isEmpty(master.voucher_no.trim())) {
                temp_detailInfo = DbDao.queryPmSheetDetail_Bak(info, master.voucher_no.trim());

                //查询数据是否存在源单
                if (null == temp_detailInfo) {

                    if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                        toastMessage("已开启禁止录入引单之外的商品");
                        return;
                    }

                    new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("该商品不存在源单，是否添加？")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                toastMessage("商品添加成功");
                                //添加商品到详情
                                AddGoodsToDetail(info, isAccumulation, null, null);
                            })
                            .setCancelText("取消")
                            .show();
                    return;
                }
            }

            //添加商品到详情
            AddGoodsToDetail(info, isAccumulation, new_DetailInfo, temp_detailInfo);
        }
    }

    /**
     * 添加商品到详情
     *
     */
    private void AddGoodsToDetail(SheetGoodItemInfo info, boolean isAccumulation, t_pm_sheet_detail new_DetailInfo, t_pm_sheet_detail temp_detailInfo) {
        // Builds a complete line from the goods item. produce_date goes into valid_date, and
        // valid_date into expire_date. order_qty is taken from the existing line, or 0 without
        // one.
        t_pm_sheet_detail detailInfo = new t_pm_sheet_detail();
        detailInfo.item_clsno = info.item_clsno;
        detailInfo.item_clsname = info.item_clsname;
        detailInfo.item_name = info.item_name;
        detailInfo.item_no = info.item_no;
        detailInfo.item_subno = info.item_subno;
        detailInfo.item_size = info.item_size;
        detailInfo.valid_price = info.valid_price;
        detailInfo.stock_qty = info.stock_qty;
        detailInfo.unit_no = info.unit_no;
        detailInfo.item_stock = info.item_stock;
        detailInfo.item_barcode = info.item_barcode;
        detailInfo.color_code = info.color_code;
        detailInfo.color_name = info.color_name;
        detailInfo.size_code = info.size_code;
        detailInfo.size_name = info.size_name;
        detailInfo.memo = info.memo;
        detailInfo.place_name = info.place_name;
        detailInfo.place_no = info.place_no;
        detailInfo.order_qty = null == new_DetailInfo ? 0 : new_DetailInfo.order_qty;
        // Accumulation needs both the system parameter sheet_accumulation_mode equal to "1" (its
        // default) and the caller's flag. Scanning 2 of a goods item already on the sheet with 3
        // gives 5, while the add screen's 2 replaces the 3.
        boolean isAdd = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
        boolean isNeedAdd = isAdd && isAccumulation;
        detailInfo.real_qty = isNeedAdd ? info.real_qty + (null == new_DetailInfo ? 0 : new_DetailInfo.real_qty) : info.real_qty;
        detailInfo.valid_date = info.produce_date;
        detailInfo.expire_date = info.valid_date;
        detailInfo.batch_number = info.batch_number;
        detailInfo.purchase_spec = info.purchase_spec;
        detailInfo.item_pricetype = info.item_pricetype;
        // Large-unit quantity and line amount come from the final quantity. For example, real_qty
        // 24 with purchase_spec 12 gives large_qty 2, and a price of 1.5 gives sub_amt 36. A
        // purchase_spec of 0 or less leaves large_qty unset and avoids dividing by zero.
        if (info.purchase_spec > 0) {
            detailInfo.large_qty = ExtFunc.round(detailInfo.real_qty / info.purchase_spec, 4);
        }
        detailInfo.sub_amt = ExtFunc.round(detailInfo.valid_price * detailInfo.real_qty, 4);

        // An existing line is updated only when accumulation mode is on. With the mode off, or
        // with no existing line, the line goes through insertPmSheetDetail.
        if (null != new_DetailInfo && isAdd) {
            DbDao.updatePmSheetDetail(detailInfo, transNo);
        } else {
            DbDao.insertPmSheetDetail(detailInfo, transNo);
        }

        // Reload the lines, scroll to the goods item, then update totals. The header is marked
        // MODIFIED last, so the exit and new-sheet checks offer to save.
        refreshData();
        foucsToPos(info);
        showTotal();


        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null != selMaster) {
            selMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(selMaster);
        }
    }

    @Override
    public void OnSheetGoodsModifed() {

        // Callback from the line editor after an edit, and also after a delete through
        // OnSheetGoodsDelete. It reloads the lines, recomputes totals and marks the header
        // MODIFIED.
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (null == details || details.size() <= 0) {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList = details;
            mImSheetDetailAdapter.setDatas(details);
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();

        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null != selMaster) {
            selMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(selMaster);
        }
    }

    @Override
    public void OnSheetGoodsDelete() {
        // A deleted line needs the same reload, totals and MODIFIED mark as an edited one.
        OnSheetGoodsModifed();
    }


    /**
     * 添加商品
     **/
    public void addGoodsFrags(String itemNo) {
        // Opens the add-goods screen once the header exists and is not approved and, outside
        // introduced sheets, both branches are chosen. The voucher number is passed trimmed, or
        // empty when absent, and a non-empty itemNo pre-fills the search.
        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if (null == selMaster) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }

        //是否审核
        if (selMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }


        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("SHEET_VOUCHER_NO", null == selMaster.voucher_no ? "" : selMaster.voucher_no.trim());

        // The branch checks run after the bundle is started but before it is used. With
        // isIntroduce set they are skipped, and the branch numbers below come from the holders
        // that OnInstroduceComplete filled.
        if (null == branchInfo && !isIntroduce) {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if (null == dBranchInfo && !isIntroduce) {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        bundle.putString("SHEET_BRANCH_NO_KEY", branchInfo.branch_no);
        bundle.putString("SHEET_D_BRANCH_NO_KEY", dBranchInfo.branch_no);

        if (!TextUtils.isEmpty(itemNo))
        bundle.putString("SHEET_QUARY_DATA", itemNo);

        sheetAddGoodsFrag.setArguments(bundle);
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(this);
        sheetAddGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddGoodsFrag);

    }

    /**
     * 选择商品
     */
    private void selectGoodsFrags() {

        // Multi-select path with the same header and branch checks as addGoodsFrags. It also
        // refuses sheets with a voucher up front when extra goods are turned off, because this
        // path does not test each goods item against the source the way onAddGoods does.
        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if (null == selMaster) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }

        //是否审核
        if (selMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }


        if (null != selMaster.voucher_no && !TextUtils.isEmpty(selMaster.voucher_no.trim())) {
            if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                toastMessage("已开启禁止录入引单之外的商品");
                return;
            }
        }

        if (null == branchInfo && !isIntroduce) {
            toastMessage("请先选择调出门店(仓库)");
            return;
        }

        if (null == dBranchInfo && !isIntroduce) {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        // branchNo (send side) and originBranchNo (receive side) are passed to the picker in that
        // order, and the selector's class name identifies the caller.
        String originBranchNo = dBranchInfo.branch_no;
        String branchNo = branchInfo.branch_no;

        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(), selMaster.trans_no.trim(), branchNo, originBranchNo, "", "", "", "", "", isUseOfflinedataKey, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {

            // Required by the listener's Parcelable contract; writeToParcel writes nothing.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            /**
             * 选择商品完成后的回调
             */
            @Override
            public void onComplete() {

                // Reads the picked goods from the selection table and builds one line for each.
                // order_qty comes from the source backup line when the sheet has a voucher, else
                // 0. A line is appended only if the goods item is not on the sheet yet or
                // accumulation mode is off. The header is marked MODIFIED only when at least one
                // item was picked.
                ArrayList<SheetGoodItemInfo> itemInfoList = DbDao.querySheetSelectedItemList();
                boolean isAdd = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
                for (SheetGoodItemInfo info : itemInfoList) {
                    t_pm_sheet_detail detailInfo = DbDao.queryPmSheetDetail(info, transNo);
                    t_pm_sheet_detail orderInfo = null == selMaster.voucher_no ? null : DbDao.queryPmSheetDetail_Bak(info, selMaster.voucher_no.trim());
                    t_pm_sheet_detail temDetailInfo = new t_pm_sheet_detail();
                    temDetailInfo.order_qty = orderInfo == null ? 0 : orderInfo.order_qty;
                    temDetailInfo.item_clsno = info.item_clsno;
                    temDetailInfo.item_name = info.item_name;
                    temDetailInfo.item_no = info.item_no;
                    temDetailInfo.item_subno = info.item_subno;
                    temDetailInfo.item_size = info.item_size;
                    temDetailInfo.valid_price = info.valid_price;
                    temDetailInfo.stock_qty = info.stock_qty;
                    temDetailInfo.unit_no = info.unit_no;
                    temDetailInfo.item_stock = info.item_stock;
                    temDetailInfo.real_qty = info.real_qty;
                    temDetailInfo.purchase_spec = info.purchase_spec;
                    temDetailInfo.valid_date = info.produce_date;
                    temDetailInfo.expire_date = info.valid_date;
                    temDetailInfo.batch_number = info.batch_number;
                    // Quantities are taken exactly as picked and are not added to an existing
                    // line's quantity; large_qty and sub_amt follow the same formulas as in
                    // AddGoodsToDetail.
                    if (info.purchase_spec > 0) {
                        temDetailInfo.large_qty = ExtFunc.round(info.real_qty / info.purchase_spec, 4);
                    }
                    temDetailInfo.sub_amt = ExtFunc.round(temDetailInfo.valid_price * temDetailInfo.real_qty, 4);
                    temDetailInfo.item_barcode = info.item_barcode;

                    temDetailInfo.color_code = info.color_code;
                    temDetailInfo.color_name = info.color_name;
                    temDetailInfo.size_code = info.size_code;
                    temDetailInfo.size_name = info.size_name;
                    temDetailInfo.item_pricetype = info.item_pricetype;
                    temDetailInfo.place_no = info.place_no;
                    temDetailInfo.place_name = info.place_name;

                    if (null == detailInfo || !isAdd) {
                        detailList.add(temDetailInfo);
                    }
                    selMaster.rowStatus = Constant.RowStatus.MODIFIED;
                }

                // The whole in-memory list, old lines included, is passed to insertPmSheetDetail
                // in one call, and then the lines are reloaded from DbDao.
                DbDao.insertPmSheetDetail(detailList, transNo);       //加入到商品详情表
                refreshData();
                showTotal();

                if (null != selMaster) {
                    DbDao.updatePmSheetMaster(selMaster);
                }

            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }


    /**
     * 引单
     */
    private void instroduceSheet() {
        // Introducing a source sheet is allowed only in create mode, and only while the header is
        // missing or still NEW_ROW. Once goods mark it MODIFIED, a warning is shown instead.
        // Completion comes back through OnInstroduceComplete.
        if (opreateType != Constant.OperationType.OPERATION_TYPE_CREATE) {
            return;
        }

        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null != selMaster) {
            if (selMaster.rowStatus == Constant.RowStatus.NEW_ROW) {
                ImIntroduceSheetFrag frag = new ImIntroduceSheetFrag();
                Bundle bundle = new Bundle();
                // The sheet type goes under INTENT_DATA_KEY here, not SHEET_TYPE_KEY.
                bundle.putInt("INTENT_DATA_KEY", sheetType);
                frag.setArguments(bundle);
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                frag.setOnInstroduceSheetListener(this);
                mBaseFragmentListener.add(frag);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示").setContentText("当前单据已有编辑，新的单据才能引单").setConfirmText("确定").show();
            }
        } else {
            ImIntroduceSheetFrag frag = new ImIntroduceSheetFrag();
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_DATA_KEY", sheetType);
            frag.setArguments(bundle);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnInstroduceSheetListener(this);
            mBaseFragmentListener.add(frag);
        }
    }


    /**
     * With isOffline false, offline-data mode saves to the offline tables and online mode saves to
     * the server; Normal means no exit or new-sheet step follows.
     */
    private void saveImSheet(boolean isApproveSheet) {
        saveImSheet(isApproveSheet, false, SheetCommons.OperaState.Normal.intValue());

    }

    /**
     * 保存配送单 保存配送单
     *
     * @param isApproveSheet 是否保存之后审核
     * @param isOffline      是否提交
     * @param OperaState     保存之后需要的操作状态
     */
    private void saveImSheet(boolean isApproveSheet, boolean isOffline, int OperaState) {
        // Builds a SheetSaveRequest from the stored header and lines. The receive-branch check
        // comes first and is skipped for introduced sheets. With isOffline true, the offline sheet
        // number is kept in putSheet, the header's sheet_no is cleared, a new GUID is issued, and
        // isOfflineState is set to 1.
        if (null == dBranchInfo && !isIntroduce) {
            toastMessage("请先选择调入门店(仓库)");
            return;
        }

        List<t_pm_sheet_detail> details;
        SheetSaveRequest request = new SheetSaveRequest();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null == master) {
            alertShow("单据已删除或者不存在");
            return;
        }

        details = DbDao.queryPmSheetDetail(getActivity(), transNo);

        String putSheet = "";
        // Introduced sheets: each line's sheet_no is blanked before toJson, and the amount is
        // summed as real_qty × valid_price. The header gets transNo, the rounded amount, and the
        // current operator as oper_id and order_man. This branch neither checks approval nor
        // overwrites the branch numbers or db_no.
        if (isIntroduce) {
            if (null == details || details.size() == 0) {
                alertShow("当前单据没有商品！");
                return;
            } else {
                JSONArray jsonArray = new JSONArray();
                double sheet_amt = 0;
                for (int i = 0; i < details.size(); i++) {

                    details.get(i).sheet_no = "";
                    sheet_amt = sheet_amt + (details.get(i).real_qty * details.get(i).valid_price);
                    JSONObject object = details.get(i).toJson();
                    try {
                        if (isOffline) {
                            details.get(i).sheet_no = "";
                        }
                        jsonArray.put(i, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isOffline) {
                    putSheet = master.sheet_no;
                    master.sheet_no = "";
                    request.isOfflineState = 1;
                    master.iPadUid = GuidUtil.getGuid(getActivity());
                }
                //单身
                request.detail = jsonArray;
                //合计金额
                sheet_amt = ExtFunc.round(sheet_amt, 4);
                //单头
                master.trans_no = transNo;
                master.sheet_amt = sheet_amt;
                master.oper_id = DbDao.getSysParms("OperId");
                master.order_man = master.oper_id;
                request.master = master.toJson();
                request.sheet_no = master.sheet_no;
                request.sheetType = sheetType;
            }

        } else {
            // Regular sheets: the amount sums each line's stored sub_amt. With a voucher, every
            // line's order_qty is overwritten with its real_qty before serialization, so the
            // request reports ordered quantity equal to actual.
            if (null == details || details.size() == 0) {
                alertShow("请添加商品");
                return;
            } else {
                JSONArray jsonArray = new JSONArray();
                double sheet_amt = 0;
                for (int i = 0; i < details.size(); i++) {
                    sheet_amt = sheet_amt + details.get(i).sub_amt;
                    if (master != null) {
                        if (null != master.voucher_no && !TextUtils.isEmpty(master.voucher_no.trim())) {
                            details.get(i).order_qty = details.get(i).real_qty;
                        }
                    }
                    JSONObject object = details.get(i).toJson();
                    try {
                        if (isOffline) {
                            details.get(i).sheet_no = "";
                        }
                        jsonArray.put(i, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (isOffline) {
                    putSheet = master.sheet_no;
                    master.sheet_no = "";
                    request.isOfflineState = 1;
                    master.iPadUid = GuidUtil.getGuid(getActivity());
                }
                request.detail = jsonArray;
                // The approval check comes after the lines are serialized and the amount set, but
                // before the branch fields and db_no are written.
                master.sheet_amt = ExtFunc.round(sheet_amt, 4);
                //已经审核的单据不能再编辑
                if (master.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                // Branch numbers come from the in-memory selections, not from the stored header.
                master.branch_no = branchInfo.branch_no;
                master.d_branch_no = dBranchInfo.branch_no;
                // db_no starts as "+" and becomes "-" for sheetType 10 when
                // ProductFunction.isProduct("27") is false; OnInstroduceComplete applies the same
                // rule.
                master.db_no = "+";


                if (sheetType == 10) {
                    boolean isProduct = ProductFunction.isProduct("27");
                    if (!isProduct) {
                        master.db_no = "-";
                    }
                }
                request.master = master.toJson();
                request.sheet_no = master.sheet_no;
                request.sheetType = sheetType;
            }
        }

        // Effectively final copy for the lambdas below. It is empty unless an offline sheet is
        // being submitted.
        String saveOfflineSheetNo = putSheet;

        // A sheet that already has a number gets GuidUtil.getGuid called with that number; a new
        // sheet reuses the GUID stored in its header.
        if (!TextUtils.isEmpty(master.sheet_no)) {
            request.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
        } else {
            request.iPadUid = master.iPadUid;
        }

        // Offline-data mode without the submit flag saves to the offline tables, and the server is
        // not contacted.
        if (!isOffline && isUseOfflinedataKey) {
            saveData_offline(master, details, OperaState);
        } else {

            // With a voucher, differences from the source are computed on a background thread, and
            // only when neither isIQ nor isIO is set. Differences lead to a confirm dialog, where
            // 查看 opens the difference screen and leaves the sheet unsaved. If the difference query
            // throws, the error is toasted and logged and the save goes ahead.
            if (null != master.voucher_no && !TextUtils.isEmpty(master.voucher_no.trim())) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                GCD.dispatch_async_in_thread(() -> {
                    List<t_pm_sheet_detail> list = new ArrayList<t_pm_sheet_detail>();
                    try {
                        if (!isIQ && !isIO) {
                            list = SheetCommonsModel.shareInstance().getDifferentList(transNo, getContext());
                        }
                    } catch (Exception e) {
                        mHandler.post(() -> {
                            ProgressFragmentUtils.dismiss();
                            toastMessage(e.getMessage());
                            DbLog.writeLog("IntroduceSheetDifferentDetailFrag", "getDifferentList", e.getLocalizedMessage());
                            DifferentAfterSaveSheet(request, isApproveSheet, OperaState, saveOfflineSheetNo);
                        });
                        return;
                    }
                    List<t_pm_sheet_detail> finalList = list;
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        if (finalList != null && finalList.size() > 0) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                                    .setContentText("当前单据与源单存在差异是否" + (isApproveSheet ? "审核" : "保存"))
                                    .setConfirmText(isApproveSheet ? "审核" : "保存")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        DifferentAfterSaveSheet(request, isApproveSheet, OperaState, saveOfflineSheetNo);
                                    }).setCancelText("查看")
                                    .setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        showDifferentFrag();
                                    }).show();

                        } else {
                            DifferentAfterSaveSheet(request, isApproveSheet, OperaState, saveOfflineSheetNo);
                        }
                    });
                });
            } else {
                // No voucher means no difference check, so the save goes straight out.
                DifferentAfterSaveSheet(request, isApproveSheet, OperaState, saveOfflineSheetNo);
            }
        }
    }

    /**
     * 差异确认之后保存单据
     *
     * @param request            请求参数
     * @param isApproveSheet     是否审核
     * @param OperaState         操作状态
     * @param saveOfflineSheetNo 脱机单号
     */
    private void DifferentAfterSaveSheet(SheetSaveRequest request, boolean isApproveSheet, int OperaState, String saveOfflineSheetNo) {
        // Sends the request through SheetActions.saveSheet for transNo. On success, create mode
        // re-reads the header to show its sheet number. Offline-data mode removes the offline copy
        // under saveOfflineSheetNo and switches the screen to online with the 审核 label. Lines and
        // totals then reload, followed by approval or the server message, and OperaState may exit
        // or start a new sheet.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object response) {

                if (isSuccess) {
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (null != info) {
                            Log.e(TAG, "info.sheet_no = " + info.sheet_no);
                            mTvSheetNo.setText(info.sheet_no);
                        }

                    }

                    // A failed delete of the offline copy only warns, and the sheet is treated as
                    // online from here on anyway.
                    if (isUseOfflinedataKey) {
                        try {
                            DownloadDataDbDao.delete_im_sheet(saveOfflineSheetNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertShow("在线提交成功,但是刷新数据失败！!请手动刷新");
                        }
                        isUseOfflinedataKey = false;
                        mBtnAudit.setText("审核");
                    }
                    refreshData();
                    showTotal();
                    ProgressFragmentUtils.dismiss();

                    // approveImSheet re-reads the header and runs its own checks against the state
                    // the save left behind.
                    if (isApproveSheet) {
                        approveImSheet();
                    } else {
                        toastMessage(response.toString());
                    }

                    // Exit opens the exit confirmation; NewCreate clears the screen for a new
                    // sheet.
                    if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
                        exitSheetFrag();
                    }

                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) {
                        deleteData();
                    }
                } else {
                    ProgressFragmentUtils.dismiss();
                    alertShow(response.toString());
                }
            }
        });

    }


    /**
     * 审核配送单
     */
    private void approveImSheet() {
        // Requires the result of Utils.hasMenuGrant("D007", 4). The checks then run in order:
        // header present, not yet approved, saved, at least one line, every real_qty above 0. A
        // NEW_ROW or MODIFIED header triggers saveImSheet(true), which returns here after a
        // successful save.
        if (!Utils.hasMenuGrant("D007", 4)) {
            alertShow("当前账号没有审核权限！");
            return;
        }
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null == info) {
            alertShow("当前没有可审核的单据！");
            return;
        }


        if (info.approve_flag.equals("1")) {
            alertShow("该单据已审核！");
            return;
        }

        //未保存的单据先保存再审核
        if (Constant.RowStatus.NEW_ROW == info.rowStatus || Constant.RowStatus.MODIFIED == info.rowStatus) {
            saveImSheet(true);
            return;
        }

        if (detailList.size() == 0) {
            toastMessage("当前无商品记录不能审核");
            return;
        }
        // The first line with a quantity of 0 or less stops approval. For example, quantities 5, 0
        // and 2 stop at index 1: the list scrolls there and the toast reads 第2行.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).real_qty <= 0) {
                mLvSheetGoods.smoothScrollToPosition(i);
                toastMessage("第" + String.valueOf(i + 1) + "行商品数量必须大于0！");
                return;
            }
        }


        // In-memory branch choices override the stored header's values for the approval request.
        if (null != dBranchInfo) {
            info.d_branch_no = dBranchInfo.branch_no;
        }

        if (null != branchInfo) {
            info.branch_no = branchInfo.branch_no;
        }

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (null == details || details.size() == 0) {
            alertShow("请添加商品");
            return;
        }

        // Re-stamps the operator fields and clears iPadUid before the header is serialized.
        String oper_id = DbDao.getSysParms("OperId");
        info.oper_id = oper_id;
        info.iPadUid = "";
        info.order_status = "0";
        info.order_man = oper_id;
        info.confirm_man = oper_id;

        SheetSaveRequest request = new SheetSaveRequest();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            JSONObject object = details.get(i).toJson();
            try {
                jsonArray.put(i, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //单身
        request.detail = jsonArray;
        request.master = info.toJson();
        request.sheet_no = info.sheet_no;
        request.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The server message is shown and the lines reload whatever the outcome; the approved
        // state shows up the next time the header is read.
        SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object response) {
                ProgressFragmentUtils.dismiss();
                alertShow(response.toString());
                refreshData();
            }
        });
    }


    /**
     * 删除单据
     */
    private void delImSheet() {

        // Deleting needs a stored header that has a sheet number and is not approved. A true
        // result from deleteGrant(sheetType) stops here, before the confirmation dialog.
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(master.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        }

        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }

        boolean isDeletePwd = deleteGrant(sheetType);
        if (isDeletePwd)
            return;

        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                // Offline-data sheets are deleted from the offline tables on a background thread.
                // Online sheets go through SheetActions.delSheet, whose callback clears the local
                // sheet, starts a new one and shows the server message whatever isSuccess is.
                if (isUseOfflinedataKey) {
                    delete_offline(master.sheet_no);
                } else {
                    SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                        @Override
                        public void onComplete(boolean isSuccess, Object response) {
                            ProgressFragmentUtils.dismiss();
                            deleteData();
                            //清空当前单据数据
                            alertShow(response.toString());
                        }
                    });
                }
            }
        }, "取消", null);
    }

    /**
     * 点击新建检查是否需要保存
     */
    private void newSheet() {

        // Starts a new sheet. When the header is NEW_ROW or MODIFIED and lines exist, the user may
        // first save with NewCreate, so the screen clears only after the save succeeds; 新建
        // discards the changes. Without lines nothing is offered.
        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (null != selMaster && (Constant.RowStatus.NEW_ROW == selMaster.rowStatus || Constant.RowStatus.MODIFIED == selMaster.rowStatus) && null != details && details.size() > 0) {   //需要保存
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveImSheet(false, false, SheetCommons.OperaState.NewCreate.intValue());
                    }).setCancelText("新建")
                    .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                deleteData();
                            }
                    ).show();
        } else {
            deleteData();
        }
    }

    /**
     * 删除数据
     */
    private void deleteData() {
        // Removes the local header and lines for transNo, clears the source backup through
        // deletePmSheet_bak and leaves introduce mode. It blanks the labels, then writes a fresh
        // create-mode header and shows it. That header has no voucher, so showMaster only reloads
        // the now-empty list.
        DbDao.deletePmSheet(transNo);
        DbDao.deletePmSheet_bak();
        isIntroduce = false;
        mTvBranch.setText("");
        mTvDbranch.setText("");
        mTvVoucher_no.setText("");
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：" + "" + "0.00");
        mTvMoney.setText("合计金额：" + "" + "0.00");

        reloadMaster();
        showMaster();
    }

    /**
     * 查询配送单
     **/
    private void selectImSheetSingle() {
        // Refreshing needs a stored header with a sheet number. Offline-data mode reads the
        // offline copy; online mode asks the server by sheet number, send branch and transNo. A
        // server failure drops the local sheet and backup and writes a fresh create-mode header.
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (null == master) {
            toastMessage("当前没有可刷新的单据");
            return;
        }
        SheetSelRequestSingle requestSelect = new SheetSelRequestSingle();
        requestSelect.sheet_no = master.sheet_no;
        requestSelect.branch_no = master.branch_no;
        requestSelect.trans_no = transNo;

        if (TextUtils.isEmpty(requestSelect.sheet_no)) {
            toastMessage("当前没有可刷新的单据");
            return;
        }

        if (isUseOfflinedataKey) {
            selectOfflineSheetSingle(requestSelect.sheet_no);
        } else {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(requestSelect, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean isSuccess, Object response) {
                    ProgressFragmentUtils.dismiss();
                    if (!isSuccess) {
                        DbDao.deletePmSheet(transNo);
                        DbDao.deletePmSheet_bak();
                        refreshData();
                        mTvSheetNo.setText("");
                        mTvQty.setText("合计数量：" + "" + "0.00");
                        mTvMoney.setText("合计金额：" + "" + "0.00");

                        reloadMaster();

                        alertShow(response.toString());
                    } else {
                        // On success the header is re-read for display. With a voucher, the source
                        // is fetched before the lines reload; without one, the lines and totals
                        // reload directly.
                        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        mTvSheetNo.setText(info.sheet_no);

                        mTvDbranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                        mTvBranch.setText("[" + info.d_branch_no.trim() + "]" + info.d_branch_name);

                        //查询引用单号的数据
                        if (null != info.voucher_no && !TextUtils.isEmpty(info.voucher_no.trim())) {
                            selectImSheetSingle(master.voucher_no.trim());
                        } else {
                            refreshData();
                            showTotal();
                        }
                    }
                }
            });
        }
    }


    /**
     * 打印配送单
     */
    private void printSheet() {
        // Initializes the printer through the host BaseActivity's device service. The header and
        // lines are read only after the printer reports ready, and exceptions raised while
        // printing are only printed to the stack trace.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean isSuccess, PrintFun printInst, String errMsg) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    alertShow("当前打印机不可用！");
                } else {
                    try {
                        if (printInst == null) {
                            alertShow("当前打印机不可用！");
                            return;
                        }
                        SheetPrintData printData = new SheetPrintData();
                        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (null == info) {
                            alertShow("当前没有可打印的单据！");
                            return;
                        }

                        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
                        if (null == details || details.size() == 0) {
                            alertShow("当前单据没有可打印的商品！");
                            return;
                        }
                        printData.master = info;
                        printData.details = details;
                        printInst.printSheet(printData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void OnInstroduceComplete() {
        // Turns the locally stored header, whose sheet_no is taken as the source number, into a
        // new sheet that references it. Dates and confirm_man are blanked, and both BranchInfo
        // holders stay null for sheet types other than 10.
        isIntroduce = true;
        dBranchInfo = null;
        branchInfo = null;
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        info.pay_date = "";
        info.oper_date = "";
        info.confirm_man = "";

        // For sheetType 10 the source's branches are swapped. A source sending from X to Y becomes
        // this sheet sending from Y to X, both in the BranchInfo holders and in the header.
        if (sheetType == 10) {
            dBranchInfo = new BranchInfo();
            dBranchInfo.branch_no = info.branch_no;
            dBranchInfo.branch_name = info.branch_name;
            branchInfo = new BranchInfo();
            branchInfo.branch_no = info.d_branch_no;
            branchInfo.branch_name = info.d_branch_name;
            info.d_branch_no = dBranchInfo.branch_no;
            info.d_branch_name = dBranchInfo.branch_name;
            info.branch_no = branchInfo.branch_no;
            info.branch_name = branchInfo.branch_name;
        }
        // The source number moves to voucher_no and sheet_no is blanked, so the next save creates
        // a new sheet that references the source.
        info.voucher_no = info.sheet_no;
        info.sheet_no = "";
        info.db_no = "+";


        if (sheetType == 10) {
            boolean is246 = ProductFunction.isProduct("27");
            if (!is246) {
                info.db_no = "-";
            }
        }

        info.approve_flag = "0";
        info.iPadUid = GuidUtil.getGuid(getActivity());
        info.oper_id = DbDao.getSysParms("OperId");
        DbDao.updatePmSheetMaster(info);
        // showMaster now sees the voucher and fetches the source sheet before reloading the lines.
        showMaster();
        showTotal();

    }


    /**
     * 查询某个商品是否存在
     *
     * @param itemNo itemNo
     */
    private int searchItemNoByList(String itemNo) {
        // Linear search that returns the first row whose barcode, item number or sub number
        // matches after trimming, ignoring case. Each row is tested on all three fields before the
        // next, so an earlier row matched by sub number wins over a later barcode match. Returns
        // -1 when no row matches or detailList is null.
        int position = -1;

        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(itemNo)) {
                    position = i;
                    break;
                } else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(itemNo)) {
                    position = i;
                    break;
                } else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(itemNo)) {
                    position = i;
                    break;
                }
            }
        }


        return position;
    }

    /**
     * 处理扫描结果
     *
     * @param codeString codeString
     */
    @Override
    public void scannerResult(String codeString) {
        // Scanner entry point. A null code is ignored, and any exception from the scan handling is
        // shown as a toast instead of propagating.
        if (null != codeString) {
            try {
                srcanerGoods(codeString);
            } catch (Exception e) {
                e.printStackTrace();
                toastMessage(e.getMessage());
            }
        }
    }


    private void srcanerGoods(String scRsultString) {
        // Three modes, checked in order. Scan-then-enter-quantity opens the add screen pre-filled
        // with the code. Location mode only moves to the matching row. Otherwise the code is
        // resolved straight into a goods item and added with accumulation, so repeated scans raise
        // the quantity while sheet_accumulation_mode is "1".
        boolean isOpenMode = Constant.scanAfterInpuQty();
        if (isOpenMode) {
            addGoodsFrags(scRsultString);
        } else {
            boolean isEnableLocationMode = Constant.sheet_scanninglocation_mode();
            if (isEnableLocationMode) {
                getItemPos(scRsultString);
            } else {
                t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (null == selMaster) {
                    alertShow("当前单据已被删除，不允许添加商品！");
                    return;
                }
                //是否审核
                if (selMaster.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许添加商品！");
                    return;
                }

                if (null == branchInfo && !isIntroduce) {
                    toastMessage("请先选择调出门店(仓库)");
                    return;
                }

                if (null == dBranchInfo && !isIntroduce) {
                    toastMessage("请先选择调入门店(仓库)");
                    return;
                }

                String originBranchNo = dBranchInfo.branch_no;
                String branchNo = branchInfo.branch_no;

                //通过条码 款号添加商品
                SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branchNo, originBranchNo, "", scRsultString, isUseOfflinedataKey, mBaseFragmentListener, (info, isSuccess) -> onAddGoods(info, true));
            }
        }

    }


    private void getItemPos(String itemNo) {
        try {
            // Scan-to-locate: jumps to and highlights the row that searchItemNoByList returns, or
            // toasts 查无此数据 when the code is not on the sheet. Nothing is added.
            int position = searchItemNoByList(itemNo);
            if (detailList != null && position != -1) {
                mLvSheetGoods.setSelection(position);

                mLvSheetGoods.smoothScrollToPosition(position);
                mImSheetDetailAdapter.setSelectedIndex(position);
                mImSheetDetailAdapter.notifyDataSetChanged();
            } else {
                toastMessage("查无此数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        }
    }


    /**
     * 定位到商品所在行
     *
     * @param info info
     */
    private void foucsToPos(SheetGoodItemInfo info) {
        // Finds the row by the goods item's trimmed item number after refreshData. The adapter
        // count check skips focusing if the list does not have that many rows yet. Also hides the
        // header block.
        int position = searchItemNoByList(info.item_no.trim());
        if (detailList != null && position != -1 && mLvSheetGoods.getAdapter().getCount() > position) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(position);
            mImSheetDetailAdapter.setSelectedIndex(position);
            mLvSheetGoods.smoothScrollToPosition(position);
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 退出单据编辑界面前先检查是否需要保存
     */
    private void exitSheetFragBerforeCheck() {
        // Uses the same unsaved test as newSheet. Saving passes Exit, so the exit confirmation
        // opens after the save succeeds. 退出 removes the fragment directly, skipping the local
        // cleanup that exitSheetFrag performs.
        t_pm_sheet_master selMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (null != selMaster && (Constant.RowStatus.NEW_ROW == selMaster.rowStatus || Constant.RowStatus.MODIFIED == selMaster.rowStatus) && null != details && details.size() > 0) {   //需要保存
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveImSheet(false, false, SheetCommons.OperaState.Exit.intValue());
                    }).setCancelText("退出")
                    .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                mBaseFragmentListener.remove(IoSheetOperaFrag.this);
                            }
                    ).show();
        } else {
            exitSheetFrag();
        }
    }

    /**
     * 退出当前页面
     */
    private void exitSheetFrag() {
        // A confirmed exit clears the source backup when a voucher is present, removes the header
        // and lines for transNo, then pops the fragment.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    if (null != master) {
                        //需要删除临时表的数据
                        if (null != master.voucher_no && !TextUtils.isEmpty(master.voucher_no.trim())) {
                            DbDao.deletePmSheet_bak();
                        }
                    }
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(IoSheetOperaFrag.this);
                }).setCancelText("取消")
                .show();
    }


    /**
     * 保存脱机数据
     *
     * @param master     单据头
     * @param details    单据身
     * @param OperaState 操作状态
     */
    private void saveData_offline(t_pm_sheet_master master, List<t_pm_sheet_detail> details, int OperaState) {
        // Writes the header and lines to the offline tables on a background thread.
        // save_PmSheetSelResponseSingle returns the sheet number used from then on, which is
        // stored locally with the header marked SAVED. Exit and NewCreate follow-ups match
        // DifferentAfterSaveSheet. Null input returns without a message.
        if (null == master || null == details) {
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() -> {

            try {
                //保存至脱机表
                String put_sheet_no;
                put_sheet_no = DownloadDataDbDao.save_PmSheetSelResponseSingle(master, details);
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();

                    //保存成功后SHEET_NO会改变
                    master.rowStatus = Constant.RowStatus.SAVED;
                    master.sheet_no = put_sheet_no;
                    DbDao.inertPmSheetMaster(master);
                    mTvSheetNo.setText(master.sheet_no);

                    toastMessage("保存成功!");

                    if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
                        exitSheetFrag();
                    }

                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) {
                        deleteData();
                    }
                });

            } catch (Exception e) {
                // On failure only the message is shown, and the local header stays as it was.
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow("保存失败：" + e.getLocalizedMessage());
                });
            }
        });
    }

    /**
     * 删除脱机数据
     *
     * @param sheet_no sheet_no
     */
    private void delete_offline(String sheet_no) {

        // Runs the offline delete on a background thread. The progress dialog that delImSheet
        // opened is dismissed on the UI thread in both outcomes, and local data is cleared only on
        // success.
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
                //清空当前单据数据
                alertShow(sheet_no + "删除成功");
            });

        });

    }

    /**
     * 查询脱机单据情况
     *
     * @param requestSelect requestSelect
     */
    private void selectOfflineSheetSingle(String requestSelect) {

        try {
            // Runs on the calling thread. A missing offline sheet, or one without lines, drops the
            // local copy and reruns initData, which rebuilds from the fragment arguments. Any
            // exception only toasts 刷新失败.
            SelectMiSheetSingleResponse temp = DownloadDataDbDao.query_PmSheetSelResponseSingle(requestSelect);
            if (temp == null || temp.detailList == null || temp.detailList.size() <= 0) {
                DbDao.deletePmSheet(transNo);
                refreshData();
                mTvSheetNo.setText("");
                mTvQty.setText("合计数量：" + "" + "0.00");
                alertShow("当前条件没有查询到数据！");
                initData();
            } else {
                // The offline header is stored as NEW_ROW, so the exit and new-sheet checks treat
                // it as unsaved; its lines are written under transNo.
                temp.master.rowStatus = Constant.RowStatus.NEW_ROW;
                DbDao.inertPmSheetMaster(temp.master);
                DbDao.insertPmSheetDetail(temp.detailList, transNo);
                mTvSheetNo.setText(temp.master.sheet_no);
                refreshData();
                showTotal();
            }
        } catch (Exception e) {
            toastMessage("刷新失败");
        }


    }

}
