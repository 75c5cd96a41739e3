/*
 * Connects SpecialGoodsDetailFrag to its layout. The constructor looks up each annotated view in
 * the given root by id and assigns it to the matching fragment field, and unbind later clears
 * those fields. The fragment keeps the object returned by ButterKnife.bind as its unbinder, so one
 * binding object serves one bind and unbind cycle.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialGoodsDetailFrag_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the binding as cleared.
   */
  private SpecialGoodsDetailFrag target;

  public SpecialGoodsDetailFrag_ViewBinding(SpecialGoodsDetailFrag target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type, and the quoted field name goes
    // into the error message when it does not, so the layout must contain every one of these ids.
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvItemNo = Utils.findRequiredViewAsType(source, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    target.tvUnitNo = Utils.findRequiredViewAsType(source, R.id.tv_unit_no, "field 'tvUnitNo'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.salePrice = Utils.findRequiredViewAsType(source, R.id.sale_price, "field 'salePrice'", TextView.class);
    target.etZh = Utils.findRequiredViewAsType(source, R.id.et_zh, "field 'etZh'", EditText.class);
    target.llZh = Utils.findRequiredViewAsType(source, R.id.ll_zh, "field 'llZh'", LinearLayout.class);
    target.etQty = Utils.findRequiredViewAsType(source, R.id.et_qty, "field 'etQty'", EditText.class);
    target.tv_qty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tv_qty'", TextView.class);
    target.llQty = Utils.findRequiredViewAsType(source, R.id.ll_qty, "field 'llQty'", LinearLayout.class);
    target.etVipPrice = Utils.findRequiredViewAsType(source, R.id.et_vip_price, "field 'etVipPrice'", EditText.class);
    target.llVipPrice = Utils.findRequiredViewAsType(source, R.id.ll_vip_price, "field 'llVipPrice'", LinearLayout.class);
    target.etLimitQty = Utils.findRequiredViewAsType(source, R.id.et_limit_qty, "field 'etLimitQty'", EditText.class);
    target.llLimitQty = Utils.findRequiredViewAsType(source, R.id.ll_limit_qty, "field 'llLimitQty'", LinearLayout.class);
    target.etSupLyRate = Utils.findRequiredViewAsType(source, R.id.et_sup_ly_rate, "field 'etSupLyRate'", EditText.class);
    target.llSupLyRate = Utils.findRequiredViewAsType(source, R.id.ll_sup_ly_rate, "field 'llSupLyRate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so that fragment's view fields can still be
    // reset below.
    SpecialGoodsDetailFrag target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds these views, and any later use of these fields
    // throws NullPointerException.
    target.btnDelete = null;
    target.btnConfirm = null;
    target.llBtn = null;
    target.tvItemName = null;
    target.tvItemNo = null;
    target.tvUnitNo = null;
    target.price = null;
    target.salePrice = null;
    target.etZh = null;
    target.llZh = null;
    target.etQty = null;
    target.tv_qty = null;
    target.llQty = null;
    target.etVipPrice = null;
    target.llVipPrice = null;
    target.etLimitQty = null;
    target.llLimitQty = null;
    target.etSupLyRate = null;
    target.llSupLyRate = null;
  }
}
