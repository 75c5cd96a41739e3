/*
 * ButterKnife binding class for ItemSelectFragment. The constructor looks up each annotated view
 * in the inflated layout, assigns it to the fragment's field and wires the back and confirm
 * buttons to their handler methods. unbind undoes all of it. The two button views are kept here so
 * that their listeners can be detached later.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ItemSelectFragment_ViewBinding implements Unbinder {
  private ItemSelectFragment target;

  private View backImageButtonView;

  private View confirmButtonView;

  @UiThread
  public ItemSelectFragment_ViewBinding(final ItemSelectFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field and the method in that error.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    backImageButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTheBackImageButtonClicked();
      }
    });
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theConfirmButton, "field 'theConfirmButton' and method 'onTheConfirmButtonClicked'");
    target.theConfirmButton = Utils.castView(view, R.id.theConfirmButton, "field 'theConfirmButton'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTheConfirmButtonClicked();
      }
    });
    target.theDetailListView = Utils.findRequiredViewAsType(source, R.id.theDetailListView, "field 'theDetailListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemSelectFragment target = this.target;
    // target is nulled first, so a second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.theConfirmButton = null;
    target.theDetailListView = null;

    // Detaching the listeners stops a late click from calling into a fragment whose view is
    // already gone.
    backImageButtonView.setOnClickListener(null);
    backImageButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
