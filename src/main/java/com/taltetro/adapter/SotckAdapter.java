/*
 * Shows stock query results, one row per branch or warehouse: the branch code, the stock quantity,
 * and a marker when color and size details exist. setDatas stores the list by reference. getView
 * reuses rows through a viewHolder tag and checks the menu grant through Utils.hasMenuGrant on
 * every bind. Masking therefore follows the grant held each time rows are drawn.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.commom.Utils;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 库存查询结果：每个门店/仓库一行，库存数量；有颜色尺码明细的行显示明细标记。
 */
public class SotckAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodItemInfo> datas;

    public SotckAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the list by reference without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<GoodItemInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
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
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_stock_item, null);
            holder.mTvKey = convertView.findViewById(R.id.tv_key);
            holder.mTvValue = convertView.findViewById(R.id.tv_value);
            holder.mStockDetail = convertView.findViewById(R.id.stock_detail);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        GoodItemInfo info = datas.get(position);
        // trim removes padding around the code, so branch_no must not be null here.
        holder.mTvKey.setText(info.branch_no.trim());
        // Without grant 14 on menu F012 the quantity is masked as "***".
        holder.mTvValue.setText(Utils.hasMenuGrant("F012", 14) ? ExtFunc.formatDoubleValue(info.stock_qty) : "***");
        // The marker shows only for a non-empty colorsizes list. Null and empty lists both hide it
        // with GONE, which also frees its space. Both branches set visibility, so recycled rows
        // are reset.
        if (info.colorsizes != null && info.colorsizes.size() > 0) {
            holder.mStockDetail.setVisibility(View.VISIBLE);
        } else {
            holder.mStockDetail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the code, quantity and marker views of one row.
     */
    private class viewHolder {
        TextView mTvKey;
        TextView mTvValue;
        TextView mStockDetail;
    }
}
