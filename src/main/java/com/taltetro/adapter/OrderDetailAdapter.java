/*
 * Lists the lines of a sale order, one SaleFlow per row, using one of two layouts. A line gets the
 * fresh layout when pre-sale mode is on and its isFreshCodeFrag is "1"; that layout shows only the
 * fresh item number. Every other line uses the normal layout with name, price, quantity, amount,
 * original price and batch. The sale way passed to the constructor decides the sign: "A" shows
 * quantity and amount as they are, and "B" puts a minus in front of both. Lines whose sell_way is
 * "C" are gifts, marked [赠] and shown with zero price and amount.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SaleFlow> mSaleFlows;
    private static final int TYPE_NOMAL = 0;
    private static final int TYPE_FRESH = 1;
    /**
     * Sale way code. Only "A" and "B" fill in the quantity and amount text.
     */
    private String mSaleWay = "A";
    /**
     * When true, fresh-code lines use the fresh layout. getItemViewType reads this flag.
     */
    private boolean mIsPreSale = false;


    public OrderDetailAdapter(Context context, ArrayList<SaleFlow> saleFlows, String mSaleWay) {
        this.mSaleFlows = saleFlows;
        this.mContext = context;
        this.mSaleWay = mSaleWay;
        inflater = LayoutInflater.from(context);
    }

    public void setIsPreSale(boolean isPreSale) {
        // No redraw happens here. Set the flag before rows are bound, or refresh the list
        // afterwards, for the layout choice to take effect.
        this.mIsPreSale = isPreSale;
    }

    @Override
    public int getCount() {
        return mSaleFlows == null ? 0 : mSaleFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return mSaleFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give the ListView separate recycle pools. That way a convertView passed
        // to getView always carries the holder class for that position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The size and bounds checks give TYPE_NOMAL for an empty list or an out-of-range
        // position. For lines in range, isFreshCodeFrag must not be null, because equalsIgnoreCase
        // is called on it.
        return mSaleFlows != null && mSaleFlows.size() > 0 && position < mSaleFlows.size() && mSaleFlows.get(position).isFreshCodeFrag.equalsIgnoreCase("1") && mIsPreSale  ? TYPE_FRESH : TYPE_NOMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        viewFreshHolder holdFresh = null;
        int type = getItemViewType(position);

        // A new row inflates the layout for its type and stores the matching holder as its tag. A
        // recycled row reads the holder back, relying on the per-type recycling for the cast to
        // match.
        if (convertView == null) {

            switch (type) {
                case TYPE_NOMAL:
                    holder = new viewHolder();
                    inflater = LayoutInflater.from(mContext);
                    convertView = inflater.inflate(R.layout.lv_order_detail_item, null);
                    holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    holder.mTvSaleQty = (TextView) convertView.findViewById(R.id.tv_sale_qty);
                    holder.mTvSaleMoney = (TextView) convertView.findViewById(R.id.tv_sale_money);
                    holder.mTvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
                    holder.mTvSourcePrice = (TextView) convertView.findViewById(R.id.tv_source_price);
                    holder.mFlSourcePrice = (FrameLayout) convertView.findViewById(R.id.fl_source_price);
                    holder.tv_item_batch = (TextView) convertView.findViewById(R.id.tv_item_batch);
                    convertView.setTag(holder);
                    break;
                case TYPE_FRESH:
                    holdFresh = new viewFreshHolder();
                    inflater = LayoutInflater.from(mContext);
                    convertView = inflater.inflate(R.layout.lv_order_detail_fresh_item, null);
                    holdFresh.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    holdFresh.mTvSourceNo = (TextView) convertView.findViewById(R.id.tv_item_source_no);
                    convertView.setTag(holdFresh);
                    break;
            }
        } else {
            if (type == TYPE_NOMAL) {
                holder = (viewHolder) convertView.getTag();
            } else if (type == TYPE_FRESH) {
                holdFresh = (viewFreshHolder) convertView.getTag();

            }
        }
        SaleFlow saleFlow = mSaleFlows.get(position);
        switch (type) {
            case TYPE_NOMAL:
                // Color and size are each appended with a leading space when present. For example,
                // "Shirt" with color "Red" and an empty size gives "Shirt Red".
                String mItemname = saleFlow.item_name;
                mItemname += TextUtils.isEmpty(saleFlow.color_name) ? "" : " " + saleFlow.color_name;
                mItemname += TextUtils.isEmpty(saleFlow.size_name) ? "" : " " + saleFlow.size_name;
                // For a gift line, the shown price is fixed at ￥0 instead of the sale price.
                if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                    holder.mTvItemName.setText(String.format("[赠]%s", mItemname));
                    holder.mTvSalePrice.setText("￥0");
                } else {
                    holder.mTvItemName.setText(mItemname);
                    // For example, sale price 2.5 with unit "kg" shows "￥", then
                    // formatDoubleValue4 of 2.5, then "/kg".
                    holder.mTvSalePrice.setText(String.format("￥%s/%s", ExtFunc.formatDoubleValue4(saleFlow.sale_price), saleFlow.unit_no));
                }
                // The amount is price times quantity. For example, 2.5 × 4 passes 10.0 to
                // formatDoubleValue4. Under "B" the same numbers are shown with "×-" and "￥-"
                // prefixes.
                if (mSaleWay.equals("A")) {
                    holder.mTvSaleQty.setText(String.format("×%s", ExtFunc.formatDoubleValue4(saleFlow.sale_qnty)));
                    if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                        holder.mTvSaleMoney.setText("￥0");
                    } else {
                        holder.mTvSaleMoney.setText(String.format("￥%s", ExtFunc.formatDoubleValue4(saleFlow.sale_price *
                                saleFlow.sale_qnty)));
                    }
                } else if (mSaleWay.equals("B")) {
                    holder.mTvSaleQty.setText(String.format("×-%s", ExtFunc.formatDoubleValue4(saleFlow.sale_qnty)));
                    if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                        holder.mTvSaleMoney.setText("￥0");
                    } else {
                        holder.mTvSaleMoney.setText(String.format("￥-%s", ExtFunc.formatDoubleValue4(saleFlow.sale_price *
                                saleFlow.sale_qnty)));

                    }


                }
                // The original price is shown when it is positive and differs from the sale price,
                // and always for a gift, so its value appears beside the zero price. Otherwise its
                // text is cleared and its frame hidden, so a recycled row keeps no old value.
                if ((saleFlow.source_price > 0 && saleFlow.source_price != saleFlow.sale_price) || saleFlow.sell_way.equalsIgnoreCase
                        ("C")) {
                    holder.mFlSourcePrice.setVisibility(View.VISIBLE);
                    holder.mTvSourcePrice.setText(String.format("原价￥%s", ExtFunc.formatDoubleValueEx(saleFlow.source_price)));
                } else {
                    holder.mTvSourcePrice.setText("");
                    holder.mFlSourcePrice.setVisibility(View.GONE);
                }


                // item_barcode is shown as the batch number. The batch line is hidden when the
                // barcode is empty or null.
                if (!TextUtils.isEmpty(saleFlow.item_barcode)) {
                    holder.tv_item_batch.setVisibility(View.VISIBLE);
                    holder.tv_item_batch.setText(String.format("批次:%s", saleFlow.item_barcode));

                } else {
                    holder.tv_item_batch.setVisibility(View.GONE);
                }
                break;
            case TYPE_FRESH:
                // The fresh layout fills only the fresh item number.
                holdFresh.mTvSourceNo.setText(saleFlow.item_no_Fresh);
                break;
        }

        return convertView;
    }

    private class viewFreshHolder {
        TextView mTvItemName, mTvSourceNo;
    }

    private class viewHolder {
        TextView mTvItemName, mTvSaleQty, mTvSaleMoney, mTvSalePrice, mTvSourcePrice, tv_item_batch;
        FrameLayout mFlSourcePrice;
    }
}
