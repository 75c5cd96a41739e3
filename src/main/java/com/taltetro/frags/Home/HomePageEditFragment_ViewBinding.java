/*
 * Binds HomePageEditFragment's back button, complete button and list to the layout views. Clicks
 * on the two buttons go to onTheBackImageButtonClicked and onTheCompleteButtonClicked. The clicked
 * views are also kept in their own fields, so unbind can detach the listeners as well as clear the
 * fragment's fields.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageEditFragment_ViewBinding implements Unbinder {
  private HomePageEditFragment target;

  private View view7f090590;

  private View view7f0905d9;

  public HomePageEditFragment_ViewBinding(final HomePageEditFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. castView checks the type separately,
    // so a mismatch is reported against the field.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view7f090590 = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a double tap
    // cannot run back or complete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheBackImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theCompleteButton, "field 'theCompleteButton' and method 'onTheCompleteButtonClicked'");
    target.theCompleteButton = Utils.castView(view, R.id.theCompleteButton, "field 'theCompleteButton'", Button.class);
    view7f0905d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheCompleteButtonClicked();
      }
    });
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theListView, "field 'theRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePageEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theCompleteButton = null;
    target.theRecyclerView = null;

    // Listeners are removed before the references are dropped, so a later click on a view that is
    // still alive cannot reach a fragment whose bindings are cleared.
    view7f090590.setOnClickListener(null);
    view7f090590 = null;
    view7f0905d9.setOnClickListener(null);
    view7f0905d9 = null;
  }
}
