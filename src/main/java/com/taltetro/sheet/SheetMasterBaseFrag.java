/*
 * Runs a paged sheet query screen where the user sets a sheet number, a time range and an audit
 * state, and subclasses supply the query, item click and add actions. Each new query, refresh,
 * audit change, scan or re-showing resets currentPage to 1, while scrolling to the end increments
 * it. Query results arrive as messages on mHandler, which replaces or extends imMasterList and
 * passes the whole list to the adapter. initialize binds the views and calls the initialize1 hook,
 * and initData builds the adapter.
 */
package com.taltetro.sheet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.query.GoodsItemAdapter1;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.List;

/*
 * 单据查询抽象类，主要封装了无论调整单、退单时控件类相同的操作方法，具体需要个性化实现的由子类实现
 */
public abstract class SheetMasterBaseFrag extends BaseToolBarFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    protected ImageView mTvQuerySheet;
    protected EditText mEtSheetNo;
    protected TextView mEtStartTime;
    protected TextView mEtEndTime;
    protected RadioGroup mRgAudit;
    protected RadioButton mRbNotAudited;
    protected RadioButton mRbAudited;
    protected RadioButton mRbAll;
    protected TextView mTvAddSheet;
    protected LRecyclerView mXLvMaster;
    protected LinearLayout theSheetKhll;
    protected TextView theSheetKh;
    protected LinearLayout ll_condition;
    protected LinearLayout ll_state;
    protected Button mBtnQuery;

    //不同的单据类型，对应不同的界面
    public int sheetType;
    public int opreateType;
    public String transNo;
    /**
     * Filled by initData1 from the launch arguments and read by changModeStyle to hide the query
     * conditions.
     */
    protected boolean isUseOfflinedataKey;

    protected DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Holds every page loaded so far; on page 1 it becomes the very list object carried by the
     * result message.
     */
    protected List<t_pm_sheet_master> imMasterList = new ArrayList<>();
    protected CommonRecyclerAdapter<t_pm_sheet_master> adapter;
    /**
     * One-based page index that subclasses read when querying; 1 means the list is replaced rather
     * than appended to.
     */
    protected int currentPage = 1;

    /**
     * Read only in setAdapter, so it must be set before initData runs to pick the warehouse-style
     * adapter.
     */
    public boolean isWm = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_im_sheet_base);

        setIvBack(v -> mBaseFragmentListener.remove(SheetMasterBaseFrag.this));
    }

    @Override
    public void initialize() {
        mTvQuerySheet = view.findViewById(R.id.tv_query_sheet);
        mEtSheetNo = view.findViewById(R.id.et_sheet_no);
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mRgAudit = view.findViewById(R.id.rg_audit);
        mRbNotAudited = view.findViewById(R.id.rb_not_audited);
        mRbAudited = view.findViewById(R.id.rb_audited);
        mRbAll = view.findViewById(R.id.rb_audtit_all);
        mTvAddSheet = view.findViewById(R.id.tv_add_sheet);
        mXLvMaster = view.findViewById(R.id.xlv_master);
        ll_condition = view.findViewById(R.id.ll_condition);
        ll_state = view.findViewById(R.id.ll_state);

        theSheetKhll = view.findViewById(R.id.the_sheet_kh_ll);
        theSheetKh = view.findViewById(R.id.et_sheet_kh);


        // Runs after the shared views are bound but before the default times are written, so any
        // time text a subclass sets here is overwritten below.
        initialize1();

        mRgAudit.setOnCheckedChangeListener(this);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        //使用当前日期作为默认查询日期
        String nowSDate = DateUtil.getToday();
        // Defaults the range to today from 08:00 to 23:59, for example "<today> 08:00" through
        // "<today> 23:59".
        String startTime = nowSDate + " " + "08:00";
        String endTime = nowSDate + " " + "23:59";

        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);

        mTvQuerySheet.setOnClickListener(this);
        mTvAddSheet.setOnClickListener(this);
        mEtStartTime.setOnClickListener(this);
        mEtEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query_sheet:
                // Starting again at page 1 makes the handler replace the list instead of appending
                // the new rows.
                currentPage = 1;
                selectImSheet();
                break;
            case R.id.tv_add_sheet:
                addSheetAction();
                break;
            case R.id.et_start_time:
                setTime(mEtStartTime);
                break;
            case R.id.et_end_time:
                setTime(mEtEndTime);
                break;
        }
    }

    @Override
    public void initData() {
        setAdapter();
    }

    private void onLoad() {
        // The 20 matches the page size that the handler uses to decide whether more pages exist.
        mXLvMaster.refreshComplete(20);
    }

    private void setAdapter() {

        mXLvMaster.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        if (isWm) {
            // The fifth flag is true only when transNo equals "RI" ignoring case; a null transNo
            // gives false.
            adapter = GoodsItemAdapter1.getInstance().
                    getWmAdapter(getActivity(), false, false, false, true && transNo != null && transNo.equalsIgnoreCase("RI"), false);
        } else {
            adapter = GoodsItemAdapter1.getInstance().
                    getImAdapter(getActivity(), transNo);
        }

        mXLvMaster.setAdapter(new LRecyclerViewAdapter(adapter));
        mXLvMaster.setOnRefreshListener(() -> {
            currentPage = 1;
            selectImSheet();
        });
        mXLvMaster.setOnLoadMoreListener(() -> {
            // The page is advanced before the query so the subclass requests the next page.
            currentPage++;
            selectImSheet();
        });
        // Forwards the tapped position to the subclass, which indexes into the adapter's data.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            SheetMasterBaseFrag.this.onItemClick(position);
        });
    }

    /**
     * Message SELECT_MI_SHEET_SUCCESS carries a List of sheets in obj. Message
     * SELECT_MI_SHEET_FAILED carries a non-null error object whose text is shown.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.SELECT_MI_SHEET_SUCCESS: // 查询单据成功
                    onLoad();
                    List<t_pm_sheet_master> sheets = (List<t_pm_sheet_master>) msg.obj;
                    // Page 1 replaces the list and later pages append to it; the adapter then
                    // receives the whole accumulated list.
                    if (currentPage == 1) {
                        imMasterList = sheets;
                    } else {
                        imMasterList.addAll(sheets);
                    }
                    adapter.addData(imMasterList);

                    mXLvMaster.setLoadMoreEnabled(true);
                    // A short page marks the end: 20 rows keep loading enabled, 7 rows disable it,
                    // and a final page of exactly 20 is followed by one more request.
                    if (sheets.size() < 20) {
                        mXLvMaster.setLoadMoreEnabled(false);
                    }

                    break;
                case Constant.Msg.SELECT_MI_SHEET_FAILED: // 查询单据失败
                    // msg.obj must be non-null here because toString is called on it.
                    alertShow(msg.obj.toString());

                    onLoad();
                    if (imMasterList != null) {
                        // Only a failed first page clears the shown rows; a failed later page
                        // keeps what is loaded but still stops further loading.
                        if (currentPage == 1) {
                            //清空之前的数据
                            imMasterList.clear();
                            adapter.addData(imMasterList);
                        }
                    }
                    mXLvMaster.setLoadMoreEnabled(false);
                    break;

            }
        }
    };

    /*
     * 查询单据，由子类实现
     */
    public abstract void selectImSheet();

    /*
     * 查询单个单据
     */
    public abstract void selectImSheetSingle(t_pm_sheet_master mithViewModel);

    /*
     * item点击事件
     */
    public abstract void onItemClick(int pos);

    public abstract void addSheetAction();

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any change of audit choice restarts the query from the first page.
        currentPage = 1;
        selectImSheet();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-showing the fragment reruns the query through the query icon's click path, which
            // also resets the page to 1.
            mTvQuerySheet.performClick();
        }
    }

    /*
     * 扫码获取单号之后做的处理
     */
    @Override
    public void scannerResult(String barCode) {
        // Ignores a scan that has no code or arrives before the views are bound.
        if (barCode != null && mEtSheetNo != null) {
            currentPage = 1;
            mEtSheetNo.setText(barCode);
            // Selecting the text lets the next scan or typed number replace it.
            mEtSheetNo.selectAll();
            selectImSheet();
        }
    }

    /**
     * 功能：选择时间并填入控件
     */
    protected void setTime(final TextView et) {
        // The listener is replaced on every call, so the shared dialog writes into whichever time
        // field was tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTimeStr) {
                if (et != null) {
                    et.setText(dateTimeStr);
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    protected abstract void initialize1();


    /*
     * 初始化数据
     */
    protected void initData1() {
        // Nothing in this class calls this, so sheetType, opreateType, transNo and the offline
        // flag keep their current values until a subclass does; missing keys leave them unchanged.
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
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
    }


    /*
     * @changeModeStyle:是否使用离线扑点，如果使用离线扑点，不需要条件的查询
     */
    protected void changModeStyle() {
        // Depends on isUseOfflinedataKey, so it only reflects the arguments after initData1 has
        // run.
        if (isUseOfflinedataKey) {
            ll_condition.setVisibility(View.GONE);
        } else {
            ll_condition.setVisibility(View.VISIBLE);
        }
    }
}
