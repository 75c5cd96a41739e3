/*
 * Fills the fields of one price adjustment row holder with the row's child views, and later clears
 * them again. The constructor looks up each view by resource id in the inflated row and checks its
 * class before storing it in the holder. unbind drops every one of those references and may be
 * called once only. The holder gets the item name, unit and quantity text views, the quantity
 * layout, and nine price groups: the base price and tiers 1 to 8, each made of an old-price text,
 * a new-price text and the layout that wraps them.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class BasePriceAdjustmentDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. It stays set from construction until unbind and becomes null
   * afterwards, which is how a second unbind is detected.
   */
  private BasePriceAdjustmentDetailAdapter.ViewHolder target;

  /**
   * source is the inflated row view that every id is searched in. Each findRequiredViewAsType call
   * throws if the id is missing from the row or names a view of another class, so a layout without
   * any one of these 31 ids fails here, before any row is drawn.
   */
  public BasePriceAdjustmentDetailAdapter$ViewHolder_ViewBinding(
      BasePriceAdjustmentDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name in each call is used only to build the error message for a missing or
    // mistyped view.
    target.theItemNameTextView = Utils.findRequiredViewAsType(source, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
    target.theItemUnitTextView = Utils.findRequiredViewAsType(source, R.id.theItemUnitTextView, "field 'theItemUnitTextView'", TextView.class);
    target.theItemStockQtyTextView = Utils.findRequiredViewAsType(source, R.id.theItemStockQtyTextView, "field 'theItemStockQtyTextView'", TextView.class);
    // The quantity row is bound as a layout as well as a text view, so its visibility can be
    // switched separately from its text.
    target.theStockLayout = Utils.findRequiredViewAsType(source, R.id.theStockLayout, "field 'theStockLayout'", LinearLayout.class);
    // From here the same three bindings repeat for each price group: old text, new text, then the
    // wrapping layout. The unnumbered base price comes first and tiers 1 to 8 follow in order.
    target.theOldBasePriceTextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePriceTextView, "field 'theOldBasePriceTextView'", TextView.class);
    target.theNewBasePriceTextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePriceTextView, "field 'theNewBasePriceTextView'", TextView.class);
    target.theBasePriceLayout = Utils.findRequiredViewAsType(source, R.id.theBasePriceLayout, "field 'theBasePriceLayout'", LinearLayout.class);
    target.theOldBasePrice1TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice1TextView, "field 'theOldBasePrice1TextView'", TextView.class);
    target.theNewBasePrice1TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice1TextView, "field 'theNewBasePrice1TextView'", TextView.class);
    target.theBasePrice1Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice1Layout, "field 'theBasePrice1Layout'", LinearLayout.class);
    target.theOldBasePrice2TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice2TextView, "field 'theOldBasePrice2TextView'", TextView.class);
    target.theNewBasePrice2TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice2TextView, "field 'theNewBasePrice2TextView'", TextView.class);
    target.theBasePrice2Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice2Layout, "field 'theBasePrice2Layout'", LinearLayout.class);
    target.theOldBasePrice3TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice3TextView, "field 'theOldBasePrice3TextView'", TextView.class);
    target.theNewBasePrice3TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice3TextView, "field 'theNewBasePrice3TextView'", TextView.class);
    target.theBasePrice3Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice3Layout, "field 'theBasePrice3Layout'", LinearLayout.class);
    target.theOldBasePrice4TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice4TextView, "field 'theOldBasePrice4TextView'", TextView.class);
    target.theNewBasePrice4TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice4TextView, "field 'theNewBasePrice4TextView'", TextView.class);
    target.theBasePrice4Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice4Layout, "field 'theBasePrice4Layout'", LinearLayout.class);
    target.theOldBasePrice5TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice5TextView, "field 'theOldBasePrice5TextView'", TextView.class);
    target.theNewBasePrice5TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice5TextView, "field 'theNewBasePrice5TextView'", TextView.class);
    target.theBasePrice5Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice5Layout, "field 'theBasePrice5Layout'", LinearLayout.class);
    target.theOldBasePrice6TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice6TextView, "field 'theOldBasePrice6TextView'", TextView.class);
    target.theNewBasePrice6TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice6TextView, "field 'theNewBasePrice6TextView'", TextView.class);
    target.theBasePrice6Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice6Layout, "field 'theBasePrice6Layout'", LinearLayout.class);
    target.theOldBasePrice7TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice7TextView, "field 'theOldBasePrice7TextView'", TextView.class);
    target.theNewBasePrice7TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice7TextView, "field 'theNewBasePrice7TextView'", TextView.class);
    target.theBasePrice7Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice7Layout, "field 'theBasePrice7Layout'", LinearLayout.class);
    target.theOldBasePrice8TextView = Utils.findRequiredViewAsType(source, R.id.theOldBasePrice8TextView, "field 'theOldBasePrice8TextView'", TextView.class);
    target.theNewBasePrice8TextView = Utils.findRequiredViewAsType(source, R.id.theNewBasePrice8TextView, "field 'theNewBasePrice8TextView'", TextView.class);
    // Tier 8 is the last group; this makes 31 bindings in all, matching the 31 fields that unbind
    // clears.
    target.theBasePrice8Layout = Utils.findRequiredViewAsType(source, R.id.theBasePrice8Layout, "field 'theBasePrice8Layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local, so the loop below can still clear the holder after the field
    // itself is nulled.
    BasePriceAdjustmentDetailAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before clearing the views marks this binding as spent at once, even if
    // clearing stops partway.
    this.target = null;

    // Clears the same 31 fields that the constructor set. A field bound there but left out here
    // would keep its view alive.
    target.theItemNameTextView = null;
    target.theItemUnitTextView = null;
    target.theItemStockQtyTextView = null;
    target.theStockLayout = null;
    target.theOldBasePriceTextView = null;
    target.theNewBasePriceTextView = null;
    target.theBasePriceLayout = null;
    target.theOldBasePrice1TextView = null;
    target.theNewBasePrice1TextView = null;
    target.theBasePrice1Layout = null;
    target.theOldBasePrice2TextView = null;
    target.theNewBasePrice2TextView = null;
    target.theBasePrice2Layout = null;
    target.theOldBasePrice3TextView = null;
    target.theNewBasePrice3TextView = null;
    target.theBasePrice3Layout = null;
    target.theOldBasePrice4TextView = null;
    target.theNewBasePrice4TextView = null;
    target.theBasePrice4Layout = null;
    target.theOldBasePrice5TextView = null;
    target.theNewBasePrice5TextView = null;
    target.theBasePrice5Layout = null;
    target.theOldBasePrice6TextView = null;
    target.theNewBasePrice6TextView = null;
    target.theBasePrice6Layout = null;
    target.theOldBasePrice7TextView = null;
    target.theNewBasePrice7TextView = null;
    target.theBasePrice7Layout = null;
    target.theOldBasePrice8TextView = null;
    target.theNewBasePrice8TextView = null;
    target.theBasePrice8Layout = null;
  }
}
