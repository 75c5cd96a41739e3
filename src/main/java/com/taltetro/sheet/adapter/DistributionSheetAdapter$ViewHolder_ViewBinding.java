/*
 * Connects the five text fields of a DistributionSheetAdapter.ViewHolder to children of a row view
 * and clears them on unbind. Each id is resolved with Utils.findRequiredViewAsType, which throws
 * if the view is absent or not a TextView. unbind releases the holder and nulls the fields.
 */
package com.taltetro.sheet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class DistributionSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DistributionSheetAdapter.ViewHolder target;

  public DistributionSheetAdapter$ViewHolder_ViewBinding(DistributionSheetAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_no, "field 'tvSheetNo'", TextView.class);
    target.tvBranchNo = Utils.findRequiredViewAsType(source, R.id.tv_branch_no, "field 'tvBranchNo'", TextView.class);
    target.tvSupcustNo = Utils.findRequiredViewAsType(source, R.id.tv_supcust_no, "field 'tvSupcustNo'", TextView.class);
    target.tvSaleWay = Utils.findRequiredViewAsType(source, R.id.tv_sale_way, "field 'tvSaleWay'", TextView.class);
    target.tvSheetAmt = Utils.findRequiredViewAsType(source, R.id.tv_sheet_amt, "field 'tvSheetAmt'", TextView.class);
  }

  @Override
  public void unbind() {
    DistributionSheetAdapter.ViewHolder target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSheetNo = null;
    target.tvBranchNo = null;
    target.tvSupcustNo = null;
    target.tvSaleWay = null;
    target.tvSheetAmt = null;
  }
}
