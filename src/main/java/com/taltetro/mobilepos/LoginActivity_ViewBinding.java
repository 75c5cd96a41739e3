/*
 * Connects LoginActivity's five annotated fields to views in the activity's decor view, and clears
 * them again on unbind. Each lookup is required, so a missing or wrongly typed view fails at bind
 * time.
 */
package com.taltetro.mobilepos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Looks the views up in the whole window hierarchy, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.theUserNameEditText = Utils.findRequiredViewAsType(source, R.id.theUserNameEditText, "field 'theUserNameEditText'", EditText.class);
    target.thePasswdEditText = Utils.findRequiredViewAsType(source, R.id.thePasswdEditText, "field 'thePasswdEditText'", EditText.class);
    target.theLoginButton = Utils.findRequiredViewAsType(source, R.id.theLoginButton, "field 'theLoginButton'", Button.class);
    target.theOfflineLogin = Utils.findRequiredViewAsType(source, R.id.theOfflineLogin, "field 'theOfflineLogin'", Button.class);
    target.theConnectSettingButton = Utils.findRequiredViewAsType(source, R.id.theConnectSettingButton, "field 'theConnectSettingButton'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding clears the target first, so a second call throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theUserNameEditText = null;
    target.thePasswdEditText = null;
    target.theLoginButton = null;
    target.theOfflineLogin = null;
    target.theConnectSettingButton = null;
  }
}
