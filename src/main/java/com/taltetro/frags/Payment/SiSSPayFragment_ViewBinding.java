/*
 * Binds the views of a SiSSPayFragment layout to the fragment's fields and routes four button
 * clicks to its handler methods. The constructor looks up each view in the source view by id and
 * assigns it to the target. The four clickable views are also kept here so that unbind can detach
 * their listeners. unbind may run only once, and afterwards every view field it lists on the
 * fragment is null.
 */
package com.taltetro.frags.Payment;

import android.view.SurfaceView;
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

public class SiSSPayFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private SiSSPayFragment target;

  /**
   * These four fields hold the clickable views so unbind can remove their listeners after the
   * target's own fields are nulled.
   */
  private View view7f090590;

  private View view7f09068c;

  private View view7f0906c4;

  private View view7f0906a2;

  public SiSSPayFragment_ViewBinding(final SiSSPayFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // missing, so a layout without this view fails at binding time.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Views without handlers use findRequiredViewAsType, which looks up and casts in one step and
    // fails if the id is missing or the view has another type.
    target.theTextViewShouldPayAmount = Utils.findRequiredViewAsType(source, R.id.theTextViewShouldPayAmount, "field 'theTextViewShouldPayAmount'", TextView.class);
    target.theQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.theQRCodeImageView, "field 'theQRCodeImageView'", ImageView.class);
    target.theScanFrameLayout = Utils.findRequiredViewAsType(source, R.id.theScanFrameLayout, "field 'theScanFrameLayout'", SquareLayout.class);
    target.theNoScanFramelayout = Utils.findRequiredViewAsType(source, R.id.theNoScanFrameLayout, "field 'theNoScanFramelayout'", LinearLayout.class);
    target.theMessageTextView = Utils.findRequiredViewAsType(source, R.id.theMessageTextView, "field 'theMessageTextView'", TextView.class);
    // Bound the same way as the back button: the view is looked up, cast, kept and given a
    // debounced listener that calls the scan handler.
    view = Utils.findRequiredView(source, R.id.theScanButton, "field 'theScanButton' and method 'onTheScanButtonClicked'");
    target.theScanButton = Utils.castView(view, R.id.theScanButton, "field 'theScanButton'", Button.class);
    view7f09068c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheScanButtonClicked();
      }
    });
    target.thePointAliTv = Utils.findRequiredViewAsType(source, R.id.the_point_ali_tv, "field 'thePointAliTv'", TextView.class);
    target.thePointWechatTv = Utils.findRequiredViewAsType(source, R.id.the_point_wechat_tv, "field 'thePointWechatTv'", TextView.class);
    target.thePointBranch_tv = Utils.findRequiredViewAsType(source, R.id.the_point_branch_tv, "field 'thePointBranch_tv'", TextView.class);
    // The verification and sure buttons below follow the same pattern, each with its own kept view
    // field.
    view = Utils.findRequiredView(source, R.id.theVerificationButton, "field 'theVerificationButton' and method 'onTheVerificationButtonClicked'");
    target.theVerificationButton = Utils.castView(view, R.id.theVerificationButton, "field 'theVerificationButton'", Button.class);
    view7f0906c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheVerificationButtonClicked();
      }
    });
    target.theTextViewVerification = Utils.findRequiredViewAsType(source, R.id.theTextViewVerification, "field 'theTextViewVerification'", LinearLayout.class);
    target.theSearchView = Utils.findRequiredViewAsType(source, R.id.theSearchView, "field 'theSearchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.theSureButton, "field 'theSureButton' and method 'onTheSureButtonClicked'");
    target.theSureButton = Utils.castView(view, R.id.theSureButton, "field 'theSureButton'", Button.class);
    view7f0906a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSureButtonClicked();
      }
    });
    target.theContentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.theContentRelativeLayout, "field 'theContentRelativeLayout'", RelativeLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    SiSSPayFragment target = this.target;
    // A second unbind call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the old view hierarchy.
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
    target.surfaceView = null;

    // Listeners are removed from the kept views so that the anonymous click classes no longer hold
    // the target.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f09068c.setOnClickListener(null);
    view7f09068c = null;
    view7f0906c4.setOnClickListener(null);
    view7f0906c4 = null;
    view7f0906a2.setOnClickListener(null);
    view7f0906a2 = null;
  }
}
