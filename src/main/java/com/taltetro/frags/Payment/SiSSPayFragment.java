/*
 * Runs one mobile payment for a sale, using the flow number, amount, item JSON and completion
 * callback passed in the fragment arguments. In payment mode it either scans the customer's
 * payment code and creates a transaction, or shows a QR code for the chosen payment way; both
 * paths then poll the transaction state through mQueryRunnable until success, failure or a retry
 * limit. Verification mode takes a merchant order number, resolves it with checkTransState, polls
 * while cycling WX, ALI and UNIONPAY, checks the trade's date and amount, then calls
 * payVerification. mRequestParam, mToken, mSissPayWay and the query flags are shared by all these
 * paths, and mRequestParam must be set before queryTransStateEx starts polling. A success in any
 * path calls mCompleteBlock.didPayFinish and removes the fragment.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.data.SiSSPayRequestParam;
import com.taltetro.data.YLCParams;
import com.taltetro.data.YLCPayDecodeInfo;
import com.taltetro.data.YLCQueryDecodeInfo;
import com.taltetro.db.DbLog;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.AESUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.MatrixToImageWriter;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.view.AlertDialogFor3Fragment;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SquareLayout;

import java.util.Calendar;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ResultHandler so the ZXing camera view can deliver decoded codes to handleResult, and
 * OnKeyListener so Enter in theSearchView starts a verification. scannerResult is a second entry
 * point for scanned text, and it branches the same way handleResult does.
 */
