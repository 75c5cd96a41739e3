/*
 * Connects the eight widget fields of a ShoppingCartAdapter.ViewHolder to the views of one cart
 * row and later releases them. The constructor fills every field from the source view by resource
 * id. unbind nulls the fields and drops its own reference to the holder, so it can succeed only
 * once per binding.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ShoppingCartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShoppingCartAdapter.ViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to the declared widget class. A
   * missing id or a view of another type makes construction fail, with the quoted field name in
   * the error, before the holder is used.
   */
  public ShoppingCartAdapter$ViewHolder_ViewBinding(ShoppingCartAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.theAllPriceTextView = Utils.findRequiredViewAsType(source, R.id.theAllPriceTextView, "field 'theAllPriceTextView'", TextView.class);
    target.theItemNameTextView = Utils.findRequiredViewAsType(source, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
    target.theItemMultTextView = Utils.findRequiredViewAsType(source, R.id.theItemMultTextView, "field 'theItemMultTextView'", TextView.class);
    target.theItemPriceTextView = Utils.findRequiredViewAsType(source, R.id.theItemPriceTextView, "field 'theItemPriceTextView'", TextView.class);
    target.theItemSourcePriceTextView = Utils.findRequiredViewAsType(source, R.id.theItemSourcePriceTextView, "field 'theItemSourcePriceTextView'", TextView.class);
    target.theDecButton = Utils.findRequiredViewAsType(source, R.id.theDecButton, "field 'theDecButton'", Button.class);
    target.theQtyButton = Utils.findRequiredViewAsType(source, R.id.theQtyButton, "field 'theQtyButton'", Button.class);
    target.theAddButton = Utils.findRequiredViewAsType(source, R.id.theAddButton, "field 'theAddButton'", Button.class);
  }

  @Override
  public void unbind() {
    ShoppingCartAdapter.ViewHolder target = this.target;
    // Clearing this.target before nulling the fields means a second unbind call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theAllPriceTextView = null;
    target.theItemNameTextView = null;
    target.theItemMultTextView = null;
    target.theItemPriceTextView = null;
    target.theItemSourcePriceTextView = null;
    target.theDecButton = null;
    target.theQtyButton = null;
    target.theAddButton = null;
  }
}
