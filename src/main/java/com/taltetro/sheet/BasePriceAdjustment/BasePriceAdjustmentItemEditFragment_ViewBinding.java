/*
 * Binds the item-edit screen's widgets to the fragment's fields and wires its tap handlers, then
 * undoes both on request. The constructor looks up each view under source, checks it against the
 * field's widget class and assigns it. Views that react to taps also get a listener that forwards
 * to the fragment, and they are kept in private fields. unbind must follow the constructor and may
 * run only once: it nulls each fragment field bound here, then detaches every stored listener. The
 * back button has its own handler, while the nine new-price fields and the cancel, save and delete
 * buttons all share onViewClicked, which receives the tapped view.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.ScrollableLayout;

public class BasePriceAdjustmentItemEditFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private BasePriceAdjustmentItemEditFragment target;

  /**
   * Each of these fields holds one view that was given a click listener, so unbind can remove that
   * listener later. Views without a listener are not kept here, because clearing the fragment
   * field is all they need.
   */
  private View view7f0905c6;

  private View view7f090590;

  private View view7f090635;

  private View view7f090636;

  private View view7f090637;

  private View view7f090638;

  private View view7f090639;

  private View view7f09063a;

  private View view7f09063b;

  private View view7f09063c;

  private View view7f0905ec;

  private View view7f09068b;

  private View view7f09063d;

  /**
   * source must already contain every id used below. If a lookup finds no view, or finds a view of
   * the wrong class, it throws IllegalStateException whose message carries the description string.
   * Fields bound before that point stay assigned.
   */
  public BasePriceAdjustmentItemEditFragment_ViewBinding(
      final BasePriceAdjustmentItemEditFragment target, View source) {
    this.target = target;

    View view;
    // The raw View is fetched first because it is needed twice: once for the typed cast into the
    // field and once to attach the listener. The description names both the field and the handler
    // method, so an error points at both.
    view =
        Utils.findRequiredView(source, R.id.theBackImageButton,
            "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and turns it back
    // on only after the main thread has run a posted task, so a quick double tap runs the handler
    // once. The anonymous class captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Views with no listener are found and cast in one call; nothing about them needs undoing
    // beyond nulling the fragment field.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
    target.theItemNameTextView = Utils.findRequiredViewAsType(source, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
    target.theItemUnitTextView = Utils.findRequiredViewAsType(source, R.id.theItemUnitTextView, "field 'theItemUnitTextView'", TextView.class);
    // Bound and checked as a TextView, so any TextView subclass in the layout passes, and the
    // fragment field's declared type must accept a TextView.
    target.theItemStockQtyEditText = Utils.findRequiredViewAsType(source, R.id.theItemStockQtyEditText, "field 'theItemStockQtyEditText'", TextView.class);
    target.theStockLayout = Utils.findRequiredViewAsType(source, R.id.theStockLayout, "field 'theStockLayout'", LinearLayout.class);
    target.theOldBasePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePriceTextView, "field 'theOldBasePriceTextView'", TextView.class);
    // Each new-price view must be an EditText or a subclass of it. Its tap goes to the shared
    // onViewClicked with the tapped view as the argument, and that view is the only thing that
    // tells apart the twelve sources using this handler.
    view = Utils.findRequiredView(source, R.id.theNewBasePriceTextView, "field 'theNewBasePriceTextView' and method 'onViewClicked'");
    target.theNewBasePriceTextView = Utils.castView(view, R.id.theNewBasePriceTextView, "field 'theNewBasePriceTextView'", EditText.class);
    view7f09063d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same three steps repeat for the unnumbered row and rows 1 to 8: an old-price TextView, a
    // new-price EditText with a listener, then the row's LinearLayout.
    target.LayoutBase = Utils.findRequiredViewAsType(source, R.id.LayoutBase, "field 'LayoutBase'", LinearLayout.class);
    target.theOldBasePrice1TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice1TextView, "field 'theOldBasePrice1TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice1TextView, "field 'theNewBasePrice1TextView' and method 'onViewClicked'");
    target.theNewBasePrice1TextView = Utils.castView(view, R.id.theNewBasePrice1TextView, "field 'theNewBasePrice1TextView'", EditText.class);
    view7f090635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase1 = Utils.findRequiredViewAsType(source, R.id.LayoutBase1, "field 'LayoutBase1'", LinearLayout.class);
    target.theOldBasePrice2TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice2TextView, "field 'theOldBasePrice2TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice2TextView, "field 'theNewBasePrice2TextView' and method 'onViewClicked'");
    target.theNewBasePrice2TextView = Utils.castView(view, R.id.theNewBasePrice2TextView, "field 'theNewBasePrice2TextView'", EditText.class);
    view7f090636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase2 = Utils.findRequiredViewAsType(source, R.id.LayoutBase2, "field 'LayoutBase2'", LinearLayout.class);
    target.theOldBasePrice3TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice3TextView, "field 'theOldBasePrice3TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice3TextView, "field 'theNewBasePrice3TextView' and method 'onViewClicked'");
    target.theNewBasePrice3TextView = Utils.castView(view, R.id.theNewBasePrice3TextView, "field 'theNewBasePrice3TextView'", EditText.class);
    view7f090637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase3 = Utils.findRequiredViewAsType(source, R.id.LayoutBase3, "field 'LayoutBase3'", LinearLayout.class);
    target.theOldBasePrice4TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice4TextView, "field 'theOldBasePrice4TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice4TextView, "field 'theNewBasePrice4TextView' and method 'onViewClicked'");
    target.theNewBasePrice4TextView = Utils.castView(view, R.id.theNewBasePrice4TextView, "field 'theNewBasePrice4TextView'", EditText.class);
    view7f090638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase4 = Utils.findRequiredViewAsType(source, R.id.LayoutBase4, "field 'LayoutBase4'", LinearLayout.class);
    target.theOldBasePrice5TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice5TextView, "field 'theOldBasePrice5TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice5TextView, "field 'theNewBasePrice5TextView' and method 'onViewClicked'");
    target.theNewBasePrice5TextView = Utils.castView(view, R.id.theNewBasePrice5TextView, "field 'theNewBasePrice5TextView'", EditText.class);
    view7f090639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase5 = Utils.findRequiredViewAsType(source, R.id.LayoutBase5, "field 'LayoutBase5'", LinearLayout.class);
    target.theOldBasePrice6TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice6TextView, "field 'theOldBasePrice6TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice6TextView, "field 'theNewBasePrice6TextView' and method 'onViewClicked'");
    target.theNewBasePrice6TextView = Utils.castView(view, R.id.theNewBasePrice6TextView, "field 'theNewBasePrice6TextView'", EditText.class);
    view7f09063a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase6 = Utils.findRequiredViewAsType(source, R.id.LayoutBase6, "field 'LayoutBase6'", LinearLayout.class);
    target.theOldBasePrice7TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice7TextView, "field 'theOldBasePrice7TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice7TextView, "field 'theNewBasePrice7TextView' and method 'onViewClicked'");
    target.theNewBasePrice7TextView = Utils.castView(view, R.id.theNewBasePrice7TextView, "field 'theNewBasePrice7TextView'", EditText.class);
    view7f09063b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase7 = Utils.findRequiredViewAsType(source, R.id.LayoutBase7, "field 'LayoutBase7'", LinearLayout.class);
    target.theOldBasePrice8TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice8TextView, "field 'theOldBasePrice8TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theNewBasePrice8TextView, "field 'theNewBasePrice8TextView' and method 'onViewClicked'");
    target.theNewBasePrice8TextView = Utils.castView(view, R.id.theNewBasePrice8TextView, "field 'theNewBasePrice8TextView'", EditText.class);
    view7f09063c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LayoutBase8 = Utils.findRequiredViewAsType(source, R.id.LayoutBase8, "field 'LayoutBase8'", LinearLayout.class);
    // The sale, income, distribution and VIP price views and their layouts are display-only here,
    // so no listeners are attached.
    target.theOldSalePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldSalePriceTextView, "field 'theOldSalePriceTextView'", TextView.class);
    target.theOldIncomePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldIncomePriceTextView, "field 'theOldIncomePriceTextView'", TextView.class);
    target.theSalePriceLayout = Utils.findRequiredViewAsType(source, R.id.theSalePriceLayout, "field 'theSalePriceLayout'", LinearLayout.class);
    target.theOldDistributionPriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldDistributionPriceTextView, "field 'theOldDistributionPriceTextView'", TextView.class);
    target.theOldVipPriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldVipPriceTextView, "field 'theOldVipPriceTextView'", TextView.class);
    target.theVipPriceLayout = Utils.findRequiredViewAsType(source, R.id.theVipPriceLayout, "field 'theVipPriceLayout'", LinearLayout.class);
    // ScrollableLayout is an app class; the cast only checks that the found view is an instance of
    // it.
    target.theContentScrollLayout = Utils.findRequiredViewAsType(source, R.id.theContentScrollLayout, "field 'theContentScrollLayout'", ScrollableLayout.class);
    // Cancel, save and delete route to the same onViewClicked as the price fields, passing their
    // own view.
    view = Utils.findRequiredView(source, R.id.theCancelButton, "field 'theCancelButton' and method 'onViewClicked'");
    target.theCancelButton = Utils.castView(view, R.id.theCancelButton, "field 'theCancelButton'", Button.class);
    view7f0905c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theSaveButton, "field 'theSaveButton' and method 'onViewClicked'");
    target.theSaveButton = Utils.castView(view, R.id.theSaveButton, "field 'theSaveButton'", Button.class);
    view7f09068b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.theDeleteButton, "field 'theDeleteButton' and method 'onViewClicked'");
    target.theDeleteButton = Utils.castView(view, R.id.theDeleteButton, "field 'theDeleteButton'", Button.class);
    view7f0905ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last, so if any earlier lookup throws, this field stays unset.
    target.theBottomBar = Utils.findRequiredViewAsType(source, R.id.theBottomBar, "field 'theBottomBar'", LinearLayout.class);
  }

  /**
   * Drops every reference the constructor created, so the fragment and its views stop holding each
   * other through this binding.
   */
  @Override
  public void unbind() {
    BasePriceAdjustmentItemEditFragment target = this.target;
    // A second call throws here, because the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so the guard above trips on any later call even if something
    // below throws.
    this.target = null;

    // After this, fragment code that touches these views gets a NullPointerException instead of
    // acting on detached views.
    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theNavigationBar = null;
    target.theItemNameTextView = null;
    target.theItemUnitTextView = null;
    target.theItemStockQtyEditText = null;
    target.theStockLayout = null;
    target.theOldBasePriceTextView = null;
    target.theNewBasePriceTextView = null;
    target.LayoutBase = null;
    target.theOldBasePrice1TextView = null;
    target.theNewBasePrice1TextView = null;
    target.LayoutBase1 = null;
    target.theOldBasePrice2TextView = null;
    target.theNewBasePrice2TextView = null;
    target.LayoutBase2 = null;
    target.theOldBasePrice3TextView = null;
    target.theNewBasePrice3TextView = null;
    target.LayoutBase3 = null;
    target.theOldBasePrice4TextView = null;
    target.theNewBasePrice4TextView = null;
    target.LayoutBase4 = null;
    target.theOldBasePrice5TextView = null;
    target.theNewBasePrice5TextView = null;
    target.LayoutBase5 = null;
    target.theOldBasePrice6TextView = null;
    target.theNewBasePrice6TextView = null;
    target.LayoutBase6 = null;
    target.theOldBasePrice7TextView = null;
    target.theNewBasePrice7TextView = null;
    target.LayoutBase7 = null;
    target.theOldBasePrice8TextView = null;
    target.theNewBasePrice8TextView = null;
    target.LayoutBase8 = null;
    target.theOldSalePriceTextView = null;
    target.theOldIncomePriceTextView = null;
    target.theSalePriceLayout = null;
    target.theOldDistributionPriceTextView = null;
    target.theOldVipPriceTextView = null;
    target.theVipPriceLayout = null;
    target.theContentScrollLayout = null;
    target.theCancelButton = null;
    target.theSaveButton = null;
    target.theDeleteButton = null;
    target.theBottomBar = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // keep the fragment reachable. The stored field is then nulled so this binding keeps no view
    // either. All thirteen views that received a listener in the constructor are detached here, in
    // pairs of calls like this one.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f09063d.setOnClickListener(null);
    view7f09063d = null;
    view7f090635.setOnClickListener(null);
    view7f090635 = null;
    view7f090636.setOnClickListener(null);
    view7f090636 = null;
    view7f090637.setOnClickListener(null);
    view7f090637 = null;
    view7f090638.setOnClickListener(null);
    view7f090638 = null;
    view7f090639.setOnClickListener(null);
    view7f090639 = null;
    view7f09063a.setOnClickListener(null);
    view7f09063a = null;
    view7f09063b.setOnClickListener(null);
    view7f09063b = null;
    view7f09063c.setOnClickListener(null);
    view7f09063c = null;
    view7f0905c6.setOnClickListener(null);
    view7f0905c6 = null;
    view7f09068b.setOnClickListener(null);
    view7f09068b = null;
    view7f0905ec.setOnClickListener(null);
    view7f0905ec = null;
  }
}
