/*
 * Lets the operator identify a customer for a stored-value card sale by typing an account,
 * scanning a code, or reading a card by NFC, RF reader or magnetic module, then looks the customer
 * up on the server and hands the chosen record to SecondaryItemFragment. Every card source writes
 * the number into theInputEditText, and most then call queryMemberInfo, which sends the text and,
 * when the temp box is unchecked, the password. A single match opens the next fragment directly;
 * several matches first show a chooser dialog built on SecondaryInfoAdapter. onResume starts the
 * readers, onPause stops NFC dispatch and the magnetic module, and onDestroy releases the RF
 * reader and NFC registration.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.SecondaryLoginInfo;
import com.taltetro.frags.MemberManage.MemberScanFragment;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 次卡入口
 **/
public class SecondaryFragment extends BaseFragment implements OnReadCardCompleteListener, View.OnKeyListener {

    /**
     * Read from the "type" argument (0 when absent) and passed unchanged to
     * SecondaryItemFragment.newInstance in login.
     */
    private int type;
    private EditText theInputEditText;
    private EditText thePasswdEditText;
    private Button theConfirmButton;
    private ImageButton theBackImageButton;
    private TextView theReadCardButton;
    private ImageButton theScanButton;
    private CheckBox check_temp;
    private LinearLayout ll_psw;
    private Activity mActivity;

    private NfcCardControl nfcCardControl; //nfc NFC服务
    /**
     * In this class it is only invoked by the back button, with (false, null, null), so a caller
     * learns of cancellation but not of a successful login.
     */
    private AsyncCompleteBlock<MemberInfo> mCompleteBlock;
    /**
     * Created with the fragment, so callbacks posted to it (server results and the debounced Enter
     * key) run on the thread that built the fragment.
     */
    Handler mHandler = new Handler();
    private String Tag = "SecondaryFragment";
    /**
     * True sends type "1" and skips the password check; false sends type "0" and requires a
     * password. The checkbox listener is the only thing that changes it.
     */
    private boolean isTemp = true;
    // == 设备类型 ==
    private SystemSettingUtils.DeviceType deviceType;

