/*
 * Binds the seven view fields of a HomePageNewPdaFragment to views in its inflated layout, and
 * clears them again when the fragment releases its view. The constructor runs once against the
 * layout root. unbind may then be called once, after which every listed field of the fragment is
 * null.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePageNewPdaFragment_ViewBinding implements Unbinder {
  private HomePageNewPdaFragment target;

  /**
   * Each lookup goes through findRequiredViewAsType, which fails if the id is missing from the
   * layout or the view has another type. The layout must therefore contain all seven ids with
   * matching view classes.
   */
  public HomePageNewPdaFragment_ViewBinding(HomePageNewPdaFragment target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
    target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", ImageView.class);
    target.tvTheAgent = Utils.findRequiredViewAsType(source, R.id.tv_theAgent, "field 'tvTheAgent'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePageNewPdaFragment target = this.target;
    // target is nulled on the first unbind, so a second call stops here with an exception instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.ivUser = null;
    target.ivName = null;
    target.tvTheAgent = null;
    target.etSearch = null;
    target.top = null;
    target.recyclerView = null;
  }
}
