/*
 * Supplies rows for a list of price-adjustment details, one cell per PriceAdjustmentDetailModel in
 * mDetails. The constructor reads menu grants and one system setting once. getView combines those
 * flags with characters of the master's chgtype to show or hide each price block, fills the name,
 * unit, stock and old and new price texts, and highlights the row at mSelectedIndex. The setters
 * replace the master, the details or the selection and only store the new value.
 */
package com.taltetro.sheet.PriceAdjustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;

import java.util.ArrayList;

class PriceAdjustmentDetailAdapter extends BaseAdapter {
   private Context mContext;
   private PriceAdjustmentMasterModel mMaster;
   /**
    * The empty list is replaced by the constructor argument; getCount calls size() on whatever is
    * stored, so a null details list fails on the first getCount.
    */
   private ArrayList<PriceAdjustmentDetailModel> mDetails = new ArrayList<>();
   /**
    * These flags are read once in the constructor, so grant changes made later do not reach an
    * existing adapter.
    */
   private boolean isVisablePurchase_price;
   private boolean isVisableSale_price;
   private boolean isVisableVip_price;
   private boolean isVisableVip_price2;
   private boolean isVisableVip_price1;
   private boolean isVisableDelivery_price;
   private boolean isVisableStock_qty;
   private boolean isShowItemNo;
   /**
    * -1 matches no position, so no row is highlighted until setSelectedIndex receives a row index.
    */
   private int mSelectedIndex = -1;

   PriceAdjustmentDetailAdapter(Context context, PriceAdjustmentMasterModel master, ArrayList<PriceAdjustmentDetailModel> details) {
      this.mContext = context;
      this.mMaster = master;
      this.mDetails = details;
      // Each flag is a permission check under menu code A001 with a numeric right; getView shows a
      // price block only when both its flag and the matching chgtype character allow it.
      this.isVisablePurchase_price = Utils.hasMenuGrant("A001", 7);
      this.isVisableSale_price = Utils.hasMenuGrant("A001", 8);
      this.isVisableVip_price = Utils.hasMenuGrant("A001", 10);
      this.isVisableVip_price2 = Utils.hasMenuGrant("A001", 10);
      this.isVisableVip_price1 = Utils.hasMenuGrant("A001", 10);
      this.isVisableDelivery_price = Utils.hasMenuGrant("A001", 11);
      this.isVisableStock_qty = Utils.hasMenuGrant("A001", 14);
      // Decides whether getView labels a row with item_no or with item_subno.
      this.isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
   }

   public int getSelectedIndex() {
      return this.mSelectedIndex;
   }

   /**
    * Only stores the index; the highlight moves once the list asks for its views again, for
    * example after notifyDataSetChanged.
    */
   public void setSelectedIndex(int selectedIndex) {
      this.mSelectedIndex = selectedIndex;
   }

   public int getCount() {
      return this.mDetails.size();
   }

   /**
    * Returns the position itself boxed as an Integer, not the detail model; the model is reached
    * through getmDetails().get(position).
    */
   public Object getItem(int position) {
      return position;
   }

   public long getItemId(int position) {
      return (long)position;
   }

