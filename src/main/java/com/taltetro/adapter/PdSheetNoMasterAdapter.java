/*
 * Binds stock-count batch sheet headers to list rows. Each row shows the sheet number, approval
 * state, range name, warehouse, an optional range-target line, an optional season and the memo.
 * The range-target line is chosen by the oper_range codes "2", "3" and "4". For "4", the label
 * switches between supplier and counter wording according to the flag set through
 * setCounterProduct. The caller supplies the list through setDatas and refreshes the list view
 * itself.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_im_check_init;
import com.taltetro.data.t_im_check_master;
import com.taltetro.mobilepos.R;

import java.util.List;

/**
 * 盘点批号单据搜索结果
 */
public class PdSheetNoMasterAdapter extends BaseAdapter {
    private String TAG = "PdSheetNoMasterAdapter";
    private Context mContext;
    private List<t_im_check_master> datas;
    /**
     * Only rows whose oper_range is "4" read this flag. The setter does not refresh the view, so
     * set the flag before the list is drawn.
     */
    private boolean isCounterProduct;

    public PdSheetNoMasterAdapter(Context context) {
        this.mContext = context;
    }

    public void setCounterProduct(boolean counterProduct) {
        isCounterProduct = counterProduct;
    }

    public void setDatas(List<t_im_check_master> datas) {
        this.datas = datas;
    }

    public List<t_im_check_master> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn until data is set.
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
            convertView = inflater.inflate(R.layout.lv_pd_sheet_no_master_item,null);
            holder.mTvSheetNo = (TextView)convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvApprove = (TextView)convertView.findViewById(R.id.tv_approve);
            holder.mTvRange = (TextView)convertView.findViewById(R.id.tv_range);
            holder.mTvBranch =  (TextView)convertView.findViewById(R.id.tv_branch);
            holder.mTvBrand = (TextView)convertView.findViewById(R.id.tv_brand);
            holder.mTvMemo = (TextView)convertView.findViewById(R.id.tv_memo);
            holder.mTvSeason = (TextView)convertView.findViewById(R.id.tv_season);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder)convertView.getTag();
        }
        t_im_check_init checkInit = datas.get(position);

        holder.mTvSheetNo.setText(String.format("盘点批号：%s", checkInit.sheet_no));

        // Only "1" counts as approved; any other value shows the unapproved label.
        if (checkInit.approve_flag.equals("1")){
            holder.mTvApprove.setText("已审核");
        }
        else {
            holder.mTvApprove.setText("未审核");
        }
        holder.mTvRange.setText("范围：" + checkInit.oper_range_name);
        holder.mTvBranch.setText("仓库：" + checkInit.branch_name);
        // The range-target line shows only when check_cls is non-empty and oper_range is one of
        // the three handled codes; otherwise it is hidden. Every branch sets visibility because
        // row views are recycled.
        if (!TextUtils.isEmpty(checkInit.check_cls)){
            if (checkInit.oper_range.equals("2")){//类别
                holder.mTvBrand.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(checkInit.check_cls_name)) {
                    // The trimmed code is bracketed before the name: check_cls " 01 " with name
                    // "Food" gives the category label followed by "[01]Food". Without a name, only
                    // the trimmed code follows the label.
                    holder.mTvBrand.setText(String.format("类别：[%s]%s", checkInit.check_cls.trim(),checkInit.check_cls_name));
                }
                else {
                    holder.mTvBrand.setText(String.format("类别：%s", checkInit.check_cls.trim()));
                }
            }
            else if (checkInit.oper_range.equals("3")){//品牌
                holder.mTvBrand.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(checkInit.check_cls_name)) {
                    holder.mTvBrand.setText(String.format("品牌：[%s]%s", checkInit.check_cls.trim(),checkInit.check_cls_name));
                }
                else {
                    holder.mTvBrand.setText(String.format("品牌：%s", checkInit.check_cls.trim()));
                }
            }
            else if (checkInit.oper_range.equals("4")){//供应商
                holder.mTvBrand.setVisibility(View.VISIBLE);
                // Uses the same text view and format as the other ranges; only the label changes
                // with isCounterProduct.
                String desc = !isCounterProduct? "供应商" : "柜台";
                if (!TextUtils.isEmpty(checkInit.check_cls_name)) {
                    holder.mTvBrand.setText(String.format("%s：[%s]%s", desc, checkInit.check_cls.trim(),checkInit.check_cls_name));
                }
                else {
                    holder.mTvBrand.setText(String.format("%s：%s", desc, checkInit.check_cls.trim()));
                }
            }
            else {
                holder.mTvBrand.setVisibility(View.GONE);
            }

        }
        else {
            holder.mTvBrand.setVisibility(View.GONE);
        }

        // The season line is hidden when empty so the row collapses; the value is trimmed before
        // it is shown.
        if (!TextUtils.isEmpty(checkInit.check_season)){
            holder.mTvSeason.setVisibility(View.VISIBLE);
            holder.mTvSeason.setText(String.format("季节：%s",checkInit.check_season.trim()));
        }
        else {
            holder.mTvSeason.setVisibility(View.GONE);
        }


        holder.mTvMemo.setText("备注：" + checkInit.memo);

        return convertView;
    }

    /**
     * Kept in the row's tag, so child views are looked up once per inflated row.
     */
    private class viewHolder{
        TextView mTvSheetNo;
        TextView mTvApprove;
        TextView mTvRange;
        TextView mTvBranch;
        TextView mTvBrand;
        TextView mTvMemo;
        TextView mTvSeason;
    }

}