    public void setCompleteBlock(AsyncCompleteBlock<MemberInfo> block) {
        mCompleteBlock = block;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_secondary,container,false);
        mActivity = getActivity();
        // NFC is set up only when the product has not disabled the NFC service; a successful read
        // fills the input, moves the cursor to the end and queries at once, while a failure just
        // shows the error text.
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean result, String cardNo, String errMessage) {
                        Loger.e(Tag,"result:"+result + ";cardNo:"+cardNo + ";errMessage:"+errMessage);
                        if (result) {
                            Loger.e(Tag, ";cardNo:" + cardNo);
                            theInputEditText.setText(cardNo);
                            theInputEditText.setSelection(cardNo.length());
                            queryMemberInfo();
                        } else {
                            toastMessage(errMessage);
                        }
                    }
                });
            }
        }
        theBackImageButton = (ImageButton) view.findViewById(R.id.theBackImageButton);
        theInputEditText = (EditText) view.findViewById(R.id.theMemberInputEditText);
        thePasswdEditText = (EditText) view.findViewById(R.id.thePasswdEditText);
        theScanButton = (ImageButton) view.findViewById(R.id.theScanButton);
        theConfirmButton = (Button) view.findViewById(R.id.theConfirmButton);
        check_temp = (CheckBox) view.findViewById(R.id.check_temp);
        ll_psw = (LinearLayout) view.findViewById(R.id.ll_psw);
        // Without arguments type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        // On this product model card reading is manual: a visible button starts a single read, and
        // startReadCard returns early so no automatic read is started on resume.
        if (ProductFunction.isX990()) {
            theReadCardButton = (TextView)view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener((view1) -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }
        // Must run after the views are looked up, because setupControl dereferences
        // theInputEditText, the back, scan and confirm buttons.
        setupControl();
        // Cached here and compared in onResume, onPause, onDestroyView and the back button to
        // decide whether the magnetic card module is driven.
        deviceType = SystemSettingUtils.getDeviceType();
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            theScanButton.setVisibility(View.GONE);
        }
        // Checked hides the password row and switches to temp lookup; unchecked shows it and makes
        // the password mandatory in queryMemberInfo.
        check_temp.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isTemp = true;
                ll_psw.setVisibility(View.GONE);
            } else {
                isTemp = false;
                ll_psw.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        Log.e(getClass().getSimpleName(),"onResume");
        super.onResume();
        // Restarted on every resume so the RF reader listens again after the fragment returns to
        // the foreground.
        startReadCard();
        if (!ProductFunction.isColseNfcService()){
            if(nfcCardControl!=null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // The module is given this fragment as its OnReadCardCompleteListener, so swiped cards
            // arrive in onReadCardComplete.
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ProductFunction.isColseNfcService()){
            if(nfcCardControl!=null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // Mirrors onResume so the module and NFC dispatch stop listening while another screen
            // is in front.
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The RF reader is stopped only here, not in onPause, so it keeps running until the
        // fragment is destroyed.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if (!ProductFunction.isColseNfcService()){
            if(nfcCardControl!=null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // Only the magnetic module is torn down with the view; the NFC registration is
            // released in onDestroy.
            LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    // pragma mark - 控件初始化
    private void setupControl(){
        theInputEditText.requestFocus();
        theInputEditText.setOnKeyListener(this);
        // Back closes the keyboard, tears down the magnetic module, reports cancellation to
        // mCompleteBlock, then removes this fragment.
        theBackImageButton.setOnClickListener((view) -> {
            ExtFunc.hideKeyboard(getView());
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                LKLMagneticCardModule.getInstance(getActivity(),this,mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }
            if (mCompleteBlock != null) {
                mCompleteBlock.onComplete(false, null, null);
            }
            mBaseFragmentListener.remove(this);
        });
        theScanButton.setOnClickListener((view) -> {
            ExtFunc.hideKeyboard(getView());
            showScanFragment();
        });
        // The confirm button and every successful card read share the same lookup path.
        theConfirmButton.setOnClickListener((view) -> queryMemberInfo());
    }

    /**
     * Validates input, posts an encrypted query for page 1 of up to 20 customers, and dispatches
     * on the number of matches: 0 shows an alert, exactly 1 logs in directly, and more than 1
     * opens the chooser dialog. For example, 3 matches show three rows and login runs with
     * whichever row is tapped.
     */
    private void queryMemberInfo() {
        final String account = theInputEditText.getText().toString();
        final String passwd = thePasswdEditText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            toastMessage("请输入账号");
            return;
        }
        String typeStr;
        if (!isTemp) {
            if (TextUtils.isEmpty(passwd)) {
                toastMessage("请输入密码");
                return;
            }
            typeStr = "0";
        } else {
            typeStr = "1";
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQueryRequest request = new GeneralQueryRequest();
        request.PageIndex = 1;
        request.PageSize = 20;
        request.addParam(new GeneralQueryParam("searchtext", account));
        // The password parameter is sent even in temp mode, where it may be empty.
        request.addParam(new GeneralQueryParam("password", passwd));
        request.addParam(new GeneralQueryParam("type", typeStr));
        String url = ApplicationContext.getLongWebApi("call/VipStored/CustQuery/GeneralQueryRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getContext(), mHandler, (resultCode, data, resultStr) -> {
            // The progress indicator is dismissed first so it closes on success, failure or a
            // parse exception alike.
            ProgressFragmentUtils.dismiss();
            if (resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    Gson gson = new Gson();
                    // A missing "Data" array or a JSON shape Gson cannot map throws here and is
                    // reported through alertShow with the exception message.
                    JSONArray jsonArray = data.getJSONArray("Data");
                    List<SecondaryLoginInfo> lists = gson.fromJson(jsonArray.toString(), new TypeToken<List<SecondaryLoginInfo>>() {}.getType());
                    ArrayList<SecondaryLoginInfo> list = new ArrayList<>(lists);
                    if (list.size() == 0) {
                        alertShow("客户不存在");
                    } else if (list.size() > 1) {
                        showSecondaryInfo(getActivity(), list, (result, data1, resultString) -> {
                            if (result) {
                                login(data1);
                            } else {
                                alertShow(resultString);
                            }
                        });
                    } else {
                        login(list.get(0));
                    }
                } catch (Exception e) {
                    alertShow(e.getMessage());
                    e.printStackTrace();
                }
            } else {
                alertShow(resultStr);
            }
        });
    }

    /**
     * Replaces this fragment with the item fragment for the chosen customer; a null record does
     * nothing and leaves this screen open.
     */
    private void login(SecondaryLoginInfo info) {
        if (info != null) {
            SecondaryItemFragment fragment = SecondaryItemFragment.newInstance(type, info);
            fragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(fragment);
            mBaseFragmentListener.remove(this);
        }
    }

    /**
     * Builds a non-cancelable dialog listing the matches, so it can only close through the confirm
     * text (reported as failure with a message) or by tapping a row (reported as success with that
     * record).
     */
    private void showSecondaryInfo(Activity activity, List<SecondaryLoginInfo> data, AsyncCompleteBlock<SecondaryLoginInfo> block) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_alerady_pay, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText("客户列表");
        ListView theListView = (ListView) view.findViewById(R.id.list_alerady_pay);
        TextView theConfirmButton = (TextView) view.findViewById(R.id.confirm);
        SecondaryInfoAdapter mAdapter = new SecondaryInfoAdapter(activity, data);
        theListView.setAdapter(mAdapter);
        final Dialog messageDialog = new Dialog(activity);
        messageDialog.setContentView(view);
        messageDialog.setCancelable(false);
        // Sized from the display of the fragment's activity: 80% of the width by 60% of the
        // height, e.g. 864 x 1152 on a 1080 x 1920 screen.
        messageDialog.getWindow().setLayout((int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.6));
        messageDialog.show();
        theConfirmButton.setOnClickListener((v) -> {
            block.onComplete(false, null, "未选择客户信息");
            messageDialog.dismiss();
        });
        theListView.setOnItemClickListener((parent, listView, position, id) -> {
            block.onComplete(true, data.get(position), "");
            messageDialog.dismiss();
        });
    }

    /**
     * The scanned code only fills the input; the operator still has to confirm. The cursor is
     * capped at 18, so a 20-character result leaves it after the 18th character.
     */
    private void showScanFragment() {
        MemberScanFragment fragment = new MemberScanFragment();
        fragment.setCompleteBlock((scanResult) -> {
            theInputEditText.setText(scanResult);
            theInputEditText.setSelection(scanResult.length() <= 18 ? scanResult.length() : 18);
        });
        fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(fragment);
    }

    /**
     * Registers a callback that fills the input with the card UID and queries immediately;
     * failures are shown as a short toast.
     */
    private void startReadCard() {
        if (ProductFunction.isX990()) {
            return;
        }
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isSuccess, uid, message) -> {
            if (isSuccess) {
                theInputEditText.setText(uid);
                theInputEditText.setSelection(theInputEditText.getText().length());
                queryMemberInfo();
            } else {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by the magnetic card module: on SEARCH_CARD_SUCCESS s holds the card number and
     * triggers a lookup, otherwise s is the message to display.
     */
    @Override
    public void onReadCardComplete(String s, int result) {
        if (result == Constant.Msg.SEARCH_CARD_SUCCESS) {
            theInputEditText.setText(s);
            theInputEditText.setSelection(s.length());
            queryMemberInfo();
        } else {
            Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hardware scanner results only fill the input and never start a lookup; null results or a
     * missing view are ignored.
     */
    @Override
    public void scannerResult(String result) {
        if (result == null || theInputEditText == null) {
            return;
        }
        // On that device a result that LimitClickUtils.isFastClick(500) reports as a fast repeat
        // is dropped, so one scan is not applied twice.
        if (ApplicationContext.isSIXUNPDAL2ks()) {
            if(LimitClickUtils.isFastClick(500)) {
                return;
            }
        }
        theInputEditText.setText(result);
        theInputEditText.setSelection(result.length() <= 18 ? result.length() : 18);
        if (!TextUtils.isEmpty(theInputEditText.getText())) {
            int len = theInputEditText.getText().toString().trim().length();
        }
    }

    /**
     * Shared instance so onKey can cancel a pending lookup before scheduling a new one.
     */
    Runnable scanerRunnable = () -> queryMemberInfo();

    /**
     * Debounces Enter: each key-down removes any pending lookup and schedules a new one 300 ms
     * later, so a burst of Enters from a scanner leads to a single query. Returning false lets the
     * EditText still handle the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }
        return false;
    }
}
