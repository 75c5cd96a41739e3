/*
 * Binds MianPermissionFragment's two labels, two text fields, a ListView and an ExpandableListView
 * from its layout. Clicks on both text fields and on two buttons go to the fragment's single
 * onViewClicked handler. The two buttons are looked up only for their listeners and get no field
 * on the fragment. Each of the four clickable views is held here so unbind can detach its listener
 * after nulling the fragment's fields; a second unbind call throws.
 */
package com.taltetro.frags.permissionControl;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class MianPermissionFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MianPermissionFragment target;

  private View view7f0901da;

  private View view7f0901db;

  private View view7f0900bc;

  private View view7f0900ba;

  public MianPermissionFragment_ViewBinding(final MianPermissionFragment target, View source) {
    this.target = target;

    View view;
    target.tvUserIdLab = Utils.findRequiredViewAsType(source, R.id.tv_userId_lab, "field 'tvUserIdLab'", TextView.class);
    // The text fields respond to clicks as well as holding input, so the shared handler must
    // branch on the view id.
    view = Utils.findRequiredView(source, R.id.et_userId, "field 'etUserId' and method 'onViewClicked'");
    target.etUserId = Utils.castView(view, R.id.et_userId, "field 'etUserId'", EditText.class);
    view7f0901da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvUsernameLab = Utils.findRequiredViewAsType(source, R.id.tv_username_lab, "field 'tvUsernameLab'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_username, "field 'etUsername' and method 'onViewClicked'");
    target.etUsername = Utils.castView(view, R.id.et_username, "field 'etUsername'", EditText.class);
    view7f0901db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.groupRecyclerview = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'groupRecyclerview'", ListView.class);
    target.permissionExpandblelist = Utils.findRequiredViewAsType(source, R.id.permissionExpandblelist, "field 'permissionExpandblelist'", ExpandableListView.class);
    // Looked up by id only for its click listener, yet the layout must still contain it or binding
    // fails.
    view = Utils.findRequiredView(source, R.id.btn_resever, "method 'onViewClicked'");
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_query, "method 'onViewClicked'");
    view7f0900ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MianPermissionFragment target = this.target;
    // Guards against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserIdLab = null;
    target.etUserId = null;
    target.tvUsernameLab = null;
    target.etUsername = null;
    target.groupRecyclerview = null;
    target.permissionExpandblelist = null;

    // Listeners are removed for all four clickable views, including the two buttons that have no
    // field.
    view7f0901da.setOnClickListener(null);
    view7f0901da = null;
    view7f0901db.setOnClickListener(null);
    view7f0901db = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
    view7f0900ba.setOnClickListener(null);
    view7f0900ba = null;
  }
}
