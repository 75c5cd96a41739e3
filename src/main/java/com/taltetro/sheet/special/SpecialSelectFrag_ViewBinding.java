/*
 * Binds the five views of the selection fragment's layout to its fields and clears them on unbind.
 * Each lookup is required, so a missing id or a view of another class fails the binding with an
 * exception naming the field. unbind nulls the same five fields and throws if called a second
 * time.
 */
package com.taltetro.sheet.special;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SpecialSelectFrag_ViewBinding implements Unbinder {
  private SpecialSelectFrag target;

  public SpecialSelectFrag_ViewBinding(SpecialSelectFrag target, View source) {
    this.target = target;

    target.itemSelect = Utils.findRequiredViewAsType(source, R.id.item_select, "field 'itemSelect'", RecyclerView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.editBranchNo = Utils.findRequiredViewAsType(source, R.id.edit_branch_no, "field 'editBranchNo'", EditText.class);
    target.topSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'topSearch'", LinearLayout.class);
    target.searchBranch = Utils.findRequiredViewAsType(source, R.id.search_branch, "field 'searchBranch'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecialSelectFrag target = this.target;
    // The first unbind has already cleared the target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemSelect = null;
    target.confirm = null;
    target.editBranchNo = null;
    target.topSearch = null;
    target.searchBranch = null;
  }
}
