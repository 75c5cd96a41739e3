/*
 * Attaches HomePagePdaFragment's navigation bar and pager to views found in a root view, and
 * detaches them again in unbind.
 */
package com.taltetro.frags.Home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taltetro.mobilepos.R;

public class HomePagePdaFragment_ViewBinding implements Unbinder {
  private HomePagePdaFragment target;

  public HomePagePdaFragment_ViewBinding(HomePagePdaFragment target, View source) {
    this.target = target;

    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    // The pager comes from the theContentPadFrameLayout id, so that view must be a ViewPager or
    // the lookup throws.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.theContentPadFrameLayout, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomePagePdaFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.viewPager = null;
  }
}
