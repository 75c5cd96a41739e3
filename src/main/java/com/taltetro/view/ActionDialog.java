/*
 * Shows a bottom sheet of tappable titles. addAction only records a title, and show() rebuilds the
 * row views from that list each time it runs. Rows are 48dp tall and separated by one-pixel lines.
 * Every tap, whether on an item or on cancel, dismisses the dialog first and then tells the
 * listener, so the dialog is already closed when the listener runs.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * 底部弹出的操作菜单：addAction添加菜单项，点击菜单项或取消后关闭并回调。
 */
public class ActionDialog extends Dialog {

    /**
     * Kept so show() can read resources and create the row views.
     */
    private Activity mActivity;
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnEventListener mEventListener;
    private LinearLayout mLlActionItems;

    public ActionDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mActivity = activity;
        windowDeploy();
        initialize();
    }

    private void initialize() {
        setContentView(R.layout.dlg_action);
        mLlActionItems = findViewById(R.id.ll_action_items);
        TextView tvCancel = findViewById(R.id.tv_action_cancel);
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mEventListener != null) {
                mEventListener.onCancelItemClick(ActionDialog.this);
            }
        });
        // A tap outside closes the dialog without calling onCancelItemClick, because only the
        // cancel text's click listener reports a cancel.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 窗口在屏幕底部，宽度铺满
     */
    private void windowDeploy() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void addAction(String title) {
        ActionItem item = new ActionItem();
        item.title = title;
        mActionItems.add(item);
    }

    public void setEventListener(OnEventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void show() {
        // Clearing first stops repeated show() calls from duplicating rows, and any item added
        // after a show appears on the next one.
        mLlActionItems.removeAllViews();
        // 48dp converted to pixels for the current screen density, so a density of 3 gives 144 px.
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mActivity.getResources().getDisplayMetrics());
        for (int i = 0; i < mActionItems.size(); i++) {
            // The loop index is copied into a final local so that each row's click lambda keeps
            // its own position.
            final int position = i;
            final ActionItem item = mActionItems.get(i);
            // A divider goes before every row except the first, so n items get n-1 lines.
            if (i > 0) {
                View line = new View(mActivity);
                line.setBackgroundColor(mActivity.getResources().getColor(R.color.alertdialog_line));
                mLlActionItems.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView tv = new TextView(mActivity);
            tv.setText(item.title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
            tv.setOnClickListener(v -> {
                dismiss();
                if (mEventListener != null) {
                    mEventListener.onActionItemClick(ActionDialog.this, item, position);
                }
            });
            mLlActionItems.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        super.show();
    }

    /**
     * 菜单项
     */
    public static class ActionItem {
        public String title;
    }

    public interface OnEventListener {
        /**
         * position is the item's index in the order addAction was called.
         */
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }
}
