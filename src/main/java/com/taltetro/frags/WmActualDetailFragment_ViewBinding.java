/*
 * Connects the views of a WmActualDetailFragment layout to the fragment's fields and sends their
 * clicks to the fragment's handler methods. The constructor looks up each view by id in source,
 * casts it and stores it on target. For the five clickable views it also keeps the view in a
 * private field, so that unbind can detach the listener later. unbind clears the fields and
 * listeners and works once per binding; a second call throws because target is already null.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class WmActualDetailFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a null value here means the bindings were already cleared.
   */
  private WmActualDetailFragment target;

  /**
   * Holds the back button so unbind can take off its click listener; viewfb2, viewc54, view288 and
   * viewb33 do the same for the begin time, end time, class number and query views.
   */
  private View view8e4;

  private View viewfb2;

  private View viewc54;

  private View view288;

  private View viewb33;

  public WmActualDetailFragment_ViewBinding(final WmActualDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not in source, and the description string names the
    // field and the method in that failure.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view8e4 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the handler once;
    // the handler is called from doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // The title and the list are bound only as fields, with no listener, so no view field is kept
    // for them.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText' and method 'onTheBeginTimeEditTextClicked'");
    target.theBeginTimeEditText = Utils.castView(view, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText'", EditText.class);
    viewfb2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBeginTimeEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theEndTimeEditText, "field 'theEndTimeEditText' and method 'onTheEndTimeEditTextClicked'");
    target.theEndTimeEditText = Utils.castView(view, R.id.theEndTimeEditText, "field 'theEndTimeEditText'", EditText.class);
    viewc54 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheEndTimeEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theClsNoEditText, "field 'theClsNoEditText' and method 'onTheClsNoEditTextClicked'");
    target.theClsNoEditText = Utils.castView(view, R.id.theClsNoEditText, "field 'theClsNoEditText'", EditText.class);
    view288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheClsNoEditTextClicked();
      }
    });
    target.theDetailListView = Utils.findRequiredViewAsType(source, R.id.theDetailListView, "field 'theDetailListView'", XListView.class);
    view = Utils.findRequiredView(source, R.id.theQueryButton, "field 'theQueryButton' and method 'onTheQueryButtonClicked'");
    target.theQueryButton = Utils.castView(view, R.id.theQueryButton, "field 'theQueryButton'", Button.class);
    viewb33 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheQueryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WmActualDetailFragment target = this.target;
    // target is nulled just below, so a repeated unbind fails here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theBeginTimeEditText = null;
    target.theEndTimeEditText = null;
    target.theClsNoEditText = null;
    target.theDetailListView = null;
    target.theQueryButton = null;

    // The listeners are removed through the saved view fields, because the target's fields were
    // nulled above.
    view8e4.setOnClickListener(null);
    view8e4 = null;
    viewfb2.setOnClickListener(null);
    viewfb2 = null;
    viewc54.setOnClickListener(null);
    viewc54 = null;
    view288.setOnClickListener(null);
    view288 = null;
    viewb33.setOnClickListener(null);
    viewb33 = null;
  }
}
