/*
 * Connects the view fields of an ItemInfoNewFrag to the widgets of an already inflated layout,
 * then releases them again. The constructor finds each widget in source by resource ID, checks its
 * type, and stores it in the matching field of the target. It also gives three of those widgets
 * debouncing click listeners that all call target.onClickView. unbind reverses this: it nulls
 * every field it set, removes the three listeners, and clears its own target reference so that a
 * second call fails. The binding and the fragment share state only through the fragment's fields,
 * so the constructor must run before the fragment uses any of them, and nothing may read them
 * after unbind.
 */
package com.taltetro.frags.newManage;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

/**
 * Implements ButterKnife's Unbinder, whose single unbind method is the only way to undo what the
 * constructor sets up.
 */
public class ItemInfoNewFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to mean the bindings are
   * already cleared.
   */
  private ItemInfoNewFrag target;

  /**
   * The three clickable views are also kept here, apart from the fragment's fields, because unbind
   * nulls those fields first and still needs these views to remove the listeners.
   */
  private View llColorGroupView;
  private View llSizeGroupView;
  private View selectFjmView;

  /**
   * Every lookup uses a required-view helper that throws an IllegalStateException when the ID is
   * missing from source or the widget has another type. The quoted description string names the
   * field in that error. A layout edit that drops or retypes any of these widgets therefore fails
   * right here, while binding, rather than later at first use.
   */
  public ItemInfoNewFrag_ViewBinding(final ItemInfoNewFrag target, View source) {
    this.target = target;

    // Scratch variable, reused for each of the three widgets that need both a field and a
    // listener.
    View view;
    target.etItemInfoNo = Utils.findRequiredViewAsType(source, R.id.et_item_info_no, "field 'etItemInfoNo'", EditText.class);
    target.etItemInfoSubno = Utils.findRequiredViewAsType(source, R.id.et_item_info_subno, "field 'etItemInfoSubno'", EditText.class);
    target.etItemInfoName = Utils.findRequiredViewAsType(source, R.id.et_item_info_name, "field 'etItemInfoName'", EditText.class);
    target.etItemInfoSubname = Utils.findRequiredViewAsType(source, R.id.et_item_info_subname, "field 'etItemInfoSubname'", EditText.class);
    // spItemBrand and the two fields after it are looked up as TextView, not Spinner, so the
    // layout widgets must be TextViews or subclasses of it. Code using these fields may only rely
    // on TextView methods.
    target.spItemBrand = Utils.findRequiredViewAsType(source, R.id.sp_item_brand, "field 'spItemBrand'", TextView.class);
    target.spItemBrandColor = Utils.findRequiredViewAsType(source, R.id.sp_item_brand_color, "field 'spItemBrandColor'", TextView.class);
    target.spItemBrandSize = Utils.findRequiredViewAsType(source, R.id.sp_item_brand_size, "field 'spItemBrandSize'", TextView.class);
    target.spItemCodeOrder = Utils.findRequiredViewAsType(source, R.id.sp_item_code_order, "field 'spItemCodeOrder'", Spinner.class);
    target.etUnitNo = Utils.findRequiredViewAsType(source, R.id.et_unit_no, "field 'etUnitNo'", EditText.class);
    // Looked up as TextView despite its prefix; an ImageView in the layout at this ID would fail
    // the type check.
    target.ivUnitNo = Utils.findRequiredViewAsType(source, R.id.iv_unit_no, "field 'ivUnitNo'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.etBasePrice = Utils.findRequiredViewAsType(source, R.id.et_base_price, "field 'etBasePrice'", EditText.class);
    target.llOtherBasePrice = Utils.findRequiredViewAsType(source, R.id.ll_otherbase_price, "field 'llOtherBasePrice'", LinearLayout.class);
    target.etBasePrice1 = Utils.findRequiredViewAsType(source, R.id.et_base_price1, "field 'etBasePrice1'", EditText.class);
    target.etBasePrice2 = Utils.findRequiredViewAsType(source, R.id.et_base_price2, "field 'etBasePrice2'", EditText.class);
    target.etSalePrice = Utils.findRequiredViewAsType(source, R.id.et_sale_price, "field 'etSalePrice'", EditText.class);
    target.spItemCombine = Utils.findRequiredViewAsType(source, R.id.sp_item_combine, "field 'spItemCombine'", Spinner.class);
    target.spItemStock = Utils.findRequiredViewAsType(source, R.id.sp_item_stock, "field 'spItemStock'", Spinner.class);
    target.etNum2 = Utils.findRequiredViewAsType(source, R.id.et_num2, "field 'etNum2'", EditText.class);
    target.spNum3 = Utils.findRequiredViewAsType(source, R.id.sp_num3, "field 'spNum3'", Spinner.class);
    target.spDirect = Utils.findRequiredViewAsType(source, R.id.sp_direct, "field 'spDirect'", Spinner.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.itemInfoNew = Utils.findRequiredViewAsType(source, R.id.item_info_new, "field 'itemInfoNew'", RelativeLayout.class);
    target.tvMainSupplier = Utils.findRequiredViewAsType(source, R.id.tv_main_supplier, "field 'tvMainSupplier'", TextView.class);
    target.llMainSupplier = Utils.findRequiredViewAsType(source, R.id.ll_main_supplier, "field 'llMainSupplier'", LinearLayout.class);
    target.theScrollView = Utils.findRequiredViewAsType(source, R.id.theScrollView, "field 'theScrollView'", ScrollView.class);
    target.theBottomBar = Utils.findRequiredViewAsType(source, R.id.theBottomBar, "field 'theBottomBar'", LinearLayout.class);
    target.llItemClass = Utils.findRequiredViewAsType(source, R.id.ll_itemClass, "field 'llItemClass'", LinearLayout.class);
    target.tvItemClass = Utils.findRequiredViewAsType(source, R.id.tv_itemClass, "field 'tvItemClass'", TextView.class);
    target.llNum2 = Utils.findRequiredViewAsType(source, R.id.ll_num2, "field 'llNum2'", LinearLayout.class);
    target.llDirect = Utils.findRequiredViewAsType(source, R.id.ll_direct, "field 'llDirect'", LinearLayout.class);
    target.ibScan = Utils.findRequiredViewAsType(source, R.id.ib_scan1, "field 'ibScan'", ImageButton.class);
    target.llColor = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'llColor'", LinearLayout.class);
    target.tvReturnColors = Utils.findRequiredViewAsType(source, R.id.tv_return_colors, "field 'tvReturnColors'", TextView.class);
    target.tvReturnSize = Utils.findRequiredViewAsType(source, R.id.tv_return_size, "field 'tvReturnSize'", TextView.class);
    target.llSize = Utils.findRequiredViewAsType(source, R.id.ll_size, "field 'llSize'", LinearLayout.class);
    // Done in two steps, find and then cast, because the uncast View is needed for the listener
    // and for the saved reference. The description names both the field and the handler method so
    // that an error points at both.
    view = Utils.findRequiredView(source, R.id.ll_color_group, "field 'llColorGroup' and method 'onClickView'");
    target.llColorGroup = Utils.castView(view, R.id.ll_color_group, "field 'llColorGroup'", LinearLayout.class);
    llColorGroupView = view;
    // ButterKnife's debouncing listener suppresses repeat clicks that arrive in quick succession,
    // so a fast double tap on this row should reach onClickView once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners pass the clicked view to the same onClickView, which has to tell the
        // rows apart, for example by the view's ID.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_size_group, "field 'llSizeGroup' and method 'onClickView'");
    target.llSizeGroup = Utils.castView(view, R.id.ll_size_group, "field 'llSizeGroup'", LinearLayout.class);
    llSizeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.llCodeOrder = Utils.findRequiredViewAsType(source, R.id.ll_code_order, "field 'llCodeOrder'", LinearLayout.class);
    // Bound as a plain View with no type check, so any widget type at this ID is accepted.
    target.viewHbposv10 = Utils.findRequiredView(source, R.id.view_hbposv10, "field 'viewHbposv10'");
    target.jfRl = Utils.findRequiredViewAsType(source, R.id.jf_rl, "field 'jfRl'", RelativeLayout.class);
    target.spItemJf = Utils.findRequiredViewAsType(source, R.id.sp_item_jf, "field 'spItemJf'", Spinner.class);
    target.tvItemBrand = Utils.findRequiredViewAsType(source, R.id.tv_itemBrand, "field 'tvItemBrand'", TextView.class);
    target.ivItemBrand = Utils.findRequiredViewAsType(source, R.id.iv_itemBrand, "field 'ivItemBrand'", ImageView.class);
    // Looked up as TextView, so the layout widget at R.id.view1 must be a TextView or a subclass
    // of it.
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", TextView.class);
    target.etProductArea = Utils.findRequiredViewAsType(source, R.id.et_product_area, "field 'etProductArea'", EditText.class);
    target.llProductArea = Utils.findRequiredViewAsType(source, R.id.ll_product_area, "field 'llProductArea'", LinearLayout.class);
    // Divider-style tag lines are stored as plain View, as are the other tag lines and fjmView.
    target.tagLineProductArea = Utils.findRequiredView(source, R.id.tag_line_product_area, "field 'tagLineProductArea'");
    target.etItemSize = Utils.findRequiredViewAsType(source, R.id.et_item_size, "field 'etItemSize'", EditText.class);
    target.llItemSize = Utils.findRequiredViewAsType(source, R.id.ll_item_size, "field 'llItemSize'", LinearLayout.class);
    target.tagLineItemSize = Utils.findRequiredView(source, R.id.tag_line_item_size, "field 'tagLineItemSize'");
    target.cbVipAccFlag = Utils.findRequiredViewAsType(source, R.id.cb_vip_acc_flag, "field 'cbVipAccFlag'", CheckBox.class);
    target.cbEnDis = Utils.findRequiredViewAsType(source, R.id.cb_en_dis, "field 'cbEnDis'", CheckBox.class);
    target.cbChangePrice = Utils.findRequiredViewAsType(source, R.id.cb_change_price, "field 'cbChangePrice'", CheckBox.class);
    target.cbPresentPrice = Utils.findRequiredViewAsType(source, R.id.cb_present_price, "field 'cbPresentPrice'", CheckBox.class);
    target.layoutIteminfoNewOther = Utils.findRequiredViewAsType(source, R.id.layout_iteminfo_new_other, "field 'layoutIteminfoNewOther'", ConstraintLayout.class);
    target.tagLinePurchaseTax = Utils.findRequiredView(source, R.id.tag_line_purchase_tax, "field 'tagLinePurchaseTax'");
    target.etPurchaseTax = Utils.findRequiredViewAsType(source, R.id.et_purchase_tax, "field 'etPurchaseTax'", EditText.class);
    target.llPurchaseTax = Utils.findRequiredViewAsType(source, R.id.ll_purchase_tax, "field 'llPurchaseTax'", LinearLayout.class);
    target.tagLineSaleTax = Utils.findRequiredView(source, R.id.tag_line_sale_tax, "field 'tagLineSaleTax'");
    target.etSaleTax = Utils.findRequiredViewAsType(source, R.id.et_sale_tax, "field 'etSaleTax'", EditText.class);
    target.llSaleTax = Utils.findRequiredViewAsType(source, R.id.ll_sale_tax, "field 'llSaleTax'", LinearLayout.class);
    // Looked up as TextView rather than EditText; only TextView methods can be relied on, even
    // though the name starts with et.
    target.etItemInfoFjm = Utils.findRequiredViewAsType(source, R.id.et_item_info_fjm, "field 'etItemInfoFjm'", TextView.class);
    target.fjmLl = Utils.findRequiredViewAsType(source, R.id.fjm_ll, "field 'fjmLl'", LinearLayout.class);
    target.fjmView = Utils.findRequiredView(source, R.id.fjm_view, "field 'fjmView'");
    // Third and last clickable widget; it follows the same pattern as the color and size group
    // rows.
    view = Utils.findRequiredView(source, R.id.select_fjm, "field 'selectFjm' and method 'onClickView'");
    target.selectFjm = Utils.castView(view, R.id.select_fjm, "field 'selectFjm'", TextView.class);
    selectFjmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.etPurchaseSpec = Utils.findRequiredViewAsType(source, R.id.et_purchase_spec, "field 'etPurchaseSpec'", EditText.class);
    // The snake_case fields are bound and cleared exactly like the camelCase ones; any new field
    // must be added both here and in unbind.
    target.ll_sale_vipprice = Utils.findRequiredViewAsType(source, R.id.ll_sale_vipprice, "field 'll_sale_vipprice'", LinearLayout.class);
    target.et_sale_vipprice = Utils.findRequiredViewAsType(source, R.id.et_sale_vipprice, "field 'et_sale_vipprice'", EditText.class);
    target.ll_sale_vipprice1 = Utils.findRequiredViewAsType(source, R.id.ll_sale_vipprice1, "field 'll_sale_vipprice1'", LinearLayout.class);
    target.et_sale_vipprice1 = Utils.findRequiredViewAsType(source, R.id.et_sale_vipprice1, "field 'et_sale_vipprice1'", EditText.class);
    target.ll_sale_vipprice2 = Utils.findRequiredViewAsType(source, R.id.ll_sale_vipprice2, "field 'll_sale_vipprice2'", LinearLayout.class);
    target.et_sale_vipprice2 = Utils.findRequiredViewAsType(source, R.id.et_sale_vipprice2, "field 'et_sale_vipprice2'", EditText.class);
    target.et_trans_price = Utils.findRequiredViewAsType(source, R.id.et_trans_price, "field 'et_trans_price'", EditText.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable for the field clearing below after this.target has
    // been nulled.
    ItemInfoNewFrag target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as spent before the clearing starts, so even if a later step throws, a
    // retry hits the guard above.
    this.target = null;

    // Dropping these references lets the old view hierarchy be released while the fragment object
    // lives on. Any fragment code that touches these fields after unbind will get a
    // NullPointerException.
    target.etItemInfoNo = null;
    target.etItemInfoSubno = null;
    target.etItemInfoName = null;
    target.etItemInfoSubname = null;
    target.spItemBrand = null;
    target.spItemBrandColor = null;
    target.spItemBrandSize = null;
    target.spItemCodeOrder = null;
    target.etUnitNo = null;
    target.ivUnitNo = null;
    target.etPrice = null;
    target.etBasePrice = null;
    target.llOtherBasePrice = null;
    target.etBasePrice1 = null;
    target.etBasePrice2 = null;
    target.etSalePrice = null;
    target.spItemCombine = null;
    target.spItemStock = null;
    target.etNum2 = null;
    target.spNum3 = null;
    target.spDirect = null;
    target.etMemo = null;
    target.btnSave = null;
    target.itemInfoNew = null;
    target.tvMainSupplier = null;
    target.llMainSupplier = null;
    target.theScrollView = null;
    target.theBottomBar = null;
    target.llItemClass = null;
    target.tvItemClass = null;
    target.llNum2 = null;
    target.llDirect = null;
    target.ibScan = null;
    target.llColor = null;
    target.tvReturnColors = null;
    target.tvReturnSize = null;
    target.llSize = null;
    target.llColorGroup = null;
    target.llSizeGroup = null;
    target.llCodeOrder = null;
    target.viewHbposv10 = null;
    target.jfRl = null;
    target.spItemJf = null;
    target.tvItemBrand = null;
    target.ivItemBrand = null;
    target.view1 = null;
    target.etProductArea = null;
    target.llProductArea = null;
    target.tagLineProductArea = null;
    target.etItemSize = null;
    target.llItemSize = null;
    target.tagLineItemSize = null;
    target.cbVipAccFlag = null;
    target.cbEnDis = null;
    target.cbChangePrice = null;
    target.cbPresentPrice = null;
    target.layoutIteminfoNewOther = null;
    target.tagLinePurchaseTax = null;
    target.etPurchaseTax = null;
    target.llPurchaseTax = null;
    target.tagLineSaleTax = null;
    target.etSaleTax = null;
    target.llSaleTax = null;
    target.etItemInfoFjm = null;
    target.fjmLl = null;
    target.fjmView = null;
    target.selectFjm = null;
    target.etPurchaseSpec = null;
    target.ll_sale_vipprice = null;
    target.et_sale_vipprice = null;
    target.ll_sale_vipprice1 = null;
    target.et_sale_vipprice1 = null;
    target.ll_sale_vipprice2 = null;
    target.et_sale_vipprice2 = null;
    target.et_trans_price = null;

    // The anonymous listeners capture target, so they must be removed to stop the old views from
    // keeping the fragment reachable. These three fields cannot be null here, because the
    // constructor would have thrown had any of the views been missing.
    llColorGroupView.setOnClickListener(null);
    llColorGroupView = null;
    llSizeGroupView.setOnClickListener(null);
    llSizeGroupView = null;
    selectFjmView.setOnClickListener(null);
    selectFjmView = null;
  }
}
