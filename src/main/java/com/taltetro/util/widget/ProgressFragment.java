/*
 * Shows a blocking, centered progress dialog with a spinner, an optional title, an optional step
 * progress bar and a message. newInstance puts the options in the arguments Bundle. onCreateView
 * inflates the layout and caches the views in fields, and onActivityCreated then applies the
 * options to them. The public setters write straight to those cached views, so they work only
 * after onCreateView has run on this instance.
 */
package com.taltetro.util.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

/**
 * 加载等待对话框 - 显示带圆圈的对话框
 */
public class ProgressFragment extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back by onActivityCreated.
     */
    private static final String KEY_HIDE_TITLE = "key_hide_title";
    private static final String KEY_HIDE_STEP = "key_hide_step";
    private static final String KEY_MESSAGE = "key_message";

    private ProgressBar theCycleProgressBar;
    private ProgressBar theStepProgressBar;
    private TextView theTitleTextView;
    private TextView theMessageTextView;

    /**
     * Kept public and empty so the framework can recreate the fragment; every option comes from
     * the arguments Bundle rather than from constructor parameters.
     */
    public ProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window gets no title bar, a transparent background and central placement, and
        // the dialog itself is marked as not cancelable and not closable by outside taps.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        View rootView = inflater.inflate(R.layout.fragment_progress, null);
        theCycleProgressBar = rootView.findViewById(R.id.theCycleProgressBar);
        theStepProgressBar = rootView.findViewById(R.id.theStepProgressBar);
        theTitleTextView = rootView.findViewById(R.id.theTitleTextView);
        theMessageTextView = rootView.findViewById(R.id.theMessageTextView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, as after the plain constructor, the views keep their layout defaults.
        // A missing boolean key reads as false, so a flag here only ever hides a view and never
        // shows one.
        if (bundle != null) {
            boolean hideTitle = bundle.getBoolean(KEY_HIDE_TITLE);
            if (hideTitle) {
                theTitleTextView.setVisibility(View.GONE);
            }
            boolean hideStep = bundle.getBoolean(KEY_HIDE_STEP);
            if (hideStep) {
                theStepProgressBar.setVisibility(View.GONE);
            }
            // A missing message key yields null, which leaves the message text empty.
            String message = bundle.getString(KEY_MESSAGE);
            theMessageTextView.setText(message);
        }
    }

    /**
     * @param hideTitle 隐藏标题
     * @param hideStep  隐藏步骤环
     * @param message   消息
     * @return 实例
     */
    public static ProgressFragment newInstance(boolean hideTitle, boolean hideStep, String message) {
        // Values travel in the arguments Bundle, so a fragment recreated by the framework gets the
        // same options.
        ProgressFragment fragment = new ProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HIDE_TITLE, hideTitle);
        bundle.putBoolean(KEY_HIDE_STEP, hideStep);
        bundle.putString(KEY_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        theTitleTextView.setText(title);
    }

    /**
     * 设置进度信息
     *
     * @param message
     */
    public void setMessage(String message) {
        theMessageTextView.setText(message);
    }

    /**
     * 设置当前进度
     *
     * @param step
     */
    public void setProgressStep(int step) {
        // The step is passed straight to the bar, so its meaning depends on the maximum the layout
        // gives that bar.
        theStepProgressBar.setProgress(step);
    }

    /**
     * 隐藏标题
     *
     * @param isHide
     */
    public void hideTitleTextView(boolean isHide) {
        // Unlike the argument flag, this can also show the title again; GONE frees the view's
        // space in the layout.
        theTitleTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏进度环
     *
     * @param isHide
     */
    public void hideStepProgress(boolean isHide) {
        theStepProgressBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

}
