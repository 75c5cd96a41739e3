/*
 * Runs a WeChat Pay checkout screen: the cashier scans the customer's payment code, and the
 * fragment posts a payment request to a configured server and then polls that server until the
 * trade settles. Arguments from newInstance are read in onCreate by setupData, which also loads
 * the server address and merchant parameters from DbDao and builds the three endpoint URLs. A scan
 * arrives through handleResult (the ZXing camera view) or scannerResult (the other scanner path);
 * either one stores the code in mToken and calls createTrans. makeModel fills mPayInfo from mToken
 * and the stored parameters. On a successful reply, queryTransState polls with a Timer, and on a
 * confirmed payment it calls the CompleteBlock and removes the fragment. onPause stops both
 * polling and the camera, and onResume restarts whichever of the two was active.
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
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.WxPayInfo;
import com.taltetro.data.WxPayParam;
import com.taltetro.data.WxPayReturnInfo;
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

public class WxPayFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * Extends Parcelable so the callback can be stored in the fragment's argument Bundle and
     * restored with it; didPayFinish runs at most once, from the polling success branch.
     */
    public interface CompleteBlock extends Parcelable {
        void didPayFinish(double payAmount, String transactionId, String outTradeNo, String token);
    }

    private static final String ARG_PARAM_PAY_AMOUNT = "payAmount";
    private static final String ARG_PARAM_FLOW_NO = "flowNo";

    private static final String ARG_PARAM_GOODS = "goodinfos";


    private String mFlowNo;
    private double mPayAmount;
    private CompleteBlock mCompleteBlock;
    private JSONArray goodInfos;

    /**
     * Compared against return_code, result_code and trade_state; most checks ignore case, but
     * result_code in the polling path is compared exactly.
     */
    public static final String kSuccess = "SUCCESS";

    private WxPayParam mWxPayParam;

    private Handler mHandler;
    private WxPayInfo mPayInfo;
    private String mUrlPay;
    private String mUrlQueryOrder;
    private String mUrlPrePayCreate;


    private ZXingScannerView mScannerView;
    private SurfaceView mSurfaceView;
    private SoundPoolPlayer mMusicPlayer;

    private Activity mActivity;
    private ProgressWithCancelFragment mProgressWithCancelFragment;

    private ImageButton theBackImageButton;
    private TextView theTitleTextView;
    private TextView theTextViewShouldPayAmount;
    private TextView theMessageTextView;
    private Button theScanButton;
    private ImageView theQRCodeImageView;
    private SquareLayout theScanFrameLayout;

    /**
     * Set to null whenever polling stops, because a cancelled java.util.Timer cannot schedule
     * again; queryTransState creates a new one when it finds null.
     */
    protected Timer timer = new Timer();
    protected TimerTask queryTask;

    /**
     * True while a poll request is in flight, so a timer tick that fires before the previous
     * response arrives skips its request rather than stacking another one. Accessed under the
     * fragment's monitor, because ticks run on the Timer thread.
     */
    private boolean inQuery = false;
    /**
     * Set true by stopQueryTransState and reset to false at the start of every tick, so an error
     * reply that arrives after polling was stopped closes the progress dialog without showing an
     * alert.
     */
    private boolean isStopQuery = false;
    /**
     * Marks that onPause has run, so onResume restarts scanning or polling only after a real pause
     * and not on the first resume.
     */
    private boolean mPaused = false;
    public boolean isInQuery() {
        synchronized (this) {
            return inQuery;
        }
    }
    public void setInQuery(boolean inQuery) {
        synchronized (this) {
            this.inQuery = inQuery;
        }
    }
    /**
     * The scanned customer payment code. makeModel sends it as auth_code, and it is passed on to
     * didPayFinish. requestCreateQRCode clears it first.
     */
    private String mToken;

    /**
     * Puts the amount, flow number, raw goods JSON string and callback into the argument Bundle.
     * setupData later reads it back and assumes the Bundle is present.
     */
    public static WxPayFragment newInstance(String flowNo, double payAmount, String goodinfos, CompleteBlock completeBlock) {
        WxPayFragment fragment = new WxPayFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_FLOW_NO,flowNo);
        bundle.putDouble(ARG_PARAM_PAY_AMOUNT,payAmount);
        bundle.putString(ARG_PARAM_GOODS,goodinfos);
        bundle.putParcelable("completeBlock",completeBlock);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout shared with the Alipay screen and caches the views that setupControl
        // and the scan and QR methods use.
        View successView = inflater.inflate(R.layout.fragment_alipay, container, false);

        mActivity = getActivity();
        // Created on the main thread, so URLSession callbacks that are posted through it run on
        // the UI thread even when a poll was started from a Timer thread.
        mHandler = new Handler();

        //region ui
        mSurfaceView = successView.findViewById(R.id.surface_view);
        theBackImageButton = successView.findViewById(R.id.theBackImageButton);
        theQRCodeImageView = successView.findViewById(R.id.theQRCodeImageView);
        theScanFrameLayout = successView.findViewById(R.id.theScanFrameLayout);
        theMessageTextView = successView.findViewById(R.id.theMessageTextView);
        theScanButton = successView.findViewById(R.id.theScanButton);
        theTextViewShouldPayAmount = successView.findViewById(R.id.theTextViewShouldPayAmount);
        theTitleTextView = successView.findViewById(R.id.theTitleTextView);

        //endregion

        setupControl();

        // With this application setting on, the button that toggles the scan view is hidden.
        if(ApplicationContext.isCloseCarmenAndOpenScanner()){
            theScanButton.setVisibility(View.GONE);
        }

        return successView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A live progress dialog means a trade was created and is waiting for payment, so polling
        // resumes for the same mPayInfo. Otherwise the camera is restarted so the cashier can scan
        // again.
        if (mPaused) {
            mPaused = false;
            if (mProgressWithCancelFragment != null) {
                queryTransState();
            } else {
                setupScanView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling and the camera are both stopped while the screen is hidden; mPaused tells
        // onResume to bring back one of them.
        mPaused = true;
        stopQueryTransState();
        stopScanCamera();
    }

    private void setupData(){
        Bundle bundle = this.getArguments();
        mFlowNo = bundle.getString(ARG_PARAM_FLOW_NO);
        mPayAmount = bundle.getDouble(ARG_PARAM_PAY_AMOUNT);
        mCompleteBlock = bundle.getParcelable("completeBlock");

        // The WXZF parameter row is dereferenced directly, so it must exist. A missing SoftDogId
        // row falls back to a fixed default instead.
        mWxPayParam = DbDao.getMobilePaymentParam(this.getActivity(), "WXZF").mapToWxPayParam();
        RawMobilePaymentParam softdog_id_param = DbDao.getMobilePaymentParam(this.getActivity(), "SoftDogId");
        mWxPayParam.softdog_id = softdog_id_param != null ? softdog_id_param.mapToSoftDogId() : "00000000";

        // All three endpoints share the configured server address; only the path differs.
        mUrlPay = "http://"+mWxPayParam.serverip+"/wxpay/micropay";
        mUrlPrePayCreate = "http://"+mWxPayParam.serverip +"/wxpay/unifiedorder";
        mUrlQueryOrder = "http://" + mWxPayParam.serverip +"/wxpay/orderquery";


        // goodInfos stays null when the string is empty or is not valid JSON; makeModel then sends
        // a null goods_detail.
        String goodinfos = bundle.getString(ARG_PARAM_GOODS,"");
        if(!TextUtils.isEmpty(goodinfos)) {
            try {
                goodInfos = new JSONArray(goodinfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupControl(){
        // The back button asks the hosting listener to remove this fragment; onPause then stops
        // the timer and camera.
        theBackImageButton.setOnClickListener(v -> {
            mBaseFragmentListener.remove(WxPayFragment.this);
        });

        theTitleTextView.setText("微信支付");
        theTextViewShouldPayAmount.setText("应收金额：" + ExtFunc.formatDoubleValue(mPayAmount));

        theMessageTextView.setText("请使用微信扫码付款");

        // Clears any timer left from earlier and marks polling as stopped before scanning begins.
        stopQueryTransState();

        //region 本地二维码
        setupScanView();

        theQRCodeImageView.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.VISIBLE);


        //endregion


        theScanButton.setText("我的二维码");

        theMessageTextView.setText("请扫描客户付款码");
    }

    //region 切换扫码与生成二维码
    private void setupScanView() {
        // Two scan paths. One uses the SurfaceView together with the scanner and camera fields
        // inherited from the base class. The other embeds a ZXingScannerView in the frame layout.
        if (isSumiSdkScan()) {
            theScanFrameLayout.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.VISIBLE);

            // Starts the scanner on first use. Later calls restart the camera preview with the
            // existing callback, or reopen the camera if the camera or callback is gone.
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
            // The ZXing view and its sound player are created once and reused; each call only
            // restarts the camera and preview, with this fragment as the result handler.
            if (mScannerView == null) {
                mScannerView = new ZXingScannerView(this.getActivity());
                mScannerView.setDisplayRatio(0.875f, 0.875f);
                theScanFrameLayout.addView(mScannerView);
                mScannerView.setResultHandler(WxPayFragment.this);
                mMusicPlayer = new SoundPoolPlayer(this.getActivity());
            }
            mScannerView.startCamera();
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Stops both scan paths, whichever one is in use.
     */
    private void stopScanCamera() {
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        stopSunmiScan();
    }

    //endregion

    private void makeModel() {
        // SoftDogId and SoftDogSerial are read on every call, with a fixed fallback ID and an
        // empty serial when the rows are missing.
        RawMobilePaymentParam param = DbDao.getMobilePaymentParam(mActivity, "SoftDogId");

        String softDogId;
        if(param!=null) {
            softDogId = param.mapToSoftDogId();
        }
        else{
            softDogId = "00000000";
        }

        RawMobilePaymentParam param1 = DbDao.getMobilePaymentParam(mActivity, "SoftDogSerial");

        String strSoftDogSerialNo;
        if(param1!=null) {
            strSoftDogSerialNo = param1.mapToSoftDogSerial();
        }
        else{
            strSoftDogSerialNo = "";
        }

        // Rebuilt for every request, so each payment attempt gets a fresh nonce and trade number.
        // Polling sends this same object, so it must be rebuilt only between trades.
        mPayInfo = new WxPayInfo();
        mPayInfo.appid = mWxPayParam.appid;
        mPayInfo.sub_appid = "";
        mPayInfo.mch_id = mWxPayParam.mchId;
        mPayInfo.sub_mch_id = mWxPayParam.mchSubId;
        mPayInfo.device_info = "";
        mPayInfo.sign  = "";


        String branchName = DbDao.getSysParms("BranchName");
        if(!TextUtils.isEmpty(branchName))
            mPayInfo.body = branchName;
        else
            mPayInfo.body = "扫码支付";
        mPayInfo.detail = "";
        mPayInfo.attach = "";

        // out_trade_no is branch_no + mFlowNo + the last five digits of the current Unix seconds.
        // For example, branch "01", flow "A100" and seconds ending in 45678 give "01A10045678".
        // The suffix changes the number for repeated attempts on the same flow, but it repeats
        // every 100000 seconds.
        String timeStr = String.valueOf(System.currentTimeMillis()/1000);
        String strLast5Char = timeStr.substring(timeStr.length()-5);
        mPayInfo.out_trade_no = String.format("%s%s%s",mWxPayParam.branch_no,mFlowNo,strLast5Char);
        mPayInfo.nonce_str = ExtFunc.randomStr();
        // Converts yuan to fen with rounding rather than truncation. 12.34 * 100 evaluates to
        // 1233.9999999999998; Math.round gives 1234, while a plain int cast would give 1233.
        mPayInfo.total_fee = (int) Math.round(mPayAmount * 100);
        mPayInfo.fee_type = "";
        mPayInfo.spbill_create_ip = "";
        mPayInfo.time_start = "";
        mPayInfo.time_expire = "";
        mPayInfo.goods_tag = "";
        // Empty for the QR-code flow, and the scanned code for the scan flow.
        mPayInfo.auth_code = this.mToken;
        mPayInfo.key = mWxPayParam.transKey;
        mPayInfo.out_refund_no = "";
        mPayInfo.refund_fee = 0;
        mPayInfo.app_name = "零售移动POS";
        mPayInfo.softdog_id = softDogId;
        mPayInfo.lock_serial_no = strSoftDogSerialNo;
        mPayInfo.notify_url = "www.vendor.example";
        mPayInfo.sell_way = "A";
        mPayInfo.branch_no = mWxPayParam.branch_no;
        mPayInfo.wxpay_serverip = "";
        mPayInfo.cus_name = "";
        mPayInfo.flow_no = "";
        mPayInfo.goods_detail = goodInfos;

        //计算签名
        String strSign = mPayInfo.appid + "\n"
                + mPayInfo.mch_id + "\n"
                + mPayInfo.sub_mch_id + "\n"
                + mPayInfo.key + "\n"
                + mPayInfo.out_trade_no  + "\n"
                + String.valueOf(mPayInfo.total_fee);
        LibUtil libUtil = new LibUtil(this.mActivity);

        mPayInfo.request_data = libUtil.RsaAlipayEncrypt(strSign);
    }

    private void requestCreateQRCode(){
        ProgressFragmentUtils.show(this.mActivity, "请稍后...");
        // The unified-order flow has no customer code, so mToken is cleared before makeModel
        // copies it into auth_code.
        this.mToken = "";

        makeModel();
        //序列化对象
        Gson gson = new Gson();

        URLSession.shareInstance().startPostTask(mUrlPrePayCreate,mPayInfo.toJson(),mHandler,((resultCode, response, message) -> {
            ProgressFragmentUtils.dismiss();
            if(resultCode!= URLSessionResultCode.SUCCESS){
                showMessageAndRetryPreCreate(message);
            }
            else{
                // Both return_code and result_code must be SUCCESS before code_url is turned into
                // a QR image.
                WxPayReturnInfo wxPayReturnInfo = gson.fromJson(response.toString(),WxPayReturnInfo.class);
                if(wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess)
                        && wxPayReturnInfo.result_code.equalsIgnoreCase(kSuccess)){
                    Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
                    hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

                    BitMatrix bitMatrix;
                    try {
                        // The QR code is encoded in UTF-8 at the image view's current width and
                        // height. If encoding fails, the image is left unchanged and polling still
                        // starts.
                        bitMatrix = new MultiFormatWriter().encode(wxPayReturnInfo.code_url,
                                BarcodeFormat.QR_CODE,theQRCodeImageView.getWidth(),
                                theQRCodeImageView.getHeight(),hst);

                        Bitmap bitmap = MatrixToImageWriter.toBitmap(bitMatrix);

                        theQRCodeImageView.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    //显示二维码图片，并启动轮询
                    queryTransState();
                }
                else{//输出错误消息
                    // Builds the error text from err_code_des plus return_msg in brackets. For
                    // example, a null description with return_msg "X" gives "[X]".
                    String strErrorMessage = wxPayReturnInfo.err_code_des == null ? "" : wxPayReturnInfo.err_code_des;
                    if(wxPayReturnInfo.return_msg != null)
                        strErrorMessage +="[" + wxPayReturnInfo.return_msg + "]";
                    showMessageAndRetryPreCreate(strErrorMessage);
                }
            }
        }));

    }

    private void createTrans(){
        ProgressFragmentUtils.show(this.mActivity, "请稍后...");

        makeModel();
        //序列化对象
        Gson gson = new Gson();

        // Posts the micropay request that carries the scanned auth_code; the callback runs on
        // mHandler's thread.
        URLSession.shareInstance().startPostTask(mUrlPay,mPayInfo.toJson(),mHandler,((resultCode, response, message) -> {
            ProgressFragmentUtils.dismiss();
            if(resultCode!= URLSessionResultCode.SUCCESS){
                // On a network failure the cashier is alerted and the scanner is restarted so the
                // code can be scanned again.
                alertShow("[创建交易单失败]" + message);
                setupScanView();
            }
            else{
                WxPayReturnInfo wxPayReturnInfo = gson.fromJson(response.toString(),WxPayReturnInfo.class);
                // Only return_code is checked here, because the final trade state comes from
                // polling, not from this reply.
                if(wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess)){
                    //启动轮询查看支付状态
                    mProgressWithCancelFragment = ProgressWithCancelFragment.newInstance("请稍后...");
                    // Cancelling stops polling and drops the dialog reference, so a later onResume
                    // restarts the scanner instead of polling.
                    mProgressWithCancelFragment.setCancelBlock(() -> {
                        stopQueryTransState();

                        mProgressWithCancelFragment = null;
                    });
                    mProgressWithCancelFragment.show(mActivity.getFragmentManager(),null);
                    queryTransState();

                }
                else{
                    //输出错误消息
                    String strErrorMessage = wxPayReturnInfo.err_code_des == null ? "" : wxPayReturnInfo.err_code_des;
                    if(wxPayReturnInfo.return_msg != null)
                        strErrorMessage += "[" + wxPayReturnInfo.return_msg + "]";
                    alertShow("[创建交易单失败]" + strErrorMessage);
                    setupScanView();

                    // Both the request and the server reply are written to the log under the
                    // current bill number.
                    DbLog.writeLog("微信-创建交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                    DbLog.writeLog("微信-返回错误", BillNoUtil.getCurrentBillNo(), response.toString());
                }
            }
        }));
    }

    synchronized private void queryTransState() {
        // The timer is recreated if an earlier stop set it to null. Any pending task is cancelled
        // so that only one polling task is ever scheduled.
        if (timer == null)
            timer = new Timer();

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }


        queryTask = new TimerTask() {

            @Override
            public void run() {

                isStopQuery = false;
                //启动异步处理
                if (isInQuery())
                    return;
                setInQuery(true);

                // Re-sends the same mPayInfo, so the query uses the out_trade_no that makeModel
                // generated for this trade.
                URLSession.shareInstance().startPostTask(mUrlQueryOrder, mPayInfo.toJson(), mHandler, ((resultCode, responseObject, message) -> {
                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        // A failed request only clears the in-flight flag; the next tick tries
                        // again.
                        setInQuery(false);
                    } else {
                        Gson gson = new Gson();
                        WxPayReturnInfo wxPayReturnInfo = gson.fromJson(responseObject.toString(), WxPayReturnInfo.class);
                        //解析应答单据
                        if (wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess) && wxPayReturnInfo.result_code.equals(kSuccess)) {
                            //如果支付成功，更新数据
                            if (wxPayReturnInfo.trade_state.equalsIgnoreCase(kSuccess)) {
                                //以下代码线程锁，防止自动退出
                                synchronized (WxPayFragment.this) {
                                    //判断是否已经销毁；

                                    if (timer == null) {
                                        setInQuery(false);
                                        return;
                                    }

                                    // The timer is shut down and nulled before the callback runs,
                                    // so ticks that are still queued hit the null check above.
                                    timer.purge();
                                    timer.cancel();
                                    timer = null;

                                    stopQueryTransState();

                                    closeMessageProgressFragment();

                                    // Hands the amount, the server's transaction_id, our
                                    // out_trade_no and the scanned code to the caller, then
                                    // removes this fragment.
                                    mCompleteBlock.didPayFinish(mPayAmount, wxPayReturnInfo.transaction_id,mPayInfo.out_trade_no, mToken);

                                    mBaseFragmentListener.remove(WxPayFragment.this);
                                }
                            } else if (wxPayReturnInfo.trade_state.equals("NOTPAY") ||
                                    wxPayReturnInfo.trade_state.equals("USERPAYING")) {
                                //请稍后再进入查询，不用处理
                            } else {
                                //出现错误，立刻输出错误消息
                                closeMessageProgressFragment();

                                if (!isStopQuery)
                                    AlertDialogUtils.show(mActivity, "查询交易状态时出现错误", wxPayReturnInfo.trade_state);
                                stopQueryTransState();

                                DbLog.writeLog("微信-查询交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                                DbLog.writeLog("微信-返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                            }
                        } else if ("NOTPAY".equals(wxPayReturnInfo.err_code) ||
                                "USERPAYING".equals(wxPayReturnInfo.err_code)) {
                            //请稍后再进入查询，不用处理
                        } else {
                            //输出错误消息
                            String strErrorMessage = wxPayReturnInfo.err_code_des == null ? "" : wxPayReturnInfo.err_code_des;
                            // return_msg is added only when it is present and not "OK".
                            if (wxPayReturnInfo.return_msg != null && !wxPayReturnInfo.return_msg.equalsIgnoreCase("OK"))
                                strErrorMessage += "[" + wxPayReturnInfo.return_msg + "]";

                            closeMessageProgressFragment();
                            if (!isStopQuery)
                                AlertDialogUtils.show(mActivity, "查询交易状态时出现错误", strErrorMessage);
                            stopQueryTransState();

                            DbLog.writeLog("微信-查询交易请求", BillNoUtil.getCurrentBillNo(), mPayInfo.toJson().toString());
                            DbLog.writeLog("微信-返回错误", BillNoUtil.getCurrentBillNo(), responseObject.toString());
                        }

                        setInQuery(false);
                    }
                }));
            }
        };

        //0.5秒的延时，3秒的轮询
        timer.schedule(queryTask, 500, 3000);
    }

    /**
     * Called from the UI thread and from the poll callback; it is synchronized with
     * queryTransState so that a task is never scheduled on a timer that is being torn down.
     */
    synchronized private void stopQueryTransState() {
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

    private void showMessageAndRetryPreCreate(String errorMessage){
        // The retry dialog is shown only while the fragment is attached and resumed. Retry reruns
        // requestCreateQRCode, which makes a new trade number.
        if (mActivity == null || !isResumed()) return;
        AlertDialogUtils.show(mActivity, "生成二维码失败", errorMessage,"重试", (dialog, which) -> requestCreateQRCode(), "取消", null);

    }

    private void closeMessageProgressFragment(){

        if(mProgressWithCancelFragment!=null){
            // dismissAllowingStateLoss lets this run from a network callback after the activity
            // has saved its state, where a plain dismiss would throw.
            mProgressWithCancelFragment.dismissAllowingStateLoss();
            mProgressWithCancelFragment = null;
        }

    }

    @Override
    public void handleResult(Result result) {
        // The camera is stopped before the request so the same code cannot trigger a second
        // createTrans; createTrans restarts scanning if the request fails.
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();
        mMusicPlayer.playAlert();

        this.mToken = result.getText();
        createTrans();

    }

    @Override
    public void scannerResult(String barcode) {
        // A null barcode is ignored. Otherwise any earlier polling is stopped, a PlayerEvent(true)
        // is posted on the EventBus, and a new trade is created with this code.
        if(barcode != null) {
            this.mToken = barcode;
            stopQueryTransState();
            EventBus.getDefault().post(new PlayerEvent(true));

            createTrans();
        }
    }
}
