package com.taltetro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * 主界面侧滑菜单的导航项：图标和名称
 */
public class MainPageNavListViewAdapter extends BaseAdapter {

    private MainPageActivity mContext;
    private ArrayList<NavigationItem> mNavigationItems;

    /**
     * The list is held by reference; changes need notifyDataSetChanged.
     */
    public MainPageNavListViewAdapter(MainPageActivity context, ArrayList<NavigationItem> navigationItems) {
        this.mContext = context;
        this.mNavigationItems = navigationItems;
    }

    @Override
    public int getCount() {
        return mNavigationItems == null ? 0 : mNavigationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavigationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_navigation_item, null);
            holder = new Holder();
            holder.theImageView = convertView.findViewById(R.id.theImageView);
            holder.theTitleTextView = convertView.findViewById(R.id.theTitleTextView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NavigationItem item = mNavigationItems.get(position);
        holder.theImageView.setImageResource(item.getResID());
        holder.theTitleTextView.setText(item.getName());
        return convertView;
    }

    private class Holder {
        ImageView theImageView;
        TextView theTitleTextView;
    }
}
