/*
 * Wires SaleFragment's layout into its fields in one constructor pass and undoes that in unbind.
 * Each view is looked up in source by id and cast to the field's type. The four clickable views
 * are also kept in this object's own fields, so unbind can detach their listeners after the
 * target's fields are cleared. The target must expose these fields and the four click methods at
 * package level, because they are set and called directly. Construct one binding per inflated view
 * and call unbind once when that view goes away.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taltetro.mobilepos.R;

/**
 * Binds the sale screen's bars, tabs and pager, and its back, VIP, shopping-cart and pay clicks.
 * A missing view or one of another type throws on bind.
 */
public class SaleFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that is already undone.
   */
  private SaleFragment target;

  /**
   * Held apart from the target's fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View theBackImageButtonView;
  private View theVipButtonView;
  private View theShoppingCartButtonView;
  private View thePayButtonView;

  public SaleFragment_ViewBinding(final SaleFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a failed lookup or cast
    // reports which binding broke.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    // castView throws if the view under this id is not a TextView or a subclass of it.
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", TextView.class);
    theBackImageButtonView = view;
    // ButterKnife's debouncing listener ignores further debounced clicks until its reset is posted
    // to the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Fields without a click handler use the combined find-and-cast call and are not remembered
    // here, since unbind has no listener to remove from them.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theSaleManButton = Utils.findRequiredViewAsType(source, R.id.theSaleManButton, "field 'theSaleManButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.thePayButton, "field 'thePayButton' and method 'onThePayButtonClicked'");
    target.thePayButton = Utils.castView(view, R.id.thePayButton, "field 'thePayButton'", TextView.class);
    thePayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThePayButtonClicked();
      }
    });
    target.theBadgeTextView = Utils.findRequiredViewAsType(source, R.id.theBadgeTextView, "field 'theBadgeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theShoppingCartButton, "field 'theShoppingCartButton' and method 'onTheShoppingCartButtonClicked'");
    // The shopping-cart view is the only one bound as a Button; every other clickable view is a
    // TextView.
    target.theShoppingCartButton = Utils.castView(view, R.id.theShoppingCartButton, "field 'theShoppingCartButton'", Button.class);
    theShoppingCartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheShoppingCartButtonClicked();
      }
    });
    target.theAmountTextView = Utils.findRequiredViewAsType(source, R.id.theAmountTextView, "field 'theAmountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theVipButton, "field 'theVipButton' and method 'onTheVipButtonClicked'");
    target.theVipButton = Utils.castView(view, R.id.theVipButton, "field 'theVipButton'", TextView.class);
    theVipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheVipButtonClicked();
      }
    });
    target.theBottomLayout = Utils.findRequiredViewAsType(source, R.id.theBottomLayout, "field 'theBottomLayout'", RelativeLayout.class);
    target.theTabLayout = Utils.findRequiredViewAsType(source, R.id.theTabLayout, "field 'theTabLayout'", TabLayout.class);
    target.theViewPager = Utils.findRequiredViewAsType(source, R.id.theViewPager, "field 'theViewPager'", ViewPager.class);
    target.theSpView = Utils.findRequiredViewAsType(source, R.id.theSpView, "field 'theSpView'", View.class);
    target.theSuspendButton = Utils.findRequiredViewAsType(source, R.id.theSuspendButton, "field 'theSuspendButton'", TextView.class);
    target.theSuspendView = Utils.findRequiredViewAsType(source, R.id.theSuspendView, "field 'theSuspendView'", View.class);
    target.theStoreCardLayout = Utils.findRequiredViewAsType(source, R.id.theStoreCardLayout, "field 'theStoreCardLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SaleFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any repeated call hits the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to views that belong to a destroyed
    // layout.
    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theSaleManButton = null;
    target.thePayButton = null;
    target.theBadgeTextView = null;
    target.theShoppingCartButton = null;
    target.theAmountTextView = null;
    target.theVipButton = null;
    target.theBottomLayout = null;
    target.theTabLayout = null;
    target.theViewPager = null;
    target.theSpView = null;
    target.theSuspendButton = null;
    target.theSuspendView = null;
    target.theStoreCardLayout = null;

    // Removing the listeners drops the anonymous handlers, which capture target, so the views no
    // longer reference the fragment.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theVipButtonView.setOnClickListener(null);
    theVipButtonView = null;
    theShoppingCartButtonView.setOnClickListener(null);
    theShoppingCartButtonView = null;
    thePayButtonView.setOnClickListener(null);
    thePayButtonView = null;
  }
}
