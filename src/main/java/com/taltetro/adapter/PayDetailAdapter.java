/*
 * Feeds a ListView with one row per PayDetail, showing the payment name and its amount formatted
 * by ExtFunc. The list is supplied through setDatas after construction and held by reference, so
 * the owner changes rows by replacing or editing that list and then notifying the adapter. Rows
 * reuse inflated views through a holder kept in each view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.PayDetail;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 功能描述：支付明细listview 适配器
 */
public class PayDetailAdapter extends BaseAdapter {

    private String TAG = "PayDetailAdapter";

    private Context mContext;

    private List<PayDetail> datas;

    public PayDetailAdapter(Context context) {
        this.mContext = context;
    }

    public List<PayDetail> getDatas() {
        return datas;
    }

    public void setDatas(List<PayDetail> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached to its ListView before
        // setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;

        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_stock_item, null);

            holder.mTvKey = (TextView) view.findViewById(R.id.tv_key);
            holder.mTvValue = (TextView) view.findViewById(R.id.tv_value);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (viewHolder)view.getTag();
        }

        PayDetail item = datas.get(position);
        holder.mTvKey.setText(item.pay_name);
        // The amount is formatted by ExtFunc.formatDoubleValue and prefixed with a fixed
        // currency-sign character.
        holder.mTvValue.setText("\uffe5" + ExtFunc.formatDoubleValue(item.pay_amount));

        return view;
    }

    private class viewHolder {
        TextView mTvKey;
        TextView mTvValue;
    }
}
