/*
 * Binds the four menu rows of SpecialSheetMenuFrag to their layout views. The constructor fills
 * the fields, and unbind clears them again.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialSheetMenuFrag_ViewBinding implements Unbinder {
  private SpecialSheetMenuFrag target;

  /**
   * Each lookup throws if the required view is missing or has the wrong type. Binding therefore
   * fails at once instead of leaving a null row.
   */
  public SpecialSheetMenuFrag_ViewBinding(SpecialSheetMenuFrag target, View source) {
    this.target = target;

    target.zjSpecial = Utils.findRequiredViewAsType(source, R.id.zj_special, "field 'zjSpecial'", LinearLayout.class);
    target.jsSpecial = Utils.findRequiredViewAsType(source, R.id.js_special, "field 'jsSpecial'", LinearLayout.class);
    target.osSpecial = Utils.findRequiredViewAsType(source, R.id.os_special, "field 'osSpecial'", LinearLayout.class);
    target.tjSpecial = Utils.findRequiredViewAsType(source, R.id.tj_special, "field 'tjSpecial'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SpecialSheetMenuFrag target = this.target;
    // Clearing the target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zjSpecial = null;
    target.jsSpecial = null;
    target.osSpecial = null;
    target.tjSpecial = null;
  }
}
