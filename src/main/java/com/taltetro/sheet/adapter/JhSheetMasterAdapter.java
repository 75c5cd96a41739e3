/*
 * Renders sheet master records as list rows showing sheet number, warehouse, operator, creation
 * time and approval state, reusing views through a holder stored as the row's tag. The transaction
 * type given to the constructor is fixed for the adapter's life. "PL", in any case, hides the
 * approval label on every row. Any other type shows "未审核" or "已审核" for flags "0" and "1".
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.t_jh_sheet_master;

import java.util.List;

//单据列表适配器
public class JhSheetMasterAdapter extends BaseAdapter {
    private String TAG = JhSheetMasterAdapter.class.getSimpleName();
    private List<t_jh_sheet_master> datas;
    /**
     * Set only by the constructor and compared with equalsIgnoreCase, so the value passed in must
     * not be null.
     */
    private String mTransNo = "";
    private Context mContext;

    public JhSheetMasterAdapter(Context context, String trans_no) {
        mTransNo = trans_no;
        mContext = context;
    }

    public void setDatas(List<t_jh_sheet_master> datas) {
        this.datas = datas;
    }

    public List<t_jh_sheet_master> getDatas() {
        return this.datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Views are looked up only when a new row is inflated. Recycled rows get the cached holder
        // back from the tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sheet_master_item, null);
            holder.mTvSheetNo = (TextView) convertView.findViewById(R.id.tv_sheet_no);
            holder.mTvQty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.mTvApprove = (TextView) convertView.findViewById(R.id.tv_approve);
            holder.mTvSendBranch = (TextView) convertView.findViewById(R.id.tv_send_branch);
            holder.mTvOperId = (TextView) convertView.findViewById(R.id.tv_oper_id);
            holder.mTvOperDate = (TextView) convertView.findViewById(R.id.tv_oper_date);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        t_jh_sheet_master item = datas.get(position);
        holder.mTvSheetNo.setText(item.sheet_no);
        // The quantity view is hidden on every row of this list.
        holder.mTvQty.setVisibility(View.GONE);
        holder.mTvSendBranch.setText(String.format("发货仓库：%s",item.branch_no));
        holder.mTvOperId.setText(String.format("操作员：%s",item.oper_id));
        // oper_date is printed as-is through %s, so the format shown is whatever the record holds.
        holder.mTvOperDate.setText(String.format("制单时间：%s",item.oper_date));
        String approve_flag = item.approve_flag;
        if (mTransNo.equalsIgnoreCase("PL")) {
            // The other branch never sets the view back to VISIBLE. Because mTransNo does not
            // change, a recycled row never switches between the two modes.
            holder.mTvApprove.setVisibility(View.GONE);
        } else {
            // Only "0" and "1" set the text. Any other value, or an empty flag, leaves the text
            // empty.
            holder.mTvApprove.setText("");
            if (!TextUtils.isEmpty(approve_flag)) {
                //这里只判断未审与已审
                if (approve_flag.equals("0")) {
                    holder.mTvApprove.setText("未审核");
                } else if (approve_flag.equals("1")) {
                    holder.mTvApprove.setText("已审核");
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the six view lookups for one row. Filled once when the row is inflated.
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
