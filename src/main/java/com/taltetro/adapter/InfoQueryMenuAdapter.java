/*
 * Feeds a list view from a list of navigation items. An item whose ID is -1 becomes a
 * non-clickable category header, and any other item becomes a title row. The list is supplied
 * through setDatas after construction, and until then the count is zero. getItemViewType,
 * isEnabled and getView all key off the same item ID. Header rows are inflated fresh on each call,
 * while title rows reuse recycled views through a holder kept in the view tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;

import java.util.List;

public class InfoQueryMenuAdapter extends BaseAdapter {
    private String TAG = "InfoQueryMenuAdapter";
    private Context mContext;

    private List<NavigationItem> datas;

    public void setDatas(List<NavigationItem> datas) {
        this.datas = datas;
    }

    public InfoQueryMenuAdapter(Context ctx) {
        this.mContext = ctx;
    }


    public List<NavigationItem> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own ID doubles as the view type, so -1 selects the category branch in getView
        // and any other ID selects the title branch.
        return datas.get(position).getID();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows with ID -1 are category headers and cannot be clicked.
        return datas.get(position).getID() != -1;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setDatas is
        // called.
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

        switch (getItemViewType(position)) {
            case -1://Category
                // Header rows ignore convertView and get no data bound, so nothing from the item
                // appears in them.
                return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
            default:
                viewHolder holder;
                View view;
                // Only a freshly inflated title row gets a new holder; a recycled view must
                // already carry one in its tag.
                if (convertView == null) {
                    holder = new viewHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.lv_info_query_item, null);

                    holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (viewHolder) view.getTag();
                }

                NavigationItem user = datas.get(position);

                holder.mTvTitle.setText(user.getName());

                return view;
        }


    }

    /**
     * Caches the title view so that recycled rows skip findViewById.
     */
    private class viewHolder {
        TextView mTvTitle;
    }
}
