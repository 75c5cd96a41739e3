/*
 * Shows a centered confirm dialog with a title, a message and three buttons: cancel, confirm and a
 * third one. newInstance puts all texts and the Parcelable ActionBlock callback into the arguments
 * Bundle. onCreateView reads them back, fills the views and wires every button to onClick. onClick
 * runs the matching ActionBlock method and then dismisses the dialog, and onResume sizes the
 * window relative to the screen.
 */
package com.taltetro.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.mobilepos.R;

/**
 * 三按钮提示对话框
 */
public class AlertDialogFor3Fragment extends DialogFragment implements View.OnClickListener {
    /**
     * View references assigned in onCreateView; they are null before it runs.
     */
    TextView title_text;
    TextView content_text;
    Button cancel_button;
    Button confirm_button;
    Button btn_for3;
    /**
     * Read back from the arguments in onCreateView. When it is null, every button only dismisses.
     */
    ActionBlock actionBlock;
    /**
     * Texts are kept per instance and read from the arguments Bundle when the view is built, so
     * they survive rebuilding and process restore.
     */
    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private String mTextFor3;

    /**
     * The listener must be Parcelable so it can sit in the Bundle next to the texts. Null values
     * are stored as well and later show as empty text or as a missing callback.
     */
    public static AlertDialogFor3Fragment newInstance(ActionBlock listener, String titleText, String contentText, String cancelText, String confirmText,String textFor3) {
        Bundle bundle = new Bundle();
        bundle.putString("mTitleText", titleText);
        bundle.putString("mContentText", contentText);
        bundle.putString("mCancelText", cancelText);
        bundle.putString("mConfirmText", confirmText);
        bundle.putString("mTextFor3", textFor3);
        bundle.putParcelable("mActionBlock", listener);
        AlertDialogFor3Fragment fragment = new AlertDialogFor3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment会默认创建一个Dialog，调用此方法以使用我们自己定义的样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置加载的布局文件
        View view = inflater.inflate(R.layout.dialog_alert_fragment, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // 设置窗口在屏幕中间
            window.setGravity(Gravity.CENTER);
        }
        // 初始化控件
        title_text = view.findViewById(R.id.title_text);
        content_text = view.findViewById(R.id.content_text);
        cancel_button = view.findViewById(R.id.cancel_button);
        confirm_button = view.findViewById(R.id.confirm_button);
        btn_for3 = view.findViewById(R.id.btn_for3);

        // Without arguments, the text fields stay null and every view shows empty text.
        Bundle args = getArguments();
        if (args != null) {
            mTitleText = args.getString("mTitleText");
            mContentText = args.getString("mContentText");
            mCancelText = args.getString("mCancelText");
            mConfirmText = args.getString("mConfirmText");
            mTextFor3 = args.getString("mTextFor3");
        }

        title_text.setText(mTitleText);
        content_text.setText(mContentText);
        confirm_button.setText(mConfirmText);
        cancel_button.setText(mCancelText);
        btn_for3.setText(mTextFor3);
        // The third button is made visible explicitly, whatever visibility the layout gives it.
        btn_for3.setVisibility(View.VISIBLE);
        //这里获取Block数据对象
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // The callback comes from the same Bundle as the texts; a missing entry leaves
            // actionBlock null.
            actionBlock = mBundle.getParcelable("mActionBlock");
        }
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        btn_for3.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // The size is set on each resume, before super.onResume: 85% of screen width by 25% of
        // screen height, truncated to whole pixels. On a 1080 by 1920 screen that gives 918 by 480
        // pixels.
        Window window = getDialog().getWindow();
        // 按屏幕宽高的比例设置对话框显示的宽高
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85), (int) (getResources().getDisplayMetrics().heightPixels * 0.25));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each button runs its callback first and then dismisses, so the callback runs while the
        // dialog is still attached; clicks with any other id are ignored.
        switch (v.getId()) {
            case R.id.cancel_button:
                if (actionBlock != null) {
                    actionBlock.onCancel();
                }
                dismiss();
                break;
            case R.id.confirm_button:
                if (actionBlock != null) {
                    actionBlock.onConfirm();
                }
                dismiss();
                break;
            case R.id.btn_for3:
                if (actionBlock != null) {
                    actionBlock.onBtnFor3();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnAlertClickListener {
        void onClick(AlertDialogFor3Fragment view);
    }



    /**
     * Extends Parcelable so an implementation can travel in the arguments Bundle and be restored
     * with the fragment; every implementation must also supply the Parcelable methods.
     */
    public interface ActionBlock extends Parcelable {
        /**
         * 选择取消
         */
        void onCancel();

        /**
         * 选择确认
         */
        void onConfirm();
        /**
         * 选择第三个按钮
         */
        void onBtnFor3();
    }
}
