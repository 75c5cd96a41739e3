/*
 * Edits one pre-count sheet held in the local database under the trans_no "AP". onCreateView reads
 * the arguments, binds the views, wires the events and loads data. The load either fetches a given
 * sheet from the server through PdActions, reads it from the offline download store, resumes a
 * local draft, or creates a fresh master. Goods arrive by picking, adding or scanning, and each
 * path writes detail rows through DbDao. After every change, showMaster and upData re-read the
 * header, the rows and the totals from the database. mMaster, detailList, currentPositon and type
 * are shared across these paths, and save, approve and delete hand off to PdActions or
 * SheetActions callbacks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectApSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.PdActions;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.InputNumDialog;
import com.taltetro.view.NoteDialog;

import java.util.ArrayList;

/**
 * 预盘单界面
 */

public class ApSheetFrag extends BaseFragment implements OnSheetAddGoodsListener {

    /**
     * The add button opens the multi-select picker; the scan button opens the add-goods screen
     * with no query.
     */
    private Button mBtnAddGoods;
    private Button mBtnScanGoods;
    private Button mBtnSave;
    private Button mBtnApprove;
    private TextView mTvSheetNo;

    /**
     * Footer totals for the initial-count, recount and spot-check quantities, filled by count().
     */
    private TextView mTvCQty;
    private TextView mTvFQty;
    private TextView mTvMQty;
    /**
     * Built in initData over detailList itself, so upData must refill that same list object and
     * never replace it.
     */
    private CommonRecyclerAdapter<t_im_check_detail> adapter;
    private Activity context;
    private RecyclerView mSmlvGoods;
    /**
     * Header of the sheet being edited. showMaster replaces it with the copy stored under "AP", so
     * any in-memory change must be written to DbDao before showMaster runs.
     */
    private volatile t_pm_sheet_master mMaster;
    private String mBranchName;
    /**
     * The login branch from system parameters. It seeds new masters and is passed as both branch
     * keys when goods are added.
     */
    private String mBranchNo;
    private TextView mTvBranch;
    private ImageView mTvRefresh;
    /**
     * Rows of the current sheet, cleared and refilled in place by upData from
     * DbDao.queryPdDetail("AP").
     */
    private volatile ArrayList<t_im_check_detail> detailList = new ArrayList<>();

    private PdActions mPdActions;

    /**
     * Index of the highlighted row, or -1 after foucsToPos finds no match. The adapter greys the
     * row at this index.
     */
    private int currentPositon = 0;

    /**
     * True when the sheet comes from the offline download store. It switches delete, load and
     * approve to their offline paths and relabels the approve button.
     */
    private boolean isUseOfflinedataKey;

    /**
     * Posts UI work such as the reload after multi-select and the progress dismissal after an
     * offline load.
     */
    private Handler mHandler = new Handler();
    private ImageButton mIbBack;
    private TextView mTvOperId;
    private TextView mTvDate;
    private EditText mEtMemo;

    /**
     * The order matters. initArguments must run before initialize, which reads isUseOfflinedataKey
     * to decide whether the approve button shows, and initEvent needs the views bound by
     * initialize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ap_sheet, container, false);
        initArguments();
        initialize(view);
        context = getActivity();
        initEvent();
        initData();
        showTypeDialog();
        isOnBackPressed = true;
        return view;
    }


    /**
     * Which count column a scan fills: 0 initial count (default), 1 recount, 2 spot check. It is
     * set by the type dialog and passed to the detail editor and InputNumDialog.
     */
    int type = 0;

