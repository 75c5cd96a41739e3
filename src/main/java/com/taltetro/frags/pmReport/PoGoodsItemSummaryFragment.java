/*
 * Shows a paged purchase-goods summary for a time range, with optional branch, supplier and
 * item-number filters. initialize fills the range with today and wires the buttons. Supplier and
 * branch are picked in pushed fragments whose listeners store the trimmed codes in mSuptNo and
 * mBranchNo. queryAccountInfo reads every filter and calls
 * GeneralQuery.GetSummaryOfPurchasedGoods. Its callback appends the results to infos, which the
 * adapter shares. currentPage is the shared paging state: the query button and pull-to-refresh
 * reset it to 1, which clears the list, and load-more increments it and appends.
 */
package com.taltetro.frags.pmReport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.adapter.PoSaleItemSummaryAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SummaryOfPurchasedGoods;
import com.taltetro.data.SupcustInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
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

public class PoGoodsItemSummaryFragment extends BaseFragment implements XListView.IXListViewListener {
    ImageButton ib_back;
    TextView tv_title;
    TextView tv_beginTime;
    TextView tv_endTime;
    TextView tv_supNo;

    LinearLayout ll_supNo;
    LinearLayout ll_d_branchNo;

    TextView tv_d_branchNo;
    XListView lv_detailList;
    Button btn_query;

    LinearLayout ll_item_no;
    EditText et_item_no;

    private SupcustInfo supInfo;
    /**
     * The branch and supplier codes stay empty strings until a picker returns a choice, and are
     * sent as-is to the query, so an empty filter is passed when nothing was chosen.
     */
    private String mBranchNo = "";
    private String mSuptNo = "";
    private String itemNo = "";

    private ArrayList<SummaryOfPurchasedGoods> infos = new ArrayList<>();
    private PoSaleItemSummaryAdapter poSaleItemSummaryAdapter;
    private BranchInfo branchInfo;

    private DateTimePickerDlg mDateTimePickerDlg;    // 时间选择dialog

    Unbinder unbinder;

    public static PoGoodsItemSummaryFragment newInstance() {
        Bundle args = new Bundle();
        PoGoodsItemSummaryFragment fragment = new PoGoodsItemSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_po_goodsitem_summary, container, false);
        unbinder = ButterKnife.bind(this, view);

