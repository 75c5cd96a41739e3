/*
 * Connects a JhSheetGoodsDetailFrag to the views of its inflated layout, and disconnects it again.
 * The constructor finds each required view in the source view by id, casts it to the declared
 * widget type and stores it in the matching target field. Four of these views (back, delete,
 * confirm and the place_detail checkbox) also get a click listener that forwards to
 * target.onViewClicked. unbind() must be called at most once, after the constructor; it clears
 * every target field and removes those four listeners.
 */
package com.taltetro.sheet.JH;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class JhSheetGoodsDetailFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() reads a null here as proof that the
   * bindings were already cleared.
   */
  private JhSheetGoodsDetailFrag target;

  /**
   * Held separately from the target's typed fields so that unbind() can still reach these
   * clickable views after it has nulled the target's fields.
   */
  private View ibBackView;
  private View btnDeleteView;
  private View btnConfirmView;
  private View placeDetailView;

  /**
   * Any id missing from source, or any view of the wrong widget type, makes construction fail; no
   * partial binding is kept for later use.
   */
  public JhSheetGoodsDetailFrag_ViewBinding(final JhSheetGoodsDetailFrag target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception thrown when the id is not found, naming
    // both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener drops a second click that arrives before the previous one has been
    // released on the main thread, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; it is used for the views
    // that need no listener and so need no kept View reference.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvItemNo = Utils.findRequiredViewAsType(source, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    target.tvSubNo = Utils.findRequiredViewAsType(source, R.id.tv_sub_no, "field 'tvSubNo'", TextView.class);
    target.llSubNo = Utils.findRequiredViewAsType(source, R.id.ll_sub_no, "field 'llSubNo'", LinearLayout.class);
    target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
    target.llBranch = Utils.findRequiredViewAsType(source, R.id.ll_branch, "field 'llBranch'", LinearLayout.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.tvUnitNo = Utils.findRequiredViewAsType(source, R.id.tv_unit_no, "field 'tvUnitNo'", TextView.class);
    target.tvPurchaseSpec = Utils.findRequiredViewAsType(source, R.id.tv_purchase_spec, "field 'tvPurchaseSpec'", TextView.class);
    target.tvVoucherNo = Utils.findRequiredViewAsType(source, R.id.tv_voucher_no, "field 'tvVoucherNo'", TextView.class);
    target.llVoucherNo = Utils.findRequiredViewAsType(source, R.id.ll_voucher_no, "field 'llVoucherNo'", LinearLayout.class);
    target.tvOrderQty = Utils.findRequiredViewAsType(source, R.id.tv_order_qty, "field 'tvOrderQty'", TextView.class);
    target.llOrderQty = Utils.findRequiredViewAsType(source, R.id.ll_order_qty, "field 'llOrderQty'", LinearLayout.class);
    target.etCountQty = Utils.findRequiredViewAsType(source, R.id.et_count_qty, "field 'etCountQty'", EditText.class);
    target.llCountQty = Utils.findRequiredViewAsType(source, R.id.ll_count_qty, "field 'llCountQty'", LinearLayout.class);
    target.etBoxQty = Utils.findRequiredViewAsType(source, R.id.et_box_qty, "field 'etBoxQty'", EditText.class);
    target.llLargeqty = Utils.findRequiredViewAsType(source, R.id.ll_largeqty, "field 'llLargeqty'", LinearLayout.class);
    target.etQty = Utils.findRequiredViewAsType(source, R.id.et_qty, "field 'etQty'", EditText.class);
    target.llQty = Utils.findRequiredViewAsType(source, R.id.ll_qty, "field 'llQty'", LinearLayout.class);
    target.numLl = Utils.findRequiredViewAsType(source, R.id.num_ll, "field 'numLl'", LinearLayout.class);
    target.etMeno = Utils.findRequiredViewAsType(source, R.id.et_meno, "field 'etMeno'", EditText.class);
    target.llMeno = Utils.findRequiredViewAsType(source, R.id.ll_meno, "field 'llMeno'", LinearLayout.class);
    target.et_kuwei_name = Utils.findRequiredViewAsType(source, R.id.et_kuwei_name, "field 'et_kuwei_name'", EditText.class);
    target.ll_kuwei_name = Utils.findRequiredViewAsType(source, R.id.ll__kuwei_name, "field 'll_kuwei_name'", LinearLayout.class);
    target.etPackageNo = Utils.findRequiredViewAsType(source, R.id.et_package_no, "field 'etPackageNo'", EditText.class);
    target.llPackageNo = Utils.findRequiredViewAsType(source, R.id.ll_package_no, "field 'llPackageNo'", LinearLayout.class);
    target.isShowDetailLl = Utils.findRequiredViewAsType(source, R.id.isShowDetailLl, "field 'isShowDetailLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    // Delete uses the same forwarding as back; onViewClicked receives the clicked view p0 and has
    // to tell the buttons apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.widget32 = Utils.findRequiredViewAsType(source, R.id.widget32, "field 'widget32'", LinearLayout.class);
    target.xlvPlace = Utils.findRequiredViewAsType(source, R.id.xlv_place, "field 'xlvPlace'", ListView.class);
    // The place_detail checkbox is bound as a click target, not a checked-change target, so
    // onViewClicked runs on each tap whether the tap checks or unchecks it.
    view = Utils.findRequiredView(source, R.id.place_detail, "field 'place_detail' and method 'onViewClicked'");
    target.place_detail = Utils.castView(view, R.id.place_detail, "field 'place_detail'", CheckBox.class);
    placeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local variable so it can be cleared before the nulling below, and
    // any later call hits the exception.
    JhSheetGoodsDetailFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind() throw instead of silently running
    // again.
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.tvItemName = null;
    target.tvItemNo = null;
    target.tvSubNo = null;
    target.llSubNo = null;
    target.tvBranch = null;
    target.llBranch = null;
    target.textView2 = null;
    target.tvUnitNo = null;
    target.tvPurchaseSpec = null;
    target.tvVoucherNo = null;
    target.llVoucherNo = null;
    target.tvOrderQty = null;
    target.llOrderQty = null;
    target.etCountQty = null;
    target.llCountQty = null;
    target.etBoxQty = null;
    target.llLargeqty = null;
    target.etQty = null;
    target.llQty = null;
    target.numLl = null;
    target.etMeno = null;
    target.llMeno = null;
    target.et_kuwei_name = null;
    target.ll_kuwei_name = null;
    target.etPackageNo = null;
    target.llPackageNo = null;
    target.isShowDetailLl = null;
    target.btnDelete = null;
    target.btnConfirm = null;
    target.llBtn = null;
    target.widget32 = null;
    target.xlvPlace = null;
    target.place_detail = null;

    // Each listener captured the target, so removing it drops the view's hold on the fragment;
    // these fields are still non-null here because only the constructor sets them.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    placeDetailView.setOnClickListener(null);
    placeDetailView = null;
  }
}
