/*
 * Shows a progress dialog with a spinner, a message and a cancel button. The message goes into the
 * arguments Bundle in newInstance and is applied in onActivityCreated. The cancel action is a
 * CancelBlock set on the instance; the button runs it and then dismisses the dialog.
 */
package com.taltetro.util.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

/**
 * 加载等待对话框 - 显示带圆圈的对话框，带取消按钮
 */
public class ProgressWithCancelFragment extends DialogFragment {
    private static final String KEY_MESSAGE = "key_message";

    private ProgressBar theCycleProgressBar;
    private TextView theMessageTextView;
    private Button theCancelButton;
    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the framework
     * has no callback until setCancelBlock is called again. A null value is allowed and simply
     * skips the callback.
     */
    private CancelBlock mCancelBlock;

    public ProgressWithCancelFragment() {
        // Required empty public constructor
    }

    /**
     * Callback run from the cancel button's click, before the dialog closes.
     */
    public interface CancelBlock {
        void didSelectCancel();
    }

    public void setCancelBlock(CancelBlock cancelBlock) {
        this.mCancelBlock = cancelBlock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the dialog. Unlike ProgressFragment, the dialog is not marked
        // uncancelable here.
        getDialog().setCanceledOnTouchOutside(false);

        View rootView = inflater.inflate(R.layout.fragment_progress_with_cancel, null);
        theCycleProgressBar = rootView.findViewById(R.id.theCycleProgressBar);
        theMessageTextView = rootView.findViewById(R.id.theMessageTextView);
        theCancelButton = rootView.findViewById(R.id.theCancelButton);
        // The callback runs first, then the dialog is dismissed with state loss allowed, so a
        // click after the activity has saved its state still closes it.
        theCancelButton.setOnClickListener(view -> {
            if (mCancelBlock != null) {
                mCancelBlock.didSelectCancel();
            }
            dismissAllowingStateLoss();
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the message keeps the layout's text.
        if (bundle != null) {
            String message = bundle.getString(KEY_MESSAGE);
            theMessageTextView.setText(message);
        }
    }

    /**
     * @param message 消息
     * @return 实例
     */
    public static ProgressWithCancelFragment newInstance(String message) {
        ProgressWithCancelFragment fragment = new ProgressWithCancelFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置进度信息
     *
     * @param message
     */
    public void setMessage(String message) {
        // Needs onCreateView to have run, since the view field is assigned there.
        theMessageTextView.setText(message);
    }

}
