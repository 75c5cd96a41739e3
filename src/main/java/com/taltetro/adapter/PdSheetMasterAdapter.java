/*
 * Renders stock-check master records as list rows showing sheet number, batch, operator, range and
 * warehouse. An extra line is chosen by oper_range: category for "2", brand for "3", and supplier
 * or counter for "4". setCounterProduct decides between the supplier and counter labels, and the
 * extra line is hidden when check_cls is empty or the literal text "null".
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_im_check_master;
import com.taltetro.mobilepos.R;

import java.util.List;

public class PdSheetMasterAdapter extends BaseAdapter {
    private String TAG = "PdSheetMasterAdapter";

    private Context mContext;
    private List<t_im_check_master> datas;
    //是否是专柜商品
    private boolean isCounterProduct;

    public PdSheetMasterAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<t_im_check_master> data) {
        this.datas = data;
    }

    public List<t_im_check_master> getDatas() {
        return datas;
    }

    public void setCounterProduct(boolean isCounterProduct) {
        this.isCounterProduct = isCounterProduct;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can show before setDatas is called.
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        viewHolder holder;
        // The row is inflated once and its children are cached in the tag; recycled rows reuse
        // that holder.
        if(convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_pd_sheet_master_item,null);
            holder.mTvSheetNo = (TextView)convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvBatchNumber = (TextView)convertView.findViewById(R.id.tv_batch_number);
            holder.mTvOperId = (TextView)convertView.findViewById(R.id.tv_oper_id);
            holder.mTvRange = (TextView)convertView.findViewById(R.id.tv_range);
            holder.mTvBranch = (TextView)convertView.findViewById(R.id.tv_branch);
            holder.mTvBrand = (TextView)convertView.findViewById(R.id.tv_brand);

            convertView.setTag(holder);
        }
        else{
            holder = (viewHolder)convertView.getTag();
        }

        t_im_check_master itemInfo = datas.get(position);
        // sheet_no, check_no, oper_id, branch_no and branch_name are trimmed, so each must be
        // non-null.
        holder.mTvSheetNo.setText(String.format("单号：%s",itemInfo.sheet_no.trim()));
        holder.mTvBatchNumber.setText(String.format("批号：%s",itemInfo.check_no.trim()));
        holder.mTvOperId.setText(String.format("操作员：%s",itemInfo.oper_id.trim()));
        holder.mTvRange.setText(String.format("范围：%s",itemInfo.oper_range_name));
        holder.mTvBranch.setText("仓库："+"[" + itemInfo.branch_no.trim() + "]" +
                    itemInfo.branch_name.trim());
        // Clears the brand line first so a recycled row never keeps the previous record's text
        // when no branch below sets it.
        String brand_name = "";
        String check_cls = itemInfo.check_cls;
        holder.mTvBrand.setText(brand_name);

        // The line is visible only for a non-empty check_cls that is not the string "null". With
        // an oper_range outside 2 to 4, it stays visible but empty. Example: check_cls "01", name
        // "Food", range "2" gives "类别：[01]Food".
        if(!TextUtils.isEmpty(check_cls)){
            if(!check_cls.equals("null")) {
                // oper_range must be non-null once check_cls passes the checks above.
                if(itemInfo.oper_range.equals("2")){//按商品类别
                    if(!TextUtils.isEmpty(itemInfo.check_cls_name)) {
                        holder.mTvBrand.setText(String.format("类别：[%s]%s", check_cls.trim(),
                                itemInfo.check_cls_name));
                    }
                    else{
                        holder.mTvBrand.setText(String.format("类别：%s", check_cls.trim()));
                    }
                }
                else if(itemInfo.oper_range.equals("3")){//按商品品牌
                    if(!TextUtils.isEmpty(itemInfo.check_cls_name)) {
                        holder.mTvBrand.setText(String.format("品牌：[%s]%s", check_cls.trim(),
                                itemInfo.check_cls_name));
                    }
                    else{
                        holder.mTvBrand.setText(String.format("品牌：%s", check_cls.trim()));
                    }
                }
                else if(itemInfo.oper_range.equals("4")){//按供应商/专柜
                    // Defaults to the supplier label; a counter-product list switches it to the
                    // counter label.
                    String name = "供应商";
                    if(!isCounterProduct){
                        name = "供应商";
                    }
                    else{
                        name = "柜台";
                    }

                    // With a name the code is bracketed before it; without one, only the trimmed
                    // code is shown.
                    if(!TextUtils.isEmpty(itemInfo.check_cls_name)) {
                        holder.mTvBrand.setText(String.format("%s：[%s]%s",name, itemInfo.check_cls.trim(),
                                itemInfo.check_cls_name));
                    }
                    else{
                        holder.mTvBrand.setText(String.format("%s：%s",name, itemInfo.check_cls.trim()));
                    }
                }
                holder.mTvBrand.setVisibility(View.VISIBLE);
            }
            else{
                holder.mTvBrand.setVisibility(View.GONE);
            }
        }
        else{
            holder.mTvBrand.setVisibility(View.GONE);
        }


        return convertView;
    }
    /**
     * Holds the six text views of one row, kept as the inflated view's tag.
     */
    private class viewHolder{
        TextView mTvSheetNo;
        TextView mTvBatchNumber;
        TextView mTvOperId;
        TextView mTvRange;
        TextView mTvBranch;
        TextView mTvBrand;
    }
}
