/*
 * Connects the fragment's layout views to its fields and sends clicks on the back, login, minus,
 * plus and consume views to onViewClicked. The constructor looks up each view by id and assigns it
 * to the target, and unbind clears those fields and detaches the listeners. Fields must be bound
 * before the fragment touches them, and unbind may run only once.
 */
package com.taltetro.frags.Sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class SecondaryConsumeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, which is how a second unbind is detected.
   */
  private SecondaryConsumeFragment target;

  /**
   * Clickable views are kept here so that unbind can detach their listeners after the target
   * fields are cleared.
   */
  private View theBackImageButtonView;
  private View tvLoginView;
  private View tvSubView;
  private View tvAddView;
  private View tvConsumeView;

  public SecondaryConsumeFragment_ViewBinding(final SecondaryConsumeFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout, and the message names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.theBackImageButton, "field 'theBackImageButton' and method 'onViewClicked'");
    target.theBackImageButton = Utils.castView(view, R.id.theBackImageButton, "field 'theBackImageButton'", ImageButton.class);
    theBackImageButtonView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvMonthMax = Utils.findRequiredViewAsType(source, R.id.tv_month_max, "field 'tvMonthMax'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llO = Utils.findRequiredViewAsType(source, R.id.ll_o, "field 'llO'", LinearLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvDayMax = Utils.findRequiredViewAsType(source, R.id.tv_day_max, "field 'tvDayMax'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.llT = Utils.findRequiredViewAsType(source, R.id.ll_t, "field 'llT'", LinearLayout.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOpera = Utils.findRequiredViewAsType(source, R.id.tv_opera, "field 'tvOpera'", TextView.class);
    // The login, minus, plus and consume views follow the same find, cast, remember and listen
    // steps as the back button.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sub, "field 'tvSub' and method 'onViewClicked'");
    target.tvSub = Utils.castView(view, R.id.tv_sub, "field 'tvSub'", TextView.class);
    tvSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etConsumeNum = Utils.findRequiredViewAsType(source, R.id.et_consume_num, "field 'etConsumeNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNum = Utils.findRequiredViewAsType(source, R.id.ll_num, "field 'llNum'", LinearLayout.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.etMark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'etMark'", EditText.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_consume, "field 'tvConsume' and method 'onViewClicked'");
    target.tvConsume = Utils.castView(view, R.id.tv_consume, "field 'tvConsume'", TextView.class);
    tvConsumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecondaryConsumeFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so fragment code running after unbind sees null.
    target.theBackImageButton = null;
    target.tvName = null;
    target.tvTotal = null;
    target.tvMonthMax = null;
    target.tvClass = null;
    target.tvDate = null;
    target.llO = null;
    target.tvLeft = null;
    target.tvDayMax = null;
    target.tvType = null;
    target.tvNo = null;
    target.llT = null;
    target.tvOrderNo = null;
    target.tvOpera = null;
    target.tvLogin = null;
    target.tvUse = null;
    target.tvSub = null;
    target.etConsumeNum = null;
    target.tvAdd = null;
    target.llNum = null;
    target.tvMark = null;
    target.etMark = null;
    target.tvServer = null;
    target.rv = null;
    target.tvConsume = null;

    // Listeners are detached so that the views no longer call into the fragment.
    theBackImageButtonView.setOnClickListener(null);
    theBackImageButtonView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvSubView.setOnClickListener(null);
    tvSubView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvConsumeView.setOnClickListener(null);
    tvConsumeView = null;
  }
}
