/*
 * Connects ClsBrandSaleSummaryFragment's annotated view fields and click handlers to the views of
 * its layout. The constructor looks up each required view by id, casts it to the field's type and
 * stores it in the target. The four clickable views also get a debouncing listener that calls the
 * matching handler. Each of those four is kept here so its listener can be removed later. unbind
 * undoes all of this exactly once.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ClsBrandSaleSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ClsBrandSaleSummaryFragment target;

  private View theBackImageButtonView;

  private View theBeginTimeEditTextView;

  private View theEndTimeEditTextView;

  private View theQueryButtonView;

  public ClsBrandSaleSummaryFragment_ViewBinding(final ClsBrandSaleSummaryFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so the
    // layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Title and label views have no handler, so they are only found and cast.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText' and method 'onTheBeginTimeEditTextClicked'");
    target.theBeginTimeEditText = Utils.castView(view, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText'", EditText.class);
    theBeginTimeEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBeginTimeEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theEndTimeEditText, "field 'theEndTimeEditText' and method 'onTheEndTimeEditTextClicked'");
    target.theEndTimeEditText = Utils.castView(view, R.id.theEndTimeEditText, "field 'theEndTimeEditText'", EditText.class);
    theEndTimeEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheEndTimeEditTextClicked();
      }
    });
    target.theQueryTypeTextView = Utils.findRequiredViewAsType(source, R.id.theQueryTypeTextView, "field 'theQueryTypeTextView'", TextView.class);
    target.theDetailListView = Utils.findRequiredViewAsType(source, R.id.theDetailListView, "field 'theDetailListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.theQueryButton, "field 'theQueryButton' and method 'onTheQueryButtonClicked'");
    target.theQueryButton = Utils.castView(view, R.id.theQueryButton, "field 'theQueryButton'", Button.class);
    theQueryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheQueryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClsBrandSaleSummaryFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the remaining steps makes any later unbind fail at the check above.
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theBeginTimeEditText = null;
    target.theEndTimeEditText = null;
    target.theQueryTypeTextView = null;
    target.theDetailListView = null;
    target.theQueryButton = null;

    // Listeners are removed through the views kept here, because the target's fields were set to
    // null just above.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theBeginTimeEditTextView.setOnClickListener(null);
    theBeginTimeEditTextView = null;
    theEndTimeEditTextView.setOnClickListener(null);
    theEndTimeEditTextView = null;
    theQueryButtonView.setOnClickListener(null);
    theQueryButtonView = null;
  }
}
