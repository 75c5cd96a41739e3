/*
 * Runs a member points screen: the operator finds a member by typed input, camera scan, hardware
 * scanner, NFC, RF reader or magnetic card, sees the member's details in a key/value list, then
 * posts a point reward or deduction to a web API. Every lookup path ends in
 * queryMemberInfo(String, boolean); input whose trimmed length is 18 or more may first be resolved
 * through readWxMemberCode. One result becomes mMemberInfo, and several or none open a picker
 * dialog. mMemberInfo is the shared state that gates the add and deduct buttons and feeds
 * mapMemberInfoIntoPair, which refills the list the adapter shows. Readers start in onResume and
 * stop in onPause; NFC is registered in onCreateView and unregistered in onDestroy.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.MemberPointManageRequest;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MemberPointEditFragment extends BaseFragment implements OnReadCardCompleteListener, View.OnKeyListener{
    private ImageButton theBackImageButton;
    private ImageButton theQueryButton, theScanButton;
    private TextView theReadCardButton;
    private Button theAddPointButton, theDecPointButton;
    private ListView theDetailListView;
    private EditText theMemberInputEditText, theRewardPointEditText, theMemoEditText, thePassWordEditText;

    /**
     * Member the point buttons act on. It stays null until a query returns exactly one member or
     * the picker returns a choice. A failed query leaves the previous member in place.
     */
    private MemberInfo mMemberInfo;
    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;
    /**
     * Backs the list adapter. It is cleared and refilled in place, so the adapter keeps the same
     * reference and only needs notifyDataSetChanged.
     */
    private ArrayList<Pair<String, String>> mMemberItems = new ArrayList<>();

    /**
     * Main-thread handler used for the Enter-key debounce, and passed to the query and post
     * helpers for their callbacks.
     */
    Handler mHandler = new Handler();

    private Activity mActivity;
    /**
     * Held in a field so onKey can remove the same instance before posting it again.
     */
    Runnable scanerRunnable = () -> MemberPointEditFragment.this.queryMemberInfo();


    public MemberPointEditFragment() {
    }

    /**
     * Arguments are an empty Bundle, so the fragment takes no parameters.
     */
    public static MemberPointEditFragment newInstance() {
        MemberPointEditFragment fragment = new MemberPointEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theRootView = inflater.inflate(R.layout.fragment_member_point_edit, container, false);
        // Cached for progress dialogs, toasts and the network helpers used later.
        mActivity = getActivity();

        // NFC is set up only when the product does not close the NFC service. On a successful read
        // the card number fills the input, is selected so the next read replaces it, and is
        // queried with isScan true so the number is used as read.
        if(!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean success, String cardNo, String errorMessage) {
                        if (success) {
                            theMemberInputEditText.setText(cardNo);
                            theMemberInputEditText.selectAll();
                            queryMemberInfo(cardNo, true);
                        } else {
                            toastMessage(errorMessage);
                        }
                    }
                });
            }
        }

        theBackImageButton = (ImageButton) theRootView.findViewById(R.id.theBackImageButton);
        theDetailListView = (ListView) theRootView.findViewById(R.id.theDetailListView);
        theMemberInputEditText = (EditText) theRootView.findViewById(R.id.theMemberInputEditText);
        theRewardPointEditText = (EditText) theRootView.findViewById(R.id.theRewardPointEditText);
        theMemoEditText = (EditText) theRootView.findViewById(R.id.theMemoEditText);
        thePassWordEditText = (EditText) theRootView.findViewById(R.id.thePassWordEditText);
        theScanButton = (ImageButton) theRootView.findViewById(R.id.theScanButton);
        theQueryButton = (ImageButton) theRootView.findViewById(R.id.theQueryButton);
        theAddPointButton = (Button) theRootView.findViewById(R.id.theAddPointButton);
        theDecPointButton = (Button) theRootView.findViewById(R.id.theDecPointButton);
        // On X990 devices RF reading starts only from this button, because startReadCard returns
        // early on those devices.
        if(ProductFunction.isX990()) {
            theReadCardButton = (TextView) theRootView.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(view -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }
        // Must be set before setupControl, since the back button listener and the lifecycle
        // methods branch on it.
        deviceType= SystemSettingUtils.getDeviceType();
        setupControl();

        // When a hardware scanner replaces the camera, the camera scan button is hidden and input
        // arrives through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner() == true) {
            theScanButton.setVisibility(View.GONE);
        }

        return theRootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Card readers run only while the fragment is resumed. NFC foreground dispatch is enabled
        // here and disabled in onPause.
        startReadCard();
        if(!ProductFunction.isColseNfcService()) {
            if(nfcCardControl != null)
                nfcCardControl.enableForegroundDispatch();
        }
        if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8||deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // Passes this fragment as listener, so magnetic card reads arrive in
            // onReadCardComplete.
            LKLMagneticCardModule.getInstance(getActivity(),this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        if(!ProductFunction.isColseNfcService()) {
            if(nfcCardControl != null)
                nfcCardControl.disableForegroundDispatch();
        }
        // Stops RF reading on every device type, including X990, where reading starts from the
        // button.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8||deviceType == SystemSettingUtils.DeviceType.LAKALA){
            LKLMagneticCardModule.getInstance(getActivity(),this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(!ProductFunction.isColseNfcService()) {
            if(nfcCardControl != null)
                nfcCardControl.unregisterNfc();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8||deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            // The back button also calls the module's onDestroy before removing the fragment.
            LKLMagneticCardModule.getInstance(getActivity(),this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    private void setupControl() {
        // Routes Enter key events from the input to onKey, which debounces them.
        theMemberInputEditText.setOnKeyListener(this);

        theBackImageButton.setOnClickListener(view -> {
            ExtFunc.hideKeyboard(getView());

            if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8||deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                LKLMagneticCardModule.getInstance(getActivity(),this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }
            mBaseFragmentListener.remove(MemberPointEditFragment.this);
        });
        theScanButton.setOnClickListener(view -> MemberPointEditFragment.this.showScanFragment());

        // The keyboard search action runs the same lookup as the query button. Returning false
        // leaves the event to default handling.
        theMemberInputEditText.setOnEditorActionListener((TextView textView, int i, KeyEvent keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                MemberPointEditFragment.this.queryMemberInfo();
            }
            return false;
        });


        if (theDetailListView != null) {
            // mMemberInfo is still null here, so the list starts empty until a query succeeds.
            mapMemberInfoIntoPair();
            mKeyValueDisplayListViewAdapter = new KeyValueDisplayListViewAdapter(getActivity(), mMemberItems);
            mKeyValueDisplayListViewAdapter.setRowHeight(40);
            theDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }

        theQueryButton.setOnClickListener(view -> {
            // Only this button rejects empty input up front. Other paths rely on the empty check
            // in queryMemberInfo(String, boolean).
            if (TextUtils.isEmpty(theMemberInputEditText.getText().toString())) {
                MemberPointEditFragment.this.alertShow("您还没有输入任何内容");
                return;
            }
            queryMemberInfo();
        });

        theAddPointButton.setOnClickListener(view -> {
            // The checks run in order: a member must be loaded, its card_status must contain the
            // normal-status text, and acc_flag must not be "1". Each failure shows an alert and
            // stops.
            if (MemberPointEditFragment.this.mMemberInfo == null) {
                MemberPointEditFragment.this.alertShow("请查询会员后再使用本功能");
                return;
            }

            if(!MemberPointEditFragment.this.mMemberInfo.card_status.contains("正常")){
                MemberPointEditFragment.this.alertShow("非正常卡，不能奖励积分");
                return;
            }

            if (MemberPointEditFragment.this.mMemberInfo.acc_flag.equalsIgnoreCase("1")) {
                MemberPointEditFragment.this.alertShow("当前卡不支持积分");
                return;
            }

            // 如果输入卡号/手机号码，则对比
            String s = theMemberInputEditText.getText().toString();
            // Empty input is allowed. If the input was edited after a query, it must still match
            // the loaded member's card_id or mobile, ignoring case; otherwise the operator is told
            // to query again. This keeps points from being posted to a stale member.
            if (!TextUtils.isEmpty(s)) {
                if (!(s.equalsIgnoreCase(mMemberInfo.card_id) || s.equalsIgnoreCase(mMemberInfo.mobile))) {
                    MemberPointEditFragment.this.alertShow("请重新查询会员！");
                    return;
                }
            }
            // Type "2" is the reward operation; the success message in postPointEdit picks the
            // reward text only for "2".
            MemberPointEditFragment.this.postPointEdit("2");
        });

        theDecPointButton.setOnClickListener(view -> {
            if (MemberPointEditFragment.this.mMemberInfo == null) {
                MemberPointEditFragment.this.alertShow("请查询会员后再使用本功能");
                return;
            }

            if(!MemberPointEditFragment.this.mMemberInfo.card_status.contains("正常")){
                MemberPointEditFragment.this.alertShow("非正常卡，不能冲减积分");
                return;
            }

            if (MemberPointEditFragment.this.mMemberInfo.acc_flag.equalsIgnoreCase("1")) {
                MemberPointEditFragment.this.alertShow("当前卡不支持积分");
                return;
            }

            // 如果输入卡号/手机号码，则对比
            String s = theMemberInputEditText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                if (!(mMemberInfo.card_id.equalsIgnoreCase(s) || s.equalsIgnoreCase(mMemberInfo.mobile))) {
                    MemberPointEditFragment.this.alertShow("请重新查询会员！");
                    return;
                }
            }
            // Type "3" is the deduction operation. Any type other than "2" gets the deduction
            // success text.
            postPointEdit("3");
        });
    }

    /**
     * Builds the query from the input field. Example: a 20-character code goes through
     * readWxMemberCode first, while an 11-character input is queried directly. Empty input reaches
     * queryMemberInfo("", false), which alerts.
     */
    private void queryMemberInfo() {
        String memberInformation = "";
        if (TextUtils.isEmpty(theMemberInputEditText.getText()) == false) {
            memberInformation = theMemberInputEditText.getText().toString();
        }

        if (!TextUtils.isEmpty(memberInformation) && memberInformation.trim().length() >= 18)
            readWxMemberCode(memberInformation);
        else
            queryMemberInfo("", false);
    }

    /**
     * The progress dialog is shown only when mActivity is set, but it is dismissed in every
     * callback. A resolved value is queried with isScan true.
     */
    private void readWxMemberCode(final String code) {
        if (mActivity != null) {
            ProgressFragmentUtils.show(mActivity,"请稍后...");
        }
        GeneralQuery.readWxMemberCode(getContext(), code, (isSuccess, result) -> {
            ProgressFragmentUtils.dismiss();

            if (isSuccess) {
                String memberInformation = result.toString();
                MemberPointEditFragment.this.queryMemberInfo(memberInformation, true);
            } else {
                // Callers reach here with a trimmed length of at least 18, so this branch is
                // normally taken. Products with isMemberNoLengthMax fall back to querying the raw
                // input; the others show the error dialog.
                if(code.length() >= 18){
                    if(ProductFunction.isMemberNoLengthMax()){
                        MemberPointEditFragment.this.queryMemberInfo("", false);
                    }else{
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("获取微会员卡号失败")
                                .setContentText(result.toString())
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                .show();
                    }
                }else{
                    MemberPointEditFragment.this.queryMemberInfo("", false);
                }
            }
        });
    }

    /**
     * With isScan true, param replaces the input field text. This lets card reads and resolved
     * codes be queried even when the field holds something else.
     */
    private void queryMemberInfo(String param, boolean isScan) {
        String memberInformation = this.theMemberInputEditText.getText().toString();
        if (isScan)
            memberInformation = param;

        if (TextUtils.isEmpty(memberInformation)) {
            MemberPointEditFragment.this.alertShow("请输入查询条件");
            return;
        }

        ProgressFragmentUtils.show(mActivity, "请稍后...");
        GeneralQuery.memberQuery(MemberPointEditFragment.this.getActivity(), mHandler, memberInformation,isScan, (isSuccess, result) -> {
            ProgressFragmentUtils.dismiss();

            if (!isSuccess) {
                MemberPointEditFragment.this.alertShow("获取会员信息失败\n" + result);
            } else {
                // A PlayerEvent is posted for every successful query, before the result count is
                // checked.
                EventBus.getDefault().post(new PlayerEvent(true));

                ArrayList<MemberInfo> ret = (ArrayList<MemberInfo>)result;

                // Null, empty or multi-member results open the picker and return without
                // refreshing the list. Only exactly one result sets mMemberInfo directly.
                if(ret == null || ret.size() != 1){
                    MemberPointEditFragment.this.showItemColorSizesFragment(ret);
                    return;
                }

                MemberPointEditFragment.this.mMemberInfo = ret.get(0);
            }

            // Runs after failures too; the list then redraws the unchanged previous member.
            mapMemberInfoIntoPair();
            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Last picker shown. It is kept so a new query dismisses the old dialog first and only one is
     * open at a time.
     */
    MemberListDialogFragment memberListDialogFragment;
    private void showItemColorSizesFragment(final ArrayList<MemberInfo> data) {
        if(memberListDialogFragment != null){ memberListDialogFragment.dismiss();}
        memberListDialogFragment = MemberListDialogFragment.newInstance(data, new MemberListDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onSelectedSaleFlow(final MemberInfo memberInfo) {
                // The chosen member becomes current and the list is rebuilt, as for a single query
                // result.
                MemberPointEditFragment.this.mMemberInfo = memberInfo;

                mapMemberInfoIntoPair();
                mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            }
        });
        memberListDialogFragment.show(getFragmentManager(), null);

    }

    /**
     * Flow number reused across retries. createFlowNo sets it only when it is empty, and a
     * successful post clears it, so a failed post retried sends the same number.
     */
    private String asFlowNo = "";
    private void postPointEdit(String type) {
        if (MemberPointEditFragment.this.mMemberInfo == null) {
            MemberPointEditFragment.this.alertShow("您还没有查询会员信息");
            return;
        }

        if (TextUtils.isEmpty(theRewardPointEditText.getText().toString())) {
            MemberPointEditFragment.this.alertShow("请输入需要充减的积分");
            return;
        }
        double ldec_point = ExtFunc.parseDouble(theRewardPointEditText.getText().toString());


        MemberPointManageRequest memberPointManageRequest = new MemberPointManageRequest();
        memberPointManageRequest.adec_consume_num = ldec_point;
        memberPointManageRequest.as_type = type;
        memberPointManageRequest.as_vipNo = MemberPointEditFragment.this.mMemberInfo.card_id;
        memberPointManageRequest.oper_id = ApplicationContext.getApplicationContext(MemberPointEditFragment.this.getActivity()).getLoginOperId();
        memberPointManageRequest.memo = theMemoEditText.getText().toString();
        memberPointManageRequest.as_card_pass = thePassWordEditText.getText().toString();
        // A flow number is sent only for products "27", "33" and "30".
        if(ProductFunction.isProduct("27") || ProductFunction.isProduct("33")|| ProductFunction.isProduct("30")) {
            memberPointManageRequest.as_flow_no = TextUtils.isEmpty(asFlowNo)? createFlowNo():asFlowNo;
        }
        String vipPointManageUrl = ApplicationContext.getLongWebApi("call/VipInfo/VipPointManage");

        ProgressFragmentUtils.show(mActivity,"请稍后...");
        // The request JSON is posted encrypted, and the callback runs through mHandler.
        URLSession.shareInstance().startPostTaskWithEncrypt(vipPointManageUrl, memberPointManageRequest.toJson(), mActivity, mHandler, (resultCode, result, description) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS)
                MemberPointEditFragment.this.alertShow("[积分冲减失败]" + description);
            else {
                // Clearing the flow number gives the next operation a fresh one. Clearing the
                // points field means the same amount is not posted again by accident.
                asFlowNo = "";
                String operationName = type.equalsIgnoreCase("2") ? "积分奖励成功" : "积分冲减成功";
                theRewardPointEditText.setText("");
                AlertDialogUtils.show(mActivity,
                        "",
                        operationName,
                        "返回",
                        (dialogInterface, i) -> {
                            // Returning re-queries by card_id with isScan true, so the list shows
                            // the updated points.
                            MemberPointEditFragment.this.queryMemberInfo(mMemberInfo.card_id, true);
                        },
                        "打印",
                        (dialogInterface, i) -> {
                            ProgressFragmentUtils.show(mActivity, "正在打印凭证...");
                            // ldec_point and type are captured from this post so the receipt
                            // matches it. A null printer function skips printing but still
                            // refreshes the member; a print failure shows an alert without
                            // refreshing.
                            PrinterUtils.initPrinter(mActivity, mHandler, mBaseFragmentListener.getBaseActivity().getAidlDeviceService(),false, (isSuccess, pFun, desc) -> {
                                ProgressFragmentUtils.dismiss();

                                if (!isSuccess) {
                                    alertShow("打印凭证失败\n" + desc);
                                } else {
                                    if (pFun != null)
                                        pFun.jfcj(mMemberInfo, ldec_point, type);
                                    MemberPointEditFragment.this.queryMemberInfo(mMemberInfo.card_id, true);
                                }
                            });

                        });

            }
        });

    }


    /* Prepare mMemberItems. */
    private void mapMemberInfoIntoPair() {
        // Example: with acc_flag "0" and saving_flag "1" the list gets 8 rows: card number, name,
        // type, status, a blank separator, current and total points, and balance.
        mMemberItems.clear();

        if (mMemberInfo != null) {
            // Card number and name pass through the ExtFunc display helpers instead of being shown
            // raw.
            mMemberItems.add(new Pair<>("卡号", ExtFunc.flatStrCenter2Start(mMemberInfo.card_id)));
            mMemberItems.add(new Pair<>("姓名", ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
            mMemberItems.add(new Pair<>("类型", mMemberInfo.card_type));
            mMemberItems.add(new Pair<>("状态", mMemberInfo.card_status));

            mMemberItems.add(new Pair<>("", ""));

            if (mMemberInfo.acc_flag.equalsIgnoreCase("0")) {
                mMemberItems.add(new Pair<>("当前积分", ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum)));
                mMemberItems.add(new Pair<>("累计积分", ExtFunc.formatDoubleValue(mMemberInfo.tot_accnum)));
            }
            if (mMemberInfo.saving_flag.equalsIgnoreCase("1")) {
                mMemberItems.add(new Pair<>("当前余额", ExtFunc.formatDoubleValue(mMemberInfo.residual_amt)));
            }
        }
    }

    /**
     * Camera scans go straight to queryMemberInfo(barcode, true), which skips the readWxMemberCode
     * step.
     */
    private void showScanFragment() {
        ExtFunc.hideKeyboard(getView());

        MemberScanFragment scanFragment = new MemberScanFragment();
        scanFragment.setCompleteBlock(barcode -> {
            theMemberInputEditText.setText(barcode);
            // The cursor is placed at the end, capped at 18. Example: a 20-character barcode puts
            // it at 18, and a 12-character one at 12.
            theMemberInputEditText.setSelection(barcode.length()<=18?barcode.length():18);

            queryMemberInfo(barcode, true);
        });
        scanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanFragment);
    }


    /**
     * Null when the NFC service is closed or no instance is returned; every use checks for null
     * first.
     */
    private NfcCardControl nfcCardControl;
    private void startReadCard(){
        // X990 devices read RF cards through the read card button instead of continuous reading.
        if(ProductFunction.isX990() == true){
            return;
        }
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isSuccess, result, message) -> {
            if (isSuccess) {
                theMemberInputEditText.setText(result);
                theMemberInputEditText.selectAll();
                queryMemberInfo(result,true);
            } else {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Read in the lifecycle methods and the back button to decide whether the magnetic card module
     * must be started, paused or destroyed.
     */
    private SystemSettingUtils.DeviceType deviceType;
    /**
     * Called by the magnetic card module registered in onResume.
     */
    @Override
    public void onReadCardComplete(String value, int resultCode) {
        // Only result code SEARCH_CARD_SUCCESS is handled as a successful read. Any other code
        // shows value as a message.
        if (resultCode == Constant.Msg.SEARCH_CARD_SUCCESS) {
            theMemberInputEditText.setText(value);
            theMemberInputEditText.selectAll();
            queryMemberInfo(value,true);
        } else {
             Toast.makeText(mActivity, value, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning false lets the Enter key still reach the input's default handling.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            // Debounce scanner input: query once the enter key events settle
            mHandler.removeCallbacks(scanerRunnable);
            mHandler.postDelayed(scanerRunnable, 300);
        }
        return false;
    }

    @Override
    public void scannerResult(String result) {
        // The null check covers a result that arrives before the view exists. Unlike camera scans,
        // this path goes through queryMemberInfo(), so long codes are resolved first.
        if (result != null && theMemberInputEditText != null) {
            theMemberInputEditText.setText(result);
            theMemberInputEditText.selectAll();
            queryMemberInfo();
        }
    }

    /**
     * Builds branch number, then a 14-digit timestamp, then 2 random digits. Example: a
     * 3-character branch number gives a 19-character flow number. It also stores the result in
     * asFlowNo so retries reuse it.
     */
    private String createFlowNo() {
        String as_branch_no = DbDao.getSysParms("PrintBranchNo");
        String currentTime = DateUtils.stringFromDate(new Date(), "yyyyMMddHHmmss");
        String randomNo =  getRandom2(2);
        return asFlowNo = as_branch_no + currentTime + randomNo;
    }
    /**
     * Each position is a digit from 0 to 9 and leading zeros are kept, so the length always equals
     * digit. A digit of 0 returns an empty string. A new Random is created on each call.
     */
    public static String getRandom2(int digit) {
        Random ne = new Random();//实例化一个random的对象ne
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digit; i++) {
            sb.append(ne.nextInt(10));
        }
        return sb.toString();

    }

}
