/*
 * Fills the @BindView fields of UserCopyDialogFragment from its layout. It attaches debouncing
 * click listeners that call onViewClicked for the close button, the confirm button and the
 * all-select checkbox, matching the fragment's @OnClick ids. unbind, which the fragment calls from
 * onDestroyView, nulls the four fields and detaches the three listeners; calling it twice throws.
 */
package com.taltetro.frags.permissionControl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class UserCopyDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeat call is caught.
   */
  private UserCopyDialogFragment target;

  private View view7f090122;

  private View view7f090516;

  private View view7f090051;

  public UserCopyDialogFragment_ViewBinding(final UserCopyDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'onViewClicked'");
    target.closeBtn = Utils.castView(view, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    view7f090122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn, "field 'sureBtn' and method 'onViewClicked'");
    target.sureBtn = Utils.castView(view, R.id.sure_btn, "field 'sureBtn'", TextView.class);
    view7f090516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.userlistRecyclerview = Utils.findRequiredViewAsType(source, R.id.userlist_recyclerview, "field 'userlistRecyclerview'", RecyclerView.class);
    // The checkbox gets a click listener here as well as the fragment's own checked-change
    // listener, so a tap fires both.
    view = Utils.findRequiredView(source, R.id.all_select_cb, "field 'allSelectCb' and method 'onViewClicked'");
    target.allSelectCb = Utils.castView(view, R.id.all_select_cb, "field 'allSelectCb'", CheckBox.class);
    view7f090051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UserCopyDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.sureBtn = null;
    target.userlistRecyclerview = null;
    target.allSelectCb = null;

    // Detaching the listeners stops these views from holding the dialog fragment after unbinding.
    view7f090122.setOnClickListener(null);
    view7f090122 = null;
    view7f090516.setOnClickListener(null);
    view7f090516 = null;
    view7f090051.setOnClickListener(null);
    view7f090051 = null;
  }
}
