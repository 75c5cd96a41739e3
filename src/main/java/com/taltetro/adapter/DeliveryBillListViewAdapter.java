/*
 * Shows DeliveryBill rows with a labelled flow number, sale amount and customer address. The list
 * is given in the constructor, kept by reference, and must be non-null because getCount reads its
 * size directly. Rows are reused through a Holder in the view's tag. A caller that edits the list
 * calls notifyDataSetChanged to redraw.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.DeliveryBill;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class DeliveryBillListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DeliveryBill> bills;

    public DeliveryBillListViewAdapter(Context context, ArrayList<DeliveryBill> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Text views are found once per new row, and recycled rows reuse them via the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_delivery_bill, null);
            holder = new Holder();
            holder.textViewFlowNo = convertView.findViewById(R.id.textViewFlowNo);
            holder.textViewSaleAmt = convertView.findViewById(R.id.textViewSaleAmt);
            holder.textViewAddress = convertView.findViewById(R.id.textViewAddress);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DeliveryBill bill = bills.get(position);
        // %s prints a null flow number as "null".
        holder.textViewFlowNo.setText(String.format("单号：%s", bill.flow_no));
        // The amount is formatted by ExtFunc first and then placed after the label.
        holder.textViewSaleAmt.setText(String.format("金额：%s", ExtFunc.formatDoubleValue(bill.sale_amt)));
        holder.textViewAddress.setText(String.format("地址：%s", bill.cust_addr));
        return convertView;
    }

    private class Holder {
        TextView textViewFlowNo;
        TextView textViewSaleAmt;
        TextView textViewAddress;
    }
}
