/*
 * Runs a wholesale item-sales summary screen: the user picks a begin and end time, a customer, a
 * destination branch and an item number, then the results load page by page into an XListView. The
 * query button, pull-to-refresh and load-more all go through queryAccountInfo, and they share
 * currentPage with the async callback, which clears the rows on page 1, appends on later pages and
 * rolls the page back on failure. The customer and branch pickers are pushed as separate fragments
 * through mBaseFragmentListener. Their select listeners write mCustNo and mBranchNo, which the
 * next query sends.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.adapter.WsmSaleItemSummaryAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.WsmSaleItemSummaryInfo;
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
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class WsmSaleItemSummaryFragment extends BaseFragment implements XListView.IXListViewListener{

    /**
     * Binding handle returned by ButterKnife.bind in onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.ib_back)
                ImageButton ib_back;
    @BindView(R.id.tv_title)
                TextView tv_title;

    @BindView(R.id.tv_beginTime)
                TextView tv_beginTime;
    @BindView(R.id.tv_endTime)
                TextView tv_endTime;

    @BindView(R.id.tv_custNo)
                TextView tv_custNo;
    @BindView(R.id.ll_supNo)
                LinearLayout ll_supNo;

    @BindView(R.id.ll_branchNo)
                LinearLayout ll_branchNo;
    @BindView(R.id.tv_branchNo)
                TextView tv_branchNo;

    @BindView(R.id.ll_d_branchNo)
                LinearLayout ll_d_branchNo;
    @BindView(R.id.tv_d_branchNo)
                TextView tv_d_branchNo;

    @BindView(R.id.lv_detailList)
                XListView lv_detailList;

    @BindView(R.id.btn_query)
                Button btn_query;

    @BindView(R.id.ll_item_no)
                LinearLayout ll_item_no;
    @BindView(R.id.et_item_no)
                EditText et_item_no;



    // 缓存查询条件下所有单据
    private ArrayList<WsmSaleItemSummaryInfo> infos = new ArrayList<>();

    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>(); // 商品类别数据

    /**
     * Built in initialize around the same infos list, so changes to infos show after
     * notifyDataSetChanged.
     */
    private WsmSaleItemSummaryAdapter wsmSaleItemSummaryAdapter;

    /**
     * Last customer chosen in the picker; the query uses only the trimmed number copied into
     * mCustNo.
     */
    private SupcustInfo custInfo;
    private BranchInfo branchInfo;
    private OnSupcustSelectListener mOnSupcustSelectListener;

    /**
     * Arguments are an empty Bundle; all query state is set up in initialize.
     */
    public static WsmSaleItemSummaryFragment newInstance(){
        Bundle bundle = new Bundle();
        WsmSaleItemSummaryFragment fragment = new WsmSaleItemSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_summary,container,false);
        // Binding runs before initialize, which then looks up the same views again with
        // findViewById and assigns them to the same fields.
        unbinder = ButterKnife.bind(this,view);
        initialize(view);
        return view;
    }

    /**
     * Passed to both pickers as IS_USE_OFFLINE_DATA_KEY; nothing shown assigns it, so it stays
     * false.
     */
    private boolean isUseOfflinedataKey;


    public void initialize(View rootView) {

        ib_back = (ImageButton)rootView.findViewById(R.id.ib_back);
        tv_title = (TextView)rootView.findViewById(R.id.tv_title);
        tv_beginTime = (TextView)rootView.findViewById(R.id.tv_beginTime);
        tv_endTime = (TextView)rootView.findViewById(R.id.tv_endTime);
        tv_custNo = (TextView)rootView.findViewById(R.id.tv_custNo);
        ll_supNo = (LinearLayout)rootView.findViewById(R.id.ll_supNo);
        ll_branchNo = (LinearLayout)rootView.findViewById(R.id.ll_branchNo);
        tv_branchNo = (TextView)rootView.findViewById(R.id.tv_branchNo);
        ll_d_branchNo = (LinearLayout)rootView.findViewById(R.id.ll_d_branchNo);
        tv_d_branchNo = (TextView)rootView.findViewById(R.id.tv_d_branchNo);
        lv_detailList = (XListView)rootView.findViewById(R.id.lv_detailList);
        btn_query = (Button)rootView.findViewById(R.id.btn_query);

        ll_item_no = (LinearLayout)rootView.findViewById(R.id.ll_item_no);
        et_item_no = (EditText)rootView.findViewById(R.id.et_item_no);


        tv_title.setText("商品批发汇总");
        // The layout holds several filter rows, and only the item-number and destination-branch
        // rows are shown here.
        ll_item_no.setVisibility(View.VISIBLE);
        ll_supNo.setVisibility(View.GONE);
        ll_branchNo.setVisibility(View.GONE);
        ll_d_branchNo.setVisibility(View.VISIBLE);

        // One dialog serves both time fields; setTime swaps its listener to point at the field
        // just tapped.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // The default range is today from 08:00 to 23:59.
        String beginTime = DateUtil.getToday()+" 08:00";
        String endTime = DateUtil.getToday()+" 23:59";
        tv_beginTime.setText(beginTime);
        tv_endTime.setText(endTime);

        wsmSaleItemSummaryAdapter = new WsmSaleItemSummaryAdapter(getActivity());

        wsmSaleItemSummaryAdapter.setDatas(infos);

        lv_detailList.setAdapter(wsmSaleItemSummaryAdapter);
        lv_detailList.setXListViewListener(this);
        // Paging stays off until a page comes back with at least 20 rows.
        lv_detailList.setPullLoadEnable(false);

        // 左上角退出按键
        ib_back.setOnClickListener(v -> mBaseFragmentListener.remove(WsmSaleItemSummaryFragment.this));

        btn_query.setOnClickListener(v -> {
            // Resetting to page 1 makes the callback clear the old rows and show the progress
            // dialog.
            currentPage = 1;
            queryAccountInfo();
        });

        tv_beginTime.setOnClickListener(v -> {
            setTime(tv_beginTime);
        });

        tv_endTime.setOnClickListener(v -> {
            setTime(tv_endTime);
        });

        tv_custNo.setOnClickListener(v -> onTheCustNoEditTextClicked());

        tv_d_branchNo.setOnClickListener(v -> onTheDBranchNoEditTextClicked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Checks the time range, then runs the paged query for currentPage, appending to infos or
     * replacing it and setting whether load-more is allowed.
     */
    public void queryAccountInfo() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final String l_begdate = tv_beginTime.getText().toString();
        final String l_enddate = tv_endTime.getText().toString();

        // Both strings are parsed as "yyyy-MM-dd HH:mm"; a result of 1 is treated as begin after
        // end.
        int dateSequence = DateUtil.compareDate(format, l_begdate, l_enddate);
        if(dateSequence == 1){
            alertShow("开始时间不能比结束时间大！");
            // onLoadMore has already incremented the page, so the rejected request is undone here.
            if (currentPage > 1) currentPage--;
            return;
        }
        // A blocking progress dialog appears only for the first page; later pages rely on the
        // list's own footer.
        if(currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(),"请稍后...");
        }
        itemNo = et_item_no.getText().toString();
        GeneralQuery.WsmSaleItemSumaryQuery(getActivity(),tv_beginTime.getText().toString(),tv_endTime.getText().toString(),currentPage,mCustNo,mBranchNo,itemNo, (result, list, errorMsg) -> {
            // Old rows are cleared only once the response arrives, so they stay visible while the
            // request runs.
            if (currentPage == 1) {
                ProgressFragmentUtils.dismiss();
                infos.clear();
            }
            // Both the refresh and load-more indicators are stopped because the callback does not
            // know which gesture started the request.
            stopLoad();
            if(!result){
                // Undoing the increment lets the next load-more request the same page again.
                if (currentPage > 1) currentPage--;
                String msg = "查询失败" + "\n" + errorMsg;
                wsmSaleItemSummaryAdapter.notifyDataSetChanged();
                alertShow(msg);
            }
            else {
                EventBus.getDefault().post(new PlayerEvent(true));
                // A null or empty page leaves infos unchanged.
                if(list != null && list.size() > 0){
                    infos.addAll(list);
                }
                wsmSaleItemSummaryAdapter.setDatas(infos);
                wsmSaleItemSummaryAdapter.notifyDataSetChanged();

                // The count is of the page just fetched. Fewer than 20 disables further paging,
                // and 20 keeps it on.
                if(list == null || list.size() < 20)   lv_detailList.setPullLoadEnable(false);
                else                    lv_detailList.setPullLoadEnable(true);
            }

        });
    }


    /**
     * Opens the customer picker; the selection comes back later through the listener, not as a
     * return value.
     */
    public void onTheCustNoEditTextClicked() {
        QuerySupcustClientFrag querySupcustFrag = new QuerySupcustClientFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putBoolean("IS_CAN_GET_SUP_INFO", true);
        querySupcustFrag.setArguments(bundle);
        querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {
                custInfo = info;
                // The number is trimmed before use, and the label reads "[number]name", e.g.
                // "[C01]Shop".
                mCustNo = custInfo.supcust_no.trim();
                String t_custNo = "[" + custInfo.supcust_no.trim() + "]" + custInfo.sup_name;
                tv_custNo.setText(t_custNo);
            }
        });
        querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // The picker is added through the same host that removes this fragment in the back-button
        // handler.
        mBaseFragmentListener.add(querySupcustFrag);
    }



    /**
     * Opens the branch picker; its result fills mBranchNo, the branch filter sent with the query.
     */
    public void onTheDBranchNoEditTextClicked(){
        BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        bundle.putString("TRAN_NO_KEY", "PO");
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        branchSelectFrag.setArguments(bundle);

        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo info) {
                branchInfo = info;
                // Only the trimmed branch number is used in queries; branchInfo keeps the whole
                // record.
                mBranchNo = info.branch_no.trim();
                String t_custNo = "[" + info.branch_no.trim() + "]" + info.branch_name;
                tv_d_branchNo.setText(t_custNo);


            }
        });

        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }


    /**
     * 上拉下拉接口实现方法
     */
    private void stopLoad() {
        // Also stamps the current time as the list's last refresh time.
        lv_detailList.stopRefresh();
        lv_detailList.stopLoadMore();
        lv_detailList.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // performClick runs the query button's listener, which sets page 1 again and queries.
        currentPage = 1;
        btn_query.performClick();
    }

    @Override
    public void onLoadMore() {
        // Increments before querying; the failure paths in queryAccountInfo decrement it again.
        currentPage++;
        queryAccountInfo();
    }

    private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Filters start empty until a picker selection sets them, and they are sent with every query
     * as they stand.
     */
    private String mCustNo = "";
    private String mBranchNo = "";
    private String itemNo = "";
    /**
     * The page number is 1-based, and it is shared by the button, refresh, load-more and the query
     * callback.
     */
    private int currentPage = 1;

    /**
     * Replaces the dialog's listener on each call, so the chosen time goes only into the field
     * tapped last.
     */
    private void setTime(final TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener((dateTime) -> {
            if (tv != null) tv.setText(dateTime);
        });

        mDateTimePickerDlg.show();
    }

    /**
     * Handler bound to the main looper with no handleMessage override.
     */
    android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper())
    {

    };

}
