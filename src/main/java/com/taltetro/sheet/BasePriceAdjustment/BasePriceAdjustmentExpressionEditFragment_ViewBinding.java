/*
 * Connects a BasePriceAdjustmentExpressionEditFragment to its layout. The constructor finds each
 * view by ID in source, stores it in the fragment, and wires debouncing click listeners for the
 * back button, the value field and the confirm button. unbind clears the fragment's fields,
 * detaches those three listeners, and throws if called twice. The four spinners are bound without
 * listeners, so they need no separate View field; the fragment registers its own selection
 * listener on one of them.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class BasePriceAdjustmentExpressionEditFragment_ViewBinding implements Unbinder {
  private BasePriceAdjustmentExpressionEditFragment target;

  /**
   * Held only so that unbind can detach the listeners set on these three views.
   */
  private View theBackImageButtonView;

  private View theExpressionValueEditTextView;

  private View theConfirmButtonView;

  /**
   * Every lookup is required, so a missing ID or a view of the wrong type throws during binding
   * rather than leaving a null field.
   */
  public BasePriceAdjustmentExpressionEditFragment_ViewBinding(
      BasePriceAdjustmentExpressionEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    target.theModifyColSpinner = Utils.findRequiredViewAsType(source, R.id.theModifyColSpinner, "field 'theModifyColSpinner'", Spinner.class);
    target.theColNameSpinner = Utils.findRequiredViewAsType(source, R.id.theColNameSpinner, "field 'theColNameSpinner'", Spinner.class);
    target.theOperatorSpinner = Utils.findRequiredViewAsType(source, R.id.theOperatorSpinner, "field 'theOperatorSpinner'", Spinner.class);
    target.theSecondColNameSpinner = Utils.findRequiredViewAsType(source, R.id.theSecondColNameSpinner, "field 'theSecondColNameSpinner'", Spinner.class);
    // Taps on the value field reach onTheValueEditTextClicked, which opens the numeric input.
    view = Utils.findRequiredView(source, R.id.theExpressionValueEditText, "field 'theExpressionValueEditText' and method 'onTheValueEditTextClicked'");
    target.theExpressionValueEditText = Utils.castView(view, R.id.theExpressionValueEditText, "field 'theExpressionValueEditText'", EditText.class);
    theExpressionValueEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheValueEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theConfirmButton, "field 'theConfirmButton' and method 'onTheConfirmButtonClicked'");
    target.theConfirmButton = Utils.castView(view, R.id.theConfirmButton, "field 'theConfirmButton'", Button.class);
    theConfirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheConfirmButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind has already run, so a second call fails with
    // IllegalStateException.
    BasePriceAdjustmentExpressionEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theModifyColSpinner = null;
    target.theColNameSpinner = null;
    target.theOperatorSpinner = null;
    target.theSecondColNameSpinner = null;
    target.theExpressionValueEditText = null;
    target.theConfirmButton = null;

    // Detaching the listeners drops their references to the fragment before the remembered views
    // are released.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theExpressionValueEditTextView.setOnClickListener(null);
    theExpressionValueEditTextView = null;
    theConfirmButtonView.setOnClickListener(null);
    theConfirmButtonView = null;
  }
}
