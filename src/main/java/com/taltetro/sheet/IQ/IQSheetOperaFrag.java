/*
 * Edits one stock-transfer sheet kept in the local database under transNo: a master row plus
 * detail rows, which this fragment reloads before nearly every action instead of trusting
 * in-memory copies. onCreateView reads the arguments, wires the views, seeds or restores the
 * stored sheet in initData, and then draws it through showMaster and refreshData. Goods come in
 * through an introduced source sheet, the add-goods screen or scanning, and each change marks the
 * master MODIFIED. Save checks that every row's real_qty and order_qty differences have a handling
 * choice before posting through SheetActions, and approval runs only after a successful save.
 * Shared state is transNo, detailList (the list the adapter displays), the two BranchInfo
 * selections and the isIntroduce flag.
 */
package com.taltetro.sheet.IQ;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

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
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.IntroduceSheetDifferentDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, row taps, goods added, goods modified and introduce
 * completion, so the child fragments it opens report back by being handed `this` through their
 * setter methods.
 */
public class IQSheetOperaFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener,
        AdapterView.OnItemClickListener, OnSheetGoodsModifyListener, OnInstroduceSheetListener {

    /**
     * Used only by the log line that records the sheet number after a save in create mode.
     */
    private String TAG = IQSheetFrag.class.getSimpleName();
    private ImageButton theMemoImageView;
    /**
     * Read from the SHEET_TYPE_KEY argument; the value 16 switches the labels in setTitleAddStyle
     * and the branch and db_no handling in OnInstroduceComplete.
     */
    public int sheetType;
    /**
     * Compared with OPERATION_TYPE_CREATE to decide whether initData builds a fresh master,
     * whether introducing is allowed and whether the sheet number label updates after a save;
     * reloadMaster forces it back to create.
     */
    public int opreateType;
    /**
     * Key for every DbDao master and detail query in this fragment, and it is also forwarded to
     * the adapter and to every child fragment.
     */
    public String transNo;
    private ImageButton mIbBack;
    private TextView tag_d_branch;
    private TextView tag_branch;
    private ImageView mTvRefresh;
    private TextView mTvTitle;
    private TextView mTvSheetNo;
    private TextView mTvVoucher_no;
    private TextView mTvBranch;
    private TextView mTvDbranch;
    private ImageView mIvDbranchRight;
    private ImageView mIvBranchRight;
    private LinearLayout mLayoutSendBranch;
    private LinearLayout mLayoutEnterBranch;
    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private ImSheetDetailAdapter mImSheetDetailAdapter;
    private TextView mTvQty;
    private TextView mTvMoney;
    private Button mBtnSave;
    private Button mBtnAudit;
    private LinearLayout mLayoutTotal;
    private LinearLayout mLayoutAction;
    private TextView tv_different;
    private LinearLayout ll_sheet_no;
    private LinearLayout ll_voucher_no;
    private Button btn_select_goods;
    /**
     * Header panel above the goods list; the list's scroll listener, the sheet-number row and
     * foucsToPos show or hide it.
     */
    private LinearLayout widget32;

    /**
     * The exact list instance handed to the adapter; refreshData and OnSheetGoodsModifed either
     * swap in a new list and pass it to the adapter again, or clear this one in place so the
     * adapter's reference still matches.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    /**
     * Source branch taken from the stored master; approveImSheet copies its number into the
     * master's branch_no when it is set.
     */
    private BranchInfo branchInfo = null;
    /**
     * Destination branch; while it is null and isIntroduce is false, both adding goods and saving
     * stop with a prompt to pick a branch.
     */
    private BranchInfo dBranchInfo;

    /**
     * Becomes true after OnInstroduceComplete and false in deleteData; while true, saving and
     * adding goods skip the dBranchInfo requirement and addGoodsFrags uses the master's
     * d_branch_no.
     */
    private boolean isIntroduce;
    /**
     * Created on the thread that constructs the fragment and passed to each SheetActions call.
     */
    private Handler mHandler = new Handler();
    /**
     * Master last read by showMaster; refreshData hands it to the adapter via setTempMaster.
     */
    private t_pm_sheet_master master;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_im_sheet_detail, container, false);
        // Arguments must be read first because initialize gives the adapter transNo and
        // setTitleAddStyle reads sheetType; initData needs the adapter, and showMaster then
        // redraws from whatever initData stored.
        initArguments();
        initialize(view);
        initData();
        showMaster();
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the same unsaved-changes check as the back button in
        // the title bar.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    private void initArguments() {
        // Missing arguments or missing keys leave the defaults: 0 for the two ints and null for
        // transNo.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("SHEET_TYPE_KEY"))
                sheetType = args.getInt("SHEET_TYPE_KEY");
            if (args.containsKey("OPERATION_TYPE_KEY"))
                opreateType = args.getInt("OPERATION_TYPE_KEY");
            if (args.containsKey("TRAN_NO_KEY"))
                transNo = args.getString("TRAN_NO_KEY");
        }
    }

    /**
     * 初始化控件
     */
    private void initialize(View view) {
        mIbBack = view.findViewById(R.id.ib_back);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvRefresh = view.findViewById(R.id.tv_refresh);

        mTvSheetNo = view.findViewById(R.id.tv_sheet_no);
        mTvDbranch = view.findViewById(R.id.tv_d_branch);
        mTvBranch = view.findViewById(R.id.tv_branch);

        mIvDbranchRight = view.findViewById(R.id.iv_d_branch_right);
        mIvBranchRight = view.findViewById(R.id.iv_branch_right);

        mLayoutSendBranch = view.findViewById(R.id.ll_send_branch);
        mLayoutEnterBranch = view.findViewById(R.id.ll_enter_branch);

        mBtnAddGoods = view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = view.findViewById(R.id.lv_sheet_goods);
        mTvQty = view.findViewById(R.id.tv_qty);
        mTvMoney = view.findViewById(R.id.tv_money);
        mBtnSave = view.findViewById(R.id.btn_save);
        mBtnAudit = view.findViewById(R.id.btn_audit);
        mLayoutTotal = view.findViewById(R.id.ll_total);
        mLayoutAction = view.findViewById(R.id.ll_action);
        theMemoImageView = view.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = view.findViewById(R.id.ll_sheet_no);
        ll_voucher_no = view.findViewById(R.id.ll_voucher_no);

        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);

        mTvVoucher_no = (TextView) view.findViewById(R.id.tv_voucher_no);

        tv_different = view.findViewById(R.id.tv_different);
        tag_d_branch = view.findViewById(R.id.tag_d_branch);
        tag_branch = view.findViewById(R.id.tag_branch);

        widget32 = view.findViewById(R.id.widget32);
        // Scrolling down hides the header panel to give the list more room; scrolling up brings it
        // back only when row 0 is the first visible row.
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

        // The difference label is visible only when ProductFunction.isProduct("16") is true.
        if (ProductFunction.isProduct("16")) tv_different.setVisibility(View.VISIBLE);
        else tv_different.setVisibility(View.GONE);

        mImSheetDetailAdapter = new ImSheetDetailAdapter(getContext());
        // Stock quantities show in the rows only when the user holds grant E004 index 14.
        mImSheetDetailAdapter.setStockQtyShow(Utils.hasMenuGrant("E004", 14));
        // The adapter keeps this same list instance, which is why later code clears detailList in
        // place instead of replacing it when no rows remain.
        mImSheetDetailAdapter.setDatas(detailList);
        mImSheetDetailAdapter.setTrans_no(transNo);
        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);
        theMemoImageView.setVisibility(View.VISIBLE);
        // Runs after the views are bound because it relabels them for sheetType 16.
        setTitleAddStyle();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments at all, nothing is seeded or restored, and showMaster then finds
        // whatever is already stored.
        if (bundle == null) return;
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        t_pm_sheet_master infoTem = null;
        // Only a non-null empty list removes the stored sheet; a null result skips the delete and
        // still looks up the master, and a non-empty list keeps the stored rows so they can be
        // restored.
        if (detailList != null && detailList.size() <= 0) {
            DbDao.deletePmSheet(transNo);
        } else {
            infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
        }
        t_pm_sheet_master info = new t_pm_sheet_master();
        // A fresh sheet is built only in create mode when no stored master survived; it uses the
        // login operator as order and confirm man, the login branch as destination, an empty
        // source branch and a new GUID, and it starts as NEW_ROW.
        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && infoTem == null) {
            DbDao.deletePmSheet(transNo);
            String oper_id = DbDao.getSysParms("OperId");
            String branch_no = DbDao.getSysParms("BranchNo");
            String branch_name = DbDao.getSysParms("BranchName");
            info.setRowStatus(Constant.RowStatus.NEW_ROW);
            info.setTrans_no(transNo);
            info.setOper_id(oper_id);
            info.setIPadUid("");
            String empty = "";
            info.setOrder_status("0");
            info.setSheet_no(empty);
            info.setOrder_man(oper_id);
            info.setConfirm_man(oper_id);
            info.setVoucher_no(empty);
            info.setD_branch_no(branch_no);
            info.setD_branch_name(branch_name);
            info.setBranch_no(empty);
            info.setBranch_name(empty);
            // Seeding dBranchInfo with the login branch satisfies the branch check in save and
            // add-goods without any user choice.
            dBranchInfo = new BranchInfo();
            dBranchInfo.setBranch_no(branch_no);
            dBranchInfo.setBranch_name(branch_name);
            info.setIPadUid(GuidUtil.getGuid(getActivity()));
            DbDao.deletePmSheet(transNo);
            DbDao.inertPmSheetMaster(info);
        } else {
            // Restore path: a surviving local master wins, otherwise the sheet passed under
            // INTENT_DATA_KEY is used, otherwise an empty master is stored.
            SelectMiSheetSingleResponse response = new SelectMiSheetSingleResponse();
            if (infoTem != null) {
                response.master = infoTem;
                response.detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
            } else {
                if (bundle.containsKey("INTENT_DATA_KEY")) {
                    Serializable responseTem = bundle.getSerializable("INTENT_DATA_KEY");
                    // The bundled value must be a SelectMiSheetSingleResponse; the cast throws for
                    // any other type.
                    response = (SelectMiSheetSingleResponse) responseTem;
                    infoTem = response.master;
                    if (infoTem != null) {
                        String oper_id = DbDao.getSysParms("OperId");
                        // A sheet loaded from bundled data starts as SAVED, so the exit and
                        // new-sheet checks treat it as clean until a goods change marks it
                        // MODIFIED, while the operator and order status are restamped for the
                        // current login.
                        infoTem.setRowStatus(Constant.RowStatus.SAVED);
                        infoTem.setOper_id(oper_id);
                        infoTem.setIPadUid("");
                        infoTem.setOrder_status("0");
                        infoTem.setOrder_man(oper_id);
                        infoTem.setConfirm_man(oper_id);
                    }
                } else infoTem = info;
            }
            if (infoTem != null) {
                // The chosen master is written to the local table so that every later query by
                // transNo finds it.
                DbDao.inertPmSheetMaster(infoTem);
                mTvSheetNo.setText(infoTem.getSheet_no());
                // The trim() calls need non-null branch numbers; showMaster, which onCreateView
                // calls next, rewrites both labels from the stored master anyway.
                mTvDbranch.setText("[" + infoTem.getBranch_no().trim() + "]" + infoTem.getBranch_name());
                mTvBranch.setText("[" + infoTem.getD_branch_no().trim() + "]" + infoTem.getD_branch_name());
                dBranchInfo = new BranchInfo();
                dBranchInfo.setBranch_no(infoTem.getD_branch_no().trim());
                dBranchInfo.setBranch_name(infoTem.getD_branch_name());

                // Both BranchInfo objects mirror the restored master, so save and approve later
                // carry these numbers even though the user never picked them here.
                branchInfo = new BranchInfo();
                branchInfo.setBranch_no(infoTem.getBranch_no().trim());
                branchInfo.setBranch_name(infoTem.getBranch_name());
                // The voucher row appears only for a non-blank voucher number, i.e. a sheet that
                // references a source sheet.
                if (infoTem.getVoucher_no() != null && !TextUtils.isEmpty(infoTem.getVoucher_no().trim())) {
                    ll_voucher_no.setVisibility(View.VISIBLE);
                    mTvVoucher_no.setText("原单号:" + infoTem.getVoucher_no());
                } else {
                    mTvVoucher_no.setText("");
                    ll_voucher_no.setVisibility(View.GONE);
                }
            }
            // Incoming details are written to the local table before being displayed, and totals
            // are computed only on this path.
            if (response.detailList != null && response.detailList.size() > 0) {
                DbDao.insertPmSheetDetail(response.detailList, transNo);
                this.detailList = response.detailList;
                mImSheetDetailAdapter.setDatas(this.detailList);
                mImSheetDetailAdapter.notifyDataSetChanged();
                showTotal();
            }
        }
    }

    private void showDifferentFrag() {
        // A stored master for transNo is required; its voucher number tells the difference screen
        // which source sheet to compare against.
        t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
        IntroduceSheetDifferentDetailFrag frag = new IntroduceSheetDifferentDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", transNo);
        bundle.putString("voucher_no", infoTem.getVoucher_no());
        frag.setArguments(bundle);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    private void reloadMaster() {
        // Puts the fragment back into create mode so that introducing a new source sheet is
        // allowed again.
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String oper_id = DbDao.getSysParms("OperId");
        t_pm_sheet_master info = new t_pm_sheet_master();
        info.setRowStatus(Constant.RowStatus.NEW_ROW);
        info.setTrans_no(transNo);
        info.setOper_id(oper_id);
        // A new GUID is taken for the replacement sheet.
        info.setIPadUid(GuidUtil.getGuid(getActivity()));
        info.setOrder_status("0");
        String empty = "";
        info.setSheet_no(empty);
        info.setOrder_man(oper_id);
        info.setConfirm_man(oper_id);
        String branch_no = DbDao.getSysParms("BranchNo");
        String branch_name = DbDao.getSysParms("BranchName");
        info.setD_branch_no(branch_no);
        info.setD_branch_name(branch_name);
        info.setBranch_no(empty);
        info.setBranch_name(empty);
        // Only the destination branch is reseeded; the source branch stays as deleteData left it.
        dBranchInfo = new BranchInfo();
        dBranchInfo.setBranch_no(branch_no);
        dBranchInfo.setBranch_name(branch_name);
        // deleteData has already removed the old rows, so this insert leaves exactly one blank
        // NEW_ROW master under transNo.
        DbDao.inertPmSheetMaster(info);
    }

    private void setTitleAddStyle() {
        // Only sheetType 16 changes the screen: the select button becomes the introduce action,
        // the add-goods button disappears and the destination arrow is hidden, so goods arrive
        // only through an introduced sheet.
        if (sheetType == 16) {
            mTvTitle.setText("转仓确认单");
            tag_d_branch.setText("调入");
            tag_branch.setText("调出");
            btn_select_goods.setText("引单");
            mBtnAddGoods.setVisibility(View.GONE);// 不能添加商品
            mIvDbranchRight.setVisibility(View.INVISIBLE);// 接收机构不能选中
        }
    }

    /**
     * 单据数据
     */
    private void showMaster() {
        t_pm_sheet_master infoTemp = DbDao.queryPmSheetMaster(getActivity(), transNo);
        // When no master is stored, the field becomes null and none of the labels or rows are
        // refreshed.
        this.master = infoTemp;
        if (infoTemp != null) {
            // Empty branch numbers show as blank text instead of "[]".
            mTvBranch.setText(TextUtils.isEmpty(infoTemp.getBranch_no()) ? "" :
                    ("[" + master.getBranch_no().trim() + "]" + master.getBranch_name()));
            mTvDbranch.setText(TextUtils.isEmpty(master.getD_branch_no()) ? "" :
                    ("[" + master.getD_branch_no().trim() + "]" + master.getD_branch_name()));

            // Both branches refresh the rows; they differ only in whether the source voucher row
            // is shown.
            if (master.getVoucher_no() != null && !TextUtils.isEmpty(master.getVoucher_no().trim())) {
                ll_voucher_no.setVisibility(View.VISIBLE);
                mTvVoucher_no.setText("原单号:" + master.getVoucher_no());
                refreshData();
            } else {
                mTvVoucher_no.setText("");
                ll_voucher_no.setVisibility(View.GONE);
                refreshData();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Totals are not recomputed here; callers that change quantities call showTotal
        // themselves, and OnSheetGoodsBack relies on this method alone.
        List<t_pm_sheet_detail> detailsTemp = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (detailsTemp != null && detailsTemp.size() != 0) {
            this.detailList = detailsTemp;
            mImSheetDetailAdapter.setTempMaster(master);
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
        } else {
            // Clearing in place rather than assigning a new list keeps the adapter and detailList
            // pointing at the same instance.
            this.detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
        }
    }

    /**
     * 计算合计
     * 数量
     * 金额
     */
    private void showTotal() {
        // An empty or missing list shows fixed zero text instead of looping.
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText("合计金额：0.00");

        } else {
            double qty = 0;
            double amt = 0;
            // Quantity sums order_qty, and money sums valid_price times order_qty; for example,
            // rows of 2 at 3.5 and 1 at 10 give quantity 3 and money 17. The saved sheet_amt in
            // saveImSheet uses real_qty instead, so the two figures can differ when rows have
            // differences.
            for (int i = 0; i < detailList.size(); i++) {
                qty += detailList.get(i).getOrder_qty();
                amt += detailList.get(i).getValid_price() * detailList.get(i).getOrder_qty();
            }

            // Each sum is rounded to 4 decimals before it is formatted.
            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4)));
            mTvMoney.setText("合计金额：" + ExtFunc.formatDoubleValue4(ExtFunc.round(amt, 4)));
        }
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.tv_refresh:
                // The menu items are matched back by title text in onActionItemClick, so a renamed
                // action must be renamed in both places.
                ActionDialog dialog = new ActionDialog(getActivity());
                dialog.addAction("刷新");
                dialog.addAction("打印");
                dialog.addAction("删单");
                dialog.addAction("引单");
                dialog.addAction("新建");
                dialog.setEventListener(new ActionDialog.OnEventListener() {

                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item,
                                                  int position) {
                        switch (item.title) {
                            case "刷新":
                                selectImSheetSingle();
                                break;
                            case "打印":
                                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                // Printing needs a stored master that has a server sheet number
                                // and is not MODIFIED; otherwise the user is asked to save or
                                // approve first.
                                if (info == null || info.getRowStatus() == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(info.getSheet_no())) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据").show();
                                } else {
                                    printSheet();
                                }
                                break;
                            case "删单":
                                delImSheet();
                                break;
                            case "新建":
                                newSheet();
                                break;
                            case "引单":
                                instroduceSheet();
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {
                    }
                });
                dialog.show();
                break;
            case R.id.theMemoImageButton: {
                String theMome = "";
                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                // Approved sheets (approve_flag "1" after trim) cannot have their memo edited.
                if (info != null && info.getApprove_flag().trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (info != null && !TextUtils.isEmpty(info.getOther1())) theMome = info.getOther1();
                // The current memo held in other1 is prefilled; a confirmed entry is written
                // straight to the master without changing its row status.
                AlertDialogUtils.showInputDialog(getActivity(), "备注", theMome, 200,
                        (isCancel, content) -> {
                            if (!isCancel && info != null) {
                                info.setOther1(content);
                                DbDao.updatePmSheetMaster(info);
                            }
                        });
                break;
            }
            case R.id.btn_save:
                saveImSheet(false);
                break;
            case R.id.btn_audit:
                // Approval always goes through a save first; saveImSheet(true) saves, and its
                // success callback then starts the approval.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            saveImSheet(true);
                        })
                        .show();
                break;
            case R.id.ll_sheet_no:
                // Reopens the header panel that scrolling down hid.
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_select_goods:
                instroduceSheet();
                break;
            case R.id.ll_enter_branch: {
                // Changing the source sheet is refused for an approved sheet, for a sheet that
                // already has a voucher number and while any goods rows exist; otherwise it starts
                // the introduce flow.
                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (info != null) {
                    if (info.getApprove_flag().trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                    if (info.getVoucher_no() != null && !TextUtils.isEmpty(info.getVoucher_no().trim())) {
                        Toast.makeText(getActivity(), "引入单据不能编辑调出机构(仓库)", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                    return;
                }
                instroduceSheet();
                break;
            }
            case R.id.ll_voucher_no:
                showDifferentFrag();
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gotoDetailFrag(position);
    }

    private void gotoDetailFrag(int position) {
        // Positions outside the current list are ignored, so a stale tap or scan position does
        // nothing.
        if (detailList != null && detailList.size() > 0 && position < detailList.size()) {
            mImSheetDetailAdapter.setSelectedIndex(position);
            mImSheetDetailAdapter.notifyDataSetChanged();
            // The master is read again so that a sheet deleted or approved since it was drawn
            // cannot be edited.
            t_pm_sheet_master result = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (result == null) {
                alertShow("该单据已被删除！");
                return;
            }
            if (result.getApprove_flag().trim().equals("1")) {
                alertShow("该单据已审核，不能编辑！");
                return;
            }
            t_pm_sheet_detail detail = detailList.get(position);
            IQSheetGoodsDetailFrag frag = new IQSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY", transNo);
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            // The row itself is passed to the detail screen, which reports edits back through
            // OnSheetGoodsModifed or OnSheetGoodsBack.
            bundle.putSerializable("INTENT_DATA_KEY", detail);
            frag.setArguments(bundle);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        // Manual adds pass false for the scanner flag, so quantities are never accumulated onto an
        // existing row.
        onAddGoods(info, false);
    }

    public void onAddGoods(SheetGoodItemInfo info, boolean isScaner) {
        if (info != null) {
            String transNo = this.transNo;
            // tem is this item's existing row in the current sheet, if there is one.
            t_pm_sheet_detail tem = DbDao.queryPmSheetDetail(info, transNo);
            // A stored master is required here; the voucher check dereferences it without a null
            // test.
            t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
            t_pm_sheet_detail detail = null;
            if (infoTem.getVoucher_no() != null) {
                // Backup lookup of the same item in the introduced source sheet; its real_qty
                // becomes the expected quantity.
                detail = DbDao.queryPmSheetDetail_Bak(info, infoTem.getVoucher_no().trim());// 源单备份中的该商品
            }

            // Refused only for an introduced sheet when the item is neither already on the sheet
            // nor in the source backup; either way the item is not added, and the setting only
            // chooses between a toast and a dialog.
            if (tem == null && infoTem.getVoucher_no() != null && !TextUtils.isEmpty(infoTem.getVoucher_no().trim()) && detail == null) {
                if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {// 不能直接添加
                    Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                } else {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("该商品不存在源单，无法添加")
                            .setConfirmText("确定")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .setCancelText("取消")
                            .show();
                }
            } else {
                AddGoodsToDetail(info, isScaner, tem, detail);
            }
        }
    }

    private void AddGoodsToDetail(final SheetGoodItemInfo info, boolean isScaner, t_pm_sheet_detail tem, t_pm_sheet_detail detail) {
        // A new row is built from the picked item every time; an existing row contributes only its
        // order_qty, and only when accumulating.
        t_pm_sheet_detail sheetDetail = new t_pm_sheet_detail();
        sheetDetail.setItem_clsno(info.item_clsno);
        sheetDetail.setItem_name(info.item_name);
        sheetDetail.setItem_no(info.item_no);
        sheetDetail.setItem_subno(info.item_subno);
        sheetDetail.setItem_size(info.item_size);
        sheetDetail.setValid_price(info.valid_price);
        sheetDetail.setSale_price(info.sale_price);
        sheetDetail.setStock_qty(info.stock_qty);
        sheetDetail.setUnit_no(info.unit_no);
        sheetDetail.setItem_stock(info.item_stock);
        sheetDetail.setItem_barcode(info.item_barcode);
        sheetDetail.setColor_code(info.color_code);
        sheetDetail.setColor_name(info.color_name);
        sheetDetail.setSize_code(info.size_code);
        sheetDetail.setSize_name(info.size_name);

        // real_qty holds the source-sheet quantity, or 0 for goods outside the source; any row
        // whose order_qty differs from it counts as a difference when saving.
        double real_qty = (detail != null) ? detail.real_qty : 0d;
        sheetDetail.setReal_qty(real_qty);

        // The accumulation mode defaults to "1" when the parameter is missing.
        String dealAction = DbDao.getSysParms("sheet_accumulation_mode", "1");
        boolean isroudModel = dealAction.equals("1") ? true : false;
               // Scanned adds in mode "1" add to the existing quantity: an existing order_qty of 3
               // plus a scanned 1 gives 4. Manual adds and other modes take the incoming quantity
               // as is.
               if (isroudModel && isScaner) {
            sheetDetail.setOrder_qty(info.real_qty + (tem == null ? 0 : tem.getOrder_qty()));
        } else sheetDetail.setOrder_qty(info.real_qty);
        sheetDetail.setValid_date(info.produce_date);
        sheetDetail.setExpire_date(info.valid_date);
        sheetDetail.setBatch_number(info.batch_number);
        sheetDetail.setPurchase_spec(info.purchase_spec);
        sheetDetail.setItem_pricetype(info.item_pricetype);
        // The large-unit quantity is set only for a positive pack size, which also avoids dividing
        // by zero; for example, 24 units with a purchase_spec of 12 give 2.
        if (info.purchase_spec > 0) {
            sheetDetail.setLarge_qty(ExtFunc.round(sheetDetail.getOrder_qty() / info.purchase_spec, 4));
        }
        // sub_amt is valid_price times order_qty, rounded to 4 decimals.
        sheetDetail.setSub_amt(ExtFunc.round(sheetDetail.getValid_price() * sheetDetail.getOrder_qty(), 4));

        // The insert path also runs when the item already exists in a non-accumulating mode; how a
        // duplicate row is handled is left to DbDao.insertPmSheetDetail.
        if (tem != null && isroudModel) {//商品已存在且累加模式为累加
            DbDao.updatePmSheetDetail(sheetDetail, transNo);
        } else {//商品已存在且累加模式为覆盖或商品不存在
            DbDao.insertPmSheetDetail(sheetDetail, transNo);
        }
        // The list is reloaded before focusing, because foucsToPos searches detailList for the new
        // row's item number.
        refreshData();
        foucsToPos(info);
        showTotal();
        t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (infoTem != null) {
            // MODIFIED blocks printing and introducing, and it makes exit and new-sheet offer to
            // save first.
            infoTem.setRowStatus(Constant.RowStatus.MODIFIED);
            DbDao.updatePmSheetMaster(infoTem);// 标记单据已修改
        }
    }

    @Override
    public void OnSheetGoodsModifed() {
        // Rows are reloaded from the database because the detail screen edited them there, and the
        // sheet is then marked MODIFIED like an add.
        List<t_pm_sheet_detail> tempDetails = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (tempDetails != null && tempDetails.size() > 0) {
            this.detailList = tempDetails;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
        } else {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
        }
        showTotal();
        t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (infoTem != null) {
            infoTem.setRowStatus(Constant.RowStatus.MODIFIED);
            DbDao.updatePmSheetMaster(infoTem);// 标记单据已修改
        }
    }

    @Override
    public void OnSheetGoodsBack() {
        // Returning without changes only redraws the rows; totals and row status stay as they
        // were.
        refreshData();
    }

    /**
     * 添加商品
     */
    public void addGoodsFrags(String datas) {
        t_pm_sheet_master result = DbDao.queryPmSheetMaster(getActivity(), transNo);

        // The stored master is read first so that a deleted or approved sheet cannot receive
        // goods.
        if (result == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (result.getApprove_flag().trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }

        SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        //原单号无法传空值
        bundle.putString("SHEET_VOUCHER_NO", (result.getVoucher_no() == null ? "" : result.getVoucher_no().trim()));
        String branch_no = DbDao.getSysParms("BranchNo");
        //引单时使用单据中的机构(仓库)，否则使用已选的机构(仓库)
        String d_branch_no = dBranchInfo != null ? dBranchInfo.getBranch_no() : "";     //机构(仓库)
        // An introduced sheet searches stock in the master's destination branch rather than in the
        // selected one.
        if (isIntroduce) d_branch_no = result.getD_branch_no();
        if (dBranchInfo == null && (!isIntroduce)) {//必须选择调出机构(仓库),才能添加商品
            Toast.makeText(getActivity(), "请先选择调出门店(仓库)", Toast.LENGTH_SHORT).show();
            return;
        }
        bundle.putString("SHEET_BRANCH_NO_KEY", branch_no);
        bundle.putString("SHEET_D_BRANCH_NO_KEY", d_branch_no);
        //传入扫码或中文名模糊查询的查询内容
        if (!TextUtils.isEmpty(datas)) bundle.putString("SHEET_QUARY_DATA", datas);
        frag.setArguments(bundle);
        // The add-goods screen reports each chosen item back through onAddGoods.
        frag.setmOnSheetAddGoodsListener(this);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 引单（引入）
     */
    private void instroduceSheet() {
        t_pm_sheet_master infoTem;
        // Introducing is possible only in create mode; in any other mode this method does nothing.
        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
            infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (infoTem != null) {
                // Only an untouched NEW_ROW sheet may take a source sheet; once goods were changed
                // or the sheet was saved, a warning is shown instead.
                if (infoTem.getRowStatus() == Constant.RowStatus.NEW_ROW) {
                    ImIntroduceSheetFrag frag = new ImIntroduceSheetFrag();
                    Bundle bundle = new Bundle();
                    // sheetType is sent under INTENT_DATA_KEY, and the introduce screen calls
                    // OnInstroduceComplete when it finishes.
                    bundle.putInt("INTENT_DATA_KEY", sheetType);
                    frag.setArguments(bundle);
                    frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    frag.setOnInstroduceSheetListener(this);
                    mBaseFragmentListener.add(frag);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("当前单据已有编辑，新的单据才能引单")
                            .setConfirmText("确定")
                            .show();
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
    }

    private void saveImSheet(final boolean isApproveSheet) {
        // Normal state: after saving, the screen neither exits nor resets.
        saveImSheet(isApproveSheet, SheetCommons.OperaState.Normal.intValue());
    }

    private void saveImSheet(final boolean isApproveSheet, final int OperaState) {

        // Saving needs a selected destination branch unless the sheet was introduced.
        if (dBranchInfo == null && (!isIntroduce)) {//必须选择调出机构(仓库),才能添加商品
            Toast.makeText(getActivity(), "请先选择调出门店(仓库)", Toast.LENGTH_SHORT).show();
            return;
        }
        SheetSaveRequest request = new SheetSaveRequest();
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // Empty sheets are rejected before any request is built.
        if (details == null || details.size() == 0) {// 判断是否为空

            alertShow("当前单据没有商品！");
            return;
        } else {
            JSONArray array = new JSONArray();
            double sheetAmt = 0;// 合计金额

            // The first row with a difference and an empty other1 (no handling method chosen)
            // stops the save: for example, real 10 against order 8 with no choice on row 3 scrolls
            // to row 3 and names it in the toast.
            for (int i = 0; i < details.size(); i++) {// 存在差异且未选择处理方式的商品需先处理
                details.get(i).setSheet_no("");
                if (details.get(i).real_qty - details.get(i).order_qty != 0
                        && TextUtils.isEmpty(details.get(i).other1)) {
                    mLvSheetGoods.setSelection(i);
                    mLvSheetGoods.smoothScrollToPosition(i);
                    mImSheetDetailAdapter.setSelectedIndex(i);
                    Toast.makeText(getActivity(), "第" + (i + 1) + "行请选择差异处理方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // sheet_amt is the sum of real_qty times valid_price, not order_qty.
                sheetAmt += details.get(i).real_qty * details.get(i).getValid_price();// 合计金额累加

                JSONObject detailJson = details.get(i).toJson();
                try {
                    array.put(i, detailJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            request.detail = array;
            sheetAmt = ExtFunc.round(sheetAmt, 4);// 保留4位小数

            info.setTrans_no(transNo);
            info.setSheet_amt(sheetAmt);
            String oper_id = DbDao.getSysParms("OperId");
            info.setOper_id(oper_id);
            info.setOrder_man(oper_id);

            // The master JSON is taken after trans_no, amount and operator are stamped on it.
            request.master = info.toJson();


            request.sheet_no = info.getSheet_no();
            request.sheetType = sheetType;
            // Once a server sheet number exists, the upload id is derived from it through
            // GuidUtil; before the first save, the GUID stored on the master is sent.
            if (!TextUtils.isEmpty(info.getSheet_no()))
                request.iPadUid = GuidUtil.getGuid(getActivity(), info.getSheet_no());
            else {
                request.iPadUid = info.getIPadUid();
            }
        }
        // 判断是否与源单存在差异
        boolean isDiffent = false;
        try {
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setSheet_no("");
                if (details.get(i).real_qty - details.get(i).order_qty != 0) {
                    isDiffent = true;
                }
            }
        } catch (Exception e) {
            DifferentAfterSaveSheet(request, isApproveSheet, OperaState);
        }
        if (isDiffent) {
            // The difference warning appears when the voucher is empty or does not start with
            // "YX"; a "YX" voucher saves straight away.
            if ((TextUtils.isEmpty(info.getVoucher_no())) ||
                    (!TextUtils.isEmpty(info.getVoucher_no()) && (!info.getVoucher_no().startsWith("YX")))) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("当前单据与源单存在差异是否" + (isApproveSheet ? "审核" : "保存"))
                        .setConfirmText(isApproveSheet ? "审核" : "保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            DifferentAfterSaveSheet(request, isApproveSheet, OperaState);
                        })
                        .setCancelText("查看")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            showDifferentFrag();
                        })
                        .show();
            } else DifferentAfterSaveSheet(request, isApproveSheet, OperaState);
        } else DifferentAfterSaveSheet(request, isApproveSheet, OperaState);
    }

    private void DifferentAfterSaveSheet(SheetSaveRequest request, final boolean isApproveSheet, final int OperaState) {
        // The progress dialog is dismissed on both callback paths.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {

            @Override
            public void onComplete(boolean result, Object response) {
                if (result) {
                    // In create mode the sheet number is read back from the local master after
                    // saving and shown in the header.
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                        t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        Log.e(TAG, "info.sheet_no = " + infoTem.getSheet_no());
                        mTvSheetNo.setText(infoTem.getSheet_no());
                    }
                    refreshData();
                    ProgressFragmentUtils.dismiss();
                    // Approval runs only after a successful save, and the response toast appears
                    // only for a plain save.
                    if (isApproveSheet) {
                        approveImSheet();
                    } else {
                        Toast.makeText(getContext(), response.toString(), Toast.LENGTH_SHORT).show();
                    }

                    // OperaState carries what started the save: Exit then asks to leave, and
                    // NewCreate wipes the sheet and seeds a fresh one.
                    if (OperaState == SheetCommons.OperaState.Exit.intValue()) exitSheetFrag();
                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) deleteData();
                } else {
                    ProgressFragmentUtils.dismiss();
                    alertShow(response.toString());// 判断结果，向用户提示信息
                }
            }
        });
    }

    /**
     * 审核调拨单
     */
    private void approveImSheet() {// 审核
        // Approval needs grant E004 index 4.
        if (!Utils.hasMenuGrant("E004", 4)) {
            alertShow("当前账号没有审核权限！");
            return;
        }
        t_pm_sheet_master infoTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (infoTem == null) {
            alertShow("当前没有可审核的单据！");
            return;
        }
        // Here approve_flag is compared without trimming, unlike the other approval checks in this
        // file.
        if (infoTem != null && infoTem.getApprove_flag().equals("1")) {
            alertShow("该单据已审核！");
            return;
        }
        // Unsaved or changed sheets go back through saveImSheet(true), whose success calls this
        // method again; the round trip ends only when the stored row status after saving is
        // neither NEW_ROW nor MODIFIED.
        if (infoTem.getRowStatus() == Constant.RowStatus.NEW_ROW || infoTem.getRowStatus() == Constant.RowStatus.MODIFIED) {// 未保存或已修改的单据先保存
            saveImSheet(true);// 保存后再审核
            return;
        }
        if (detailList.size() == 0) {// 判断当前单据有无商品
            Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every row must have a real_qty above 0; the first failing row is scrolled into view and
        // named, one-based.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).real_qty <= 0) {
                mLvSheetGoods.smoothScrollToPosition(i);
                Toast.makeText(getActivity(), "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        // Branch numbers chosen in memory override the stored ones on the approval request.
        if (dBranchInfo != null) infoTem.setD_branch_no(dBranchInfo.getBranch_no());
        if (branchInfo != null) infoTem.setBranch_no(branchInfo.getBranch_no());

        final t_pm_sheet_master infoFinal = infoTem;
        final List<t_pm_sheet_detail> detailFinals = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (detailFinals == null || detailFinals.size() == 0) {
            // 判断是否为空
            alertShow("请添加商品");
            return;
        } else {
            String oper_id = DbDao.getSysParms("OperId");
            infoFinal.setOper_id(oper_id);
            // The upload id is cleared and the operator stamped again before the master is
            // serialized.
            infoFinal.setIPadUid("");
            infoFinal.setOrder_status("0");
            infoFinal.setOrder_man(oper_id);
            infoFinal.setConfirm_man(oper_id);

            SheetSaveRequest request = new SheetSaveRequest();
            JSONArray array = new JSONArray();
            for (int i = 0; i < detailFinals.size(); i++) {
                JSONObject detailJson = detailFinals.get(i).toJson();
                try {
                    array.put(i, detailJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            request.detail = array;
            request.master = infoFinal.toJson();
            request.sheet_no = infoFinal.getSheet_no();
            request.sheetType = sheetType;
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean result, Object response) {
                    // The response text is shown whether or not approval succeeded, and the rows
                    // are reloaded either way.
                    ProgressFragmentUtils.dismiss();
                    alertShow(response.toString());
                    refreshData();// 刷新数据
                }
            });
        }
    }

    /**
     * 删除已保存未审核的单据
     */
    private void delImSheet() {
        // Only a stored, saved (non-empty sheet_no) and unapproved sheet can be deleted on the
        // server.
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(master.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (master.getApprove_flag().trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }

        // When deleteGrant(sheetType) returns true, the method stops without asking or deleting.
        if (deleteGrant(sheetType)) {
            return;
        } else {
            AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.getSheet_no(), IQSheetOperaFrag.this.sheetType, new SheetActions.GeneralQueryListener() {
                        @Override
                        public void onComplete(boolean result, Object response) {
                            ProgressFragmentUtils.dismiss();
                            // The local sheet is reset in the callback whatever the server result
                            // was, and the response text is shown afterwards.
                            deleteData();
                            alertShow(response.toString());
                        }
                    });
                }
            }, "取消", null);
        }
    }

    /**
     * 新建调拨单
     */
    private void newSheet() {
        t_pm_sheet_master result = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> resultList = DbDao.queryPmSheetDetail(getActivity(), transNo);

        // Unsaved changes count only for an unapproved sheet in NEW_ROW or MODIFIED state that has
        // rows; then the user chooses between saving before resetting and discarding.
        if (result != null && (!TextUtils.equals(result.getApprove_flag(), "1"))
                && (result.getRowStatus() == Constant.RowStatus.NEW_ROW || result.getRowStatus() == Constant.RowStatus.MODIFIED)) {
            if (resultList != null && resultList.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // The NewCreate state makes DifferentAfterSaveSheet reset the sheet
                            // after a successful save.
                            saveImSheet(false, SheetCommons.OperaState.NewCreate.intValue());
                        })
                        .setCancelText("新建")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            deleteData();
                        })
                        .show();
            } else {
                deleteData();
            }
        } else {
            deleteData();
        }
    }

    private void deleteData() {
        // Also removes the source-sheet backup, so onAddGoods no longer finds source quantities.
        DbDao.deletePmSheet(transNo);
        DbDao.deletePmSheet_bak();
        isIntroduce = false;
        mImSheetDetailAdapter.setIntroduce(false);
        mTvBranch.setText("");
        mTvDbranch.setText("");
        mTvVoucher_no.setText("");
        branchInfo = null;
        dBranchInfo = null;
        mTvSheetNo.setText("");
        // Totals are reset by hand because showMaster does not call showTotal.
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText("合计金额：0.00");
        // reloadMaster must follow the delete so that the new blank master survives, and
        // showMaster must follow it so that it reads that master.
        reloadMaster();
        showMaster();
    }

    /**
     * 从服务器刷新当前单据
     */
    private void selectImSheetSingle() {
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);// 当前页面的目前单据
        if (info == null) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        // A sheet that has never been saved has no sheet number, and the refresh is refused with a
        // toast.
        request.sheet_no = info.getSheet_no();
        request.branch_no = info.getBranch_no();
        request.trans_no = transNo;

        if (TextUtils.isEmpty(request.sheet_no)) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(request,
                new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean result, Object response) {
                        ProgressFragmentUtils.dismiss();
                        if (!result) {
                            alertShow(response.toString());

                        } else {
                            // After success the labels are rebuilt from the local master as
                            // SheetActions.selectImSheetSingle left it; the trim() calls need
                            // non-null branch numbers.
                            t_pm_sheet_master masterTem = DbDao.queryPmSheetMaster(getActivity(), transNo);
                            mTvSheetNo.setText(masterTem.getSheet_no());
                            mTvBranch.setText("[" + masterTem.getBranch_no().trim() + "]" + masterTem.getBranch_name());
                            mTvDbranch.setText("[" + masterTem.getD_branch_no().trim() + "]" + masterTem.getD_branch_name());
                            refreshData();
                            showTotal();
                        }
                    }
                });
    }

    /**
     * 打印单据
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The host activity must be a BaseActivity, since its device service is passed to the
        // printer setup.
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new
                PrinterUtils.CompleteBlock() {

                    @Override
                    public void didComplete(boolean result, PrintFun fun, String errorinfo) {
                        ProgressFragmentUtils.dismiss();
                        if (!result) {
                            alertShow("当前打印机不可用！");
                            return;
                        } else {
                            try {
                                // A successful setup without a printer object is treated as an
                                // unavailable printer.
                                if (fun == null) {
                                    alertShow("当前打印机不可用！");
                                    return;
                                }
                                SheetPrintData printData = new SheetPrintData();
                                // Master and rows are read after the printer is ready, so the
                                // print shows the state at that moment.
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                if (master == null) {
                                    alertShow("当前没有可打印的单据！");
                                    return;
                                }
                                List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
                                if (details == null || details.size() == 0) {
                                    alertShow("当前单据没有可打印的商品！");
                                    return;
                                }
                                printData.master = master;
                                printData.details = details;
                                fun.printSheet(printData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取引入单据的信息
     */
    @Override
    public void OnInstroduceComplete() {
        // Clearing both BranchInfo selections while setting isIntroduce lets save and add-goods
        // proceed on the master's own branches.
        isIntroduce = true;
        dBranchInfo = null;
        branchInfo = null;
        mImSheetDetailAdapter.setIntroduce(true);
        // The master stored under transNo is expected to hold the introduced source sheet; there
        // is no null check before it is changed.
        t_pm_sheet_master temp = DbDao.queryPmSheetMaster(getActivity(), transNo);

        temp.setPay_date("");
        temp.setOper_date("");
        temp.setConfirm_man("");

        if (sheetType == 16) {
            temp.setD_branch_no(DbDao.getSysParms("BranchNo"));
            temp.setD_branch_name(DbDao.getSysParms("BranchName"));
        }
        // The source number moves to voucher_no and sheet_no is cleared, so saving creates a new
        // sheet that references the source.
        temp.setVoucher_no(temp.getSheet_no());
        temp.setSheet_no("");
        String staAction = "+";
        // db_no is "-" for sheetType 16 and "+" for all other types.
        if (sheetType == 16) staAction = "-";
        temp.setDb_no(staAction);
        temp.setApprove_flag("0");
        // A new GUID is taken and the approval flag reset, so the copy is sent as a new unapproved
        // sheet; its row status is left as it was.
        temp.setIPadUid(GuidUtil.getGuid(getActivity()));
        String oper_id = DbDao.getSysParms("OperId");
        temp.setOper_id(oper_id);

        DbDao.updatePmSheetMaster(temp);// 更新数据库
        showMaster();
        showTotal();
    }

    /**
     * 查找当前列表是否有相同的商品
     * 找不到返回 -1 ，找到返回 该item 的位置
     */
    private int searchItemNoByList(String p) {
        // Matches barcode first, then item number, then sub-number, ignoring case after trimming
        // the stored value (the search text itself is not trimmed); the first matching row wins,
        // and no match returns -1.
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).getItem_barcode() != null && detailList.get(i)
                        .getItem_barcode().trim().equalsIgnoreCase(p)) {
                    return i;
                } else if (detailList.get(i).getItem_no() != null && detailList.get(i).getItem_no()
                        .trim().equalsIgnoreCase(p)) {
                    return i;
                } else if (detailList.get(i).getItem_subno() != null && detailList.get(i)
                        .getItem_subno().trim().equalsIgnoreCase(p)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 处理扫码取得数据
     */
    @Override
    public void scannerResult(String result) {
        // A null scan is ignored, and any exception while handling a scan is shown as a toast.
        if (result != null) {
            try {
                srcanerGoods(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void srcanerGoods(String result) {
        // Three modes: open the add-goods screen with the code prefilled, jump to a row already on
        // the sheet, or look the item up directly and add it.
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(result);
        } else {
            // 扫描定位单据中的商品
            if (Constant.sheet_scanninglocation_mode()) getItemPos(result);
            else {
                t_pm_sheet_master result_two = DbDao.queryPmSheetMaster(getActivity(), transNo);
                // OperId here holds the BranchNo system parameter and is passed as the lookup's
                // operator argument.
                String OperId = DbDao.getSysParms("BranchNo");
                if (result_two != null && result_two.getApprove_flag().trim().equals("1")) {
                    alertShow("该单据已审核，不允许添加商品！");
                    return;
                }

                String BarCod = result;
                String itemSubNo = "";

                String branchNo = "";

                // Stock is looked up in the selected destination branch, falling back to the
                // master's d_branch_no, and to an empty branch when neither exists.
                if (dBranchInfo != null) {
                    if (!TextUtils.isEmpty(dBranchInfo.getBranch_no()))
                        branchNo = dBranchInfo.getBranch_no().trim();
                } else if (result_two != null) {
                    String d_branch_no;
                    if (!TextUtils.isEmpty(result_two.getD_branch_no()))
                        d_branch_no = result_two.getD_branch_no().trim();
                    else d_branch_no = "";
                    branchNo = d_branch_no;
                }
                boolean isscan = false;
                SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),
                        transNo, OperId, branchNo, itemSubNo,
                        BarCod, isscan, mBaseFragmentListener, (result1, boo) -> {
                            // Passing true as the scanner flag lets accumulation mode add to an
                            // existing row.
                            onAddGoods(result1, true);
                        });
            }
        }
    }

    private void getItemPos(String result) {
        try {
            int pos = searchItemNoByList(result);
            // A match also opens the detail editor for that row, subject to gotoDetailFrag's
            // checks for deleted or approved sheets.
            if (detailList != null && pos != -1) {
                mLvSheetGoods.setSelection(pos);
                mLvSheetGoods.smoothScrollToPosition(pos);
                gotoDetailFrag(pos);
                mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
            } else
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加商品后，设置焦点到该商品处
     */
    private void foucsToPos(SheetGoodItemInfo itemInfo) {
        // Only the item number is searched, trimmed; the adapter count check guards against a list
        // that has not been redrawn yet.
        int pos = searchItemNoByList(itemInfo.item_no.trim());
        if (detailList != null && pos != -1 && mLvSheetGoods.getAdapter().getCount() > pos) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(pos);
            mImSheetDetailAdapter.setSelectedIndex(pos);
            mLvSheetGoods.smoothScrollToPosition(pos);
            mImSheetDetailAdapter.notifyDataSetChanged();// 刷新页面
        }
    }

    private void exitSheetFragBerforeCheck() {
        t_pm_sheet_master result = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> resultList = DbDao.queryPmSheetDetail(getActivity(), transNo);

        // Same unsaved-changes test as newSheet; a sheet with no rows skips the save prompt.
        if (result != null && (!TextUtils.equals(result.getApprove_flag(), "1"))
                && (result.getRowStatus() == Constant.RowStatus.NEW_ROW || result.getRowStatus() == Constant.RowStatus.MODIFIED)) {
            if (resultList != null && resultList.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // The Exit state makes the save callback show the exit confirmation
                            // afterwards.
                            saveImSheet(false, SheetCommons.OperaState.Exit.intValue());
                        })
                        .setCancelText("退出")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Leaving without saving removes the fragment directly, with no
                            // confirmation and without deleting the local rows.
                            mBaseFragmentListener.remove(this);
                        })
                        .show();
                return;
            }
        }
        exitSheetFrag();
    }

    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    t_pm_sheet_master info2 = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    // The source backup is cleared only for sheets that reference a voucher; the
                    // local sheet itself is always deleted before the fragment is removed.
                    if (info2 != null && info2.getVoucher_no() != null && !TextUtils.isEmpty(info2.getVoucher_no().trim())) {
                        DbDao.deletePmSheet_bak();// 删除备份表
                    }
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                })
                .setCancelText("取消")
                .show();
    }
}
