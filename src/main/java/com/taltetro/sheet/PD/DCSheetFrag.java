/*
 * Fragment screen for creating, editing, saving, approving and deleting a stock-check sheet whose
 * trans_no is "DC". Each row compares a counted real_qty with a stock figure in other4 and derives
 * a ratio in other3. The header lives in mMaster and is written as JSON through
 * PdSheetUtil.updateDcMaster after most changes. Rows live in the local DbDao "DC" store, and
 * upData reloads detailList from that store after edits. Goods come from scans, the add-goods and
 * select-item screens or a quick server query. Saving and approval go through PdActions, while
 * background work runs on GCD threads and returns to the views via mHandler.
 */
package com.taltetro.sheet.PD;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.CrSheetApproveRequest;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.db.DbLog;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.PdActions;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.NoteDialog;
import com.taltetro.view.PDQtyInputDialog;
import com.taltetro.view.SwipeMenuView1;
import com.taltetro.view.WeightEnterDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the add-goods callback (onAddGoods) and the weight-dialog callback
 * (onWeightEnterComplete). Both change a row's real_qty and write the row back to the local "DC"
 * store.
 */
public class DCSheetFrag extends BaseFragment implements OnSheetAddGoodsListener, WeightEnterDialog.OnWeightEnterListener {

    /**
     * Receives didFinish when the screen is left, whether local data was discarded first or kept.
     */
    private PdSheetDetailFrag.OnPdDetailFragListener onPdDetailFragListener;
    /**
     * Volatile because tasks started with GCD.dispatch_async_in_thread replace or edit the header
     * while the UI thread reads it. It is null after a successful delete until deleteData builds a
     * new one, or before initData has loaded or created one.
     */
    private volatile t_im_check_master mMaster;
    private ImageButton mIbBack;
    private TextView mTvSheetNo;
    private TextView mTvBranch;
    private TextView mTvOperId;
    private TextView mTvDate;
    private EditText mEtMemo;
    private Button mBtnAddGoods;
    private Button mBtnScanGoods;
    private Button mBtnSave;
    private Button mBtnApprove;
    private RecyclerView mSmlvGoods;
    private TextView mTvQty;
    private TextView mTvMoney;
    private ImageView mTvRefresh;
    /**
     * Rows shown in the list. upData clears and refills this same instance from
     * DbDao.queryPdDetail("DC"), while saveOldData and initData swap in the list received from the
     * server or the arguments.
     */
    private volatile List<t_im_check_detail> detailList = new ArrayList<>();
    private CommonRecyclerAdapter<t_im_check_detail> adapter;
    /**
     * Used to post view updates back from background tasks and network callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned in onAttach and again in onCreateView. newMaster passes it to GuidUtil, and row
     * binding reads colours from it.
     */
    private Activity context;
    /**
     * Index of the highlighted row, or -1 once the last row has been deleted. add, sub,
     * onItemClick, onAddGoods and searchItemNoByList move it, and row binding paints the row at
     * this index grey.
     */
    private int mSelectedIndex = 0;
    private LinearLayout ll_way_reason;
    boolean grant = true;

    /**
     * Obtained in initData. updateDcMaster on it receives the header JSON after changes, or ""
     * when local data is discarded.
     */
    private PdSheetUtil pdSheetUtil;

    /**
     * operId, branchNo and branchName are read from system parameters in initData and copied into
     * every new header by newMaster.
     */
    private String operId;
    private String branchNo;
    private String branchName;
    private TextView tvTitle;

