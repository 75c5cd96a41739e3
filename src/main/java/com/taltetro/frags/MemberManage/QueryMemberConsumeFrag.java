/*
 * Lets an operator look up a member's card payment records within a start and end time, 20 rows
 * per page. A member number can come from typing plus Enter, the search button, a scan screen,
 * NFC, the RF card reader, the X990 read button, the magnetic card callback or a scanner result,
 * and most of these fill the search box and call queryVipSale. queryVipSale sends a "VipSaleQuery"
 * request, and its callback either replaces or extends the shared cardPayflows list that backs the
 * adapter, with currentPage and isLoadMore deciding which. Card readers are started in onResume
 * and stopped in onPause, while the NFC listener lives from onCreateView to onDestroy.
 */
package com.taltetro.frags.MemberManage;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.adapter.CardPayFlowAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.CardPayflow;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.QueryTodaySaleFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员消费查询界面
 */
public class QueryMemberConsumeFrag extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        OnReadCardCompleteListener, XListView.IXListViewListener, CardPayFlowAdapter.onItemClickListener {

    private String TAG = "QueryMemberConsumeFrag";
    private ImageButton mIbBack;// 返回
    private EditText mEtSearch;// vipNo
    private ImageButton mIbScan;// scan
    private ImageButton mIbSearch;// search
    private TextView mTvStartTime;// 开始时间
    private TextView mTvEndTime;// 结束时间
    private XListView mXLvCardPayFlow;
    private CardPayFlowAdapter cardPayFlowAdapter;

    private DateTimePickerDlg mDateTimePickerDlg; // 时间选择控件
    private SystemSettingUtils.DeviceType deviceType;

    /**
     * The adapter is given this same list instance, so rows are changed in place here and then
     * shown through notifyDataSetChanged.
     */
    private List<CardPayflow> cardPayflows = new ArrayList<CardPayflow>();
    /**
     * One-based page index sent as PageIndex; onLoadMore raises it and new searches set it back to
     * 1.
     */
    private int currentPage = 1;
    /**
     * True only between onLoadMore and the next queryVipSale, which reads it to keep the page
     * number and then clears it.
     */
    private boolean isLoadMore = false;
    private View viewBranchSelect;
    private LinearLayout llBranchSelect;
    private TextView etBranch;

