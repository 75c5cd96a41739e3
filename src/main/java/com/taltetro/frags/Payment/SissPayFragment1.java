/*
 * Collects a payment for one sale flow through three routes: it scans the customer's payment code
 * (with the built-in camera or an external scanner), shows a merchant QR code for a chosen wallet,
 * or, in verification mode, looks up an earlier transaction by merchant order number and verifies
 * it. Scans and Enter or confirm presses lead to createTrans or showPayWayVerification, which call
 * SiSSPayViewModel1 or SiSSPayViewModel and receive callbacks on the main-thread handler. Pending
 * results start mQueryRunnable, which polls the transaction state and reposts itself. mQueryCount,
 * mQueryAbort, isStopQuery and mInQueryQueue control that loop. A successful payment or
 * verification calls mCompleteBlock.didPayFinish and then removes the fragment through
 * mBaseFragmentListener.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.scanner.ZXingScannerView;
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
 * Receives camera decodes through handleResult, external-scanner codes through scannerResult, and
 * the Enter key from the order-number field through onKey.
 */
public class SissPayFragment1 extends BaseFragment implements ZXingScannerView.ResultHandler, View.OnKeyListener {


    @BindView(R.id.the_point_ali_tv)
    TextView thePointAliTv;
    @BindView(R.id.the_point_wechat_tv)
    TextView thePointWechatTv;
    @BindView(R.id.the_point_branch_tv)
    TextView thePointBranch_tv;

    /**
     * This is true between queryTransStateEx and stopQueryTransStateEx, and is kept across a pause.
     */
    private boolean mInQueryQueue;

