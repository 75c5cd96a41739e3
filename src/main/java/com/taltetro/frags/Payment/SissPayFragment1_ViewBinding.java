/*
 * Connects the views of a SissPayFragment1 layout to that fragment's fields and routes four button
 * clicks to its handler methods using ButterKnife's Utils helpers. The constructor finds each
 * required view in source, casts it to the declared type and stores it on target. The four
 * clickable views are also kept in fields here so that unbind can detach their listeners. unbind
 * clears every target field and listener, and it may run only once.
 */
package com.taltetro.frags.Payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.SquareLayout;

public class SissPayFragment1_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds it null and throws.
   */
  private SissPayFragment1 target;

  /**
   * These views are held here because unbind nulls the fragment's fields before it detaches the
   * listeners.
   */
  private View backButtonView;
  private View scanButtonView;
  private View verificationButtonView;
  private View sureButtonView;

  public SissPayFragment1_ViewBinding(final SissPayFragment1 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id, using the description string
    // in its message, so the whole binding fails in the constructor.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    backButtonView = view;
    // DebouncingOnClickListener suppresses repeat clicks in quick succession, so rapid taps call
    // onTheBackImageButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheBackImageButtonClicked();
      }
    });
    // findRequiredViewAsType does the lookup and the cast together, for views that need no
    // listener.
    target.theTextViewShouldPayAmount = Utils.findRequiredViewAsType(source, R.id.theTextViewShouldPayAmount, "field 'theTextViewShouldPayAmount'", TextView.class);
    target.theQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.theQRCodeImageView, "field 'theQRCodeImageView'", ImageView.class);
    target.theScanFrameLayout = Utils.findRequiredViewAsType(source, R.id.theScanFrameLayout, "field 'theScanFrameLayout'", SquareLayout.class);
    // The field name and the id differ in letter case; each must match its own declaration
    // exactly.
    target.theNoScanFramelayout = Utils.findRequiredViewAsType(source, R.id.theNoScanFrameLayout, "field 'theNoScanFramelayout'", LinearLayout.class);
    target.theMessageTextView = Utils.findRequiredViewAsType(source, R.id.theMessageTextView, "field 'theMessageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theScanButton, "field 'theScanButton' and method 'onTheScanButtonClicked'");
    target.theScanButton = Utils.castView(view, R.id.theScanButton, "field 'theScanButton'", Button.class);
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheScanButtonClicked();
      }
    });
    target.thePointAliTv = Utils.findRequiredViewAsType(source, R.id.the_point_ali_tv, "field 'thePointAliTv'", TextView.class);
    target.thePointWechatTv = Utils.findRequiredViewAsType(source, R.id.the_point_wechat_tv, "field 'thePointWechatTv'", TextView.class);
    target.thePointBranch_tv = Utils.findRequiredViewAsType(source, R.id.the_point_branch_tv, "field 'thePointBranch_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theVerificationButton, "field 'theVerificationButton' and method 'onTheVerificationButtonClicked'");
    target.theVerificationButton = Utils.castView(view, R.id.theVerificationButton, "field 'theVerificationButton'", Button.class);
    verificationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheVerificationButtonClicked();
      }
    });
    target.theTextViewVerification = Utils.findRequiredViewAsType(source, R.id.theTextViewVerification, "field 'theTextViewVerification'", LinearLayout.class);
    target.theSearchView = Utils.findRequiredViewAsType(source, R.id.theSearchView, "field 'theSearchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.theSureButton, "field 'theSureButton' and method 'onTheSureButtonClicked'");
    target.theSureButton = Utils.castView(view, R.id.theSureButton, "field 'theSureButton'", Button.class);
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheSureButtonClicked();
      }
    });
    target.theContentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.theContentRelativeLayout, "field 'theContentRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled, so a repeated call
    // fails at once.
    SissPayFragment1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTextViewShouldPayAmount = null;
    target.theQRCodeImageView = null;
    target.theScanFrameLayout = null;
    target.theNoScanFramelayout = null;
    target.theMessageTextView = null;
    target.theScanButton = null;
    target.thePointAliTv = null;
    target.thePointWechatTv = null;
    target.thePointBranch_tv = null;
    target.theVerificationButton = null;
    target.theTextViewVerification = null;
    target.theSearchView = null;
    target.theSureButton = null;
    target.theContentRelativeLayout = null;

    // The listeners are removed because each anonymous listener captures target and would
    // otherwise keep the fragment reachable from its views.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    verificationButtonView.setOnClickListener(null);
    verificationButtonView = null;
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
