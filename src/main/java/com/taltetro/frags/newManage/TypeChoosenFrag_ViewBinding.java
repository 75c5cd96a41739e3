/*
 * Butter Knife binding for TypeChoosenFrag. The constructor fills each bound field from the
 * inflated view. It also wires the back, select-all, cancel and save views to the fragment's
 * onViewClicked. The four clickable views are kept so unbind can detach their listeners after
 * nulling the fields. A second unbind throws.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class TypeChoosenFrag_ViewBinding implements Unbinder {
  private TypeChoosenFrag target;

  /**
   * Kept only so unbind can remove the click listeners it set on these views.
   */
  private View ibBackView;
  private View tvChooseAllView;
  private View tvCancelView;
  private View tvSaveView;

  public TypeChoosenFrag_ViewBinding(final TypeChoosenFrag target, View source) {
    this.target = target;

    View view;
    // The view is found first and then cast, so the same reference can be both stored in the field
    // and given a listener; a missing id or wrong type throws, naming the field and method.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has handled
    // the first, so a double tap does not run onViewClicked twice and remove the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are bound directly by id and type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_chooseAll, "field 'tvChooseAll' and method 'onViewClicked'");
    target.tvChooseAll = Utils.castView(view, R.id.tv_chooseAll, "field 'tvChooseAll'", TextView.class);
    tvChooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.rlType = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'rlType'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TypeChoosenFrag target = this.target;
    // Once cleared, target is null, so any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.tvChooseAll = null;
    target.llType = null;
    target.tvCancel = null;
    target.tvSave = null;
    target.bottom = null;
    target.rlType = null;

    // Detaching the listeners drops the views' references to the fragment, and then the view
    // references themselves are released.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvChooseAllView.setOnClickListener(null);
    tvChooseAllView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
