/*
 * Assigns each query field and the result list of WsmSaleItemSummaryFragment from its inflated
 * view, and clears them again in unbind. Every lookup is required and typed, so a missing id or a
 * view of another class throws while binding and names the field. The target's fields must be
 * visible at package level, because they are assigned directly.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

/**
 * Binds the query fields and result list of WsmSaleItemSummaryFragment. No click handlers are
 * attached here.
 */
public class WsmSaleItemSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private WsmSaleItemSummaryFragment target;

  public WsmSaleItemSummaryFragment_ViewBinding(WsmSaleItemSummaryFragment target, View source) {
    this.target = target;

    // Construction stops at the first missing or mistyped view, and fields assigned before that
    // point stay set.
    target.ib_back = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ib_back'", ImageButton.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_beginTime = Utils.findRequiredViewAsType(source, R.id.tv_beginTime, "field 'tv_beginTime'", TextView.class);
    target.tv_endTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    target.tv_custNo = Utils.findRequiredViewAsType(source, R.id.tv_custNo, "field 'tv_custNo'", TextView.class);
    target.ll_supNo = Utils.findRequiredViewAsType(source, R.id.ll_supNo, "field 'll_supNo'", LinearLayout.class);
    target.ll_branchNo = Utils.findRequiredViewAsType(source, R.id.ll_branchNo, "field 'll_branchNo'", LinearLayout.class);
    target.tv_branchNo = Utils.findRequiredViewAsType(source, R.id.tv_branchNo, "field 'tv_branchNo'", TextView.class);
    target.ll_d_branchNo = Utils.findRequiredViewAsType(source, R.id.ll_d_branchNo, "field 'll_d_branchNo'", LinearLayout.class);
    target.tv_d_branchNo = Utils.findRequiredViewAsType(source, R.id.tv_d_branchNo, "field 'tv_d_branchNo'", TextView.class);
    // The result list is bound as the app's XListView, so the layout must use that class or a
    // subclass under this id.
    target.lv_detailList = Utils.findRequiredViewAsType(source, R.id.lv_detailList, "field 'lv_detailList'", XListView.class);
    target.btn_query = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btn_query'", Button.class);
    target.ll_item_no = Utils.findRequiredViewAsType(source, R.id.ll_item_no, "field 'll_item_no'", LinearLayout.class);
    target.et_item_no = Utils.findRequiredViewAsType(source, R.id.et_item_no, "field 'et_item_no'", EditText.class);
  }

  @Override
  public void unbind() {
    WsmSaleItemSummaryFragment target = this.target;
    // Calling unbind twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only references are dropped; no listeners were attached here, so none need removing.
    target.ib_back = null;
    target.tv_title = null;
    target.tv_beginTime = null;
    target.tv_endTime = null;
    target.tv_custNo = null;
    target.ll_supNo = null;
    target.ll_branchNo = null;
    target.tv_branchNo = null;
    target.ll_d_branchNo = null;
    target.tv_d_branchNo = null;
    target.lv_detailList = null;
    target.btn_query = null;
    target.ll_item_no = null;
    target.et_item_no = null;
  }
}