        initialize(view);
        return view;
    }

    /**
     * Page 1 means a fresh query: the progress dialog is shown and infos is cleared. Higher pages
     * append to the rows already shown.
     */
    private int currentPage = 1;

    public void initialize(View view) {
        ib_back = (ImageButton) view.findViewById(R.id.ib_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title );
        tv_beginTime = (TextView) view.findViewById(R.id.tv_beginTime);
        tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
        tv_supNo = (TextView) view.findViewById(R.id.tv_supNo);
        ll_supNo = (LinearLayout) view.findViewById(R.id.ll_supNo );
        ll_d_branchNo =  (LinearLayout) view.findViewById(R.id.ll_d_branchNo );
        tv_d_branchNo =  (TextView) view.findViewById(R.id.tv_d_branchNo );

        lv_detailList = (XListView) view.findViewById(R.id.lv_detailList );
        btn_query = (Button) view.findViewById(R.id.btn_query );

        ll_item_no = view.findViewById(R.id.ll_item_no);
        et_item_no = view.findViewById(R.id.et_item_no);
        tv_title.setText("采购商品汇总报表");
        ll_item_no.setVisibility(View.VISIBLE);
        ll_d_branchNo.setVisibility(View.VISIBLE);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        // The default range covers the whole current day to the minute, for example "<today>
        // 00:00" to "<today> 23:59".
        String startDay = DateUtil.getToday() + " 00:00";
        String endDay = DateUtil.getToday() + " 23:59";
        tv_beginTime.setText(startDay);
        tv_endTime.setText(endDay);

        poSaleItemSummaryAdapter = new PoSaleItemSummaryAdapter(getActivity());
        poSaleItemSummaryAdapter.setDatas(infos);
        lv_detailList.setAdapter(poSaleItemSummaryAdapter);

        lv_detailList.setXListViewListener( this );
        // Load-more stays off until a query returns a full page.
        lv_detailList.setPullLoadEnable(false);

        //回退事件
        ib_back.setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });

        btn_query.setOnClickListener(v -> {
            // Resetting to page 1 makes the result replace the list instead of extending it.
            currentPage = 1;
            queryAccountInfo();
        });

        tv_beginTime.setOnClickListener(v -> {
            setTime(tv_beginTime);
        });

        tv_endTime.setOnClickListener(v -> {
            setTime(tv_endTime);
        });

        tv_supNo.setOnClickListener( v -> {
            onTheCustNoEditTextClicked();
        } );

        tv_d_branchNo.setOnClickListener( v -> {
            onTheDBranchNoEditTextClicked();
        } );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void queryAccountInfo()
    {
        String beginTm = tv_beginTime.getText().toString();
        String endTm   = tv_endTime.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The two texts are parsed with "yyyy-MM-dd HH:mm", and only a compareDate result of 1
        // blocks the query, so equal begin and end times pass.
        if (DateUtil.compareDate(sdf, beginTm, endTm) == 1)
        {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        // Only a fresh query shows the modal progress dialog; a load-more relies on the list's own
        // footer indicator.
        if( currentPage  == 1 )
        {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }

        // The item number is read from the edit text at query time, while the supplier and branch
        // come from the last picker selections.
        itemNo = et_item_no.getText().toString();
        // The callback receives a success flag, the rows and a message. Besides the time range,
        // page, branch, item number and supplier, it passes an empty string for one argument.
        GeneralQuery.GetSummaryOfPurchasedGoods(getContext(), tv_beginTime.getText().toString(), tv_endTime.getText().toString(), currentPage,"",mBranchNo, itemNo,mSuptNo, (rc, data, message) -> {
            if( currentPage == 1) {
                ProgressFragmentUtils.dismiss();
                // The list is cleared when the response arrives, not when the request starts, so
                // old rows stay visible until then. On failure of page 1, the cleared list is then
                // redrawn empty.
                infos.clear();
            }

            // This stops both the refresh and the load-more indicators, whichever one started this
            // query.
            stopLoad();
            if (!rc)
            {
                String err = "查询失败\n" + message;
                poSaleItemSummaryAdapter.notifyDataSetChanged();
                alertShow( err );
            } else {
                // This event is posted on every successful response, even one with no rows.
                EventBus.getDefault().post(new PlayerEvent(true));
                if( data != null && data.size() > 0 )
                {
                    infos.addAll(data);
                }
                else
                {
                    // This alert also appears when a later page comes back empty, while the
                    // earlier rows stay in the list.
                    alertShow("查询无数据");
                }

                poSaleItemSummaryAdapter.setDatas( infos );
                poSaleItemSummaryAdapter.notifyDataSetChanged();
                // This counts the page just fetched: a page of fewer than 20 rows turns load-more
                // off.
                if( data == null || data.size() < 20 )
                {
                    // For example, with 45 matching rows, pages 1 and 2 return 20 each and keep
                    // load-more on, and page 3 returns 5 and turns it off.
                    lv_detailList.setPullLoadEnable(false);
                }
                else
                {
                    lv_detailList.setPullLoadEnable(true);
                }
            }
        }  );
    }

    public void onTheCustNoEditTextClicked() {
        // Opens the supplier picker with the boolean argument "flag" set to true. The selection
        // listener fills mSuptNo and the label shown in tv_supNo.
        QuerySupcustFrag querySupplier = new QuerySupcustFrag();
        Bundle bd = new Bundle();
        bd.putBoolean("flag",true);
        querySupplier.setArguments(bd);
        querySupplier.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {
                supInfo = info;
                mSuptNo = supInfo.supcust_no.trim();

                // A supplier code of " 001 " with name N is shown as "[001]N". A blank code shows
                // only the name.
                String text = !TextUtils.isEmpty(mSuptNo) ? "["+ supInfo.supcust_no.trim() + "]" + supInfo.sup_name : supInfo.sup_name;
                tv_supNo.setText(text);

            }
        });
        // The picker gets the activity from getBaseActivity as its listener, not this fragment's
        // listener object itself.
        querySupplier.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupplier);
    }

    public void onTheDBranchNoEditTextClicked() {
        BranchSelectFrag branchSelectFragment = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        // The picker is configured by the "TRAN_NO_KEY" = "PO" and "BRANCH_TYPE_KEY" = "Y"
        // arguments.
        bundle.putString("TRAN_NO_KEY", "PO");
        bundle.putString("BRANCH_TYPE_KEY", "Y");
        branchSelectFragment.setArguments(bundle);

        branchSelectFragment.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                // The class name qualifies this.branchInfo because the callback parameter has the
                // same name as the field.
                PoGoodsItemSummaryFragment.this.branchInfo = branchInfo;

                mBranchNo = branchInfo.branch_no.trim();
                tv_d_branchNo.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
            }
        });
        branchSelectFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFragment);
    }

    private void stopLoad() {
        lv_detailList.stopRefresh();
        lv_detailList.stopLoadMore();
        // Labels the list's refresh time with the current moment, including seconds.
        lv_detailList.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // performClick reuses the query button's handler, so refresh takes the same path as a
        // manual query.
        btn_query.performClick();
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        // The page number is raised before the request, so the query asks for the next page and
        // its rows are appended to infos.
        queryAccountInfo();
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {

    };
    private void setTime(final TextView tv) {
        // One dialog is shared by both time fields. Each call replaces its listener, so the picked
        // time goes to whichever field opened the dialog last. The picked string is written
        // unchanged and later parsed in queryAccountInfo.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {

            @Override
            public void onDateTimeChanged(String dateTime) {
                if (tv != null)
                {
                    tv.setText(dateTime);
                }
            }
        });

        mDateTimePickerDlg.show();
    }
}
