/*
 * Connects the package-number picker layout to a JhSheetEditPackgateFrag: the constructor finds
 * each view by id, checks its type and stores it on the fragment. Four clickable views (the back
 * image button and the new, cancle and sure buttons) all forward to the single onViewClicked
 * method, which tells them apart by view id. unbind clears the fields and listeners once, and
 * calling it again throws.
 */
package com.taltetro.sheet.JH;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * 调拨选择箱号
 */

public class JhSheetEditPackgateFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private JhSheetEditPackgateFrag target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners.
   */
  private View view7f09020f;

  private View view7f0900b2;

  private View view7f090089;

  private View view7f0900c6;

  /**
   * A missing id or a wrong widget type fails here with an exception naming the field, so the
   * layout and the fragment's fields must stay in step.
   */
  public JhSheetEditPackgateFrag_ViewBinding(final JhSheetEditPackgateFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    view7f09020f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view itself, because onViewClicked switches on its id to pick the
        // action.
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_new, "field 'btnNew' and method 'onViewClicked'");
    target.btnNew = Utils.castView(view, R.id.btn_new, "field 'btnNew'", Button.class);
    view7f0900b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llPackageNo = Utils.findRequiredViewAsType(source, R.id.ll_package_no, "field 'llPackageNo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancle, "field 'btnCancle' and method 'onViewClicked'");
    target.btnCancle = Utils.castView(view, R.id.btn_cancle, "field 'btnCancle'", Button.class);
    view7f090089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // llBtn, llPackageNo and lvGoods get no listener here; list item clicks are handled by the
    // adapter the fragment installs.
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.lvGoods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lvGoods'", ListView.class);
  }

  @Override
  public void unbind() {
    JhSheetEditPackgateFrag target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.etSearch = null;
    target.btnNew = null;
    target.llPackageNo = null;
    target.btnCancle = null;
    target.btnSure = null;
    target.llBtn = null;
    target.lvGoods = null;

    // Detaching the listeners removes the views' references to anonymous classes that hold the
    // fragment through the captured target.
    view7f09020f.setOnClickListener(null);
    view7f09020f = null;
    view7f0900b2.setOnClickListener(null);
    view7f0900b2 = null;
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
  }
}
