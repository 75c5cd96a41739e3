/*
 * Binds the selection fragment to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the matching fragment field. It attaches debouncing click listeners
 * that forward to onViewClicked for the five clickable views. unbind reverses this: it nulls the
 * fragment fields, detaches those listeners, and refuses to run twice.
 */
package com.taltetro.sheet.distributionPool;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class DistributionPoolSelectFrag_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value marks the bindings as already released.
   */
  private DistributionPoolSelectFrag target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the fragment fields
   * are cleared.
   */
  private View ibBackView;

  private View llDBranchNoView;

  private View cbBranchRangeAllView;

  private View btnExitView;

  private View btnNextView;

  public DistributionPoolSelectFrag_ViewBinding(final DistributionPoolSelectFrag target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout;
    // castView then checks the view against the declared type.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // Each debouncing listener hands the clicked view to the shared onViewClicked, which switches
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Non-clickable views are looked up and type-checked in one step, since no listener needs the
    // raw view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.tvDBranch = Utils.findRequiredViewAsType(source, R.id.tv_d_branch, "field 'tvDBranch'", TextView.class);
    target.ivDBranchRight = Utils.findRequiredViewAsType(source, R.id.iv_d_branch_right, "field 'ivDBranchRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_d_branch_no, "field 'llDBranchNo' and method 'onViewClicked'");
    target.llDBranchNo = Utils.castView(view, R.id.ll_d_branch_no, "field 'llDBranchNo'", LinearLayout.class);
    llDBranchNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbUnifiedDistribution = Utils.findRequiredViewAsType(source, R.id.rb_unified_distribution, "field 'rbUnifiedDistribution'", RadioButton.class);
    target.rbDirectDistribution = Utils.findRequiredViewAsType(source, R.id.rb_direct_distribution, "field 'rbDirectDistribution'", RadioButton.class);
    target.rgDistribution = Utils.findRequiredViewAsType(source, R.id.rg_distribution, "field 'rgDistribution'", RadioGroup.class);
    target.llDistribution = Utils.findRequiredViewAsType(source, R.id.ll_distribution, "field 'llDistribution'", LinearLayout.class);
    target.tvDataRange = Utils.findRequiredViewAsType(source, R.id.tv_data_range, "field 'tvDataRange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_branch_range_all, "field 'cbBranchRangeAll' and method 'onViewClicked'");
    target.cbBranchRangeAll = Utils.castView(view, R.id.cb_branch_range_all, "field 'cbBranchRangeAll'", CheckBox.class);
    cbBranchRangeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llDataRange = Utils.findRequiredViewAsType(source, R.id.ll_data_range, "field 'llDataRange'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
  }

  @Override
  public void unbind() {
    DistributionPoolSelectFrag target = this.target;
    // A second call throws instead of silently doing nothing, because target was nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.tvDBranch = null;
    target.ivDBranchRight = null;
    target.llDBranchNo = null;
    target.rbUnifiedDistribution = null;
    target.rbDirectDistribution = null;
    target.rgDistribution = null;
    target.llDistribution = null;
    target.tvDataRange = null;
    target.cbBranchRangeAll = null;
    target.llDataRange = null;
    target.btnExit = null;
    target.btnNext = null;
    target.llBottomBar = null;
    target.lvBranch = null;

    // Listeners are removed from the saved views so they no longer call into the fragment.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    llDBranchNoView.setOnClickListener(null);
    llDBranchNoView = null;
    cbBranchRangeAllView.setOnClickListener(null);
    cbBranchRangeAllView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
