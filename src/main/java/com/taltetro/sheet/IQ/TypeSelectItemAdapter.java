/*
 * Feeds a list view with TypeData entries, showing each entry's type_name in a row inflated from
 * lv_type_select_item. The list is swapped through setDatas, and getView reuses recycled rows
 * through a holder kept in the view tag.
 */
package com.taltetro.sheet.IQ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.TypeData;
import com.taltetro.mobilepos.R;

import java.util.List;

public class TypeSelectItemAdapter extends BaseAdapter {

    private List<TypeData> datas;
    private Context mContext;

    public void setDatas(List<TypeData> datas) {
        this.datas = datas;
    }

    public List<TypeData> getDatas() {
        return datas;
    }

    public TypeSelectItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions and are not tied to the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder mHolder = null;
        View v = convertView;

        // A row is inflated only when no recycled view is given; its holder is stored as the tag
        // so recycled rows skip findViewById.
        if (v == null) {
            mHolder = new viewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.lv_type_select_item, null);
            mHolder.mTvItemName = (TextView) v.findViewById(R.id.tv_item_name);
            v.setTag(mHolder);

        } else {
            mHolder = (viewHolder) convertView.getTag();
        }
        TypeData data = datas.get(position);
        mHolder.mTvItemName.setText(data.type_name);

        return v;
    }


    private class viewHolder {
        TextView mTvItemName;

    }
}
