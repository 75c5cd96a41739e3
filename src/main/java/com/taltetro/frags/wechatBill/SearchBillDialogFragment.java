/*
 * Shows a centered input dialog with a title, one text field and cancel/confirm buttons.
 * newInstance packs the four texts and a Parcelable callback into the arguments, and onCreateView
 * reads them back into the views. onClick hands the trimmed input to ActionBlock.onConfirm or
 * calls onCancel, then dismisses. Pressing Enter in the field goes through the confirm path.
 */
package com.taltetro.frags.wechatBill;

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

public class SearchBillDialogFragment extends DialogFragment implements View.OnClickListener {

    ActionBlock actionBlock;
    TextView title_text;
    EditText content_text;
    Button cancel_button, confirm_button;

    /**
     * The four texts are carried in the arguments Bundle together with the ActionBlock.
     */
    public static SearchBillDialogFragment newInstance(ActionBlock actionBlock, String titleText, String contentText, String cancelText, String confirmText) {
        Bundle args = new Bundle();
        // The callback travels in the Bundle, which is why ActionBlock must be Parcelable;
        // onCreateView restores it from the same key.
        args.putParcelable("mActionBlock", actionBlock);
        args.putString("mTitleText", titleText);
        args.putString("mContentText", contentText);
        args.putString("mCancelText", cancelText);
        args.putString("mConfirmText", confirmText);
        SearchBillDialogFragment fragment = new SearchBillDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent and the title feature requested before the
        // content view is attached.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_search_bill_fragment, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        title_text = view.findViewById(R.id.title_text);
        content_text = view.findViewById(R.id.content_text);
        cancel_button = view.findViewById(R.id.cancel_button);
        confirm_button = view.findViewById(R.id.confirm_button);

        Bundle args = getArguments();
        if (args != null) {
            title_text.setText(args.getString("mTitleText"));
            // mContentText becomes the hint, not the initial text, so the field starts empty.
            content_text.setHint(args.getString("mContentText"));
            confirm_button.setText(args.getString("mConfirmText"));
            cancel_button.setText(args.getString("mCancelText"));
        }

        content_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        content_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN of Enter is handled, so one key press confirms once; returning
                // true consumes the key so the field does not take the Enter itself.
                if(KeyEvent.KEYCODE_ENTER == keyCode &&
                        event.getAction() == KeyEvent.ACTION_DOWN ){
                    confirm_button.performClick();
                    return true;
                }
                return false;
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no callback was stored, actionBlock stays null and both buttons only dismiss the
            // dialog.
            actionBlock = bundle.getParcelable("mActionBlock");
        }
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // The size is applied in onResume, once the window exists: 70% of screen width by 25% of
        // height, for example 756x480 on a 1080x1920 display.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.7),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.25));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                if (actionBlock != null) {
                    // The input is trimmed before the callback, so "  A12 " is delivered as "A12".
                    actionBlock.onConfirm(SearchBillDialogFragment.this.content_text.getText().toString().trim());
                }
                SearchBillDialogFragment.this.dismiss();
                break;
            case R.id.cancel_button:
                if (actionBlock != null) {
                    actionBlock.onCancel();
                }
                SearchBillDialogFragment.this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Extends Parcelable so an implementation can be stored in the arguments Bundle by
     * newInstance.
     */
    public interface ActionBlock extends Parcelable {

        void onConfirm(String content);

        void onCancel();

    }
}
