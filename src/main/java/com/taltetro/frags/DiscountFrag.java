/*
 * Takes a discount rate either from a custom on-screen keypad bound to the input field or from
 * nine preset buttons, and hands it to the listener's onComplete with 2 as first argument and 0.00
 * as second. Typed values are parsed and must lie between 1 and 100; out-of-range or unparsable
 * input clears both the field and the keypad's buffer. The system soft keyboard is suppressed so
 * that only the custom keypad edits the field.
 */
package com.taltetro.frags;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.taltetro.interfaces.OnOkClickListener;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.KeyBoardView;

import java.lang.reflect.Method;

public class DiscountFrag extends BaseFragment implements OnOkClickListener, View.OnClickListener {

    private String TAG = DiscountFrag.class.getSimpleName();

    private EditText mEtDiscount;
    private KeyBoardView keyBoardView;
    private Button mBtnDis5;
    private Button mBtnDis55;
    private Button mBtnDis6;
    private Button mBtnDis7;
    private Button mBtnDis8;
    private Button mBtnDis88;
    private Button mBtnDis9;
    private Button mBtnDis95;
    private Button mBtnDis98;

    /**
     * Receives the chosen rate; it must be set before any key or button press, since it is called
     * without a null check, and a false return from onComplete clears a typed entry.
     */
    private OrderDiscountFrag.InputCompleteListener onInputListener;

    public void setInputListener(OrderDiscountFrag.InputCompleteListener listener) {
        this.onInputListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_discount, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View v) {
        mEtDiscount = (EditText) v.findViewById(R.id.et_discount);
        mBtnDis5 = (Button) v.findViewById(R.id.btn_dis5);
        mBtnDis55 = (Button) v.findViewById(R.id.btn_dis5_5);
        mBtnDis6 = (Button) v.findViewById(R.id.btn_dis6);
        mBtnDis7= (Button) v.findViewById(R.id.btn_dis7);
        mBtnDis8 = (Button) v.findViewById(R.id.btn_dis8);
        mBtnDis88 = (Button) v.findViewById(R.id.btn_dis8_8);
        mBtnDis9 = (Button) v.findViewById(R.id.btn_dis9);
        mBtnDis95 = (Button) v.findViewById(R.id.btn_dis9_5);
        mBtnDis98= (Button) v.findViewById(R.id.btn_dis9_8);
        keyBoardView = (KeyBoardView) v.findViewById(R.id.kbv);
        // The system keyboard is suppressed before focus is requested, so it does not open when
        // the field takes focus.
        hideKeyBoard(mEtDiscount);
        mEtDiscount.requestFocus();

        keyBoardView.setEditText(mEtDiscount);
        keyBoardView.setOnOkClickListener(this);
        keyBoardView.showHideButton(false);
        // Caps what the keypad accepts at 10 characters.
        keyBoardView.setMaxLength(10);

        mBtnDis5.setOnClickListener(this);
        mBtnDis55.setOnClickListener(this);
        mBtnDis6.setOnClickListener(this);
        mBtnDis7.setOnClickListener(this);
        mBtnDis8.setOnClickListener(this);
        mBtnDis88.setOnClickListener(this);
        mBtnDis9.setOnClickListener(this);
        mBtnDis95.setOnClickListener(this);
        mBtnDis98.setOnClickListener(this);
    }

    private void hideKeyBoard(EditText editText) {
        // On API levels up to GINGERBREAD_MR1 the field gets no input type; later levels hide the
        // soft input for the window and call setShowSoftInputOnFocus(false) through reflection,
        // printing and otherwise ignoring any exception from that lookup or call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onOkClick(String s) {
        if (!TextUtils.isEmpty(s)) {
            double discount_rate = 0.0;
            try {
                // A parse failure leaves the rate at 0.0, which then fails the range check like
                // any other bad value.
                discount_rate = Double.parseDouble(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bounds are inclusive: 1 and 100 pass, while 0.5 or 105 show the error and clear the
            // input.
            if (discount_rate < 1 || discount_rate > 100) {
                toastMessage("输入错误，折扣在（1-100之间）");
                mEtDiscount.setText("");
                // The keypad's own buffer sbInput is emptied together with the field so both start
                // again from nothing.
                keyBoardView.sbInput.setLength(0);
            } else {
                if (!onInputListener.onComplete(2, 0.00, discount_rate)) {
                    mEtDiscount.setText("");
                    keyBoardView.sbInput.setLength(0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset maps to a rate on the same 1-100 scale, e.g. btn_dis8_8 gives 88.0.
        double discount_rate = 0;
        switch (v.getId()) {
            case R.id.btn_dis5:
                discount_rate = 50.0;
                break;
            case R.id.btn_dis5_5:
                discount_rate = 55.0;
                break;
            case R.id.btn_dis6:
                discount_rate = 60.0;
                break;
            case R.id.btn_dis7:
                discount_rate = 70.0;
                break;
            case R.id.btn_dis8:
                discount_rate = 80.0;
                break;
            case R.id.btn_dis8_8:
                discount_rate = 88.0;
                break;
            case R.id.btn_dis9:
                discount_rate = 90.0;
                break;
            case R.id.btn_dis9_5:
                discount_rate = 95.0;
                break;
            case R.id.btn_dis9_8:
                discount_rate = 98.0;
                break;

        }

        // Presets skip the range check, and nothing is cleared when onComplete returns false.
        if (!onInputListener.onComplete(2, 0.00, discount_rate)) {
            //输入折扣错误
        }
    }
}
