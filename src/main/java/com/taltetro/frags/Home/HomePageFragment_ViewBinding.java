/*
 * Binds HomePageFragment's views: the constructor looks up each required view by id, casts it, and
 * stores it in the fragment's fields. It also wires the account and notifier buttons to their
 * click handlers. unbind clears those fields and listeners, and it may run only once.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.youth.banner.Banner;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null until unbind, which uses null to detect a second call.
   */
  private HomePageFragment target;

  /**
   * These are kept only so unbind can remove the click listeners.
   */
  private View accountButtonView;
  private View notifierButtonView;

  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.theAccountImageButton, "field 'theAccountImageButton' and method 'onTheAccountImageButtonClicked'");
    target.theAccountImageButton = Utils.castView(view, R.id.theAccountImageButton, "field 'theAccountImageButton'", ImageButton.class);
    accountButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheAccountImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theNotifierButton, "field 'theNotifierButton' and method 'onTheNotifierButtonClicked'");
    target.theNotifierButton = Utils.castView(view, R.id.theNotifierButton, "field 'theNotifierButton'", ImageButton.class);
    notifierButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheNotifierButtonClicked();
      }
    });
    // findRequiredViewAsType both finds the view and casts it to the given class.
    target.theBannerImageView = Utils.findRequiredViewAsType(source, R.id.theBannerImageView, "field 'theBannerImageView'", Banner.class);
    target.theImageView = Utils.findRequiredViewAsType(source, R.id.theImageView, "field 'theImageView'", ImageView.class);
    target.theGridView = Utils.findRequiredViewAsType(source, R.id.theGridView, "field 'theGridView'", GridView.class);
    target.theGridViewTop = Utils.findRequiredViewAsType(source, R.id.theGridViewTop, "field 'theGridViewTop'", GridView.class);
    target.theContentLayout = Utils.findRequiredViewAsType(source, R.id.theContentLayout, "field 'theContentLayout'", LinearLayout.class);
    target.buttomLayout = Utils.findRequiredViewAsType(source, R.id.buttomLayout, "field 'buttomLayout'", ImageView.class);
    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // A second unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theAccountImageButton = null;
    target.theNotifierButton = null;
    target.theBannerImageView = null;
    target.theImageView = null;
    target.theGridView = null;
    target.theGridViewTop = null;
    target.theContentLayout = null;
    target.buttomLayout = null;
    target.theTitleTextView = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    accountButtonView.setOnClickListener(null);
    accountButtonView = null;
    notifierButtonView.setOnClickListener(null);
    notifierButtonView = null;
  }
}
