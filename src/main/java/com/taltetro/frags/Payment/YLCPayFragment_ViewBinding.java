/*
 * Connects a YLCPayFragment to the views in its inflated layout by assigning seventeen fields from
 * lookups on the source view, using Butterknife helpers. Two of those views, theBackImageButton
 * and theScanButton, also get debounced click listeners that forward to the fragment's handler
 * methods. The constructor must run before the fragment uses any bound field, and unbind may run
 * once afterward to null every field and detach both listeners.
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

public class YLCPayFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; unbind sets it to null, and that null marks the
   * bindings as cleared.
   */
  private YLCPayFragment target;

  /**
   * Kept only so unbind can remove the listener later without looking the view up again.
   */
  private View theBackImageButtonView;

  private View theScanButtonView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class makes the Butterknife
   * helper throw, so a layout lacking any of these ids fails here instead of leaving a null field.
   */
  public YLCPayFragment_ViewBinding(final YLCPayFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler method, so an error message
    // points at both uses of this id.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // The debouncing listener drops repeat taps arriving in quick succession, so a double tap on
    // back calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    target.theTextViewShouldPayAmount = Utils.findRequiredViewAsType(source, R.id.theTextViewShouldPayAmount, "field 'theTextViewShouldPayAmount'", TextView.class);
    target.theQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.theQRCodeImageView, "field 'theQRCodeImageView'", ImageView.class);
    target.theScanFrameLayout = Utils.findRequiredViewAsType(source, R.id.theScanFrameLayout, "field 'theScanFrameLayout'", SquareLayout.class);
    target.theNoScanFramelayout = Utils.findRequiredViewAsType(source, R.id.theNoScanFrameLayout, "field 'theNoScanFramelayout'", LinearLayout.class);
    target.theMessageTextView = Utils.findRequiredViewAsType(source, R.id.theMessageTextView, "field 'theMessageTextView'", TextView.class);
    // The scan button follows the same find, cast, store, listen sequence as the back button.
    view = Utils.findRequiredView(source, R.id.theScanButton, "field 'theScanButton' and method 'onTheScanButtonClicked'");
    target.theScanButton = Utils.castView(view, R.id.theScanButton, "field 'theScanButton'", Button.class);
    theScanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheScanButtonClicked();
      }
    });
    // The remaining views are plain field bindings with no listeners, so unbind only has to null
    // them.
    target.thePointAliTv = Utils.findRequiredViewAsType(source, R.id.the_point_ali_tv, "field 'thePointAliTv'", TextView.class);
    target.thePointWechatTv = Utils.findRequiredViewAsType(source, R.id.the_point_wechat_tv, "field 'thePointWechatTv'", TextView.class);
    target.thePointBranch_tv = Utils.findRequiredViewAsType(source, R.id.the_point_branch_tv, "field 'thePointBranch_tv'", TextView.class);
    target.theVerificationButton = Utils.findRequiredViewAsType(source, R.id.theVerificationButton, "field 'theVerificationButton'", Button.class);
    target.theTextViewVerification = Utils.findRequiredViewAsType(source, R.id.theTextViewVerification, "field 'theTextViewVerification'", LinearLayout.class);
    target.theSearchView = Utils.findRequiredViewAsType(source, R.id.theSearchView, "field 'theSearchView'", EditText.class);
    target.theSureButton = Utils.findRequiredViewAsType(source, R.id.theSureButton, "field 'theSureButton'", Button.class);
    target.theContentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.theContentRelativeLayout, "field 'theContentRelativeLayout'", RelativeLayout.class);
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.llSsis = Utils.findRequiredViewAsType(source, R.id.ll_ssis, "field 'llSsis'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    YLCPayFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently running again.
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
    target.theTitleTextView = null;
    target.llSsis = null;

    // The anonymous listeners capture the final target parameter, so detaching them stops the
    // views from keeping the fragment reachable after unbind.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theScanButtonView.setOnClickListener(null);
    theScanButtonView = null;
  }
}