    /**
     * Shown only when the system setting enables the count-type choice. Each of the three buttons
     * dismisses the dialog and sets type.
     */
    private void showTypeDialog() {
        if (!SystemSettingUtils.isShowApType()) {
            return;
        }
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("请选择扫商品后光标默认定位在");
        // The cancel button means spot check (type 2), confirm means recount (type 1) and neutral
        // means initial count (type 0).
        sweetAlertDialog.setCancelText("抽盘");
        sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
            sweetAlertDialog1.dismissWithAnimation();
            type = 2;
        }).setConfirmText("复盘");
        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog12 -> {
            sweetAlertDialog12.dismissWithAnimation();
            type = 1;
        }).setNeutralText("初盘");
        sweetAlertDialog.setNeutralClickListener(sweetAlertDialog13 -> {
            sweetAlertDialog13.dismissWithAnimation();
            type = 0;
        });
        // Cancelling the type dialog (back key) without picking a type leaves the sheet screen entirely.
        sweetAlertDialog.setOnCancelListener(dialog -> {
            if (mBaseFragmentListener != null) {
                mBaseFragmentListener.remove(ApSheetFrag.this);
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * The back key goes through the same unsaved-data check as the back button, with exit=true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFragBerforeCheck(true);

    }


    /**
     * Keeps the activity early. onCreateView later assigns getActivity() to the same field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    /**
     * 接收参数
     */
    private void initArguments() {
        // A "master" argument means an existing sheet should be opened. Without one, initData
        // resumes the local draft or starts a new sheet.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = arguments.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }

            if (arguments.containsKey("master")) {
                mMaster = (t_pm_sheet_master) arguments.getSerializable("master");
            }

        }
        //初始化
        mPdActions = PdActions.shareInstance(getActivity(), mHandler);
        mBranchNo = DbDao.getSysParms("BranchNo");
        mBranchName = DbDao.getSysParms("BranchName");
        // The stock-viewing grant for sheet type 14. Without it, the rows show the stock as "***".
        hasGrant = GrantCheckUtil.checkStockQtyGrant(14);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mIbBack.setOnClickListener(v -> exitSheetFragBerforeCheck(true));
        mBtnAddGoods.setOnClickListener(v -> selectGoodsFrags());
        mBtnScanGoods.setOnClickListener(v -> addGoodsFrags(""));
        // Save is refused once the sheet is approved. On success the header and rows are re-read
        // from the database. The progress dialog closes and the message shows whether or not the
        // save succeeded.
        mBtnSave.setOnClickListener(v -> {
            if (mMaster != null && mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                Utils.showMessageDialog(context, "温馨提示", "订单已审核不能进行编辑");
                return;
            }
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            mPdActions.saveAp(mMaster, isUseOfflinedataKey, (isSuccess, message) -> {
                if (isSuccess) {
                    showMaster();
                    upData();
                }
                ProgressFragmentUtils.dismiss();
                Utils.showMessageDialog(context, "温馨提示", message.toString());
            });
        });
        // In offline-data mode this button is labelled "submit". It goes through saveAp with the
        // extra true flag and is refused while the user is logged in offline.
        mBtnApprove.setOnClickListener(v -> {

            if (isUseOfflinedataKey) {
                //判断用户是不是离线登录
                if (ApplicationContext.isOfflineLogin){
                    alertShow("离线登录模式不能提交");
                    return;
                }
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                mPdActions.saveAp(mMaster, isUseOfflinedataKey, true,(b, message) -> {
                    if (b) {
                        showMaster();
                        upData();
                    }
                    ProgressFragmentUtils.dismiss();
                    Utils.showMessageDialog(context, "温馨提示", message.toString());
                });
                return;
            }
            // Online approval asks for confirmation first.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("审核单据?");
            sweetAlertDialog.setCancelText("取消");
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismiss();
                if (mMaster.rowStatus == Constant.RowStatus.APPROVED) {
                    Utils.showMessageDialog(context, "温馨提示", "订单已审核不能进行编辑");
                    return;
                }

                // A new or modified sheet is saved first, and approve runs only if that save
                // succeeds. The save message still shows, so the user may see two dialogs: one
                // from the save and one from approve.
                if (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED) {
                    mPdActions.saveAp(mMaster,isUseOfflinedataKey, (b, message) -> {
                        if (b) {
                            approve();
                        }
                        Utils.showMessageDialog(context, "温馨提示", message.toString());
                    });
                } else {
                    approve();
                }
            }).show();
        });
        mTvRefresh.setOnClickListener(v -> {
            meunsFrag();
        });
        mEtMemo.setOnClickListener(v -> {
            editMemo();
        });

        // The branch is selectable only when the product function allows it, and a right-arrow
        // icon marks the field as tappable.
        if (ProductFunction.isApSheetEnableSelectBranch()) {//允许选择部门
            setDrawables(mTvBranch, R.mipmap.icon_right, 5);
            mTvBranch.setOnClickListener(view -> onTheBranchEditTextClicked());
        }
    }

    /**
     * 编辑盘点部门
     */
    public void onTheBranchEditTextClicked() {
        // An approve_flag of "1" marks the sheet as approved. The branch is also locked once any
        // row exists.
        if (mMaster != null && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许编辑！");
            return;
        }

        if (detailList.size()>0){
            Toast.makeText(getActivity(),"当前已有商品，不能编辑该项",Toast.LENGTH_SHORT).show();
            return;
        }
        BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        // The picker is asked for branches of type "P" for the "AP" transaction.
        bundle.putString("TRAN_NO_KEY", "AP");
        bundle.putString("BRANCH_TYPE_KEY", "P");
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);//离线单据
        branchSelectFrag.setArguments(bundle);
        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo s) {
                // The chosen branch is written into mMaster and saved at once, before showMaster
                // re-reads it.
                mMaster.branch_no = s.branch_no;
                mMaster.branch_name = s.branch_name;
                //再保存一次
                DbDao.updatePmSheetMaster(mMaster);
                showMaster();
            }
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }

    /**
     * 功能按钮
     */
    private void meunsFrag() {
        // Action menu with "new" and "delete sheet".
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.addAction("新增");
        actionDialog.addAction("删单");
        actionDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog popup, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "新增":
                        // "New" passes exit=false, so discarding unsaved data creates a fresh
                        // sheet instead of leaving the screen.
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
     * 编辑备注
     */
    public void editMemo() {
        //原有备注
        String orig_memo = "";
        if (mMaster != null && !TextUtils.isEmpty(mMaster.memo)) {
            orig_memo = mMaster.memo;
        }
        NoteDialog memoNoteLabel = new NoteDialog(getActivity());
        memoNoteLabel.builder()
                .addEdit("1")
                .setEditHint("1", "请输入内容")
                .setCursorVisible("1", true)
                .setCancelable(true)
                .setCancelOutside(true)
                .setEditTextHintColor("1", R.color.black)
                .setTitle("备 注")
                .setEditText("1", orig_memo)
                .setDialogWidth(0.9f)
                .setPositiveButton((view, strings) -> {
                    String s = strings.get("1");
                    // Input whose ExtFunc.getStrLength exceeds 20 is rejected and nothing is
                    // stored.
                    if (!TextUtils.isEmpty(s) && ExtFunc.getStrLength(s) > 20) {
                        Utils.showMessageDialog(getActivity(), "温馨提示", "备注输入过长，不能超过10个汉字");
                        return;
                    }
                    mEtMemo.setText(s);
                    if (null != mMaster) {
                        mMaster.memo = s;
                        DbDao.updatePmSheetMaster(mMaster);
                        showMaster();
                    }
                }).setNegativeButton("取消", view -> {
        }).show();
    }

    /**
     * 退出前判斷有没有保存
     */
    private void exitSheetFragBerforeCheck(boolean exit) {
        // Prompts only when all three hold: the sheet is not approved, it is new or modified, and
        // it has at least one row. Anything else goes straight to exit or to a new sheet.
        if (mMaster != null
                &&
                (!TextUtils.equals(mMaster.approve_flag, "1") && (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED))
                && (detailList != null && detailList.size() > 0)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("当前有数据未保存，是否保存？");
            // Saving here neither exits nor starts a new sheet. The user has to act again
            // afterwards.
            sweetAlertDialog.setConfirmText("保存").setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                mPdActions.saveAp(mMaster, isUseOfflinedataKey, (b, message) -> {
                    if (b) {
                        showMaster();
                        upData();
                    }
                    Utils.showMessageDialog(context, "温馨提示", message.toString());
                });
            });
            sweetAlertDialog.setCancelText(exit ? "退出" : "新增").setCancelClickListener(sweetAlertDialog12 -> {
                sweetAlertDialog12.dismissWithAnimation();
                // Exiting from this prompt leaves the local AP rows in place. A later open without
                // a master argument can resume them in initData, because their status is new or
                // modified.
                if (exit) {
                    mBaseFragmentListener.remove(ApSheetFrag.this);
                } else {
                    xzMaster();
                }
            }).show();
        } else {
            if (exit) {
                exitSheetFrag();
            } else {
                xzMaster();
            }
        }
    }

    /**
     * Starts a new local sheet and refreshes the header, the rows and the totals.
     */
    private void xzMaster() {
        newMaster();
        showMaster();
        upData();
    }

    /**
     * 退出编辑页面
     */
    private void exitSheetFrag() {
        // Confirms exit and deletes the local copy of the sheet before removing the fragment, so
        // nothing is resumed later.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("退出单据编辑界面吗？");
        sweetAlertDialog.setConfirmText("确定").setConfirmClickListener(sweetAlertDialog1 -> {
            sweetAlertDialog1.dismissWithAnimation();
            if (mMaster != null)//删除数据
            {
                DbDao.deletePmSheet(mMaster.trans_no);
            }
            mBaseFragmentListener.remove(ApSheetFrag.this);
        });
        sweetAlertDialog.setCancelText("取消").show();
    }

    /**
     * 删单
     */
    private void delSheet() {
        // Deletion needs a server sheet number, since an empty sheet_no means the sheet was never
        // saved. The sheet must also be unapproved, and deleteGrant("D002") must not report the
        // action as disabled.
        if (mMaster == null) {
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(mMaster.sheet_no)){
            alertShow("当前没有可删除的单据！");
            return;
        }
        if (mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return ;
        }
        boolean disabled = deleteGrant("D002");
        if (disabled) {
            return;
        }
        // The sheet number is captured before the dialog, and the online delete sends this value.
        final String sheet_no = mMaster.sheet_no;
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", (dialog, which) -> {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            // Offline sheets are deleted from the download store only, and the progress dialog is
            // closed inside delete_offline.
            if (isUseOfflinedataKey) {
                //执行离线删除
                delete_offline(mMaster.sheet_no);
                return;
            }
            // Online deletion for sheet type 14. The local AP data is wiped only on success, and
            // the message shows either way.
            SheetActions.shareInstance(getActivity(), mHandler).delSheet(sheet_no, 14, (b, message) -> {
                ProgressFragmentUtils.dismiss();
                if (b) {
                    deleteData();
                }
                alertShow(message.toString());
            });
        }, "取消", null);
    }

    /**
     * If the store throws, the local sheet is kept and the exception message is shown.
     */
    private void delete_offline(String sheetNo) {
        try {
            DownloadDataDbDao.delete_im_sheet(sheetNo);
        } catch (Exception e) {
            ProgressFragmentUtils.dismiss();
            alertShow(e.getLocalizedMessage());
            return;
        }

        ProgressFragmentUtils.dismiss();
        deleteData();
        alertShow(sheetNo + "删除成功");
    }

    /**
     * Clears the local AP sheet and replaces it with a fresh one.
     */
    private void deleteData() {
        DbDao.deletePASheet("AP");
        xzMaster();
    }

    /**
     * 审核
     */
    private void approve() {
        // Approval result: on success the header and rows are reloaded, which shows the approved
        // state.
        mPdActions.approveAp(mMaster, (ok, response) -> {
            if (ok) {
                showMaster();
                upData();
            }
            Utils.showMessageDialog(context, "温馨提示", response.toString());
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The two display settings are read once here, so the rows keep them until the view is
        // rebuilt.
        final boolean isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
        final boolean isShowStockQty = ProductFunction.isShowApStockQty();
        adapter = new CommonRecyclerAdapter<t_im_check_detail>(context, R.layout.item_pa_detail, detailList) {
            @Override
            protected void convert(ViewHolder holder, t_im_check_detail item, int position) {
                LinearLayout widget32 = holder.getView(R.id.widget32);
                TextView tv_item_name = holder.getView(R.id.tv_item_name);
                TextView stock_qty = holder.getView(R.id.stock_qty);
                TextView tv_item_no = holder.getView(R.id.tv_item_no);

                TextView tv_c_qty = holder.getView(R.id.tv_c_qty);
                TextView tv_f_qty = holder.getView(R.id.tv_f_qty);
                TextView tv_m_qty = holder.getView(R.id.tv_m_qty);
                TextView batchNumberTv = holder.getView(R.id.tv_batch_number);

                // In this price mode each quantity column appears only with its menu grant: 11
                // initial count, 12 recount, 13 spot check. Otherwise all three show. The code
                // here only ever sets VISIBLE.
                if (isCfcOper) {
                    if (delivery_price)
                        tv_c_qty.setVisibility(View.VISIBLE);
                    if (supplier_info)
                        tv_f_qty.setVisibility(View.VISIBLE);
                    if (customer_info)
                        tv_m_qty.setVisibility(View.VISIBLE);
                } else {
                    tv_c_qty.setVisibility(View.VISIBLE);
                    tv_f_qty.setVisibility(View.VISIBLE);
                    tv_m_qty.setVisibility(View.VISIBLE);
                }
                //判断选中变色
                if (currentPositon == position) {
                    widget32.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    widget32.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Name, colour and size, plus the spec in brackets when present. For example,
                // "Tee", "Red", "M" and "500g" give "Tee Red M(500g)". Missing parts become empty
                // strings, which leaves double spaces.
                if (TextUtils.isEmpty(item.item_size))//没有规格
                {
                    tv_item_name.setText(String.format("%s %s %s", TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim()
                            , TextUtils.isEmpty(item.color_name) ? "" : item.color_name, TextUtils.isEmpty(item.size_name) ? "" : item.size_name));
                } else//有规格
                {
                    tv_item_name.setText(String.format("%s %s %s(%s)", TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim(), TextUtils.isEmpty(item.color_name) ? "" : item.color_name,
                            TextUtils.isEmpty(item.size_name) ? "" : item.size_name, item.item_size.trim()));
                }
                holder.setText(R.id.tvRowId, String.valueOf(position + 1));
                //判断字段显示输出
                String item_no = "";
                // A non-blank barcode always wins. Otherwise the row shows item_no when the
                // item-number setting is on, and item_subno when it is off.
                if (isShowItemNo) {
                    //优先显示条码
                    if (item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim())) {
                        item_no = item.item_barcode.trim();
                    } else if (!TextUtils.isEmpty(item.item_no)) {
                        item_no = item.item_no.trim();
                    }
                } else {
                    //优先显示条码
                    if (item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim())) {
                        item_no = item.item_barcode.trim();
                    } else if (!TextUtils.isEmpty(item.item_subno)) {
                        item_no = item.item_subno.trim();
                    }
                }
                tv_item_no.setText(item_no);
                tv_c_qty.setText("初:" + ExtFunc.formatDoubleValue(item.c_qty));
                tv_f_qty.setText("复:" + ExtFunc.formatDoubleValue(item.f_qty));
                tv_m_qty.setText("抽:" + ExtFunc.formatDoubleValue(item.m_qty));
                if (item.batch_number != null && !TextUtils.isEmpty(item.batch_number.trim())) {
                    batchNumberTv.setVisibility(View.VISIBLE);
                    batchNumberTv.setText(String.format("批次:%s", item.batch_number.trim()));
                } else {
                    batchNumberTv.setVisibility(View.GONE);
                }
                // When stock is shown, items whose stock is not managed get a fixed label instead
                // of a number.
                if (isShowStockQty) {//显示库存数量
                    stock_qty.setVisibility(View.VISIBLE);
                    if (item.item_stock) {
                        //判断是否有查看库存的权限
                        String stockValue = hasGrant ? ("库存：" + ExtFunc.formatDoubleValueEx(item.stock_qty)) : "库存：***";
                        stock_qty.setText(stockValue);
                    } else {
                        stock_qty.setText("不管理库存");
                    }
                }
            }
        };

        mSmlvGoods.setLayoutManager(new MyLinearLayoutManager(context));
        mSmlvGoods.setAdapter(adapter);
        // Positions past the list end are ignored. The click highlights the row before the checks
        // run.
        adapter.setOnRecyclerViewItemClickListener((itemView, position) -> {
            if (detailList != null && detailList.size() > 0) {
                if (position >= detailList.size()) {
                    return;
                }
                currentPositon = position;
                adapter.notifyDataSetChanged();

                // The master is re-read from the database because it may have been deleted or
                // approved since mMaster was loaded.
                t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), mMaster.trans_no);

                if (sheetMaster == null) {
                    Toast.makeText(getActivity(), "当前单据已被删除", Toast.LENGTH_SHORT).show();
                    return;
                } else if (sheetMaster.approve_flag.trim().equals("1")) {
                    Toast.makeText(getActivity(), "当前单据已审核，不能再编辑", Toast.LENGTH_SHORT).show();
                    return;
                }

                t_im_check_detail what = detailList.get(position);
                //进入编辑明细
                ApSheetGoodsDetailFrag apSheetGoodsDetailFrag = new ApSheetGoodsDetailFrag();
                Bundle bundle = new Bundle();
                // The detail editor gets the row and the current count type.
                bundle.putSerializable("INTENT_DATA_KEY", what);
                bundle.putInt("type", type);
                apSheetGoodsDetailFrag.setArguments(bundle);
                apSheetGoodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                apSheetGoodsDetailFrag.setOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
                    @Override
                    public void OnSheetGoodsBack() {

                    }

                    @Override
                    public void OnSheetGoodsModifed() {
                        //更新rowstatus
                        if (sheetMaster != null) {
                            sheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                            DbDao.updatePmSheetMaster(sheetMaster);
                        }
                        showMaster();
                        upData();

                    }
                });
                mBaseFragmentListener.add(apSheetGoodsDetailFrag);
            }
        });

        // An existing sheet is loaded from the offline store or fetched from the server, and both
        // paths end by reloading the rows.
        if (mMaster != null) {
            ProgressFragmentUtils.show(context, "请稍后...");
            if (isUseOfflinedataKey) {
                selectOfflineSheetSingle(mMaster.sheet_no);
            } else {
                mPdActions.selectPaSheetSingle(mMaster, false, "", (isSuccess, msg) -> {
                    ProgressFragmentUtils.dismiss();
                    showMaster();
                    if (isSuccess) {
                        upData();
                    } else
                        Utils.showMessageDialog(context, "温馨提示", msg.toString());
                });
            }
            // Runs right after the load starts, so the header shows whatever local AP row exists
            // at that moment. The online callback shows it again.
            showMaster();
        } else {
            // With no argument, a local draft that is new or modified is resumed. A missing sheet,
            // or one that is saved or approved, is replaced by a new master.
            mMaster = DbDao.queryPmSheetMaster(context, "AP");
            if (mMaster != null && (mMaster.rowStatus == Constant.RowStatus.NEW_ROW || mMaster.rowStatus == Constant.RowStatus.MODIFIED)) {
                upData();
            } else
                newMaster();
            showMaster();
        }
    }

    /**
     * 查询单个离线预盘点点单
     */
    private void selectOfflineSheetSingle(String sheet_no) {
        // A null response leaves the screen as it was. Any exception is reported as a toast.
        try {
            //查询离线预盘点点单
            SelectApSheetSingleResponse singleResponse = DownloadDataDbDao.query_ApSheetSelResponseSingle(sheet_no);
            // The progress dialog is dismissed through the handler before the database work
            // continues.
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
            });
            if (singleResponse != null) {
                //备份预点盘单原始数据
                singleResponse.master.rowStatus = Constant.RowStatus.SAVED;
                singleResponse.master.iPadUid = GuidUtil.getGuid(getActivity());
                DbDao.inertPmSheetMaster(singleResponse.master);

                //初始化detail
                DbDao.insertPdDetail(singleResponse.detailList, true, singleResponse.master.trans_no);
                //刷新数据
                upData();
            }
        } catch (Exception e) {
            ProgressFragmentUtils.dismiss();
            Toast.makeText(getContext(), "查询单个离线预盘点点单失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 新建Master
     */
    private void newMaster() {
        // Fills the defaults for a new AP sheet. The creator, the order maker and the confirmer
        // are all the logged-in operator, and there is no sheet number yet.
        mMaster = new t_pm_sheet_master();
        String mOperId = DbDao.getSysParms("OperId");
        mMaster.rowStatus = Constant.RowStatus.NEW_ROW;
        mMaster.trans_no = "AP";
        mMaster.oper_id = mOperId;
        mMaster.order_status = "0";
        mMaster.sheet_no = "";
        mMaster.order_man = mOperId;
        mMaster.confirm_man = mOperId;
        mMaster.voucher_no = "";
        mMaster.d_branch_no = "";
        mMaster.branch_no = mBranchNo;
        mMaster.branch_name = mBranchName;
        mMaster.d_branch_name = "";
        mMaster.iPadUid = GuidUtil.getGuid(context);
        mMaster.oper_date = ExtFunc.getSimpleDateTime();
        // The local AP sheet is cleared first, so the new master takes its place.
        DbDao.deletePASheet(mMaster.trans_no);
        DbDao.inertPmSheetMaster(mMaster);

    }

    /**
     * 显示列表
     */
    final void upData() {
        ArrayList<t_im_check_detail> queryPdDetail = DbDao.queryPdDetail("AP");
        detailList.clear();
        if (queryPdDetail != null) {
            detailList.addAll(queryPdDetail);
        }
        adapter.addData(detailList);
        count();
    }

    /**
     * 统计
     */
    private void count() {
        double c_qty = 0.0;
        double f_qty = 0.0;
        double m_qty = 0.0;
        for (int i = 0; i < detailList.size(); i++) {
            t_im_check_detail item = detailList.get(i);
            c_qty = c_qty + item.c_qty;
            f_qty = f_qty + item.f_qty;
            m_qty = m_qty + item.m_qty;
        }

        mTvCQty.setText("初：" + ExtFunc.formatDoubleValue(c_qty));
        mTvFQty.setText("复：" + ExtFunc.formatDoubleValue(f_qty));
        mTvMQty.setText("抽：" + ExtFunc.formatDoubleValue(m_qty));
    }

    /**
     * 显示Master
     */
    final void showMaster() {
        mMaster = DbDao.queryPmSheetMaster(context, "AP");
        if (mMaster == null) {
            return;
        }
        mTvSheetNo.setText(mMaster.sheet_no.trim());
        mTvBranch.setText(TextUtils.isEmpty(mMaster.branch_no) ? "" : ("[" + mMaster.branch_no.trim() + "]" + mMaster.branch_name));
        mTvOperId.setText(mMaster.oper_id);
        mTvDate.setText(mMaster.oper_date);
        mEtMemo.setText(mMaster.memo);
    }

    /**
     * 初始化控件
     */
    private void initialize(View view) {
        TextView mTvTitle = view.findViewById(R.id.tv_title);
        mIbBack = view.findViewById(R.id.ib_back);
        //单据号+名称
        mTvSheetNo = view.findViewById(R.id.tv_sheet_no);
        mTvBranch = view.findViewById(R.id.tv_branch);
        mTvOperId = view.findViewById(R.id.tv_oper_id);
        mTvDate = view.findViewById(R.id.tv_date);
        mEtMemo = view.findViewById(R.id.et_memo);
        //合计
        mTvCQty = view.findViewById(R.id.tv_c_qty);
        mTvFQty = view.findViewById(R.id.tv_f_qty);
        mTvMQty = view.findViewById(R.id.tv_m_qty);
        isCfcOper = ProductFunction.isCfcOper();
        delivery_price = Utils.hasMenuGrant("D002", 11);
        supplier_info = Utils.hasMenuGrant("D002", 12);
        customer_info = Utils.hasMenuGrant("D002", 13);

        if (isCfcOper) {
            if (delivery_price)
                mTvCQty.setVisibility(View.VISIBLE);
            if (supplier_info)
                mTvFQty.setVisibility(View.VISIBLE);
            if (customer_info)
                mTvMQty.setVisibility(View.VISIBLE);
        } else {
            mTvCQty.setVisibility(View.VISIBLE);
            mTvFQty.setVisibility(View.VISIBLE);
            mTvMQty.setVisibility(View.VISIBLE);
        }
        //按钮
        mBtnAddGoods = view.findViewById(R.id.btn_add_goods);
        mBtnScanGoods = view.findViewById(R.id.btn_scan_goods);
        mBtnSave = view.findViewById(R.id.btn_save);
        mBtnApprove = view.findViewById(R.id.btn_approve);
        //list
        mSmlvGoods = view.findViewById(R.id.smlv_goods);
        //功能菜单
        mTvRefresh = view.findViewById(R.id.tv_refresh);

        // The approve button stays hidden unless the sheet comes from the offline store and the
        // user is not logged in offline. In that case it is shown as "submit".
        mBtnApprove.setVisibility(View.GONE);
        if (isUseOfflinedataKey) {
            //判断用户是否是离线登录
            if (!ApplicationContext.isOfflineLogin) {
                mBtnApprove.setText("提交");
                mBtnApprove.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These flags gate the three quantity columns in price mode: delivery_price for the initial
     * count, supplier_info for the recount and customer_info for the spot check.
     */
    private boolean isCfcOper;//价格模式
    private boolean delivery_price;//进销价
    private boolean supplier_info;//供应商信息
    private boolean customer_info;//客户信息


    /**
     * Overwritten in initArguments before any row is drawn.
     */
    private boolean hasGrant = true;

    /**
     * 新增商品
     */

    public void addGoodsFrags(String querydata) {
        if (mMaster != null && mMaster.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putInt("SHEET_TYPE_KEY", 14);
        bundle.putString("SHEET_VOUCHER_NO", mMaster != null ? mMaster.voucher_no : "");
        bundle.putString("SHEET_D_BRANCH_NO_KEY", mBranchNo);
        bundle.putString("SHEET_BRANCH_NO_KEY", mBranchNo);

        //直接查询
        if (!TextUtils.isEmpty(querydata)) {
            bundle.putString("SHEET_QUARY_DATA", querydata);
        }
        sheetAddGoodsFrag.setArguments(bundle);
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(ApSheetFrag.this);
        sheetAddGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddGoodsFrag);
    }

    /**
     * 扫码结果
     */
    @Override
    public void scannerResult(final String barcode) {
        if (barcode != null) {
            try {
                srcanerGoods(barcode);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示单个商品
     *
     * @param querydata 扫描的条码
     */
    private void srcanerGoods(String querydata) {
        if (Constant.scanAfterInpuQty() && !SystemSettingUtils.isShowApType()) {
            addGoodsFrags(querydata);
        } else {
            if (mMaster == null) {
                alertShow("当前单据已被删除，不允许添加商品！");
                return;
            }
            if (mMaster.approve_flag.trim().equals("1")) {
                Toast.makeText(getActivity(), "该单据已审核，不允许添加商品", Toast.LENGTH_SHORT).show();
                return;
            }
            // Looks up one item by the scanned code for the "AP" sheet and the login branch.
            SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), "AP", mBranchNo, "", "", querydata, isUseOfflinedataKey, mBaseFragmentListener
                    , (goodsItemInfo, isNoStock) -> {
                        if (SystemSettingUtils.isShowApType()) {
                            // The existing row's index is found before the dialog opens. The
                            // "update all" callback writes to that row at that index.
                            int i = searchItemNoByList(goodsItemInfo.item_no.trim());
                            t_im_check_detail existDetail = null;
                            if(i != -1) {
                                currentPositon = i;
                                existDetail = detailList.get(currentPositon);
                            }
                            final t_im_check_detail finalExistDetail = existDetail;
                            InputNumDialog inputNumDialog = new InputNumDialog(getActivity(), goodsItemInfo, type, existDetail);
                            inputNumDialog.setOnUpdateNumListener(new InputNumDialog.OnUpdateNumListener() {

                                @Override
                                public void onUpdateAllNum(double amount) {
                                    onAddGoods(finalExistDetail, i, amount);
                                }

                                @Override
                                public void onUpdateNum(double amount) {
                                    // Fills only the columns the type allows. For example, type 1
                                    // with an amount of 4 gives a recount of 4, a spot check of 4
                                    // and an initial count of 0. The item is then added with
                                    // isPlus true and isReplace false, so the counts accumulate
                                    // onto an existing row.
                                    switch (type) {
                                        case 0:
                                            goodsItemInfo.c_qty = amount;
                                            goodsItemInfo.f_qty = amount;
                                            goodsItemInfo.m_qty = amount;
                                            break;
                                        case 1:
                                            goodsItemInfo.f_qty = amount;
                                            goodsItemInfo.c_qty = 0;
                                            goodsItemInfo.m_qty = amount;
                                            break;
                                        case 2:
                                            goodsItemInfo.m_qty = amount;
                                            goodsItemInfo.c_qty = 0;
                                            goodsItemInfo.f_qty = 0;
                                            break;
                                    }

                                    onAddGoods(goodsItemInfo, true, false);
                                }
                            });
                            inputNumDialog.show();
                        } else {
                            // Without the count-type choice, the quantities returned by the lookup
                            // are added as they are.
                            onAddGoods(goodsItemInfo, true, false);
                        }
                    });
        }
    }

    /**
     * 选择商品信息
     */

    private void selectGoodsFrags() {
        // The master is read fresh so the checks see a deletion or approval made elsewhere.
        t_pm_sheet_master ap_sheet_master = DbDao.queryPmSheetMaster(getActivity(), mMaster.trans_no);
        if (ap_sheet_master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (ap_sheet_master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }

        // A sheet created from a voucher rejects goods unless the system setting allows items
        // outside the voucher.
        if (ap_sheet_master.voucher_no != null && !TextUtils.isEmpty(ap_sheet_master.voucher_no.trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
            Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(), ap_sheet_master.trans_no.trim(), mBranchNo, mBranchNo, "", "", "", "", "", isUseOfflinedataKey, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
            @Override
            public void onComplete() {
                ArrayList<SheetGoodItemInfo> selectedItemList = DbDao.querySheetSelectedItemList();
                ArrayList<t_im_check_detail> tempDetaiList = new ArrayList<>();

                // In accumulation mode "1", selected items that already have a row are skipped
                // here and not incremented. New items, or every item when the mode is off, get a
                // new row.
                String sheet_accumulation_mode = DbDao.getSysParms("sheet_accumulation_mode", "1");
                boolean isPlus = sheet_accumulation_mode.equals("1");
                for (SheetGoodItemInfo item : selectedItemList) {
                    //判断是否需要累加
                    int i = searchItemNoByList(item.item_no.trim());
                    t_im_check_detail existDetail = null;
                    if (i != -1) {
                        existDetail = detailList.get(i);
                    }
                    if (existDetail == null || !isPlus) {
                        t_im_check_detail tempDetail = mPdActions.to_t_im_check_detail(item);
                        // When the scan-total setting is on, new rows start with a real quantity
                        // of 0.
                        if (SystemSettingUtils.getIsScanGoodTotal()) {
                            tempDetail.real_qty = 0;//实际数量
                        }
                        tempDetaiList.add(tempDetail);
                    }

                    //标记已编辑
                    ap_sheet_master.rowStatus = Constant.RowStatus.MODIFIED;
                }
                DbDao.insertPdDetail(tempDetaiList, false, ap_sheet_master.trans_no);

                if (ap_sheet_master != null) {
                    DbDao.updatePmSheetMaster(ap_sheet_master);
                }
                // The reload is posted to the fragment's handler so the views update on its
                // thread.
                mHandler.post(() -> {
                    showMaster();
                    upData();
                });
            }

            // Parcelable methods of the listener type. Nothing is written, so the listener carries
            // no state when parceled.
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
     * 添加商品信息
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo goodsItemInfo) {
        onAddGoods(goodsItemInfo, true, true);
    }

    /**
     * Core merge. A null item or a voucher restriction stops it. Otherwise it marks the sheet
     * modified, then inserts a row or updates the existing one. With mode "1" and isPlus true, an
     * existing row gets its counts replaced or added. For example, an initial count of 2 plus a
     * scanned 1 gives 3 when isReplace is false. In any other case a new row is inserted.
     */
    public void onAddGoods(SheetGoodItemInfo goodsItemInfo, boolean isPlus, boolean isReplace) {
        if (goodsItemInfo == null) {
            return;
        }
        if (mMaster != null && mMaster.voucher_no != null && !TextUtils.isEmpty(mMaster.voucher_no.trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
            Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != mMaster) {
            //标记已编辑
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(mMaster);
        }
        t_im_check_detail tempDetail = mPdActions.to_t_im_check_detail(goodsItemInfo);
        // Matches either item_no or item_subno, and highlights the match.
        int i = searchItemNoByList(goodsItemInfo.item_no.trim());
        t_im_check_detail existDetail = null;
        if (i != -1) {
            currentPositon = i;
            existDetail = detailList.get(currentPositon);
        }
        String sheet_accumulation_mode = DbDao.getSysParms("sheet_accumulation_mode", "1");
        boolean isadd = sheet_accumulation_mode.equals("1");
        if (!isadd || !isPlus || null == existDetail) {
            tempDetail.c_qty = goodsItemInfo.c_qty;
            tempDetail.f_qty = goodsItemInfo.f_qty;
            tempDetail.m_qty = goodsItemInfo.m_qty;
            DbDao.insertPdDetail(tempDetail, "AP");
        } else {
            //判断是覆盖还是累加
            if (isReplace) {
                existDetail.c_qty = goodsItemInfo.c_qty;
                existDetail.f_qty = goodsItemInfo.f_qty;
                existDetail.m_qty = goodsItemInfo.m_qty;
            } else {
                existDetail.c_qty += goodsItemInfo.c_qty;
                existDetail.f_qty += goodsItemInfo.f_qty;
                existDetail.m_qty += goodsItemInfo.m_qty;
            }
            DbDao.updatePdDetail(existDetail, "AP");
        }

        showMaster();
        upData();
        foucsToPos(goodsItemInfo, isPlus);
    }

    /**
     * Writes the typed amount into an existing row according to type. Type 0 sets all three
     * columns, type 1 sets recount and spot check, and type 2 sets only spot check. The other
     * columns keep their values.
     */
    public void onAddGoods(t_im_check_detail existDetail, int position, double inputNum) {
        if (existDetail == null) {
            return;
        }
        if (mMaster != null && mMaster.voucher_no != null && !TextUtils.isEmpty(mMaster.voucher_no.trim()) && !SystemSettingUtils.getIsSheetIntroduceAddExraTrue()) {
            Toast.makeText(getActivity(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (type) {
            case 0:
                existDetail.c_qty = inputNum;
                existDetail.f_qty = inputNum;
                existDetail.m_qty = inputNum;
                break;
            case 1:
                existDetail.f_qty = inputNum;
                existDetail.m_qty = inputNum;
                break;
            case 2:
                existDetail.m_qty = inputNum;
                break;
        }
        if (null != mMaster) {
            //标记已编辑
            mMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(mMaster);
        }

        DbDao.updatePdDetail(existDetail, "AP");
        showMaster();
        upData();

        double itemCount = mSmlvGoods.getAdapter().getItemCount();
        Log.debug("预盘单数据列表数量getItemCount：" + itemCount);
        // The list scrolls only when the position is still within the reloaded list.
        if (itemCount > position) {
            mSmlvGoods.smoothScrollToPosition(position);
        }
    }

    /**
     * Searches again after the reload, because positions can shift once a row is inserted. It
     * scrolls only to a valid index.
     */
    private void foucsToPos(SheetGoodItemInfo goodsItemInfo, boolean isPlus) {
        int i = searchItemNoByList(goodsItemInfo.item_no.trim());
        currentPositon = i;
        double itemCount = mSmlvGoods.getAdapter().getItemCount();
        Log.debug("预盘单数据列表数量getItemCount：" + itemCount);
        if (detailList != null && i != -1 && itemCount > i) {
            mSmlvGoods.smoothScrollToPosition(i);
        }
    }

    /**
     * Returns the index of the first row whose trimmed item_no or item_subno equals the code,
     * ignoring case, or -1 if none matches. The code is expected to be trimmed already, and each
     * row's item_no to be non-null.
     */
    private int searchItemNoByList(String item_no) {
        int i = -1;
        if (detailList != null) {
            for (int j = 0; j < detailList.size(); j++) {
                if (detailList.get(j).item_no.trim().equalsIgnoreCase(item_no)) {
                    i = j;
                    break;
                } else if (detailList.get(j).item_subno != null && detailList.get(j).item_subno.trim().equalsIgnoreCase(item_no)) {
                    i = j;
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Releases the shared PdActions through its static onDestroy when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPdActions != null) {
            PdActions.onDestroy();
        }
    }
}
