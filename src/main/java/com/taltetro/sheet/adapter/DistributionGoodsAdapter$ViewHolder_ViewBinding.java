/*
 * Connects the ten view fields of a DistributionGoodsAdapter.ViewHolder to children of a row view
 * and clears them on unbind. The constructor resolves each id under source with
 * Utils.findRequiredViewAsType, which throws if a view is absent or of another type, so the goods
 * row layout must contain all ten. unbind releases the holder reference first and then nulls every
 * field the constructor set.
 */
package com.taltetro.sheet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class DistributionGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DistributionGoodsAdapter.ViewHolder target;

  public DistributionGoodsAdapter$ViewHolder_ViewBinding(DistributionGoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvRowId = Utils.findRequiredViewAsType(source, R.id.tv_row_id, "field 'tvRowId'", TextView.class);
    target.tvItemNo = Utils.findRequiredViewAsType(source, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvDBranchNo = Utils.findRequiredViewAsType(source, R.id.tv_d_branch_no, "field 'tvDBranchNo'", TextView.class);
    target.tvWorkDate = Utils.findRequiredViewAsType(source, R.id.tv_work_date, "field 'tvWorkDate'", TextView.class);
    target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_no, "field 'tvSheetNo'", TextView.class);
    target.tvYhQty = Utils.findRequiredViewAsType(source, R.id.tv_yh_qty, "field 'tvYhQty'", TextView.class);
    target.tvStockQty = Utils.findRequiredViewAsType(source, R.id.tv_stock_qty, "field 'tvStockQty'", TextView.class);
    target.tvRealQty = Utils.findRequiredViewAsType(source, R.id.tv_real_qty, "field 'tvRealQty'", TextView.class);
    // The edit icon is looked up as an ImageView; a differently typed view with this id would
    // throw here.
    target.ivEditQty = Utils.findRequiredViewAsType(source, R.id.iv_edit_qty, "field 'ivEditQty'", ImageView.class);
  }

  @Override
  public void unbind() {
    DistributionGoodsAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRowId = null;
    target.tvItemNo = null;
    target.tvItemName = null;
    target.tvDBranchNo = null;
    target.tvWorkDate = null;
    target.tvSheetNo = null;
    target.tvYhQty = null;
    target.tvStockQty = null;
    target.tvRealQty = null;
    target.ivEditQty = null;
  }
}
