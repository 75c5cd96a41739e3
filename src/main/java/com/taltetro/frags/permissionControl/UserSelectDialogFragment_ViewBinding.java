/*
 * Connects UserSelectDialogFragment's annotated fields and click handlers to the views under a
 * given root, and undoes that on unbind. The constructor looks up each view by id, failing if one
 * is missing or of the wrong type, and attaches debouncing click listeners that forward to the
 * fragment. unbind clears the fields and listeners and may run only once.
 */
package com.taltetro.frags.permissionControl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class UserSelectDialogFragment_ViewBinding implements Unbinder {
  private UserSelectDialogFragment target;

  private View closeBtnView;
  private View sureBtnView;

  @UiThread
  public UserSelectDialogFragment_ViewBinding(final UserSelectDialogFragment target, View source) {
    this.target = target;

    View view;
    // The close button feeds both click handlers, so its listener calls the View overload and then
    // the no-argument one, in that order.
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn', method 'onViewClicked', and method 'onViewClicked'");
    target.closeBtn = Utils.castView(view, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn, "field 'sureBtn' and method 'onViewClicked'");
    target.sureBtn = Utils.castView(view, R.id.sure_btn, "field 'sureBtn'", TextView.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.userlistRecyclerview = Utils.findRequiredViewAsType(source, R.id.userlist_recyclerview, "field 'userlistRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSelectDialogFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call; the fragment's
    // onDestroyView calls it once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.sureBtn = null;
    target.userlistRecyclerview = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
  }
}
