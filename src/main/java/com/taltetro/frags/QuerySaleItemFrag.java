/*
 * Shows a paged ranking of items sold between a start date and an end date: best sellers or slow
 * sellers, depending on the IS_GOOD_SALE_KEY argument. onCreateView wires the views and then runs
 * the first query for today's date range. Each query goes through GeneralQuery.goodSaleItemQuery,
 * whose callback only builds a Message for mHandler. mHandler then changes searchGoodsList and
 * shows alerts. currentPage is the shared cursor: the query button and pull-down reset it to 1,
 * pull-up increments it, and the handler uses it to decide whether rows replace or extend the
 * list.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltetro.adapter.SaleItemAdapter;
import com.taltetro.data.GoodItemInfo;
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

/**
 * 商品销售排行查询（畅销/滞销）
 */
public class QuerySaleItemFrag extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private String TAG = "QuerySaleItemFrag";

    /**
     * One picker dialog serves both date fields. setTime swaps its listener so that the chosen
     * value lands in whichever field was tapped last.
     */
    private DateTimePickerDlg mDateTimePickerDlg;


    private ImageButton mIbBack;
    private TextView mTvTitle;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvQuery;
    private XListView mXLvGoods;

    /**
     * True asks for best sellers and false for slow sellers. It stays false when the argument is
     * absent, so the title then switches to the slow-seller text.
     */
    private boolean isGoodSale;
    private SaleItemAdapter saleItemAdapter;

    /**
     * 查询结果列表
     */
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();
    /**
     * 当前页码
     */
    private int currentPage = 1;

    /**
     * 初始化控件
     */
    private void initialize(View v) {
        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mTvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
        mTvQuery = (TextView) v.findViewById(R.id.tv_query);
        mXLvGoods = (XListView) v.findViewById(R.id.xlv_goods);
        // 不允许加载更多
        mXLvGoods.setPullLoadEnable(false);
        mXLvGoods.setXListViewListener(this);

        mIbBack.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        // The QUERY_GOOD_ITEM_SUCCESS and QUERY_GOOD_ITEM_FAILED cases change searchGoodsList in
        // place and then notify this adapter, so the field must keep referring to the same list.
        saleItemAdapter = new SaleItemAdapter(getContext());
        saleItemAdapter.setDatas(searchGoodsList);
        mXLvGoods.setAdapter(saleItemAdapter);

        // 设置默认时间
        String today = DateUtil.getToday();
        // Both fields start at today, so the first query covers a single day.
        mTvStartTime.setText(today);
        mTvEndTime.setText(today);

        //对话框
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sale_item, container, false);
        initialize(v);
        // initData must run after initialize, because it sets the title and starts a query that
        // reads both date fields.
        initData();
        return v;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("IS_GOOD_SALE_KEY")) {
                isGoodSale = bundle.getBoolean("IS_GOOD_SALE_KEY");
            }
        }
        // Only the slow-seller case changes the title; otherwise the title is left as inflated.
        if (!isGoodSale) {
            mTvTitle.setText("商品滞销排行");
        }
        querySaleItemInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_start_time://开始时间
                setTime(mTvStartTime);
                break;
            case R.id.tv_end_time://结束时间
                setTime(mTvEndTime);
                break;
            case R.id.ib_search://查询
                currentPage = 1;
                querySaleItemInfo();
                break;
            case R.id.tv_query://查询
                currentPage = 1;
                querySaleItemInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 查询商品销售排行
     */
    private void querySaleItemInfo() {
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();

        // The dates are compared as strings, which matches date order only while both texts use
        // the same zero-padded format. A start later than the end stops here with an alert, and no
        // request is sent.
        if (startTime.compareTo(endTime) > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        // The callback dismisses this dialog first, on success and on failure alike.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        GeneralQuery.goodSaleItemQuery(getActivity(), new Handler(), startTime, endTime, currentPage, isGoodSale, (isSuccess, data) -> {
            ProgressFragmentUtils.dismiss();
            // Stops the refresh and load-more spinners before any result is handled, whatever the
            // outcome.
            onLoad();
            if (!isSuccess) {
                Message msg = new Message();
                msg.obj = "商品查询失败\n" + String.valueOf(data);
                // 355 carries the error text. mHandler only shows an alert for it and leaves the
                // rows already shown in place.
                msg.what = 355;
                mHandler.sendMessage(msg);
            } else {
                List<GoodItemInfo> goods = (List<GoodItemInfo>) data;
                if (goods != null && goods.size() > 0) {
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    msg.obj = goods;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    // An empty page 1 means no items at all. An empty later page means the earlier
                    // rows were the last ones.
                    if (currentPage == 1) {
                        msg.obj = "没有查询到商品！";
                    } else {
                        msg.obj = "没有查询到更多商品！";
                    }
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so list and adapter changes
     * happen there rather than in the query callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS://查询成功
                    List<GoodItemInfo> goods = (List<GoodItemInfo>) msg.obj;

                    // Page 1 replaces the rows; later pages are appended to them.
                    if (currentPage == 1) {
                        searchGoodsList.clear();
                    }
                    searchGoodsList.addAll(goods);
                    saleItemAdapter.notifyDataSetChanged();
                    mXLvGoods.setPullLoadEnable(true);
                    // A page of exactly 20 rows leaves pull-up on in case more exist. For example,
                    // 13 rows means this was the last page, so pull-up is turned off.
                    if (goods.size() < 20) {//每页显示20个数据
                        mXLvGoods.setPullLoadEnable(false);
                    }
                    break;

                case Constant.Msg.QUERY_GOOD_ITEM_FAILED://查询失败
                    // Only a failed first page empties the list; a failed later page keeps the
                    // rows already shown.
                    if (currentPage == 1) {
                        if (searchGoodsList != null) {
                            searchGoodsList.clear();
                            saleItemAdapter.notifyDataSetChanged();
                        }
                    }
                    alertShow(msg.obj.toString());
                    break;
                case 355:
                    alertShow(msg.obj.toString());
                    break;
            }
        }

        ;
    };

    @Override
    public void onRefresh() {
        currentPage = 1;
        querySaleItemInfo();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so querySaleItemInfo sends the next page
        // number.
        currentPage++;
        querySaleItemInfo();
    }

    /**
     * 刷新列表数据完成
     */
    private void onLoad() {
        mXLvGoods.stopRefresh();
        mXLvGoods.stopLoadMore();
        mXLvGoods.setRefreshTime(DateUtil.getTodayTime());
    }

    /**
     * 设置时间
     */
    private void setTime(final TextView tv) {
        // Replacing the listener on every tap is what ties the shared dialog to the field that was
        // tapped.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String animalsYearAndDate) {
                if (null != tv) {
                    tv.setText(animalsYearAndDate);
                }
            }
        });
        mDateTimePickerDlg.show();
    }

}
