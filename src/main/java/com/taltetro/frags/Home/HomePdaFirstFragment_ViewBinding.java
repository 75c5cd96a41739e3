/*
 * Connects HomePdaFirstFragment's annotated fields to views found under a given root and sends
 * clicks on three of them to onViewClicked. The constructor looks up each required view by id,
 * casts it to the field's type and keeps the clickable ones in its own fields. unbind undoes all
 * of this exactly once: it nulls the target's view fields, removes the three click listeners and
 * drops the target.
 */
package com.taltetro.frags.Home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePdaFirstFragment_ViewBinding<T extends HomePdaFirstFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks for null to detect a second call.
   */
  protected T target;

  /**
   * These three view fields are kept only so unbind can remove the click listener each one
   * carries.
   */
  private View view2131297045;

  private View view2131296326;

  private View view2131296363;

  @UiThread
  public HomePdaFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field when the id is absent, so the layout
    // must contain every bound id.
    view = Utils.findRequiredView(source, R.id.theAccountImageButton, "field 'theAccountImageButton' and method 'onViewClicked'");
    target.theAccountImageButton = Utils.castView(view, R.id.theAccountImageButton, "field 'theAccountImageButton'", ImageButton.class);
    view2131297045 = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These views need no listener, so they are found and cast in one step and not kept here.
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", ImageView.class);
    target.theAgent = Utils.findRequiredViewAsType(source, R.id.theAgent, "field 'theAgent'", TextView.class);
    target.theNotifierButton = Utils.findRequiredViewAsType(source, R.id.theNotifierButton, "field 'theNotifierButton'", ImageButton.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.theHsr = Utils.findRequiredViewAsType(source, R.id.the_hsr, "field 'theHsr'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_top, "field 'btnAddTop' and method 'onViewClicked'");
    target.btnAddTop = Utils.castView(view, R.id.btn_add_top, "field 'btnAddTop'", ImageView.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onViewClicked'");
    target.btnEdit = Utils.castView(view, R.id.btn_edit, "field 'btnEdit'", Button.class);
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theRecyclerView, "field 'theRecyclerView'", RecyclerView.class);
    target.theTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.theTopRecyclerView, "field 'theTopRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.theAccountImageButton = null;
    target.theTitleTextView = null;
    target.theAgent = null;
    target.theNotifierButton = null;
    target.top = null;
    target.theHsr = null;
    target.btnAddTop = null;
    target.btnEdit = null;
    target.theRecyclerView = null;
    target.theTopRecyclerView = null;

    // Removing the listeners lets the views stop referencing the anonymous listeners, which each
    // hold the target.
    view2131297045.setOnClickListener(null);
    view2131297045 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296363.setOnClickListener(null);
    view2131296363 = null;

    this.target = null;
  }
}
