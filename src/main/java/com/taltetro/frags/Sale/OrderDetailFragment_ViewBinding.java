/*
 * Connects the order-detail fragment to its layout. The constructor looks up eight views under
 * `source`, stores them in the fragment's fields, and wires five of them so that a click calls a
 * matching fragment handler. `unbind` undoes all of this: it nulls the fragment's fields and
 * detaches the listeners, and it may run only once after construction.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as released, and `unbind` checks for this.
   */
  private OrderDetailFragment target;

  /**
   * The clickable views are kept here as well, so `unbind` can still reach them to remove
   * listeners after it has nulled the fragment's own fields.
   */
  private View theBackImageButtonView;
  private View theMoreButtonView;
  private View theSaleManButtonView;
  private View theSendBillButtonView;
  private View thePayButtonView;

  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws if the id is absent, and the description string names both the
    // field and the handler in that error message.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    // `castView` checks that the found view really is an `ImageButton` before it is assigned, and
    // it fails with the field name if it is not.
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // ButterKnife's `DebouncingOnClickListener` ignores a second click that arrives before the
    // first has been dispatched, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theMoreButton, "field 'theMoreButton' and method 'onTheMoreButtonClicked'");
    target.theMoreButton = Utils.castView(view, R.id.theMoreButton, "field 'theMoreButton'", Button.class);
    theMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheMoreButtonClicked();
      }
    });
    // These three views have no click handler, so lookup and cast are done in one call and nothing
    // is kept for `unbind`.
    target.theSaleFlowListView = Utils.findRequiredViewAsType(source, R.id.theSaleFlowListView, "field 'theSaleFlowListView'", ListView.class);
    target.theAmountTextView = Utils.findRequiredViewAsType(source, R.id.theAmountTextView, "field 'theAmountTextView'", TextView.class);
    target.thePromotionTextView = Utils.findRequiredViewAsType(source, R.id.thePromotionTextView, "field 'thePromotionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theSaleManButton, "field 'theSaleManButton' and method 'onTheSaleManButtonClicked'");
    target.theSaleManButton = Utils.castView(view, R.id.theSaleManButton, "field 'theSaleManButton'", Button.class);
    theSaleManButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSaleManButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theSendBillButton, "field 'theSendBillButton' and method 'onTheSendBillButtonClicked'");
    target.theSendBillButton = Utils.castView(view, R.id.theSendBillButton, "field 'theSendBillButton'", Button.class);
    theSendBillButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheSendBillButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.thePayButton, "field 'thePayButton' and method 'onThePayButtonClicked'");
    target.thePayButton = Utils.castView(view, R.id.thePayButton, "field 'thePayButton'", Button.class);
    thePayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThePayButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // A second `unbind` call, or one after the target is gone, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the guard above rejects any later call.
    this.target = null;

    target.theBackImageButton = null;
    target.theMoreButton = null;
    target.theSaleFlowListView = null;
    target.theAmountTextView = null;
    target.thePromotionTextView = null;
    target.theSaleManButton = null;
    target.theSendBillButton = null;
    target.thePayButton = null;

    // Each listener captures `target`, so removing it keeps a view that outlives the fragment from
    // holding the fragment alive.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    theMoreButtonView.setOnClickListener(null);
    theMoreButtonView = null;
    theSaleManButtonView.setOnClickListener(null);
    theSaleManButtonView = null;
    theSendBillButtonView.setOnClickListener(null);
    theSendBillButtonView = null;
    thePayButtonView.setOnClickListener(null);
    thePayButtonView = null;
  }
}
