/*
 * Binds and clears the three view fields of VerifyBillDetailFrag. The constructor looks up each
 * required view by id and expected type in the inflated layout, which throws if a view is absent
 * or has another type. unbind sets those fields to null and drops the target.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class VerifyBillDetailFrag_ViewBinding implements Unbinder {
  private VerifyBillDetailFrag target;

  public VerifyBillDetailFrag_ViewBinding(VerifyBillDetailFrag target, View source) {
    this.target = target;

    target.saleFlows = Utils.findRequiredViewAsType(source, R.id.sale_flows, "field 'saleFlows'", RecyclerView.class);
    target.payFlows = Utils.findRequiredViewAsType(source, R.id.pay_flows, "field 'payFlows'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
  }

  @Override
  public void unbind() {
    VerifyBillDetailFrag target = this.target;
    // The target is cleared on the first call, so a repeated unbind fails here instead of touching
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saleFlows = null;
    target.payFlows = null;
    target.ibBack = null;
  }
}
