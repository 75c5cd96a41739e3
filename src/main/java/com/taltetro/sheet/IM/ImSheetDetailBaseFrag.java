/*
 * Edits one distribution sheet that is held in the local store under the key transNo: a master row
 * plus detail lines, shown as a list with running quantity and money totals. A subclass supplies
 * transNo through setTransNo, which runs before any view or store access. Each change path (the
 * add-goods screen, the multi-select picker, barcode scans and the line-detail screen) writes
 * lines to the store, then reloads detailList from it and recomputes the totals. Saving turns the
 * stored lines into JSON and sends them through SheetActions. Approval goes through a save first.
 * Deleting or leaving the screen removes the local copy of the sheet.
 */
package com.taltetro.sheet.IM;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.ImSheetDetailAdapter;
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
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.interfaces.OnSheetScranGoodsListener;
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
import com.taltetro.view.SheetMenuPopWindow;
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for the two sheet types set up in setTitle. sheetType is read while the views are
 * built, so it must hold its final value before onCreateView runs. The subclass only has to
 * provide setTransNo.
 */
public  abstract  class ImSheetDetailBaseFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener
    ,AdapterView.OnItemClickListener,OnWmSheetGoodsModifyListener {

    /**
     * Used only as the tag for the grant-string log lines in the two grant checks.
     */
    private String TAG = ImSheetDetailBaseFrag.class.getSimpleName();

    private ImageButton mIbBack;            //返回按钮
    private TextView mTvTitle;              //标题
    private ImageView mTvRefresh;           //刷新

    private TextView mTvSheetNo;            //单号
    private TextView mTvDbranch;            //调入单位
    private TextView mTvBranch;             //调出单位
    private ImageView mIvDbranchRight;      //点击调入单位的三角号
    private ImageView mIvBranchRight;       //点击调出单位的三角号

    private LinearLayout mLayoutSendBranch; //调出单位布局

    private Button mBtnAddGoods;            //续单扫描商品
    private SwipeMenuListView mLvSheetGoods;//商品列表

    private TextView mTvQty;                //合计数量
    private TextView mTvMoney;              //合计额

    private LinearLayout mLayoutTotal;      //合计布局
    private LinearLayout mLayoutAction;     //操作布局

    private Button btn_select_goods;        //选择商品
    private Button mBtnSave;                //保存
    private Button mBtnAudit;               //审核

    /**
     * Only 2 and 3 change behaviour: the title, the hidden branch arrow and both grant checks.
     * Only 3 enables the stock column and blocks the branch picker.
     */
    public  int sheetType;                        //单据类型

    private ImSheetDetailAdapter mImSheetDetailAdapter;
    private SheetMenuPopWindow mSheetMenuPopWindow;
    /**
     * Mirror of the stored lines for transNo that backs the adapter. refreshData and the modify
     * callbacks swap in a new list object and re-point the adapter with setDatas. On an empty
     * result they clear the current list in place instead.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    /**
     * Set only by the branch picker. When non-null its branch_no overrides the master's
     * d_branch_no in addGoodsFrags, selectGoodsFrags, srcanerGoods, saveImSheet and
     * approveImSheet.
     */
    private BranchInfo dBranchInfo;
    /**
     * When non-null its branch_no overrides the master's branch_no in the same places where
     * dBranchInfo overrides d_branch_no.
     */
    private BranchInfo branchInfo = null;
    /**
     * Main-thread handler passed to every SheetActions call and used for the delayed row highlight
     * in foucsToPos.
     */
    private Handler mHandler = new Handler();

    private LinearLayout ll_sheet_no ;//单号布局
    private LinearLayout widget32 ;
    private ImageButton theMemoImageView;

    /**
     * Key for every DbDao read, write and delete done here. It must be assigned by setTransNo
     * before initData stores the incoming sheet.
     */
    public  String transNo;



    /**
     * The order matters: transNo first, then views and adapter, then data. initData writes into
     * the views and the adapter and stores rows under transNo.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_im_sheet_detail,container,false);
        setTransNo();
        initialize(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // The root view is made focusable and given focus so that its key listener receives the
        // back key.
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one exit prompt per press. Returning true
                // consumes the back key, so the default back handling never runs while this view
                // has focus.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    /*************************************
                     按返回键后要执行操作的代码
                     *******************************/
                    exitSheetFrag();
                    return true;
                }

                //其他按键不拦截
                return false;
            }
        });
    }

    /**
     * 控件初始化
     * @param view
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
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        btn_select_goods = (Button)view.findViewById(R.id.btn_select_goods);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);
        ll_sheet_no = (LinearLayout)view.findViewById(R.id.ll_sheet_no);
        widget32 = (LinearLayout)view.findViewById(R.id.widget32);

        // The header block widget32 hides whenever the list scrolls down. It reappears on an
        // upward scroll only when the first visible row is position 0, or when the sheet-number
        // row is tapped.
        mLvSheetGoods.setOnSrollListener(new SwipeMenuListView.OnSrollListener() {
            @Override
            public void srollUp() {
                int position = mLvSheetGoods.getFirstVisiblePosition();//获取第一个可见控件的位置

                if(position == 0){
                    widget32.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void srollDown() {
                widget32.setVisibility(View.GONE);
            }
        });
        //设置按钮监听
        mIbBack.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mLayoutSendBranch.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        ll_sheet_no.setOnClickListener(this);

        //设置适配器
        mImSheetDetailAdapter = new ImSheetDetailAdapter(getContext());
        // The price grant is read once here. The adapter keeps this value until the view is
        // rebuilt, while showTotal re-checks it on every call.
        mImSheetDetailAdapter.setPriceGrant(checkPriceGrant());
        mImSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mImSheetDetailAdapter);
        // The stock-quantity column is enabled only for sheet type 3, and only when the
        // stock-query grant is present.
        if (sheetType == 3) {
            mImSheetDetailAdapter.setStockQtyShow(Utils.hasNewGrant(Constant.NewFunctionGrant.GrantQueryStock));
        }
        //根据单据类型设置界面
        setTitle();

        this.theMemoImageView.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // When the arguments carry a fetched sheet, the master is stamped with the current OperId
        // as operator, order man and confirm man. It gets status "0" and an empty iPadUid, is
        // marked SAVED, and is stored before being shown.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            SelectMiSheetSingleResponse response = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
            //表头信息
            if (response.master != null) {
                t_pm_sheet_master sheetMaster = response.master;
                String operId = DbDao.getSysParms("OperId");
                sheetMaster.rowStatus = Constant.RowStatus.SAVED;
                sheetMaster.oper_id = operId;
                sheetMaster.iPadUid = "";
                sheetMaster.order_status = "0";
                sheetMaster.order_man = operId;
                sheetMaster.confirm_man = operId;

                DbDao.inertPmSheetMaster(sheetMaster);
                mTvSheetNo.setText(sheetMaster.sheet_no);
                // mTvDbranch shows the master's branch_no/branch_name pair and mTvBranch shows the
                // d_branch pair. selectImSheetSingle fills the labels the same way.
                mTvDbranch.setText("["+sheetMaster.branch_no.trim()+"]"+sheetMaster.branch_name);
                mTvBranch.setText("["+sheetMaster.d_branch_no.trim()+"]"+sheetMaster.d_branch_name);
            }
            //表体数据
            if (response.detailList != null && response.detailList.size() > 0) {
                DbDao.insertPmSheetDetail(response.detailList,transNo);
                detailList = response.detailList;
                mImSheetDetailAdapter.setDatas(detailList);
                mImSheetDetailAdapter.notifyDataSetChanged();
                //合计统计
                showTotal();
            }
        }
    }

    /**
     * 根据单据类型设置界面
     */
    private void setTitle() {
        // The hidden arrow marks the branch field that cannot be picked. For type 3 the
        // branch-layout click also returns early. Other types keep the layout's title and arrows.
        switch (sheetType) {
            case 2:
                mTvTitle.setText("配送入库");
                mIvBranchRight.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mIvDbranchRight.setVisibility(View.INVISIBLE);
                mTvTitle.setText("配送出库");
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Reloads the lines for transNo but does not update the totals. Callers that change
        // quantities call showTotal afterwards.
        List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (datas == null || datas.size() == 0) {
            detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList = datas;
            mImSheetDetailAdapter.setDatas(detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 合计统计
     */
    private void showTotal() {
        // Empty list: quantity shows 0.00, and money shows 0.00 only with the price grant,
        // otherwise blank.
        if (detailList == null || detailList.size() == 0) {
            mTvQty.setText("合计数量：0.00");
            mTvMoney.setText(checkPriceGrant() ? ("合计金额：0.00") : "");
            return;
        }

        // Worked example: lines (qty 2, price 1.5) and (qty 3, price 2) give quantity 5 and money
        // 2*1.5+3*2 = 9.00. Money comes from valid_price*real_qty, not from the stored sub_amt
        // that saveImSheet adds up.
        double qty = 0;
        double money = 0;
        for (int i = 0; i < detailList.size(); i++) {
            qty += detailList.get(i).real_qty;
            money += detailList.get(i).valid_price*detailList.get(i).real_qty;
        }
        // Quantity is rounded to 4 decimals and money to 2 before formatting. The money label is
        // blank without the price grant.
        mTvQty.setText("合计数量："+ ExtFunc.formatDoubleValue4(ExtFunc.round(qty,4)));
        mTvMoney.setText(checkPriceGrant() ? ("合计金额："+ ExtFunc.formatDoubleValueEx(ExtFunc.round(money,2))) : "");
    }

    /**
     * 控件事件
     * @param v
     */
    @Override
    public synchronized  void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                //返回
                exitSheetFrag();
                break;
            case R.id.tv_refresh:
                //菜单
                final ActionDialog dialog = new ActionDialog(getActivity());
                dialog.addAction("刷新");
                dialog.addAction("打印");
                dialog.addAction("删单");
                dialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick (ActionDialog dialog, ActionDialog.ActionItem item, int position){
                        String title = item.title;
                        switch (title) {
                            case "刷新":
                                //刷新
                                selectImSheetSingle();
                                break;
                            case "打印":
                                //打印
                                t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(),transNo);
                                if (master != null)
                                {
                                    if (master.rowStatus != Constant.RowStatus.MODIFIED
                                            && !TextUtils.isEmpty(master.sheet_no)) {
                                        printSheet();
                                    } else {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                .setTitleText("温馨提示")
                                                .setContentText("打印前请保存或审核单据")
                                                .show();
                                    }
                                } else {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("打印前请保存或审核单据")
                                            .show();
                                }

                                break;
                            case "删单":
                                //删单
                                delImSheet();
                                break;
                        }
                    }
                    @Override
                    public void onCancelItemClick (ActionDialog dialog){

                    }
                });
                dialog.show();
                break;
            case R.id.btn_add_goods:
                //续扫商品
                addGoodsFrags("");
                break;
            case R.id.btn_select_goods:
                //选择商品
                selectGoodsFrags();
                break;
            case R.id.ll_send_branch:
                //调入单位
                t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
                if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
                {
                    AlertDialogUtils.show(getActivity(),"该单据已审核，不允许编辑！");
                    return;
                }
                if (sheetType==3)
                    return;

                if (detailList.size() >0)
                {
                    Toast.makeText(getActivity(),"当前已有商品，不能编辑该项",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picker is opened for this transNo with branch type "P". The result comes
                // back through the listener below.
                BranchSelectFrag frag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "P");
                frag.setArguments(bundle);
                frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo info) {
                        dBranchInfo = info;
                        mTvDbranch.setText("["+dBranchInfo.branch_no.trim() +"]" + dBranchInfo.branch_name);

                        // The choice is kept only in dBranchInfo and applied at save time. The
                        // master read before the picker opened is written back with only its
                        // status changed to MODIFIED.
                        if (sheetMaster != null)
                        {
                            sheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                            DbDao.updatePmSheetMaster(sheetMaster);
                        }

                    }
                });
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(frag);
                break;
            case R.id.btn_save:
                //保存单据
                saveImSheet(false);
                break;
            case R.id.btn_audit:
                //审核单据
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                SheetCommonsModel.shareInstance().approveRedy(getContext(), transNo, new SheetCommonsModel.OnApproveRedyListener() {
                                    @Override
                                    public void onSuccese() {
                                        refreshData();
                                        saveImSheet(true);
                                    }
                                });
                            }
                        })
                        .show();
                break;
            case  R.id.ll_sheet_no:
                widget32.setVisibility(View.VISIBLE);
                break;
            case R.id.theMemoImageButton:
                //备注
                {
                    // The memo lives in the master's other1 column, is capped at 255 characters in
                    // the input dialog, and is blocked on approved sheets.
                    t_pm_sheet_master memoMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
                    if (memoMaster != null && memoMaster.approve_flag.trim().equals("1"))
                    {
                        AlertDialogUtils.show(getActivity(),"该单据已审核，不允许编辑！");
                        return;
                    }

                    final  t_pm_sheet_master  finalSheetMaster = memoMaster;

                    String memo = "";

                    if (memoMaster != null && !TextUtils.isEmpty(memoMaster.other1))
                    {
                        memo = memoMaster.other1;
                    }
                    AlertDialogUtils.showInputDialogWithTextWatcher(getActivity(), "备注", memo, 255, new AlertDialogUtils.InputDialogBlock() {
                        @Override
                        public void onCompletion(boolean cancelled, String inputResult) {
                            if (!cancelled) {
                                // With no stored master the dialog still opens, but the input is
                                // dropped. Storing the memo does not mark the sheet MODIFIED.
                                if (finalSheetMaster != null)
                                {
                                    finalSheetMaster.other1 = inputResult;
                                    DbDao.updatePmSheetMaster(finalSheetMaster);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    /**
     * 商品列表点击
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Taps on positions at or beyond the list size, such as extra non-data rows, are ignored.
        if (detailList != null && detailList.size() > 0) {
            if (i >= detailList.size())
                return;

            // The row is highlighted before the deleted or approved checks, so a refused tap still
            // moves the highlight.
            mImSheetDetailAdapter.setSelectedIndex(i);
            mImSheetDetailAdapter.notifyDataSetChanged();

            t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
            if (sheetMaster == null)
            {
                AlertDialogUtils.show(getActivity(),"该单据已被删除！");
                return;
            }
            if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
            {
                AlertDialogUtils.show(getActivity(),"该单据已审核，不能编辑！");
                return;
            }

            //查询
            t_pm_sheet_detail detail = detailList.get(i);
            // The line editor gets transNo, sheetType and the tapped detail. It reports back
            // through OnSheetGoodsDelete or OnSheetGoodsModifed on this fragment.
            ImSheetGoodsDetailFrag frag = new ImSheetGoodsDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putString("TRAN_NO_KEY", transNo);
            bundle.putInt("SHEET_TYPE_KEY", sheetType);
            bundle.putSerializable("INTENT_DATA_KEY", detail);
            frag.setArguments(bundle);
            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            frag.setOnSheetGoodsModifyListener(this);
            mBaseFragmentListener.add(frag);
        }
    }

    /**
     * 续扫商品
     * @param item
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo item) {
           // Lines coming from the add-goods screen replace the stored quantity rather than adding
           // to it.
           onAddGoods(item,false);
    }

    /**
     * Builds a fresh line from the item and either updates the stored line found for this item and
     * transNo or inserts a new one. From the stored line it keeps only order_qty and, when isAddUp
     * is true, its real_qty.
     */
    public void onAddGoods(SheetGoodItemInfo item,boolean isAddUp) {
        if (item != null) {

            t_pm_sheet_detail detail = DbDao.queryPmSheetDetail(item,transNo);
            t_pm_sheet_detail  noD = new t_pm_sheet_detail();
            noD.item_clsno = item.item_clsno;   //分类号
            noD.item_name = item.item_name;
            noD.item_no = item.item_no;
            noD.item_subno = item.item_subno;
            noD.item_size = item.item_size;
            noD.valid_price = item.valid_price;
            noD.stock_qty = item.stock_qty;
            noD.unit_no = item.unit_no;
            noD.item_stock = item.item_stock;

            noD.item_barcode = item.item_barcode;
            noD.color_code = item.color_code;
            noD.color_name = item.color_name;
            noD.size_code = item.size_code;
            noD.size_name = item.size_name;


            noD.order_qty = detail == null ?0:detail.order_qty;


            // Example: stored real_qty 2 and incoming 1 gives 3 when adding up, for example from a
            // scan. It gives 1 otherwise.
            if (isAddUp) {
                noD.real_qty = item.real_qty + (detail == null ?0:detail.real_qty);
            } else {
                noD.real_qty = item.real_qty;
            }

            noD.purchase_spec = item.purchase_spec;
            // large_qty is the incoming item's real_qty divided by purchase_spec, to 2 decimals.
            // For example 6 over 12 gives 0.5. A spec of 0 or less leaves large_qty at its
            // default.
            if (item.purchase_spec > 0)
            {
                noD.large_qty = ExtFunc.round(item.real_qty / item.purchase_spec,2) ;
            }



            // sub_amt is price times the final quantity, rounded to 2 decimals. For example 2.5 *
            // 3 gives 7.50.
            noD.sub_amt  = ExtFunc.round(noD.valid_price * noD.real_qty,2);
            if (detail != null) {
                DbDao.updatePmSheetDetail(noD,transNo);
            } else {
                DbDao.insertPmSheetDetail(noD,transNo);
            }

            // foucsToPos searches detailList before refreshData reloads it. Only items already in
            // the list are focused and highlighted, so a newly inserted line is not.
            foucsToPos(item);
            refreshData();
            //合计统计
            showTotal();
            // Marking the master MODIFIED makes printing refuse the sheet and makes approveImSheet
            // save it again first.
            t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
            if (sheetMaster != null)
            {
                sheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                DbDao.updatePmSheetMaster(sheetMaster);
            }
        }
    }

    @Override
    public void OnSheetGoodsDelete() {
        // Same reload as refreshData, followed by a new total, after the line editor deletes a
        // line.
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (detailList != null && detailList.size() > 0) {
            this.detailList = detailList;
            mImSheetDetailAdapter.setDatas(this.detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            this.detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        //合计统计
        showTotal();
    }

    @Override
    public void OnSheetGoodsModifed() {
        // Same reload, followed by a new total, after the line editor changes a line.
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (detailList != null && detailList.size() > 0) {
            this.detailList = detailList;
            mImSheetDetailAdapter.setDatas(this.detailList);
            mImSheetDetailAdapter.notifyDataSetChanged();
        } else {
            this.detailList.clear();
            mImSheetDetailAdapter.notifyDataSetChanged();
        }
        //合计统计
        showTotal();
    }

    /**
     * 添加商品
     */
    public void addGoodsFrags(String barcode) {

        // Adding goods needs a stored, unapproved master. Its branch pair, overridden by any
        // picked branch, tells the add screen which branches to use.
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null)
        {
            AlertDialogUtils.show(getActivity(),"当前单据已被删除，不允许添加商品！");
            return;
        }
        if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
        {
            AlertDialogUtils.show(getActivity(),"该单据已审核，不允许添加商品！");
            return;
        }

        SheetAddGoodsFrag frag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        String branchNo = sheetMaster.branch_no;
        String dBranchNo = sheetMaster.d_branch_no;

        if (branchInfo != null) {
            branchNo = branchInfo.branch_no;
        }
        if (dBranchInfo != null) {
            dBranchNo = dBranchInfo.branch_no;
        }
        bundle.putString("SHEET_BRANCH_NO_KEY", branchNo);
        bundle.putString("SHEET_D_BRANCH_NO_KEY", dBranchNo);
        // The scan-more button passes an empty barcode, so no query text is handed to the add
        // screen in that case.
        if (!TextUtils.isEmpty(barcode))
        {
           bundle.putString("SHEET_QUARY_DATA",barcode);
        }
        frag.setArguments(bundle);
        frag.setmOnSheetAddGoodsListener(this);
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * 选择商品
     */
    private void selectGoodsFrags(){

        // Same master checks and branch resolution as addGoodsFrags. Here, though, selected items
        // come back in bulk through the picker's completion callback.
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null)
        {
            AlertDialogUtils.show(getActivity(),"当前单据已被删除，不允许添加商品！");
            return;
        }
        if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
        {
            AlertDialogUtils.show(getActivity(),"该单据已审核，不允许添加商品！");
            return;
        }


        String branchNo = sheetMaster.branch_no;
        String dBranchNo = sheetMaster.d_branch_no;

        if (branchInfo != null) {
            branchNo = branchInfo.branch_no;
        }
        if (dBranchInfo != null) {
            dBranchNo = dBranchInfo.branch_no;
        }

         // The picker gets this class's simple name, the trimmed trans_no and the resolved branch
         // pair. The remaining arguments are fixed values.
         SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(
                getContext(),
                this.getClass().getSimpleName(),
                sheetMaster.trans_no.trim(),
                branchNo,
                dBranchNo,
                "" ,
                "",
                "",
                "",
                "",
                 false,
                 true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {

                        // On completion every selected item is merged with its stored line, if
                        // any. Quantities add up: stored 2 plus selected 3 gives real_qty 5, and
                        // at price 4 that gives sub_amt 20.00.
                        List<SheetGoodItemInfo> selectedItems = DbDao.querySheetSelectedItemList();
                        List<t_pm_sheet_detail> updatedList = new ArrayList<>();
                        for (SheetGoodItemInfo item: selectedItems) {
                            t_pm_sheet_detail detail = DbDao.queryPmSheetDetail(item,transNo);
                            t_pm_sheet_detail  noD = new t_pm_sheet_detail();
                            noD.item_clsno = item.item_clsno;   //分类号
                            noD.item_name = item.item_name;
                            noD.item_no = item.item_no;
                            noD.item_subno = item.item_subno;
                            noD.item_size = item.item_size;
                            noD.valid_price = item.valid_price;
                            noD.stock_qty = item.stock_qty;

                            noD.unit_no = item.unit_no;
                            noD.item_stock = item.item_stock;
                            noD.real_qty =item.real_qty + (detail == null ?0:detail.real_qty);

                            noD.purchase_spec = item.purchase_spec;

                            if (item.purchase_spec > 0)
                            {
                                noD.large_qty = ExtFunc.round(item.real_qty / item.purchase_spec,2) ;
                            }

                            noD.sub_amt  = ExtFunc.round(noD.valid_price * noD.real_qty,2);

                            noD.item_barcode = item.item_barcode;
                            noD.color_code = item.color_code;
                            noD.color_name = item.color_name;
                            noD.size_code = item.size_code;
                            noD.size_name = item.size_name;

                            // Only items not already on the sheet are appended to detailList, and
                            // the whole list is then passed to insertPmSheetDetail. A line already
                            // on the sheet keeps its other columns and takes the summed quantity.
                            if (detail == null)
                            {
                                detailList.add(noD);
                            }
                            else
                            {
                                detail.real_qty = noD.real_qty;
                                if (detail.purchase_spec > 0)
                                {
                                    detail.large_qty = ExtFunc.round(detail.real_qty / detail.purchase_spec,2) ;
                                }
                                detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty,2);
                                updatedList.add(detail);
                            }

                            // The status change applies only to the master object read when the
                            // picker was opened. No store write of the master follows in this
                            // callback.
                            sheetMaster.rowStatus = Constant.RowStatus.MODIFIED;
                        }

                        // Existing lines are written one by one with their summed quantity. The
                        // reload and new total then show the merged result.
                        DbDao.insertPmSheetDetail(detailList,transNo);
                        for (t_pm_sheet_detail updated : updatedList) {
                            DbDao.updatePmSheetDetail(updated,transNo);
                        }
                        refreshData();
                        //合计统计
                        showTotal();
                    }

                    // The completion listener type declares these Parcel methods. Nothing is
                    // written, so the callback exists only in memory.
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
     * 保存配送单
     */
    private void saveImSheet(final boolean isApproveSheet) {
         // Save reads the lines from the store, not from detailList, and refuses an empty sheet.
         // On success it either shows the server message or goes on to approval.
         SheetSaveRequest request = new SheetSaveRequest();
        List<t_pm_sheet_detail> ndetailList  = DbDao.queryPmSheetDetail(getActivity(),transNo);
        if (ndetailList == null || ndetailList.size() == 0)
        {
            AlertDialogUtils.show(getActivity(),"请添加商品！");
            return;
        }

        double sheet_amt = 0d;
        JSONArray jsonArray =  new JSONArray();
        for (int i = 0; i < ndetailList.size(); i++) {
            // The sheet amount is the sum of each stored line's sub_amt, for example 7.50 + 4.25 =
            // 11.75, and is rounded again to 2 decimals.
            sheet_amt+=ndetailList.get(i).sub_amt;
            JSONObject jsonObject = ndetailList.get(i).toJson();
            try {
                // If a line fails to go into the JSON array, the exception is only printed and the
                // loop carries on with the next line.
                jsonArray.put(i,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = jsonArray;
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        sheetMaster.sheet_amt = ExtFunc.round(sheet_amt,2);
        // The approved check comes after the amount is computed. An approved sheet is still
        // refused before anything is sent.
        if (sheetMaster.approve_flag.trim().equals("1"))
        {
            AlertDialogUtils.show(getActivity(),"该单据已审核，不允许编辑！");
            return;
        }
        if (dBranchInfo != null)
        {
            sheetMaster.d_branch_no = dBranchInfo.branch_no;
        }
        if (branchInfo != null) {
            sheetMaster.branch_no = branchInfo.branch_no;
        }
        request.master = sheetMaster.toJson();
        // The request's iPadUid comes from GuidUtil, keyed by the sheet number.
        request.iPadUid = GuidUtil.getGuid(getActivity(),sheetMaster.sheet_no);
        request.sheet_no = sheetMaster.sheet_no;
        request.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        SheetActions.shareInstance(getActivity(),mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object result) {
                // After a successful save the lines are reloaded. The server message is shown only
                // on a plain save, because the approval path shows its own result instead.
                if(success){
                    refreshData();
                    ProgressFragmentUtils.dismiss();
                    if (isApproveSheet) {
                        approveImSheet();
                    }
                    if (!isApproveSheet) {
                        AlertDialogUtils.show(getActivity(), result.toString());
                    }
                }else{
                    ProgressFragmentUtils.dismiss();
                    AlertDialogUtils.show(getActivity(), result.toString());
                }
            }
        });
    }

    /**
     * 审核单据
     */
    private void approveImSheet() {

        // Approval requires the sheet-type grant, a stored master that is not approved, a status
        // other than NEW_ROW or MODIFIED, and non-empty lines with positive quantities.
        if (!checkApproveGrant())
        {
            AlertDialogUtils.show(getActivity(),"当前操作员没有审核权限！");
            return;
        }

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null)
        {
            AlertDialogUtils.show(getActivity(), "当前没有可审核的单据！");
           return;
        }

        if (master.approve_flag.equals("1"))
        {
            AlertDialogUtils.show(getActivity(), "该单据已审核！");
            return ;
        }

        // An unsaved or changed sheet is sent through saveImSheet(true), whose success calls this
        // method again.
        if (master.rowStatus == Constant.RowStatus.NEW_ROW
                ||  master.rowStatus == Constant.RowStatus.MODIFIED)
        {
            //这些状态的单据需要先保存
            saveImSheet(true);
            return;
        }

        if (detailList.size() == 0) {
            Toast.makeText(getActivity(), "当前无商品记录不能审核", Toast.LENGTH_SHORT).show();
            return;
        }

        // Quantities are checked on the in-memory list. The first line with real_qty of 0 or less
        // is scrolled to and reported by its 1-based row, so index 0 is reported as row 1.
        for (int i = 0; i < detailList.size(); i++) {
            t_pm_sheet_detail  det = detailList.get(i);
            if (det.real_qty <= 0)
            {
                mLvSheetGoods.smoothScrollToPosition(i);
                Toast.makeText(getActivity(), "第"+String.valueOf(i+1)+"行商品数量必须大于0！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    if (dBranchInfo != null)
    {
        master.d_branch_no = dBranchInfo.branch_no;
    }
    if (branchInfo != null) {
        master.branch_no = branchInfo.branch_no;
    }

    // The lines sent for approval are re-read from the store. The master gets the current OperId
    // as operator, order man and confirm man, with status "0" and an empty iPadUid.
    List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(getActivity(),transNo);
    if (datas == null || datas.size() == 0)
    {
        AlertDialogUtils.show(getActivity(), "请添加商品");
        return;
    }
         String oper_id = DbDao.getSysParms("OperId");
         master.oper_id =oper_id;
         master.iPadUid = "";
         master.order_status = "0";
         master.order_man = oper_id;
         master.confirm_man = oper_id;
         SheetSaveRequest request = new SheetSaveRequest();
         JSONArray jsonArray =  new JSONArray();
         for (int i = 0; i < datas.size(); i++) {
             JSONObject jsonObject = datas.get(i).toJson();
             try {
                 jsonArray.put(i,jsonObject);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
         request.detail = jsonArray;
        request.master = master.toJson();
        request.sheet_no = master.sheet_no;
        request.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        SheetActions.shareInstance(getActivity(),mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object result) {
                // The result message is shown and the lines reloaded whether or not approval
                // succeeded. The totals are not recomputed here.
                ProgressFragmentUtils.dismiss();
                AlertDialogUtils.show(getActivity(), result.toString());
                refreshData();
            }
        });
    }

    /**
     * 删除
     */
    private void delImSheet() {

        // Deletion needs a stored master with a sheet number that is not yet approved, plus the
        // user's confirmation.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);

        if ( master == null)
        {
            AlertDialogUtils.show(getActivity(), "当前没有可删除的单据！");
            return;
        }

        if (master != null && TextUtils.isEmpty(master.sheet_no)) {
            AlertDialogUtils.show(getActivity(), "当前没有可删除的单据！");
            return;
        }

        if (master != null && master.approve_flag.trim().equals("1"))
        {
            AlertDialogUtils.show(getActivity(), "该单据已审核，不能删除！");
            return;
        }


        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(),"请稍后...");
                SheetActions.shareInstance(getActivity(),mHandler).delSheet(master.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean success, Object result) {
                        // The local sheet is removed, the screen cleared and the fragment closed
                        // whether or not the server delete succeeded. The server message is shown
                        // either way.
                        ProgressFragmentUtils.dismiss();
                        DbDao.deletePmSheet(transNo);
                        refreshData();
                        mTvSheetNo.setText("");
                        mTvQty.setText("合计数量：0.00");
                        mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                        AlertDialogUtils.show(getActivity(), result.toString());
                        mBaseFragmentListener.remove(ImSheetDetailBaseFrag.this);
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * 刷新单据
     */
    private void selectImSheetSingle() {
        // Refetches the sheet by its sheet number, branch and transNo. It needs a stored master to
        // build the request.
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null) {
            AlertDialogUtils.show(getActivity(), "当前没有可刷新的单据！");
            return;
        }

        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = sheetMaster.sheet_no;
        request.branch_no = sheetMaster.branch_no;
        request.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        SheetActions.shareInstance(getActivity(),mHandler).selectImSheetSingle(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object result) {
                ProgressFragmentUtils.dismiss();
                // On failure the local copy is deleted and the screen cleared, but the fragment
                // stays open.
                if(!success) {
                    DbDao.deletePmSheet(transNo);
                    refreshData();
                    mTvSheetNo.setText("");
                    mTvQty.setText("合计数量：0.00");
                    mTvMoney.setText(checkPriceGrant() ? "合计金额：0.00" : "");
                    AlertDialogUtils.show(getActivity(), result.toString());
                    return ;
                }
                // On success the master and lines are re-read from the store for transNo to fill
                // the labels, list and totals.
                t_pm_sheet_master  master = DbDao.queryPmSheetMaster(getActivity(),transNo);
                mTvSheetNo.setText(master.sheet_no);
                mTvDbranch.setText("["+master.branch_no.trim()+"]"+master.branch_name);
                mTvBranch.setText("["+master.d_branch_no.trim()+"]"+master.d_branch_name);
                refreshData();
                //合计统计
                showTotal();
            }
        });
    }

    /**
     * 是否有审核权限
     * @return
     */
    private boolean checkApproveGrant() {
        // The grant string must be at least 16 characters. Type 2 reads the character at index 3
        // and type 3 the one at index 5, and the permission holds only if that character is "1".
        String stringValue = DbDao.getSysParms("GrantStringValue");
        Loger.e(TAG, "stringValue = " + stringValue);

        if (stringValue.length() >= 16) {
            String value = "";

            // Example: "0001010000000000" grants both types, since index 3 and index 5 are "1".
            // Any other sheetType leaves value empty and returns false.
            if (sheetType == 2) {
                //配送入库
                value = stringValue.substring(3,4);

            } else if (sheetType == 3) {
                //配送出库
                value = stringValue.substring(5,6);
            }
            if (value.equals("1")) {
                //有权限
                return true;
            } else {
                //没有权限
                return false;
            }

        } else {
            //权限字符串长度不足
            return false;
        }
    }

    /**
     * 权限验证， 查看金额
     *
     * @return
     */
    private boolean checkPriceGrant() {
        String stringValue = DbDao.getSysParms("GrantStringValue");
        String value = "";
        Loger.e(TAG, "stringValue = " + stringValue);

        // Only strings of 31 or more characters, and only for types 2 and 3, are checked: the
        // character at index 30 must be "1". Shorter strings and other types grant price
        // visibility.
        if (stringValue.length() >= 31) {
            if (sheetType == 2
                    || sheetType == 3) {
                value = stringValue.substring(30, 31);
                return value.equals("1");
            }
        }
        //其他情况默认有权限
        return true;
    }

    //打印
    private  void  printSheet()
    {
        // initPrinter gets a handler created inside this method and the device service from the
        // host activity, so the host must be a BaseActivity for the cast to succeed.
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        Handler mHandler = new Handler();
        PrinterUtils.initPrinter(
                getActivity(),
                mHandler,
                ((BaseActivity) getActivity()).getAidlDeviceService(), false,
                new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean succss, PrintFun printFun, String error) {
                ProgressFragmentUtils.dismiss();
                if (!succss) {
                    AlertDialogUtils.show(getActivity(), "当前打印机不可用！");
                    return;
                }

                try {
                    // The master and lines are re-read from the store at print time. Any exception
                    // while building or printing is only printed.
                    if (printFun != null) {
                        SheetPrintData printData = new SheetPrintData();
                        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
                        if (sheetMaster == null) {
                            AlertDialogUtils.show(getActivity(), "当前没有可打印的单据！");
                            return;
                        }

                        List<t_pm_sheet_detail> datas = DbDao.queryPmSheetDetail(getActivity(),transNo);
                        if (datas == null || datas.size() == 0)
                        {
                            AlertDialogUtils.show(getActivity(), "当前单据没有可打印的商品！");
                            return;
                        }
                        printData.master = sheetMaster;
                        printData.details = datas;
                        printFun.printSheet(printData);
                    } else {
                        AlertDialogUtils.show(getActivity(), "当前打印机不可用！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the index of the first line whose trimmed item_no, or whose non-null trimmed
     * item_subno, equals the argument ignoring case. It returns -1 when there is no match. The
     * argument itself is not trimmed here.
     */
    private  int searchItemNoByList(String itemNo) {
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_no.trim().equalsIgnoreCase(itemNo)) {
                    return i;
                } else if (detailList.get(i).item_subno != null
                        && detailList.get(i).item_subno.trim().equalsIgnoreCase(itemNo)) {
                    return i;
                }

            }
        }
        return -1;
    }

    /**
     * 条码添加商品
     * @param code
     */
    private void srcanerGoods(String code) {

        // Same checks and branch resolution as addGoodsFrags, then the barcode is looked up
        // through SheetCommonsModel.
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null)
        {
            AlertDialogUtils.show(getActivity(),"当前单据已被删除，不允许添加商品！");
            return;
        }
        if (sheetMaster != null && sheetMaster.approve_flag.trim().equals("1"))
        {
            AlertDialogUtils.show(getActivity(),"该单据已审核，不允许添加商品！");
            return;
        }


        String branchNo = sheetMaster.branch_no;
        String dBranchNo = sheetMaster.d_branch_no;

        if (branchInfo != null) {
            branchNo = branchInfo.branch_no;
        }
        if (dBranchInfo != null) {
            dBranchNo = dBranchInfo.branch_no;
        }

        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(),
                transNo,
                branchNo,
                dBranchNo,
                "",
                code,
                mBaseFragmentListener,
                new OnSheetScranGoodsListener() {
                    @Override
                    public void onSuccese(SheetGoodItemInfo item, Boolean isAddUp) {
                        // The isAddUp flag passed to this callback is ignored. Every scanned item
                        // is added to the stored quantity.
                        ImSheetDetailBaseFrag.this.onAddGoods(item, true);
                    }
                });
    }

    private void foucsToPos(SheetGoodItemInfo itemGoodItemInfo) {

        // Hides the header, selects, highlights and scrolls to the matched row.
        int pos = searchItemNoByList(itemGoodItemInfo.item_no.trim());
        if (detailList != null && pos !=-1) {
            widget32.setVisibility(View.GONE);
            mLvSheetGoods.setSelection(pos);
            mImSheetDetailAdapter.setSelectedIndex(pos);
            mLvSheetGoods.smoothScrollToPosition(pos);
            mImSheetDetailAdapter.notifyDataSetChanged();

            // The 200 ms delay lets the scroll settle before the row view is fetched. getChildAt
            // returns null when the row is not laid out, and that null is passed on to addAction
            // unchanged.
            mHandler.postDelayed(() -> {

                int firstVisiblePos = mLvSheetGoods.getFirstVisiblePosition();
                View childView = mLvSheetGoods.getChildAt(pos - firstVisiblePos);

                SheetCommonsModel.shareInstance().addAction(getActivity(), childView);

            },200);
        }
    }

    @Override
    public void scannerResult(String scanCode) {
       // Null scans are ignored. Any exception while handling a code is printed and shown as a
       // short toast with its message.
       if (scanCode != null) {
          try
          {
              srcanerGoods(scanCode);
          } catch (Exception e)
          {
              e.printStackTrace();
              Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
          }
    }
    }

    private void exitSheetFrag() {
        // Confirming exit deletes the local sheet stored under transNo before closing the screen.
        // Cancelling keeps both the screen and the stored data.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(ImSheetDetailBaseFrag.this);
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * Must assign transNo. It is called first in onCreateView, before views are built or arguments
     * are stored.
     */
    public  abstract void setTransNo();
}
