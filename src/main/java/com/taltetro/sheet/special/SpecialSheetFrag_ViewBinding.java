/*
 * Binds SpecialSheetFrag's six annotated view fields to views found by ID in the inflated layout,
 * and sets them back to null on unbind.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.taltetro.mobilepos.R;

public class SpecialSheetFrag_ViewBinding implements Unbinder {
  private SpecialSheetFrag target;

  @UiThread
  public SpecialSheetFrag_ViewBinding(SpecialSheetFrag target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view is not of the given class, and the
    // message names the field.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", TextView.class);
    target.topTab = Utils.findRequiredViewAsType(source, R.id.top_tab, "field 'topTab'", TabLayout.class);
    target.sheetList = Utils.findRequiredViewAsType(source, R.id.sheetList, "field 'sheetList'", LRecyclerView.class);
    target.addSheet = Utils.findRequiredViewAsType(source, R.id.add_sheet, "field 'addSheet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialSheetFrag target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's view fields are null, so fragment code that runs later must
    // check them first, as the query callback does for sheetList.
    target.startTime = null;
    target.endTime = null;
    target.query = null;
    target.topTab = null;
    target.sheetList = null;
    target.addSheet = null;
  }
}
