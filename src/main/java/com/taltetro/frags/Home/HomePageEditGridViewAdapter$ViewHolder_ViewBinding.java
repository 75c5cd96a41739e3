/*
 * Fills a grid cell holder's icon, label and action-icon fields from the cell view, and clears
 * them on unbind. A missing or wrongly typed view fails in the constructor, with the field name
 * taken from the description string.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageEditGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomePageEditGridViewAdapter.ViewHolder target;

  public HomePageEditGridViewAdapter$ViewHolder_ViewBinding(HomePageEditGridViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.theImageView = Utils.findRequiredViewAsType(source, R.id.theImageView, "field 'theImageView'", ImageView.class);
    target.theTextView = Utils.findRequiredViewAsType(source, R.id.theTextView, "field 'theTextView'", TextView.class);
    target.theActionImageView = Utils.findRequiredViewAsType(source, R.id.theActionImageView, "field 'theActionImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePageEditGridViewAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theImageView = null;
    target.theTextView = null;
    target.theActionImageView = null;
  }
}
