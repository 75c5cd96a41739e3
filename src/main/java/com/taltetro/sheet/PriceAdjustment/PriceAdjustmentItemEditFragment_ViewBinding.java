/*
 * Connects PriceAdjustmentItemEditFragment to its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * that forward to the fragment's handler methods. Every view that receives a listener is also kept
 * in this object's own fields, so unbind can still detach the listeners after the fragment fields
 * are cleared. A missing view or a view of the wrong type throws during construction. unbind may
 * run once only: it nulls every bound fragment field, and a second call throws.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.ScrollableLayout;

/**
 * Binds the price rows of PriceAdjustmentItemEditFragment and its back, price-entry, cancel, save and
 * delete clicks.
 */
public class PriceAdjustmentItemEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the binding as already released.
   */
  private PriceAdjustmentItemEditFragment target;

  /**
   * The clickable views are held here, apart from the fragment's fields, so their listeners can be
   * removed after those fields are nulled.
   */
  private View theBackImageButtonView;
  private View theNewSalePriceEditTextView;
  private View theNewIncomePriceEditTextView;
  private View theNewDistributionPriceEditTextView;
  private View theNewVipPriceEditTextView;
  private View theNewVipPriceEditText2View;
  private View theCancelButtonView;
  private View theSaveButtonView;
  private View theDeleteButtonView;

  /**
   * source is the root view that is searched. The fragment's bound fields and click methods must
   * not be private, because they are assigned and called from this class.
   */
  public PriceAdjustmentItemEditFragment_ViewBinding(final PriceAdjustmentItemEditFragment target, View source) {
    this.target = target;

    // This variable is reused for each clickable view. It is looked up untyped, cast into the
    // fragment field, saved in this object, and then given a listener.
    View view;
    target.theContentScrollLayout = Utils.findRequiredViewAsType(source, R.id.theContentScrollLayout, "field 'theContentScrollLayout'", ScrollableLayout.class);
    target.theItemNameTextView = Utils.findRequiredViewAsType(source, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
    target.theItemUnitTextView = Utils.findRequiredViewAsType(source, R.id.theItemUnitTextView, "field 'theItemUnitTextView'", TextView.class);
    // Bound with TextView as the type, so any TextView subclass in the layout passes the type
    // check.
    target.theItemStockQtyEditText = Utils.findRequiredViewAsType(source, R.id.theItemStockQtyEditText, "field 'theItemStockQtyEditText'", TextView.class);
    target.theStockLayout = Utils.findRequiredViewAsType(source, R.id.theStockLayout, "field 'theStockLayout'", LinearLayout.class);
    target.theSalePriceLayout = Utils.findRequiredViewAsType(source, R.id.theSalePriceLayout, "field 'theSalePriceLayout'", LinearLayout.class);
    target.theOldSalePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldSalePriceTextView, "field 'theOldSalePriceTextView'", TextView.class);
    // If the view is missing, this description appears in the exception message and names both the
    // field and the click method.
    view = Utils.findRequiredView(source, R.id.theNewSalePriceEditText, "field 'theNewSalePriceEditText' and method 'onTheNewSalePriceEditTextClicked'");
    target.theNewSalePriceEditText = Utils.castView(view, R.id.theNewSalePriceEditText, "field 'theNewSalePriceEditText'", EditText.class);
    theNewSalePriceEditTextView = view;
    // DebouncingOnClickListener ignores further clicks until the main looper has run after the
    // last one, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNewSalePriceEditTextClicked();
      }
    });
    target.theSalePriceDiffTextView = Utils.findRequiredViewAsType(source, R.id.theSalePriceDiffTextView, "field 'theSalePriceDiffTextView'", TextView.class);
    target.theVipPriceLayout = Utils.findRequiredViewAsType(source, R.id.theVipPriceLayout, "field 'theVipPriceLayout'", LinearLayout.class);
    target.theOldVipPriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldVipPriceTextView, "field 'theOldVipPriceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewVipPriceEditText, "field 'theNewVipPriceEditText' and method 'onTheNewVipPriceEditTextClicked'");
    target.theNewVipPriceEditText = Utils.castView(view, R.id.theNewVipPriceEditText, "field 'theNewVipPriceEditText'", EditText.class);
    theNewVipPriceEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNewVipPriceEditTextClicked();
      }
    });
    target.theVipPriceLayout2 = Utils.findRequiredViewAsType(source, R.id.theVipPriceLayout2, "field 'theVipPriceLayout2'", LinearLayout.class);
    target.theOldVipPriceTextView2 = Utils.findRequiredViewAsType(source, R.id.theOldVipPriceTextView2, "field 'theOldVipPriceTextView2'", TextView.class);
    // This second VIP price field has its own handler, onTheNewVipPriceEditTextClicked2, separate
    // from the first VIP field's handler.
    view = Utils.findRequiredView(source, R.id.theNewVipPriceEditText2, "field 'theNewVipPriceEditText2' and method 'onTheNewVipPriceEditTextClicked2'");
    target.theNewVipPriceEditText2 = Utils.castView(view, R.id.theNewVipPriceEditText2, "field 'theNewVipPriceEditText2'", EditText.class);
    theNewVipPriceEditText2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNewVipPriceEditTextClicked2();
      }
    });
    target.theIncomePriceLayout = Utils.findRequiredViewAsType(source, R.id.theIncomePriceLayout, "field 'theIncomePriceLayout'", LinearLayout.class);
    target.theOldIncomePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldIncomePriceTextView, "field 'theOldIncomePriceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewIncomePriceEditText, "field 'theNewIncomePriceEditText' and method 'onTheNewIncomePriceEditTextClicked'");
    target.theNewIncomePriceEditText = Utils.castView(view, R.id.theNewIncomePriceEditText, "field 'theNewIncomePriceEditText'", EditText.class);
    theNewIncomePriceEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNewIncomePriceEditTextClicked();
      }
    });
    target.theIncomePriceDiffTextView = Utils.findRequiredViewAsType(source, R.id.theIncomePriceDiffTextView, "field 'theIncomePriceDiffTextView'", TextView.class);
    target.theGrossProfitRatioTextView = Utils.findRequiredViewAsType(source, R.id.theGrossProfitRatioTextView, "field 'theGrossProfitRatioTextView'", TextView.class);
    target.theDistributionPriceLayout = Utils.findRequiredViewAsType(source, R.id.theDistributionPriceLayout, "field 'theDistributionPriceLayout'", LinearLayout.class);
    target.theOldDistributionPriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldDistributionPriceTextView, "field 'theOldDistributionPriceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewDistributionPriceEditText, "field 'theNewDistributionPriceEditText' and method 'onTheNewDistributionPriceEditTextClicked'");
    target.theNewDistributionPriceEditText = Utils.castView(view, R.id.theNewDistributionPriceEditText, "field 'theNewDistributionPriceEditText'", EditText.class);
    theNewDistributionPriceEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNewDistributionPriceEditTextClicked();
      }
    });
    // This field is display-only and gets no click listener, unlike the new-price fields.
    target.theHoleSalePriceTextView = Utils.findRequiredViewAsType(source, R.id.theHoleSalePriceTextView, "field 'theHoleSalePriceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theCancelButton, "field 'theCancelButton' and method 'onTheCancelButtonClicked'");
    target.theCancelButton = Utils.castView(view, R.id.theCancelButton, "field 'theCancelButton'", Button.class);
    theCancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theSaveButton, "field 'theSaveButton' and method 'onTheSaveButtonClicked'");
    target.theSaveButton = Utils.castView(view, R.id.theSaveButton, "field 'theSaveButton'", Button.class);
    theSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theDeleteButton, "field 'theDeleteButton' and method 'onTheDeleteButtonClicked'");
    target.theDeleteButton = Utils.castView(view, R.id.theDeleteButton, "field 'theDeleteButton'", Button.class);
    theDeleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheDeleteButtonClicked();
      }
    });
    // These labels are bound after the buttons; each lookup stands alone, so the order of lookups
    // makes no difference.
    target.theOldVipPriceTv = Utils.findRequiredViewAsType(source, R.id.theOldVipPriceTv, "field 'theOldVipPriceTv'", TextView.class);
    target.theNewVipPriceTv = Utils.findRequiredViewAsType(source, R.id.theNewVipPriceTv, "field 'theNewVipPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
  }

  /**
   * Clears the fragment's view references first and then removes each click listener, so that
   * neither the views nor the listeners keep a reference to the fragment.
   */
  @Override
  public void unbind() {
    PriceAdjustmentItemEditFragment target = this.target;
    // A second unbind ends here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the binding counts as released even if a later
    // step throws.
    this.target = null;

    target.theContentScrollLayout = null;
    target.theItemNameTextView = null;
    target.theItemUnitTextView = null;
    target.theItemStockQtyEditText = null;
    target.theStockLayout = null;
    target.theSalePriceLayout = null;
    target.theOldSalePriceTextView = null;
    target.theNewSalePriceEditText = null;
    target.theSalePriceDiffTextView = null;
    target.theVipPriceLayout = null;
    target.theOldVipPriceTextView = null;
    target.theNewVipPriceEditText = null;
    target.theVipPriceLayout2 = null;
    target.theOldVipPriceTextView2 = null;
    target.theNewVipPriceEditText2 = null;
    target.theIncomePriceLayout = null;
    target.theOldIncomePriceTextView = null;
    target.theNewIncomePriceEditText = null;
    target.theIncomePriceDiffTextView = null;
    target.theGrossProfitRatioTextView = null;
    target.theDistributionPriceLayout = null;
    target.theOldDistributionPriceTextView = null;
    target.theNewDistributionPriceEditText = null;
    target.theHoleSalePriceTextView = null;
    target.theCancelButton = null;
    target.theSaveButton = null;
    target.theDeleteButton = null;
    target.theOldVipPriceTv = null;
    target.theNewVipPriceTv = null;
    target.theBackImageButton = null;

    // After a successful constructor these fields are never null, so they are used without checks.
    // Removing each listener drops that listener's captured reference to target.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theNewSalePriceEditTextView.setOnClickListener(null);
    theNewSalePriceEditTextView = null;
    theNewIncomePriceEditTextView.setOnClickListener(null);
    theNewIncomePriceEditTextView = null;
    theNewDistributionPriceEditTextView.setOnClickListener(null);
    theNewDistributionPriceEditTextView = null;
    theNewVipPriceEditTextView.setOnClickListener(null);
    theNewVipPriceEditTextView = null;
    theNewVipPriceEditText2View.setOnClickListener(null);
    theNewVipPriceEditText2View = null;
    theCancelButtonView.setOnClickListener(null);
    theCancelButtonView = null;
    theSaveButtonView.setOnClickListener(null);
    theSaveButtonView = null;
    theDeleteButtonView.setOnClickListener(null);
    theDeleteButtonView = null;
  }
}
