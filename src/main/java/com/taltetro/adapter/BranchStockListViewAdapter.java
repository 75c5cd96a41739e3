/*
 * Shows branch stock records in cell_branch_stock rows, each with a branch line, an item line and
 * a quantity line built with String.format. The list comes only through the constructor and is
 * read live. Count and rows therefore follow whatever the caller has put into it once
 * notifyDataSetChanged runs. Recycled rows keep their Holder in the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.BranchStock;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

/**
 * Rows for branch stock: branch, item and stock quantity.
 */
public class BranchStockListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BranchStock> stocks;

    /**
     * The list is held by reference and must not be null. Changes need notifyDataSetChanged.
     */
    public BranchStockListViewAdapter(Context context, ArrayList<BranchStock> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so items the caller appends appear after
        // the next refresh.
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_branch_stock, null);
            holder = new Holder();
            holder.theBranchTextView = convertView.findViewById(R.id.theBranchTextView);
            holder.theItemTextView = convertView.findViewById(R.id.theItemTextView);
            holder.theStockQtyTextView = convertView.findViewById(R.id.theStockQtyTextView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BranchStock stock = stocks.get(position);
        // A label is followed by two values, e.g. branch_no 001 and branch_name 总店 give 门店：001 总店.
        // String.format prints a null field as the text null.
        holder.theBranchTextView.setText(String.format("门店：%s %s", stock.branch_no, stock.branch_name));
        holder.theItemTextView.setText(String.format("商品：%s %s", stock.item_no, stock.item_name));
        // The quantity goes through ExtFunc.formatDoubleValue first and is then inserted as a
        // string.
        holder.theStockQtyTextView.setText(String.format("库存：%s", ExtFunc.formatDoubleValue(stock.stock_qty)));
        return convertView;
    }

    /**
     * Holds the three TextViews of one row, found again through the view's tag.
     */
    private class Holder {
        TextView theBranchTextView;
        TextView theItemTextView;
        TextView theStockQtyTextView;
    }
}
