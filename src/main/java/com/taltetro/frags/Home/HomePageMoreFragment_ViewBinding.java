/*
 * Connects the fragment's four view fields to views in its inflated layout. Clicks on the back and
 * edit buttons go to the fragment's handlers through debouncing listeners. The two button views
 * are kept so that unbind can detach their listeners as well as clear the fields. unbind may run
 * only once, and a second call throws.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageMoreFragment_ViewBinding implements Unbinder {
  private HomePageMoreFragment target;

  /**
   * Kept so unbind can still reach the back button to remove its click listener after the field is
   * cleared.
   */
  private View backButtonView;

  private View editButtonView;

  public HomePageMoreFragment_ViewBinding(final HomePageMoreFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onTheBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    backButtonView = view;
    // The debouncing listener keeps a quick double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheBackImageButtonClicked();
      }
    });
    target.theSelectedItemLayout = Utils.findRequiredViewAsType(source, R.id.theSelectedItemLayout, "field 'theSelectedItemLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.theEditButton, "field 'theEditButton' and method 'onTheEditButtonClicked'");
    target.theEditButton = Utils.castView(view, R.id.theEditButton, "field 'theEditButton'", Button.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheEditButtonClicked();
      }
    });
    // The recycler field is bound to the layout id theListView, whose name differs from the
    // field's.
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theListView, "field 'theRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePageMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theSelectedItemLayout = null;
    target.theEditButton = null;
    target.theRecyclerView = null;

    // Clearing the listeners drops the buttons' references to the fragment through the click
    // handlers.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}
