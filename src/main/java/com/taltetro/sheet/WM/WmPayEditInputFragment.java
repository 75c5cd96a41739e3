/*
 * A centered dialog collects a payment amount between 0 and need_amt for a sheet. The caller must
 * set need_amt and the ActionBlock before the view is created, because onCreateView pre-fills both
 * the input and the amount label from need_amt. The radio group switches between paying
 * everything, which locks the input to need_amt, and a partial amount typed by the user. Confirm
 * checks that 0 < amount ≤ need_amt, passes isPart and the amount to onConfirm, and dismisses.
 * ButterKnife binds the views in onCreateView and releases them in onDestroyView.
 */
package com.taltetro.sheet.WM;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.MoneyTextWatcher;
import com.taltetro.view.ApScannerKeyboard;

/**
 * <p>
 * 输入单据的付款金额,
 * 确认后通过ActionBlock获取到输入的金额数</p>
 */
public class WmPayEditInputFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.top_layout)
    FrameLayout topLayout;
    @BindView(R.id.tv_sheet_amt_tag)
    TextView tvSheetAmtTag;
    @BindView(R.id.tv_sheet_amt)
    TextView tvSheetAmt;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_part)
    RadioButton rbPart;
    @BindView(R.id.rg_pay)
    RadioGroup rgPay;
    @BindView(R.id.theInputEditText)
    EditText theInputEditText;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_continuity)
    Button btnContinuity;
    @BindView(R.id.scannerKeyboard)
    ApScannerKeyboard scannerKeyboard;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    /**
     * Returned by ButterKnife.bind; onDestroyView must call unbind on it once.
     */
    Unbinder unbinder;
    private ActionBlock mActionBlock;
    /**
     * With the default 0, every amount is rejected: 0 or less fails the first check, and anything
     * above 0 exceeds need_amt.
     */
    public double need_amt = 0;
    private double should_amt = 0;

    public void setActionBlock(ActionBlock mActionBlock) {
        this.mActionBlock = mActionBlock;
    }

    public WmPayEditInputFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling and requestWindowFeature come before inflation, since Android requires
        // features to be requested before content is added.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_wm_pay_edit_input, container, false);
        unbinder = ButterKnife.bind(this, view);
        rgPay.setOnCheckedChangeListener(this);
        // The watcher is attached before the pre-fill, so the initial text also passes through it.
        theInputEditText.addTextChangedListener(new MoneyTextWatcher(theInputEditText));
        theInputEditText.setText(ExtFunc.formatDoubleValue(need_amt));
        tvSheetAmt.setText(ExtFunc.formatDoubleValue(need_amt));
        return view;
    }

    @Override
    public void onResume() {
        // Sizes the dialog to 85% of screen width and 50% of height; a 1080×1920 screen gives
        // 918×960.
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85), (int) (getResources().getDisplayMetrics().heightPixels * 0.5));
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_continuity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_continuity:
                String strInput = theInputEditText.getText().toString();
                // Empty input counts as "0" and therefore hits the "not above 0" alert.
                double dInput = ExtFunc.parseDouble2(TextUtils.isEmpty(strInput) ? "0" : strInput);
                // With need_amt 100, "0" and "150" each raise an alert and keep the dialog open,
                // while "80" is accepted.
                if (dInput <= 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("付款金额不能小于0").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                            .show();
                    return;
                } else if (dInput > need_amt) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("付款金额不能大于单据金额").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                            .show();
                    return;
                }
                should_amt = dInput;
                // Without an ActionBlock a valid amount is stored but the dialog stays open.
                if (mActionBlock != null) {
                    // isPart is true whenever "all" is not checked, which includes when neither
                    // radio button is selected.
                    mActionBlock.onConfirm(!rbAll.isChecked(), should_amt);
                    dismissAllowingStateLoss();
                }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // "All" resets the text to need_amt and disables editing; the partial option re-enables it
        // with the cursor at the end of the text.
        if (rbAll.isChecked()) {
            should_amt = need_amt;
            theInputEditText.setText(ExtFunc.formatDoubleValue(should_amt));
            theInputEditText.setEnabled(false);
        } else {
            theInputEditText.setSelection(theInputEditText.length());
            theInputEditText.setEnabled(true);
        }
    }

    /**
     * Callback for a confirmed amount; amount is already validated to lie in (0, need_amt].
     */
    public interface ActionBlock {
        void onConfirm(boolean isPart, double amount);
    }
}
