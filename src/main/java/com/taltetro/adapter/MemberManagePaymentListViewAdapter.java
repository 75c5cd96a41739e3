/*
 * Fills cell_payment_listview rows with a payment method's icon and name. The constructor's list
 * is read on each call, and null means no rows. getView inflates a row only when none is recycled
 * and keeps its three views in a Holder tag. Every row hides the layout's paid-amount field.
 */
package com.taltetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.PaymentInfo;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * Lists the payment methods for member recharge and delivery payment: icon and name only.
 */
public class MemberManagePaymentListViewAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<PaymentInfo> mItems;

    /**
     * The list is held by reference; changes need notifyDataSetChanged.
     */
    public MemberManagePaymentListViewAdapter(Activity context, ArrayList<PaymentInfo> theArrayList) {
        this.mContext = context;
        this.mItems = theArrayList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_payment_listview, null);
            holderView = new Holder();
            holderView.theImageView = (ImageView) convertView.findViewById(R.id.theImageView);
            holderView.thePayWayTextView = (TextView) convertView.findViewById(R.id.thePayWayTextView);
            holderView.thePayedAmtTextView = (TextView) convertView.findViewById(R.id.thePayedAmtTextView);
            convertView.setTag(holderView);
        } else {
            holderView = (Holder) convertView.getTag();
        }
        PaymentInfo thePaymentInfo = mItems.get(position);
        // An iconID of 0 means no icon resource was given, so a system lock drawable is shown
        // instead. Both branches set an image, so recycled rows never keep an old icon.
        if (0 != thePaymentInfo.iconID)
            holderView.theImageView.setImageResource(thePaymentInfo.iconID);
        else
            holderView.theImageView.setImageResource(android.R.drawable.ic_lock_lock);
        // The name is set on every bind. The paid-amount view below is hidden with INVISIBLE,
        // which keeps its space in the row.
        holderView.thePayWayTextView.setText(thePaymentInfo.pay_name);
        // 这里没有已付金额
        holderView.thePayedAmtTextView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    /**
     * Holds one row's icon, name and paid-amount views.
     */
    private class Holder {
        ImageView theImageView;
        TextView thePayWayTextView;
        TextView thePayedAmtTextView;
    }
}
