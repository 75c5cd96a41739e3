/*
 * Binds the four view fields of a grid-cell holder to views found by id under a source view, and
 * clears them again on unbind. Each lookup is a required one, so the inflated cell layout must
 * contain all four ids. The holder is kept only until unbind nulls it.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomePageGridViewAdapter.ViewHolder target;

  public HomePageGridViewAdapter$ViewHolder_ViewBinding(HomePageGridViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.theImageView = Utils.findRequiredViewAsType(source, R.id.theImageView, "field 'theImageView'", ImageView.class);
    target.theTextView = Utils.findRequiredViewAsType(source, R.id.theTextView, "field 'theTextView'", TextView.class);
    target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
    // No type is given for this lookup, so any View found under this id satisfies it.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    HomePageGridViewAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theImageView = null;
    target.theTextView = null;
    target.ll_layout = null;
    target.view = null;
  }
}
