/*
 * Runs the editing screen for a stock adjustment sheet. The sheet's working copy is kept in the
 * local database under trans_no "OO" as one master row plus detail rows. Direction, reason,
 * branch, memo and goods edits are written to those local tables as they happen, and goods changes
 * mark the master MODIFIED. showMaster and upData then reload the header and rows from the
 * database and refresh the list and the totals. Saving and approving go through PdActions,
 * deleting goes through SheetActions, and goods arrive from the select, entry and scan flows
 * through onAddGoods or the select-complete listener. Much of the database work runs in GCD tasks,
 * with UI updates posted through mHandler, so mMaster and detailList are shared across threads.
 */
package com.taltetro.sheet.PD;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.DataTypeAdapter;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PM.PmSheetGoodsDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.PdActions;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.NoteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * description: 库存调整单
 */
public class InventoryAdjustFrag extends BaseFragment implements OnSheetAddGoodsListener {

    private ImageButton mIbBack;
    private TextView mTvSheetNo, mTvBranch, mTvOperId, mTvDate;
    private EditText mEtMemo;
    private Button mBtnAddGoods, mBtnScanGoods, mBtnSave, mBtnApprove;
    private RecyclerView mSmlvGoods;
    private TextView mTvQty, mTvMoney;
    /**
     * mTvWay holds the two direction entries added in initData, and its position maps to db_no: 0
     * is "+", 1 is "-". mTvReason shows the entries of reasons at the same indexes.
     */
    private Spinner mTvWay, mTvReason;
    private TextView mReason;
    private ImageView mTvRefresh; //单据所有功能
    private DataTypeAdapter mReasonsAdapter;
    private ArrayAdapter<String> mWayAdapter;

    /**
     * The current sheet header. It is reassigned inside tasks given to
     * GCD.dispatch_async_in_thread and read from handler-posted UI code, so it is volatile.
     */
    volatile t_pm_sheet_master mMaster;
    /**
     * The adapter is built on this same list. upData clears and refills it in place, while the
     * row-edit callback can swap in a new list read from the database.
     */
    volatile List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private CommonRecyclerAdapter<t_pm_sheet_detail> adapter;
    private Activity context;
    /**
     * Index of the highlighted row. It is set by row taps, scan location, searchItemNoByList and
     * the post-insert refresh, and convert compares each position against it.
     */
    private int currentPositon = 0;
    Handler mHandler = new Handler();
    /**
     * Permission 7 of menu D005, read once when the fragment is created. When it is false, prices,
     * line amounts and the money total show "***".
     */
    boolean grant = Utils.hasMenuGrant("D005", 7);
    /**
     * Backs the reason spinner by index. stockAdjustReasonQuery may replace this list, and it
     * always hands the new list to the adapter at the same time.
     */
    ArrayList<DbBaseCode> reasons = new ArrayList<>();
    /**
     * The last applied reason. The reason listener uses it to tell a real change from the first
     * selection after loading.
     */
    private DbBaseCode reason;
    /**
     * The direction the sheet had when it was loaded or created ("+" or "-"). The direction
     * listener compares the current choice against it.
     */
    private String original_Db_state;
    /**
     * The approve flag seen when the sheet was loaded, taken from the "approve" argument or from
     * the stored draft.
     */
    private String original_rowStatus;

    /**
     * Views must be bound by initialize before initEvent attaches listeners and before initData
     * fills them. context is taken from the activity before initData, because the adapter, the
     * layout manager and the PdActions calls there receive it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_ia_sheet, container, false);
        initialize(v);
        context = getActivity();
        initEvent();
        initData();
        isOnBackPressed = true;
        return v;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Wires the buttons, the action menu, the direction spinner, the memo box and, when enabled,
     * the branch field. Most handlers read mMaster, so they depend on initData having loaded or
     * created it.
     */
    private void initEvent() {
        mIbBack.setOnClickListener(v -> //返回
                exitSheetFragBerforeCheck(true));
        mBtnAddGoods.setOnClickListener(v -> //添加项目
                selectGoodsFrags());
        mBtnScanGoods.setOnClickListener(v -> //录入项目
                addGoodsFrags(""));
        mBtnSave.setOnClickListener(v -> { //保存
            // 单据审核后，提示当前单据已审核
            if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", "订单已审核不能进行编辑");
                return;
            }

            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            // saveOO sends the current sheet, and on success the header and rows are reloaded from
            // the local database. The approve flag is checked afterwards whatever the result, so a
            // sheet that comes back approved is marked APPROVED and later save taps are refused by
            // the check above.
            PdActions.shareInstance(getActivity(), mHandler).saveOO(getActivity(), mMaster, (ret, message) -> {
                ProgressFragmentUtils.dismiss();
                if (ret) {
                    showMaster();
                    upData();
                }
                if ("1".equals(mMaster.approve_flag)) {
                   mMaster.rowStatus = Constant.RowStatus.APPROVED;
                }
                Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", message.toString());
            });
        });