    /**
     * 设置代理
     *
     * @param onPdDetailFragListener
     */
    public void setOnPdDetailFragListener(PdSheetDetailFrag.OnPdDetailFragListener onPdDetailFragListener) {
        this.onPdDetailFragListener = onPdDetailFragListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound first because initEvent and initData both use them. context is set
        // before initData, since newMaster (reachable from there) needs it for GuidUtil.
        View view = inflater.inflate(R.layout.frag_ia_sheet, container, false);
        initialize(view);// 初始化
        context = getActivity();
        initEvent();// 事件监听
        initData();// 数据初始化
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initEvent() {
        mIbBack.setOnClickListener(v -> exitSheetFragBerforeCheck(true));
        mBtnAddGoods.setOnClickListener(v -> selectGoodsFrags());
        mBtnScanGoods.setOnClickListener(v -> {
            addGoodsFrags("");
        });
        mBtnSave.setOnClickListener(v -> {
            // Clicks within 500 ms of the previous one are ignored, so a double tap cannot send
            // two save requests.
            if (LimitClickUtils.isFastClick(500L)) {
                return;
            }
            // Approved sheets cannot be saved again; the same rowStatus check guards approval
            // below.
            if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                Utils.showMessageDialog(context, "温馨提示", "订单已审核不能进行编辑");
                return;
            }
            saveOldData(false, SheetCommons.OperaState.Normal, false);
        });
        // Approval asks for confirmation first. A NEW_ROW or MODIFIED sheet is saved with isCheck
        // true, so saveOldData chains into approve once the server accepts it; any other sheet is
        // approved directly.
        mBtnApprove.setOnClickListener(v -> new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("审核单据?")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                        Utils.showMessageDialog(context, "温馨提示", "订单已审核不能进行编辑");
                        return;
                    }
                    // This progress is dismissed in approve's callback, on a failed save, or by
                    // saveOldData when there are no rows.
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    if (mMaster.rowStatus == Constant.RowStatus.NEW_ROW
                            || mMaster.rowStatus == Constant.RowStatus.MODIFIED) {
                        saveOldData(true, SheetCommons.OperaState.Normal, false);
                    } else {
                        approve();
                    }
                })
                .show());
        mTvRefresh.setOnClickListener(v -> meunsFrag());
        mEtMemo.setOnClickListener(v -> editMemo());
        // Adds the right-arrow icon to the branch field to show that it is tappable.
        setDrawables(mTvBranch, R.mipmap.icon_right, 5);
        mTvBranch.setOnClickListener(v -> onTheBranchEditTextClicked());
    }

    /**
     * 进入仓库选择界面
     */
    public void onTheBranchEditTextClicked() {
        // The branch may only change on an unapproved sheet that has no rows; once any row exists
        // the field is locked.
        if (mMaster != null && !TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许编辑！");
            return;
        }
        if (detailList.size() > 0) {
            Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
            return;
        }
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        // The picker is asked for branches for transaction "DC" with branch type "P".
        bundle.putString("TRAN_NO_KEY", "DC");
        bundle.putString("BRANCH_TYPE_KEY", "P");
        frag.setArguments(bundle);
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                // The chosen branch is written into the header and stored off the UI thread, then
                // showMaster redraws the header.
                GCD.dispatch_async_in_thread(() -> {
                    mMaster.branch_no = branchInfo.branch_no;
                    mMaster.branch_name = branchInfo.branch_name;
                    pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                    mHandler.post(() -> showMaster());
                });
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 保存
     *
     * @param isCheck          保存后是否审核
     * @param operaState
     * @param isIntroduceBaofu 引单后是否保存
     */
    private void saveOldData(boolean isCheck, int operaState, boolean isIntroduceBaofu) {
        // pre_operation returns null when there are no rows. The progress that the approve path
        // may already show is then dismissed.
        CrSheetSaveRequest request = pre_operation();
        if (request == null) {
            ProgressFragmentUtils.dismiss();
            return;
        }
        // After introducing a source sheet, the sheet numbers and shelf_no are blanked before
        // sending. request.master and request.detail are the fragment's own mMaster and
        // detailList, so these writes also change the live sheet.
        if (isIntroduceBaofu) {
            String sheet_no = request.sheet_no;
            request.sheet_no = "";
            request.master.shelf_no = "";
            for (int i = 0; i < request.detail.size(); i++) {
                request.detail.get(i).sheet_no = "";
            }
        }
        // Derives multiunit_qty from real_qty for rows whose multunit_spec exceeds 1; for example,
        // real_qty 24 with spec 6 gives 4. Rows with spec 1 or less keep their current
        // multiunit_qty.
        for (int i = 0; i < request.detail.size(); i++) {
            if (request.detail.get(i).multunit_spec > 1) {
                request.detail.get(i).multiunit_qty = request.detail.get(i).real_qty / request.detail.get(i).multunit_spec;
            }
        }
        // islock is set on mMaster itself, the same object the request carries.
        request.master.islock = "1";
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions.shareInstance(getActivity(), new Handler())
                .saveDCSheetAction(request, (flag, result, resultCode) -> {
                    // On a failure other than a network exception, the current sheet is handed to
                    // pdSheetUtil.uploadSheet before the error is shown. A network exception only
                    // shows the message.
                    if (!flag) {
                        if (resultCode != URLSessionResultCode.NETWORK_EXCEPTION) {
                            if (pdSheetUtil != null) {
                                pdSheetUtil.uploadSheet(getActivity(), mMaster, detailList);
                            }
                        }
                        ProgressFragmentUtils.dismiss();
                        alertShow(result.toString());
                    } else {
                        // On success, the server's master and detail replace the local ones and
                        // the sheet becomes SAVED. The header JSON is stored and the returned rows
                        // are inserted into the "DC" store with the true flag.
                        CrSheetSelResponseSingle crSheetSelResponseSingle = (CrSheetSelResponseSingle) result;
                        if (crSheetSelResponseSingle != null && crSheetSelResponseSingle.master != null
                                && crSheetSelResponseSingle.detail != null) {
                            mMaster = crSheetSelResponseSingle.master;
                            mMaster.rowStatus = Constant.RowStatus.SAVED;
                            mTvSheetNo.setText(mMaster.sheet_no);
                            detailList = crSheetSelResponseSingle.detail;
                            if (mMaster != null) {
                                pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                            }
                            DbDao.insertPdDetail(detailList, true, "DC");
                            // Runs on the UI thread. Totals are recounted, then approval either
                            // continues, or a toast appears and, for OperaState.Exit, the exit
                            // confirmation opens.
                            mHandler.post(() -> {
                                count();
                                if (isCheck) {
                                    approve();
                                } else {
                                    Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                                    if (operaState == SheetCommons.OperaState.Exit) {
                                        exitSheetFrag();
                                    }
                                }
                            });
                        } else {
                            // A success response without master or detail leaves the screen
                            // unchanged and asks the user to refresh manually.
                            alertShow("保存成功,但是刷新数据失败！请手动刷新");
                        }
                        ProgressFragmentUtils.dismiss();
                    }
                });
    }

    // 上传之前数据信息转化为json
    private CrSheetSaveRequest pre_operation() {
        // Returns null with a prompt when the sheet has no rows. Otherwise the request holds
        // references to mMaster and detailList, not copies.
        if (detailList == null || detailList.size() == 0) {
            alertShow("请添加商品");
            return null;
        } else {
            CrSheetSaveRequest request = new CrSheetSaveRequest();
            // The sheet type is forced to "DC" on the header before it is sent.
            mMaster.trans_no = "DC";
            request.sheet_no = mMaster.sheet_no;
            if (!TextUtils.isEmpty(request.sheet_no)) {
                // Once the sheet has a number, iPadUid comes from GuidUtil keyed by that sheet_no;
                // before then it is the header's own iPadUid set by newMaster.
                request.iPadUid = GuidUtil.getGuid(getActivity(), request.sheet_no);
            } else {
                request.iPadUid = mMaster.iPadUid;
            }
            Log.e("request.iPadUid--", request.iPadUid);
            request.master = mMaster;
            request.detail = detailList;
            return request;
        }
    }

    @Override
    public void scannerResult(String result) {
        // Exceptions from handling a scan are shown as a toast instead of propagating to the
        // scanner caller.
        if (result != null) {
            try {
                srcanerGoods(result);
            } catch (Exception e) {
                e.printStackTrace();
                if (getContext() != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 扫码
     *
     * @param result
     */
    private void srcanerGoods(String result) {
        // Scans are ignored while there is no header.
        if (mMaster == null) {
            return;
        }
        // Checked in order. With scan-then-input-quantity on, the code opens the add-goods screen.
        // With scanning-location mode on, an existing row is only highlighted. Otherwise, on an
        // unapproved sheet, the item is looked up for this sheet type and branch and passed to
        // onAddGoods.
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(result);
            return;
        } else if (Constant.sheet_scanninglocation_mode()) { //是否定位
            getItemPos(result);
            return;
        } else if (!TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        // The looked-up item goes to onAddGoods, which merges it into an existing row or inserts a
        // new one.
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), mMaster.trans_no, mMaster.branch_no,
                "", "", result, false, mBaseFragmentListener,
                (itemListInfo, isMoreUnitItem) -> onAddGoods(itemListInfo));
    }

    /**
     * 获取位置
     *
     * @param result
     */
    private void getItemPos(String result) {
        try {
            // searchItemNoByList moves mSelectedIndex to the first row whose item_no matches the
            // scanned text. The full refresh then repaints the highlight at that row.
            t_im_check_detail goods = searchItemNoByList(result);
            if (detailList == null || goods == null) {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            } else {
                mSmlvGoods.smoothScrollToPosition(mSelectedIndex);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // menu
    private void meunsFrag() {
        // Menu actions are dispatched by their title text, so every label passed to addAction must
        // match a case in the switch below.
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.addAction("新增");
        dialog.addAction("删单");
        dialog.addAction("快速引入日清商品");
        dialog.setEventListener(new ActionDialog.OnEventListener() {

            @Override
            public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "新增":
                        // Starting a new sheet reuses the exit check with isExit false, which
                        // creates a fresh sheet instead of leaving.
                        exitSheetFragBerforeCheck(false);
                        break;
                    case "删单":
                        delSheet();
                        break;
                    case "快速引入日清商品":
                        quickSelectDCItemInfo();
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog actionDialog) {
            }
        });
        dialog.show();
    }

    /**
     * 快速引入日清商品
     */
    private void quickSelectDCItemInfo() {
        // Blocked on approved sheets, like the other ways of adding goods.
        if (!TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        ProgressFragmentUtils.show(context, "请稍后...");
        // Queries "QuickSelectDCItemInfo" for this sheet type, branch and operator, first page of
        // 20. Any rows returned go through onSelectBack; an empty result only shows a toast.
        GeneralQueryRequest request = new GeneralQueryRequest("QuickSelectDCItemInfo",
                new GeneralQueryParam("sheettype", mMaster.trans_no));
        request.addParam(new GeneralQueryParam("branch_no", mMaster.branch_no));
        request.addParam(new GeneralQueryParam("operid", operId));
        request.PageIndex = 1;
        request.PageSize = 20;
        GeneralQuery.sheetItemQuery(context, new Handler(), request, (flag, result) -> {
            ProgressFragmentUtils.dismiss();
            if (!flag) {
                alertShow("商品查询失败\n" + (result == null ? "" : result.toString()));
            } else {
                ArrayList<SheetGoodItemInfo> lst = (ArrayList<SheetGoodItemInfo>) result;
                if (lst == null || lst.size() <= 0) {
                    Toast.makeText(context, "未查询到符合条件的商品", Toast.LENGTH_SHORT).show();
                } else {
                    onSelectBack(lst);
                }
            }
        });
    }

    private void exitSheetFragBerforeCheck(boolean isExit) {
        // Prompts to save only when the sheet is unapproved, still NEW_ROW or MODIFIED, and has
        // rows. In every other case it exits or starts a new sheet directly.
        if (mMaster != null && !TextUtils.equals(mMaster.approve_flag, "1")
                && (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED)
                && detailList != null && detailList.size() > 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        // Saving with OperaState.Exit makes saveOldData open the exit confirmation
                        // after a successful save.
                        saveOldData(false, SheetCommons.OperaState.Exit, false);
                    })
                    .setCancelText(isExit ? "退出" : "新增")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // Leaving without saving keeps the local "DC" rows and stores the header
                        // JSON. exitSheetOperate, by contrast, deletes the rows and clears the
                        // stored header.
                        if (isExit) {
                            if (mMaster != null) {
                                pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                            }
                            if (onPdDetailFragListener != null) {
                                onPdDetailFragListener.didFinish();
                            }
                            if (mBaseFragmentListener != null) {
                                mBaseFragmentListener.remove(this);
                            }
                        } else {
                            // newMaster clears the local rows and stores a fresh header.
                            // showMaster then redraws the header and upData reloads the now empty
                            // list.
                            newMaster();
                            showMaster();
                            upData();
                        }
                    })
                    .show();
        } else {
            if (isExit) {
                exitSheetFrag();
            } else {
                newMaster();
                showMaster();
                upData();
            }
        }
    }

    private void exitSheetFrag() {
        // Used when there is nothing unsaved or after a successful save with OperaState.Exit; the
        // local data is discarded only if the user confirms.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    exitSheetOperate();
                })
                .setCancelText("取消").show();
    }

    private void exitSheetOperate() {
        // Discards the local "DC" rows and clears the stored header with "" before notifying the
        // listener and removing the fragment.
        DbDao.deletePdDetail("DC");
        if (pdSheetUtil != null) {
            pdSheetUtil.updateDcMaster("");
        }
        if (onPdDetailFragListener != null) {
            onPdDetailFragListener.didFinish();
        }
        if (mBaseFragmentListener != null) {
            mBaseFragmentListener.remove(this);
        }
    }

    /**
     * 删除单据
     */
    private void delSheet() {
        // Only a numbered, unapproved sheet can be deleted.
        if (mMaster == null) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(mMaster.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (!TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }
        // Captured before the dialog because mMaster is set to null in the success path, while the
        // unlock call still needs this value.
        String voucher_no = mMaster.voucher_no;
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除[" + mMaster.sheet_no + "]盘点单？", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sheet_no", mMaster.sheet_no);
                            jsonObject.put("oper_id", operId);
                            jsonObject.put("trans_no", mMaster.trans_no);
                            ProgressFragmentUtils.show(getActivity(), "请稍后...");
                            PdActions.shareInstance(getActivity(), new Handler()).deleteDCSheetAction(jsonObject, (flag, result) -> {
                                ProgressFragmentUtils.dismiss();
                                if (flag) {
                                    // When sheet locking for "DC" is on and the sheet came from a
                                    // source sheet, that source is unlocked after the server
                                    // deletes this sheet.
                                    if (SheetLockSettingSpUtils.getIsInstructionSheetLock("DC")
                                            && !TextUtils.isEmpty(voucher_no)) {
                                        SheetActions.shareInstance(getActivity(), mHandler)
                                                .lockInstroducetSheet(false, voucher_no, "DC", 1);
                                    }
                                    // Local rows and the stored header are cleared, then
                                    // deleteData starts a fresh sheet.
                                    DbDao.deletePdDetail("DC");
                                    pdSheetUtil.updateDcMaster("");
                                    mMaster = null;
                                    deleteData();
                                } else {
                                    alertShow(result.toString());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertShow(e.toString());
                        }
                    }
                }, "取消", null);
    }

    /**
     * 清空数据库表
     */
    private void deleteData() {
        // Also removes "DC" data through deletePmSheet, then builds, shows and loads a new empty
        // sheet.
        DbDao.deletePmSheet("DC");
        newMaster();
        showMaster();
        upData();
    }

    private void approve() {
        // Sends the current header for approval. On failure the server message is shown and the
        // header is left as it was.
        CrSheetApproveRequest request = new CrSheetApproveRequest();
        request.sheet_no = mMaster.sheet_no;
        request.master = mMaster;
        PdActions.shareInstance(getActivity(), mHandler).approveDCSheetAction(request, (flag, result) -> {
            ProgressFragmentUtils.dismiss();
            if (!flag) {
                alertShow(result.toString());
            } else {
                // The returned header replaces mMaster and is stamped approved before it is
                // stored. The approve_flag of "1" then blocks editing, adding, branch change and
                // deletion throughout the screen.
                mMaster = (t_im_check_master) result;
                mMaster.approve_flag = "1";
                mMaster.rowStatus = Constant.RowStatus.APPROVED;
                if (mMaster != null) {
                    pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                }
                alertShow("审核成功！");
            }
        });
    }

    private void initData() {
        // System parameters and pdSheetUtil are loaded before setAdapter and before any path that
        // reaches newMaster, which reads them.
        tvTitle.setText("日清商品盘点");
        ll_way_reason.setVisibility(View.GONE);
        mWeightEnterDialog = new WeightEnterDialog(getActivity());
        mWeightEnterDialog.setOnWeightEnterListener(this);
        pdSheetUtil = PdSheetUtil.getInstance();
        operId = DbDao.getSysParms("OperId");
        branchNo = DbDao.getSysParms("BranchNo");
        branchName = DbDao.getSysParms("BranchName");

        setAdapter();

        // 1判断是否有数据，有就显示，没有进一探查看
        Bundle bundle = getArguments();
        // A sheet passed under "INTENT_DATA_KEY" is treated as SAVED. Its header is stored, its
        // rows are written to the "DC" store, and the list is reloaded from there.
        if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            CrSheetSelResponseSingle dd = (CrSheetSelResponseSingle) bundle
                    .getSerializable("INTENT_DATA_KEY");
            mMaster = dd.master;
            mMaster.rowStatus = Constant.RowStatus.SAVED;
            if (dd.detail != null) {
                detailList = dd.detail;
            }
        }
        if (mMaster != null) {
            showMaster();// update view
            pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
            DbDao.insertPdDetail(detailList, true, "DC");
            upData();// 更新数据及view
        } else {
            // Without arguments, the header JSON stored under "DC_MASTER_DATA" is parsed with Gson
            // on a background thread. A parse failure is logged and leaves mMaster null.
            GCD.dispatch_async_in_thread(() -> {
                String string = DbDao.getSysParms("DC_MASTER_DATA", "");
                String json = string;
                try {
                    DbLog.writeLog("判断初始化：", "", "原数据：" + string);
                    if (!TextUtils.isEmpty(json)) {
                        mMaster = new Gson().fromJson(json, t_im_check_master.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DbLog.writeLog("解析异常：", "", "原数据：" + string);
                }
                mHandler.post(() -> {
                    // A stored header is resumed, with its rows reloaded from the store, only
                    // while it is NEW_ROW or MODIFIED. A missing, saved or approved header is
                    // replaced by a new empty sheet, which also clears the stored rows.
                    if (mMaster == null
                            || (mMaster.rowStatus != Constant.RowStatus.NEW_ROW
                            && mMaster.rowStatus != Constant.RowStatus.MODIFIED)) {
                        newMaster();// 先创建一个新的
                    } else {
                        upData();
                    }
                    showMaster();
                });
            });
        }
    }

    /**
     * 设置Adapter--商品列表
     */
    private void setAdapter() {
        boolean isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
        // The row layout depends on whether a scanner is enabled. The row container widget32 is a
        // LinearLayout in the scanner layout and a RelativeLayout in the other.
        int layout = ProductFunction.isScannerEnable() ? R.layout.lv_pd_goods_srcan_item : R.layout.lv_pd_goods_item;
        adapter = new CommonRecyclerAdapter<t_im_check_detail>(getActivity(), layout) {
            @Override
            public void convert(ViewHolder holder, t_im_check_detail goods, int position) {
                View widget32 = ProductFunction.isScannerEnable() ?
                        ((LinearLayout) holder.getView(R.id.widget32)) :
                        (RelativeLayout) holder.getView(R.id.widget32);
                SwipeMenuView1 swipe_menu = (SwipeMenuView1) holder.getView(R.id.swipe_menu);
                TextView delete = (TextView) holder.getView(R.id.delete);

                TextView tvRowId = (TextView) holder.getView(R.id.tvRowId);
                TextView tv_item_no = (TextView) holder.getView(R.id.tv_item_no);
                TextView tv_item_name = (TextView) holder.getView(R.id.tv_item_name);
                TextView tv_unit = (TextView) holder.getView(R.id.tv_unit);
                TextView tv_stock_qty = (TextView) holder.getView(R.id.tv_stock_qty);
                ImageView iv_sub = (ImageView) holder.getView(R.id.iv_sub);
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                ImageView iv_add = (ImageView) holder.getView(R.id.iv_add);
                TextView tv_batch_number = (TextView) holder.getView(R.id.tv_batch_number);
                TextView tv_purchase_spec = (TextView) holder.getView(R.id.tv_purchase_spec);
                TextView tv_large_qty = (TextView) holder.getView(R.id.tv_large_qty);
                TextView tv_yk_num = (TextView) holder.getView(R.id.tv_yk_num);
                TextView tv_cd_rate = (TextView) holder.getView(R.id.tv_cd_rate);
                swipe_menu.setSwipeEnable(true);
                // Click handlers capture the position at bind time and act on that row index.
                delete.setOnClickListener(v -> {
                    onDeleteRow(position);
                    swipe_menu.quickClose();
                });
                // 原始数据展示
                if (!TextUtils.isEmpty(goods.item_barcode)
                        && TextUtils.isEmpty(goods.batch_number)) {
                    tv_item_no.setText(goods.item_barcode);
                } else {
                    if (isShowItemNo) {
                        tv_item_no.setText(goods.item_no);
                    } else {
                        tv_item_no.setText(goods.item_subno);
                    }
                }
                tvRowId.setText((position + 1) + " ");
                // The name is item_name plus optional size and colour names, then item_size in
                // parentheses; for example, "Shirt", "L", "Red" and "500g" give "Shirt L
                // Red(500g)".
                String name = goods.item_name;
                name += (TextUtils.isEmpty(goods.size_name) ? "" : (" " + goods.size_name));
                name += (TextUtils.isEmpty(goods.color_name) ? "" : (" " + goods.color_name));
                name += (TextUtils.isEmpty(goods.item_size) ? "" : ("(" + goods.item_size + ")"));
                tv_item_name.setText(name);
                if (!TextUtils.isEmpty(goods.unit_no)) {
                    tv_unit.setText(goods.unit_no.trim());
                } else {
                    tv_unit.setText("");
                }
                tv_num.setText(ExtFunc.formatDoubleValue4(goods.real_qty));
                iv_sub.setOnClickListener(v -> sub(position));
                iv_add.setOnClickListener(v -> add(position));
                iv_add.setVisibility(View.VISIBLE);
                // The minus button is hidden at zero. Together with the floor in sub, this keeps
                // tapping from pushing a count below zero.
                if (goods.real_qty == 0) {
                    iv_sub.setVisibility(View.INVISIBLE);
                } else {
                    iv_sub.setVisibility(View.VISIBLE);
                }

                // The batch line appears only when batch_number has visible characters.
                if (goods.batch_number != null && !TextUtils.isEmpty(goods.batch_number.trim())) {
                    tv_batch_number.setVisibility(View.VISIBLE);
                    tv_batch_number.setText(String.format("批次:%s", goods.batch_number.trim()));
                } else {
                    tv_batch_number.setVisibility(View.GONE);
                }
                // With purchase_spec above 1, a box count of real_qty / purchase_spec is shown;
                // for example, 30 / 12 gives 2.5.
                if (goods.purchase_spec > 1) {
                    tv_purchase_spec.setVisibility(View.VISIBLE);
                    tv_large_qty.setVisibility(View.VISIBLE);
                    tv_large_qty.setText(String.format("箱数:%s", ExtFunc.formatDoubleValue4(goods.real_qty / goods.purchase_spec)));
                    tv_purchase_spec.setText(String.format("规格:%s", goods.purchase_spec));
                } else {
                    tv_purchase_spec.setVisibility(View.GONE);
                    tv_large_qty.setVisibility(View.GONE);
                }
                tv_cd_rate.setVisibility(View.VISIBLE);
                tv_yk_num.setVisibility(View.VISIBLE);

                // other3 is shown as the ratio labelled 日清比例 and other4 as the stock quantity. The
                // gain/loss is real_qty minus other4; for example, counted 8 against stock 10
                // gives -2.
                tv_cd_rate.setText("日清比例：" + ExtFunc.formatDoubleValue4(goods.other3));
                tv_stock_qty.setText(ExtFunc.formatDoubleValue(goods.other4));
                tv_yk_num.setText("盈亏数量" + ExtFunc.formatDoubleValue(goods.real_qty - goods.other4));


                // Only the selected row gets the grey background; every other row is reset to
                // white because rows are recycled.
                if (position == mSelectedIndex) {
                    widget32.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                } else {
                    widget32.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                widget32.setOnClickListener(v -> onItemClick(position));
            }
        };
        mSmlvGoods.setLayoutManager(new MyLinearLayoutManager(context));
        mSmlvGoods.setAdapter(adapter);
    }

    /**
     * 商品详情
     *
     * @param position
     */
    private void onItemClick(int position) {
        // Positions past the list end are ignored.
        if (detailList != null && detailList.size() > 0) {
            if (position >= detailList.size()) {
                return;
            }
            // The highlight moves even if editing is then refused for a deleted or approved sheet.
            if (position != mSelectedIndex) {
                int lastsecPosition = mSelectedIndex;
                mSelectedIndex = position;
                adapter.notifyItemChanged(lastsecPosition);
                adapter.notifyItemChanged(mSelectedIndex);
            }
            if (mMaster == null) {
                Toast.makeText(getActivity(), "当前单据已被删除", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(mMaster.approve_flag)
                    && mMaster.approve_flag.trim().equals("1")) {
                Toast.makeText(getActivity(), "当前单据已审核，不能再编辑", Toast.LENGTH_SHORT).show();
                return;
            }
            // Opens the quantity dialog with isAdd false, so any change updates this existing row.
            showInputDialog(false, position, detailList.get(position));
        }
    }

    /**
     * 数量叠加弹框
     *
     * @param isAdd
     * @param position
     * @param goodsInfo
     */
    private void showInputDialog(final boolean isAdd, final int position, t_im_check_detail goodsInfo) {
        new PDQtyInputDialog(getActivity(), goodsInfo, isAdd, mMaster.trans_no, new PDQtyInputDialog.OnUpdateNumListener() {
            @Override
            public void onUpdateNum(double num) {
                // Adds num to the count as a delta, unlike onUpdateAllNum, which sets it. The
                // sheet is marked MODIFIED and stored, and the ratio is recomputed.
                if (mMaster != null) {
                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                    pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                }
                goodsInfo.real_qty += num;
                // Without positive stock, the ratio is forced to 0, which also keeps setOther4
                // from dividing by zero.
                if (goodsInfo.other4 <= 0) {
                    goodsInfo.other3 = 0;
                } else {
                    setOther4(goodsInfo);
                }
                // The row is inserted when the dialog was opened for new goods and updated
                // otherwise; upData then reloads the list from the store.
                if (isAdd) {
                    insertPdDbDaoAndRefresh(goodsInfo);
                } else {
                    // 更新数据库
                    DbDao.updatePdDetail(goodsInfo, "DC");
                }
                upData();
            }

            @Override
            public void onUpdateAllNum(double num) {
                if (mMaster != null) {
                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                    pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                }
                // Replaces the count with num, then follows the same store and ratio steps as
                // onUpdateNum.
                goodsInfo.real_qty = num;
                if (goodsInfo.other4 <= 0) {
                    goodsInfo.other3 = 0;
                } else {
                    setOther4(goodsInfo);
                }
                if (isAdd) {
                    insertPdDbDaoAndRefresh(goodsInfo);
                } else {
                    // 更新数据库
                    DbDao.updatePdDetail(goodsInfo, "DC");
                }
                upData();
            }

            @Override
            public void onDelete() {
                // Deleting from the dialog applies only to an existing row, and onDeleteRow still
                // asks for confirmation.
                if (!isAdd) {
                    if (mMaster != null) {
                        mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                        pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                    }
                    onDeleteRow(position);
                }
            }
        }).show();
    }

    // 计算日清比例
    private void setOther4(t_im_check_detail mDetailInfo) {
        // Computes other3 as 1 - real_qty / other4, passes it through ExtFunc.round with 2, and
        // clamps it to 0..1. For example, counted 3 of stock 10 gives 0.7, while counted 12 of 10
        // gives -0.2, which is stored as 0. Callers only call this when other4 is positive.
        mDetailInfo.other3 = ExtFunc.round(1 - mDetailInfo.real_qty / mDetailInfo.other4, 2);
        if (mDetailInfo.other3 < 0) {
            mDetailInfo.other3 = 0;
        } else if (mDetailInfo.other3 > 1) {
            mDetailInfo.other3 = 1;
        }
    }

    public void insertPdDbDaoAndRefresh(t_im_check_detail goodsInfo) {
        ArrayList<t_im_check_detail> detailInfo = new ArrayList<>();
        detailInfo.add(goodsInfo);
        // Writes the single row to the store with the false flag.
        DbDao.insertPdDetail(detailInfo, false, "DC");
        mHandler.post(() -> {
            // On the UI thread, the last index of detailList is selected and the list reloaded.
            // Nothing happens if the list is empty at that moment.
            int lastPositon = detailList.size() - 1;
            if (lastPositon >= 0) {
                mSelectedIndex = lastPositon;
                upData();
                count();
            }
        });
    }

    public void add(int position) {
        // Moves the highlight, refreshing the old row only if its index is still within the list.
        if (position != mSelectedIndex) {
            int lastsecPosition = mSelectedIndex;
            mSelectedIndex = position;
            if (lastsecPosition >= 0 && lastsecPosition < detailList.size()) {
                adapter.notifyItemChanged(lastsecPosition);
            }
        }
        t_im_check_detail goodsInfo = detailList.get(position);// 添加数量
        // Weighed goods (item_pricetype 1) open the weight dialog and remember the row in
        // currentAddClickPosition. The quantity is then set in onWeightEnterComplete.
        if (goodsInfo.item_pricetype == 1) {
            currentAddClickPosition = position;
            mWeightEnterDialog.show();
        } else {
            // Other goods gain 1 and are written to the store, then the totals are recounted.
            goodsInfo.real_qty += 1;
            adapter.notifyItemChanged(mSelectedIndex);
            DbDao.updatePdDetail(goodsInfo, "DC");
            count();
        }
    }

    public void sub(int position) {
        if (position != mSelectedIndex) {
            int lastsecPosition = mSelectedIndex;
            mSelectedIndex = position;
            if (lastsecPosition >= 0 && lastsecPosition < detailList.size()) {
                adapter.notifyItemChanged(lastsecPosition);
            }
        }
        t_im_check_detail goodsInfo = detailList.get(position);// 减少数量
        // Weighed goods are edited through the weight dialog here too, rather than by stepping.
        if (goodsInfo.item_pricetype == 1) {
            currentAddClickPosition = position;
            mWeightEnterDialog.show();
        } else {
            // Counts drop by 1 but never below 0; for example, 3 becomes 2 and 0.5 becomes 0.
            if (goodsInfo.real_qty >= 1) {
                goodsInfo.real_qty -= 1;
            } else {
                goodsInfo.real_qty = 0;
            }
            adapter.notifyItemChanged(mSelectedIndex);
            DbDao.updatePdDetail(goodsInfo, "DC");
            count();
        }
    }

    /**
     * 删除一行
     *
     * @param position
     */
    private void onDeleteRow(final int position) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("确定删除该行商品？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    if (detailList != null && detailList.size() > 0) {
                        // A position beyond the current list does nothing.
                        if (position >= detailList.size()) {
                            return;
                        }
                        // The row is deleted from the store by its _id, then the list is reloaded
                        // from the store.
                        DbDao.deletePdDetail(detailList.get(position)._id, mMaster.trans_no);
                        upData();
                        mHandler.post(() -> {
                            count();
                            // After deletion, the highlight moves to the first row, or to -1 when
                            // no rows remain.
                            if (detailList.size() > 0) {
                                mSelectedIndex = 0;
                                adapter.notifyItemChanged(0);
                            } else {
                                mSelectedIndex = -1;
                            }
                        });
                    }
                })
                .setCancelText("取消")
                .show();
    }

    private void newMaster() {
        // Builds an empty, unapproved "DC" header for the current operator and branch, with a
        // fresh iPadUid and the current time.
        mMaster = new t_im_check_master();
        mMaster.rowStatus = Constant.RowStatus.NEW_ROW;
        mMaster.trans_no = "DC";
        mMaster.check_no = "DC";
        mMaster.oper_id = operId;
        // sheet_no starts as "" rather than null because showMaster trims it.
        mMaster.sheet_no = "";
        mMaster.confirm_man = operId;
        mMaster.voucher_no = "";
        mMaster.branch_no = branchNo;
        mMaster.branch_name = branchName;
        mMaster.iPadUid = GuidUtil.getGuid(context);
        Log.e("iPadUid ----", mMaster.iPadUid);
        mMaster.oper_date = ExtFunc.getSimpleDateTime();
        mMaster.approve_flag = "0";
        // Starting a new sheet wipes the local "DC" rows and stores the new header JSON, so a
        // resumed session sees the empty sheet.
        DbDao.deletePdDetail("DC");
        pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
    }

    // 更新数据
    private void upData() {
        // Reloads rows from the store into the same detailList instance, so the adapter and the
        // search helpers see the stored state. A null query result leaves the list empty.
        List<t_im_check_detail> localList = DbDao.queryPdDetail("DC");
        detailList.clear();
        if (localList != null) {
            detailList.addAll(localList);
        }
        adapter.addData(detailList);
        count();
    }

    private void count() {
        // 刷新 总行数和总数量
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("总行数：0.00");
            mTvMoney.setText("总数量：0.00");
        } else {
            // Sums real_qty over all rows and shows the row count and the total after
            // ExtFunc.round with 4; for example, rows of 1.5 and 2 show 2 rows and 3.5.
            double totalQty = 0;
            for (int i = 0; i < detailList.size(); i++) {
                totalQty += detailList.get(i).real_qty;
            }
            mTvQty.setText("总行数:" + detailList.size());
            mTvMoney.setText("总数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(totalQty, 4)));
        }
    }

    /* 刷新UI */
    private void showMaster() {
        // Hops to a background thread and back through mHandler.post, so the header is drawn on a
        // later UI pass. It does nothing if mMaster is null by then.
        GCD.dispatch_async_in_thread(() -> {
            mHandler.post(() -> {
                if (mMaster == null) {
                    return;
                }
                mTvSheetNo.setText(mMaster.sheet_no.trim());
                // The branch is shown as "[branch_no]branch_name", or empty when there is no
                // branch number.
                mTvBranch.setText(TextUtils.isEmpty(mMaster.branch_no) ? "" :
                        "[" + mMaster.branch_no.trim() + "]" + mMaster.branch_name);
                mTvOperId.setText(mMaster.oper_id);
                mTvDate.setText(mMaster.oper_date);
                // The memo field displays other1, which editMemo writes.
                mEtMemo.setText(mMaster.other1);
            });
        });
    }

    private void initialize(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        mIbBack = view.findViewById(R.id.ib_back);
        mTvSheetNo = view.findViewById(R.id.tv_sheet_no);
        mTvBranch = view.findViewById(R.id.tv_branch);
        mTvOperId = view.findViewById(R.id.tv_oper_id);
        mTvDate = view.findViewById(R.id.tv_date);
        mEtMemo = view.findViewById(R.id.et_memo);
        mBtnAddGoods = view.findViewById(R.id.btn_add_goods);
        mBtnScanGoods = view.findViewById(R.id.btn_scan_goods);
        mBtnSave = view.findViewById(R.id.btn_save);
        mBtnApprove = view.findViewById(R.id.btn_approve);
        mSmlvGoods = view.findViewById(R.id.smlv_goods);
        ll_way_reason = view.findViewById(R.id.ll_way_reason);
        mTvQty = view.findViewById(R.id.tv_qty);
        mTvMoney = view.findViewById(R.id.tv_money);
        mTvRefresh = view.findViewById(R.id.tv_refresh);
    }

    @Override
    public void onBackPressed() {
        // System back runs the same unsaved-data check as the back button.
        super.onBackPressed();
        exitSheetFragBerforeCheck(true);
    }

    // 编辑备注
    public void editMemo() {
        String memoContent;
        // The dialog is prefilled from mMaster.memo, while the accepted text is written to other1.
        if (mMaster != null && !TextUtils.isEmpty(mMaster.memo)) {
            memoContent = mMaster.memo;
        } else {
            memoContent = "";
        }
        final NoteDialog dialog = new NoteDialog(getActivity());
        dialog.builder().addEdit("1").setEditHint("1", "请输入内容").setCursorVisible("1", true)
                .setCancelable(true).setCancelOutside(true).setEditTextHintColor("1", R.color.black)
                .setTitle("备 注")
                .setEditText("1", memoContent)
                .setDialogWidth(0.9f).setPositiveButton((v, map) -> {
            // Text longer than 20 by ExtFunc.getStrLength is rejected with a message, and nothing
            // is stored.
            String memo = map.get("1");
            if (!TextUtils.isEmpty(memo)
                    && ExtFunc.getStrLength(memo) > 20) {
                Utils.showMessageDialog(getActivity(), "温馨提示", "备注输入过长，不能超过10个汉字");
                return;
            }
            mEtMemo.setText(memo);
            if (mMaster != null) {
                mMaster.other1 = memo;
                // The updated header is stored off the UI thread and then redrawn.
                GCD.dispatch_async_in_thread(() -> {
                    pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
                    mHandler.post(() -> showMaster());
                });
            }
        }).setNegativeButton("取消", v -> {
        }).show();
    }

    /**
     * 添加商品
     */
    public void addGoodsFrags(String result) {
        // Blocked on approved sheets before the add-goods screen opens.
        if (mMaster != null && !TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        // Opens the add-goods screen as sheet type 29 with the header's voucher_no and branch. The
        // scanned code is passed as query data when present.
        bundle.putInt("SHEET_TYPE_KEY", 29);
        bundle.putString("SHEET_VOUCHER_NO", mMaster.voucher_no);
        bundle.putString("SHEET_BRANCH_NO_KEY", mMaster.branch_no);// 当前盘点单的仓库号
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("SHEET_QUARY_DATA", result);
        }
        frag.setArguments(bundle);
        // Items chosen there come back through onAddGoods, because this fragment is the listener.
        frag.setmOnSheetAddGoodsListener(this);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 选择商品
     */
    private void selectGoodsFrags() {
        if (mMaster == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (!TextUtils.isEmpty(mMaster.approve_flag)
                && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        // 只允许引单带出的商品
        if (mMaster.voucher_no != null && !TextUtils.isEmpty(mMaster.voucher_no.trim())) {
            if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Opens the item picker for this sheet type and branch.
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(),
                mMaster.trans_no.trim(), mMaster.branch_no, "", "", "",
                "", "", "", false, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Selected items are read from DbDao.querySheetSelectedItemList on a
                        // background thread and passed to onSelectBack, which posts its own UI
                        // refresh.
                        GCD.dispatch_async_in_thread(() -> {
                            ArrayList<SheetGoodItemInfo> lst =
                                    DbDao.querySheetSelectedItemList();
                            onSelectBack(lst);
                        });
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
     * 返回商品列表
     *
     * @param result
     */
    private void onSelectBack(ArrayList<SheetGoodItemInfo> result) {
        // Each selected item becomes a new row. No search for an existing row is done here, unlike
        // onAddGoods.
        ArrayList<t_im_check_detail> list = new ArrayList<>();
        for (SheetGoodItemInfo info : result) {
            t_im_check_detail item = PdActions.shareInstance(context, mHandler).to_t_im_check_detail(info);
            // The item's stock_qty becomes other4, and the ratio in other3 is derived from it as
            // in the quantity dialog.
            item.other4 = info.stock_qty;
            if (item.other4 <= 0) {
                item.other3 = 0;
            } else {
                setOther4(item);
            }
            list.add(item);
            // The sheet becomes MODIFIED only when at least one item was passed in.
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
        }
        // All converted rows are written to the store at once with the false flag.
        DbDao.insertPdDetail(list, false, "DC");
        if (mMaster != null) {
            pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
        }
        // The refresh is posted to mHandler, so this method can run on a background thread.
        mHandler.post(() -> {
            showMaster();
            upData();
        });
    }

    private t_pm_sheet_detail getT_pm_sheet_detail(SheetGoodItemInfo info) {
        // Copies item info into a t_pm_sheet_detail. produce_date goes to valid_date and
        // valid_date goes to expire_date.
        t_pm_sheet_detail goodsInfo = new t_pm_sheet_detail();
        goodsInfo.item_clsno = info.item_clsno;
        goodsInfo.item_name = info.item_name;
        goodsInfo.item_no = info.item_no;
        goodsInfo.item_subno = info.item_subno;
        goodsInfo.item_size = info.item_size;
        goodsInfo.valid_price = info.valid_price;
        goodsInfo.sale_price = info.sale_price;// 零售价
        goodsInfo.orgi_price = info.orgi_price;// 采购价
        goodsInfo.stock_qty = info.stock_qty;// 商品数量
        goodsInfo.unit_no = info.unit_no;
        goodsInfo.real_qty = info.real_qty;
        goodsInfo.item_stock = info.item_stock;
        goodsInfo.purchase_spec = info.purchase_spec;
        goodsInfo.valid_date = info.produce_date;// 生产日期
        goodsInfo.batch_number = info.batch_number;// 生产批号
        goodsInfo.expire_date = info.valid_date;// 批次有效期
        // large_qty is real_qty / purchase_spec when the spec is positive, for example 30 / 12 =
        // 2.5; otherwise it is left unset.
        if (info.purchase_spec > 0) {
            goodsInfo.large_qty = ExtFunc.round(goodsInfo.real_qty / info.purchase_spec, 2);
        }
        // sub_amt is valid_price times real_qty passed through ExtFunc.round with 2; for example,
        // 2.5 × 4 gives 10.
        goodsInfo.sub_amt = ExtFunc.round(goodsInfo.valid_price * goodsInfo.real_qty, 2);
        goodsInfo.item_barcode = info.item_barcode;
        goodsInfo.color_code = info.color_code;
        goodsInfo.color_name = info.color_name;
        goodsInfo.size_code = info.size_code;
        goodsInfo.size_name = info.size_name;
        goodsInfo.item_pricetype = info.item_pricetype;
        return goodsInfo;
    }

    /**
     * 添加商品接口回调
     *
     * @param goods
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo goods) {
        // Any add marks the sheet MODIFIED and stores the header before the row is handled.
        if (mMaster != null) {
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
            pdSheetUtil.updateDcMaster(mMaster.toJson().toString());
        }
        int position = -1;
        // An existing row is searched for by barcode when the goods have one. Otherwise the search
        // uses batch plus item_no, then the multi-unit number plus item_no, then item_no alone,
        // and the first match wins.
        if (!TextUtils.isEmpty(goods.item_barcode)) {
            position = searchNativeHave_ByItembarcode(goods.item_barcode.trim());
        } else {
            if (!TextUtils.isEmpty(goods.batch_number)) {
                position = searchNativeHave_ByBatchNumer(goods.batch_number.trim(), goods.item_no.trim());
            } else if (!TextUtils.isEmpty(goods.multiunit_no)) {
                position = searchNativeHave_ByMultiunitNo(goods.multiunit_no.trim(), goods.item_no.trim());
            } else {
                position = searchNativeHave(goods.item_no.trim());
            }
        }
        // New goods become a row, with stock taken from stock_qty and the ratio derived from it.
        if (position < 0) {
            t_im_check_detail t_pd = PdActions.shareInstance(getContext(), mHandler)
                    .to_t_im_check_detail(goods);
            t_pd.other4 = goods.stock_qty;
            if (t_pd.other4 <= 0) {
                t_pd.other3 = 0;
            } else {
                setOther4(t_pd);
            }
            DbDao.insertPdDetail(t_pd, "DC");
            upData();
            // Selects the last row of the reloaded list, then refreshes and scrolls to it on the
            // UI thread.
            mSelectedIndex = detailList.size() - 1;
            mHandler.post(() -> notifyItemChanged());
        } else {
            // For an existing row, the "sheet_accumulation_mode" parameter (default "1") decides
            // the quantity. "1" adds 1 to the count, and any other value replaces it with the
            // incoming real_qty.
            boolean isAdd = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");
            t_im_check_detail detail = detailList.get(position);
            if (isAdd) {
                detail.real_qty = detail.real_qty += 1;
            } else {
                detail.real_qty = goods.real_qty;
            }
            // Stock and ratio are refreshed from the incoming goods in both modes.
            detail.other4 = goods.stock_qty;
            if (detail.other4 <= 0) {
                detail.other3 = 0;
            } else {
                setOther4(detail);
            }
            DbDao.updatePdDetail(detail, "DC");
            upData();
            // The matched row is highlighted and scrolled into view after the reload.
            mSelectedIndex = position;
            mHandler.post(() -> notifyItemChanged());
        }
    }

    /**
     * 刷新Item(具体局部刷新某一行Item的方法好像比较有限，所以，简单点，只是更新一行而已)
     */
    public void notifyItemChanged() {
        try {
            // Refreshes and scrolls only when the selected index is inside the list; failures are
            // logged rather than thrown.
            if (mSelectedIndex >= 0 && mSelectedIndex < detailList.size()) {
                adapter.notifyItemChanged(mSelectedIndex);
                mSmlvGoods.smoothScrollToPosition(mSelectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("盘点单更新item异常", "", e.getLocalizedMessage());
        }
    }

    // 先查询本地库存，找重复
    public int searchNativeHave_ByItembarcode(String sub_code) {
        // Returns the first row whose trimmed barcode equals sub_code, ignoring case, or -1 if
        // none matches. Rows without a barcode are skipped, and callers pass a trimmed code.
        int position = -1;
        if (detailList != null) {
            int length = detailList.size();
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).item_barcode)
                        && detailList.get(i).item_barcode.trim()
                        .equalsIgnoreCase(sub_code)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    // 先查询本地库存，找重复
    public int searchNativeHave_ByBatchNumer(String batch_number,
                                             String Item_No) {
        // Returns the first row matching both item_no and batch_number, ignoring case, or -1. Rows
        // without a batch are skipped.
        int position = -1;
        if (detailList != null) {
            int len = detailList.size();
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).batch_number)
                        && detailList.get(i).item_no.trim()
                        .equalsIgnoreCase(Item_No)
                        && detailList.get(i).batch_number.trim()
                        .equalsIgnoreCase(batch_number)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public int searchNativeHave_ByMultiunitNo(String multiunit_no,
                                              String Item_No) {
        // Returns the first row matching both item_no and multiunit_no, ignoring case, or -1. Rows
        // without a multi-unit number are skipped.
        int position = -1;
        if (detailList != null) {
            int len = detailList.size();
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(detailList.get(i).multiunit_no)
                        && detailList.get(i).item_no.trim()
                        .equalsIgnoreCase(Item_No)
                        && detailList.get(i).multiunit_no.trim()
                        .equalsIgnoreCase(multiunit_no)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public int searchNativeHave(String item_no) {
        // Returns the first row with the same item_no, ignoring case, or -1. Every row's item_no
        // is trimmed without a null check, so it must be non-null.
        int position = -1;
        if (detailList != null) {
            int length = detailList.size();
            for (int i = 0; i < length; i++) {
                if (detailList.get(i).item_no.trim()
                        .equalsIgnoreCase(item_no)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private t_im_check_detail searchItemNoByList(String result) {
        // Besides returning the first row whose item_no matches, this moves mSelectedIndex to that
        // row; a miss returns null and leaves the index unchanged.
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_no.trim().equalsIgnoreCase(result)) {
                    mSelectedIndex = i;
                    return detailList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Row whose weight is being entered; add or sub set it before showing mWeightEnterDialog.
     */
    private int currentAddClickPosition = -1;      // 当前点击的添加按钮的位置
    /**
     * Created in initData with this fragment as its listener.
     */
    private WeightEnterDialog mWeightEnterDialog;

    @Override
    public void onWeightEnterComplete(String weight) {
        try {
            // Empty input only shows a toast.
            if (TextUtils.isEmpty(weight)) {
                Toast.makeText(getActivity(), "输入为空！", Toast.LENGTH_SHORT).show();
            } else {
                if (detailList != null && detailList.size() > 0) {
                    // A remembered row beyond the current list is ignored.
                    if (currentAddClickPosition >= detailList.size()) {
                        return;
                    }
                    t_im_check_detail goodsInfo = detailList.get(currentAddClickPosition);
                    // The entered weight replaces the count, passed through ExtFunc.round with 2.
                    // A non-numeric entry throws in parseDouble and is only printed.
                    goodsInfo.real_qty = ExtFunc.round(Double.parseDouble(weight), 2);
                    // Refreshes mSelectedIndex, which add and sub set to the same position as
                    // currentAddClickPosition, then writes the row and recounts.
                    adapter.notifyItemChanged(mSelectedIndex);
                    DbDao.updatePdDetail(goodsInfo, "DC");
                    count();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
