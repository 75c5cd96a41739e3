/*
 * Connects a GoodsFlowsQueryFragment to its inflated layout. The constructor looks up each
 * required view by id and casts it into the matching field of the target. For the back button,
 * both time fields and the query button it also installs a debouncing click listener that forwards
 * to the target's handler method. Those four clickable views are kept in the view fields so that
 * unbind, which may be called only once, can detach their listeners and drop every reference.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.XListView;

public class GoodsFlowsQueryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private GoodsFlowsQueryFragment target;

  /**
   * Clickable views are held only so unbind can clear their listeners; the other bound views need
   * no such handle.
   */
  private View view2131296465;

  private View view2131296438;

  private View view2131296441;

  private View view2131296481;

  public GoodsFlowsQueryFragment_ViewBinding(final GoodsFlowsQueryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout, so a renamed or removed id fails at bind time rather than leaving a null field
    // to fail later.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view2131296465 = view;
    // DebouncingOnClickListener suppresses repeat clicks delivered in quick succession, so a fast
    // double tap reaches the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Views without a click handler are looked up and cast in one call and need no stored handle.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText' and method 'onTheBeginTimeEditTextClicked'");
    target.theBeginTimeEditText = Utils.castView(view, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText'", EditText.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBeginTimeEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theEndTimeEditText, "field 'theEndTimeEditText' and method 'onTheEndTimeEditTextClicked'");
    target.theEndTimeEditText = Utils.castView(view, R.id.theEndTimeEditText, "field 'theEndTimeEditText'", EditText.class);
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheEndTimeEditTextClicked();
      }
    });
    target.theItemNoEditText = Utils.findRequiredViewAsType(source, R.id.theItemNoEditText, "field 'theItemNoEditText'", EditText.class);
    target.theDetailListView = Utils.findRequiredViewAsType(source, R.id.theDetailListView, "field 'theDetailListView'", XListView.class);
    view = Utils.findRequiredView(source, R.id.theQueryButton, "field 'theQueryButton' and method 'onTheQueryButtonClicked'");
    target.theQueryButton = Utils.castView(view, R.id.theQueryButton, "field 'theQueryButton'", Button.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheQueryButtonClicked();
      }
    });
    target.thePriceTitle = Utils.findRequiredViewAsType(source, R.id.thePriceTitle, "field 'thePriceTitle'", TextView.class);
    target.headList = Utils.findRequiredViewAsType(source, R.id.headList, "field 'headList'", LinearLayout.class);
    target.qty = Utils.findRequiredViewAsType(source, R.id.qty, "field 'qty'", TextView.class);
    target.theItemNoTextView = Utils.findRequiredViewAsType(source, R.id.theItemNoTextView, "field 'theItemNoTextView'", TextView.class);
    target.allQty = Utils.findRequiredViewAsType(source, R.id.all_qty, "field 'allQty'", TextView.class);
    target.allThePriceTitle = Utils.findRequiredViewAsType(source, R.id.all_thePriceTitle, "field 'allThePriceTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsFlowsQueryFragment target = this.target;
    // Throwing here, rather than returning quietly, makes a double unbind visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means any later unbind call hits the check above.
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theBeginTimeEditText = null;
    target.theEndTimeEditText = null;
    target.theItemNoEditText = null;
    target.theDetailListView = null;
    target.theQueryButton = null;
    target.thePriceTitle = null;
    target.headList = null;
    target.qty = null;
    target.theItemNoTextView = null;
    target.allQty = null;
    target.allThePriceTitle = null;

    // Removing the listeners cuts the link from the views back to the anonymous listeners, each of
    // which holds the target fragment.
    view2131296465.setOnClickListener(null);
    view2131296465 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
  }
}
