/*
 * Binds the seven annotated view fields of SpecialSheetMasterFrag, including the plan-name
 * EditText, by ID from the inflated layout, and clears them on unbind.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialSheetMasterFrag_ViewBinding implements Unbinder {
  private SpecialSheetMasterFrag target;

  @UiThread
  public SpecialSheetMasterFrag_ViewBinding(SpecialSheetMasterFrag target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has a different type, and the message
    // names the field.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.spDate = Utils.findRequiredViewAsType(source, R.id.sp_date, "field 'spDate'", TextView.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", TextView.class);
    target.vipType = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vipType'", TextView.class);
    target.addSheet = Utils.findRequiredViewAsType(source, R.id.add_sheet, "field 'addSheet'", TextView.class);
    target.editSpName = Utils.findRequiredViewAsType(source, R.id.edit_sp_name, "field 'editSpName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialSheetMasterFrag target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound field is null, so fragment code that runs later, such as a late
    // selection or query callback, must not rely on them.
    target.startTime = null;
    target.endTime = null;
    target.spDate = null;
    target.spBranch = null;
    target.vipType = null;
    target.addSheet = null;
    target.editSpName = null;
  }
}
