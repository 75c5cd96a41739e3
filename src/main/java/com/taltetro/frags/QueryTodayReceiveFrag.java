/*
 * Lists a cashier's payment details between the start and end times passed in as arguments, twenty
 * rows per page. The list can be filtered by a flow number that is typed, scanned or received
 * through scannerResult. Each user trigger (search button, Enter key, scan, pull-down and pull-up)
 * sets currentPage and calls querySalePayDayDetail. That method builds a SalePayDayDetail
 * GeneralQueryRequest and posts the outcome as a Message to mHandler. mHandler owns the changes to
 * payDetails and to the load-more switch, and the row binder reads the same payDetails to group
 * consecutive rows of one flow number under a single header.
 */
package com.taltetro.frags;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.PayDetail;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 今日收银明细
 */
public class QueryTodayReceiveFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private String TAG = "QueryTodayReceiveFrag";
    private Context mContext;

    private ImageButton mIbBack;
    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private ImageButton mIbScan;
    private LRecyclerView mXLvGoods;// 收银明细列表

    /**
     * Binds each PayDetail to a row and decides whether that row shows the flow-number header.
     */
    private CommonRecyclerAdapter<PayDetail> adapter;

    /**
     * Rows accumulated across pages. mHandler fills this list, and convert compares neighbouring
     * entries in it.
     */
    private List<PayDetail> payDetails = new ArrayList<>();
    private int currentPage = 1;// 当前页码
    /**
     * Set only from the arguments and sent unchanged with every page request, so they stay null
     * when the keys are absent.
     */
    private String startTime, endTime;
    /**
     * Sent as the isBranch parameter; it stays N unless IS_BRANCH_KEY overrides it.
     */
    private String isBranch = "N";


    private void initialize(View v) {
        mContext = getActivity();
        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        mEtSearch = (EditText) v.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) v.findViewById(R.id.ib_search);
        mIbScan = (ImageButton) v.findViewById(R.id.ib_scan);
        mXLvGoods = (LRecyclerView) v.findViewById(R.id.xlv_goods);

        // The adapter and its refresh and load-more listeners must exist before initData can start
        // a query.
        setAdapter();

        mIbBack.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        // 输入完后按回车键查询
        mEtSearch.setOnKeyListener(this);

        // When this returns true, the scan button is hidden and the other search triggers remain.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定adapter
     */
    private void setAdapter() {
        mXLvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<PayDetail>(getActivity(), R.layout.lv_sale_day_pay_detail_item) {

            @Override
            public void convert(final CommonRecyclerAdapter.ViewHolder holder, PayDetail payDetail, final int position) {

                LinearLayout mLHead = (LinearLayout) holder.getView(R.id.l_head);
                TextView mTvFlowNo = (TextView) holder.getView(R.id.tv_flow_no);
                TextView mTvTime = (TextView) holder.getView(R.id.tv_time);
                TextView mTvSaleWay = (TextView) holder.getView(R.id.tv_sale_way);
                TextView mTvPayWay = (TextView) holder.getView(R.id.tv_pay_way);
                TextView mTvPayAmt = (TextView) holder.getView(R.id.tv_pay_amt);

                mTvFlowNo.setText(payDetail.flow_no);
                mTvTime.setText(payDetail.oper_date);
                // Codes are trimmed and upper-cased before matching, so " a " shows as a sale. An
                // empty code, or any code other than A, B, C, D or S, leaves the label blank.
                String sellWay = "";
                if (!TextUtils.isEmpty(payDetail.sell_way)) {
                    if (payDetail.sell_way.trim().toUpperCase().equals("A")) {//销售
                        sellWay = "销售";
                    } else if (payDetail.sell_way.trim().toUpperCase().equals("B")) {//退货
                        sellWay = "退货";
                    } else if (payDetail.sell_way.trim().toUpperCase().equals("C")) {//赠送
                        sellWay = "赠送";
                    } else if (payDetail.sell_way.trim().toUpperCase().equals("D")) {//找零
                        sellWay = "找零";
                    } else if (payDetail.sell_way.trim().toUpperCase().equals("S")) {//充值
                        sellWay = "充值";
                    }
                }
                mTvSaleWay.setText(sellWay);
                mTvPayWay.setText(payDetail.pay_name);
                mTvPayAmt.setText("￥" + ExtFunc.formatDoubleValue(payDetail.pay_amount));

                // 判断订单号流水是否相同
                if (position == 0) {
                    mLHead.setVisibility(View.VISIBLE);
                } else {
                    // The neighbours are read from payDetails, so the header check assumes the
                    // adapter shows that list in the same order.
                    String curFlowNo = payDetails.get(position).flow_no;
                    String preFlowNo = payDetails.get(position - 1).flow_no;
                    // An empty flow number on either row counts as a change and keeps the header
                    // visible.
                    if (!TextUtils.isEmpty(curFlowNo) && !TextUtils.isEmpty(preFlowNo) && curFlowNo.trim().equals(preFlowNo.trim())) { // 表头隐藏
                        mLHead.setVisibility(View.GONE);
                    } else {
                        mLHead.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mXLvGoods.setAdapter(new LRecyclerViewAdapter(adapter));
        // Pull down restarts from page 1 and pull up asks for the next page. The
        // QUERY_SALE_DAY_PAY_DETAIL_SUCCESS case decides whether the rows replace the list or
        // extend it.
        mXLvGoods.setOnRefreshListener(() -> {
            currentPage = 1;
            querySalePayDayDetail();
        });
        mXLvGoods.setOnLoadMoreListener(() -> {
            currentPage++;
            querySalePayDayDetail();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_today_receive_query, container, false);
        initialize(v);
        initData();
        return v;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("startTime")) {
                startTime = bundle.getString("startTime");
            }

            if (bundle.containsKey("endTime")) {
                endTime = bundle.getString("endTime");
            }

            if (bundle.containsKey("IS_BRANCH_KEY")) {
                isBranch = bundle.getString("IS_BRANCH_KEY");
            }

            // Without arguments nothing is queried until the user starts a search.
            querySalePayDayDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_search:// 查询
                currentPage = 1;
                querySalePayDayDetail();
                break;
            case R.id.ib_scan:// 扫描条码
                showScanFragment();
                break;
        }
    }

    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // A scanned code replaces the search text and restarts from page 1, the same way
        // scannerResult does.
        scanCodeFragment.setCompleteBlock(result -> {
            currentPage = 1;
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            querySalePayDayDetail();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    /**
     * 按回车键查询
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {// 输入完后按回车键，延迟查询
                // Removing the pending run first means that several Enter presses within 300 ms
                // produce a single query.
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }

        // Returning false lets the key event continue on to the EditText's own handling.
        return false;
    }

    /**
     * Posted through mHandler, so it runs on the same thread that handles query results.
     */
    Runnable scanerRunnable = new Runnable() {
        @Override
        public void run() {
            currentPage = 1;
            querySalePayDayDetail();
        }
    };

    /**
     * 查询收银明细
     */
    private void querySalePayDayDetail() {

        String flowNo = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(flowNo)) {
            flowNo = "";
        }

        // Branch and operator ids are read from system parameters on every call, so a change
        // between pages affects the later pages.
        String branchNo = DbDao.getSysParms("BranchNo");
        String operID = DbDao.getSysParms("OperId");

        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("SalePayDayDetail");
        generalQueryRequest.addParam(new GeneralQueryParam("isBranch", isBranch));
        generalQueryRequest.addParam(new GeneralQueryParam("branchNo", branchNo));
        generalQueryRequest.addParam(new GeneralQueryParam("operId", operID));
        generalQueryRequest.addParam(new GeneralQueryParam("startTime", startTime));
        generalQueryRequest.addParam(new GeneralQueryParam("endTime", endTime));
        generalQueryRequest.addParam(new GeneralQueryParam("flow_no", flowNo));

        // PageSize 20 matches the 20 passed to refreshComplete and the 20 checked in the
        // QUERY_SALE_DAY_PAY_DETAIL_SUCCESS case.
        generalQueryRequest.PageIndex = currentPage;
        generalQueryRequest.PageSize = 20;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.salePayDayDetailQuery(getActivity(), new Handler(), generalQueryRequest, (isSuccess, data) -> {
            // Called first in the callback on every outcome, so the list indicators and the
            // progress dialog stop before any result is examined.
            onLoad();
            ProgressFragmentUtils.dismiss();

            if (!isSuccess) {
                Message msg = new Message();
                msg.obj = "今日销售商品明细查询失败\n" + String.valueOf(data);
                msg.what = Constant.Msg.QUERY_SALE_DAY_PAY_DETAIL_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List<PayDetail> payDetails = (List<PayDetail>) data;
                if (payDetails != null && payDetails.size() > 0) {

                    // The event is posted only when this page has rows.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    Loger.e(TAG, "payDetails.size()=" + payDetails.size());

                    Message msg = new Message();
                    msg.obj = payDetails;
                    msg.what = Constant.Msg.QUERY_SALE_DAY_PAY_DETAIL_SUCCESS;
                    mHandler.sendMessage(msg);

                } else {
                    Loger.e(TAG, "payDetails == null or payDetails.size()= 0");
                    Message msg = new Message();
                    msg.obj = "没有查询到今日收银数据！";
                    // An empty page reuses the failure message type, so mHandler treats it like an
                    // error: it shows an alert, clears the list on page 1 and turns pull-up off.
                    msg.what = Constant.Msg.QUERY_SALE_DAY_PAY_DETAIL_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 更新数据
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.QUERY_SALE_DAY_PAY_DETAIL_SUCCESS://查询成功
                    List<PayDetail> payDetails = (List<PayDetail>) msg.obj;
                    if (QueryTodayReceiveFrag.this.payDetails != null) {
                        if (currentPage == 1) {
                            QueryTodayReceiveFrag.this.payDetails.clear();
                        }
                        QueryTodayReceiveFrag.this.payDetails.addAll(payDetails);
                        // The adapter receives the whole accumulated list, not only the new page.
                        adapter.addData(QueryTodayReceiveFrag.this.payDetails);//刷新列表数据
                        mXLvGoods.setLoadMoreEnabled(true);
                        // For example, 20 rows keep pull-up on, while 7 rows mean this was the
                        // last page and turn it off.
                        if (payDetails.size() < 20) {// 每页显示20个数据
                            mXLvGoods.setLoadMoreEnabled(false);
                        }
                    }
                    break;
                case Constant.Msg.QUERY_SALE_DAY_PAY_DETAIL_FAILED://查询失败
                    // The alert is skipped while mContext is unset, which is the case until
                    // initialize has run.
                    if (mContext != null) {
                        alertShow(msg.obj.toString());
                    }
                    if (QueryTodayReceiveFrag.this.payDetails != null) {
                        if (currentPage == 1) {
                            QueryTodayReceiveFrag.this.payDetails.clear();
                            adapter.addData(QueryTodayReceiveFrag.this.payDetails);//刷新列表数据
                        }

                        // Pull-up is turned off on any failure, including an empty later page, so
                        // only a pull-down or a new search queries again.
                        mXLvGoods.setLoadMoreEnabled(false);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 刷新列表数据完成
     */
    private void onLoad() {
        mXLvGoods.refreshComplete(20);
    }

    /**
     * Codes delivered here are handled like a camera scan: they fill the search box and reload
     * from page 1. A null code, or a call before the search box exists, is ignored.
     */
    @Override
    public void scannerResult(String code) {
        if (code != null && mEtSearch != null) {
            currentPage = 1;
            mEtSearch.setText(code);
            mEtSearch.setSelection(code.length());
            querySalePayDayDetail();
        }
    }
}
