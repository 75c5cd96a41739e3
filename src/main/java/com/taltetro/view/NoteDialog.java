/*
 * Wraps a Dialog built from a layout and adds one EditText per addEdit key, in call order.
 * builder() must run before any other method, because it inflates the views and creates mDialog,
 * which every setter and show() use. Until setPositiveButton is called the positive button only
 * dismisses, and the title and negative button stay hidden until their setters run. A key passed
 * to a per-field setter must already have been added, otherwise the map lookup returns null and
 * the call throws NullPointerException.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 输入对话框（备注、验证码等）：new NoteDialog(activity).builder()后链式设置，
 * 每个输入框用一个key标识，确定时把各输入框的内容按key交给OnEdPositiveListener。
 * Both buttons close the dialog after their listener has run; back and an outside touch (when
 * allowed) close it without a callback.
 */
public class NoteDialog {

    private Activity mActivity;
    private Dialog mDialog;
    private TextView mTvTitle;
    private LinearLayout mLlEdits;
    private Button mBtnNeg;
    private Button mBtnPos;
    /**
     * The LinkedHashMap keeps keys in the order they were added. Adding a key a second time
     * replaces its map entry, but the first EditText stays on screen, and its text is no longer
     * reported.
     */
    private LinkedHashMap<String, EditText> mEditTexts = new LinkedHashMap<>();

    public NoteDialog(Activity activity) {
        this.mActivity = activity;
    }

    public NoteDialog builder() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dlg_note, null);
        mTvTitle = view.findViewById(R.id.tv_note_title);
        mLlEdits = view.findViewById(R.id.ll_note_edits);
        mBtnNeg = view.findViewById(R.id.btn_note_neg);
        mBtnPos = view.findViewById(R.id.btn_note_pos);
        mTvTitle.setVisibility(View.GONE);
        mBtnNeg.setVisibility(View.GONE);
        // Default positive action: close with no callback. setPositiveButton replaces it.
        mBtnPos.setOnClickListener(v -> mDialog.dismiss());

        mDialog = new Dialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Only gravity is set here; the width is left to the theme until setDialogWidth changes
        // it.
        window.setAttributes(wl);
        return this;
    }

    public NoteDialog setTitle(String title) {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 添加一个输入框
     */
    public NoteDialog addEdit(String key) {
        EditText editText = new EditText(mActivity);
        editText.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        // Each field spans the container's width and is appended below the earlier ones.
        mLlEdits.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEditTexts.put(key, editText);
        return this;
    }

    public NoteDialog setEditHint(String key, String hint) {
        mEditTexts.get(key).setHint(hint);
        return this;
    }

    public NoteDialog setEditTextHintColor(String key, int colorRes) {
        mEditTexts.get(key).setHintTextColor(mActivity.getResources().getColor(colorRes));
        return this;
    }

    public NoteDialog setCursorVisible(String key, boolean visible) {
        mEditTexts.get(key).setCursorVisible(visible);
        return this;
    }

    /**
     * 设置输入类型；只给了数字标志（如TYPE_NUMBER_FLAG_DECIMAL）时按数字输入
     */
    public NoteDialog setEditTextInputType(String key, int type) {
        // TYPE_MASK_CLASS selects the class bits. If none are set, the value holds only flags, so
        // the number class is added, and TYPE_NUMBER_FLAG_DECIMAL (0x2000) becomes 0x2002, a
        // decimal number field.
        if ((type & InputType.TYPE_MASK_CLASS) == 0) {
            type |= InputType.TYPE_CLASS_NUMBER;
        }
        mEditTexts.get(key).setInputType(type);
        return this;
    }

    /**
     * 设置输入框内容，光标放到末尾
     */
    public NoteDialog setEditText(String key, String text) {
        EditText editText = mEditTexts.get(key);
        editText.setText(text);
        // The cursor goes to the length after setText, which is shorter than text when a length
        // filter has cut it.
        editText.setSelection(editText.getText().length());
        return this;
    }

    /**
     * 设置输入框内容并限制最大长度
     */
    public NoteDialog setEditText(String key, String text, int maxLength) {
        // The filter is set before the text so an over-long value is cut, so maxLength 4 with
        // "123456" leaves "1234". It replaces any filters set earlier on that field.
        mEditTexts.get(key).setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return setEditText(key, text);
    }

    public NoteDialog setCancelable(boolean cancelable) {
        // With false, the back key no longer closes the dialog.
        mDialog.setCancelable(cancelable);
        return this;
    }

    public NoteDialog setCancelOutside(boolean cancelOutside) {
        mDialog.setCanceledOnTouchOutside(cancelOutside);
        return this;
    }

    /**
     * 对话框宽度占屏幕宽度的比例
     */
    public NoteDialog setDialogWidth(float ratio) {
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
        // The width is the ratio times the screen width in pixels, so 0.8 on a 1080 px screen
        // gives 864 px.
        wl.width = (int) (screenWidth * ratio);
        mDialog.getWindow().setAttributes(wl);
        return this;
    }

    public NoteDialog setPositiveButton(final OnEdPositiveListener listener) {
        return setPositiveButton("确定", listener);
    }

    public NoteDialog setPositiveButton(String text, final OnEdPositiveListener listener) {
        mBtnPos.setText(text);
        mBtnPos.setOnClickListener(v -> {
            if (listener != null) {
                // Values are read at tap time into a new HashMap, which does not keep the order
                // the fields were added in.
                HashMap<String, String> values = new HashMap<>();
                for (String key : mEditTexts.keySet()) {
                    values.put(key, mEditTexts.get(key).getText().toString());
                }
                listener.onClick(v, values);
            }
            // The dismiss runs after the listener on every tap, so the listener can still read the
            // fields but cannot keep the dialog open.
            mDialog.dismiss();
        });
        return this;
    }

    public NoteDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mBtnNeg.setVisibility(View.VISIBLE);
        mBtnNeg.setText(text);
        // Like the positive button, this closes the dialog after its listener has run, and a null
        // listener just closes it.
        mBtnNeg.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public void show() {
        // Throws if builder() has not run, because mDialog is created there.
        mDialog.show();
    }

    public interface OnEdPositiveListener {
        void onClick(View view, HashMap<String, String> hashMap);
    }
}
