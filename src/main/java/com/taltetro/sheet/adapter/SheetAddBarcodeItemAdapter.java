/*
 * Lists the colour-size variants of an item, one row per ItemColorSize. Each row shows its barcode
 * and the colour and size names joined by a space, so Red and XL give Red XL. It borrows the
 * select-subcode row layout and hides that layout's price and unit views. setDatas only stores the
 * list, so the caller refreshes the list view afterwards.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.ItemColorSize;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 商品颜色尺码条码列表适配器
 */

public class SheetAddBarcodeItemAdapter extends BaseAdapter {

    private List<ItemColorSize> datas;

    private Context mContext;

    public SheetAddBarcodeItemAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<ItemColorSize> datas) {
        this.datas = datas;
    }

    public List<ItemColorSize> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem or getView against it.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_select_subcode_item_adapter, null);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.mTvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ItemColorSize detail = datas.get(position);
        holder.mTvItemNo.setText(detail.item_barcode);
        holder.mTvItemName.setText(detail.color_name + " " + detail.size_name);
        // ItemColorSize feeds no price or unit here, so these two views are hidden on every bind,
        // including recycled rows.
        holder.mTvSalePrice.setVisibility(View.GONE);
        holder.mTvUnit.setVisibility(View.GONE);

        return convertView;
    }

    private class viewHolder {
        TextView mTvItemName;
        TextView mTvItemNo;
        TextView mTvSalePrice;
        TextView mTvUnit;
    }
}
