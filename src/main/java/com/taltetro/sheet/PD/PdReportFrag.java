/*
 * Shows one of three stocktaking report lists for a batch number, fetched from the server page by
 * page. initData picks the title and the type_id sent with each query from ACTION_KEY; if a master
 * sheet was passed in, it fills in that sheet's number and runs the first query. Search,
 * pull-to-refresh and load-more all go through queryPdReport, whose callback turns the result into
 * a message for mHandler, and the handler appends the page or steps the page counter back.
 * currentPage and pdReportList are the shared paging state and are reset together.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltetro.adapter.PdSheetReportAdapter;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_im_check_sum;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PdReportFrag extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private String TAG = "PdReportFrag";

    private ImageButton mIbBack;
    private TextView mTvTitle;
    private EditText mEtBatchNumber;
    private Button mBtnSearch;
    private XListView mXLvPdReport;

    private PdSheetReportAdapter pdSheetReportAdapter;
    private t_im_check_master master;

    /**
     * Backing list of pdSheetReportAdapter. Pages are appended, never replaced, so a fresh query
     * has to clear it first.
     */
    private List<t_im_check_sum> pdReportList = new ArrayList<>();
    /**
     * Sent as type_id; it stays empty if ACTION_KEY is missing or is not one of the three report
     * actions.
     */
    private String typeId = "";
    private int action;
    /**
     * 1-based page to request; onLoadMore increments it before querying.
     */
    private int currentPage = 1;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the list and view
     * updates below run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.QUERY_PD_REPORT_SUCCESS:
                    onLoad();
                    List<t_im_check_sum> data = (List<t_im_check_sum>) msg.obj;
                    pdReportList.addAll(data);
                    pdSheetReportAdapter.notifyDataSetChanged();
                    mXLvPdReport.setPullLoadEnable(true);
                    // A short page means there is nothing more to load
                    if (data.size() < 20) {
                        mXLvPdReport.setPullLoadEnable(false);
                    }
                    break;
                case Constant.Msg.QUERY_PD_REPORT_FAILED:
                    onLoad();
                    alertShow(msg.obj.toString());
                    // On the first page the list is emptied. On a later page the counter steps
                    // back, so a failed page 3 leaves currentPage at 2 and the next load-more asks
                    // for page 3 again.
                    if (currentPage == 1) {
                        pdReportList.clear();
                        pdSheetReportAdapter.notifyDataSetChanged();
                    } else {
                        currentPage--;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_pd_report, container, false);
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {

        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mEtBatchNumber = (EditText) view.findViewById(R.id.et_batch_number);
        mBtnSearch = (Button) view.findViewById(R.id.btn_search);
        mXLvPdReport = (XListView) view.findViewById(R.id.xlv_pd_report);

        mXLvPdReport.setPullLoadEnable(false);
        mXLvPdReport.setXListViewListener(this);

        mIbBack.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);

        pdSheetReportAdapter = new PdSheetReportAdapter(getActivity());
        pdSheetReportAdapter.setDatas(pdReportList);
        mXLvPdReport.setAdapter(pdSheetReportAdapter);
    }

    private void initData() {

        Bundle bundle = getArguments();

        if (bundle != null) {

            if (bundle.containsKey("ACTION_KEY")) {
                action = bundle.getInt("ACTION_KEY");
                // Each report action sets a title and a one-letter type_id: MANY_PD_REPORT gives
                // D, PD_DIFFERENCE gives P and MISS_PD_REPORT gives L.
                switch (action) {

                    case Constant.Action.MANY_PD_REPORT:
                        mTvTitle.setText("多盘报表");
                        typeId = "D";
                        break;

                    case Constant.Action.PD_DIFFERENCE:
                        mTvTitle.setText("盘点差异报表");
                        typeId = "P";
                        break;

                    case Constant.Action.MISS_PD_REPORT:
                        mTvTitle.setText("漏盘报表");
                        typeId = "L";
                        break;
                }
            }

            // A master passed in fills in the batch number and loads page 1 at once, with no tap
            // on search.
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                master = (t_im_check_master) bundle.getSerializable("INTENT_DATA_KEY");
                if (master != null) {
                    mEtBatchNumber.setText(master.sheet_no);
                    queryPdReport();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;

            case R.id.btn_search:
                // Search restarts paging: the list is cleared and the page set to 1 before
                // querying, as onRefresh also does.
                pdReportList.clear();
                pdSheetReportAdapter.notifyDataSetChanged();
                currentPage = 1;
                queryPdReport();
                break;
        }
    }

    private void queryPdReport() {

        String batchNumber = mEtBatchNumber.getText().toString();

        // No request is sent without a batch number.
        if (TextUtils.isEmpty(batchNumber)) {
            alertShow("请输入批次！");
            return;
        }

        GeneralQueryRequest request = new GeneralQueryRequest("CheckReportQuery");
        request.PageIndex = currentPage;
        // Page size 20 must match the short-page test in mHandler, which turns load-more off when
        // fewer than 20 rows come back.
        request.PageSize = 20;
        request.addParam(new GeneralQueryParam("sheet_no", batchNumber));
        request.addParam(new GeneralQueryParam("type_id", typeId));
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The callback only passes success or failure and its data on to mHandler. The data is
        // cast to the row list on success, and on failure its toString is shown.
        PdActions.shareInstance(getActivity(), new Handler()).pdReportQuery(request, (success, data) -> {
            ProgressFragmentUtils.dismiss();
            Message msg = new Message();
            msg.obj = data;
            if (!success) {
                msg.what = Constant.Msg.QUERY_PD_REPORT_FAILED;
            } else {
                msg.what = Constant.Msg.QUERY_PD_REPORT_SUCCESS;
            }
            mHandler.sendMessage(msg);
        });
    }

    /**
     * Ends both pull animations and stamps the refresh time; mHandler calls it on success and on
     * failure alike.
     */
    private void onLoad() {
        mXLvPdReport.stopRefresh();
        mXLvPdReport.stopLoadMore();
        mXLvPdReport.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onRefresh() {
        pdReportList.clear();
        pdSheetReportAdapter.notifyDataSetChanged();
        currentPage = 1;
        queryPdReport();
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        queryPdReport();
    }
}
