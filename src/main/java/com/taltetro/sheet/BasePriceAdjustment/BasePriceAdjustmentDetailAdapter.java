/*
 * Supplies the rows of a list that shows the detail lines of one base price adjustment, with old
 * and new values for the base price and eight numbered price tiers. For each position, getView
 * reuses or inflates a row, decides which price groups are visible, fills the texts from that
 * position's detail, and highlights the selected row. Which groups show depends on a grant check
 * taken once in the constructor and on characters 5 to 13 of the master's chgtype string. The
 * setters only store new values and redraw nothing; rows change on the next getView.
 */
package com.taltetro.sheet.BasePriceAdjustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.Utils;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.PriceAdjustmentDetailModel;
import com.taltetro.sheet.bean.PriceAdjustmentMasterModel;

import java.util.ArrayList;

/**
 * 批发价调价明细适配器
 */
class BasePriceAdjustmentDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve the highlight color.
     */
    private Context mContext;
    /**
     * Its chgtype string decides price group visibility. When checkGrant is true, chgtype must
     * have at least 14 characters, or charAt throws.
     */
    private PriceAdjustmentMasterModel mMaster;
    /**
     * The field initializer is overwritten by the constructor. The list is held by reference, not
     * copied, and must not be null because getCount calls size on it.
     */
    private ArrayList<PriceAdjustmentDetailModel> mDetails = new ArrayList<>();
    /**
     * -1 selects no row, because list positions start at 0.
     */
    private int mSelectedIndex = -1;
    /**
     * Read once here, so a later change to the setting only takes effect in a new adapter.
     */
    private boolean isShowItemNo;
    /**
     * Result of the menu grant check, computed once per adapter. When false, every price group is
     * hidden whatever chgtype holds.
     */
    private final boolean checkGrant;

    BasePriceAdjustmentDetailAdapter(Context mContext, PriceAdjustmentMasterModel mMaster, ArrayList<PriceAdjustmentDetailModel> mDetails) {
        this.mContext = mContext;
        this.mMaster = mMaster;
        this.mDetails = mDetails;
        this.isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
        this.checkGrant = Utils.hasMenuGrant("G004", 9);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Only stores the index. The highlight moves when rows are next drawn by getView.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the detail, so callers needing the
        // detail must index getmDetails themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep their holder in the view tag, so the view lookups run only when a row is
     * first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_base_price_adjustment_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set all nine groups each time, because a recycled row still has the
        // visibility left over from the position it showed before.
        if (checkGrant) {

            // Characters 5 to 13 of chgtype map to the base price and tiers 1 to 8. '0' hides a
            // group and any other character shows it. For example, "00000101000000" has '1' at
            // indexes 5 and 7, so only the base price and tier 2 show.
            holder.theBasePriceLayout.setVisibility(mMaster.chgtype.charAt(5) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice1Layout.setVisibility(mMaster.chgtype.charAt(6) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice2Layout.setVisibility(mMaster.chgtype.charAt(7) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice3Layout.setVisibility(mMaster.chgtype.charAt(8) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice4Layout.setVisibility(mMaster.chgtype.charAt(9) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice5Layout.setVisibility(mMaster.chgtype.charAt(10) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice6Layout.setVisibility(mMaster.chgtype.charAt(11) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice7Layout.setVisibility(mMaster.chgtype.charAt(12) == '0' ? View.GONE : View.VISIBLE);
            holder.theBasePrice8Layout.setVisibility(mMaster.chgtype.charAt(13) == '0' ? View.GONE : View.VISIBLE);

        } else {
            holder.theBasePriceLayout.setVisibility(View.GONE);
            holder.theBasePrice1Layout.setVisibility(View.GONE);
            holder.theBasePrice2Layout.setVisibility(View.GONE);
            holder.theBasePrice3Layout.setVisibility(View.GONE);
            holder.theBasePrice4Layout.setVisibility(View.GONE);
            holder.theBasePrice5Layout.setVisibility(View.GONE);
            holder.theBasePrice6Layout.setVisibility(View.GONE);
            holder.theBasePrice7Layout.setVisibility(View.GONE);
            holder.theBasePrice8Layout.setVisibility(View.GONE);
        }

        // Throws if position is outside mDetails, so the list passed in must not shrink without
        // the list view being told.
        PriceAdjustmentDetailModel detail = mDetails.get(position);
        // Builds "[code]name" with trimmed values, and a null part becomes empty. For example,
        // item_no " 1001 " and name "Cola" give "[1001]Cola". The else branch uses item_subno as
        // the code.
        if(isShowItemNo) {
            holder.theItemNameTextView.setText(String.format("[%s]%s", detail.item_no != null ? detail.item_no.trim() : "", detail.item_name != null ? detail.item_name.trim() : ""));
        }else{
            holder.theItemNameTextView.setText(String.format("[%s]%s", detail.item_subno != null ? detail.item_subno.trim() : "", detail.item_name != null ? detail.item_name.trim() : ""));
        }

        holder.theItemUnitTextView.setText(String.format("单位：%s", detail.unit_no != null ? detail.unit_no.trim() : ""));
        // %.2f rounds to two decimals, so 3.456 shows as "3.46". String.format uses the default
        // locale, so the decimal separator follows the device.
        holder.theItemStockQtyTextView.setText(String.format("数量：%.2f", detail.stock_qty));
        // Old and new prices are filled for every group, even hidden ones, so visibility never
        // depends on the texts being set.
        holder.theOldBasePriceTextView.setText(String.format("原批发价：%.2f", detail.base_price));
        holder.theOldBasePrice1TextView.setText(String.format("原批发价1：%.2f", detail.base_price1));
        holder.theOldBasePrice2TextView.setText(String.format("原批发价2：%.2f", detail.base_price2));
        holder.theOldBasePrice3TextView.setText(String.format("原批发价3：%.2f", detail.base_price3));
        holder.theOldBasePrice4TextView.setText(String.format("原批发价4：%.2f", detail.base_price4));
        holder.theOldBasePrice5TextView.setText(String.format("原批发价5：%.2f", detail.base_price5));
        holder.theOldBasePrice6TextView.setText(String.format("原批发价6：%.2f", detail.base_price6));
        holder.theOldBasePrice7TextView.setText(String.format("原批发价7：%.2f", detail.base_price7));
        holder.theOldBasePrice8TextView.setText(String.format("原批发价8：%.2f", detail.base_price8));

        holder.theNewBasePriceTextView.setText(String.format("现批发价：%.2f", detail.new_base_price));
        holder.theNewBasePrice1TextView.setText(String.format("现批发价1：%.2f", detail.new_base_price1));
        holder.theNewBasePrice2TextView.setText(String.format("现批发价2：%.2f", detail.new_base_price2));
        holder.theNewBasePrice3TextView.setText(String.format("现批发价3：%.2f", detail.new_base_price3));
        holder.theNewBasePrice4TextView.setText(String.format("现批发价4：%.2f", detail.new_base_price4));
        holder.theNewBasePrice5TextView.setText(String.format("现批发价5：%.2f", detail.new_base_price5));
        holder.theNewBasePrice6TextView.setText(String.format("现批发价6：%.2f", detail.new_base_price6));
        holder.theNewBasePrice7TextView.setText(String.format("现批发价7：%.2f", detail.new_base_price7));
        holder.theNewBasePrice8TextView.setText(String.format("现批发价8：%.2f", detail.new_base_price8));


        // The else branch must reset the background, or a recycled row would keep the highlight
        // from an earlier selected position.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else {
            // fully transparent white
            convertView.setBackgroundColor(0x00FFFFFF);
        }
        return convertView;
    }

    public PriceAdjustmentMasterModel getmMaster() {
        return mMaster;
    }

    /**
     * Swaps the master, whose chgtype is used for visibility, without redrawing. Rows already
     * shown keep the old visibility until they are drawn again.
     */
    public void setmMaster(PriceAdjustmentMasterModel mMaster) {
        this.mMaster = mMaster;
    }

    /**
     * Returns the live list, so changes made through it reach the adapter directly.
     */
    public ArrayList<PriceAdjustmentDetailModel> getmDetails() {
        return mDetails;
    }

    /**
     * Replaces the list reference only. getCount reflects the new size at once, but the list view
     * is not notified here.
     */
    public void setmDetails(ArrayList<PriceAdjustmentDetailModel> mDetails) {
        this.mDetails = mDetails;
    }


    /**
     * Holds one row's views so getView can reach them without searching again. All 31 fields are
     * set by the binding class from its row view, which is why they are package-visible and not
     * private.
     */
    static class ViewHolder {
        @BindView(R.id.theNewBasePriceTextView)
        TextView theNewBasePriceTextView;
        @BindView(R.id.theItemNameTextView)
        TextView theItemNameTextView;
        @BindView(R.id.theOldBasePriceTextView)
        TextView theOldBasePriceTextView;
        @BindView(R.id.theOldBasePrice1TextView)
        TextView theOldBasePrice1TextView;
        @BindView(R.id.theNewBasePrice1TextView)
        TextView theNewBasePrice1TextView;
        @BindView(R.id.theOldBasePrice2TextView)
        TextView theOldBasePrice2TextView;
        @BindView(R.id.theNewBasePrice2TextView)
        TextView theNewBasePrice2TextView;
        @BindView(R.id.theOldBasePrice3TextView)
        TextView theOldBasePrice3TextView;
        @BindView(R.id.theNewBasePrice3TextView)
        TextView theNewBasePrice3TextView;
        @BindView(R.id.theOldBasePrice4TextView)
        TextView theOldBasePrice4TextView;
        @BindView(R.id.theNewBasePrice4TextView)
        TextView theNewBasePrice4TextView;
        @BindView(R.id.theOldBasePrice5TextView)
        TextView theOldBasePrice5TextView;
        @BindView(R.id.theNewBasePrice5TextView)
        TextView theNewBasePrice5TextView;
        @BindView(R.id.theOldBasePrice6TextView)
        TextView theOldBasePrice6TextView;
        @BindView(R.id.theNewBasePrice6TextView)
        TextView theNewBasePrice6TextView;
        @BindView(R.id.theOldBasePrice7TextView)
        TextView theOldBasePrice7TextView;
        @BindView(R.id.theNewBasePrice7TextView)
        TextView theNewBasePrice7TextView;
        @BindView(R.id.theOldBasePrice8TextView)
        TextView theOldBasePrice8TextView;
        @BindView(R.id.theNewBasePrice8TextView)
        TextView theNewBasePrice8TextView;
        @BindView(R.id.theStockLayout)
        LinearLayout theStockLayout;
        @BindView(R.id.theBasePriceLayout)
        LinearLayout theBasePriceLayout;
        @BindView(R.id.theBasePrice1Layout)
        LinearLayout theBasePrice1Layout;
        @BindView(R.id.theBasePrice2Layout)
        LinearLayout theBasePrice2Layout;
        @BindView(R.id.theBasePrice3Layout)
        LinearLayout theBasePrice3Layout;
        @BindView(R.id.theBasePrice4Layout)
        LinearLayout theBasePrice4Layout;
        @BindView(R.id.theBasePrice5Layout)
        LinearLayout theBasePrice5Layout;
        @BindView(R.id.theBasePrice6Layout)
        LinearLayout theBasePrice6Layout;
        @BindView(R.id.theBasePrice7Layout)
        LinearLayout theBasePrice7Layout;
        @BindView(R.id.theBasePrice8Layout)
        LinearLayout theBasePrice8Layout;
        @BindView(R.id.theItemUnitTextView)
        TextView theItemUnitTextView;
        @BindView(R.id.theItemStockQtyTextView)
        TextView theItemStockQtyTextView;

        ViewHolder(View view) {
            // Fills every annotated field from the row view. It throws if the row's layout lacks
            // any bound id.
            ButterKnife.bind(this, view);
        }
    }
}
