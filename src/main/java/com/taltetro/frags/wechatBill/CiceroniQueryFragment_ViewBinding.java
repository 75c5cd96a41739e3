/*
 * Binds the fragment's annotated view fields to views found in a layout, and wires four of those
 * views to the fragment's click handlers. The constructor looks up each view by id, casts it to
 * the field's type, and keeps the four clickable views so unbind can detach their listeners. The
 * listeners are DebouncingOnClickListener instances, which ignore rapid repeated clicks. unbind
 * nulls every fragment field and every stored view, and it may run only once.
 */
package com.taltetro.frags.wechatBill;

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

public class CiceroniQueryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private CiceroniQueryFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the next three fields serve the
   * same purpose.
   */
  private View view7f090590;

  private View view7f0905a6;

  private View view7f0905fb;

  private View view7f090676;

  /**
   * Every lookup is required: a missing id or a wrong view type throws with the quoted field
   * description, so the layout and the fields must stay in step.
   */
  public CiceroniQueryFragment_ViewBinding(final CiceroniQueryFragment target, View source) {
    this.target = target;

    View view;
    // The same View is cast into the field, stored, and given a listener that forwards to the
    // handler; the other three clickable views follow this pattern.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText' and method 'onTheBeginTimeEditTextClicked'");
    target.theBeginTimeEditText = Utils.castView(view, R.id.theBeginTimeEditText, "field 'theBeginTimeEditText'", EditText.class);
    view7f0905a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBeginTimeEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theEndTimeEditText, "field 'theEndTimeEditText' and method 'onTheEndTimeEditTextClicked'");
    target.theEndTimeEditText = Utils.castView(view, R.id.theEndTimeEditText, "field 'theEndTimeEditText'", EditText.class);
    view7f0905fb = view;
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
    view7f090676 = view;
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
    target.theStatusTitle = Utils.findRequiredViewAsType(source, R.id.theStatusTitle, "field 'theStatusTitle'", TextView.class);
    target.theGoodsTitle = Utils.findRequiredViewAsType(source, R.id.theGoodsTitle, "field 'theGoodsTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CiceroniQueryFragment target = this.target;
    // A second call fails at once instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the fragment detect a destroyed view, as its query
    // callback does with theDetailListView.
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
    target.theStatusTitle = null;
    target.theGoodsTitle = null;

    // Detaches the listeners so these views no longer call back into the fragment.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f0905a6.setOnClickListener(null);
    view7f0905a6 = null;
    view7f0905fb.setOnClickListener(null);
    view7f0905fb = null;
    view7f090676.setOnClickListener(null);
    view7f090676 = null;
  }
}
