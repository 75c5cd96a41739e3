/*
 * Connects PriceAdjustmentMasterFragment to its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's field. For the eight clickable views it
 * installs a debouncing listener that calls the matching onXxxClicked handler, and it keeps each
 * of those views in a private field so their listeners can be detached later. ButterKnife.bind
 * creates this object in the fragment's onCreateView, and onDestroyView calls unbind. unbind
 * clears the fragment's view fields and the listeners, and then refuses a second call.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class PriceAdjustmentMasterFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields this binding fills; unbind sets it to null, which marks the binding as
     * spent.
     */
    private PriceAdjustmentMasterFragment target;

    /**
     * The eight views holding this binding's click listeners, kept only so unbind can remove those
     * listeners and drop the references.
     */
    private View view7f090590;
    private View view7f090676;
    private View view7f0905a5;
    private View view7f0905fa;
    private View view7f09064a;
    private View view7f09058d;
    private View view7f09058a;
    private View view7f090584;

    /**
     * source is the root view inflated in onCreateView; findRequiredView and castView fail with
     * the given description if an id is missing or the view has another type.
     */
    public PriceAdjustmentMasterFragment_ViewBinding(final PriceAdjustmentMasterFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
        target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
        view7f090590 = view;
        // The debouncing listener ignores repeated clicks that arrive in quick succession, so a
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheBackImageButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theQueryButton, "field 'theQueryButton' and method 'onTheQueryButtonClicked'");
        target.theQueryButton = Utils.castView(view, R.id.theQueryButton, "field 'theQueryButton'", Button.class);
        view7f090676 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheQueryButtonClicked();
            }
        });
        // The bill-number field gets no click handler, only its field assignment.
        target.theBillNoEditText = Utils.findRequiredViewAsType(source, R.id.theBillNoEditText, "field 'theBillNoEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.theBeginDateEditText, "field 'theBeginDateEditText' and method 'onTheBeginDateEditTextClicked'");
        target.theBeginDateEditText = Utils.castView(view, R.id.theBeginDateEditText, "field 'theBeginDateEditText'", EditText.class);
        view7f0905a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheBeginDateEditTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theEndDateEditText, "field 'theEndDateEditText' and method 'onTheEndDateEditTextClicked'");
        target.theEndDateEditText = Utils.castView(view, R.id.theEndDateEditText, "field 'theEndDateEditText'", EditText.class);
        view7f0905fa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheEndDateEditTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theNotAuditRadioButton, "field 'theNotAuditRadioButton' and method 'onTheNotAuditRadioButtonClicked'");
        target.theNotAuditRadioButton = Utils.castView(view, R.id.theNotAuditRadioButton, "field 'theNotAuditRadioButton'", RadioButton.class);
        view7f09064a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheNotAuditRadioButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theAuditRadioButton, "field 'theAuditRadioButton' and method 'onTheAuditRadioButtonClicked'");
        target.theAuditRadioButton = Utils.castView(view, R.id.theAuditRadioButton, "field 'theAuditRadioButton'", RadioButton.class);
        view7f09058d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheAuditRadioButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theAllRadioButton, "field 'theAllRadioButton' and method 'onTheAllRadioButtonClicked'");
        target.theAllRadioButton = Utils.castView(view, R.id.theAllRadioButton, "field 'theAllRadioButton'", RadioButton.class);
        view7f09058a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheAllRadioButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theAddButton, "field 'theAddButton' and method 'onTheAddButtonClicked'");
        target.theAddButton = Utils.castView(view, R.id.theAddButton, "field 'theAddButton'", Button.class);
        view7f090584 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheAddButtonClicked();
            }
        });
        // The list gets no click handler here; the fragment sets its item-click and refresh
        // listeners itself in onCreateView.
        target.theBillListView = Utils.findRequiredViewAsType(source, R.id.theBillListView, "field 'theBillListView'", XListView.class);
    }

    @Override
    public void unbind() {
        PriceAdjustmentMasterFragment target = this.target;
        // Because target is cleared right after this check, a second unbind always throws instead
        // of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is what the fragment's null checks on theBillListView and
        // theBillNoEditText rely on after its view is destroyed.
        target.theBackImageButton = null;
        target.theQueryButton = null;
        target.theBillNoEditText = null;
        target.theBeginDateEditText = null;
        target.theEndDateEditText = null;
        target.theNotAuditRadioButton = null;
        target.theAuditRadioButton = null;
        target.theAllRadioButton = null;
        target.theAddButton = null;
        target.theBillListView = null;

        // Removing each listener drops the listener's reference to the fragment from the detached
        // views.
        view7f090590.setOnClickListener(null);
        view7f090590 = null;
        view7f090676.setOnClickListener(null);
        view7f090676 = null;
        view7f0905a5.setOnClickListener(null);
        view7f0905a5 = null;
        view7f0905fa.setOnClickListener(null);
        view7f0905fa = null;
        view7f09064a.setOnClickListener(null);
        view7f09064a = null;
        view7f09058d.setOnClickListener(null);
        view7f09058d = null;
        view7f09058a.setOnClickListener(null);
        view7f09058a = null;
        view7f090584.setOnClickListener(null);
        view7f090584 = null;
    }
}
