/*
 * Takes a bargaining price from an on-screen number pad instead of the system keyboard and hands
 * it to an InputCompleteListener. initialize suppresses the soft keyboard for the price field and
 * wires the KeyBoardView to it. onOkClick then checks and parses the typed text, calls the
 * listener, and clears the input whenever the listener returns false.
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltetro.interfaces.OnOkClickListener;
import com.taltetro.mobilepos.R;
import com.taltetro.view.KeyBoardView;

import java.lang.reflect.Method;

public class BargainingFrag extends Fragment implements OnOkClickListener {

    private String TAG = "BargainingFrag";

    private EditText mEtDiscount;
    private KeyBoardView keyBoardView;
    /**
     * Has to be set before OK is pressed, since onOkClick calls it without a null check.
     */
    private OrderDiscountFrag.InputCompleteListener onInputListener;

    public void setInputListener(OrderDiscountFrag.InputCompleteListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_bargaining, container, false);
        initialize(rootView);
        return rootView;
    }

    private void initialize(View view) {
        mEtDiscount = view.findViewById(R.id.et_discount);
        keyBoardView = view.findViewById(R.id.kbv);
        hideKeyBoard(mEtDiscount);
        mEtDiscount.requestFocus();
        keyBoardView.setEditText(mEtDiscount);
        keyBoardView.setOnOkClickListener(this);
        keyBoardView.showHideButton(false);
        // Caps the pad's input at ten characters.
        keyBoardView.setMaxLength(10);

    }

    private void hideKeyBoard(EditText editText) {

        // Old platforms get no input type at all; newer ones keep the field editable but hide the
        // window keyboard and, through reflection, turn off showing it on focus, where any failure
        // is only printed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);

        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onOkClick(String text) {

        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), "请输入优惠价格！", Toast.LENGTH_SHORT).show();
            return;
        }

        double action;
        try {
            action = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // Both the field and the pad's own buffer are cleared, because the pad keeps its typed
            // text separately in sbInput.
            mEtDiscount.setText("");
            keyBoardView.sbInput.setLength(0);
            Toast.makeText(getActivity(), "请输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends type 1 with the parsed price and 0.0, e.g. text 12.5 is sent as 1, 12.5, 0.0; a
        // false return means the screen stays open with empty input.
        boolean isClose = onInputListener.onComplete(1, action, 0.0);
        if (!isClose) {
            mEtDiscount.setText("");
            keyBoardView.sbInput.setLength(0);
        }
    }
}
