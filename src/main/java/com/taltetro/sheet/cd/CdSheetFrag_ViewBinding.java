/*
 * Binds the eleven TextView fields of CdSheetFrag to views found by id in a root view, and nulls
 * them again on unbind. The constructor fills all fields, or ButterKnife throws at the first
 * missing id or mismatched type. Unbind works once; a second call throws.
 */
package com.taltetro.sheet.cd;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class CdSheetFrag_ViewBinding implements Unbinder
{
  private CdSheetFrag target;
  
  public CdSheetFrag_ViewBinding(CdSheetFrag target, View view)
  {
    this.target = target;
    target.cdType1 = Utils.findRequiredViewAsType(view, R.id.cd_type1, "field 'cdType1'", TextView.class);
    target.cdType1Memo = Utils.findRequiredViewAsType(view, R.id.cd_type1_memo, "field 'cdType1Memo'", TextView.class);
    target.cdType2 = Utils.findRequiredViewAsType(view, R.id.cd_type2, "field 'cdType2'", TextView.class);
    target.cdType2Memo = Utils.findRequiredViewAsType(view, R.id.cd_type2_memo, "field 'cdType2Memo'", TextView.class);
    target.cdType3 = Utils.findRequiredViewAsType(view, R.id.cd_type3, "field 'cdType3'", TextView.class);
    target.cdType3Memo = Utils.findRequiredViewAsType(view, R.id.cd_type3_memo, "field 'cdType3Memo'", TextView.class);
    // cdType4 has no memo partner here, which matches the fragment registering no forwarding
    // listener for it.
    target.cdType4 = Utils.findRequiredViewAsType(view, R.id.cd_type4, "field 'cdType4'", TextView.class);
    target.cdType5 = Utils.findRequiredViewAsType(view, R.id.cd_type5, "field 'cdType5'", TextView.class);
    target.cdType5Memo = Utils.findRequiredViewAsType(view, R.id.cd_type5_memo, "field 'cdType5Memo'", TextView.class);
    target.cdType6 = Utils.findRequiredViewAsType(view, R.id.cd_type6, "field 'cdType6'", TextView.class);
    target.cdType6Memo = Utils.findRequiredViewAsType(view, R.id.cd_type6_memo, "field 'cdType6Memo'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    CdSheetFrag target = this.target;
    if (target != null)
    {
      // Target is cleared before the fields so a repeated unbind reaches the exception instead of
      // running again.
      this.target = null;
      target.cdType1 = null;
      target.cdType1Memo = null;
      target.cdType2 = null;
      target.cdType2Memo = null;
      target.cdType3 = null;
      target.cdType3Memo = null;
      target.cdType4 = null;
      target.cdType5 = null;
      target.cdType5Memo = null;
      target.cdType6 = null;
      target.cdType6Memo = null;
      return;
    }
    // Thrown on any call after the first, since target is null by then.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
