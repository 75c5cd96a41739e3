/*
 * Queries the wholesale summary for a time range, optionally narrowed to one customer and one
 * branch, and shows the results page by page in a pull-to-refresh list. The query button and
 * pull-to-refresh restart at page 1, and load-more asks for the next page. queryAccountInfo checks
 * the range, then calls GeneralQuery.ActualMasterPaymentQuery, whose callback clears the rows on
 * page 1, appends the page and enables load-more only after a full page of 20. The customer and
 * branch pickers are pushed as child fragments through mBaseFragmentListener, and their selections
 * fill mSupNo and mBranchNo for the next query.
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
 * @desc 商品招商客户批发汇总表查询
 */
public class AccountSummaryFragment extends BaseFragment implements XListView.IXListViewListener {

    private BranchInfo branchInfo;
    private SupcustInfo supcustInfo;
    /**
     * The one list the adapter displays; pages are appended here and it is cleared only when a
     * page-1 result arrives.
     */
    private ArrayList<AccountSummaryInfo> infos = new ArrayList<>();
    private AccountSummaryAdapter accountSummaryAdapter;
    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();
    /**
     * Empty until a branch is picked; passed unchanged to the query.
     */
    private String mBranchNo = "";
    /**
     * Empty until a customer is picked; passed unchanged to the query.
     */
    private String mSupNo = "";
    /**
     * One-based page counter: set to 1 by a new query, raised by load-more, lowered again when a
     * later page fails.
     */
    private int currentPage = 1; // 当前请求的页数
    /**
     * Defaults to false; when true the query takes the offline path, and the flag is also passed
     * on to both pickers.
     */
    private boolean isUseOfflinedataKey;

    Unbinder unbinder;
    ImageButton ib_back;        // 返回
    TextView tv_title;
    TextView tv_beginTime;      // 开始时间
    TextView tv_endTime;        // 结束时间
    TextView tv_custNo;         // 客户

    LinearLayout ll_branchNo;   // 门店编号
    TextView tv_branchNo;       // 门店编号
    LinearLayout ll_d_branchNo; // 仓库编号
    TextView tv_d_branchNo;     // 仓库编号

    XListView lv_detailList;    // 数据
    Button btn_query;           // 查询

    private Activity activity;

    private DateTimePickerDlg mDateTimePickerDlg;

    Handler mHandler = new Handler(Looper.getMainLooper()) {};


