/*
 * Connects a payment-entry fragment to its inflated layout. The constructor looks up nine views by
 * resource id in the given root view and stores each, cast to the expected widget type, in a field
 * of the target fragment. unbind() later sets those same fields to null and drops the reference to
 * the fragment. Construction must come before unbind, and unbind may run only once.
 */
package com.taltetro.frags.Payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.SquareLayout;

public class UnionInpuFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; null afterwards marks the bindings as cleared.
   */
  private UnionInpuFragment target;

  public UnionInpuFragment_ViewBinding(UnionInpuFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong widget type fails here, and the quoted
    // field name appears in that error.
    target.theBackImageButton = Utils.findRequiredViewAsType(source, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    target.tvTite = Utils.findRequiredViewAsType(source, R.id.tv_tite, "field 'tvTite'", TextView.class);
    target.theNavigationBar = Utils.findRequiredViewAsType(source, R.id.theNavigationBar, "field 'theNavigationBar'", RelativeLayout.class);
    target.theTextViewShouldPayAmount = Utils.findRequiredViewAsType(source, R.id.theTextViewShouldPayAmount, "field 'theTextViewShouldPayAmount'", TextView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.theConfirmButton = Utils.findRequiredViewAsType(source, R.id.theConfirmButton, "field 'theConfirmButton'", Button.class);
    target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
    target.theCodeEditText = Utils.findRequiredViewAsType(source, R.id.theCodeEditText, "field 'theCodeEditText'", EditText.class);
    target.theScanFrameLayout = Utils.findRequiredViewAsType(source, R.id.theScanFrameLayout, "field 'theScanFrameLayout'", SquareLayout.class);
  }

  @Override
  public void unbind() {
    UnionInpuFragment target = this.target;
    // A second call to unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fragment's fields are nulled, so later calls see the cleared
    // state.
    this.target = null;

    target.theBackImageButton = null;
    target.tvTite = null;
    target.theNavigationBar = null;
    target.theTextViewShouldPayAmount = null;
    target.llHead = null;
    target.theConfirmButton = null;
    target.ibScan = null;
    target.theCodeEditText = null;
    target.theScanFrameLayout = null;
  }
}
