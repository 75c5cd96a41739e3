/*
 * Looks up one-card (YKT) consumption records for a card id within a start and end time, fetching
 * 20 rows per page into a pull-to-refresh list. The card id can be typed and confirmed with Enter
 * or the search button, or it can come from NFC, the RF reader, the LAKALA magnetic card module or
 * a hardware scanner. Each of these sets currentPage to 1 and calls queryOneCardSale. Only
 * onLoadMore advances the page. Results land in cardPayflows, which the adapter shows: page 1
 * replaces the list and later pages append to it. Reader lifecycles follow the fragment: NFC and
 * RF reading are enabled in onResume and disabled in onPause, and the LAKALA module is started,
 * paused and destroyed according to deviceType.
 */
package com.taltetro.frags.MemberManage;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.adapter.YKTSaleBeanAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.YKTSaleBean;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.mobilepos.SystemSettingUtils.DeviceType;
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
 * 功    能：一卡通消费查询
 */

public class QueryOneCardConsumeFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, OnReadCardCompleteListener, XListView.IXListViewListener {
    /**
     * Tag used when logging key codes in onKey.
     */
    private String TAG = "QueryOneCardConsumeFrag";
    // ui
    private EditText mEtSearch;
    private ImageView mIbSearch;
    private TextView mTvStartTime, mTvEndTime;
    private DateTimePickerDlg mDateTimePickerDlg;
    private XListView mXLvCardPayFlow;

    /**
     * This same list instance is handed to the adapter in initialize and is never reassigned, so
     * clearing or adding to it and then calling notifyDataSetChanged is how the list view updates.
     */
    private List<YKTSaleBean> cardPayflows = new ArrayList<>();

    private YKTSaleBeanAdapter mYKTSaleBeanAdapter;

    /**
     * One-based page index sent as PageIndex.
     */
    private int currentPage = 1;

