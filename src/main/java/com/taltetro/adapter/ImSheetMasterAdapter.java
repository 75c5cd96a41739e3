/*
 * Lists sheet master records in a ListView, one row per t_pm_sheet_master, with labels that depend
 * on the trans_no code given at construction. getView inflates lv_sheet_master_item only for a new
 * row and caches its TextViews in a viewHolder tag. It then fills the sheet number, quantity,
 * branch, operator, date and approval text. setDatas only swaps the list reference and does not
 * notify, so the caller triggers the redraw.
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

public class ImSheetMasterAdapter extends BaseAdapter {
    private String TAG = "ImSheetMasterAdapter";
    private Context mContext;
    private List<t_pm_sheet_master> datas;
    /**
     * Selects the branch label and field for every row. It must be non-null, because getView calls
     * equalsIgnoreCase on it for each row.
     */
    private String mTransNo = "";

    public ImSheetMasterAdapter(Context context, String trans_no) {
        mTransNo = trans_no;
        this.mContext = context;
    }

    public void setDatas(List<t_pm_sheet_master> datas) {
        this.datas = datas;
    }

    public List<t_pm_sheet_master> getDatas() {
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
        viewHolder holder;
        // A null convertView means a new row, so the view lookups are done once here and kept in
        // the tag for later reuse.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_master_item, null);
            holder.mTvSheetNo = convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvQty = convertView.findViewById(R.id.tv_qty);
            holder.mTvApprove = convertView.findViewById(R.id.tv_approve);
            holder.mTvSendBranch = convertView.findViewById(R.id.tv_send_branch);
            holder.mTvOperId = convertView.findViewById(R.id.tv_oper_id);
            holder.mTvOperDate = convertView.findViewById(R.id.tv_oper_date);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        t_pm_sheet_master sheetMaster = datas.get(position);
        holder.mTvSheetNo.setText(sheetMaster.sheet_no);
        holder.mTvQty.setText(String.format("商品数量：%s", sheetMaster.total_qty));
        // Case is ignored, so "mo" matches "MO". MO and IO show d_branch_name as 调入仓库, MI shows
        // branch_name as 调出仓库, IQ shows d_branch_name as 调出仓库, and JO shows branch_name as 报损仓库.
        // Any other code falls back to branch_name as 发货仓库.
        if (mTransNo.equalsIgnoreCase("MO")) {
            holder.mTvSendBranch.setText(String.format("调入仓库：%s", sheetMaster.d_branch_name));
        } else if (mTransNo.equalsIgnoreCase("MI")) {
            holder.mTvSendBranch.setText(String.format("调出仓库：%s", sheetMaster.branch_name));
        } else if (mTransNo.equalsIgnoreCase("IO")) {
            holder.mTvSendBranch.setText(String.format("调入仓库：%s", sheetMaster.d_branch_name));
        } else if (mTransNo.equalsIgnoreCase("IQ")) {
            holder.mTvSendBranch.setText(String.format("调出仓库：%s", sheetMaster.d_branch_name));
        } else if (mTransNo.equalsIgnoreCase("PL")) {
            // Nothing sets this view back to VISIBLE. Every row in one adapter takes the same
            // branch, because mTransNo is fixed per adapter, so recycled rows stay consistent.
            holder.mTvSendBranch.setVisibility(View.GONE);
        } else if (mTransNo.equalsIgnoreCase("JO")) {
            holder.mTvSendBranch.setText(String.format("报损仓库：%s", sheetMaster.branch_name));
        } else {
            holder.mTvSendBranch.setText(String.format("发货仓库：%s", sheetMaster.branch_name));
        }
        holder.mTvOperId.setText(String.format("操作员：%s", sheetMaster.oper_id));
        holder.mTvOperDate.setText(String.format("制单时间：%s", sheetMaster.oper_date));
        String approve_flag = sheetMaster.approve_flag;
        // PL sheets hide the approval state; for other types only the flags "0" and "1" set the
        // text, and empty or other values leave it empty.
        holder.mTvApprove.setText("");
        if (mTransNo.equalsIgnoreCase("PL")) {
            holder.mTvApprove.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(approve_flag)) {
            if (approve_flag.equals("0")) {
                holder.mTvApprove.setText("未审核");
            } else if (approve_flag.equals("1")) {
                holder.mTvApprove.setText("已审核");
            }
        }
        return convertView;
    }

    /**
     * Holds the six TextViews found once per inflated row, so that rebinding skips findViewById.
     */
    private class viewHolder {
        TextView mTvSheetNo;
        TextView mTvQty;
        TextView mTvApprove;
        TextView mTvSendBranch;
        TextView mTvOperId;
        TextView mTvOperDate;
    }
}
