/*
 * Takes a payment code from the camera, a scanner or typed input and charges the amount due
 * through CmbHelper.toSale. A pending sale switches to polling CmbHelper.toQueryPay every 3
 * seconds on a main-looper Handler, up to 50 queries in total. The isPaying and isQuerying flags
 * block the back button and repeated confirms while a sale or a poll is in progress. On success
 * the result goes to CompleteBlock.didPayFinish with the reported amounts divided by 100, and the
 * fragment then removes itself through mBaseFragmentListener.
 */
package com.taltetro.frags.Payment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.Result;
import com.taltetro.commom.Log;
import com.taltetro.db.DbLog;
import com.taltetro.frags.Payment.cmb.CmbHelper;
import com.taltetro.frags.Payment.cmb.CmbSaleRespose;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SquareLayout;

import java.util.Map;

public class UnionInpuFragment extends BaseFragment implements ZXingScannerView.ResultHandler {
    /**
     * Created lazily on the first camera button tap, together with mMusicPlayer.
     */
    private ZXingScannerView mScannerView;
    private SoundPoolPlayer mMusicPlayer;
    private CompleteBlock mCompleteBlock;
    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    @BindView(R.id.theScanFrameLayout)
    SquareLayout theScanFrameLayout;
    @BindView(R.id.theTextViewShouldPayAmount)
    TextView theTextViewShouldPayAmount;
    @BindView(R.id.theCodeEditText)
    EditText theCodeEditText;
    @BindView(R.id.theConfirmButton)
    Button theConfirmButton;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    Unbinder unbinder;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.tv_tite)
    TextView tvTite;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    /**
     * Main-looper handler that schedules each delayed payment query.
     */
    Handler mHandler;

    // 该标志用来表示是否正在支付的过程。
    private boolean isPaying = false;
    // 是否正在查询支付结果
    private boolean isQuerying = false;
    /**
     * Set to 1 when a sale comes back pending, incremented before each retry and reset to 0 on a
     * final outcome.
     */
    private int mQueryTimes = 0; //查询支付结果次数
    private double mShouldPayAmount; //应付金额
    private String payName; //支付名称

    /**
     * The bundle keys must match the ones read in onCreateView.
     */
    public static UnionInpuFragment newInstance(double shouldPayAmount, String payName) {
        UnionInpuFragment fragment = new UnionInpuFragment();
        Bundle args = new Bundle();
        args.putDouble("shouldPayAmount", shouldPayAmount);
        args.putString("payName", payName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, which has to have run before the view is
        // destroyed.
        unbinder.unbind();
    }

    public void setmCompleteBlock(CompleteBlock mCompleteBlock) {
        this.mCompleteBlock = mCompleteBlock;
    }

    public UnionInpuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unio_pay, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            mShouldPayAmount = getArguments().getDouble("shouldPayAmount");
            payName = getArguments().getString("payName");
        }
        // The handler is created before initData so it exists for any later polling.
        mHandler = new Handler(Looper.getMainLooper());
        initData();
        return rootView;
    }

    private void initData() {
        tvTite.setText(String.format("%s付款", payName));
        theBackImageButton.setOnClickListener((View view) -> {
            // Logs both flags before deciding whether leaving is allowed.
            DbLog.writeLog("招行支付", BillNoUtil.getCurrentBillNo(), "点击了返回：isQuerying : " + isQuerying + " isPaying : " + isPaying);
            if (isPaying) {
                toastMessage("正在支付中请稍后...");
                return;
            }
            if (isQuerying) {
                toastMessage("正在查询中请稍后...");
                return;
            }
            // The fragment is removed only when neither a sale nor a poll is in progress.
            mBaseFragmentListener.remove(this);
        });

        theTextViewShouldPayAmount.setText(String.format("应收金额: ￥%s", ExtFunc.formatDoubleValue(mShouldPayAmount)));
        theConfirmButton.setOnClickListener(view -> this.onConfirm());

        // When this setting is on, the camera button is hidden; otherwise performClick opens the
        // camera at once when the screen appears.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            ibScan.setVisibility(View.GONE);
        } else {
            ibScan.setVisibility(View.VISIBLE);
            ibScan.setOnClickListener((view) -> setupScanView());
            ibScan.performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment is paused.
        stopScanCamera();
    }

    private void onConfirm() {
        // Returns early when isFastClick(500) reports a repeated tap.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        if (isPaying || isQuerying) {
            toastMessage(isPaying ? "正在支付中请稍后..." : "正在查询中请稍后...");
            return;
        }
        // The camera stops on every attempt that gets past the busy check, even if the checks
        // below then reject it.
        stopScanCamera();
        if (TextUtils.isEmpty(theCodeEditText.getText())) {
            toastMessage("请扫描或者录入二维码");
            return;
        }
        // Zero or negative amounts are rejected before any request is made.
        if (mShouldPayAmount <= 0) {
            toastMessage("应收金额不能为0");
            return;
        }

        // Set before the request; the callback clears it and dismisses the progress dialog
        // whatever the outcome.
        isPaying = true;
        ProgressFragmentUtils.show(getActivity(), "请稍候...");
        CmbHelper.getInstance().toSale(mShouldPayAmount, theCodeEditText.getText().toString().trim(), (returnCode, result, errorMsg) -> {
            isPaying = false;
            ProgressFragmentUtils.dismiss();
            // On a failed call the alert shows errorMsg, and the log gets the response JSON when
            // one was returned, otherwise errorMsg.
            if (returnCode != URLSessionResultCode.SUCCESS) {
                Log.debug("支付失败：" + errorMsg);
                alertShow("支付失败：" + errorMsg);
                if (result != null) {
                    DbLog.writeLog("招行支付失败：", BillNoUtil.getCurrentBillNo(), result.toJson().toString());
                } else {
                    DbLog.writeLog("招行支付失败：", BillNoUtil.getCurrentBillNo(), errorMsg);
                }
            } else {
                DbLog.writeLog("招行支付成功：", BillNoUtil.getCurrentBillNo(), result.toJson().toString());
                if (!TextUtils.isEmpty(result.biz_content)) {
                    Map<String, String> respMap = result.getStringStringMap(result);
                    String tradeState = respMap.get("tradeState");
                    // Only S, F and P are handled; any other state leaves the screen as it is.
                    switch (tradeState) {
                        case "S": // 支付成功
                            Log.debug("支付成功：");
                            if (mCompleteBlock != null) {
                                // Passes the amount due, txnAmt/100, dscAmt/100 and the order id,
                                // e.g. txnAmt "1250" and dscAmt "50" become 12.5 and 0.5.
                                mCompleteBlock.didPayFinish(mShouldPayAmount, Double.valueOf(respMap.get("txnAmt")) / 100, Double.valueOf(respMap.get("dscAmt")) / 100, respMap.get("cmbOrderId"));
                            }
                            mBaseFragmentListener.remove(this);
                            break;
                        case "F": // 支付失败
                            Log.debug("支付失败：");
                            alertShow("支付失败：" + errorMsg);
                            break;
                        case "P":  // 支付等待中，需要查询
                            Log.debug("支付等待中需要查询");
                            // Starts the count at 1 and shows a new progress dialog, because the
                            // one for the sale was dismissed above.
                            mQueryTimes = 1;
                            ProgressFragmentUtils.show(getActivity(), "等待用户支付...");
                            query(respMap.get("cmbOrderId"));
                            break;
                    }
                } else {
                    Log.debug("支付失败：" + errorMsg);
                    alertShow("支付失败：" + errorMsg);
                }
            }
        });
    }

    //轮询查询支付结果：每3秒查询一次，最多50次
    private void query(String orderId) {
        // Stays true across all retries until failQueryPay or the success branch clears it.
        isQuerying = true;
        DbLog.writeLog("招行支付查询", BillNoUtil.getCurrentBillNo(), String.format("正在查询支付结果，第%d次查询", mQueryTimes));
        // Each poll sends the current bill number with the order id from the pending sale.
        CmbHelper.getInstance().toQueryPay(BillNoUtil.getCurrentBillNo(), orderId, (returnCode, result, errorMsg) -> {
            if (returnCode != URLSessionResultCode.SUCCESS) {
                Log.debug("查询支付失败：" + errorMsg);
                failQueryPay(result, errorMsg);
            } else {
                if (!TextUtils.isEmpty(result.biz_content)) {
                    Map<String, String> respMap = result.getStringStringMap(result);
                    String tradeState = respMap.get("tradeState");
                    switch (tradeState) {
                        // C, F and D end polling as a failure.
                        case "C":
                        case "F":
                        case "D": // 失败
                            failQueryPay(result, errorMsg);
                            break;
                        case "P": // 处理中，需要继续查询
                            // Counting from 1, a retry follows only while the count is below 50,
                            // so the 50th pending answer ends polling, after 49 waits of 3 seconds
                            // (about 147 seconds plus request time).
                            if (mQueryTimes < 50) {
                                mQueryTimes += 1;
                                mHandler.postDelayed(() -> {
                                    query(orderId);
                                }, 3000);
                            } else {
                                failQueryPay(result, errorMsg);
                            }
                            break;
                        // R is handled the same as S.
                        case "R":
                        case "S": // 成功
                            mQueryTimes = 0;
                            isQuerying = false;
                            ProgressFragmentUtils.dismiss();
                            Log.debug("查询支付成功：");
                            DbLog.writeLog("招行查询支付成功：", BillNoUtil.getCurrentBillNo(), result.toJson().toString());
                            // Reports through the callback only when one is set; the fragment is
                            // removed either way.
                            if (mCompleteBlock != null && !TextUtils.isEmpty(result.biz_content)) {
                                Map<String, String> respMapSuccess = result.getStringStringMap(result);
                                mCompleteBlock.didPayFinish(mShouldPayAmount, Double.valueOf(respMapSuccess.get("txnAmt")) / 100,
                                        Double.valueOf(respMapSuccess.get("dscAmt")) / 100, respMapSuccess.get("cmbOrderId"));
                            }
                            mBaseFragmentListener.remove(this);
                            break;
                    }
                } else {
                    failQueryPay(result, errorMsg);
                }
            }
        });
    }

    /**
     * Ends polling: resets the counter and flag, dismisses progress, alerts, and logs the response
     * JSON or, without a response, errorMsg.
     */
    private void failQueryPay(CmbSaleRespose result, String errorMsg) {
        mQueryTimes = 0;
        isQuerying = false;
        ProgressFragmentUtils.dismiss();
        Log.debug("查询支付失败：");
        alertShow("支付失败：" + errorMsg);
        if (result != null) {
            DbLog.writeLog("招行查询支付失败：", BillNoUtil.getCurrentBillNo(), result.toJson().toString());
        } else {
            DbLog.writeLog("招行查询支付失败：", BillNoUtil.getCurrentBillNo(), errorMsg);
        }
    }

    //扫码器的事件处理函数
    @Override
    public void scannerResult(String scannerResult) {
        // A null result is ignored; otherwise the code fills the field, the cursor moves to its
        // end and a confirm starts at once.
        if (scannerResult != null) {
            theCodeEditText.setText(scannerResult);
            theCodeEditText.setSelection(theCodeEditText.getText().length());
            onConfirm();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // Stops the camera before the alert sound and the confirm, so nothing is decoded while the
        // payment runs.
        mScannerView.stopCamera();
        mScannerView.stopCameraPreview();
        mMusicPlayer.playAlert();
        theCodeEditText.setText(rawResult.getText());
        theCodeEditText.setSelection(theCodeEditText.getText().length());
        onConfirm();
    }

    private void setupScanView() {
        // The scanner view and sound player are built once; later taps only show the frame and
        // restart the camera.
        if (mScannerView == null) {
            mScannerView = new ZXingScannerView(getActivity());
            mScannerView.setDisplayRatio(0.875F, 0.875F);
            theScanFrameLayout.addView(mScannerView);
            mScannerView.setResultHandler(this);
            mMusicPlayer = new SoundPoolPlayer(getActivity());
        }

        theScanFrameLayout.setVisibility(View.VISIBLE);
        mScannerView.startCamera();
        // Registers this fragment again as the result handler so the next decode reaches
        // handleResult.
        mScannerView.resumeCameraPreview(this);
    }

    private void stopScanCamera() {
        // Does nothing if the camera was never opened.
        if (mScannerView != null) {
            mScannerView.stopCamera();
            theScanFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that receives the amount due, the two reported amounts divided by 100, and the
     * order id after a successful payment.
     */
    public interface CompleteBlock {
        void didPayFinish(double payAmount, double discountAmount, double dicountOffAmount, String cmbOrderId);
    }

}
