/*
 * Connects a ShelfLocationAdjustmentFragment to the views inside a source view. The constructor
 * looks up each required view by id, casts it to its expected widget type and stores it in a
 * fragment field. For four clickable views it also installs a click listener that forwards to the
 * fragment's onViewClicked. unbind undoes this by clearing the fields and removing the listeners,
 * and it may run only once per binding.
 */
package com.taltetro.frags.other;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;
import com.taltetro.view.ClearEditText;
import com.taltetro.view.XListView;

public class ShelfLocationAdjustmentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as cleared.
   */
  private ShelfLocationAdjustmentFragment target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after the
   * fragment's fields are nulled.
   */
  private View ibBackView;

  private View ibScanView;

  private View ibSearchView;

  private View placeNameLlView;

  public ShelfLocationAdjustmentFragment_ViewBinding(final ShelfLocationAdjustmentFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    // castView fails if the found view is not an ImageButton.
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is reset.
    // All four listeners call the same onViewClicked, so that method must tell the views apart by
    // v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling use findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_scan, "field 'ibScan' and method 'onViewClicked'");
    target.ibScan = Utils.castView(view, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
    ibScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.ib_search, "field 'ibSearch' and method 'onViewClicked'");
    target.ibSearch = Utils.castView(view, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    ibSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_place_name, "field 'tvPlaceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.place_name_ll, "field 'placeNameLl' and method 'onViewClicked'");
    target.placeNameLl = Utils.castView(view, R.id.place_name_ll, "field 'placeNameLl'", LinearLayout.class);
    placeNameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvSubNo = Utils.findRequiredViewAsType(source, R.id.tv_sub_no, "field 'tvSubNo'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvStorageQnty = Utils.findRequiredViewAsType(source, R.id.tv_storage_qnty, "field 'tvStorageQnty'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
    target.xlvGoods = Utils.findRequiredViewAsType(source, R.id.xlv_goods, "field 'xlvGoods'", XListView.class);
    target.tvItemNo = Utils.findRequiredViewAsType(source, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    // mXlvPlace is cast to a plain ListView, while xlvGoods expects the XListView type.
    target.mXlvPlace = Utils.findRequiredViewAsType(source, R.id.xlv_place, "field 'mXlvPlace'", ListView.class);
  }

  @Override
  public void unbind() {
    ShelfLocationAdjustmentFragment target = this.target;
    // A second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so any later unbind call hits the guard above.
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.ibScan = null;
    target.flTitle = null;
    target.etSearch = null;
    target.ibSearch = null;
    target.tvPlaceName = null;
    target.placeNameLl = null;
    target.tvItemName = null;
    target.tvSubNo = null;
    target.tvCategory = null;
    target.tvStorageQnty = null;
    target.llGoods = null;
    target.xlvGoods = null;
    target.tvItemNo = null;
    target.mXlvPlace = null;

    // Each anonymous listener captured the fragment, so detaching the listeners lets the views
    // stop referencing it.
    this.ibBackView.setOnClickListener(null);
    this.ibBackView = null;
    this.ibScanView.setOnClickListener(null);
    this.ibScanView = null;
    this.ibSearchView.setOnClickListener(null);
    this.ibSearchView = null;
    this.placeNameLlView.setOnClickListener(null);
    this.placeNameLlView = null;
  }
}
