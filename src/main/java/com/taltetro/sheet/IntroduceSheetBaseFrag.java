/*
 * Base fragment for finding a sheet to import: a sheet number field, a start/end time range and a
 * paged, pull-to-refresh list. Subclasses implement `selectSheet`, which loads page `currentPage`
 * and posts SELECT_PM_SHEET_SUCCESS or SELECT_PM_SHEET_FAILED to `mHandler`. The handler rebuilds
 * the list on the main thread. The query button, a scan result and pull-to-refresh all reset to
 * page 1 before querying, while load-more advances the page first. `setRootView` calls
 * `setIsIntroduce`, whose value `setAdapter` later passes to the adapter factory.
 */
package com.taltetro.sheet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.SupcustInfo;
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
import java.util.Date;
import java.util.List;

/**
 * 订单引入基类
 */
public abstract class IntroduceSheetBaseFrag extends BaseToolBarFragment {
    /**
     * Page numbers are 1-based: page 1 replaces the list and any higher page appends to it.
     */
    protected int currentPage = 1;
    protected TextView mEtStartTime, mEtEndTime;
    protected TextView et_extra_select;
    protected EditText mEtSheetNo;
    protected List<t_pm_sheet_master> masterList = new ArrayList<>();
    protected LRecyclerView mXLvMaster;
    protected LinearLayout ll_extra;
    protected TextView tv_extra;
    protected CommonRecyclerAdapter<t_pm_sheet_master> adapter;
    protected DateTimePickerDlg mDateTimePickerDlg;
    public int sheetType;
    /**
     * Matched case-insensitively against MO, IO, MI and RI to choose the adapter flags; a null
     * value turns all four flags off.
     */
    public String transNo;
    /**
     * Subclasses post SELECT_PM_SHEET_SUCCESS with a List of masters on success, or
     * SELECT_PM_SHEET_FAILED with an error message. Both are handled on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.SELECT_PM_SHEET_SUCCESS:
                    onLoad();
                    List<t_pm_sheet_master> result = (List<t_pm_sheet_master>) msg.obj;

                    if (currentPage == 1) {
                        // Page 1 keeps the received list object itself, so later pages append into
                        // that same list.
                        masterList = result;
                    } else {
                        masterList.addAll(result);// 数据增加
                    }

                    // The whole accumulated list is handed over, not just the new page.
                    adapter.addData(masterList);

                    mXLvMaster.setLoadMoreEnabled(true);

                    // Pages are 20 rows long. A short page, for example 13 rows, means there is no
                    // more data, so load-more is switched off.
                    if (result.size() < 20) {
                        mXLvMaster.setLoadMoreEnabled(false);
                    }

                    break;
                case Constant.Msg.SELECT_PM_SHEET_FAILED:
                    alertShow(msg.obj.toString());
                    onLoad();

                    // A failure on page 1 empties the list. A failure on a later page keeps the
                    // rows already shown and only stops load-more.
                    if (masterList != null && currentPage == 1) {
                        masterList.clear();
                        adapter.addData(masterList);
                    }
                    mXLvMaster.setLoadMoreEnabled(false);

                    break;
            }
        }
    };
    protected SupcustInfo supcustInfo;

    protected boolean isIntroduce = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_instroduce_sheet);
        setTitle("引入单据");
        setIvBack(view -> {
            mBaseFragmentListener.remove(this);
        });
        // The query button always restarts from page 1.
        setRightBtn("查单", view -> {
            currentPage = 1;
            selectSheet();
        });
        setIsIntroduce();
    }


    @Override
    public void initialize() {
        mEtSheetNo = view.findViewById(R.id.et_sheet_no);
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mXLvMaster = view.findViewById(R.id.xlv_master);

        ll_extra = view.findViewById(R.id.ll_extra);
        et_extra_select = view.findViewById(R.id.et_extra_select);
        tv_extra = view.findViewById(R.id.tv_extra);

        mEtStartTime.setOnClickListener(view -> {
            setTime(mEtStartTime);
        });

        mEtEndTime.setOnClickListener(view -> {
            setTime(mEtEndTime);
        });

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // 给时间一个默认值
        Date now = new Date();
        // Default range runs from 00:00 seven days ago to 23:59 of today's date string.
        Date sevenBefore = DateUtils.dateByAddDays(now, -7);
        String before7 = DateUtils.stringFromDate(sevenBefore, "yyyy-MM-dd");
        before7 += " 00:00";
        String current = DateUtil.getToday();
        current += " 23:59";
        //默认时间
        mEtStartTime.setText(before7);
        mEtEndTime.setText(current);
    }


    @Override
    public void initData() {
        // The adapter is built before the subclass's `initialize1`, so subclass setup can use it.
        setAdapter();
        initialize1();
    }

    @Override
    public void scannerResult(String result) {
        // Scans that arrive before `initialize` has bound the sheet number field are ignored.
        if(result != null && mEtSheetNo != null ){
            currentPage = 1;
            mEtSheetNo.setText(result);
            selectSheet(); // 查询单据
        }
    }

    private void setAdapter() {
        mXLvMaster.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        boolean isMo = false;
        if (transNo != null && transNo.equalsIgnoreCase("MO")) {
            isMo = true;
        }
        boolean isIo = transNo != null && transNo.equalsIgnoreCase("IO");
        boolean isMi = transNo != null && transNo.equalsIgnoreCase("MI");
        boolean isRi = transNo != null && transNo.equalsIgnoreCase("RI");

        adapter = GoodsItemAdapter1.getInstance().getWmAdapter(getActivity(), isMo, isIo, isMi, isRi, isIntroduce);

        mXLvMaster.setAdapter(new LRecyclerViewAdapter(adapter));
        //设置下拉刷新
        mXLvMaster.setOnRefreshListener(() -> {
            currentPage = 1;
            selectSheet();
        });

        //加载更多
        mXLvMaster.setOnLoadMoreListener(() -> {
            // The page is incremented before `selectSheet`, because `selectSheet` reads
            // `currentPage`.
            currentPage++;
            selectSheet();
        });

        adapter.setOnRecyclerViewItemClickListener((view, i) -> {
            onItemClick(i);
        });

    }


    private void onLoad() {
        // Ends the refresh or load-more indicator; the 20 matches the page size checked in the
        // handler.
        mXLvMaster.refreshComplete(20);
    }


    private void setTime(TextView view) {
        // The single shared dialog gets a new listener on every click, so the picked time goes
        // into whichever field opened it.
        mDateTimePickerDlg.setOnDateTimeChangeListener(dateTime -> {
            if (null != view) {
                view.setText(dateTime);
            }
        });
        mDateTimePickerDlg.show();
    }

    /**
     * 抽象方法
     */
    protected abstract void initialize1();

    protected abstract void setIsIntroduce();

    /**
     * Must load page `currentPage` using the fields above and post its outcome to `mHandler`.
     */
    public abstract void selectSheet();

    public abstract void onItemClick(int position);

}
