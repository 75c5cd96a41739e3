/*
 * A centered dialog with a title, one text field and cancel and confirm buttons, which reports the
 * trimmed field text or a cancel to a callback and then closes. newInstance packs the callback and
 * four display strings into the arguments Bundle. onCreateView reads them back to fill the views
 * and restore the callback, turns the Enter key into a confirm click, and registers the fragment
 * as the click listener for both buttons. onResume then sizes the window to a share of the screen.
 * The callback travels inside the Bundle, which is why ActionBlock must be Parcelable.
 */
package com.taltetro.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taltetro.mobilepos.R;

/**
 * 仿IOS搜索Dialog
 */
public class SearchDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView title_text;
    EditText content_text;
    Button cancel_button;
    Button confirm_button;

    /**
     * Restored from the arguments in onCreateView. It stays null when there are no arguments, and
     * both buttons then only dismiss the dialog.
     */
    ActionBlock actionBlock;

    /**
     * Extends Parcelable so an instance can be stored in the arguments Bundle under the
     * "mActionBlock" key that onCreateView reads back.
     */
    public interface ActionBlock extends Parcelable{
        public void onConfirm(String result);

        public void onCancel();
    }

    /**
     * @param actionBlock 返回值
     * @param mTitleText 标题
     * @param mContentText 搜索框提示文字
     * @param mCancelText 取消按钮文字
     * @param mConfirmText 确定按钮文字
     * @return 新的SearchDialogFragment
     */
    public static SearchDialogFragment newInstance(ActionBlock actionBlock, String mTitleText, String mContentText,
                                                   String mCancelText, String mConfirmText) {
        // Each key here must match the one onCreateView looks up. A null string leaves the
        // matching text or hint empty, because TextView treats null text as empty.
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", actionBlock);
        args.putString("mTitleText", mTitleText);
        args.putString("mContentText", mContentText);
        args.putString("mCancelText", mCancelText);
        args.putString("mConfirmText", mConfirmText);
        SearchDialogFragment fragment = new SearchDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it belongs in onCreate rather
        // than onCreateView.
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉默认Dialog样式
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature must be requested before the dialog's content is set; otherwise the
        // window keeps room for a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_search_fragment, container,
                false);

        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        title_text = (TextView) view.findViewById(R.id.title_text);
        content_text = (EditText) view.findViewById(R.id.content_text);
        cancel_button = (Button) view.findViewById(R.id.cancel_button);
        confirm_button = (Button) view.findViewById(R.id.confirm_button);

        //设置标题、提示及按钮文字
        final Bundle textArgs = getArguments();
        if (textArgs != null) {
            title_text.setText(textArgs.getString("mTitleText"));
            content_text.setHint(textArgs.getString("mContentText"));
            confirm_button.setText(textArgs.getString("mConfirmText"));
            cancel_button.setText(textArgs.getString("mCancelText"));
        }

        // 监听软键盘回车事件
        content_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // An Enter key-down becomes a confirm click, so Enter goes through the same onClick path
        // and callback as the button. The matching key-up returns false and is not consumed here.
        content_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //回车等同于点击确定按钮
                    confirm_button.performClick();
                    return true;
                }
                return false;
            }
        });


        // This reads the same Bundle as textArgs. When there are no arguments, actionBlock keeps
        // whatever value it already had.
        final Bundle arg = getArguments();
        if (arg != null) {
            actionBlock = (ActionBlock) arg.getParcelable("mActionBlock");
        }

        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // This runs on every resume, so the size is applied again after the configuration changes.
        // For example, on a 1080 x 1920 screen the window becomes 756 x 480 pixels: 0.7 and 0.25
        // of each side, cut to int.
        Window window = getDialog().getWindow();
        double dWidth = getResources().getDisplayMetrics().widthPixels * 0.7;// 屏幕宽度（像素）
        double dHeight = getResources().getDisplayMetrics().heightPixels * 0.25;
        window.setLayout((int)dWidth, (int)dHeight);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both buttons dismiss the dialog even when no callback was
        // restored. Confirm trims the text, so "  abc " reaches onConfirm as "abc" and blank input
        // arrives as an empty string.
        switch (v.getId()) {
            case R.id.cancel_button:
                if (actionBlock != null) {
                    actionBlock.onCancel();
                }
                dismiss();
                break;
            case R.id.confirm_button:
                if (actionBlock != null) {
                    actionBlock.onConfirm(content_text.getText().toString().trim());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
