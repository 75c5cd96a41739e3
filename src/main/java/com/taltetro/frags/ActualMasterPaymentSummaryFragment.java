/*
 * Queries and lists receivable account summaries for a time range, optionally narrowed by a
 * customer and a branch picked in child selector fragments. The selectors write mSupNo and
 * mBranchNo, which queryAccountInfo sends together with the page number, and the results
 * accumulate in infos, the same list the adapter shows. currentPage drives paging: the query
 * button and pull-to-refresh reset it to 1, which shows a progress dialog and replaces the rows,
 * while load-more increments it and appends the next page.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.adapter.AccountSummaryAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.AccountSummaryInfo;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 应收账款汇总
 */
public class ActualMasterPaymentSummaryFragment extends BaseFragment implements XListView.IXListViewListener {

    Unbinder unbinder;
    ImageButton ib_back;
    TextView tv_title;
    TextView tv_beginTime;
    TextView tv_endTime;
    TextView tv_custNo;
    LinearLayout ll_branchNo;
    TextView tv_branchNo;
    LinearLayout ll_d_branchNo;
    TextView tv_d_branchNo;
    XListView lv_detailList;
    Button btn_query;



    private Activity activity;
    private DateTimePickerDlg mDateTimePickerDlg;
    private AccountSummaryAdapter accountSummaryAdapter;
    /**
     * The adapter is given this same list instance, so clearing or appending here changes what the
     * list shows once notifyDataSetChanged is called.
     */
    private ArrayList<AccountSummaryInfo> infos = new ArrayList<>();
    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();

    /**
     * Stays empty until a branch is picked; the value is passed to the query exactly as held.
     */
    private String mBranchNo = "";
    private String mSupNo = "";
    private BranchInfo branchInfo;
    private SupcustInfo supcustInfo;
    private OnSupcustSelectListener mOnSupcustSelectListener;
    /**
     * One-based page of the request in flight: page 1 replaces the rows, any later page appends to
     * them.
     */
    private int currentPage = 1;
    private boolean isUseOfflinedataKey;

