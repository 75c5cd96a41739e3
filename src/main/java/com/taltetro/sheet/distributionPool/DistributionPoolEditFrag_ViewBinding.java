/*
 * Finds the fragment's views in the inflated root by id, stores them in its fields, and routes the
 * three buttons to onViewClicked through debouncing click listeners. ButterKnife.bind creates it
 * in onCreateView, and the fragment calls unbind from onDestroyView to undo every assignment.
 */
package com.taltetro.sheet.distributionPool;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class DistributionPoolEditFrag_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as already cleared.
   */
  private DistributionPoolEditFrag target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View viewIbBack;
  private View viewBtnBack;
  private View viewBtnNext;

  public DistributionPoolEditFrag_ViewBinding(final DistributionPoolEditFrag target, View source) {
    this.target = target;

    View view;
    // Fails when the layout lacks the id; the text names the field and method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    viewIbBack = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    target.lvEditDetail = Utils.findRequiredViewAsType(source, R.id.lv_edit_detail, "field 'lvEditDetail'", XListView.class);
  }

  @Override
  public void unbind() {
    DistributionPoolEditFrag target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.btnBack = null;
    target.btnNext = null;
    target.llBottomBar = null;
    target.lvEditDetail = null;

    // Detaching the listeners removes the views' references to the fragment.
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
