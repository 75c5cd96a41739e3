/*
 * Butter Knife view binding for SelectSheetGoodsPrintFrag. The constructor looks up six views by
 * id in the given root view and stores them in the fragment's fields. unbind() sets those fields
 * and the target reference back to null.
 */
package com.taltetro.sheet.IM;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SelectSheetGoodsPrintFrag_ViewBinding implements Unbinder {
  private SelectSheetGoodsPrintFrag target;

  /**
   * Each lookup throws if the id is missing or the view is not of the requested class. The quoted
   * field name appears in the error message.
   */
  public SelectSheetGoodsPrintFrag_ViewBinding(SelectSheetGoodsPrintFrag target, View source) {
    this.target = target;

    target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_no, "field 'tvSheetNo'", TextView.class);
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detailList'", RecyclerView.class);
    target.printSheet = Utils.findRequiredViewAsType(source, R.id.print_sheet, "field 'printSheet'", TextView.class);
    target.tvQty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tvQty'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvTotalBox = Utils.findRequiredViewAsType(source, R.id.tv_total_box, "field 'tvTotalBox'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectSheetGoodsPrintFrag target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSheetNo = null;
    target.detailList = null;
    target.printSheet = null;
    target.tvQty = null;
    target.tvMoney = null;
    target.tvTotalBox = null;
  }
}
