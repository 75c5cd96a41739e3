/*
 * Connects ConnectSettingFragment's view fields to the views with matching ids in its layout. The
 * constructor finds each required view, casts it to the declared type and assigns it to the
 * target. No click listeners are attached here. unbind sets every field back to null once and
 * throws if it is called again.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.taltetro.mobilepos.R;

public class ConnectSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which uses null to mark the bindings as cleared.
   */
  private ConnectSettingFragment target;

  public ConnectSettingFragment_ViewBinding(ConnectSettingFragment target, View source) {
    this.target = target;

    // The view with this id is cast to TextView, so it must be a TextView or a subclass, or the
    // cast fails with the quoted field name.
    target.theBackImageButton = Utils.findRequiredViewAsType(source, R.id.theBackImageButton, "field 'theBackImageButton'", TextView.class);
    target.theComentProblem = Utils.findRequiredViewAsType(source, R.id.theComentProblem, "field 'theComentProblem'", TextView.class);
    // The IP, port, branch, pos and temp inputs are bound as TextInputEditText from the Material
    // library.
    target.theIPEditText = Utils.findRequiredViewAsType(source, R.id.theIPEditText, "field 'theIPEditText'", TextInputEditText.class);
    target.mScanIp = Utils.findRequiredViewAsType(source, R.id.scan_ip, "field 'mScanIp'", ImageButton.class);
    target.thePortEditText = Utils.findRequiredViewAsType(source, R.id.thePortEditText, "field 'thePortEditText'", TextInputEditText.class);
    target.btn_cheak_site = Utils.findRequiredViewAsType(source, R.id.btn_cheak_site, "field 'btn_cheak_site'", Button.class);
    target.theBranchEditText = Utils.findRequiredViewAsType(source, R.id.theBranchEditText, "field 'theBranchEditText'", TextInputEditText.class);
    target.thePosEditText = Utils.findRequiredViewAsType(source, R.id.thePosEditText, "field 'thePosEditText'", TextInputEditText.class);
    target.theTempEditText = Utils.findRequiredViewAsType(source, R.id.theTempEditText, "field 'theTempEditText'", TextInputEditText.class);
    target.theConfirmButton = Utils.findRequiredViewAsType(source, R.id.theConfirmButton, "field 'theConfirmButton'", Button.class);
    target.btn_clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btn_clear'", Button.class);
    target.theWarningText = Utils.findRequiredViewAsType(source, R.id.theWarningText, "field 'theWarningText'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectSettingFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field keeps the fragment from holding the destroyed views.
    target.theBackImageButton = null;
    target.theComentProblem = null;
    target.theIPEditText = null;
    target.mScanIp = null;
    target.thePortEditText = null;
    target.btn_cheak_site = null;
    target.theBranchEditText = null;
    target.thePosEditText = null;
    target.theTempEditText = null;
    target.theConfirmButton = null;
    target.btn_clear = null;
    target.theWarningText = null;
    target.mTvVersion = null;
  }
}
