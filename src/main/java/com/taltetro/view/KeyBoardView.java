/*
 * A numeric on-screen keypad that builds a decimal string in the shared buffer sbInput and mirrors
 * it into an optional TextView and EditText. Each key press goes through onClick, which reads the
 * EditText cursor, edits the buffer at that cursor or at the end, and then calls showData to
 * rewrite both views and restore the cursor. Digit input is capped at maxLength characters and at
 * two digits after the dot. The hide and OK keys only forward to listeners set by the host, and a
 * long press on backspace clears the whole buffer.
 */
package com.taltetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.interfaces.HideKeyBoardListener;
import com.taltetro.interfaces.OnOkClickListener;
import com.taltetro.mobilepos.R;

public class KeyBoardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private String TAG = "KeyBoardView";
    private EditText mEtInput;
    private TextView mTvInput;
    private ImageButton mIbBackSpace;
    private Button mBtn9;
    private Button mBtn8;
    private Button mBtn7;
    private Button mBtn6;
    private Button mBtn5;
    private Button mBtn4;
    private Button mBtn3;
    private Button mBtn2;
    private Button mBtn1;
    private Button mBtn0;
    private Button mBtnDot;
    private Button mBtn00;
    private Button mBtnOk;
    private Button mBtnHide;
    /**
     * The only record of the entered text; both views are overwritten from it on every key press,
     * so it is public and outside code can read or change it.
     */
    public StringBuffer sbInput = new StringBuffer();
    private HideKeyBoardListener hideKeyBoardListener;
    private OnOkClickListener okClickListener;
    /**
     * Insertion point taken from the EditText selection start; it stays -1 when no EditText is
     * set, which makes every key append or delete at the end.
     */
    private int currentIndex = -1;
    /**
     * How far showData moves the cursor past currentIndex after a key: 1 for one character, 2 for
     * "00", 0 when nothing was inserted or on backspace.
     */
    private int charLength = 1;
    /**
     * Default cap of 20 characters, checked against the buffer length before each insert.
     */
    private int maxLength = 20;

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the keypad layout into this view and sends every key to onClick; backspace also
     * gets onLongClick. Every id looked up here must exist in the layout, or the
     * setOnClickListener calls throw.
     */
    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.l_keyboard, this, true);
        mBtn0 = (Button) findViewById(R.id.btn_0);
        mBtn1 = (Button) findViewById(R.id.btn_1);
        mBtn2 = (Button) findViewById(R.id.btn_2);
        mBtn3 = (Button) findViewById(R.id.btn_3);
        mBtn4 = (Button) findViewById(R.id.btn_4);
        mBtn5 = (Button) findViewById(R.id.btn_5);
        mBtn6 = (Button) findViewById(R.id.btn_6);
        mBtn7 = (Button) findViewById(R.id.btn_7);
        mBtn8 = (Button) findViewById(R.id.btn_8);
        mBtn9 = (Button) findViewById(R.id.btn_9);
        mBtn00 = (Button) findViewById(R.id.btn_00);
        mBtnDot = (Button) findViewById(R.id.btn_dot);
        mBtnHide = (Button) findViewById(R.id.btn_hide);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mIbBackSpace = (ImageButton) findViewById(R.id.ib_backspace);
        mBtn0.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mBtn7.setOnClickListener(this);
        mBtn8.setOnClickListener(this);
        mBtn9.setOnClickListener(this);
        mBtn00.setOnClickListener(this);
        mBtnDot.setOnClickListener(this);
        mBtnHide.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIbBackSpace.setOnClickListener(this);
        mIbBackSpace.setOnLongClickListener(this);
    }

    /**
     * The TextView only displays the buffer; it plays no part in cursor handling.
     */
    public void setTextView(TextView textView) {
        this.mTvInput = textView;
    }

    /**
     * Setting an EditText makes input follow its cursor, since onClick reads its selection start.
     */
    public void setEditText(EditText editText) {
        this.mEtInput = editText;
    }

    /**
     * Only later inserts are checked against the new value; a longer existing buffer is not
     * trimmed.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHideKeyBoardListener(HideKeyBoardListener listener) {
        hideKeyBoardListener = listener;
    }

    public void setOnOkClickListener(OnOkClickListener listener){
        okClickListener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden key takes up no room in the layout.
     */
    public void showHideButton(boolean show){
        mBtnHide.setVisibility(show ? View.VISIBLE :View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The cursor is read again on every press because the user may have moved it in the
        // EditText since the last key.
        if (mEtInput != null) {
            currentIndex = mEtInput.getSelectionStart();
        }
        // Found before the buffer is edited, so for inserts after the dot this is still the dot's
        // position.
        int dotIndex = sbInput.indexOf(".");
        switch (v.getId()) {
            case R.id.btn_1:
                // The check uses the length before the insert, so single-digit keys stop the
                // buffer at exactly maxLength.
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "1");
                    // Inserts after the dot are kept only if at most two digits follow it. For
                    // "12.35" with the cursor at 5, pressing 6 gives "12.356"; 6 - 2 = 4 > 3, so
                    // the 6 is deleted again and a toast is shown.
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("1");
                }
                break;
            // Keys 2 to 9 and 0 repeat the btn_1 steps, each with its own digit.
            case R.id.btn_2:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "2");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("2");
                }
                break;
            case R.id.btn_3:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "3");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("3");
                }
                break;
            case R.id.btn_4:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "4");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("4");
                }
                break;
            case R.id.btn_5:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "5");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("5");
                }
                break;
            case R.id.btn_6:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "6");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("6");
                }
                break;
            case R.id.btn_7:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "7");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("7");
                }
                break;
            case R.id.btn_8:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "8");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("8");
                }
                break;
            case R.id.btn_9:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "9");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("9");
                }
                break;
            case R.id.btn_0:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 1;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "0");
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.deleteCharAt(currentIndex);
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("0");
                }
                break;
            // Unlike the digit keys, this can take the buffer one past maxLength, since only the
            // old length is checked before two characters are added.
            case R.id.btn_00:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                charLength = 2;
                if (currentIndex != -1) {
                    sbInput.insert(currentIndex, "00");
                    // Both zeros are removed if they break the two-decimal limit, and charLength 0
                    // keeps the cursor where it was. For "1.2" with the cursor at 3: "1.200" gives
                    // 5 - 1 = 4 > 3, so delete(3, 5) restores "1.2".
                    if (dotIndex > 0 && currentIndex > dotIndex) {
                        if (sbInput.length() - dotIndex > 3) {
                            sbInput.delete(currentIndex, currentIndex + 2);
                            charLength = 0;
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    sbInput.append("00");
                }
                break;
            case R.id.btn_dot:
                if (sbInput.length() >= maxLength){
                    Toast.makeText(getContext(),"输入超出最大长度:"+maxLength,Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second dot is ignored; the buffer is unchanged, but showData still runs.
                if (dotIndex < 0) {
                    charLength = 1;
                    if (currentIndex != -1) {
                        // Counts the characters that would follow the new dot. In "12345", a dot
                        // at cursor 2 would leave three decimals and is refused; at cursor 3 it
                        // gives "123.45".
                        if (sbInput.length() - currentIndex > 2) {
                            Toast.makeText(getContext(), "最多只能存在两位小数", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sbInput.insert(currentIndex, ".");
                    } else {
                        sbInput.append(".");
                    }
                }
                break;
            case R.id.ib_backspace:
                // charLength 0 means showData puts the cursor at the decremented currentIndex
                // rather than past it.
                charLength = 0;
                if (sbInput.length() > 0) {
                    // Deletes the character left of the cursor and moves the cursor back one. With
                    // the cursor at 0, or with no EditText, the last character is removed instead.
                    if (currentIndex != -1 && currentIndex > 0) {
                        Log.e(TAG, "currentIndex = " + currentIndex);
                        sbInput.deleteCharAt(currentIndex - 1);
                        currentIndex = currentIndex - 1;
                    } else {
                        sbInput.deleteCharAt(sbInput.length() - 1);
                    }
                }
                break;
            // Only notifies the listener; the buffer and views are left as they are, apart from
            // the showData refresh.
            case R.id.btn_hide:
                charLength = 1;
                if (hideKeyBoardListener != null) {
                    hideKeyBoardListener.hideKeyBoard();
                }
                break;
            case R.id.btn_ok:
                charLength = 1;
                // Hands over the current text and leaves the buffer unchanged, so entry carries on
                // from the same value after OK.
                if (okClickListener != null){
                    okClickListener.onOkClick(sbInput.toString());
                }
                break;
        }
        // Runs after every key except the early returns for a refused input, which leave the views
        // untouched.
        showData();
    }

    /**
     * Copies the buffer into both views and then places the EditText cursor. setText moves the
     * cursor, so the selection has to be set again from currentIndex and charLength. When the text
     * is empty, no selection is set.
     */
    private void showData() {
        try {
            if (mTvInput != null) {
                mTvInput.setText(sbInput.toString());
            }
            if (mEtInput != null) {
                mEtInput.setText(sbInput.toString());
                if (mEtInput.getText().length() > 0) {
                    // Backspace with the cursor at 0 removes the last character, so the cursor is
                    // sent to the end.
                    if (charLength == 0 && currentIndex == 0) {
                        mEtInput.setSelection(mEtInput.getText().length());
                    } else {
                        // When the cursor is at the end of the new text, it stays at the end. For
                        // "123" with the cursor at 3, backspace gives "12" with currentIndex 2, so
                        // the cursor goes to 2.
                        if (currentIndex == sbInput.length()) {
                            mEtInput.setSelection(mEtInput.getText().length());
                            return;
                        }
                        // Puts the cursor just after what was inserted: inserting "00" at index 1
                        // of "15" gives "1005" with the cursor at 3.
                        mEtInput.setSelection(currentIndex + charLength);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole buffer. The EditText is emptied, so showData sets no selection, and
     * currentIndex is read again on the next press.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backspace:
                sbInput.setLength(0);
                showData();
                break;
        }
        // Returning false leaves the long press unconsumed, so a click may still follow on
        // release; on the now-empty buffer the backspace branch does nothing.
        return false;
    }
}
