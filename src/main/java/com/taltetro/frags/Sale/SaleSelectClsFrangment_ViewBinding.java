/*
 * Wires the views of a SaleSelectClsFrangment layout into the fragment's fields and sends taps on
 * the back button and the confirm button to its onViewClicked. The constructor looks up each
 * required view in the given source view and fails if one is missing or has the wrong type. unbind
 * undoes this by clearing the fields and detaching both click listeners, and it may run only once
 * per binding.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SaleSelectClsFrangment_ViewBinding implements Unbinder {
  private SaleSelectClsFrangment target;

  /**
   * Kept so that unbind can still reach the back button to remove its click listener after the
   * target's field has been nulled.
   */
  private View view7f090590;

  private View view7f0900c6;

  public SaleSelectClsFrangment_ViewBinding(final SaleSelectClsFrangment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and the click method so that error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    // The debouncing listener ignores a tap that comes before the previous one has been released,
    // so rapid repeated taps do not call onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
    target.lbCls = Utils.findRequiredViewAsType(source, R.id.lb_cls, "field 'lbCls'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSeelctName = Utils.findRequiredViewAsType(source, R.id.tv_seelct_name, "field 'tvSeelctName'", TextView.class);
    target.lvSecondCls = Utils.findRequiredViewAsType(source, R.id.lv_second_cls, "field 'lvSecondCls'", ListView.class);
    target.lvThirdCls = Utils.findRequiredViewAsType(source, R.id.lv_third_cls, "field 'lvThirdCls'", ListView.class);
  }

  @Override
  public void unbind() {
    SaleSelectClsFrangment target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theNavigationBar = null;
    target.lbCls = null;
    target.btnSure = null;
    target.tvSeelctName = null;
    target.lvSecondCls = null;
    target.lvThirdCls = null;

    // Each anonymous listener captures the target fragment, so removing it stops the retained view
    // from keeping the fragment reachable.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
  }
}
