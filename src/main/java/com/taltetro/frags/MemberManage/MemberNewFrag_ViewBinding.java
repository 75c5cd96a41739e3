/*
 * Assigns the fragment's etAddress from the inflated view; unbind sets it back to null.
 */
package com.taltetro.frags.MemberManage;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Binds the address field of MemberNewFrag; the other views are looked up with findViewById.
 */
public class MemberNewFrag_ViewBinding implements Unbinder {
  private MemberNewFrag target;

  public MemberNewFrag_ViewBinding(MemberNewFrag target, View source) {
    this.target = target;

    // Fails at once if the layout lacks R.id.et_address or that view is not an EditText.
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    MemberNewFrag target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddress = null;
  }
}
