/*
 * Shows a centered dialog whose number keyboard feeds one text field, then hands the typed value
 * to a caller-supplied ActionBlock as a double. Callers set maxInputLen, hint and the action block
 * before the view is created, because onCreateView reads them only once. Confirming non-empty text
 * calls onConfirm and then closes the dialog.
 */
package com.taltetro.frags;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.NumberKeyboardController;

/**
 * 数字输入界面，和NumberKeyboard集成
 */
public class NumberInputFragment extends DialogFragment {

    /**
     * Passed to NumberKeyboardController as its length limit, so it must be set before
     * onCreateView runs to take effect.
     */
    public int maxInputLen = 3;
    public String hint = "";
    private ActionBlock mActionBlock;

    public void setActionBlock(ActionBlock actionBlock) {
        mActionBlock = actionBlock;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup is done here because the dialog exists by now but has no content yet, and
        // requestWindowFeature must come before content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_number_input, container, false);
        EditText theInputEditText = (EditText) view.findViewById(R.id.theInputEditText);
        theInputEditText.setHint(hint);
        // Keeps the system keyboard away so that only the on-screen number keys fill the field.
        ExtFunc.disableShowSoftInput(theInputEditText);
        NumberKeyboardController controller  = new NumberKeyboardController(view, NumberKeyboardController.InputType.DOUBLE, maxInputLen);
        controller.installToEditText(theInputEditText, new NumberKeyboardController.Delegate() {
            @Override
            public void onTextChanged(String oldStr, String newStr) {

            }

            @Override
            public void onEnterClick(String newStr) {
                // Empty input only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(newStr)) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no action block the value is dropped, but the dialog still closes.
                if (mActionBlock != null) {
                    mActionBlock.onConfirm(ExtFunc.parseDouble(newStr));
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host's state has been saved.
                NumberInputFragment.this.dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Sizes the window to 95% of screen width and 60% of screen height on each resume, so a
        // 1080x1920 screen gives 1026x1152.
        getDialog().getWindow().setLayout((int)(0.95 * getResources().getDisplayMetrics().widthPixels), (int)(0.6 * getResources().getDisplayMetrics().heightPixels));
        super.onResume();
    }

    public interface ActionBlock {
        void onConfirm(double value);
    }

}
