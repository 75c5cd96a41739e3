/*
 * Edits one sheet that is keyed by transNo, keeping its master row and detail rows in the local
 * database through DbDao and showing the details in a swipe list with quantity and amount totals.
 * Goods come from three places: the add-goods fragment, the multi-select fragment, and the
 * scanner. Each path writes detail rows, reloads detailList from the database, recomputes the
 * totals and marks the master MODIFIED. A source sheet must be introduced first; its number moves
 * into voucher_no and gates every add path. Saving sends master and details through SheetActions,
 * then computes differences from the source sheet on a background thread before approval, exit or
 * a new sheet follows. Exit, new and delete all clear the local rows.
 */
package com.taltetro.sheet.CH;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.Log;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.IM.ImSheetGoodsDetailFrag;
import com.taltetro.sheet.PlayerSoundModel;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.adapter.ChSheetDetailAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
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
 * Registers itself as the listener for its own views and list, and as the callback for the
 * add-goods, goods-detail and introduce child fragments, so their results come back into the
 * methods below.
 */
public class ChSheetOperaFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener,OnWmSheetGoodsModifyListener,OnInstroduceSheetListener {

    /**
     * Used only as a prefix for the debug line that logs the sheet number after a save.
     */
    private String TAG = "IoSheetDetailBaseFrag";

    /**
     * current operation type, 0: add
     */
    public int opreateType;

    /**
     * Read from the arguments and passed on unchanged to child fragments, to save, approve and
     * delete requests, and to deleteGrant.
     */
    public int sheetType;
    /**
     * Key for every DbDao master and detail query in this class; all local rows of the sheet being
     * edited are stored under it.
     */
    public String transNo;

    /**
     * Set to null in onDestroyView, so database calls made from callbacks after that point get a
     * null context.
     */
    private Activity mContext;
    private ImageView mTvRefresh;
    private TextView mTvMoney;
    /**
     * Assigned in showPlaySoundDialog; both of its button listeners dismiss the dialog through
     * this field.
     */
    private AlertDialog settingDialog;
    /**
     * Shared with mChSheetDetailAdapter. refreshData replaces the reference and hands the new list
     * to the adapter, but clears the current list in place when the database has no rows.
     * selectGoodsFrags appends to it before writing it back.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();

    private SwipeMenuListView mLvSheetGoods;
    private ChSheetDetailAdapter mChSheetDetailAdapter;
    /**
     * Passed to every SheetActions call. It is set to null on destroy, and the background
     * difference check tests it before and after posting to the UI thread.
     */
    private Handler mHandler = new Handler();

    private ImageButton mIbBack;
    private TextView mTvDbranch;
    private LinearLayout mLayoutSendBranch;
    private ImageButton theMemoImageView;
    private TextView mTvSheetNo;
    private Button mBtnAddGoods;
    private Button mBtnAudit;
    private TextView mTvQty;
    private Button mBtnSave;

    private LinearLayout mLayoutTotal;

    private LinearLayout mLayoutAction;
    private LinearLayout ll_voucher_no;
    private LinearLayout ll_sheet_no;
    private Button btn_select_goods;
    private TextView mTvVoucher_no;
    /**
     * Header area that is hidden when the list scrolls down, shown again on scroll up only when
     * the first row is visible, shown when the sheet number row is tapped, and hidden when focus
     * moves to an added item.
     */
    private LinearLayout widget32;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. initArguments sets transNo and opreateType, which initData
        // needs. initialize creates the adapter that initData fills. showMaster then reads the
        // master that initData stored and may start a remote fetch of the source sheet.
        final View rootView = inflater.inflate(R.layout.frag_ch_sheet_detail, container, false);

        this.mContext = getActivity();
        initArguments();
        initialize(rootView);
        initData();
        showMaster();
        // The sound player is prepared only when the setting is "Y"; showPlaySoundDialog prepares
        // it when the user turns sound on later.
        if (SystemSettingUtils.getCH_PlaySound().equalsIgnoreCase("Y")) {
            PlayerSoundModel.shareInstance(getContext());
        }

