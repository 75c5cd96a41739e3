/*
 * Lists goods for distribution, one row per DistributionOfGoods, showing row id, item, branch,
 * date, source sheet and three labelled quantities. Rows are inflated once and then recycled
 * through a ViewHolder stored as the row tag. Tapping either the outgoing quantity text or the
 * edit icon calls the listener's onEdit with that row's position, so the screen can edit the
 * matching entry of getDatas. setDatas does not refresh the list; callers notify it.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.DistributionOfGoods;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class DistributionGoodsAdapter extends BaseAdapter {
    private String TAG = DistributionGoodsAdapter.class.getSimpleName();
    private Context mContext;
    private List<DistributionOfGoods> datas;

    /**
     * Optional; while it is null, taps on the quantity or edit icon do nothing.
     */
    private DistributionGoodsListener distributionGoodsListener;

    /**
     * position indexes the list returned by getDatas.
     */
    public interface DistributionGoodsListener {
        void onEdit(int position);
    }

    static class ViewHolder {
        @BindView(R.id.tv_row_id)
        TextView tvRowId;
        @BindView(R.id.tv_item_no)
        TextView tvItemNo;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_d_branch_no)
        TextView tvDBranchNo;
        @BindView(R.id.tv_work_date)
        TextView tvWorkDate;
        @BindView(R.id.tv_sheet_no)
        TextView tvSheetNo;
        @BindView(R.id.tv_yh_qty)
        TextView tvYhQty;
        @BindView(R.id.tv_stock_qty)
        TextView tvStockQty;
        @BindView(R.id.tv_real_qty)
        TextView tvRealQty;
        @BindView(R.id.iv_edit_qty)
        ImageView ivEditQty;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

    public DistributionGoodsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(DistributionGoodsListener distributionGoodsListener) {
        this.distributionGoodsListener = distributionGoodsListener;
    }

    public List<DistributionOfGoods> getDatas() {
        return datas;
    }

    /**
     * No notifyDataSetChanged here, so the caller has to refresh after swapping the list.
     */
    public void setDatas(List<DistributionOfGoods> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_distribution_goods_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DistributionOfGoods rowData = datas.get(position);
        holder.tvRowId.setText(rowData.flow_id);
        holder.tvItemNo.setText(rowData.item_no);
        holder.tvItemName.setText(rowData.item_name);
        // Labels are prefixed in Chinese; the value is inserted through %s.
        holder.tvDBranchNo.setText(String.format("机构:%s", rowData.d_branch_no));
        holder.tvWorkDate.setText(rowData.work_date);
        holder.tvSheetNo.setText(String.format("源单:%s", rowData.sheet_no));
        // Each quantity passes through ExtFunc.formatDoubleValue before being placed in its label.
        holder.tvYhQty.setText(String.format("要货数:%s", ExtFunc.formatDoubleValue(rowData.yh_qty)));
        holder.tvStockQty.setText(String.format("库存数:%s", ExtFunc.formatDoubleValue(rowData.stock_qty)));
        holder.tvRealQty.setText(String.format("调出数:%s", ExtFunc.formatDoubleValue(rowData.real_qty)));
        // Listeners are set anew on every bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        holder.tvRealQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs at tap time, so setListener may be called after rows are
                // already shown.
                if (distributionGoodsListener != null) {
                    distributionGoodsListener.onEdit(position);
                }

            }
        });

        // Same action as tapping the quantity text, giving two targets for one edit.
        holder.ivEditQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributionGoodsListener != null) {
                    distributionGoodsListener.onEdit(position);
                }
            }
        });

        return convertView;
    }
}
