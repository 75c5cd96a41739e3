/*
 * Wires each widget field of a CdSheetDetailFrag to the view with the matching id inside a given
 * root view, and clears those fields again on unbind. The constructor runs every lookup in
 * sequence and stores the fragment as target. Unbind later nulls the same fields and forgets the
 * target, so each instance supports one bind followed by one unbind. Fields mostly come in groups
 * of a tv-prefixed TextView, a value TextView and an untyped View. The box and quantity groups add
 * two more TextViews each, and three ConstraintLayout fields are bound alongside them.
 */
package com.taltetro.sheet.cd;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class CdSheetDetailFrag_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until the first unbind; unbind uses its null state to tell a
   * repeated call apart from the first one.
   */
  private CdSheetDetailFrag target;
  
  /**
   * Each lookup searches the given root view by id. A missing id, or a view whose class does not
   * match the requested type, makes ButterKnife throw at once. The constructor therefore either
   * fills every field or stops part-way, leaving earlier fields set. The quoted field name is only
   * used in that exception's message.
   */
  public CdSheetDetailFrag_ViewBinding(CdSheetDetailFrag target, View view)
  {
    this.target = target;
    // findRequiredViewAsType casts the found view to TextView. If a widget's class changes in the
    // layout without a change here, the failure shows up at bind time rather than at first use.
    target.tvItemNo = Utils.findRequiredViewAsType(view, R.id.tv_item_no, "field 'tvItemNo'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(view, R.id.item_no, "field 'itemNo'", TextView.class);
    // findRequiredView returns an untyped View, so these View-suffixed fields accept any widget
    // class in the layout; only the id's presence is checked.
    target.itemNoView = Utils.findRequiredView(view, R.id.item_no_view, "field 'itemNoView'");
    target.tvItemBranch = Utils.findRequiredViewAsType(view, R.id.tv_item_branch, "field 'tvItemBranch'", TextView.class);
    target.itemBranch = Utils.findRequiredViewAsType(view, R.id.item_branch, "field 'itemBranch'", TextView.class);
    target.itemBranchView = Utils.findRequiredView(view, R.id.item_branch_view, "field 'itemBranchView'");
    target.tvItemBranchName = Utils.findRequiredViewAsType(view, R.id.tv_item_branch_name, "field 'tvItemBranchName'", TextView.class);
    target.itemBranchName = Utils.findRequiredViewAsType(view, R.id.item_branch_name, "field 'itemBranchName'", TextView.class);
    target.itemBranchNameView = Utils.findRequiredView(view, R.id.item_branch_name_view, "field 'itemBranchNameView'");
    target.tvItemName = Utils.findRequiredViewAsType(view, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(view, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemNameView = Utils.findRequiredView(view, R.id.item_name_view, "field 'itemNameView'");
    target.tvItemSize = Utils.findRequiredViewAsType(view, R.id.tv_item_size, "field 'tvItemSize'", TextView.class);
    target.itemSize = Utils.findRequiredViewAsType(view, R.id.item_size, "field 'itemSize'", TextView.class);
    target.itemSizeView = Utils.findRequiredView(view, R.id.item_size_view, "field 'itemSizeView'");
    target.tvItemUnit = Utils.findRequiredViewAsType(view, R.id.tv_item_unit, "field 'tvItemUnit'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(view, R.id.item_unit, "field 'itemUnit'", TextView.class);
    target.itemUnitView = Utils.findRequiredView(view, R.id.item_unit_view, "field 'itemUnitView'");
    target.tvItemPurchaseSpec = Utils.findRequiredViewAsType(view, R.id.tv_item_purchase_spec, "field 'tvItemPurchaseSpec'", TextView.class);
    target.itemPurchaseSpec = Utils.findRequiredViewAsType(view, R.id.item_purchase_spec, "field 'itemPurchaseSpec'", TextView.class);
    target.itemPurchaseSpecView = Utils.findRequiredView(view, R.id.item_purchase_spec_view, "field 'itemPurchaseSpecView'");
    target.tvItemPrice = Utils.findRequiredViewAsType(view, R.id.tv_item_price, "field 'tvItemPrice'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(view, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.itemPriceView = Utils.findRequiredView(view, R.id.item_price_view, "field 'itemPriceView'");
    target.tvItemBox = Utils.findRequiredViewAsType(view, R.id.tv_item_box, "field 'tvItemBox'", TextView.class);
    // The box group binds four TextViews plus one View: tvItemBox, itemSubBox, itemBox and
    // itemAddBox, then itemBoxView. The quantity group below has the same five-field shape.
    target.itemSubBox = Utils.findRequiredViewAsType(view, R.id.item_sub_box, "field 'itemSubBox'", TextView.class);
    target.itemBox = Utils.findRequiredViewAsType(view, R.id.item_box, "field 'itemBox'", TextView.class);
    target.itemAddBox = Utils.findRequiredViewAsType(view, R.id.item_add_box, "field 'itemAddBox'", TextView.class);
    target.itemBoxView = Utils.findRequiredView(view, R.id.item_box_view, "field 'itemBoxView'");
    target.tvItemQty = Utils.findRequiredViewAsType(view, R.id.tv_item_qty, "field 'tvItemQty'", TextView.class);
    target.itemSubQty = Utils.findRequiredViewAsType(view, R.id.item_sub_qty, "field 'itemSubQty'", TextView.class);
    target.itemQty = Utils.findRequiredViewAsType(view, R.id.item_qty, "field 'itemQty'", TextView.class);
    target.itemAddQtr = Utils.findRequiredViewAsType(view, R.id.item_add_qtr, "field 'itemAddQtr'", TextView.class);
    target.itemQtyView = Utils.findRequiredView(view, R.id.item_qty_view, "field 'itemQtyView'");
    target.tvItemStockQty = Utils.findRequiredViewAsType(view, R.id.tv_item_stock_qty, "field 'tvItemStockQty'", TextView.class);
    target.itemStockQty = Utils.findRequiredViewAsType(view, R.id.item_stock_qty, "field 'itemStockQty'", TextView.class);
    target.itemStockQtyView = Utils.findRequiredView(view, R.id.item_stock_qty_view, "field 'itemStockQtyView'");
    target.tvPrevWeekSaleqty = Utils.findRequiredViewAsType(view, R.id.tv_prev_week_saleqty, "field 'tvPrevWeekSaleqty'", TextView.class);
    target.itemPrevWeekSaleqty = Utils.findRequiredViewAsType(view, R.id.item_prev_week_saleqty, "field 'itemPrevWeekSaleqty'", TextView.class);
    target.itemPrevWeekSaleqtyView = Utils.findRequiredView(view, R.id.item_prev_week_saleqty_view, "field 'itemPrevWeekSaleqtyView'");
    target.tvPrev4weekSaleqty = Utils.findRequiredViewAsType(view, R.id.tv_prev_4week_saleqty, "field 'tvPrev4weekSaleqty'", TextView.class);
    target.itemPrev4weekSaleqty = Utils.findRequiredViewAsType(view, R.id.item_prev_4week_saleqty, "field 'itemPrev4weekSaleqty'", TextView.class);
    target.prev4weekSaleqtyView = Utils.findRequiredView(view, R.id.prev_4week_saleqty_view, "field 'prev4weekSaleqtyView'");
    target.tvCurWeekSaleqty = Utils.findRequiredViewAsType(view, R.id.tv_cur_week_saleqty, "field 'tvCurWeekSaleqty'", TextView.class);
    target.curWeekSaleqty = Utils.findRequiredViewAsType(view, R.id.cur_week_saleqty, "field 'curWeekSaleqty'", TextView.class);
    target.curWeekSaleqtyView = Utils.findRequiredView(view, R.id.cur_week_saleqty_view, "field 'curWeekSaleqtyView'");
    // Typed as ConstraintLayout, so the element with this id must be that class or a subclass, or
    // the type check fails during binding.
    target.clSaleInfo = Utils.findRequiredViewAsType(view, R.id.cl_sale_info, "field 'clSaleInfo'", ConstraintLayout.class);
    target.tvGoodsSt = Utils.findRequiredViewAsType(view, R.id.tv_goods_st, "field 'tvGoodsSt'", TextView.class);
    target.goodsSt = Utils.findRequiredViewAsType(view, R.id.goods_st, "field 'goodsSt'", TextView.class);
    target.goodsStView = Utils.findRequiredView(view, R.id.goods_st_view, "field 'goodsStView'");
    target.tvSupcustName = Utils.findRequiredViewAsType(view, R.id.tv_supcust_name, "field 'tvSupcustName'", TextView.class);
    target.supcustName = Utils.findRequiredViewAsType(view, R.id.supcust_name, "field 'supcustName'", TextView.class);
    target.supcustNameView = Utils.findRequiredView(view, R.id.supcust_name_view, "field 'supcustNameView'");
    target.tvSupcustSt = Utils.findRequiredViewAsType(view, R.id.tv_supcust_st, "field 'tvSupcustSt'", TextView.class);
    target.supcustSt = Utils.findRequiredViewAsType(view, R.id.supcust_st, "field 'supcustSt'", TextView.class);
    target.supcustStView = Utils.findRequiredView(view, R.id.supcust_st_view, "field 'supcustStView'");
    target.clSupInfo = Utils.findRequiredViewAsType(view, R.id.cl_sup_info, "field 'clSupInfo'", ConstraintLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.yhNum = Utils.findRequiredViewAsType(view, R.id.yh_num, "field 'yhNum'", TextView.class);
    // Last lookup. Every id above must exist in the inflated layout before the fragment's fields
    // are all usable.
    target.yhNumCl = Utils.findRequiredViewAsType(view, R.id.yh_num_cl, "field 'yhNumCl'", ConstraintLayout.class);
  }
  
  @Override
  public void unbind()
  {
    // Copies the target to a local so the field itself can be cleared first while the local is
    // still used to null each view field.
    CdSheetDetailFrag target = this.target;
    if (target != null)
    {
      // Clearing target before the fields means any later unbind call reaches the exception below
      // instead of running the nulling again.
      this.target = null;
      // Nulling each field drops the fragment's references to the view hierarchy. Fragment code
      // that reads these fields after unbind sees null.
      target.tvItemNo = null;
      target.itemNo = null;
      target.itemNoView = null;
      target.tvItemBranch = null;
      target.itemBranch = null;
      target.itemBranchView = null;
      target.tvItemBranchName = null;
      target.itemBranchName = null;
      target.itemBranchNameView = null;
      target.tvItemName = null;
      target.itemName = null;
      target.itemNameView = null;
      target.tvItemSize = null;
      target.itemSize = null;
      target.itemSizeView = null;
      target.tvItemUnit = null;
      target.itemUnit = null;
      target.itemUnitView = null;
      target.tvItemPurchaseSpec = null;
      target.itemPurchaseSpec = null;
      target.itemPurchaseSpecView = null;
      target.tvItemPrice = null;
      target.itemPrice = null;
      target.itemPriceView = null;
      target.tvItemBox = null;
      target.itemSubBox = null;
      target.itemBox = null;
      target.itemAddBox = null;
      target.itemBoxView = null;
      target.tvItemQty = null;
      target.itemSubQty = null;
      target.itemQty = null;
      target.itemAddQtr = null;
      target.itemQtyView = null;
      target.tvItemStockQty = null;
      target.itemStockQty = null;
      target.itemStockQtyView = null;
      target.tvPrevWeekSaleqty = null;
      target.itemPrevWeekSaleqty = null;
      target.itemPrevWeekSaleqtyView = null;
      target.tvPrev4weekSaleqty = null;
      target.itemPrev4weekSaleqty = null;
      target.prev4weekSaleqtyView = null;
      target.tvCurWeekSaleqty = null;
      target.curWeekSaleqty = null;
      target.curWeekSaleqtyView = null;
      target.clSaleInfo = null;
      target.tvGoodsSt = null;
      target.goodsSt = null;
      target.goodsStView = null;
      target.tvSupcustName = null;
      target.supcustName = null;
      target.supcustNameView = null;
      target.tvSupcustSt = null;
      target.supcustSt = null;
      target.supcustStView = null;
      target.clSupInfo = null;
      target.tvSave = null;
      target.yhNum = null;
      target.yhNumCl = null;
      return;
    }
    // Reached on any second call, because the first call set target to null; each binding must be
    // unbound exactly once.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
