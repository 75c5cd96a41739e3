/*
 * Shows a list of strings that can be narrowed by keyword. The full list is kept in datas, and the
 * visible list is kept in mFilterList. setDatas points both at the same list. Each filter pass
 * builds a new visible list from datas and swaps it in before refreshing, so every position in
 * getItem and getView refers to the filtered list.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置选择项列表适配器，支持按关键字过滤
 */

public class SettingSelectItemAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<String> datas = new ArrayList<>();
    /**
     * This list drives getCount, getItem and getView. After setDatas it is the same object as
     * datas until the first filter result replaces it.
     */
    private List<String> mFilterList = new ArrayList<>();

    public SettingSelectItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the visible list, so positions from item clicks should be resolved against it, not
     * getDatas.
     */
    public List<String> getmFilterList() {
        return mFilterList;
    }

    /**
     * Both fields get the same reference, so the full list is shown right away without filtering.
     * The caller still has to call notifyDataSetChanged.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        this.mFilterList = datas;
    }

    public List<String> getDatas() {
        return datas;
    }


    @Override
    public int getCount() {
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFilterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = null;
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_setting_select_item, null);
            holder.mTvItem = (TextView) convertView
                    .findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (viewHolder) convertView.getTag();
        }
        holder.mTvItem.setText(mFilterList.get(i));
        return convertView;
    }

    private class viewHolder {
        TextView mTvItem;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread, so mFilterList is swapped on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<String> result;
                // An empty keyword restores the full list.
                if (charString.isEmpty()) {
                    result = datas;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (String str : datas) {
                        // Matching is a case-sensitive substring test. For ["Cash", "Card",
                        // "Coupon"] and "Ca", the result is ["Cash", "Card"].
                        if (str.contains(charString)) {
                            filteredList.add(str);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilterList = (ArrayList<String>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
