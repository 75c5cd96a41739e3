/*
 * Builds each new value from the current text and ignores the caret, so keys always append or trim
 * at the end. input applies the DOUBLE rules and the length cap. Every change goes through
 * setText, which writes the field, moves the caret to the end and reports old and new values to
 * the Delegate. installToEditText must run before any key is pressed, since it sets the target
 * field and attaches all listeners.
 */
package com.taltetro.util;

import android.view.View;
import android.widget.EditText;

import com.taltetro.mobilepos.R;

/**
 * 数字键盘控制器：把界面里的数字键（l_keyboard的按键）接到一个EditText上。
 * Keys append at the end of the text; the text never grows past maxLength characters, and with
 * InputType.DOUBLE it stays a decimal number (one point, no leading zeros). 确定 hands the
 * text to the delegate.
 */
public class NumberKeyboardController {

    public enum InputType {
        DOUBLE
    }

    public interface Delegate {
        void onTextChanged(String oldStr, String newStr);

        void onEnterClick(String newStr);
    }

    private final View mKeyboardView;
    private final InputType mInputType;
    private final int mMaxLength;
    /**
     * Set by installToEditText; calling it again rebinds every key to the new field and delegate.
     */
    private EditText mEditText;
    private Delegate mDelegate;

    public NumberKeyboardController(View keyboardView, InputType inputType, int maxLength) {
        this.mKeyboardView = keyboardView;
        this.mInputType = inputType;
        this.mMaxLength = maxLength;
    }

    public void installToEditText(EditText editText, Delegate delegate) {
        this.mEditText = editText;
        this.mDelegate = delegate;
        int[] digitIds = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (int i = 0; i < digitIds.length; i++) {
            // Index i follows the id order, so btn_0 types "0" and btn_9 types "9".
            final String digit = String.valueOf(i);
            mKeyboardView.findViewById(digitIds[i]).setOnClickListener(v -> input(digit));
        }
        mKeyboardView.findViewById(R.id.btn_00).setOnClickListener(v -> input("00"));
        mKeyboardView.findViewById(R.id.btn_dot).setOnClickListener(v -> input("."));
        View backspace = mKeyboardView.findViewById(R.id.ib_backspace);
        backspace.setOnClickListener(v -> {
            String oldStr = getText();
            // Backspace on empty text does nothing and fires no callback.
            if (oldStr.length() > 0) {
                setText(oldStr, oldStr.substring(0, oldStr.length() - 1));
            }
        });
        // 长按退格清空
        backspace.setOnLongClickListener(v -> {
            setText(getText(), "");
            return true;
        });
        mKeyboardView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (mDelegate != null) {
                mDelegate.onEnterClick(getText());
            }
        });
    }

    private String getText() {
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    private void input(String key) {
        String oldStr = getText();
        String newStr = oldStr;
        if (mInputType == InputType.DOUBLE) {
            if (".".equals(key)) {
                if (oldStr.contains(".")) {
                    return;
                }
                // A dot on empty text gives "0.", and a second dot is ignored.
                newStr = oldStr.isEmpty() ? "0." : oldStr + ".";
            } else if ("0".equals(oldStr)) {
                // 整数部分不要前导0
                newStr = "00".equals(key) ? "0" : key;
            } else if (oldStr.isEmpty() && "00".equals(key)) {
                // "00" on empty text gives a single "0".
                newStr = "0";
            } else {
                // "0" then "5" gives "5", "0" then "00" stays "0" with no callback, and "12" then
                // "00" gives "1200"; decimal places are limited only by the length cap.
                newStr = oldStr + key;
            }
        }
        // A key that would pass maxLength is dropped whole: with maxLength 4 and "123", "00" is
        // refused rather than giving "1230".
        if (newStr.length() > mMaxLength) {
            return;
        }
        setText(oldStr, newStr);
    }

    private void setText(String oldStr, String newStr) {
        // An edit that changes nothing neither touches the field nor calls onTextChanged.
        if (oldStr.equals(newStr)) {
            return;
        }
        mEditText.setText(newStr);
        mEditText.setSelection(newStr.length());
        if (mDelegate != null) {
            mDelegate.onTextChanged(oldStr, newStr);
        }
    }
}