        mBtnApprove.setOnClickListener(v -> { //审核
            // Approval needs permission 4 of menu D005, and this is checked before the
            // confirmation dialog opens.
            if (!Utils.hasMenuGrant("D005", 4)) {
                alertShow("当前账号没有库存调整单审核权限！");
                return;
            }
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("审核单据?")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        // 单据审核后，提示当前单据已审核
						if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
							Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", "订单已审核不能进行编辑");
							return;
						}
						
						ProgressFragmentUtils.show(getActivity(), "请稍后...");
						// A new or modified sheet is saved first, and approve runs only when that
						// save succeeds; an unchanged sheet goes straight to approve. approve
						// dismisses the progress view itself, so only the failed-save path
						// dismisses it here. The save message is shown on both paths, and approve
						// later shows its own message.
						if (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED ) {
							PdActions.shareInstance(getActivity(), mHandler).saveOO(getActivity(), mMaster, (ret, message) -> {
								if (ret) {
									approve();
								} else {
									if ("1".equals(mMaster.approve_flag))
									mMaster.rowStatus = Constant.RowStatus.APPROVED;
									ProgressFragmentUtils.dismiss();
								}
								Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", message.toString());
							});
						} else {
							approve();
						}
					})

					.show();
        });
		// The refresh icon opens the action menu for starting a new sheet or deleting the current
		// one.
		mTvRefresh.setOnClickListener(v -> meunsFrag());
        mTvWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The spinner can report a selection before the master is loaded, and such a
                // selection is ignored.
                if (mMaster == null) {
                    return;
                }
				
                String way = ((TextView) mTvWay.getSelectedView()).getText().toString();
                // Position 0 is the first label added in initData, 入库, and gives "+"; any other
                // position gives "-".
                if (mTvWay.getSelectedItemPosition() == 0) {
                    mMaster.db_no = "+";
                } else {
                    mMaster.db_no = "-";
                }
                // The original direction is turned back into a label: "-" gives 出库, and anything
                // else, null included, gives 入库. The label of the selected view is then compared
                // with it.
                String originalWay = "-".equals(original_Db_state) ? "出库" : "入库";
                // Example: a sheet loaded with "+" and three rows becomes MODIFIED when 出库 is
                // picked, and picking 入库 again does not undo that status. With no rows, or once
                // the sheet is approved, the status is left unchanged. In every case the master
                // row is then written to the local table.
                if (detailList != null && detailList.size() > 0) {
                    if (!way.equals(originalWay) && !"1".equals(mMaster.approve_flag)) {
                        mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                    }
                }
				
                //  修改主表单
                DbDao.updatePmSheetMaster(mMaster);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mEtMemo.setOnClickListener(v -> editMemo());
        // The branch field gets a right arrow and becomes clickable only when the inventory-sheet
        // branch selection function is enabled.
        if (ProductFunction.isInventorySheetEnableSelectBranch()) {
            setDrawables(mTvBranch, R.mipmap.icon_right, 5);
            mTvBranch.setOnClickListener(v -> onTheBranchEditTextClicked());
        }
    }

    public void onTheBranchEditTextClicked() {
        // Branch changes are refused on an approved sheet and once the sheet has any goods rows.
        if (mMaster != null && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许编辑！");
            return;
        }
        if (detailList.size() > 0) {
            Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
            return;
        }
        final BranchSelectFrag branchFrag = new BranchSelectFrag();
        Bundle dataBundle = new Bundle();

        dataBundle.putString("TRAN_NO_KEY", "OO");
        dataBundle.putString("BRANCH_TYPE_KEY", "P");
        branchFrag.setArguments(dataBundle);
        branchFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(final BranchInfo branchInfo) {
                // The chosen branch number and name are written into the master and persisted
                // inside a GCD task. showMaster then reloads the header from the database to
                // refresh the branch label.
                GCD.dispatch_async_in_thread(() -> {
                    mMaster.branch_no = branchInfo.branch_no;
                    mMaster.branch_name = branchInfo.branch_name;
                    DbDao.updatePmSheetMaster(mMaster);
                    mHandler.post(() -> showMaster());
                });
            }
        });
        branchFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchFrag);
    }

    /**
     * A null scan result is ignored. Any exception from handling the code is shown as a toast
     * instead of propagating.
     */
    @Override
    public void scannerResult(String result) {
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

    private void srcanerGoods(String result) {
        if (mMaster == null) {
            return;
        }
        // A fresh copy of the master is read from the local database, so the approval check below
        // sees the stored flag.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), mMaster.trans_no);
       
        // Three scan modes are tried in order. With scan-then-quantity on, the entry screen opens
        // prefilled with the code. In location mode the code only highlights an existing row.
        // Otherwise, on an unapproved sheet, the item is looked up and passed to onAddGoods with
        // the append flag from the lookup, so a repeat scan can add one to the quantity.
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(result);
            return;
        } else if (Constant.sheet_scanninglocation_mode()) {
            getItemPos(result);
            return;
        } else {
            if (master.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }
        }
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), master.trans_no, master.branch_no, master.d_branch_no, "", result, false, mBaseFragmentListener, (info, appendQty) -> onAddGoods(info, appendQty));
    }

    // 扫描查询到位置
    private void getItemPos(String result) {
        try {
            // SheetCommonsModel.searchItemNoByList returns the row index for the code, or -1 for
            // no match. A match becomes the highlighted row and the list scrolls to it; the sheet
            // itself is not changed.
            int pos = SheetCommonsModel.shareInstance().searchItemNoByList(detailList, result);
            if (detailList == null || pos == -1) {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            } else {
                mSmlvGoods.smoothScrollToPosition(pos);
                currentPositon = pos;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a two-entry menu: 新增 runs the unsaved-data check in new-sheet mode, and 删单 deletes
     * the saved sheet.
     */
    private void meunsFrag() {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.addAction("新增");
        actionDialog.addAction("删单");
        actionDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "新增":
                        exitSheetFragBerforeCheck(false);
                        break;
                    case "删单":
                        delSheet();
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
     * 退出 单据编辑界面  保存 确定  退出
     *
     */
    private void exitSheetFragBerforeCheck(boolean exit) {
        // The save prompt appears only for an unapproved sheet that is NEW_ROW or MODIFIED and has
        // at least one row. Confirm saves and stays on the screen. Cancel either closes the screen
        // without deleting the local draft, which initData can resume next time, or replaces the
        // draft with a fresh sheet. Without pending changes, exit goes through exitSheetFrag and
        // new starts a fresh sheet at once.
        if (mMaster != null && !TextUtils.equals(mMaster.approve_flag, "1")
                && (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) &&
                (detailList != null && detailList.size() > 0)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        PdActions.shareInstance(getActivity(), mHandler).saveOO(getActivity(), mMaster, (ret, message) -> {
                            if (ret) {
                                showMaster();
                                upData();
                            }
                            Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", message.toString());
                        });
                    })
                    .setCancelText(exit ? "退出" : "新增")
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        if (exit) {// 退出
                            mBaseFragmentListener.remove(this);
                        } else {// 新增
                            // newMaster deletes the stored OO sheet before inserting the new one,
                            // so the unsaved rows are dropped here.
                            newMaster();
                            showMaster();
                            upData();
                        }

                    })
                    .show();
        } else {
            if (exit) {// 退出
                exitSheetFrag();
            } else {// 新增
                newMaster();
                showMaster();
                upData();
            }
        }
    }

    /**
     * 退出 单据编辑界面
     */
    private void exitSheetFrag() {
        // Leaving after confirmation deletes the local sheet stored under trans_no, so no draft is
        // left for the next open.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    if (mMaster != null) {
                        DbDao.deletePmSheet(mMaster.trans_no);
                    }
                    mBaseFragmentListener.remove(InventoryAdjustFrag.this);
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * 删单
     */
    private void delSheet() {
        // Deletion applies only to a sheet that has a sheet number, is not approved and passes the
        // D005 delete grant check. A true result from deleteGrant ends the method.
        if (mMaster == null) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(mMaster.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }
        if (deleteGrant("D005")) {
            return;
        }

        // The number is captured before the dialog opens, so the confirm handler deletes this
        // sheet even if mMaster is reloaded in the meantime.
        String sheetNo = mMaster.sheet_no;
        AlertDialogUtils.show(getActivity(),
                "提示",
                "确定要删除？",
                "确定",
                (dialog, which) -> {
                    ProgressFragmentUtils.show(getActivity(), "请稍后...");
                    // Sheet type 15 is the same value passed to the goods screens in this class.
                    // On success the local copy is cleared and a blank sheet takes its place.
                    SheetActions.shareInstance(getActivity(), mHandler).delSheet(sheetNo, 15, (ret, message) -> {
                        ProgressFragmentUtils.dismiss();
                        if (ret) {
                            deleteData();
                        }
                        alertShow(message.toString());
                    });
                },
                "取消",
                null);
    }
	 // 删除本地库单据数据并新建单据
    private void deleteData() {
		// Uses the fixed key "OO" that every sheet on this screen carries, then rebuilds the
		// header and empties the list.
		DbDao.deletePmSheet("OO");
		newMaster();
		showMaster();
		upData();
    }
    // 审核OO
    private void approve() {
		// Expects the caller to have shown the progress view, which is dismissed when approveOO
		// answers. On success the header and rows are reloaded from the local database.
		PdActions.shareInstance(getActivity(), mHandler).approveOO(mMaster, (ret, message) -> {
             ProgressFragmentUtils.dismiss();
            if (ret) {
                showMaster();
                upData();
            }
            Utils.showMessageDialog(InventoryAdjustFrag.this.context, "温馨提示", message.toString());
        });
    }

    private void initData() {
        // The order of these two labels fixes the position mapping that the direction listener and
        // showMaster rely on: 0 is 入库 ("+") and 1 is 出库 ("-").
        List<String> way = new ArrayList<>();
        way.add("入库");
        way.add("出库");
        mWayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_drop, way);
        mTvWay.setAdapter(mWayAdapter);
		
        // The reason spinner and its label appear only when the reason function is on. Otherwise
        // reasons stays empty and reason_no is never set on this screen.
        if (ProductFunction.showReason()) {
            mTvReason.setVisibility(View.VISIBLE);
            mReason.setVisibility(View.VISIBLE);
            mReasonsAdapter = new DataTypeAdapter(getActivity());
            mReasonsAdapter.setDatas(reasons);
            mTvReason.setAdapter(mReasonsAdapter);
            mTvReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mMaster == null) {
                        return;
                    }
                    // A different reason marks the sheet MODIFIED only when rows exist, a previous
                    // reason is known and the sheet is not approved. The first selection after
                    // loading just records the reason.
                    if (detailList != null && detailList.size() > 0) {
                        if (reason != null) {
                            if (!reason.code_id.equals(reasons.get(position).code_id)) {
                                if (!"1".equals(mMaster.approve_flag)) {
                                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                }
                            }
                        }
                    }
                    // reasons must hold the same entries as the adapter so that position indexes
                    // it. The chosen code is stored trimmed in reason_no and persisted on each
                    // selection.
                    reason = reasons.get(position);
                    mMaster.reason_no = reason.code_id.trim();
                    //修改主表
                    DbDao.updatePmSheetMaster(mMaster);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            stockAdjustReasonQuery();
        }
		
        // The adapter is built on detailList itself, and upData later refills that list and passes
        // it to addData.
        adapter = new CommonRecyclerAdapter<t_pm_sheet_detail>(context, R.layout.item_ia_detail, detailList) {

            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, t_pm_sheet_detail item, int position) {
                LinearLayout ll_cl = holder.getView(R.id.widget32);//单行商品总布局 
				TextView tv_item_name = holder.getView(R.id.tv_item_name);
                TextView tv_row_id = holder.getView(R.id.tv_row_id);
                TextView tv_item_no = holder.getView(R.id.tv_item_no);
                TextView tv_batch_number = holder.getView(R.id.tv_batch_number);
                TextView tv_stock_txt = holder.getView(R.id.tv_stock_txt);
                TextView tv_stock_qty = holder.getView(R.id.tv_stock_qty);
				
                TextView tv_qty = holder.getView(R.id.tv_qty);
                TextView tv_unit_no = holder.getView(R.id.tv_unit_no);
                TextView tv_price = holder.getView(R.id.tv_price);
                TextView tv_sub_money = holder.getView(R.id.tv_sub_money);
                // Rows are numbered from 1 for display.
                tv_row_id.setText(String.valueOf(position + 1));
				
				// Item size, when present, is appended in parentheses: name Tee, colour Red, size
				// M and item_size 500ml give "Tee Red M(500ml)". Missing parts become empty
				// strings, so the separating spaces remain.
				if(TextUtils.isEmpty(item.item_size)) {
					 tv_item_name.setText(String.format("%s %s %s",
					 								TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim(),
					 								TextUtils.isEmpty(item.color_name) ? "" : item.color_name,
					 								TextUtils.isEmpty(item.size_name) ? "" : item.size_name));
				}else {
					 tv_item_name.setText(String.format("%s %s %s(%s)",
												TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim(),
												TextUtils.isEmpty(item.color_name) ? "" : item.color_name,
												TextUtils.isEmpty(item.size_name) ? "" : item.size_name,
												item.item_size.trim()));
				}
                
                if (!TextUtils.isEmpty(item.unit_no)) {
                    tv_unit_no.setText(item.unit_no.trim());
                } else {
                    tv_unit_no.setText("");
                }
                // The code column prefers a non-blank barcode. Without one it falls back to
                // item_no when the show-item-no setting is on, otherwise to item_subno, and stays
                // empty if that is blank too.
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    String itemNo = "";

                    if (item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim())) {
                        itemNo = item.item_barcode.trim();
                    } else if (!TextUtils.isEmpty(item.item_no)) {
                        itemNo = item.item_no.trim();
                    }
                    tv_item_no.setText(itemNo);
				
                } else {
                    String itemNo = "";
                    if (item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim())) {
                        itemNo = item.item_barcode.trim();
                    } else if (!TextUtils.isEmpty(item.item_subno)) {
                        itemNo = item.item_subno.trim();
                    }
                    tv_item_no.setText(itemNo);
                }
				
                // This stock text is replaced below by the item_stock branch.
                tv_stock_qty.setText(ExtFunc.formatDoubleValue(item.stock_qty));
                tv_qty.setText(ExtFunc.formatDoubleValue4(item.real_qty));
               
                tv_price.setText(grant ? ExtFunc.formatDoubleValue4(item.valid_price) : "***");

                // The line amount is price times quantity rounded to 4 places; for example 2.5 × 3
                // gives 7.5. Like the price, it shows "***" without grant.
                double money = ExtFunc.round(item.valid_price * item.real_qty, 4);
                tv_sub_money.setText(grant ? ExtFunc.formatDoubleValue4(money) : "***");

                tv_batch_number.setVisibility(View.GONE);
                // Without permission 14 of D005 the stock label and value are hidden; with it the
                // label reads 本店库存.
                if (!Utils.hasMenuGrant("D005", 14)) {
                    tv_stock_txt.setVisibility(View.GONE);
                    tv_stock_qty.setVisibility(View.GONE);
                } else {
                    tv_stock_txt.setText("本店库存:");
                }

                // Items that do not track stock show 不管理库存. Tracked items show their stock only
                // with permission 14.
                if (item.item_stock) {
                    tv_stock_qty.setText(Utils.hasMenuGrant("D005", 14)
                            ? ExtFunc.formatDoubleValue(item.stock_qty) : "***");
                } else {
                    tv_stock_qty.setText( "不管理库存");
                }
				
                // currentPositon selects the single highlighted row. Callers change it and call
                // notifyDataSetChanged to move the highlight.
                if (position == currentPositon) {
                    ll_cl.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    ll_cl.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        mSmlvGoods.setLayoutManager(new MyLinearLayoutManager(context));
        mSmlvGoods.setAdapter(adapter);
        // Taps outside the list's bounds are ignored. A valid tap highlights the row, then rereads
        // the master from the database so that a sheet deleted or approved in the meantime cannot
        // be edited.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
                if (detailList == null || detailList.size() <= 0) {
                    return;
                }
                if (position >= detailList.size()) {
                    return;
                }
                currentPositon = position;
                adapter.notifyDataSetChanged();
				
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), mMaster.trans_no);
                if (master == null) {
                    Toast.makeText(getActivity(),"当前单据已被删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (master.approve_flag.trim().equals("1")) {
                    Toast.makeText(getActivity(), "当前单据已审核，不能再编辑", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The row, the sheet key and sheet type 15 are handed to the detail editor, which
                // reports back through the listener below.
                t_pm_sheet_detail detail = detailList.get(position);
                final PmSheetGoodsDetailFrag newFragemnt = new PmSheetGoodsDetailFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("INTENT_DATA_KEY", detail);
                bundle.putString("TRAN_NO_KEY", mMaster.trans_no);
                bundle.putInt("SHEET_TYPE_KEY", 15);
                newFragemnt.setArguments(bundle);
                newFragemnt.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                newFragemnt.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
                    @Override
                    public void OnSheetGoodsModifed() {
                        // After an edit, a GCD task rereads the rows from the database; an empty
                        // result clears the current list. The master is marked MODIFIED and
                        // stored, and the refresh is posted to the UI thread.
                        try {
                            GCD.dispatch_async_in_thread(() -> {
                                List<t_pm_sheet_detail> ret = DbDao.queryPmSheetDetail(getActivity(), mMaster.trans_no);

                                if (ret != null && ret.size() > 0) {
                                    detailList = ret;
                                } else {
                                    detailList.clear();
                                }
                                if (mMaster != null) {
                                    mMaster.rowStatus = Constant.RowStatus.MODIFIED;
                                    DbDao.updatePmSheetMaster(mMaster);
                                }
                                mHandler.post(()-> {
                                    // 数据库刷新UI
                                    showMaster();
                                    upData();
                                });

                            });
                        } catch (Exception e) {
                            alertShow(e.toString());
                        }
                    }

                    @Override
                    public void OnSheetGoodsBack() {
                        upData();
                    }
                });
                mBaseFragmentListener.add(newFragemnt);
        });

        // Arguments can carry an existing master under "master", its direction under "db" (default
        // "+") and its approve flag under "approve" (default "0").
        Bundle bundle = getArguments();
        if (bundle !=null ) {
            mMaster = (t_pm_sheet_master) bundle.getSerializable("master");
            original_Db_state = bundle.getString("db", "+");
            original_rowStatus = bundle.getString("approve", "0");
        }
        // With a passed master, selectOOSheetSingle loads that sheet. showMaster runs whatever the
        // result, but rows are reloaded only on success; on failure a message is shown. Both read
        // the local records under "OO".
        if (mMaster != null) {
            ProgressFragmentUtils.show(context, "请稍后...");
            PdActions.shareInstance(context, mHandler).selectOOSheetSingle(mMaster, false, (ret, message) -> {
                ProgressFragmentUtils.dismiss();
                showMaster();
                if (ret) {
                    upData();
                } else {
                    Utils.showMessageDialog(InventoryAdjustFrag.this.context,"温馨提示", message.toString());
                }
            });
        } else {
            // Without arguments, a stored draft that is NEW_ROW or MODIFIED is resumed, and its
            // direction and approve flag become the originals. Any other stored sheet, or none, is
            // replaced by a fresh one.
            GCD.dispatch_async_in_thread(() -> {
                mMaster = DbDao.queryPmSheetMaster(context, "OO");
                mHandler.post(() -> {
                    if (mMaster != null && (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED)) {
                        original_Db_state = mMaster.db_no;
                        original_rowStatus = mMaster.approve_flag;
                        upData();
                    } else {
                        newMaster();
                    }
                    showMaster();
                });
            });
        }
    }

    /**
     * Reasons come first from the local code table for type OO. Only when that is empty and the
     * login is online are they requested from the server with the StockAdjustReasonQuery general
     * query. Offline with no cache, the spinner stays empty.
     */
    private void stockAdjustReasonQuery() {
        ArrayList<DbBaseCode> reasonsList = DownloadDataDbDao.query_t_bd_base_code("OO");
        if (reasonsList != null && reasonsList.size() > 0) {
            reasons = reasonsList;
            mReasonsAdapter.setDatas(reasons);
            mReasonsAdapter.notifyDataSetChanged();
        } else {
            if (!ApplicationContext.isOfflineLogin) {
                GeneralQueryRequest request = new GeneralQueryRequest("StockAdjustReasonQuery");

                GeneralQueryParam param = new GeneralQueryParam("query_str", "");
                request.addParam(param);

                String strURL = ApplicationContext.getServerURL() + "call/GeneralQuery/Request";

                URLSession.shareInstance().startPostTaskWithEncrypt(strURL, request.toJson(), getActivity(), mHandler, (ret, object, code) -> {
                    // On a failed request a single fallback entry with code 01 is shown, and it is
                    // not cached.
                    if (ret != URLSessionResultCode.SUCCESS) {
                        reasons.add(new DbBaseCode("01", "无"));
                        mReasonsAdapter.setDatas(reasons);
                        mReasonsAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        try {
                            JSONArray reasonArray = object.getJSONArray("Data");
                            // Null strings in the JSON become empty strings during parsing. If
                            // parsing throws, reasons keeps its earlier content.
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

                            reasons = gson.fromJson(reasonArray.toString(), new TypeToken<List<DbBaseCode>>() {
                            }.getType());
                        } catch (Exception e) {
                            Log.debug(e.getMessage());
                        }
                    }
                    try {
                        // Each entry is tagged with type OO before being cached locally, so the
                        // next opening takes the local path above.
                        for (int i = 0; i < reasons.size(); i++) {
                            reasons.get(i).type_no = "OO";
                        }
                        DownloadDataDbDao.insert_t_bd_base_code_List(reasons);
                        mReasonsAdapter.setDatas(reasons);
                        mReasonsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh NEW_ROW header for the logged-in operator and branch, with direction "+", a
     * new GUID and the current time.
     */
    private void newMaster() {
        mMaster = new t_pm_sheet_master();
        String oper_id = DbDao.getSysParms("OperId");
        mMaster.rowStatus = Constant.RowStatus.NEW_ROW;
        mMaster.trans_no = "OO";
        mMaster.oper_id = oper_id;
        mMaster.iPadUid = "";
        mMaster.order_status = "0";
        mMaster.sheet_no = "";
        mMaster.order_man = oper_id;
        mMaster.confirm_man = oper_id;
        mMaster.voucher_no = "";
        String branch_no = DbDao.getSysParms("BranchNo");
        String branch_name = DbDao.getSysParms("BranchName");
        mMaster.branch_no = branch_no;
        mMaster.branch_name = branch_name;
        mMaster.d_branch_no = "";
        mMaster.d_branch_name = "";
        mMaster.iPadUid = GuidUtil.getGuid(context);
        mMaster.oper_date = ExtFunc.getSimpleDateTime();
        mMaster.db_no = "+";
        // The original direction is reset, so the direction listener compares against "+" for this
        // new sheet.
        original_Db_state = mMaster.db_no;
        // Any stored OO sheet is removed first, so the local table keeps a single working sheet
        // under that key.
        DbDao.deletePmSheet(mMaster.trans_no);
        DbDao.inertPmSheetMaster(mMaster);
    }

    /**
     * 将数据 刷新到Adapter
     */
    final void upData() {
        // Needs a non-null mMaster. Rows are copied into detailList in place rather than replacing
        // the reference, because the adapter was built on that list; the totals are recomputed
        // afterwards.
        ArrayList<t_pm_sheet_detail> list = DbDao.queryPmSheetDetail(getActivity(), mMaster.trans_no);

        detailList.clear();
        if (list != null) {
            detailList.addAll(list);
        }
        adapter.addData(detailList);
        count();
    }

    /**
     * 计算数量和金额
     */
    private void count() {
        // With no rows both totals read 0.00. Otherwise quantities are summed, and money sums
        // price times quantity. For example, rows (2 at 1.5) and (3 at 4) give 5 and 15, each
        // rounded to 4 places. Money shows *** without grant.
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：" + "0.00");
            mTvMoney.setText("合计金额：" + "0.00");
            return;
        }
        double qty = 0;
        double money = 0;
        for (int i = 0; i < detailList.size(); i++) {
            qty += detailList.get(i).real_qty;
            money += detailList.get(i).valid_price * detailList.get(i).real_qty;
        }
        mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4)));
        mTvMoney.setText("合计金额：" + (grant ? ExtFunc.formatDoubleValue4(ExtFunc.round(money, 4)) : "***"));
    }

    /**
     * 将数据库中的数据显示到界面上
     */
    final void showMaster() {
        // The header is reread from the local database under "OO" inside a GCD task, and the
        // widgets are filled on the UI thread, so the screen shows what is stored. The reason
        // spinner is matched by trimmed code, and only once reasons are loaded. The memo box shows
        // other1.
        GCD.dispatch_async_in_thread(()->{
        mMaster = DbDao.queryPmSheetMaster(context, "OO");
        mHandler.post(() -> {
                   if (mMaster == null) {
                       return;
                   }
                   if (mMaster.db_no.equalsIgnoreCase("+")) {
                       mTvWay.setSelection(0);
                   } else {
                       mTvWay.setSelection(1);
                   }
                   if (!TextUtils.isEmpty(mMaster.reason_no) && reasons.size() > 0) {
                       for (int i = 0; i < reasons.size(); i++) {
                           if (TextUtils.equals(mMaster.reason_no.trim(), reasons.get(i).code_id.trim())) {
                               mTvReason.setSelection(i);
                               reason = reasons.get(i);
                               break;
                           }
                       }
                   }

                   mTvSheetNo.setText(mMaster.sheet_no.trim()); //单号
                   mTvBranch.setText(TextUtils.isEmpty(mMaster.branch_no) ? "" : "[" + mMaster.branch_no.trim() + "]" + mMaster.branch_name); //店名
                   mTvOperId.setText(mMaster.oper_id);//单据管理人 
                   mTvDate.setText(mMaster.oper_date);//单据日期
				   mEtMemo.setText(mMaster.other1);//单据备注
               });
        });
    }
	
	// 获取布局中控件 
    private void initialize(View v) {
		 mIbBack = (ImageButton) v.findViewById(R.id.ib_back);//返回
		 mTvSheetNo = (TextView) v.findViewById(R.id.tv_sheet_no);//单号
		 mTvBranch = (TextView) v.findViewById(R.id.tv_branch);//门店
		 mTvOperId = (TextView) v.findViewById(R.id.tv_oper_id);//单据管理人 
		 mTvDate = (TextView) v.findViewById(R.id.tv_date);//单据日期
		 mEtMemo = (EditText) v.findViewById(R.id.et_memo);//单据备注
		 mBtnAddGoods = (Button) v.findViewById(R.id.btn_add_goods);//查询商品
		 mBtnScanGoods = (Button) v.findViewById(R.id.btn_scan_goods);//录入商品
		 mBtnSave = (Button) v.findViewById(R.id.btn_save);//保存
		 mBtnApprove = (Button) v.findViewById(R.id.btn_approve);//审核
		 mSmlvGoods = (RecyclerView) v.findViewById(R.id.smlv_goods);//商品列表
		 mTvWay = (Spinner) v.findViewById(R.id.tv_way);//入库方式
		 mTvReason = (Spinner) v.findViewById(R.id.tv_reason);//调整原因
		 mReason = (TextView) v.findViewById(R.id.reason);//调整原因
		 mTvQty = (TextView) v.findViewById(R.id.tv_qty);//数量总计
		 mTvMoney = (TextView) v.findViewById(R.id.tv_money);//金额总计
        mTvRefresh = (ImageView) v.findViewById(R.id.tv_refresh); //单据其他所有功能
	 }
    /**
     * 拦截返回事件监控
     */
    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsaved-data check as the back button, in exit
        // mode.
        super.onBackPressed();
        exitSheetFragBerforeCheck(true);
    }

    /**
     * The dialog is prefilled from memo, but the confirmed text is stored in other1, which is the
     * field showMaster displays.
     */
    public void editMemo() {
        String memo = "";
        if (mMaster != null) {
            if (!TextUtils.isEmpty(mMaster.memo)) {
                memo = mMaster.memo;
            }
        }
        NoteDialog dialog = new NoteDialog(getActivity());
        dialog.builder()
                .addEdit("1")
                .setEditHint("1", "请输入内容")
                .setCursorVisible("1", true)
                .setCancelable(true)
                .setCancelOutside(true)
                .setEditTextHintColor("1", R.color.black)
                .setTitle("备 注")
                .setEditText("1", memo)
                .setDialogWidth(0.9f)
                .setPositiveButton((view, map) -> {
                    String text = map.get("1");
                    // Text whose ExtFunc.getStrLength is over 20 is rejected, and nothing is
                    // stored.
                    if (!TextUtils.isEmpty(text) && ExtFunc.getStrLength(text) > 20) {
                        Utils.showMessageDialog(getActivity(), "温馨提示", "备注输入过长，不能超过10个汉字");
                        return;
                    }
                    mEtMemo.setText(text);
                    if (mMaster != null) {
                        mMaster.other1 = text;
                        // The master is persisted inside a GCD task, and the header is reloaded
                        // afterwards.
                        GCD.dispatch_async_in_thread(() ->{
                         DbDao.updatePmSheetMaster(mMaster);
                         mHandler.post(() -> showMaster());
                        });
                        
                    }
                })
                .setNegativeButton("取消", v -> {
                })
                .show();
    }

    /**
     * Opens the manual entry screen, prefilled with a scanned code when quick is non-empty, and
     * refuses an approved sheet. The source and target branch keys both get the login branch from
     * the system parameters. The picked goods come back through onAddGoods.
     */
    public void addGoodsFrags(String quick) {
        if (mMaster != null) {
            if (mMaster.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }
        }
        final SheetAddGoodsFrag newFragment = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();

        bundle.putInt("SHEET_TYPE_KEY", 15);
        bundle.putString("SHEET_VOUCHER_NO", mMaster.voucher_no);
        String sBranchNo = DbDao.getSysParms("BranchNo");
        bundle.putString("SHEET_D_BRANCH_NO_KEY", DbDao.getSysParms("BranchNo"));//目标门店
        bundle.putString("SHEET_BRANCH_NO_KEY", sBranchNo);//来源门店
        if (!TextUtils.isEmpty(quick)) {
            bundle.putString("SHEET_QUARY_DATA", quick);
        }

        newFragment.setArguments(bundle);
        newFragment.setmOnSheetAddGoodsListener(this);
        newFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(newFragment);

    }

    private void selectGoodsFrags() {
        // Rechecks the stored master: a deleted or approved sheet cannot take goods. A sheet
        // created from a voucher accepts extra goods only when the matching setting allows it.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), mMaster.trans_no);
        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        if (master.voucher_no != null && !TextUtils.isEmpty(master.voucher_no.trim())) {
            if (!SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
                Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String sBranchNoKey = DbDao.getSysParms("BranchNo");
        String sDBranchNoKey = DbDao.getSysParms("BranchNo");
        SheetSelectItemFrag fragment = SheetSelectItemFrag.newInstance(
                getContext(), getClass().getSimpleName(), master.trans_no.trim(), sBranchNoKey, sDBranchNoKey,
                "", "", "", "", "", false, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // On completion, each selected item not already stored for this sheet is
                        // appended to detailList. The whole list is then written, and the master
                        // is marked MODIFIED whenever the selection was non-empty. The refresh is
                        // posted to the UI thread.
                        GCD.dispatch_async_in_thread(()-> {
                            List<SheetGoodItemInfo> sheetInputItemList = DbDao.querySheetSelectedItemList();
                            for (SheetGoodItemInfo info : sheetInputItemList) {
                                t_pm_sheet_detail checkIfExist = DbDao.queryPmSheetDetail(info, master.trans_no);

                                t_pm_sheet_detail detail = getT_pm_sheet_detail(info);
                                if (checkIfExist == null) {
                                    // 当前刚巧没有该商品则新增
                                    detailList.add(detail);
                                }
                                master.rowStatus = Constant.RowStatus.MODIFIED;
                            }
                            DbDao.insertPmSheetDetail(detailList, master.trans_no);
                            if (master != null) {
                                DbDao.updatePmSheetMaster(master);
                            }
                           mHandler.post(() -> {
                                // 数据库刷新UI
                                showMaster();
                                upData();
                            });
                       });
                    }
                    // describeContents and writeToParcel are Parcelable members required by the
                    // listener type; nothing is written to the parcel.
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

    private t_pm_sheet_detail getT_pm_sheet_detail(SheetGoodItemInfo singleItem) {
        // Copies an item into a sheet row. The row's valid_date takes produce_date, and its
        // expire_date takes valid_date.
        t_pm_sheet_detail detail = new t_pm_sheet_detail();
        detail.item_clsno = singleItem.item_clsno;
        detail.item_name = singleItem.item_name;
        detail.item_no = singleItem.item_no;
        detail.item_subno = singleItem.item_subno;
        detail.item_size = singleItem.item_size;
        detail.valid_price = singleItem.valid_price;
        detail.sale_price = singleItem.sale_price;
        detail.orgi_price = singleItem.orgi_price;
        detail.stock_qty = singleItem.stock_qty;
        detail.unit_no = singleItem.unit_no;
        detail.real_qty = singleItem.real_qty;
        detail.item_stock = singleItem.item_stock;
        detail.purchase_spec = singleItem.purchase_spec;
        detail.valid_date = singleItem.produce_date;
        detail.batch_number = singleItem.batch_number;
        detail.expire_date = singleItem.valid_date;
        // The large-unit quantity is derived only for a positive pack size; for example 25 units
        // with spec 12 give 2.08. sub_amt rounds price times quantity to 2 places, while the list
        // shows 4.
        if (singleItem.purchase_spec > 0) {
            detail.large_qty = ExtFunc.round(detail.real_qty / singleItem.purchase_spec, 2);
        }
		
        detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty, 2);
        detail.item_barcode = singleItem.item_barcode;
        detail.color_code = singleItem.color_code;
        detail.color_name = singleItem.color_name;
        detail.size_code = singleItem.size_code;
        detail.size_name = singleItem.size_name;
        detail.item_pricetype = singleItem.item_pricetype;
        return detail;
    }

    /**
     * Entries from the add-goods screen never add to an existing quantity.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo goodInfo) {
        onAddGoods(goodInfo, false);
    }

    /**
     * A null item is ignored. The rest runs in a GCD task. An item already in detailList, matched
     * by trimmed item_no, has its stored row overwritten with the new values. When append is set
     * the quantity becomes the old one plus 1, so 3 becomes 4. Otherwise the row is inserted. The
     * master is then marked MODIFIED, and after the refresh a new row becomes the highlighted last
     * row.
     */
    public void onAddGoods(SheetGoodItemInfo goodInfo, boolean append) {
        if (goodInfo == null) {
            return;
        }
		 GCD.dispatch_async_in_thread(() -> {
        boolean isNew = false;
        t_pm_sheet_detail detail = getT_pm_sheet_detail(goodInfo);

        // 内存中没有数据则新增
        t_pm_sheet_detail checkIfExist = searchItemNoByList(goodInfo.item_no.trim());
        if (checkIfExist != null) {
            if (append) {// 扫码追加
                detail.real_qty = checkIfExist.real_qty + 1;
            }
            DbDao.updatePmSheetDetail(detail, mMaster.trans_no);
            // searchItemNoByList has already set currentPositon to the matched row, so the list
            // scrolls there.
            mHandler.post(() -> {
                 mSmlvGoods.smoothScrollToPosition(currentPositon);
            });
        } else {
            DbDao.insertPmSheetDetail(detail, mMaster.trans_no);
            isNew = true;
        }
        if (mMaster != null) {
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(mMaster);
        }

        // isNew is copied into an effectively final local so the posted lambda can use it.
        boolean isNeed = isNew;
        // 数据库刷新UI
        mHandler.post(() -> {
            showMaster();
            upData();
            if (isNeed && detailList != null) {
                // The highlight moves to the last row, clamped to 0 when the list is empty.
                currentPositon = detailList.size() - 1;
                if (currentPositon < 0) {
                    currentPositon = 0;
                }
                mSmlvGoods.smoothScrollToPosition(currentPositon);
                adapter.notifyDataSetChanged();
            }
        });

      });
    }
   /**
     * 当前商品明细中是否已经存在 该 商品
     * @param item_no 商品编号
     * @return 已存在的明细，没有则为 null
     */
    private t_pm_sheet_detail searchItemNoByList(String item_no) {
        // Side effect: the matching index becomes currentPositon. Matching ignores case but trims
        // only the stored item_no, so callers pass a trimmed code.
        t_pm_sheet_detail res = null;
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_no.trim().equalsIgnoreCase(item_no)) {
                    currentPositon = i;
                    return detailList.get(i);
                }
            }
        }
        return res;
    }
}