    private NfcCardControl nfcCardControl;
    private TextView theReadCardButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_member_consume_query, container, false);
        // NFC is registered only when the NFC service is not switched off; a successful read puts
        // the card data in the search box and runs the query.
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(getActivity());
            if (null != nfcCardControl) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean success, String data, String msg) {
                        if (success) {
                            mEtSearch.setText(data);
                            // Moves the cursor to the end of the inserted number.
                            mEtSearch.setSelection(data.length());
                            queryVipSale();
                        }
                    }
                });
            }
        }
        initialize(mView);
        return mView;
    }

    private void initialize(View mView) {
        mIbBack = (ImageButton) mView.findViewById(R.id.ib_back);
        mEtSearch = (EditText) mView.findViewById(R.id.et_search);
        mIbScan = (ImageButton) mView.findViewById(R.id.ib_scan);
        mIbSearch = (ImageButton) mView.findViewById(R.id.ib_search);
        mTvStartTime = (TextView) mView.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) mView.findViewById(R.id.tv_end_time);
        mXLvCardPayFlow = (XListView) mView.findViewById(R.id.xlv_card_pay_flow);
        viewBranchSelect = mView.findViewById(R.id.view_branch_select);
        llBranchSelect = mView.findViewById(R.id.ll_branch_select);
        etBranch = mView.findViewById(R.id.et_branch);

        // On X990 devices reading is started by this visible button; startReadCard returns early
        // on X990, so no background read is started there.
        if (ProductFunction.isX990()){
            theReadCardButton = (TextView) mView.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
                }
            });
        }

        // Loading more by pulling stays off until a page comes back with the full 20 rows.
        mXLvCardPayFlow.setPullLoadEnable(false);
        mXLvCardPayFlow.setXListViewListener(this);

        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        // The range defaults to the whole of today; queryVipSale compares these two texts as plain
        // strings.
        String str_start = DateUtil.getToday() + " 00:00";
        String str_end = DateUtil.getToday() + " 23:59";
        mTvStartTime.setText(str_start);
        mTvEndTime.setText(str_end);
        cardPayFlowAdapter = new CardPayFlowAdapter(getActivity());
        cardPayFlowAdapter.setDatas(cardPayflows);
        mXLvCardPayFlow.setAdapter(cardPayFlowAdapter);

        // One picker dialog serves both time fields; setTime swaps its listener each time it is
        // opened.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        deviceType = SystemSettingUtils.getDeviceType();

        // >>>>>>>>>- 关闭智能眼并且开启脚扫，不使用扫码按钮，其它都使用扫码按钮 -<<<<<<<<<<<<
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }

        // 会员消费查询是否选择门店
        if (ProductFunction.isVipSaleQuerySelectBranch()) {
            viewBranchSelect.setVisibility(View.VISIBLE);
            llBranchSelect.setVisibility(View.VISIBLE);
            etBranch.setOnClickListener((view) -> {
                selectBranch();
            });
            String mainBranchNo = DbDao.getSysParms("BranchNo");
            etBranch.setText(mainBranchNo);
            cardPayFlowAdapter.setOnItemClickListener(this);
        }

    }

    private void selectBranch() {
        // An empty argument bundle is passed; picking a branch writes its number to the field and
        // reruns the query.
        BranchSelectFrag fragment = new BranchSelectFrag();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo otherBranch) {
                etBranch.setText(otherBranch.branch_no);
                queryVipSale();
            }
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: // 返回
                // On Lakala devices the magnetic card module is shut down before this screen is
                // removed.
                if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                    LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
                }
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_scan: // 扫描按钮
                showScanFragment();
                break;
            case R.id.ib_search: // 搜索按钮
                queryVipSale();
                break;
            case R.id.tv_end_time:
                setTime(mTvEndTime);
                break;
            case R.id.tv_start_time:
                setTime(mTvStartTime);
                break;
        }
    }

    /***
     * 显示扫描框
     */
    private void showScanFragment() {
        // A scanned code only fills the search box; the user still has to search, unlike the card
        // read paths.
        MemberScanFragment fragment = new MemberScanFragment();
        fragment.setCompleteBlock((code) -> {
            mEtSearch.setText(code);
            mEtSearch.setSelection(code.length());
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    /***
     * 键盘按键回调
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Only the release of Enter triggers a query, so one key press queries once instead of on
        // both down and up; returning false lets the text field still handle the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                queryVipSale();
            }
        }
        return false;
    }

    // 查询
    private void queryVipSale() {
        // Any query not started by onLoadMore is a new search and starts from the first page.
        if (!isLoadMore) {
            currentPage = 1;
        }
        isLoadMore = false;
        // 防止点击过快造成多次查询
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        String vipNo = mEtSearch.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        // A positive result means the start text sorts after the end text, for example "… 09:00"
        // against "… 08:30", and the query is refused with an alert.
        int num = startTime.compareTo(endTime);
        if (num > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        // An empty member number is accepted only when this system parameter is exactly "1";
        // otherwise a toast is shown and onLoad stops the list's refresh indicators.
        String isAllowVipNoEmptyQuery = DbDao.getSysParms("wpos_customization_zhjjsj");
        if (TextUtils.isEmpty(isAllowVipNoEmptyQuery) || !isAllowVipNoEmptyQuery.equals("1")) {
            if (TextUtils.isEmpty(vipNo)) {
                Toast.makeText(getActivity(), "请输入会员ID编码查询！", Toast.LENGTH_SHORT).show();
                onLoad();
                return;
            }
        }
        String mainBranchNo = DbDao.getSysParms("BranchNo");
        GeneralQueryRequest vipSaleQuery = new GeneralQueryRequest("VipSaleQuery");
        // The branch field's text is used when present; otherwise the BranchNo system parameter is
        // sent.
        vipSaleQuery.addParam(new GeneralQueryParam("branchNo", !TextUtils.isEmpty(etBranch.getText()) ? etBranch.getText().toString().trim() : mainBranchNo));
        vipSaleQuery.addParam(new GeneralQueryParam("vipNo", vipNo));
        vipSaleQuery.addParam(new GeneralQueryParam("startTime", startTime));
        vipSaleQuery.addParam(new GeneralQueryParam("endTime", endTime));
        // OperId falls back to an empty string when the parameter is not set.
        vipSaleQuery.addParam(new GeneralQueryParam("operId", DbDao.getSysParms("OperId", "")));

        vipSaleQuery.PageIndex = currentPage;
        // Page size 20 matches the threshold onResultSuccese uses to decide whether more pages may
        // exist.
        vipSaleQuery.PageSize = 20;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // A Handler built without arguments is bound to the calling thread's looper and is passed
        // to the query.
        Handler mHandler = new Handler();
        GeneralQuery.vipSaleQuery(getActivity(), mHandler, vipSaleQuery,(success,result)->{
            // Refresh indicators are stopped first on every outcome; on failure result holds the
            // message text, on success it is cast to the row list.
            onLoad();
            if (!success) {
                onResultFailed("会员消费查询失败\n" + result);
            }else {
                List<CardPayflow> list = ((List<CardPayflow>) result);
                if (list != null && list.size() > 0) {
                    // A PlayerEvent(true) is posted on the EventBus only when at least one row
                    // came back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    onResultSuccese(list);
                } else {
                    // An empty first page also clears the list through onResultFailed, while an
                    // empty later page keeps the rows already loaded.
                    if (currentPage == 1) {
                        onResultFailed("没有查询到会员的消费记录。");
                    } else {
                        onResultFailed("没有查询到会员的消费记录。");
                    }
                }
            }

            // The progress dialog is closed after either the failure or the success branch.
            ProgressFragmentUtils.dismiss();
        });
    }

    /**
     * 查询失败<第一页时清空列表>
     *
     * @param errorMsg
     */
    synchronized public void onResultFailed(final String errorMsg) {
        // Rows are cleared only when the failed query was for the first page; the search text is
        // then selected so the next entry replaces it.
        if (currentPage == 1 && cardPayflows != null) {
            cardPayflows.clear();
            cardPayFlowAdapter.notifyDataSetChanged();
        }
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
        alertShow(errorMsg);
        return;
    }

    /**
     * 查询成功<更新界面>
     *
     * @param list
     */
    public void onResultSuccese(final List<CardPayflow> list) {
        // The first page replaces the previous rows; later pages are added after the rows
        // already shown.
        if (currentPage == 1) {
            cardPayflows.clear();
        }
        cardPayflows.addAll(list);
        cardPayFlowAdapter.notifyDataSetChanged();

        // Load more is turned on and then off again for a short page: 20 rows keep it on, 7 rows
        // turn it off.
        mXLvCardPayFlow.setPullLoadEnable(true);
        if (list.size() < 20) {
            mXLvCardPayFlow.setPullLoadEnable(false);
        }

        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
    }

    /**
     * 设置时间
     *
     * @param textView
     */
    private void setTime(final TextView textView) {
        // 设置完时间后的回调方法
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String date) {
                // The chosen time is written into whichever field opened the dialog, and the query
                // is rerun with the new range.
                if (textView != null) {
                    textView.setText(date);
                    queryVipSale();
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC foreground dispatch, the RF reader and, on Lakala devices, the magnetic card module
        // run only while the screen is resumed; onPause stops each again.
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }
        startReadCard();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }
        // Reading is stopped here on every device, including X990.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    /**
     * 开启读卡
     */
    private void startReadCard() {
        // X990 reads are started only by the read button.
        if(ProductFunction.isX990()){
            return;
        }
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard(new RFCardControl.RFCardDelegate() {
            @Override
            public void didReadComplete(boolean success, String cardNo, String errorMsg) {
                // A successful read fills the search box and queries; a failed one shows the
                // reader's error message as a toast.
                if (success) {
                    mEtSearch.setText(cardNo);
                    mEtSearch.setSelection(cardNo.length());
                    queryVipSale();
                } else {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onReadCardComplete(String result, int flag) {
        // Only flag SEARCH_CARD_SUCCESS counts as a successful read; with any other flag the result
        // text is shown as a message.
        if (flag == Constant.Msg.SEARCH_CARD_SUCCESS) {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            queryVipSale();
        } else {
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoad() {
        // Ends both the refresh and the load-more animations and stamps the refresh time; it runs
        // after each query result and after an empty member number is refused.
        mXLvCardPayFlow.stopRefresh();
        mXLvCardPayFlow.stopLoadMore();
        mXLvCardPayFlow.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onRefresh() {
        // Pulling down reloads from the first page, so the result replaces the shown rows.
        currentPage = 1;// 刷新也要从第一页开始
        queryVipSale();
    }

    @Override
    public void onLoadMore() {
        // The flag keeps queryVipSale from resetting the page, so with page 1 shown this requests
        // page 2 and appends its rows.
        isLoadMore = true;
        currentPage++;
        queryVipSale();
    }

    @Override
    public void scannerResult(String result) {
        // Scanner results are ignored when null or when the view has not been created yet.
        if (result != null && mEtSearch != null) {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            queryVipSale();
        }
    }

    // 点击消费记录，打开该流水的销售明细
    @Override
    public void onItemClick(int position) {
        // The position must index an existing row; the current time range and that row's flow
        // number and branch number are passed to the sales detail screen.
        if (cardPayflows != null && cardPayflows.size() > 0 && position < cardPayflows.size()) {
            QueryTodaySaleFrag fragment = new QueryTodaySaleFrag();
            Bundle bundle = new Bundle();
            bundle.putString("startTime", mTvStartTime.getText().toString().trim());
            bundle.putString("endTime", mTvEndTime.getText().toString().trim());
            bundle.putString("flow", cardPayflows.get(position).flow_no);
            bundle.putString("branchNo", cardPayflows.get(position).branch_no);
            fragment.setArguments(bundle);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }
}
