/*
 * Shows the goods lines of a delivery bill from GoodItemInfo: item name, sale quantity and sale
 * price. The two numbers are formatted by ExtFunc.formatDoubleValue. The list comes in through the
 * constructor and is kept by reference, so changes the caller makes to it show after
 * notifyDataSetChanged. Rows are reused through a Holder in the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class DeliveryBillDetailListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since getCount calls size without a check.
     */
    private ArrayList<GoodItemInfo> itemInfos;

    public DeliveryBillDetailListViewAdapter(Context context, ArrayList<GoodItemInfo> itemInfos) {
        this.context = context;
        this.itemInfos = itemInfos;
    }

    @Override
    public int getCount() {
        return itemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return itemInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and binds the holder only for a new row. A recycled one reads it back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_delivery_bill_detail, null);
            holder = new Holder();
            holder.textViewItemName = convertView.findViewById(R.id.textViewItemName);
            holder.textViewQty = convertView.findViewById(R.id.textViewQty);
            holder.textViewAmount = convertView.findViewById(R.id.textViewAmount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GoodItemInfo itemInfo = itemInfos.get(position);
        holder.textViewItemName.setText(itemInfo.item_name);
        holder.textViewQty.setText(ExtFunc.formatDoubleValue(itemInfo.sale_qnty));
        // The amount column shows sale_price as is, not quantity times price.
        holder.textViewAmount.setText(ExtFunc.formatDoubleValue(itemInfo.sale_price));
        return convertView;
    }

    private class Holder {
        TextView textViewItemName;
        TextView textViewQty;
        TextView textViewAmount;
    }
}
