/*
 * Lists sold goods with name, code, and labelled quantity and amount. The data list is supplied
 * later through setDatas, and views are reused through a tagged holder.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 销售商品列表Adapter
 */

public class SaleItemAdapter extends BaseAdapter {

    private String TAG = SaleItemAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Stays null until setDatas is called. getCount treats null as an empty list.
     */
    private List<GoodItemInfo> datas;

    public SaleItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the reference only. The caller must call notifyDataSetChanged to redraw.
     */
    public void setDatas(List<GoodItemInfo> datas) {
        this.datas = datas;
    }

    public List<GoodItemInfo> getDatas() {
        return datas;
    }


    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getItem or getView before
        // data arrives.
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

    /**
     * A new row is inflated only for a null view. Otherwise the passed view and its tagged holder
     * are reused, and all four fields are rewritten on each bind.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = null;
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_sale_item, null);
            holder.mTvItemName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView
                    .findViewById(R.id.tv_item_no);
            holder.mTvSaleQty = (TextView) convertView
                    .findViewById(R.id.tv_sale_qty);
            holder.mTvSaleAmt = (TextView) convertView
                    .findViewById(R.id.tv_sale_amt);
            convertView.setTag(holder);

        } else {
            convertView = view;
            holder = (viewHolder) convertView.getTag();
        }
        GoodItemInfo info = datas.get(i);

        holder.mTvItemName.setText(info.item_name);
        holder.mTvItemNo.setText(info.item_no);
        // Both values are passed through ExtFunc.formatDoubleValue and placed after fixed labels
        // for sale quantity and sale price.
        holder.mTvSaleQty.setText("销售数量：" + ExtFunc.formatDoubleValue(info.sale_qty));
        holder.mTvSaleAmt.setText("销售价格：" + ExtFunc.formatDoubleValue(info.sale_amt));
        return convertView;
    }

    private class viewHolder {
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvSaleQty;
        TextView mTvSaleAmt;
    }
}
