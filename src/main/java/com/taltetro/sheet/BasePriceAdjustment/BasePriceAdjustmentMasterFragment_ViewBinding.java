/*
 * Connects BasePriceAdjustmentMasterFragment's view fields and click handlers to views found under
 * a layout root. The constructor looks up each required view, stores it in the target's field, and
 * for clickable views installs a DebouncingOnClickListener that calls the matching handler. Each
 * clickable view is also kept in a field here so unbind can detach its listener later. unbind
 * works only once: it clears the target's fields and the listeners, then throws if called again.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class BasePriceAdjustmentMasterFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private BasePriceAdjustmentMasterFragment target;

    /**
     * These fields keep every view that received a click listener, so unbind can remove each
     * listener.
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
     * findRequiredView throws when an id is absent from source; its description string names the
     * field and method for that error message.
     */
    public BasePriceAdjustmentMasterFragment_ViewBinding(final BasePriceAdjustmentMasterFragment target, View source) {
        this.target = target;

        // One local variable reused for each clickable view, in turn.
        View view;
        target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
        target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
        view7f090590 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
        // current one, so a fast double tap runs the handler only once.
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
        // The list view gets no click binding here; the fragment wires item clicks itself with
        // setOnItemClickListener.
        target.theBillListView = Utils.findRequiredViewAsType(source, R.id.theBillListView, "field 'theBillListView'", XListView.class);
    }

    @Override
    public void unbind() {
        BasePriceAdjustmentMasterFragment target = this.target;
        // A second call throws IllegalStateException instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulled fields let the fragment's late callbacks detect a destroyed view, as the query
        // callback does with theBillListView.
        target.theTitleTextView = null;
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

        // Detaching the listeners stops the views from holding the fragment through their
        // anonymous listener objects.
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
