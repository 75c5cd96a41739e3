/*
 * Binds `IntroduceSheetDifferentDetailFrag`'s annotated fields to views in a source layout and
 * wires the back button to `onViewClicked`. The constructor looks up each required view by id and
 * assigns it to the target's fields. `unbind` reverses this: it nulls the fields, detaches the
 * click listener and drops the target. It throws if it is called a second time.
 */
package com.taltetro.sheet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class IntroduceSheetDifferentDetailFrag_ViewBinding implements Unbinder {
  private IntroduceSheetDifferentDetailFrag target;

  private View ibBackClickView;

  public IntroduceSheetDifferentDetailFrag_ViewBinding(
      final IntroduceSheetDifferentDetailFrag target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    // Kept so `unbind` can detach the listener later.
    ibBackClickView = view;
    // A debouncing listener suppresses rapid repeated clicks on the back button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.lvDifferent = Utils.findRequiredViewAsType(source, R.id.lv_different, "field 'lvDifferent'", ListView.class);
  }

  @Override
  public void unbind() {
    IntroduceSheetDifferentDetailFrag target = this.target;
    // A second `unbind` fails because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.lvDifferent = null;

    ibBackClickView.setOnClickListener(null);
    ibBackClickView = null;
  }
}
