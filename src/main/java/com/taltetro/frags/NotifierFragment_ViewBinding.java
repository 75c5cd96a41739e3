/*
 * ButterKnife binding for NotifierFragment. The constructor finds the back button and the
 * RecyclerView, stores them in the fragment and routes back-button clicks to onViewClicked. unbind
 * clears those fields and the listener.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class NotifierFragment_ViewBinding implements Unbinder {
  private NotifierFragment target;

  private View backImageButtonView;

  @UiThread
  public NotifierFragment_ViewBinding(final NotifierFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id. The text names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    backImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    // The layout id theListView is bound to the field theRecyclerView.
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theListView, "field 'theRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifierFragment target = this.target;
    // target is nulled on the first unbind, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theRecyclerView = null;

    backImageButtonView.setOnClickListener(null);
    backImageButtonView = null;
  }
}
