/*
 * Wires ShelfLocationSelectFragment's view fields to the views in an inflated layout, and sends
 * clicks on the back button and the confirm button to the fragment's single onViewClicked handler.
 * The constructor does every lookup at once, so each listed id must exist in the given source view
 * with the stated widget type, or binding fails before the fragment can use any field. unbind
 * reverses this: it nulls each field on the fragment and detaches both click listeners, and it may
 * run only once per binding instance.
 */
package com.taltetro.frags.other;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.taltetro.mobilepos.R;
import com.taltetro.view.ClearEditText;

public class ShelfLocationSelectFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private ShelfLocationSelectFragment target;

  /**
   * Back button kept here only so unbind can remove its click listener.
   */
  private View view7f090590;

  /**
   * Confirm button, held for the same reason as the back button.
   */
  private View view7f0900c6;

  public ShelfLocationSelectFragment_ViewBinding(final ShelfLocationSelectFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the text names the field and method in
    // that error message.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    // The debouncing listener suppresses a rapid repeated click, so one tap does not fire the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both buttons call the same handler, which receives the clicked view and must tell them
        // apart itself.
        target.onViewClicked(clicked);
      }
    });
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
    target.lbCls = Utils.findRequiredViewAsType(source, R.id.lb_cls, "field 'lbCls'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSeelctName = Utils.findRequiredViewAsType(source, R.id.tv_seelct_name, "field 'tvSeelctName'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.lvSecondCls = Utils.findRequiredViewAsType(source, R.id.lv_second_cls, "field 'lvSecondCls'", LRecyclerView.class);
    target.lvThirdCls = Utils.findRequiredViewAsType(source, R.id.lv_third_cls, "field 'lvThirdCls'", RecyclerView.class);
    target.etMaxQty = Utils.findRequiredViewAsType(source, R.id.et_max_qty, "field 'etMaxQty'", TextInputEditText.class);
    target.etMinQty = Utils.findRequiredViewAsType(source, R.id.et_min_qty, "field 'etMinQty'", TextInputEditText.class);
    target.theInputHj = Utils.findRequiredViewAsType(source, R.id.theInputHj, "field 'theInputHj'", ClearEditText.class);
    target.lv3Cls = Utils.findRequiredViewAsType(source, R.id.lv_3_cls, "field 'lv3Cls'", RecyclerView.class);
    target.lv4Cls = Utils.findRequiredViewAsType(source, R.id.lv_4_cls, "field 'lv4Cls'", RecyclerView.class);
    target.llEditQty = Utils.findRequiredViewAsType(source, R.id.ll_edit_qty, "field 'llEditQty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShelfLocationSelectFragment target = this.target;
    // A second unbind on the same instance fails here instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theNavigationBar = null;
    target.tvItem = null;
    target.lbCls = null;
    target.btnSure = null;
    target.tvSeelctName = null;
    target.layoutBottom = null;
    target.lvSecondCls = null;
    target.lvThirdCls = null;
    target.etMaxQty = null;
    target.etMinQty = null;
    target.theInputHj = null;
    target.lv3Cls = null;
    target.lv4Cls = null;
    target.llEditQty = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so these views
    // no longer reach it.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
  }
}
