/*
 * Takes an Alipay payment for one order number and amount, either by showing a QR code for the
 * customer to scan or by scanning the customer's payment code. setupData reads the arguments and
 * builds the three server URLs, and makeModel rebuilds mPayInfo before every create request. The
 * QR path posts to the precreate URL, draws the returned code and starts polling. The scan path
 * sets mToken and calls createTrans, which may also start polling. Polling runs on a Timer,
 * guarded by the fragment's monitor and the inQuery flag, and ends in didPayFinish plus removal of
 * the fragment.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.taltetro.data.AlipayInfoV1;
import com.taltetro.data.AlipayParamV1;
import com.taltetro.data.AllipayV1ReturnPayInfo;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayFragmentV1  extends BaseFragment implements ZXingScannerView.ResultHandler
{
	
	private static final String ARG_PARAM_FLOW_NO = "flowNo"; // 单号
	private static final String ARG_PARAM_PAY_AMOUNT = "payAmount"; // 支付金额

	/**
	 * Parcelable so it can travel in the arguments Bundle. It receives the amount, the server's
	 * trade number, the suffixed flow number actually sent, and the scanned code, which is empty
	 * for the QR path.
	 */
	public interface CompleteBlock extends Parcelable
	{
		public void didPayFinish(double payAmount, String tradeNo, String tradeFlowNo, String barCode);
	}

	private SurfaceView mSurfaceView;
	private ImageButton theBackImageButton;
	private Button theScanButton;
	private ImageView theQRCodeImageView;
	private SquareLayout theScanFrameLayout;
	private TextView theMessageTextView;
	private TextView theTextViewShouldPayAmount; // 本次应付金额

	private double mPayAmount;
	private CompleteBlock mCompleteBlock;
	private String mToken;

	private ZXingScannerView mScannerView;
	private SoundPoolPlayer mMusicPlayer;

	private Handler mHandler;
	private Activity mActivity;
	private String mFlowNo;
	private AlipayParamV1 mAlipayParam;
	private AlipayInfoV1 mPayInfo;

	private String mUrlPrePayCreate; // URL：生成二维码
	private String mUrlPay; // URL：创建交易单
	private String mUrlQueryOrder; // URL：查询支付状态

	private ProgressWithCancelFragment mProgressWithCancelFragment;

	/**
	 * A cancelled java.util.Timer cannot schedule again, so stopQueryTransState nulls this and
	 * queryTransState recreates it.
	 */
	protected Timer timer = new Timer();
	protected TimerTask queryTask;
	private boolean inQuery = false; // 是否在查询支付单
	/**
	 * Set by stopQueryTransState and cleared at the start of each poll run; it only suppresses the
	 * JSON-error alert after polling was stopped.
	 */
	private boolean isStopQuery = false;

	public static AlipayFragmentV1 newInstance(String flowNo, double payAmount, CompleteBlock completeBlock)
	{
		AlipayFragmentV1 fragment = new AlipayFragmentV1();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_FLOW_NO, flowNo);
		args.putDouble(ARG_PARAM_PAY_AMOUNT, payAmount);
		args.putParcelable("completeBlock", completeBlock);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_alipay, container, false);
		mActivity = getActivity();
		mHandler = new Handler();

		mSurfaceView = (SurfaceView)view.findViewById(R.id.surface_view);
		theBackImageButton = (ImageButton)view.findViewById(R.id.theBackImageButton);
		theQRCodeImageView = (ImageView)view.findViewById(R.id.theQRCodeImageView);
		theScanFrameLayout = (SquareLayout)view.findViewById(R.id.theScanFrameLayout);
		theMessageTextView = (TextView)view.findViewById(R.id.theMessageTextView);
		theScanButton = (Button)view.findViewById(R.id.theScanButton);
		theTextViewShouldPayAmount = (TextView)view.findViewById(R.id.theTextViewShouldPayAmount);

		setupControl();

		// 关闭摄像头并启用扫描头时，隐藏扫码按钮
		if(ApplicationContext.isCloseCarmenAndOpenScanner()) {
			theScanButton.setVisibility(View.GONE);
		}

		return view;

	}

	/**
	 * Each return to the QR view builds a fresh flow number and QR code, because polling was
	 * stopped in onPause.
	 */
	@Override public void onResume() {
		super.onResume();

		if(theQRCodeImageView.getVisibility() == View.VISIBLE) {
			requestCreateQRCode();
		}
	}
	@Override public void onPause() {
		super.onPause();
		// 停止查询支付结果
		stopQueryTransState();
		stopScanCamera();
	}

	private void setupData()
	{
		Bundle bundle = getArguments();
		mFlowNo = bundle.getString(ARG_PARAM_FLOW_NO);
		mPayAmount = bundle.getDouble(ARG_PARAM_PAY_AMOUNT);
		mCompleteBlock = bundle.getParcelable("completeBlock");

		// The "ZFB" payment parameter row supplies the server address, partner and key used by
		// every request.
		mAlipayParam = DbDao.getMobilePaymentParam(getActivity(),"ZFB").mapToAlipayParamV1();


		mUrlPay = "http://" + mAlipayParam.serverip + "/PayServer/CreatAndPay1";
		mUrlPrePayCreate = "http://" + mAlipayParam.serverip + "/PayServer/precreate1";
		mUrlQueryOrder = "http://" + mAlipayParam.serverip + "/PayServer/PayQuery1";

	}

	private void setupControl()
	{
		theBackImageButton.setOnClickListener((View v) -> {
					mBaseFragmentListener.remove(this);
				}
		);


		theTextViewShouldPayAmount.setText("应收金额："
				+ ExtFunc.formatDoubleValue(mPayAmount));

		// Switching modes first stops polling, since the order behind the current QR code is
		// abandoned either way.
		theScanButton.setOnClickListener((View v) -> {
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
				}
		);

	}

	/**
	 * Uses the base-class scanner members when isSumiSdkScan is true; otherwise it lazily creates
	 * one ZXingScannerView, adds it to the frame and reuses it on later toggles.
	 */
	private void setupScanView() {
		if(isSumiSdkScan()) {
			theScanFrameLayout.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.VISIBLE);
			if (scanner == null) {
				startScanner(mSurfaceView.getHolder());
			} else {
				if(null != mCamera && null != previewCallback) {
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

	private void stopScanCamera(){
		if(mScannerView != null) mScannerView.stopCamera();
		stopSunmiScan();
	}

	private void makeModel()
	{
		// Example: 1234567890 seconds gives "67890", so flow number "A1" becomes "A167890". Every
		// call yields a new number, which lets a retried order avoid repeating the previous flow
		// number within the same second bucket.
		String flowNo = String.valueOf(System.currentTimeMillis() / 1000);
		flowNo = flowNo.substring(flowNo.length() - 5);
		flowNo = String.format("%s%s", mFlowNo, flowNo); // 单号后拼接时间戳后五位

		// Partner, key, flow number and formatted amount are joined with newlines and passed
		// through RsaAlipayEncrypt. The output becomes request_data, so all four values must match
		// what the server expects for this order.
		String strPrivateKey = mAlipayParam.partner + "\n" + mAlipayParam.md5key
				+ "\n" + flowNo + "\n" + ExtFunc.formatDoubleValue(mPayAmount);

		LibUtil libUtil = new LibUtil(mActivity);
		String sign = libUtil.RsaAlipayEncrypt(strPrivateKey);

		mPayInfo = new AlipayInfoV1();
		mPayInfo.request_data = sign;
		RawMobilePaymentParam softDogRaw = DbDao.getMobilePaymentParam(getActivity(), "SoftDogId");
		// Falls back to a fixed default id when no "SoftDogId" parameter row exists.
		mPayInfo.softdog_id = softDogRaw != null ? softDogRaw.mapToSoftDogId() : "00000000";
		String branchName = DbDao.getSysParms("BranchName");
		if(!TextUtils.isEmpty(branchName)){
			mPayInfo.order_title = branchName;
		} else {
			mPayInfo.order_title = "扫码支付";
		}
		mPayInfo.app_name = "零售移动POS";
		mPayInfo.partner = mAlipayParam.partner;
		mPayInfo.flow_no = flowNo;
		mPayInfo.pay_amt = mPayAmount;
		// mToken is empty for the QR path and holds the scanned payment code for the scan path.
		mPayInfo.bar_code = mToken;

	}

	private void requestCreateQRCode()
	{
		ProgressFragmentUtils.show(mActivity,"请稍后...");
		// The bar code is cleared before makeModel so a precreate request never carries a
		// previously scanned code.
		mToken = "";
		makeModel();

		URLSession.shareInstance().startPostTask(mUrlPrePayCreate, mPayInfo.toJson(), mHandler, (URLSessionResultCode status, JSONObject result, String messageIfError) -> {
			ProgressFragmentUtils.dismiss();
			if (status != URLSessionResultCode.SUCCESS)
			{
				showMessageAndRetryPreCreate(messageIfError);
			}
			else
			{
				try
				{
					// Both flags must match: is_success "T" means the request was accepted, and
					// result_code "SUCCESS" means the QR order was created. Any other pair shows
					// the server error with its detail code and offers a retry.
					if (!result.getString("is_success").equalsIgnoreCase("T")
							|| !result.getString("result_code").equalsIgnoreCase("SUCCESS"))
					{
						showMessageAndRetryPreCreate(result.getString("error")+"["+result.getString("detail_error_code")+"]");
					}
					else
					{
						Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
						hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
						try
						{
							// The QR code is encoded at the image view's current pixel size.
							BitMatrix matrix = new MultiFormatWriter().encode(result.getString("qr_code"), BarcodeFormat.QR_CODE, theQRCodeImageView.getWidth(), theQRCodeImageView.getHeight(), hints);
							Bitmap bitmap = MatrixToImageWriter.toBitmap(matrix);

							theQRCodeImageView.setImageBitmap(bitmap);
						}
						catch (WriterException e)
						{
							e.printStackTrace();
						}

						// Polling starts even if drawing failed, because the order already exists
						// on the server.
						queryTransState(); // 马上启动查询支付结果
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showMessageAndRetryPreCreate(e.getMessage());
				}
			}

		});
	}

	private void createTrans()
	{
		ProgressFragmentUtils.show(mActivity,"请稍后...");
		makeModel();
		URLSession.shareInstance().startPostTask(mUrlPay, mPayInfo.toJson(), mHandler, (URLSessionResultCode status, JSONObject result, String messageIfError) -> {
			ProgressFragmentUtils.dismiss();
			if (status != URLSessionResultCode.SUCCESS)
			{
				alertShow("[创建交易单失败]"+messageIfError);
			}
			else
			{
				// The response is mapped with Gson here, while the other requests read JSONObject
				// fields directly.
				AllipayV1ReturnPayInfo payedInfo = new Gson().fromJson(result.toString(), AllipayV1ReturnPayInfo.class);
				//请求成功
				if (payedInfo.is_success.equalsIgnoreCase("T"))
				{
					//交易单创建并支付成功
					if (payedInfo.result_code.equalsIgnoreCase("ORDER_SUCCESS_PAY_SUCCESS"))
					{
						// Payment completed synchronously, so no polling is needed.
						mCompleteBlock.didPayFinish(mPayAmount, payedInfo.trade_no, mPayInfo.flow_no, mToken);
						mBaseFragmentListener.remove(this);
					}
					else if (payedInfo.result_code.equalsIgnoreCase("ORDER_SUCCESS_PAY_INPROCESS"))
					{
						// 显示进入等待对话框
						mProgressWithCancelFragment = ProgressWithCancelFragment.newInstance("请稍后...");
						// Cancelling the wait dialog only stops polling; the server-side order is
						// left as it is.
						mProgressWithCancelFragment.setCancelBlock(() -> {
							stopQueryTransState();
							mProgressWithCancelFragment = null;
						});

						mProgressWithCancelFragment.show(mActivity.getFragmentManager(), null);
						//查询支付单
						queryTransState();
					}
					else
					{
						String message = payedInfo.detail_error_des;
						AlertDialogUtils.show(mActivity, "[创建交易单失败]", message);
					}
				}
				//请求失败
				else
				{
					String message = payedInfo.error;
					AlertDialogUtils.show(mActivity, "[创建交易单失败]", message);
				}
			}
		});

	}

	synchronized public boolean isInQuery()
	{
		return inQuery;
	}

	synchronized public void setInQuery(boolean query)
	{
		inQuery = query;
	}


	/**
	 * Replaces any pending task, then runs the query 500 ms later and every 3000 ms after that.
	 * Every run posts the current mPayInfo, so a later makeModel call changes which order is
	 * queried.
	 */
	synchronized private void queryTransState()
	{
		if (timer == null) timer = new Timer();
		if (queryTask != null)
		{
			queryTask.cancel(); // 将原任务从队列中移除
			queryTask = null;
		}
		queryTask = new TimerTask() {
			@Override public void run()
			{
				isStopQuery = false;
				// 防止和之前的调用冲突，造成重复
				if (isInQuery()) return;
				setInQuery(true);
				URLSession.shareInstance().startPostTask(mUrlQueryOrder, mPayInfo.toJson(), mHandler, (URLSessionResultCode status, JSONObject result, String messageIfError) -> {
						if (status != URLSessionResultCode.SUCCESS) {
							setInQuery(false);
							return;
						}
					try {
						// Only a successful request that reports a TRADE_SUCCESS trade finishes
						// the payment. Other statuses simply wait for the next run.
						if (result.getString("is_success").equalsIgnoreCase("T")
								&& result.getString("result_code").equalsIgnoreCase("SUCCESS")
								&& result.getString("trade_status").equalsIgnoreCase("TRADE_SUCCESS"))
							{
								synchronized (AlipayFragmentV1.this) {
									// stopQueryTransState nulls the timer, so once one success has
									// been handled, a later success response returns here without
									// calling didPayFinish a second time.
									if(timer == null) {
										setInQuery(false);
										return;
									}
									timer.purge();
									timer.cancel();
									timer = null;
									stopQueryTransState();
									closeMessageProgressFragment();
									mCompleteBlock.didPayFinish(mPayAmount, result.getString("trade_no"), mPayInfo.flow_no, mToken);
									mBaseFragmentListener.remove(AlipayFragmentV1.this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(!isStopQuery) AlertDialogUtils.show(mActivity, "支付失败", "程序异常\n" + e.getMessage());
						}

					setInQuery(false);
				});
			}
		};

		timer.schedule(queryTask, 500, 3000);
	}

	/**
	 * Cancels the task and the timer, and nulls both so the next queryTransState starts from a new
	 * Timer.
	 */
	synchronized private void stopQueryTransState()
	{
		isStopQuery = true;
		if(queryTask != null) {
			queryTask.cancel();
			queryTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}


	}


	private void showMessageAndRetryPreCreate(String message)
	{
		// The retry builds a new flow number and a new QR code rather than reusing the failed one.
		AlertDialogUtils.show(mActivity, "生成二维码失败", message, "重试", (DialogInterface dialog, int which) -> {
			requestCreateQRCode();

		}, "取消", null);

	}

	private void closeMessageProgressFragment(){
		if(mProgressWithCancelFragment != null){
			// Allows state loss because this can run from a network callback after the fragment's
			// state was saved.
			mProgressWithCancelFragment.dismissAllowingStateLoss();
			mProgressWithCancelFragment = null;
		}
	}

	@Override
	public void handleResult(Result result)
	{

		// The camera is stopped before the network call so a second scan cannot start another
		// trade. setupScanView restarts it when the scan view is shown again.
		mScannerView.stopCamera();
		mScannerView.stopCameraPreview();
		mMusicPlayer.playAlert();
		mToken = result.getText();
		createTrans();
	}

	@Override
	public void scannerResult(String barCode)
	{
		// A null code from the scanner is ignored and leaves polling and state untouched.
		if (barCode != null)
		{
			mToken = barCode;
			// 马上就停止轮询，防止再次查询
			stopQueryTransState();
			EventBus.getDefault().post(new PlayerEvent(true));
			createTrans();
		}
	}

}
