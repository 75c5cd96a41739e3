/*
 * Shows goods-request sheet tracking rows for a chosen time range in a paged list with
 * pull-to-refresh. The start and end fields default to today 08:00 and 23:59, and one shared
 * date-time picker edits them. queryYhTrack checks the range and calls
 * GeneralQuery.yhSheetTrackQuery with currentPage, then sends the outcome as a message to
 * mHandler. mHandler fills yhSheetStatusList and the adapter and turns load-more on or off.
 * currentPage is the shared paging state: the query button and refresh reset it to 1, and
 * load-more increments it before querying.
 */
package com.taltetro.frags;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.data.YhSheetStatus;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 要货单跟踪
 */

public class QueryYhTrackFrag extends BaseToolBarFragment implements View.OnClickListener {

    /**
     * These views are the query's only source for the time range; queryYhTrack and checkDateEnable
     * both read their text back.
     */
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private LRecyclerView mXLvGoods;
    private DateTimePickerDlg mDateTimePickerDlg;
    private CommonRecyclerAdapter<YhSheetStatus> adapter;
    /**
     * Holds only the rows of the most recent successful page, not every loaded page: the handler
     * clears it before copying a page in, and the row binder reads neighbouring sheet numbers from
     * it.
     */
    private List<YhSheetStatus> yhSheetStatusList = new ArrayList<>();
    /**
     * 1-based page sent with each query; if load-more increments it and that page fails or comes
     * back empty, it stays incremented.
     */
    private int currentPage = 1;

