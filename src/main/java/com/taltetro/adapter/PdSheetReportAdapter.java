/*
 * Binds stock-count summary rows (t_im_check_sum) to list rows. Each row has a built-up item name
 * and three numeric columns: stock_qty, check_qty, and balance_qty in the difference column, each
 * formatted by ExtFunc.formatDoubleValue. Data comes from setDatas, a null list shows no rows, and
 * the caller refreshes the list view after changing data.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_im_check_sum;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

/**
 * 盘点搜索结果
 */
public class PdSheetReportAdapter extends BaseAdapter{
    private String TAG = "PdSheetReportAdapter";
    private Context mContext;
    private List<t_im_check_sum> datas;

    public PdSheetReportAdapter(Context context) {
        this.mContext = context;

    }

    public void setDatas(List<t_im_check_sum> datas) {
        this.datas = datas;
    }

    public List<t_im_check_sum> getDatas() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if(convertView == null){
            holder = new viewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.lv_pd_sheet_report_item,null);
            holder.mTvItemName = (TextView)convertView.findViewById(R.id.tv_item_name);
            // Despite its name, this field holds the tv_stock_qty view and is filled with
            // stock_qty below.
            holder.mTvStockNo =  (TextView)convertView.findViewById(R.id.tv_stock_qty);
            holder.mTvPdQty = (TextView)convertView.findViewById(R.id.tv_pd_qty);
            holder.mTvDiffQty = (TextView)convertView.findViewById(R.id.tv_diff_qty);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }
        t_im_check_sum checkSum = datas.get(position);
        String itemName = checkSum.item_name;
        // Size and colour are appended only when non-empty, but a code is always appended after a
        // space: the barcode if present, else item_no. For example, "Shirt", size "M", no colour,
        // no barcode and item_no "A01" give "Shirt M A01".
        itemName += TextUtils.isEmpty(checkSum.size_name) ? "" : " " + checkSum.size_name;
        itemName += TextUtils.isEmpty(checkSum.color_name) ? "" :  " " + checkSum.color_name;
        itemName += " " + (TextUtils.isEmpty(checkSum.item_barcode) ? checkSum.item_no:checkSum.item_barcode);
        holder.mTvItemName.setText(itemName);
        holder.mTvStockNo.setText(ExtFunc.formatDoubleValue(checkSum.stock_qty));
        holder.mTvPdQty.setText(ExtFunc.formatDoubleValue(checkSum.check_qty));
        holder.mTvDiffQty.setText(ExtFunc.formatDoubleValue(checkSum.balance_qty));

        return convertView;
    }

    /**
     * Kept in the row's tag, so the four child views are looked up once per inflated row.
     */
    private class viewHolder {
        TextView mTvItemName;
        TextView mTvStockNo;
        TextView mTvPdQty;
        TextView mTvDiffQty;
    }
}
