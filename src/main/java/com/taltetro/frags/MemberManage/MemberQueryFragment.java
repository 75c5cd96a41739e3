/*
 * Member lookup screen: a card or member number arrives from typing, hardware scanner, camera
 * scan, RF card reader, NFC or the LKL magnetic card module, and every path ends in
 * queryMemberInfo(String, boolean), which calls GeneralQuery.memberQuery. A single match is
 * checked for expired savings or points dates, flattened into key/value rows for the list, and
 * handed back through the completion block on Confirm. Input of 18 characters (exactly 18 when
 * typed, 18 or more when scanned) is first sent to readWxMemberCode, whose result becomes the card
 * number to query. Card readers are started in onResume and stopped in onPause, onDestroy or
 * onDestroyView, in matching pairs. In return-immediately mode, set through getInstance, a
 * successful lookup confirms itself.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MemberQueryFragment extends BaseFragment implements OnReadCardCompleteListener, View.OnKeyListener {
    /**
     * Bundle key for the flag that getInstance writes and onCreateView reads into
     * mReturnImmediately.
     */
    private static final String kReturnImmediately = "returnImmediately";
    private ImageButton theBackImageButton;
    private Button theConfirmButton;
    private ListView theDetailListView;
    private EditText theInputEditText;
    private ImageButton theScanButton;
    private ImageButton theQueryButton;
    private SystemSettingUtils.DeviceType deviceType;
    /**
     * Called with (true, member, null) from Confirm and with (false, null, null) from Back; either
     * way the fragment then removes itself.
     */
    private AsyncCompleteBlock<MemberInfo> mCompleteBlock;
    private Activity mActivity;
    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;

    /**
     * Handler on the creating thread, used only to delay scanerRunnable so that Enter presses are
     * debounced.
     */
    Handler mHandler = new Handler();

    private CheckBox theyOneCardCheckBox;
    private NfcCardControl nfcCardControl;
    private String Tag = "MemberQueryFragment";

    /**
     * Reads whatever is in the input field at run time, not when the key was pressed.
     */
    Runnable scanerRunnable = () -> {
        queryMemberInfo();
    };

    public void setCompleteBlock(AsyncCompleteBlock<MemberInfo> completeBlock) {
        mCompleteBlock = completeBlock;
    }

    @Override
    public void onReadCardComplete(String msg, int type) {
        // Only type SEARCH_CARD_SUCCESS carries a card number to query; any other type carries a
        // message, which is shown as a toast.
        if (type == Constant.Msg.SEARCH_CARD_SUCCESS) {
            theInputEditText.setText(msg);
            theInputEditText.setSelection(msg.length());
            queryMemberInfo(msg, true);
        } else {
            toastMessage(msg);
        }
    }

    /**
     * Debounces Enter key-downs so that a burst of them gives one query; the key event itself is
     * not consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Cancelling the pending run before posting again restarts the 300 ms wait: Enter
                // at 0 ms and again at 100 ms gives one query at 400 ms.
                mHandler.removeCallbacks(scanerRunnable);
                mHandler.postDelayed(scanerRunnable, 300);
            }
        }
        // Returning false lets the EditText go on with its own handling of the key.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_query, container, false);
        mActivity = getActivity();

        // The NFC listener follows the same path as the other card sources: on success the number
        // fills the field and is queried as a card number, otherwise the error text is toasted.
        if(!ProductFunction.isColseNfcService()){
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if(nfcCardControl!=null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean result, String cardNo, String errMessage) {
                        Loger.e(Tag,"result:"+result+";cardNo:"+cardNo+";errMessage:"+errMessage);
                        if (result == true) {
                            Loger.e(Tag,";cardNo:"+cardNo);
                            theInputEditText.setText(cardNo);
                            theInputEditText.setSelection(cardNo.length());
                            queryMemberInfo(cardNo, true);
                        } else {
                            toastMessage(errMessage);
                        }
                    }
                });
            }
        }
        theBackImageButton = view.findViewById(R.id.theBackImageButton);
        theDetailListView = view.findViewById(R.id.theDetailListView);
        theInputEditText = view.findViewById(R.id.theMemberInputEditText);
        theScanButton = view.findViewById(R.id.theScanButton);
        theConfirmButton = view.findViewById(R.id.theConfirmButton);
        theQueryButton = view.findViewById(R.id.theQueryButton);
        theyOneCardCheckBox = view.findViewById(R.id.theyOneCardCheckBox);
        // On X990 devices card reading is started by hand with this button; startReadCard returns
        // early on those devices for the same reason.
        if (ProductFunction.isX990()) {
            theReadCardButton = view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(v -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }
        setupControl();
        // Arguments exist only when the fragment was built through getInstance; otherwise
        // mReturnImmediately keeps its false default.
        if (getArguments() != null) {
            mReturnImmediately = getArguments().getBoolean(kReturnImmediately);
        }
        deviceType = SystemSettingUtils.getDeviceType();
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            theScanButton.setVisibility(View.GONE);
        }
        // The checkbox value is sent with each query as the memberQuery argument after isCard; it
        // is hidden unless the oct_enable parameter is "1", with "0" as its default.
        if(DbDao.getSysParms("oct_enable", "0").equals("1")){
            theyOneCardCheckBox.setVisibility(View.VISIBLE);
        }
        // When pos_key_input is "1" the field is filled with a notice and disabled, so a member
        // can only be found through a reader or scanner.
        if(DbDao.getSysParms("pos_key_input").equals("1")){
            theInputEditText.setText("不允许手工输入卡号");
            theInputEditText.setEnabled(false);
        } else {
            theInputEditText.setEnabled(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        Log.e(this.getClass().getSimpleName(), "onResume");
        super.onResume();
        // Paired with the teardown in onPause/onDestroy: NFC foreground dispatch and the LKL
        // module are started here and stopped in onPause, while RF reading is stopped in
        // onDestroy.
        startReadCard();

        if(!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.enableForegroundDispatch();
            }
        }

        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 ||
                deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), MemberQueryFragment.this,
                    mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }

        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 ||
                deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), MemberQueryFragment.this,
                    mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    // 关闭ACTIviy,关闭读卡器连接
    @Override
    public void onDestroy() {
        super.onDestroy();

        // mBaseFragmentListener is checked because the RF service is looked up through its base
        // activity.
        if (mBaseFragmentListener != null) {
            RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        }

        if(!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The LKL module is released here as well as from the Back button; both paths call the
        // same onDestroy on the shared instance.
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 ||
                deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), MemberQueryFragment.this,
                    mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    /**
     * Preferred constructor: stores returnImmediately in the arguments so that onCreateView can
     * read it back.
     */
    public static MemberQueryFragment getInstance(boolean returnImmediately) {
        MemberQueryFragment memberQueryFragment = new MemberQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(kReturnImmediately, returnImmediately);
        memberQueryFragment.setArguments(bundle);
        return memberQueryFragment;
    }

    private void setupControl() {
        theInputEditText.requestFocus();
        theInputEditText.setOnKeyListener(this);

        // Back hides the keyboard, releases the LKL reader on those devices, reports a cancelled
        // result and removes the fragment.
        theBackImageButton.setOnClickListener(view -> {
            ExtFunc.hideKeyboard(getView());
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 ||
                    deviceType == SystemSettingUtils.DeviceType.LAKALA) {
                LKLMagneticCardModule.getInstance(getActivity(), this,
                        mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
            }

            if (mCompleteBlock != null) {
                mCompleteBlock.onComplete(false, null, null);
            }
            mBaseFragmentListener.remove(MemberQueryFragment.this);
        });

        theScanButton.setOnClickListener(view -> {
            ExtFunc.hideKeyboard(getView());
            showScanFragment();
        });

        theConfirmButton.setOnClickListener(view -> {
            // mMemberInfo stays null until a single valid match or a dialog choice sets it, so
            // Confirm refuses to return an empty result.
            if (mMemberInfo == null) {
                if (mActivity != null) {
                    alertShow("您还没有查询会员");
                }
                return;
            }
            if (mCompleteBlock != null) {
                mCompleteBlock.onComplete(true, mMemberInfo, null);
            }
            mBaseFragmentListener.remove(MemberQueryFragment.this);
        });

        theQueryButton.setOnClickListener(view -> {
            // Only an empty field is rejected here; the 18-character check happens inside
            // queryMemberInfo().
            if (TextUtils.isEmpty(theInputEditText.getText().toString())) {
                if (mActivity != null) {
                    alertShow("您还没有输入任何内容");
                }
                return;
            } else {
                queryMemberInfo();
            }
        });

        // The adapter wraps mMemberItems itself, so later changes to that list show up only after
        // notifyDataSetChanged.
        if (theDetailListView != null) {
            mKeyValueDisplayListViewAdapter = new KeyValueDisplayListViewAdapter(getActivity(), mMemberItems);
            theDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }
    }

    /**
     * Chooses between resolving a code through readWxMemberCode and querying the raw field text.
     */
    private void queryMemberInfo() {
        // The length test uses the trimmed text but the untrimmed text is passed on; a 17- or
        // 19-character entry goes straight to the plain query.
        if (!TextUtils.isEmpty(theInputEditText.getText()) &&
                theInputEditText.getText().toString().trim().length() == 18) {
            readWxMemberCode(theInputEditText.getText().toString());
        } else {
            queryMemberInfo("", false);
        }
    }

    /**
     * With isCard false the memberNo argument is ignored and the input field text is used, which
     * is why callers pass "" with false.
     */
    private void queryMemberInfo(String memberNo, boolean isCard) {
        if (!isCard) {
            memberNo = theInputEditText.getText().toString();
        }
        if (TextUtils.isEmpty(memberNo)) {
            if (mActivity != null) {
               toastMessage("请输入查询条件");
            }
            return;
        }
        // Clearing the previous member and rows before the request means a failed or empty lookup
        // leaves Confirm with nothing to return.
        mMemberInfo = null;
        mMemberItems.clear();
        mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
        if (mActivity != null) {
           ProgressFragmentUtils.show(mActivity, "请稍后...");
        }
        // The progress dialog shown above is dismissed first in the callback, on both the success
        // and the failure branch.
        GeneralQuery.memberQuery(getActivity(), new Handler(), memberNo, isCard,
                theyOneCardCheckBox.isChecked(), (result, msg) -> {
            ProgressFragmentUtils.dismiss();
            if (!result) {
                if (mActivity != null) {
                   toastMessage("获取会员信息失败\n" + msg);
                }
            } else {
                EventBus.getDefault().post(new PlayerEvent(true));
                // On success msg holds the list of matches; on failure it is the error text
                // appended to the toast.
                ArrayList<MemberInfo> theItems = (ArrayList<MemberInfo>) msg;
                // In return-immediately mode a single match goes through the checks below and is
                // then confirmed; no match or several matches reach Confirm with no member.
                if (mReturnImmediately && (theItems == null || theItems.size() != 1)) {
                    theConfirmButton.performClick();
                } else {
                    // Zero or several matches open the picker dialog instead of filling the list;
                    // the return skips the focus reset at the end.
                    if (theItems == null || theItems.size() != 1) {
                        showItemColorSizesFragment(theItems);
                        return;
                    } else {
                        MemberInfo memberInfo = theItems.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date dt = new Date(System.currentTimeMillis());
                        // The server's date is preferred as "today", and the device clock is the
                        // fallback; both are yyyy-MM-dd strings, which compare in calendar order
                        // because the fields are zero-padded and year comes first.
                        String curDate = memberInfo.datenow_formserver;
                        if (TextUtils.isEmpty(curDate)) {
                            curDate = sdf.format(dt);
                        }
                        // An end date earlier than today blocks the member; an end date equal to
                        // today still passes, since compareTo is then 0.
                        if (!TextUtils.isEmpty(memberInfo.sav_end_date) &&
                                memberInfo.sav_end_date.compareTo(curDate) < 0) {
                            toastMessage("当前会员充值卡已过有效期[" + memberInfo.sav_end_date + "]，不能登录");
                            return;
                        }
                        // The points-validity check applies only when
                        // ProductFunction.isProduct("9") is true.
                        if (ProductFunction.isProduct("9") &&
                                !TextUtils.isEmpty(memberInfo.vip_end_date) &&
                                memberInfo.vip_end_date.compareTo(curDate) < 0) {
                            toastMessage("当前会员充值卡积分已过有效期[" + memberInfo.vip_end_date + "]，不能登录");
                            return;
                        }
                        // The member is set only after both date checks pass, so a blocked member
                        // is never returned by Confirm.
                        mMemberInfo = theItems.get(0);
                        mapMemberInfoIntoPair();
                        mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
                        if (mReturnImmediately) {
                            theConfirmButton.performClick();
                            return;
                        }
                    }
                }
            }
            // Focusing the field and selecting its text lets the next typed or scanned number
            // replace the old one.
            theInputEditText.setFocusable(true);
            theInputEditText.requestFocusFromTouch();
            theInputEditText.requestFocus();
            theInputEditText.selectAll();
        });
    }

    MemberListDialogFragment memberListDialogFragment;

    /**
     * Lets the user choose one of several matches; any dialog already open is dismissed first so
     * only one is shown.
     */
    private void showItemColorSizesFragment(ArrayList<MemberInfo> itemColorSizeDetails) {
        if (memberListDialogFragment != null) {
            memberListDialogFragment.dismiss();
        }
        memberListDialogFragment = MemberListDialogFragment.newInstance(itemColorSizeDetails, new MemberListDialogFragment.ActionBlock() {

            @Override
            public void onSelectedSaleFlow(MemberInfo item) {
                // A chosen member skips the date checks that a single direct match goes through.
                mMemberInfo = item;
                mapMemberInfoIntoPair();
                mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
                theInputEditText.setFocusable(true);
                theInputEditText.requestFocusFromTouch();
                theInputEditText.requestFocus();
                theInputEditText.selectAll();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        // Shown with a null tag through getFragmentManager().
        memberListDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Rows backing the list adapter; cleared in queryMemberInfo(String, boolean) before each
     * request.
     */
    private ArrayList<Pair<String, String>> mMemberItems = new ArrayList<>();
    private MemberInfo mMemberInfo;

    /**
     * Appends rows without clearing, so it must follow the clear in queryMemberInfo(String,
     * boolean).
     */
    private void mapMemberInfoIntoPair() {
        mMemberItems.add(new Pair<>("卡号", ExtFunc.flatStrCenter2Start(mMemberInfo.card_id)));
        mMemberItems.add(new Pair<>("姓名", ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
        mMemberItems.add(new Pair<>("生日", mMemberInfo.birthday));
        mMemberItems.add(new Pair<>("类型", mMemberInfo.card_type));
        // The sales staff row is added only when ProductFunction.isMemberInfoAddSaleID() is true.
        if(ProductFunction.isMemberInfoAddSaleID()) {
            mMemberItems.add(new Pair<>("营业员", mMemberInfo.sale_id));
        }
        mMemberItems.add(new Pair<>("状态", mMemberInfo.card_status));
        mMemberItems.add(new Pair<>("备注", mMemberInfo.memo));
        // An empty key/value row separates the identity fields from the account fields.
        mMemberItems.add(new Pair<>("", ""));
        // Points rows are added when acc_flag is "0", and the balance row below when saving_flag
        // is "1"; the two flags are tested separately.
        if (mMemberInfo.acc_flag.equalsIgnoreCase("0")) //积分项目
        {
            mMemberItems.add(new Pair<>("当前积分", ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum)));
            mMemberItems.add(new Pair<>("累计积分", ExtFunc.formatDoubleValue(mMemberInfo.tot_accnum)));
        }
        if (mMemberInfo.saving_flag.equalsIgnoreCase("1"))
        {
            mMemberItems.add(new Pair<>("当前余额", ExtFunc.formatDoubleValue(mMemberInfo.residual_amt)));
        }
    }

    /**
     * The camera result is queried as a card number directly, without the 18-character resolution
     * step.
     */
    private void showScanFragment() {
        MemberScanFragment scanFragment = new MemberScanFragment();
        scanFragment.setCompleteBlock(msg -> {
            theInputEditText.setText(msg);
            // The cursor is capped at position 18: a 20-character result puts it at 18, and a
            // 10-character one at 10.
            theInputEditText.setSelection(msg.length() <= 18 ? msg.length() : 18);
            queryMemberInfo(msg, true);
        });
        scanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanFragment);
    }

    /**
     * Starts the shared RF reader with a callback that fills the field and queries on success.
     */
    private void startReadCard() {
        if (ProductFunction.isX990()) {
            return;
        }
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity())
                .startReadCard((isSuccess, msg, orderNo) -> {
                    if (isSuccess) {
                        theInputEditText.setText(msg);
                        theInputEditText.setSelection(theInputEditText.getText().length());
                        queryMemberInfo(msg, true);
                    } else {
                        // On failure the third callback argument is the text that is toasted.
                        Toast.makeText(mActivity, orderNo, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Set only from the arguments in onCreateView.
     */
    private boolean mReturnImmediately = false;
    private TextView theReadCardButton;

    /**
     * Scanner input replaces the field text; a null code, or a call before the view exists, is
     * ignored.
     */
    @Override
    public void scannerResult(String code) {
        if (code == null || theInputEditText == null) {
            return;
        }
        // On SIXUN PDA devices a code is dropped when LimitClickUtils.isFastClick(500) returns
        // true.
        if(ApplicationContext.isSIXUNPDAL2ks() && LimitClickUtils.isFastClick(500)){
            return;
        } else {
            theInputEditText.setText(code);
            theInputEditText.selectAll();
            // Unlike typed input, scanned codes of 18 or more characters are resolved, so a
            // 20-character scan also goes to readWxMemberCode.
            if ((!TextUtils.isEmpty(theInputEditText.getText())) && theInputEditText.getText().toString().trim().length()>= 18) {
                readWxMemberCode(theInputEditText.getText().toString());
            } else {
                queryMemberInfo(code, true);
                return;
            }
        }
        return;
    }

    /**
     * Resolves a long code into a card number through GeneralQuery.readWxMemberCode; success
     * queries the returned number as a card.
     */
    private void readWxMemberCode(String wxMemberCode) {
        if (mActivity != null) {
            ProgressFragmentUtils.show(mActivity, "请稍后...");
        }
        GeneralQuery.readWxMemberCode(getContext(), wxMemberCode, new GeneralQuery.GeneralQueryListener() {
            @Override
            public void onComplete(boolean yesOrNo, Object msg) {
                ProgressFragmentUtils.dismiss();
                if (yesOrNo) {
                    // msg is converted with toString() and queried as a card number, which skips
                    // the field text.
                    queryMemberInfo(msg.toString(), true);
                } else {
                    // On failure a code of 18 or more characters either falls back to querying the
                    // field text, when isMemberNoLengthMax() is true, or shows an error dialog
                    // with the failure message.
                    if (wxMemberCode.length() >= 18){
                        if(ProductFunction.isMemberNoLengthMax()){
                            queryMemberInfo("", false);
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("获取微会员卡号失败")
                                    .setContentText(msg.toString())
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                    })
                                    .show();
                        }
                    } else {
                        // A shorter code that fails resolution is queried as typed.
                        queryMemberInfo("", false);
                    }
                }
            }
        });
    }
}
