/*
 * Lists document sheets of one type and opens a chosen sheet for editing. A subclass sets
 * sheetType and, through setTransNo, transNo, and these drive the title, the row adapter, the
 * queries and which create screen opens. In online mode selectPmSheet sends a paged server query
 * built from the date range, sheet number and audit filter. In offline mode queryOfflineSheet
 * reads downloaded local data instead. Either way the result goes as a Message to mHandler, which
 * fills masterList and the adapter on the main looper. Tapping a row loads that sheet in full and
 * then calls addSheetAction.
 */
package com.taltetro.sheet.PM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.query.GoodsItemAdapter1;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.BH.BHSheetCreateFrag;
import com.taltetro.sheet.DB.DbSheetCreateFrag;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.PI.PiSheetCreateFrag;
import com.taltetro.sheet.PO.PoSheetCreateFrag;
import com.taltetro.sheet.RO.ROSheetCreateFrag;
import com.taltetro.sheet.YH.YhSheetCreateFrag;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 单据列表基类
 */
public abstract class PmSheetBaseFrag extends BaseToolBarFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Sheet type code, read by setTitle, setAdapter and addSheetAction; nothing in this class
     * assigns it, so it must hold its value before initialize runs.
     */
    public int sheetType;

    /**
     * Row adapter picked by sheetType in setAdapter; the handler gives it the whole masterList
     * after every query.
     */
    private CommonRecyclerAdapter<t_pm_sheet_master> adapter;

    private EditText mEtSheetNo;
    private TextView mEtStartTime;
    private TextView mEtEndTime;
    private RadioGroup mRgAudit;
    private RadioButton mRbNotAudited;
    private RadioButton mRbAudited;
    private RadioButton mRbAll;
    private TextView mTvAddSheet;
    private LRecyclerView mXLvMaster;
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Rows on screen, indexed by onItemClick. The handler replaces it on page 1 and appends to it
     * on later pages.
     */
    private List<t_pm_sheet_master> masterList = new ArrayList<>();

    /**
     * One-based page number sent as Index. Every fresh query (refresh, search button, radio
     * change, scan, becoming visible) resets it to 1; only load-more increments it.
     */
    private int currentPage = 1;
    private LinearLayout ll_condition;

    /**
     * Taken from the IS_USE_OFFLINE_DATA_KEY argument; it switches querying and single-sheet
     * loading to the local downloaded tables and is passed on to the create screens.
     */
    private boolean isUseOfflinedataKey; // 是否使用离线单据

    /**
     * Set by the subclass in setTransNo. It is sent as TransNo, filters the offline query and keys
     * the check for unsaved local sheet data and its deletion.
     */
    public String transNo ;

    private String TAG = "PmSheetBaseFrag";

    /**
     * setTransNo runs here, before any query can be made, and initArguments reads the offline flag
     * that initialize later uses.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pm_sheet_base);

        setIvBack(view -> {
            mBaseFragmentListener.remove(this);
        });

        // The search button always restarts from page 1 so the new filter does not append to old
        // results.
        setRightBtn("查单", view -> {
            currentPage = 1;
            selectPmSheet();
        });

        setTransNo();

        initArguments();
    }


    /**
     * With no arguments or no key the flag stays false, so online mode is the default.
     */
    private void initArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                this.isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY");
            }
        }
    }

    @Override
    public void initialize() {
        mEtSheetNo = view.findViewById(R.id.et_sheet_no);
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mRgAudit = view.findViewById(R.id. rg_audit);
        mRbNotAudited = view.findViewById(R.id.rb_not_audited);
        mRbAudited = view.findViewById(R.id.rb_audited);
        mRbAll = view.findViewById(R.id.rb_audtit_all);
        mTvAddSheet = view.findViewById(R.id.tv_add_sheet);
        mXLvMaster = view.findViewById(R.id.xlv_master);
        ll_condition = view.findViewById(R.id.ll_condition);


        mRgAudit.setOnCheckedChangeListener(this);

        mTvAddSheet.setOnClickListener(view -> addSheetAction());

        mEtStartTime.setOnClickListener(view -> setTime(mEtStartTime));
        mEtEndTime.setOnClickListener(view -> setTime(mEtEndTime));

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // The default window is today from 08:00 to 23:59. The text must fit the yyyy-MM-dd HH:mm
        // pattern that selectPmSheet parses.
        String begin = DateUtil.getToday() + " 08:00";
        String end = DateUtil.getToday() + " 23:59";
        // 查询显示时间 一天
        mEtStartTime.setText(begin);
        mEtEndTime.setText(end);

        // setAdapter must run before any query, because the handler writes into adapter.
        setAdapter();

        setTitle();

        changModeStyle();

        // Offline mode queries at once because its filter row is hidden. Online mode waits for a
        // user action or for the fragment to become visible again.
        if(this.isUseOfflinedataKey){
            selectPmSheet();
        }
    }

    private void setAdapter() {
        mXLvMaster.setLayoutManager(new MyLinearLayoutManager(getActivity()));

        // The adapter comes from a shared provider keyed by sheetType, so the row layout follows
        // the subclass's type.
        adapter = GoodsItemAdapter1.getInstance().getPmAdapter(getActivity(), sheetType);

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXLvMaster.setAdapter(lRecyclerViewAdapter);

        // Pull-to-refresh reloads page 1, and the handler then replaces masterList.
        mXLvMaster.setOnRefreshListener(() -> {
            currentPage = 1;
            selectPmSheet();
        });

        // Load-more asks for the next page, and the handler appends it to masterList.
        mXLvMaster.setOnLoadMoreListener(() -> {
            currentPage++;
            selectPmSheet();
        });

        // The raw click position is passed on; onItemClick subtracts one before indexing
        // masterList.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {

            onItemClick(position);
        });
    }

    /**
     * Offline mode hides the date and audit filter row, which queryOfflineSheet does not use
     * anyway.
     */
    private void changModeStyle(){
        if(this.isUseOfflinedataKey){
            ll_condition.setVisibility(View.GONE);
        }
        else {
            ll_condition.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the toolbar title from sheetType; a type not listed keeps whatever title was already
     * there.
     */
    private void setTitle(){
        switch (sheetType){
            case 23: // 调拨申请
                setTitle("调拨申请单");
                break;
            case 1:			// 要货申请单
                setTitle("要货单");
                break;
            case 13: // 采购退货单
                setTitle("采购退货单");
                break;
                case 17: // 采购补货单
                setTitle("采购补货单");
                break;
                case 7: // 采购订单
                    setTitle("采购订单");
                    break;
            case 8: // 采购入库单
                setTitle("采购入库单");
                break;

        }
    }




    /**
     * The list is read again from page 1 whenever this fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            currentPage = 1;

            selectPmSheet();
        }
    }

    public abstract void setTransNo();

    /**
     * One picker dialog is shared by both time fields. Its listener is replaced on every call, so
     * the chosen text goes only to the field last tapped.
     */
    private void setTime(final TextView tv) {

        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String text) {
                if (tv != null) {
                    tv.setText(text);
                }
            }
        });

        mDateTimePickerDlg.show();
    }

    /**
     * Runs the offline or the online query according to the flag. Results always come back through
     * mHandler, never straight to the views.
     */
    private void selectPmSheet() {

        if(this.isUseOfflinedataKey){
            queryOfflineSheet();
        }
        else {
            String startTime = mEtStartTime.getText().toString();
            String endTime = mEtEndTime.getText().toString();

            // A compareDate result of 1 is taken to mean the start is later than the end. The
            // query then stops before any request or progress dialog.
            if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), startTime, endTime) == 1) {
                alertShow("开始时间不能比结束时间大！");
                return;
            }

            SheetSelRequest sheetSelRequest = new SheetSelRequest();
            sheetSelRequest.begintime = startTime;
            sheetSelRequest.endtime = endTime;
            sheetSelRequest.sheet_no = mEtSheetNo.getText().toString();
            // Sends the operator id from the stored system parameters.
            sheetSelRequest.oper_id = DbDao.getSysParms("OperId");
            sheetSelRequest.branch_no = "";
            sheetSelRequest.d_branch_no = "";
            // The audit filter is "0" for not audited, "1" for audited and null for all. If no
            // button is checked it stays null.
            String approveFalg = null;
            if (mRbNotAudited.isChecked()) {
                approveFalg = "0";
            } else if (mRbAudited.isChecked()) {
                approveFalg = "1";
            } else if (mRbAll.isChecked()) {
                approveFalg = null;
            }
            sheetSelRequest.approveFalg = approveFalg;
            sheetSelRequest.TransNo = transNo;
            sheetSelRequest.DataGrantBranch = "";
            // Size must stay equal to the 20 used in onLoad and in the handler's short-page check,
            // or load-more will stop too early or run too long.
            sheetSelRequest.Index = currentPage;    // 默认就是1
            sheetSelRequest.Size = 20;
            sheetSelRequest.sheetType = sheetType;

            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            // The callback only builds a Message, so the list and adapter are updated on the main
            // looper in mHandler.
            SheetActions.shareInstance(getActivity(), mHandler).selectSheet(sheetSelRequest, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean is_success, Object object) {
                    ProgressFragmentUtils.dismiss();

                    Message msg = new Message();

                    if (!is_success) {
                        msg.what = Constant.Msg.SELECT_PM_SHEET_FAILED;
                        msg.obj = object.toString();
                    } else {
                        // This local list shadows the field; the handler decides whether it
                        // replaces masterList or is appended to it.
                        List<t_pm_sheet_master> masterList = (List<t_pm_sheet_master>) object;

                        msg.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
                        msg.obj = masterList;

                        EventBus.getDefault().post(new PlayerEvent(true));
                    }
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 筛选离线单据
     */
    private void queryOfflineSheet(){

        String sheetNo =  mEtSheetNo.getText().toString();
        // Filters only by transNo and sheet number and ignores dates, audit state and paging.
        // currentPage is forced to 1 so the handler always replaces the list, and a load-more here
        // reads the same full result again.
        List<t_pm_sheet_master> masterList =   DownloadDataDbDao.query_t_pm_sheet_master(transNo,sheetNo);
        currentPage = 1;
        Message msg = new Message();
        msg.obj = masterList;
        msg.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
        mHandler.sendMessage(msg);

        EventBus.getDefault().post(new PlayerEvent(true));


    }


    /**
     * 查询单个单据，成功后进入单据编辑界面
     *
     * @param sheetMaster
     */
    private void selectPmSheetSingle(t_pm_sheet_master sheetMaster) {
        // 往后台查询
        SheetSelRequestSingle selectMiSheetRequestSingle = new SheetSelRequestSingle();

        // The server lookup is keyed by sheet number, branch and this screen's transNo. On success
        // the returned object is not used; the create screen is opened, and on failure its text is
        // shown as an alert.
        selectMiSheetRequestSingle.sheet_no = sheetMaster.sheet_no;
        selectMiSheetRequestSingle.branch_no = sheetMaster.branch_no;
        selectMiSheetRequestSingle.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectPmSheetSingle(selectMiSheetRequestSingle, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean is_success, Object object) {

                ProgressFragmentUtils.dismiss();

                if (!is_success) {
                    alertShow(object.toString());
                } else {
                    addSheetAction();
                }
            }
        });
    }


    /**
     * 从本地离线数据查询单个单据
     * @param sheetNo
     */
    private void selectOfflineSheetSingle(String sheetNo){

        // Reads the downloaded sheet off the main thread, marks the master SAVED and writes the
        // master and its details into the local sheet tables under the master's trans_no. It then
        // opens the create screen on the main thread.
        ProgressFragmentUtils.show(getActivity(), "请稍后......");

        GCD.dispatch_async_in_thread(()->{
            try {

                // 查询当前明细表
                SelectMiSheetSingleResponse result =    DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);

                // A null result and a thrown exception end the same way: the progress dialog is
                // dismissed and a toast is shown. Only the exception is logged, with the sheet
                // number.
                if(result!=null){
                    result.master.rowStatus = Constant.RowStatus.SAVED;

                    // 保存主单
                    DbDao.inertPmSheetMaster(result.master);

                    // 保存明细
                    DbDao.insertPmSheetDetail(result.detailList, result.master.trans_no);

                    // Dialog and fragment calls are sent back to the main thread because this
                    // block runs on a worker thread.
                    GCD.dispatch_async_in_main_thread(()->{
                        ProgressFragmentUtils.dismiss();
                        addSheetAction();
                    });
                }
                else {
                    GCD.dispatch_async_in_main_thread(()->{
                        ProgressFragmentUtils.dismiss();
                        toastMessage("查询单个离线盘点单失败");
                    });
                }

            }
            catch (Exception ex){
                DbLog.writeLog(TAG, sheetNo,"selectOfflineSheetSingle:"+ ex.getLocalizedMessage());

                GCD.dispatch_async_in_main_thread(()->{
                    ProgressFragmentUtils.dismiss();
                    toastMessage("查询单个离线盘点单失败");
                });
            }
        });
    }


    /**
     * Builds the create screen for sheetType and passes on the offline flag. A type with no case
     * opens nothing.
     */
    private void addSheetAction() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
        switch (sheetType) {

            case 1: // 要货单
                // 跳转到要货单创建界面
                YhSheetCreateFrag yhSheetCreateFrag = new YhSheetCreateFrag();
                // Each new fragment gets the base activity as listener before it is added, the
                // same in every case.
                yhSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                yhSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(yhSheetCreateFrag);
                break;

                case 23: // 调拨申请
                // 跳转到调拨申请创建界面
                DbSheetCreateFrag dbSheetCreateFrag = new DbSheetCreateFrag();
                dbSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                dbSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(dbSheetCreateFrag);
                break;

            case 17: // 采购补货单
                // 跳转到采购补货单创建界面
                BHSheetCreateFrag bdSheetCreateFrag = new BHSheetCreateFrag();
                bdSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                bdSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(bdSheetCreateFrag);
                break;

            case 7: // 采购订单
                // 跳转到采购订单创建界面
                PoSheetCreateFrag poSheetCreateFrag = new PoSheetCreateFrag();
                poSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                poSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(poSheetCreateFrag);
                break;

            case 8: // 采购入库单
                // 跳转到采购入库单创建界面
                PiSheetCreateFrag piSheetCreateFrag = new PiSheetCreateFrag();
                piSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                piSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(piSheetCreateFrag);
                break;

            case 13: // 采购退货单
                // 跳转到采购退货单创建界面
                ROSheetCreateFrag roSheetCreateFrag = new ROSheetCreateFrag();
                roSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                roSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(roSheetCreateFrag);
                break;
        }
    }

    /**
     * Results reach this handler as what SELECT_PM_SHEET_SUCCESS (rows) or SELECT_PM_SHEET_FAILED
     * (error text), so list and view updates run on the main looper.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Unknown message codes are ignored.
            switch (msg.what) {
                case Constant.Msg.SELECT_PM_SHEET_FAILED:
                    alertShow(msg.obj.toString());

                    // onLoad runs in both branches so the refresh or load-more indicator always
                    // stops.
                    onLoad();
                    // A failed first page clears the rows shown, so results from an earlier filter
                    // do not remain. A failed later page keeps them, and load-more is turned off
                    // either way.
                    if (masterList != null && currentPage == 1) {
                        masterList.clear();
                        adapter.addData(masterList);
                    }

                    mXLvMaster.setLoadMoreEnabled(false);

                    break;
                case Constant.Msg.SELECT_PM_SHEET_SUCCESS:
                    onLoad();
                    List<t_pm_sheet_master> dataList = (List<t_pm_sheet_master>) msg.obj;

                    // For example, page 1 returns 20 rows, so the list holds 20 and load-more
                    // stays on. Page 2 then returns 7, so the list holds 27 and load-more turns
                    // off because 7 is less than 20.
                    if (currentPage == 1) {
                        masterList = dataList;
                    } else {
                        masterList.addAll(dataList);
                    }

                    adapter.addData(masterList);

                    mXLvMaster.setLoadMoreEnabled(true);
                    if (dataList.size() < 20) {
                        // 没有更多数据，直接设置为false
                        mXLvMaster.setLoadMoreEnabled(false);
                    }

                    break;
            }
        }
    };

    /**
     * The 20 here is the page size sent as Size in selectPmSheet.
     */
    private void onLoad() {
        // 20 为分页数量
        mXLvMaster.refreshComplete(20);
    }

    /**
     * Any change of audit filter reloads from page 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        currentPage = 1;
        selectPmSheet();
    }

    @Override
    public void initData() {

    }

    @Override
    public void scannerResult(String result) {
        // A scanned code becomes the sheet number filter and reloads page 1. A null result, or a
        // scan before initialize has bound the field, is ignored.
        if (result != null && mEtSheetNo != null) {
            currentPage = 1;
            mEtSheetNo.setText(result);
            selectPmSheet();
        }
    }

    /**
     * If unsaved local data exists for transNo, a dialog asks first. Confirm opens the create
     * screen on that unsaved data without loading the tapped row. Cancel deletes the local sheet
     * for transNo and then loads the tapped row. With no unsaved data the row loads at once.
     */
    public synchronized void onItemClick(int position) {

        if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(),transNo)) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sweetAlertDialog -> {

                        sweetAlertDialog.dismissWithAnimation();
                        DbDao.deletePmSheet(transNo);

                        if (masterList != null && masterList.size() > 0) {
                            // The click position is one ahead of the list index, so position 1
                            // maps to masterList index 0. Positions outside the list are ignored.
                            int pos = position - 1;

                            if (pos >= 0 && pos < masterList.size()) {
                                t_pm_sheet_master sheetMaster = masterList.get(pos);


                                if(isUseOfflinedataKey){
                                    selectOfflineSheetSingle(sheetMaster.sheet_no);
                                }
                                else {
                                    selectPmSheetSingle(sheetMaster);
                                }

                            }
                        }
                    }).show();
        } else {
            // The same lookup as the dialog's cancel path, reached when there is no unsaved data,
            // so nothing is deleted first.
            if (masterList != null && masterList.size() > 0) {
                int pos = position - 1;

                if (pos >= 0 && pos < masterList.size()) {
                    t_pm_sheet_master sheetMaster = masterList.get(pos);

                    if(isUseOfflinedataKey){
                        selectOfflineSheetSingle(sheetMaster.sheet_no);
                    }
                    else {
                        selectPmSheetSingle(sheetMaster);
                    }
                }
            }
        }

    }
}
