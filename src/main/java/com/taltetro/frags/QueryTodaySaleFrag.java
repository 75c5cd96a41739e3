/*
 * Lists sale-flow lines for a time range, one page of 20 at a time, filtered by the flow number in
 * the search box, and lets the user reprint a receipt or start a return for a line. Queries start
 * from onStart, the search button, pull-to-refresh, load-more, Enter in the search box or a scan,
 * and all go through querySaleItemDayDetail. Its callback posts a Message to mHandler, which
 * merges the page into saleItemList and hands that list to the adapter. currentPage is shared by
 * every entry point: each one resets it to 1 except load-more, which increments it. Reprinting
 * runs onItemClick, queryPrintData, querySettleBill and onPrintAccountBill in that order, with
 * mPrintData carrying the bill data between the last two.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SaleFlow;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SwipeMenuView1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 今日销售流水
 */
public class QueryTodaySaleFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * Only used as the tag of the key log in onKey.
     */
    private String TAG = "QueryTodaySaleFrag";
    /**
     * Set to the host activity in initialize; the handler's failure branch and the row colours in
     * convert depend on it.
     */
    private Context mContext;
    private ImageButton mIbBack;
    private TextView tvTitle;
    private EditText mEtSearch;
    private ImageButton mIbScan;
    private ImageButton mIbSearch;
    private LRecyclerView mXLvGoods;
    private RelativeLayout searchLl;

    private CommonRecyclerAdapter<SaleFlow> adapter;
    /**
     * Holds every page loaded so far; convert also reads it to compare a row's flow number with
     * the row above.
     */
    private List<SaleFlow> saleItemList = new ArrayList<SaleFlow>();
    /**
     * startTime and endTime come only from the arguments in initData, stay null when absent, and
     * are passed unchanged to every query.
     */
    private String startTime;
    private String endTime;
    /**
     * One-based page index sent as PageIndex; it is not rolled back when a load-more request
     * fails.
     */
    private int currentPage = 1;

    /**
     * Only set when the arguments carry "flow"; when empty, both the list query and the settle
     * lookup fall back to the BranchNo system parameter.
     */
    private String mBranchNo;
    /**
     * Sent as the isBranch query parameter; stays "N" unless the arguments carry IS_BRANCH_KEY.
     */
    private String isBranch = "N";
    /**
     * Written on the background thread by querySettleBill, either as the response's Data object or
     * null when that object is missing, and read by onPrintAccountBill afterwards.
     */
    private JSONObject mPrintData;

    /**
     * Messages from querySaleItemDayDetail: QUERY_SALE_ITEM_DAY_DETAIL_SUCCESS carries a
     * List<SaleFlow> page and QUERY_SALE_ITEM_DAY_DETAIL_FAILED carries an error String. Both are
     * handled on this handler's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Constant.Msg.QUERY_SALE_ITEM_DAY_DETAIL_SUCCESS: //销售明细查询成功

                    // Success messages are only built in querySaleItemDayDetail, always with an
                    // ArrayList<SaleFlow>, so this cast holds.
                    List<SaleFlow> goodDetails = (List<SaleFlow>) msg.obj;

                    if (null == saleItemList) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append: 20 rows from page 1 plus 7
                    // from page 2 leave 27 rows.
                    if (currentPage == 1) {
                        saleItemList.clear();
                    }
                    saleItemList.addAll(goodDetails);

                    // The whole accumulated list is handed over, not just the new page.
                    adapter.addData(saleItemList);
                    // Compares the running total with the page size of 20, so with 20 rows then 7
                    // more the total of 27 keeps load-more on.
                    mXLvGoods.setLoadMoreEnabled(saleItemList.size() >= 20);
                    break;
                case Constant.Msg.QUERY_SALE_ITEM_DAY_DETAIL_FAILED: //销售明细查询失败

                    // A null context means initialize never ran, so no dialog is shown and the
                    // list is left as it is.
                    if (null == mContext) {
                        return;
                    }
                    alertShow(msg.obj.toString());
                    // A failed first page empties the list so rows from an earlier search
                    // disappear; a failed later page keeps the rows already loaded.
                    if (currentPage == 1) {
                        saleItemList.clear();
                        adapter.addData(saleItemList);
                    }
                    // Load-more stays off until the next successful page re-evaluates it.
                    mXLvGoods.setLoadMoreEnabled(false);
                    break;
            }
        }
    };

    /**
     * description: 回车后重新从第一页查询
     */
    Runnable scanerRunnable = new Runnable() {
        @Override
        public void run() {
            currentPage = 1;
            // The search text is read inside querySaleItemDayDetail, so the query uses whatever
            // the box holds when this runs.
            querySaleItemDayDetail(startTime, endTime);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_today_sale_query, container, false);
        // initialize must run before initData, which writes to tvTitle, mIbScan, searchLl and
        // mEtSearch.
        initialize(v);
        initData();
        return v;
    }

    /**
     * description: 组件初始化
     * @param view : 传入的View对象
     */
    private void initialize(View view) {

        mContext = this.getActivity();
        tvTitle = view.findViewById(R.id.tv_title);
        searchLl = view.findViewById(R.id.search_ll);

        mIbBack = view.findViewById(R.id.ib_back);
        mEtSearch = view.findViewById(R.id.et_search);
        mIbScan = view.findViewById(R.id.ib_scan);
        mIbSearch = view.findViewById(R.id.ib_search);
        mXLvGoods = view.findViewById(R.id.xlv_goods);

        // The adapter is in place before onStart clicks search, so the first result always has a
        // target.
        setAdapter();

        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);

        // Only the camera scan button is hidden; scan codes can still arrive through
        // scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the row adapter, wraps it in an LRecyclerViewAdapter, and wires pull-to-refresh to
     * reload page 1 and load-more to fetch the next page.
     */
    private void setAdapter() {
        mXLvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<SaleFlow>(getActivity(), R.layout.lv_sale_day_detail_item) {

            @Override
            public void convert(ViewHolder holder, final SaleFlow saleFlow, final int position) {

                LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.widget32);
                LinearLayout mLHead = (LinearLayout) holder.getView(R.id.l_head);
                TextView tv_flow_no = (TextView) holder.getView(R.id.tv_flow_no);
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);

                TextView tv_item_name = (TextView) holder.getView(R.id.tv_item_name);
                TextView tv_sale_qty = (TextView) holder.getView(R.id.tv_sale_qty);
                TextView tv_sale_price = (TextView) holder.getView(R.id.tv_sale_price);
                TextView tv_sale_money = (TextView) holder.getView(R.id.tv_sale_money);
                final SwipeMenuView1 mSwipeMenuView = (SwipeMenuView1) holder.getView(R.id.swipe_menu);
                TextView tv_return = (TextView) holder.getView(R.id.return_order);

                tv_flow_no.setText(saleFlow.flow_no);
                tv_time.setText(saleFlow.oper_date);

                // The label is item_name followed by the colour and size when present, so "Shirt",
                // "Red" and "L" give "Shirt Red L", and a null item_name becomes "".
                String itemName = saleFlow.item_name == null ? "" : saleFlow.item_name;
                if (!TextUtils.isEmpty(saleFlow.color_name)){
                    itemName = itemName + " " + saleFlow.color_name;
                }
                if (!TextUtils.isEmpty(saleFlow.size_name)){
                    itemName = itemName + " " + saleFlow.size_name;
                }
                tv_item_name.setText(itemName);

                tv_sale_qty
                        .setText("×" + ExtFunc.formatDoubleValue(saleFlow.sale_qnty));
                tv_sale_price
                        .setText("￥" + ExtFunc.formatDoubleValue(saleFlow.sale_price));
                tv_sale_money
                        .setText("￥" + ExtFunc.formatDoubleValue(saleFlow.sale_money));

                // sell_way "B" marks a line already returned: its button is disabled and greyed,
                // and no click listener is set in this branch.
                if (saleFlow.sell_way.equalsIgnoreCase("B")) {
                    // 已退单据
                    tv_return.setText("已退");
                    tv_return.setEnabled(false);
                    tv_return.setTextColor(mContext.getResources().getColor(R.color.text_color));
                    tv_return.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
                } else {
                    tv_return.setEnabled(true);
                    tv_return.setText("退单");
                    tv_return.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_return.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
                    // 退货
                    tv_return.setOnClickListener(view -> {
                        onReturnOrder(saleFlow.flow_no);
                        mSwipeMenuView.quickClose();
                    });
                }

                // Re-enabled on every bind because a recycled holder may have been disabled as a
                // continuation row below.
                mSwipeMenuView.setSwipeEnable(true);
                // 第一条数据，或者小票不一样时
                if (position == 0) {
                    mLHead.setVisibility(View.VISIBLE);
                } else {
                    // Indexes saleItemList with the adapter position, so the adapter rows must
                    // keep the same order as that list.
                    String flowNo = saleItemList.get(position).flow_no;
                    String flowNoFirst = saleItemList.get(position - 1).flow_no;
                    if (TextUtils.isEmpty(flowNo) || TextUtils.isEmpty(flowNoFirst)) {
                        mLHead.setVisibility(View.VISIBLE);
                    } else if (flowNo.trim().equals(flowNoFirst.trim())) {
                        mLHead.setVisibility(View.GONE);
                        mSwipeMenuView.setSwipeEnable(false);
                    } else {
                        mLHead.setVisibility(View.VISIBLE);
                    }
                }

                // 条目点击
                itemLayout.setOnClickListener(v -> QueryTodaySaleFrag.this.onItemClick(position));
            }
        };

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXLvGoods.setAdapter(lRecyclerViewAdapter);

        mXLvGoods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the handler replace the list instead of appending to it.
                currentPage = 1;
                querySaleItemDayDetail(startTime, endTime);
            }
        });

        mXLvGoods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the next request asks for the following page.
                currentPage++;
                querySaleItemDayDetail(startTime, endTime);
            }
        });
    }

    /**
     * Opens a return for flowNo only after three checks pass: the product and invisiblers check,
     * notCasher on GrantSale, and no pay flows on the current bill. It then clears the current
     * member and sale flow and passes flowNo as "billNo" to a new BillReturnFragment.
     */
    private void onReturnOrder(String flowNo) {
        // Defaults to "0" when the parameter is missing, so the block below only applies when it
        // is set to "1".
        String invisiblers = DbDao.getSysParms("invisiblers", "0");
        if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33"))
                && "1".equalsIgnoreCase(invisiblers)) {
            Utils.showMessageDialog(getActivity(), "温馨提示", "自营大店和加盟店(不包含加盟小店）无法退货!");
            return;
        }

        // Stops here without opening anything whenever notCasher returns true for the GrantSale
        // parameter.
        if (notCasher(DbDao.getSysParms("GrantSale"))) {
            return;
        }

        // The clearing below runs only when the current bill has no pay flows.
        if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0) {
            Utils.showMessageDialog(getActivity(), "温馨提示", "存在未提交的付款记录\n请完成当前销售再退货");
            return;
        } else {
            //进来先清空当前会员和销售流水
            DbDao.delete("current_use_member");
            // Both are cleared before the return fragment is added, so it starts with no member
            // and an empty sale flow.
            DatabaseManager.clearSaleFlow();

            BillReturnFragment billReturnFragment = new BillReturnFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("billNo", flowNo);
            billReturnFragment.setArguments(mBundle);
            billReturnFragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(billReturnFragment);
        }
    }

    /**
     * description: 补打小票
     * @param position : 条目点击
     */
    private void onItemClick(int position) {

        // Positions past the end of the list are ignored.
        if (position < saleItemList.size()) {
            final String flowNo = saleItemList.get(position).flow_no;

            if (TextUtils.isEmpty(flowNo)) {
                alertShow("销售数据错误！");
                return;
            }
            // Nothing is queried or printed unless the user confirms.
            AlertDialogUtils.show(getActivity(), "温馨提示", "确定要补打[" + flowNo + "]小票？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    queryPrintData(flowNo); // 打印数据
                }
            }, "取消", null);
        }
    }

    /** 初始化参数数据 */
    private void initData() {
        // Each key is optional; a missing key keeps the field's default.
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
            // "flow" turns the screen into a detail view of one flow number. The title changes,
            // the scan and search bars are hidden, and the number goes into mEtSearch so every
            // query filters by it. "branchNo" is read only here and may be null, which triggers
            // the fallback to the system branch.
            if (bundle.containsKey("flow")) {
                String flow = bundle.getString("flow");
                mBranchNo = bundle.getString("branchNo");
                tvTitle.setText("销售明细");
                mIbScan.setVisibility(View.GONE);
                searchLl.setVisibility(View.GONE);
                mEtSearch.setText(flow);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                // Back removes this fragment through the shared listener.
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.ib_search:
                // A search always restarts at page 1.
                currentPage = 1;
                querySaleItemDayDetail(startTime, endTime);
                break;
            default:
                break;
        }
    }

    /**
     * description: 弹出扫描
     */
    private void showScanFragment() {

        ScanCodeFragment scanCodeFrag = new ScanCodeFragment();
        // Same steps as scannerResult: restart at page 1, put the code in the box with the cursor
        // at its end, then query.
        scanCodeFrag.setCompleteBlock(result -> {
            currentPage = 1;
            mEtSearch.setText(result);
           mEtSearch.setSelection(result.length());
           querySaleItemDayDetail(startTime, endTime);
        });
        // This passes the base activity as the scan fragment's listener, while onReturnOrder
        // passes mBaseFragmentListener itself.
        scanCodeFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFrag);
    }

    @Override
    public void onStart() {

        super.onStart();
        if (mIbSearch != null) {
            // Clicking search runs the ib_search branch of onClick, so each start reloads the list
            // from page 1; the check covers a start before initialize has run.
            mIbSearch.performClick();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        Loger.e(TAG, "keyCode = " + keyCode);
        // Only the key-up of Enter triggers a query.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Removing the pending run first collapses repeated Enters into one query: Enters
                // at 0 ms and 100 ms give a single query at about 400 ms.
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }
        // Returning false lets the EditText handle the key as well.
        return false;
    }

    /**
     * description: 销售商品明细查询(当天)
     */
    private void querySaleItemDayDetail(String startTime, String endTime) {

        String flowNo = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(flowNo)) {
            flowNo = "";
        }

        String branchNo = DbDao.getSysParms("BranchNo");
        String OperId = DbDao.getSysParms("OperId");

        GeneralQueryRequest request = new GeneralQueryRequest("SaleItemDayDetail");
        request.addParam(new GeneralQueryParam("isBranch", isBranch));
        // A branch number taken from the arguments takes precedence over the system BranchNo.
        request.addParam(new GeneralQueryParam("branchNo", TextUtils.isEmpty(mBranchNo) ? branchNo : mBranchNo));
        request.addParam(new GeneralQueryParam("operId", OperId));
        request.addParam(new GeneralQueryParam("startTime", startTime));
        request.addParam(new GeneralQueryParam("endTime", endTime));
        request.addParam(new GeneralQueryParam("flow_no", flowNo));
        request.PageIndex = currentPage;
        // The page size of 20 matches the handler's load-more threshold and the value given to
        // refreshComplete.
        request.PageSize = 20;

        // Dismissed in the callback on both success and failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        GeneralQuery.saleItemDayDetailQuery(getActivity(), new Handler(), request, (result, data) -> {

            // Ends the refresh or load-more indicator whatever the outcome.
            onLoad();
            ProgressFragmentUtils.dismiss();

            if (!result) {
                Message msg = new Message();
                msg.obj = "今日销售商品明细查询失败\n" + data;
                msg.what = Constant.Msg.QUERY_SALE_ITEM_DAY_DETAIL_FAILED;
                mHandler.sendMessage(msg);
            } else {
                // On failure data is the error text appended to the message above; on success it
                // is the page list.
                ArrayList<SaleFlow> item = (ArrayList<SaleFlow>) data;
                if (item != null && item.size() >= 0) {
                    // A PlayerEvent(true) is posted on every successful query, including one with
                    // an empty page.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    Message msg = new Message();
                    msg.obj = item;
                    msg.what = Constant.Msg.QUERY_SALE_ITEM_DAY_DETAIL_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到今日销售商品明细数据！";
                    msg.what = Constant.Msg.QUERY_SALE_ITEM_DAY_DETAIL_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /** 刷新操作 */
    private void onLoad() {
        // Passes the page size of 20 used by every query.
        mXLvGoods.refreshComplete(20);
    }

    /**
     * description: 补打小票
     *
     * @param flowNo : 流水号
     */
    private void queryPrintData(final String flowNo) {
        // querySettleBill stores mPrintData before this callback runs, so printing starts only
        // after the bill data is in place.
        ProgressFragmentUtils.show(getActivity(), "正在查询账单数据...");
        querySettleBill(flowNo, new URLSessionCompleteBlock() {
            @Override
            public void onComplete(URLSessionResultCode resultCode, JSONObject responeData, String errMessage) {
                ProgressFragmentUtils.dismiss();
                if (resultCode == URLSessionResultCode.SUCCESS) {
                    onPrintAccountBill(flowNo);
                } else {
                    alertShow(errMessage);
                }
            }
        });
    }

    /**
     * description: 获取结算结果
     */
    private void querySettleBill(final String bill_no, final URLSessionCompleteBlock block) {

        /* 异步获取信息 */
        GCD.dispatch_async_in_thread(() -> {

            // Runs on a background thread, so the synchronous post below does not block the
            // handler's thread.
            String webApi = ApplicationContext.getLongWebApi("call/Acount/QueryRequest");
            JSONObject requestData = new JSONObject();

            try {
                String branchNo = DbDao.getSysParms("BranchNo");
                // Same branch fallback as the list query.
                requestData.put("branch_no", TextUtils.isEmpty(mBranchNo) ? branchNo : mBranchNo);
                requestData.put("flow_no", bill_no);
            } catch (JSONException e) {
                Log.database(e.getMessage());
            }

            /* 同步调用 */
            URLSessionSyncRequestResult result = URLSession.shareInstance().startSyncPostTask(webApi, requestData, mContext, true, true);
            // mPrintData is set before the callback is posted, so it is already there when the
            // print step runs on mHandler's thread.
            if (result.resultCode == URLSessionResultCode.SUCCESS
            ) {
                try {
                    mPrintData = result.responseData.getJSONObject("Data");
                } catch (JSONException e) {
                    mPrintData = null;
                    Log.database(e.getMessage());
                }
                /* 回到主线程中调用 */
                mHandler.post(() -> block.onComplete(result.resultCode, result.responseData, result.errMessage));
            } else if (result.resultCode == URLSessionResultCode.FAILED) {
                mHandler.post(() -> block.onComplete(result.resultCode, result.responseData, result.errMessage));
            }
        });
    }

    /**
     * description: 打印小票
     */
    private void onPrintAccountBill(String flowNo) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so nothing is shown or printed.
        if (activity == null) {
            return;
        }
        ProgressFragmentUtils.show(activity, "请稍后...");
        // The printer is initialised on each reprint; the callback gives a success flag and the
        // object that does the printing.
        PrinterUtils.initPrinter(activity, new Handler(), ((BaseActivity) activity).getAidlDeviceService(), false, (result, fun, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (!result) {
                AlertDialogUtils.show(activity, "温馨提示", "补打印小票失败，请检查打印机设置是否正确！");
            } else {
                try {
                    if (fun != null) {
                        // The print model is built from the flow number and the Data object of the
                        // last settle query, and the print callback ignores its result.
                        fun.printAccountBill(ExtFunc.getPrintModel(activity, flowNo, mPrintData), (result1, data, errMessage1) -> {});
                    } else {
                        AlertDialogUtils.show(activity, "温馨提示", "补打印小票失败，请检查打印机设置是否正确！");
                    }
                } catch (Exception e) {
                    // Failures while building the model or printing are only logged, with no
                    // dialog.
                    Log.database(e.getMessage());
                }
            }
        });
    }

    //-------------------外部扫码-----------------------
    @Override
    public void scannerResult(String result) {
        // Ignores a null code and any code that arrives before the search box exists; otherwise it
        // behaves like the scan fragment's callback.
        if (null != result && null != mEtSearch) {
            currentPage = 1;
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            querySaleItemDayDetail(startTime, endTime);
        }
    }
}
