// Stand-in for cn.pedant.SweetAlert.SweetVerticalAlertDialog: a SweetAlertDialog with a third "new" button, its buttons stacked top to bottom: confirm, new, cancel.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class SweetVerticalAlertDialog extends SweetAlertDialog {
    /** The library's index of its third (neutral) button, which serves as the "new" button. */
    private static final int BUTTON_NEW = -3;

    public SweetVerticalAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button confirm = getButton(BUTTON_CONFIRM);
        Button newButton = getButton(BUTTON_NEW);
        Button cancel = getButton(BUTTON_CANCEL);
        LinearLayout container = (LinearLayout) confirm.getParent();
        container.setOrientation(LinearLayout.VERTICAL);
        container.removeAllViews();
        int gap = Math.round(8 * getContext().getResources().getDisplayMetrics().density);
        for (Button button : new Button[]{confirm, newButton, cancel}) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = gap;
            container.addView(button, lp);
        }
    }

    @Override
    public SweetVerticalAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetVerticalAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetVerticalAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(listener);
        return this;
    }

    public SweetVerticalAlertDialog setNewText(String text) {
        super.setNeutralText(text);
        return this;
    }

    public SweetVerticalAlertDialog setNewClickListener(OnSweetClickListener listener) {
        super.setNeutralClickListener(listener);
        return this;
    }

    @Override
    public SweetVerticalAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetVerticalAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(listener);
        return this;
    }
}
