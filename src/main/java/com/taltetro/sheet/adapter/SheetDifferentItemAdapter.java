/*
 * Lists items whose quantity on this sheet differs from the source sheet. Each row shows the item
 * name, its barcode or else its item number, and the two quantities. Which stored field counts as
 * this sheet's quantity depends on the detail's trans_no, and for IQ the roles of order_qty and
 * real_qty are swapped. setDatas only stores the list, so the caller must refresh.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 本单与源单数量差异商品列表适配器
 */

public class SheetDifferentItemAdapter extends BaseAdapter {

    private List<t_pm_sheet_detail> datas;

    private Context mContext;

    public void setDatas(List<t_pm_sheet_detail> datas) {
        this.datas = datas;
    }

    public List<t_pm_sheet_detail> getDatas() {
        return datas;
    }

    public SheetDifferentItemAdapter(Context context) {
        mContext = context;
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
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_different, null);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvRetQty = (TextView) convertView.findViewById(R.id.tv_ret_qty);
            holder.mTvOrderQty = (TextView) convertView.findViewById(R.id.tv_order_qty);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        t_pm_sheet_detail detail = datas.get(position);
        // A null entry skips binding and leaves the row's views with whatever text they already
        // hold.
        if (detail != null) {
            holder.mTvItemName.setText(detail.item_name);
            // The barcode is used when it is non-empty; a null or empty barcode falls back to
            // item_no.
            holder.mTvItemNo.setText((detail.item_barcode != null && !TextUtils.isEmpty(detail.item_barcode)) ? detail.item_barcode : detail.item_no);
            // For trans_no IQ, compared ignoring case, order_qty is shown as this sheet's count
            // and real_qty as the source count. For every other code it is the reverse: real_qty
            // follows 本单数 and order_qty follows 源单数, each formatted by ExtFunc.formatDoubleValue.
            if (detail.trans_no.equalsIgnoreCase("IQ")) {
                holder.mTvRetQty.setText("本单数：" + ExtFunc.formatDoubleValue(detail.order_qty));
                holder.mTvOrderQty.setText("源单数：" + ExtFunc.formatDoubleValue(detail.real_qty));
            } else {
                holder.mTvRetQty.setText("本单数：" + ExtFunc.formatDoubleValue(detail.real_qty));
                holder.mTvOrderQty.setText("源单数：" + ExtFunc.formatDoubleValue(detail.order_qty));
            }
        }

        return convertView;
    }

    private class viewHolder {
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvOrderQty;
        TextView mTvRetQty;
    }
}