public class SiSSPayFragment extends BaseFragment implements ZXingScannerView.ResultHandler, View.OnKeyListener {
    @BindView(R.id.theContentRelativeLayout)
    RelativeLayout theContentRelativeLayout;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTextViewShouldPayAmount)
    TextView theTextViewShouldPayAmount;
    @BindView(R.id.theQRCodeImageView)
    ImageView theQRCodeImageView;
    @BindView(R.id.theMessageTextView)
    TextView theMessageTextView;
    @BindView(R.id.theScanButton)
    Button theScanButton;
    @BindView(R.id.theScanFrameLayout)
    SquareLayout theScanFrameLayout;
    @BindView(R.id.theNoScanFrameLayout)
    LinearLayout theNoScanFramelayout;
    @BindView(R.id.the_point_ali_tv)
    TextView thePointAliTv;
    @BindView(R.id.the_point_wechat_tv)
    TextView thePointWechatTv;
    @BindView(R.id.the_point_branch_tv)
    TextView thePointBranch_tv;
    @BindView(R.id.theTextViewVerification)
    LinearLayout theTextViewVerification;
    @BindView(R.id.theSearchView)
    EditText theSearchView;
    @BindView(R.id.theVerificationButton)
    Button theVerificationButton;
    @BindView(R.id.theSureButton)
    Button theSureButton;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    Unbinder unbinder;

    Activity mActivity;
    Handler mHandler;
    AlertDialogFor3Fragment alertDialogFragment;

    ZXingScannerView mScannerView;
    SoundPoolPlayer mMusicPlayer;

    SweetAlertDialog mProgress;


    /**
     * Holds "ALI", "WX" or "UNIONPAY". It is set by the type dialog, by createTrans from the token
     * prefix, by the verification cycle in mQueryRunnable, or from the pay_way returned by a
     * query.
     */
    String mSissPayWay;
    /**
     * The sale's flow number, used as the order number when createTrans builds the request for a
     * scanned customer code.
     */
    String mFlowNo;
    boolean mIsWmPay = false;    //是够为外卖支付
    /**
     * Compared with the queried total_amount using exact double equality during verification, so
     * it must hold the same value the original trade was made for.
     */
    double mPayAmount;
    String mJsonStringOfItemDetails;

    /**
     * Also built in createQRCode and excVerification, and rebuilt on each verification retry;
     * mQueryRunnable dereferences it on every run, so polling must not start while it is null.
     */
    YLCParams mRequestParam;       // 调用createTrans时被填充
    /**
     * In payment mode this is the scanned customer code. createQRCode clears it, and in
     * verification it becomes "核销|" followed by the number returned from checkTransState.
     */
    String mToken = "";

    //生成订单
        boolean transCreated =  false;     //防止重复生成订单

    //查询交易状态
    int mQueryCount = 0;
    /**
     * Tells onResume whether polling was running when the fragment paused; onPause keeps this
     * value across its own call to stopQueryTransStateEx.
     */
    private boolean mInQueryQueue;
    /**
     * Set by stopQueryTransStateEx so that a query already in flight is ignored when its callback
     * arrives.
     */
    boolean mQueryAbort;

    //核销
    String mTranNo = "";
    /**
     * Read from settings once, when the fragment object is created, so later setting changes do
     * not reach an instance that already exists. When it is true, toggling verification leaves the
     * camera as it is, and a failed verification restarts scanning.
     */
    boolean mIsVerificationScran = SystemSettingUtils.getIsVerificationScran();

    //是否已停止查询
    boolean isStopQuery = false;

    /**
     * Packs all arguments into a Bundle, so completeBlock must be Parcelable. When the system
     * parameter "isUseOldSixunPay" equals "1" (any case), a SissPayFragment1 is returned with the
     * same bundle; otherwise an instance of this class is returned.
     */
    public static BaseFragment newInstance(String flowNo, double payAmount, String jsonStringOfItemDetails, boolean isWmPay, CompleteBlock completeBlock) {
        Bundle args = new Bundle();
        args.putString("mFlowNo", flowNo);
        args.putDouble("mPayAmount", payAmount);
        args.putString("mJsonStringOfItemDetails", jsonStringOfItemDetails);
        args.putParcelable("mCompleteBlock", completeBlock);
        args.putBoolean("mIsWmPay",isWmPay);

        String isUseOldSiXun = DbDao.getSysParms("isUseOldSixunPay", "");
        BaseFragment fragment;
        if (isUseOldSiXun.equalsIgnoreCase("1")) {
            fragment = new SissPayFragment1();
        } else {
            fragment = new SiSSPayFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the overload above, except that mIsWmPay is always stored as false.
     */
    public static BaseFragment newInstance(String mFlowNo, double mPayAmount, String mJsonStringOfItemDetails, CompleteBlock completeBlock) {
        Bundle args = new Bundle();
        args.putString("mFlowNo", mFlowNo);
        args.putDouble("mPayAmount", mPayAmount);
        args.putString("mJsonStringOfItemDetails", mJsonStringOfItemDetails);
        args.putParcelable("mCompleteBlock", completeBlock);
        args.putBoolean("mIsWmPay",false);

        String isUseOldSiXun = DbDao.getSysParms("isUseOldSixunPay", "");
        BaseFragment fragment;
        if (isUseOldSiXun.equalsIgnoreCase("1")) {
            fragment = new SissPayFragment1();
        } else {
            fragment = new SiSSPayFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments back with the same keys newInstance wrote; mCompleteBlock is restored
     * from the parcel, so it is null if no arguments were set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_si_sspay, container, false);

        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mFlowNo = args.getString("mFlowNo");
            mIsWmPay = args.getBoolean("mIsWmPay",false);
            mPayAmount = args.getDouble("mPayAmount");
            mJsonStringOfItemDetails = args.getString("mJsonStringOfItemDetails");
            mCompleteBlock = args.getParcelable("mCompleteBlock");
        }

        mActivity = getActivity();
        // Bound to the main looper, so the delayed query runs and every view model callback posted
        // through it touch the views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mMusicPlayer = new SoundPoolPlayer(mActivity);

        theTextViewShouldPayAmount.setText(String.format("应收金额：%s", ExtFunc.formatDoubleValue(mPayAmount)));
        // The verification toggle starts hidden and appears only when the product enables
        // verification; choosing a QR type hides it again.
        if (ProductFunction.isVerificationEnable()) {
            theVerificationButton.setVisibility(View.VISIBLE);
        }

        theSearchView.setOnKeyListener(this);
        // In scanner-only configurations the camera surfaces are hidden from the start, and
        // setupScanView returns early for the whole lifetime of the fragment.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            showAlipayAndWechatImg();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling resumes only if it was running before the pause. queryTransStateEx resets the
        // retry count, so a resumed poll starts again from zero after the usual 1 s delay.
        if (mRequestParam != null && mInQueryQueue) {
            queryTransStateEx();
        }
        // Restarts the camera only if a scan surface was showing when the fragment paused; while
        // the QR code is shown, both surfaces are gone and the camera stays off.
        if (theScanFrameLayout.getVisibility() == View.VISIBLE || surfaceView.getVisibility() == View.VISIBLE) {
            setupScanView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // stopQueryTransStateEx clears mInQueryQueue. The flag is saved before the call and put
        // back afterwards so onResume can tell that polling was cut off by the pause and not by a
        // result.
        boolean wasInQueryQueue = mInQueryQueue;
        stopQueryTransStateEx();
        mInQueryQueue = wasInQueryQueue;
        stopScanCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Acts only on key-up of Enter in theSearchView and returns false, so the key event is
        // still passed on to other handlers.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (view == theSearchView && i == KeyEvent.KEYCODE_ENTER) {
                mTranNo = theSearchView.getText().toString().trim();
                if (TextUtils.isEmpty(mTranNo)) {
                    toastMessage("请扫描商户单号或输入商户单号");
                } else {
                    showPayWayVerification();
                }
            }
        }
        return false;
    }

    @OnClick(R.id.theSureButton)
    public void onTheSureButtonClicked() {
        // Ignores a second tap within 500 ms, so one tap starts only one verification query chain.
        if(LimitClickUtils.isFastClick(500)){
            return;
        }

        mTranNo = theSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(mTranNo)) {
            toastMessage("请扫描商户单号或输入商户单号");
        } else {
            showPayWayVerification();
        }
    }

    @OnClick(R.id.theVerificationButton)
    public void onTheVerificationButtonClicked() {
        // Toggles verification mode. Unless mIsVerificationScran is set, entering stops the camera
        // and shows the info panel, and leaving brings the camera back (the surface is shown only
        // when a camera is used). exitVerificationMode also calls setupScanView on its own.
        if (isVerificationMode) {
            if (!mIsVerificationScran) {
                if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
                    showCarmen();
                }
                setupScanView();
            }

            exitVerificationMode();
        } else {
            if (!mIsVerificationScran) {
                stopScanCamera();
                showAlipayAndWechatImg();
            }

            intoVerificationMode();
        }
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        // Asks the host to remove this fragment; any polling still queued is then stopped by
        // onPause.
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theScanButton)
    public void onTheScanButtonClicked() {
        // Polling stops first, because the next step either rebuilds the request for a new QR code
        // or goes back to scanning.
        stopQueryTransStateEx();
        if (theQRCodeImageView.getVisibility() == View.VISIBLE) {
            showScanView();
        } else {

            //防止同时出现两个alertDialog
            if (alertDialogFragment != null) {
                alertDialogFragment.dismiss();
            }

            // The three callbacks map to the dialog buttons in label order: cancel selects ALI,
            // confirm selects WX and the third button selects UNIONPAY. Each one hides the
            // verification toggle and shows the QR code. The block is Parcelable only in form:
            // writeToParcel writes no data.
            alertDialogFragment = AlertDialogFor3Fragment.newInstance(new AlertDialogFor3Fragment.ActionBlock() {
                @Override
                public void onCancel() {
                    theVerificationButton.setVisibility(View.GONE);
                    mSissPayWay = "ALI";
                    showQRCodeView();
                }

                @Override
                public void onConfirm() {
                    theVerificationButton.setVisibility(View.GONE);
                    alertDialogFragment.dismiss();
                    mSissPayWay = "WX";
                    showQRCodeView();
                }

                @Override
                public void onBtnFor3() {
                    theVerificationButton.setVisibility(View.GONE);
                    alertDialogFragment.dismiss();
                    mSissPayWay = "UNIONPAY";
                    showQRCodeView();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            }, "示例支付", "请选择二维码/条码类型", "支付宝", "微信", "云闪付");
            alertDialogFragment.show(getFragmentManager(), null);
        }
    }

    private void showScanView() {
        // Starts the camera before the surface is shown. isSumiSdkScan picks the SurfaceView path
        // or the ZXing frame, the same choice setupScanView makes.
        setupScanView();

        theQRCodeImageView.setVisibility(View.GONE);
        if (isSumiSdkScan()) {
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            theScanFrameLayout.setVisibility(View.VISIBLE);
        }
        theScanButton.setText("我的二维码");
        theMessageTextView.setText("请扫描客户付款码");
    }

    private void showQRCodeView() {
        // createQRCode only starts an asynchronous request; the bitmap is set in its callback,
        // after the view switch below has already run.
        createQRCode();

        theScanFrameLayout.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        theQRCodeImageView.setVisibility(View.VISIBLE);
        theScanButton.setText("扫一扫");
        // The scan button is hidden here, so once a QR code is shown the only ways out are the
        // back button or a finished payment.
        theScanButton.setVisibility(View.GONE);
        // Any way other than ALI or UNIONPAY gets the WX message.
        if (mSissPayWay.equalsIgnoreCase("ALI")) {
            theMessageTextView.setText("请使用支付宝扫码付款");
        } else if(mSissPayWay.equalsIgnoreCase("UNIONPAY")){
            theMessageTextView.setText("请使用云闪付付款");
        }
        else {
            theMessageTextView.setText("请使用微信扫码付款");
        }

        stopScanCamera();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                          Carmera Method
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handleResult(Result result) {
        // Stops the camera and its preview so no further codes are decoded while the request runs;
        // the failure dialogs restart it through setupScanView.
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();

        mMusicPlayer.playAlert();

        // In verification mode the code is taken as a merchant order number. Otherwise it is the
        // customer's payment code, and transCreated blocks a second createTrans until the first
        // one's callback resets the flag.
        if(isVerificationMode){
            theSearchView.setText(result.getText());
            mTranNo = result.getText();
            showPayWayVerification();
        }else {
            mToken = result.getText();
            if(transCreated){return;}
            transCreated = true;
            createTrans();
        }
    }

    //回调接口
    public interface CompleteBlock extends Parcelable {
        /**
         * Called once a payment or verification succeeds, with the payment way, the amount, the
         * trade's order number, the request's auth_code and the trade time. The fragment is
         * removed right after this call.
         */
        void didPayFinish(String payWay, double payAmount, String outTradeNo, String authCode, String tradeTime);
    }

    CompleteBlock mCompleteBlock;



    ///////////////////////////////////////////////////////////////////////////
    //                          Public Method
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 显示 信息提示图片 隐藏 二维码扫描窗口
     * 扫码支付宝和微信相关
     */
    public void showAlipayAndWechatImg() {
        // Hides both camera surfaces and the scan button and shows the info panel in their place.
        // It does not stop the camera; callers that need that call stopScanCamera first.
        theScanButton.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        theNoScanFramelayout.setVisibility(View.VISIBLE);
    }

    public void showCarmen() {
        // Shows the same surface that setupScanView will drive: the SurfaceView when isSumiSdkScan
        // is true, otherwise the ZXing frame.
        theScanButton.setVisibility(View.VISIBLE);
        if (isSumiSdkScan()) {
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            theScanFrameLayout.setVisibility(View.VISIBLE);
        }
        theNoScanFramelayout.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                          VIEW Method
    ///////////////////////////////////////////////////////////////////////////

    final void setupScanView() {
        // Scanner-only configurations never open the camera. On the SurfaceView path the scanner
        // is started once; after that the preview callback is reattached by restarting the
        // preview, or the camera is opened again if it or the callback is gone. On the ZXing path
        // the view is created, sized and added to the frame only once, and the camera is started
        // again on every call. Exceptions are printed and ignored.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            return;
        }
        try {
            if (isSumiSdkScan()) {
                theScanFrameLayout.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                if (scanner == null) {
                    startScanner(surfaceView.getHolder());
                }else {
                    if (mCamera != null && previewCallback != null){
                        mCamera.stopPreview();
                        mCamera.setPreviewCallback(previewCallback);
                        mCamera.startPreview();
                    }else {
                        openCamera();
                    }
                }
            } else {
                if (mScannerView == null) {
                    mScannerView = new ZXingScannerView(getActivity());
                    mScannerView.setDisplayRatio((float)0.875, (float)0.875);
                    theScanFrameLayout.addView(mScannerView);   // Add the scanner view to the frame
                    mScannerView.setResultHandler(this);        // Register me to receive results
                }

                mScannerView.startCamera();
                mScannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopScanCamera() {
        try {
            // Only the ZXing view is stopped here; the camera used by the SurfaceView path is not
            // touched.
            if (mScannerView!=null){
                mScannerView.stopCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                          Logic Method
    ///////////////////////////////////////////////////////////////////////////

    void createQRCode() {
        // Clears the scanned token, so the request built after the QR code is shown carries an
        // empty token and polling does not reuse an earlier customer code.
        mToken = "";
        // Builds the request with SiSSPayViewModel1 and passes an empty token. Its out_trade_no is
        // the order that the later status queries use.
        SiSSPayRequestParam param = SiSSPayViewModel1.makePayRequestParam(mActivity, mFlowNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails,"");

        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        SiSSPayViewModel1.createQrCode(mHandler, param, (code, data, reason) -> {
            mProgress.dismiss();
            if (code == SiSSPayViewModel.ResultCode.FAILED) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("生成二维码失败")
                        .setContentText(reason)
                        .setConfirmText("确定")
                        .show();
            } else {

                //将二维码字符串，生成二维码图片
                Hashtable<EncodeHintType, String> hst=new Hashtable<>();//再创建存储绘制二维码参数的HashTable对象
                hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//设置二维码字符串：UTF-8编码
                MultiFormatWriter mfw=new MultiFormatWriter();//二维条形码的数据矩阵画笔
                BitMatrix bm = null;
                try {
                    // The matrix is encoded at the image view's current width and height, so the
                    // bitmap matches the size the view has at that moment.
                    bm = mfw.encode(data.qr_code, BarcodeFormat.QR_CODE, theQRCodeImageView.getWidth(), theQRCodeImageView.getHeight(), hst);
                    Bitmap bitmap2= MatrixToImageWriter.toBitmap(bm);
                    theQRCodeImageView.setImageBitmap(bitmap2);  // 将二维码图片传给ImageView显示
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // The query request is built only when none exists yet. It takes
                // param.out_trade_no so that polling asks about the order the QR code was made
                // for.
                if(mRequestParam == null) {
                    mRequestParam = SiSSPayViewModel.makePayRequestParam(mActivity, param.out_trade_no, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                }

                queryTransStateEx();
            }
        });
    }

    void createTrans() {
        // Picks the way from the token's first characters: "134..." gives WX, "6225..." gives
        // UNIONPAY, and anything else, including an empty token, gives ALI. The way must be set
        // before the request is built on the next line.
        if (mToken.startsWith("1")) {
            mSissPayWay = "WX";
        } else if(mToken.startsWith("62")){
            mSissPayWay = "UNIONPAY";
        } else {
            mSissPayWay = "ALI";
        }
        mRequestParam = SiSSPayViewModel.makePayRequestParam(mActivity, mFlowNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        // The progress dialog can be cancelled by the user. Cancelling does not stop the request,
        // and the callback still runs.
        mProgress.setCancelable(true);

        Log.e("createTrans",mRequestParam.ylcGeneralParams.toJson().toString());
        // transCreated is reset as soon as any answer arrives, so the next scan can start a new
        // transaction. FAILED shows an error and restarts scanning on confirm; SUCCESS is decoded
        // and branched on its code; any other result is treated as pending and starts polling.
        SiSSPayViewModel.createTrans(mHandler, mRequestParam, (code, data, reason) -> {
            mProgress.dismiss();
            transCreated = false;
            if (code == SiSSPayViewModel.ResultCode.FAILED) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("交易失败")
                                .setContentText(reason)
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            setupScanView();
                        })
                        .show();
            } else if (code == SiSSPayViewModel.ResultCode.SUCCESS) {
                // The response body is AES-decrypted with the key and IV stored in the request's
                // ylcRsa, then parsed with Gson, so the same mRequestParam must still be current
                // when this callback runs.
                YLCPayDecodeInfo yLCPayDecodeInfo = new Gson().fromJson(AESUtil.decrypt(data.rsp_aes_data, mRequestParam.ylcRsa.k, mRequestParam.ylcRsa.v), YLCPayDecodeInfo.class);
                DbLog.writeLog("示例Pay","","请求的Response："+yLCPayDecodeInfo.toString());

                // SUCCESS 完成支付，WAIT_BUYER_PAY 继续查询，其余为失败
                 if("SUCCESS".equalsIgnoreCase(yLCPayDecodeInfo.code)){
                     DbLog.writeLog("示例Pay","","交易成功，out_trade_no："+yLCPayDecodeInfo.out_trade_no+" trade_no:"+yLCPayDecodeInfo.trade_no);
                     mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount,yLCPayDecodeInfo.out_trade_no,mRequestParam.ylcGeneralParams.auth_code,yLCPayDecodeInfo.trade_time);
                     // Inside a lambda, this still refers to the fragment, so the fragment itself
                     // is removed.
                     mBaseFragmentListener.remove(this);
                 }
                 else if("WAIT_BUYER_PAY".equalsIgnoreCase(yLCPayDecodeInfo.code)){
                     // Replaces mProgress with a waiting dialog that the polling callbacks dismiss
                     // when they finish.
                     mProgress = new SweetProgressDialog().show(mActivity, "等待用户支付...");
                     queryTransStateEx();
                 }
                 else {
                     new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                             .setTitleText("交易失败")
                             .setContentText(reason)
                             .setConfirmText("确定")
                             .setConfirmClickListener(sDialog -> {
                                 sDialog.dismiss();
                                 setupScanView();
                             })
                             .show();
                 }

            } else {
                mProgress = new SweetProgressDialog().show(mActivity, "等待用户支付...");
                queryTransStateEx();
            }

        });
    }

    /**
     * Each run sends one status query. The callback decides whether to post the runnable again
     * through mHandler, so only one query is in flight at a time, and this inside the lambda
     * refers to the runnable.
     */
    Runnable mQueryRunnable = new Runnable() {
        public void run() {
            // Cleared at the start of every run. stopQueryTransStateEx sets it, and the branches
            // below show messages only while it is still false.
            isStopQuery = false;
            Loger.e("queryTransState", mRequestParam.ylcGeneralParams.toJson().toString());
            SiSSPayViewModel.queryTransState(mHandler, mRequestParam, (code, data, reason) -> {
                // Results that arrive after a stop, or while the fragment is not visible, are
                // dropped and only the progress dialog is closed.
                if (mQueryAbort || !isVisible()) {
                    try {
                        mProgress.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
                YLCQueryDecodeInfo yLCQueryDecodeInfo = null;
                // Decryption happens only when the response has data; otherwise the decoded info
                // stays null, which the SUCCESS branches check.
                if(data != null) {
                    yLCQueryDecodeInfo = new Gson().fromJson(AESUtil.decrypt(data.rsp_aes_data, mRequestParam.ylcRsa.k, mRequestParam.ylcRsa.v), YLCQueryDecodeInfo.class);
                    Log.e("queryTransState","解密后的结果："+yLCQueryDecodeInfo.toString());
                }
                if (code == SiSSPayViewModel.ResultCode.FAILED) {
                    // mQueryCount starts at 0 and grows by one per failure, so the give-up branch
                    // runs on the 12th failed query in a row, when the count is 11.
                    if (mQueryCount > 10) {
                        mProgress.dismiss();
                        if (isVerificationMode){
                            if(mIsVerificationScran){
                                setupScanView();
                            }
                            //判断异常原因,防止出现两个弹窗重复
                            if(!TextUtils.isEmpty(reason) && !isStopQuery){
                                toastMessage(reason);
                            }
                        }else {
                            if(!isStopQuery) {
                                // The confirm button restarts polling from a zero count;
                                // stopQueryTransStateEx below has already cleared the queue by the
                                // time it is tapped.
                                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("交易失败")
                                        .setContentText("是否继续查询交易状态？\n\n确定：继续查询交易状态\n取消：放弃并清除当前交易数据,但账款可能因此异常！！！\n\n您必须到[更多] -> [单据查询] 中查询,或者联系管理员确认本次交易是否成功！")
                                        .setConfirmText("确定")
                                        .setCancelText("取消")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Restarts polling through queryTransStateEx.
                                                sDialog.dismiss();
                                                queryTransStateEx();
                                            }
                                        })
                                        .show();
                            }
                        }
                        stopQueryTransStateEx();
                    } else {
                        if (isVerificationMode) {
                            String payWay;
                            // Before each verification retry the payment way cycles by count:
                            // count 0 gives WX, 1 gives ALI and 2 gives UNIONPAY, then it repeats.
                            // The first query uses ALI, set by showPayWayVerification. The request
                            // is rebuilt each time so the next query uses the new way.
                            switch (mQueryCount % 3) {//检测所有支付方式
                                case 0:
                                    payWay = "WX";
                                    break;
                                case 1:
                                    payWay = "ALI";
                                    break;
                                case 2:
                                    payWay = "UNIONPAY";
                                    break;
                                default:
                                    payWay = "ALI";
                                    break;
                            }
                            mSissPayWay = payWay;
                            mRequestParam = SiSSPayViewModel.makePayRequestParam(mActivity, mTranNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                            mQueryCount++;
                            mHandler.postDelayed(this, 1000); // 1s
                        } else {
                            mQueryCount++;
                            // Payment-mode retries wait 5 s after the first failure (count becomes
                            // 1) and 2 s after later ones, on top of the 1 s delay before the
                            // first query.
                            mHandler.postDelayed(this, mQueryCount > 1 ? 2000 : 5000);
                        }
                    }
                } else if (code == SiSSPayViewModel.ResultCode.SUCCESS) {
                    if(isVerificationMode){
                        if(yLCQueryDecodeInfo != null) {
                            // The cutoff is midnight two days before today. For example, if the
                            // check runs at 15:00 on the 10th, trades at or after 00:00 on the 8th
                            // pass and a trade at 23:59 on the 7th is rejected.
                            Calendar calendar = ExtFunc.dateParse("yyyy-MM-dd HH:mm:ss", yLCQueryDecodeInfo.trade_time);
                            Calendar now = Calendar.getInstance();
                            now.set(Calendar.HOUR_OF_DAY, 0);
                            now.set(Calendar.MINUTE, 0);
                            now.set(Calendar.SECOND, 0);
                            now.set(Calendar.MILLISECOND, 0);
                            now.add(Calendar.DATE, -2);
                            if(calendar.compareTo(now) < 0) {
                                mProgress.dismiss();
                                if (!isStopQuery) {
                                    toastMessage("当前要核销的交易，已超出48小时，不能再核销！");
                                }
                                stopQueryTransStateEx();
                                return;
                            }

                            //核销单：交易金额是否与原单一致
                            if (ExtFunc.parseDouble2(yLCQueryDecodeInfo.total_amount) == mPayAmount){
                                // When the query returns no pay_way, polling continues with the
                                // next way in the WX, ALI, UNIONPAY cycle, one second apart, just
                                // as after a failure.
                                if (yLCQueryDecodeInfo==null || TextUtils.isEmpty(yLCQueryDecodeInfo.pay_way)) {
                                    String payWay;
                                    switch (mQueryCount % 3) {
                                        case 0:
                                            payWay = "WX";
                                            break;
                                        case 1:
                                            payWay = "ALI";
                                            break;
                                        case 2:
                                            payWay = "UNIONPAY";
                                            break;
                                        default:
                                            payWay = "ALI";
                                            break;
                                    }
                                    mSissPayWay = payWay;
                                    mRequestParam = SiSSPayViewModel.makePayRequestParam(mActivity, mTranNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                                    mQueryCount++;
                                    mHandler.postDelayed(this, 1000); // 1s
                                    return;
                                }

                                // Copies the found trade's way, order number and time into the
                                // shared fields that mobilePayVerification and its completion
                                // callback read.
                                mSissPayWay = yLCQueryDecodeInfo.pay_way;
                                mRequestParam.out_trade_no = yLCQueryDecodeInfo.out_trade_no;
                                mRequestParam.OrgTradeTime = yLCQueryDecodeInfo.trade_time;
                                mobilePayVerification();
                            }else {
                                mProgress.dismiss();
                                if (!isStopQuery) {
                                    toastMessage("核销交易金额与原单不一致！");
                                    setupScanView();
                                }
                            }
                            // Ends polling after the hand-off to mobilePayVerification, or after
                            // an amount mismatch. The verification request runs on its own and is
                            // not affected.
                            stopQueryTransStateEx();
                        }else {
                            mProgress.dismiss();
                            if (!isStopQuery) {
                                toastMessage("核销交易查询返回数据为空！");
                                setupScanView();
                            }
                        }
                    }else {
                        // The fragment closes and reports only when a decoded trade is present;
                        // with no data, polling stops and only the dialog is closed.
                        stopQueryTransStateEx();
                        mProgress.dismiss();
                        if (yLCQueryDecodeInfo!=null){
                            mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount,yLCQueryDecodeInfo.out_trade_no,mRequestParam.ylcGeneralParams.auth_code,yLCQueryDecodeInfo.trade_time);
                            mBaseFragmentListener.remove(SiSSPayFragment.this);
                        }
                    }
                } else {
                    if (isVisible()) {
                        // Any result other than FAILED or SUCCESS is retried every 5 s. It stops
                        // once the count reaches 2 in payment mode or 3 in verification mode, so,
                        // counting from 0, at most three or four of these results arrive before it
                        // gives up without a message.
                        if ((!isVerificationMode && mQueryCount >= 2 )||(isVerificationMode && mQueryCount >= 3)) {
                            stopQueryTransStateEx();
                            mProgress.dismiss();
                        } else {
                            mQueryCount++;
                            mHandler.postDelayed(this, 5000); // 5s
                        }
                    } else {
                        stopQueryTransStateEx();
                    }
                }
            });
        }
    };

    void queryTransStateEx() {
        // Resets the abort flag and the count, so every call starts a new retry budget. The first
        // query runs after 1 s.
        mQueryAbort = false;
        mQueryCount = 0;
        mInQueryQueue = true;
        mHandler.postDelayed(mQueryRunnable, 1000);   // delay 1s
    }

    void stopQueryTransStateEx() {
        isStopQuery = true;
        mQueryAbort = true;
        mQueryCount = 0;
        mInQueryQueue = false;
        // Removes any queued run; a query already sent is ignored through mQueryAbort when its
        // callback arrives.
        mHandler.removeCallbacks(mQueryRunnable);
    }


    /**
     * 支付成功 回调移动支付核销接口
     */
    final void mobilePayVerification() {
        // Sends "SXPAY" and the order number copied from the query. FAILED shows an error and
        // restarts scanning on confirm; SUCCESS reports the original trade time stored in
        // OrgTradeTime and closes the fragment.
        SaleViewModel.payVerification(mIsWmPay,mHandler, getActivity(), "SXPAY", mRequestParam.out_trade_no, (code, data , reason) -> {
            if (code == SiSSPayViewModel.ResultCode.FAILED) {
                mProgress.dismiss();
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("核销查验失败")
                        .setContentText(reason)
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            setupScanView();
                        })
                        .show();
            } else if (code == SiSSPayViewModel.ResultCode.SUCCESS) {
                mProgress.dismiss();
                mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount, mRequestParam.out_trade_no, mRequestParam.ylcGeneralParams.auth_code, mRequestParam.OrgTradeTime);
                mBaseFragmentListener.remove(SiSSPayFragment.this);
            }
        });
    }

    /**
     * 核销模式
     * */
    boolean isVerificationMode = false;
    /**
     * isVerificationMode decides which branch handleResult, scannerResult and the polling callback
     * take. The token and search text are cleared so nothing from an earlier payment is reused.
     */
    public void intoVerificationMode(){
        theScanButton.setVisibility(View.GONE);
        thePointAliTv.setVisibility(View.VISIBLE);
        thePointWechatTv.setVisibility(View.VISIBLE);
        thePointBranch_tv.setVisibility(View.VISIBLE);
        mToken = "";
        theSearchView.setText("");
        theMessageTextView.setText("请扫描商户单号");
        theVerificationButton.setText("退出核销");
        isVerificationMode = true;
        theTextViewVerification.setVisibility(View.VISIBLE);
        theTextViewShouldPayAmount.setVisibility(View.GONE);
    }
    public void exitVerificationMode(){
        // Restarts scanning before the flag is cleared. The scan button is shown again only when
        // the camera is in use.
        setupScanView();
        if(!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            theScanButton.setVisibility(View.VISIBLE);
        }
        thePointAliTv.setVisibility(View.GONE);
        thePointWechatTv.setVisibility(View.GONE);
        thePointBranch_tv.setVisibility(View.GONE);
        theMessageTextView.setText("请扫描客户付款码");
        theVerificationButton.setText("核销");
        isVerificationMode = false;
        theTextViewVerification.setVisibility(View.GONE);
        theTextViewShouldPayAmount.setVisibility(View.VISIBLE);
    }

    /**
     * 开始核销查询
     */
    public void showPayWayVerification() {
        // Stops the camera while the order is looked up. ALI is the first way queried, and the
        // progress dialog opened here stays up until polling or excVerification dismisses it.
        stopScanCamera();
        mSissPayWay = "ALI";
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        excVerification();
    }
    public void excVerification(){

        // Reads the stored mobile payment parameters for "SXPF"; when none are stored, an empty P3
        // is passed to checkTransState.
        RawMobilePaymentParam paramsEntity = DbDao.getMobilePaymentParam(mActivity, "SXPF");
        String P3 = paramsEntity == null ? "" : paramsEntity.P3;
        SiSSPayViewModel.checkTransState(mHandler, P3, (success,tranInfoNo,reason) -> {
            if(success) {
                mToken = "核销|" + tranInfoNo;
                // The request is built from mTranNo, the merchant order number that was scanned or
                // typed, so polling queries that order.
                mRequestParam = SiSSPayViewModel.makePayRequestParam(mActivity, mTranNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                queryTransStateEx();
            }else {
                mProgress.dismiss();
                alertShow("核销失败");
            }

        });
    }

    @Override
    public void scannerResult(String result) {
        // Null results are ignored. The PlayerEvent is posted only for a result that is acted on;
        // in payment mode a repeat scan that meets the transCreated guard posts nothing.
        if (result!=null){
            Log.d("ExamplePay",result);
            if (isVerificationMode){
                theSearchView.setText(result);
                mTranNo = result;
                EventBus.getDefault().post(new PlayerEvent(true));
                showPayWayVerification();
            }else{
                mToken = result;
                if(transCreated){return;}
                transCreated = true;
                EventBus.getDefault().post(new PlayerEvent(true));
                createTrans();
            }
        }
    }
}
