/*
 * Binds the pick-detail fragment's views for ButterKnife. The constructor looks up each bound id
 * in the inflated layout, casts it to the field's type and assigns it. For the back, scan and save
 * ids it also attaches a debouncing click listener that forwards to onViewClicked. unbind clears
 * those fields and listeners, and may run only once for each binding.
 */
package com.taltetro.frags.wechatBill;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class PickBillDetailtFrag_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind and checked there to detect a second call.
   */
  private PickBillDetailtFrag target;

  private View ibBackClickable;

  private View scanGoodsClickable;

  private View saveClickable;

  /**
   * findRequiredView and findRequiredViewAsType throw an IllegalStateException that names the
   * field when the layout lacks the id, and castView throws when the view has the wrong type.
   */
  public PickBillDetailtFrag_ViewBinding(final PickBillDetailtFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    // Kept so unbind can detach this listener after the fragment's field is cleared.
    ibBackClickable = view;
    // The debouncing listener drops further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.theTopLayout = Utils.findRequiredViewAsType(source, R.id.theTopLayout, "field 'theTopLayout'", FrameLayout.class);
    target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_no, "field 'tvSheetNo'", TextView.class);
    target.tranNoCums = Utils.findRequiredViewAsType(source, R.id.tranNoCums, "field 'tranNoCums'", LinearLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.tvWay = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tvWay'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.tvQty = Utils.findRequiredViewAsType(source, R.id.tv_qty, "field 'tvQty'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_scan_goods, "field 'btnScanGoods' and method 'onViewClicked'");
    target.btnScanGoods = Utils.castView(view, R.id.btn_scan_goods, "field 'btnScanGoods'", Button.class);
    scanGoodsClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    saveClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llAction'", LinearLayout.class);
    target.theBottomLayout = Utils.findRequiredViewAsType(source, R.id.theBottomLayout, "field 'theBottomLayout'", LinearLayout.class);
    target.smlvGoods = Utils.findRequiredViewAsType(source, R.id.smlv_goods, "field 'smlvGoods'", RecyclerView.class);
    target.tvPickStatus = Utils.findRequiredViewAsType(source, R.id.tv_pick_status, "field 'tvPickStatus'", TextView.class);
    target.imgPickSure = Utils.findRequiredViewAsType(source, R.id.img_pick_sure, "field 'imgPickSure'", ImageView.class);
    target.llPickStatus = Utils.findRequiredViewAsType(source, R.id.ll_pick_status, "field 'llPickStatus'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PickBillDetailtFrag target = this.target;
    // A second unbind throws; the fragment calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind fails the check above.
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.theTopLayout = null;
    target.tvSheetNo = null;
    target.tranNoCums = null;
    target.ll = null;
    target.tvName = null;
    target.tvTel = null;
    target.tvWay = null;
    target.titleLayout = null;
    target.tvQty = null;
    target.tvMoney = null;
    target.llTotal = null;
    target.btnScanGoods = null;
    target.btnSave = null;
    target.llAction = null;
    target.theBottomLayout = null;
    target.smlvGoods = null;
    target.tvPickStatus = null;
    target.imgPickSure = null;
    target.llPickStatus = null;

    // Removing the listeners stops the views from holding references to the fragment after
    // unbinding.
    ibBackClickable.setOnClickListener(null);
    ibBackClickable = null;
    scanGoodsClickable.setOnClickListener(null);
    scanGoodsClickable = null;
    saveClickable.setOnClickListener(null);
    saveClickable = null;
  }
}
