/*
 * Connects each of the eight view fields of a ChSheetDifferentDealAdpter.ViewHolder to the
 * matching child of a row view, and later clears them again. The constructor looks up every id
 * under source with ButterKnife's Utils.findRequiredViewAsType, which throws when a view is absent
 * or has another type. unbind drops the holder reference and nulls every field it set, and may
 * succeed only once per binding.
 */
package com.taltetro.sheet.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ChSheetDifferentDealAdpter$ViewHolder_ViewBinding implements Unbinder {
  private ChSheetDifferentDealAdpter.ViewHolder target;

  /**
   * The whole row layout must contain every id listed here; one missing view stops the constructor
   * before later fields are set.
   */
  public ChSheetDifferentDealAdpter$ViewHolder_ViewBinding(ChSheetDifferentDealAdpter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvSubNo = Utils.findRequiredViewAsType(source, R.id.tv_sub_no, "field 'tvSubNo'", TextView.class);
    target.tvItemNo = Utils.findRequiredViewAsType(source, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    target.tvDiffQty = Utils.findRequiredViewAsType(source, R.id.tv_diff_qty, "field 'tvDiffQty'", TextView.class);
    target.tvItemBarcode = Utils.findRequiredViewAsType(source, R.id.tv_item_barcode, "field 'tvItemBarcode'", TextView.class);
    target.tvProduceDate = Utils.findRequiredViewAsType(source, R.id.tv_produce_date, "field 'tvProduceDate'", TextView.class);
    target.tvValidDate = Utils.findRequiredViewAsType(source, R.id.tv_valid_date, "field 'tvValidDate'", TextView.class);
    target.layoutBarcodeInfo = Utils.findRequiredViewAsType(source, R.id.layout_barcode_info, "field 'layoutBarcodeInfo'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChSheetDifferentDealAdpter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each holder is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemName = null;
    target.tvSubNo = null;
    target.tvItemNo = null;
    target.tvDiffQty = null;
    target.tvItemBarcode = null;
    target.tvProduceDate = null;
    target.tvValidDate = null;
    target.layoutBarcodeInfo = null;
  }
}
