/*
 * Wires the account screen's seven view fields from a given root view and later releases them. The
 * constructor looks up each view by id and expected type and stores it straight into the
 * fragment's field, and unbind sets those fields back to null so the fragment stops holding the
 * views.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type,
    // and the message names the field that failed.
    target.theAccountEditText = Utils.findRequiredViewAsType(source, R.id.theAccountEditText, "field 'theAccountEditText'", EditText.class);
    target.theBranchEditText = Utils.findRequiredViewAsType(source, R.id.theBranchEditText, "field 'theBranchEditText'", EditText.class);
    target.thePosIdEditText = Utils.findRequiredViewAsType(source, R.id.thePosIdEditText, "field 'thePosIdEditText'", EditText.class);
    target.theDeviceIdEditText = Utils.findRequiredViewAsType(source, R.id.theDeviceIdEditText, "field 'theDeviceIdEditText'", EditText.class);
    target.theVersionTextView = Utils.findRequiredViewAsType(source, R.id.theVersionTextView, "field 'theVersionTextView'", TextView.class);
    target.theCacheUtil = Utils.findRequiredViewAsType(source, R.id.theCacheUtil, "field 'theCacheUtil'", TextView.class);
    target.theCacheLl = Utils.findRequiredViewAsType(source, R.id.theCacheLl, "field 'theCacheLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theAccountEditText = null;
    target.theBranchEditText = null;
    target.thePosIdEditText = null;
    target.theDeviceIdEditText = null;
    target.theVersionTextView = null;
    target.theCacheUtil = null;
    target.theCacheLl = null;
  }
}