    Handler mHandler = new Handler(Looper.getMainLooper()){};

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static ActualMasterPaymentSummaryFragment newInstance(){
        Bundle bundle = new Bundle();
        ActualMasterPaymentSummaryFragment fragment = new ActualMasterPaymentSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_summary, container, false);
        // The view fields used below are assigned by the findViewById calls in initialize.
        unbinder = ButterKnife.bind(this, rootView);
        initialize(rootView);
        return rootView;
    }

    public void initialize(View rootView) {
        ib_back =  rootView.findViewById(R.id.ib_back);
        tv_title =  rootView.findViewById(R.id.tv_title);
        tv_beginTime =  rootView.findViewById(R.id.tv_beginTime);
        tv_endTime =  rootView.findViewById(R.id.tv_endTime);
        tv_custNo =  rootView.findViewById(R.id.tv_custNo);
        ll_branchNo =  rootView.findViewById(R.id.ll_branchNo);
        tv_branchNo =  rootView.findViewById(R.id.tv_branchNo);
        ll_d_branchNo =  rootView.findViewById(R.id.ll_d_branchNo);
        tv_d_branchNo =  rootView.findViewById(R.id.tv_d_branchNo);
        lv_detailList =  rootView.findViewById(R.id.lv_detailList);
        btn_query =  rootView.findViewById(R.id.btn_query);




        tv_title.setText("应收账款汇总");

        // Only the first branch row is offered; the second branch row stays hidden.
        ll_branchNo.setVisibility(View.VISIBLE);
        ll_d_branchNo.setVisibility(View.GONE);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // Defaults the range to today from 08:00 to 23:59; the picker later overwrites these texts
        // and queryAccountInfo reads them back as the range.
        String beginTime = DateUtil.getToday() + " 08:00";
        String endTime = DateUtil.getToday() + " 23:59";
        tv_beginTime.setText(beginTime);
        tv_endTime.setText(endTime);

        accountSummaryAdapter = new AccountSummaryAdapter(getActivity());
        accountSummaryAdapter.setDatas(infos);
        lv_detailList.setAdapter(accountSummaryAdapter);
        lv_detailList.setXListViewListener(this);
        // Load-more starts disabled and is enabled only after a page comes back with at least 20
        // rows.
        lv_detailList.setPullLoadEnable(false);


        // Back asks the hosting fragment listener to remove this fragment.
        ib_back.setOnClickListener(v -> mBaseFragmentListener.remove(this));



        // 查询
        btn_query.setOnClickListener(v -> {

            // A new query always restarts at page 1, so the callback clears the old rows before
            // adding the new ones.
            currentPage = 1;
            queryAccountInfo();

        });

        tv_beginTime.setOnClickListener(v -> setTime(tv_beginTime));

        tv_endTime.setOnClickListener(v -> setTime(tv_endTime));

        tv_custNo.setOnClickListener(v -> onTheCustNoEditTextClicked());

        tv_branchNo.setOnClickListener(v -> onTheBranchNoEditTextClicked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void queryAccountInfo() {
        String beginTime = tv_beginTime.getText().toString();
        String endTime = tv_endTime.getText().toString();
        // A result of 1 is treated as begin later than end; the query is refused with an alert
        // before any dialog is shown or request is sent.
        int compareDate = DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), beginTime, endTime);
        if (compareDate == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        // Only the first page shows the blocking progress dialog; load-more pages run without it.
        if (currentPage==1){
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }

        if (isUseOfflinedataKey)
        {
            queryAccountInfo_offline();
            return;
        }

        // Sends the time range, page, customer number and branch number, with an empty string as
        // the last filter; the callback below does the paging bookkeeping.
        GeneralQuery.ActualMasterPaymentQuery(getActivity(), tv_beginTime.getText().toString(),
                tv_endTime.getText().toString(), currentPage, mSupNo, mBranchNo, "", (isSuccess, list, errorMsg) -> {
                    // For page 1 the dialog is dismissed and old rows are cleared before success
                    // is checked, so a failed fresh query leaves an empty list plus an alert.
                    if (currentPage==1){
                        ProgressFragmentUtils.dismiss();
                        infos.clear();
                    }
                    stopLoad();
                    if (!isSuccess) {
                        String msg = "查询失败\n" + errorMsg;
                        // Undoes the increment made by onLoadMore so the next load-more asks for
                        // the same page again; for example a failed page 3 leaves currentPage at
                        // 2.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        accountSummaryAdapter.notifyDataSetChanged();
                        alertShow(msg);
                        return;
                    }
                    // A PlayerEvent(true) is posted on every successful response, even when it
                    // returns no rows.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    if (list != null && list.size()>0) {
                        infos.addAll(list);
                    }
                    accountSummaryAdapter.setDatas(infos);
                    accountSummaryAdapter.notifyDataSetChanged();
                    // This checks the size of the last page: a full page of 20 keeps loading more
                    // enabled, a shorter one turns it off.
                    if (list == null || list.size() < 20){
                        lv_detailList.setPullLoadEnable(false);
                    }else {
                        lv_detailList.setPullLoadEnable(true);
                    }
                });
    }

    public void queryAccountInfo_offline() {}

    /**
     * Opens the customer selector as a child fragment, passing the offline flag and
     * IS_CAN_GET_SUP_INFO; the chosen customer's trimmed number becomes mSupNo for the next query
     * and the field shows it as [number]name, e.g. number " 1001 " shows as [1001] followed by the
     * name.
     */
    public void onTheCustNoEditTextClicked() {

        QuerySupcustClientFrag querySupcustClientFrag = new QuerySupcustClientFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putBoolean("IS_CAN_GET_SUP_INFO", true);
        querySupcustClientFrag.setArguments(bundle);
        querySupcustClientFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo supcustInfo) {
                ActualMasterPaymentSummaryFragment.this.supcustInfo = supcustInfo;
                mSupNo = ActualMasterPaymentSummaryFragment.this.supcustInfo.supcust_no.trim();
                String custNo = "[" + ActualMasterPaymentSummaryFragment.this.supcustInfo.supcust_no.trim() + "]" + ActualMasterPaymentSummaryFragment.this.supcustInfo.sup_name;
                tv_custNo.setText(custNo);
            }
        });
        querySupcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustClientFrag);
    }

    /**
     * Opens the branch selector with BRANCH_TYPE_KEY set to Y; a pick stores the trimmed branch
     * number in mBranchNo for the next query and shows it as [number]name.
     */
    public void onTheBranchNoEditTextClicked() {
        BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        branchSelectFrag.setArguments(bundle);
        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                ActualMasterPaymentSummaryFragment.this.branchInfo = branchInfo;
                mBranchNo = ActualMasterPaymentSummaryFragment.this.branchInfo.branch_no.trim();
                tv_branchNo.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
            }
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }

    /**
     * Pull-to-refresh goes through the query button's handler, which resets to page 1 as well and
     * then runs the same query.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        btn_query.performClick();
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        queryAccountInfo();
    }

    /**
     * Stops both the refresh and load-more indicators whichever one was running, and stamps the
     * current time as the last refresh time.
     */
    private void stopLoad() {
        lv_detailList.stopRefresh();
        lv_detailList.stopLoadMore();
        lv_detailList.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * One picker dialog serves both time fields, so each tap replaces its listener to point at the
     * tapped field before showing it.
     */
    private void setTime(final TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (tv != null) {
                    tv.setText(dateTime);
                }
            }
        });
        mDateTimePickerDlg.show();
    }


}
