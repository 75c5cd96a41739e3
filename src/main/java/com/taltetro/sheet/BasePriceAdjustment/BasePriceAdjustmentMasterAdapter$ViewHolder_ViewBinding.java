/*
 * Fills a list row holder's five text fields from a row view, and clears them again on unbind. The
 * constructor expects source's subtree to hold all five ids. If one is missing or is not a
 * TextView, it throws IllegalStateException naming the field.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class BasePriceAdjustmentMasterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BasePriceAdjustmentMasterAdapter.ViewHolder target;

  public BasePriceAdjustmentMasterAdapter$ViewHolder_ViewBinding(
      BasePriceAdjustmentMasterAdapter.ViewHolder target, View source) {
    this.target = target;

    target.theBillNoTextView = Utils.findRequiredViewAsType(source, R.id.theBillNoTextView, "field 'theBillNoTextView'", TextView.class);
    target.theBranchTextView = Utils.findRequiredViewAsType(source, R.id.theBranchTextView, "field 'theBranchTextView'", TextView.class);
    target.theOperTextView = Utils.findRequiredViewAsType(source, R.id.theOperTextView, "field 'theOperTextView'", TextView.class);
    target.theOperateTimeTextView = Utils.findRequiredViewAsType(source, R.id.theOperateTimeTextView, "field 'theOperateTimeTextView'", TextView.class);
    target.theAuditTextView = Utils.findRequiredViewAsType(source, R.id.theAuditTextView, "field 'theAuditTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second call throws, since the first call nulls target. No listeners are set here, so
    // clearing the holder's fields is all that is needed.
    BasePriceAdjustmentMasterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBillNoTextView = null;
    target.theBranchTextView = null;
    target.theOperTextView = null;
    target.theOperateTimeTextView = null;
    target.theAuditTextView = null;
  }
}
