/*
 * Shows a card payment screen: it prefills the amount due, takes a card number and a memo, and on
 * confirm reports the card number, the amount and the memo to a CompleteBlock. newInstance puts
 * the amount due and the partial-payment flag in the arguments bundle, onCreate reads them back,
 * and onCreateView binds the views before setupControl sets the text and the listeners. The screen
 * closes through mBaseFragmentListener.remove, both from the back button and after a successful
 * confirm.
 */
package com.taltetro.frags.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.NumberInputFilter;
import com.taltetro.view.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreditCardPayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreditCardPayFragment extends BaseFragment
{

    private static final String ARG_PARAM_PAY_AMOUNT   = "shouldPayAmount";
    private static final String ARG_PARAM_LT_ABLE   = "canPayAmtLittleThanShouldPayAmt";

    /**
     * When true, a pay amount below the amount due is accepted; a zero amount is still refused.
     */
    private boolean             mCanPayAmtLittleThanShouldPayAmt   = false;

    private double              mShouldPayAmount;

    private Activity            mActivity;
    private ImageButton         theBackImageButton;
    private TextView            theTextViewShouldPayAmount;
    private CompleteBlock       mCompleteBlock;
    private EditText            thePayAmtEditText;
    private EditText            theCardNoEditText;
    private EditText            theMemoEditText;
    private Button              theConfirmButton;

    public void setCompleteBlock(CompleteBlock block)
    {
        mCompleteBlock = block;
    }


    public CreditCardPayFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle keeps both values available in onCreate when Android recreates the
     * fragment through the empty constructor.
     */
    public static CreditCardPayFragment newInstance(double shouldPayAmount, boolean canPayAmtLittleThanShouldPayAmt) {
        CreditCardPayFragment fragment = new CreditCardPayFragment();
        Bundle args = new Bundle();

        args.putDouble(ARG_PARAM_PAY_AMOUNT, shouldPayAmount);
        args.putBoolean(ARG_PARAM_LT_ABLE, canPayAmtLittleThanShouldPayAmt);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShouldPayAmount                = getArguments().getDouble(ARG_PARAM_PAY_AMOUNT);
            mCanPayAmtLittleThanShouldPayAmt   = getArguments().getBoolean(ARG_PARAM_LT_ABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_credit_card_pay, container, false);

        theBackImageButton              = (ImageButton) view.findViewById(R.id.theBackImageButton);
        theTextViewShouldPayAmount      = (TextView) view.findViewById(R.id.theTextViewShouldPayAmount);
        thePayAmtEditText               = (EditText) view.findViewById(R.id.thePayAmtEditText);
        theCardNoEditText               = (EditText) view.findViewById(R.id.theCardNoEditText);
        theMemoEditText                 = (EditText) view.findViewById(R.id.theMemoEditText);
        theConfirmButton                = (Button) view.findViewById(R.id.theConfirmButton);

        // setupControl uses the views bound above, so it must come after them.
        setupControl();

        mActivity                       = getActivity();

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

        // Keyboard focus goes to the card number rather than the amount, because the amount is
        // already prefilled with the amount due.
        ExtFunc.showKeyboard(theCardNoEditText);
    }

    private void setupControl() {
        theBackImageButton.setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });

        theTextViewShouldPayAmount.setText(String.format("应收金额: ￥%s", ExtFunc.formatDoubleValue(mShouldPayAmount)));

        // The due amount is prefilled and stays editable, so a partial card payment can be typed
        // over it when partial payment is allowed.
        thePayAmtEditText.setText(ExtFunc.formatDoubleValue(mShouldPayAmount));
        thePayAmtEditText.setFilters(new InputFilter[]{new NumberInputFilter()});

        theConfirmButton.setOnClickListener(v -> {
            onConfirm();
        });

    }


    private void onConfirm() {
        // Validation order is amount below due (unless allowed), then zero amount, then card
        // number; each failure shows an alert and leaves the screen open.
        double payAmount = ExtFunc.parseDouble(thePayAmtEditText.getText().toString());

        if (payAmount < mShouldPayAmount && !mCanPayAmtLittleThanShouldPayAmt) {
            alertShow("付款金额不能小于应收金额");
            return;
        }

        if (Double.compare(payAmount, 0) == 0) {
            alertShow("付款金额不能为0");
            return;
        }

        // The system parameter isEditCardNo defaults to "Y" when it is not stored, so the card
        // number is required unless the parameter is set to something else.
        String isEditCardNo = DbDao.getSysParms("isEditCardNo", "Y");

        if (isEditCardNo.equalsIgnoreCase("Y") && TextUtils.isEmpty(theCardNoEditText.getText().toString())) {
            alertShow("卡号不能为空！");
            // Moves focus to the empty card field so the cashier can type the number straight
            // after dismissing the alert.
            theCardNoEditText.requestFocus();
            return;
        }

        // Card payments give no change, so an entry above the amount due is cut down to it; with
        // 100 due, entering 120 reports 100.
        payAmount   = payAmount > mShouldPayAmount ? mShouldPayAmount : payAmount;

        if (mCompleteBlock != null)
        {
            mCompleteBlock.didPayFinish(theCardNoEditText.getText().toString(), payAmount, theMemoEditText.getText().toString());
        }

        mBaseFragmentListener.remove(this);
    }

    /**
     * Result callback: the card number as typed (possibly empty when not required), the amount
     * capped at the amount due, and the memo text.
     */
    public interface CompleteBlock
    {
        void didPayFinish(String cardNo, double payAmount, String memo);
    }
}
