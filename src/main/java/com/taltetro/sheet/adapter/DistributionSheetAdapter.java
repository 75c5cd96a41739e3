/*
 * Lists distribution sheets, one row per ExecuteDistributionOfGoods, showing sheet number and
 * labelled store, supplier, sale way and amount. getView inflates a row and its ButterKnife
 * ViewHolder once, stores the holder as the row tag, and reuses both when the list recycles the
 * row. A null list counts as zero rows, and setDatas leaves refreshing to the caller.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.ExecuteDistributionOfGoods;

import java.util.List;

public class DistributionSheetAdapter extends BaseAdapter {
    private String TAG = DistributionSheetAdapter.class.getSimpleName();
    private Context mContext;
    private List<ExecuteDistributionOfGoods> datas;

    public DistributionSheetAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<ExecuteDistributionOfGoods> getDatas() {
        return datas;
    }

    /**
     * Does not call notifyDataSetChanged; the caller refreshes the list.
     */
    public void setDatas(List<ExecuteDistributionOfGoods> datas) {
        this.datas = datas;
    }

    /**
     * Fields are filled by ButterKnife.bind, so every annotated id must exist in the sheet row
     * layout.
     */
    static class ViewHolder {
        @BindView(R.id.tv_sheet_no)
        TextView tvSheetNo;
        @BindView(R.id.tv_branch_no)
        TextView tvBranchNo;
        @BindView(R.id.tv_supcust_no)
        TextView tvSupcustNo;
        @BindView(R.id.tv_sale_way)
        TextView tvSaleWay;
        @BindView(R.id.tv_sheet_amt)
        TextView tvSheetAmt;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // No guard: only positions below getCount are requested.
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across lists.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row gets no layout params from the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_distribution_sheet_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExecuteDistributionOfGoods rowData = datas.get(i);
        viewHolder.tvSheetNo.setText(rowData.sheet_no);
        // Each field after the sheet number gets a Chinese label prefix, with the value inserted
        // through %s.
        viewHolder.tvBranchNo.setText(String.format("门店:%s", rowData.branch_no));
        viewHolder.tvSupcustNo.setText(String.format("供应商:%s", rowData.supcust_no));
        viewHolder.tvSaleWay.setText(String.format("方式:%s", rowData.sale_way));
        viewHolder.tvSheetAmt.setText(String.format("金额:%s", rowData.sheet_amt));

        return convertView;
    }
}