    /**
     * Runs on the thread that creates the fragment. Message QUERY_YH_TRACK_SUCCESS carries one
     * page of rows, and QUERY_YH_TRACK_FAILED carries a failure or no-data text to show in an
     * alert.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.QUERY_YH_TRACK_SUCCESS:
                    List<YhSheetStatus> tempList = (List<YhSheetStatus>) msg.obj;
                    // The held rows are replaced with this page before they are handed to the
                    // adapter.
                    yhSheetStatusList.clear();
                    yhSheetStatusList.addAll(tempList);
                    adapter.addData(yhSheetStatusList);
                    // A page shorter than 20 rows is taken as the last one: 20 rows keeps
                    // load-more on so the next scroll asks for the following page, while 7 rows
                    // turns it off.
                    mXLvGoods.setLoadMoreEnabled(true);
                    if (tempList.size() < 20) {
                        mXLvGoods.setLoadMoreEnabled(false);
                    }
                    break;
                case Constant.Msg.QUERY_YH_TRACK_FAILED://失败
                    // On page 1, a failure or empty result also empties the list so rows from an
                    // earlier range do not stay on screen; on a later page the loaded rows stay
                    // and only load-more is switched off.
                    if (currentPage == 1) {
                        if (yhSheetStatusList != null) {
                            yhSheetStatusList.clear();
                            adapter.addData(yhSheetStatusList);
                        }
                    }
                    mXLvGoods.setLoadMoreEnabled(false);
                    // For this message msg.obj is always the text built in queryYhTrack, so
                    // toString gives the alert content.
                    alertShow(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_yh_track);
        setTitle("要货单跟踪");
        setIvBack(v -> mBaseFragmentListener.remove(QueryYhTrackFrag.this));
        setRightBtn("查询", v -> {
            // A query from the toolbar button always starts again at page 1.
            currentPage = 1;
            queryYhTrack();
        });
    }

    @Override
    public void initialize() {
        mTvStartTime = view.findViewById(R.id.tv_start_time);
        mTvEndTime = view.findViewById(R.id.tv_end_time);
        mXLvGoods = view.findViewById(R.id.xlv_goods);

        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        String today = DateUtil.getToday();
        mTvStartTime.setText(today + " 08:00");
        mTvEndTime.setText(today + " 23:59");

        // One picker instance serves both fields; setTime rebinds its listener to whichever field
        // was tapped.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        setAdapter();
    }

    private void setAdapter() {
        LRecyclerView mRecyclerView = mXLvGoods;
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));

        adapter = new CommonRecyclerAdapter<YhSheetStatus>(getActivity(), R.layout.lv_yh_track_item) {
            @Override
            public void convert(ViewHolder holder, YhSheetStatus yhSheetStatus, int position) {
                LinearLayout llHead = holder.getView(R.id.ll_head);
                TextView tvSheetNo = holder.getView(R.id.tv_sheet_no);
                TextView tvItemName = holder.getView(R.id.tv_item_name);
                TextView tvOrderQty = holder.getView(R.id.tv_order_qty);
                TextView tvInQty = holder.getView(R.id.tv_in_qty);
                TextView tvRealQty = holder.getView(R.id.tv_real_qty);
                TextView tvItemNo = holder.getView(R.id.tv_item_no);

                tvSheetNo.setText("No:" + yhSheetStatus.sheet_no);
                tvItemName.setText(yhSheetStatus.item_name);
                tvItemNo.setText(yhSheetStatus.item_no);
                tvOrderQty.setText("配送：" + ExtFunc.formatDoubleValue(yhSheetStatus.order_qty));
                tvInQty.setText("入库：" + ExtFunc.formatDoubleValue(yhSheetStatus.in_qty));
                tvRealQty.setText("要货：" + ExtFunc.formatDoubleValue(yhSheetStatus.real_qty));

                // A sheet header shows on the first row and wherever the trimmed sheet number
                // differs from the previous row's, so consecutive rows of one sheet share one
                // header; an empty number on either side always shows it. Example: numbers A, A, B
                // give header, no header, header.
                if (position == 0) {
                    llHead.setVisibility(View.VISIBLE);
                } else {
                    String sheetNo = yhSheetStatusList.get(position).sheet_no;
                    String lastSheetNo = yhSheetStatusList.get(position - 1).sheet_no;
                    if (TextUtils.isEmpty(sheetNo) || TextUtils.isEmpty(lastSheetNo)) {
                        llHead.setVisibility(View.VISIBLE);
                    } else {
                        if (sheetNo.trim().equals(lastSheetNo.trim())) {
                            llHead.setVisibility(View.GONE);
                        } else {
                            llHead.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(() -> {
            // Pull-to-refresh restarts from page 1.
            currentPage = 1;
            queryYhTrack();
        });

        mRecyclerView.setOnLoadMoreListener(() -> {
            // The page is advanced before the query so queryYhTrack requests the next page.
            currentPage++;
            queryYhTrack();
        });
    }

    @Override
    public void initData() {
        queryYhTrack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time://起始时间
                setTime(mTvStartTime);
                break;
            case R.id.tv_end_time://结束时间
                setTime(mTvEndTime);
                break;
            case R.id.ib_search://查询要货单
                queryYhTrack();
                break;
        }
    }

    private void queryYhTrack() {
        //查询之前，第一步判断当前选择的日期范围是否合理
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();

        // Both checks call onLoad before returning, so the refresh or load-more indicator is ended
        // even though no request is sent.
        if (!checkDateEnable()) {
            toastMessage("日期间隔只能在两个月内，请重新选择！");
            onLoad();
            return;
        }

        // Plain string comparison works as time order here because both values are fixed-width,
        // zero-padded date-time text; for example, "08:00" sorts before "23:59" on the same day.
        if (startTime.compareTo(endTime) > 0) {
            toastMessage("开始时间不能晚于结束时间，请重新设置");
            onLoad();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.yhSheetTrackQuery(getActivity(), new Handler(), startTime, endTime, currentPage, (success, result) -> {
            // The progress dialog and list indicator are closed first on every outcome, before the
            // result is examined.
            ProgressFragmentUtils.dismiss();
            onLoad();

            // Every outcome is posted to mHandler, so the list and adapter change on the handler's
            // thread rather than in the callback.
            if (!success) {
                Message msg = new Message();
                msg.obj = "要货单跟踪查询失败\n" + result;
                msg.what = Constant.Msg.QUERY_YH_TRACK_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List<YhSheetStatus> list = (List<YhSheetStatus>) result;
                // A null or empty reply is reported through the failure message, with different
                // text for the first page and later pages.
                if (list == null || list.size() <= 0) {
                    Message msg = new Message();
                    if (currentPage == 1) {
                        msg.obj = "没有查询到要货单！";
                    } else {
                        msg.obj = "没有查询到更多要货单！";
                    }
                    msg.what = Constant.Msg.QUERY_YH_TRACK_FAILED;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_YH_TRACK_SUCCESS;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void onLoad() {
        // 20 is the same page size the handler uses to detect the last page.
        mXLvGoods.refreshComplete(20);
    }


    private void setTime(TextView tv) {
        // The listener is replaced on each call, so the chosen value goes to the field tapped most
        // recently; an out-of-range choice stays in the field with only a warning, and
        // queryYhTrack refuses it later.
        mDateTimePickerDlg.setOnDateTimeChangeListener(date -> {
            if (tv != null) {
                tv.setText(date);
            }
            if (!checkDateEnable()) {
                Toast.makeText(QueryYhTrackFrag.this.getActivity(),
                        "日期间隔只能在两个月内，请重新选择！",
                        Toast.LENGTH_SHORT).show();
            }
        });
        mDateTimePickerDlg.show();
    }

    //日期检查，目前时间间隔只能在两个月
    private boolean checkDateEnable() {
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        //判断起始时间
        if (!DateUtil.isXMonth(DateUtil.sdf2, startTime, endTime, 2)) {
            return false;
        }
        return true;
    }
}
