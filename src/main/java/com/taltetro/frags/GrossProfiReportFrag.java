/*
 * Shows a paged branch gross-profit report for a start and end date picked by the user. A query
 * tap, a pull-to-refresh or a load-more calls queryGrossProfiReport, which checks the two date
 * texts and requests page currentPage of a BranchProfitQuery with 20 rows per page. The outcome is
 * posted to mHandler as a SUCCEED or ERROR message. The handler either appends the rows to
 * branchProfitList, the list the adapter renders, or shows the error and steps the page back.
 * Refreshes and new queries must clear the list and reset currentPage to 1 first, because the
 * handler only ever appends.
 */
package com.taltetro.frags;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetro.adapter.GrossProfiAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchProfitQueryResponse;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GrossProfiReportFrag extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private String TAG = GrossProfiReportFrag.class.getSimpleName();

    private Context mContext;
    private ImageButton mIbBack;
    private TextView mTvQuery;
    private RelativeLayout mRlStartDate;
    private RelativeLayout mRlEndDate;
    private TextView mTvStartDate;
    private TextView mTvEndDate;

    private XListView mXLvGoods;
    private GrossProfiAdapter grossProfiAdapter;

    private DateTimePickerDlg mDateTimePickerDlg;
    private String startTime;
    private String endTime;

    /**
     * Shared with grossProfiAdapter by reference, so rows are changed here and then announced with
     * notifyDataSetChanged.
     */
    private List<BranchProfitQueryResponse> branchProfitList = new ArrayList<>();

    /**
     * Message codes that route the query outcome through mHandler.
     */
    private final static int SUCCEED = Constant.Msg.QUERY_GROSS_PROFI_SUCCESS;
    private final static int ERROR = Constant.Msg.QUERY_GROSS_PROFI_FAILED;
    /**
     * One-based page number sent as PageIndex. onLoadMore raises it before querying, and an ERROR
     * message lowers it again.
     */
    private int currentPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_gross_profi_report, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        mContext = getActivity();
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvQuery = (TextView) view.findViewById(R.id.tv_query);
        mRlStartDate = (RelativeLayout) view.findViewById(R.id.rl_start_date);
        mRlEndDate = (RelativeLayout) view.findViewById(R.id.rl_end_date);
        mTvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
        mXLvGoods = (XListView) view.findViewById(R.id.xlv_goods);

        // Load-more stays off until a first page arrives, since there is nothing to page past yet.
        mXLvGoods.setPullLoadEnable(false);
        mXLvGoods.setXListViewListener(this);

        mIbBack.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mRlStartDate.setOnClickListener(this);
        mRlEndDate.setOnClickListener(this);

        grossProfiAdapter = new GrossProfiAdapter(getActivity());
        grossProfiAdapter.setDatas(branchProfitList);
        mXLvGoods.setAdapter(grossProfiAdapter);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);

        // The range defaults to yesterday through today, so a query works without picking any
        // dates.
        mTvStartDate.setText(DateUtil.getDateOfYesterday());
        mTvEndDate.setText(DateUtil.getToday());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_query:
                // A new query starts from an empty list and page 1 because the success handler
                // appends to whatever is already shown.
                if (branchProfitList != null) {
                    branchProfitList.clear();
                    grossProfiAdapter.notifyDataSetChanged();
                }
                currentPage = 1;
                queryGrossProfiReport();
                break;
            case R.id.rl_start_date:
                setTime(mTvStartDate);
                break;
            case R.id.rl_end_date:
                setTime(mTvEndDate);
                break;
        }
    }

    private void queryGrossProfiReport() {
        String startTime = mTvStartDate.getText().toString();
        String endTime = mTvEndDate.getText().toString();

        if (TextUtils.isEmpty(startTime)) {
            toastMessage("请选择开始日期！");
            return;
        } else if (TextUtils.isEmpty(endTime)) {
            toastMessage("请选择结束日期！");
            return;
        } else {
            // The dates are compared as strings. That gives date order only while both texts share
            // the picker's fixed-width layout.
            if (startTime.compareTo(endTime) > 0) {
                alertShow("开始时间不能晚于结束时间，请重新设置");
                return;
            }
        }

        String operId = DbDao.getSysParms("OperId");
        GeneralQueryRequest queryRequest = new GeneralQueryRequest("BranchProfitQuery");
        queryRequest.addParam(new GeneralQueryParam("operId", operId));
        queryRequest.addParam(new GeneralQueryParam("start_date", startTime));

        queryRequest.addParam(new GeneralQueryParam("end_date", endTime));
        // PageSize must stay equal to the 20 that mHandler checks; otherwise load-more would be
        // switched off or left on at the wrong time.
        queryRequest.PageIndex = currentPage;
        queryRequest.PageSize = 20;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.grossProfiQuery(getActivity(), new Handler(), queryRequest,
                (isSusses, result) -> {
                    // Whatever the outcome, the callback first stops the list's refresh and
                    // load-more indicators and closes the progress dialog, then hands the result
                    // to mHandler.
                    onLoad();
                    ProgressFragmentUtils.dismiss();
                    if (!isSusses) {
                        Message message = new Message();
                        message.obj = "毛利报表查询失败\n" + result;
                        message.what = ERROR;
                        mHandler.sendMessage(message);
                    } else {
                        ArrayList<BranchProfitQueryResponse> responseLis = (ArrayList<BranchProfitQueryResponse>) result;

                        if (responseLis != null && responseLis.size() > 0) {
                            Message message = new Message();
                            message.obj = responseLis;
                            message.what = SUCCEED;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.obj = "没有查询到毛利报表数据！";
                            message.what = ERROR;
                            mHandler.sendMessage(message);
                        }
                    }
                });
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message inputMessage) {
            switch (inputMessage.what) {
                case SUCCEED:
                    // obj is the non-empty ArrayList built in the query callback.
                    List<BranchProfitQueryResponse> branchProfitReportList = (List<BranchProfitQueryResponse>) inputMessage.obj;
                    if (branchProfitList != null) {
                        branchProfitList.addAll(branchProfitReportList);
                        grossProfiAdapter.notifyDataSetChanged();
                        // Load-more is enabled after each success and switched off again when
                        // the page just fetched holds fewer than 20 rows.
                        mXLvGoods.setPullLoadEnable(true);
                        if (branchProfitReportList.size() < 20) {
                            mXLvGoods.setPullLoadEnable(false);
                        }
                    }
                    break;
                case ERROR:
                    // Undoes onLoadMore's increment so the next load-more asks for the same page
                    // again; page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    alertShow(inputMessage.obj.toString());
                    break;
            }
        }
    };


    private void setTime(TextView tv) {
        // Each call replaces the dialog's listener, so the single shared picker writes into
        // whichever date text was tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                if (tv != null) {
                    tv.setText(time);
                }
            }
        });
        mDateTimePickerDlg.show();
    }


    /**
     * Runs at the start of every query callback to end whichever list animation started the
     * request.
     */
    private void onLoad() {
        mXLvGoods.stopRefresh();
        mXLvGoods.stopLoadMore();
        mXLvGoods.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onRefresh() {
        branchProfitList.clear();
        grossProfiAdapter.notifyDataSetChanged();
        currentPage = 1;
        queryGrossProfiReport();
    }

    @Override
    public void onLoadMore() {
        // Increments before querying. If that page fails or comes back empty, the ERROR branch of
        // mHandler restores the previous value.
        currentPage++;
        queryGrossProfiReport();
    }
}