    private NfcCardControl nfcCardControl;
    /**
     * Set in initialize; while it is null, every LAKALA check below fails and the module is left
     * alone.
     */
    private DeviceType deviceType;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_one_card_consume_query);
        setTitle("一卡通消费查询");
        setIvBack(view -> {
            // On LAKALA devices the magnetic card module is destroyed before the fragment removes
            // itself.
            if (deviceType == DeviceType.LAKALA_V8 || deviceType == DeviceType.LAKALA) {
                LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }
            mBaseFragmentListener.remove(QueryOneCardConsumeFrag.this);
        });
        //  能够扫描就有右角扫描功能，若外接扫描枪则无需
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            // The scan icon is added only when the camera is not switched off in favour of an
            // external scanner.
            setRightMenuIcon(view -> {
                showScanFragment();
            });
        }
    }

    @Override
    public void initData() {
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(getActivity());
            if (null != nfcCardControl) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean isSuccess, String result, String error) {
                        // On a successful read, the card text fills the search box with the cursor
                        // at the end and a fresh query starts from page 1; otherwise the error is
                        // shown as a toast.
                        if (isSuccess) {
                            mEtSearch.setText(result);
                            mEtSearch.setSelection(result.length());
                            currentPage = 1;
                            queryOneCardSale();
                        } else {
                            toastMessage(error);
                        }
                    }
                });
            }
        }
    }

    private TextView theReadCardButton;

    @Override
    public void initialize() {
        // 查找控件
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageView) view.findViewById(R.id.ib_search);
        mTvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mXLvCardPayFlow = (XListView) view.findViewById(R.id.xlv_card_pay_flow);

        // X990 devices read cards only when this button is tapped, because startReadCard returns
        // early on them.
        if (ProductFunction.isX990()) {
            theReadCardButton = (TextView) view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(v -> RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990());
        }
        // 添加监听器
        mXLvCardPayFlow.setPullLoadEnable(false);
        mXLvCardPayFlow.setXListViewListener(QueryOneCardConsumeFrag.this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        //设置当前时间
        String today = DateUtil.getToday();
        // The default window runs from 08:00 to 23:59 today.
        String defaultStartTime = today + " 08:00";
        String defaultEndTime = today + " 23:59";
        mTvStartTime.setText(defaultStartTime);
        mTvEndTime.setText(defaultEndTime);
        mYKTSaleBeanAdapter = new YKTSaleBeanAdapter(getActivity());
        mYKTSaleBeanAdapter.setDatas(cardPayflows);
        mXLvCardPayFlow.setAdapter(mYKTSaleBeanAdapter);
        //时间选择
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        deviceType = SystemSettingUtils.getDeviceType();
    }

    @Override
    public void onClick(View view) {
        // Tapping a time label opens the picker; the search button restarts the query at page 1.
        switch (view.getId()) {
            case R.id.tv_start_time:
                setTime(mTvStartTime);
                break;
            case R.id.tv_end_time:
                setTime(mTvEndTime);
                break;
            // 查询
            case R.id.ib_search:
                currentPage = 1;
                queryOneCardSale();
                break;
        }
    }

    //显示Fragment
    private void showScanFragment() {
        MemberScanFragment scanFragment = new MemberScanFragment();
        // 设置回调
        scanFragment.setCompleteBlock(result -> {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
        });
        scanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanFragment);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Acting only on ACTION_UP makes one Enter press run a single query rather than one on key
        // down and another on key up. Returning false still lets the EditText handle the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                // 回车键查询一卡通流水
                case KeyEvent.KEYCODE_ENTER:
                    currentPage = 1;
                    queryOneCardSale();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void queryOneCardSale() {
        //  防止快速点击
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        // 1.判断是否能进行查询一卡通流水
        String cardId = mEtSearch.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        // The times are compared as strings. For example, a start ending "09:00" and an end ending
        // "08:30" on the same day compare positive, so the query is refused.
        if (startTime.compareTo(endTime) > 0) {
            // 前者大于后者,则提示并且不抛出去
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }

        DbDao.getSysParms("BranchNo");
        // 2.开始查询
        GeneralQueryRequest request = new GeneralQueryRequest("YKTFlowQuery");
        request.addParam(new GeneralQueryParam("branchNo", ""));
        request.addParam(new GeneralQueryParam("cardId", cardId));
        request.addParam(new GeneralQueryParam("startTime", startTime));
        request.addParam(new GeneralQueryParam("endTime", endTime));
        request.addParam(new GeneralQueryParam("cardType", ""));
        request.addParam(new GeneralQueryParam("octId", ""));
        request.PageIndex = currentPage;
        request.PageSize = 20;
        // 3.查询
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.YKTSaleQuery(getActivity(), new Handler(), request, (isOk, result) -> {

            // The refresh and load-more spinners are stopped first whatever the outcome, since
            // either gesture may have started this query.
            onLoad();
            if (!isOk) {
                onResultFailed("一卡通消费查询失败\n" + result);
            } else {
                // result 里面包含的是  List<YKTSaleBean> list
                List<YKTSaleBean> list = (List<YKTSaleBean>) result;
                // An empty page is handled like a failure. On page 1 the list is cleared; on later
                // pages the rows already shown are kept and only the message appears.
                if (null == list || list.size() <= 0) {
                    onResultFailed("没有查询到一卡通消费记录。");
                } else {
                    // The PlayerEvent is posted only when at least one row came back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    onResultSuccese(list);
                }
            }

            ProgressFragmentUtils.dismiss();
        });
    }

    // 查询失败回调
    public synchronized void onResultFailed(String error) {
        // Only a failed first page clears the list, so earlier pages survive a failed load-more.
        if (currentPage == 1) {
            if (null != cardPayflows) {
                cardPayflows.clear();
                mYKTSaleBeanAdapter.notifyDataSetChanged();
            }
        }
        // 给焦点
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
        // 显示错误信息
        alertShow(error);
    }

    // 查询成功回调
    public void onResultSuccese(List<YKTSaleBean> list) {
        // Example: page 1 returns 20 rows, so the list holds 20 and pull-load turns on. Page 2
        // then returns 7 rows, so the list holds 27 and pull-load turns off because 7 < 20.
        if (currentPage == 1) {
            cardPayflows.clear();
        }
        cardPayflows.addAll(list);
        mYKTSaleBeanAdapter.notifyDataSetChanged();
        mXLvCardPayFlow.setPullLoadEnable(true);
        if (list.size() < 20) {
            mXLvCardPayFlow.setPullLoadEnable(false);
        }

        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        mEtSearch.selectAll();
    }

    //	日期设置
    private void setTime(final TextView et) {
        // The listener is set again on each tap so the picked value goes to whichever label opened
        // the picker.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            public void onDateTimeChanged(String date) {
                if (et != null) {
                    et.setText(date);
                    String startTime = mTvStartTime.getText().toString();
                    String endTime = mTvEndTime.getText().toString();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // A result of 1 means the start is after the end; any other result restarts
                    // the query from page 1 with the new window.
                    int result = DateUtil.compareDate(sdf, startTime, endTime);
                    if (result == 1) {
                        alertShow("开始时间不能比结束时间大！");
                    } else {
                        currentPage = 1;
                        queryOneCardSale();
                    }
                }
            }
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC foreground dispatch is active only while the fragment is resumed, paired with the
        // disable in onPause.
        if (!ProductFunction.isColseNfcService()) {
            if (null != nfcCardControl) {
                nfcCardControl.enableForegroundDispatch();
            }
        }
        // RF reading starts on every resume and is stopped in onPause.
        startReadCard();
        if (deviceType == DeviceType.LAKALA_V8 || deviceType == DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ProductFunction.isColseNfcService()) {
            if (null != nfcCardControl) {
                nfcCardControl.disableForegroundDispatch();
            }
        }
        // stopReadCard is called on every device, including X990, where startReadCard never
        // started it.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if (deviceType == DeviceType.LAKALA_V8 || deviceType == DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!ProductFunction.isColseNfcService()) {
            if (null != nfcCardControl) {
                // This pairs with registerNfc in initData.
                nfcCardControl.unregisterNfc();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType == DeviceType.LAKALA_V8 || deviceType == DeviceType.LAKALA) {
            // The LAKALA module is destroyed when the view goes; the back button also destroys it.
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    /**
     * 开始读卡
     */
    private void startReadCard() {
        // X990 uses the manual read button set up in initialize instead of this continuous read.
        if (ProductFunction.isX990()) return;
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isSuccess, result, error) -> {
            // A success with an empty result falls through to the toast branch.
            if (isSuccess && !TextUtils.isEmpty(result)) {
                mEtSearch.setText(result);
                mEtSearch.selectAll();
                currentPage = 1;
                queryOneCardSale();
            } else {
                toastMessage(error);
            }
        });
    }

    @Override
    public void onReadCardComplete(String result, int code) {
        // Only code SEARCH_CARD_SUCCESS with a non-empty result counts as a card read. Any other
        // outcome shows result as a message.
        if (code == Constant.Msg.SEARCH_CARD_SUCCESS && !TextUtils.isEmpty(result)) {
            mEtSearch.setText(result);
            mEtSearch.selectAll();
            currentPage = 1;
            queryOneCardSale();
        } else {
            toastMessage(result);
        }
    }

    private void onLoad() {
        // The refresh time shown on the list header is reset to now after each query returns.
        mXLvCardPayFlow.stopRefresh();
        mXLvCardPayFlow.stopLoadMore();
        mXLvCardPayFlow.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        queryOneCardSale();
    }

    @Override
    public void onLoadMore() {
        // The next page's rows are appended by onResultSuccese because currentPage is no longer 1.
        currentPage++;
        queryOneCardSale();
    }

    @Override
    public void scannerResult(String result) {
        // Empty results are ignored, as are scans that arrive before initialize has bound the
        // search box.
        if (result == null || mEtSearch == null || TextUtils.isEmpty(result)) {
            return;
        }
        mEtSearch.setText(result);
        mEtSearch.selectAll();
        currentPage = 1;
        queryOneCardSale();
    }
}
