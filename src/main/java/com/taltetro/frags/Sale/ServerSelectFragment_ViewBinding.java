/*
 * Connects ServerSelectFragment's view fields and click handlers to a root view, and undoes that
 * in unbind. The constructor looks up each required view by id and casts it into the target's
 * fields. It sends clicks on the back and search buttons to onViewClicked through
 * DebouncingOnClickListener, and keeps those two views so unbind can detach their listeners.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class ServerSelectFragment_ViewBinding implements Unbinder {
  private ServerSelectFragment target;

  private View view2131297680;

  private View view2131296448;

  public ServerSelectFragment_ViewBinding(final ServerSelectFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the message names both the field and the click method
    // bound to it.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    view2131297680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServerSelectFragment target = this.target;
    // Clearing target before the fields makes a second unbind fail here instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theBackImageButton = null;
    target.etSearch = null;
    target.btnSearch = null;
    target.rv = null;

    // Removes the click listeners so that destroyed views no longer call back into the fragment.
    view2131297680.setOnClickListener(null);
    view2131297680 = null;
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
  }
}
