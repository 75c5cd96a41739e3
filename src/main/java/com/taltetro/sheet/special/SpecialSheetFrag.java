/*
 * Lists special-price plan sheets in pages of 20 from the plan-sheet web API. Each request is
 * filtered by the date range, the operator and branch read from system parameters, and an approval
 * flag chosen by tab. Every full reload (query button, tab change, pull-to-refresh, onStart)
 * resets page to 1 before calling querySheet, while load-more increments page first. The response
 * callback then replaces or extends the shared list field and feeds it to the adapter. initData
 * creates the adapter and list that those callbacks use. Tapping a row opens a detail fragment
 * whose modify callback refreshes this list.
 */
package com.taltetro.sheet.special;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.taltetro.commom.WebApi;
import com.taltetro.dao.DbDao;
import com.taltetro.interfaces.OnSheetGoodsModifyListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSheetFrag extends BaseToolBarFragment {
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.query)
    TextView query;
    @BindView(R.id.top_tab)
    TabLayout topTab;
    @BindView(R.id.sheetList)
    LRecyclerView sheetList;
    @BindView(R.id.add_sheet)
    TextView addSheet;
    /**
     * One picker is shared by both date fields; setTime re-points its listener at whichever field
     * was tapped.
     */
    private DateTimePickerDlg mDateTimePickerDlg;
    private String operId,branch_no;
    private Activity activity;
    private CommonRecyclerAdapter<t_pub_plan_master> adapter;
    /**
     * 1-based page number sent as Index. Every full reload resets it to 1, and only load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Passed to refreshComplete only when the date check fails; the request and the response path
     * use a literal 20 instead.
     */
    private int size = 20;
    /**
     * Rows accumulated across pages. The adapter is given this whole list and toMasterDetail
     * indexes into it, so it must match what is displayed.
     */
    private List<t_pub_plan_master> list;
    private Handler mHandler = new Handler();
    private String approveFlag = "";//0未审核，1已审核，2已终止，""全部

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_sheet);
        setTitle("特价单列表");
        setIvBack(v -> {
            onBack();
        });
        // Read once here and sent with every query.
        operId = DbDao.getSysParms("OperId");
        branch_no = DbDao.getSysParms("branchNo");
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this,view);
        //add部分
        addSheet.setOnClickListener(v -> {
            SpecialSheetMenuFrag specialSheetMenuFrag = new SpecialSheetMenuFrag();
            specialSheetMenuFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(specialSheetMenuFrag);
        });
        //注册点击事件
        startTime.setText(DateUtil.getDateOfAmount(-30));
        endTime.setText(DateUtil.getToday());

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        startTime.setOnClickListener(v -> {
            setTime(startTime);
        });
        endTime.setOnClickListener(v -> {
            setTime(endTime);
        });
        query.setOnClickListener(v -> {
            // Restarting at page 1 makes onSuccess replace the list rather than append to it.
            page = 1;
            querySheet();
        });

        topTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("onTabSelected", tab.getPosition() + "");
                // Maps tab position to approveFlag: 0 sends empty, 1 sends "2", 2 sends "1" and 3
                // sends "0". Any other position keeps the previous flag. The list is then reloaded
                // from page 1.
                switch (tab.getPosition()) {
                    case 0:
                        //全部
                        approveFlag = "";
                        break;
                    case 1:
                        approveFlag = "2";
                        break;
                    case 2:
                        approveFlag = "1";
                        break;
                    case 3:
                        approveFlag = "0";
                        break;
                }
                page = 1;
                querySheet();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void querySheet() {
        String start = startTime.getText().toString();
        String end = endTime.getText().toString();

        // Dates are compared as text, which follows date order while both fields hold the same
        // year-first format. On a bad range the refresh indicator is still stopped, so it does not
        // keep spinning.
        if (start.compareTo(end) > 0) {
            sheetList.refreshComplete(size);
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }

        String url = ApplicationContext.getLongWebApi(WebApi.SelPlanSheet);
        GetPluPLanRequest request = new GetPluPLanRequest();
        request.begintime = start;
        request.endtime = end;
        request.oper_id = operId;
        request.plan_no = "";
        request.branch_no = branch_no;
        request.approveFlag = approveFlag;
        // Size is fixed at 20, matching the under-20 test in onSuccess that turns load-more off.
        request.Index = page;
        request.Size = 20;
        request.TransNo = "PS";
        request.rule_no = "";
        request.range_flag = "";

        // The indicator is stopped before the result is examined, with a null check because the
        // view may already be unbound. A non-success code, a null Data field, an empty master
        // array or any parse exception all lead to onFaile.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getActivity(), mHandler, false, (code, returnobject, tag) -> {
            if (sheetList != null) {
                sheetList.refreshComplete(20);
            }
            if (code != URLSessionResultCode.SUCCESS) {
                onFaile(tag);
            } else {
                try {
                    if (returnobject.isNull("Data")) {
                        onFaile(tag);
                    } else {
                        JSONObject data = returnobject.getJSONObject("Data");
                        JSONArray array = data.getJSONArray("master");
                        if (array.length() > 0) {
                            List<t_pub_plan_master> plans = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is mapped onto t_pub_plan_master by Gson
                                // field names.
                                t_pub_plan_master plan_master = new Gson().fromJson(array.get(i).toString(), t_pub_plan_master.class);
                                plans.add(plan_master);
                            }
                            onSuccess(plans);
                        } else {
                            onFaile("当前条件没有查询到数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFaile(e.getMessage());
                }

            }
        });
    }

    private void onSuccess(List<t_pub_plan_master> plans) {
        // Page 1 replaces the list and later pages append to it. For example, pages of 20 rows and
        // then 7 rows give 27 rows shown and load-more off.
        if (page == 1) {
            list = plans;
        } else {
            list.addAll(plans);
        }
        adapter.addData(list);
        if (sheetList != null) {
            //设置是否加载更多
            if (plans.size() < 20) {
                sheetList.setLoadMoreEnabled(false);
            } else {
                sheetList.setLoadMoreEnabled(true);
            }

        }
    }

    private void onFaile(String msg) {
        alertShow(msg);
        // Only a failed first page empties the list. A failed later page keeps the rows already
        // shown but still turns load-more off.
        if (list != null && page == 1) {
            list.clear();
            adapter.addData(list);
        }
        if (sheetList != null) {
            sheetList.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void initData() {
        activity = getActivity();
        sheetList.setLayoutManager(new MyLinearLayoutManager(activity));

        // Row binder. approve_flag "1" and "2" get their own labels and any other value shows 未审核.
        // rule_no PS, PQ, PE and PG get their kind names, and any other code leaves the view's
        // previous text unchanged.
        adapter = new CommonRecyclerAdapter<t_pub_plan_master>(activity, R.layout.item_special_master) {
            @Override
            public void convert(CommonRecyclerAdapter.ViewHolder holder, t_pub_plan_master o, int position) {
                TextView sp_no_status = (TextView) holder.getView(R.id.sp_no_status);
                TextView oper_name = (TextView) holder.getView(R.id.oper_name);
                TextView rule_no = (TextView) holder.getView(R.id.rule_no);
                TextView sp_name = (TextView) holder.getView(R.id.sp_name);
                TextView make_date = (TextView) holder.getView(R.id.make_date);
                TextView approve_date = (TextView) holder.getView(R.id.approve_date);
                TextView sp_date = (TextView) holder.getView(R.id.sp_date);
                String status;
                switch (o.approve_flag) {
                    case "1":
                        status = "已审核";
                        break;
                    case "2":
                        status = "已终止";
                        break;
                    default:
                        status = "未审核";
                        break;
                }

                switch (o.rule_no) {
                    case "PS":
                        rule_no.setText("直接特价");
                        break;
                    case "PQ":
                        rule_no.setText("件数特价");
                        break;
                    case "PE":
                        rule_no.setText("偶数特价");
                        break;
                    case "PG":
                        rule_no.setText("组合特价");
                        break;
                    default:
                        break;
                }

                sp_no_status.setText(o.plan_no + " -" + "（" + status + "）");
                oper_name.setText(o.oper_man);
                sp_name.setText(o.plan_name);
                make_date.setText(o.oper_date);
                // An empty or missing confirm date shows 暂无.
                approve_date.setText(TextUtils.isEmpty(o.confirm_date) ? "暂无" : o.confirm_date);
                // Both dates are parsed and reformatted to yyyy-MM-dd, so any time part is dropped
                // from the displayed range.
                sp_date.setText(DateUtil.getDateStr(DateUtil.ConverToDate(o.begin_date), "yyyy-MM-dd") + " - " + DateUtil.getDateStr(DateUtil.ConverToDate(o.end_date), "yyyy-MM-dd"));
            }
        };

        // LRecyclerView wraps the adapter so it can add its own refresh and load-more rows around
        // the items.
        sheetList.setAdapter(new LRecyclerViewAdapter(adapter));

        sheetList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                querySheet();
            }
        });

        sheetList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more advances the page before querying, so onSuccess appends the new rows.
                page++;
                querySheet();
            }
        });

        // Starts empty so that toMasterDetail and onFaile have a list before the first response
        // arrives.
        list = new ArrayList<>();

        adapter.setOnRecyclerViewItemClickListener(new CommonRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toMasterDetail(position);
            }
        });
    }

    private void toMasterDetail(int position) {
        // Click positions are treated as one past the list index; for example, position 1 opens
        // list.get(0). Positions outside the list are ignored.
        position = position - 1;
        if (position >= 0 && position < list.size()) {
            SpecialMasterDetailFrag sheetDetailFrag = new SpecialMasterDetailFrag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("master", list.get(position));
            sheetDetailFrag.setArguments(bundle);
            sheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(sheetDetailFrag);
            // When the detail screen reports a change, the list is refreshed so the row reloads
            // from the server.
            sheetDetailFrag.setmOnSheetGoodsModifyListener(new OnSheetGoodsModifyListener() {
                @Override
                public void OnSheetGoodsModifed() {
                    sheetList.refresh();
                }

                @Override
                public void OnSheetGoodsBack() {

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the list view is asked to refresh, which goes through the
        // refresh listener set in initData and reloads page 1.
        sheetList.refresh();
    }

    private void setTime(TextView v) {
        // The listener is replaced on every call so that the shared dialog writes only into the
        // field tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(time -> {
            if (v != null) {
                v.setText(time);
            }
        });
        mDateTimePickerDlg.show();
    }
}