    public static AccountSummaryFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountSummaryFragment fragment = new AccountSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_summary, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initialize(rootView);
        return rootView;
    }

    public void initialize(View view) {
        ib_back = view.findViewById(R.id.ib_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_beginTime = view.findViewById(R.id.tv_beginTime);
        tv_endTime = view.findViewById(R.id.tv_endTime);
        tv_custNo = view.findViewById(R.id.tv_custNo);
        ll_branchNo = view.findViewById(R.id.ll_branchNo);
        tv_branchNo = view.findViewById(R.id.tv_branchNo);
        ll_d_branchNo = view.findViewById(R.id.ll_d_branchNo);
        tv_d_branchNo = view.findViewById(R.id.tv_d_branchNo);
        lv_detailList = view.findViewById(R.id.lv_detailList);
        btn_query = view.findViewById(R.id.btn_query);

        tv_title.setText("商品批发汇总");
        ll_branchNo.setVisibility(View.VISIBLE);
        ll_d_branchNo.setVisibility(View.GONE);

        // One dialog serves both time fields; setTime redirects its callback to whichever field
        // was tapped.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // The default range is today from 08:00 to 23:59. Any text placed in these fields must
        // parse with the "yyyy-MM-dd HH:mm" pattern used in queryAccountInfo.
        String beginTime = DateUtil.getToday() + " 08:00";
        String endTime = DateUtil.getToday() + " 23:59";
        tv_beginTime.setText(beginTime);
        tv_endTime.setText(endTime);

        accountSummaryAdapter = new AccountSummaryAdapter(getActivity());
        accountSummaryAdapter.setDatas(infos);
        lv_detailList.setAdapter(accountSummaryAdapter);
        lv_detailList.setXListViewListener(this);
        // Load-more stays off until a query returns a full page.
        lv_detailList.setPullLoadEnable(false);

        ib_back.setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });

        btn_query.setOnClickListener(v -> {
            // Resetting to page 1 makes the callback clear earlier rows instead of appending to
            // them.
            currentPage = 1;
            queryAccountInfo();
        });

        tv_beginTime.setOnClickListener(v -> {
            setTime(tv_beginTime);
        });

        tv_endTime.setOnClickListener(v -> {
            setTime(tv_endTime);
        });

        tv_custNo.setOnClickListener(v -> {
            onTheCustNoEditTextClicked();
        });

        tv_branchNo.setOnClickListener(v -> {
            onTheBranchNoEditTextClicked();
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void queryAccountInfo() {
        String beginTime = tv_beginTime.getText().toString();
        String endTime = tv_endTime.getText().toString();
        // A result of 1 is treated as the begin time being later than the end time, so the query
        // is refused; equal times pass.
        int compareValue = DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), beginTime, endTime);
        if (compareValue == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        // The progress dialog appears only for page 1 because load-more shows its own footer; the
        // callback dismisses it under the same page-1 condition.
        if (currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }

        if (isUseOfflinedataKey) {
            queryAccountInfo_offline();
            return;
        }

        // The times are read again from the fields, followed by the page, customer number, branch
        // number and an empty string. The callback receives a success flag, the page's rows and an
        // error message.
        GeneralQuery.ActualMasterPaymentQuery(getActivity(), tv_beginTime.getText().toString(), tv_endTime.getText().toString(),
                currentPage, mSupNo, mBranchNo, "", (success, list, errorMsg) -> {
                    // On page 1 the old rows are dropped even when the request fails, so a failed
                    // fresh query leaves an empty list.
                    if (currentPage == 1) {
                        ProgressFragmentUtils.dismiss();
                        infos.clear();
                    }
                    // Ends both the refresh and load-more animations whichever one started the
                    // request.
                    stopLoad();

                    if (!success) {
                        String message = "查询失败" + "\n" + errorMsg;
                        // Rolls the page back so the next load-more asks for the same page again;
                        // for example, if page 3 fails, currentPage returns to 2 and the next
                        // load-more requests 3.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        accountSummaryAdapter.notifyDataSetChanged();
                        alertShow(message);
                    } else {
                        // Posted on every successful response, even one with no rows.
                        EventBus.getDefault().post(new PlayerEvent(true));
                        if (list != null && list.size() > 0) {
                            infos.addAll(list);

                        }
                        // The adapter already holds this same list, so the notify is what actually
                        // redraws it.
                        accountSummaryAdapter.setDatas(infos);
                        accountSummaryAdapter.notifyDataSetChanged();

                        // This counts the latest page only; a full page of 20 keeps load-more on.
                        if (list == null || list.size() < 20) {
                            // For example, 45 matching rows arrive as pages of 20, 20 and 5, and
                            // the third page turns load-more off.
                            lv_detailList.setPullLoadEnable(false);
                        } else {
                            lv_detailList.setPullLoadEnable(true);
                        }
                    }
                });
    }

    public void queryAccountInfo_offline() {

    }

    /**
     * Opens the customer picker. The selection stores the trimmed supcust_no and shows
     * "[number]name", but does not re-run the query; the filter applies from the next query.
     */
    public void onTheCustNoEditTextClicked() {
        QuerySupcustClientFrag querySupcustClientFrag = new QuerySupcustClientFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putBoolean("IS_CAN_GET_SUP_INFO", true);
        querySupcustClientFrag.setArguments(bundle);
        querySupcustClientFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {
                supcustInfo = info;
                mSupNo = supcustInfo.supcust_no.trim();
                String custNoName = "[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name;
                tv_custNo.setText(custNoName);
            }
        });
        querySupcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustClientFrag);
    }

    /**
     * Opens the branch picker; the chosen branch number, trimmed, is used by the next query, and
     * the field shows "[number]name".
     */
    public void onTheBranchNoEditTextClicked() {
        BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        branchSelectFrag.setArguments(bundle);
        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo info) {
                branchInfo = info;
                mBranchNo = branchInfo.branch_no.trim();
                String branchNo = "[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name;
                tv_branchNo.setText(branchNo);
            }
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }

    /**
     * Stops both list animations and stamps the current time as the last refresh.
     */
    private void stopLoad() {
        lv_detailList.stopRefresh();
        lv_detailList.stopLoadMore();
        lv_detailList.setRefreshTime(DateUtils.stringFromDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // performClick runs the query button's listener, which also resets the page and then
        // queries, so pull-to-refresh behaves exactly like pressing query.
        currentPage = 1;
        btn_query.performClick();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the query, so the query asks for the next page.
        currentPage += 1;
        queryAccountInfo();
    }

    /**
     * Rebinds the shared dialog's listener to the given field before showing it, so the chosen
     * value goes into the field tapped last. The begin/end order is checked only when the query
     * runs.
     */
    private void setTime(TextView time) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (time != null) {
                    time.setText(dateTime);
                }

            }
        });
        mDateTimePickerDlg.show();
    }
}
