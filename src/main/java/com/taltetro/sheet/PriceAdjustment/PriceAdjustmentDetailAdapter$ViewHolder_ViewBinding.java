/*
 * Connects each view field of PriceAdjustmentDetailAdapter.ViewHolder to its view in a row layout
 * and later clears those links. The constructor looks up all nineteen fields by id under the given
 * root view. unbind sets them back to null and can succeed only once per binding object.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * ViewHolder's constructor reaches this class through ButterKnife.bind, which locates the binding
 * class that matches the holder's class and runs its constructor.
 */
public class PriceAdjustmentDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until the first unbind; null afterwards marks the binding as
    * cleared.
    */
   private PriceAdjustmentDetailAdapter.ViewHolder target;

   /**
    * view must be the root of the inflated row, since every lookup below searches its subtree by
    * id.
    */
   public PriceAdjustmentDetailAdapter$ViewHolder_ViewBinding(PriceAdjustmentDetailAdapter.ViewHolder target, View view) {
      this.target = target;
      // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
      // absent or the view has another type, so a layout missing any of these ids fails here
      // instead of later with a null field.
      target.theItemNameTextView = Utils.findRequiredViewAsType(view, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
      target.theItemUnitTextView = Utils.findRequiredViewAsType(view, R.id.theItemUnitTextView, "field 'theItemUnitTextView'", TextView.class);
      target.theItemStockQtyTextView = Utils.findRequiredViewAsType(view, R.id.theItemStockQtyTextView, "field 'theItemStockQtyTextView'", TextView.class);
      // Layout fields are bound as LinearLayout, so the row layout must declare these ids on a
      // LinearLayout or a subclass of it.
      target.theStockLayout = Utils.findRequiredViewAsType(view, R.id.theStockLayout, "field 'theStockLayout'", LinearLayout.class);
      target.theOldSalePriceTextView = Utils.findRequiredViewAsType(view, R.id.theOldSalePriceTextView, "field 'theOldSalePriceTextView'", TextView.class);
      target.theNewSalePriceTextView = Utils.findRequiredViewAsType(view, R.id.theNewSalePriceTextView, "field 'theNewSalePriceTextView'", TextView.class);
      target.theSalePriceLayout = Utils.findRequiredViewAsType(view, R.id.theSalePriceLayout, "field 'theSalePriceLayout'", LinearLayout.class);
      target.theOldIncomePriceTextView = Utils.findRequiredViewAsType(view, R.id.theOldIncomePriceTextView, "field 'theOldIncomePriceTextView'", TextView.class);
      target.theNewIncomPriceTextView = Utils.findRequiredViewAsType(view, R.id.theNewIncomPriceTextView, "field 'theNewIncomPriceTextView'", TextView.class);
      target.theIncomePriceLayout = Utils.findRequiredViewAsType(view, R.id.theIncomePriceLayout, "field 'theIncomePriceLayout'", LinearLayout.class);
      target.theOldDistributionPriceTextView = Utils.findRequiredViewAsType(view, R.id.theOldDistributionPriceTextView, "field 'theOldDistributionPriceTextView'", TextView.class);
      target.theNewDistributionPriceTextView = Utils.findRequiredViewAsType(view, R.id.theNewDistributionPriceTextView, "field 'theNewDistributionPriceTextView'", TextView.class);
      target.theDistributionPriceLayout = Utils.findRequiredViewAsType(view, R.id.theDistributionPriceLayout, "field 'theDistributionPriceLayout'", LinearLayout.class);
      target.theOldVipPriceTextView = Utils.findRequiredViewAsType(view, R.id.theOldVipPriceTextView, "field 'theOldVipPriceTextView'", TextView.class);
      target.theNewVipPriceTextView = Utils.findRequiredViewAsType(view, R.id.theNewVipPriceTextView, "field 'theNewVipPriceTextView'", TextView.class);
      target.theVipPriceLayout = Utils.findRequiredViewAsType(view, R.id.theVipPriceLayout, "field 'theVipPriceLayout'", LinearLayout.class);
      target.theOldVipPriceTextView2 = Utils.findRequiredViewAsType(view, R.id.theOldVipPriceTextView2, "field 'theOldVipPriceTextView2'", TextView.class);
      target.theNewVipPriceTextView2 = Utils.findRequiredViewAsType(view, R.id.theNewVipPriceTextView2, "field 'theNewVipPriceTextView2'", TextView.class);
      target.theVipPriceLayout2 = Utils.findRequiredViewAsType(view, R.id.theVipPriceLayout2, "field 'theVipPriceLayout2'", LinearLayout.class);
   }

   /**
    * Clears every reference the holder keeps to the row views, so the holder no longer reaches
    * them through these fields.
    */
   public void unbind() {
      PriceAdjustmentDetailAdapter.ViewHolder target = this.target;
      // A second call finds target already null and throws, so each binding can be unbound only
      // once.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The field is nulled before the views are cleared; the loop-free clearing below works
         // through the local copy of the holder.
         this.target = null;
         target.theItemNameTextView = null;
         target.theItemUnitTextView = null;
         target.theItemStockQtyTextView = null;
         target.theStockLayout = null;
         target.theOldSalePriceTextView = null;
         target.theNewSalePriceTextView = null;
         target.theSalePriceLayout = null;
         target.theOldIncomePriceTextView = null;
         target.theNewIncomPriceTextView = null;
         target.theIncomePriceLayout = null;
         target.theOldDistributionPriceTextView = null;
         target.theNewDistributionPriceTextView = null;
         target.theDistributionPriceLayout = null;
         target.theOldVipPriceTextView = null;
         target.theNewVipPriceTextView = null;
         target.theVipPriceLayout = null;
         target.theOldVipPriceTextView2 = null;
         target.theNewVipPriceTextView2 = null;
         target.theVipPriceLayout2 = null;
      }
   }
}