   /**
    * Every visible property is set on each call because a reused convertView still carries the
    * texts, visibility and background of the row it showed before.
    */
   public View getView(int position, View convertView, ViewGroup parent) {
      int stockVisibility = View.GONE;
      PriceAdjustmentDetailAdapter.ViewHolder holder;
      // A fresh cell inflates the layout and binds a ViewHolder, stored as the view's tag;
      // recycled views get that holder back from the tag.
      if (convertView == null) {
         convertView = LayoutInflater.from(this.mContext).inflate(R.layout.cell_price_adjustment_detail, (ViewGroup)null);
         holder = new PriceAdjustmentDetailAdapter.ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (PriceAdjustmentDetailAdapter.ViewHolder)convertView.getTag();
      }

      // Each position of chgtype flags whether that price kind is adjusted
      LinearLayout incomePriceLayout = holder.theIncomePriceLayout;
      int incomeVisibility;
      // mMaster and its chgtype must be non-null. Positions 0, 2, 3, 4 and 15
      // are read here; position 1 is not used.
      if (this.mMaster.chgtype.charAt(0) != '0' && this.isVisablePurchase_price) {
         incomeVisibility = View.VISIBLE;
      } else {
         incomeVisibility = View.GONE;
      }

      incomePriceLayout.setVisibility(incomeVisibility);
      holder.theSalePriceLayout.setVisibility(this.mMaster.chgtype.charAt(2) != '0' && this.isVisableSale_price ? View.VISIBLE : View.GONE);
      holder.theVipPriceLayout.setVisibility(this.mMaster.chgtype.charAt(3) != '0' && this.isVisableVip_price ? View.VISIBLE : View.GONE);
      // The second VIP block also requires ProductFunction.isShowVip2(); when it returns false the
      // block is hidden whatever chgtype position 15 or the grant say.
      if (ProductFunction.isShowVip2()) {
         holder.theVipPriceLayout2.setVisibility(this.mMaster.chgtype.charAt(15) != '0' && this.isVisableVip_price2 && ProductFunction.isShowVip2() ? View.VISIBLE : View.GONE);
      } else {
         holder.theVipPriceLayout2.setVisibility(View.GONE);
      }

      holder.theDistributionPriceLayout.setVisibility(this.mMaster.chgtype.charAt(4) != '0' && this.isVisableDelivery_price ? View.VISIBLE : View.GONE);
      // position must lie within 0 to getCount()-1, otherwise get throws.
      PriceAdjustmentDetailModel model = this.mDetails.get(position);
      // Example: item_no " 0123 " and item_name "Milk " give "[0123]Milk"; a null part becomes
      // empty, so a null code shows "[]Milk".
      if (this.isShowItemNo) {
         holder.theItemNameTextView.setText(String.format("[%s]%s", model.item_no != null ? model.item_no.trim() : "", model.item_name != null ? model.item_name.trim() : ""));
      } else {
         holder.theItemNameTextView.setText(String.format("[%s]%s", model.item_subno != null ? model.item_subno.trim() : "", model.item_name != null ? model.item_name.trim() : ""));
      }

      holder.theItemUnitTextView.setText(String.format("单位：%s", model.unit_no != null ? model.unit_no.trim() : ""));
      TextView stockQtyTextView = holder.theItemStockQtyTextView;
      // Stock visibility starts as GONE and becomes VISIBLE only with the grant; the text below is
      // filled even when hidden.
      if (this.isVisableStock_qty) {
         stockVisibility = View.VISIBLE;
      }

      stockQtyTextView.setVisibility(stockVisibility);
      // Every number in this cell uses %.2f, so 3.5 shows as 3.50 and 3.456 as 3.46 after its
      // label.
      holder.theItemStockQtyTextView.setText(String.format("数量：%.2f", model.stock_qty));
      holder.theOldSalePriceTextView.setText(String.format("原售价：%.2f", model.old_price));
      holder.theNewSalePriceTextView.setText(String.format("现售价：%.2f", model.new_price));
      // Only the VIP label wording depends on isShowVipProduct1; the values come from
      // old_vip_price and new_vip_price either way.
      if (ProductFunction.isShowVipProduct1()) {
         holder.theOldVipPriceTextView.setText(String.format("原会员价1：%.2f", model.old_vip_price));
         holder.theNewVipPriceTextView.setText(String.format("现会员价1：%.2f", model.new_vip_price));
      } else {
         holder.theOldVipPriceTextView.setText(String.format("原会员价：%.2f", model.old_vip_price));
         holder.theNewVipPriceTextView.setText(String.format("现会员价：%.2f", model.new_vip_price));
      }

      holder.theOldIncomePriceTextView.setText(String.format("原进价：%.2f", model.old_income_price));
      holder.theNewIncomPriceTextView.setText(String.format("现进价：%.2f", model.new_income_price));
      holder.theOldDistributionPriceTextView.setText(String.format("原配送价：%.2f", model.old_distribution_price));
      holder.theNewDistributionPriceTextView.setText(String.format("现配送价：%.2f", model.new_distribution_price));
      holder.theOldVipPriceTextView2.setText(String.format("原会员价2：%.2f", model.old_vip_price2));
      holder.theNewVipPriceTextView2.setText(String.format("现会员价2：%.2f", model.new_vip_price2));
      // Both branches set a background so a recycled view that was highlighted loses the grey when
      // it shows another position.
      if (position == this.mSelectedIndex) {
         convertView.setBackgroundColor(this.mContext.getResources().getColor(R.color.light_grey));
      } else {
         convertView.setBackgroundColor(16777215);
      }

      return convertView;
   }

