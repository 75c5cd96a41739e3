/*
 * Runs the Alipay checkout screen for one sale in two modes: a merchant QR code that the customer
 * scans, or the customer's payment code read by camera or scanner. Both paths build a request with
 * makeModel from the bundle arguments and stored payment parameters, and post it to the pay
 * server. The request then either finishes at once or polls the query endpoint every three seconds
 * until the trade succeeds, closes or fails. On success the parcelable CompleteBlock receives the
 * amount and trade numbers, and the fragment removes itself. onPause stops polling and the camera,
 * and onResume restarts whichever mode is visible.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AlipayInfoV2;
import com.taltetro.data.AlipayParamV2;
import com.taltetro.data.AlipayTradePayResponse;
import com.taltetro.data.AlipayTradePrecreateResponse;
import com.taltetro.data.AlipayTradeQueryResponse;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.db.DbLog;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LibUtil;
import com.taltetro.util.MatrixToImageWriter;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.util.widget.ProgressWithCancelFragment;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SquareLayout;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ResultHandler lets the ZXingScannerView deliver decoded camera results to
 * handleResult.
 */
public class AlipayFragmentV2 extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * newInstance writes these keys and setupData reads them, so a key renamed on one side only is
     * silently read as null or 0.
     */
    private static final String ARG_PARAM_FLOW_NO = "flowNo";
    private static final String ARG_PARAM_PAY_AMOUNT = "payAmount";
    private static final String ARG_PARAM_DISCOUNT_ABLE_AMOUNT = "discountAbleAmt";
    private static final String ARG_PARAM_UNDISCOUNT_ABLE_AMOUNT = "unDiscountAbleAmt";
    private static final String ARG_PARAM_GOODS = "goodinfos";

    private String mFlowNo;                             //流水号
    private double mPayAmount;                          //应收金额
    private double mDiscountAbleAmount;                 //可打折金额
    private double mUnDiscountAbleAmount;               //不可打折金额
    private CompleteBlock mCompleteBlock;               //支付成功后回调

    private Activity mActivity;                         //上下文
    private AlipayParamV2 mAlipayParam;                 //支付宝参数
    private AlipayInfoV2 mPayInfo;                      //支付信息
    private String mToken;                              //支付条码
    private String mBranchNo;                           //机构号

    private String mUrlPrePayCreate;                    //预生成二维码连接
    private String mUrlPay;                             //直接支付的链接
    private String mUrlQueryOrder;                      //查询交易状态的连接
    private Handler mHandler;

    private JSONArray goodInfos;                        //商品

    private ProgressWithCancelFragment mProgressWithCancelFragment;//付款时的进度条

    private ImageButton theBackImageButton;             //控件：返回按钮
    private ImageView theQRCodeImageView;               //控件：二维码
    private SquareLayout theScanFrameLayout;          //控件：扫描枪
    private TextView theTextViewShouldPayAmount;        //控件：应收金额
    private TextView theMessageTextView;                //控件：提示文字
    private Button theScanButton;                       //控件：切换按钮
    private SurfaceView mSurfaceView;                   //控件：扫描预览

    private ZXingScannerView mScannerView;              //系统扫描枪
    private SoundPoolPlayer mMusicPlayer;               //铃声PLayer

    /**
     * stopQueryTransState cancels and nulls the timer, because a cancelled Timer cannot schedule
     * again, so queryTransState creates a new one when it finds null.
     */
    protected TimerTask queryTask;                      //查询交易任务
    protected Timer timer = new Timer();                //定时器

    public AlipayFragmentV2() {
        super();
    }

    /**
     * Set while a query request is in flight, so a timer tick that finds it true returns without
     * posting a second request; it is cleared when the response callback finishes.
     */
    private boolean inQuery = false;
    public boolean isInQuery() {
        synchronized (this)
        {
            return inQuery;
        }
    }
    public void setInQuery(boolean inQuery)
    {
        synchronized (this)
        {
            this.inQuery = inQuery;
        }
    }
    /**
     * stopQueryTransState sets this and every timer tick resets it to false; the query callback
     * checks it so that a response arriving after polling was stopped shows no dialog.
     */
    private boolean isStopQuery = false;

    /**
     * Every value goes into the arguments bundle so it survives fragment recreation; this is why
     * CompleteBlock must be Parcelable.
     */
    public static AlipayFragmentV2 newInstance(String flowNo, double payAmount, double discountAbleAmt, double unDiscountAbleAmt, String goodinfos, CompleteBlock completeBlock) {

        AlipayFragmentV2 fragment = new AlipayFragmentV2();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM_FLOW_NO, flowNo);
        args.putDouble(ARG_PARAM_PAY_AMOUNT, payAmount);
        args.putDouble(ARG_PARAM_DISCOUNT_ABLE_AMOUNT, discountAbleAmt);
        args.putDouble(ARG_PARAM_UNDISCOUNT_ABLE_AMOUNT, unDiscountAbleAmt);
        args.putString(ARG_PARAM_GOODS, goodinfos);
        args.putParcelable("completeBlock", completeBlock);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragment生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupData runs before onCreateView, so the payment parameters and URLs exist before any
        // control or request uses them.
        setupData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alipay, container, false);

        mActivity = getActivity();
        // Every URLSession post in this class is given this Handler, which is created here on the
        // UI thread.
        mHandler = new Handler();

        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        theBackImageButton = view.findViewById(R.id.theBackImageButton);
        theQRCodeImageView = view.findViewById(R.id.theQRCodeImageView);
        theScanFrameLayout = view.findViewById(R.id.theScanFrameLayout);
        theMessageTextView = view.findViewById(R.id.theMessageTextView);
        theScanButton = view.findViewById(R.id.theScanButton);
        theTextViewShouldPayAmount = view.findViewById(R.id.theTextViewShouldPayAmount);

        // Must follow the findViewById calls, because setupControl sets listeners and text on
        // these views.
        setupControl();

        // 使用扫描枪时不需要显示切换扫码按钮
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            theScanButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 当前界面是二维码，尝试更新一下
        if (theQRCodeImageView.getVisibility() == View.VISIBLE) {
            requestCreateQRCode();
        } else if (mProgressWithCancelFragment != null) {
            // 付款进行中，继续查询交易状态
            queryTransState();
        } else {
            // 扫码界面，重新打开 onPause 中停止的扫描
            setupScanView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止交易状态查询
        stopQueryTransState();

        // 停止扫描
        stopScanCamera();
    }

    //设置Data
    private void setupData() {
        // Assumes creation through newInstance; without arguments getArguments returns null and
        // the reads below fail.
        Bundle arg = getArguments();
        mFlowNo = arg.getString(ARG_PARAM_FLOW_NO);
        mPayAmount = arg.getDouble(ARG_PARAM_PAY_AMOUNT);
        mDiscountAbleAmount = arg.getDouble(ARG_PARAM_DISCOUNT_ABLE_AMOUNT);
        mUnDiscountAbleAmount = arg.getDouble(ARG_PARAM_UNDISCOUNT_ABLE_AMOUNT);

        mCompleteBlock = arg.getParcelable("completeBlock");

        // A missing or empty string leaves goodInfos null, and malformed JSON is only printed,
        // also leaving it null; goods_detail is then sent as null.
        String goods = arg.getString(ARG_PARAM_GOODS,"");
        if(!TextUtils.isEmpty(goods)){
            try {
                goodInfos = new JSONArray(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mBranchNo = DbDao.getSysParms("BranchNo");

        // The ZFB2 row is used without a null check; its mapped values supply the server address,
        // app id, store id and keys for every request.
        RawMobilePaymentParam alipayRawParam = DbDao.getMobilePaymentParam(getActivity(), "ZFB2");
        mAlipayParam = alipayRawParam.mapToAlipayParamV2();

        RawMobilePaymentParam softDogRaw = DbDao.getMobilePaymentParam(getActivity(), "SoftDogId");
        if (softDogRaw != null) {
            mAlipayParam.softdog_id = softDogRaw.mapToSoftDogId();
        }

        mUrlPay = "http://" + mAlipayParam.serverip + "/PayServer/AlipayV2pay";
        mUrlPrePayCreate = "http://" + mAlipayParam.serverip + "/PayServer/AlipayV2precreate";
        mUrlQueryOrder = "http://" + mAlipayParam.serverip + "/PayServer/AlipayV2query";
    }

    //设置界面
    private void setupControl() {
        theBackImageButton.setOnClickListener( view -> mBaseFragmentListener.remove(this) );

        String message = String.format("应收金额：%s", ExtFunc.formatDoubleValue(mPayAmount));
        theTextViewShouldPayAmount.setText(message);

        // Polling stops first so that a pending trade is not polled after the mode changes; the
        // current mode is read from the QR view's visibility.
        theScanButton.setOnClickListener((view) -> {
            stopQueryTransState();

            if (theQRCodeImageView.getVisibility() == View.VISIBLE) {
                setupScanView();
                theQRCodeImageView.setVisibility(View.GONE);
                theScanFrameLayout.setVisibility(View.VISIBLE);

                theScanButton.setText("我的二维码");
                theMessageTextView.setText("请扫描客户付款码");
            }
            else {
                requestCreateQRCode();
                theScanFrameLayout.setVisibility(View.GONE);
                theQRCodeImageView.setVisibility(View.VISIBLE);

                theScanButton.setText("扫一扫");
                theMessageTextView.setText("请使用支付宝扫码付款");

                stopScanCamera();
            }
        });
    }

    /**
     * Chooses between two scanner backends. The SDK path reuses an existing scanner by restarting
     * preview with the stored callback, or reopens the camera when either is missing. The ZXing
     * path creates its view, sound player and result handler only once, then restarts the camera
     * on each call.
     */
    private void setupScanView() {

        if (isSumiSdkScan()) {

            theScanFrameLayout.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.VISIBLE);
            if (scanner == null) {
                startScanner(mSurfaceView.getHolder());
            } else {
                if (mCamera != null && previewCallback != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(previewCallback);
                    mCamera.startPreview();
                } else {
                    openCamera();
                }
            }

        } else {
            if (mScannerView == null) {
                mScannerView = new ZXingScannerView(getActivity());
                mScannerView.setDisplayRatio(0.875f, 0.875f);

                theScanFrameLayout.addView(mScannerView);
                mScannerView.setResultHandler(this);
                mMusicPlayer = new SoundPoolPlayer(getActivity());
            }

            mScannerView.startCamera();
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Both backends are stopped regardless of which one is active, so callers need not track the
     * mode.
     */
    private void stopScanCamera() {

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }

        stopSunmiScan();
    }


    /**
     * Rebuilds mPayInfo from scratch on every call, so each precreate or pay request gets a new
     * out_trade_no and the current mToken. Query polling posts this same object, so it must not be
     * rebuilt while a trade is polled.
     */
    private void makeModel() {

        RawMobilePaymentParam softDogRaw = DbDao.getMobilePaymentParam(mActivity, "SoftDogId");
        // A missing SoftDogId row falls back to "00000000" and a missing serial row to an empty
        // string.
        String softDogId = softDogRaw != null ? softDogRaw.mapToSoftDogId() : "00000000";

        RawMobilePaymentParam softDogSerialRaw = DbDao.getMobilePaymentParam(mActivity, "SoftDogSerial");
        String softDogSerial = softDogSerialRaw != null ? softDogSerialRaw.mapToSoftDogSerial() : "";

        long timestampInt = System.currentTimeMillis() / 1000;
        String timestamp = String.valueOf(timestampInt);
        // Epoch seconds have ten digits, so this keeps the last five: 1234567890 gives "67890",
        // and storeId "S1" with flowNo "F9" then gives out_trade_no "S1F967890".
        timestamp = timestamp.substring(timestamp.length() - 5);
        mPayInfo = new AlipayInfoV2();
        mPayInfo.trade_no = "";
        mPayInfo.out_trade_no = String.format("%s%s%s", mAlipayParam.storeId, mFlowNo, timestamp);
        // mToken is empty for a QR precreate and holds the scanned payment code for a direct
        // payment.
        mPayInfo.auth_code = mToken;
        mPayInfo.total_amount = ExtFunc.formatDoubleValue(mPayAmount);

        String branchName = DbDao.getSysParms("BranchName");
        if(!TextUtils.isEmpty(branchName)){
            mPayInfo.subject = branchName;
        }else {
            mPayInfo.subject = "扫码支付";
        }

        mPayInfo.app_id = mAlipayParam.appid;
        mPayInfo.store_id = mAlipayParam.storeId;
        mPayInfo.seller_id = "";
        mPayInfo.terminal_id = "";
        mPayInfo.branch_no = mBranchNo;
        mPayInfo.alipay_store_id = "";
        mPayInfo.discountable_amount = ExtFunc.formatDoubleValue(mDiscountAbleAmount);
        mPayInfo.undiscountable_amount = ExtFunc.formatDoubleValue(mUnDiscountAbleAmount);
        mPayInfo.privite_key_str = mAlipayParam.privite_key_str;
        mPayInfo.privite_key_str_p2 = mAlipayParam.privite_key_str_p2;
        mPayInfo.alipay_publick_key_str = mAlipayParam.alipay_publick_key_str;
        mPayInfo.alipay_publick_key_str_p2 = mAlipayParam.alipay_publick_key_str_p2;
        mPayInfo.server_ip = "";
        mPayInfo.app_name = "零售移动POS";
        mPayInfo.softdog_id = softDogId;
        mPayInfo.lock_serial_no = softDogSerial;
        mPayInfo.sell_way = "A";
        // %05d formats the full timestampInt, not the five-digit suffix, so flowNo "F9" with
        // 1234567890 gives "F91234567890"; the width only pads values below five digits.
        mPayInfo.flow_no = String.format("%s%05d", mFlowNo, timestampInt);
        mPayInfo.refund_amount = "0";
        mPayInfo.out_request_no = "";
        mPayInfo.operator_id = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();

        // The fields are joined with "[sp]" in this fixed order; trade_no is always empty here.
        // The joined string is passed to LibUtil.RsaAlipayEncrypt and the result stored as
        // request_data.
        String signString = mPayInfo.app_id + "[sp]" +
                mPayInfo.store_id + "[sp]" +
                mPayInfo.total_amount + "[sp]" +
                mPayInfo.trade_no + "[sp]" +
                mPayInfo.privite_key_str + "[sp]" +
                mPayInfo.alipay_publick_key_str;
        LibUtil libUtil = new LibUtil(mActivity);
        mPayInfo.request_data = libUtil.RsaAlipayEncrypt(signString);
        mPayInfo.goods_detail = goodInfos;
    }

    //生成二维码
    private void requestCreateQRCode() {
        // The progress dialog is dismissed in the callback for both outcomes; mToken is cleared so
        // that auth_code is empty for a precreate.
        ProgressFragmentUtils.show(mActivity, "请稍后...");

        mToken = "";
        makeModel();
        URLSession.shareInstance().startPostTask(mUrlPrePayCreate, mPayInfo.toJson(), mHandler, (resultCode, resultObject, resultMessage) -> {
            ProgressFragmentUtils.dismiss();

            if (resultCode != URLSessionResultCode.SUCCESS) {
                showMessageAndRetryPreCreate(resultMessage);
            } else {
                try {
                    JSONObject object = resultObject.getJSONObject("alipay_trade_precreate_response");
                    AlipayTradePrecreateResponse response = new Gson().fromJson(object.toString(), AlipayTradePrecreateResponse.class);
                    // The code is compared case-insensitively with "10000". The QR bitmap is
                    // encoded at the image view's current width and height, using the UTF-8
                    // character set hint.
                    if (response.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {
                        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

                        BitMatrix bitMatrix = null;
                        try {
                            bitMatrix = new MultiFormatWriter().encode(response.qr_code,
                                    BarcodeFormat.QR_CODE, theQRCodeImageView.getWidth(), theQRCodeImageView.getHeight(), hints);
                            Bitmap bitmap = MatrixToImageWriter.toBitmap(bitMatrix);
                            theQRCodeImageView.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            // An encoding error is only printed; polling below still starts even
                            // though no image was set.
                            e.printStackTrace();
                        }

                        // 轮询查询交易状态
                        queryTransState();
                    } else {
                        // For example, msg "Business Failed" with sub_msg "X" gives "Business
                        // Failed[X]".
                        String message = response.msg;
                        if (response.sub_msg != null) {
                            message = message + "[" + response.sub_msg + "]";
                        }
                        showMessageAndRetryPreCreate(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessageAndRetryPreCreate(e.getMessage());
                }
            }

        });
    }

    //创建交易记录
    private void createTrans() {

        // Pays directly with the scanned mToken. Three outcomes follow: 10000 finishes at once;
        // 10003 shows a cancellable progress dialog and starts polling; anything else shows an
        // error, restarts scanning and logs the request and response.
        ProgressFragmentUtils.show(mActivity, "请稍后...");

        makeModel();

        URLSession.shareInstance().startPostTask(mUrlPay, mPayInfo.toJson(), mHandler, (resultCode, resultObject, resultMessage) -> {

            ProgressFragmentUtils.dismiss();

            if (resultCode != URLSessionResultCode.SUCCESS) {

                String message = "[创建交易单失败]" + resultMessage;
                alertShow(message);
                // Scanning restarts so the cashier can read the code again.
                setupScanView();

            }
            else {

                try {
                    JSONObject object = resultObject.getJSONObject("alipay_trade_pay_response");
                    AlipayTradePayResponse response = new Gson().fromJson(object.toString(), AlipayTradePayResponse.class);
                    if (response.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {

                        //交易成功，返回Activity，继续交易流程就行了
                        mCompleteBlock.didPayFinish(mPayAmount, response.trade_no, mPayInfo.out_trade_no, mToken);
                        mBaseFragmentListener.remove(this);
                    } else if (response.code.equalsIgnoreCase(AliPayResultCode.PROCESS)) {

                        //交易进行中，弹出取消按钮，轮询查询交易状态
                        mProgressWithCancelFragment = ProgressWithCancelFragment.newInstance("请稍后...");
                        // Nulling the dialog matters because onResume resumes polling only while
                        // mProgressWithCancelFragment is non-null.
                        mProgressWithCancelFragment.setCancelBlock(() -> {
                            stopQueryTransState();
                            mProgressWithCancelFragment = null;
                        });
                        mProgressWithCancelFragment.show(mActivity.getFragmentManager(), null);
                        queryTransState();
                    } else {
                        //交易可能失败了
                        String message = response.msg == null ? "" : response.msg;
                        if (response.sub_msg != null) {
                            message = message + "[" + response.sub_msg + "]";
                        }

                        AlertDialogUtils.show(mActivity, "[创建交易单失败]", message);
                        setupScanView();

                        // Both the sent JSON and the raw response are logged against the current
                        // bill number.
                        DbLog.writeLog("支付宝-创建交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                        DbLog.writeLog("支付宝-返回错误", BillNoUtil.getCurrentBillNo(), resultObject.toString());
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed: no dialog appears and the scanner stays
                    // stopped.
                    e.printStackTrace();
                }
            }

        });
    }


    //查询交易状态
    private synchronized void queryTransState() {

        // Any earlier task is cancelled first, so at most one query task is scheduled on the
        // timer.
        if (timer == null)
        {
            timer = new Timer();
        }

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }

        queryTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick re-enables dialogs for its own round, unless stopQueryTransState runs
                // before the response arrives.
                isStopQuery = false;

                if (isInQuery())
                    return;

                setInQuery(true);
                URLSession.shareInstance().startPostTask(mUrlQueryOrder, mPayInfo.toJson(), mHandler, (resultCode, resultObject, resultMessage) -> {

                    // A transport failure only clears the flag, and the next tick retries.
                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        setInQuery(false);
                    }
                    else {

                        try {
                            JSONObject object = resultObject.getJSONObject("alipay_trade_query_response");
                            AlipayTradeQueryResponse response = new Gson().fromJson(object.toString(), AlipayTradeQueryResponse.class);

                            if (response.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {

                                // WAIT_BUYER_PAY keeps polling silently; TRADE_CLOSED and any
                                // unknown status close the dialog and stop polling; TRADE_SUCCESS
                                // finishes the payment.
                                if (response.trade_status.equalsIgnoreCase("TRADE_CLOSED")) {
                                    // 已关闭

                                    closeMessageProgressFragment();
                                    if (!isStopQuery) {
                                        AlertDialogUtils.show(mActivity, "支付失败", "交易已关闭");
                                    }
                                    stopQueryTransState();

                                }
                                else if (response.trade_status.equalsIgnoreCase("WAIT_BUYER_PAY")) {
                                    // 等待支付

                                }
                                else if (response.trade_status.equalsIgnoreCase("TRADE_SUCCESS")) {
                                    // 交易完成
                                    synchronized (AlipayFragmentV2.this)
                                    {
                                        // The first success callback nulls the timer under the
                                        // fragment lock. A later success callback then sees null
                                        // and returns, so didPayFinish runs only once.
                                        if (timer == null)
                                        {
                                            setInQuery(false);
                                            return;
                                        }
                                        timer.purge();
                                        timer.cancel();
                                        timer = null;
                                        stopQueryTransState();

                                        closeMessageProgressFragment();

                                        mCompleteBlock.didPayFinish(mPayAmount, response.trade_no, mPayInfo.out_trade_no, mToken);
                                        mBaseFragmentListener.remove(AlipayFragmentV2.this);
                                    }

                                }
                                else {

                                    closeMessageProgressFragment();
                                    if (!isStopQuery) {
                                        AlertDialogUtils.show(mActivity, "支付失败", "未知的错误");
                                    }
                                    stopQueryTransState();

                                    DbLog.writeLog("支付宝-查询交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                                    DbLog.writeLog("支付宝-返回错误", BillNoUtil.getCurrentBillNo(), resultObject.toString());
                                }

                            } else {

                                String message = response.msg;
                                // A trade that does not exist yet is handled like waiting: nothing
                                // is shown and polling continues.
                                if (response.sub_code.equalsIgnoreCase("ACQ.TRADE_NOT_EXIST")) {
                                    // 交易不存在
                                } else {

                                    if (response.sub_msg != null) {
                                        message = message + "[" + response.sub_msg + "]";
                                    }

                                    closeMessageProgressFragment();
                                    if (!isStopQuery) {
                                        AlertDialogUtils.show(mActivity, "查询交易状态时出现错误", message);
                                    }
                                    stopQueryTransState();

                                    DbLog.writeLog("支付宝-查询交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                                    DbLog.writeLog("支付宝-返回错误", BillNoUtil.getCurrentBillNo(), resultObject.toString());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The error dialog is shown, but polling is not stopped, so later
                            // ticks keep querying.
                            if (!isStopQuery) {
                                AlertDialogUtils.show(mActivity, "支付失败", "程序异常" + "\n" + e.getMessage());
                            }
                        }
                        // The flag is cleared after any parsed response, including a JSON failure,
                        // so the next tick can post again.
                        setInQuery(false);
                    }

                });
            }
        };
        // The first query runs after 500 ms and later ones every 3000 ms, on the Timer's own
        // background thread.
        timer.schedule(queryTask, 500, 3000);
    }

    //停止交易状态查询
    private synchronized void stopQueryTransState() {
        // The flag makes a response already in flight show no dialog; the timer is nulled because
        // a cancelled Timer cannot be reused.
        isStopQuery = true;
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    //显示提示框并提供重试功能
    private void showMessageAndRetryPreCreate(String message) {
        // The dialog appears only while the fragment is resumed; otherwise the failure is silent,
        // and onResume requests a new code while the QR view is visible.
        if (mActivity != null && isResumed()) {
            AlertDialogUtils.show(mActivity, "生成二维码失败", message, "重试",
                    (dialogInterface, which) -> requestCreateQRCode(), "取消", null);
        }
    }

    private void closeMessageProgressFragment() {

        if (mProgressWithCancelFragment != null) {
            // Allows state loss because query callbacks can arrive after the activity has saved
            // its state.
            mProgressWithCancelFragment.dismissAllowingStateLoss();
            mProgressWithCancelFragment = null;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // The ZXing path stops the camera and plays an alert, then pays with the decoded text.
        // Unlike scannerResult, it does not stop query polling first.
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();
        mMusicPlayer.playAlert();
        mToken = rawResult.getText();
        createTrans();
    }

    //扫描枪/系统相机回调
    @Override
    public void scannerResult(String barcode) {

        // A null barcode is ignored. Polling for any QR trade is stopped before paying with the
        // scanned code, and a PlayerEvent(true) is posted on the EventBus.
        if (barcode != null) {

            mToken = barcode;

            stopQueryTransState();

            EventBus.getDefault().post(new PlayerEvent(true));

            createTrans();

        }

    }

    //交易成功后回调接口
    public interface CompleteBlock extends Parcelable{
        /**
         * amount is mPayAmount, tradeNo comes from the Alipay response, out_trade_no comes from
         * makeModel, and authCode is the scanned code, or empty for a QR payment.
         */
        void didPayFinish(double amount, String tradeNo, String out_trade_no, String authCode);
    }

    /**
     * Response codes as strings; they are compared case-insensitively with response.code.
     */
    private class AliPayResultCode
    {
        public final static String SUCCESS    = "10000";
        final static String PROCESS    = "10003";
    }

}
