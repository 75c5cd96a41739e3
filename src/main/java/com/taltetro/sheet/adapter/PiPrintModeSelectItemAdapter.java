/*
 * Shows print template names (LabelPrintMaster.Model_Name) as a pickable list by reusing the
 * colour-size row layout. The name goes into the size text view, and the colour and item-number
 * views are hidden. setDatas stores the list without refreshing, so the caller must notify the
 * list view itself.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.LabelPrintMaster;

import java.util.List;

/**
 * 打印模板选择列表适配器
 */

public class PiPrintModeSelectItemAdapter extends BaseAdapter {

    private List<LabelPrintMaster> datas;

    private Context mContext;

    public PiPrintModeSelectItemAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<LabelPrintMaster> datas) {
        this.datas = datas;
    }

    public List<LabelPrintMaster> getDatas() {
        return datas;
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
            // The shared lv_colorsizes_item layout offers three text views, and only the size one
            // carries data here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_colorsizes_item, null);
            holder.mTvItemColor = (TextView) convertView.findViewById(R.id.tv_item_color);
            holder.mTvItemSize = (TextView) convertView.findViewById(R.id.tv_item_size);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        LabelPrintMaster detail = datas.get(position);

        //模板名称显示在尺码栏
        holder.mTvItemSize.setText(detail.Model_Name);

        // Both unused views are hidden on every bind, so each row, new or recycled, shows only the
        // template name.
        holder.mTvItemColor.setVisibility(View.GONE);
        holder.mTvItemNo.setVisibility(View.GONE);


        return convertView;
    }

    private class viewHolder {
        TextView mTvItemColor;//颜色
        TextView mTvItemSize;//尺码
        TextView mTvItemNo;//货品编码
    }
}
