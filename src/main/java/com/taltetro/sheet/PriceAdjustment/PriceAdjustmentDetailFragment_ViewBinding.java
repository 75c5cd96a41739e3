/*
 * Connects the views of the price adjustment detail layout to the fields of a
 * PriceAdjustmentDetailFragment and routes their clicks to the fragment's handler methods. The
 * constructor looks up each view in the inflated source view, casts it to the field's type and,
 * for clickable ones, keeps the view in a private field and installs a listener that calls one
 * target method. unbind reverses this: it clears the target's fields first, then detaches each
 * stored listener, and may run only once per instance. Between the two calls the fragment's view
 * fields are non-null and its click handlers can fire.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.SwipeMenuListView;

/**
 * Acts as the Unbinder the fragment keeps; build it only after the layout is inflated, because
 * every lookup below throws when its id is absent from source.
 */
public class PriceAdjustmentDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private PriceAdjustmentDetailFragment target;

    /**
     * Each of these holds one view that received a click listener, so unbind can remove that
     * listener later; views bound without a listener get no field here.
     */
    private View view7f090590;
    private View view7f0905ff;
    private View view7f0905b1;
    private View view7f0906bf;
    private View view7f090611;
    private View view7f090686;
    private View view7f0905f4;
    private View view7f0906c9;
    private View view7f090584;
    private View view7f0905f7;
    private View view7f09068b;
    private View view7f09058c;
    private View view7f09034e;
    private View view7f0906cb;

    /**
     * Each binding follows the same steps: look up the view by id, cast it to the declared type,
     * store it on the target, then attach a listener where a handler exists. A missing id or a
     * wrong view type throws during construction with the field (and method) named in the
     * description string, so a layout change shows up at once rather than as a later null field.
     */
    public PriceAdjustmentDetailFragment_ViewBinding(final PriceAdjustmentDetailFragment target, View source) {
        this.target = target;

        View view;
        // The untyped lookup is used where a click handler follows, because the plain view must
        // also be kept in a listener field before it is cast.
        view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
        target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
        view7f090590 = view;
        // The anonymous listener captures target, so the fragment stays reachable from this view
        // until unbind clears the listener; taps arrive through doClick, and
        // DebouncingOnClickListener drops a repeat tap that comes before clicks are re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheBackImageButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theFunctionButton, "field 'theFunctionButton' and method 'onTheFunctionButtonClicked'");
        target.theFunctionButton = Utils.castView(view, R.id.theFunctionButton, "field 'theFunctionButton'", ImageButton.class);
        view7f0905ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheFunctionButtonClicked();
            }
        });
        // Bound as TextView and without a click handler, so the bill number is display-only here;
        // any TextView subclass with this id passes the cast.
        target.theBillNoEditText = Utils.findRequiredViewAsType(source, R.id.theBillNoEditText, "field 'theBillNoEditText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.theBranchEditText, "field 'theBranchEditText' and method 'onTheBranchEditTextClicked'");
        target.theBranchEditText = Utils.castView(view, R.id.theBranchEditText, "field 'theBranchEditText'", EditText.class);
        view7f0905b1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheBranchEditTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theValidDateEditText, "field 'theValidDateEditText' and method 'onTheValidDateEditTextClicked'");
        target.theValidDateEditText = Utils.castView(view, R.id.theValidDateEditText, "field 'theValidDateEditText'", EditText.class);
        view7f0906bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheValidDateEditTextClicked();
            }
        });
        // Each price check box below calls its own handler; a CheckBox toggles its checked state
        // before the click listener runs, so the handler already sees the new state.
        view = Utils.findRequiredView(source, R.id.theIncomePriceCheckBox, "field 'theIncomePriceCheckBox' and method 'onTheIncomePriceCheckBoxClicked'");
        target.theIncomePriceCheckBox = Utils.castView(view, R.id.theIncomePriceCheckBox, "field 'theIncomePriceCheckBox'", CheckBox.class);
        view7f090611 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheIncomePriceCheckBoxClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theSalePriceCheckBox, "field 'theSalePriceCheckBox' and method 'onTheSalePriceCheckBoxClicked'");
        target.theSalePriceCheckBox = Utils.castView(view, R.id.theSalePriceCheckBox, "field 'theSalePriceCheckBox'", CheckBox.class);
        view7f090686 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheSalePriceCheckBoxClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theVipPriceCheckBox, "field 'theVipPriceCheckBox' and method 'onTheVipPriceCheckBoxClicked'");
        target.theVipPriceCheckBox = Utils.castView(view, R.id.theVipPriceCheckBox, "field 'theVipPriceCheckBox'", CheckBox.class);
        view7f0906c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheVipPriceCheckBoxClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theDistributionPriceCheckBox, "field 'theDistributionPriceCheckBox' and method 'onTheDistributionPriceCheckBoxClicked'");
        target.theDistributionPriceCheckBox = Utils.castView(view, R.id.theDistributionPriceCheckBox, "field 'theDistributionPriceCheckBox'", CheckBox.class);
        view7f0905f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheDistributionPriceCheckBoxClicked();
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
        // The goods list gets no listener from this binding, so item and swipe handling is not
        // wired here.
        target.theGoodListView = Utils.findRequiredViewAsType(source, R.id.theGoodListView, "field 'theGoodListView'", SwipeMenuListView.class);
        view = Utils.findRequiredView(source, R.id.theEditButton, "field 'theEditButton' and method 'onTheEditButtonClicked'");
        target.theEditButton = Utils.castView(view, R.id.theEditButton, "field 'theEditButton'", Button.class);
        view7f0905f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheEditButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theSaveButton, "field 'theSaveButton' and method 'onTheSaveButtonClicked'");
        target.theSaveButton = Utils.castView(view, R.id.theSaveButton, "field 'theSaveButton'", Button.class);
        view7f09068b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheSaveButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.theAuditButton, "field 'theAuditButton' and method 'onTheAuditButtonClicked'");
        target.theAuditButton = Utils.castView(view, R.id.theAuditButton, "field 'theAuditButton'", Button.class);
        view7f09058c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheAuditButtonClicked();
            }
        });
        // Stored as a plain View with no cast, so any view type with this id is accepted.
        target.theBottomBar = Utils.findRequiredView(source, R.id.theBottomBar, "field 'theBottomBar'");
        target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_sheet_no, "field 'll_sheet_no' and method 'onLlSheetNoClicked'");
        target.ll_sheet_no = Utils.castView(view, R.id.ll_sheet_no, "field 'll_sheet_no'", LinearLayout.class);
        view7f09034e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlSheetNoClicked();
            }
        });
        target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
        target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
        // The second VIP check box gets a click handler while theVipPriceCheckBox1 below is only
        // stored, so clicking the first one changes its state without notifying the fragment.
        view = Utils.findRequiredView(source, R.id.theVipPriceCheckBox2, "field 'theVipPriceCheckBox2' and method 'onTheVipPriceCheckBoxClicked2'");
        target.theVipPriceCheckBox2 = Utils.castView(view, R.id.theVipPriceCheckBox2, "field 'theVipPriceCheckBox2'", CheckBox.class);
        view7f0906cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTheVipPriceCheckBoxClicked2();
            }
        });
        target.theVipPriceCheckBox1 = Utils.findRequiredViewAsType(source, R.id.theVipPriceCheckBox1, "field 'theVipPriceCheckBox1'", CheckBox.class);

        // Last lookup; if any lookup above throws, the target is left with only the fields
        // assigned before it.
        target.theCheckLl = Utils.findRequiredViewAsType(source, R.id.theCheckLl, "field 'theCheckLl'", LinearLayout.class);
    }

    /**
     * Call once, when the fragment's view is destroyed; afterwards the target's view fields are
     * null and code reading them will fail.
     */
    @Override
    public void unbind() {
        PriceAdjustmentDetailFragment target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so this instance counts as used even if a later step
        // throws.
        this.target = null;

        // Nulling these drops the fragment's references to the old view hierarchy, so those views
        // can be collected while the fragment instance lives on.
        target.theBackImageButton = null;
        target.theFunctionButton = null;
        target.theBillNoEditText = null;
        target.theBranchEditText = null;
        target.theValidDateEditText = null;
        target.theIncomePriceCheckBox = null;
        target.theSalePriceCheckBox = null;
        target.theVipPriceCheckBox = null;
        target.theDistributionPriceCheckBox = null;
        target.theAddButton = null;
        target.theGoodListView = null;
        target.theEditButton = null;
        target.theSaveButton = null;
        target.theAuditButton = null;
        target.theBottomBar = null;
        target.widget32 = null;
        target.ll_sheet_no = null;
        target.theTitleTextView = null;
        target.theNavigationBar = null;
        target.theVipPriceCheckBox2 = null;
        target.theVipPriceCheckBox1 = null;
        target.theCheckLl = null;

        // Listeners are removed after the fields are nulled; each removal also releases the target
        // captured by that listener, and nulling the field leaves this binder holding no views.
        view7f090590.setOnClickListener(null);
        view7f090590 = null;
        view7f0905ff.setOnClickListener(null);
        view7f0905ff = null;
        view7f0905b1.setOnClickListener(null);
        view7f0905b1 = null;
        view7f0906bf.setOnClickListener(null);
        view7f0906bf = null;
        view7f090611.setOnClickListener(null);
        view7f090611 = null;
        view7f090686.setOnClickListener(null);
        view7f090686 = null;
        view7f0906c9.setOnClickListener(null);
        view7f0906c9 = null;
        view7f0905f4.setOnClickListener(null);
        view7f0905f4 = null;
        view7f090584.setOnClickListener(null);
        view7f090584 = null;
        view7f0905f7.setOnClickListener(null);
        view7f0905f7 = null;
        view7f09068b.setOnClickListener(null);
        view7f09068b = null;
        view7f09058c.setOnClickListener(null);
        view7f09058c = null;
        view7f09034e.setOnClickListener(null);
        view7f09034e = null;
        view7f0906cb.setOnClickListener(null);
        view7f0906cb = null;
    }
}
