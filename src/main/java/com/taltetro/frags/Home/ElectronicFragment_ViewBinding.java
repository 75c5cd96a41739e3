/*
 * Connects ElectronicFragment's five view fields to the views with matching ids in an inflated
 * layout, and clears them again on unbind. The constructor does every lookup at once. Each
 * description string names the field in the error raised when a required view is missing or of the
 * wrong type.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ElectronicFragment_ViewBinding implements Unbinder {
  private ElectronicFragment target;

  public ElectronicFragment_ViewBinding(ElectronicFragment target, View source) {
    this.target = target;

    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", Button.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvBranchNo = Utils.findRequiredViewAsType(source, R.id.tv_branchNo, "field 'tvBranchNo'", TextView.class);
  }

  @Override
  public void unbind() {
    ElectronicFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call; ElectronicFragment calls
    // unbind once per view destruction.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDownload = null;
    target.btnQuery = null;
    target.resultList = null;
    target.ibBack = null;
    target.tvBranchNo = null;
  }
}
