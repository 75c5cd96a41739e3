/*
 * Looks up the fragment's three views by id in the inflated layout and assigns them to its fields,
 * and unbind sets them back to null. ButterKnife's findRequiredViewAsType throws when a view is
 * missing or has another type.
 */
package com.taltetro.frags.Sale;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.SquareLayout;

public class SaleViewScanItemFragment_ViewBinding implements Unbinder {
  private SaleViewScanItemFragment target;

  public SaleViewScanItemFragment_ViewBinding(SaleViewScanItemFragment target, View source) {
    this.target = target;

    target.theScannerViewLayout = Utils.findRequiredViewAsType(source, R.id.theScannerViewLayout, "field 'theScannerViewLayout'", SquareLayout.class);
    target.theGoodItemListView = Utils.findRequiredViewAsType(source, R.id.theGoodItemListView, "field 'theGoodItemListView'", ListView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    SaleViewScanItemFragment target = this.target;
    // A second unbind is rejected, so the fragment must unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.theScannerViewLayout = null;
    target.theGoodItemListView = null;
    target.surfaceView = null;
  }
}
