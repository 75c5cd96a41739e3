/*
 * Looks up seven views by id under the given root view and assigns them, type-checked, to fields
 * of the target fragment. unbind() later clears the same seven fields and the target reference,
 * and it may run only once per binding.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class VerifyBillFrag_ViewBinding implements Unbinder {
  private VerifyBillFrag target;

  public VerifyBillFrag_ViewBinding(VerifyBillFrag target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // the view there has a different class, so the layout and these field types must stay in step.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    target.xlvGoods = Utils.findRequiredViewAsType(source, R.id.xlv_goods, "field 'xlvGoods'", ListView.class);
    target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VerifyBillFrag target = this.target;
    // The target reference is nulled on the first call, so a second unbind() reaches this check
    // and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.ibScan = null;
    target.flTitle = null;
    target.etSearch = null;
    target.ibSearch = null;
    target.xlvGoods = null;
    target.widget32 = null;
  }
}
