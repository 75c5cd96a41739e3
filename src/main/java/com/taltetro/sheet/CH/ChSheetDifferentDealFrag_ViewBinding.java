/*
 * Connects ChSheetDifferentDealFrag's annotated fields and click methods to the views of its
 * inflated layout, and later undoes that connection. The constructor looks up each view by id,
 * stores it on the fragment, and for the four clickable views keeps a reference and attaches a
 * listener that forwards to the fragment's handler. unbind nulls the fragment fields, detaches the
 * listeners and may succeed only once per binding.
 */
package com.taltetro.sheet.CH;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ChSheetDifferentDealFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private ChSheetDifferentDealFrag target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment
   * fields are nulled.
   */
  private View ibBackClickView;
  private View tvPrintClickView;
  private View btnConfirmClickView;
  private View btnWritebackClickView;

  public ChSheetDifferentDealFrag_ViewBinding(final ChSheetDifferentDealFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, naming the field and method in the
    // message, so a layout change shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onIbBackClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackClickView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling the fragment
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbBackClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_print, "field 'tvPrint' and method 'onTvPrintClicked'");
    target.tvPrint = Utils.castView(view, R.id.tv_print, "field 'tvPrint'", TextView.class);
    tvPrintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPrintClicked();
      }
    });
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    // The btn_back id is bound to the field btnConfirm and to onBtnConfirmClicked.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_back, "field 'btnConfirm'", Button.class);
    btnConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_writeback_original_list, "field 'btnWritebackOriginalList' and method 'onBtnWritebackOriginalListClicked'");
    target.btnWritebackOriginalList = Utils.castView(view, R.id.btn_writeback_original_list, "field 'btnWritebackOriginalList'", Button.class);
    btnWritebackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWritebackOriginalListClicked();
      }
    });
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.chDifferentListview = Utils.findRequiredViewAsType(source, R.id.ch_different_listview, "field 'chDifferentListview'", ListView.class);
  }

  @Override
  public void unbind() {
    ChSheetDifferentDealFrag target = this.target;
    // A second call throws, so the fragment must unbind exactly once for each binding it creates.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.tvPrint = null;
    target.flTitle = null;
    target.btnConfirm = null;
    target.btnWritebackOriginalList = null;
    target.llBtn = null;
    target.chDifferentListview = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes.
    ibBackClickView.setOnClickListener(null);
    ibBackClickView = null;
    tvPrintClickView.setOnClickListener(null);
    tvPrintClickView = null;
    btnConfirmClickView.setOnClickListener(null);
    btnConfirmClickView = null;
    btnWritebackClickView.setOnClickListener(null);
    btnWritebackClickView = null;
  }
}
