/*
 * Lists pick-list sheets for one allocate way, filtered and paged, and opens a chosen sheet for
 * editing. initData reads the sheet type, operation type, trans number and allocate way from the
 * arguments, and these values then go into every request. Filter changes, refresh, load-more,
 * scanning and the query button all call selectImSheet, which posts the filter with a 1-based page
 * of 20 rows. The network callback hands results to mHandler, which replaces or appends
 * imMasterList depending on currentPage. Tapping a row fetches that sheet's master and detail,
 * stores them in the local database and opens JhSheetOperaFrag, but only when sheetType is 20.
 */
package com.taltetro.sheet.JH;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.DateUtils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.bean.SelectJhSheetSingleResponse;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拣货单列表查询
 */
public class JhSheetFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private ImageView mTvQuerySheet;
    private EditText mEtSheetNo;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private RadioGroup mRgAudit;
    private RadioGroup mRgPicking;
    private RadioButton mRbNotAudited;
    private RadioButton mRbAudited;
    private RadioButton mRbAll;
    private RadioButton mRbPickAll;
    private RadioButton mRbPickWaiting;
    private RadioButton mRbPickPart;
    private RadioButton mRbPickComplete;
    private Button mBtnQuery;
    private TextView mTvAddSheet;
    private LRecyclerView mXLvMaster;
    /**
     * Wraps the rows shown in mXLvMaster; the handler passes it the whole accumulated list after
     * each page arrives.
     */
    private CommonRecyclerAdapter<t_jh_sheet_master> adapter;

    /**
     * One picker dialog shared by both time fields; setTime re-points its listener at whichever
     * field was tapped.
     */
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Rows loaded so far across pages, in display order; onItemClick indexes into it, so it must
     * match what the list shows.
     */
    private List<t_jh_sheet_master> imMasterList = new ArrayList<>();
    /**
     * 1-based page index shared by every query path; the handler reads it to decide whether a
     * result replaces the list (page 1) or is appended to it.
     */
    private int currentPage = 1;
    public int sheetType;
    public int opreateType;
    public String transNo;//单据的类型
    public int allocateWay;//摘果式还是播种式拣货

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_jh_sheet_base);
        mContext = getContext();
        // The back icon asks the host listener to remove this fragment rather than finishing the
        // activity.
        setIvBack(v -> mBaseFragmentListener.remove(JhSheetFrag.this));
    }

    /**
     * Nulling mHandler makes late network callbacks skip sendMessage, so a response that arrives
     * after the view is gone does not touch released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
        mContext = null;
    }

    @Override
    public void initData() {
        // Each key is optional; a missing key leaves the field at its default of 0 or null, and
        // allocateWay 0 gives no title change in setTitle.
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
            if (bundle.containsKey("ALLOCATE_WAY_KEY")) {
                allocateWay = bundle.getInt("ALLOCATE_WAY_KEY");
            }
        }
        setTitle();
        // setAdater binds to mXLvMaster, so the views looked up in initialize must already be
        // assigned when this runs.
        setAdater();
    }

    @Override
    public void initialize() {
        mTvQuerySheet = view.findViewById(R.id.tv_query_sheet);//查询按钮
        mEtSheetNo = view.findViewById(R.id.et_sheet_no);
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mRgAudit = view.findViewById(R.id.rg_audit);
        mRgPicking = view.findViewById(R.id.rg_picking);
        mRbNotAudited = view.findViewById(R.id.rb_not_audited);
        mRbAudited = view.findViewById(R.id.rb_audited);
        mRbAll = view.findViewById(R.id.rb_audtit_all);
        mRbPickAll = view.findViewById(R.id.rb_picking_all);
        mRbPickWaiting = view.findViewById(R.id.rb_waiting_picking);
        mRbPickPart = view.findViewById(R.id.rb_part_picking);
        mRbPickComplete = view.findViewById(R.id.rb_complete_picking);
        mTvAddSheet = view.findViewById(R.id.tv_add_sheet);
        mXLvMaster = view.findViewById(R.id.xlv_master);
        mRgAudit.setOnCheckedChangeListener(this);
        mRgPicking.setOnCheckedChangeListener(this);
        // Both time fields are filled only through the picker, so their soft keyboard is
        // suppressed here and the touch listener below opens the dialog instead.
        hideKeyBoard(mEtStartTime);
        hideKeyBoard(mEtEndTime);

        mTvQuerySheet.setOnClickListener(this);
        mTvAddSheet.setOnClickListener(this);
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);

        // Default range runs from thirty days before today at 00:00 to today at 23:59, so the
        // first query covers roughly the last month.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        String dateStr = DateUtils.stringFromDate(
                DateUtils.dateByAddDays(new Date(), -30), "yyyy-MM-dd") + " 00:00";
        String endDateStr = DateUtil.getToday() + " 23:59";
        mEtStartTime.setText(dateStr);
        mEtEndTime.setText(endDateStr);
    }


    /**
     * Sets up the list with a row binder, pull-to-refresh and load-more; both gestures call the
     * same query and differ only in how they change currentPage.
     */
    private void setAdater() {
        mXLvMaster.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<t_jh_sheet_master>(getContext(), R.layout.lv_sheet_master_item) {
            // Binds one master row: the quantity view is always hidden, and warehouse, operator
            // and creation time are shown with fixed Chinese prefixes.
            @Override
            protected void convert(ViewHolder holder, t_jh_sheet_master item, int position) {
                TextView tvSheetNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView tvQty = (TextView) holder.getView(R.id.tv_qty);
                TextView tvApprove = (TextView) holder.getView(R.id.tv_approve);
                TextView tvSendBranch = (TextView) holder.getView(R.id.tv_send_branch);
                TextView tvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView tvOperDate = (TextView) holder.getView(R.id.tv_oper_date);
                tvSheetNo.setText(item.sheet_no);
                tvQty.setVisibility(View.GONE);
                tvSendBranch.setText(String.format("发货仓库：%s", item.branch_no));
                tvOperId.setText(String.format("操作员：%s", item.oper_id));
                tvOperDate.setText(String.format("制单时间：%s", item.oper_date));
                String approve_flag = item.approve_flag;
                // "PL" sheets hide the approval label. Other sheets show text only for flag "0" or
                // "1", and an empty text for any other flag.
                if (transNo.equalsIgnoreCase("PL")) {
                    tvApprove.setVisibility(View.GONE);
                } else {
                    tvApprove.setText("");
                    if (!TextUtils.isEmpty(approve_flag)) {
                        if (approve_flag.equals("0")) {
                            tvApprove.setText("未审核");
                        } else if (approve_flag.equals("1")) {
                            tvApprove.setText("已审核");
                        }
                    }
                }
            }
        };
        mXLvMaster.setAdapter(new LRecyclerViewAdapter(adapter));
        //配置下拉刷新功能
        mXLvMaster.setOnRefreshListener(() -> {
            // Refresh restarts from page 1, so the handler replaces imMasterList instead of
            // appending to it.
            currentPage = 1;
            selectImSheet();
        });
        //配置加载更多事件监听
        mXLvMaster.setOnLoadMoreListener(() -> {
            // Load-more moves to the next page; for example page 2 asks for rows 21 to 40, and the
            // handler appends them.
            currentPage += 1;
            selectImSheet();
        });

        // Clicks are forwarded with the adapter's position, which onItemClick turns into a list
        // index by subtracting one.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> onItemClick(position));
    }


    /**
     * Only allocate way 1 (fruit-picking style) and 2 (seeding style) set a title; any other value
     * keeps the existing title.
     */
    private void setTitle() {
        switch (allocateWay) {
            case 1://摘果
                setTitle("摘果式拣货列表");
                break;
            case 2://播种式拣货
                setTitle("播种式拣货列表");
                break;
        }
    }


    /**
     * A query from the button always restarts at page 1, so a new filter never appends to the rows
     * of an old one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query_sheet://查询
                currentPage = 1;
                selectImSheet();
                break;
            case R.id.tv_add_sheet://添加
                addSheetAction();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The picker opens on finger-up only, so one tap opens it once and not for both the down
        // and up events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_start_time:
                    setTime(mEtStartTime);
                    break;
                case R.id.et_end_time:
                    setTime(mEtEndTime);
                    break;
            }
        }
        // Returning false lets the EditText still handle the touch, such as taking focus.
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, a simulated click on the query button reloads page 1
        // with the current filters.
        if (!hidden) {
            mTvQuerySheet.performClick();
        }
    }


    /**
     * The listener is replaced on each call, so a date picked after tapping the end field is
     * written only to that field.
     */
    private void setTime(final EditText et) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (et != null) {
                    et.setText(dateTime);
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * Builds the query from the filter widgets and posts it; results reach the list only through
     * mHandler messages.
     */
    private void selectImSheet() {
        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        // A result of 1 is taken to mean the start is later than the end, and the query stops
        // before any request is sent or spinner shown.
        if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), startTime, endTime)
                == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }
        SheetSelRequest request = new SheetSelRequest();
        request.begintime = startTime;
        request.endtime = endTime;
        request.sheet_no = mEtSheetNo.getText().toString();
        request.oper_id = DbDao.getSysParms("OperId");
        request.branch_no = "";
        request.d_branch_no = "";
        String state = null;
        // Audit filter: "0" for not audited, "1" for audited, and null for all or when no button
        // is checked, so the audit filter is left empty.
        if (mRbNotAudited.isChecked()) {
            state = "0";
        } else if (mRbAudited.isChecked()) {
            state = "1";
        } else if (mRbAll.isChecked()) {
            state = null;
        }
        request.approveFalg = state;
        // Picking filter: "0" waiting, "1" partly picked, "2" complete; the all button and any
        // other state send null.
        if (mRbPickWaiting.isChecked()) {
            state = "0";
        } else if (mRbPickPart.isChecked()) {
            state = "1";
        } else if (mRbPickComplete.isChecked()) {
            state = "2";
        } else {
            state = null;
        }
        request.pickingFalg = state;
        request.allocate_way = allocateWay;
        request.TransNo = transNo;
        request.DataGrantBranch = "";
        request.Index = currentPage;
        // The page size of 20 matches the handler's check that turns off load-more when a page
        // returns fewer than 20 rows.
        request.Size = 20;
        request.sheetType = sheetType;
        final String urlApi = ApplicationContext.getLongWebApi("call/JHSheet/SelectJHSheet");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlApi
                , request.toJson()
                , mContext, mHandler, false, (code, json, ms) -> {
                    ProgressFragmentUtils.dismiss();
                    // The failure message defaults to the server text; it becomes a no-data text
                    // when Data is an empty array and the exception text when parsing throws,
                    // while a null Data keeps the server text.
                    boolean success = false;
                    String msg = ms;
                    Message message = new Message();
                    if (code == URLSessionResultCode.SUCCESS) {
                        try {
                            if (!json.isNull("Data")) {
                                JSONArray jsonArray = json.getJSONArray("Data");
                                if (jsonArray.length() > 0) {
                                    // The adapter factory registered here is meant to turn null
                                    // strings into empty ones, so the row binder can format fields
                                    // without null checks.
                                    Gson gson = new GsonBuilder()
                                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                            .create();
                                    List<t_jh_sheet_master> masterList = gson.fromJson(jsonArray.toString()
                                            , new TypeToken<List<t_jh_sheet_master>>() {
                                            }.getType());
                                    // SELECT_MI_SHEET_SUCCESS carries the parsed rows to the
                                    // handler and SELECT_MI_SHEET_FAILED carries an error text.
                                    // Both are handled on the main looper.
                                    message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                                    message.obj = masterList;
                                    // PlayerEvent(true) is posted only when at least one row was
                                    // parsed.
                                    EventBus.getDefault().post(new PlayerEvent(true));
                                    success = true;
                                    msg = "";
                                } else {
                                    msg = "当前条件没有查询到数据！";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = e.getMessage();
                        }
                    }
                    // Any path that did not set success, including a non-success code, sends the
                    // failure message carrying msg.
                    if (!success) {
                        message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                        message.obj = msg;
                    }
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * Loads one sheet's master and detail by sheet number, saves both to the local database tagged
     * with transNo and the allocate way, and then opens the edit fragment.
     */
    private void selectJhSheetSingle(final t_jh_sheet_master master) {
        Map<String, Object> params = new HashMap<>();
        params.put("sheet_no", master.sheet_no);
        params.put("isIntroduce", false);
        params.put("TransNo", transNo);
        params.put("branch_no", master.branch_no);
        params.put("allocate_way", allocateWay);
        JSONObject jsonObject = new JSONObject(params);
        final String urlApi = ApplicationContext.getLongWebApi("call/JHSheet/SelectJHSheetSingle");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlApi
                , jsonObject
                , mContext, mHandler, false, (code, json, ms) -> {
                    ProgressFragmentUtils.dismiss();
                    boolean success = false;
                    String msg = ms;
                    if (code == URLSessionResultCode.SUCCESS) {
                        try {
                            if (!json.isNull("Data")) {
                                JSONObject jsonObject2 = json.getJSONObject("Data");
                                // Both master and detail must be present and the detail must have
                                // at least one row, otherwise nothing is saved and an alert is
                                // shown.
                                if (!jsonObject2.isNull("master") && !jsonObject2.isNull("detail")) {
                                    JSONObject temp1 = jsonObject2.getJSONObject("master");
                                    JSONArray temp2 = jsonObject2.getJSONArray("detail");
                                    SelectJhSheetSingleResponse response = new SelectJhSheetSingleResponse();
                                    if (temp1 != null && temp2.length() > 0) {
                                        Gson gson = new GsonBuilder()
                                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                                .create();
                                        t_jh_sheet_master masterBean = gson.fromJson(temp1.toString()
                                                , t_jh_sheet_master.class);
                                        // An approve flag of "1" (any case) marks the local row
                                        // approved; every other value, including an empty one,
                                        // marks it saved.
                                        if (masterBean.approve_flag.equalsIgnoreCase("1")) {
                                            masterBean.rowStatus = Constant.RowStatus.APPROVED;
                                        } else {
                                            masterBean.rowStatus = Constant.RowStatus.SAVED;
                                        }
                                        // The master is stamped with this list's transNo before
                                        // saving, and the detail insert reuses that value, so both
                                        // tables share the same key.
                                        masterBean.trans_no = transNo;
                                        response.master = masterBean;
                                        //保存到本地数据库
                                        DbDao.insertJhSheetMaster(masterBean, String.valueOf(allocateWay));
                                        List<t_jh_sheet_detail> detailList = gson.fromJson(temp2.toString()
                                                , new TypeToken<List<t_jh_sheet_detail>>() {
                                                }.getType());
                                        DbDao.insertJhSheetDetail(detailList, response.master.trans_no, String.valueOf(allocateWay));
                                        response.detailList = detailList;
                                        success = true;
                                        msg = "";
                                    } else {
                                        msg = "当前条件没有查询到数据！";
                                    }
                                } else {
                                    msg = "主表或明细为空";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = e.getMessage();
                        }
                    }
                    if (!success) {
                        alertShow(msg);
                    } else {
                        // Opening the edit fragment happens only after both inserts succeed; any
                        // failure shows an alert and opens nothing.
                        addSheetAction();
                    }
                });
    }


    /**
     * Opens JhSheetOperaFrag in create mode with trans number "JH" and the current allocate way;
     * for any sheetType other than 20 it does nothing.
     */
    private void addSheetAction() {
        if (sheetType == 20) {
            Bundle bundle = new Bundle();
            bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            bundle.putInt("SHEET_TYPE_KEY", 20);
            bundle.putString("TRAN_NO_KEY", "JH");
            bundle.putInt("ALLOCATE_WAY_KEY", allocateWay);//摘果式或者播种式
            JhSheetOperaFrag fragment = new JhSheetOperaFrag();
            fragment.setArguments(bundle);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }


    // 点击时不弹出系统软键盘
    private void hideKeyBoard(EditText editText) {
        // API 10 and below remove the input type; newer versions hide the keyboard for the window
        // and call setShowSoftInputOnFocus(false) by reflection, printing and ignoring any
        // reflection error.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Applies query results on the main looper; both branches end the refresh or load animation
     * through onLoad before changing the list.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.SELECT_MI_SHEET_FAILED:
                    alertShow(msg.obj.toString());
                    onLoad();
                    // A failure on page 1 empties the list so old rows from an earlier filter are
                    // not left on screen; a failure on a later page keeps the rows already loaded.
                    if (imMasterList != null && currentPage == 1) {
                        imMasterList.clear();
                        adapter.addData(imMasterList);
                    }
                    // Any failure, including no more data, turns off load-more until a later
                    // success turns it on again.
                    mXLvMaster.setLoadMoreEnabled(false);
                    break;
                case Constant.Msg.SELECT_MI_SHEET_SUCCESS:
                    onLoad();
                    List<t_jh_sheet_master> masterList = (List<t_jh_sheet_master>) msg.obj;
                    if (currentPage == 1) {
                        // Page 1 replaces the list object itself, so later pages append to the
                        // list returned by the first page.
                        imMasterList = masterList;
                    } else {
                        imMasterList.addAll(masterList);
                    }
                    adapter.addData(imMasterList);
                    mXLvMaster.setLoadMoreEnabled(true);
                    // A short page means the server has no more rows; for example, 13 rows on page
                    // 3 turns off load-more.
                    if (masterList.size() < 20) {
                        mXLvMaster.setLoadMoreEnabled(false);
                    }
                    break;
            }
        }
    };


    /**
     * Before opening a row, checks for an unsaved local pick sheet for "JH" and this allocate way,
     * so that one is not silently overwritten.
     */
    public void onItemClick(int position) {
        boolean isError = SheetCommonsModel.shareInstance()
                .isHaveErrorJHSheetData(
                        "JH", String.valueOf(allocateWay));
        if (isError) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        //清掉旧单据
                        DbDao.deleteJhSheet(transNo, String.valueOf(allocateWay));
                        if (imMasterList != null && imMasterList.size() > 0) {
                            // Adapter position 1 maps to list index 0; an index past the end of
                            // the list is ignored.
                            int newPostion = (position - 1);
                            if (newPostion < imMasterList.size())
                                selectJhSheetSingle(imMasterList.get(newPostion));
                        }
                    })
                    .show();
        } else {
            if (imMasterList != null && imMasterList.size() > 0) {
                int newPostion = (position - 1);
                if (newPostion < imMasterList.size())
                    selectJhSheetSingle(imMasterList.get(newPostion));
            }
        }
    }


    /**
     * 关闭 下拉刷新/加载动画
     */
    private void onLoad() {
        // Passes the page size of 20 when ending the refresh or load animation, the same size the
        // query requests.
        mXLvMaster.refreshComplete(20);
    }


    /**
     * Any change in either radio group reruns the query from page 1 with the new filter.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        currentPage = 1;
        selectImSheet();
    }

    /**
     * A scanned code replaces the sheet number filter and queries at once; it is ignored when the
     * code is null or the view is not yet bound.
     */
    @Override
    public void scannerResult(String barCode) {
        if (barCode != null && mEtSheetNo != null) {
            mEtSheetNo.setText(barCode);
            selectImSheet();
        }
    }
}
