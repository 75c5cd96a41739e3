/*
 * Lists goods for shelf location adjustment with code, name and a combined shelf location line.
 * The list is supplied later through setDatas and read by reference. Row views are reused through
 * a tagged holder, and each bind rewrites the code, name and location text.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 货架位调整商品列表Adapter；
 * item_name;
 * item_no;
 * place_no;
 * place_name;
 *
 */

public class ShelfLocationAdjustmentItemAdapter extends BaseAdapter {

    /**
     * Stays null until setDatas is called. getCount shows an empty list until then.
     */
    private List<GoodItemInfo> datas;
    private Context mContext;

    /**
     * Replaces the reference only. The caller must call notifyDataSetChanged to redraw.
     */
    public void setDatas(List<GoodItemInfo> datas) {
        this.datas = datas;
    }

    public List<GoodItemInfo> getDatas() {
        return datas;
    }

    public ShelfLocationAdjustmentItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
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
        // A new row is inflated only for a null view. Otherwise the passed view and the holder in
        // its tag are reused.
        View convertView = null;
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lv_shelf_locatuin_adjustment_item, null);
            holder.mTvItemName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            holder.mTvItemNo = (TextView) convertView
                    .findViewById(R.id.tv_item_no);
            holder.mIvEdit = (ImageView) convertView
                    .findViewById(R.id.iv_edit);
            holder.mTvPlaceName = (TextView) convertView
                    .findViewById(R.id.tv_place_name);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (viewHolder) convertView.getTag();
        }
        GoodItemInfo info = datas.get(i);
        holder.mTvItemNo.setText(info.item_no);
        holder.mTvItemName.setText(info.item_name);
        // The location number is trimmed and put in brackets, or left out if empty.
        String item_place_no = TextUtils.isEmpty(info.place_no) ? "" : "[" + info.place_no.trim() + "]";
        // The location name is trimmed, or becomes "" if null or empty.
        String item_place_name= TextUtils.isEmpty(info.place_name) ? "" : info.place_name.trim();
        // The name comes before the bracketed number. A name of " A1 " with number "03" shows
        // "货架位: A1[03]". With both empty, only "货架位: " is shown.
        holder.mTvPlaceName.setText("货架位: " + item_place_name + item_place_no);

        return convertView;
    }

    private class viewHolder {
        TextView mTvItemName;
        TextView mTvPlaceName;
        TextView mTvItemNo;
        ImageView mIvEdit;
    }
}
