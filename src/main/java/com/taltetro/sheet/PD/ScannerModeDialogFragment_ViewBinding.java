/*
 * Wires a ScannerModeDialogFragment to its inflated view. The constructor looks up the title and
 * four option TextViews by id, stores them in the target's fields, and sends clicks on each option
 * to the target's single onViewClicked handler. Each clicked view is also kept in this object so
 * unbind can later detach its listener. unbind is meant to run once after construction: it clears
 * the target's view fields and the listeners, and a second call throws.
 */
package com.taltetro.sheet.PD;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/** 盘点单：手工扫描输入 模式选择*/
public class ScannerModeDialogFragment_ViewBinding implements Unbinder {
  private ScannerModeDialogFragment target;

  public ScannerModeDialogFragment_ViewBinding(ScannerModeDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing or the view is
    // not a TextView, so layout and field must stay in step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // The view is found once, cast for the field, and also kept in `view` so that the same
    // instance gets the listener below.
    target.autoAdd = Utils.castView(view = Utils.findRequiredView(source, R.id.auto_add, "field 'autoAdd' and method 'onViewClicked'"), R.id.auto_add, "field 'autoAdd'", TextView.class);
    autoAddClick = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap yields one onViewClicked
    // call; all four options share that handler, which must tell them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.maulCount = Utils.castView(view = Utils.findRequiredView(source, R.id.maul_count, "field 'maulCount' and method 'onViewClicked'"), R.id.maul_count, "field 'maulCount'", TextView.class);
    maulCountClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scannerSite = Utils.castView(view = Utils.findRequiredView(source, R.id.scanner_site, "field 'scannerSite' and method 'onViewClicked'"), R.id.scanner_site, "field 'scannerSite'", TextView.class);
    scannerSiteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.maulCode = Utils.castView(view = Utils.findRequiredView(source, R.id.maul_code, "field 'maulCode' and method 'onViewClicked'"), R.id.maul_code, "field 'maulCode'", TextView.class);
    maulCodeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScannerModeDialogFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.autoAdd = null;
    target.maulCount = null;
    target.scannerSite = null;
    target.maulCode = null;

    // The listeners hold a reference to the target, so they are removed from the kept views before
    // those views are dropped.
    autoAddClick.setOnClickListener(null);
    autoAddClick = null;
    maulCountClick.setOnClickListener(null);
    maulCountClick = null;
    scannerSiteClick.setOnClickListener(null);
    scannerSiteClick = null;
    maulCodeClick.setOnClickListener(null);
    maulCodeClick = null;
  }

  /**
   * Kept only so unbind can reach the views whose listeners were set in the constructor.
   */
  private View autoAddClick;
  private View maulCountClick;
  private View scannerSiteClick;
  private View maulCodeClick;
}
