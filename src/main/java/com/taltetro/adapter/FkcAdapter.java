/*
 * Shows FStockeQty stock rows: item name with its size in parentheses, item number, stock quantity
 * and sale price, both numbers at two decimals. The constructor's list replaces the empty default
 * and is kept by reference. Rows are reused through a Holder in the view's tag. getItem returns
 * the position, not the record, so callers read the record from their own list.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.FStockeQty;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class FkcAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty default is overwritten in the constructor, so the adapter's data is whatever list
     * the caller passed.
     */
    private List<FStockeQty> items = new ArrayList<>();

    public FkcAdapter(Context context, List<FStockeQty> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the FStockeQty at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows get a holder. The tag is then read below for both new and recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_yh_summary, null);
            Holder holder = new Holder();
            holder.textViewItemName = convertView.findViewById(R.id.textViewItemName);
            holder.textViewQty = convertView.findViewById(R.id.textViewQty);
            holder.textViewAmount = convertView.findViewById(R.id.textViewAmount);
            holder.textViewItemNo = convertView.findViewById(R.id.textViewItemNo);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        FStockeQty item = items.get(position);
        // For example, name "Shirt" with size "L" gives "Shirt(L)", and an empty or null size
        // gives "Shirt".
        String item_name = item.item_name + (TextUtils.isEmpty(item.item_size) ? "" : "(" + item.item_size + ")");
        holder.textViewItemName.setText(item_name);
        holder.textViewItemNo.setText(item.item_no);
        // %.2f rounds to two places, so 3.456 becomes "3.46". It uses the default locale, so the
        // decimal mark can be a comma.
        holder.textViewQty.setText(String.format("%.2f", item.stock_qty));
        holder.textViewAmount.setText(String.format("%.2f", item.sale_price));
        return convertView;
    }

    private class Holder {
        TextView textViewItemName;
        TextView textViewQty;
        TextView textViewAmount;
        TextView textViewItemNo;
    }
}
