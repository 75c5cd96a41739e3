/*
 * Adapts brand records to lv_brand_item rows with 编号 and 名称 labels. setDatas keeps the list by
 * reference, and a null list reads as empty. getView inflates a row only when none is recycled,
 * and keeps the two TextViews in a viewHolder tag for reuse.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.BrandInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 品牌列表：编号、名称
 */
public class BrandAdapter extends BaseAdapter {

    private Context mContext;
    private List<BrandInfo> datas;

    public BrandAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the reference and does not refresh. The caller must call notifyDataSetChanged.
     */
    public void setDatas(List<BrandInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so nothing is bound before setDatas.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder holder;
        // On first inflation the holder is stored as the tag, and the else branch reads it back
        // for recycled rows.
        if (null == convertView) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_brand_item, null);
            holder.mTvBrandNo = (TextView) convertView.findViewById(R.id.tv_brand_no);
            holder.mTvBrandName = (TextView) convertView.findViewById(R.id.tv_brand_name);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        BrandInfo info = datas.get(position);
        // Labels are joined to the raw values, e.g. item_brandno 01 shows as 编号：01.
        holder.mTvBrandNo.setText("编号：" + info.item_brandno);
        holder.mTvBrandName.setText("名称：" + info.item_brandname);
        return convertView;
    }

    /**
     * Holds the two TextViews of one row.
     */
    private class viewHolder {
        TextView mTvBrandNo;
        TextView mTvBrandName;
    }
}
