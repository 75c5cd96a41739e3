/*
 * Shows a payment screen for one tender: it displays the amount due, takes the amount handed over,
 * computes change as the cashier types and, on confirm, reports the tendered amount, the income
 * and the change to a CompleteBlock. newInstance stores the sale way, amount due, partial-payment
 * flag and pay name in the arguments bundle, and onCreate reads them back. onCreateView binds the
 * views and then calls setupControl, which sets the texts, the listeners and the change watcher.
 * The watcher's before and after callbacks share mOldPayAmountText so that an edit over the limit
 * can be rolled back. Both the back button and a successful confirm close the screen through
 * mBaseFragmentListener.remove.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.taltetro.commom.ProductFunction;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.NumberInputFilter;
import com.taltetro.view.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CashPayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CashPayFragment extends BaseFragment
{
    /**
     * Argument keys written by newInstance and read by onCreate; both sides must use the same
     * constant or the value silently falls back to the Bundle default.
     */
    private static final String ARG_PARAM_SALE_WAY          = "saleWay";
    private static final String ARG_PARAM_PAY_AMOUNT        = "shouldPayAmount";
    private static final String ARG_PARAM_LT_ABLE           = "canPayAmtLittleThanShouldPayAmt";
    private static final String PAY_NAME_KEY                = "PAY_NAME_KEY";

    /**
     * When true, onConfirm accepts a pay amount below the amount due, so the payment can be
     * partial; a zero amount is still rejected.
     */
    private boolean             mCanPayAmtLittleThanShouldPayAmt   = false;

    private String              payName                = "";
    /**
     * Sale way "A" (case-insensitive) is the normal direction; any other value shows the due
     * amount with a minus sign, locks the amount field and makes onConfirm work on the absolute
     * value.
     */
    private String              mSaleWay               = "";
    private double              mShouldPayAmount;

    private Activity            mActivity;
    private ImageButton         theBackImageButton;
    private TextView theTextViewShouldPayAmount;
    private CompleteBlock       mCompleteBlock;
    private EditText            thePayAmtEditText;
    private EditText            theCutEditText;
    private EditText            mEtMemo;
    private Button              theConfirmButton;
    private TextView            mTvTitle;
    private View                divider;
    /**
     * Text of the amount field as it was just before the latest edit, captured in
     * beforeTextChanged and restored when the resulting change would reach 100.
     */
    private String              mOldPayAmountText;

    /**
     * Without a block, onConfirm still validates and closes the screen but reports nothing.
     */
    public void setCompleteBlock(CompleteBlock block)
    {
        mCompleteBlock = block;
    }

    public CashPayFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than fields, so a fragment that Android recreates
     * through the empty constructor still gets them in onCreate.
     */
    public static CashPayFragment newInstance(String saleWay, double shouldPayAmount, boolean canPayAmtLittleThanShouldPayAmt, String payName) {
        CashPayFragment fragment = new CashPayFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM_SALE_WAY, saleWay);
        args.putDouble(ARG_PARAM_PAY_AMOUNT, shouldPayAmount);
        args.putBoolean(ARG_PARAM_LT_ABLE, canPayAmtLittleThanShouldPayAmt);
        args.putString(PAY_NAME_KEY, payName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field initialisers stay in effect: empty sale way and pay name,
        // amount due 0 and no partial payment.
        if (getArguments() != null) {
            mSaleWay                        = getArguments().getString(ARG_PARAM_SALE_WAY);
            mShouldPayAmount                = getArguments().getDouble(ARG_PARAM_PAY_AMOUNT);
            mCanPayAmtLittleThanShouldPayAmt   = getArguments().getBoolean(ARG_PARAM_LT_ABLE);
            payName                         = getArguments().getString(PAY_NAME_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cash_pay, container, false);

        theBackImageButton              = (ImageButton) view.findViewById(R.id.theBackImageButton);
        mTvTitle                        = view.findViewById(R.id.tv_tite);
        theTextViewShouldPayAmount      = (TextView) view.findViewById(R.id.theTextViewShouldPayAmount);
        thePayAmtEditText               = (EditText) view.findViewById(R.id.thePayAmtEditText);
        theCutEditText                  = view.findViewById(R.id.theCutEditText);
        TextInputLayout tilMemo         = view.findViewById(R.id.til_memo);
        mEtMemo                         = view.findViewById(R.id.et_memo);
        theConfirmButton                = (Button) view.findViewById(R.id.theConfirmButton);
        divider                         = view.findViewById(R.id.v1);

        // setupControl dereferences every bound view, so it has to run after all the findViewById
        // calls above.
        setupControl();

        mActivity                       = getActivity();

        // Hiding the memo input leaves mEtMemo empty, so onConfirm then reports an empty memo.
        if (!ProductFunction.isIncomeMemoEnable()) {
            tilMemo.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        ExtFunc.hideKeyboard(getView());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Puts the keyboard on the amount field and moves the cursor past the prefilled amount, so
        // typing appends to it rather than inserting before it.
        ExtFunc.showKeyboard(thePayAmtEditText);
        thePayAmtEditText.setSelection(thePayAmtEditText.getText().length());
    }

    private void setupControl() {
        //设置几个文字
        mTvTitle.setText(String.format("%s付款", payName));
        // For the pay name 挂账 there is no change field; this matches onConfirm, which refuses any
        // amount above the due amount for that pay name.
        if(payName.equalsIgnoreCase("挂账")) {
            theCutEditText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        theBackImageButton.setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });

        // The minus sign is added only for a sale way other than "A", the same rule used to
        // prefill the amount field below.
        theTextViewShouldPayAmount.setText(String.format("应收金额: ￥%s%s", (mSaleWay.equalsIgnoreCase("A") ? "" : "-"), ExtFunc.formatDoubleValue(mShouldPayAmount)));

        // A sale way other than "A" prefills the negated amount and disables the field, so the
        // amount due is the only value that can be confirmed.
        if (mSaleWay.equalsIgnoreCase("A")) {
            thePayAmtEditText.setText(ExtFunc.formatDoubleValue(mShouldPayAmount));
        } else {
            thePayAmtEditText.setText("-" + ExtFunc.formatDoubleValue(mShouldPayAmount));
            thePayAmtEditText.setEnabled(false);
        }

        thePayAmtEditText.setFilters(new InputFilter[]{new NumberInputFilter()});
        thePayAmtEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldPayAmountText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Change is the entered amount minus the amount due; for example, with 35 due,
                // typing 100 shows 65 as change, typing 150 gives 115 and is rolled back, and the
                // disabled negative field "-35" gives -70, which shows 0.
                double cutAmount = ExtFunc.parseDouble(thePayAmtEditText.getText().toString()) - mShouldPayAmount;

                if (cutAmount >= 100.0) {
                    toastMessage("找零金额不能大于100");
                    String oldText = mOldPayAmountText;
                    // Setting the old text fires this watcher again, and that pass recomputes the
                    // change field from the restored amount.
                    thePayAmtEditText.setText(oldText);
                    thePayAmtEditText.setSelection(oldText.length());
                }
                else if (cutAmount > 0) {
                    theCutEditText.setText(ExtFunc.formatDoubleValue(cutAmount));
                }
                else {
                    theCutEditText.setText("0");
                }
            }
        });

        theConfirmButton.setOnClickListener(v -> {
            onConfirm();
        });

    }

    private void onConfirm() {
        /*非常重要，限制反复点击，防止重复提交*/
        if (LimitClickUtils.isFastClick(500L)) return;

        // The checks below run in order: tendered below due (unless allowed), then zero, then
        // overpaying on 挂账; the first failure shows an alert and keeps the screen open.
        double payAmount = ExtFunc.parseDouble(thePayAmtEditText.getText().toString());

        // The amount field holds a negated value for this sale way, so "-35" becomes 35 before it
        // is compared with the positive amount due.
        if (!mSaleWay.equalsIgnoreCase("A")) payAmount = Math.abs(payAmount);

        if (payAmount < mShouldPayAmount && !mCanPayAmtLittleThanShouldPayAmt) {
            alertShow("付款金额不能小于应收金额");
            return;
        }

        if (Double.compare(payAmount, 0) == 0) {
            alertShow("付款金额不能为0");
            return;
        }

        if (payName.equalsIgnoreCase("挂账") && (payAmount > mShouldPayAmount)) {
            alertShow("挂账金额不能大于应收金额");
            return;
        }

        // Income is capped at the amount due and change cannot go negative; with 65.5 due and 100
        // tendered this gives income 65.5 and change 34.5, and with 50 tendered on a partial
        // payment it gives income 50 and change 0.
        double income   = payAmount > mShouldPayAmount ? mShouldPayAmount : payAmount;
        double cutAmount = payAmount - mShouldPayAmount;
        if (cutAmount < 0) cutAmount = 0;

        if (mCompleteBlock != null)
        {
            String memo = mEtMemo.getText().toString();
            mCompleteBlock.didPayFinish(payAmount, income, cutAmount, memo);
        }

        // Closes the screen after reporting, and also when no CompleteBlock was set.
        mBaseFragmentListener.remove(this);
    }

    /**
     * Result callback: payAmount is what was tendered (made positive for a sale way other than
     * "A"), realIncome is that amount capped at the amount due, cutAmt is the change and memo is
     * the raw memo text.
     */
    public interface CompleteBlock
    {
        void didPayFinish(double payAmount, double realIncome, double cutAmt, String memo);
    }


}
