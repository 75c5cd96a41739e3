/*
 * Binds the layout views of a GoodDetailFragment to its fields and routes their clicks to its
 * handler methods. The constructor looks up each view by id inside source and assigns it to the
 * matching field on target. For seven buttons it also keeps the View and attaches a debouncing
 * click listener that calls the target's handler. unbind reverses all of this: it clears the
 * fields and detaches the listeners, and it may only be called once.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class GoodDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards is how a second unbind call is detected
   * and rejected.
   */
  private GoodDetailFragment target;

  /**
   * These View references, one per clickable button, exist so unbind can remove the listeners from
   * the same instances after the target's fields have already been nulled.
   */
  private View viewBackButton;

  private View viewDeleteButton;

  private View viewDecButton;

  private View viewQtyButton;

  private View viewAddButton;

  private View viewDiscountButton;

  private View viewPresentButton;

  @UiThread
  public GoodDetailFragment_ViewBinding(final GoodDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so a
    // layout missing any of these views breaks binding at once rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    viewBackButton = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after another debounced
    // click, so a quick double tap reaches the handler only once; the same pattern repeats for
    // each clickable button below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theDeleteButton, "field 'theDeleteButton' and method 'onTheDeleteButtonClicked'");
    target.theDeleteButton = Utils.castView(view, R.id.theDeleteButton, "field 'theDeleteButton'", Button.class);
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheDeleteButtonClicked();
      }
    });
    // Views with no click handler are looked up and cast in one step and are not stored here,
    // since unbind has no listener to detach from them.
    target.theGoodImageView = Utils.findRequiredViewAsType(source, R.id.theGoodImageView, "field 'theGoodImageView'", ImageView.class);
    target.theItemNameTextView = Utils.findRequiredViewAsType(source, R.id.theItemNameTextView, "field 'theItemNameTextView'", TextView.class);
    target.theItemMultTextView = Utils.findRequiredViewAsType(source, R.id.theItemMultTextView, "field 'theItemMultTextView'", TextView.class);
    target.theItemNoTextView = Utils.findRequiredViewAsType(source, R.id.theItemNoTextView, "field 'theItemNoTextView'", TextView.class);
    target.theItemPriceTextView = Utils.findRequiredViewAsType(source, R.id.theItemPriceTextView, "field 'theItemPriceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theDecButton, "field 'theDecButton' and method 'onTheDecButtonClicked'");
    target.theDecButton = Utils.castView(view, R.id.theDecButton, "field 'theDecButton'", Button.class);
    viewDecButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheDecButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theQtyButton, "field 'theQtyButton' and method 'onTheQtyButtonClicked'");
    target.theQtyButton = Utils.castView(view, R.id.theQtyButton, "field 'theQtyButton'", Button.class);
    viewQtyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheQtyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theAddButton, "field 'theAddButton' and method 'onTheAddButtonClicked'");
    target.theAddButton = Utils.castView(view, R.id.theAddButton, "field 'theAddButton'", Button.class);
    viewAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theDiscountButton, "field 'theDiscountButton' and method 'onTheDiscountButtonClicked'");
    target.theDiscountButton = Utils.castView(view, R.id.theDiscountButton, "field 'theDiscountButton'", Button.class);
    viewDiscountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheDiscountButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.thePresentButton, "field 'thePresentButton' and method 'onThePresentButtonClicked'");
    target.thePresentButton = Utils.castView(view, R.id.thePresentButton, "field 'thePresentButton'", Button.class);
    viewPresentButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThePresentButtonClicked();
      }
    });
  }

  /**
   * Clearing this.target before anything else makes any later call hit the IllegalStateException.
   * It also means a failure partway through cannot be retried.
   */
  @Override
  @CallSuper
  public void unbind() {
    GoodDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theDeleteButton = null;
    target.theGoodImageView = null;
    target.theItemNameTextView = null;
    target.theItemMultTextView = null;
    target.theItemNoTextView = null;
    target.theItemPriceTextView = null;
    target.theDecButton = null;
    target.theQtyButton = null;
    target.theAddButton = null;
    target.theDiscountButton = null;
    target.thePresentButton = null;

    // Setting each listener to null releases the anonymous listeners, which capture target, so the
    // fragment is no longer reachable through the view tree.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewDecButton.setOnClickListener(null);
    viewDecButton = null;
    viewQtyButton.setOnClickListener(null);
    viewQtyButton = null;
    viewAddButton.setOnClickListener(null);
    viewAddButton = null;
    viewDiscountButton.setOnClickListener(null);
    viewDiscountButton = null;
    viewPresentButton.setOnClickListener(null);
    viewPresentButton = null;
  }
}
