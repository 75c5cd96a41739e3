/*
 * Provides the editing screen for one locally stored sheet keyed by transNo. It keeps a master row
 * and its detail rows in the local database through DbDao, shows the details in a swipe list with
 * a total quantity, and adds items through a picker, a source-document selector or the scanner.
 * Adding, editing and saving read the rows back from the database into detailList and set the
 * master rowStatus to MODIFIED, which later decides whether exit or new-sheet asks to save and
 * whether printing is allowed. Saving turns master and details into JSON and either posts them
 * through SheetActions or, with offline data, writes them through DownloadDataDbDao on a worker
 * thread and posts the result back through mHandler. The operaState given to saveImSheet chooses
 * what follows a successful save: nothing, leaving the screen, or wiping the sheet and seeding a
 * fresh master through deleteData and reloadData.
 */
package com.taltetro.sheet.PL;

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
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PlSheetDetailAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.IM.ImSheetGoodsDetailFrag;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, item-click, add-goods and goods-modify listener. Child fragments opened
 * from here call back into onAddGoods, OnSheetGoodsModifed and OnSheetGoodsDelete to push their
 * changes into this screen.
 */
public class PlSheetOperaFrag extends BaseFragment implements View.OnClickListener,OnSheetAddGoodsListener,
        AdapterView.OnItemClickListener,OnWmSheetGoodsModifyListener{
    /**
     * Memo button; its dialog edits the master's other1 field and writes the master straight back
     * to the database.
     */
    private ImageButton theMemoImageView;
    private String TAG= PlSheetOperaFrag.class.getSimpleName();
    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageView	mImRefresh;			//刷新，模块标题右上角
    private TextView mTvSheetNo;
    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private TextView mTvQty;
    private Button btn_select_goods;
    private Button mBtnSave;
    private Button mBtnAudit;

    /**
     * Built in initialize with sheetType. It is handed a new list with setDatas each time
     * detailList is replaced by a fresh query result.
     */
    private PlSheetDetailAdapter mPlSheetDetailAdapter;
    /**
     * sheetType, opreateType and transNo come from the fragment arguments. transNo is the key for
     * every DbDao master and detail read or write on this screen.
     */
    public int sheetType;
    public int opreateType;
    public String transNo;
    /**
     * In-memory detail rows shown by the adapter. Most paths replace it with a fresh database
     * query, while the empty case clears the current list instead.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();

    /**
     * Chooses the local DownloadDataDbDao path over the server for saving, deleting and
     * refreshing. It is set back to false after a successful online submit, so later actions go to
     * the server.
     */
    private boolean isUseOfflinedataKey = false;//是否使用离线数据

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Worker-thread results come back through it, and it is also passed to
     * SheetActions and PISheetUtil.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initArguments must run first because initialize builds the adapter
        // with sheetType, and initData needs transNo, opreateType and the views that initialize
        // looks up.
        View view=inflater.inflate(R.layout.frag_pl_sheet_detail,container,false);
        initArguments();
        initialize(view);
        initData();
        isOnBackPressed=true;
        return view;
    }



    @Override
    public void onBackPressed() {
        // Runs the base handling first, then the same unsaved-data check as the back button in the
        // title bar.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    /**
     * Copies the known argument keys into fields. Missing keys or a null bundle leave the
     * defaults: sheetType and opreateType 0, transNo null, offline flag false.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SHEET_TYPE_KEY"))
                sheetType = bundle.getInt("SHEET_TYPE_KEY");
            if(bundle.containsKey("OPERATION_TYPE_KEY"))
                opreateType=bundle.getInt("OPERATION_TYPE_KEY");
            if(bundle.containsKey("TRAN_NO_KEY"))
                transNo=bundle.getString("TRAN_NO_KEY");
            //是否使用离线数据
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY"))
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        }
    }

    /**
     * Looks up every view, routes all clicks to this fragment's onClick and the list taps to
     * onItemClick, then attaches the adapter to the still-empty detailList.
     */
    private void initialize(View rootView) {
        mIbBack= (ImageButton) rootView.findViewById(R.id.ib_back);
        mTvTitle= (TextView) rootView.findViewById(R.id.tv_title);
        mImRefresh= (ImageView) rootView.findViewById(R.id.tv_refresh);
        mTvSheetNo= (TextView) rootView.findViewById(R.id.tv_sheet_no);
        mBtnAddGoods= (Button) rootView.findViewById(R.id.btn_add_goods);
        mLvSheetGoods= (SwipeMenuListView) rootView.findViewById(R.id.lv_sheet_goods);
        mTvQty= (TextView) rootView.findViewById(R.id.tv_qty);
        btn_select_goods= (Button) rootView.findViewById(R.id.btn_select_goods);
        mBtnSave= (Button) rootView.findViewById(R.id.btn_save);
        mBtnAudit= (Button) rootView.findViewById(R.id.btn_audit);
        theMemoImageView= (ImageButton) rootView.findViewById(R.id.theMemoImageButton);
        mIbBack.setOnClickListener(this);
        mImRefresh.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        btn_select_goods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        theMemoImageView.setVisibility(View.VISIBLE);

        mPlSheetDetailAdapter = new PlSheetDetailAdapter(getContext(),sheetType);
        mPlSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mPlSheetDetailAdapter);

        setTitleAddStyle();

        //是否使用离线数据登录
        if (isUseOfflinedataKey && !ApplicationContext.isOfflineLogin ) {
            mBtnAudit.setText("提交");
            mBtnAudit.setVisibility(View.VISIBLE);
        }

        if (!ApplicationContext.isOfflineLogin)
            mBtnAudit.setVisibility(View.VISIBLE);

        // Runs after both checks above, so the audit button ends up hidden whatever they set; only
        // the text change from the offline branch remains.
        mBtnAudit.setVisibility(View.GONE); //隐藏审核按钮
    }

    /**
     * Loads or creates the sheet for transNo in three steps: read the stored details, read the
     * master only when details exist, then either insert a blank new master or merge a stored or
     * passed-in sheet and show its details.
     */
    private void initData() {
        Bundle bundle = getArguments();
        t_pm_sheet_master sheetMaster = null;
        List<t_pm_sheet_detail> sheetDetailDatas = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // A non-null but empty detail list counts as no sheet: the leftover master is deleted and
        // sheetMaster stays null. A null list skips the delete and still queries the master.
        if (sheetDetailDatas != null && sheetDetailDatas.size() <= 0){
            DbDao.deletePmSheet(transNo);
        }else {
            sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        }

        t_pm_sheet_master tmp_sheet_master = new t_pm_sheet_master();
        if (bundle != null) {
            // Create path, taken only when creating and no stored master was found. It writes a
            // NEW_ROW master with an empty sheet number, the operator from OperId as order and
            // confirm man, the local branch from system parameters and a fresh GUID. The delete
            // before the insert clears any rows still left under transNo.
            if ((opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) && sheetMaster == null) //新增
            {
                String operId = DbDao.getSysParms("OperId");
                tmp_sheet_master.rowStatus = Constant.RowStatus.NEW_ROW;
                tmp_sheet_master.trans_no = transNo;
                tmp_sheet_master.oper_id = operId;
                tmp_sheet_master.order_status = "0";
                tmp_sheet_master.sheet_no = "";
                tmp_sheet_master.order_man = operId;
                tmp_sheet_master.confirm_man = operId;
                String branch_no = DbDao.getSysParms("BranchNo");
                String branch_name = DbDao.getSysParms("BranchName");
                tmp_sheet_master.branch_no = branch_no;
                tmp_sheet_master.branch_name = branch_name;
                tmp_sheet_master.d_branch_no = "";
                tmp_sheet_master.d_branch_name = "";
                tmp_sheet_master.iPadUid = GuidUtil.getGuid(getActivity());
                DbDao.deletePmSheet(transNo);
                DbDao.inertPmSheetMaster(tmp_sheet_master);
            }
            else { //编辑 | 新增
                SelectMiSheetSingleResponse retdata = new SelectMiSheetSingleResponse();
                // Edit path: reuses the stored master and details. A detail with sale_price 0
                // takes valid_price, e.g. sale 0 and valid 12.5 gives sale 12.5.
                if (sheetMaster != null) { //编辑进来的
                    retdata.master = sheetMaster;
                    retdata.detailList = sheetDetailDatas;
                    for (int i=0; i<retdata.detailList.size(); i++) {
                        Log.e("initData", "_id" + retdata.detailList.get(i)._id);
                        if (retdata.detailList.get(i).sale_price == 0) {
                            retdata.detailList.get(i).sale_price = retdata.detailList.get(i).valid_price;
                        }
                    }
                }
                else if (bundle.containsKey("INTENT_DATA_KEY")) {
                    retdata = (SelectMiSheetSingleResponse) bundle
                            .getSerializable("INTENT_DATA_KEY");
                    sheetMaster = retdata.master;
                    if (retdata.master != null) {
                        String operId = DbDao.getSysParms("OperId");
                        sheetMaster.rowStatus = Constant.RowStatus.SAVED;
                        sheetMaster.oper_id = operId;
                        sheetMaster.order_status = "0";
                        sheetMaster.order_man = operId;
                        sheetMaster.confirm_man = operId;
                    }
                }
                else {
                    // Neither a stored master nor passed data: retdata.master stays null, so
                    // nothing is inserted and the list stays empty.
                    sheetMaster = tmp_sheet_master;
                }

                // Writes the master back and shows its number. Offline sheets get a new GUID
                // first, so the later save carries an identifier made on this device.
                if (retdata.master != null) {
                    if (isUseOfflinedataKey) {
                        sheetMaster.iPadUid = GuidUtil.getGuid(getActivity());
                    }
                    DbDao.inertPmSheetMaster(sheetMaster);
                    mTvSheetNo.setText(sheetMaster.sheet_no);

                }
                // Details are inserted under transNo and then read back, so detailList holds the
                // database copies rather than the objects from the bundle.
                if (retdata.detailList != null && retdata.detailList.size() > 0) {
                    for (int i=0; i<retdata.detailList.size(); i++){
                        if (retdata.detailList.get(i).sale_price == 0)
                            retdata.detailList.get(i).sale_price = retdata.detailList.get(i).valid_price;

                    }

                    DbDao.insertPmSheetDetail(retdata.detailList, transNo); //这里添加明细
                    detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                    mPlSheetDetailAdapter.setDatas(detailList);
                    mPlSheetDetailAdapter.notifyDataSetChanged();
                    // 显示合计数量
                    showTotal();
                }


            }


        }

    }

    // 设置标题
    private void setTitleAddStyle() {
        // Only sheetType 11 sets a title here; other types keep whatever text the layout gives
        // tv_title.
        if (sheetType == 11)
            mTvTitle.setText("价签单");
    }

    /**
     * Reloads the rows for transNo. An empty or null result clears the current list in place;
     * otherwise the new list replaces detailList and is handed to the adapter.
     */
    private void refreshData() {
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (tmpList == null || tmpList.size() == 0) {
            detailList.clear();
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
        else {
            detailList = tmpList;
            mPlSheetDetailAdapter.setDatas(detailList);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums real_qty over detailList, rounds to four places and formats it, e.g. 1.5 + 2 + 0.25
     * gives 3.75. An empty or null list shows the fixed text 0.00.
     */
    private void showTotal() {
        if (detailList != null && detailList.size() != 0) {
            double totalQty = 0;
            for (int i = 0; i < detailList.size(); i++) {
                // 明细统计
                totalQty += detailList.get(i).real_qty;
                //各个金额
                double _saleAmt = detailList.get(i).valid_price * detailList.get(i).real_qty;
                _saleAmt = detailList.get(i).real_qty;

            }
            mTvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(ExtFunc.round(totalQty, 4))); // 合计数量

        }
        else {
            mTvQty.setText("合计数量：" + "0.00"); // 合计数量

        }
    }

    /**
     * 点击事件
     */
    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.tv_refresh:
                menuFrag(); // 点击刷新，显示自包含的菜单界面
                break;
            case R.id.btn_add_goods:
                // An empty string opens the goods picker with no prefilled query; the scanner
                // passes its code here instead.
                addGoodsFrags(""); // 添加商品
                break;
            case R.id.btn_select_goods:
                selectGoodsFrags();//添加来源单据商品
                break;
            case R.id.btn_save:
                saveImSheet(false);//保存数据
                break;
            case R.id.btn_audit:
                //是否使用离线数据登录
                if (isUseOfflinedataKey) {
                    if (ApplicationContext.isOfflineLogin) {
                        alertShow("离线登录模式不能提交");
                        break;
                    }
                    saveImSheet(false, true, SheetCommons.OperaState.Normal.intValue());
                    break;
                }
                // Online mode asks for confirmation, then saves with the approve flag set, so a
                // successful save goes on into approveImSheet.
                final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                saveImSheet(true);
                            }
                        })
                        .show();
                break;
            case R.id.theMemoImageButton:
                // Memo editing is blocked on an approved master. A missing master still opens the
                // dialog with empty text, but the callback writes nothing back.
                final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (sheetMaster != null) {
                    if (sheetMaster.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                }

                String tmpStrl = "";
                if (sheetMaster != null) {
                    if (!TextUtils.isEmpty(sheetMaster.other1)) {
                        tmpStrl = sheetMaster.other1;
                    }
                }
                // The text is stored only when the dialog was confirmed and a master exists;
                // cancelling leaves other1 unchanged.
                AlertDialogUtils.showInputDialog(getActivity(), "备注", tmpStrl, 80, (isCancel, text) -> {
                    if (!isCancel && sheetMaster != null) {
                        sheetMaster.other1 = text;
                        DbDao.updatePmSheetMaster(sheetMaster);
                    }
                });
                break;
        }
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is highlighted before the master checks, so it stays selected even when
        // editing is then refused for an approved or deleted sheet.
        if (detailList != null && detailList.size() > 0) {
            if (position < detailList.size()) {
                mPlSheetDetailAdapter.setSelectedIndex(position);
                mPlSheetDetailAdapter.notifyDataSetChanged();
                final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (sheetMaster != null) {
                    if (sheetMaster.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不能编辑！");
                        return;
                    }
                }
                else {
                    alertShow("该单据已被删除！");
                    return;
                }
                t_pm_sheet_detail theTmpData = detailList.get(position);
                // Opens the detail editor for the tapped row with this fragment as its modify
                // listener. Edits there come back through OnSheetGoodsModifed or
                // OnSheetGoodsDelete.
                ImSheetGoodsDetailFrag goodsDetailFrag = new ImSheetGoodsDetailFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putInt("SHEET_TYPE_KEY", sheetType);
                bundle.putSerializable("INTENT_DATA_KEY", theTmpData);
                goodsDetailFrag.setArguments(bundle);
                goodsDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                goodsDetailFrag.setOnSheetGoodsModifyListener(this);
                mBaseFragmentListener.add(goodsDetailFrag);
            }
        }
    }

    /**
     * Entry point for the goods picker; picked items are never treated as scanned, so their
     * quantity replaces rather than adds.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo itemInfo) {
        onAddGoods(itemInfo, false);
    }

    /**
     * Builds a new detail row from itemInfo, works out its quantity against any existing row for
     * the same item, inserts or updates it, may print a label, then refreshes the list, selects
     * the row, updates the total and marks the master modified.
     */
    public void onAddGoods(SheetGoodItemInfo itemInfo, boolean isScanner) {
        if (itemInfo != null) {
            t_pm_sheet_detail sheetDetail = DbDao.queryPmSheetDetail(itemInfo, transNo);

            t_pm_sheet_detail tmpData = new t_pm_sheet_detail();
            tmpData.item_clsno = itemInfo.item_clsno;
            tmpData.item_name = itemInfo.item_name;
            tmpData.item_no = itemInfo.item_no;
            tmpData.item_subno = itemInfo.item_subno;
            tmpData.item_size = itemInfo.item_size;
            tmpData.valid_price = itemInfo.sale_price;//售价
            tmpData.sale_price = itemInfo.sale_price;//售价
            tmpData.stock_qty = itemInfo.stock_qty; //库存
            tmpData.unit_no = itemInfo.unit_no;
            tmpData.item_stock = itemInfo.item_stock;
            tmpData.item_barcode = itemInfo.item_barcode; //条码
            tmpData.color_code = itemInfo.color_code; //色码
            tmpData.color_name = itemInfo.color_name; //色名
            tmpData.size_code = itemInfo.size_code; //码号
            tmpData.size_name = itemInfo.size_name; //尺码

            String accumulationSet = DbDao.getSysParms("sheet_accumulation_mode", "1");
            // Accumulation mode "1" (the default) only applies to scanned items. A zero scanned
            // quantity counts as 1: it starts a new row at 1 and adds 1 to an existing row.
            // Otherwise the scanned quantity is added to the stored one, e.g. stored 3 plus
            // scanned 2 gives 5.
            if ((accumulationSet.equals("1")) && isScanner) {
                if (itemInfo.real_qty == 0){
                        double qty = 1;
                        if (sheetDetail != null) {
                            qty = sheetDetail.real_qty + 1;
                        }

                        qty = qty + itemInfo.real_qty;
                        tmpData.real_qty = qty;
                }else{
                    double qty = 0;
                    if (sheetDetail != null) {
                        qty = sheetDetail.real_qty;
                    }
                    qty = qty + itemInfo.real_qty;
                    tmpData.real_qty = qty;
                }
            } else {
                // Picker items, or any item when accumulation is off, keep the incoming quantity
                // unchanged, e.g. a picked 4 stays 4 even if 3 are already stored.
                tmpData.real_qty = itemInfo.real_qty;
            } //数量
            tmpData.purchase_spec = itemInfo.purchase_spec; //商品规格

            tmpData.valid_date = itemInfo.produce_date;
            tmpData.expire_date = itemInfo.valid_date;
            tmpData.batch_number = itemInfo.batch_number;
            tmpData.item_pricetype = itemInfo.item_pricetype;

            // The large quantity uses the incoming itemInfo quantity, not the accumulated one,
            // e.g. 24 over a spec of 12 gives 2. A spec of 0 or less leaves large_qty unset, which
            // avoids dividing by zero.
            if (itemInfo.purchase_spec > 0)
                tmpData.large_qty = ExtFunc.round((itemInfo.real_qty / itemInfo.purchase_spec), 4); //大数量

            // Line amount is price times the final quantity, rounded to four places, e.g. 2.5 × 3
            // = 7.5.
            tmpData.sub_amt = ExtFunc.round((tmpData.valid_price * tmpData.real_qty), 4);

            boolean ret = false;
            // An existing row is updated only when accumulation mode is "1". Otherwise, or when
            // the item is not yet on the sheet, a new row is inserted even for a repeated item.
            if (sheetDetail == null || !(accumulationSet.equals("1"))) {
                ret = DbDao.insertPmSheetDetail(tmpData, transNo); //插入明细表
            } else {
                ret = DbDao.updatePmSheetDetail(tmpData, transNo);//更新明细表
            }

            // On a failed write the method returns before refreshing, so neither the list nor the
            // master status changes.
            if (!ret) //失败
            {
                toastMessage("商品添加失败，请重试!");
                return;
            }

            //判断打印模式设置
            String printMode = DbDao.getSysParms("pi_sheet_print_mode_settings", "0");//0,不自动打印,1自动打印
            if (printMode.equals("1")) {
               // customSheetDetail is tmpData itself, so this sets tmpData.real_qty back to the
               // incoming quantity after the database write. The label call then receives, e.g., 1
               // scanned unit rather than the stored 5.
               t_pm_sheet_detail customSheetDetail = new t_pm_sheet_detail();
               customSheetDetail = tmpData;
               customSheetDetail.real_qty = itemInfo.real_qty;
                PISheetUtil.getInstance().LabelPrintItemSingle(getActivity(),mHandler,"",tmpData);
            }

            // The refresh must come first so foucsToPos searches the reloaded list and the total
            // counts the new row.
            refreshData(); // 刷新商品显示列表
            foucsToPos(itemInfo); // 新增的商品聚焦到指定行
            showTotal(); // 显示合计数量


            // Marking the master MODIFIED makes exit and new-sheet ask to save, and blocks
            // printing until the next save.
            t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
            if (sheetMaster != null) {
                sheetMaster.rowStatus =  Constant.RowStatus.MODIFIED ; // 最后更新
                DbDao.updatePmSheetMaster(sheetMaster);
            }

        } else {
            toastMessage("添加商品失败，请重试！");
        }

    }

    /**
     * Called by the detail editor after it changes a row. It reloads from the database, recounts
     * the total and marks the master modified, the same way an added item does.
     */
    @Override
    public void OnSheetGoodsModifed() {
        List<t_pm_sheet_detail> tmpDetailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        Log.e("OnSheetGoodsModifed", "details  size = " + String.valueOf(tmpDetailList == null ? 0 :  tmpDetailList.size()));
        if (tmpDetailList != null && tmpDetailList.size() > 0) {
            Log.e("OnSheetGoodsModifed", "_id" + tmpDetailList.get(0)._id);
            detailList = tmpDetailList;
            mPlSheetDetailAdapter.setDatas(detailList);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
        else {
            detailList.clear();
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }

        showTotal();

        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster != null) {
            sheetMaster.rowStatus =  Constant.RowStatus.MODIFIED ; // 最后更新
            DbDao.updatePmSheetMaster(sheetMaster);

        }
    }

    /**
     * A deleted row needs the same reload, total and modified flag as an edit, so it reuses that
     * path.
     */
    @Override
    public void OnSheetGoodsDelete() {
        OnSheetGoodsModifed();
    }

    // 建单选择菜单
    public void menuFrag() {

        final ActionDialog dialog = new ActionDialog(getActivity());
            dialog.addAction("刷新");
            dialog.addAction("标签打印");
            dialog.addAction("打印");
            dialog.addAction("删单");
            dialog.addAction("新建");
            dialog.addAction("设置打印模式");
            dialog.addAction("设置打印标签方向");
            dialog.addAction("选择打印模板");

        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int itemPosition) {
                switch (item.title) {
                    case "刷新":
                        selectPlSheetSingle(); // 刷新
                        break;
                    case "标签打印":
                        // 标签打印
                        t_pm_sheet_master pm_sheet_master = DbDao.queryPmSheetMaster(getActivity(),transNo);

                        // Label printing needs a master that has a sheet number and no unsaved
                        // changes; otherwise it asks the user to save or approve first.
                        if (pm_sheet_master == null || pm_sheet_master.rowStatus == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(pm_sheet_master.sheet_no)){
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                            return;
                        }
                        ArrayList<t_pm_sheet_detail> selectedGoods = DbDao.queryPmSheetDetail(getActivity(), transNo);
                        PISheetUtil.getInstance().LabelPrintItemList(getActivity(),mHandler,selectedGoods,false);
                        break;
                    case "打印":
                        // 打印
                        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
                        // Sheet printing uses the same saved-and-numbered rule as label printing.
                        if (sheetMaster == null || sheetMaster.rowStatus == Constant.RowStatus.MODIFIED || TextUtils.isEmpty(sheetMaster.sheet_no)){
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                            return;
                        }
                        PISheetUtil.getInstance().printSheet(getActivity(), transNo);
                        break;
                    case "删单":
                        delImSheet(); // 删单
                        break;
                    case "新建":
                        newSheet(); // 新建
                        break;
                    case "设置打印模式":
                        PISheetUtil.getInstance().showPrintSettingDialog(getContext());
                        break;
                    case "设置打印标签方向":
                        PISheetUtil.getInstance().showPrintRotationDialog(getContext());
                        break;
                    case "选择打印模板":
                        PISheetUtil.getInstance().queryPrintTemplate(PlSheetOperaFrag.this); //选择打印模板
                        break;
                }

            }
            @Override
            public void onCancelItemClick(ActionDialog dialog) {
            }
        });
        dialog.show();



    }

    // 添加商品页面
    public void addGoodsFrags(String scannerGoodsNo) {

        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (sheetMaster != null) {
            if (sheetMaster.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }
        }

        SheetAddGoodsFrag sheetAddGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", sheetType);
        String branchNo = DbDao.getSysParms("BranchNo");
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("SHEET_BRANCH_NO_KEY", branchNo); // 本机机构号
        bundle.putString("SHEET_D_BRANCH_NO_KEY", "");
        if (!TextUtils.isEmpty(scannerGoodsNo))
            bundle.putString("SHEET_QUARY_DATA", scannerGoodsNo);
        sheetAddGoodsFrag.setArguments(bundle);
        sheetAddGoodsFrag.setmOnSheetAddGoodsListener(this);
        sheetAddGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddGoodsFrag);
    }

    // 选择来源单据页面

    private void selectGoodsFrags() {

        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }

        if (sheetMaster != null) {
            if (sheetMaster.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }
        }

        String supplierNo = "";
        String payModeNo = "";
        String deptNo = "";
        String beginDate = "";
        String endDate = "";
        String sheet_no = "";

        String branchNo = DbDao.getSysParms("BranchNo");
        SheetSelectItemFrag sheetSelectGoodsFrag = SheetSelectItemFrag.newInstance(
                getContext(),getClass().getSimpleName(),
                sheetMaster.trans_no.trim(),
                branchNo,//本机机构号
                supplierNo, payModeNo, deptNo,
                beginDate, endDate, sheet_no, isUseOfflinedataKey,true,
                new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public void onComplete() {
                        // For each selected item a new detail row is built. A quantity of 0
                        // becomes 1, while large_qty still uses the original 0. Items already on
                        // the sheet are skipped in accumulation mode "1", neither added nor
                        // summed.
                        ArrayList<SheetGoodItemInfo> iteminfos = DbDao.querySheetSelectedItemList();
                        List<t_pm_sheet_detail> printDetailList = new ArrayList<t_pm_sheet_detail>();

                        String accumulationSet = DbDao.getSysParms("sheet_accumulation_mode", "1");
                        Iterator<SheetGoodItemInfo> iterator_ = iteminfos.iterator();
                        while (iterator_.hasNext()) {
                            SheetGoodItemInfo itemInfo = iterator_.next();

                            t_pm_sheet_detail sheetDetail = DbDao.queryPmSheetDetail(itemInfo, transNo); //明细

                            t_pm_sheet_detail tmpData = new t_pm_sheet_detail();
                            tmpData.item_clsno = itemInfo.item_clsno;
                            tmpData.item_name = itemInfo.item_name;
                            tmpData.item_no = itemInfo.item_no;
                            tmpData.item_subno = itemInfo.item_subno;
                            tmpData.item_size = itemInfo.item_size;
                            tmpData.valid_price = itemInfo.sale_price;//售价
                            tmpData.sale_price = itemInfo.sale_price; //售价
                            tmpData.stock_qty = itemInfo.stock_qty; //库存
                            tmpData.unit_no = itemInfo.unit_no;
                            tmpData.item_stock = itemInfo.item_stock;
                            tmpData.real_qty = (itemInfo.real_qty == 0 ? 1 : itemInfo.real_qty);

                            tmpData.purchase_spec = itemInfo.purchase_spec; //商品规格
                            tmpData.valid_date = itemInfo.produce_date;
                            tmpData.expire_date = itemInfo.valid_date;
                            tmpData.batch_number = itemInfo.batch_number;

                            if (itemInfo.purchase_spec > 0)
                                tmpData.large_qty = ExtFunc.round((itemInfo.real_qty / itemInfo.purchase_spec), 4); //大数量

                            tmpData.sub_amt = ExtFunc.round((tmpData.valid_price * tmpData.real_qty), 4);

                            tmpData.item_barcode = itemInfo.item_barcode; //条码
                            tmpData.color_code = itemInfo.color_code; //色码
                            tmpData.color_name = itemInfo.color_name; //色名
                            tmpData.size_code = itemInfo.size_code; //码号
                            tmpData.size_name = itemInfo.size_name; //尺码
                            tmpData.item_pricetype = itemInfo.item_pricetype;

                            if (sheetDetail == null || !(accumulationSet.equals("1"))) {
                                // New rows are appended to detailList, and printDetailList gathers
                                // only those new rows for automatic label printing.
                                detailList.add(tmpData);
                                printDetailList.add(tmpData);
                            }

                            // The master is only marked in memory here; a single database update
                            // after the loop stores it.
                            sheetMaster.rowStatus =  Constant.RowStatus.MODIFIED ; //最后更新
                            continue;
                        }

                        //判断打印模式设置
                        String printMode = DbDao.getSysParms("pi_sheet_print_mode_settings", "0");//0,不自动打印,1自动打印
                        if (printMode.equals("1")) {
                            PISheetUtil.getInstance().LabelPrintItemList(getActivity(),mHandler,printDetailList,true);
                        }

                        DbDao.insertPmSheetDetail(detailList,transNo); //添加商品

                        refreshData();
                        showTotal();
                        // 更新主表
                        if (sheetMaster != null) {
                            DbDao.updatePmSheetMaster(sheetMaster);
                        }
                    }

                    // The completion listener type is Parcelable; this anonymous listener writes
                    // no fields into the parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
        sheetSelectGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetSelectGoodsFrag);
    }

    // 保存数据
    private void saveImSheet(boolean isApproveSheet) {
        saveImSheet(isApproveSheet, false, SheetCommons.OperaState.Normal.intValue());
    }
    /**
     * Reads the master and details fresh from the database, refuses when there are no details,
     * totals the line amounts, builds the JSON request, then saves locally or through
     * SheetActions. On success the outcome and operaState decide what follows.
     */
    private void saveImSheet(final boolean isApproveSheet, final boolean isOnlineSubmit, final int operaState) {
        // 实例化一个保存，查询的Request请求
        SheetSaveRequest sheetRequest = new SheetSaveRequest();
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo); // 从数据库中查询当前的单据
        final List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(getActivity(), transNo); // 获取该单下的所有商品详情
        // 判断数据的有效性，如果有效则提交，否则弹框提示用户建议添加商品
        if (detailList == null || detailList.size() == 0) {
            alertShow("请添加商品");
        }
        else {
            JSONArray detailListArray = new JSONArray(); // 返回的商品list
            if (detailList == null || detailList.size() == 0) {
                alertShow("请添加商品");
            }
            else {

                final String sheet_no; //防止后续需要用到sheet_no,先存起来
                // Online submit of an offline sheet blanks the sheet number on the master and
                // every detail before they go into the request. The old number is kept for
                // deleting the offline copy once the submit succeeds.
                if (isOnlineSubmit)
                {
                    sheet_no = sheetMaster.sheet_no;
                    sheetMaster.sheet_no = "";
                    for (int i = 0; i < detailList.size(); i++)
                    {
                        detailList.get(i).sheet_no = "";
                    }
                } else {
                    sheet_no = "";
                }

                // Sheet amount is the sum of line amounts, rounded to four places, e.g. 7.5 + 2.25
                // gives 9.75.
                double sheetAmt = 0;
                for (int i = 0; i < detailList.size(); i++) {
                    sheetAmt = sheetAmt + detailList.get(i).sub_amt;
                    final JSONObject sheetDetailJSon = detailList.get(i).toJson();  // sheet_detail 对象
                    try {
                        detailListArray.put(i, sheetDetailJSon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                sheetRequest.detail = detailListArray; //拼装详情
                sheetMaster.sheet_amt = ExtFunc.round(sheetAmt, 4); //主单金额

                if (sheetMaster != null) {
                    if (sheetMaster.approve_flag.trim().equals("1")) {
                        alertShow("该单据已审核，不允许编辑！");
                        return;
                    }
                }

                sheetMaster.branch_no = DbDao.getSysParms("BranchNo");
                sheetMaster.d_branch_no = "";
                sheetMaster.db_no = "-";

                sheetRequest.master = sheetMaster.toJson(); //拼装主表
                // A numbered sheet gets a GUID derived from its sheet number; an unnumbered one,
                // including an online submit whose number was just blanked, sends the GUID stored
                // on the master.
                String iPadUid = "";
                if (!TextUtils.isEmpty(sheetMaster.sheet_no)) {
                    iPadUid = GuidUtil.getGuid(getActivity(), sheetMaster.sheet_no);
                } else {
                    iPadUid = sheetMaster.iPadUid;
                }
                sheetRequest.iPadUid = iPadUid;
                sheetRequest.sheet_no = sheetMaster.sheet_no;
                sheetRequest.sheetType = sheetType;

                // Local-only save for offline data. An online submit skips this branch and goes to
                // the server.
                if (!isOnlineSubmit && isUseOfflinedataKey) {
                    saveData_offline(sheetMaster, detailList, operaState);//保存sheetMaster到数据库
                    return;
                }
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                SheetActions.shareInstance(getActivity(), mHandler).saveSheet(sheetRequest, transNo, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        if (isSuccess) {
                            // Normal save: the master is read back to show its number when
                            // creating, and the progress dialog is closed before approval
                            // continues, so approveImSheet can show its own.
                            if (!isOnlineSubmit) {

                                if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                                    final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                    if (sheetMaster != null) {
                                        Loger.e(TAG, "info.sheet_no = " + sheetMaster.sheet_no);
                                        mTvSheetNo.setText(sheetMaster.sheet_no);
                                    }
                                }
                                refreshData();

                                ProgressFragmentUtils.dismiss();

                                if (isApproveSheet) { //如果是审核,则继续审核单据
                                    approveImSheet();
                                } else {
                                    toastMessage(data.toString());
                                }
                            }
                            else {
                                // After a successful online submit the screen works online from
                                // then on. The offline copy under the old number is deleted, and
                                // any error from that delete is only logged.
                                isUseOfflinedataKey = false;
                                final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
                                try {
                                    DownloadDataDbDao.delete_im_sheet(sheet_no);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mTvSheetNo.setText(sheetMaster.sheet_no);

                                refreshData();

                                ProgressFragmentUtils.dismiss();
                                toastMessage("在线提交成功！");
                            }

                            // Follow-up for both success branches: Exit asks whether to leave, and
                            // NewCreate wipes this sheet and seeds a new master.
                            if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                                exitSheetFrag();
                            }
                            if (operaState == SheetCommons.OperaState.NewCreate.intValue()) //保存后新建
                            {
                                deleteData();
                            }
                        }
                        else {
                            ProgressFragmentUtils.dismiss();
                            alertShow(data.toString());

                        }

                    }
                });
            }
        }
    }





    /**
     * Runs the local save on a worker thread, which returns a new sheet number. UI and DbDao work
     * is posted back through mHandler. The master is written with SAVED status before newSheetNo
     * is set on the object and shown.
     */
    private void saveData_offline(final t_pm_sheet_master sheetMaster, final List<t_pm_sheet_detail> detailList, final int operaState) {
        if (sheetMaster != null && detailList != null) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            GCD.dispatch_async_in_thread(() -> {
                try {
                    String newSheetNo = DownloadDataDbDao.save_PmSheetSelResponseSingle(sheetMaster, detailList);

                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        sheetMaster.rowStatus = Constant.RowStatus.SAVED;
                        DbDao.inertPmSheetMaster(sheetMaster);
                        sheetMaster.sheet_no = newSheetNo;
                        mTvSheetNo.setText(sheetMaster.sheet_no);
                        toastMessage("保存成功!");

                        if (operaState == SheetCommons.OperaState.Exit.intValue())
                        {
                            exitSheetFrag();
                        }
                        if (operaState == SheetCommons.OperaState.NewCreate.intValue())
                            deleteData();
                    });
                } catch (final Exception e) {
                    // Any exception from the local save is reported on the handler thread with its
                    // message, and no operaState follow-up runs.
                    mHandler.post(() -> {
                        ProgressFragmentUtils.dismiss();
                        alertShow("保存失败：" + e.getLocalizedMessage());
                    });

                }
            });

        }
    }

    // 审核单据
    private void approveImSheet() {
        // Approval needs the menu grant checked by Utils.hasMenuGrant; without it the method stops
        // before reading the sheet.
        if (!Utils.hasMenuGrant("A002", 4)) {
            alertShow("当前账号没有审核权限！");
            return;
        }
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (sheetMaster == null) {
            alertShow("当前没有可审核的单据！");
            return;
        } else {
            if (sheetMaster.approve_flag.equals("1")) {
                alertShow("该单据已审核！");
                return;
            }
            // 未保存的单据先保存再审核
            if (sheetMaster.rowStatus == Constant.RowStatus.NEW_ROW || sheetMaster.rowStatus == Constant.RowStatus.MODIFIED)
            {
                saveImSheet(true);
                return;
            }
        }

        // 实例化一个保存，查询的Request请求
        SheetSaveRequest sheetRequest = new SheetSaveRequest();

        // Checks the on-screen list: the first row with a quantity of 0 or less is scrolled to and
        // named by its 1-based number, e.g. index 2 is reported as row 3, and approval stops.
        if (detailList.size() == 0) { // 判断保存后的数据
            toastMessage("当前无商品记录不能审核");
        }
        else {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).real_qty <= 0) {
                    mLvSheetGoods.smoothScrollToPosition(i);
                    toastMessage("第" + (String.valueOf(i + 1)) + "行商品数量必须大于0！");
                    return;
                }
            }
            sheetMaster.branch_no = DbDao.getSysParms("BranchNo");
            // 获取所有商品
            List<t_pm_sheet_detail> sheetDetilList = DbDao.queryPmSheetDetail(getActivity(), transNo);
            if (sheetDetilList == null || sheetDetilList.size() == 0) {
                alertShow("请添加商品");
            }
            else {
                String operId = DbDao.getSysParms("OperId");
                sheetMaster.oper_id = operId;
                // The GUID is cleared and operator fields are refreshed before the master goes
                // into the approval request.
                sheetMaster.iPadUid = "";
                sheetMaster.order_status = "0";
                sheetMaster.order_man = operId;
                sheetMaster.confirm_man = operId;

                JSONArray sheetDetilListArray = new JSONArray(); // 返回的商品list
                for (int i = 0; i < sheetDetilList.size(); i++) {
                    final JSONObject sheetDetailJSon = sheetDetilList.get(i).toJson(); // sheet_detail 对象
                    try {
                        sheetDetilListArray.put(i, sheetDetailJSon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sheetRequest.detail = sheetDetilListArray;
                sheetRequest.master = sheetMaster.toJson();
                sheetRequest.sheet_no = sheetMaster.sheet_no;
                sheetRequest.sheetType = sheetType;

                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                //服务器请求查询
                SheetActions.shareInstance(getActivity(), mHandler).approveSheet(sheetRequest, new SheetActions.GeneralQueryListener() {

                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        // The server's message is shown and the list reloaded whether approval
                        // succeeded or failed.
                        ProgressFragmentUtils.dismiss();
                        alertShow(data.toString());
                        refreshData();
                    }
                });
            }
        }

    }

    // 删除单据
    private void delImSheet() {
        // Deleting needs a numbered, unapproved master. An unnumbered sheet exists only locally
        // and is not offered for deletion here.
        final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (sheetMaster == null || TextUtils.isEmpty(sheetMaster.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        } else {
            if (sheetMaster.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不能删除！");
                return;
            }
        }

        // deleteGrant returning true ends the method before the confirmation dialog.
        if (deleteGrant(sheetType)) return;

        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                // Offline deletion runs on a worker thread; delete_offline closes the progress
                // dialog itself.
                if (isUseOfflinedataKey) {
                    delete_offline(sheetMaster.sheet_no); //离线删单
                    return;
                }

                //在线版删单
                SheetActions.shareInstance(getActivity(), mHandler).delSheet(sheetMaster.sheet_no, sheetType, new  SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        // The local sheet is wiped and the server message shown whatever isSuccess
                        // reports.
                        ProgressFragmentUtils.dismiss();
                        deleteData();
                        alertShow(data.toString());

                    }
                });
            }
        }, "取消", null);
    }

    // 新建单据页面
    private void newSheet() {
        // When the current unapproved sheet has details and is NEW_ROW or MODIFIED, the user
        // chooses between saving first, which wipes after a successful save, and discarding
        // straight away. Otherwise the sheet is wiped at once.
        final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(), transNo);
        List<t_pm_sheet_detail> sheetDetilList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        // 若当前上有数据并且未保存，则弹框提醒用户是否进行保存操作（只有在单据编辑界面才弹框提醒）
        if ((sheetMaster != null && !TextUtils.equals(sheetMaster.approve_flag, "1") && (sheetMaster.rowStatus == Constant.RowStatus.NEW_ROW || sheetMaster.rowStatus == Constant.RowStatus.MODIFIED)) && (sheetDetilList != null && sheetDetilList.size() > 0)) {
            final SweetAlertDialog pubAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            pubAlertDialog.setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    saveImSheet(false, false, SheetCommons.OperaState.NewCreate.intValue());
                }
            }).setCancelText("新建").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    deleteData();
                }
            }).show();
        }
        else {
            deleteData();
        }
    }

    /**
     * Resets the screen to a blank sheet under the same transNo: deletes its rows, clears the
     * labels and list, then inserts a fresh NEW_ROW master so later actions find one.
     */
    private void deleteData() {
        DbDao.deletePmSheet(transNo); //删除单据
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量："+"0.00");

        //清空当前界面
        refreshData();
        // 去添加开单信息
        reloadData();
    }

    /**
     * Deletes the local offline sheet on a worker thread. On an exception it reports on the
     * handler thread and returns, so the on-screen sheet is kept.
     */
    private void delete_offline(final String sheetNo) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                DownloadDataDbDao.delete_im_sheet(sheetNo);
            } catch (final Exception e) {
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow(e.getLocalizedMessage());
                });
                return;
            }

            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                deleteData();
                alertShow(sheetNo + "删除成功");
            });
        });
    }

    /**
     * Switches the screen to create mode, so the next successful save shows the new sheet number,
     * and inserts a blank master with operator, branch and a fresh GUID.
     */
    private void reloadData() {
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        // 获取操作员
        String operId = DbDao.getSysParms("OperId");
        // 添加主表信息
        t_pm_sheet_master tmp_sheet_master = new t_pm_sheet_master();
        tmp_sheet_master.rowStatus = Constant.RowStatus.NEW_ROW;
        tmp_sheet_master.trans_no = transNo;
        tmp_sheet_master.oper_id = operId;
        tmp_sheet_master.iPadUid = GuidUtil.getGuid(getActivity());
        tmp_sheet_master.order_status = "0";
        tmp_sheet_master.sheet_no = "";
        tmp_sheet_master.order_man = operId;
        tmp_sheet_master.confirm_man = operId;
        String branch_no = DbDao.getSysParms("BranchNo");
        String branch_name = DbDao.getSysParms("BranchName");
        tmp_sheet_master.branch_no = branch_no;
        tmp_sheet_master.branch_name = branch_name;
        tmp_sheet_master.d_branch_no = "";
        tmp_sheet_master.d_branch_name = "";

        DbDao.inertPmSheetMaster(tmp_sheet_master);
    }

    // 刷新数据(根据单号查询)
    private void selectPlSheetSingle() {
        // Refresh needs a stored master with a sheet number. Offline data is reloaded from the
        // local store, otherwise the server is queried with sheet number, branch, type and
        // transNo.
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null) {
            toastMessage("当前没有可刷新的单据");
            return;
        }

        // sheet请求对象
        SheetSelRequestSingle sheetRequest = new SheetSelRequestSingle();
        // 添加单号， 机构号等
        sheetRequest.sheet_no = sheetMaster.sheet_no;
        sheetRequest.branch_no = sheetMaster.branch_no;
        sheetRequest.sheetType = sheetType;
        sheetRequest.trans_no = transNo;
        // 单号为空则提示
        if (TextUtils.isEmpty(sheetRequest.sheet_no)) {
            toastMessage("当前没有可刷新的单据");
        }
        else {
            if (isUseOfflinedataKey) {
                //离线版单据刷新数据
                selectOfflineSheetSingle(sheetRequest.sheet_no);
                return;
            }
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            //服务器请求查询
            SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(sheetRequest, new  SheetActions.GeneralQueryListener() {

                @Override
                public void onComplete(boolean isSuccess, Object data) {
                    ProgressFragmentUtils.dismiss();
                    // On success the master is read back from the database to show its number, and
                    // the list and total are reloaded.
                    if (isSuccess) {
                    final t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
                    mTvSheetNo.setText(sheetMaster.sheet_no);
                    refreshData();
                    showTotal();
                }
                    else
                    {
                        // On failure the screen is cleared, the message shown and a blank master
                        // seeded for further entry.
                        refreshData();
                        mTvSheetNo.setText("");
                        mTvQty.setText("合计数量："+"0.00"); // 合计数量
                        alertShow(data.toString());

                        reloadData();
                    }
                }
            });
        }
    }

    /**
     * Reloads an offline sheet by number. An empty result deletes the local rows and seeds a blank
     * master. Otherwise the master is stored as NEW_ROW with its details, and any exception only
     * shows a toast.
     */
    private void selectOfflineSheetSingle(String sheetNo) {
        try {
            SelectMiSheetSingleResponse retdata = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);
            if (retdata == null || retdata.detailList == null || retdata.detailList.size() <= 0) {
                DbDao.deletePmSheet(transNo);
                refreshData();
                mTvSheetNo.setText("");
                mTvQty.setText("合计数量："+"0.00"); // 合计数量
                alertShow("当前条件没有查询到数据！");

                reloadData();
                return;
            }


            retdata.master.rowStatus = Constant.RowStatus.NEW_ROW;
            DbDao.inertPmSheetMaster(retdata.master);

            DbDao.insertPmSheetDetail(retdata.detailList, transNo);

            mTvSheetNo.setText(retdata.master.sheet_no);
            refreshData();
            showTotal();
        } catch (Exception e) {
            toastMessage("刷新失败");
        }

    }

    /**
     * Scanner input goes to srcanerGoods; a null code is ignored and any exception is shown as a
     * toast.
     */
    @Override
    public void scannerResult(String input) {
        if (input != null) {
            try {
                srcanerGoods(input); // 扫描商品
            } catch (Exception e) {
                e.printStackTrace();
                toastMessage(e.getMessage());
            }
        }
    }

    /**
     * Scan handling in priority order: when scan-then-enter-quantity is set, the picker opens with
     * the code; with location mode on, the matching row is selected; otherwise the item is looked
     * up and added as a scan.
     */
    private void srcanerGoods(String input) {
        if (Constant.scanAfterInpuQty()) {
            addGoodsFrags(input); // 添加商品
            return;
        }
        if (Constant.sheet_scanninglocation_mode()) {
            getItemPos(input); //扫码定位
            return;
        }
        //扫码加货
        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        if (sheetMaster == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        }
        if (sheetMaster != null) {
            if (sheetMaster.approve_flag.trim().equals("1")) {
                alertShow("该单据已审核，不允许添加商品！");
                return;
            }
        }
        String branchNO = DbDao.getSysParms("BranchNo");
        // The lookup result is passed on as a scanned add whatever isSuccess reports; a null
        // itemInfo ends in onAddGoods's failure toast.
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branchNO, "", "", input, isUseOfflinedataKey, mBaseFragmentListener, (itemInfo, isSuccess) -> {
            //添加商品
            onAddGoods(itemInfo, true);

        });
    }

    private void getItemPos(String input) {
        try {
            // searchItemNoByList returns -1 when no row matches, which shows the not-found toast.
            int pos = PISheetUtil.getInstance().searchItemNoByList(input, detailList); //查询指定数据
            if (detailList != null && pos != -1) {
                mLvSheetGoods.setSelection(pos);
                mLvSheetGoods.smoothScrollToPosition(pos);
                mPlSheetDetailAdapter.setSelectedIndex(pos);
                mPlSheetDetailAdapter.notifyDataSetChanged();
            } else {
                toastMessage("查无此数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        }

    }

    /**
     * Selects the row for an item just added; the adapter-count check keeps the position inside
     * the rows the list currently shows.
     */
    private void foucsToPos(SheetGoodItemInfo info) {
        int pos = PISheetUtil.getInstance().searchItemNoByList(info.item_no.trim(), detailList);
        if (detailList != null && pos != -1 && mLvSheetGoods.getAdapter().getCount() > pos) {
            mLvSheetGoods.setSelection(pos);
            mPlSheetDetailAdapter.setSelectedIndex(pos);
            mLvSheetGoods.smoothScrollToPosition(pos);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Leaving with an unapproved NEW_ROW or MODIFIED sheet that has details asks first. Save saves
     * with Exit, which then asks to confirm leaving; the other choice removes the screen without
     * deleting the local rows.
     */
    private void exitSheetFragBerforeCheck() {

        t_pm_sheet_master sheetMaster = DbDao.queryPmSheetMaster(getActivity(),transNo);
        List<t_pm_sheet_detail> sheetDetilList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if ((sheetMaster != null && !TextUtils.equals(sheetMaster.approve_flag, "1") && (sheetMaster.rowStatus == Constant.RowStatus.NEW_ROW || sheetMaster.rowStatus == Constant.RowStatus.MODIFIED )) && (sheetDetilList != null && sheetDetilList.size() > 0)) {
            final SweetAlertDialog pubAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            pubAlertDialog.setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    saveImSheet(false, false, SheetCommons.OperaState.Exit.intValue());
                }
            }).setCancelText("退出").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(PlSheetOperaFrag.this);
                }
            }).show();
        }
        else {
            exitSheetFrag();
        }
    }

    /**
     * After confirmation, deletes every local row under transNo and removes this fragment;
     * cancelling keeps the screen open.
     */
    private void exitSheetFrag() {

        final SweetAlertDialog pubAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        pubAlertDialog.setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        DbDao.deletePmSheet(transNo); //删除单据
                        mBaseFragmentListener.remove(PlSheetOperaFrag.this);

                    }
                })
                .setCancelText("取消")
                .show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This screen uses the PISheetUtil singleton for printing and row search, and calls its
        // setNull when the fragment is destroyed.
        PISheetUtil.getInstance().setNull();
    }
}
