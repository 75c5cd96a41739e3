/*
 * Binds DistributionPoolCompleteFrag's annotated view fields from a root view and routes clicks on
 * the back and exit views to its onViewClicked. The constructor looks up each view by id and
 * assigns it to the fragment; a missing view or a view of the wrong type fails at bind time.
 * unbind reverses this: it nulls the fragment's view fields and detaches both click listeners, and
 * it can run only once.
 */
package com.taltetro.sheet.distributionPool;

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

public class DistributionPoolCompleteFrag_ViewBinding implements Unbinder {
  private DistributionPoolCompleteFrag target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View ibBackView;

  private View btnExitView;

  public DistributionPoolCompleteFrag_ViewBinding(final DistributionPoolCompleteFrag target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the message text names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    target.lvSheet = Utils.findRequiredViewAsType(source, R.id.lv_sheet, "field 'lvSheet'", ListView.class);
  }

  @Override
  public void unbind() {
    DistributionPoolCompleteFrag target = this.target;
    // The null target marks that the bindings were already cleared, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.btnExit = null;
    target.llBottomBar = null;
    target.lvSheet = null;

    // Listeners are removed so the views no longer call into the fragment after unbind.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
  }
}
