/*
 * Butter Knife binding for SupplierNewFrag. The constructor looks up every @BindView id in the
 * inflated view and assigns each typed view to the matching fragment field. unbind clears those
 * fields and the stored target, so it can succeed only once per binding.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SupplierNewFrag_ViewBinding implements Unbinder {
  private SupplierNewFrag target;

  /**
   * Each lookup fails with an exception naming the field if the id is absent from the layout or
   * the view has the wrong type.
   */
  public SupplierNewFrag_ViewBinding(SupplierNewFrag target, View source) {
    this.target = target;

    target.etSupplierNo = Utils.findRequiredViewAsType(source, R.id.et_supplier_no, "field 'etSupplierNo'", EditText.class);
    target.etSupplierName = Utils.findRequiredViewAsType(source, R.id.et_supplier_name, "field 'etSupplierName'", EditText.class);
    target.spSupplierWay = Utils.findRequiredViewAsType(source, R.id.sp_supplier_way, "field 'spSupplierWay'", Spinner.class);
    target.spSupplierRegion = Utils.findRequiredViewAsType(source, R.id.sp_supplier_region, "field 'spSupplierRegion'", Spinner.class);
    target.spSettleType = Utils.findRequiredViewAsType(source, R.id.sp_settle_type, "field 'spSettleType'", Spinner.class);
    target.etSettleCycle = Utils.findRequiredViewAsType(source, R.id.et_settle_cycle, "field 'etSettleCycle'", EditText.class);
    target.etSupplierTel = Utils.findRequiredViewAsType(source, R.id.et_supplier_tel, "field 'etSupplierTel'", EditText.class);
    target.etSupplierAddress = Utils.findRequiredViewAsType(source, R.id.et_supplier_address, "field 'etSupplierAddress'", EditText.class);
    target.etSupplierMan = Utils.findRequiredViewAsType(source, R.id.et_supplier_man, "field 'etSupplierMan'", EditText.class);
    target.theScrollView = Utils.findRequiredViewAsType(source, R.id.theScrollView, "field 'theScrollView'", ScrollView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.theBottomBar = Utils.findRequiredViewAsType(source, R.id.theBottomBar, "field 'theBottomBar'", LinearLayout.class);
    target.supplierNew = Utils.findRequiredViewAsType(source, R.id.supplier_new, "field 'supplierNew'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SupplierNewFrag target = this.target;
    // A second unbind finds target already nulled and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to views of a layout that has been torn
    // down.
    target.etSupplierNo = null;
    target.etSupplierName = null;
    target.spSupplierWay = null;
    target.spSupplierRegion = null;
    target.spSettleType = null;
    target.etSettleCycle = null;
    target.etSupplierTel = null;
    target.etSupplierAddress = null;
    target.etSupplierMan = null;
    target.theScrollView = null;
    target.btnSave = null;
    target.theBottomBar = null;
    target.supplierNew = null;
  }
}
