/*
 * Shows ColorType entries as rows of group id, a space and group name. The same object also serves
 * as a selection listener for an AdapterView and relays the chosen position to an
 * OnSelectedListener. setDatas replaces the list and calls notifyDataSetChanged. When the adapter
 * is registered as a selection listener, setOnSelectedListener has to be called first, because
 * onItemSelected calls the listener without a null check. getSelectDatas exposes one list that
 * lives as long as the adapter.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.ColorType;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class ColorTypeAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    private String TAG = "ColorTypeAdapter";
    private Context mContext;
    private List<ColorType> datas;
    private boolean isSelectList;
    private boolean isSingleAndWhite;
    /**
     * Created once. getSelectDatas returns this same instance, so a caller's additions stay in the
     * adapter.
     */
    private ArrayList<ColorType> typeDataArrayList = new ArrayList<>();

    /**
     * Receives positions from onItemSelected. Set it before any selection can fire.
     */
    private OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    public ColorTypeAdapter(Context context) {
        this.mContext = context;
    }

    public void setIsSelectList(boolean isSelectList) {
        this.isSelectList = isSelectList;
    }

    public void setSingleAndWhite(boolean singleAndWhite) {
        isSingleAndWhite = singleAndWhite;
    }

    public List<ColorType> getDatas() {
        return datas;
    }

    public ArrayList<ColorType> getSelectDatas() {
        return typeDataArrayList;
    }

    public void setDatas(List<ColorType> datas) {
        this.datas = datas;
        // Redraws at once, so callers need not call notifyDataSetChanged themselves.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // A new row is inflated only when none is recycled. The holder then rides in the tag.
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_color_type_item, null);
            vh.tvColorTypeItem = convertView.findViewById(R.id.tv_color_type_item);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        ColorType bean = datas.get(position);
        // For example, group id "01" and name "Red" produce "01 Red". A null part prints as
        // "null".
        vh.tvColorTypeItem.setText(bean.getColor_group_id() + " " + bean.getColor_group_name());
        return convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passes only the position. The row id and view are dropped, so the listener looks the
        // entry up itself, for example through getDatas.
        mOnSelectedListener.onSelected(position);
    }

    /**
     * Clearing the selection does nothing, and the listener is not told.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class viewHolder {
        TextView tvColorTypeItem;
    }

    public interface OnSelectedListener{
        void onSelected(int position);
    }
}
