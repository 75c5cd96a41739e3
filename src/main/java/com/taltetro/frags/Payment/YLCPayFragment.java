/*
 * Takes a customer's payment code, either from the camera scanner in handleResult or from an
 * external scanner in scannerResult. It picks the pay way from the code's prefix and sends a pay
 * request through YLCPayViewModel. If the answer is still pending, it polls the transaction state
 * with QueryStateRunnable on a main-thread Handler. transCreated and mInQueryQueue together allow
 * one request at a time, and onPause and onResume stop and restart both the poll and the camera. A
 * finished payment goes to mCompleteBlock, and then the fragment removes itself through
 * mBaseFragmentListener.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.taltetro.dao.DbDao;
import com.taltetro.data.PaymentInfo;
import com.taltetro.data.YLCParams;
import com.taltetro.data.YLCPayDecodeInfo;
import com.taltetro.db.DbLog;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.AESUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.view.AlertDialogFor3Fragment;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SquareLayout;

import org.greenrobot.eventbus.EventBus;

//银联云闪付
public class YLCPayFragment extends BaseFragment implements ZXingScannerView.ResultHandler, View.OnKeyListener {

    /**
     * The host supplies this in the arguments Bundle, which is why it must be Parcelable.
     */
    public interface CompleteBlock extends Parcelable {
        void didPayFinish(String payment, double amount, String outTradeNo, String authCode, String orgTradeTime);
    }

    /**
     * The prefix is tested in this order: "134…" gives WX, "6222…" gives UNIONPAY, and anything
     * else, such as "28…", gives ALI.
     */
    void createTrans() {
        if (mToken.startsWith("1")) {
            mSissPayWay = "WX";
        } else if (mToken.startsWith("62")) {
            mSissPayWay = "UNIONPAY";
        } else {
            mSissPayWay = "ALI";
        }
        // ylcHttpParams holds the keys k and v that decrypt this answer and every later poll
        // answer, so it must stay unchanged while the poll runs.
        ylcHttpParams = YLCPayViewModel.makePayRequestParam(mActivity, mFlowNo, mPayAmount, mSissPayWay, mJsonStringOfItemDetails, mToken);
        mProgress = new SweetProgressDialog().show(mActivity, "请稍候...");
        mProgress.setCancelable(true);
        Log.e("createTrans", ylcHttpParams.httpParams.toJson().toString());
        YLCPayViewModel.createTrans(ylcHttpParams.httpParams, (resultCode, ylcPayResponse, errMsssage) -> {
            DbLog.writeLog("银联云Pay", "", "请求的Response：" + ylcPayResponse + "----errMesssage" + errMsssage);
            mProgress.dismiss();
            // This clears the one-request guard set by handleResult and scannerResult. While the
            // state poll started below runs, mInQueryQueue keeps that guard shut, as a new
            // transaction would replace ylcHttpParams under the poll.
            transCreated = false;
            // A failure here means no answer came from the pay host, so no state poll is started.
            if (resultCode == YLCPayViewModel.ResultCode.FAILED) {
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE).setTitleText("交易失败").setContentText(errMsssage).
                    setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
                // The camera stopped at the scan starts again for the next code; onResume does it
                // if the screen is away.
                if (isResumed() && theScanFrameLayout.getVisibility() == View.VISIBLE) setupScanView();
            } else if (resultCode == YLCPayViewModel.ResultCode.SUCCESS) {
                // The answer body is AES-encrypted with the k and v from the request parameters
                // and then parsed as JSON.
                String decryptResult = AESUtil.decrypt(ylcPayResponse.rsp_aes_data, ylcHttpParams.ylcRsa.k, ylcHttpParams.ylcRsa.v);
                Gson gson = new Gson();
                YLCPayDecodeInfo ylcPayDecodeInfo = gson.fromJson(decryptResult, YLCPayDecodeInfo.class);
                DbLog.writeLog("银联云Pay1", "", "请求的Response：" + ylcPayDecodeInfo.toString());
                if ("SUCCESS".equalsIgnoreCase(ylcPayDecodeInfo.code)) {
                    if (ylcHttpParams.ylcGeneralParams.pay_way.equals("WX"))
                        mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount, ylcPayDecodeInfo.out_trade_no, ylcHttpParams.ylcGeneralParams.auth_code, ylcHttpParams.ylcGeneralParams.OrgTradeTime);
                    else
                        mCompleteBlock.didPayFinish(mSissPayWay, mPayAmount, ylcPayDecodeInfo.out_trade_no, ylcHttpParams.ylcGeneralParams.auth_code, ylcHttpParams.ylcGeneralParams.OrgTradeTime);
                } else if ("WAIT_BUYER_PAY".equalsIgnoreCase(ylcPayDecodeInfo.code)) {
                    DbLog.writeLog("银联云Pay", "", "等待用户支付：" + errMsssage);
                    mProgress = new SweetProgressDialog().show(mActivity, "等待用户支付...");
                    queryTransStateEx();
                    // The screen stays while the poll runs; the poll closes it once the payment
                    // succeeds.
                    return;
                } else {
                    new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE).setTitleText("交易失败").setContentText(errMsssage).
                          setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
                }
                // Reached after a paid or refused business answer; the pending case returned
                // above.
                mBaseFragmentListener.remove(this);
            } else {
                // Any result code other than FAILED or SUCCESS leaves the outcome unknown, so the
                // state is polled instead of reporting an error.
                mProgress = new SweetProgressDialog().show(mActivity, "等待用户支付...");
                queryTransStateEx();
            }
        });
    }

    /**
     * The camera is stopped and the beep played even when a request or its state poll is already
     * running. In that case the new code only overwrites mToken.
     */
    @Override public void handleResult(Result result) {
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();
        mMusicPlayer.playAlert();
        mToken = result.getText();
        if (transCreated || mInQueryQueue) return;
        // Set before the request goes out, so a second code that arrives before the callback is
        // ignored.
        transCreated = true;
        createTrans();
    }

    // 吞掉搜索框的所有按键
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true marks every key as handled, so no typed or scanner-sent text reaches
        // theSearchView.
        return true;
    }

    public void showAlipayAndWechatImg(){
        theScanButton.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.GONE);
        theNoScanFramelayout.setVisibility(View.VISIBLE);
    }



    void setupScanView() {
        // When this returns true, the camera scanner is never built or started, and codes come in
        // through scannerResult instead.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()){
            try {
                // The scanner view is built and added to the frame only once; later calls only
                // restart the camera and its preview.
                if (mScannerView == null) {
                    mScannerView = new ZXingScannerView(mActivity);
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
    }

    private void stopScanCamera() {
        try {
            // The scanner view exists only after setupScanView has run, so it may still be null
            // here.
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload below with isWmPay false. The Bundle keys must match the ones
     * onCreateView reads back.
     */
    public static YLCPayFragment newInstance(String flowNo, double payAmount, String jsonStringOfItemDetails, CompleteBlock completeBlock) {
        Bundle args = new Bundle();
        args.putString("mFlowNo", flowNo);
        args.putDouble("mPayAmount", payAmount);
        args.putString("mJsonStringOfItemDetails", jsonStringOfItemDetails);
        args.putParcelable("mCompleteBlock", completeBlock);
        args.putBoolean("mIsWmPay", false);
        YLCPayFragment fragment = new YLCPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static YLCPayFragment newInstance(String flowNo, double payAmount, String jsonStringOfItemDetails, boolean isWmPay,
                                             CompleteBlock completeBlock) {
        Bundle args = new Bundle();
        args.putString("mFlowNo", flowNo);
        args.putDouble("mPayAmount", payAmount);
        args.putString("mJsonStringOfItemDetails", jsonStringOfItemDetails);
        args.putParcelable("mCompleteBlock", completeBlock);
        args.putBoolean("mIsWmPay", isWmPay);
        YLCPayFragment fragment = new YLCPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ll_ssis) LinearLayout llSsis;
    @BindView(R.id.theBackImageButton) ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView) TextView theTitleTextView;
    @BindView(R.id.theSearchView) EditText theSearchView;
    @BindView(R.id.theVerificationButton) Button theVerificationButton;
    @BindView(R.id.theContentRelativeLayout) RelativeLayout theContentRelativeLayout;
    @BindView(R.id.theTextViewShouldPayAmount) TextView theTextViewShouldPayAmount;
    @BindView(R.id.theScanButton) Button theScanButton;
    @BindView(R.id.theScanFrameLayout) SquareLayout theScanFrameLayout;
    @BindView(R.id.theMessageTextView) TextView theMessageTextView;
    @BindView(R.id.theSureButton) Button theSureButton;
    @BindView(R.id.theQRCodeImageView) ImageView theQRCodeImageView;
    @BindView(R.id.theTextViewVerification) LinearLayout theTextViewVerification;
    @BindView(R.id.theNoScanFrameLayout) LinearLayout theNoScanFramelayout;
    @BindView(R.id.the_point_ali_tv) TextView thePointAliTv;
    @BindView(R.id.the_point_wechat_tv) TextView thePointWechatTv;
    @BindView(R.id.the_point_branch_tv) TextView thePointBranch_tv;
    Unbinder unbinder;
    String mFlowNo;
    double mPayAmount;
    boolean mIsWmPay;
    String mJsonStringOfItemDetails;
    CompleteBlock mCompleteBlock;
    Activity mActivity;
    ZXingScannerView mScannerView;
    SoundPoolPlayer mMusicPlayer;
    SweetAlertDialog mProgress;
    Handler mHandler;
    /**
     * Holds the latest scanned code, even one that arrived while a request or poll was running.
     */
    String mToken = ""; //条码
    String mSissPayWay; //交易方式
    String mTranNo = "";
    /**
     * One-request guard, true from a scan until the pay request's callback runs.
     */
    boolean transCreated = false;
    YLCParams ylcHttpParams; //请求参数
    int mQueryCount = 0;
    /**
     * This single instance is posted, removed and re-posted by every poll path, so removeCallbacks
     * in stopQueryTransStateEx can find it.
     */
    Runnable mQueryRunnable = new QueryStateRunnable(this);
    AlertDialogFor3Fragment alertDialogFragment;
    boolean isStopQuery = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_si_sspay, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        // Without arguments, the flow number, amount, details and completion block stay unset.
        if (args != null) {
            mFlowNo = args.getString("mFlowNo");
            mIsWmPay = args.getBoolean("mIsWmPay", false);
            mPayAmount = args.getDouble("mPayAmount");
            mJsonStringOfItemDetails = args.getString("mJsonStringOfItemDetails");
            mCompleteBlock = args.getParcelable("mCompleteBlock");
        }
        mActivity = getActivity();
        // The poll runnable and its retries run on the main thread, where they can touch views and
        // dialogs.
        mHandler = new Handler(Looper.getMainLooper());
        mMusicPlayer = new SoundPoolPlayer(mActivity);
        theTextViewShouldPayAmount.setText(String.format("应收金额：%s", ExtFunc.formatDoubleValue(mPayAmount)));
        theVerificationButton.setVisibility(View.GONE);
        llSsis.setVisibility(View.GONE);
        theSearchView.setOnKeyListener(this);
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            showAlipayAndWechatImg();
        }
        PaymentInfo paymentInfo = DbDao.queryPaymentInfos("YLC");
        // The title comes from the stored "YLC" payment record, and is empty if there is none.
        theTitleTextView.setText(paymentInfo != null ? paymentInfo.pay_name : "");
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        Log.i("ccc","aaaaaaa"+isVisible+"----------"+isVisible());
        // A poll stopped by onPause starts over here, with the count at zero and a 1 s delay.
        if (ylcHttpParams != null && mInQueryQueue) {
            queryTransStateEx();
        }
        if (theScanFrameLayout.getVisibility() == View.VISIBLE) {
            setupScanView();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Leaving the screen stops the poll and the camera. mInQueryQueue is kept, so onResume
        // starts a poll that was running again.
        boolean polling = mInQueryQueue;
        stopQueryTransStateEx();
        mInQueryQueue = polling;
        stopScanCamera();
    }

    @Override public void onDestroyView() {
        DbLog.writeLog("银联云Pay销毁", "", "onDestroyView");
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Leaves without stopping a running poll; onPause then stops it.
     */
    @OnClick(R.id.theBackImageButton) public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theScanButton) public void onTheScanButtonClicked() {
        // Switching views ends any running poll first.
        stopQueryTransStateEx();
        if (theQRCodeImageView.getVisibility() == View.VISIBLE) {
            showScanView();
        } else {
            if (alertDialogFragment != null) {
                alertDialogFragment.dismiss();
            }
            alertDialogFragment = AlertDialogFor3Fragment.newInstance(new AlertDialogFor3Fragment.ActionBlock() {
                @Override public void onCancel() {
                    theVerificationButton.setVisibility(View.GONE);
                    // Unlike the other two choices, this callback does not dismiss the dialog
                    // itself.
                    mSissPayWay = "ALI";
                    showQRCodeView();
                }

                @Override public void onConfirm() {
                    theVerificationButton.setVisibility(View.GONE);
                    alertDialogFragment.dismiss();
                    mSissPayWay = "WX";
                    showQRCodeView();
                }

                @Override public void onBtnFor3() {
                    theVerificationButton.setVisibility(View.GONE);
                    alertDialogFragment.dismiss();
                    mSissPayWay = "UNIONPAY";
                    showQRCodeView();
                }

                @Override public int describeContents() {
                    return 0;
                }

                // Nothing is written to the parcel.
                @Override public void writeToParcel(Parcel dest, int flags) {
                }
            }, "银联云支付", "请选择二维码/条码类型", "支付宝", "微信", "云闪付");
            alertDialogFragment.show(getFragmentManager(), null);
        }
    }

    private void showScanView() {
        setupScanView();
        theQRCodeImageView.setVisibility(View.GONE);
        theScanFrameLayout.setVisibility(View.VISIBLE);
        theScanButton.setText("我的二维码");
        theMessageTextView.setText("请扫描客户付款码");
    }

    private void showQRCodeView() {
        theScanFrameLayout.setVisibility(View.GONE);
        theQRCodeImageView.setVisibility(View.VISIBLE);
        theScanButton.setText("扫一扫");
        theScanButton.setVisibility(View.GONE);
        // Any pay way other than ALI or UNIONPAY, null aside, shows the WeChat text.
        if (mSissPayWay.equalsIgnoreCase("ALI")) {
            theMessageTextView.setText("请使用支付宝扫码付款");
        } else if (mSissPayWay.equalsIgnoreCase("UNIONPAY")) {
            theMessageTextView.setText("请使用云闪付付款");
        } else {
            theMessageTextView.setText("请使用微信扫码付款");
        }
        // The camera is stopped because the scan frame is hidden here.
        stopScanCamera();
    }

    void queryTransStateEx() {
        // Resets what stopQueryTransStateEx set, so the first answer is not dropped and the full
        // 30 retries are available.
        mQueryAbort = false;
        mQueryCount = 0;
        mInQueryQueue = true;
        // The first query goes out 1 s after the start; after that QueryStateRunnable posts itself
        // again.
        mHandler.postDelayed(mQueryRunnable, 1000);
        DbLog.writeLog("银联云状态查询结果", "", "开始银联云状态查询");
    }

    /**
     * True after a stop, so QueryStateRunnable drops an answer that arrives after it.
     */
    boolean mQueryAbort;

    void stopQueryTransStateEx() {
        isStopQuery = true;
        mQueryAbort = true;
        mQueryCount = 0;
        mInQueryQueue = false;
        // Removes only a run that has not started yet; a request already in flight is handled
        // through mQueryAbort.
        mHandler.removeCallbacks(mQueryRunnable);
        DbLog.writeLog("银联云状态查询结果", "", "结束银联云状态查询");
    }

    /**
     * True while a poll is scheduled; onPause keeps it so that onResume can restart the poll.
     */
    private boolean mInQueryQueue;

    @Override public void scannerResult(String partnerId) {
        if (partnerId != null) {
            Log.d("SissPay", partnerId);
            mToken = partnerId;
            // Same guard as in handleResult, but here the beep is raised through a PlayerEvent and
            // the camera is not stopped.
            if (transCreated || mInQueryQueue) return;
            transCreated = true;
            EventBus.getDefault().post(new PlayerEvent(true));
            createTrans();
        }
    }
}
