/*
 * Lists payment methods, where entries with an empty pay_way act as group headers and the rest
 * show an icon, a name and the amount already paid. The paid amount is summed on every bind from
 * the PayFlow list held by the shared WmPaymentViewModel instance, so each row reflects that state
 * as of its last redraw.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.frags.Payment.WmPaymentViewModel;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class WmPaymentListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; getCount and getView read it directly, so every entry and its pay_way
     * must be non-null.
     */
    private ArrayList<PaymentInfo> mItems;

    public WmPaymentListViewAdapter(Context context, ArrayList<PaymentInfo> arrayList) {
        mContext = context;
        mItems = arrayList;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the PaymentInfo.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get -1, which the Adapter API treats as a type to ignore, so header views are
        // never recycled and any convertView reaching the holder path was built as a payment row
        // with a Holder tag.
        return mItems.get(position).pay_way.equalsIgnoreCase("") ? -1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        if (mItems.get(position).pay_way.equalsIgnoreCase(""))
            return false;
        else
            return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == -1) {
            //  分组项
            return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
        }

        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_payment_listview, null);
            holder = new Holder();
            holder.theImageView = view.findViewById(R.id.theImageView);
            holder.thePayWayTextView = view.findViewById(R.id.thePayWayTextView);
            holder.thePayedAmtTextView = view.findViewById(R.id.thePayedAmtTextView);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        PaymentInfo paymentInfo = mItems.get(i);
        // An iconID of 0 means no icon resource, so the row falls back to the system lock
        // drawable.
        if (paymentInfo.iconID != 0)
            holder.theImageView.setImageResource(paymentInfo.iconID);
        else
            holder.theImageView.setImageResource(android.R.drawable.ic_lock_lock);
        holder.thePayWayTextView.setText(paymentInfo.pay_name);
        double dPayedAmt = 0.0d;
        // Flows under SZF, SWX and SUP count toward the "SXP" row as well as their own rows; for
        // "SXP" with flows SXP 10 and SWX 5 the sum is 15.
        for (PayFlow pf : WmPaymentViewModel.shareInstance().getPayFlows()) {
            if (paymentInfo.pay_way.equalsIgnoreCase(pf.pay_way)) {
                dPayedAmt += pf.pay_amount;
            }

            if (paymentInfo.pay_way.equalsIgnoreCase("SXP")) {
                if (pf.pay_way.equalsIgnoreCase("SZF")
                        || pf.pay_way.equalsIgnoreCase("SWX")
                        || pf.pay_way.equalsIgnoreCase("SUP")) {
                    dPayedAmt += pf.pay_amount;
                }
            }
        }

        // Shown only when the total is above zero; INVISIBLE rather than GONE keeps the row layout
        // unchanged.
        if (Double.compare(0.0d, dPayedAmt) < 0) {
            holder.thePayedAmtTextView.setVisibility(View.VISIBLE);
            holder.thePayedAmtTextView.setText(ExtFunc.formatDoubleValueEx(dPayedAmt));
        }
        else
            holder.thePayedAmtTextView.setVisibility(View.INVISIBLE);
        return view;
    }

    private class Holder {
        ImageView theImageView;
        TextView thePayWayTextView;
        TextView thePayedAmtTextView;
    }
}
