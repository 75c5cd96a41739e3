/*
 * Shows the item lines of YH sheets with their delivered, stocked-in and requested quantities,
 * read-only. Consecutive rows with the same sheet_no are grouped so only the first row of each
 * group shows the sheet-number header. The host passes rows through setDatas and then refreshes
 * the list itself.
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

import com.taltetro.data.YhSheetStatus;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * @desc YH 业务处理-单据商品动态 Adapter
 */
public class YhTrackAdapter extends BaseAdapter{

    private String TAG = "YhTrackAdapter";

    private Context mContext;
    /**
     * Held by reference from the caller; null makes the list empty.
     */
    private List<YhSheetStatus> datas;

    public YhTrackAdapter(Context context){
        mContext = context;
    }

    /**
     * Does not notify the list; call notifyDataSetChanged after replacing the data.
     */
    public void setDatas(List<YhSheetStatus> logs){
        datas = logs;
    }

    public List<YhSheetStatus> getDatas(){
        return datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and cached in the tag, so recycled rows skip the
        // lookups.
        final viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_yh_track_item, null);
            holder.mLayoutHead = convertView.findViewById(R.id.ll_head);
            holder.mTvSheetNo = convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvOrderQty = convertView.findViewById(R.id.tv_order_qty);
            holder.mTvInQty = convertView.findViewById(R.id.tv_in_qty);
            holder.mTvRealQty = convertView.findViewById(R.id.tv_real_qty);
            holder.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final YhSheetStatus bean = datas.get(position);
        // The sheet number is prefixed with "No:" and appears only in the header, which may be
        // hidden below.
        holder.mTvSheetNo.setText("No:" + bean.sheet_no);
        holder.mTvItemName.setText(bean.item_name);
        holder.mTvItemNo.setText(bean.item_no);
        // The 配送 label shows order_qty, 入库 shows in_qty and 要货 shows real_qty, each formatted
        // through ExtFunc.formatDoubleValue.
        holder.mTvOrderQty.setText("配送：" + ExtFunc.formatDoubleValue(bean.order_qty));
        holder.mTvInQty.setText("入库：" + ExtFunc.formatDoubleValue(bean.in_qty));
        holder.mTvRealQty.setText("要货：" + ExtFunc.formatDoubleValue(bean.real_qty));

        // 与上一行同单号时隐藏表头
        if (position == 0) {
            holder.mLayoutHead.setVisibility(View.VISIBLE);
        } else {
            // Only adjacent rows are compared, so the data must be ordered by sheet_no for
            // grouping to work. Values are trimmed before comparing, and an empty number on either
            // side keeps the header visible.
            String curKey = datas.get(position).sheet_no;
            String preKey = datas.get(position - 1).sheet_no;
            if (TextUtils.isEmpty(curKey) || TextUtils.isEmpty(preKey)) {
                holder.mLayoutHead.setVisibility(View.VISIBLE);
            } else{
                if (curKey.trim().equals(preKey.trim())) {
                    holder.mLayoutHead.setVisibility(View.GONE);
                } else {
                    holder.mLayoutHead.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }


    private class viewHolder {
        LinearLayout mLayoutHead;
        TextView mTvSheetNo, mTvItemName, mTvItemNo, mTvOrderQty, mTvInQty, mTvRealQty;
    }

}
