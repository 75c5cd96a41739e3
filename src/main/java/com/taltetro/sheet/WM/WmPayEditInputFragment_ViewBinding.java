/*
 * Binds WmPayEditInputFragment's annotated fields to views found by id in the inflated layout, and
 * routes clicks on the cancel and continue buttons to onViewClicked. The constructor does the
 * lookups and listener setup. unbind clears every field and detaches both listeners, and it can
 * run only once.
 */
package com.taltetro.sheet.WM;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.ApScannerKeyboard;

public class WmPayEditInputFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private WmPayEditInputFragment target;

  /**
   * Kept so unbind can detach this button's click listener.
   */
  private View view7f090088;

  private View view7f09008d;

  public WmPayEditInputFragment_ViewBinding(final WmPayEditInputFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout, so layout and fields
    // must stay in step.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", FrameLayout.class);
    target.tvSheetAmtTag = Utils.findRequiredViewAsType(source, R.id.tv_sheet_amt_tag, "field 'tvSheetAmtTag'", TextView.class);
    target.tvSheetAmt = Utils.findRequiredViewAsType(source, R.id.tv_sheet_amt, "field 'tvSheetAmt'", TextView.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbPart = Utils.findRequiredViewAsType(source, R.id.rb_part, "field 'rbPart'", RadioButton.class);
    target.rgPay = Utils.findRequiredViewAsType(source, R.id.rg_pay, "field 'rgPay'", RadioGroup.class);
    target.theInputEditText = Utils.findRequiredViewAsType(source, R.id.theInputEditText, "field 'theInputEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view7f090088 = view;
    // The debouncing listener drops repeat clicks that arrive while a click is still being
    // handled, so one double tap on cancel reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continuity, "field 'btnContinuity' and method 'onViewClicked'");
    target.btnContinuity = Utils.castView(view, R.id.btn_continuity, "field 'btnContinuity'", Button.class);
    view7f09008d = view;
    // Uses the same debounced routing as cancel; the fragment tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.scannerKeyboard = Utils.findRequiredViewAsType(source, R.id.scannerKeyboard, "field 'scannerKeyboard'", ApScannerKeyboard.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WmPayEditInputFragment target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.tvSheetAmtTag = null;
    target.tvSheetAmt = null;
    target.rbAll = null;
    target.rbPart = null;
    target.rgPay = null;
    target.theInputEditText = null;
    target.btnCancel = null;
    target.btnContinuity = null;
    target.scannerKeyboard = null;
    target.llBtn = null;

    // Clearing the listeners stops the buttons from keeping a reference to the fragment after
    // unbind.
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
    view7f09008d.setOnClickListener(null);
    view7f09008d = null;
  }
}
