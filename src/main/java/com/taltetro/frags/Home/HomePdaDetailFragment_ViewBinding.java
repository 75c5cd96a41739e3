/*
 * Binds HomePdaDetailFragment's list field to the theListView view of a root layout, which must be
 * a RecyclerView, and clears it in unbind; a second unbind throws.
 */
package com.taltetro.frags.Home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePdaDetailFragment_ViewBinding implements Unbinder {
  private HomePdaDetailFragment target;

  public HomePdaDetailFragment_ViewBinding(HomePdaDetailFragment target, View source) {
    this.target = target;

    target.theListView = Utils.findRequiredViewAsType(source, R.id.theListView, "field 'theListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePdaDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's list reference is null, so nothing may use it.
    target.theListView = null;
  }
}
