/*
 * Edits one purchasing-side sheet, a master row plus goods lines, stored in the local database
 * under the temporary number transNo, and sends it to the server through SheetActions to save,
 * approve, delete, terminate or reload it. onCreateView must run setTransNo before initData, which
 * copies a sheet passed in the fragment arguments into the local tables. Goods arrive from the
 * add-goods screen, the multi-select screen or a barcode scan. Each path writes lines to the local
 * table, then refreshData reloads detailList and showTotal recomputes the footer. An approve_flag
 * of "1" on the local master blocks editing, and rowStatus (NEW_ROW, SAVED, MODIFIED) decides
 * whether printing is allowed and whether approval must save first.
 */
package com.taltetro.sheet.PM;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PmSheetDetailAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectYhSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.QuerySupcustFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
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
import com.taltetro.view.SearchDialogFragment;
import com.taltetro.view.SheetMenuPopWindow;
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the header and footer controls and as the list's item-click
 * handler. It is also the callback target for the add-goods screen (onAddGoods) and the line-edit
 * screen (OnSheetGoodsBack, OnSheetGoodsModifed), so those child fragments report back here
 * directly. A subclass only has to implement setTransNo.
 */
public abstract class PmSheetDetailBaseFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener,
        AdapterView.OnItemClickListener, OnSheetGoodsModifyListener {
    /**
     * Used as the log tag for the grant-string logging in checkPriceGrant and checkApproveGrant.
     */
    private String TAG = PmSheetDetailBaseFrag.class.getSimpleName();
    private TextView mTvSheetNo;
    private TextView mTvDbranch;
    private View mLayoutSendBranch;
    private TextView mTvBranch;
    private SwipeMenuListView mLvSheetGoods;
    private Button mBtnAddGoods;

    private TextView mTvQty;
    private TextView mTvMoney;

    private LinearLayout mLayoutTotal;
    private LinearLayout mLayoutAction;

    private Button btn_select_goods;
    private Button mBtnSave;
    private Button mBtnAudit;

    /**
     * The switch statements here recognise 1, 7, 8 and 13; setTitle names them requisition,
     * purchase order, purchase receipt and purchase return. initialize reads this field, so it
     * must hold its value before onCreateView runs. Any other value, including the default 0,
     * matches none of the specific branches and gets no title.
     */
    public int sheetType;

    /**
     * 临时单号
     */
    public String transNo;

    /**
     * Receives detailList through setDatas. Because refreshData and the other reload paths replace
     * the detailList reference, they call setDatas again before notifying the adapter.
     */
    private PmSheetDetailAdapter mPmSheetDetailAdapter;

    /**
     * In-memory copy of the goods lines for transNo that drives the list, the totals and the
     * item-number search. When a reload finds rows, the field is reassigned to the query result.
     * When the reload finds nothing, the list is cleared in place instead.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mTvLable1;
    private TextView mTvLable2;

    private ImageView mTvRefresh;
    private ImageButton mIbBack;

    private SheetMenuPopWindow mSheetMenuPopWindow;

    private ImageButton theMemoImageButton;
    /**
     * Header panel that collapses while scrolling down. It reappears when the list is scrolled up
     * at its first row or when the sheet-number row is tapped, and foucsToPos hides it again.
     */
    private LinearLayout widget32;

    /** 选中的门店 */
    private BranchInfo branchInfo;
    /** 选中的供应商 */
    private SupcustInfo supcustInfo;

    /**
     * Tapping the sheet-number row is the manual way to bring back the collapsed header panel
     * widget32.
     */
    private RelativeLayout ll_sheet_no;

    /**
     * Bound to the looper of the thread that constructs the fragment. It is handed to every
     * SheetActions call and used for the delayed row lookup in foucsToPos.
     */
    private Handler mHandler = new Handler();

    /**
     * The order of the calls matters. setTransNo must assign transNo before initData uses it as
     * the local key. initialize must bind the views and create the adapter before initData writes
     * the header text and the lines into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pm_sheet_detail_base, container, false);
        setTransNo();
        initialize(view);
        initData(false);
        return view;
    }

    /**
     * The root view takes focus on each resume so that its key listener sees the back key. Only
     * ACTION_UP is handled, so one press, which delivers both down and up events, opens the exit
     * dialog once. Returning true consumes the event.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                exitSheetFrag();
                return true;
            }
            return false;
        });
    }

    /**
     * Must assign transNo. Every local query, insert and delete in this class is keyed by it,
     * including deletePmSheet on exit.
     */
    public abstract void setTransNo();

    /**
     * Binds the header, list, totals and action views, registers this fragment as their click
     * listener, and builds the adapter. Display options are chosen from sheetType and the
     * operator's grants.
     */
    private void initialize(View view) {
        // 标题栏
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        // 表头
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);

        mTvLable1 = (TextView) view.findViewById(R.id.tv_lable1);
        mTvLable2 = (TextView) view.findViewById(R.id.tv_lable2);
        mTvDbranch = (TextView) view.findViewById(R.id.tv_d_branch);

        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        mLayoutSendBranch = view.findViewById(R.id.ll_send_branch);

        // 添加商品
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        // 商品明细
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);

        // 合计
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);

        btn_select_goods = view.findViewById(R.id.btn_select_goods);
        // 保存/审核
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);

        // 合计/操作布局
        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);

        theMemoImageButton = view.findViewById(R.id.theMemoImageButton);

        widget32 = view.findViewById(R.id.widget32);
        ll_sheet_no = view.findViewById(R.id.ll_sheet_no);

        // Collapses the header on downward scrolls to give the list more room. It is restored only
        // when scrolling up at the top.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                // The check on the first visible position keeps the header hidden when the user
                // scrolls up in the middle of a long list.
                if (mLvSheetGoods.getFirstVisiblePosition() == 0) {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });

        // 按钮侦听
        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageButton.setOnClickListener(this);
        ll_sheet_no.setOnClickListener(this);
        // 商品列表
        mPmSheetDetailAdapter = new PmSheetDetailAdapter(getContext());
        // The adapter hides or shows prices according to the same per-sheet-type grant that
        // showTotal uses for the amount footer.
        mPmSheetDetailAdapter.setPriceGrant(checkPriceGrant());
        mPmSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mPmSheetDetailAdapter);

        theMemoImageButton.setVisibility(View.VISIBLE);

        // 仅要货单和采购入库单按权限显示库存数量
        if (sheetType != 1 && sheetType != 8) {
            mPmSheetDetailAdapter.setStockQtyShow(false);
        } else {
            mPmSheetDetailAdapter.setStockQtyShow(Utils.hasNewGrant(Constant.NewFunctionGrant.GrantQueryStock));
        }
        // The extra columns are turned off only for the requisition type (1). Types 7, 8 and 13
        // show them.
        if (sheetType == 1) {
            mPmSheetDetailAdapter.setExtraShowShow(false);
        } else {
            mPmSheetDetailAdapter.setExtraShowShow(true);
        }
        // Runs last because, for type 1, it fills mTvBranch with the operator's own branch name
        // from the system parameters.
        setTitle();
    }

    /**
     * With isNew true, inserts a fresh master under the current transNo. The row has status
     * NEW_ROW, an empty sheet_no, order_status "0" and the current operator as oper, order and
     * confirm man. Only newSheet calls it that way, right after wiping the old local data. With
     * isNew false, the sheet comes from the arguments instead.
     */
    private void initData(boolean isNew) {
        String operId = DbDao.getSysParms("OperId");
        if (isNew) {
            t_pm_sheet_master pmSheetMaster = new t_pm_sheet_master();
            pmSheetMaster.rowStatus = Constant.RowStatus.NEW_ROW;
            pmSheetMaster.trans_no = transNo;
            pmSheetMaster.oper_id = operId;
            pmSheetMaster.iPadUid = GuidUtil.getGuid(getActivity());
            pmSheetMaster.order_status = "0";
            pmSheetMaster.sheet_no = "";
            pmSheetMaster.order_man = operId;
            pmSheetMaster.confirm_man = operId;
            // For a requisition, a branch the user already picked is carried into the new master.
            // branchInfo is not reset by newSheet, so the previous choice carries over.
            if (sheetType == 1 && branchInfo != null) {
                pmSheetMaster.branch_no = branchInfo.branch_no;
                pmSheetMaster.branch_name = branchInfo.branch_name;
            }
            // 存入本地数据库
            DbDao.inertPmSheetMaster(pmSheetMaster);
        } else {
            Bundle arguments = getArguments();
            // If there is no INTENT_DATA_KEY argument, nothing is written and no master row
            // exists. Adding, selecting or scanning goods then stops with the "sheet deleted"
            // alert until a new sheet is created.
            if (arguments != null && arguments.containsKey("INTENT_DATA_KEY")) {
                SelectYhSheetSingleResponse response = (SelectYhSheetSingleResponse) arguments
                        .getSerializable("INTENT_DATA_KEY");

                // Master
                if (response.master != null) {
                    t_pm_sheet_master pmSheetMaster = response.master;
                    // A sheet that came from the server counts as SAVED, so it can be printed at
                    // once and approvePmSheet does not save it first. The operator fields are
                    // overwritten with the current operator, and iPadUid is cleared.
                    pmSheetMaster.rowStatus = Constant.RowStatus.SAVED;
                    pmSheetMaster.oper_id = operId;
                    pmSheetMaster.iPadUid = "";
                    pmSheetMaster.order_status = "0";
                    pmSheetMaster.order_man = operId;
                    pmSheetMaster.confirm_man = operId;

                    // Master存入本地数据库
                    DbDao.inertPmSheetMaster(pmSheetMaster);

                    mTvSheetNo.setText(pmSheetMaster.sheet_no);
                    mTvBranch.setText("[" + pmSheetMaster.branch_no.trim() + "]" + pmSheetMaster.branch_name);
                    // Types 7, 8 and 13 show the supplier in the second header field; the others
                    // show the destination branch. For example, branch_no "001  " with branch_name
                    // "Main" is displayed as "[001]Main".
                    if (sheetType != 7 && sheetType != 8 && sheetType != 13) {
                        mTvDbranch.setText("[" + pmSheetMaster.d_branch_no.trim() + "]" + pmSheetMaster.d_branch_name);
                    } else {
                        mTvDbranch
                                .setText("[" + pmSheetMaster.supcust_no.trim() + "]" + pmSheetMaster.supcust_name);
                    }
                }
                // Details
                if (response.detailList != null && response.detailList.size() > 0) {
                    // Detail存入本地数据库
                    DbDao.insertPmSheetDetail(response.detailList, transNo);
                    detailList = response.detailList;
                    mPmSheetDetailAdapter.setDatas(detailList);
                    mPmSheetDetailAdapter.notifyDataSetChanged();
                    showTotal();
                }
            }
        }
    }

    /**
     * 更新标题
     */
    private void setTitle() {
        // Sets the title and the two header labels per sheet type. Types 7 and 8 share the
        // supplier/receiving-warehouse labels, type 13 uses a returning-warehouse label, and any
        // other type keeps the layout's defaults.
        switch (sheetType) {
        case 1:
            mTvTitle.setText("要货单");
            mTvLable1.setText("发货门店");
            mTvLable2.setText("要货门店");
            String branchName = DbDao.getSysParms("BranchName");
            mTvBranch.setText(branchName);
            break;
        case 7:
            mTvTitle.setText("采购订单");
            mTvLable1.setText("供 应 商");
            mTvLable2.setText("收货仓库");
            break;
        case 8:
            mTvTitle.setText("采购入库单");
            mTvLable1.setText("供 应 商");
            mTvLable2.setText("收货仓库");
            break;
        case 13:
            mTvTitle.setText("采购退货单");
            mTvLable1.setText("供 应 商");
            mTvLable2.setText("退货仓库");
            break;
        default:
            break;
        }
    }

    /**
     * 更新单据明细
     */
    private void refreshData() {
        // Reloads the lines for transNo from the local table but does not update the footer.
        // Callers that change quantities follow it with showTotal.
        List<t_pm_sheet_detail> lst = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (lst != null && lst.size() != 0) {
            detailList = lst;
            mPmSheetDetailAdapter.setDatas(detailList);
            mPmSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mPmSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示合计信息
     */
    private void showTotal() {
        // Recomputes the footer from detailList as quantity times valid_price per line, not from
        // the stored sub_amt. For example, lines of 2 at 3.50 and 1.5 at 10 give a quantity of 3.5
        // and an amount of 22.00. Without the price grant, the amount text is empty.
        String strAmt = "";
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : strAmt);

        } else {
            double total = 0, subAmt = 0;
            for (int i = 0; i < detailList.size(); i++) {
                total += detailList.get(i).real_qty;
                subAmt += detailList.get(i).valid_price * detailList.get(i).real_qty;
            }
            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue(ExtFunc.round(total, 2)));
            mTvMoney.setText(checkPriceGrant() ? "合计金额：" + ExtFunc.formatDoubleValueEx(ExtFunc.round(subAmt, 2)) : "");
        }
    }

    /**
     * Dispatches on the clicked view's id. The method is synchronized, so it cannot run at the
     * same time as onItemClick on this fragment.
     */
    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_back:
            exitSheetFrag();
            break;

        case R.id.tv_refresh:
            meunsFrag();
            break;

        // The supplier or destination branch can be changed only while the local master is not
        // approved and the list is still empty. Once any line exists, the toast stops the change.
        case R.id.ll_send_branch:
            final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (master != null && master.approve_flag.trim().equals("1")) {
                AlertDialogUtils.show(getActivity(), "该单据已审核，不允许编辑！");
                return;
            }
            if (detailList.size() > 0) {
                Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                return;
            }
            // Purchase types (7, 8, 13) pick a supplier, passing sheetType to the query screen.
            // The other types pick a branch, passing transNo and branch type "P".
            if (sheetType == 7 || sheetType == 8 || sheetType == 13) {
                // 选择供应商
                QuerySupcustFrag frag = new QuerySupcustFrag();
                Bundle b = new Bundle();
                b.putInt("INTENT_DATA_KEY", sheetType);
                frag.setArguments(b);
                frag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo) {
                        // Only the header text and rowStatus change in the local master here. The
                        // chosen supplier_no is copied into the master later, when savePmSheet or
                        // approvePmSheet builds its request from supcustInfo.
                        PmSheetDetailBaseFrag.this.supcustInfo = supcustInfo;
                        mTvDbranch.setText("[" + PmSheetDetailBaseFrag.this.supcustInfo.supcust_no.trim() + "]"
                                + PmSheetDetailBaseFrag.this.supcustInfo.sup_name);
                        if (master != null) {
                            master.rowStatus = Constant.RowStatus.MODIFIED;
                            DbDao.updatePmSheetMaster(master);
                        }
                    }
                });
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(frag);
            } else {
                // 选择门店
                BranchSelectFrag frag = new BranchSelectFrag();
                Bundle b = new Bundle();
                b.putString("TRAN_NO_KEY", transNo);
                b.putString("BRANCH_TYPE_KEY", "P");
                frag.setArguments(b);
                frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branchInfo) {
                        // Unlike the supplier path, the chosen branch is written into the local
                        // master's d_branch_no and d_branch_name at once, along with the MODIFIED
                        // status.
                        PmSheetDetailBaseFrag.this.branchInfo = branchInfo;
                        mTvDbranch.setText("[" + PmSheetDetailBaseFrag.this.branchInfo.branch_no.trim() + "]"
                                + PmSheetDetailBaseFrag.this.branchInfo.branch_name);
                        if (master != null) {
                            master.rowStatus = Constant.RowStatus.MODIFIED;
                            master.d_branch_no = branchInfo.branch_no;
                            master.d_branch_name = branchInfo.branch_name;
                            DbDao.updatePmSheetMaster(master);
                        }
                    }
                });
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(frag);
            }
            break;
        case R.id.btn_add_goods:
            addGoodsFrags("");
            break;
        case R.id.btn_select_goods:
            selectGoodsFrags();
            break;
        case R.id.btn_save:
            savePmSheet(false);
            break;
        // After confirmation, SheetCommonsModel.approveRedy runs for transNo, and its callback
        // reloads the lines and saves with isAuditSave true. On a successful save, savePmSheet
        // calls approvePmSheet, so approval always goes through a save first.
        case R.id.btn_audit:
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("审核单据?")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        SheetCommonsModel.shareInstance().approveRedy(getContext(),transNo,()->{
                            refreshData();
                            savePmSheet(true);
                        });
                    }).show();

            break;

        // The memo lives in the master's other1 field and is editable only while the sheet is not
        // approved. A cancelled dialog, or a missing master, leaves the stored memo unchanged.
        case R.id.theMemoImageButton:
            t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (pmSheetMaster != null && pmSheetMaster.approve_flag.trim().equals("1")) {
                AlertDialogUtils.show(getActivity(), "该单据已审核，不允许编辑！");
                return;
            }

            String memoStr = pmSheetMaster == null || TextUtils.isEmpty(pmSheetMaster.other1) ? ""
                    : pmSheetMaster.other1;
            AlertDialogUtils.showInputDialog(getActivity(), "备注", memoStr, 80, (isCanceled, str) -> {
                if (!isCanceled && pmSheetMaster != null) {
                    pmSheetMaster.other1 = str;
                    DbDao.updatePmSheetMaster(pmSheetMaster);
                }
            });
            break;

        case R.id.ll_sheet_no:
            widget32.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Opens the line editor for the tapped row with transNo, the line and sheetType. The row is
     * highlighted even when the approval or deletion check then stops the editor from opening.
     * Positions past the end of detailList, such as a footer row, are ignored.
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (detailList != null && detailList.size() > 0) {
            if (position >= detailList.size()) {
                return;
            }
            mPmSheetDetailAdapter.setSelectedIndex(position);
            mPmSheetDetailAdapter.notifyDataSetChanged();
            t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (pmSheetMaster == null) {
                AlertDialogUtils.show(getActivity(), "该单据已被删除！");
                return;
            }
            if (pmSheetMaster.approve_flag.trim().equals("1")) {
                AlertDialogUtils.show(getActivity(), "该单据已审核，不能编辑！");
                return;
            }

            t_pm_sheet_detail pmSheetDetail = detailList.get(position);
            PmSheetGoodsDetailFrag frag = new PmSheetGoodsDetailFrag();
            Bundle args = new Bundle();
            args.putString("TRAN_NO_KEY", transNo);
            args.putSerializable("INTENT_DATA_KEY", pmSheetDetail);
            args.putInt("SHEET_TYPE_KEY", sheetType);
            frag.setArguments(args);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            // Registering this fragment lets the editor call OnSheetGoodsModifed or
            // OnSheetGoodsBack, which reload the list from the local table.
            frag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    /**
     * The add-goods screen's callback replaces the line's quantity rather than adding to it.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo itemInfo) {
        onAddGoods(itemInfo, false);
    }

    /**
     * Builds a full line from itemInfo and either updates the existing local line for the same
     * item under transNo or inserts a new one. order_qty is kept from the existing line. With
     * accumulation on, an existing 3 plus a scanned 1 gives real_qty 4; with it off, the result is
     * just 1.
     */
    public void onAddGoods(SheetGoodItemInfo itemInfo, boolean isReal_qty_should_accumulation) {
        if (itemInfo == null) {
            return;
        }
        t_pm_sheet_detail pmSheetDetail2 = DbDao.queryPmSheetDetail(itemInfo, transNo);
        t_pm_sheet_detail pmSheetDetail = new t_pm_sheet_detail();

        // 明细
        pmSheetDetail.item_clsno = itemInfo.item_clsno;
        pmSheetDetail.item_name = itemInfo.item_name;
        pmSheetDetail.item_no = itemInfo.item_no;
        pmSheetDetail.item_subno = itemInfo.item_subno;
        pmSheetDetail.item_size = itemInfo.item_size;
        pmSheetDetail.valid_price = itemInfo.valid_price;
        pmSheetDetail.stock_qty = itemInfo.stock_qty;
        pmSheetDetail.item_stock = itemInfo.item_stock;
        pmSheetDetail.unit_no = itemInfo.unit_no;
        pmSheetDetail.item_barcode = itemInfo.item_barcode;
        pmSheetDetail.color_code = itemInfo.color_code;
        pmSheetDetail.color_name = itemInfo.color_name;
        pmSheetDetail.size_code = itemInfo.size_code;
        pmSheetDetail.size_name = itemInfo.size_name;
        pmSheetDetail.order_qty = pmSheetDetail2 == null ? 0 : pmSheetDetail2.order_qty;

        if (isReal_qty_should_accumulation) {
            // 数量累加
            pmSheetDetail.real_qty = itemInfo.real_qty + (pmSheetDetail2 == null ? 0 : pmSheetDetail2.real_qty);
        } else {
            pmSheetDetail.real_qty = itemInfo.real_qty; // 数量
        }
        pmSheetDetail.valid_date = itemInfo.valid_date;
        pmSheetDetail.purchase_spec = itemInfo.purchase_spec;
        // large_qty is the quantity in purchase packs, rounded to 2 places. For example, 4 units
        // with purchase_spec 12 gives 0.33. A purchase_spec of 0 or less leaves it at the field's
        // default and avoids a division by zero.
        if (itemInfo.purchase_spec > 0) {
            pmSheetDetail.large_qty = ExtFunc.round(pmSheetDetail.real_qty / itemInfo.purchase_spec, 2);
        }
        // The stored amount is rounded to 2 places. For example, 4 at 2.50 gives 10.00.
        // savePmSheet later sums these stored values into sheet_amt.
        pmSheetDetail.sub_amt = ExtFunc.round(pmSheetDetail.valid_price * pmSheetDetail.real_qty, 2);

        if (pmSheetDetail2 != null) {
            DbDao.updatePmSheetDetail(pmSheetDetail, transNo);
        } else {
            DbDao.insertPmSheetDetail(pmSheetDetail, transNo);
        }
        foucsToPos(itemInfo);
        // 更新单据明细
        refreshData();
        // 显示合计信息
        showTotal();

        // Marking the master MODIFIED makes the print menu refuse until the sheet is saved again.
        // It also makes approvePmSheet save before approving.
        t_pm_sheet_master master2 = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master2 != null) {
            master2.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master2);
        }
    }

    /**
     * Called when the line editor closes without a change report. It only reloads the list and
     * leaves the footer as it was.
     */
    @Override
    public void OnSheetGoodsBack() {
        refreshData();
    }

    /**
     * Same reload as refreshData, followed by the footer recomputation, because the editor may
     * have changed quantities or deleted lines.
     */
    @Override
    public void OnSheetGoodsModifed() {
        List<t_pm_sheet_detail> lst = DbDao.queryPmSheetDetail(getActivity(), transNo);

        if (lst != null && lst.size() > 0) {
            detailList = lst;
            mPmSheetDetailAdapter.setDatas(detailList);
            mPmSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mPmSheetDetailAdapter.notifyDataSetChanged();
        }
        // 显示合计信息
        showTotal();
    }

    /** 显示右侧菜单列表 */
    private void meunsFrag() {
        ActionDialog menu = new ActionDialog(getActivity());
        menu.addAction("刷新");

        if (sheetType != 1) {
            menu.addAction("打印");
        }
        if (sheetType == 7 || sheetType == 8) {
            menu.addAction("查询");
        }
        menu.addAction("删单");
        menu.addAction("新建");

        // Terminate is offered only for requisitions (type 1), and only when
        // ApplicationContext.ProductVersion is one of "1", "13", "11" or "20", compared without
        // regard to case.
        if (sheetType == 1 && (
                ApplicationContext.ProductVersion.equalsIgnoreCase("1") ||
                        ApplicationContext.ProductVersion.equalsIgnoreCase("13") ||
                        ApplicationContext.ProductVersion.equalsIgnoreCase("11") ||
                        ApplicationContext.ProductVersion.equalsIgnoreCase("20"))) {
            menu.addAction("终止");
        }
        menu.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                int ac = -1;
                switch (item.title) {
                case "刷新":
                    ac = 0;
                    break;
                case "打印":
                    ac = 1;
                    break;
                case "查询":
                    ac = 2;
                    break;
                case "终止":
                    ac = 3;
                    break;
                case "删单":
                    ac = 4;
                    break;
                case "新建":
                    ac = 5;
                    break;

                default:
                    break;
                }
                switch (ac) {
                case 0: // 刷新
                    selectPmSheetSingle();
                    break;
                case 1: // 打印
                    t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

                    // Printing needs a master that has a server sheet_no and is not in MODIFIED
                    // status. A freshly created NEW_ROW master fails the sheet_no test because its
                    // sheet_no is empty.
                    if (master == null || master.rowStatus == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(master.sheet_no)) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("打印前请保存或审核单据")
                                .show();
                    } else {
                        printSheet();
                    }
                    break;
                case 2: // 查询
                    searchDialog();
                    break;
                case 3: // 终止
                    terminationPmSheet();
                    break;
                case 4: // 删单
                    delPmSheet();
                    break;
                case 5: // 新建
                    newSheet();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });
        menu.show();
    }

    /**
     * 添加商品
     */
    public void addGoodsFrags(String queryData) {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if (master == null) {
            AlertDialogUtils.show(getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }

        // trim() is called directly, so the master must carry a non-null branch_no at this point.
        String branchNo = master.branch_no.trim();
        SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
        Bundle b = new Bundle();
        b.putInt("SHEET_TYPE_KEY", sheetType);
        b.putString("SHEET_BRANCH_NO_KEY", branchInfo != null ? branchInfo.branch_no : branchNo);
        b.putString("SHEET_D_BRANCH_NO_KEY",
                TextUtils.isEmpty(master.d_branch_no) ? "" : master.d_branch_no.trim());
        b.putString("SUPCUST_INFO_KEY", TextUtils.isEmpty(master.supcust_no) ? "" : master.supcust_no.trim());
        if (!TextUtils.isEmpty(queryData)) {
             b.putString("SHEET_QUARY_DATA", queryData); // 查询参数
        }
        frag.setArguments(b);
        frag.setmOnSheetAddGoodsListener(this);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 选择商品
     */
    private void selectGoodsFrags() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            AlertDialogUtils.show(getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }

        String branchNo = master.branch_no.trim();

        String branchNo_receive = branchInfo != null ? branchInfo.branch_no : branchNo;
        String d_branch_no = TextUtils.isEmpty(master.d_branch_no) ? "" : master.d_branch_no.trim();
        String supcust_no = TextUtils.isEmpty(master.supcust_no) ? "" : master.supcust_no.trim();

        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), getClass().getSimpleName(),
                master.trans_no.trim(), branchNo_receive, d_branch_no, "", "", "", supcust_no,"",false,true,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Items already present under transNo are skipped, so their existing
                        // quantities stay as they were. New items are appended to detailList, and
                        // then the whole list is written with insertPmSheetDetail.
                        List<SheetGoodItemInfo> sheetGoodItemInfos = DbDao.querySheetSelectedItemList();
                        for (SheetGoodItemInfo itemInfo : sheetGoodItemInfos) {
                            // Detail
                            t_pm_sheet_detail pmSheetDetail2 = DbDao.queryPmSheetDetail(itemInfo, transNo);
                            t_pm_sheet_detail pmSheetDetail = new t_pm_sheet_detail();

                            // 明细
                            pmSheetDetail.item_clsno = itemInfo.item_clsno;
                            pmSheetDetail.item_name = itemInfo.item_name;
                            pmSheetDetail.item_no = itemInfo.item_no;
                            pmSheetDetail.item_subno = itemInfo.item_subno;
                            pmSheetDetail.item_size = itemInfo.item_size;
                            pmSheetDetail.valid_price = itemInfo.valid_price;
                            pmSheetDetail.stock_qty = itemInfo.stock_qty;
                            pmSheetDetail.item_stock = itemInfo.item_stock;
                            pmSheetDetail.unit_no = itemInfo.unit_no;
                            pmSheetDetail.real_qty = itemInfo.real_qty; // 数量
                            pmSheetDetail.valid_date = itemInfo.valid_date;
                            pmSheetDetail.purchase_spec = itemInfo.purchase_spec;
                            pmSheetDetail.item_barcode = itemInfo.item_barcode;
                            pmSheetDetail.color_code = itemInfo.color_code;
                            pmSheetDetail.color_name = itemInfo.color_name;
                            pmSheetDetail.size_code = itemInfo.size_code;
                            pmSheetDetail.size_name = itemInfo.size_name;
                            if (itemInfo.purchase_spec > 0) {
                                // Here the pack quantity is computed from itemInfo.real_qty. For
                                // example, 24 units with purchase_spec 12 gives 2.00, with the
                                // same guard against a zero spec.
                                pmSheetDetail.large_qty = ExtFunc.round(itemInfo.real_qty / itemInfo.purchase_spec, 2);
                            }
                            pmSheetDetail.sub_amt = ExtFunc.round(pmSheetDetail.valid_price * pmSheetDetail.real_qty, 2);

                            if (pmSheetDetail2 == null) {
                                detailList.add(pmSheetDetail);
                            }
                            master.rowStatus = Constant.RowStatus.MODIFIED;
                        }

                        DbDao.insertPmSheetDetail(detailList, transNo);

                        // 更新单据明细
                        refreshData();
                        // 显示合计信息
                        showTotal();
                    }

                    // The completion listener type is Parcelable, so these methods must exist.
                    // Nothing is written to the parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }

                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 弹窗搜索
     */
    SearchDialogFragment searchDialogFragment;

    /**
     * Only reachable from the menu for types 7 and 8. The confirmed text is passed unchanged to
     * getItemPos.
     */
    public void searchDialog() {
        if (searchDialogFragment != null) {
            searchDialogFragment.dismiss();
        }
        searchDialogFragment = SearchDialogFragment.newInstance(new SearchDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onConfirm(String str) {
                getItemPos(str);
            }

            @Override
            public void onCancel() {

            }
        }, "查询", "请输入货号", "取消", "确定");
        searchDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Scrolls to and highlights the first line matching the entered number and posts a
     * PlayerEvent(true) on the default EventBus. Any exception is shown as a toast instead of
     * propagating.
     */
    private void getItemPos(String itemNo) {
        try {
            int pos = searchItemNoByList(itemNo);
            if (detailList == null || pos == -1) {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
                return;
            } else {
                EventBus.getDefault().post(new PlayerEvent(true));
                mLvSheetGoods.setSelection(pos);
                mLvSheetGoods.smoothScrollToPosition(pos);
                mPmSheetDetailAdapter.setSelectedIndex(pos);
                mPmSheetDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the index of the first line whose trimmed item_no, or failing that its trimmed
     * item_subno, equals the input, ignoring case; it returns -1 when none match. The input itself
     * is not trimmed, so "abc" matches item_no "ABC  " but " abc" does not.
     */
    private int searchItemNoByList(String itemNo) {
        int pos = -1;
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_no.trim().equalsIgnoreCase(itemNo)) {
                    pos = i;
                    break;
                }
                if (detailList.get(i).item_subno.trim().equalsIgnoreCase(itemNo)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /** 保存/审核单据 */
    private void savePmSheet(final boolean isAuditSave) {
        SheetSaveRequest req = new SheetSaveRequest();

        // 明细
        List<t_pm_sheet_detail> lst = DbDao.queryPmSheetDetail(getActivity(), transNo);

        JSONArray jArrDet = new JSONArray();
        if (lst == null || lst.size() == 0) {
            Toast.makeText(getActivity(), "请添加商品", Toast.LENGTH_SHORT).show();
        } else {
            double SheetAmt = 0;
            for (int i = 0; i < lst.size(); i++) {
                // sheet_amt is the sum of the stored sub_amt values, rounded to 2 places. For
                // example, 10.00 plus 2.25 gives 12.25, which can differ from the footer, which is
                // recomputed from price times quantity.
                SheetAmt += lst.get(i).sub_amt;
                JSONObject json = lst.get(i).toJson();
                try {
                    jArrDet.put(i, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            req.detail = jArrDet;

            // Master
            final t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
            pmSheetMaster.sheet_amt = ExtFunc.round(SheetAmt, 2);
            if (pmSheetMaster.approve_flag.trim().equals("1")) {
                AlertDialogUtils.show(getActivity(), "该单据已审核，不允许编辑！");
                return;
            }
            // The in-memory supplier or branch choice overrides the stored master values in the
            // request. This is where a supplier picked in the selector first reaches the master.
            if (branchInfo != null) {
                pmSheetMaster.d_branch_no = branchInfo.branch_no;
            }
            if (supcustInfo != null) {
                pmSheetMaster.supcust_no = supcustInfo.supcust_no;
            }

            req.master = pmSheetMaster.toJson();
            req.sheet_no = pmSheetMaster.sheet_no;
            req.sheetType = sheetType;
            // The request's iPadUid is derived from the master's sheet_no through GuidUtil. It is
            // empty for a sheet that has never been saved.
            req.iPadUid = GuidUtil.getGuid(getActivity(), pmSheetMaster.sheet_no);

            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            SheetActions.shareInstance(getActivity(), mHandler).saveSheet(req, transNo,
                    new SheetActions.GeneralQueryListener() {

                        @Override
                        public void onComplete(boolean isSuccessed, Object obj) {
                            if (isSuccessed) {
                                // 更新单据明细
                                refreshData();

                                ProgressFragmentUtils.dismiss();
                                if (isAuditSave) {
                                    approvePmSheet();
                                }

                                if (!isAuditSave) {
                                    AlertDialogUtils.show(getActivity(), obj.toString());
                                }
                            } else {
                                ProgressFragmentUtils.dismiss();
                                AlertDialogUtils.show(getActivity(), obj.toString());
                            }
                        }
                    });
        }
    }

    /** 审核单据 */
    private void approvePmSheet() {
        // 先判断操作员是否有审核权限
        if (!checkApproveGrant()) {
            AlertDialogUtils.show(getActivity(), "当前操作员没有审核权限！");
            return;
        }
        // 从本地表中取主表信息
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if(master == null){
            AlertDialogUtils.show(getActivity(), "当前没有可审核的单据！");
            return;
        }
        if (master.approve_flag.equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据已审核！");
            return;
        }

        // 新建或已修改的单据先保存
        if (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) {
            // A successful save calls back into approvePmSheet, so the status check is repeated
            // against the master as the save left it.
            savePmSheet(true);
            return;
        }
        if (branchInfo != null) {
            master.d_branch_no = branchInfo.branch_no;
        }
        if (supcustInfo != null) {
            master.supcust_no = supcustInfo.supcust_no;
        }

        // Details
        if (detailList.size() == 0) {
            Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        }

        // 数量大于0 判断
        for (int i = 0; i < detailList.size(); i++) {
            t_pm_sheet_detail d = detailList.get(i);
            if (!SheetActions.isAddGiftNumTrue(transNo) && d.real_qty <= 0) {
                mLvSheetGoods.smoothScrollToPosition(i);
                Toast.makeText(getActivity(), "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        // The operator fields are refreshed to the current operator before the master is
        // serialised for approval.
        String operId = DbDao.getSysParms("OperId");
        master.oper_id = operId;
        master.iPadUid = "";
        master.order_status = "0";
        master.order_man = operId;
        master.confirm_man = operId;

        SheetSaveRequest req = new SheetSaveRequest();
        final List<t_pm_sheet_detail> lst = DbDao.queryPmSheetDetail(getActivity(), transNo);
        JSONArray jArrDet = new JSONArray();

        for (int i = 0; i < lst.size(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = lst.get(i).toJson();
                jArrDet.put(i, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        req.detail = jArrDet;
        req.master = master.toJson();
        req.sheet_no = master.sheet_no;
        req.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The server message is shown and the list reloaded whether approval succeeded or failed,
        // so the caller learns the outcome only from that message.
        SheetActions.shareInstance(getActivity(), mHandler).approveSheet(req, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccessed, Object obj) {
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(getActivity(), obj.toString());
                refreshData();
            }
        });
    }

    /**
     * 新建
     */
    private void newSheet() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("请检查数据是否保存，新建会删除临时数据，是否新建?")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    refreshData();
                    initData(true);
                    // 表头
                    mTvSheetNo.setText("");
                    mTvDbranch.setText("");
                    mTvBranch.setText("");
                    // 合计
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                }).setCancelText("取消")
                .show();
    }

    /**
     * 删单
     */
    private void delPmSheet() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            AlertDialogUtils.show(getActivity(), "当前没有可删除的单据！");
            return;
        }
        if (TextUtils.isEmpty(master.sheet_no)) {
            AlertDialogUtils.show(getActivity(), "当前没有可删除的单据！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据已审核，不能删除！");
            return;
        }

        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.sheet_no, sheetType,
                        new SheetActions.GeneralQueryListener() {

                            @Override
                            public void onComplete(boolean isSuccessed, Object obj) {
                                ProgressFragmentUtils.dismiss();
                                DbDao.deletePmSheet(transNo);
                                refreshData();
                                // 表头
                                mTvSheetNo.setText("");
                                mTvDbranch.setText("");
                                mTvBranch.setText("");
                                // 合计
                                mTvQty.setText("合计数量：0.00");
                                mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                                AlertDialogUtils.show(getActivity(), obj.toString());
                                mBaseFragmentListener.remove(PmSheetDetailBaseFrag.this);
                            }
                        });
            }
        }, "取消", null);
    }

    /** 终止单据 */
    private void terminationPmSheet() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            AlertDialogUtils.show(getActivity(), "当前没有可终止的单据！");
            return;
        }
        if (TextUtils.isEmpty(master.sheet_no)) {
            AlertDialogUtils.show(getActivity(), "当前没有可终止的单据！");
            return;
        }
        if (!master.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据未审核，不能终止！");
            return;
        }

        AlertDialogUtils.show(getActivity(), "提示", "确定要终止？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).terminationPmSheet(master.sheet_no,
                        new SheetActions.GeneralQueryListener() {

                            @Override
                            public void onComplete(boolean isSuccessed, Object obj) {
                                ProgressFragmentUtils.dismiss();
                                // Local data is cleared only when the server terminated the sheet;
                                // this screen stays open.
                                if (!isSuccessed) {
                                    AlertDialogUtils.show(getActivity(), obj.toString());
                                    return;
                                }
                                DbDao.deletePmSheet(transNo);
                                refreshData();
                                // 表头
                                mTvSheetNo.setText("");
                                mTvDbranch.setText("");
                                mTvBranch.setText("");
                                // 合计
                                mTvQty.setText("合计数量：0.00");
                                mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                                AlertDialogUtils.show(getActivity(), obj.toString());
                            }
                        });
            }
        }, "取消", null);
    }

    /** 从服务器重新读取单据 */
    private void selectPmSheetSingle() {
        // 从本地表中取主表信息
        t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (pmSheetMaster == null) {
            AlertDialogUtils.show(getActivity(), "当前没有可刷新的单据！");
            return;
        }

        // 请求服务器取单据
        SheetSelRequestSingle req = new SheetSelRequestSingle();
        req.sheet_no = pmSheetMaster.sheet_no;
        req.branch_no = pmSheetMaster.branch_no;
        req.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectPmSheetSingle(req,
                new SheetActions.GeneralQueryListener() {

                    @Override
                    public void onComplete(boolean isSuccessed, Object obj) {
                        ProgressFragmentUtils.dismiss();
                        if (!isSuccessed) {
                            // 删除临时单号的所有数据
                            DbDao.deletePmSheet(transNo);
                            refreshData();
                            // 表头
                            mTvSheetNo.setText("");
                            mTvDbranch.setText("");
                            mTvBranch.setText("");
                            // 合计
                            mTvQty.setText("合计数量：0.00");
                            mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                            AlertDialogUtils.show(getActivity(), obj.toString());
                        } else {
                            // Master
                            t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                            mTvSheetNo.setText(pmSheetMaster.sheet_no);
                            mTvBranch.setText("[" + pmSheetMaster.branch_no.trim() + "]" + pmSheetMaster.branch_name);
                            if (sheetType != 7 && sheetType != 8 && sheetType != 13) {
                                mTvDbranch.setText(
                                        "[" + pmSheetMaster.d_branch_no.trim() + "]" + pmSheetMaster.d_branch_name);
                            } else {
                                mTvDbranch.setText("[" + pmSheetMaster.supcust_no.trim() + "]"
                                        + pmSheetMaster.supcust_name);
                            }
                            // Details更新单据明细
                            refreshData();
                            // 显示合计信息
                            showTotal();
                        }
                    }
                });
    }

    /** 检查当前操作员是否有查看该单据金额的权限 */
    private boolean checkPriceGrant() {
        // 权限串按单据类型取对应位，"1" 表示可查看金额；权限串过短时默认可查看
        boolean result = true;
        String stringValue = DbDao.getSysParms("GrantStringValue");
        Loger.e(TAG, "stringValue = " + stringValue);
        if (stringValue.length() < 42) {
            result = true;
        } else {
            switch (sheetType) {
            case 1:
                String isShowPrice = stringValue.substring(31, 32);
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 7:
                isShowPrice = stringValue.substring(38, 39);
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 13:
                isShowPrice = stringValue.substring(40, 41);
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 8:
                isShowPrice = stringValue.substring(39, 40);
                result = isShowPrice.equals("1") ? true : false;
                break;
            default:
                break;
            }
        }
        return result;
    }

    /** 检查当前操作员是否有该单据的审核权限 */
    private boolean checkApproveGrant() {
        // 权限串按单据类型取对应位，"1" 表示有审核权限
        boolean result = false;
        String stringValue = DbDao.getSysParms("GrantStringValue");
        Loger.e(TAG, "stringValue = " + stringValue);
        if (stringValue.length() < 16) {
            result = false;
        } else {
            switch (sheetType) {
            case 1:
                String isShowPrice = stringValue.substring(1, 2);
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 13:
                isShowPrice = stringValue.length() > 37 ? stringValue.substring(37, 38) : "";
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 7:
                isShowPrice = stringValue.substring(13, 14);
                result = isShowPrice.equals("1") ? true : false;
                break;
            case 8:
                isShowPrice = stringValue.substring(15, 16);
                result = isShowPrice.equals("1") ? true : false;
                break;
            default:
                break;
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** 打印单据 */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false,
                new PrinterUtils.CompleteBlock() {

                    @Override
                    public void didComplete(boolean isSuccess, PrintFun printFun, String errMsg) {
                        ProgressFragmentUtils.dismiss();
                        if (!isSuccess) {
                            AlertDialogUtils.show(getActivity(), "当前打印机不可用！");
                        } else {
                            try {
                                if (printFun == null) {
                                    AlertDialogUtils.show(getActivity(), "当前打印机不可用！");
                                } else {
                                    SheetPrintData printData = new SheetPrintData();

                                    // Master
                                    t_pm_sheet_master pmSheetMaster = DbDao.queryPmSheetMaster(getActivity(),
                                            transNo);
                                    if (pmSheetMaster == null) {
                                        AlertDialogUtils.show(getActivity(), "当前没有可打印的单据！");
                                    } else {
                                        // Details
                                        List<t_pm_sheet_detail> lst = DbDao.queryPmSheetDetail(getActivity(),
                                                transNo);
                                        if (lst == null || lst.size() == 0) {
                                            AlertDialogUtils.show(getActivity(), "当前单据没有可打印的商品！");
                                        } else {
                                            printData.master = pmSheetMaster;
                                            printData.details = lst;
                                            printFun.printSheet(printData);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * A null barcode is ignored. Exceptions from the scan path are shown as a toast and do not
     * reach the caller.
     */
    @Override
    public void scannerResult(String barcode) {
        if (barcode != null) {
            try {
                srcanerGoods(barcode);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves a scanned barcode to an item through SheetCommonsModel.singleItemInfosheet, with
     * the same guards and branch, destination and supplier values as the other add paths. Scanning
     * the same item again adds to its quantity.
     */
    private void srcanerGoods(String barcode) {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            AlertDialogUtils.show(getActivity(), "当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            AlertDialogUtils.show(getActivity(), "该单据已审核，不允许添加商品！");
            return;
        }

        String branchNo = master.branch_no.trim();
        String branchNo_receive = branchInfo != null ? branchInfo.branch_no : branchNo;
        String d_branch_no = TextUtils.isEmpty(master.d_branch_no) ? "" : master.d_branch_no.trim();
        String supcust_no = TextUtils.isEmpty(master.supcust_no) ? "" : master.supcust_no.trim();

        // 扫码添加时数量累加
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branchNo_receive, d_branch_no,
                supcust_no, barcode, mBaseFragmentListener, (t, noFindItem) -> onAddGoods(t, true));
    }

    /**
     * Hides the header and scrolls to and highlights the line with the item's number, then hands
     * that row's view to SheetCommonsModel.addAction. Items not found in detailList are skipped
     * silently.
     */
    private void foucsToPos(SheetGoodItemInfo itemInfo) {
        int pos = searchItemNoByList(itemInfo.item_no.trim());
        if (detailList == null || pos == -1) {
            return;
        } else {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(pos);
            mPmSheetDetailAdapter.setSelectedIndex(pos);
            mLvSheetGoods.smoothScrollToPosition(pos);
            mPmSheetDetailAdapter.notifyDataSetChanged();
            // The 200 ms delay gives the scroll and relayout time to finish, because the row view
            // is found by its offset from the first visible position. For example, pos 12 with
            // first visible 9 gives child 3.
            mHandler.postDelayed(()->{
                int firstVisLine = mLvSheetGoods.getFirstVisiblePosition();
                View v = mLvSheetGoods.getChildAt(pos - firstVisLine);
                SheetCommonsModel.shareInstance().addAction(getActivity(), v);
            },200);
        }
    }

    /**
     * After confirmation, deletes every local row for transNo and removes this fragment. Changes
     * that were not saved to the server are discarded.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                }).setCancelText("取消")
                .show();
    }
}
