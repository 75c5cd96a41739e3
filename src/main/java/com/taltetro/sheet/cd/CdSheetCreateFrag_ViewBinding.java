/*
 * Attaches a CdSheetCreateFrag to the totals, action buttons and goods list in its inflated
 * layout, and detaches them later. The constructor finds each view by id under source, casts it to
 * the field's widget class and stores it on the fragment; unbind nulls those same fields and may
 * be called only once.
 */
package com.taltetro.sheet.cd;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class CdSheetCreateFrag_ViewBinding implements Unbinder {
  private CdSheetCreateFrag target;

  /**
   * Every id below must exist under source with the stated class, otherwise findRequiredViewAsType
   * throws and names the field from its text argument.
   */
  public CdSheetCreateFrag_ViewBinding(CdSheetCreateFrag target, View source) {
    this.target = target;

    target.tvQty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tvQty'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    target.tvTotalBox = Utils.findRequiredViewAsType(source, R.id.tv_total_box, "field 'tvTotalBox'", TextView.class);
    target.btnSelectGoods = Utils.findRequiredViewAsType(source, R.id.btn_select_goods, "field 'btnSelectGoods'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llAction'", LinearLayout.class);
    target.theBottomLayout = Utils.findRequiredViewAsType(source, R.id.theBottomLayout, "field 'theBottomLayout'", LinearLayout.class);
    // lvSheetGoods is bound as a RecyclerView, so the fragment field must be typed to accept one.
    target.lvSheetGoods = Utils.findRequiredViewAsType(source, R.id.lv_sheet_goods, "field 'lvSheetGoods'", RecyclerView.class);
    target.btnInstroducePf = Utils.findRequiredViewAsType(source, R.id.btn_instroduce_pf, "field 'btnInstroducePf'", Button.class);
    target.btnInstroduceYh = Utils.findRequiredViewAsType(source, R.id.btn_instroduce_yh, "field 'btnInstroduceYh'", Button.class);
  }

  @Override
  public void unbind() {
    CdSheetCreateFrag target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views once its view is gone.
    target.tvQty = null;
    target.tvMoney = null;
    target.llTotal = null;
    target.tvTotalBox = null;
    target.btnSelectGoods = null;
    target.btnSave = null;
    target.llAction = null;
    target.theBottomLayout = null;
    target.lvSheetGoods = null;
    target.btnInstroducePf = null;
    target.btnInstroduceYh = null;
  }
}
