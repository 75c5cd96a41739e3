/*
 * Binds the sale flow lines of a micro-order to lv_sale_item rows: item name, item code, quantity
 * and line amount. getCount and getView read the list given to setDatas directly, and a null list
 * shows no rows. getView reuses recycled rows through a viewHolder stored as the view's tag. It
 * computes the amount on each bind as price times real_qty.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.MpSaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 微订单商品列表：名称、编码（批次商品带批次号）、数量、金额
 */
public class BillGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MpSaleFlow> datas;

    public BillGoodsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the list by reference without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<MpSaleFlow> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A new row is inflated only when none is offered for reuse; the else branch reads back
        // the holder stored here.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sale_item, null);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            holder.mTvSaleQty = convertView.findViewById(R.id.tv_sale_qty);
            holder.mTvSaleAmt = convertView.findViewById(R.id.tv_sale_amt);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        MpSaleFlow flow = datas.get(position);
        holder.mTvItemName.setText(flow.item_name);
        // 批次商品（item_stock_type为1）显示已录入的批次号
        if ("1".equalsIgnoreCase(flow.item_stock_type)) {
            // Only the code "1" marks a batch item, compared ignoring case. A null or empty batch
            // number shows 未录入 rather than a blank.
            holder.mTvItemNo.setText(flow.item_no + "  批次:" + (TextUtils.isEmpty(flow.item_barcode) ? "未录入" : flow.item_barcode));
        } else {
            // Other stock types show the bare item code, which also replaces any batch text left
            // on a recycled row.
            holder.mTvItemNo.setText(flow.item_no);
        }
        holder.mTvSaleQty.setText("数量：" + ExtFunc.formatDoubleValue(flow.real_qty));
        // The line amount is derived here, e.g. price 2.5 and real_qty 4 give 10.0 before
        // ExtFunc.formatDoubleValue formats it.
        holder.mTvSaleAmt.setText("金额：" + ExtFunc.formatDoubleValue(flow.price * flow.real_qty));
        return convertView;
    }

    /**
     * Holds the four TextViews of one inflated row, reused through the view's tag.
     */
    private class viewHolder {
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvSaleQty;
        TextView mTvSaleAmt;
    }
}