        isOnBackPressed = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the handler lets the posted result of the background difference check in
        // DifferentAfterSaveSheet see that the view is gone and do nothing.
        mHandler = null;
        mContext = null;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Back goes through the same unsaved-data check as the back button in the title bar.
        exitSheetFragBerforeCheck();
    }

    /**
     * A missing key leaves the field at its default: 0 for the ints and null for transNo.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SHEET_TYPE_KEY"))
                sheetType = bundle.getInt("SHEET_TYPE_KEY");

            if (bundle.containsKey("OPERATION_TYPE_KEY"))
                opreateType = bundle.getInt("OPERATION_TYPE_KEY");

            if (bundle.containsKey("TRAN_NO_KEY"))
                transNo = bundle.getString("TRAN_NO_KEY");

        }
    }

    /**
     * Binds views, routes their clicks to onClick, and creates the adapter over the current
     * detailList. initData relies on this adapter already existing.
     */
    private void initialize(View rootView) {

        this.mIbBack = rootView.findViewById(R.id.ib_back);
        this.mTvRefresh = rootView.findViewById(R.id.tv_refresh);
        this.mTvSheetNo = rootView.findViewById(R.id.tv_sheet_no);
        this.mTvDbranch = rootView.findViewById(R.id.tv_d_branch);
        this.mLayoutSendBranch = rootView.findViewById(R.id.ll_send_branch);
        this.mBtnAddGoods = rootView.findViewById(R.id.btn_scan_goods);
        this.mLvSheetGoods = rootView.findViewById(R.id.lv_sheet_goods);
        this.mTvQty = rootView.findViewById(R.id.tv_qty);
        this.mTvMoney = rootView.findViewById(R.id.tv_money);
        this.mBtnSave = rootView.findViewById(R.id.btn_save);
        this.mBtnAudit = rootView.findViewById(R.id.btn_audit);

        this.mLayoutTotal = rootView.findViewById(R.id.ll_total);
        this.mLayoutAction = rootView.findViewById(R.id.ll_action);

        theMemoImageView = rootView.findViewById(R.id.theMemoImageButton);

        this.ll_sheet_no = rootView.findViewById(R.id.ll_sheet_no);
        this.ll_voucher_no = rootView.findViewById(R.id.ll_voucher_no);

        this.btn_select_goods=rootView.findViewById(R.id.btn_select_goods);
        this.mTvVoucher_no = rootView.findViewById(R.id.tv_voucher_no);
        widget32 = rootView.findViewById(R.id.widget32);

        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                // Shows the header again only when scrolling up reaches the first row; scrolling
                // up in the middle of the list leaves it hidden.
                if (mLvSheetGoods.getFirstVisiblePosition() == 0) {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });
        this.mIbBack.setOnClickListener(this);
        this.mTvRefresh.setOnClickListener(this);
        this.mLayoutSendBranch.setOnClickListener(this);
        this.mBtnAddGoods.setOnClickListener(this);

        this.mBtnSave.setOnClickListener(this);
        this.mBtnAudit.setOnClickListener(this);

        this.mLvSheetGoods.setOnItemClickListener(this);

        this.theMemoImageView.setOnClickListener(this);
        this.ll_sheet_no.setOnClickListener(this);
        this.btn_select_goods.setOnClickListener(this);
        this.ll_voucher_no.setOnClickListener(this);
        // init data
        mChSheetDetailAdapter = new ChSheetDetailAdapter(getContext());
        mChSheetDetailAdapter.setDatas(detailList);

        mLvSheetGoods.setAdapter(mChSheetDetailAdapter);
    }

    /**
     * Restores the sheet from the local cache when possible. A null detail query or a non-empty
     * one leads to a master lookup. An empty detail list deletes the cached sheet instead, so
     * master stays null. For example, if a previous session left a master row with no goods, that
     * row is dropped and, in create mode, a fresh master is built.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //首先检查本地缓存是否有该单据数据
            t_pm_sheet_master master = null;
            List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
            if (details == null || details.size() > 0) {
                master = DbDao.queryPmSheetMaster(mContext, transNo);
            }else {
                if (details != null && details.size() <= 0) {
                    DbDao.deletePmSheet(transNo);
                }
            }

            t_pm_sheet_master itemInfo = new t_pm_sheet_master();
            // First edit of a new sheet: a blank NEW_ROW master with the current operator and a
            // fresh GUID is stored. Nothing is shown yet; showMaster renders it next.
            if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && master == null) {
                //当前单据为第一次编辑，初始化单据主表
                DbDao.deletePmSheet(transNo);
                String operId = DbDao.getSysParms("OperId");
                itemInfo.rowStatus = Constant.RowStatus.NEW_ROW;
                itemInfo.trans_no = transNo;
                itemInfo.oper_id = operId;
                itemInfo.iPadUid = "";
                itemInfo.order_status = "0";
                itemInfo.sheet_no = "";
                itemInfo.order_man = operId;
                itemInfo.confirm_man = "";
                itemInfo.voucher_no = "";
                itemInfo.d_branch_no = "";
                itemInfo.d_branch_name = "";
                // This GUID becomes the request uid in saveImSheet for as long as the sheet has no
                // sheet_no.
                String uid = GuidUtil.getGuid(getActivity());
                itemInfo.iPadUid = uid;
                DbDao.deletePmSheet(transNo);
                DbDao.inertPmSheetMaster(itemInfo);
            } else {
                //编辑单据 根据transNo从缓存里获取之前保存的单据数据进行显示
                SelectMiSheetSingleResponse selectMiSheetSingleResponse = new SelectMiSheetSingleResponse();
                // A cached master wins over the intent data, so reopening a sheet with unsaved
                // local edits shows those edits and not the list's copy.
                if (master != null) {
                    selectMiSheetSingleResponse.master = master;
                    selectMiSheetSingleResponse.detailList = DbDao.queryPmSheetDetail(mContext, transNo);
                } else {
                    // Opened from a list: the serialized response is cached locally, with the
                    // master reset to the current operator, to status "0" and to an empty
                    // confirmer.
                    if (bundle.containsKey("INTENT_DATA_KEY")) {
                        selectMiSheetSingleResponse = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                        //从列表点击进单据初始化时，将单据数据缓存到本地数据库
                        master = selectMiSheetSingleResponse.master;
                        if (master != null) {
                            String operId = DbDao.getSysParms("OperId");
                            // SAVED means the exit and new-sheet checks do not treat the sheet as
                            // unsaved until something changes it to MODIFIED.
                            master.rowStatus = Constant.RowStatus.SAVED;
                            master.oper_id = operId;
                            master.iPadUid = "";
                            master.order_status = "0";
                            master.order_man = operId;
                            master.confirm_man = "";
                        }
                    }else {
                        // Neither cache nor intent data: the blank t_pm_sheet_master built above
                        // is used with none of its fields filled in.
                        master = itemInfo;
                    }
                }

                if (master != null) {
                    // The master is written back in every case, so later queries by transNo find
                    // it.
                    DbDao.inertPmSheetMaster(master);
                    mTvSheetNo.setText(master.sheet_no);
                    mTvDbranch.setText("[" + master.branch_no.trim() + "]" + master.branch_name);

                    // A blank or null voucher_no hides the source-number row; otherwise the row
                    // shows the source sheet number.
                    if (master.voucher_no == null || TextUtils.isEmpty(master.voucher_no.trim())) {
                        mTvVoucher_no.setText("");
                        this.ll_voucher_no.setVisibility(View.GONE);
                    } else {
                        ll_voucher_no.setVisibility(View.VISIBLE);
                        mTvVoucher_no.setText("原单号:" + master.voucher_no);
                    }
                }

                // Details are copied into the local database and become the adapter's list only
                // when there is at least one row; an empty response leaves the screen's list and
                // totals unchanged.
                if (selectMiSheetSingleResponse.detailList != null && selectMiSheetSingleResponse.detailList.size() > 0) {
                    DbDao.insertPmSheetDetail(selectMiSheetSingleResponse.detailList, transNo);
                    detailList = selectMiSheetSingleResponse.detailList;

                    mChSheetDetailAdapter.setDatas(detailList);
                    mChSheetDetailAdapter.notifyDataSetChanged();

                    //累计金额的显示等
                    showTotal();

                }
            }

        }
    }

    /**
     * Starts a blank sheet under the same transNo. It resets to create mode and inserts a NEW_ROW
     * master with a fresh GUID and empty branch fields, so showMaster afterwards shows an empty
     * branch label. Callers delete the old rows first.
     */
    private void reloadMaster() {
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String operId = DbDao.getSysParms("OperId");
        t_pm_sheet_master itemInfo = new t_pm_sheet_master();
        itemInfo.rowStatus = Constant.RowStatus.NEW_ROW;
        itemInfo.trans_no = transNo;
        itemInfo.oper_id = operId;
        String uid = GuidUtil.getGuid(getActivity());
        itemInfo.iPadUid = uid;
        itemInfo.order_status = "0";
        itemInfo.sheet_no = "";
        itemInfo.order_man = operId;
        itemInfo.confirm_man = "";
        itemInfo.branch_no = "";
        itemInfo.branch_name = "";
        itemInfo.d_branch_no = "";
        itemInfo.d_branch_name = "";

        DbDao.inertPmSheetMaster(itemInfo);
    }

    /**
     * Renders the stored master and loads its details. Without a voucher, the list is only
     * reloaded from the database. With a voucher, the source sheet is fetched remotely and the
     * list and totals are refreshed when the fetch completes. Nothing happens when no master is
     * stored.
     */
    private void showMaster() {
        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (itemInfo != null) {
            // An empty branch_no gives an empty label instead of "[]" followed by a name.
            mTvDbranch.setText(TextUtils.isEmpty(itemInfo.branch_no) ? "" : "[" + itemInfo.branch_no.trim() + "]" + itemInfo.branch_name);
            if (itemInfo.voucher_no == null || TextUtils.isEmpty(itemInfo.voucher_no.trim())) {
                mTvVoucher_no.setText("");
                this.ll_voucher_no.setVisibility(View.GONE);
                refreshData();
            } else {
                ll_voucher_no.setVisibility(View.VISIBLE);
                mTvVoucher_no.setText("原单号:" + itemInfo.voucher_no);
                selectImSheetSingle(itemInfo.voucher_no);
            }

        }
    }


    /**
     * Does not recompute totals; each caller that changes the rows calls showTotal itself. On an
     * empty result the current list is cleared in place, because the adapter already holds that
     * same instance.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (details != null && details.size() != 0) {
            detailList = details;

            mChSheetDetailAdapter.setDatas(detailList);
            mChSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mChSheetDetailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sums quantities and quantity times price over all rows and rounds both to 4 places. For
     * example, rows (qty 2, price 3.5) and (qty 1.5, price 2) give quantity 3.5 and amount 7 + 3 =
     * 10. An empty or null list shows zero for both.
     */
    private void showTotal() {
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText("合计金额：0.00");
            return;
        }
        double total_qty = 0;
        double total_amt = 0;
        for (int i = 0; i < detailList.size(); i++) {
            total_qty += detailList.get(i).real_qty;
            total_amt += detailList.get(i).valid_price * detailList.get(i).real_qty;
        }
        total_qty = ExtFunc.round(total_qty, 4);
        total_amt = ExtFunc.round(total_amt, 4);
        mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(total_qty));
        mTvMoney.setText("合计金额：" + ExtFunc.formatDoubleValue4(total_amt));

    }


    @Override
    synchronized public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();

                break;
            case R.id.ll_sheet_no:
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_refresh:
                // The menu items are matched by title text, not by position, so a renamed label
                // must be changed in both the addAction call and the switch below. The action
                // codes do not follow menu order: the delete label maps to 3 and the introduce
                // label maps to 2.
                ActionDialog actionDialog = new ActionDialog(getActivity());
                actionDialog.addAction("刷新");
                actionDialog.addAction("打印");
                actionDialog.addAction("删单");
                actionDialog.addAction("引单");
                actionDialog.addAction("新建");
                actionDialog.addAction("是否播放提示音");
                actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog source, ActionDialog.ActionItem dialogItem, int index) {
                        String itemTitle = dialogItem.title;
                        int action = -1;
                        switch (itemTitle) {
                            case "刷新":
                                action = 0;
                                break;
                            case "打印":
                                action = 1;
                                break;
                            case "删单":
                                action = 3;
                                break;
                            case "引单":
                                action = 2;
                                break;
                            case "新建":
                                action = 4;
                                break;
                            case "是否播放提示音":
                                action = 5;
                                break;
                            default:
                                break;

                        }
                        // 0 re-fetches the sheet from the server, 1 prints, 2 introduces, 3
                        // deletes, 4 starts a new sheet, and 5 opens the sound setting.
                        switch (action) {
                            case 0:
                                selectImSheetSingle();
                                break;
                            case 1:
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);

                                // Printing needs a master that has a server sheet_no and no
                                // unsaved changes. For example, a NEW_ROW master with an empty
                                // sheet_no gets the prompt instead of a print.
                                if (master == null || master.rowStatus == Constant.RowStatus.MODIFIED
                                        || TextUtils.isEmpty(master.sheet_no)) {
                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                } else {
                                    printSheet();
                                }
                                break;
                            case 2:
                                instroduceSheet();
                                break;
                            case 3:
                                delImSheet();
                                break;
                            case 4:
                                newSheet();
                                break;
                            case 5:
                                showPlaySoundDialog();
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog source) {

                    }
                });
                actionDialog.show();
                break;
            case R.id.ll_send_branch:
                // The branch row can be changed only on an unapproved sheet with no goods yet;
                // tapping it starts the introduce flow that sets the branch.
                t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
                if (itemInfo != null && itemInfo.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }

                if (detailList.size() > 0) {
                    Toast.makeText(mContext, "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                    return;
                }
                instroduceSheet();
                break;
            case R.id.btn_select_goods:
                selectGoodsFrags();
                break;
            case R.id.btn_scan_goods:
                // An empty query string tells addGoodsFrags not to pass SHEET_QUARY_DATA, so the
                // add screen opens without a search.
                addGoodsFrags("");
                break;
            case R.id.btn_audit:
                // After the user confirms, approveRedy runs its callback, which reloads the rows
                // and saves with isApproveSheet true. Approval itself happens in differentAfter
                // once the save and the difference check finish.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            SheetCommonsModel.shareInstance().approveRedy(getContext(),transNo,()->{
                                refreshData();
                                saveImSheet(true);
                            });
                        });
                sweetAlertDialog.show();
                break;
            case R.id.btn_save:
                saveImSheet(false);
                break;
            case R.id.ll_voucher_no:
                // Opens the comparison with the source sheet, or first asks to save when the sheet
                // is new or modified.
                showDifferentFrag();
                break;
            case R.id.theMemoImageButton:
                // The memo is stored in the master's other1 field and the input is limited to 200.
                // When no master exists, the input is discarded.
                final t_pm_sheet_master item = DbDao.queryPmSheetMaster(mContext, transNo);
                if (item != null && item.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                final String theMemo = (item == null || TextUtils.isEmpty(item.other1)) ? "" : item.other1;
                AlertDialogUtils.showInputDialog(mContext, "备注", theMemo, 200, (isCancel, input) -> {
                    if (!isCancel) {
                        if (item != null) {
                            item.other1 = input;
                            // Editing the memo marks the master MODIFIED, so the exit and
                            // new-sheet checks prompt to save it.
                            item.rowStatus = Constant.RowStatus.MODIFIED;
                            DbDao.updatePmSheetMaster(item);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Single-choice dialog where index 0 means off and index 1 means on. It is preselected from
     * the stored setting; the choice is written only when the user confirms.
     */
    public void showPlaySoundDialog(){
        final String[] items = {"关闭", "开启"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("是否播放提示音");
        // 0为关闭，1为开启
        int count = 0;
        if (SystemSettingUtils.getCH_PlaySound().equalsIgnoreCase("Y")) {
            count = 1;
        }
        // A one-element array holds the choice because the lambda below can only capture
        // effectively final variables.
        final int[] selectMode = {count};
        builder.setSingleChoiceItems(items, count, (dialog, which) -> selectMode[0] = which);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // settingDialog is assigned just below, before either button can be clicked.
                settingDialog.dismiss();
                // Writes "Y" or "N", the same values onCreateView checks with equalsIgnoreCase.
                SystemSettingUtils.setCH_PlaySound(selectMode[0] == 1 ? "Y" : "N");
                if (selectMode[0] == 1) {
                    PlayerSoundModel.shareInstance(getContext());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingDialog.dismiss();
            }
        });
        settingDialog = builder.create();
        settingDialog.show();

        // Width is set after show() to 85% of the display width; for example, 1080 px gives 918
        // px. The height wraps the content.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = settingDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.85); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        settingDialog.getWindow().setAttributes(lp);
    }

    /**
     * Needs a stored master and at least one stored detail. A new sheet with no number shown, or a
     * modified sheet, is offered a save first, and the comparison page is not opened afterwards.
     * Only a saved, unchanged sheet opens ChSheetDifferentDealFrag for this transNo.
     */
    private void showDifferentFrag() {
        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (itemInfo == null || details.size() == 0) {
            Toast.makeText(mContext, "请先引入单据", Toast.LENGTH_SHORT).show();
        } else {
            // Checks the sheet number label, not master.sheet_no. A NEW_ROW master whose label
            // already shows a number skips this branch and opens the comparison page.
            if (itemInfo.rowStatus == Constant.RowStatus.NEW_ROW && TextUtils.isEmpty(mTvSheetNo.getText().toString().trim())){
                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("请先保存数据后进行差异对比，是否保存？")
                        .setConfirmText("保存")
                        .setCancelText("取消")
                        .setConfirmClickListener(dialog -> {
                            dialog.dismissWithAnimation();
                            saveImSheet(false);
                        })
                        .show();
            }else if (itemInfo.rowStatus == Constant.RowStatus.MODIFIED) {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("单据数据已被改动，是否保存?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            saveImSheet(false);
                        })
                        .show();
            } else {
                ChSheetDifferentDealFrag differentFrag = new ChSheetDifferentDealFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                differentFrag.setArguments(bundle);
                differentFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(differentFrag);
            }
        }
    }

    @Override
    synchronized public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (detailList == null || detailList.size() <= 0 || position >= detailList.size()) {
            return;
        }
        mChSheetDetailAdapter.setSelectedIndex(position);
        mChSheetDetailAdapter.notifyDataSetChanged();
        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
        if (itemInfo == null) {
            alertShow("该单据已被删除！");
            return;
        } else if (itemInfo.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能编辑！");
            return;
        }

        // The row goes to the detail fragment by serialization; that fragment reports edits and
        // deletions back through OnSheetGoodsModifed and OnSheetGoodsDelete.
        t_pm_sheet_detail sheetItem = detailList.get(position);
        ImSheetGoodsDetailFrag sheetGoodsDetailFrag = new ImSheetGoodsDetailFrag();

        Bundle bundle = new Bundle();
        bundle.putString("TRAN_NO_KEY", transNo);
        bundle.putInt("SHEET_TYPE_KEY", sheetType);

        bundle.putSerializable("INTENT_DATA_KEY", sheetItem);
        sheetGoodsDetailFrag.setArguments(bundle);

        sheetGoodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        sheetGoodsDetailFrag.setOnSheetGoodsModifyListener(this);
        mBaseFragmentListener.add(sheetGoodsDetailFrag);
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        onAddGoods(info,false);
    }

    /**
     * A null info is ignored. An item that is new to this sheet, on a sheet with a voucher, and
     * absent from the source sheet's backup rows is refused when extra items are disabled, or
     * added after a confirmation when they are allowed. Every other item is added directly.
     */
    public void onAddGoods(SheetGoodItemInfo info,boolean isScanner) {
        if (info != null) {
            t_pm_sheet_detail detailInfo = DbDao.queryPmSheetDetail(info,transNo);
            t_pm_sheet_master head = DbDao.queryPmSheetMaster(mContext, transNo);
            t_pm_sheet_detail sourceSheetDetail = DbDao.queryPmSheetDetail_Bak(info,head.voucher_no.trim());
            if (detailInfo == null && (head.voucher_no != null && !TextUtils.isEmpty(head.voucher_no.trim())
            )&& (sourceSheetDetail ==null) ) {

                if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                    Toast.makeText(mContext, "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                }else {

                    new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("该商品不存在源单，是否添加？")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sAlertDialog) {
                                    sAlertDialog.dismissWithAnimation();
                                    // The success toast appears before AddGoodsToDetail runs; the
                                    // insert happens right after it.
                                    Toast.makeText(getContext(), "商品添加成功", Toast.LENGTH_SHORT).show();
                                    AddGoodsToDetail(info, isScanner,detailInfo,sourceSheetDetail);
                                }
                            })
                            .setCancelText("取消")
                            .show();
                }

            }else {
                AddGoodsToDetail(info,isScanner,detailInfo,sourceSheetDetail);
            }
        }
    }

    /**
     * Builds a whole new detail row from the goods info instead of editing the old row. order_qty
     * comes from the matching source-sheet row, or is 0 when the item is not on the source sheet.
     * The accumulation setting defaults to "1" when it is not stored.
     */
    private void AddGoodsToDetail(SheetGoodItemInfo info, boolean isScanner, t_pm_sheet_detail oldDetail,t_pm_sheet_detail sourceDetail) {
        t_pm_sheet_detail detailInfo = new t_pm_sheet_detail();
        detailInfo.item_clsno = info.item_clsno;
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
        detailInfo.order_qty= sourceDetail==null?0.00:sourceDetail.order_qty;
        String sheetAccumulationMode = DbDao.getSysParms("sheet_accumulation_mode", "1");
        boolean isAccumulationMode = sheetAccumulationMode.equals("1");
        // Quantities add up only in accumulation mode and only from the scanner. For example, an
        // existing qty 3 plus a scanned qty 2 gives 5; the same add from the add-goods screen sets
        // the quantity to 2.
        if (isAccumulationMode && isScanner) {
            //开启累计模式
            detailInfo.real_qty = info.real_qty + (oldDetail == null ? 0 : oldDetail.real_qty);
        } else {
            detailInfo.real_qty = info.real_qty;
        }

        // info.produce_date goes to valid_date and info.valid_date goes to expire_date. The select
        // path in selectGoodsFrags uses the same mapping, so keep the two in step.
        detailInfo.valid_date = info.produce_date;
        detailInfo.expire_date = info.valid_date;
        detailInfo.batch_number = info.batch_number;
        detailInfo.purchase_spec = info.purchase_spec;
        detailInfo.item_pricetype = info.item_pricetype;

        // large_qty is filled only when purchase_spec is positive, which avoids dividing by zero;
        // for example, a real qty of 24 with a spec of 12 gives 2.
        if (info.purchase_spec > 0) {
            detailInfo.large_qty = ExtFunc.round(detailInfo.real_qty / info.purchase_spec, 4);
        }
        detailInfo.sub_amt = ExtFunc.round(detailInfo.valid_price * detailInfo.real_qty, 4);

        // Update is used only when the row exists and accumulation is on. Otherwise
        // insertPmSheetDetail is called, including for an existing row when accumulation is off.
        if (oldDetail != null && isAccumulationMode) {
            DbDao.updatePmSheetDetail(detailInfo, transNo);
        } else {
            DbDao.insertPmSheetDetail(detailInfo, transNo);
        }

        // The list is reloaded before focusing, so foucsToPos searches the updated rows; the
        // totals are computed from that same reloaded list.
        refreshData();
        foucsToPos(info);
        //累计金额的显示等
        showTotal();

        //标记单据已修改
        t_pm_sheet_master item = DbDao.queryPmSheetMaster(mContext, transNo);
        if (item != null) {
            item.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(item);
        }
    }

    @Override
    public void OnSheetGoodsModifed() {

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (details != null && details.size() > 0) {
            detailList = details;

            mChSheetDetailAdapter.setDatas(detailList);
            mChSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mChSheetDetailAdapter.notifyDataSetChanged();
        }
        //累计金额的显示等
        showTotal();

        t_pm_sheet_master item = DbDao.queryPmSheetMaster(mContext, transNo);
        if (item != null) {
            item.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(item);
        }
    }

    @Override
    public void OnSheetGoodsDelete() {
        //累计金额的显示等
        OnSheetGoodsModifed();

    }

    /**
     * Goods can be added only to a stored, introduced and unapproved sheet. The source number is
     * passed as SHEET_VOUCHER_NO, and a non-empty scan string becomes the initial query. Results
     * come back through onAddGoods.
     */
    public void addGoodsFrags(String scanData) {
        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
        if (itemInfo == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (TextUtils.isEmpty(itemInfo.voucher_no)) {
            Toast.makeText(mContext, "请先引入单据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (itemInfo.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }


        SheetAddGoodsFrag sGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        bundle.putString("SHEET_VOUCHER_NO", itemInfo.voucher_no == null ? "" : itemInfo.voucher_no.trim());
        if (!TextUtils.isEmpty(scanData))
            bundle.putString("SHEET_QUARY_DATA", scanData);
        sGoodsFrag.setArguments(bundle);
        sGoodsFrag.setmOnSheetAddGoodsListener(this);

        sGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());

        mBaseFragmentListener.add(sGoodsFrag);
    }

    /**
     * Applies the same checks as addGoodsFrags, then opens the multi-select screen. On completion,
     * the selected items are read from the database and turned into detail rows, the whole
     * detailList is written under this transNo, and the master is saved as MODIFIED.
     */
    private void selectGoodsFrags() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);

        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (TextUtils.isEmpty(master.voucher_no)) {
            Toast.makeText(mContext, "请先引入单据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        SheetSelectItemFrag fragment = SheetSelectItemFrag.newInstance(getContext(), this.getClass().getSimpleName(),master.trans_no.trim(), "", "", "", "", "", "", "", false, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
            @Override
            public void onComplete() {
                final String tranNo = transNo;
                // The selection list comes from the database, not from the fragment; the select
                // screen is expected to have stored it there before calling onComplete.
                ArrayList<SheetGoodItemInfo> list = DbDao.querySheetSelectedItemList();
                String sheetAccumulationMode = DbDao.getSysParms("sheet_accumulation_mode", "1");
                boolean isAccumulationMode = sheetAccumulationMode.equals("1");
                //处理明细
                for (SheetGoodItemInfo info : list) {

                    //判断相同数据
                    t_pm_sheet_detail detailInfo = DbDao.queryPmSheetDetail(info, tranNo);
                    // Looks up the source-sheet row by the voucher number read when the screen
                    // opened, not by a fresh query.
                    t_pm_sheet_detail sourceDetailInfo = DbDao.queryPmSheetDetail_Bak(info, master.voucher_no.trim());

                    t_pm_sheet_detail item = new t_pm_sheet_detail();

                    item.order_qty = sourceDetailInfo==null?0:sourceDetailInfo.order_qty;

                    item.item_clsno = info.item_clsno;
                    item.item_name = info.item_name;
                    item.item_no = info.item_no;
                    item.item_subno = info.item_subno;
                    item.item_size = info.item_size;
                    item.valid_price = info.valid_price;
                    item.stock_qty = info.stock_qty;
                    item.unit_no = info.unit_no;
                    item.item_stock = info.item_stock;
                    item.real_qty = info.real_qty;
                    item.purchase_spec = info.purchase_spec;
                    item.valid_date = info.produce_date;
                    item.expire_date = info.valid_date;
                    item.batch_number = info.batch_number;
                    if (info.purchase_spec > 0) {
                        item.large_qty = ExtFunc.round(info.real_qty / info.purchase_spec, 4);
                    }
                    item.sub_amt = ExtFunc.round(item.valid_price * item.real_qty, 4);
                    item.item_barcode = info.item_barcode;
                    item.color_code = info.color_code;
                    item.color_name = info.color_name;
                    item.size_code = info.size_code;
                    item.size_name = info.size_name;
                    item.item_pricetype = info.item_pricetype;

                    // In accumulation mode an item already on the sheet is skipped, and its
                    // quantity is not added to the existing row. For example, with mode "1" an
                    // existing item is left as is, while with mode "0" a second row object is
                    // appended.
                    if (detailInfo == null || !isAccumulationMode) {
                        detailList.add(item);
                    }
                    // rowStatus changes only inside the loop, so an empty selection still writes
                    // the master with its status unchanged.
                    master.rowStatus = Constant.RowStatus.MODIFIED;
                }
                // Writes the whole in-memory list, including rows already stored, not only the
                // newly appended ones.
                DbDao.insertPmSheetDetail(detailList, tranNo);
                refreshData();
                //累计金额的显示等
                showTotal();
                t_pm_sheet_master item = master;
                if (item != null) {
                    DbDao.updatePmSheetMaster(item);
                }
            }

            // Parcelable members required by the listener type. Nothing is written, so the
            // listener carries no state through a parcel.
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
    }

    /**
     * Does anything only in create mode, and only for a master that is still NEW_ROW or not stored
     * at all. The chosen sheet type goes under INTENT_DATA_KEY, and the result arrives in
     * OnInstroduceComplete.
     */
    private void instroduceSheet() {
        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {

            t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
            if (master != null && master.rowStatus != Constant.RowStatus.NEW_ROW) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("当前单据已有编辑，新的单据才能引单")
                        .setConfirmText("确定")
                        .show();

                return;
            }

            ImIntroduceSheetFrag introduceSheetFrag = new ImIntroduceSheetFrag();
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_DATA_KEY", sheetType);
            introduceSheetFrag.setArguments(bundle);

            introduceSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            introduceSheetFrag.setOnInstroduceSheetListener(this);
            mBaseFragmentListener.add(introduceSheetFrag);
        }
    }

    private void saveImSheet(boolean isApproveSheet) {
        // Plain save: after the save, differentAfter neither exits nor starts a new sheet.
        saveImSheet(isApproveSheet,SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * Builds the save request from the stored rows; an empty sheet is refused before anything is
     * sent. The amount sums quantity times price, rounded to 4 places; for example, qty 3 at 2.5
     * plus qty 1 at 4 gives 11.5. The master gets transNo, the amount and the current operator as
     * both operator and orderer.
     */
    private void saveImSheet(boolean isApproveSheet, int OperaState) {

        SheetSaveRequest request = new SheetSaveRequest();
        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (details == null || details.size() == 0) {
            alertShow("当前单据没有商品！");
            return;
        }
        JSONArray json = new JSONArray();
        double tot_amt = 0;
        for (int i = 0; i < details.size(); i++) {
            // Blanks sheet_no only on the in-memory row objects before they are turned into JSON;
            // the stored rows keep their values.
            details.get(i).sheet_no = "";
            tot_amt += details.get(i).real_qty * details.get(i).valid_price;
            JSONObject jsonItem = details.get(i).toJson();
            try {
                json.put(i, jsonItem);
            } catch (JSONException ex) {
                Log.database(ex.getMessage());
            }
        }
        request.detail = json;
        tot_amt = ExtFunc.round(tot_amt, 4);
        itemInfo.trans_no = transNo;
        itemInfo.sheet_amt = tot_amt;

        String operId = DbDao.getSysParms("OperId");
        itemInfo.oper_id = operId;
        itemInfo.order_man = operId;

        request.master = itemInfo.toJson();
        request.sheet_no = itemInfo.sheet_no;
        request.sheetType = sheetType;
        String uid = "";
        // A sheet that already has a server number derives its uid from that number. A new sheet
        // reuses the iPadUid made when its master was created.
        if (!TextUtils.isEmpty(itemInfo.sheet_no))
            uid = GuidUtil.getGuid(mContext, itemInfo.sheet_no);
        else
            uid = itemInfo.iPadUid;

        request.iPadUid = uid;
        DifferentAfterSaveSheet(request, isApproveSheet,OperaState);
    }

    /**
     * 保存后检查与源单是否存在差异，存在差异时提醒并可查看对比页面
     * @param request
     * @param isApproveSheet
     * @param OperaState
     */
    private void DifferentAfterSaveSheet(SheetSaveRequest request, boolean isApproveSheet, int OperaState) {
        // The progress overlay stays up until the save callback answers or the difference check
        // posts back.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(mContext, mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                if (isSuccess) {
                    // In create mode the master is read back after the save to show the sheet
                    // number now stored for it.
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {

                        t_pm_sheet_master item = DbDao.queryPmSheetMaster(mContext, transNo);
                        Log.debug(TAG + "info.sheet_no = " + item.sheet_no);
                        mTvSheetNo.setText(item.sheet_no);
                    }
                    refreshData();
                    ProgressFragmentUtils.dismiss();
                    // The difference list is computed off the UI thread. Results are posted
                    // through the handler captured here; both the capture and the posted block
                    // check for null, so nothing runs after onDestroyView.
                    GCD.dispatch_async_in_thread(() -> {
                        List differentList = new ArrayList<>();
                        try{
                            differentList = SheetCommonsModel.shareInstance().getDifferentList(transNo,getContext());
                        }catch (Exception e){
                            // When the difference check throws, the message is shown and logged,
                            // and the save continues to differentAfter as if no differences
                            // existed.
                            final Handler handler = mHandler;
                            if (handler == null) return;
                            handler.post(() -> {
                                if (mHandler == null) return;
                                ProgressFragmentUtils.dismiss();
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                DbLog.writeLog("IntroduceSheetDifferentDetailFrag", "getDifferentList", e.getLocalizedMessage());
                                differentAfter(isApproveSheet,OperaState, data);
                            });
                            return;
                        }
                        final List finalDifferentList = differentList;
                        final Handler handler = mHandler;
                        if (handler == null) return;
                        handler.post(() -> {
                            if (mHandler == null) return;
                            ProgressFragmentUtils.dismiss();
                            // When differences exist, differentAfter runs only after the user
                            // confirms the dialog. The cancel listener opens the comparison
                            // page instead.
                            if (finalDifferentList != null && finalDifferentList.size() > 0) {
                                //弹出“是否保存对比”提示
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("温馨提示")
                                        .setContentText("当前单据与源单存在差异是否"+(isApproveSheet?"审核":"保存"))
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            differentAfter(isApproveSheet,OperaState, data);
                                        })
                                        .setCancelText("查看")
                                        .setCancelClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            showDifferentFrag();
                                        }).show();
                            }else{ differentAfter(isApproveSheet,OperaState, data); }
                        });
                    });

                } else {
                    // On a failed save, the returned data is shown as text, and approval, exit and
                    // new-sheet steps are all skipped.
                    ProgressFragmentUtils.dismiss();
                    alertShow(data.toString());
                }
            }
        });
    }

    /**
     * Runs after a successful save. It approves or shows the save message, then starts the exit
     * confirmation for the Exit state or clears the sheet for the NewCreate state. The Normal
     * state does neither.
     */
    private void differentAfter(boolean isApproveSheet,int OperaState, Object data) {
        if (isApproveSheet) {//审核
            approveImSheet();
        } else {//保存
            Toast.makeText(getContext(), data.toString(), Toast.LENGTH_SHORT).show();
        }
        if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
            exitSheetFrag();
        }
        if(OperaState == SheetCommons.OperaState.NewCreate.intValue()){
            deleteData();
        }
    }

    /**
     * Checks the grant for menu "H001" with value 4, then checks the master. A NEW_ROW or MODIFIED
     * master is saved first with isApproveSheet true, and approval is tried again through
     * differentAfter once that save completes.
     */
    private void approveImSheet() {
        if (!Utils.hasMenuGrant("H001", 4)) {

            alertShow("当前账号没有审核权限！");
            return;
        }

        t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
        if (itemInfo == null) {
            alertShow("当前没有可审核的单据！");
            return;
        } else if (itemInfo.approve_flag.equals("1")) {
            alertShow("该单据已审核！");
            return;
        } else if ((itemInfo.rowStatus == Constant.RowStatus.NEW_ROW || itemInfo.rowStatus == Constant.RowStatus.MODIFIED)) {
            saveImSheet(true);
            return;
        }

        // 验证数据
        if (detailList.size() == 0) {
            Toast.makeText(mContext, "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        } else {
            for (int i = 0; i < detailList.size(); i++) {
                t_pm_sheet_detail item = detailList.get(i);
                if (item.real_qty <= 0) {
                    mLvSheetGoods.smoothScrollToPosition(i);
                    Toast.makeText(mContext, "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The approve request is built from the stored rows, not from detailList, with an empty
        // iPadUid and the current operator as confirmer. Detail sheet_no values are sent as
        // stored.
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (details != null && details.size() != 0) {
            String operId = DbDao.getSysParms("OperId");

            itemInfo.iPadUid = "";
            itemInfo.order_status =  "0";
            itemInfo.confirm_man = operId;
            SheetSaveRequest request = new SheetSaveRequest();
            JSONArray json = new JSONArray();
            for (int i = 0; i < details.size(); i++) {
                JSONObject jsonItem = details.get(i).toJson();
                try {
                    json.put(i, jsonItem);
                } catch (JSONException ex) {
                    Log.database(ex.getMessage());
                }
            }
            request.detail = json;
            request.master = itemInfo.toJson();
            request.sheet_no = itemInfo.sheet_no;
            request.sheetType = sheetType;
            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            SheetActions.shareInstance(mContext, mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean isSuccess, Object data) {
                    // The result message is shown and the list reloaded whether or not approval
                    // succeeded; totals are not recomputed here.
                    ProgressFragmentUtils.dismiss();
                    alertShow(data.toString());

                    refreshData();

                }
            });

        } else {
            alertShow("请添加商品");
        }
    }

    /**
     * Only a sheet with a server number that is not approved can be deleted, and the method stops
     * when deleteGrant returns true. After confirmation, the server delete runs, and its
     * completion clears the local sheet whether or not the delete succeeded.
     */
    private void delImSheet() {

        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
        if (master == null) {
            alertShow("当前没有可删除的单据！");
            return;
        } else if (TextUtils.isEmpty(master.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        } else if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }
        if (deleteGrant(sheetType)) return;

        AlertDialogUtils.show(mContext, "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(mContext, mHandler).delSheet(master.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        ProgressFragmentUtils.dismiss();
                        deleteData();
                        alertShow(data.toString());
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Unsaved means: not approved, NEW_ROW or MODIFIED, and at least one row stored. Saving passes
     * NewCreate so differentAfter clears the sheet after the save; the cancel button clears it at
     * once without saving.
     */
    private void newSheet() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        if (master != null && !TextUtils.equals(master.approve_flag, "1") && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && (details != null && details.size() > 0)) {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(dialog -> {
                        dialog.dismissWithAnimation();
                        saveImSheet(false, SheetCommons.OperaState.NewCreate.intValue());
                    })
                    .setCancelText("新建")
                    .setCancelClickListener(dialog -> {
                        dialog.dismissWithAnimation();
                        deleteData();
                    })
                    .show();
        } else {
            deleteData();
        }
    }

    /**
     * Deletes this sheet's local rows and all backup rows, then resets the labels and totals.
     * reloadMaster stores a blank master, and showMaster renders it; with no voucher, that call
     * also clears the list through refreshData.
     */
    private void deleteData() {
        DbDao.deletePmSheet(transNo);
        DbDao.deletePmSheet_bak();
        mTvDbranch.setText("");
        mTvVoucher_no.setText("");
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText("合计金额：0.00");
        reloadMaster();
        showMaster();
    }

    /**
     * Re-fetches the sheet from the server; it needs a stored master with a sheet_no. A failure
     * wipes the local sheet and stores a blank master without calling showMaster, so the branch
     * and voucher labels keep their old text.
     */
    private void selectImSheetSingle() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
        if (master == null) {
            Toast.makeText(mContext, "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }
        SheetSelRequestSingle selectRequest = new SheetSelRequestSingle();
        selectRequest.sheet_no = master.sheet_no;
        selectRequest.branch_no = master.branch_no;
        selectRequest.trans_no = transNo;

        if (TextUtils.isEmpty(selectRequest.sheet_no)) {
            Toast.makeText(mContext, "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(mContext, mHandler).selectImSheetSingle(selectRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    DbDao.deletePmSheet(transNo);
                    DbDao.deletePmSheet_bak();
                    refreshData();
                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText("合计金额：0.00");
                    reloadMaster();
                    alertShow(data.toString());
                    return;
                }
                t_pm_sheet_master itemInfo = DbDao.queryPmSheetMaster(mContext, transNo);
                mTvSheetNo.setText(itemInfo.sheet_no);
                mTvDbranch.setText("[" + itemInfo.branch_no.trim() + "]" + itemInfo.branch_name);

                // The check reads the refreshed master, but the fetch uses voucher_no from the
                // master read before the request.
                if (itemInfo.voucher_no != null && !TextUtils.isEmpty(itemInfo.voucher_no.trim()))
                    selectImSheetSingle(master.voucher_no.trim());
                else {
                    refreshData();
                    //累计金额的显示等
                    showTotal();
                }


            }
        });
    }

    /**
     * Fetches the source sheet by its number with isIntroduce false, tied to this transNo. On
     * success the list and totals are rebuilt from the database; on failure only the message is
     * shown.
     */
    private void selectImSheetSingle(String voucherNo) {
        SheetSelRequestSingle selectRequestVoucherNo = new SheetSelRequestSingle();
        selectRequestVoucherNo.sheet_no = voucherNo;
        selectRequestVoucherNo.isIntroduce = false;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler)
                .selectVanerNoSheetSingle(selectRequestVoucherNo, transNo, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        ProgressFragmentUtils.dismiss();
                        if (!isSuccess) {
                            alertShow(data.toString());
                            return;
                        }
                        refreshData();
                        //累计金额的显示等
                        showTotal();
                    }
                });
    }

    /**
     * A new Handler and the device service from the hosting BaseActivity are passed to the printer
     * setup. The master and details are read again inside the callback, so the print reflects the
     * stored data at print time. Any exception during printing is only logged.
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(mContext, new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean isSuccess, PrintFun printFun, String errMessage) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    alertShow("当前打印机不可用！");
                } else {
                    try {
                        if (printFun == null) {
                            alertShow("当前打印机不可用！");
                            return;
                        }
                        SheetPrintData data = new SheetPrintData();
                        t_pm_sheet_master master;
                        master = DbDao.queryPmSheetMaster(mContext, transNo);
                        if (master == null) {
                            alertShow("当前没有可打印的单据！");
                            return;
                        }

                        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
                        if (details == null || details.size() == 0) {
                            alertShow("当前单据没有可打印的商品！");
                            return;
                        }
                        data.master = master;
                        data.details = details;
                        printFun.printSheet(data);
                    }catch (Exception ex){
                        Log.database(ex.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public void OnInstroduceComplete() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
        master.pay_date = "";
        master.oper_date = "";
        master.confirm_man = "";
        master.voucher_no = master.sheet_no;
        master.sheet_no = "";
        master.db_no = "";
        //重新引进单据后默认未审核
        master.approve_flag = "0";
        String uid = GuidUtil.getGuid(getActivity());
        master.iPadUid = uid;
        master.oper_id = DbDao.getSysParms("OperId");

        DbDao.updatePmSheetMaster(master);
        showMaster();
        //累计金额的显示等
        showTotal();
    }


    /**
     * Returns the index of the first row whose barcode, item_no or item_subno, trimmed and
     * compared without case, equals the key. Each row checks the fields in that order; -1 means no
     * match or a null list.
     */
    private int searchItemNoByList(String key) {
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(key)) {
                    return i;
                } else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(key)) {
                    return i;
                } else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String tag) {
        if (tag != null) {
            try {
                srcanerGoods(tag);
            } catch (Exception ex) {
                Log.database(ex.getMessage());
                Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void srcanerGoods(String tag) {
        // When either scan setting is on, the scanned text opens the add-goods screen as its query
        // instead of adding the item directly.
        if(Constant.scanAfterInpuQty() || Constant.sheet_scanninglocation_mode()){
            addGoodsFrags(tag);
            return;
        }
        t_pm_sheet_master item = DbDao.queryPmSheetMaster(mContext, transNo);
        if (item == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (TextUtils.isEmpty(item.voucher_no)) {
            Toast.makeText(mContext, "请先引入单据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (item.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        // The item is looked up with the sheet's branches and the scanned text, then added as a
        // scanner add so accumulation can apply. isSuccess is not checked; a null info is dropped
        // by onAddGoods.
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, item.branch_no, item.d_branch_no, "", tag, mBaseFragmentListener, (info, isSuccess) -> {
            onAddGoods(info,true);
        });
    }

    /**
     * Selects, highlights and scrolls to the row matching the scanned text, and shows a toast when
     * no row matches.
     */
    private void getItemPos(String scanJmStr) {
        try {
            int tag = searchItemNoByList(scanJmStr);
            if (detailList != null && tag != -1) {
                mLvSheetGoods.setSelection(tag);
                mLvSheetGoods.smoothScrollToPosition(tag);
                mChSheetDetailAdapter.setSelectedIndex(tag);
                mChSheetDetailAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Log.database(ex.getMessage());
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private void foucsToPos(SheetGoodItemInfo info) {
        // Searches by item_no only. The adapter count check keeps the selection inside the rows
        // the list currently shows.
        int tag = searchItemNoByList(info.item_no.trim());
        if (detailList != null && tag != -1 && mLvSheetGoods.getAdapter().getCount()>tag) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(tag);
            mChSheetDetailAdapter.setSelectedIndex(tag);
            mLvSheetGoods.smoothScrollToPosition(tag);
            mChSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    private void exitSheetFragBerforeCheck() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, transNo);
        // Uses the same unsaved test as newSheet. Saving passes Exit so the exit confirmation
        // follows the save. The other button removes the fragment at once and keeps the local
        // rows, so initData can restore them when the same transNo is opened again.
        if (master != null && !TextUtils.equals(master.approve_flag, "1") && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && details.size() > 0) {
            new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(dialog -> {
                        dialog.dismissWithAnimation();
                        saveImSheet(false, SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(dialog -> {
                        dialog.dismissWithAnimation();
                        mBaseFragmentListener.remove(this);
                    })
                    .show();
        } else {
            exitSheetFrag();
        }
    }

    /**
     * After confirmation, the backup rows are deleted only for an introduced sheet, this sheet's
     * local rows are always deleted, and the fragment is removed. Cancelling leaves everything as
     * it was.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    t_pm_sheet_master master = DbDao.queryPmSheetMaster(mContext, transNo);
                    if (master != null && master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
                        DbDao.deletePmSheet_bak();
                    }
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                })
                .setCancelText("取消")
                .show();

    }

}
