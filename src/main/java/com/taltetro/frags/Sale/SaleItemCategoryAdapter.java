/*
 * Shows a sale's category names, painting the row at mSelectedIndex white with primary-coloured
 * text and every other row grey. The owner picks a category with setSelectedIndex and then
 * refreshes; the adapter itself never handles taps.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.TypeData;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * 开单销售的商品大类列表，选中的类别高亮。The selected index starts at 0 and is changed only
 * through setSelectedIndex; the caller refreshes with notifyDataSetChanged.
 */
public class SaleItemCategoryAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<TypeData> mCategories;
    /**
     * Not range-checked: an index past the end of the list highlights no row.
     */
    private int mSelectedIndex = 0;

    /**
     * The list is held by reference; changes need notifyDataSetChanged.
     */
    public SaleItemCategoryAdapter(Activity context, ArrayList<TypeData> categories) {
        this.mContext = context;
        this.mCategories = categories;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list; the ListView does not ask then, because getCount reports zero
        // rows.
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are ignored. No holder is
            // kept, so the name view is looked up again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sale_category_item, null);
        }
        tvName = convertView.findViewById(R.id.tv_category_name);
        tvName.setText(mCategories.get(position).type_name);
        // Both branches set the colours, so a recycled row never keeps another row's highlight.
        if (position == mSelectedIndex) {
            convertView.setBackgroundResource(R.color.white);
            tvName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            convertView.setBackgroundResource(R.color.light_grey);
            tvName.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }
}
