/*
 * Binds the views of a YhSummaryFragment layout, found by id under a root view, to the fragment's
 * fields, and routes clicks on the begin-time, end-time, class-number and spu-number fields to the
 * fragment's handler methods. The constructor does all lookups and listener setup at once. unbind
 * reverses it by clearing the fragment's fields and detaching the four click listeners. unbind may
 * be called only once per binding, since a second call finds target already cleared and throws.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class YhSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its being null marks the binding as already
   * released.
   */
  private YhSummaryFragment target;

  /**
   * This and the next three fields keep the clickable views so unbind can still remove their
   * listeners after the fragment's fields are cleared.
   */
  private View theBeginTimeEditTextView;

  private View theEndTimeEditTextView;

  private View theClsNoEditTextView;

  private View theSpuNoEditTextView;

  /**
   * Every view here is required: if an id is missing under source, ButterKnife's lookup fails with
   * a message built from the description string naming the field.
   */
  public YhSummaryFragment_ViewBinding(final YhSummaryFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up and cast in two steps because the uncast view is also needed
    // to store and to attach the listener.
    view = Utils.findRequiredView(source, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText' and method 'onTheBeginTimeEditTextClicked'");
    target.theBeginTimeEditText = Utils.castView(view, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText'", EditText.class);
    theBeginTimeEditTextView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that come in rapid succession, so a
    // quick double tap calls the handler once.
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
    view = Utils.findRequiredView(source, R.id.theClsNoEditText, "field 'theClsNoEditText' and method 'onTheClsNoEditTextClicked'");
    target.theClsNoEditText = Utils.castView(view, R.id.theClsNoEditText, "field 'theClsNoEditText'", EditText.class);
    theClsNoEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheClsNoEditTextClicked();
      }
    });
    // Views without click handlers are looked up and cast in one call, and no reference is kept in
    // this binding.
    target.theItemNoEditText = Utils.findRequiredViewAsType(source, R.id.theItemNoEditText, "field 'theItemNoEditText'", EditText.class);
    target.theDetailListView = Utils.findRequiredViewAsType(source, R.id.theDetailListView, "field 'theDetailListView'", XListView.class);
    view = Utils.findRequiredView(source, R.id.theSpuNoEditText, "field 'theSpuNoEditText' and method 'onTheSpuNoEditTextClicked'");
    target.theSpuNoEditText = Utils.castView(view, R.id.theSpuNoEditText, "field 'theSpuNoEditText'", EditText.class);
    theSpuNoEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSpuNoEditTextClicked();
      }
    });
    target.theSpuLl = Utils.findRequiredViewAsType(source, R.id.theSpuLl, "field 'theSpuLl'", LinearLayout.class);
    target.thePriceTitle = Utils.findRequiredViewAsType(source, R.id.thePriceTitle, "field 'thePriceTitle'", TextView.class);
    target.spuNoText = Utils.findRequiredViewAsType(source, R.id.spuNoText, "field 'spuNoText'", TextView.class);
    target.clsLl = Utils.findRequiredViewAsType(source, R.id.cls_ll, "field 'clsLl'", LinearLayout.class);
    target.headList = Utils.findRequiredViewAsType(source, R.id.headList, "field 'headList'", LinearLayout.class);
    target.qty = Utils.findRequiredViewAsType(source, R.id.qty, "field 'qty'", TextView.class);
    target.theBranchEditText = Utils.findRequiredViewAsType(source, R.id.theBranchEditText, "field 'theBranchEditText'", EditText.class);
    target.theBranchLl = Utils.findRequiredViewAsType(source, R.id.theBranchLl, "field 'theBranchLl'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type under that id is accepted.
    target.theBranchView = Utils.findRequiredView(source, R.id.theBranchView, "field 'theBranchView'");
  }

  @Override
  public void unbind() {
    YhSummaryFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment itself lives on.
    target.theBeginTimeEditText = null;
    target.theEndTimeEditText = null;
    target.theClsNoEditText = null;
    target.theItemNoEditText = null;
    target.theDetailListView = null;
    target.theSpuNoEditText = null;
    target.theSpuLl = null;
    target.thePriceTitle = null;
    target.spuNoText = null;
    target.clsLl = null;
    target.headList = null;
    target.qty = null;
    target.theBranchEditText = null;
    target.theBranchLl = null;
    target.theBranchView = null;

    // The listeners are anonymous classes that capture the fragment, so each one is removed before
    // its stored view reference is dropped.
    theBeginTimeEditTextView.setOnClickListener(null);
    theBeginTimeEditTextView = null;
    theEndTimeEditTextView.setOnClickListener(null);
    theEndTimeEditTextView = null;
    theClsNoEditTextView.setOnClickListener(null);
    theClsNoEditTextView = null;
    theSpuNoEditTextView.setOnClickListener(null);
    theSpuNoEditTextView = null;
  }
}
