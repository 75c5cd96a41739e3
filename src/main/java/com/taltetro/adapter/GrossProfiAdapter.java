/*
 * Shows one row per branch profit record in a list view. setDatas hands over the list, and getView
 * inflates lv_gross_profi_item for new rows. It caches the six TextViews in a holder tag, so
 * recycled rows skip the findViewById lookups. Each row shows the branch name with its number in
 * parentheses and the operating date. The sale, cost and profit amounts are formatted by
 * ExtFunc.formatDoubleValue and prefixed with the ￥ sign.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.BranchProfitQueryResponse;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class GrossProfiAdapter extends BaseAdapter {
    private String TAG = "GrossProfiAdapter";
    private Context mContext;
    private List<BranchProfitQueryResponse> datas;
    public GrossProfiAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setDatas(List<BranchProfitQueryResponse> datas){
        this.datas = datas;
    }

    public List<BranchProfitQueryResponse> getDatas(){
        return datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view can be attached before setDatas is called.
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
        // The holder is created only alongside a freshly inflated view and stored as its tag, so
        // the cast in the else branch relies on convertView having come from this same method.
        if (convertView == null){
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_gross_profi_item,null);
            holder.mTvBranch = (TextView) convertView.findViewById(R.id.tv_branch);
            holder.mTvOperDate = (TextView) convertView.findViewById(R.id.tv_oper_date);
            holder.mTvSaleAmt = (TextView) convertView.findViewById(R.id.tv_sale_amt);
            holder.mTvAvgCostAmt = (TextView) convertView.findViewById(R.id.tv_avg_costamt);
            holder.mTvAvgProfitAmt = (TextView) convertView.findViewById(R.id.tv_avg_profitamt);
            holder.mTvAvgRate = (TextView) convertView.findViewById(R.id.tv_avg_rate);
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        BranchProfitQueryResponse profi = datas.get(position);
        // Name and number are joined directly; for example, branch_name "Central" with branch_no
        // "001" shows "Central(001)".
        holder.mTvBranch.setText(profi.branch_name + "(" + profi.branch_no +")");
        holder.mTvOperDate.setText(profi.oper_date);
        holder.mTvSaleAmt.setText("￥" + ExtFunc.formatDoubleValue(profi.sale_amt));
        holder.mTvAvgCostAmt.setText("￥" + ExtFunc.formatDoubleValue(profi.avg_costamt));
        holder.mTvAvgProfitAmt.setText("￥" + ExtFunc.formatDoubleValue(profi.avg_profitamt));
        // avg_rate gets only the formatted number, with neither the ￥ prefix used for the amounts
        // nor any percent sign.
        holder.mTvAvgRate.setText(ExtFunc.formatDoubleValue(profi.avg_rate));
        return convertView;
    }

    private class viewHolder{
        TextView mTvBranch;//门店
        TextView mTvOperDate;//营业日期
        TextView mTvSaleAmt;//销售金额
        TextView mTvAvgCostAmt;//成本额
        TextView mTvAvgProfitAmt;//毛利
        TextView mTvAvgRate;//毛利率
    }
}
