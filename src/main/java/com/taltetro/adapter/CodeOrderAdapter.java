/*
 * Shows a list of plain strings in a list view, one per row, using the lv_color_type_item layout
 * with the text set unchanged. setDatas replaces the list and calls notifyDataSetChanged, so the
 * view redraws straight away. The two flag setters store booleans, and getSelectDatas hands out
 * one list that lives as long as the adapter.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class CodeOrderAdapter extends BaseAdapter {

    private String TAG = "CodeAdapter";
    private Context mContext;
    private List<String> datas;
    private boolean isSelectList;
    private boolean isSingleAndWhite;
    /**
     * Created once with the adapter. getSelectDatas returns this same instance every time, so
     * changes a caller makes to it stay in the adapter.
     */
    private ArrayList<String> typeDataArrayList = new ArrayList<String>();

    public CodeOrderAdapter(Context context) {
        this.mContext = context;
    }

    public void setIsSelectList(boolean isSelectList) {
        this.isSelectList = isSelectList;
    }

    public void setSingleAndWhite(boolean singleAndWhite) {
        isSingleAndWhite = singleAndWhite;
    }

    public List<String> getDatas() {
        return datas;
    }

    public ArrayList<String> getSelectDatas() {
        return typeDataArrayList;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        // Triggers a redraw, so callers need no separate refresh after swapping the list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the view stays empty before setDatas.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh;
        // The holder is saved in the tag, so a recycled row skips findViewById.
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_color_type_item, null);
            vh.tvColorTypeItem = (TextView) convertView.findViewById(R.id.tv_color_type_item);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        String bean = datas.get(position);
        vh.tvColorTypeItem.setText(bean);
        return convertView;
    }

    private class viewHolder {
        TextView tvColorTypeItem;
    }
}
