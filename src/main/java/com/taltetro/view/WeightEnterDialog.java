/*
 * A reusable dialog that asks for a weight in one text field and hands the trimmed text to a
 * listener. The constructor first sets the window to a centred full-width box, then inflates the
 * layout and wires both buttons and the Enter key to onClick. show clears the field each time.
 */
package com.taltetro.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.taltetro.mobilepos.R;

/**
 * 称重商品输入重量。Each show starts with an empty field; 确定 (or Enter) hands the text over as
 * typed, an empty text included, and closes.
 */
public class WeightEnterDialog extends Dialog implements View.OnClickListener {

    private EditText mEtWeight;
    private Button mBtnCancel;
    private Button mBtnOk;
    private OnWeightEnterListener mOnWeightEnterListener;

    public WeightEnterDialog(FragmentActivity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        windowDeploy();
        initialize();
        // Enter reaches the OK path only on key up, so one press fires once; returning true
        // consumes the key.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                mBtnOk.performClick();
                return true;
            }
            return false;
        });
    }

    public void setOnWeightEnterListener(OnWeightEnterListener listener) {
        this.mOnWeightEnterListener = listener;
    }

    private void initialize() {
        setContentView(R.layout.dlg_weight_enter);
        mEtWeight = findViewById(R.id.et_weight);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    private void windowDeploy() {
        Window window = getWindow();
        // The transparent window background lets the layout draw its own. The 0.7 dim darkens the
        // screen behind, and touching outside closes the dialog.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.7f);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            // The text is read and trimmed before dismiss, so surrounding spaces never reach the
            // listener. The listener is called after the dialog has already closed.
            String weight = mEtWeight.getText().toString().trim();
            dismiss();
            if (mOnWeightEnterListener != null) {
                mOnWeightEnterListener.onWeightEnterComplete(weight);
            }
        }
    }

    @Override
    public void show() {
        // The same instance can be shown many times, so the previous entry is cleared first.
        mEtWeight.setText("");
        super.show();
    }

    public interface OnWeightEnterListener {
        void onWeightEnterComplete(String weight);
    }
}
