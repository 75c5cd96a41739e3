/*
 * Binds the category list, goods list, progress bar and subclass button of the item-selection
 * fragment from an inflated root view. Every lookup is required, so a layout missing any of these
 * ids fails at construction. unbind nulls the same fields and may run only once.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class SaleViewSelectItemFragment_ViewBinding implements Unbinder {
  private SaleViewSelectItemFragment target;

  /**
   * No click listeners are set here; the fragment wires its own listeners after binding in
   * onCreateView.
   */
  public SaleViewSelectItemFragment_ViewBinding(SaleViewSelectItemFragment target, View source) {
    this.target = target;

    target.theCategoriesListView = Utils.findRequiredViewAsType(source, R.id.theCategoriesListView, "field 'theCategoriesListView'", ListView.class);
    target.theGoodItemListView = Utils.findRequiredViewAsType(source, R.id.theGoodItemListView, "field 'theGoodItemListView'", XListView.class);
    target.theCycleProgressBar = Utils.findRequiredViewAsType(source, R.id.theCycleProgressBar, "field 'theCycleProgressBar'", ProgressBar.class);
    target.btn_select_smartcls = Utils.findRequiredViewAsType(source, R.id.btn_select_smartcls, "field 'btn_select_smartcls'", Button.class);
  }

  @Override
  public void unbind() {
    SaleViewSelectItemFragment target = this.target;
    // A second unbind call throws, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theCategoriesListView = null;
    target.theGoodItemListView = null;
    target.theCycleProgressBar = null;
    target.btn_select_smartcls = null;
  }
}
