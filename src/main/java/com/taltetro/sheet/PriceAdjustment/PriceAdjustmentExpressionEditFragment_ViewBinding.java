/*
 * Connects the expression editor layout to PriceAdjustmentExpressionEditFragment: the constructor
 * stores each view on the fragment and attaches click listeners for the back button, the value box
 * and the confirm button, and unbind clears the fields and then those listeners. The four spinners
 * get no listener here; the fragment sets its own on the second column spinner.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Returned by ButterKnife.bind in the fragment's onCreateView and released in its onDestroyView;
 * each instance can be unbound only once.
 */
public class PriceAdjustmentExpressionEditFragment_ViewBinding implements Unbinder {
    private PriceAdjustmentExpressionEditFragment target;

    /**
     * Views that received a listener, kept so unbind can detach them again.
     */
    private View view7f090590;
    private View view7f0905fc;
    private View view7f0905da;

    /**
     * A missing id or mismatched view type throws during construction, with the field and handler
     * named in the message.
     */
    public PriceAdjustmentExpressionEditFragment_ViewBinding(final PriceAdjustmentExpressionEditFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
        target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
        view7f090590 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheBackImageButtonClicked();
            }
        });
        target.theModifyColSpinner = Utils.findRequiredViewAsType(source, R.id.theModifyColSpinner, "field 'theModifyColSpinner'", Spinner.class);
        target.theColNameSpinner = Utils.findRequiredViewAsType(source, R.id.theColNameSpinner, "field 'theColNameSpinner'", Spinner.class);
        target.theOperatorSpinner = Utils.findRequiredViewAsType(source, R.id.theOperatorSpinner, "field 'theOperatorSpinner'", Spinner.class);
        target.theSecondColNameSpinner = Utils.findRequiredViewAsType(source, R.id.theSecondColNameSpinner, "field 'theSecondColNameSpinner'", Spinner.class);
        // A click on the value EditText calls onTheValueEditTextClicked, which opens the number
        // input dialog.
        view = Utils.findRequiredView(source, R.id.theExpressionValueEditText, "field 'theExpressionValueEditText' and method 'onTheValueEditTextClicked'");
        target.theExpressionValueEditText = Utils.castView(view, R.id.theExpressionValueEditText, "field 'theExpressionValueEditText'", EditText.class);
        view7f0905fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheValueEditTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theConfirmButton, "field 'theConfirmButton' and method 'onTheConfirmButtonClicked'");
        target.theConfirmButton = Utils.castView(view, R.id.theConfirmButton, "field 'theConfirmButton'", Button.class);
        view7f0905da = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheConfirmButtonClicked();
            }
        });
    }

    /**
     * A second call throws because target is already null; after the call the fragment's view
     * fields are null, so its handlers must not run afterwards.
     */
    @Override
    public void unbind() {
        PriceAdjustmentExpressionEditFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.theBackImageButton = null;
        target.theModifyColSpinner = null;
        target.theColNameSpinner = null;
        target.theOperatorSpinner = null;
        target.theSecondColNameSpinner = null;
        target.theExpressionValueEditText = null;
        target.theConfirmButton = null;

        // Removing each listener also drops the target it captured from that view.
        view7f090590.setOnClickListener(null);
        view7f090590 = null;
        view7f0905fc.setOnClickListener(null);
        view7f0905fc = null;
        view7f0905da.setOnClickListener(null);
        view7f0905da = null;
    }
}
