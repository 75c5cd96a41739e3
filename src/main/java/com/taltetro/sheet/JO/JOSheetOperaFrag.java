/*
 * Runs an edit screen for one stock sheet, titled as a loss sheet, whose master row and detail
 * rows live in the local database under the key transNo. onCreateView reads the arguments, binds
 * the views, lets initData load or create the local master, and then has showMaster paint the
 * branch fields from that row. Goods arrive from the add-goods screen, the multi-select screen or
 * a barcode scan; each path writes detail rows, reloads the list and totals, and marks the master
 * MODIFIED. Save, audit, delete and refresh send the sheet to the server through SheetActions, and
 * the exit and new-sheet paths use the MODIFIED or NEW_ROW status to decide whether to ask about
 * saving. The branchInfo and departmentInfo fields hold the current selections, and most goods and
 * save actions refuse to run while branchInfo is null.
 */
package com.taltetro.sheet.JO;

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
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.DepartmentSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnDepartmentSelectListener;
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
 * 报损单操作界面
 */
public class JOSheetOperaFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener {

    private String TAG = JOSheetOperaFrag.class.getSimpleName();

    private LinearLayout mLayoutAction;// 底部组菜单容器

    private LinearLayout mLayoutTotal; // 底部合计显示容器

    private ImageButton mIbBack;

    private TextView mTvTitle;

    private ImageView mTvRefresh;

    private TextView mTvSheetNo, mTvQty, mTvMoney;

    private LinearLayout mLayoutSendBranch; // 仓库

    private LinearLayout mLayoutEnterBranch; // 入库店

    private TextView mTvDbranch; // 仓库

    private TextView mTvBranch; // 入库店


    private ImageView mIvDbranchRight, mIvBranchRight; // 仓库、入库店箭头

    private Button mBtnAddGoods; // 新增商品按钮

    private SwipeMenuListView mLvSheetGoods; // 商品列表

    private SheetMenuPopWindow mSheetMenuPopWindow;

    private Button btn_select_goods;

    /**
     * Read from the arguments and passed unchanged to the child screens and to the save, approve
     * and delete requests; stays 0 when the argument is missing.
     */
    public int sheetType; // 单据类型

    /**
     * Key for every DbDao query of this sheet's master and detail rows; it is also given to the
     * adapter and the child screens, and it stays the same when the screen is reset for a new
     * sheet.
     */
    public String transNo; // 商品操作唯一标识

    /**
     * Compared with OPERATION_TYPE_CREATE in initData to choose the loading path, and after a
     * successful save to decide whether to show the sheet number; reloadData forces it back to
     * create mode.
     */
    public int opreateType; // 操作模式 0新增

    private Button mBtnSave; // 保存单据

    private Button mBtnAudit; // 审核单据

    /**
     * Backing list for the adapter: refreshData and OnSheetGoodsModifed replace it with freshly
     * queried rows, or clear it in place when the database has none; selectGoodsFrags appends to
     * it before writing it back.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();

    /**
     * Current warehouse; null means none is chosen, and adding goods, selecting goods, scanning,
     * saving and approving then stop with a "choose warehouse" message.
     */
    private BranchInfo branchInfo = null;

    private ImSheetDetailAdapter mImSheetDetailAdapter;

    private ImageButton theMemoImageView;

    private TextView tag_d_branch;

    private LinearLayout ll_sheet_no;

    private LinearLayout ll_LY_person ,ll_lY_branch;

    private TextView mTvDepartment;

    private LinearLayout widget32;

    /**
     * Handed to SheetActions and used by every server call on this screen.
     */
    private Handler mHandler = new Handler();

    /**
     * Set only by the department picker and cleared by deleteData; addGoodsFrags reads it when the
     * department row is shown.
     */
    private DepartmentInfo departmentInfo = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: arguments come first because initialize gives transNo to the
        // adapter, initData needs the views and adapter to exist, and showMaster runs last to
        // repaint the branch labels from the stored master.
        View view = inflater.inflate(R.layout.frag_im_sheet_detail, container, false);

        initArguments();

        initialize(view);

        initData();

        showMaster();
        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        // After the inherited handling, back goes through the same unsaved-data check as the back
        // button, which either asks about saving or shows the exit confirmation.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }


