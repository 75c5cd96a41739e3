/*
 * Searches the point-exchange records for one card within a start/end time range and shows them in
 * a paged pull-to-refresh list. The card number comes from typing (Enter or the search button), a
 * QR scan, NFC, the RF reader, the X990 read button, or the magnetic-card callback. Most of these
 * paths reset currentPage to 1 and call queryOneCardSale. That method sends a paged request, and
 * its asynchronous callback hands off to onResultSuccese or onResultFailed, which both change the
 * cardPayflows list behind the adapter. Card readers start in onResume, stop in onPause, and are
 * released in onDestroy and onDestroyView.
 */
package com.taltetro.frags.MemberManage;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.adapter.PointExchangeBeanAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.PoinExchangeBean;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 积分兑换查询
 */

public class QueryPointExChangeConsumeFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener,
        OnReadCardCompleteListener, XListView.IXListViewListener {


    private String TAG = "QueryPointExChangeConsumeFrag";

    private EditText mEtSearch;
    private ImageView mIbSearch;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private XListView mXLvCardPayFlow;
    private DateTimePickerDlg mDateTimePickerDlg;
    private TextView theReadCardButton;
    /**
     * Rows currently shown in the list. A page 1 result (success or failure) clears them, and
     * later pages append to them.
     */
    private List<PoinExchangeBean> cardPayflows = new ArrayList<>();
    private PointExchangeBeanAdapter queryPointExchangeAdapter;
    /**
     * One-based page index sent as PageIndex. Each new search resets it to 1 and onLoadMore
     * increments it.
     */
    private int currentPage = 1;
    private NfcCardControl nfcCardControl;
    /**
     * Set in initialize(). The lifecycle methods compare it with the two Lakala types; while it is
     * still null those comparisons are simply false.
     */
    private SystemSettingUtils.DeviceType deviceType;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_point_sale_consume_query);
        setTitle("积分兑换查询");
        // On Lakala devices the magnetic-card module is destroyed before the fragment removes
        // itself.
        setIvBack(view -> {
            if (QueryPointExChangeConsumeFrag.this.deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || QueryPointExChangeConsumeFrag.this.deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }
            QueryPointExChangeConsumeFrag.this.mBaseFragmentListener.remove(this);
        });
        // The scan icon is added only when ApplicationContext.isCloseCarmenAndOpenScanner()
        // returns false.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(view -> {
                showScanFragment();
            });
        }
    }

    @Override
    public void initData() {
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(getActivity());
            if (nfcCardControl != null) {
                // Registration happens only when the NFC service is enabled and an instance
                // exists. onResume/onPause toggle foreground dispatch on it, and onDestroy
                // unregisters it.
                nfcCardControl.registerNfc((noErr, cardId, msg) -> {
                    if (noErr) {
                        mEtSearch.setText(cardId);
                        mEtSearch.setSelection(cardId.length());
                        currentPage = 1;
                        queryOneCardSale();
                    } else {
                        QueryPointExChangeConsumeFrag.this.toastMessage(msg);
                    }
                });
            }
        }
    }

    @Override
    public void initialize() {
        mEtSearch = view.findViewById(R.id.et_search);
        mIbSearch = view.findViewById(R.id.ib_search);
        mTvStartTime = view.findViewById(R.id.tv_start_time);
        mTvEndTime = view.findViewById(R.id.tv_end_time);
        mXLvCardPayFlow = view.findViewById(R.id.xlv_card_pay_flow);

        // On X990 devices reading is started manually by this button, which is why startReadCard()
        // returns early on them.
        if (ProductFunction.isX990()) {
            theReadCardButton = view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(view -> {
                RFCardReadService.shareInstance(QueryPointExChangeConsumeFrag.this.mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }

        // Load-more stays off until a full page of 20 rows arrives; onResultSuccese decides when
        // to turn it back on.
        mXLvCardPayFlow.setPullLoadEnable(false);
        mXLvCardPayFlow.setXListViewListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        // setTime parses these labels with the pattern yyyy-MM-dd HH:mm. Because the format is
        // fixed-width, queryOneCardSale can compare them as plain strings.
        String startTime = DateUtil.getToday() + " " + "08:00";
        String endTime = DateUtil.getToday() + " " + "23:59";
        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);

        queryPointExchangeAdapter = new PointExchangeBeanAdapter(getActivity());
        queryPointExchangeAdapter.setDatas(cardPayflows);
        mXLvCardPayFlow.setAdapter(queryPointExchangeAdapter);
        // A single dialog serves both labels. setTime replaces its listener on each tap, so the
        // picked time goes to the label that was tapped.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        deviceType = SystemSettingUtils.getDeviceType();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                currentPage = 1;
                queryOneCardSale();
                break;
            case R.id.tv_start_time:
                setTime(mTvStartTime);
                break;
            case R.id.tv_end_time:
                setTime(mTvEndTime);
                break;
        }
    }
    /**
     * 扫描二维码界面
     */
    private void showScanFragment() {
        MemberScanFragment scanFragment = new MemberScanFragment();
        // A scan from this fragment only fills the search field and does not query; the user still
        // presses search or Enter.
        scanFragment.setCompleteBlock(result -> {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
        });
        scanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanFragment);
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Only the key-up of Enter triggers a search, so one press runs one query. Returning false
        // lets the EditText still process the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    currentPage = 1;
                    queryOneCardSale();
                    break;
            }
        }
        return false;
    }

    /**
     * 开始查询
     */
    private void queryOneCardSale() {
        // Calls arriving within 500 ms of the previous accepted one return here without sending a
        // request.
        if (LimitClickUtils.isFastClick(500L))
            return;
        String cardNo = mEtSearch.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();

        // This is a character-wise comparison. For example, a start of "... 09:30" against an end
        // of "... 08:00" compares as positive, so an alert is shown and no request is sent.
        if (startTime.compareTo(endTime) > 0) {
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }
        DbDao.getSysParms("BranchNo");
        // The page size of 20 set below matches the full-page threshold used by onResultSuccese to
        // enable load-more.
        GeneralQueryRequest request = new GeneralQueryRequest("YKTGiftQuery");
        request.addParam(new GeneralQueryParam("branchNo", ""));
        request.addParam(new GeneralQueryParam("cardId", cardNo));
        request.addParam(new GeneralQueryParam("startTime", startTime));
        request.addParam(new GeneralQueryParam("endTime", endTime));
        request.addParam(new GeneralQueryParam("cardType", ""));
        request.PageIndex = currentPage;
        request.PageSize = 20;

        // The progress dialog shown here is dismissed at the end of the callback on both the
        // success and the failure branch.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.YKTPointExchangeSaleQuery(getActivity(), new Handler(), request,
                (success, result) -> {
                    // The pull-to-refresh and load-more indicators are stopped first, whatever the
                    // outcome.
                    onLoad();
                    if (!success) {
                        onResultFailed("一卡通积分查询失败\n" + result);
                    } else {
                        // On success the result is cast to the row list. On failure it is only
                        // concatenated into the alert text.
                        List<PoinExchangeBean> consumes = (List<PoinExchangeBean>) result;
                        // A null or empty list is routed to onResultFailed. On page 1 this clears
                        // the table; on later pages the existing rows stay and only the alert
                        // appears.
                        if (consumes != null && consumes.size() > 0) {
                            // The PlayerEvent is posted only when at least one row came back.
                            EventBus.getDefault().post(new PlayerEvent(true));
                            onResultSuccese(consumes);

                        } else {
                            onResultFailed("没有查询到积分兑换记录。");
                        }
                    }
                    ProgressFragmentUtils.dismiss();
                }
        );
    }


    /**
     * 查询失败
     *
     * @param msg
     */
    public synchronized void onResultFailed(String msg) {
        // Only a page 1 failure empties the list. A failed later page keeps the rows already
        // loaded.
        if (currentPage == 1) {
            if (cardPayflows != null) {
                cardPayflows.clear();
                queryPointExchangeAdapter.notifyDataSetChanged();
            }
        }
        // Refocusing and selecting all the text lets the next typed or scanned card number replace
        // the old one.
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
        alertShow(msg);
    }


    /**
     * 查询成功
     *
     * @param cardPayflows 积分兑换记录
     */
    public void onResultSuccese(List<PoinExchangeBean> cardPayflows) {
        // The list is updated in place rather than reassigned, because this same list object was
        // handed to the adapter in initialize(). Page 1 replaces the rows; later pages append.
        if (currentPage == 1) {
            this.cardPayflows.clear();
        }
        this.cardPayflows.addAll(cardPayflows);
        queryPointExchangeAdapter.notifyDataSetChanged();

        // Here cardPayflows is the parameter, meaning just this page, not the accumulated field.
        // For example, 20 rows leave load-more enabled, while 7 rows mark the last page and
        // disable it.
        mXLvCardPayFlow.setPullLoadEnable(true);
        if (cardPayflows.size() < 20) {
            mXLvCardPayFlow.setPullLoadEnable(false);
        }
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
    }

    private void setTime(final TextView tv) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                // The picked time is written to the label before validation, so a rejected time
                // stays displayed.
                if (tv != null) {
                    tv.setText(time);
                    String startTime = mTvStartTime.getText().toString();
                    String endTime = mTvEndTime.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // A compareDate result of 1 is treated as start after end. Any other result
                    // runs a new page 1 query.
                    int diff = DateUtil.compareDate(sdf, startTime, endTime);
                    if (diff == 1) {
                        alertShow("开始时间不能比结束时间大！");
                        return;
                    }
                    currentPage = 1;
                    queryOneCardSale();
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        //激活前台调度系统
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }
        // startReadCard itself skips X990 devices. The Lakala module is started after RF reading.
        startReadCard();
        if (this.deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || this.deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //注销前台调度系统
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }
        // Unlike startReadCard, stopReadCard is called on every device type, X990 included.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if (this.deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || this.deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销nfc
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                // This pairs with registerNfc in initData() and runs under the same two
                // conditions.
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || this.deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // The module is also destroyed by the back button, so on that path destroy runs twice.
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    //开始读卡
    private void startReadCard() {
        if (ProductFunction.isX990()) {
            return;
        }
        // On a successful RF read, the card number fills the field and page 1 is queried; on
        // failure the message is toasted.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((noErr, cardNo, msg) -> {
            if (noErr) {
                mEtSearch.setText(cardNo);
                mEtSearch.setSelection(cardNo.length());
                currentPage = 1;
                queryOneCardSale();
            } else {
                QueryPointExChangeConsumeFrag.this.toastMessage(msg);
            }
        });
    }

    @Override
    public void onReadCardComplete(String cardId, int error) {
        // SEARCH_CARD_SUCCESS is the only code treated as a successful read. On any other code,
        // the cardId argument is shown as a toast message.
        if (error == Constant.Msg.SEARCH_CARD_SUCCESS) {
            mEtSearch.setText(cardId);
            mEtSearch.setSelection(cardId.length());
            currentPage = 1;
            queryOneCardSale();
        } else {
            toastMessage(cardId);
        }
    }

    /**
     * Both indicators are stopped because the same callback serves refresh and load-more. The
     * current time is then stamped as the refresh time.
     */
    private void onLoad() {
        mXLvCardPayFlow.stopRefresh();
        mXLvCardPayFlow.stopLoadMore();
        mXLvCardPayFlow.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts at page 1, so onResultSuccese replaces the rows instead of appending.
        currentPage = 1;
        queryOneCardSale();
    }

    @Override
    public void onLoadMore() {
        // The next page's rows are appended by onResultSuccese, and an empty result only alerts.
        currentPage++;
        queryOneCardSale();
    }

    @Override
    public void scannerResult(String result) {
        // The null checks skip results that are null or that arrive before initialize() has bound
        // mEtSearch.
        if (result != null && mEtSearch != null) {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            currentPage = 1;
            queryOneCardSale();
        }
    }
}
