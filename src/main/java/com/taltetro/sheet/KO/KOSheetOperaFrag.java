/*
 * Runs the edit screen for one requisition sheet, keyed by a transaction number and mirrored in
 * the local database through DbDao. onCreateView reads the launch arguments and binds the views.
 * initData then either builds a fresh master or restores one from the database or from passed
 * data, and showMaster paints the branch fields from what was stored. Header pickers, goods adds,
 * scans, goods edits and the memo write straight to the local master or detail rows, and
 * detailList with its adapter is reloaded from the database after goods change. Save, approve,
 * refresh and delete go to the server through SheetActions with the shared Handler, and their
 * callbacks repaint the views. exitSheetFrag deletes the local sheet for transNo as it removes the
 * fragment.
 */
package com.taltetro.sheet.KO;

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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.ImSheetDetailAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.DepartmentInfo;
import com.taltetro.data.LYPerson;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.DepartmentSelectFrag;
import com.taltetro.frags.LYPersonSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnDepartmentSelectListener;
import com.taltetro.interfaces.OnLYPersonSelectListener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.IM.ImSheetGoodsDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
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
 * 领用单据
 */
public class KOSheetOperaFrag extends BaseFragment
        implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener {
    /**
     * Used only to tag the log line that records the sheet number after a create-mode save.
     */
    private String TAG = KOSheetOperaFrag.class.getSimpleName();
    /**
     * Sheet type from SHEET_TYPE_KEY. It is passed to deleteGrant, to the server save, approve and
     * delete calls, and to the add-goods and goods-detail screens.
     */
    public int sheetType;

    /**
     * Operation mode from OPERATION_TYPE_KEY. initData compares it with OPERATION_TYPE_CREATE to
     * decide whether to build a fresh master, and the save callback uses it to decide whether to
     * show the new sheet number. reloadData forces it back to create mode.
     */
    public int opreateType;

    private LinearLayout mLayoutAction;

    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageView mTvRefresh;
    private TextView mTvSheetNo;

    /**
     * Key under which the local master and detail rows are read and written. It is also handed to
     * the adapter, the pickers and the detail screen.
     */
    public String transNo;
    private TextView mTvDbranch;
    private TextView mTvBranch;

    private LinearLayout mLayoutEnterBranch;
    private LinearLayout mLayoutLYBranch;
    private LinearLayout mLayoutLYPerson;
    private LinearLayout mLayoutSendBranch;
    private ImageView mIvDbranchRight;
    private ImageView mIvBranchRight;

    /**
     * Branch the sheet works against. The add, select, scan, save and approve paths refuse to go
     * on while it is null, and otherwise copy its branch_no into the master. It comes from system
     * parameters when branch choice is disabled, from the stored master when a sheet is restored,
     * or from the branch picker.
     */
    private BranchInfo branchInfo = null;

    /**
     * Assigned only in the department picker callback. The add, select and scan paths require it,
     * so goods cannot be added until a department has been picked in this session.
     */
    private DepartmentInfo departmentInfo = null;
    private LYPerson lyPersonInfo = null;
    private TextView mTvDepartment;
    private TextView mTvLYPerson;

    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private LinearLayout mLayoutTotal;
    private TextView mTvQty;
    private TextView mTvMoney;
    private Button btn_select_goods;
    private Button mBtnSave;
    private Button mBtnAudit;

    /**
     * In-memory copy of the sheet's detail rows that backs the adapter. refreshData and
     * OnSheetGoodsModifed either replace it with a fresh query result, which must then be handed
     * to the adapter through setDatas, or clear it in place.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private ImSheetDetailAdapter mImSheetDetailAdapter;
    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper. The same
     * Handler is given to every SheetActions call here.
     */
    private Handler mHandler = new Handler();
    private SheetMenuPopWindow mSheetMenuPopWindow;

    private ImageButton theMemoImageView;
    private TextView tag_d_branch;
    private LinearLayout ll_sheet_no;
    private LinearLayout widget32;
    private OnDepartmentSelectListener mOnBranchSelectLitener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's arguments are read before initialize because initialize hands transNo to
        // the adapter. initData needs both transNo and the bound views. showMaster runs last so
        // the branch texts show whatever initData stored.
        View view = inflater.inflate(R.layout.frag_ko_sheet_detail,container,false);
        initArguments();
        initialize(view);
        initData();
        showMaster();
        this.isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first, then the unsaved-changes check, which may offer to
        // save before leaving.
        super.onBackPressed();
        // 1.首先判断当前单据是否保存
        exitSheetFragBerforeCheck();
    }

    private void initArguments() {
        Bundle bundle;
        // Without arguments every field keeps its default: 0 for the two ints and null for
        // transNo.
        if ((bundle = getArguments()) == null)return;

        if (bundle.containsKey("SHEET_TYPE_KEY")) {
            sheetType = bundle.getInt("SHEET_TYPE_KEY");
        }
        if (bundle.containsKey("OPERATION_TYPE_KEY")) {
            opreateType = bundle.getInt("OPERATION_TYPE_KEY");
        }
        if (bundle.containsKey("TRAN_NO_KEY")) {
            transNo = bundle.getString("TRAN_NO_KEY");
        }

    }

    private void initialize(View view) {
        // 返回
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        // 标题
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // 刷新
        mTvRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        // 单号
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        // 仓库
        mTvDbranch = (TextView) view.findViewById(R.id.tv_d_branch);
        // 去向仓库
        mTvBranch = (TextView) view.findViewById(R.id.tv_branch);
        // 部门
        mTvDepartment = (TextView) view.findViewById(R.id.tv_LY_branch);
        // 业务员
        mTvLYPerson = (TextView) view.findViewById(R.id.tv_LY_person);

        mIvDbranchRight = (ImageView) view.findViewById(R.id.iv_d_branch_right);
        mIvBranchRight = (ImageView) view.findViewById(R.id.iv_branch_right);

        // 仓库
        mLayoutSendBranch = (LinearLayout)view.findViewById(R.id.ll_send_branch);
        // 货主
        mLayoutEnterBranch = (LinearLayout)view.findViewById(R.id.ll_enter_branch);
        // 部门
        mLayoutLYBranch = (LinearLayout)view.findViewById(R.id.ll_lY_branch);
        // 业务员
        mLayoutLYPerson = (LinearLayout)view.findViewById(R.id.ll_LY_person);

        // 按产品取消业务员选择
        if(ProductFunction.isProduct("14")){
            mLayoutLYPerson.setVisibility(View.GONE);
            mLayoutLYPerson.setClickable(false);
        }

        // 添加商品
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        // 单据商品条目
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        // 合计数量
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        // 合计金额
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);

        // Opens the multi-select item screen, as opposed to btn_add_goods, which opens the single
        // add-goods screen.
        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
        // 保存
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        // 审核单据
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);

        mLayoutTotal = (LinearLayout)view.findViewById(R.id.ll_total);

        mLayoutAction = (LinearLayout)view.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);

        tag_d_branch = (TextView) view.findViewById(R.id.tag_d_branch);
        ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
        widget32 = (LinearLayout) view.findViewById(R.id.widget32);
        // Gives the goods list more room. Scrolling down hides the header block widget32, and
        // scrolling up shows it again only once the first row is visible.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {

                // ListView滚动到顶部时
                if (mLvSheetGoods.getFirstVisiblePosition() == 0) {
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });

        // Every listed view shares this fragment's onClick, which dispatches on the view id.
        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this );
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this );
        btn_select_goods.setOnClickListener(this );
        mBtnSave.setOnClickListener(this );
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        mLayoutEnterBranch.setOnClickListener(this);
        mLayoutLYBranch.setOnClickListener(this);
        mLayoutLYPerson.setOnClickListener(this);


        // 商品列表
        mImSheetDetailAdapter = new ImSheetDetailAdapter(getContext());
        // Whether the stock quantity column shows depends on Utils.hasMenuGrant with "D009" and
        // 14.
        mImSheetDetailAdapter.setStockQtyShow(Utils.hasMenuGrant("D009",14));
        mImSheetDetailAdapter.setTrans_no(transNo);
        mImSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);

        // This must run after all the views are bound, because it relabels and hides them.
        setTitleAddStyle();
    }

    private void initData() {
        // 当前arguments
        Bundle bundle = getArguments();

        // 1.查询当前单号是否存在数据
        t_pm_sheet_master info = null;
        // An empty but non-null local detail list marks a stale sheet. That sheet is deleted and
        // info stays null. A null list or a list with rows loads the stored master instead.
        List<t_pm_sheet_detail> commonsDetails = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (commonsDetails != null && commonsDetails.size() <= 0){
            DbDao.deletePmSheet(transNo);
        }else {
            info = DbDao.queryPmSheetMaster(getActivity(),transNo);
        }
        t_pm_sheet_master theMaster = new t_pm_sheet_master();
        // Without arguments nothing is set up, and the screen stays empty until the user starts a
        // new sheet.
        if (bundle != null) {
            // 新建单据, 单据数据无效
            if ( opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && info == null) {
                // 1.查询当前是否存在单号数据
                // 2.新建单据,清空数据
                DbDao.deletePmSheet(transNo);
                // The operator from system parameters fills oper_id, order_man, confirm_man and
                // rece_id, so a new sheet is attributed to that operator until a person is picked.
                String oper_id = DbDao.getSysParms("OperId");
                String oper_name = DbDao.getSysParms("OperName");
                String branchNo = "";
                String branchName = "";
                // 初始化单据
                theMaster.rowStatus = Constant.RowStatus.NEW_ROW;
                theMaster.trans_no = transNo;
                theMaster.oper_id = oper_id;
                theMaster.iPadUid = "";
                theMaster.order_status = "0";
                theMaster.sheet_no = "";
                theMaster.order_man = oper_id;
                theMaster.confirm_man = oper_id;
                // 默认仓库

                if (!ProductFunction.isSheetJOSelectBranchEnable()) {
                    branchNo = DbDao.getSysParms("BranchNo");
                    branchName = DbDao.getSysParms("BranchName");
                    // 默认仓库存在
                    branchInfo = new BranchInfo();
                    branchInfo.branch_no = branchNo;
                    branchInfo.branch_name = branchName;
                }

                theMaster.branch_no = branchNo;
                theMaster.branch_name = branchName;
                theMaster.rece_name = oper_name;
                theMaster.rece_id = oper_id;
                theMaster.d_branch_no = "";
                theMaster.d_branch_name = "";

                // This GUID is the iPadUid that saveImSheet sends while the sheet still has no
                // number.
                theMaster.iPadUid = GuidUtil.getGuid(getActivity());

                // The sheet is cleared once more right before the insert, so the new master starts
                // from an empty sheet for transNo.
                DbDao.deletePmSheet(transNo);
                DbDao.inertPmSheetMaster(theMaster);
            }else {   //（1.查看 2.新建但数据存在异常）此时根据传参或数据库中的master创建数据
                // Resumes a sheet. A stored master wins over passed data, and passed data is used
                // only when nothing usable is stored.
                SelectMiSheetSingleResponse theResponse = new SelectMiSheetSingleResponse();
                if (info != null) {   //新建但数据异常,使用数据库中数据
                    theResponse.master = info;
                    theResponse.detailList = DbDao.queryPmSheetDetail(getActivity(),transNo);
                }else {         //查看, 使用传参数据
                    // View path: the caller's response is used, and its master is reset to SAVED
                    // with the current operator. The sheet therefore counts as unchanged until it
                    // is edited.
                    if (bundle.containsKey("INTENT_DATA_KEY")) {
                        theResponse = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                        info = theResponse.master;
                        if (theResponse.master != null) {
                            String oper_id = DbDao.getSysParms("OperId");
                            info.rowStatus = Constant.RowStatus.SAVED;
                            info.oper_id = oper_id;
                            info.iPadUid = "";
                            info.order_status = "0";
                            info.order_man = oper_id;
                            info.confirm_man = oper_id;
                        }
                    }else {         // 查看异常
                        info = theMaster;
                    }
                }

                // other2 mirrors rece_id, the same pairing the person picker writes. branch_no,
                // dept_id and rece_id are trimmed here, so they must be non-null in a restored
                // master.
                if (theResponse.master != null) {
                    info.other2 = info.rece_id;
                    DbDao.inertPmSheetMaster(info);

                    // 单号
                    mTvSheetNo.setText(info.sheet_no);
                    // 仓库
                    mTvDbranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name);
                    // 去向仓库
                    mTvBranch.setText("");
                    // branchInfo is rebuilt from the master so the add, save and approve guards
                    // pass without picking the branch again.
                    branchInfo = new BranchInfo();
                    branchInfo.branch_no = info.branch_no.trim();
                    branchInfo.branch_name = info.branch_name;
                    // 部门
                    mTvDepartment.setText("[" + info.dept_id.trim() + "]" + info.dept_name );
                    // The person text is filled even when the person row is hidden by product or
                    // permission.
                    mTvLYPerson.setText("[" + info.rece_id.trim() + "]" + info.rece_name);
                }

                // 单据商品
                if (theResponse.detailList != null && theResponse.detailList.size() > 0) {
                    DbDao.insertPmSheetDetail(theResponse.detailList,theResponse.master.trans_no);
                    detailList = theResponse.detailList;
                    mImSheetDetailAdapter.setDatas(detailList);
                    mImSheetDetailAdapter.notifyDataSetChanged();
                    showTotal();
                }
            }
        }
    }

    /**
     * 重新初始化单据主表
     */
    private void reloadData() {
        // Callers delete the old rows first. This then inserts a fresh create-mode master with a
        // new GUID and the current operator, which puts the screen back in new-sheet state.
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String oper_id = DbDao.getSysParms("OperId");
        // 初始化单据
        t_pm_sheet_master info = new t_pm_sheet_master();
        info.rowStatus = Constant.RowStatus.NEW_ROW;
        info.trans_no = transNo;
        info.oper_id = oper_id;
        info.iPadUid = GuidUtil.getGuid(getActivity());
        info.order_status = "0";
        info.sheet_no = "";
        info.order_man = oper_id;
        info.confirm_man = oper_id;

        // 默认仓库
        String branchNo = "";
        String branchName = "";
        // branchInfo is cleared, so the add, save and approve guards block until a branch is set
        // again, unless the default branch is applied just below.
        branchInfo = null;

        if (!ProductFunction.isSheetJOSelectBranchEnable()) {
            branchNo = DbDao.getSysParms("BranchNo");
            branchName = DbDao.getSysParms("BranchName");
            // 默认仓库存在
            branchInfo = new BranchInfo();
            branchInfo.branch_no = branchNo;
            branchInfo.branch_name = branchName;
        }
        info.branch_no = branchNo;
        info.branch_name = branchName;

        info.d_branch_no = "";
        info.d_branch_name = "";

        // rece_id and rece_name are left unset, unlike the new master built in initData.
        DbDao.inertPmSheetMaster(info);
    }

    /**
     * Relabels the screen for this sheet type. The destination-branch arrow and the enter-branch
     * row are always hidden, and the source-branch arrow is hidden when branch choice is disabled.
     */
    private void setTitleAddStyle() {
        mTvTitle.setText("领用单");
        tag_d_branch.setText("仓库");
        mIvBranchRight.setVisibility(View.INVISIBLE);
        // 根据权限决定是否可选
        if (!ProductFunction.isSheetJOSelectBranchEnable()) {
            mIvDbranchRight.setVisibility(View.INVISIBLE);
        }

        mLayoutEnterBranch.setVisibility(View.GONE);

        // 根据权限决定是否可选
        if (!ProductFunction.isSheetLYSelectBranchEnable()) {
            mLayoutLYBranch.setVisibility(View.GONE);
            mLayoutLYPerson.setVisibility(View.GONE);
        }
    }
    /**显示Master*/
    private void showMaster() {
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (info != null) {
            // 仓库
            mTvDbranch.setText(TextUtils.isEmpty(info.branch_no) ? "" : "[" +  info.branch_no.trim() + "]" + info.branch_name);
            // 去向仓库
            mTvBranch.setText(TextUtils.isEmpty(info.d_branch_no) ? "" : "[" +  info.d_branch_no.trim() + "]" + info.d_branch_name);
        }

    }

    private void refreshData() {
        // A non-empty result replaces detailList and goes to the adapter. An empty or null result
        // clears the list the adapter already holds. Totals are not recomputed here, so callers
        // follow with showTotal where they need it.
        List<t_pm_sheet_detail> iTemps = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if ( iTemps != null && iTemps.size() != 0) {
            detailList = iTemps;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        }else{
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
    }
    /**显示合计*/
    private void showTotal() {
        // An empty or null list shows fixed zero texts instead of going through the rounding and
        // formatting path.
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText("合计金额：0.00");
        } else {
            double totalQty = 0;
            double totalAmt = 0;
            // Sums real_qty and valid_price × real_qty over the rows, each rounded to four places.
            // Example: rows (qty 2, price 3.5) and (qty 1, price 1.25) give quantity 3 and amount
            // 7 + 1.25 = 8.25.
            for (int i = 0; i < detailList.size(); i++) {
                totalQty += detailList.get(i).real_qty;
                totalAmt += detailList.get(i).valid_price * detailList.get(i).real_qty;
            }

            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(totalQty,4)));
            mTvMoney.setText("合计金额：" + ExtFunc.formatDoubleValue4(ExtFunc.round(totalAmt,4)));
        }
    }
    /**
     * Synchronized on the fragment, the same lock as onItemClick, so the two handlers never
     * overlap.
     */
    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_goods:  // 手动录入商品
                addGoodsFrags("");
                break;
            // Audit first asks for confirmation, then saves with the approve flag. Approval
            // therefore starts only after a successful save.
            case R.id.btn_audit:
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();

                            saveImSheet(true);

                        })
                        .show();

                break;
            case R.id.btn_save:  // 保存
                saveImSheet(false);
                break;
            case R.id.btn_select_goods:  // 选择商品
                selectGoodsFrags();
                break;
            case R.id.ib_back:  // 返回
                exitSheetFragBerforeCheck();
                break;
            // The person, department and branch rows share one pattern: return if that selection
            // is disabled, refuse on an approved sheet, refuse once goods exist, and otherwise
            // open a picker whose callback writes the choice into the master read here.
            case R.id.ll_LY_person:   //业务员
                if(!ProductFunction.isSheetLYSelectBranchEnable()){
                    return;
                }
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
                // approve_flag is trimmed, so a stored master must carry a non-null flag.
                if (master != null && master.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                } else {
                    LYPersonSelectFrag fragment = new LYPersonSelectFrag();
                    Bundle bundle = new Bundle();
                    bundle.putString("TRAN_NO_KEY",transNo);
                    bundle.putString("BRANCH_TYPE_KEY","Y");
                    fragment.setArguments(bundle);
                    fragment.setOnLYPersonSelectListener(new OnLYPersonSelectListener() {
                        @Override
                        public void OnLYPersonSelect(LYPerson info) {
                            lyPersonInfo = info;
                            mTvLYPerson.setText("[" + info.oper_id.trim() + "]" + info.oper_name );
                            // 数据库处理
                            t_pm_sheet_master theMasterJO = master;
                            if (theMasterJO != null) {
                                theMasterJO.other2 = info.oper_id;
                                theMasterJO.rece_id = info.oper_id;
                                theMasterJO.rece_name = info.oper_name;
                                DbDao.updatePmSheetMaster(theMasterJO);
                            }
                        }
                    });
                    // Pickers are pushed through the host's fragment listener and report back
                    // through the callback set just above.
                    fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(fragment);
                }
                break;
            case R.id.ll_lY_branch:   //领用部门
                if(!ProductFunction.isSheetLYSelectBranchEnable()){
                    return;
                }
                t_pm_sheet_master master3 = DbDao.queryPmSheetMaster(getActivity(),transNo);
                if (master3 != null && master3.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                } else {
                    DepartmentSelectFrag fragment = new DepartmentSelectFrag();
                    Bundle bundle = new Bundle();
                    bundle.putString("TRAN_NO_KEY",transNo);
                    bundle.putString("BRANCH_TYPE_KEY","Y");
                    fragment.setArguments(bundle);
                    fragment.setOnDepartmentSelectLitener(new OnDepartmentSelectListener() {
                        @Override
                        public void OnDepartmentSelect(DepartmentInfo info) {
                            // This is the only place departmentInfo is set, which unblocks the
                            // add, select and scan paths.
                            departmentInfo = info;
                            mTvDepartment.setText("[" +  info.dept_no.trim() + "]" + info.dept_name );
                            // 数据库处理
                            t_pm_sheet_master theMasterJO = master3;
                            if (theMasterJO != null) {
                                theMasterJO.dept_id = info.dept_no;

                                theMasterJO.dept_name = info.dept_name ;

                                // Marking NEW_ROW makes exit and new-sheet ask to save, as long as
                                // goods exist.
                                theMasterJO.rowStatus = Constant.RowStatus.NEW_ROW;
                                DbDao.updatePmSheetMaster(theMasterJO);
                            }
                        }
                    });
                    fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(fragment);
                }
                break;
            case R.id.ll_send_branch:   //仓库
                if(!ProductFunction.isSheetJOSelectBranchEnable()){
                    return;
                }
                t_pm_sheet_master master31 = DbDao.queryPmSheetMaster(getActivity(),transNo);
                if (master31 != null && master31.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                } else {
                    BranchSelectFrag fragment = new BranchSelectFrag();
                    Bundle bundle = new Bundle();
                    bundle.putString("TRAN_NO_KEY",transNo);
                    bundle.putString("BRANCH_TYPE_KEY","Y");
                    fragment.setArguments(bundle);
                    fragment.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                        @Override
                        public void onBranchSelect(BranchInfo info) {
                            // branchInfo drives the branch guards, and its branch_no is copied
                            // into the master on add, save and approve.
                            branchInfo = info;
                            mTvDbranch.setText("[" +  info.branch_no.trim() + "]" + info.branch_name );
                            // 数据库处理
                            t_pm_sheet_master theMasterJO = master31;
                            if (theMasterJO != null) {
                                theMasterJO.branch_no = info.branch_no;

                                theMasterJO.branch_name = info.branch_name ;

                                // As with the department, a branch change marks the master NEW_ROW
                                // so it counts as unsaved.
                                theMasterJO.rowStatus = Constant.RowStatus.NEW_ROW;
                                DbDao.updatePmSheetMaster(theMasterJO);
                            }
                        }
                    });
                    fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(fragment);
                }
                break;
            case R.id.ll_sheet_no:  // 单号
                widget32.setVisibility(View.VISIBLE);
                break;

            // The memo is stored in other1. The dialog callback writes only when its boolean
            // argument is false, and it leaves rowStatus unchanged.
            case R.id.theMemoImageButton:
                t_pm_sheet_master arn = DbDao.queryPmSheetMaster(getActivity(),transNo);
                if(arn != null && arn.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                final t_pm_sheet_master theMasterMemo = arn;
                // A null master or an empty other1 opens the dialog blank. With a null master the
                // entered text is not stored anywhere.
                String other1 = arn == null || TextUtils.isEmpty(arn.other1)  ? "" : arn.other1;
                AlertDialogUtils.showInputDialog(getActivity(), "备注", other1, 200, (b, s) -> {
                    if (!b) {
                        if (theMasterMemo != null) {
                            theMasterMemo.other1 = s;
                            DbDao.updatePmSheetMaster(theMasterMemo);
                        }
                    }
                });
                break;
            // The refresh icon opens an action menu that is dispatched by title. The strings in
            // the switch must match the ones added here exactly.
            case R.id.tv_refresh:  // 刷新
                final ActionDialog actionDialog = new ActionDialog(getActivity());
                actionDialog.addAction("刷新");
                actionDialog.addAction("打印");
                actionDialog.addAction("删单");
                actionDialog.addAction("新建");
                actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem item, int position) {
                        switch (item.title) {
                            case "刷新":
                                selectImSheetSingle();
                                break;
                            case "打印":

                                // Printing needs a master that is not MODIFIED and already has a
                                // sheet number. Otherwise the user is told to save or approve
                                // first.
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);

                                if (master == null || master.rowStatus == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(master.sheet_no) ) {
                                    // 未保存 或者 单号为空,都不能打印
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                    return;
                                }

                                printSheet();
                                break;
                            case "删单":
                                delImSheet();
                                break;
                            case "新建":
                                newSheet();
                                break;
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {

                    }
                });
                actionDialog.show();
                break;
        }
    }

    /**
     * 删除单据
     */
    private void delImSheet() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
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
        if (deleteGrant(sheetType)) {
            return;
        }
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the server call, local data is reset to a new sheet whatever the result,
                // and then the server's message is shown.
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.sheet_no, sheetType,new SheetActions.GeneralQueryListener(){
                    @Override
                    public void onComplete(boolean state, Object obj) {
                        ProgressFragmentUtils.dismiss();
                        deleteData();
                        alertShow(obj.toString());
                    }
                });

            }
        }, "取消", null);

    }

    /**
     * 新建单据
     */
    private void newSheet() {
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        List<t_pm_sheet_detail> iTemps = DbDao.queryPmSheetDetail(getActivity(),transNo);
        // 未审核且未保存时,提示
        if (master != null && !TextUtils.equals(master.approve_flag, "1") && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED)) {
            if (iTemps != null && iTemps.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sDialog -> {

                            sDialog.dismissWithAnimation();

                            // NewCreate makes the save callback call deleteData after a successful
                            // save. A failed save keeps the current sheet.
                            saveImSheet(false, SheetCommons.OperaState.NewCreate.intValue());
                        })
                        .setCancelText("新建")
                        .setCancelClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // 删除当前数据,创建新单据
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

    /**
     * Wipes the local sheet and resets the texts and totals. refreshData then empties the list,
     * reloadData inserts a fresh create-mode master, and showMaster paints its default branch.
     * departmentInfo is kept, so the department guard still passes for the next sheet.
     */
    private void deleteData() {
        DbDao.deletePmSheet(transNo);
        mTvBranch.setText( "");
        mTvDbranch.setText( "");
        mTvDepartment.setText( "");
        mTvLYPerson.setText( "");
        branchInfo = null;
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText("合计金额：0.00");
        refreshData();
        reloadData();
        showMaster();
    }

    /**
     * Fetches the numbered sheet from the server again using sheet_no, branch_no and transNo. An
     * unnumbered sheet is refused before any request is made.
     */
    private void selectImSheetSingle() {

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (master == null) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        SheetSelRequestSingle requestSingle = new SheetSelRequestSingle();
        requestSingle.sheet_no = master.sheet_no;
        requestSingle.branch_no = master.branch_no;
        requestSingle.trans_no = transNo;

        if (TextUtils.isEmpty(requestSingle.sheet_no)) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(requestSingle,new SheetActions.GeneralQueryListener(){
            @Override
            public void onComplete(boolean state, Object obj) {
                ProgressFragmentUtils.dismiss();
                // On failure the local sheet is dropped and replaced by a fresh create-mode
                // master, and then the server message is shown.
                if (!state) {
                    DbDao.deletePmSheet(transNo);
                    refreshData();
                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText("合计金额：0.00");
                    reloadData();
                    alertShow(obj.toString());
                    return;
                }

                // On success the views are refilled from the local master and details as read back
                // from the database. branch_no and d_branch_no are trimmed, so both must be
                // non-null in that master.
                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(),transNo);
                // 单号
                mTvSheetNo.setText(info.sheet_no);
                // 仓库
                mTvDbranch.setText("[" + info.branch_no.trim() + "]" + info.branch_name );

                // 去向仓库
                mTvBranch.setText("[" + info.d_branch_no.trim() + "]" + info.d_branch_name );

                refreshData();
                showTotal();
            }
        });
    }
    /**打印*/
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity)getActivity()).getAidlDeviceService(), false,
                new PrinterUtils.CompleteBlock() {
                    @Override
                    public void didComplete(boolean state, PrintFun printFun, String printer) {
                        ProgressFragmentUtils.dismiss();
                        if (!state) {
                            alertShow( "当前打印机不可用！");
                        } else {
                            try {
                                // A reported success can still come without a PrintFun, so that
                                // case gets the same unavailable alert.
                                if (printFun == null) {
                                    alertShow( "当前打印机不可用！");
                                    return;
                                }
                                SheetPrintData data = new SheetPrintData();
                                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(),transNo);
                                if (info == null) {
                                    alertShow( "当前没有可打印的单据！");
                                    return;
                                }
                                List<t_pm_sheet_detail> iTemps = DbDao.queryPmSheetDetail(getActivity(),transNo);
                                // A master with no goods is refused before anything is sent to the
                                // printer.
                                if (iTemps == null || iTemps.size() == 0) {
                                    alertShow( "当前单据没有可打印的商品！");
                                    return;
                                }

                                data.master = info;
                                data.details = iTemps;
                                printFun.printSheet(data);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /*****************************************************OnSheetAddGoodsListener********************************/
    /**
     * 添加商品
     *
     * @param info
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        onAddGoods(info,false);
    }

    /**
     * 添加商品
     *
     * @param info
     * @param isScan  是否扫描进入
     */
    public void onAddGoods(SheetGoodItemInfo info,boolean isScan) {
        if (info != null) {
            // The stored row for the same item, if any, decides between update and insert, and
            // supplies the old quantity for accumulation.
            t_pm_sheet_detail dberpScritemTable = DbDao.queryPmSheetDetail(info,transNo);

            t_pm_sheet_detail detail = new t_pm_sheet_detail();
            detail.item_clsno = info.item_clsno;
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
            // 累计,叠加
            String mode = DbDao.getSysParms("sheet_accumulation_mode","1");

            boolean isMode = mode.equals("1");

            if (isMode && isScan) {
                // 数量累加
                detail.real_qty = info.real_qty + (dberpScritemTable == null ? 0 : dberpScritemTable.real_qty);
            }else{
                detail.real_qty = info.real_qty;
            }

            detail.purchase_spec = info.purchase_spec;
            // The item's produce_date goes into the detail's valid_date, and the item's valid_date
            // into expire_date.
            detail.valid_date = info.produce_date;
            detail.expire_date = info.valid_date;
            detail.batch_number = info.batch_number;
            detail.item_pricetype = info.item_pricetype;
            // large_qty uses the entered quantity, not the accumulated one: 12 entered with
            // purchase_spec 6 gives 2. When the spec is 0 or less, large_qty keeps its default.
            if (info.purchase_spec > 0)
                detail.large_qty = ExtFunc.round(info.real_qty/info.purchase_spec,4);
            // 总金额
            detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty,4);


            // In mode "1" an existing row is updated, scanned or not. In any other mode a new row
            // is inserted even when one already exists.
            if (dberpScritemTable != null && mode.equals("1")) {
                // 更新,数量累加
                DbDao.updatePmSheetDetail(detail,transNo);
            } else {
                // 新增
                DbDao.insertPmSheetDetail(detail,transNo);
            }


            // After the reload, the list scrolls to the item by item_no, totals are recomputed,
            // and the master is marked MODIFIED so exit and new-sheet prompt to save.
            refreshData();

            // 定位到当前的商品
            foucsToPos(info);

            showTotal();
            // 更新单据数据库状态
            t_pm_sheet_master theMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
            if (theMaster != null) {
                theMaster.rowStatus = Constant.RowStatus.MODIFIED;
                DbDao.updatePmSheetMaster(theMaster);
            }
        }
    }
    /*****************************************************OnSheetAddGoodsListener********************************/

    /*****************************************************OnWmSheetGoodsModifyListener***************************/
    /**
     * 修改商品
     */
    @Override
    public void OnSheetGoodsModifed() {
        List<t_pm_sheet_detail> iTemps = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (iTemps != null && iTemps.size() > 0) {
            detailList = iTemps;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else{
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }

        showTotal();
        // 更新单据数据库状态
        t_pm_sheet_master theMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (theMaster != null) {
            theMaster.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(theMaster);
        }
    }

    /**
     * 删除商品
     */
    @Override
    public void OnSheetGoodsDelete() {
        OnSheetGoodsModifed();
    }
    /*****************************************************OnWmSheetGoodsModifyListener***************************/

    /**
     * 跳转到添加商品页面
     */
    public void addGoodsFrags(String code) {



        // Requires a stored, unapproved master plus branchInfo and departmentInfo. The branch and
        // department are copied into this in-memory master only, which supplies the branch number
        // passed along.
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        // 默认当前选择的仓库
        if (branchInfo != null) {
            master.branch_no = branchInfo.branch_no;
        } else {
            alertShow("请先选择仓库");
            return;
        }
        if (departmentInfo != null) {
            master.dept_id = departmentInfo.dept_no;
            master.dept_name = departmentInfo.dept_name;
        } else {
            alertShow("请先选择部门");
            return;
        }

        // 1.到添加商品页面
        SheetAddGoodsFrag fragment = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        // 设置仓库no
        bundle.putString("SHEET_BRANCH_NO_KEY", master.branch_no);

        if (!TextUtils.isEmpty(code)) {
            bundle.putString("SHEET_QUARY_DATA", code);
        }
        fragment.setArguments(bundle);
        fragment.setmOnSheetAddGoodsListener(this);
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);

    }

    /**
     * 选择商品
     */
    private void selectGoodsFrags() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        // 默认当前选择的仓库
        if (branchInfo != null) {
            master.branch_no = branchInfo.branch_no;
        } else {
            alertShow( "请先选择仓库");
            return;
        }
        if (departmentInfo != null) {
            master.dept_id = departmentInfo.dept_no;
            master.dept_name = departmentInfo.dept_name;
        } else {
            alertShow( "请先选择部门");
            return;
        }

        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(),getClass().getSimpleName(), master.trans_no.trim(), DbDao.getSysParms("BranchNo"), "", "", "", "", "", "", false,true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
            @Override
            public void onComplete() {
                // On completion the selected items are read back from the database and turned into
                // detail rows.
                ArrayList<SheetGoodItemInfo> infos = DbDao.querySheetSelectedItemList();

                // 累计,叠加
                String mode = DbDao.getSysParms("sheet_accumulation_mode","1");
                boolean isMode = mode.equals("1");

                for (SheetGoodItemInfo info : infos) {
                    t_pm_sheet_detail dberpScritemTable = DbDao.queryPmSheetDetail(info,transNo);

                    t_pm_sheet_detail detail = new t_pm_sheet_detail();
                    detail.item_clsno = info.item_clsno;
                    detail.item_name = info.item_name;
                    detail.item_no = info.item_no;
                    detail.item_subno = info.item_subno;
                    detail.item_size = info.item_size;
                    detail.valid_price = info.valid_price;
                    detail.sale_price = info.sale_price;
                    detail.stock_qty = info.stock_qty;
                    detail.unit_no = info.unit_no;
                    detail.item_stock = info.item_stock;
                    detail.real_qty = info.real_qty;
                    detail.purchase_spec = info.purchase_spec;
                    detail.valid_date = info.produce_date;
                    detail.expire_date = info.valid_date;
                    detail.batch_number = info.batch_number;
                    detail.item_barcode = info.item_barcode;
                    detail.color_code = info.color_code;
                    detail.color_name = info.color_name;
                    detail.size_code = info.size_code;
                    detail.size_name = info.size_name;
                    detail.item_pricetype = info.item_pricetype;

                    if (info.purchase_spec > 0)
                        detail.large_qty = ExtFunc.round(info.real_qty/info.purchase_spec,4);
                    // 总金额
                    detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty,4);


                    // A row is appended when the item is not yet on the sheet, or whenever
                    // accumulation mode is off. In mode "1" an item already on the sheet is
                    // skipped, so its quantity stays as it was.
                    if (dberpScritemTable == null || !isMode) {
                        detailList.add(detail);
                    }

                    // The master is marked MODIFIED only when at least one item was selected.
                    master.rowStatus = Constant.RowStatus.MODIFIED;

                }

                // 保存商品
                DbDao.insertPmSheetDetail(detailList,transNo);

                refreshData();
                showTotal();

                // Writes back the master with the status set in the loop and the branch and
                // department copied in before the picker opened.
                if (master != null) {
                    DbDao.updatePmSheetMaster(master);
                }
            }

            // The listener is Parcelable but carries no state, so it writes nothing.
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
     * 保存单据
     */
    private void saveImSheet(final boolean isApproveSheet) {
        saveImSheet(isApproveSheet, SheetCommons.OperaState.Normal.intValue());
    }
    private void saveImSheet(final boolean isApproveSheet, final int operaState) {
        // Sends the stored master and all stored details. It requires goods, an unapproved sheet
        // and a set branchInfo.
        SheetSaveRequest request = new SheetSaveRequest();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (details == null || details.size() == 0) {
            alertShow("请添加商品");
            return;
        }
        JSONArray detailArray = new JSONArray();
        if (details == null || details.size() == 0) {
            alertShow( "请添加商品");
            return;
        } else {
            double totalSubAmt = 0;
            for (int i = 0; i < details.size(); i++) {
                // sheet_amt sums the stored sub_amt values rather than recomputing price ×
                // quantity. For example, 7.5 + 2.25 = 9.75, rounded to four places.
                totalSubAmt += details.get(i).sub_amt ;
                JSONObject json = details.get(i).toJson();
                try {
                    detailArray.put(i, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            request.detail = detailArray;
            master.sheet_amt = ExtFunc.round(totalSubAmt,4);
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许编辑！");
            return;
        }
        // 默认当前选择的仓库
        if (branchInfo != null) {
            // Whenever a branch is set, the branch number from branchInfo overrides the stored
            // one, and db_no is set to "-".
            master.branch_no = branchInfo.branch_no;
            master.db_no = "-";
        } else {
            Toast.makeText(getActivity(), "请先选择仓库", Toast.LENGTH_SHORT).show();
            return;
        }
        // 按产品设置默认原因
        if(ProductFunction.isProduct("14")){
            master.reason_no =  "02";
        }

        request.master = master.toJson();
        // A numbered sheet derives its uid from the number. An unnumbered sheet without a stored
        // uid gets one from the empty number. Otherwise the uid stored at creation is reused, so
        // repeated saves of an unnumbered sheet send the same value.
        if (!TextUtils.isEmpty(master.sheet_no)) {
            // 已有单号,按单号生成iPadUid
            request.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
        }else if (TextUtils.isEmpty(master.iPadUid)) {
            request.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
        } else {
            request.iPadUid = master.iPadUid;
        }
        request.sheet_no = master.sheet_no;
        request.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request,transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean state, Object obj) {

                // In create mode the sheet number is read back from the local master and shown.
                // The other modes leave the number text as it was.
                if (state) {
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(),transNo);
                        Log.e(TAG, "info.sheet_no = " + info.sheet_no);
                        mTvSheetNo.setText(info.sheet_no);
                    }
                    refreshData();
                    ProgressFragmentUtils.dismiss();

                    // Approval starts only after a successful save, with the progress dialog
                    // already dismissed.
                    if (isApproveSheet) {
                        approveImSheet();
                    } else {
                        Toast.makeText(getContext(), obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // 退出
                    if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                        exitSheetFrag();
                    }

                    // 新建
                    if (operaState == SheetCommons.OperaState.NewCreate.intValue()) {
                        deleteData();
                    }
                } else {
                    // On failure no follow-up runs: no approval, exit or new sheet, and the server
                    // message is shown instead.
                    ProgressFragmentUtils.dismiss();
                    alertShow(obj.toString());
                }
            }
        });
    }
    /**
     * 审核单据
     */
    private void approveImSheet() {
        // 没有审核权限,不能审核
        if (!Utils.hasMenuGrant("D009",4)) {
            alertShow("当前账号没有审核权限！");
            return;
        }
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (master == null) {
            alertShow( "当前没有可审核的单据！");
            return;
        }
        if (master.approve_flag.equals("1")) {
            alertShow("该单据已审核！");
            return;
        }
        // 没有保存,先保存
        if (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) {
            saveImSheet(true);
            return;
        }

        if (detailList.size() == 0) {
            Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every row needs a positive quantity. The first failing row is scrolled to and reported
        // one-based, so index 2 is reported as row 3.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).real_qty <= 0) {
                mLvSheetGoods.smoothScrollToPosition(i);
                Toast.makeText(getActivity(), "第" + String.valueOf(i + 1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 默认当前选择的仓库
        if (branchInfo != null) {
            // The current branch overrides the master's branch_no for the approval request.
            master.branch_no = branchInfo.branch_no;
        } else {
            Toast.makeText(getActivity(), "请先选择仓库", Toast.LENGTH_SHORT).show();
            return;
        }

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (details == null || details.size() == 0) {
            alertShow( "请添加商品");
            return;
        }
        // The operator fields and an empty iPadUid are reset before sending, matching the view
        // path of initData.
        String oper_id = DbDao.getSysParms("OperId");
        // 初始化单据
        master.oper_id = oper_id;
        master.iPadUid = "";
        master.order_status = "0";
        master.order_man = oper_id;
        master.confirm_man = oper_id;

        SheetSaveRequest request = new SheetSaveRequest();

        // 明细
        JSONArray detailArray = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            JSONObject json = details.get(i).toJson();
            try {
                detailArray.put(i, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = detailArray;

        request.master = master.toJson();
        request.sheet_no = master.sheet_no;
        request.sheetType = sheetType;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The callback shows the server message and reloads the list, but does not recompute
        // totals.
        SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean state, Object obj) {
                ProgressFragmentUtils.dismiss();
                alertShow(obj.toString());
                refreshData();
            }
        });
    }
    /**定位到当前商品位置*/
    private int searchItemNoByList(String code) {
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(code)) {
                    return i;
                } else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(code)) {
                    return i;
                } else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(code)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * 扫描结果
     *
     * @param code
     */
    @Override
    public void scannerResult(String code) {
        try {
            if (code != null) {
                Log.i("ccc,", code);
                srcanerGoods(code);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText( getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Three scan modes. Input-after-scan opens the add-goods screen prefilled. Scanning-location
     * mode only locates an existing row. Otherwise the item is looked up and added directly as a
     * scan, so accumulation applies.
     */
    private void srcanerGoods(String code) {
        if ( Constant.scanAfterInpuQty()) {
            addGoodsFrags(code);
        }else if (Constant.sheet_scanninglocation_mode()) {
            // 普通扫描
            getItemPos(code);
        } else {

            // Same guards as addGoodsFrags before the code is looked up in the master's branch.
            final t_pm_sheet_master master2 = DbDao.queryPmSheetMaster(getActivity(),transNo);

            if (master2 == null) {
                alertShow("当前单据已被删除，不允许添加商品！");
                return;
            }
            if (master2.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }

            // 默认当前选择的仓库
            if (branchInfo != null) {
                master2.branch_no = branchInfo.branch_no;
            } else {
                alertShow( "请先选择仓库");
                return;
            }
            if (departmentInfo != null) {
                master2.dept_id = departmentInfo.dept_no;
                master2.dept_name = departmentInfo.dept_name;
            } else {
                alertShow( "请先选择部门");
                return;
            }

            // The lookup result is passed to onAddGoods with isScan true.
            SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),transNo,master2.branch_no,"","",code,mBaseFragmentListener,
                    (sheetGoodItemInfo, result) -> onAddGoods(sheetGoodItemInfo,true));

        }
    }
    private void getItemPos(String code) {


        try {
            // Selects, scrolls to and highlights the matching row, or reports that nothing was
            // found.
            int i = searchItemNoByList(code);
            if (detailList != null && i != -1) {

                mLvSheetGoods.setSelection(i);
                mLvSheetGoods.smoothScrollToPosition(i);
                mImSheetDetailAdapter.setSelectedIndex(i);
                mImSheetDetailAdapter.notifyDataSetChanged();
                return;
            }else{
                // 无此数据
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
    /**定位到指定商品*/
    private void foucsToPos(SheetGoodItemInfo info) {

        // Finds the row by the item's trimmed item_no after the reload. The adapter count check
        // skips positions the list does not yet hold, and the header block is hidden to make room.
        int i = searchItemNoByList(info.item_no.trim());
        if (detailList != null && i != -1) {
            if (mLvSheetGoods.getAdapter().getCount()>i) {
                widget32.setVisibility(View.GONE);
                mLvSheetGoods.setSelection(i);
                mImSheetDetailAdapter.setSelectedIndex(i);
                mLvSheetGoods.smoothScrollToPosition(i);
                mImSheetDetailAdapter.notifyDataSetChanged();
            }

        }
    }
    /**退出前检查数据保存情况*/
    private void exitSheetFragBerforeCheck() {

        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
        List<t_pm_sheet_detail> iTemps = DbDao.queryPmSheetDetail(getActivity(),transNo);
        // 未审核且未保存时,提示
        if (master != null && !TextUtils.equals(master.approve_flag, "1") && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED)) {
            if (iTemps != null && iTemps.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sDialog -> {

                            sDialog.dismissWithAnimation();

                            // Exit mode makes a successful save continue into exitSheetFrag.
                            saveImSheet(false,SheetCommons.OperaState.Exit.intValue());
                        })
                        .setCancelText("退出")
                        .setCancelClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // 退出
                            mBaseFragmentListener.remove(KOSheetOperaFrag.this);
                        })
                        .show();
            }else {
                exitSheetFrag();
            }
        }else {
            exitSheetFrag();
        }
    }
    /**
     * After confirmation, deletes the local sheet for transNo and removes this fragment.
     * Cancelling leaves both in place.
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(KOSheetOperaFrag.this);
                })
                .setCancelText("取消")
                .show();
    }



    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond detailList are ignored. A tap highlights the row even on an approved
        // sheet, but opens the goods-detail screen only for a stored, unapproved sheet. Edits and
        // deletions come back through OnSheetGoodsModifed and OnSheetGoodsDelete.
        if (detailList != null && detailList.size() > 0 && position < detailList.size()) {
            mImSheetDetailAdapter.setSelectedIndex(position);
            mImSheetDetailAdapter.notifyDataSetChanged();
            final t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(),transNo);
            if (info == null) {
                alertShow( "该单据已被删除！");
                return;
            }
            if (info.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不能编辑！");
                return;
            }
            t_pm_sheet_detail detail = detailList.get(position);

            ImSheetGoodsDetailFrag fragment = new ImSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY",transNo);
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            bundle.putSerializable("INTENT_DATA_KEY", detail);
            fragment.setArguments(bundle);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            fragment.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(fragment);
        }
    }


}
