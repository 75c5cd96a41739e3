/*
 * Lists ItemColorSize entries, each row showing a color name, a size name and an item barcode.
 * Rows are reused through a viewHolder stored in the view's tag. setDatas only stores the list, so
 * the caller refreshes the list view after a change. A null list shows as an empty view.
 */
package com.taltetro.adapter;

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
 * 颜色尺码适配器
 */

public class ColorSizesItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setDatas. getCount guards against this, but getItem and getView rely on positions
     * staying below the count.
     */
    private List<ItemColorSize> datas;

    public void setDatas(List<ItemColorSize> datas) {
        this.datas = datas;
    }

    public List<ItemColorSize> getDatas() {
        return datas;
    }

    public ColorSizesItemAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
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
        viewHolder vh;
        // Inflates and looks up the three text views only for a new row. Recycled rows take the
        // holder from their tag.
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_colorsizes_item, null);
            vh.mTvItemColor = convertView.findViewById(R.id.tv_item_color);
            vh.mTvItemSize = convertView.findViewById(R.id.tv_item_size);
            vh.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        ItemColorSize bean = datas.get(position);
        // Fields are assigned by holder name, not by order. The barcode goes into the view with
        // the tv_item_no id.
        vh.mTvItemSize.setText(bean.size_name);
        vh.mTvItemColor.setText(bean.color_name);
        vh.mTvItemNo.setText(bean.item_barcode);
        return convertView;
    }

    private class viewHolder {
        TextView mTvItemColor;
        TextView mTvItemSize;
        TextView mTvItemNo;
    }
}
