/*
 * Binds the settings screen's views to a SettingsFragment. The constructor looks up the back
 * button, tab layout and view pager in the source view and stores them in the target's fields. It
 * also gives the back button a debounced click listener that calls the target's
 * onBackImageButtonClicked. unbind reverses all of this and may run only once.
 */
package com.taltetro.frags.Settings;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.AttrViewPager;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  private View view2131297056;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onBackImageButtonClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    // Kept so unbind can remove the click listener from the same view it was set on.
    view2131297056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackImageButtonClicked();
      }
    });
    target.theTabLayout = Utils.findRequiredViewAsType(source, R.id.theTabLayout, "field 'theTabLayout'", TabLayout.class);
    target.theViewPager = Utils.findRequiredViewAsType(source, R.id.theViewPager, "field 'theViewPager'", AttrViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.theBackImageButton = null;
    target.theTabLayout = null;
    target.theViewPager = null;

    view2131297056.setOnClickListener(null);
    view2131297056 = null;

    this.target = null;
  }
}
