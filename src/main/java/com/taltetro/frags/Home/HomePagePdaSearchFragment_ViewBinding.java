/*
 * Connects HomePagePdaSearchFragment's six view fields to views in its root layout, and routes
 * taps on the back button and the delete icon to onViewClicked. The two clickable views are also
 * kept here, so unbind can detach their listeners after clearing the fragment's fields.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePagePdaSearchFragment_ViewBinding implements Unbinder {
  private HomePagePdaSearchFragment target;

  /**
   * Held only so unbind can remove the click listeners installed in the constructor.
   */
  private View theBackImageButtonView;
  private View ivDeleteView;

  public HomePagePdaSearchFragment_ViewBinding(HomePagePdaSearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // Clicks pass through DebouncingOnClickListener, which ignores repeats arriving in quick
    // succession, then reach onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    // The delete icon is fetched as a plain view first, so one reference serves both the field
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.searchRv, "field 'searchRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePagePdaSearchFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.theTitleTextView = null;
    target.ivSearch = null;
    target.ivDelete = null;
    target.etSearch = null;
    target.searchRv = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
