/*
 * Feeds a list of CardPayflow records to an Android list view, one row per record, showing branch,
 * flow number, amount with a yuan sign, cashier, pay time and memo. The caller supplies the list
 * with setDatas and can register an onItemClickListener. getView reuses rows through a viewHolder
 * kept in the view's tag. It forwards a tap on a row's container to the listener along with the
 * row's position. setDatas only stores the list, so the caller must refresh the list view after
 * changing the data.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.CardPayflow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 支付flow适配器
 */

public class CardPayFlowAdapter extends BaseAdapter {

    private String TAG = "CardPayFlowAdapter";
    private Context mContext;
    /**
     * Null until setDatas is called. getCount then reports zero rows, so getView and getItem are
     * not reached for it.
     */
    private List<CardPayflow> datas;

    public CardPayFlowAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<CardPayflow> datas) {
        this.datas = datas;
    }

    public List<CardPayflow> getDatas() {
        return datas;
    }

    /**
     * Stays null until set. Taps are then ignored by the null check inside the click handler.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null check here. This relies on positions staying below
        // getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the record, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh;
        // Inflates and looks up child views only for a brand-new row. A recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_card_pay_flow_item, null);
            vh.mLlItem = convertView.findViewById(R.id.widget32);
            vh.mTvBranchNo = convertView.findViewById(R.id.tv_branch_no);
            vh.mTvFlowNo = convertView.findViewById(R.id.tv_flow_no);
            vh.mTvAmt = convertView.findViewById(R.id.tv_amount);
            vh.mTvCashierId = convertView.findViewById(R.id.tv_cashier_id);
            vh.mTvPayTime = convertView.findViewById(R.id.tv_pay_time);
            vh.mTvMemo = convertView.findViewById(R.id.tv_memo);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        CardPayflow bean = datas.get(position);
        vh.mTvBranchNo.setText(bean.branch_no);
        vh.mTvFlowNo.setText(bean.flow_no);
        // The amount goes through ExtFunc.formatDoubleValue and is prefixed with the yuan sign.
        vh.mTvAmt.setText("￥" + ExtFunc.formatDoubleValue(bean.amount));
        vh.mTvCashierId.setText(bean.cashier_id);
        vh.mTvPayTime.setText(bean.pay_time);
        vh.mTvMemo.setText(bean.memo);
        // A fresh listener is attached on every bind. This lets a recycled row report the position
        // it was last bound to, not the one it was created for.
        vh.mLlItem.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    private class viewHolder {
        LinearLayout mLlItem;
        TextView mTvBranchNo;
        TextView mTvFlowNo;
        TextView mTvAmt;
        TextView mTvCashierId;
        TextView mTvPayTime;
        TextView mTvMemo;
    }

    /**
     * Receives the adapter position of the tapped row. It can be used with getDatas to fetch the
     * record.
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
