/*
 * Changes the prices of items on a price-change sheet and prints a shelf label for each change,
 * with every local row stored under transNo through DbDao. onCreateView reads the arguments, binds
 * the views and then loads or creates the local master and detail rows on a worker thread. Rows
 * come in from the add-goods screen, the scanner or a row tap, and each opens a price dialog. The
 * dialog writes the new price into the local detail table and prints a label for that row at once.
 * Saving sends the sheet to the server through SheetActions, or to the offline store when offline
 * data is in use, and the menu offers refresh, delete, new sheet, sheet printing and label
 * printing. Label printing needs a LabelPrintModel template, cached after its first query, and
 * picks a printer path from the Bluetooth printer name.
 */
package com.taltetro.sheet.TP;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melbebex.www.jcapi.api.JCAPI;
import com.melbebex.www.jcprintersdk.JCPrintApi;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.TscFactory;
import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.PrintRotation;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.enumerate.TscFontTypeEnum;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;
import com.taltetro.adapter.PlSheetDetailAdapter;
import com.taltetro.commom.Log;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.LabelPrintModel;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.interfaces.OnUpdatePriceListener;
import com.taltetro.interfaces.OnWmSheetGoodsModifyListener;
import com.taltetro.interfaces.OnSheetScranGoodsListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrintUtil;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.PL.PrintModeSelectDialogFragment;
import com.taltetro.sheet.SheetAddGoodsFrag;
import com.taltetro.sheet.SheetCommons;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.bean.LabelPrintMaster;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.DispatchTask;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ActionDialog;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.InputPriceDialog;
import com.taltetro.view.SwipeMenuListView;
import com.snbc.sdk.barcode.BarInstructionImpl.BarPrinter;
import com.snbc.sdk.barcode.IBarInstruction.ILabelEdit;
import com.snbc.sdk.barcode.enumeration.Area;
import com.snbc.sdk.barcode.enumeration.BarCodeType;
import com.snbc.sdk.barcode.enumeration.HRIPosition;
import com.snbc.sdk.barcode.enumeration.PrinterDirection;
import com.snbc.sdk.barcode.enumeration.Rotation;

import cpcl.PrinterHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  特殊改价
 *
 ***/


@SuppressLint("ValidFragment")
public class TPSheetOperaFrag extends BaseFragment implements View.OnClickListener, OnSheetAddGoodsListener, AdapterView.OnItemClickListener, OnWmSheetGoodsModifyListener {

    private String TAG = TPSheetOperaFrag.class.getSimpleName();
    /**
     * Sheet type read from SHEET_TYPE_KEY. It picks the title (24 gets its own), is passed to the
     * adapter and to the add-goods screen, and is sent as sheetType in the save, approve, delete
     * and refresh requests.
     */
    public int sheetType;
    /**
     * Operation type read from OPERATION_TYPE_KEY. OPERATION_TYPE_CREATE lets initData build a new
     * master when none exists locally, and makes a successful save show the server's sheet number.
     * reloadData sets it back to create.
     */
    public int opreateType;
    private ImageButton mIbBack;
    private TextView mTvTitle;
    private ImageView mImRefresh;
    private TextView mTvSheetNo;
    private Button mBtnAddGoods;
    private SwipeMenuListView mLvSheetGoods;
    private TextView mTvQty;
    private Button mBtnSave;
    private Button mBtnAudit;
    private LinearLayout mLayoutTotal;
    /**
     * Rows shown in the list. Reloads replace it with fresh DbDao query results rather than
     * editing it in place, so the adapter is handed the new list through setDatas each time.
     * showTotal and the approve checks read it.
     */
    private List<t_pm_sheet_detail> detailList = new ArrayList<>();
    private PlSheetDetailAdapter mPlSheetDetailAdapter;
    private LinearLayout mLayoutAction;
    /**
     * Local transaction number that keys every master and detail query, insert and delete in
     * DbDao. The whole screen works on the rows stored under it.
     */
    public String transNo;
    /**
     * True when the sheet comes from offline data. Save, delete and refresh then go to
     * DownloadDataDbDao instead of the server. A successful online commit sets it back to false.
     */
    private boolean isUseOfflinedataKey = false;
    /**
     * Handler created with the fragment. Printer and offline-save results are posted back through
     * it, and it is passed to SheetActions.
     */
    private Handler mHandler = new Handler();
    /**
     * Cached label template. getprintLabel queries the server only while this is null or has no
     * detail lines. Choosing a different template in the template picker clears it.
     */
    private LabelPrintModel labelPrintModel;
    /**
     * Next flow_id to give a newly added row. Loading rows resets it to 1 and renumbers them. Each
     * addGoods call uses the current value and then increments it.
     */
    private long flow_id = 1;
    private Button btn_select_goods;
    private ImageButton theMemoImageView;
    /**
     * Character set passed with each text command on the RT label path.
     */
    private String mChartsetName = "GBK";

    //----精臣打印用参数------------
    private ArrayList<String> jsonList = new ArrayList<>();
    private ArrayList<String> infoList = new ArrayList<>();
    /**
     * Print quantity of the last page generated. onProgress compares it with the reported count to
     * tell when the job has finished.
     */
    private int quantity;
    /**
     * Number of labels in the current multi-page job, one page per entry of the label array.
     */
    private int pageCount;
    private boolean isError;
    /**
     * Set when the printer reports a pause. It stops onBufferFree from sending more pages.
     */
    private boolean isCancel;
    //-----------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pl_sheet_detail, container, false);

        // Arguments must be read before initialize, because the adapter and the title depend on
        // sheetType. They must also be read before initData, which uses transNo and opreateType.
        initArguments();
        initialize(view);
        initData();
        isOnBackPressed = true;

