/*
 * ButterKnife binder for QueryClientInfoFrag. The constructor looks up each view by id in the
 * inflated layout and assigns it to the matching field, and unbind later sets all those fields
 * back to null. Utils.findRequiredViewAsType fails the binding when a view is missing or of
 * another type, naming the quoted field in its message. QueryClientInfoFrag reaches this
 * constructor through ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class QueryClientInfoFrag_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, so that method knows which fragment's fields to clear.
   */
  private QueryClientInfoFrag target;

  public QueryClientInfoFrag_ViewBinding(QueryClientInfoFrag target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.custNo = Utils.findRequiredViewAsType(source, R.id.cust_no, "field 'custNo'", EditText.class);
    target.selectCust = Utils.findRequiredViewAsType(source, R.id.select_cust, "field 'selectCust'", Button.class);
    target.custName = Utils.findRequiredViewAsType(source, R.id.cust_name, "field 'custName'", EditText.class);
    target.custMan = Utils.findRequiredViewAsType(source, R.id.cust_man, "field 'custMan'", EditText.class);
    target.custAddress = Utils.findRequiredViewAsType(source, R.id.cust_address, "field 'custAddress'", EditText.class);
    target.custTel = Utils.findRequiredViewAsType(source, R.id.cust_tel, "field 'custTel'", EditText.class);
    target.custOther1 = Utils.findRequiredViewAsType(source, R.id.cust_other1, "field 'custOther1'", EditText.class);
    target.custOther2 = Utils.findRequiredViewAsType(source, R.id.cust_other2, "field 'custOther2'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    QueryClientInfoFrag target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder no longer refers to the fragment afterwards.
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.ibScan = null;
    target.flTitle = null;
    target.custNo = null;
    target.selectCust = null;
    target.custName = null;
    target.custMan = null;
    target.custAddress = null;
    target.custTel = null;
    target.custOther1 = null;
    target.custOther2 = null;
    target.btnConfirm = null;
  }
}
