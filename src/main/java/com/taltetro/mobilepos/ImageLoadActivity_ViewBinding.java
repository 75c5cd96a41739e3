/*
 * Connects ImageLoadActivity's annotated fields and click handler to its views. The constructor
 * looks up btn_pos, ib_back and rv in the source view, stores them in the activity's fields, and
 * routes clicks on both buttons to onViewClicked. unbind undoes all of this once.
 */
package com.taltetro.mobilepos;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageLoadActivity_ViewBinding implements Unbinder {
  private ImageLoadActivity target;

  private View btnPosView;

  private View ibBackView;

  @UiThread
  public ImageLoadActivity_ViewBinding(ImageLoadActivity target) {
    // The decor view is the window's root, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageLoadActivity_ViewBinding(final ImageLoadActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_pos, "field 'btnPos' and method 'onViewClicked'");
    target.btnPos = Utils.castView(view, R.id.btn_pos, "field 'btnPos'", Button.class);
    btnPosView = view;
    // The debouncing listener filters rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rv has no click handler, so no separate view reference is kept for it.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageLoadActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPos = null;
    target.ibBack = null;
    target.rv = null;

    // Removing the listeners drops their references back to the activity.
    btnPosView.setOnClickListener(null);
    btnPosView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