    /**
     * 初始化传递参数
     */
    private void initArguments() {
        // A missing bundle or missing keys leave the defaults: sheetType and opreateType stay 0
        // and transNo stays null.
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
        }
    }

    /**
     * 初始化控件
     *
     * @param view view
     */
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

        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);

        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);

        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);

        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);

        tag_d_branch = (TextView) view.findViewById(R.id.tag_d_branch);
        ll_sheet_no = (LinearLayout) view.findViewById(R.id.ll_sheet_no);
        ll_LY_person = (LinearLayout) view.findViewById(R.id.ll_LY_person);
        ll_lY_branch = (LinearLayout) view.findViewById(R.id.ll_lY_branch);
        mTvDepartment=(TextView)view.findViewById(R.id.tv_LY_branch);
        // The person row is always hidden on this screen; only the department row can be shown.
        ll_LY_person.setVisibility(View.GONE);
        widget32=(LinearLayout)view.findViewById(R.id.widget32);

        // The header block widget32 hides on any downward scroll but reappears on an upward scroll
        // only when the first visible row is row 0, so the user sees it again only at the top of
        // the list.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
               if(mLvSheetGoods.getFirstVisiblePosition()==0){
                   widget32.setVisibility(View.VISIBLE);

               }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });

        // 设置监听
        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);

        // A tap on a goods row opens the line editor through onItemClick.
        mLvSheetGoods.setOnItemClickListener(this);

        theMemoImageView.setOnClickListener(this);
        // 入库店点击事件
        mLayoutEnterBranch.setOnClickListener(this);
        // 部门点击事件
        ll_lY_branch.setOnClickListener(this);

        mImSheetDetailAdapter = new ImSheetDetailAdapter(getContext());

        // The stock quantity column follows the menu grant check for "D009" with 14.
        mImSheetDetailAdapter.setStockQtyShow(Utils.hasMenuGrant("D009", 14));
        mImSheetDetailAdapter.setTrans_no(transNo);

        // The adapter starts with the empty list; initData, refreshData and the modify callbacks
        // later swap in loaded rows.
        mImSheetDetailAdapter.setDatas(detailList);

        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);

        setTitleAddStyle();
    }

    private void initData() {
        Bundle bundle = getArguments();


        // An empty detail list means a leftover draft with no goods, so it is deleted and master
        // stays null; a null result skips the deletion and still loads the stored master.
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        t_pm_sheet_master master=null;
        if (details != null && details.size() <= 0) {
            DbDao.deletePmSheet(transNo);
        }else{
            master= DbDao.queryPmSheetMaster(getActivity(), transNo);
        }
        // Blank master used as the template for a brand-new sheet, or as a fallback when neither
        // the database nor the arguments supply one.
        t_pm_sheet_master info= new t_pm_sheet_master();
        if (bundle != null) {
            // Create mode with no stored master builds a NEW_ROW sheet with an empty sheet_no,
            // status "0", and the OperId system parameter as operator, order man and confirm man.
            if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {// 新增
                if (master==null) {
                    DbDao.deletePmSheet(transNo);
                    String bill_man = DbDao.getSysParms("OperId");
                    info.rowStatus=Constant.RowStatus.NEW_ROW;
                    info.trans_no = transNo;
                    info.oper_id = bill_man;
                    info.iPadUid = "";
                    info.order_status = "0";
                    info.sheet_no = "";
                    info.order_man = bill_man;
                    info.confirm_man = bill_man;

                    String initBraNo = "";
                    String initBraName = "";
                    // When warehouse selection is off, the warehouse defaults to the current
                    // branch from the BranchNo and BranchName parameters and branchInfo is filled,
                    // so goods can be added at once; when it is on, both stay empty until the user
                    // picks one.
                    if (!ProductFunction.isSheetJOSelectBranchEnable()) { // 如果仓库可选，就不给初始值
                        // 默认是当前机构
                        initBraNo = DbDao.getSysParms("BranchNo");
                        initBraName = DbDao.getSysParms("BranchName");

                        branchInfo = new BranchInfo();
                        branchInfo.branch_no = initBraNo;
                        branchInfo.branch_name = initBraName;

                    }

                    info.branch_no = initBraNo;
                    info.branch_name = initBraName;
                    info.d_branch_no = "";
                    info.d_branch_name = "";

                    // This GUID is what saveImSheet sends as iPadUid while the sheet has no
                    // sheet_no yet.
                    info.iPadUid= GuidUtil.getGuid(getActivity());
                    // The sheet under transNo is deleted again just before the insert, so the new
                    // master is written into an empty slot.
                    DbDao.deletePmSheet(transNo);
                    DbDao.inertPmSheetMaster(info);
                }else {
                    // Create mode with a stored master reopens the draft, using the same
                    // three-step loading as edit mode below.
                    SelectMiSheetSingleResponse response = new SelectMiSheetSingleResponse();

                    if (master != null) {
                        response.master = master;
                        response.detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                    } else if (bundle.containsKey("INTENT_DATA_KEY")) {
                        response = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                        master = response.master;

                        if (response.master != null) {
                            String bill_man = DbDao.getSysParms("OperId");
                            master.rowStatus=Constant.RowStatus.SAVED;
                            master.oper_id = bill_man;
                            master.iPadUid = "";
                            master.order_status = "0";
                            master.order_man = bill_man;
                            master.confirm_man = bill_man;


                        }
                    } else {
                        // Here response.master stays null, so nothing below paints or inserts, and
                        // the blank master is only held locally.
                        master = info;
                    }
                    // The master is written back and painted; branchInfo is rebuilt from the
                    // trimmed branch_no so goods can be added without picking a warehouse again,
                    // and the hidden receiving-store label is cleared.
                    if (response.master != null) {
                        DbDao.inertPmSheetMaster(master);

                        mTvSheetNo.setText(master.sheet_no);

                        mTvDbranch.setText("[" + master.branch_no.trim() + "]" + master.branch_name);
                        mTvDepartment.setText("[" + master.dept_id.trim()+ "]" + master.dept_name);
                        mTvBranch.setText("");
                        branchInfo=new BranchInfo();
                        branchInfo.branch_no = master.branch_no.trim();
                        branchInfo.branch_name=master.branch_name;
                    }

                    // Detail rows are written under the master's trans_no and shown with totals
                    // only when there is at least one; otherwise the list keeps its empty start.
                    if (response.detailList != null && response.detailList.size() > 0) {
                        DbDao.insertPmSheetDetail(response.detailList, response.master.trans_no);

                        detailList = response.detailList;

                        mImSheetDetailAdapter.setDatas(detailList);
                        mImSheetDetailAdapter.notifyDataSetChanged();

                        showTotal();
                    }
                }
            } else { // 编辑

                // Edit mode prefers the stored draft under transNo, then the sheet passed in the
                // arguments, and otherwise falls back to the blank master.
                SelectMiSheetSingleResponse response = new SelectMiSheetSingleResponse();

                if (master != null) {
                    response.master = master;
                    response.detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                } else if (bundle.containsKey("INTENT_DATA_KEY")) {
                    response = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                    master = response.master;

                    // Same stamping as in create mode: marked SAVED, current operator as oper,
                    // order and confirm man, order status "0" and an empty iPadUid.
                    if (response.master != null) {
                        String bill_man = DbDao.getSysParms("OperId");
                        master.rowStatus=Constant.RowStatus.SAVED;
                        master.oper_id = bill_man;
                        master.iPadUid = "";
                        master.order_status = "0";
                        master.order_man = bill_man;
                        master.confirm_man = bill_man;


                    }
                } else {
                    master = info;
                }
                // Painting and branchInfo setup match the create path, so both modes leave the
                // screen in the same state for a loaded sheet.
                if (response.master != null) {
                    DbDao.inertPmSheetMaster(master);

                    mTvSheetNo.setText(master.sheet_no);

                    mTvDbranch.setText("[" + master.branch_no.trim() + "]" + master.branch_name);
                    mTvDepartment.setText("[" + master.dept_id.trim()+ "]" + master.dept_name);
                    mTvBranch.setText("");
                    branchInfo=new BranchInfo();
                    branchInfo.branch_no = master.branch_no.trim();
                    branchInfo.branch_name=master.branch_name;
                }

                // The loaded details are written under the master's trans_no, become the adapter's
                // list, and the totals are recomputed.
                if (response.detailList != null && response.detailList.size() > 0) {
                    DbDao.insertPmSheetDetail(response.detailList, response.master.trans_no);

                    detailList = response.detailList;

                    mImSheetDetailAdapter.setDatas(detailList);
                    mImSheetDetailAdapter.notifyDataSetChanged();

                    showTotal();
                }
            }
        }
    }

    private void reloadData() {
        // Resets the screen to a fresh unsaved sheet under the same transNo; callers delete the
        // old rows first, because this only inserts a master.
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String bill_man = DbDao.getSysParms("OperId");
        t_pm_sheet_master info = new t_pm_sheet_master();
        info.rowStatus =Constant.RowStatus.NEW_ROW;
        info.trans_no = transNo;
        info.oper_id = bill_man;
        // Unlike the create path in initData, the GUID is set at once rather than after other
        // fields, with the same effect on saveImSheet.
        info.iPadUid = GuidUtil.getGuid(getActivity());
        info.order_status = "0";
        info.sheet_no = "";
        info.order_man = bill_man;
        info.confirm_man = bill_man;

        // The warehouse is cleared first and refilled only when selection is off, so with
        // selection on the user must pick a warehouse again.
        branchInfo = null;
        String initBraNo = "";
        String initBraName = "";
        if (!ProductFunction.isSheetJOSelectBranchEnable()) { // 如果仓库可选，就不给初始值
            // 默认是当前机构
        initBraNo = DbDao.getSysParms("BranchNo");
        initBraName = DbDao.getSysParms("BranchName");

        branchInfo = new BranchInfo();
        branchInfo.branch_no = initBraNo;
        branchInfo.branch_name = initBraName;
        }
        // Empty strings are stored when the warehouse is selectable; showMaster then prints an
        // empty label for them.
        info.branch_no = initBraNo;
        info.branch_name = initBraName;
        info.d_branch_no ="";
        info.d_branch_name ="";

        DbDao.inertPmSheetMaster(info);
    }


    /**
     * 设置标题头样式
     */
    private void setTitleAddStyle() {
        // Fixed labels for this sheet type; the warehouse label reuses the shared layout's
        // d_branch tag.
        mTvTitle.setText("报损单");
        tag_d_branch.setText("仓库");
        // The receiving-store arrow is always hidden, and the warehouse arrow is hidden exactly
        // when the warehouse click handler would ignore taps.
        mIvBranchRight.setVisibility(View.INVISIBLE);
        if (!ProductFunction.isSheetJOSelectBranchEnable()) {

            mIvDbranchRight.setVisibility(View.INVISIBLE);
        }
        // This flag hides the department row when true; addGoodsFrags requires a department only
        // when it is false, so the two stay in step.
        if (ProductFunction.isShowSheetJOSelectDepartEnable()) {
            ll_lY_branch.setVisibility(View.GONE);
        }
        // The receiving-store row is never shown for this sheet, though its label is still written
        // in several places.
        mLayoutEnterBranch.setVisibility(View.GONE);

    }

    /**
     * 显示单据主表信息
     */
    private void showMaster() {
        // Each label becomes "[number]name" with the number trimmed, or empty when the number is
        // empty; for example branch_no "001 " with name "Main" shows "[001]Main".
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info != null) {
            mTvDbranch.setText(TextUtils.isEmpty(info.branch_no) ? "" : "[" + info.branch_no.trim()
                    + "]" + info.branch_name);
            mTvBranch.setText(TextUtils.isEmpty(info.d_branch_no) ? "" : "[" + info.d_branch_no.trim()
                    + "]" + info.d_branch_name);
        }
    }

    /**
     * Only the list is reloaded; callers that need the totals call showTotal afterwards.
     */
    private void refreshData() {
        // 读取库中的数据，并刷新
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // The database list replaces detailList and is handed to the adapter again, while an empty
        // or null result clears the current list in place.
        if (details != null && details.size() != 0) {
            detailList = details;

            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();

            mImSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示合计金额和数量
     */
    private void showTotal() {
        // A null or empty list shows fixed zero texts and skips the loop.
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText("合计金额：0.00");

            return;
        }

        // The quantity is the sum of real_qty and the amount is the sum of valid_price times
        // real_qty; for example rows (qty 2, price 3.5) and (qty 1, price 10) give quantity 3 and
        // amount 17, each rounded to 4 places before formatting.
        double qty = 0;
        double amount = 0;
        for (int i = 0; i < detailList.size(); i++) {
            qty += detailList.get(i).real_qty;
            amount += detailList.get(i).valid_price * detailList.get(i).real_qty;
        }

        mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(qty, 4)));
        mTvMoney.setText("合计金额：" + ExtFunc.formatDoubleValue4(ExtFunc.round(amount, 4)));

    }

    /**
     * 滚动到并选中指定商品所在的行
     *
     * @param onSheetGoods
     */
    private void foucsToPos(SheetGoodItemInfo onSheetGoods) {
        // The item number is matched against barcode, item number and sub number in that order;
        // nothing happens if no row matches or the index is past the adapter's count.
        Integer inttest = searchItemNoByList(onSheetGoods.item_no.trim());
        if (detailList != null && inttest != -1) {
            if (mLvSheetGoods.getAdapter().getCount() > inttest) {
                // The header is hidden so the selected row has room; the row is then selected,
                // highlighted and smoothly scrolled to.
                widget32.setVisibility(View.GONE);
                mLvSheetGoods.setSelection(inttest); //滚动到第几项
                mImSheetDetailAdapter.setSelectedIndex(inttest);
                mLvSheetGoods.smoothScrollToPosition(inttest);//平滑滚动到第几项
                mImSheetDetailAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public synchronized void onClick(View v) {
        // Several branches below return from the whole method after an alert instead of breaking;
        // since nothing follows the switch, both end the click.
        switch (v.getId()) {
            case R.id.tv_refresh:
                // The menu items are matched by their title strings in the callback, so each text
                // passed to addAction must match its case label exactly.
                ActionDialog dialog = new ActionDialog(getActivity());
                dialog.addAction("刷新");
                dialog.addAction("打印");
                dialog.addAction("删单");
                dialog.addAction("新建");
                dialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
                        switch (item.title) {
                            case "删单":
                            delImSheet();
                            break;
                            case "刷新":
                            selectImSheetSingle();
                            break;
                            case "打印":
                                // Printing needs a stored master that has a sheet_no and is not
                                // MODIFIED; otherwise the user is told to save or audit first.
                                if(null !=DbDao.queryPmSheetMaster(getActivity(), transNo)) {
                                    t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                    if (info.rowStatus==Constant.RowStatus.MODIFIED||TextUtils.isEmpty(info.sheet_no)){
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                .setTitleText("温馨提示")
                                                .setContentText("打印前请保存或审核单据")
                                                .show();
                                    }else{
                                        printSheet();
                                    }

                                }else{
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                }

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
                dialog.show();
                break;
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.btn_save:
                saveImSheet(false);//单纯的保存
                break;
            case R.id.btn_audit: {// 审核单据

                // Only after confirmation is saveImSheet(true) run, which saves first and, on
                // success, calls approveImSheet.
                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                mSweetAlertDialog.setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            saveImSheet(true);//保存并审核
                        })
                        .show();
            }
            break;
            case R.id.btn_add_goods:
                addGoodsFrags("");
              break;
            case R.id.btn_select_goods:
                selectGoodsFrags();
              break;
            case R.id.theMemoImageButton: //备注
            {
                // The memo lives in the master's other1 field and cannot be edited once
                // approve_flag is "1".
                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (info != null && info.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }

                String memo = "";
                if (info != null) {
                    memo = TextUtils.isEmpty(info.other1) ? "" : info.other1;
                }
                // The entered memo is stored only when the dialog is not cancelled and a master
                // exists; rowStatus is left as it is, so a memo-only change does not trigger the
                // unsaved-data prompt.
                AlertDialogUtils.showInputDialog(getActivity(), "备注", memo, 200, (isCancel, value) -> {
                    if (!isCancel) {
                        if (info != null) {
                            info.other1 = value;
                            DbDao.updatePmSheetMaster(info);
                        }
                    }
                });
            }
            break;
            case R.id.ll_send_branch: { // 仓库

                // Taps are ignored unless warehouse selection is enabled, matching the hidden
                // arrow set in setTitleAddStyle.
                if (!ProductFunction.isSheetJOSelectBranchEnable()) {
                    break;
                }

                final t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);

                if (info != null && info.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }

                // The warehouse is locked once the sheet has lines, because those goods were
                // looked up with the previous warehouse passed to the add and select screens.
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                    return;
                }

                BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "Y");
                branchSelectFrag.setArguments(bundle);
                branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo data) {
                        // The pick is kept in branchInfo, shown, and saved on the master with
                        // rowStatus NEW_ROW, so the exit and new-sheet checks treat the sheet as
                        // unsaved.
                        branchInfo = data;

                        mTvDbranch.setText("[" + data.branch_no.trim() + "]" + data.branch_name);

                        if (info != null) {
                            info.branch_no = data.branch_no;
                            info.branch_name = data.branch_name;
                            info.rowStatus =Constant.RowStatus.NEW_ROW;
                            DbDao.updatePmSheetMaster(info);
                        }

                    }
                });

                // Child screens are opened through the host's fragment listener and report back
                // through the callback set above.
                branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelectFrag);
            }
            break;
            case R.id.ll_lY_branch: { // 部门
                // Picking is gated by isSheetJOSelectDepartEnable, a different flag from the one
                // that hides this row.
                if (!ProductFunction.isSheetJOSelectDepartEnable()) {
                    break;
                }
                final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

                if (master != null && master.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }

                // As with the warehouse, the department cannot change once the sheet has lines.
                if (detailList.size() > 0) {
                    Toast.makeText(getActivity(), "当前已有商品，不能编辑该项", Toast.LENGTH_SHORT).show();
                    return;
                }

                DepartmentSelectFrag departmentSelectFrag = new DepartmentSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "Y");
                departmentSelectFrag.setArguments(bundle);
                departmentSelectFrag.setOnDepartmentSelectLitener(new OnDepartmentSelectListener() {
                    @Override
                    public void OnDepartmentSelect(DepartmentInfo data) {
                        // The pick is kept in departmentInfo for addGoodsFrags and written to the
                        // master as dept_id and dept_name with rowStatus NEW_ROW.
                        departmentInfo = data;

                        mTvDepartment.setText("[" + data.dept_no.trim() + "]" + data.dept_name);

                        if (master != null) {
                            master.dept_id = data.dept_no;
                            master.dept_name = data.dept_name;
                            master.rowStatus =Constant.RowStatus.NEW_ROW;
                            DbDao.updatePmSheetMaster(master);
                        }

                    }
                });

                departmentSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(departmentSelectFrag);
            }

            break;
            case R.id.ll_sheet_no:
                // Shows the header block that the list scroll listener hides.
                widget32.setVisibility(View.VISIBLE);
                break;
          default:
              break;

        }
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The bounds check skips positions past the goods list; the row is highlighted before the
        // approval and deletion checks, so it stays highlighted even when editing is refused.
        if (detailList != null && detailList.size() > 0 && i <detailList.size()) {
            mImSheetDetailAdapter.setSelectedIndex(i);
            mImSheetDetailAdapter.notifyDataSetChanged();
            t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (info == null) {
                alertShow("该单据已被删除！");
                return;
            }

            if (info.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不能编辑！");
                return;
            }
            // The line editor gets the row, the sheet key and the sheet type, and calls
            // OnSheetGoodsModifed or OnSheetGoodsDelete on this fragment when it finishes.
            t_pm_sheet_detail goodItemInfo = detailList.get(i);
            ImSheetGoodsDetailFrag frag = new ImSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY", transNo);
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            bundle.putSerializable("INTENT_DATA_KEY", goodItemInfo);
            frag.setArguments(bundle);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo data) {

        // Goods from the add screen are not treated as scans, so their quantity is never added to
        // an existing line's quantity.
        onAddGoods(data, false);
    }

    public void onAddGoods(SheetGoodItemInfo data, boolean sacnner) {
        if (data != null) {
            // The existing line for this item, or null, decides between update and insert and
            // supplies the quantity to add to in accumulation mode.
            t_pm_sheet_detail info = DbDao.queryPmSheetDetail(data, transNo);
            t_pm_sheet_detail detailSheet = new t_pm_sheet_detail();
            detailSheet.item_clsno = data.item_clsno;
            detailSheet.item_name = data.item_name;
            detailSheet.item_no = data.item_no;
            detailSheet.item_subno = data.item_subno;
            detailSheet.item_size = data.item_size;
            detailSheet.valid_price = data.valid_price;
            detailSheet.sale_price = data.sale_price;
            detailSheet.stock_qty = data.stock_qty;
            detailSheet.unit_no = data.unit_no;
            detailSheet.item_stock = data.item_stock;
            detailSheet.item_barcode = data.item_barcode;
            detailSheet.color_code = data.color_code;
            detailSheet.color_name = data.color_name;
            detailSheet.size_code = data.size_code;
            detailSheet.size_name = data.size_name;
            // Accumulation mode comes from the sheet_accumulation_mode parameter, defaulting to
            // "1", which means on.
            boolean isAccu=DbDao.getSysParms("sheet_accumulation_mode","1").equals("1");
            // Only scans add to the stored quantity: an existing 3 plus a scanned 2 gives 5; from
            // the add screen the same item gets the new quantity, 2.
            if (isAccu&&sacnner) { // 累加模式
                detailSheet.real_qty = data.real_qty +( info == null ? 0: info.real_qty);
            } else {
                detailSheet.real_qty = data.real_qty;
            }
            detailSheet.purchase_spec = data.purchase_spec;
            // The goods' produce_date is stored as the line's valid_date and the goods' valid_date
            // as its expire_date.
            detailSheet.valid_date = data.produce_date;
            detailSheet.expire_date = data.valid_date;
            detailSheet.batch_number = data.batch_number;
            detailSheet.item_pricetype = data.item_pricetype;
            // The large-unit quantity is real_qty divided by purchase_spec, rounded to 4 places;
            // for example 12 / 6 gives 2. A spec of 0 or less skips the division and leaves the
            // field at its default.
            if (data.purchase_spec > 0) {
                detailSheet.large_qty = ExtFunc.round(data.real_qty / data.purchase_spec, 4);
            }

            // The line amount is price times quantity, rounded to 4 places; saveImSheet sums these
            // into sheet_amt.
            detailSheet.sub_amt = ExtFunc.round(detailSheet.valid_price * detailSheet.real_qty, 4);
            // An existing line is updated only in accumulation mode; otherwise a second line for
            // the same item is inserted.
            if (info != null&&isAccu) {
                DbDao.updatePmSheetDetail(detailSheet, transNo);
            } else {
                DbDao.insertPmSheetDetail(detailSheet, transNo);
            }

            // The list is reloaded before focusing so the row index comes from the new rows; the
            // master then goes to MODIFIED so leaving or starting a new sheet asks about saving.
            refreshData();
            foucsToPos(data);
            showTotal();
            t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
            if (master != null) {
                master.rowStatus = Constant.RowStatus.MODIFIED;
                DbDao.updatePmSheetMaster(master);
            }

        }
    }

    /**
     * 商品修改和删除后回调
     */
    @Override
    public void OnSheetGoodsModifed() {
        // Reloads lines from the database after the line editor changes or removes one, then
        // recomputes totals and marks the master MODIFIED.
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (details != null && details.size() > 0) {
            detailList = details;

            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }

        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if(master!=null){
                    master.rowStatus = Constant.RowStatus.MODIFIED;
                    DbDao.updatePmSheetMaster(master);
            }


    }

    @Override
    public void OnSheetGoodsDelete() {
        // Deleting a line is handled as a modification: reload, totals and MODIFIED status.
        OnSheetGoodsModifed();


    }

    /**
     * 添加商品界面
     */
    public void addGoodsFrags(String code) {

        // The code argument is a scanned value when scanning opens this screen, passed on as the
        // initial query; an empty code opens the screen without one.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }

        if (branchInfo != null) {
            // The chosen warehouse and department are copied onto this local master object only,
            // to build the arguments below; nothing is written to the database here.
            master.branch_no = branchInfo.branch_no;
      // When the department row is visible, that is when this flag is false, a department must be
      // chosen before goods can be added.
      if(!ProductFunction.isShowSheetJOSelectDepartEnable()){
          if (null !=departmentInfo ){
              master.dept_id = departmentInfo.dept_no;
              master.dept_name = departmentInfo.dept_name;
          }else{
              alertShow("请先选择部门");
              return;
          }
      }

            SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
            Bundle bundle = new Bundle();
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            bundle.putString("SHEET_BRANCH_NO_KEY", master.branch_no);
            if (!TextUtils.isEmpty(code)) {
                bundle.putString("SHEET_QUARY_DATA", code);
            }

            frag.setArguments(bundle);
            frag.setmOnSheetAddGoodsListener(this);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(frag);
        } else {
            alertShow("请先选择仓库");
        }
    }

    /**
     * 弹出选择商品界面
     */
    private void selectGoodsFrags() {
        // Same guards as addGoodsFrags, except that no department is required here.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        if (branchInfo != null) {
            master.branch_no = branchInfo.branch_no;

            SheetSelectItemFrag selectItemFrag
                    = SheetSelectItemFrag.newInstance(getContext()
                    , getClass().getSimpleName()
                    , master.trans_no.trim()
                    , master.branch_no
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , false
                    , true
                    , new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                        @Override
                        public void onComplete() {

                            // The user's choices are read back from the database once the
                            // selection screen finishes, not passed to this callback.
                            ArrayList<SheetGoodItemInfo> selectList = DbDao.querySheetSelectedItemList();
                            // Accumulation mode here uses the same parameter and default as
                            // onAddGoods.
                            boolean isAccumulationMode = DbDao.getSysParms("sheet_accumulation_mode", "1").equals("1");

                            for (SheetGoodItemInfo info : selectList) {
                                t_pm_sheet_detail sheetDetail = DbDao.queryPmSheetDetail(info, transNo);

                                t_pm_sheet_detail addinfo = new t_pm_sheet_detail();
                                addinfo.item_clsno = info.item_clsno;
                                addinfo.item_name = info.item_name;
                                addinfo.item_no = info.item_no;
                                addinfo.item_subno = info.item_subno;
                                addinfo.item_size = info.item_size;
                                addinfo.valid_price = info.valid_price;

                                addinfo.sale_price = info.sale_price;
                                addinfo.stock_qty = info.stock_qty;
                                addinfo.unit_no = info.unit_no;
                                addinfo.item_stock = info.item_stock;
                                addinfo.real_qty = info.real_qty;
                                addinfo.purchase_spec = info.purchase_spec;
                                addinfo.valid_date = info.produce_date;
                                addinfo.expire_date = info.valid_date;
                                addinfo.batch_number = info.batch_number;
                                addinfo.item_barcode = info.item_barcode;

                                addinfo.color_code = info.color_code;
                                addinfo.color_name = info.color_name;
                                addinfo.size_code = info.size_code;
                                addinfo.size_name = info.size_name;
                                addinfo.item_pricetype = info.item_pricetype;

                                // Same large-unit rule as onAddGoods: real_qty / purchase_spec
                                // rounded to 4 places, only when the spec is positive.
                                if (info.purchase_spec > 0) {
                                    addinfo.large_qty = ExtFunc.round(info.real_qty / info.purchase_spec, 4);
                                }

                                addinfo.sub_amt = ExtFunc.round(addinfo.valid_price * addinfo.real_qty, 4);
                                // In accumulation mode an item already on the sheet is skipped, so
                                // its stored quantity is not changed by this selection; otherwise
                                // the new line is appended.
                                if (sheetDetail == null || !isAccumulationMode) {
                                    detailList.add(addinfo);
                                }
                                // The master becomes MODIFIED once for each selected item, so an
                                // empty selection leaves its status as it was.
                                master.rowStatus =Constant.RowStatus.MODIFIED;
                            }
                            // The whole in-memory list, old lines included, is written under
                            // transNo, and refreshData then reloads what the database holds.
                            DbDao.insertPmSheetDetail(detailList,transNo);
                            refreshData();
                            showTotal();
                            if (master != null) {

                                // Writes the captured master, including the branch_no copied from
                                // branchInfo above.
                                DbDao.updatePmSheetMaster(master);
                               }


                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int flags) {
                        }
                    });


            selectItemFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(selectItemFrag);


        } else {
            alertShow("请先选择仓库");
        }
    }

    /**
     * 保存单据
     */
    private void saveImSheet(boolean isAudit) {
        // The Normal operation state means neither the exit prompt nor the screen reset runs after
        // a successful save.
        saveImSheet(isAudit, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * 保存单据
     */
    private void saveImSheet(final boolean isAudit, final int operaType) {
        SheetSaveRequest request = new SheetSaveRequest();


        // Lines are read from the database rather than from detailList, so the request holds
        // exactly what is stored.
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (details == null || details.size() == 0) {
            alertShow("请添加商品");
            return;
        }

        JSONArray detailsJson = new JSONArray();
        if (details != null && details.size() != 0) {

            // sheet_amt is the sum of the stored sub_amt values, rounded to 4 places; for example
            // lines of 7 and 10 give 17.
            double total_sub_amt = 0;
            for (int i = 0; i < details.size(); i++) {
                total_sub_amt += details.get(i).sub_amt;
                JSONObject item = details.get(i).toJson();
                try {
                    // An item whose JSON put fails is only logged and left out of the request.
                    detailsJson.put(i, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            request.detail = detailsJson;

            master.sheet_amt = ExtFunc.round(total_sub_amt, 4);

            if (master.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许编辑！");
                return;
            }


            if (branchInfo != null) {
                master.branch_no = branchInfo.branch_no;
                master.db_no="-";
                request.master = master.toJson();
                // A saved sheet sends a GUID derived from its sheet_no; an unsaved one reuses the
                // master's stored iPadUid, or asks for a new GUID when that is empty.
                if (!TextUtils.isEmpty(master.sheet_no)) {
                    request.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
                } else {
                    if(TextUtils.isEmpty(master.iPadUid)){
                        request.iPadUid = GuidUtil.getGuid(getActivity(), master.sheet_no);
                    }else{
                        request.iPadUid=master.iPadUid;
                    }

                }
                request.sheet_no = master.sheet_no;
                request.sheetType = sheetType;

                // Each path in the callback dismisses this progress dialog.
                ProgressFragmentUtils.show(getActivity(), "请稍后...");

                SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object value) {
                        if (isSuccess) {
                            // In create mode the master is read again from the database and its
                            // sheet_no is shown, so the user sees the number after the first save.
                            if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                                t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                Log.e(TAG, "info.sheet_no = " + info.sheet_no);
                                mTvSheetNo.setText(info.sheet_no);
                            }

                            refreshData();
                            ProgressFragmentUtils.dismiss();
                            // A save requested by audit goes straight on to approveImSheet; a
                            // plain save shows the server's message.
                            if (isAudit) {// 审核单据
                                approveImSheet();
                            } else {
                                Toast.makeText(getContext(), value.toString(), Toast.LENGTH_SHORT).show();
                            }
                            // The Exit state comes from the leave-screen prompt and shows the exit
                            // confirmation; the NewCreate state comes from the new-sheet prompt
                            // and resets the screen.
                            if(operaType == SheetCommons.OperaState.Exit.intValue()){
                                exitSheetFrag();
                            }

                            if(operaType == SheetCommons.OperaState.NewCreate.intValue()){
                                deleteData();
                            }
                        } else {
                            // On failure the server's message is shown and the local sheet is left
                            // as it was.
                            ProgressFragmentUtils.dismiss();
                            alertShow(value.toString());
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), "请先选择仓库", Toast.LENGTH_SHORT).show();
            }
        } else {
            alertShow("请添加商品");
        }

    }

    /**
     * 审核单据
     */
    private void approveImSheet() {
        // 权限限制
        if (!Utils.hasMenuGrant("D009", 4)) {
            alertShow("当前账号没有审核权限！");
            return;
        }

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("当前没有可审核的单据！");
            return;
        }

        // A master still NEW_ROW or MODIFIED is saved first with audit requested, and that save
        // calls this method again once it succeeds.
        if (master.approve_flag.equals("1")) {
            alertShow("该单据已审核！");
            return;
        } else if (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) {
            saveImSheet(true);// 保存并审核单据
            return;
        }

        // Every line must have a quantity above zero; the first failing row is scrolled to and
        // reported with a 1-based number, so index 0 shows as row 1.
        if (detailList.size() == 0) {
            Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        } else {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).real_qty <= 0) {
                    mLvSheetGoods.smoothScrollToPosition(i);
                    Toast.makeText(getActivity(), "第" + String.valueOf(i+1) + "行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (branchInfo != null) {
            master.branch_no = branchInfo.branch_no;

            // Details are read again from the database for the request, while the quantity check
            // above used detailList.
            List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
            if (details == null || details.size() == 0) {
                alertShow("请添加商品");
                return;
            }

            // The approval request carries the current operator as oper, order and confirm man, an
            // empty iPadUid and order status "0".
            String bill_man = DbDao.getSysParms("OperId");
            master.oper_id = bill_man;
            master.iPadUid = "";
            master.order_status = "0";
            master.order_man = bill_man;
            master.confirm_man = bill_man;

            SheetSaveRequest request = new SheetSaveRequest();

            JSONArray detailsJson = new JSONArray();
            for (int i = 0; i < details.size(); i++) {
                JSONObject item = details.get(i).toJson();
                try {
                    detailsJson.put(i, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            request.detail = detailsJson;
            request.master = master.toJson();
            request.sheet_no = master.sheet_no;
            request.sheetType = sheetType;


            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean isSuccess, Object value) {
                    // The server's message is shown whether or not approval succeeded, and the
                    // list is then reloaded.
                    ProgressFragmentUtils.dismiss();
                    alertShow(value.toString());
                    refreshData();
                }
            });
        } else {
            Toast.makeText(getActivity(), "请先选择仓库", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除单据
     */
    private void delImSheet() {

        // Only a sheet known to the server, one with a sheet_no, can be deleted, and never once it
        // is approved.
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

        // deleteGrant returning true stops the deletion before any confirmation is shown.
        if (deleteGrant(sheetType)) {
            return;
        }

        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ProgressFragmentUtils.show(getActivity(), "请稍后...");

                // The local sheet is cleared and reset after the server replies, whatever the
                // result, and the server's message is then shown.
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(master.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object value) {
                        ProgressFragmentUtils.dismiss();
                        deleteData();
                        alertShow(value.toString());
                    }
                });
            }
        }, "取消", null);

    }

    /**
     * 新建
     */
    private void newSheet() {
        // Uses the same unsaved-data test as the exit check: a stored, unapproved master in
        // NEW_ROW or MODIFIED status that has at least one line.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (master != null
                && !TextUtils.equals(master.approve_flag, "1")
                && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && details != null && details.size()>0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // Saving here uses the NewCreate state, so the reset happens only after
                        // the save succeeds; the cancel choice resets at once and drops the
                        // changes.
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
    }

    private void deleteData() {
        // Deletes the local rows and clears both selections and all labels, then refreshData
        // empties the list, reloadData inserts a fresh master and showMaster repaints the
        // warehouse, which has a default only when selection is off.
        DbDao.deletePmSheet(transNo);
        mTvBranch.setText("");
        mTvDbranch.setText("");
        mTvDepartment.setText("");
        branchInfo = null;
        departmentInfo = null;
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：0.00");
        mTvMoney.setText("合计金额：0.00");

        refreshData();
        reloadData();
        showMaster();
    }

    /**
     * 从服务器刷新当前单据数据
     */
    private void selectImSheetSingle() {

        // Refreshing needs a stored master with a sheet_no; a sheet never saved to the server
        // cannot be refreshed.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = master.sheet_no;
        request.branch_no = master.branch_no;
        request.trans_no = transNo;

        if (TextUtils.isEmpty(request.sheet_no)) {
            Toast.makeText(getActivity(), "当前没有可刷新的单据", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object value) {
                ProgressFragmentUtils.dismiss();
                if (isSuccess) {
                    // After a successful fetch the master is read from the database and its sheet
                    // number and branches are repainted, then the list and totals.
                    t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

                    mTvSheetNo.setText(master.sheet_no);
                    mTvDbranch.setText("[" + master.branch_no.trim() + "]" + master.branch_name);
                    mTvBranch.setText("[" + master.d_branch_no.trim() + "]" + master.d_branch_name);

                    refreshData();

                    showTotal();
                } else {
                    // A failed fetch drops the local copy and resets the screen to a new sheet
                    // under the same transNo before showing the server's message.
                    DbDao.deletePmSheet(transNo);
                    refreshData();

                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText("合计金额：0.00");
                    reloadData();
                    alertShow(value.toString());
                }
            }
        });
    }

    /**
     * 打印单据
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The printer is set up through the hosting BaseActivity's device service, and the sheet
        // is read only after the printer reports that it connected.
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean isConnectPrinter, PrintFun mPrintFun, String connectErrorMsg) {
                ProgressFragmentUtils.dismiss();

                if (!isConnectPrinter) {
                    alertShow("当前打印机不可用！");
                    return;
                }

                try {
                    if (mPrintFun != null) {
                        SheetPrintData sheetPrintData = new SheetPrintData();

                        // Master and details are read again from the database at print time, so
                        // the printout shows the stored rows.
                        t_pm_sheet_master sheet = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (sheet == null) {
                            alertShow("当前没有可打印的单据！");
                            return;
                        }

                        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
                        if (details == null || details.size() == 0) {
                            alertShow("当前单据没有可打印的商品！");
                            return;
                        }
                        sheetPrintData.master = sheet;
                        sheetPrintData.details = details;
                        mPrintFun.printSheet(sheetPrintData);
                    } else {
                        alertShow("当前打印机不可用！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //按条码、货号或自编码在明细中查找所在行，找不到返回-1
    private int searchItemNoByList(String searchValue) {
        // Each row is tried by barcode, then item number, then sub number, trimmed and ignoring
        // case, and the first matching row wins; for example "ab12" matches a barcode of "AB12 ".
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(searchValue)) {
                    //根据条码
                    return i;
                } else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(searchValue)) {
                    //找货号
                    return i;
                } else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(searchValue)) {
                    //找自编码
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void scannerResult(String data) {
        // A null scan is ignored, and any error while handling a scan is shown as a short toast.
        if (data != null) {
            try {
                srcanerGoods(data);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 扫描条码处理
     * @param data
     */
    private void srcanerGoods(final String data) {
        // There are three scan modes: with scan-then-enter-quantity on, the code opens the add
        // screen; with location mode on, the scan only finds the row; otherwise the item is looked
        // up and added as a scan.
        if (Constant.scanAfterInpuQty()) {//参数设置开启
            addGoodsFrags(data);
        } else {
            if (Constant.sheet_scanninglocation_mode()) {
                getItemPos(data);
            } else {
                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (master == null) {
                    alertShow("当前单据已被删除，不允许添加商品！");
                    return;
                }

                if (master.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许添加商品！");
                    return;
                }

                if (branchInfo != null) {
                    master.branch_no = branchInfo.branch_no;

                    // The lookup's callback adds the item with the scanner flag set, so
                    // accumulation mode adds the scanned quantity to an existing line.
                    SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, master.branch_no, "", "", data, mBaseFragmentListener, (goodInfo, goodList) -> onAddGoods(goodInfo, true));

                } else {
                   alertShow("请先选择仓库");
                }
            }
        }
    }

    /**
     * 扫描条码定位
     *
     * @param data
     */
    private void getItemPos(String data) {
        Integer inttest;
        try {
            // Unlike foucsToPos, this does not hide the header or check the adapter's count before
            // selecting the row.
            inttest = searchItemNoByList(data);
            if (this.detailList != null && inttest != -1) {
                mLvSheetGoods.setSelection(inttest); //滚动到第几项
                mLvSheetGoods.smoothScrollToPosition(inttest);//平滑滚动到第几项
                mImSheetDetailAdapter.setSelectedIndex(inttest);
                mImSheetDetailAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出前检查是否有未保存的数据
     */
    private void exitSheetFragBerforeCheck() {
        final t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // The save prompt appears only for a stored, unapproved master in NEW_ROW or MODIFIED
        // status that has at least one line; every other case goes straight to the exit
        // confirmation.
        if (master != null
                && !TextUtils.equals(master.approve_flag, "1")
                && (master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && details != null && details.size()>0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // Saving with the Exit state shows the exit confirmation only after a
                        // successful save.
                        saveImSheet(false, SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // Leaving without saving removes the screen at once and does not delete
                        // the local sheet under transNo, unlike exitSheetFrag.
                        mBaseFragmentListener.remove(JOSheetOperaFrag.this);
                    })
                    .show();

        } else {
            exitSheetFrag();
        }
    }

    /**
     * 直接退出界面
     */
    private void exitSheetFrag() {
        // Only a confirmed exit deletes the local sheet under transNo and then removes this
        // fragment; cancelling keeps the screen and its data.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                }).setCancelText("取消").show();
    }
}
