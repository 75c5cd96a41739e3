/*
 * Shows payment detail records, one row per payment. Each row shows the flow number, time,
 * sale-way label, payment name and amount. The header block of a row is shown only when its flow
 * number differs from the row above, so consecutive payments of one transaction share a single
 * header. This grouping compares neighbours only, so the list must keep rows with the same flow_no
 * next to each other.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.PayDetail;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class SaleDayPayDetailAdapter extends BaseAdapter {
    private String TAG = "SaleDayPayDetailAdapter";

    private Context mContext;
    private List<PayDetail> datas;

    public SaleDayPayDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<PayDetail> data) {
        this.datas = data;
    }

    public List<PayDetail> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        viewHolder holder;
        // The row is inflated once and its children are cached in the tag; recycled rows reuse the
        // holder.
        if(convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sale_day_pay_detail_item,null);
            holder.mLayoutHead = (LinearLayout)convertView.findViewById(R.id.l_head);
            holder.mTvFlowNo = (TextView)convertView.findViewById(R.id.tv_flow_no);
            holder.mTvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.mTvSaleWay = (TextView)convertView.findViewById(R.id.tv_sale_way);
            holder.mTvPayWay = (TextView)convertView.findViewById(R.id.tv_pay_way);
            holder.mTvPayAmt = (TextView)convertView.findViewById(R.id.tv_pay_amt);

            convertView.setTag(holder);
        }
        else{
            holder = (viewHolder)convertView.getTag();
        }

        PayDetail itemInfo = datas.get(position);
        holder.mTvFlowNo.setText(itemInfo.flow_no);
        holder.mTvTime.setText(itemInfo.oper_date);

        // The code is trimmed and upper-cased before matching, so " a " still maps to the sale
        // label. Codes A, B, C, D and S each get a label; an empty or unknown code gives an empty
        // label.
        String sell_way = "";
        if(!TextUtils.isEmpty(itemInfo.sell_way)) {
            if(itemInfo.sell_way.trim().toUpperCase().equals("A")){
                sell_way = "销售";
            }
            else if(itemInfo.sell_way.trim().toUpperCase().equals("B")){
                sell_way = "退货";
            }
            else if(itemInfo.sell_way.trim().toUpperCase().equals("C")){
                sell_way = "赠送";
            }
            else if(itemInfo.sell_way.trim().toUpperCase().equals("D")){
                sell_way = "找零";
            }
            else if(itemInfo.sell_way.trim().toUpperCase().equals("S")){
                sell_way = "充值";
            }
        }

        holder.mTvSaleWay.setText(sell_way);
        holder.mTvPayWay.setText(itemInfo.pay_name);

        // The amount is formatted by ExtFunc and prefixed with the yuan sign.
        holder.mTvPayAmt.setText("￥"+ ExtFunc.formatDoubleValue(itemInfo.pay_amount));


        // Example: flow numbers F1, F1, F2 give header visible, hidden, visible. An empty flow
        // number on either side always shows the header, and the comparison ignores surrounding
        // spaces.
        if (position == 0) {
            holder.mLayoutHead.setVisibility(View.VISIBLE);
        } else {
            String current_flow_no = datas.get(position).flow_no;
            String pre_flow_no = datas.get(position - 1).flow_no;
            if (TextUtils.isEmpty(current_flow_no) || TextUtils.isEmpty(pre_flow_no)) {
                holder.mLayoutHead.setVisibility(View.VISIBLE);
            } else if (current_flow_no.trim().equals(pre_flow_no.trim())) {
                holder.mLayoutHead.setVisibility(View.GONE);
            } else {
                holder.mLayoutHead.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
    /**
     * mLayoutHead is the per-transaction header block that getView shows or hides. The text views
     * hold one payment's fields.
     */
    private class viewHolder{
        LinearLayout mLayoutHead;

        TextView mTvFlowNo;
        TextView mTvTime;
        TextView mTvSaleWay;
        TextView mTvPayWay;
        TextView mTvPayAmt;
    }
}
