/*
 * Binds the fragment's search field, goods list and clear button from an inflated view, and sends
 * clear-button clicks to the fragment's onTheClearButtonClicked. The constructor does the lookups
 * and the wiring. unbind reverses them exactly once: it nulls the fragment's fields and detaches
 * the listener.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SaleViewSearchItemFragment_ViewBinding implements Unbinder {
  private SaleViewSearchItemFragment target;

  /**
   * Keeps the clear button separately so unbind can still remove its click listener after the
   * fragment's own field is nulled.
   */
  private View view19d4;

  public SaleViewSearchItemFragment_ViewBinding(final SaleViewSearchItemFragment target,
      View source) {
    this.target = target;

    View view;
    target.theSearchView = Utils.findRequiredViewAsType(source, R.id.theSearchView, "field 'theSearchView'", EditText.class);
    target.theGoodItemListView = Utils.findRequiredViewAsType(source, R.id.theGoodItemListView, "field 'theGoodItemListView'", ListView.class);
    // A missing view id makes this lookup throw, and the message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.theClearButton, "field 'theClearButton' and method 'onTheClearButtonClicked'");
    target.theClearButton = Utils.castView(view, R.id.theClearButton, "field 'theClearButton'", ImageButton.class);
    view19d4 = view;
    // The debouncing listener drops extra clicks that arrive in rapid succession, so a quick
    // double tap clears only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheClearButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SaleViewSearchItemFragment target = this.target;
    // A second unbind call throws here, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theSearchView = null;
    target.theGoodItemListView = null;
    target.theClearButton = null;

    view19d4.setOnClickListener(null);
    view19d4 = null;
  }
}
