/*
 * Assigns the fragment's etAddress from the inflated view; unbind sets it back to null so the
 * fragment stops holding it.
 */
package com.taltetro.frags.MemberManage;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Binds the address field of MemberMaintenanceFrag; the other views are looked up with findViewById.
 */
public class MemberMaintenanceFrag_ViewBinding implements Unbinder {
  private MemberMaintenanceFrag target;

  public MemberMaintenanceFrag_ViewBinding(MemberMaintenanceFrag target, View source) {
    this.target = target;

    // Fails at once if the layout lacks R.id.et_address or that view is not an EditText.
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    MemberMaintenanceFrag target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddress = null;
  }
}
