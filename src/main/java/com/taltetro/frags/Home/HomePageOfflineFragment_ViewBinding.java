/*
 * Connects the five view fields of HomePageOfflineFragment to views in its layout and clears them
 * later. One instance serves one bind followed by one unbind.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageOfflineFragment_ViewBinding implements Unbinder {
  private HomePageOfflineFragment target;

  /**
   * Every lookup is required. A layout that lacks any of these ids, or holds a view of another
   * type under one, fails here, before onCreateView goes on to use the fields.
   */
  public HomePageOfflineFragment_ViewBinding(HomePageOfflineFragment target, View source) {
    this.target = target;

    target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", ImageView.class);
    target.theAgent = Utils.findRequiredViewAsType(source, R.id.theAgent, "field 'theAgent'", TextView.class);
    target.theNotifierButton = Utils.findRequiredViewAsType(source, R.id.theNotifierButton, "field 'theNotifierButton'", ImageButton.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.theRecyclerView = Utils.findRequiredViewAsType(source, R.id.theRecyclerView, "field 'theRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePageOfflineFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theTitleTextView = null;
    target.theAgent = null;
    target.theNotifierButton = null;
    target.top = null;
    target.theRecyclerView = null;
  }
}
