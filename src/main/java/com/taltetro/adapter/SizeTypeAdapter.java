/*
 * Lists size groups (SizeData) as text made of the group id and name. The same class also acts as
 * an OnItemSelectedListener and forwards the selected position to an OnSelectedListener. setDatas
 * swaps the list and notifies. getView reuses rows through a viewHolder tag. The listener has to
 * be set before any selection event arrives, because onItemSelected calls it without a null check.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.SizeData;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class SizeTypeAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
    private String TAG = "SizeTypeAdapter";
    private Context mContext;
    private boolean isSelectList;
    private List<SizeData> datas;
    private boolean isSingleAndWhite;
    /**
     * getSelectDatas returns this same list object, not a copy, so callers share it and any change
     * they make is seen here.
     */
    private ArrayList<SizeData> typeDataArrayList = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;

    public SizeTypeAdapter(Context context) {
        this.mContext = context;
    }

    public void setIsSelectList(boolean isSelectList) {
        this.isSelectList = isSelectList;
    }

    public void setSingleAndWhite(boolean singleAndWhite) {
        isSingleAndWhite = singleAndWhite;
    }

    public List<SizeData> getDatas() {
        return datas;
    }

    public ArrayList<SizeData> getSelectDatas() {
        return typeDataArrayList;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * Stores the reference and redraws, so the new groups appear immediately.
     */
    public void setDatas(List<SizeData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_color_type_item, null);
            holder.tvColorTypeItem = convertView.findViewById(R.id.tv_color_type_item);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        SizeData data = datas.get(position);
        // The id and name are joined by one space. For example, id "01" with name "S-XL" shows "01
        // S-XL".
        holder.tvColorTypeItem.setText(data.getSize_group_id() + " " + data.getSize_group_name());
        return convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into this adapter's list, so a receiver can look up the item
        // with getDatas().get(position).
        mOnSelectedListener.onSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Caches the single TextView per row, so rebinding skips the lookup.
     */
    private class viewHolder {
        TextView tvColorTypeItem;
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }
}
