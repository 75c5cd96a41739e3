/*
 * Lists sheet master records as rows of sheet number, total quantity, warehouse or supplier,
 * operator, creation time and approval state. The sheet type passed at construction picks the
 * warehouse label, and types 7 and 8 show the supplier name instead. approve_flag is turned into
 * one of two status texts, and any other value shows nothing.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.R;

import java.util.List;

public class PmSheetMasterAdapter extends BaseAdapter {
    private String TAG = "PmSheetMasterAdapter";

    private Context mContext;
    private List<t_pm_sheet_master> datas;
    /**
     * Picks the label: 13 and 17 use their own warehouse labels, 7 and 8 show the supplier, and
     * any other value uses the sending-warehouse label.
     */
    private int mSheetType;

    public PmSheetMasterAdapter(Context context,int sheetType) {
        this.mContext = context;
        this.mSheetType = sheetType;
    }

    public void setDatas(List<t_pm_sheet_master> data) {
        this.datas = data;
    }

    public List<t_pm_sheet_master> getDatas() {
        return datas;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // The row is inflated once and its children are cached in the tag for reuse when the view
        // is recycled.
        if(convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_master_item,null);
            holder.mTvSheetNo = (TextView)convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvQty = (TextView)convertView.findViewById(R.id.tv_qty);
            holder.mTvApprove = (TextView)convertView.findViewById(R.id.tv_approve);
            holder.mTvSendBranch = (TextView)convertView.findViewById(R.id.tv_send_branch);
            holder.mTvOperId = (TextView)convertView.findViewById(R.id.tv_oper_id);
            holder.mTvOperDate = (TextView)convertView.findViewById(R.id.tv_oper_date);

            convertView.setTag(holder);
        }
        else{
            holder = (viewHolder)convertView.getTag();
        }

        t_pm_sheet_master itemInfo = datas.get(position);
        holder.mTvSheetNo.setText(itemInfo.sheet_no);
        // total_qty is concatenated as stored, with no number formatting.
        holder.mTvQty.setText("商品数量："+itemInfo.total_qty);

        // Example: type 13 gives "退货仓库：" plus the branch name, while type 5 falls through to
        // "发货仓库：".
        if(mSheetType == 13) {
            holder.mTvSendBranch.setText("退货仓库：" + itemInfo.branch_name);
        }else if(mSheetType == 17) {
            holder.mTvSendBranch.setText("补货仓库：" + itemInfo.branch_name);
        }else {
            holder.mTvSendBranch.setText("发货仓库：" + itemInfo.branch_name);
        }
        // This runs after the warehouse label and overwrites it. Type 7, for example, first gets
        // "发货仓库：" and then ends with "供应商：" plus supcust_name.
        if(mSheetType == 7 || mSheetType == 8) {
            holder.mTvSendBranch.setText("供应商：" + itemInfo.supcust_name);
        }

        holder.mTvOperId.setText("操作员："+itemInfo.oper_id);
        holder.mTvOperDate.setText("制单时间："+itemInfo.oper_date);

        // Only "0" and "1" set the approval text; any other value leaves mTvApprove empty.
        String approve = itemInfo.approve_flag;
        // The text is cleared before the checks because a recycled row would otherwise keep the
        // previous record's approval text.
        holder.mTvApprove.setText("");
        if (!TextUtils.isEmpty(approve)) {
            if (approve.equals("0")) {
                holder.mTvApprove.setText("未审核");
            } else if (approve.equals("1")) {
                holder.mTvApprove.setText("已审核");
            }
        }

        return convertView;
    }
    /**
     * Holds one row's text views, kept as the inflated view's tag.
     */
    private class viewHolder{
        TextView mTvSheetNo;
        TextView mTvQty;
        TextView mTvApprove;   //审核标志
        TextView mTvSendBranch; //发货仓库或供应商
        TextView mTvOperId;    //操作员
        TextView mTvOperDate;  //制单时间
    }
}
