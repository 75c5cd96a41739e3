/*
 * Lists sheet menu entries in which items with ID -1 act as group headings. Each remaining item
 * shows a title and an add icon. Headings are not enabled, and they are inflated from their own
 * layout with no holder. Tapping the add icon passes that item's name to OnSheetNewListener. Data
 * comes through setDatas and is read by reference.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 单据菜单列表适配器，ID 为 -1 的项显示为分组标题
 */

public class SheetMenuAdapter extends BaseAdapter {

    private String TAG = SheetMenuAdapter.class.getSimpleName();
    private Context mContext;
    private List<NavigationItem> datas;
    private OnSheetNewListener mOnSheetNewListener;

    public SheetMenuAdapter(Context context, OnSheetNewListener listener) {
        mContext = context;
        mOnSheetNewListener = listener;
    }

    public void setDatas(List<NavigationItem> datas) {
        this.datas = datas;
    }

    public List<NavigationItem> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's ID is used as its view type, so every heading reports -1.
        return datas.get(position).getID();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings return false, so the ListView does not treat them as clickable or selectable.
        return datas.get(position).getID() != -1 ? true : false;
    }


    @Override
    public int getCount() {
        // A null list counts as empty until setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Headings are inflated fresh on every call and have no holder tag. They show only what
        // the group layout contains.
        if (getItemViewType(i) == -1) {
            return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
        }
        View convertView = null;
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_sheet_menu_item, null);
            holder.mTvTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.mIvAdd = (ImageView) convertView
                    .findViewById(R.id.iv_add);

            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (viewHolder) convertView.getTag();
        }
        // The listener is rebuilt on each bind so a recycled row reports the name of the item it
        // now shows.
        holder.mIvAdd.setOnClickListener(new OnAddClickListener(i));
        NavigationItem item = datas.get(i);
        holder.mTvTitle.setText(item.getName());
        return convertView;
    }

    /**
     * Captures the item name when it is built, not the position, so a later click reports the name
     * shown at bind time.
     */
    class OnAddClickListener implements View.OnClickListener {

        String menuName;

        public OnAddClickListener(int i) {
            this.menuName = datas.get(i).getName();
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps on the add icon are ignored.
            if (mOnSheetNewListener != null) {
                mOnSheetNewListener.OnSheetNew(this.menuName);
            }
        }
    }

    public interface OnSheetNewListener {
        void OnSheetNew(String menuName);
    }

    private class viewHolder {
        TextView mTvTitle;
        ImageView mIvAdd;
    }
}
