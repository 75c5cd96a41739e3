/*
 * Feeds a list view of goods categories. setDatas supplies the list, and getView inflates
 * lv_cls_item for each new row and caches its name TextView in a holder stored as the view's tag.
 * setSelection records one position, and getView paints that row with the darker light_grey2
 * background. getView reads both values on each call, so the owner needs notifyDataSetChanged
 * after either setter before rows redraw.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.GoodClsInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 商品分类
 */
public class GoodsClsAdapter extends BaseAdapter{
    private Context mContext;
    private List<GoodClsInfo> datas;
    /**
     * -1 matches no position, so every row gets the light_grey background until setSelection is
     * called.
     */
    private int currentPosition = -1;

    private onCheckBoxClick checkListener;
    public GoodsClsAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setDatas(List<GoodClsInfo> datas){
        this.datas = datas;
    }

    public List<GoodClsInfo> getDatas(){
        return datas;
    }

    public void setSelection(int position){
        currentPosition = position;
    }

    public void setCheckListener(onCheckBoxClick checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before setDatas without
        // getView being asked for rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null){
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_cls_item,null);
            holder.mTvClsName = (TextView) convertView.findViewById(R.id.tv_cls_name);
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        String item_name = datas.get(position).type_name;
        if (!TextUtils.isEmpty(item_name)){
            holder.mTvClsName.setText(item_name);
        }

        // Both branches set a background because convertView may be a recycled row that was last
        // painted as the selected one.
        if (currentPosition == position){
            convertView.setBackgroundResource(R.color.light_grey2);
        }else {
            convertView.setBackgroundResource(R.color.light_grey);
        }
        return convertView;
    }

    private class viewHolder{
        TextView mTvClsName;
    }

    public interface onCheckBoxClick{
        void onCheckBoxClick(int position);
        void onItemClickk(int position);
    }
}