    Unbinder unbinder;

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theMessageTextView)
    TextView theMessageTextView;
    @BindView(R.id.theScanButton)
    Button theScanButton;
    @BindView(R.id.theQRCodeImageView)
    ImageView theQRCodeImageView;

    @BindView(R.id.theScanFrameLayout)
    SquareLayout theScanFrameLayout;
    @BindView(R.id.theNoScanFrameLayout)
    LinearLayout theNoScanFramelayout;
    @BindView(R.id.theVerificationButton)
    Button theVerificationButton;
    @BindView(R.id.theTextViewVerification)
    LinearLayout theTextViewVerification;
    @BindView(R.id.theTextViewShouldPayAmount)
    TextView theTextViewShouldPayAmount;
    @BindView(R.id.theSearchView)
    EditText theSearchView;
    @BindView(R.id.theSureButton)
    Button theSureButton;
    @BindView(R.id.theContentRelativeLayout)
    RelativeLayout theContentRelativeLayout;

    Activity mActivity;
    /**
     * Bound to the main looper, so view-model callbacks and every repost of mQueryRunnable run on
     * the UI thread and can touch views directly.
     */
    Handler mHandler;

    /**
     * 支付完成回调
     */
    SiSSPayFragment.CompleteBlock mCompleteBlock;
    ZXingScannerView mScannerView;
    SoundPoolPlayer mMusicPlayer;

    String mFlowNo;
    /**
     * Comes from the arguments and is never changed here. It is both the amount sent in each
     * request and the amount a verified transaction must match.
     */
    double mPayAmount;
    String mSissPayWay;
    /**
     * In payment mode this holds the scanned customer payment code. In verification mode it holds
     * "核销|" plus the trans_no returned by checkTransState. createQRCode and intoVerificationMode
     * clear it.
     */
    String mToken = "";
    /**
     * Merchant order number entered or scanned in verification mode. It takes the place of mFlowNo
     * when verification requests are built.
     */
    String mTranNo = "";

    /**
     * Rebuilt by createQRCode, createTrans, excVerification and each failed verification poll.
     * mQueryRunnable and mobilePayVerification read it, so it must be set before polling starts.
     */
    SiSSPayRequestParam mRequestParam;
    String mJsonStringOfItemDetails;
    boolean mIsWmPay;

    SweetAlertDialog mProgress;
    AlertDialogFor3Fragment alertDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only when a bundle exists. Without one, mFlowNo and mCompleteBlock
        // stay null and mPayAmount stays 0.
        View v = inflater.inflate(R.layout.fragment_si_sspay, container, false);
        unbinder = ButterKnife.bind(this, v);

        Bundle bundle = getArguments();
        if (null != bundle) {
            mFlowNo = bundle.getString("mFlowNo");
            mIsWmPay = bundle.getBoolean("mIsWmPay", false);
            mPayAmount = bundle.getDouble("mPayAmount");
            mJsonStringOfItemDetails = bundle.getString("mJsonStringOfItemDetails");
            mCompleteBlock = bundle.getParcelable("mCompleteBlock");
        }

        mActivity = getActivity();
        mHandler = new Handler(Looper.getMainLooper());
        mMusicPlayer = new SoundPoolPlayer(mActivity);

        // The label shows the amount as formatted by ExtFunc.formatDoubleValue; with no bundle it
        // shows the format of 0.
        theTextViewShouldPayAmount.setText(String.format("应收金额：%s", ExtFunc.formatDoubleValue(mPayAmount)));

        if (ProductFunction.isVerificationEnable()) {
            theVerificationButton.setVisibility(View.VISIBLE);
        }
        theSearchView.setOnKeyListener(this);


        // In external-scanner mode the camera frame and scan button are hidden and the no-scan
        // layout is shown instead.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            showAlipayAndWechatImg();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only if it was active when the fragment paused. The null check matters
        // because the runnable dereferences mRequestParam on its first run.
        if (mRequestParam != null && mInQueryQueue) {
            queryTransStateEx();
        }

        // The camera was stopped in onPause, so it is reopened only while the scan frame is on
        // screen.
        if (theScanFrameLayout.getVisibility() == View.VISIBLE) {
            setupScanView();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // stopQueryTransStateEx clears mInQueryQueue. The flag is saved and restored around that
        // call so onResume can tell whether polling must resume.
        boolean inQueryQueue = mInQueryQueue;
        stopQueryTransStateEx();
        mInQueryQueue = inQueryQueue;
        stopScanCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter on the order-number field acts, so one press triggers a single
        // lookup. Returning false leaves the event to the view's normal handling.
        if (event.getAction() == KeyEvent.ACTION_UP && v == theSearchView && keyCode == KeyEvent.KEYCODE_ENTER) {
            mTranNo = theSearchView.getText().toString().trim();
            if (TextUtils.isEmpty(mTranNo)) {
                Toast.makeText(getActivity(), "请扫描商户单号或输入商户单号", Toast.LENGTH_SHORT).show();
            } else {
                showPayWayVerification();
            }
        }
        return false;
    }

    @OnClick(R.id.theSureButton)
    public void onTheSureButtonClicked() {
        // 防止双击
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        // This shares the same empty check and entry into showPayWayVerification as the Enter key
        // path in onKey.
        mTranNo = theSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(mTranNo)) {
            Toast.makeText(getActivity(), "请扫描商户单号或输入商户单号", Toast.LENGTH_SHORT).show();
        } else {
            showPayWayVerification();
        }
    }

    @OnClick(R.id.theVerificationButton)
    public void onTheVerificationButtonClicked() {
        // When verification is configured not to use the camera (mIsVerificationScran false),
        // entering the mode stops the camera and shows the no-scan layout, and leaving it brings
        // the camera back. exitVerificationMode also calls setupScanView.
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
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theScanButton)
    public void onTheScanButtonClicked() {

        // Any running poll is stopped before the view switches, so a poll for an earlier request
        // cannot finish a payment behind the new screen.
        stopQueryTransStateEx();
        // With the QR code showing, this button returns to scanning. Otherwise it opens a
        // three-choice dialog that picks the wallet before a QR code is requested.
        if (theQRCodeImageView.getVisibility() == View.VISIBLE) {
            showScanView();
        } else {
            if (alertDialogFragment != null)
                alertDialogFragment.dismiss();
            alertDialogFragment = AlertDialogFor3Fragment.newInstance(new AlertDialogFor3Fragment.ActionBlock() {
                @Override
                public void onCancel() {
                    // onCancel selects ALI, onConfirm selects WX and onBtnFor3 selects UNIONPAY.
                    // Each hides the verification button and requests a QR code for that wallet.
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

                // Nothing is written, so a parcelled copy of this callback carries no state.
                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            }, "思迅支付", "请选择二维码/条码类型", "支付宝", "微信", "云闪付");
            alertDialogFragment.show(getFragmentManager(), null);
        }
    }

    private void showScanView() {

        // The camera is started before the frame becomes visible; in external-scanner mode
        // setupScanView returns at once.
        setupScanView();

        theQRCodeImageView.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.VISIBLE);
        theScanButton.setText("我的二维码");
        theMessageTextView.setText("请扫描客户付款码");
    }

    private void showQRCodeView() {
        // createQRCode is asynchronous. The bitmap is drawn in its callback, at the image view's
        // size at that time.
        createQRCode();
        theScanFrameLayout.setVisibility(View.GONE);
        theQRCodeImageView.setVisibility(View.VISIBLE);
        theScanButton.setText("扫一扫");
        theScanButton.setVisibility(View.GONE);
        // mSissPayWay must be non-null here; each dialog callback sets it before calling this
        // method.
        if (mSissPayWay.equalsIgnoreCase("ALI"))
            theMessageTextView.setText("请使用支付宝扫码付款");
        else if (mSissPayWay.equalsIgnoreCase("UNIONPAY"))
            theMessageTextView.setText("请使用云闪付付款");
        else
            theMessageTextView.setText("请使用微信扫码付款");
        stopScanCamera();

    }

    @Override
    public void handleResult(Result rawResult) {
        // The camera and preview are stopped so no further decodes arrive while the request is in
        // flight. setupScanView restarts them after a failure.
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();
        mMusicPlayer.playAlert();

        if (isVerificationMode) {
            theSearchView.setText(rawResult.getText());
            mTranNo = rawResult.getText();
            showPayWayVerification();
        } else {
            mToken = rawResult.getText();
            // mToken is updated even when a transaction is already being created, but only the
            // first scan starts createTrans. The createTrans callback clears the guard.
            if (transCreated) return;
            transCreated = true;
            createTrans();
        }
    }

    public void showAlipayAndWechatImg() {
        theScanButton.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.GONE);
        theNoScanFramelayout.setVisibility(View.VISIBLE);
    }

    public void showCarmen() {
        theScanButton.setVisibility(View.VISIBLE);
        theScanFrameLayout.setVisibility(View.VISIBLE);
        theNoScanFramelayout.setVisibility(View.GONE);
    }

    /**
     * The scanner view is created once, added to the square frame and reused. Later calls only
     * restart the camera and preview. Exceptions from the camera are caught and printed.
     */
    final void setupScanView() {
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            // 是否是系统扫码
            return;
        }
        try {
            if (mScannerView == null) {
                mScannerView = new ZXingScannerView(getActivity());
                // Sets the display ratio to 0.875 on both axes.
                mScannerView.setDisplayRatio(0.875f, 0.875f);
                theScanFrameLayout.addView(mScannerView);
                mScannerView.setResultHandler(this);
            }
            mScannerView.startCamera();
            mScannerView.resumeCameraPreview(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopScanCamera() {
        try {
            if (mScannerView != null)
                mScannerView.stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void createQRCode() {
        // The request is built with an empty auth code, which marks a merchant-presented QR code
        // rather than a scanned customer code.
        mToken = "";// 新生成二维码mToken清空
        mRequestParam = SiSSPayViewModel1.makePayRequestParam(mActivity, mFlowNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, "");
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        SiSSPayViewModel1.createQrCode(mHandler, mRequestParam, (result, response, message) -> {
            mProgress.dismiss();
            // On failure only an error dialog is shown and no polling starts. On success the
            // returned qr_code string is encoded as a UTF-8 QR image and polling begins.
            if (result == SiSSPayViewModel.ResultCode.FAILED) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("生成二维码失败")
                        .setContentText(message)
                        .setConfirmText("确定");
                sweetAlertDialog.show();
            } else {

                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                try {
                    BitMatrix bitMatrix = new MultiFormatWriter().encode(response.qr_code,
                            BarcodeFormat.QR_CODE, theQRCodeImageView.getWidth(), theQRCodeImageView.getHeight(), hints);
                    theQRCodeImageView.setImageBitmap(MatrixToImageWriter.toBitmap(bitMatrix));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                queryTransStateEx();
            }
        });
    }

    /**
     * Set by a scan before createTrans and cleared in its callback whatever the result, so
     * repeated scans cannot start overlapping transactions.
     */
    boolean transCreated = false;

    void createTrans() {
        // The wallet is chosen from the code's prefix. For example, a token starting with "13"
        // gives WX, one starting with "62" gives UNIONPAY, and one starting with "28" gives ALI.
        if (mToken.startsWith("1")) {
            mSissPayWay = "WX";
        } else if (mToken.startsWith("62")) {
            mSissPayWay = "UNIONPAY";
        } else {
            mSissPayWay = "ALI";
        }
        mRequestParam = SiSSPayViewModel1.makePayRequestParam(mActivity, mFlowNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        // This dialog can be cancelled, but cancelling only closes it; the callback below still
        // runs when the response arrives.
        mProgress.setCancelable(true);
        Log.e("createTrans", mRequestParam.toJson().toString());
        SiSSPayViewModel1.createTrans(mHandler, mRequestParam, (result, response, message) -> {
            mProgress.dismiss();
            transCreated = false;
            if (result == SiSSPayViewModel.ResultCode.FAILED) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("交易失败")
                        .setContentText(message)
                        .setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismiss();
                            setupScanView();
                        });
                sweetAlertDialog.show();
            } else if (result == SiSSPayViewModel.ResultCode.SUCCESS) {
                // The auth code passed on is the scanned token stored in the request; the trade
                // number and time come from the response.
                mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount, response.out_trade_no, mRequestParam.auth_code, response.trade_time);
                mBaseFragmentListener.remove(this);
            } else {
                // Any result other than FAILED or SUCCESS counts as waiting for the customer. A
                // new progress dialog replaces the dismissed one, and the polling callback
                // dismisses it.
                mProgress = new SweetProgressDialog().show(mActivity, "等待用户支付...");
                queryTransStateEx();
            }
        });
    }

    /**
     * Counts poll retries since the last queryTransStateEx or stopQueryTransStateEx; both reset it
     * to 0.
     */
    int mQueryCount = 0;

    void queryTransStateEx() {
        mQueryAbort = false;
        mQueryCount = 0;
        mInQueryQueue = true;
        // The first poll runs one second after this call.
        mHandler.postDelayed(mQueryRunnable, 1000);
    }

    void stopQueryTransStateEx() {
        // removeCallbacks only drops a poll that has not run yet. The two flags make a callback
        // for a request already sent return early or stay silent.
        isStopQuery = true;
        mQueryAbort = true;
        mQueryCount = 0;
        mInQueryQueue = false;
        mHandler.removeCallbacks(mQueryRunnable);
    }


    final void mobilePayVerification() {
        // The call uses the "SXPAY" channel and the out_trade_no copied from the query response,
        // so mRequestParam must be updated first.
        SaleViewModel.payVerification(mIsWmPay, mHandler, getActivity(), "SXPAY", mRequestParam.out_trade_no, (result, response, message) -> {
            SweetAlertDialog sweetAlertDialog;
            // Only FAILED and SUCCESS are handled here; for other results nothing is done.
            if (result == SiSSPayViewModel.ResultCode.FAILED) {
                mProgress.dismiss();
                sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("核销查验失败")
                        .setContentText(message)
                        .setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismiss();
                            setupScanView();
                        });
                sweetAlertDialog.show();
            } else if (result == SiSSPayViewModel.ResultCode.SUCCESS) {
                mProgress.dismiss();
                mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount,
                        mRequestParam.out_trade_no, mRequestParam.auth_code, mRequestParam.OrgTradeTime);
                mBaseFragmentListener.remove(this);
            }

        });
    }

    boolean mQueryAbort;

    boolean isStopQuery = false;

    /**
     * 核销时是否使用摄像头扫码
     */
    boolean mIsVerificationScran = SystemSettingUtils.getIsVerificationScran();

    Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared at the start of each poll. Only a stopQueryTransStateEx call made after this
            // point makes the checks below skip their messages.
            isStopQuery = false;
            Loger.e("queryTransState", mRequestParam.toJson().toString());
            SiSSPayViewModel1.queryTransState(mHandler, mRequestParam, (result, resp, message) -> {
                // The callback returns early when polling was stopped or the fragment is not
                // visible. Any exception from dismissing the progress dialog is caught.
                if (mQueryAbort || !isVisible()) {
                    try {
                        mProgress.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (result == SiSSPayViewModel.ResultCode.FAILED) {
                    // Retries stop after the count passes 10. With failures only, counts 0 through
                    // 10 each schedule a retry, and the twelfth failed response ends polling.
                    if (mQueryCount > 10) {
                        mProgress.dismiss();
                        // 移除定时器
                        if (isVerificationMode) {
                            if (mIsVerificationScran) {
                                setupScanView();
                            }
                            if (!TextUtils.isEmpty(message)) {
                                if (!isStopQuery) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // In payment mode the user can confirm to restart polling with a fresh
                            // count. queryTransStateEx clears the stop flags set just below.
                            if (!isStopQuery) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("交易失败")
                                        .setContentText("是否继续查询交易状态？\n\n确定：继续查询交易状态\n取消：放弃并清除当前交易数据,但账款可能因此异常！！！\n\n您必须到[更多] -> [单据查询] 中查询,或者联系管理员确认本次交易是否成功！")
                                        .setConfirmText("确定")
                                        .setCancelText("取消")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                queryTransStateEx();
                                            }
                                        });
                                sweetAlertDialog.show();
                            }
                        }
                        stopQueryTransStateEx();
                    } else {
                        if (isVerificationMode) {
                            // 核销时依次按 WX-->ALI-->UNIONPAY 方式查询
                            String typeScran;
                            // Each failed verification poll tries the next wallet: count 0 gives
                            // WX, 1 gives ALI, 2 gives UNIONPAY, 3 gives WX again. The request is
                            // rebuilt with mTranNo in place of the flow number.
                            if (mQueryCount % 3 == 0) {
                                typeScran = "WX";
                            } else if (mQueryCount % 3 == 1) {
                                typeScran = "ALI";
                            } else if (mQueryCount % 3 == 2) {
                                typeScran = "UNIONPAY";
                            } else {
                                typeScran = "ALI";
                            }
                            mSissPayWay = typeScran;
                            mRequestParam = SiSSPayViewModel1.makePayRequestParam(mActivity, mTranNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                            mQueryCount++;
                            mHandler.postDelayed(this, 1000);
                        } else {
                            mQueryCount++;
                            // The first retry waits 5 seconds and later ones wait 2. For example,
                            // after the first failure the count becomes 1 and the delay is 5000
                            // ms; after the second it is 2 and the delay is 2000 ms.
                            mHandler.postDelayed(this, mQueryCount > 1 ? 2000 : 5000);
                        }
                    }
                } else if (result == SiSSPayViewModel.ResultCode.SUCCESS) {
                    if (isVerificationMode) {

                        // The cutoff is midnight two days before today. For example, on any
                        // Wednesday the cutoff is Monday 00:00, so a Sunday 23:00 trade is
                        // rejected and a Monday 08:00 trade is accepted.
                        Calendar theTransDT = ExtFunc.dateParse("yyyy-MM-dd HH:mm:ss", resp.trade_time);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        cal.add(Calendar.DAY_OF_MONTH, -2); // 超过两天的订单不能核销
                        if (theTransDT.compareTo(cal) < 0) {
                            mProgress.dismiss();
                            if (!isStopQuery) {
                                Toast.makeText(getActivity(), "当前要核销的交易，已超出48小时，不能再核销！", Toast.LENGTH_SHORT).show();
                            }
                            stopQueryTransStateEx();
                            return;
                        }

                        // The amounts are compared with exact double equality after parsing; for
                        // example, a total_amount of "12.50" matches an mPayAmount of 12.5.
                        if (ExtFunc.parseDouble2(resp.total_amount) == mPayAmount) {
                            // The response's pay way, trade number and time are copied into the
                            // request because mobilePayVerification and its completion read them
                            // from there.
                            mSissPayWay = resp.pay_way;
                            mRequestParam.out_trade_no = resp.out_trade_no;
                            mRequestParam.OrgTradeTime = resp.trade_time;
                            mobilePayVerification();
                        } else {
                            mProgress.dismiss();
                            if (!isStopQuery) {
                                Toast.makeText(getActivity(), "核销交易金额与原单不一致！", Toast.LENGTH_SHORT).show();
                                setupScanView();
                            }
                        }
                        // Polling stops once verification has started or failed; the verification
                        // call reports through its own callback.
                        stopQueryTransStateEx();
                    } else {
                        stopQueryTransStateEx();
                        mProgress.dismiss();
                        // Polling is stopped before completion so no queued poll runs after the
                        // fragment is removed.
                        mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount, resp.out_trade_no, mRequestParam.auth_code, resp.trade_time);
                        mBaseFragmentListener.remove(SissPayFragment1.this);
                    }
                } else {
                    if (isVisible()) {
                        // Pending results retry every 5 seconds up to a small limit and then stop
                        // silently. In payment mode counts 0 and 1 retry and count 2 stops;
                        // verification allows one more.
                        if ((!isVerificationMode && mQueryCount >= 2)
                                || (isVerificationMode && mQueryCount >= 3)) {
                            stopQueryTransStateEx();
                            mProgress.dismiss();
                        } else {
                            mQueryCount++;
                            mHandler.postDelayed(this, 5000);
                        }
                    } else {
                        stopQueryTransStateEx();
                    }
                }
            });
        }
    };
    boolean isVerificationMode = false;

    /**
     * The token and input are cleared so the next scan or entry is treated as a merchant order
     * number, not a payment code.
     */
    public void intoVerificationMode() {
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

    public void exitVerificationMode() {
        // setupScanView returns at once in external-scanner mode, so the camera restarts only when
        // the built-in scanner is in use.
        setupScanView();
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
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

    public void showPayWayVerification() {
        stopScanCamera();
        // The pay way is left empty for the first lookup; a failed verification poll then cycles
        // through WX, ALI and UNIONPAY. The progress dialog shown here is dismissed by the polling
        // or verification callbacks.
        mSissPayWay = "";
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        excVerification();
    }

    public void excVerification() {
        // The stored mobile payment parameters under "SXPF" supply P3 for the check. If none are
        // stored, an empty string is passed.
        RawMobilePaymentParam mobilePaymentParam = DbDao.getMobilePaymentParam(mActivity, "SXPF");
        SiSSPayViewModel.checkTransState(mHandler, mobilePaymentParam == null ? "" : mobilePaymentParam.P3,
                (result, trans_no, message) -> {
                    if (result) {
                        // On success the token combines "核销|" with the returned trans_no, and
                        // polling starts with a request keyed by the merchant order number.
                        mToken = "核销|" + trans_no;
                        mRequestParam = SiSSPayViewModel1.makePayRequestParam(mActivity, mTranNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
                        queryTransStateEx();
                    } else {
                        mProgress.dismiss();
                        alertShow("核销失败");
                    }

                }
        );
    }

    @Override
    public void scannerResult(String code) {
        // Codes from the external scanner follow the same paths as camera decodes in handleResult.
        // A null code is ignored, and a PlayerEvent(true) is posted on the default EventBus before
        // work starts.
        if (code == null) return;
        Log.d("SissPay", code);
        if (isVerificationMode) {
            theSearchView.setText(code);
            mTranNo = code;
            EventBus.getDefault().post(new PlayerEvent(true));
            showPayWayVerification();
        } else {
            mToken = code;
            // The same transCreated guard as handleResult applies, so the event is posted only for
            // the scan that starts createTrans.
            if (transCreated) return;
            transCreated = true;
            EventBus.getDefault().post(new PlayerEvent(true));
            createTrans();
        }
    }
}
