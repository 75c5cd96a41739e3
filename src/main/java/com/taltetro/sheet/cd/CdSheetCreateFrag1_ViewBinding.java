/*
 * Connects a CdSheetCreateFrag1 to the views of its inflated layout and later releases them. The
 * constructor looks up each view by resource id under the given root view, casts it to the
 * expected widget class and stores it in the matching fragment field; unbind sets every one of
 * those fields back to null. The instance keeps the fragment in target between the two calls, and
 * unbind may run only once, so a fragment binds, uses its fields, then unbinds when its view goes
 * away.
 */
package com.taltetro.sheet.cd;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class CdSheetCreateFrag1_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private CdSheetCreateFrag1 target;

  /**
   * source must be the root of a layout containing every id below; findRequiredViewAsType throws
   * if an id is absent or holds a different widget class, its text argument names the field in
   * that error, and the first missing view aborts the whole binding.
   */
  public CdSheetCreateFrag1_ViewBinding(CdSheetCreateFrag1 target, View source) {
    this.target = target;

    target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
    target.ivBranchRight = Utils.findRequiredViewAsType(source, R.id.iv_branch_right, "field 'ivBranchRight'", ImageView.class);
    target.llBranchNo = Utils.findRequiredViewAsType(source, R.id.ll_branch_no, "field 'llBranchNo'", LinearLayout.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.llClassNo = Utils.findRequiredViewAsType(source, R.id.ll_class_no, "field 'llClassNo'", LinearLayout.class);
    target.tvSupplier = Utils.findRequiredViewAsType(source, R.id.tv_supplier, "field 'tvSupplier'", TextView.class);
    target.llSupplierNo = Utils.findRequiredViewAsType(source, R.id.ll_supplier_no, "field 'llSupplierNo'", LinearLayout.class);
    target.tvCz = Utils.findRequiredViewAsType(source, R.id.tv_cz, "field 'tvCz'", TextView.class);
    target.llCzNo = Utils.findRequiredViewAsType(source, R.id.ll_cz_no, "field 'llCzNo'", LinearLayout.class);
    target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", ScrollView.class);
    target.inputCd = Utils.findRequiredViewAsType(source, R.id.input_cd, "field 'inputCd'", TextView.class);
    // Despite its prefix, this id must hold a CheckBox in the layout, and the fragment field must
    // accept that type.
    target.tvNotPubNum = Utils.findRequiredViewAsType(source, R.id.tv_not_pub_num, "field 'tvNotPubNum'", CheckBox.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.llCdTime = Utils.findRequiredViewAsType(source, R.id.ll_cd_time, "field 'llCdTime'", LinearLayout.class);
    target.cbByDay = Utils.findRequiredViewAsType(source, R.id.cb_by_day, "field 'cbByDay'", RadioButton.class);
    target.subDay = Utils.findRequiredViewAsType(source, R.id.sub_day, "field 'subDay'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.addDay = Utils.findRequiredViewAsType(source, R.id.add_day, "field 'addDay'", TextView.class);
    target.cbMakeDate = Utils.findRequiredViewAsType(source, R.id.cb_make_date, "field 'cbMakeDate'", RadioButton.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.bySaleNumLl = Utils.findRequiredViewAsType(source, R.id.by_sale_num_ll, "field 'bySaleNumLl'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    CdSheetCreateFrag1 target = this.target;
    // A second unbind on the same instance fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.tvBranch = null;
    target.ivBranchRight = null;
    target.llBranchNo = null;
    target.tvClass = null;
    target.llClassNo = null;
    target.tvSupplier = null;
    target.llSupplierNo = null;
    target.tvCz = null;
    target.llCzNo = null;
    target.widget32 = null;
    target.inputCd = null;
    target.tvNotPubNum = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.llCdTime = null;
    target.cbByDay = null;
    target.subDay = null;
    target.day = null;
    target.addDay = null;
    target.cbMakeDate = null;
    target.startTime = null;
    target.endTime = null;
    target.bySaleNumLl = null;
  }
}