   /**
    * getView reads chgtype positions up to 4 on every call and position 15 when isShowVip2() is
    * true, so a new master's chgtype needs at least 5 characters, or 16 in that case.
    */
   public void setmMaster(PriceAdjustmentMasterModel master) {
      this.mMaster = master;
   }

   public PriceAdjustmentMasterModel getmMaster() {
      return this.mMaster;
   }

   /**
    * Returns the stored list itself, so changes made through it appear in the rows on the next
    * redraw.
    */
   public ArrayList<PriceAdjustmentDetailModel> getmDetails() {
      return this.mDetails;
   }

   /**
    * Stores the list by reference without notifying the list view; callers call
    * notifyDataSetChanged for the new rows to appear.
    */
   public void setmDetails(ArrayList<PriceAdjustmentDetailModel> details) {
      this.mDetails = details;
   }

   /**
    * Caches one row's views; getView keeps an instance in the row view's tag so lookups by id
    * happen only when a cell is first inflated.
    */
   static class ViewHolder {
      @BindView(R.id.theDistributionPriceLayout)
      LinearLayout theDistributionPriceLayout;
      @BindView(R.id.theIncomePriceLayout)
      LinearLayout theIncomePriceLayout;
      @BindView(R.id.theItemNameTextView)
      TextView theItemNameTextView;
      @BindView(R.id.theItemStockQtyTextView)
      TextView theItemStockQtyTextView;
      @BindView(R.id.theItemUnitTextView)
      TextView theItemUnitTextView;
      @BindView(R.id.theNewDistributionPriceTextView)
      TextView theNewDistributionPriceTextView;
      @BindView(R.id.theNewIncomPriceTextView)
      TextView theNewIncomPriceTextView;
      @BindView(R.id.theNewSalePriceTextView)
      TextView theNewSalePriceTextView;
      @BindView(R.id.theNewVipPriceTextView)
      TextView theNewVipPriceTextView;
      @BindView(R.id.theNewVipPriceTextView2)
      TextView theNewVipPriceTextView2;
      @BindView(R.id.theOldDistributionPriceTextView)
      TextView theOldDistributionPriceTextView;
      @BindView(R.id.theOldIncomePriceTextView)
      TextView theOldIncomePriceTextView;
      @BindView(R.id.theOldSalePriceTextView)
      TextView theOldSalePriceTextView;
      @BindView(R.id.theOldVipPriceTextView)
      TextView theOldVipPriceTextView;
      @BindView(R.id.theOldVipPriceTextView2)
      TextView theOldVipPriceTextView2;
      @BindView(R.id.theSalePriceLayout)
      LinearLayout theSalePriceLayout;
      @BindView(R.id.theStockLayout)
      LinearLayout theStockLayout;
      @BindView(R.id.theVipPriceLayout)
      LinearLayout theVipPriceLayout;
      @BindView(R.id.theVipPriceLayout2)
      LinearLayout theVipPriceLayout2;

      /**
       * The Unbinder returned by bind is not kept, so these fields stay set for the life of the
       * holder.
       */
      ViewHolder(View view) {
         ButterKnife.bind(this, view);
      }
   }
}
