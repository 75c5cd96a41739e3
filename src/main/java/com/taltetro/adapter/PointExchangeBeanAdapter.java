/*
 * Lists point-exchange records, one PoinExchangeBean per row, each drawn as labelled text read
 * through the bean's getters. setDatas keeps the list without notifying the view. getView inflates
 * a row only when none is recycled and reuses the holder stored in the view's tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.PoinExchangeBean;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 积分换购list容器
 */
public class PointExchangeBeanAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows to show; null is allowed and makes getCount report 0.
     */
    private List<PoinExchangeBean> datas;
    private String TAG = "CardPayFlowAdapter";

    /**
     * Only stores the list; the caller must refresh the list view for new rows to appear.
     */
    public void setDatas(List<PoinExchangeBean> datas) {
        this.datas = datas;
    }

    public List<PoinExchangeBean> getDatas() {
        return datas;
    }

    public PointExchangeBeanAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so it relies on position being below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lookups happen only when a view is inflated; recycled views return their holder from the
        // tag.
        viewHolder holder = null;
        if (convertView == null) {

            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_point_exchange_item, null);
            holder.mTvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvGiftPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
            holder.mTvGigtNo = (TextView) convertView.findViewById(R.id.tv_gift_no);
            holder.mTvUseDate = (TextView) convertView.findViewById(R.id.tv_use_date);
            holder.mTvUsePoint = (TextView) convertView.findViewById(R.id.tv_use_point);
            holder.mTvSaleName = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }

        PoinExchangeBean bean = datas.get(position);
        // Each label is joined to the getter's value, so a null value shows as the text "null".
        holder.mTvCardNo.setText("卡号：" + bean.getVip_no());
        holder.mTvName.setText("姓名：" + bean.getVip_name());
        holder.mTvGiftPrice.setText("单价：" + bean.getSale_price());
        holder.mTvGigtNo.setText("货号：" + bean.getItem_no());
        holder.mTvUseDate.setText("使用日期：" + bean.getVgf_date());
        holder.mTvUsePoint.setText("使用积分：" + bean.getVip_num());
        holder.mTvSaleName.setText("门店：" + bean.getBranch_name());

        return convertView;
    }

    /**
     * Child views of one inflated row, kept in the view's tag.
     */
    private class viewHolder {
        TextView mTvCardNo, mTvName, mTvGiftPrice, mTvGigtNo, mTvUseDate, mTvUsePoint, mTvSaleName;
    }


}
