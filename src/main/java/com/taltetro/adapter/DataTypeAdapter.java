/*
 * Shows DbBaseCode entries in the type_item layout, one text per row built from the code's id and
 * name. setShowName chooses between the name alone and the id followed directly by the name.
 * setDatas only stores the list, so the caller must refresh the view after changing the data. The
 * same applies after changing isShowName, which is public and can also be set directly.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.DbBaseCode;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 类型适配器
 */

public class DataTypeAdapter extends BaseAdapter {

    private String TAG = "DataTypeAdapter";
    private Context mContext;
    private List<DbBaseCode> datas;
    /**
     * False by default, so rows show id plus name until setShowName(true).
     */
    public boolean isShowName = false;

    public DataTypeAdapter(Context context) {
        this.mContext = context;
    }

    public List<DbBaseCode> getDatas() {
        return datas;
    }

    public void setShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    public void setDatas(List<DbBaseCode> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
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
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.type_item, null);
            vh.mLinearLayout = convertView.findViewById(R.id.widget32);
            vh.mTvId = convertView.findViewById(R.id.tv_id);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        DbBaseCode info = datas.get(position);
        // Trims only non-empty values. Null passes through unchanged.
        String id = info.code_id;
        if (!TextUtils.isEmpty(id))
            id = id.trim();
        String name = info.code_name;
        if (!TextUtils.isEmpty(name))
            name = name.trim();
        // For example, id " 01" and name " Food " give "01Food" when false and "Food" when true. A
        // null id or name appears as "null" in the joined text.
        if (isShowName)
            vh.mTvId.setText(name);
        else
            vh.mTvId.setText(id + name);
        return convertView;
    }

    private class viewHolder {
        LinearLayout mLinearLayout;
        TextView mTvId;
    }
}
