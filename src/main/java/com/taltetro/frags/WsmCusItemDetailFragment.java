/*
 * Runs a wholesale sales detail query screen in which the user sets a time range, a customer, a
 * supplier, a branch and an item number, then pages through the results in an XListView.
 * initialize looks up the views, fills in default times for today, attaches the adapter and wires
 * the clicks. queryAccountInfo checks the range and calls GeneralQuery.WsmCusItemDetailQuery with
 * currentPage. Its callback replaces the rows on page 1 and appends them on later pages. The
 * picker fragments write mCustNo, mSupNo and mBranchNo, and the next query reads them.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.adapter.WsmCustItemDetailAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GoodClsInfo;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.WsmCusItemDetailInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.query.QuerySupcustClientFrag;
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

/**
 * 批发销售明细
 */
public class WsmCusItemDetailFragment extends BaseFragment
        implements XListView.IXListViewListener {

    LinearLayout ll_branchNo;
    TextView tv_branchNo;


    LinearLayout ll_d_branchNo;
    TextView tv_d_branchNo;

    LinearLayout ll_supNo;
    TextView tv_supNo;

    Unbinder unbinder;

    ImageButton ib_back;


    TextView tv_title;

    TextView tv_beginTime;

    TextView tv_endTime;

    TextView tv_custNo;

    XListView lv_detailList;

    Button btn_query;

    LinearLayout ll_item_no;
    EditText et_item_no;

    /**
     * A 1-based page number sent with each query: the query button and onRefresh set it to 1, and
     * onLoadMore increments it.
     */
    private int currentPage = 1;

    /**
     * The same list is handed to the adapter, so clearing it or adding to it changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private ArrayList<WsmCusItemDetailInfo> infos = new ArrayList<>();
    private WsmCustItemDetailAdapter wsmCustItemDetailAdapter;
    /**************************各种变量*********************/
    /*厂商*/
    private SupcustInfo supInfo;
    /*客户*/
    private SupcustInfo custInfo;
    /*分支机构*/
    private BranchInfo branchInfo;

    private ArrayList<GoodClsInfo> mCategories = new ArrayList<>();
    private DateTimePickerDlg mDateTimePickerDlg;
    private OnSupcustSelectListener mOnSupcustSelectListener;

    /**
     * Passed as IS_USE_OFFLINE_DATA_KEY to every picker; nothing here assigns it, so the pickers
     * always receive false.
     */
    private boolean isUseOfflinedataKey = false;

    /**
     * These codes are sent with the query and stay empty until a picker returns a selection; the
     * picker callbacks store them trimmed.
     */
    private String mBranchNo = "";
    private String mCustNo = "";
    private String mSupNo = "";
    private String itemNo = "";

    public static WsmCusItemDetailFragment newInstance() {

        // The arguments Bundle is empty; the fragment reads no arguments.
        Bundle args = new Bundle();
        WsmCusItemDetailFragment fragment = new WsmCusItemDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // ButterKnife binds first, and initialize then looks up every view again with
        // findViewById.
        View view = inflater.inflate(R.layout.fragment_account_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        initialize(view);
        return view;
    }

    public void initialize(View view) {
        ib_back = view.findViewById(R.id.ib_back);

        tv_title = view.findViewById(R.id.tv_title);

        tv_beginTime = view.findViewById(R.id.tv_beginTime);
        tv_endTime = view.findViewById(R.id.tv_endTime);
        tv_custNo = view.findViewById(R.id.tv_custNo);
        ll_supNo = view.findViewById(R.id.ll_supNo);
        tv_supNo = view.findViewById(R.id.tv_supNo);
        ll_branchNo = view.findViewById(R.id.ll_branchNo);
        tv_branchNo = view.findViewById(R.id.tv_branchNo);

        ll_d_branchNo = view.findViewById(R.id.ll_d_branchNo);
        tv_d_branchNo = view.findViewById(R.id.tv_d_branchNo);

        lv_detailList = view.findViewById(R.id.lv_detailList);
        btn_query = view.findViewById(R.id.btn_query);

        ll_item_no = view.findViewById(R.id.ll_item_no);
        et_item_no = view.findViewById(R.id.et_item_no);

        tv_title.setText("批发销售明细");

        // The item number, supplier and destination branch rows are shown, while ll_branchNo stays
        // hidden, so the branch choice comes from tv_d_branchNo.
        ll_item_no.setVisibility(View.VISIBLE);
        ll_supNo.setVisibility(View.VISIBLE);
        ll_branchNo.setVisibility(View.GONE);
        ll_d_branchNo.setVisibility(View.VISIBLE);

        // Both time fields share this one dialog; setTime swaps its listener on each tap, so the
        // chosen time goes to the field tapped last.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        //默认开始时间是今天08:00
        String beginTime = com.taltetro.util.DateUtil.getToday() + " 08:00";

        //默认结束时间是今天23:59
        String endTime = com.taltetro.util.DateUtil.getToday() + " 23:59";

        // queryAccountInfo later parses these strings with the pattern yyyy-MM-dd HH:mm.
        tv_beginTime.setText(beginTime);
        tv_endTime.setText(endTime);

        wsmCustItemDetailAdapter = new WsmCustItemDetailAdapter(getActivity());
        wsmCustItemDetailAdapter.setDatas(infos);
        lv_detailList.setAdapter(wsmCustItemDetailAdapter);
        lv_detailList.setXListViewListener(this);
        // Load-more stays off until a query returns a full page.
        lv_detailList.setPullLoadEnable(false);

        ib_back.setOnClickListener((v) -> {
            // The back button removes this fragment through the host's fragment listener.
            mBaseFragmentListener.remove(WsmCusItemDetailFragment.this);
        });

        // onRefresh also arrives here through performClick. A press always starts again at
        // page 1.
        btn_query.setOnClickListener((v) -> {
            currentPage = 1;
            queryAccountInfo();
        });

        tv_beginTime.setOnClickListener((v) -> {
            setTime(tv_beginTime);
        });

        tv_endTime.setOnClickListener((v) -> {
            setTime(tv_endTime);
        });

        tv_custNo.setOnClickListener(v -> onTheCustNoEditTextClicked());

        tv_supNo.setOnClickListener(v -> onTheSupNoEditTextClicked());

        tv_d_branchNo.setOnClickListener(v -> onTheBranchNoEditTextClicked());
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    public void queryAccountInfo() {

        // For example, a begin time of 18:00 and an end time of 08:00 on the same day make
        // compareDate return 1, so the query stops with an alert.
        String beginTime = tv_beginTime.getText().toString();
        String endTime = tv_endTime.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (com.taltetro.util.DateUtil.compareDate(sdf, beginTime, endTime) == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }


        // Only page 1 shows the progress dialog; for later pages the list's load-more state is
        // ended by stopLoad.
        if (currentPage == 1) {

            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }

        // The item number is read from the edit box at query time, while the other codes come from
        // the picker callbacks.
        itemNo = et_item_no.getText().toString();

        // The time strings are read from the text views again here, not taken from the locals
        // checked above.
        GeneralQuery.WsmCusItemDetailQuery(
                getActivity(),
                tv_beginTime.getText().toString(),
                tv_endTime.getText().toString(),
                currentPage,
                mCustNo, mSupNo,
                mBranchNo,
                itemNo, (isSucess, infoList, msg) -> {

                    // A reply for page 1 dismisses the dialog and empties infos before anything is
                    // added, so a new query replaces the old rows and later pages append to them.
                    if (currentPage == 1) {

                        ProgressFragmentUtils.dismiss();
                        infos.clear();
                    }
                    // stopLoad runs on both success and failure, so the pull header and footer
                    // never stay in their loading state.
                    stopLoad();

                    if (!isSucess) {

                        // On failure the message gets a prefix; the adapter is still notified, so
                        // a page-1 failure shows the now empty list.
                        msg = "查询失败\n" + msg;
                        wsmCustItemDetailAdapter.notifyDataSetChanged();
                        alertShow(msg);
                        return;
                    }

                    // A successful reply posts PlayerEvent(true) on the default EventBus before
                    // the list is updated.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    // A null or empty result adds no rows but still refreshes the adapter below.
                    if (infoList != null && infoList.size() > 0) {

                        infos.addAll(infoList);
                    }

                    wsmCustItemDetailAdapter.setDatas(infos);
                    wsmCustItemDetailAdapter.notifyDataSetChanged();
                    // Load-more stays enabled only while the last page came back full (20 rows).
                    if (infoList == null || infoList.size() < 20) {

                        lv_detailList.setPullLoadEnable(false);
                    } else {

                        lv_detailList.setPullLoadEnable(true);
                    }
                });
    }

    public void onTheCustNoEditTextClicked() {

        // The customer picker is opened with IS_CAN_GET_SUP_INFO set to true; the selected code is
        // trimmed, so " C01 " named Shop gives mCustNo "C01" and the label "[C01]Shop".
        QuerySupcustClientFrag querySupcustFrag = new QuerySupcustClientFrag();
        Bundle maragement = new Bundle();
        maragement.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        maragement.putBoolean("IS_CAN_GET_SUP_INFO", true);
        querySupcustFrag.setArguments(maragement);
        querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {

                custInfo = info;
                mCustNo = custInfo.supcust_no.trim();
                String supCustInfo = "[" + custInfo.supcust_no.trim() + "]" + custInfo.sup_name;
                tv_custNo.setText(supCustInfo);
            }
        });

        // The picker gets the host activity as its fragment listener and is then pushed onto the
        // host with add.
        querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustFrag);
    }

    public void onTheSupNoEditTextClicked() {

        // The supplier picker gets the same offline flag but no IS_CAN_GET_SUP_INFO, and its
        // selection fills mSupNo and tv_supNo in the same "[code]name" form.
        QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
        Bundle maragement = new Bundle();
        maragement.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        querySupcustFrag.setArguments(maragement);
        querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {


                supInfo = info;

                mSupNo = supInfo.supcust_no.trim();
                String supCustInfo = "[" + supInfo.supcust_no.trim() + "]" + supInfo.sup_name;
                tv_supNo.setText(supCustInfo);
            }
        });

        querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustFrag);
    }

    public void onTheBranchNoEditTextClicked() {
        // The branch picker is opened with TRAN_NO_KEY "PO" and BRANCH_TYPE_KEY "Y"; the selection
        // goes to mBranchNo and to tv_d_branchNo, the visible branch row.
        BranchSelectFrag selectFragment = new BranchSelectFrag();
        Bundle maragement = new Bundle();
        maragement.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        maragement.putString("TRAN_NO_KEY", "PO");
        maragement.putString("BRANCH_TYPE_KEY", "Y");

        selectFragment.setArguments(maragement);
        selectFragment.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {

                // The qualified this is needed because the callback parameter has the same name as
                // the field.
                WsmCusItemDetailFragment.this.branchInfo = branchInfo;

                mBranchNo = branchInfo.branch_no.trim();

                tv_d_branchNo.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
            }
        });

        selectFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(selectFragment);
    }


    /**
     * 关闭上下拉
     */
    private void stopLoad() {

        lv_detailList.stopRefresh();//停止刷新
        lv_detailList.stopLoadMore();//停止加载
        // The refresh label shows the current time in the form yyyy-MM-dd HH:mm:ss.
        lv_detailList.setRefreshTime(DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"));//刷新时间
    }

    @Override
    public void onRefresh() {

        currentPage = 1;
        // performClick runs the query button's listener, which sets page 1 again and calls
        // queryAccountInfo, so a refresh and a button press take the same path.
        btn_query.performClick();
    }

    @Override
    public void onLoadMore() {

        // After the increment currentPage is above 1, so the reply is appended to infos and no
        // progress dialog is shown.
        currentPage++;
        queryAccountInfo();
    }

    private void setTime(final TextView tv) {

        // The listener is replaced on each call, and a null tv makes the chosen time go nowhere.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String newTimeStr) {

                if (tv != null) {

                    tv.setText(newTimeStr);
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {};
}
