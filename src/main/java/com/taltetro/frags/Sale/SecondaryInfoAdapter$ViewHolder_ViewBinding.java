/*
 * Binds the three TextViews of a SecondaryInfoAdapter row: the constructor looks each one up in
 * the row view by id and stores it in the holder, and unbind clears those fields again.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SecondaryInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SecondaryInfoAdapter.ViewHolder target;

  public SecondaryInfoAdapter$ViewHolder_ViewBinding(SecondaryInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thePayNameTextView = Utils.findRequiredViewAsType(source, R.id.thePayNameTextView, "field 'thePayNameTextView'", TextView.class);
    target.thePayAmountTextView = Utils.findRequiredViewAsType(source, R.id.thePayAmountTextView, "field 'thePayAmountTextView'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
  }

  @Override
  public void unbind() {
    SecondaryInfoAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thePayNameTextView = null;
    target.thePayAmountTextView = null;
    target.delete = null;
  }
}
