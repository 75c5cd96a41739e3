/*
 * Runs the stored-value member-card payment screen at the till: it finds a member from typed or
 * scanned text, or from NFC, the RF card service or the magnetic-card module, then checks the card
 * and hands a payment split to the caller. Every input path ends in queryMemberInfo, which clears
 * the shown member, queries the server and fills mMemberInfo and mMemberItems for the list
 * adapter. The confirm button runs card, expiry, duplicate-payment and password checks before
 * toPay. toPay works out how much is charged to the recharge balance and how much to the rebate
 * balance, reports it through CompleteBlock, and then removes the fragment. The card readers are
 * enabled in onResume and released in onPause, onDestroyView and onDestroy, so those calls must
 * stay paired.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayCheckSpecSavResponse;
import com.taltetro.data.PayFlow;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.MemberManage.MemberListDialogFragment;
import com.taltetro.frags.MemberManage.MemberScanFragment;
import com.taltetro.interfaces.OnReadCardCompleteListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.module.LKLMagneticCardModule;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MemberPayFragment extends BaseToolBarFragment implements OnReadCardCompleteListener, View.OnKeyListener {
    /**
     * Bundle key that newInstance writes and initData reads back into mShouldPayAmount.
     */
    private static final String ARG_SHOULD_PAY_AMOUNT = "shouldPayAmount";
    private CompleteBlock mCompleteBlock;
    TextView theTextViewShouldPayAmount;
    private NfcCardControl nfcCardControl;
    private ListView theDetailListView;
    /**
     * Label and value rows shown by mKeyValueDisplayListViewAdapter; it is filled only by
     * mapMemberInfoIntoPair and cleared at the start of each lookup.
     */
    private ArrayList<Pair<String, String>> mMemberItems = new ArrayList<>();
    private EditText theInputEditText;
    private TextInputLayout mTextInputLayout;
    private TextView theReadCardButton;
    /**
     * Created on the first lookup and reused by later ones, because queryMemberInfo only builds a
     * new dialog while this is null.
     */
    private SweetAlertDialog progress;
    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;
    private EditText thePassWordEditText;
    private EditText mEtMemo;
    private TextInputLayout mTilMemo;
    private Button theConfirmButton;
    private ImageButton theQueryButton;
    /**
     * Shared by the Enter-key debounce and by the remote password check, so removeCallbacks only
     * cancels the pending scanner lookup.
     */
    Handler mHandler = new Handler();
    private Activity mActivity;

    //会员卡基本信息
    private MemberInfo mMemberInfo;
    /**
     * Starts at the amount passed to newInstance; after a partial special-account payment it is
     * replaced by the retained amount from PaymentViewModel.
     */
    double mShouldPayAmount;
    private SystemSettingUtils.DeviceType deviceType;

    /**
     * Kept so that a list dialog still open from an earlier lookup is dismissed before a new one
     * is shown.
     */
    MemberListDialogFragment memberListDialogFragment;

    /**
     * Card reader callback. On success the card number is put in the field with the cursor at its
     * end and looked up directly; on any other result the text is shown as a toast instead.
     */
    @Override
    public void onReadCardComplete(String cardNo, int typeId) {
        if (typeId == Constant.Msg.SEARCH_CARD_SUCCESS) {
            theInputEditText.setText(cardNo);
            theInputEditText.setSelection(cardNo.length());
            queryMemberInfo(cardNo, true);
        } else {
            toastMessage(cardNo);
        }
    }


    /**
     * Looks up whatever is in the input field at the time it runs, not at the time it was posted.
     */
    Runnable scannerRunnable = () -> queryMemberInfo();

    /**
     * Debounces Enter from hardware scanners. Each Enter cancels the pending lookup and schedules
     * a new one 300 ms later, so three quick Enters give one query. Returning false lets the key
     * go on to normal handling.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 是否是回车键
            if (i == KeyEvent.KEYCODE_ENTER) {
                mHandler.removeCallbacks(scannerRunnable);
                mHandler.postDelayed(scannerRunnable, 300);
            }
        }
        return false;
    }


    //会员卡付款完成回调
    public interface CompleteBlock {
        /**
         * thePayAmount is the total charged. As toPay calls it, mall_saving_amt is the
         * recharge-balance part and gift_saving_amt is the rebate part; for example, 100 splits as
         * 90 and 10.
         */
        void didPayFinish(MemberInfo memberInfo, String card_id, double thePayAmount, String theMemo, double mall_saving_amt, double gift_saving_amt);
    }

    public void setCompleteBlock(CompleteBlock completeBlock) {
        mCompleteBlock = completeBlock;
    }

    public MemberPayFragment() {

    }


    /**
     * Builds the toolbar. The scan icon is added only when the camera is not swapped for a
     * hardware scanner, and the special-account button only when ProductFunction.isSpecSav() is
     * true.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_member_pay);
        setTitle("会员卡付款");
        setIvBack(v -> onCancel());
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(v -> showScanFragment());
        }
        if (ProductFunction.isSpecSav()) {
            // Runs the same member, stored-value and normal-status checks as the confirm button
            // before opening the special-account selection.
            setRightBtn("专项", v -> {
                if (mMemberInfo == null) {
                    alertShow("您还没有查询会员");
                    return;
                }
                if (!mMemberInfo.saving_flag.equalsIgnoreCase("1")) {
                    alertShow("非储值卡，不能用于结账");
                    return;
                }
                if (!mMemberInfo.card_status.contains("正常")) {
                    alertShow("非正常状态卡，不能用于结账");
                    return;
                }

                SpecialCardSelectFrag frag = SpecialCardSelectFrag.newInstance(mMemberInfo, mShouldPayAmount);

                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                frag.setOnConfirmLister(new SpecialCardSelectFrag.OnConfirmLister() {
                    @Override
                    public void onConfirm(MemberInfo memberInfo, ArrayList<PayCheckSpecSavResponse> arrayList) {

                        // Adds the pay_amt of each chosen special account. For example, 30 plus 20
                        // gives 50 against an amount due of 50, which closes this screen.
                        double amount = 0;
                        for (int i = 0; i < arrayList.size(); i++) {
                            amount = amount + arrayList.get(i).pay_amt;
                        }
                        // The selection is forwarded to onConfirmLister in both branches. Only an
                        // exact match closes the screen; otherwise the amount due is reloaded from
                        // PaymentViewModel and shown again, so the rest can still be paid by card.
                        if (mShouldPayAmount == amount) {
                            if (onConfirmLister != null)
                                onConfirmLister.onConfirm(memberInfo, arrayList);
                            onBack();
                        } else {
                            if (onConfirmLister != null)
                                onConfirmLister.onConfirm(memberInfo, arrayList);
                            mShouldPayAmount = PaymentViewModel.shareInstance().getRetainAmount();
                            theTextViewShouldPayAmount.setText("应收金额: ￥" + ExtFunc.formatDoubleValue(mShouldPayAmount));
                        }
                    }
                });
                mBaseFragmentListener.add(frag);
            });
        }

    }

    private void showScanFragment() {
        MemberScanFragment frag = new MemberScanFragment();
        frag.setCompleteBlock(s -> {
            theInputEditText.setText(s);
            // Puts the cursor at the end of the scanned text, but never past position 18.
            theInputEditText.setSelection(s.length() <= 18 ? s.length() : 18);
            queryMemberInfo(s, true);
        });
        frag.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
        this.mBaseFragmentListener.add(frag);
    }

    /**
     * Receives special-account selections that are passed through from SpecialCardSelectFrag.
     */
    SpecialCardSelectFrag.OnConfirmLister onConfirmLister;

    public void setOnConfirmLister(SpecialCardSelectFrag.OnConfirmLister onConfirmLister) {
        this.onConfirmLister = onConfirmLister;
    }

    @Override
    public void initialize() {
        theDetailListView = (ListView) view.findViewById(R.id.theDetailListView);
        theInputEditText = (EditText) view.findViewById(R.id.theMemberInputEditText);
        mTextInputLayout = (TextInputLayout) view.findViewById(R.id.mTextInputLayout);
        thePassWordEditText = (EditText) view.findViewById(R.id.thePassWordEditText);
        mTilMemo = (TextInputLayout) view.findViewById(R.id.til_memo);
        mEtMemo = (EditText) view.findViewById(R.id.et_memo);
        theQueryButton = (ImageButton) view.findViewById(R.id.theQueryButton);
        theConfirmButton = (Button) view.findViewById(R.id.theConfirmButton);
        theTextViewShouldPayAmount = (TextView) view.findViewById(R.id.theTextViewShouldPayAmount);
    }

    /**
     * Must run after initialize, since it uses the views found there. It ends with setupControl,
     * which reads mShouldPayAmount, so the arguments are read first.
     */
    @Override
    public void initData() {
        mActivity = getActivity();

        // NFC reads follow the same path as the other readers: fill the field, then look up the
        // card number directly. Here a failure message is shown from the third callback argument.
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean success, String msg, String message) {
                        if (success) {
                            theInputEditText.setText(msg);
                            theInputEditText.setSelection(msg.length());
                            queryMemberInfo(msg, true);
                        } else {
                            toastMessage(message);
                        }
                    }
                });
            }
        }

        // Preselects the member already in use, but only for a stored-value card and only while
        // the current bill has no SAV pay flows yet.
        MemberInfo memberInfo = DbDao.getCurrentUseMember();
        ArrayList<PayFlow> list = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo(), "SAV");
        if (memberInfo != null && memberInfo.saving_flag != null && memberInfo.saving_flag.equalsIgnoreCase("1")) {
            if (list.size() == 0)
                mMemberInfo = memberInfo;
        }

        if (ProductFunction.isX990()) {
            theReadCardButton = (TextView) view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(v -> RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990());
        }

        // When the system parameter is "1", manual card entry is disabled. The field then shows
        // the preselected card number and its details, or placeholder text when no card is
        // preselected.
        if (DbDao.getSysParms("pos_key_input_sav_POSDEV").equals("1")) {
            if (memberInfo != null && memberInfo.saving_flag != null && memberInfo.saving_flag.equalsIgnoreCase("1")) {
                if (list.size() == 0) {
                    theInputEditText.setText(mMemberInfo.card_id);
                    mapMemberInfoIntoPair();
                } else {
                    theInputEditText.setText("不允许手工输入卡号");
                }
            } else {
                theInputEditText.setText("不允许手工输入卡号");
            }
            theInputEditText.setEnabled(false);
        } else {
            theInputEditText.setEnabled(true);
        }

        if (!ProductFunction.isIncomeMemoEnable()) {
            mTilMemo.setVisibility(View.GONE);
        }
        deviceType = SystemSettingUtils.getDeviceType();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the amount due stays 0.
            mShouldPayAmount = args.getDouble(ARG_SHOULD_PAY_AMOUNT);
        }
        setupControl();
    }

    /**
     * Sole supported way to pass the amount due; the no-argument constructor leaves it at 0.
     */
    public static MemberPayFragment newInstance(double shouldPayAmount) {
        MemberPayFragment fragment = new MemberPayFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_SHOULD_PAY_AMOUNT, shouldPayAmount);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Turns on NFC foreground dispatch and the magnetic-card module, and starts RF reading each
     * time the screen becomes visible. onPause undoes all three.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (theInputEditText.isEnabled()) {
            ExtFunc.showKeyboard(theInputEditText);
        }
        if (!ProductFunction.isColseNfcService() && nfcCardControl != null) {
            nfcCardControl.enableForegroundDispatch();
        }

        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onStart();
        }
        // With a preselected member and either parameter set, the card number is refilled and
        // looked up again after 200 ms. That lookup replaces the locally stored member data with
        // the server's result.
        if (mMemberInfo != null) {
            if (DbDao.getSysParms("wpos_savpay_vipno").equalsIgnoreCase("1") || DbDao.getSysParms("pos_key_input_sav_POSDEV").equalsIgnoreCase("0")) {
                theInputEditText.setText(mMemberInfo.card_id);
                new Handler().postDelayed(() -> queryMemberInfo(mMemberInfo.card_id, true), 200);
            }
        }
        startReadCard();
    }

    @Override
    public void onPause() {
        super.onPause();
        ExtFunc.hideKeyboard(getView());
        if (!ProductFunction.isColseNfcService() && nfcCardControl != null) {
            nfcCardControl.disableForegroundDispatch();
        }
        // Stops RF reading whatever the device; startReadCard returns early on X990, where reading
        // is started by a button instead.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the NFC registration made in initData; foreground dispatch has already been
        // turned off in onPause.
        if (!ProductFunction.isColseNfcService() && nfcCardControl != null) {
            nfcCardControl.unregisterNfc();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
    }

    private void setupControl() {
        theInputEditText.setOnKeyListener(this);
        // Shows the amount due once here; the special-account flow updates this text when the
        // remaining amount changes.
        theTextViewShouldPayAmount.setText("应收金额: ￥" + ExtFunc.formatDoubleValue(mShouldPayAmount));
        // The keyboard's search action takes the same path as Enter and the query button,
        // including the 18-character rule.
        theInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryMemberInfo();
            }
            return false;
        });
        theConfirmButton.setOnClickListener(v -> {
            // Ignores a second tap within 500 ms, so one tap cannot report the same payment twice.
            if (LimitClickUtils.isFastClick(500)) {
                return;
            }
            if (mMemberInfo == null) {
                alertShow("您还没有查询会员");
                return;
            }
            if (!mMemberInfo.saving_flag.equalsIgnoreCase("1")) {
                alertShow("非储值卡，不能用于结账");
                return;
            }
            if (!mMemberInfo.card_status.contains("正常")) {
                alertShow("非正常状态卡，不能用于结账");
                return;
            }

            // Compares the card end date with the server's date as strings, which orders correctly
            // only while both use the same fixed-width date format. An empty end date is treated
            // as never expiring.
            if (!TextUtils.isEmpty(mMemberInfo.sav_end_date) && mMemberInfo.sav_end_date.compareTo(mMemberInfo.datenow_formserver) < 0) {
                alertShow("当前充值卡已过有效期[" + mMemberInfo.sav_end_date + "]，不能用于付款");
                return;
            }

            // Refuses a card that already has a SAV pay flow on the current bill with pay_id 0.
            ArrayList<PayFlow> list = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo(), "SAV");
            for (PayFlow item : list) {
                if (item.card_no.equalsIgnoreCase(mMemberInfo.card_id) && item.pay_id == 0) {
                    AlertDialogUtils.show(mActivity, "温馨提示", "当前卡已刷卡付款，不要重复刷卡!");
                    return;
                }
            }

            // For products 27 and 33, the pos_need_pwd parameter has the form "flag/limit". For
            // example, "1/50.00" with 30 due skips the password and pays at once. The default
            // "0/0.00" never skips it. A value that fails to parse falls through to the normal
            // password checks.
            if (!TextUtils.isEmpty(mMemberInfo.password) && (ProductFunction.isProduct("27") || ProductFunction.isProduct("33"))) {

                try {
                    String pos_need_pwd = DbDao.getSysParms("pos_need_pwd", "0/0.00");
                    if (pos_need_pwd.contains("/")) {
                        String vag[] = pos_need_pwd.split("/");
                        if (vag.length >= 2) {
                            boolean is_on = TextUtils.equals(vag[0], "1");
                            double amount = ExtFunc.parseDouble2(vag[1]);
                            if (is_on && mShouldPayAmount <= amount) {
                                toPay();
                                return;
                            }
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // Outside the isYVip mode, the typed password is compared with the card password
            // locally, ignoring case. Cards with an empty password skip this check.
            if (!TextUtils.isEmpty(mMemberInfo.password) && !thePassWordEditText.getText().toString().equalsIgnoreCase(mMemberInfo.password) && !ProductFunction.isYVip()) {
                alertShow("卡密码不对，请重新输入");
                return;
            }
            // In isYVip mode the password is checked remotely through Reat.checkPassword. toPay
            // runs only when its callback reports success; otherwise the returned text is shown.
            if (!TextUtils.isEmpty(mMemberInfo.password) && ProductFunction.isYVip()) {
                Reat.checkPassword(getActivity(), mMemberInfo.card_id, thePassWordEditText.getText().toString(), mHandler, (msg, errorCode, data) -> {
                    if (msg) {
                        toPay();
                    } else {
                        AlertDialogUtils.show(mActivity, "温馨提示", data);
                    }
                });
            } else {
                toPay();
            }


        });
        // Rejects an empty field here; queryMemberInfo then also checks for an empty query itself.
        theQueryButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(theInputEditText.getText().toString())) {
                alertShow("您还没有输入任何内容");
                return;
            }
            queryMemberInfo();
        });
        // The adapter is bound to mMemberItems itself, so later changes to that list appear only
        // after notifyDataSetChanged.
        if (theDetailListView != null) {
            mKeyValueDisplayListViewAdapter = new KeyValueDisplayListViewAdapter(getActivity(), mMemberItems);
            theDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }
    }

    /**
     * Back-arrow handler. It closes the magnetic-card module here, as well as in onDestroyView,
     * before removing the fragment.
     */
    private void onCancel() {
        ExtFunc.hideKeyboard(getView());
        if (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8 || deviceType == SystemSettingUtils.DeviceType.LAKALA) {
            LKLMagneticCardModule.getInstance(getActivity(), this, mBaseFragmentListener.getBaseActivity().getLaKaLaAidlDeviceService()).onDestroy();
        }
        mBaseFragmentListener.remove(MemberPayFragment.this);
    }

    /**
     * Turns the amount due and the card balances into one CompleteBlock call and then removes the
     * fragment. When the usable balance falls short, it first asks whether to pay in part;
     * choosing No leaves the screen open. The reserved balance is a floor that residual_amt may
     * never go below.
     */
    private void toPay() {
        if (mMemberInfo == null) {
            this.toastMessage("您还没有查询会员");
            return;
        }
        String theMemo = mEtMemo.getText().toString();
        if (mMemberInfo.residual_amt <= 0) {
            this.alertShow("当前储值卡余额为" + mMemberInfo.residual_amt + ",不足消费！");
            return;
        }
        // 存储留底
        if (mMemberInfo.reserved_balance >= mMemberInfo.residual_amt) {
            this.alertShow("当前储值卡余额为" + mMemberInfo.residual_amt + ",不足消费！\n注：当前储值卡留底金额为" + mMemberInfo.reserved_balance);
            return;
        }

        // Split mode for products 27 and 33 when the card has a rebate balance: rebate is spent
        // first and recharge covers the rest. For example, with 100 due, 150 residual, 10
        // reserved, 20 rebate, 130 recharge and gift_percent 10: the cap is 100, the rebate use is
        // 10, the remainder is 90, and 120 usable recharge covers it, so 100 is reported as 90
        // plus 10.
        if ((ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) && mMemberInfo.rebateBalance > 0) {
            //先消费返利的，不够再消费充值
            double dVipPayamt = mShouldPayAmount;
            // Limits the spend basis to what the card can pay above its reserved balance. For
            // example, 200 due against 150 minus 10 becomes 140.
            if (dVipPayamt > ExtFunc.round(mMemberInfo.residual_amt - mMemberInfo.reserved_balance, 2)) {
                dVipPayamt = ExtFunc.round(mMemberInfo.residual_amt - mMemberInfo.reserved_balance, 2);
            }
            //消费金额满多少才能使用返利余额消费(gift_percent_amt)
            double fl_idxamt = Double.valueOf(DbDao.getSysParms("gift_percent_amt", "0"));
            //返利消费比例(gift_percent)
            double fl_percent = Double.valueOf(DbDao.getSysParms("gift_percent", "0")) / 100;
            // Rebate is used only when the spend basis reaches gift_percent_amt and the percentage
            // is positive. Otherwise the else branch below charges recharge only.
            if (dVipPayamt >= fl_idxamt && fl_percent > 0) {
                //本次消费最大使用多少返利余额
                double fl_dpaymax = dVipPayamt * fl_percent;
                //使用返利余额消费
                double fl_dpay = fl_dpaymax > mMemberInfo.rebateBalance ? mMemberInfo.rebateBalance : fl_dpaymax;
                //判断返利金额是否可以支付消费额了
                if (fl_dpay >= mShouldPayAmount) {
                    // The rebate alone covers the bill, so the whole amount is reported as rebate
                    // with a zero recharge part.
                    if (this.mCompleteBlock != null) {
                        this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id, mShouldPayAmount, theMemo, 0, mShouldPayAmount);
                        mBaseFragmentListener.remove(MemberPayFragment.this);
                    }
                } else {
                    //判断（充值的+返利）的总金额是否可以支付消费额了
                    if (mMemberInfo.rechargeBalance + fl_dpay < mShouldPayAmount) {
                        AlertDialogUtils.show(mActivity, "温馨提示", "扣除充值增送余额后，储值卡充值余额不足，是否部分付款?", "是", (dialog, which) -> {
                            if (this.mCompleteBlock != null) {
                                this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id,
                                        Math.max(0, ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2)) + fl_dpay, theMemo,
                                        Math.max(0, ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2)), fl_dpay);
                                mBaseFragmentListener.remove(MemberPayFragment.this);
                            }
                        }, "否", null);
                    } else {
                        //(充值+返利)可以支付消费额了
                        if (this.mCompleteBlock != null) {
                            //现在还差下单金额
                            double fl_dpay_vip_dif = ExtFunc.round(mShouldPayAmount - fl_dpay, 2);
                            //剩余的储值金额够不够支付这个现在还差下单金额
                            if (ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2) >= fl_dpay_vip_dif) {
                                this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id,
                                        ExtFunc.round(fl_dpay_vip_dif + fl_dpay, 2), theMemo, fl_dpay_vip_dif, fl_dpay);
                                mBaseFragmentListener.remove(MemberPayFragment.this);
                                return;
                            } else {
                                String amt = "";
                                if (mMemberInfo.reserved_balance > 0)
                                    amt = "存在留底金额（" + mMemberInfo.reserved_balance + "）";
                                AlertDialogUtils.show(mActivity, "温馨提示", amt + "扣除充值增送余额后，储值卡充值余额不足，是否部分付款?", "是", (dialog, which) -> {
                                    if (this.mCompleteBlock != null) {
                                        // The recharge above the reserved balance is clamped at 0,
                                        // so a reserved balance larger than the recharge balance
                                        // charges only the rebate part.
                                        double xfbfdipaywj = Math.max(0, ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2));
                                        this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id,
                                                ExtFunc.round(xfbfdipaywj + fl_dpay, 2), theMemo, xfbfdipaywj, fl_dpay);
                                        mBaseFragmentListener.remove(MemberPayFragment.this);
                                    }
                                }, "否", null);
                            }
                        }
                    }
                }
            } else {
                //不能用返利消费,直接从充值的里面消费
                if (ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2) <= 0) {
                    this.alertShow("储值卡可用充值余额不足，不能用于结账");
                } else {
                    if (ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2) < mShouldPayAmount) {
                        String amt = "";
                        if (mMemberInfo.reserved_balance > 0)
                            amt = "存在留底金额（" + mMemberInfo.reserved_balance + "）";
                        AlertDialogUtils.show(mActivity, "温馨提示", amt + "储值卡充值余额不足，是否部分付款?", "是", (dialog, which) -> {
                            if (this.mCompleteBlock != null) {
                                double xfbfdipaywj = ExtFunc.round(mMemberInfo.rechargeBalance - mMemberInfo.reserved_balance, 2);
                                this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id,
                                        xfbfdipaywj, theMemo, xfbfdipaywj, 0);
                                mBaseFragmentListener.remove(MemberPayFragment.this);
                            }
                        }, "否", null);
                    } else {
                        if (this.mCompleteBlock != null) {
                            this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id, mShouldPayAmount,
                                    theMemo, mShouldPayAmount, 0);
                            mBaseFragmentListener.remove(MemberPayFragment.this);
                        }
                    }
                }
            }

        } else if (mMemberInfo.residual_amt == 0) {
            this.alertShow("卡余额为0，不能用于结账");
        } else {
            // Plain mode for all other products: the full residual balance above the reserved
            // balance can be spent and reported as recharge. For example, 80 residual with 10
            // reserved against 100 due offers a partial payment of 70.
            if (ExtFunc.round(mMemberInfo.residual_amt - mMemberInfo.reserved_balance, 2) < mShouldPayAmount) {
                String amt = "";
                if (mMemberInfo.reserved_balance > 0)
                    amt = "存在留底金额（" + mMemberInfo.reserved_balance + "）";
                AlertDialogUtils.show(mActivity, "温馨提示", amt + "卡余额不足，是否部分付款?", "是", (dialog, which) -> {
                    if (this.mCompleteBlock != null && mMemberInfo != null) {
                        this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id,
                                ExtFunc.round(mMemberInfo.residual_amt - mMemberInfo.reserved_balance, 2), theMemo,
                                ExtFunc.round(mMemberInfo.residual_amt - mMemberInfo.reserved_balance, 2), 0);
                        mBaseFragmentListener.remove(MemberPayFragment.this);
                    }
                }, "否", null);
            } else {
                if (this.mCompleteBlock != null) {
                    this.mCompleteBlock.didPayFinish(mMemberInfo, mMemberInfo.card_id, mShouldPayAmount,
                            theMemo, mShouldPayAmount, 0);
                    mBaseFragmentListener.remove(MemberPayFragment.this);
                }
            }
        }
    }


    // 读取微信二维码，解析获取微信会员码
    private void readWxMemberCode(String vwipno) {
        if (mActivity != null)
            ProgressFragmentUtils.show(mActivity, "请稍后...");
        GeneralQuery.readWxMemberCode(getContext(), vwipno, new GeneralQuery.GeneralQueryListener() {
            @Override
            public void onComplete(boolean msg, Object data) {
                ProgressFragmentUtils.dismiss();
                if (msg) {
                    queryMemberInfo(data.toString(), true);
                } else {
                    // When the code cannot be resolved, the field text is looked up as an ordinary
                    // card number if isMemberNoLengthMax allows long numbers; otherwise the
                    // server's message is shown in an error dialog.
                    if (vwipno.length() >= 18) {
                        if (ProductFunction.isMemberNoLengthMax()) {
                            queryMemberInfo("", false);
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("获取微会员卡号失败")
                                    .setContentText(data.toString())
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();
                                    })
                                    .show();
                        }
                    } else {
                        queryMemberInfo("", false);
                    }
                }
            }
        });
    }

    /**
     * Entry point for typed and scanned input. Text that is 18 or more characters after trimming
     * goes through readWxMemberCode; anything shorter is looked up as typed.
     */
    private void queryMemberInfo() {
        if (!TextUtils.isEmpty(theInputEditText.getText()) && theInputEditText.getText().toString().trim().length() >= 18) {
            readWxMemberCode(theInputEditText.getText().toString());
        } else {
            queryMemberInfo("", false);
        }
    }

    /**
     * When vipnono is false the argument is ignored and the field text is used, so
     * queryMemberInfo("", false) means "look up what was typed". The flag is also passed on to
     * GeneralQuery.memberQuery.
     */
    private void queryMemberInfo(String vipno, boolean vipnono) {
        if (!vipnono) {
            vipno = theInputEditText.getText().toString();
        }
        ExtFunc.hideKeyboard(getView());
        if (TextUtils.isEmpty(vipno)) {
            this.alertShow("请输入查询条件");
            return;
        }
        // Clears the previous member before the request, so the confirm button refuses to pay
        // while a lookup is running or after one fails.
        mMemberInfo = null;
        mMemberItems.clear();
        if (mKeyValueDisplayListViewAdapter != null)
            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
        final Activity activity = getActivity();

        // The progress dialog is shown and dismissed only while the activity is alive, so a
        // response that arrives after the screen closes does not touch a destroyed window.
        if (progress == null && activity != null && !activity.isFinishing() && !activity.isDestroyed())
            progress = new SweetProgressDialog().show(activity, "请稍后...");

        GeneralQuery.memberQuery(mActivity, new Handler(), vipno, vipnono, (tag, data) -> {
            if (progress != null && activity != null && !activity.isFinishing() && !activity.isDestroyed())
                progress.dismiss();
            if (tag) {
                ArrayList<MemberInfo> memberInfoList = new ArrayList<>();
                memberInfoList = (ArrayList<MemberInfo>) data;
                // A null, empty or multi-member result opens the selection dialog, and mMemberInfo
                // is then set by the dialog's callback.
                if (memberInfoList == null || memberInfoList.size() != 1) {
                    showItemColorSizesFragment(memberInfoList);
                }//查出来的会员不是一条
                else {
                    MemberInfo memberInfo = memberInfoList.get(0);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDate = new Date(System.currentTimeMillis());
                    String hostDate = memberInfo.datenow_formserver;
                    // Falls back to the device's date, in the same yyyy-MM-dd form, when the
                    // server sends no current date.
                    if (TextUtils.isEmpty(hostDate)) {
                        hostDate = format.format(currentDate);
                    }
                    if (!TextUtils.isEmpty(hostDate))
                        //如果查询出来的卡日期已经过有效期，不能登录
                        if (!TextUtils.isEmpty(memberInfo.sav_end_date) && memberInfo.sav_end_date.compareTo(hostDate) < 0) {
                            alertShow("当前会员充值卡已过有效期[" + memberInfo.sav_end_date + "]，不能登录");
                            return;
                        }
                    EventBus.getDefault().post(new PlayerEvent(true));
                    mMemberInfo = memberInfoList.get(0);
                    mapMemberInfoIntoPair();
                    mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
                }
            } else {
                alertShow("获取会员信息失败\n" + data);
            }
            ExtFunc.hideKeyboard(getView());
        });
    }

    /**
     * Dismisses any earlier list dialog and shows a new one. The selected member is stored and its
     * rows are added to the list without first clearing it.
     */
    private void showItemColorSizesFragment(ArrayList<MemberInfo> saleFlows) {
        if (memberListDialogFragment != null) {
            memberListDialogFragment.dismiss();
        }
        memberListDialogFragment = MemberListDialogFragment.newInstance(saleFlows, new MemberListDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(MemberInfo memberInfo) {

                mMemberInfo = memberInfo;
                mapMemberInfoIntoPair();
                mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            }

            // The callback is passed in a Parcelable form that writes no data.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        memberListDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Appends the display rows for mMemberInfo. Points rows appear only when acc_flag is "0", and
     * the balance row only for stored-value cards. It also turns the password field off for cards
     * without a password, except in isYVip mode.
     */
    private void mapMemberInfoIntoPair() {
        mMemberItems.add(new Pair("卡号", ExtFunc.flatStrCenter2Start(mMemberInfo.card_id)));
        mMemberItems.add(new Pair("姓名", ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
        mMemberItems.add(new Pair("类型", mMemberInfo.card_type));
        mMemberItems.add(new Pair("状态", mMemberInfo.card_status));
        mMemberItems.add(new Pair("", ""));
        if ("0".equalsIgnoreCase(mMemberInfo.acc_flag)) {
            mMemberItems.add(new Pair("当前积分", ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum)));
            mMemberItems.add(new Pair("累计积分", ExtFunc.formatDoubleValue(mMemberInfo.tot_accnum)));
        }
        if ("1".equalsIgnoreCase(mMemberInfo.saving_flag))
            mMemberItems.add(new Pair("当前余额", ExtFunc.formatDoubleValue(mMemberInfo.residual_amt)));
        if (TextUtils.isEmpty(mMemberInfo.password) && !ProductFunction.isYVip()) {
            thePassWordEditText.setEnabled(false);
        } else {
            thePassWordEditText.setEnabled(true);
        }

    }

    /**
     * Starts continuous RF reading, except on X990, where initData wires a button to start a
     * single read instead.
     */
    private void startReadCard() {
        if (ProductFunction.isX990()) {
            return;
        }

        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((msg, vipno, data) -> {
            ExtFunc.hideKeyboard(getView());
            // A successful read with a card number is looked up directly; anything else shows the
            // reader's message.
            if (msg && vipno != null && !TextUtils.isEmpty(vipno)) {
                theInputEditText.setText(vipno);
                theInputEditText.setSelection(vipno.length());
                queryMemberInfo(vipno, true);
            } else {
                toastMessage(data);
            }
        });
    }

    /**
     * Hardware scanner entry point. It ignores results that arrive before the views exist, selects
     * all the scanned text so the next scan replaces it, and applies the same 18-character rule as
     * queryMemberInfo. Shorter codes are looked up directly as card numbers.
     */
    @Override
    public void scannerResult(String data) {
        if (data == null)
            return;
        if (theInputEditText == null)
            return;
        theInputEditText.setText(data);
        theInputEditText.selectAll();
        if (!TextUtils.isEmpty(theInputEditText.getText()) && theInputEditText.getText().toString().trim().length() >= 18) {
            readWxMemberCode(theInputEditText.getText().toString());
        } else {
            queryMemberInfo(data, true);
        }
    }
}
