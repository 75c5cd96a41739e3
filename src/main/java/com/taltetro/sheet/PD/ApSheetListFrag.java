/*
 * Shows a paged list of pre-count sheet masters. Rows come from the network in pages of 20 or, in
 * offline mode, from the local download database, matched by sheet number only. Each refresh
 * resets page to 1 and each load-more raises it before query() runs; the callback then merges the
 * rows into list and uses the row count to decide whether another page may exist. Tapping a row
 * opens ApSheetFrag for that sheet. When the fragment was opened with isIntroduce set, the tap
 * instead hands the row to the registered ActionBlock and closes this fragment. initialize() must
 * run before initData(), because the listeners bound there use the header views that initialize()
 * looks up.
 */
package com.taltetro.sheet.PD;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.PdActions;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApSheetListFrag extends BaseToolBarFragment {

    private LRecyclerView mXlvInventory;
    private CommonRecyclerAdapter<t_pm_sheet_master> adapter;
    private List<t_pm_sheet_master> list;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * 1-based page index sent with each network query: reset to 1 on refresh, raised on load-more,
     * and stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Rows per page, used three ways: sent with the query, passed to refreshComplete, and used as
     * the load-more threshold.
     */
    private int size = 20;
    private EditText mEtSheetNo;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private TextView mTvAddSheet;
    private DateTimePickerDlg mDateTimePickerDlg;
    /**
     * Set from the IS_USE_OFFLINE_DATA_KEY argument. It routes query() to the local database and
     * is forwarded to every ApSheetFrag opened from here.
     */
    private boolean isUseOfflinedataKey;
    private LinearLayout mStatusLl;
    /**
     * Picker mode: when true, the add button is hidden and a row tap returns the row through
     * mActionBlock instead of opening it.
     */
    private boolean isIntroduce = false;
    private Button mIbAdd;
    private TextView mTvQuery;
    /**
     * Receiver for the picked row in picker mode; while it is null, a tap in that mode does
     * nothing.
     */
    private ActionBlock mActionBlock;

    public void setmActionBlock(ActionBlock mActionBlock) {
        this.mActionBlock = mActionBlock;
    }

    /**
     * Callback for picker mode that extends Serializable; onComplete receives the tapped master
     * row.
     */
    public interface ActionBlock extends Serializable{
        void onComplete(t_pm_sheet_master apSheetMasterFrag);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pa_sheet_list);
        setTitle("预盘单列表");
        setIvBack(v -> {
            onBack();
        });
        // The right toolbar button runs the same search as the keyboard search key: it hides the
        // keyboard and triggers a refresh, which resets page to 1 through the refresh listener.
        setRightBtn("查单", v -> {
            ExtFunc.hideKeyboard(mEtSheetNo);
            mXlvInventory.refresh();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initialize() {
        mXlvInventory = (LRecyclerView) view.findViewById(R.id.xlv_inventory);
        list = new ArrayList<>();
        // Rows are bound from list. The status line is hidden when approve_flag is empty;
        // otherwise it shows unapproved for "0" in any case and approved for every other value.
        adapter = new CommonRecyclerAdapter<t_pm_sheet_master>(getActivity(), R.layout.item_pa_sheet, list) {
            @Override
            protected void convert(ViewHolder holder, t_pm_sheet_master item, int position) {
                holder.setText(R.id.sheet_no, "单号：" + item.sheet_no);
                if (TextUtils.isEmpty(item.approve_flag)) {
                    holder.getView(R.id.sheet_status).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.sheet_status).setVisibility(View.VISIBLE);
                    holder.setText(R.id.sheet_status, "状态：" + (item.approve_flag.equalsIgnoreCase("0") ? "未审核" : "已审核"));
                }
                holder.setText(R.id.sheet_per, "制单人：" + item.oper_id);
                holder.setText(R.id.sheet_address, "仓库：[" + item.branch_no + "]" + item.branch_name);
                holder.setText(R.id.sheet_data, "日期：" + item.oper_date);
            }
        };
        mXlvInventory.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXlvInventory.setAdapter(lRecyclerViewAdapter);
        // The search fields live in a header view added to the wrapping adapter, so they scroll
        // with the list and are looked up from mHeadView rather than the fragment view.
        View mHeadView = getLayoutInflater().inflate(R.layout.sheet_head, null, false);
        lRecyclerViewAdapter.addHeaderView(mHeadView);

        mStatusLl = mHeadView.findViewById(R.id.status_ll);
        // The audit-status row of the shared header is hidden here, and this list sends no audit
        // filter.
        mStatusLl.setVisibility(View.GONE);
        mEtSheetNo = (EditText) mHeadView.findViewById(R.id.et_sheet_no);
        mEtStartTime = mHeadView.findViewById(R.id.et_start_time);
        mEtEndTime = mHeadView.findViewById(R.id.et_end_time);
        mTvAddSheet = mHeadView.findViewById(R.id.tv_add_sheet);
        ExtFunc.hideKeyboard(mEtStartTime);
        ExtFunc.hideKeyboard(mEtEndTime);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        // The default range is today from 08:00 to 23:59; query() parses both fields with the
        // yyyy-MM-dd HH:mm pattern.
        String startTime = DateUtil.getToday() + " 08:00";
        String endTime = DateUtil.getToday() + " 23:59";
        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isIntroduce = bundle.getBoolean("isIntroduce");
            // The offline flag is overwritten only when the key is present, so a bundle without it
            // leaves the field false.
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }

        if (isIntroduce) {
            mTvAddSheet.setVisibility(View.GONE);
        } else {
            mTvAddSheet.setVisibility(View.VISIBLE);
        }

        initEvent();
    }

    private void initEvent() {
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        mEtSheetNo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ExtFunc.hideKeyboard(mEtSheetNo);
                mXlvInventory.refresh();
                return true;
            }
            return false;
        });
        mTvAddSheet.setOnClickListener((view) -> {
            toApSheetFrag(null);
        });

        // Refresh restarts at page 1 and load-more advances first, so query() always requests the
        // page now held in page.
        mXlvInventory.setOnRefreshListener(() -> {
            page = 1;
            query();
        });

        mXlvInventory.setOnLoadMoreListener(() -> {
            page++;
            query();
        });

        // In picker mode the row goes to mActionBlock and this fragment removes itself; otherwise
        // the row opens in ApSheetFrag.
        lRecyclerViewAdapter.setOnItemClickListener((v, position) -> {
            if (isIntroduce) {
                if (mActionBlock != null) {
                    mActionBlock.onComplete(list.get(position));
                    mBaseFragmentListener.remove(this);
                }
            } else {
                toApSheetFrag(list.get(position));
            }
        });

        // Initial load, run after every listener is attached so the refresh listener reaches
        // query().
        mXlvInventory.refresh();
    }

    /**
     * Opens ApSheetFrag. The add button calls this with null, which leaves out the master key. The
     * offline flag is passed on in every case.
     */
    private void toApSheetFrag(t_pm_sheet_master t_pm_sheet_master) {
        ApSheetFrag apSheetMasterFrag = new ApSheetFrag();
        Bundle bundle = new Bundle();
        if (t_pm_sheet_master != null) {
            bundle.putSerializable("master", t_pm_sheet_master);
        }
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        apSheetMasterFrag.setArguments(bundle);
        apSheetMasterFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(apSheetMasterFrag);
        ExtFunc.hideKeyboard(mEtSheetNo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 使用refresh刷新，点击旋转刷新
        if (!hidden) {
            mXlvInventory.refresh();
        }
    }

    /**
     * 从网络查询预盘数据
     *
     */
    private void query() {

        // Offline mode skips both the date-range check and paging.
        if (isUseOfflinedataKey) {
            queryOfflineSheet();
            return;
        }

        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A compareDate result of 1 stops the query with an alert; refreshComplete is still called
        // so the refresh state ends.
        int compareResult = DateUtil.compareDate(sdf, startTime, endTime);
        if (compareResult == 1) {
            alertShow("开始时间不能比结束时间大！");
            mXlvInventory.refreshComplete(size);
            return;
        }


        String sheet_no;
        if (TextUtils.isEmpty(mEtSheetNo.getText())) {
            sheet_no = "";
        } else {
            sheet_no = mEtSheetNo.getText().toString();
        }

        PdActions.shareInstance(getActivity(), new Handler()).queryAp(sheet_no, page, size, startTime, endTime, null, (resultBoolean, result) -> {
            mXlvInventory.refreshComplete(size);
            if (resultBoolean) {
                if (page == 1) {
                    list.clear();
                }
                // On success, page 1 replaces the rows and later pages append; the whole list is
                // then handed to adapter.addData.
                list.addAll((Collection<t_pm_sheet_master>) result);
                // More pages are assumed only while the list holds at least page * size rows. For
                // example, page 3 with 60 rows keeps load-more on, while 52 rows turns it off.
                mXlvInventory.setLoadMoreEnabled((list.size() >= page * size));
                adapter.addData(list);
            } else {
                if (result != null) {
                    // A failure whose result prints as "null" means no rows: on page 1 it alerts,
                    // and on later pages it only stops load-more.
                    if (result.toString().equalsIgnoreCase("null")) {
                        if (page == 1) {
                            alertShow("当前条件下未查询到数据！");
                        } else {
                            mXlvInventory.setLoadMoreEnabled(false);
                        }
                    } else {
                        alertShow(result.toString());
                        // A failed later page steps the counter back and keeps the rows shown.
                        if (page > 1) {
                            page--;
                            return;
                        }
                    }

                } else {
                    alertShow("当前条件下未查询到数据！");
                }
                // A failure on page 1 empties the list, so rows from an earlier search do not stay
                // on screen.
                if (page == 1) {
                    list.clear();
                    adapter.addData(list);
                }
            }

        });

    }

    /**
     * 查询离线数据预盘单
     * 只通过单号来查询
     */
    private void queryOfflineSheet() {
        // Replaces the list field with the database rows of type AP that match the typed number.
        // Load-more is turned off because all matches arrive in one call.
        list = DownloadDataDbDao.query_t_pm_sheet_master("AP", mEtSheetNo.getText().toString());
        mXlvInventory.refreshComplete(list.size());
        mXlvInventory.setLoadMoreEnabled(false);
        adapter.addData(list);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event opens the picker, and returning false lets the EditText handle
        // the touch as usual.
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
        return false;
    }


    private void setTime(final EditText editText) {
        // One dialog is reused, so its listener is rebound on each open to write into whichever
        // field was tapped.
        mDateTimePickerDlg.setOnDateTimeChangeListener(s -> {
            if (editText != null)
                editText.setText(s);
        });
        mDateTimePickerDlg.show();
    }

}