        return view;
    }


    @Override
    public void onBackPressed() {
        // The base handler runs first. Then the unsaved-changes check runs, and it may prompt
        // before the screen is left.
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }



    /**
     * Copies the four optional arguments into fields. A missing key leaves the field at its
     * default: 0, null or false.
     */
    private void initArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("SHEET_TYPE_KEY")) {
                sheetType = args.getInt("SHEET_TYPE_KEY");
            }
            if (args.containsKey("OPERATION_TYPE_KEY")) {
                opreateType = args.getInt("OPERATION_TYPE_KEY");
            }
            if (args.containsKey("TRAN_NO_KEY")) {
                transNo = args.getString("TRAN_NO_KEY");
            }
            if (args.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = args.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
    }

    /**
     * Finds the views, wires the clicks and binds the adapter to the detail list. The audit and
     * select-goods buttons are hidden, so the save button and the menu are where the sheet actions
     * start.
     */
    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImRefresh = (ImageView) view.findViewById(R.id.tv_refresh);
        mTvSheetNo = (TextView) view.findViewById(R.id.tv_sheet_no);
        mBtnAddGoods = (Button) view.findViewById(R.id.btn_add_goods);
        mLvSheetGoods = (SwipeMenuListView) view.findViewById(R.id.lv_sheet_goods);
        mTvQty = (TextView) view.findViewById(R.id.tv_qty);
        btn_select_goods = (Button) view.findViewById(R.id.btn_select_goods);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        mBtnAudit = (Button) view.findViewById(R.id.btn_audit);
        mLayoutTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mLayoutAction = (LinearLayout) view.findViewById(R.id.ll_action);
        theMemoImageView = (ImageButton) view.findViewById(R.id.theMemoImageButton);
        mIbBack.setOnClickListener(this);
        mImRefresh.setOnClickListener(this);
        mBtnAddGoods.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mLvSheetGoods.setOnItemClickListener(this);
        theMemoImageView.setOnClickListener(this);
        theMemoImageView.setVisibility(View.VISIBLE);

        // The adapter holds the same list object as detailList until a reload replaces it.
        mPlSheetDetailAdapter = new PlSheetDetailAdapter(getContext(), this.sheetType);
        mPlSheetDetailAdapter.setDatas(detailList);
        mLvSheetGoods.setAdapter(mPlSheetDetailAdapter);

        setTitleAddStyle();
        mBtnAudit.setVisibility(View.GONE);
        btn_select_goods.setVisibility(View.GONE);
    }


    /**
     * Runs on a worker thread and settles which master to use. An existing local sheet wins;
     * otherwise a create operation builds a blank master; otherwise the master passed in
     * INTENT_DATA_KEY is adopted. Detail rows are then renumbered from flow_id 1, written back
     * under transNo and shown on the main thread together with the total.
     */
    private void initData() {
        final Bundle bundle = this.getArguments();
        GCD.dispatch_async_in_thread(new DispatchTask() {
            @Override
            public void execute() {
                List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                t_pm_sheet_master info = null;
                // A null list means the query returned nothing, so only the master is looked up.
                // An empty list means a master without rows; that master is deleted, so info stays
                // null and can be rebuilt below.
                if (tmpList != null) {
                    if (tmpList.size() > 0) {
                        info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    } else {
                        DbDao.deletePmSheet(transNo);
                    }
                } else {
                    info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                }


                if (bundle != null) {
                    // Create path. With no local master, a new one is filled from the system
                    // parameters OperId, BranchNo and BranchName, with an empty sheet number and
                    // an empty destination branch. It is inserted after anything left under
                    // transNo is cleared.
                    if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE && info == null) {
                        String mOperId = DbDao.getSysParms("OperId");//获取系统参数
                        info = new t_pm_sheet_master();
                        info.rowStatus = Constant.RowStatus.NEW_ROW;
                        info.trans_no = transNo;
                        info.oper_id = mOperId;
                        info.order_status = "0";
                        info.sheet_no = "";
                        info.order_man = mOperId;
                        info.confirm_man = mOperId;
                        String branch_no = DbDao.getSysParms("BranchNo");
                        String branch_name = DbDao.getSysParms("BranchName");
                        info.branch_no = branch_no;
                        info.branch_name = branch_name;
                        info.d_branch_no = "";
                        info.d_branch_name = "";
                        info.iPadUid = GuidUtil.getGuid(getActivity());

                        DbDao.deletePmSheet(transNo);
                        DbDao.inertPmSheetMaster(info);
                    } else {
                        SelectMiSheetSingleResponse response = new SelectMiSheetSingleResponse();
                        // Reusing the local sheet keeps local edits. Rows whose sale_price is 0
                        // take valid_price, so the price dialog has a starting price.
                        if (info != null)//如果本地单存在，不去刷新，沿用本地单
                        {
                            response.master = info;
                            response.detailList = DbDao.queryPmSheetDetail(getActivity(), transNo);
                            for (int i = 0; i < response.detailList.size(); i++) {
                                if (response.detailList.get(i).sale_price == 0) {
                                    response.detailList.get(i).sale_price = response.detailList.get(i).valid_price;
                                }
                            }
                        } else if (bundle.containsKey("INTENT_DATA_KEY")) {
                            // The master handed in by the caller is marked SAVED and stamped with
                            // the current operator as oper_id, order_man and confirm_man, with
                            // order_status "0".
                            response = (SelectMiSheetSingleResponse) bundle.getSerializable("INTENT_DATA_KEY");
                            info = response.master;
                            if (response.master != null) {
                                String mOperId = DbDao.getSysParms("OperId");//获取系统参数
                                info.rowStatus = Constant.RowStatus.SAVED;
                                info.oper_id = mOperId;
                                info.order_status = "0";
                                info.order_man = mOperId;
                                info.confirm_man = mOperId;
                            }
                        } else {//当响应的数据NULL时，新建一个info
                            // With neither a local nor a passed sheet, info becomes an empty
                            // master but response.master stays null. Nothing is inserted and no
                            // rows are shown.
                            info = new t_pm_sheet_master();
                        }

                        if (response.master != null) {
                            // For offline sheets, a fresh device id is generated into iPadUid
                            // before the master is stored.
                            if (isUseOfflinedataKey) {
                                info.iPadUid = GuidUtil.getGuid(getActivity());
                            }
                            DbDao.inertPmSheetMaster(info);//保存单据主表
                            final t_pm_sheet_master finalInfo = info;
                            // View updates are posted to the main thread because this block runs
                            // on the worker thread.
                            GCD.dispatch_async_in_main_thread(new DispatchTask() {
                                @Override
                                public void execute() {
                                    mTvSheetNo.setText(finalInfo.sheet_no);
                                }
                            });
                        }

                        // Renumbering starts at 1 so that flow_id ends one past the last row. For
                        // example, three rows get 1, 2 and 3, and the next added row gets 4.
                        flow_id = 1;
                        if (response.detailList != null && response.detailList.size() > 0) {
                            for (int i = 0; i < response.detailList.size(); i++) {
                                response.detailList.get(i).flow_id = flow_id;
                                flow_id++;
                                if (response.detailList.get(i).sale_price == 0) {
                                    response.detailList.get(i).sale_price = response.detailList.get(i).valid_price;
                                }
                            }
                            DbDao.insertPmSheetDetail(response.detailList, transNo);
                            final SelectMiSheetSingleResponse finalResponse = response;
                            GCD.dispatch_async_in_main_thread(new DispatchTask() {
                                @Override
                                public void execute() {
                                    // detailList is replaced by the response's list on the main
                                    // thread, so the adapter and the totals see the same object.
                                    detailList = finalResponse.detailList;
                                    mPlSheetDetailAdapter.setDatas(detailList);
                                    mPlSheetDetailAdapter.notifyDataSetChanged();
                                    showTotal();
                                }
                            });
                        }
                    }
                }
            }
        });

    }


    /**
     * Only sheet type 24 gets its own title; other types keep the layout's text.
     */
    private void setTitleAddStyle() {
        if (sheetType == 24) {
            mTvTitle.setText("标签临时改价");
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Reloads the rows from the local table. A null or empty result clears the current list in
        // place instead of replacing it, so the adapter's list stays the same object. The total is
        // not recalculated here.
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(this.getActivity(), transNo);
        if (tmpList != null && tmpList.size() != 0) {
            detailList = tmpList;
            mPlSheetDetailAdapter.setDatas(detailList);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the amount total as the sum of valid_price × real_qty over all rows, rounded to 4
     * places. For example, rows of 7.5 × 4 and 2 × 3 give 36. An empty list shows 0.00.
     */
    private void showTotal() {
        if (detailList != null && detailList.size() != 0) {
            double totalqty = 0;
            double totalamt = 0;
            for (int i = 0; i < detailList.size(); i++) {
                totalqty += detailList.get(i).real_qty;
                totalamt += detailList.get(i).valid_price * detailList.get(i).real_qty;
            }
            mTvQty.setText("合计金额：" + ExtFunc.formatDoubleValue4(ExtFunc.round(
                    totalamt, 4)));
        } else {
            mTvQty.setText("合计金额：0.00");
        }
    }


    /**
     * Synchronized so that clicks on this fragment's views are handled one at a time.
     */
    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitSheetFragBerforeCheck();
                break;
            case R.id.tv_refresh:
                menuFrag();
                break;
            case R.id.btn_add_goods:
                addGoodsFrags("");
                break;

            case R.id.theMemoImageButton://单据备注
                // The memo is stored in the master's other1 column. An approved sheet
                // (approve_flag "1") cannot be edited.
                final t_pm_sheet_master sheet = DbDao.queryPmSheetMaster(getActivity(), transNo);
                if (sheet != null && sheet.approve_flag.trim().equals("1")) {
                    alertShow("该单据已审核，不允许编辑！");
                    return;
                }
                String memo = (sheet == null || TextUtils.isEmpty(sheet.other1)) ? "" : sheet.other1;
                AlertDialogUtils.showInputDialog(this.getActivity(), "备注", memo, 80, new AlertDialogUtils.InputDialogBlock() {
                    @Override
                    public void onCompletion(boolean isCancel, String message) {
                        // The memo is saved only when the dialog was confirmed and a master row
                        // existed when the button was pressed.
                        if (!isCancel && sheet != null) {
                            sheet.other1 = message;//保存备注
                            DbDao.updatePmSheetMaster(sheet);
                        }
                    }
                });
                break;
            case R.id.btn_save:
                saveImSheet(false);
                break;
        }
    }

    /**
     * Tapping a row selects it and opens the price dialog for that row, unless the master is gone
     * or approved. The dialog returns either a total price or a rate. Either way the row's
     * valid_price, sub_amt and rate num2 are recomputed and stored, the list is reloaded and a
     * label is printed for that row.
     */
    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // Guards against taps on stale positions after the list was reloaded with fewer rows.
        if (detailList == null || detailList.size() <= 0 || position >= detailList.size())
            return;

        mPlSheetDetailAdapter.setSelectedIndex(position);
        mPlSheetDetailAdapter.notifyDataSetChanged();

        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master == null) {
            alertShow("该单据已被删除！");
            return;
        } else if (master.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能编辑！");
            return;
        }

        final t_pm_sheet_detail info = detailList.get(position);
        // Without an original price the rate cannot be computed, so one is derived. It comes from
        // the fresh code in other2, as the code's amount divided by the quantity: an amount of
        // 25.00 over 2.5 units gives 10.00. If the code does not parse, the sale price is used. If
        // other2 is empty, orgi_price stays 0.
        if (info.orgi_price == 0) { // 当商品原价为0时的处理方式
            if (!TextUtils.isEmpty(info.other2)) {
                FreshCodeData codeData = FreshCodeUtil.getInstance(this.getContext()).parseFreshCode(info.other2);
                if (codeData != null) {
                    info.orgi_price = ExtFunc.round(codeData.amt / info.real_qty, 2);
                } else
                    info.orgi_price = info.sale_price;
            }

        }
        final InputPriceDialog dlg = new InputPriceDialog(getActivity(), info);
        dlg.setOnPriceEnterCompleteListener(new OnUpdatePriceListener() {
            @Override
            public void onUpdatePrice(double price) {
                // The dialog's price is the total for the row, so the unit price is price /
                // real_qty. For example, 30 for 4 units gives valid_price 7.5 and sub_amt 30; with
                // orgi_price 10 the rate num2 is 75.
                if (price > 0) {
                    info.valid_price = ExtFunc.round(1.0 * price / info.real_qty, 4);
                    info.sub_amt = ExtFunc.round(info.valid_price * info.real_qty, 4);

                    // With orgi_price still 0, the rate is fixed at 100 rather than divided by
                    // zero.
                    if (info.orgi_price == 0) {
                        info.num2 = 100;
                    } else {
                        info.num2 = 1.0 * info.valid_price / info.orgi_price * 100;
                    }

                    // The write must come before OnSheetGoodsModifed, because that method reloads
                    // the list from the table and marks the master MODIFIED.
                    DbDao.updatePmSheetDetailTP(info, transNo, true);
                    OnSheetGoodsModifed();
                    // The updated row is converted to label JSON and printed at once. The
                    // detail-list argument is null, since only the multi-page path uses it.
                    String jsonstr = new LabelPrintItem().toChang(TPSheetOperaFrag.this.getActivity(),info);
                    //打印标签
                    getprintLabel(jsonstr, null);
                }
            }

            @Override
            public void onUpdateLate(double rate) {
                // A rate is a percentage of the original price. For example, rate 80 with
                // orgi_price 10 and 4 units gives a total of 32, valid_price 8 and sub_amt 32.
                if (rate >0) {
                    info.num2 = rate;
                    double price = info.orgi_price * info.real_qty * (rate / 100);
                    info.valid_price = ExtFunc.round(1.0 * price / info.real_qty, 4);
                    info.sub_amt = ExtFunc.round(info.valid_price * info.real_qty, 4);
                    DbDao.updatePmSheetDetailTP(info, transNo, true);
                    OnSheetGoodsModifed();
                    String jsonstr = new LabelPrintItem().toChang(TPSheetOperaFrag.this.getActivity(),info);
                    //打印标签
                    getprintLabel(jsonstr, null);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dlg.show();

    }


    /**
     * Listener callback from the add-goods screen. It is handled like a scanned item, without
     * accumulation.
     */
    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        onAddGoods(info, false);
    }


    /**
     * Prepares an item that was picked or scanned. Its current sale price becomes orgi_price; the
     * price dialog then sets the new sale_price and rate before addGoods stores the row.
     * Cancelling adds nothing.
     */
    public void onAddGoods(final SheetGoodItemInfo info, final boolean isAccumulation) {
        if (info != null) {
            info.orgi_price = info.sale_price;
            final InputPriceDialog dlg = new InputPriceDialog(getActivity(), info);
            dlg.setOnPriceEnterCompleteListener(new OnUpdatePriceListener() {
                @Override
                public void onUpdatePrice(double price) {
                    // The entered price is the row total, so the unit price is price / real_qty
                    // and the rate is that unit price over the original price. For example, 18 for
                    // 2 units with orgi_price 12 gives a unit price of 9 and a rate of 75.
                    info.sale_price = ExtFunc.round(price*1.0 / info.real_qty, 4);
                    info.num2 = info.sale_price * 1.0 / info.orgi_price * 100;
                    addGoods(info, isAccumulation);
                }

                @Override
                public void onUpdateLate(double rate) {
                    info.num2 = rate;
                    // Rate path: rate 50 with orgi_price 12 and 2 units gives a total of 12 and
                    // sale_price 6.
                    double price = info.orgi_price * info.real_qty * (rate / 100);
                    info.sale_price = ExtFunc.round(price * 1.0 / info.real_qty, 4);
                    addGoods(info, isAccumulation);
                }

                @Override
                public void onCancel() {

                }
            });
            dlg.show();
        }
    }


    /**
     * Copies the priced item into a new detail row with the next flow_id and inserts it under
     * transNo. It then prints the row's label, reloads the list and selects the row. Finally it
     * marks the master MODIFIED, so printing is refused until the sheet is saved again.
     */
    private void addGoods(SheetGoodItemInfo info, boolean isAccumulation) {
        t_pm_sheet_detail detail = new t_pm_sheet_detail();
        detail.flow_id = flow_id;
        flow_id++;
        // other2 holds the item's orgi_code. A later row tap parses it as a fresh code when
        // orgi_price is 0.
        detail.other2 = info.orgi_code;
        detail.num2 = info.num2;//降价率
        detail.item_clsno = info.item_clsno;
        detail.item_name = info.item_name;
        detail.item_no = info.item_no;
        detail.item_subno = info.item_subno;
        detail.item_size = info.item_size;

        // valid_price and sale_price both start at the new price; orgi_price keeps the price from
        // before the change.
        detail.valid_price = info.sale_price;
        detail.sale_price = info.sale_price;
        detail.orgi_price = info.orgi_price;
        detail.stock_qty = info.stock_qty;

        detail.unit_no = info.unit_no;
        detail.item_stock = info.item_stock;
        detail.item_barcode = info.item_barcode;

        detail.color_code = info.color_code;
        detail.color_name = info.color_name;
        detail.size_code = info.size_code;
        detail.size_name = info.size_name;
        detail.real_qty = info.real_qty;
        detail.purchase_spec = info.purchase_spec;

        // The item's produce_date goes into valid_date, and the item's valid_date goes into
        // expire_date.
        detail.valid_date = info.produce_date;
        detail.expire_date = info.valid_date;

        detail.batch_number = info.batch_number;


        detail.item_pricetype = info.item_pricetype;

        // large_qty is filled only for a positive purchase_spec; for example, 24 units with spec
        // 12 give 2. Otherwise it keeps its default.
        if (info.purchase_spec > 0)
            detail.large_qty = ExtFunc.round(info.real_qty / info.purchase_spec, 4);
        detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty, 4);
        DbDao.insertPmSheetDetail(detail, transNo);

        // The label is printed right after the insert, before the list reloads.
        String jsonstr = new LabelPrintItem().toChang(getActivity(),detail);
        //打印标签
        getprintLabel(jsonstr, null);
        refreshData();
        // Selection runs after refreshData, so the search can find the new row.
        foucsToPos(info);
        showTotal();

        // Marking the master MODIFIED makes the print menu entries ask for a save first and makes
        // the exit path offer to save.
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    @Override
    public void OnSheetGoodsModifed() {
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (tmpList != null && tmpList.size() > 0) {
            detailList = tmpList;
            mPlSheetDetailAdapter.setDatas(detailList);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        } else {
            detailList.clear();
            mPlSheetDetailAdapter.notifyDataSetChanged();
        }
        showTotal();
        t_pm_sheet_master master = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (master != null) {
            master.rowStatus = Constant.RowStatus.MODIFIED;
            DbDao.updatePmSheetMaster(master);
        }
    }

    @Override
    public void OnSheetGoodsDelete() {
        OnSheetGoodsModifed();
    }

    /**
     * Shows the action menu. Handlers are chosen by matching the item's title text, so changing a
     * title in addAction means changing the matching case as well.
     */
    public void menuFrag() {//点击更多，弹出下来列表内容
        ActionDialog menuDlg = new ActionDialog(getActivity());
        menuDlg.addAction("刷新");
        menuDlg.addAction("标签打印");
        menuDlg.addAction("打印");
        menuDlg.addAction("删单");
        menuDlg.addAction("新建");
        menuDlg.addAction("设置打印标签方向");
        menuDlg.addAction("选择打印模板");
        menuDlg.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                switch (item.title) {
                    case "刷新":
                        selectPlSheetSingle();
                        break;
                    case "标签打印":
                        t_pm_sheet_master sheet = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        // Label printing for the whole sheet is allowed only when the master
                        // exists, is not MODIFIED and has a sheet number, which is the state after
                        // a save. Every stored row is then turned into label JSON and passed, with
                        // the rows, to getprintLabel.
                        if(sheet != null && sheet.rowStatus != Constant.RowStatus.MODIFIED && !TextUtils.isEmpty(sheet.sheet_no)) {
                            ArrayList<t_pm_sheet_detail> mDetailLis = DbDao.queryPmSheetDetail(getActivity(), transNo);
                            String jsonstr = new LabelPrintItem().toChang(TPSheetOperaFrag.this.getActivity(),mDetailLis);
                            getprintLabel(jsonstr,mDetailLis);
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                        }
                        break;
                    case "打印":
                        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        // Same saved-sheet rule as for label printing, applied before printing the
                        // sheet itself.
                        if(info != null && info.rowStatus != Constant.RowStatus.MODIFIED && !TextUtils.isEmpty(info.sheet_no)){
                            printSheet();
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("打印前请保存或审核单据")
                                    .show();
                        }
                        break;
                    case "删单":
                        delImSheet();
                        break;
                    case "新建":
                        newSheet();
                        break;
                    case "设置打印标签方向":
                        showPrintRotationDialog();
                        break;
                    case "选择打印模板":
                        queryPrintTemplate();
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });
        menuDlg.show();
    }

    /**
     * Rotation dialog, kept in a field so that its button handlers can dismiss it.
     */
    private AlertDialog printSettingDialog;

    /**
     * Lets the user choose normal or 180-degree label printing. The choice is stored as "Y" or "N"
     * through SystemSettingUtils, and printLable reads it on every print.
     */
    public void showPrintRotationDialog() {

        final String[] states = new String[]{
                "默认方向",
                "180方向"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("设置打印方向");

        int selectMode=0;
        String set180Rotation = SystemSettingUtils.getPI_Printer_Rotation180();
        if(set180Rotation.equalsIgnoreCase("Y")){
            selectMode=1;
        }else{
            selectMode=0;
        }
        // One-element array, so the choice lambda can record the selected index for the OK button
        // to read later. The setting is written only when OK is pressed.
        final int[] selectMode2 = {selectMode};

        builder.setSingleChoiceItems(states, selectMode, (dialog, which) -> selectMode2[0] =which);

        //添加按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                printSettingDialog.dismiss();
                SystemSettingUtils.setPI_PrinterRotation180(selectMode2[0] ==1?"Y":"N");
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                printSettingDialog.dismiss();
            }
        });

        printSettingDialog = builder.create();

        printSettingDialog.show();
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = printSettingDialog.getWindow().getAttributes();
        // After the dialog is shown, its window is widened to 85% of the display width; for
        // example, 918 px on a 1080 px screen.
        lp.width = (int) (display.getWidth() * 0.85);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        printSettingDialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the add-goods screen for this sheet unless the sheet is missing or approved. Results
     * come back through onAddGoods, because this fragment is set as the listener. A non-empty
     * quiryData is passed on as SHEET_QUARY_DATA.
     */
    public void addGoodsFrags(String quiryData) {
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        } else if (info.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        SheetAddGoodsFrag addGoodsFrag = new SheetAddGoodsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("SHEET_TYPE_KEY", this.sheetType);
        String branch_no = DbDao.getSysParms("BranchNo");
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);//使用离线数据
        bundle.putString("SHEET_BRANCH_NO_KEY", branch_no);
        // The destination branch is always empty for this sheet.
        bundle.putString("SHEET_D_BRANCH_NO_KEY", "");
        if (!TextUtils.isEmpty(quiryData)) {
            bundle.putString("SHEET_QUARY_DATA", quiryData);
        }
        addGoodsFrag.setArguments(bundle);
        addGoodsFrag.setmOnSheetAddGoodsListener(this);
        addGoodsFrag.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
        this.mBaseFragmentListener.add(addGoodsFrag);
    }



    /**
     * Initialises the printer, then the completion block reads the saved master and rows and hands
     * them to printFun.printSheet. A missing master or missing rows end with a message; exceptions
     * are only printed.
     */
    private void printSheet() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(getActivity(), new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock() {
            @Override
            public void didComplete(boolean isPrinter, final PrintFun printFun, final String printType) {
                ProgressFragmentUtils.dismiss();
                if (!isPrinter) {
                    alertShow("当前打印机不可用！");
                    return;
                } else {
                    try {
                        if (printFun != null) {
                            SheetPrintData data = new SheetPrintData();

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
                            data.master = master;
                            data.details = details;

                            printFun.printSheet(data);
                        } else {
                            alertShow("当前打印机不可用！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Initialises the label printer on a worker thread, then posts back through mHandler to print
     * with the given template. The progress dialog is dismissed in every outcome, and a null
     * template gets a message instead of a print.
     */
    private void printLableBill(final LabelPrintModel labelModel, final Object aobj, final List<t_pm_sheet_detail> mDetailLis) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() -> PrinterUtils.initPrinter(getActivity(), mHandler, ((BaseActivity) getActivity()).getAidlDeviceService(), true, new PrinterUtils.CompleteBlock() {
                    @Override
                    public void didComplete(boolean isPrinter, final PrintFun printFun, final String printer) {
                        if (!isPrinter) {
                            mHandler.post(() -> {
                                ProgressFragmentUtils.dismiss();
                                alertShow("当前打印标签机不可用！");
                            });

                        } else {
                            mHandler.post(() -> {
                                try {
                                    if (labelModel == null) {
                                        ProgressFragmentUtils.dismiss();
                                        alertShow("查询标签打印模板失败!");
                                        return;
                                    }
                                    // aobj is the label JSON, whose LabelItemDetail array holds
                                    // one record per label. mDetailLis is used only by the
                                    // multi-page B3S path.
                                    printLable(labelModel, aobj, mDetailLis);
                                } catch (Exception e) {
                                    ProgressFragmentUtils.dismiss();
                                    alertShow("标签打印出错，" + e.getLocalizedMessage());
                                }
                                ProgressFragmentUtils.dismiss();
                            });
                        }
                    }
                })
        );
    }

    /**
     * RT打印机打印
     */
    private void printRT(boolean isPtintRotation180, LabelPrintModel.LabelMaster labelMaster, List<LabelPrintModel.LabelDetail> labelDetails, JSONObject jsonObject) throws Exception {
        // Builds one TSC label command for one label record and sends it asynchronously. With no
        // RT printer connected, nothing is printed.
        if (PrinterUtils.rtPrinter == null) {
            return;
        }
        Cmd cmd = new TscFactory().create();
        cmd.append(cmd.getHeaderCmd());
        CommonSetting commonSetting = new CommonSetting();
        // The gap is 1 and the label size comes from the template master. The 180 setting reverses
        // the print direction; the items themselves are not rotated.
        commonSetting.setLabelGap(1);//标签间隙
        commonSetting.setPrintDirection(isPtintRotation180 ? PrintDirection.REVERSE : PrintDirection.NORMAL);
        LableSizeBean lableSizeBean = new LableSizeBean(labelMaster.getWidth(), labelMaster.getHeight());
        commonSetting.setLableSizeBean(lableSizeBean);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));

        TextSetting textSetting = new TextSetting();
        textSetting.setPrintRotation(PrintRotation.Rotate0);
        textSetting.setxMultiplication(1);//文字宽度倍数
        textSetting.setyMultiplication(1);//文字高度倍数

        for (int i = 0; i < labelDetails.size(); i++) {
            LabelPrintModel.LabelDetail labelDetail = labelDetails.get(i);
            if ("p_barcode".equalsIgnoreCase(labelDetail.getName())) {
                BarcodeSetting barcodeSetting = new BarcodeSetting();
                barcodeSetting.setBarcodeStringPosition(BarcodeStringPosition.NONE);
                // Template positions are scaled by 7 horizontally and by 8 vertically; for
                // example, x 10, y 5 becomes 70, 40. The bar width uses the same factor of 7.
                barcodeSetting.setPosition(new Position(labelDetail.getX()*7, labelDetail.getY()*8));
                barcodeSetting.setPrintRotation(PrintRotation.Rotate0);
                barcodeSetting.setNarrowInDot(2);
                barcodeSetting.setWideInDot(labelDetail.getLabel_width()*7);
                // The barcode always encodes the record's item_no as CODE128, with no
                // human-readable text.
                cmd.append(cmd.getBarcodeCmd(BarcodeType.CODE128, barcodeSetting, jsonObject.getString("item_no").trim() + ""));
                cmd.append(cmd.getLFCRCmd());
            } else {
                String content = "";
                try {
                    textSetting.setTscFontTypeEnum(TscFontTypeEnum.Font_TSS24_BF2_For_Simple_Chinese);
                    // Font 7 turns on double width and double height in the text setting.
                    if (labelDetail.getFont() == 7) {
                        textSetting.setDoubleHeight(SettingEnum.Enable);
                        textSetting.setDoubleWidth(SettingEnum.Enable);
                    }
                    textSetting.setPrintRotation(PrintRotation.Rotate0);
                    if (labelDetail.getLabel_bold() == 0) {
                        textSetting.setBold(SettingEnum.Disable);
                    } else {
                        textSetting.setBold(SettingEnum.Enable);
                    }
                    textSetting.setTxtPrintPosition(new Position(labelDetail.getX()*7, labelDetail.getY()*8));
                    if (!TextUtils.isEmpty(labelDetail.getName())) {
                        // A text of "!" marks a placeholder: the item's name is looked up in the
                        // label record, that value is printed, and the string "null" becomes
                        // empty. Items named rr_rect, and names missing from the record, print
                        // nothing. Any other text is printed as written.
                        if ("!".equalsIgnoreCase(labelDetail.getText())) {
                            if (!"rr_rect".equalsIgnoreCase(labelDetail.getName())) {
                                if (jsonObject.has(labelDetail.getName())) {
                                    content = jsonObject.getString(labelDetail.getName());

                                    if (content.equalsIgnoreCase("null")) {
                                        content = "";
                                    }
                                    cmd.append(cmd.getTextCmd(textSetting, content, mChartsetName));
                                }
                            }
                        } else {
                            cmd.append(cmd.getTextCmd(textSetting, labelDetail.getText(), mChartsetName));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        // Three line feeds follow the items, then a print command for one copy and the end
        // command.
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getLFCRCmd());
        cmd.append(cmd.getPrintCopies(1));
        cmd.append(cmd.getEndCmd());

        PrinterUtils.rtPrinter.writeMsgAsync(cmd.getAppendCmds());
    }


    /**
     * Parses the label JSON, reads the rotation setting and prints. On a B3S printer with system
     * parameter isB3sNew "1", all labels go into one multi-page job. In every other case each
     * record is printed on its own, with the path chosen by the Bluetooth printer name: a B3S
     * prefix, a name containing HM, a name containing BTP, or else RT.
     */
    final void printLable(LabelPrintModel labelModel, Object aobj, List<t_pm_sheet_detail> mDetailLis) {
        final LabelPrintModel.LabelMaster labelMaster = labelModel.getLabelMaster();
        boolean isPtintRotation180 = false;
        String set180Rotation = SystemSettingUtils.getPI_Printer_Rotation180();
        if (set180Rotation.equalsIgnoreCase("Y")) {
            isPtintRotation180 = true;
        }
        try {
            final JSONObject bject = new JSONObject(aobj.toString());
            String itemList = bject.getString("LabelItemDetail");
            JSONArray labelArray = new JSONArray(itemList);
            //----精臣B3S打印新开发---------
            if(SystemSettingUtils.getBluetouchPrinterName().startsWith("B3S")
                    && DbDao.getSysParms("isB3sNew","").equalsIgnoreCase("1")){
                printMultiLabel(isPtintRotation180,mDetailLis,labelArray,labelMaster,labelModel.getLabelDetail());
            } else {
                for (int i = 0; i < labelArray.length(); i++) {
                    JSONObject jsonObject = labelArray.getJSONObject(i);
                    List<LabelPrintModel.LabelDetail> labelDetails = labelModel.getLabelDetail();
                    // This inner loop runs once per record, so each label is printed once. An
                    // exception on one label is printed and the remaining labels still print.
                    for (int j = 0; j < 1; j++) {
                        try {
                            // B3S reaches only the older driver here, because the isB3sNew case
                            // was taken above and printB3S also returns early in that case.
                            if (SystemSettingUtils.getBluetouchPrinterName().startsWith("B3S")) {
                                printB3S(isPtintRotation180, labelMaster, labelDetails, jsonObject);
                            } else if (SystemSettingUtils.getBluetouchPrinterName().contains("HM")) {
                                printHM(isPtintRotation180, labelMaster, labelDetails, jsonObject);
                            } else if (SystemSettingUtils.getBluetouchPrinterName().contains("BTP")) {
                                doPrintLabelChinaPostAirmailBPLC(isPtintRotation180, labelMaster, labelDetails, jsonObject);
                            } else {
                                printRT(isPtintRotation180, labelMaster, labelDetails, jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //----精臣B3S多页打印(一单标签所有页一次打印)----------------------------------------
    private void printMultiLabel(boolean isPtintRotation180,List<t_pm_sheet_detail> tmpList, JSONArray labelArray, LabelPrintModel.LabelMaster labelMaster,List<LabelPrintModel.LabelDetail> labelDetails) {
        // Starts a multi-page job on the newer B3S API. Page data is not built up front: the
        // printer asks for pages through onBufferFree, and each request generates and commits the
        // next chunk. A null printer means nothing is printed.
        if (PrinterUtils.b3SPrinterNew == null) {
            return;
        }

        final JCPrintApi mJCAPI = PrinterUtils.b3SPrinterNew.mJCAPI;
        // The flags and page lists are reset so that data from an earlier job is not reused.
        isError = false;
        isCancel = false;
        jsonList.clear();
        infoList.clear();

        List<String> tempJsonList = new ArrayList<>();
        for (int i = 0; i < labelArray.length(); i++) {
            try {
                JSONObject jsonObject = labelArray.getJSONObject(i);
                // Per-page print settings: no rotation or margins, one copy, and the template's
                // label width and height. getPrintQuantity reads printQuantity back from this
                // text.
                String info = "{" +
                        "  \"printerImageProcessingInfo\": {" +
                        "    \"orientation\": " + 0 + "," + // 0 为不旋转
                        "    \"margin\": [" +
                        "      " + 0 + "," +
                        "      " + 0 + "," +
                        "      " + 0 + "," +
                        "      " + 0 +
                        "    ]," +
                        "    \"printQuantity\": " + 1 + "," + //打印份数
                        "    \"horizontalOffset\": " +  0 + "," +// 打印图片离标签左边偏移距离
                        "    \"verticalOffset\": " +  0 + "," + // 打印图片离标签顶部距离
                        "    \"width\": " + labelMaster.getWidth() + "," + // 标签宽
                        "    \"height\": " + labelMaster.getHeight() + "," + // 标签高
                         "     \"epc\": \"\""  +
                        "  }" +
                        "}";

                tempJsonList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One page per label record.
        pageCount = labelArray.length();

        // Total copies is the sum of each page's printQuantity. With one copy per page it equals
        // pageCount; for example, 5 labels give 5.
        int qt = 0;
        for (int i = 0; i < pageCount; i++) {
            qt = qt + getPrintQuantity(tempJsonList.get(i));
        }

        final int[] generatedPrintDataPageCount = {0};
        mJCAPI.setTotalQuantityOfPrints(qt);
        // The paper type comes from system parameter B3sNewPaperType, default "3". A value that is
        // not a number makes Integer.valueOf throw.
        mJCAPI.startPrintJob(3, Integer.valueOf(DbDao.getSysParms("B3sNewPaperType","3")), 1, new PrintCallback() {
            @Override
            public void onProgress(int index, int totalQuantity, HashMap<String, Object> ext) {
                Log.debug("onProgress: pageIndex" + index + ",quantityIndex:" + totalQuantity);
                // The job is ended when the last page index is reported together with the last
                // page's quantity.
                if (index == pageCount && totalQuantity == quantity) {
                    boolean result = PrintUtil.getInstance(null).endJob();
                    if (result) {
                        Log.debug("结束打印成功");
                    } else {
                        Log.debug("结束打印失败");
                    }
                }
            }

            @Override
            public void onError(int errorCode, int pageIndex) {
                Log.debug(" 错误回调:错误码：" + errorCode);
            }

            @Override
            public void onBufferFree(int pageIndex, int bufferSize) {
                // Requests that arrive after a pause, or that point past the last page, are
                // ignored.
                if (!isError && !isCancel) {
                    if (pageIndex > pageCount) {
                        return;
                    }
                    // generatedPrintDataPageCount holds how many pages have been generated and
                    // committed. If fewer than bufferSize pages remain, the rest are sent in one
                    // go and the counter is raised by pageCount, which puts it past the end and
                    // stops further generation. Otherwise exactly bufferSize pages are sent. With
                    // 10 pages and a buffer of 4, the calls send pages 0–3, then 4–7, then 8–9.
                    if (generatedPrintDataPageCount[0] < pageCount) {
                        if (pageCount - generatedPrintDataPageCount[0] < bufferSize) {
                            try {
                                generateMultiPagePrintData(isPtintRotation180,generatedPrintDataPageCount[0], pageCount, tempJsonList, labelMaster, labelDetails,labelArray);

                                List<String> tempJsons = new ArrayList<>();
                                // subList reads the pages just generated. The indices match
                                // because both lists were emptied at the start of the job and grow
                                // in page order.
                                tempJsons.addAll(jsonList.subList(generatedPrintDataPageCount[0],pageCount));
                                List<String> tempJsonInfo = new ArrayList<>();
                                tempJsonInfo.addAll(infoList.subList(generatedPrintDataPageCount[0], pageCount));
                                android.util.Log.e("精臣打印", "tempJsonListSize = " + tempJsons.size() + "   tempJsonListSize:" + tempJsonInfo.size());
                                mJCAPI.commitData(tempJsons, tempJsonInfo);
                                generatedPrintDataPageCount[0] += pageCount;
                            } catch (Exception e) {
                                e.printStackTrace();
                                android.util.Log.e("精臣打印", "异常 = " + e.getLocalizedMessage());
                            }
                        } else {
                            try {
                                generateMultiPagePrintData(isPtintRotation180,generatedPrintDataPageCount[0], generatedPrintDataPageCount[0] + bufferSize, tempJsonList, labelMaster, labelDetails,labelArray);

                                List<String> tempJsons = new ArrayList<>();
                                tempJsons.addAll(jsonList.subList(generatedPrintDataPageCount[0], generatedPrintDataPageCount[0] + bufferSize));
                                List<String> tempJsonInfo = new ArrayList<>();
                                tempJsonInfo.addAll(infoList.subList(generatedPrintDataPageCount[0], generatedPrintDataPageCount[0] + bufferSize));
                                android.util.Log.e("精臣打印", "bufferSize  tempJsonListSize = " + tempJsons.size() + "   tempJsonListSize:" + tempJsonInfo.size());
                                mJCAPI.commitData(tempJsons, tempJsonInfo);
                                generatedPrintDataPageCount[0] += bufferSize;
                            } catch (Exception e) {
                                e.printStackTrace();
                                android.util.Log.e("精臣打印", "异常1 = " + e.getLocalizedMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelJob(boolean b) {

            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onPause(boolean isPaused) {
                // A pause is treated as a cancellation: the flag stops further page generation and
                // the job is cancelled.
                isCancel = true;
                mJCAPI.cancelJob();
            }


        });

    }


    //精臣打印生成指定数据
    private void generateMultiPagePrintData(boolean isPtintRotation180,int index, int cycleIndex, List<String> tempJsonList, LabelPrintModel.LabelMaster labelMaster, List<LabelPrintModel.LabelDetail> labelDetails, JSONArray labelArray) {
        // Draws pages index through cycleIndex - 1 and appends each page's drawing JSON and
        // settings to jsonList and infoList. Positions and sizes are passed as given in the
        // template. The font size is font × 0.35; for example, font 10 gives 3.5. An exception
        // ends the loop and is only printed.
        try {
            JCPrintApi mJCAPI = PrinterUtils.b3SPrinterNew.mJCAPI;
            for (; index < cycleIndex ; index++) {
                android.util.Log.e("generateMultiPagePrintData--", "index = " + index + "  cycleIndex = " + cycleIndex);
                // Each page starts empty at the template size, rotated 180 degrees when that
                // setting is on.
                mJCAPI.drawEmptyLabel(labelMaster.getWidth(),labelMaster.getHeight(),isPtintRotation180 ? 180 : 0,"");
                JSONObject jsonObject = labelArray.getJSONObject(index);
                for (int i = 0; i < labelDetails.size(); i++) {
                    LabelPrintModel.LabelDetail labelDetail = labelDetails.get(i);
                    String name = labelDetail.getName();
                    int x = labelDetail.getX();
                    int y = labelDetail.getY();
                    int labelWidth = labelDetail.getLabel_width();
                    int labelHeight = labelDetail.getLabel_height();
                    String text = labelDetail.getText();
                    float textFontSize = 0.35f * labelDetail.getFont();

                    if ("p_barcode".equalsIgnoreCase(name)) {
                        String barcodeValue = jsonObject.getString("item_no");
                        // Either branch encodes the record's item_no, trimmed.
                        if (SystemSettingUtils.getIsSheetPrintItemNoTrue()
                                || TextUtils.isEmpty(barcodeValue)
                                || TextUtils.isEmpty(barcodeValue.trim())) {
                            mJCAPI.drawLabelBarCode(x, y, labelWidth, labelHeight, 20,
                                    jsonObject.getString("item_no").trim(), 2.5f, 0, 5, 0);
                        } else {
                            mJCAPI.drawLabelBarCode(x, y, labelWidth, labelHeight, 20,
                                    barcodeValue.trim(), 2.5f, 0, 5, 0);
                        }

                    } else if ("QRCode".equalsIgnoreCase(name)) {
                        String barcodeValue = jsonObject.getString("item_subno");
                        // The QR code encodes item_subno, unless the item-number setting is on or
                        // item_subno is blank; in those cases item_no is used.
                        if (SystemSettingUtils.getIsSheetPrintItemNoTrue()
                                || TextUtils.isEmpty(barcodeValue)
                                || TextUtils.isEmpty(barcodeValue.trim())) {
                            mJCAPI.drawLabelQrCode(x, y, labelWidth, labelHeight, jsonObject.getString("item_no").trim(), 31, 0);
                        } else {
                            mJCAPI.drawLabelQrCode(x, y, labelWidth, labelHeight, barcodeValue.trim(), 31, 0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(name)) {
                            // As on the other printers, "!" marks a field looked up by name in the
                            // record, with "null" printed as empty. Any other text is printed
                            // literally.
                            if ("!".equalsIgnoreCase(text)) {
                                if (jsonObject.has(name)) {
                                    String value = jsonObject.getString(name);
                                    if (value == null || TextUtils.equals("null", value)) {
                                        value = "";
                                    }

                                    mJCAPI.drawLabelText(x, y, labelWidth, labelHeight, value, "宋体", textFontSize, 0, 1, 1, 6, 0.0f, 1f, new boolean[]{false, false, false, false});
                                }
                            } else {
                                mJCAPI.drawLabelText(x, y, labelWidth, labelHeight, text, "宋体", textFontSize, 0, 1, 1, 6, 0.0f, 1f, new boolean[]{false, false, false, false});
                            }
                        }
                    }

                }

                // PrintUtil turns the drawing done above into JSON, which is kept as this page's
                // data.
                byte[] data = PrintUtil.getInstance(null).generateLabelJson();
                String json = new String(data);
                jsonList.add(json);
                infoList.add(tempJsonList.get(index));
                // quantity ends up as the last generated page's copy count, which onProgress uses
                // to detect the end of the job.
                quantity = getPrintQuantity(tempJsonList.get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //----BTP打印机打印------
    private void doPrintLabelChinaPostAirmailBPLC(boolean isPrintRotation180, LabelPrintModel.LabelMaster labelMaster, List<LabelPrintModel.LabelDetail> labelDetails, JSONObject jsonObject) {
        try {

            // Prints one label record on the BTP printer: the label is sized and filled through
            // the printer's label editor, then printed. With no printer connected it returns;
            // exceptions are only printed.
            if (PrinterUtils.byPrinter == null) {
                return;
            }

            BarPrinter printer = PrinterUtils.byPrinter.getPrint();
            // The print direction is set to Normal.
            printer.labelConfig().setPrintDirection(PrinterDirection.Normal);
            ILabelEdit labelEdit = printer.labelEdit();

            labelEdit.setColumn(1,0);

            // The label size is the template width × 8 by the template height × 8 + 80; for
            // example, 40 × 30 gives 320 × 320.
            labelEdit.setLabelSize(labelMaster.getWidth()*8, labelMaster.getHeight()*8+80);

            for (int i = 0; i < labelDetails.size(); i++) {
                LabelPrintModel.LabelDetail labelDetail = labelDetails.get(i);
                int fontSize = 1;

                // Template fonts above 8 map to a scale step from 2 to 14; for example, font 20
                // gives 4 and font 45 gives 10. Fonts of 8 or less keep step 1.
                if (labelDetail.getFont() > 8) {
                    if (labelDetail.getFont() >= 8 && labelDetail.getFont() < 11) {
                        fontSize = 2;
                    } else if (labelDetail.getFont() >= 12 && labelDetail.getFont() < 15) {
                        fontSize = 3;
                    } else if (labelDetail.getFont() >= 15 && labelDetail.getFont() < 22) {
                        fontSize = 4;
                    } else if (labelDetail.getFont() >= 22 && labelDetail.getFont() < 26) {
                        fontSize = 5;
                    } else if (labelDetail.getFont() >= 26 && labelDetail.getFont() < 29) {
                        fontSize = 6;
                    } else if (labelDetail.getFont() >= 29 && labelDetail.getFont() < 34) {
                        fontSize = 7;
                    } else if (labelDetail.getFont() >= 34 && labelDetail.getFont() < 40) {
                        fontSize = 8;
                    } else if (labelDetail.getFont() >= 40 && labelDetail.getFont() < 44) {
                        fontSize = 9;
                    } else if (labelDetail.getFont() >= 44 && labelDetail.getFont() < 47) {
                        fontSize = 10;
                    } else if (labelDetail.getFont() >= 47 && labelDetail.getFont() < 53) {
                        fontSize = 11;
                    } else if (labelDetail.getFont() >= 53 && labelDetail.getFont() < 58) {
                        fontSize = 12;
                    } else if (labelDetail.getFont() >= 58 && labelDetail.getFont() < 67) {
                        fontSize = 13;
                    } else if (labelDetail.getFont() > 67) {
                        fontSize = 14;
                    }
                }


                String name = labelDetail.getName();
                int bold = labelDetail.getLabel_bold();
                int x = labelDetail.getX();
                int y = labelDetail.getY();
                int labelWidth = labelDetail.getLabel_width();
                int labelHeight = labelDetail.getLabel_height();
                String text = labelDetail.getText();
                Area align = Area.Middle;

                // Positions are scaled by 8, so x 5 becomes 40. Widths and heights use the same
                // factor.
                x = x*8;
                y = y*8;
                int space = 2;

                if ("p_barcode".equalsIgnoreCase(labelDetail.getName())) {
                    String barcodeValue = jsonObject.getString("item_no").trim();
                    // The barcode fills the item's scaled box, centred. It encodes item_no as
                    // Code128, with the text centred.
                    labelEdit.printBarcode1DAreaAlign(x,y,x+labelWidth*8,y+labelHeight*8, align, BarCodeType.Code128, Rotation.Rotation0, barcodeValue, labelHeight*8, HRIPosition.AlignCenter, 1, space, true);
                } else if ("QRCode".equalsIgnoreCase(labelDetail.getName())) {
                    String barcodeValue = jsonObject.getString("item_no").trim();
                    labelEdit.printBarcodeQR(x, y, Rotation.Rotation0, barcodeValue, "M", 10, 2);
                } else {
                    if (!TextUtils.isEmpty(name)) {
                        if ("!".equalsIgnoreCase(labelDetail.getText())) {
                            if (jsonObject.has(name)) {
                                String value = jsonObject.getString(name);
                                if (value == null || TextUtils.equals("null", value)) {
                                    value = "";
                                }
                                // Placeholder fields whose value is empty are skipped rather than
                                // printed as blank text.
                                if (!TextUtils.isEmpty(value)) {
                                    labelEdit.setTextArea(x, y, labelWidth * 8, space, Area.Left, fontSize, value, bold, 0);
                                }
                            }
                        } else {
                            labelEdit.setTextArea(x, y, labelWidth * 8, space, Area.Left, fontSize, text, bold, 0);
                        }
                    }
                }
            }

            printer.labelControl().print(1, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * HM打印机打印
     */
    private void printHM(boolean isPtintRotation180, LabelPrintModel.LabelMaster labelMaster, List<LabelPrintModel.LabelDetail> labelDetails, JSONObject jsonObject) throws Exception {
        // Prints one label record in CPCL. The print area height is the template height × 8; for
        // example, height 30 gives 240.
        PrinterHelper.printAreaSize("0", "200", "200", "" + labelMaster.getHeight()*8, "1");

        for (int i = 0; i < labelDetails.size(); i++) {
            LabelPrintModel.LabelDetail labelDetail = labelDetails.get(i);
            // Each template font gives two values: the SetMag factor string and the font size code
            // for PrintTextCPCL. Fonts of 8 or less use "1" and 16, and font 20 uses "2" and 24.
            // For fonts 47–52 and above 67, only the size code is set and the factor stays "8".
            String fontSize = "8";
            int fontSize2;
            if (labelDetail.getFont() > 8) {
                if (labelDetail.getFont() >= 8 && labelDetail.getFont() < 11) {
                    fontSize = "1";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() >= 12 && labelDetail.getFont() < 15) {
                    fontSize = "2";
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 15 && labelDetail.getFont() < 22) {
                    fontSize = "2";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() >= 22 && labelDetail.getFont() < 26) {
                    fontSize = "4";
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 26 && labelDetail.getFont() < 29) {
                    fontSize = "3";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() >= 29 && labelDetail.getFont() < 34) {
                    fontSize = "5";
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 34 && labelDetail.getFont() < 40) {
                    fontSize = "6";
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 40 && labelDetail.getFont() < 44) {
                    fontSize = "7";
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 44 && labelDetail.getFont() < 47) {
                    fontSize = "5";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() >= 47 && labelDetail.getFont() < 53) {
                    fontSize2 = 16;
                } else if (labelDetail.getFont() >= 53 && labelDetail.getFont() < 58) {
                    fontSize = "6";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() >= 58 && labelDetail.getFont() < 67) {
                    fontSize = "7";
                    fontSize2 = 24;
                } else if (labelDetail.getFont() > 67) {
                    fontSize2 = 24;
                } else {
                    fontSize = "1";
                    fontSize2 = 0;
                }
            } else {
                fontSize = "1";
                fontSize2 = 16;
            }

            // Barcodes reset the magnification to 1 and encode item_no as code128 at the scaled
            // position. The bar height is the template height × 8.
            if ("p_barcode".equalsIgnoreCase(labelDetail.getName())) {
                PrinterHelper.SetMag("1", "1");
                PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0", "" + labelDetail.getLabel_height()*8,
                        "" + labelDetail.getX()*8, "" + (labelDetail.getY())*8, true, "1", "2", "3", "" + jsonObject.getString("item_no").trim());
            } else {
                if (!TextUtils.isEmpty(labelDetail.getName())) {
                    if ("!".equalsIgnoreCase(labelDetail.getText())) {
                        if (jsonObject.has(labelDetail.getName())) {
                            String value = jsonObject.getString(labelDetail.getName());
                            if (value == null || TextUtils.equals("null", value)) {
                                value = "";
                            }
                            PrinterHelper.SetMag(fontSize, fontSize);
                            PrinterHelper.PrintTextCPCL(PrinterHelper.TEXT, fontSize2, "" + labelDetail.getX()*8, "" + labelDetail.getY()*8, "" + value, labelDetail.getLabel_bold(), false, 100);
                        }
                    } else {
                        PrinterHelper.SetMag(fontSize, fontSize);
                        PrinterHelper.PrintTextCPCL(PrinterHelper.TEXT, fontSize2, "" + labelDetail.getX()*8, "" + labelDetail.getY()*8, "" + labelDetail.getText(), labelDetail.getLabel_bold(), false, 100);
                    }
                }
            }
        }

        // Form closes the label. PoPrint is used when the 180 setting is on, and Print otherwise.
        PrinterHelper.Form();
        if (isPtintRotation180) {
            PrinterHelper.PoPrint();
        } else {
            PrinterHelper.Print();
        }
    }

    /**
     * 精臣打印机打印
     */
    private void printB3S(boolean isPtintRotation180,LabelPrintModel.LabelMaster labelMaster, List<LabelPrintModel.LabelDetail> labelDetails, JSONObject object) throws JSONException {
        //----精臣B3S打印新开发---------
        if(DbDao.getSysParms("isB3sNew","").equalsIgnoreCase("1"))
            return;

        // Prints one label record as a single job on the older B3S API. It returns without
        // printing when isB3sNew is "1" or when no printer is connected.
        if (PrinterUtils.b3sPrinter == null) {
            return;
        }

        final JCAPI mJCAPI = PrinterUtils.b3sPrinter.mJCAPI;
        // The job uses the template size, the 180 rotation setting and the label type the printer
        // reports. One page is drawn, the job is committed once and then ended.
        mJCAPI.startJob(labelMaster.getWidth(), labelMaster.getHeight(), isPtintRotation180 ? 180 : 0, mJCAPI.getLabelType());
        /* 开始绘制页并添加到队列*/
        mJCAPI.startPage();
        for (int i = 0; i < labelDetails.size(); i++) {
            LabelPrintModel.LabelDetail labelDetail = labelDetails.get(i);
            String name = labelDetail.getName();
            int x = labelDetail.getX();
            int y = labelDetail.getY();
            int labelWidth = labelDetail.getLabel_width();
            int labelHeight = labelDetail.getLabel_height();
            String text = labelDetail.getText();

            double textFontSize = labelDetail.getFont();
            // The font size is font × 0.3527, rounded to 4 places; for example, font 12 gives
            // 4.2324.
            textFontSize = ExtFunc.round(textFontSize * 0.3527,4);

            if ("p_barcode".equalsIgnoreCase(labelDetail.getName())) {
                // The barcode and the QR code both encode item_no.
                mJCAPI.drawBarCode(object.getString("item_no").trim(), 20, x, y, labelWidth, labelHeight, 2.4689, 0, 0);

            } else if ("QRCode".equalsIgnoreCase(labelDetail.getName())) {
                mJCAPI.drawQrCode(object.getString("item_no").trim(), x, y, labelWidth, 3);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    if ("!".equalsIgnoreCase(labelDetail.getText())) {
                        if (object.has(name)) {
                            String value = object.getString(name);
                            if (value.equalsIgnoreCase("null")) value = "";
                            mJCAPI.drawText(value, x, y, labelWidth, labelHeight, textFontSize, 0.0, 1.0f, labelDetail.getLabel_bold(), 0, 0, true, "");
                        }
                    } else {
                        mJCAPI.drawText(text, x, y, labelWidth, labelHeight, textFontSize, 0.0, 1.0f, labelDetail.getLabel_bold(), 0, 0, true, "");
                    }
                }
            }
        }

        mJCAPI.endPage();
        mJCAPI.commitJob(1);
        mJCAPI.endJob();
    }


    //----精臣-----------------
    private int getPrintQuantity(String needPrinRFIDData) {
        // Reads printQuantity from a page-settings string built in printMultiLabel. Unparsable
        // text or a missing key gives 0, which then adds nothing to the total.
        int printQuality = 0;
        try {
            JSONObject jsonData = new JSONObject(needPrinRFIDData);
            JSONObject jsonObject = jsonData.getJSONObject("printerImageProcessingInfo");
            printQuality = jsonObject.getInt("printQuantity");
        } catch (JSONException e) {
            return 0;
        }
        return printQuality;
    }
    //------------------------



    private void saveImSheet(boolean flag) {
        // Plain save: no approval afterwards, no online commit and no follow-up action.
        saveImSheet(flag, false, SheetCommons.OperaState.Normal.intValue());
    }

    /**
     * paramsList:1. 用于保存后的审核，2.用于保存后的新增单据
     *******/
    private void saveImSheet(final boolean checkSheet, final boolean onlineCommit, final int OperaState) {//


        // Builds a save request from the local master and rows and sends it. checkSheet approves
        // the sheet after a successful save. onlineCommit sends an offline sheet to the server and
        // then deletes its offline copy. OperaState picks what happens after success: exit, or
        // start a new sheet. Without onlineCommit, an offline sheet is saved to the offline store
        // instead.
        SheetSaveRequest request = new SheetSaveRequest();
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            alertShow("单据已删除或者不存在");
            return;
        }
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (tmpList == null || tmpList.size() == 0) {
            alertShow("请添加商品");
            return;
        }
        JSONArray array = new JSONArray();
        final String currenSheet_no;
        double totalAmt = 0;
        //------------处理最终提交的数据--------
        final String oldSheet_no;
        // For an online commit, the sheet number is cleared on the master and rows so the server
        // treats them as new. The old number is kept so the offline record can be deleted once the
        // commit succeeds.
        if (info != null && onlineCommit) {
            currenSheet_no = info.sheet_no;
            info.sheet_no = "";
            for (int i = 0; i < tmpList.size(); i++) {
                tmpList.get(i).sheet_no = "";
            }
            oldSheet_no = currenSheet_no;
        } else
            oldSheet_no = "";
        //----------------------------------
        for (int i = 0; i < tmpList.size(); i++) {
            // sheet_amt is the sum of the rows' sub_amt, rounded to 4 places; for example, 30 + 6
            // gives 36.
            totalAmt += tmpList.get(i).sub_amt;
            JSONObject itemInfo = tmpList.get(i).toJson();
            try {
                array.put(i, itemInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = array;

        totalAmt = ExtFunc.round(totalAmt, 4);
        if (info != null) {
            info.sheet_amt = totalAmt;
        }
        // The approval check comes after the request is built, but an approved sheet is still
        // refused before anything is sent.
        if (info != null && info.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许编辑！");
            return;
        }



        /*重要属性为 BranchNo、D_BranchNo和SheetType*/
            String branch_no = DbDao.getSysParms("BranchNo");
            if (info != null) {
                // The branch is always the device's BranchNo, the destination branch is empty and
                // db_no is "-".
                info.branch_no = branch_no;
            }
            if (info != null) {
                info.d_branch_no = "";
            }

        if (info != null) {
            info.db_no = "-";
        }

        if (info != null) {
            request.master = info.toJson();
        }
        // A sheet that already has a number gets a device id derived from that number. A sheet
        // without one sends the id stored on its master.
        if (!TextUtils.isEmpty(info.sheet_no)) {
            request.iPadUid = GuidUtil.getGuid(getActivity(), info.sheet_no);
        } else {
            request.iPadUid = info.iPadUid;
        }
        request.sheet_no = info.sheet_no;
        request.sheetType = sheetType;


        //-----如果当前单据使用离线数据且没有要求最终提交到服务器，则保存到本地--------------------
        if (!onlineCommit && isUseOfflinedataKey) {
            // Offline sheets are saved locally here, and nothing is sent.
            saveData_offline(info, tmpList, OperaState);
            return;
        }

        //-----------如果是在线上传，则需删除相应的本地数据----------
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).saveSheet(request, transNo, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object msg) {
                if (success) {
                    // Normal save: a newly created sheet shows the number now stored in its master
                    // and the list is reloaded. Then either approval follows or the server message
                    // is shown.
                    if (!onlineCommit) {
                        if (opreateType == Constant.OperationType.OPERATION_TYPE_CREATE) {
                            t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                            if (info != null) {
                                Loger.e(TAG, "info.sheet_no = " + info.sheet_no);
                                TPSheetOperaFrag.this.mTvSheetNo.setText(info.sheet_no);
                            }
                        }
                        refreshData();
                        ProgressFragmentUtils.dismiss();
                        if(checkSheet){
                            approveImSheet();
                        } else {
                            toastMessage(msg.toString());
                        }
                    } else {
                        //----如果是在线上传，修改use_offlinedataKey属性-------
                        isUseOfflinedataKey = false;
                        //---SHEET_NO 变化处理-------------------
                        final t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                        if (info != null && TPSheetOperaFrag.this.mTvSheetNo != null) {
                            TPSheetOperaFrag.this.mTvSheetNo.setText(info.sheet_no);
                        }
                        //---提交成功，删除本地数据-----------
                        try {
                            // The offline copy is removed under the old number. A failure here is
                            // only printed, since the server save has already succeeded.
                            DownloadDataDbDao.delete_im_sheet(oldSheet_no);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshData();
                        ProgressFragmentUtils.dismiss();
                        toastMessage("在线提交成功！");

                    }
                    // Follow-up actions run only after a successful save: Exit asks to leave, and
                    // NewCreate clears the sheet and starts a new one.
                    if (OperaState == SheetCommons.OperaState.Exit.intValue()) {
                        exitSheetFrag();
                    }
                    if (OperaState == SheetCommons.OperaState.NewCreate.intValue()) {
                        deleteData();
                    }
                } else {
                    ProgressFragmentUtils.dismiss();
                    alertShow(msg.toString());
                }
            }
        });
    }

    /**
     * 保存单据到本地离线数据
     **/
    private void saveData_offline(final t_pm_sheet_master info, final List<t_pm_sheet_detail> tmpList, final int operaState) {
        // Saves the master and rows to the offline store on a worker thread and reports back
        // through mHandler. The string returned by the store is shown as the sheet number. The
        // master is marked SAVED, so the exit and new-sheet prompts no longer ask to save.
        if (info == null || tmpList == null)
            return;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() -> {
            final String errMsg;
            try {
                errMsg = DownloadDataDbDao.save_PmSheetSelResponseSingle(info, tmpList);
            } catch (final Exception e) {
                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    TPSheetOperaFrag.this.alertShow("保存失败：" + e.getLocalizedMessage());
                });
                return;
            }
            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                //保存sheet_no到手机
                info.rowStatus = Constant.RowStatus.SAVED;
                DbDao.inertPmSheetMaster(info);
                info.sheet_no = errMsg;
                TPSheetOperaFrag.this.mTvSheetNo.setText(info.sheet_no);
                toastMessage("保存成功!");

                if (operaState == SheetCommons.OperaState.Exit.intValue()) {
                    exitSheetFrag();
                }
                if (operaState == SheetCommons.OperaState.NewCreate.intValue()) {
                    deleteData();
                }

            });
        });
    }


    /**
     * 审核单据
     **/
    private void approveImSheet() {
        // Approves the sheet on the server. It requires the A002 menu grant, an existing
        // unapproved master, and rows with quantity above 0. An unsaved master (NEW_ROW or
        // MODIFIED) is saved first with checkSheet true, and that save's success calls back into
        // this method.
        if (!Utils.hasMenuGrant("A002", 4)) {
            alertShow("当前账号没有审核权限！");

            return;
        }
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            alertShow("当前没有可审核的单据！");
            return;
        } else if (info.approve_flag.equals("1")) {
            alertShow("该单据已审核！");
            return;
        } else if(info.rowStatus == Constant.RowStatus.NEW_ROW || info.rowStatus == Constant.RowStatus.MODIFIED){//判断有需要时先进行保存
            saveImSheet(true);
            return;
        }
        if(detailList.size() == 0) {
            toastMessage("当前无商品记录不能审核");
            return;
        }
        // The first row with a quantity of 0 or less is scrolled to and named by its 1-based
        // position; for example, index 2 is reported as row 3.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).real_qty <= 0) {
                mLvSheetGoods.smoothScrollToPosition(i);
                toastMessage("第" + String.valueOf(i + 1) + "行商品数量必须大于0！");
                return;
            }
        }

        info.branch_no = DbDao.getSysParms("BranchNo"); // 审核单据的营业点

        final List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(getActivity(), transNo);
        if (tmpList == null || tmpList.size() == 0) {
            alertShow("请添加商品");
            return;
        }
        String OperId = DbDao.getSysParms("OperId");
        info.oper_id = OperId;
        // The approval request clears iPadUid and stamps the current operator, with order_status
        // "0".
        info.iPadUid = "";
        info.order_status = "0";
        info.order_man = OperId;
        info.confirm_man = OperId;
        final SheetSaveRequest request = new SheetSaveRequest();
        JSONArray array = new JSONArray();
        for (int i = 0; i < tmpList.size(); i++) {
            JSONObject itemInfo = tmpList.get(i).toJson();
            try {
                array.put(i, itemInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = array;
        request.master = info.toJson();
        request.sheet_no = info.sheet_no;
        request.sheetType = sheetType;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).approveSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object msg) {
                // Whether the call succeeded or failed, the server message is shown and the list
                // is reloaded.
                ProgressFragmentUtils.dismiss();
                alertShow(msg.toString());
                refreshData();
            }
        });

    }


    /**
     * 删除单据
     **/
    private void delImSheet() {
        // Deletes a sheet that has a number and is not approved, after the delete-grant check and
        // a confirmation. Offline sheets are removed from the offline store, and others are
        // deleted on the server. Afterwards the local rows are cleared and a new blank master is
        // created.
        final t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            alertShow("当前没有可删除的单据！");
            return;
        } else if (TextUtils.isEmpty(info.sheet_no)) {
            alertShow("当前没有可删除的单据！");
            return;
        } else if (info.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不能删除！");
            return;
        }

        //检查删单权限
        if (deleteGrant(sheetType)) {
            // A true return from deleteGrant stops the delete.
            return;
        }
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {

                ProgressFragmentUtils.show(getActivity(), "请稍后...");
                if (isUseOfflinedataKey) {//将离线数据删除
                    delete_offline(info.sheet_no);
                    return;
                }

                SheetActions.shareInstance(getActivity(), mHandler).delSheet(info.sheet_no, sheetType, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean success, Object msg) {
                        // Local data is cleared whatever the server answered; the message tells
                        // the user the result.
                        ProgressFragmentUtils.dismiss();
                        deleteData();
                        alertShow(msg.toString());
                    }
                });
            }
        }, "取消", null);

    }

    /**
     * 新建sheet
     **/
    @SuppressLint("NewApi")
    private void newSheet() {
        // Offers to save first only when there are unsaved changes: an unapproved master in
        // NEW_ROW or MODIFIED state with at least one row. Otherwise the sheet is cleared at once.
        // Saving passes NewCreate, so the clear runs only after a successful save.
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(this.getActivity(), transNo);
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(this.getActivity(), transNo);
        if (info == null || TextUtils.equals(info.approve_flag, "1") || (info.rowStatus != Constant.RowStatus.NEW_ROW && info.rowStatus != Constant.RowStatus.MODIFIED) || tmpList == null || tmpList.size() <= 0) {
            deleteData();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveImSheet(false, false, SheetCommons.OperaState.NewCreate.intValue());
                    })
                    .setCancelText("新建")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        deleteData();
                    })
                    .show();
        }
    }


    /**
     * Resets the flow numbering, deletes all local rows under transNo and clears the labels.
     * reloadData then creates a fresh blank master, so the same transNo becomes a new sheet.
     */
    private void deleteData() {
        flow_id = 1;
        DbDao.deletePmSheet(transNo);
        mTvSheetNo.setText("");
        mTvQty.setText("合计数量：0.00");
        refreshData();
        reloadData();
    }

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
    /****
     * 新建一条master
     ***/
    private void reloadData() {

        // Switching to create makes the next successful save show the new sheet number.
        opreateType = Constant.OperationType.OPERATION_TYPE_CREATE;
        String OperId = DbDao.getSysParms("OperId");
        t_pm_sheet_master info = new t_pm_sheet_master();

        info.rowStatus = Constant.RowStatus.NEW_ROW;
        info.trans_no = transNo;
        info.oper_id = OperId;
        info.iPadUid = GuidUtil.getGuid(getActivity());

        info.order_status = "0";
        info.sheet_no = "";
        info.order_man = OperId;
        info.confirm_man = OperId;
        String branch_no = DbDao.getSysParms("BranchNo");
        String branch_name = DbDao.getSysParms("BranchName");
        info.branch_no = branch_no;
        info.branch_name = branch_name;
        info.d_branch_no = "";
        info.d_branch_name = "";
        DbDao.inertPmSheetMaster(info);
    }


    /**
     * 将选中的单据数据更新到原来的界面.
     **/
    private void selectPlSheetSingle() {
        // Replaces the local sheet with the server's copy, found by sheet number. Sheets without a
        // number cannot be refreshed, and offline sheets are read from the offline store instead.
        // On failure, the local data is cleared and a blank master is created.
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            toastMessage("当前没有可刷新的单据");
            return;
        }
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = info.sheet_no;
        request.branch_no = info.branch_no;
        request.sheetType = sheetType;
        request.trans_no = transNo;
        if (TextUtils.isEmpty(request.sheet_no)) {
            toastMessage("当前没有可刷新的单据");
            return;
        }

        //----如果使用的是离线数据则从离线数据表中刷新选定单据数据-------
        if (isUseOfflinedataKey) {
            selectOfflineSheetSingle(request.sheet_no);
            return;
        }


        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object msg) {
                ProgressFragmentUtils.dismiss();
                if (success) {
                    t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
                    TPSheetOperaFrag.this.mTvSheetNo.setText(info.sheet_no);
                    refreshData();
                    showTotal();
                } else {
                    refreshData();
                    TPSheetOperaFrag.this.mTvSheetNo.setText("");
                    TPSheetOperaFrag.this.mTvQty.setText("合计数量：0.00");
                    alertShow(msg.toString());
                    reloadData();
                }
            }
        });
    }

    /**
     * 根据条件选择离线数据库中的数据并将其恢复到mSheetDetai子页中
     **/
    private void selectOfflineSheetSingle(String sheetNo) {
        // Loads an offline sheet by number into the local tables. No result, or a result with no
        // rows, clears the sheet and starts a blank one. Loaded masters are marked NEW_ROW, so
        // leaving or starting a new sheet will offer to save. Rows are renumbered from 1.
        try {
            SelectMiSheetSingleResponse response = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);
            if (response == null || response.detailList == null || response.detailList.size() <= 0) {
                DbDao.deletePmSheet(transNo);
                refreshData();
                mTvSheetNo.setText("");
                mTvQty.setText("合计数量：0.00");
                alertShow("当前条件没有查询到数据！");
                reloadData();
                return;
            }
            response.master.rowStatus = Constant.RowStatus.NEW_ROW;
            DbDao.inertPmSheetMaster(response.master);
            flow_id = 1;
            for (int i = 0; i < response.detailList.size(); i++) {//重新编号flow_id，从1开始
                response.detailList.get(i).flow_id = flow_id;
                flow_id++;
            }
            DbDao.insertPmSheetDetail(response.detailList, transNo);
            mTvSheetNo.setText(response.master.sheet_no);
            refreshData();
            showTotal();
        } catch (Exception e) {
            toastMessage("刷新失败");
        }
    }

    /**
     * 查询当前商品在集合中的位置 联动扫码查询商品
     **/
    private int searchItemNoByList(String barcode) {
        // Returns the index of the first row whose barcode, item_no or item_subno matches, trimmed
        // and ignoring case, checked in that order for each row. Returns -1 when nothing matches.
        int index = -1;
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null && detailList.get(i).item_barcode.trim().equalsIgnoreCase(barcode)) {
                    index = i;
                    break;
                } else if (detailList.get(i).item_no != null && detailList.get(i).item_no.trim().equalsIgnoreCase(barcode)) {
                    index = i;
                    break;
                } else if (detailList.get(i).item_subno != null && detailList.get(i).item_subno.trim().equalsIgnoreCase(barcode)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 扫码
     *******/
    @Override
    public void scannerResult(String barcode) {
        // Null scanner input is ignored. Any exception from the lookup is shown as a toast.
        if (barcode != null) {
            try {
                srcanerGoods(barcode);
            } catch (Exception e) {
                e.printStackTrace();
                toastMessage(e.getMessage());
            }
        }
    }

    /**
     * 扫码添加商品
     ********/
    private void srcanerGoods(String barcode) {
        // Looks up the scanned code for this sheet's branch, then passes the found item to
        // onAddGoods, which opens the price dialog before the row is added.
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(getActivity(), transNo);
        if (info == null) {
            alertShow("当前单据已被删除，不允许添加商品！");
            return;
        } else if (info.approve_flag.trim().equals("1")) {
            alertShow("该单据已审核，不允许添加商品！");
            return;
        }
        String branch_no = DbDao.getSysParms("BranchNo");
        SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branch_no, "", "", barcode, isUseOfflinedataKey, mBaseFragmentListener, new OnSheetScranGoodsListener() {
            @Override
            public void onSuccese(SheetGoodItemInfo info, Boolean isSingle) {
                onAddGoods(info, true);
            }
        });
    }


    /**
     * 联动扫码查询商品
     ********/
    private void getItemPos(String barcode) {
        // Selects and scrolls to the row matching a scanned code, or shows a not-found message.
        try {
            int position = searchItemNoByList(barcode);
            if (detailList == null || position == -1) {
                toastMessage("查无此数据");
                return;
            }
            mLvSheetGoods.setSelection(position);
            mLvSheetGoods.smoothScrollToPosition(position);
            mPlSheetDetailAdapter.setSelectedIndex(position);
            mPlSheetDetailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        }
    }

    //定位添加的商品
    private void foucsToPos(SheetGoodItemInfo info) {
        // Finds the added item by item_no and selects it, skipping positions the list does not yet
        // hold.
        int position = searchItemNoByList(info.item_no.trim());
        if (detailList == null || position == -1 || mLvSheetGoods.getAdapter().getCount() <= position)
            return;
        mLvSheetGoods.setSelection(position);
        mPlSheetDetailAdapter.setSelectedIndex(position);
        mLvSheetGoods.smoothScrollToPosition(position);
        mPlSheetDetailAdapter.notifyDataSetChanged();

    }


    /****
     * 退出单据编辑页面
     ******/
    @SuppressLint("NewApi")
    private void exitSheetFragBerforeCheck() {
        // Uses the same unsaved-changes test as newSheet. Saving passes Exit, so the exit
        // confirmation follows a successful save. Choosing to exit removes the fragment directly
        // and leaves the local rows under transNo in place.
        t_pm_sheet_master info = DbDao.queryPmSheetMaster(this.getActivity(), transNo);
        List<t_pm_sheet_detail> tmpList = DbDao.queryPmSheetDetail(this.getActivity(), transNo);
        if (info == null || TextUtils.equals(info.approve_flag, "1") || (info.rowStatus != Constant.RowStatus.NEW_ROW && info.rowStatus != Constant.RowStatus.MODIFIED) || tmpList == null || tmpList.size() <= 0) {
            exitSheetFrag();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("当前有数据未保存，是否保存？")
                    .setConfirmText("保存")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        saveImSheet(false, false, SheetCommons.OperaState.Exit.intValue());
                    })
                    .setCancelText("退出")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        mBaseFragmentListener.remove(this);
                    })
                    .show();
        }

    }


    private void exitSheetFrag() {
        // Asks for confirmation, then deletes the local sheet under transNo and removes the
        // fragment. Cancelling keeps both.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    DbDao.deletePmSheet(transNo);
                    mBaseFragmentListener.remove(this);
                })
                .setCancelText("取消")
                .show();
    }


    /**
     * 获取标签打印
     **/
    private void getprintLabel(final Object aobj, final List<t_pm_sheet_detail> labeldetail) {
        // Prints with the cached template when it has detail lines. Otherwise it loads the
        // template whose id is in system parameter pi_sheet_print_select_id, checks that it has
        // detail lines and a master, caches it and prints.
        if (labelPrintModel != null && labelPrintModel.getLabelDetail().size() > 0) {
            printLableBill(labelPrintModel, aobj, labeldetail);
        } else {
            GeneralQueryRequest request = new GeneralQueryRequest("LabelPrintQuery");
            String sheet_print_select_id = DbDao.getSysParms("pi_sheet_print_select_id", "");
            request.addParam(new GeneralQueryParam("templateid", sheet_print_select_id));
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            GeneralQuery.LablePrintQuery(getActivity(), new Handler(), request, new GeneralQuery.GeneralQueryListener() {
                @Override
                public void onComplete(boolean success, Object msg) {
                    ProgressFragmentUtils.dismiss();
                    if (!success) {
                        TPSheetOperaFrag.this.alertShow("标签打印查询\n" + msg);
                    } else {
                        // The adapter factory is registered so that null strings in the template
                        // become empty strings when it is parsed.
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<LabelPrintModel>()).create();
                        LabelPrintModel model = gson.fromJson(msg.toString(), LabelPrintModel.class);
                        if (model.getLabelDetail() == null || model.getLabelDetail().size() == 0) {
                            TPSheetOperaFrag.this.alertShow("未设置打印模板，请到服务端设置价签打印模板！");
                            return;
                        }
                        if (model.getLabelMaster() == null) {
                            TPSheetOperaFrag.this.alertShow("未设置打印模板，请到服务端设置价签打印模板！");
                            return;
                        }
                        labelPrintModel = model;
                        printLableBill(labelPrintModel, aobj, labeldetail);
                    }
                }
            });
        }
    }

    /**
     * The open template picker, kept so that opening a new one can close the old one.
     */
    PrintModeSelectDialogFragment printModeSelectDialogFragment;

    /**
     * Fetches the list of label templates and shows the picker. An empty list gets a message
     * instead.
     */
    private void queryPrintTemplate() {
        GeneralQueryRequest request = new GeneralQueryRequest("QueryPrintTemplate");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.LablePrintModleQuery(getActivity(), new Handler(), request, new GeneralQuery.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object msg) {
                ProgressFragmentUtils.dismiss();
                if (!success) {
                    TPSheetOperaFrag.this.alertShow("打印模板列表查询失败\n" + msg);
                } else {
                    Gson gson = new Gson();
                    ArrayList<LabelPrintMaster> labelPrintMasters = new ArrayList<>(gson.<ArrayList<LabelPrintMaster>>fromJson(msg.toString(), new TypeToken<ArrayList<LabelPrintMaster>>() {
                    }.getType()));
                    if (labelPrintMasters.size() == 0) {
                        TPSheetOperaFrag.this.alertShow("未设置打印模板列表，请到服务端设置打印模板！");
                        return;
                    }
                    showItemColorSizesFragment(labelPrintMasters);
                }
            }
        });
    }

    private void showItemColorSizesFragment(ArrayList<LabelPrintMaster> labelPrintMasters) {
        // A picker that is already open is dismissed, so only one is shown.
        if (printModeSelectDialogFragment != null) {
            printModeSelectDialogFragment.dismiss();
        }

        printModeSelectDialogFragment = PrintModeSelectDialogFragment.newInstance(labelPrintMasters);
        if (getFragmentManager() != null)
            printModeSelectDialogFragment.show(getFragmentManager(), null);

        // The current template id is read before the picker opens. Picking a different id clears
        // the cached template, so the next label print loads it again; picking the same id keeps
        // the cache.
        String printSelectId = DbDao.getSysParms("pi_sheet_print_select_id", "");
        printModeSelectDialogFragment.setSelectItemListener(new PrintModeSelectDialogFragment.SelectItemListener() {
            @Override
            public void onSelectItem(String selectId) {
                if (!printSelectId.equalsIgnoreCase(selectId)) {
                    labelPrintModel = null;
                }
            }
        });
    }
}
