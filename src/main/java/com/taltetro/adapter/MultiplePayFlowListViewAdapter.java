/*
 * Lists the payment flows of a multi-payment transaction, one row per flow, and highlights the row
 * at mSelectIndex. Coupon flows (pay_way "SHP") get coupon-number and face-value labels, and all
 * other flows get card-number and payment-amount labels. The selection lives only in this adapter
 * and is applied as a background colour during getView, so a change through setSelectIndex shows
 * only once rows are redrawn.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.PayFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class MultiplePayFlowListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PayFlow> mPayFlows;
    /**
     * Starts at 0, so the first row is highlighted initially, and a value outside 0 to count-1
     * highlights no row.
     */
    private int mSelectIndex = 0;

    public MultiplePayFlowListViewAdapter(Context context, ArrayList<PayFlow> payFlows) {
        mContext = context;
        mPayFlows = payFlows;
    }

    public void setSelectIndex(int mSelectIndex) {
        this.mSelectIndex = mSelectIndex;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    @Override
    public int getCount() {
        return mPayFlows.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the PayFlow.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.cell_cash_coupon_payflow, null);

            holder = new Holder();
            holder.theKeyTextView = view.findViewById(R.id.theKeyTextView);
            holder.theValueTextView = view.findViewById(R.id.theValueTextView);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        PayFlow payFlow = mPayFlows.get(i);
        // The comparison ignores case, so "shp" also counts as a coupon, and pay_way must be
        // non-null.
        if (payFlow.pay_way.equalsIgnoreCase("SHP")) {
            holder.theKeyTextView.setText("券号：" + payFlow.card_no);
            holder.theValueTextView.setText("面额：" + ExtFunc.formatDoubleValue(payFlow.pay_amount));
        } else {
            holder.theKeyTextView.setText("卡号：" + payFlow.card_no);
            holder.theValueTextView.setText("付款金额：" + ExtFunc.formatDoubleValue(payFlow.pay_amount));
        }

        // The background is set on every bind in both branches, so a recycled row never keeps a
        // highlight from the position it showed before.
        if (i == this.mSelectIndex) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
        } else {
            // fully transparent white
            view.setBackgroundColor(0x00FFFFFF);
        }

        return view;
    }

    /**
     * Holds the key and value text views of a payment row.
     */
    class Holder {
        TextView theKeyTextView;
        TextView theValueTextView;
    }
}
