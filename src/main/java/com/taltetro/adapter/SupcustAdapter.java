/*
 * Renders supplier records as rows of labelled fields: number, name, contact, sale way, settlement
 * branch, settlement method and checkout period. A flag set through setVisableInfo replaces every
 * field except the number with "***" on later binds. Optional fields with no value are hidden with
 * GONE, and the contact is also hidden when it holds the text "null" in any letter case. setDatas
 * only swaps the list, so the caller must call notifyDataSetChanged to redraw.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.SupcustInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class SupcustAdapter extends BaseAdapter {
    private String TAG = SupcustAdapter.class.getSimpleName();

    private Context mContext;
    private List<SupcustInfo> datas;
    /**
     * Defaults to true, so full details show until setVisableInfo(false) is called; the change
     * reaches only rows bound after it.
     */
    private boolean IsVisableInfo = true;

    public SupcustAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setVisableInfo(boolean visableInfo) {
        IsVisableInfo = visableInfo;
    }

    public void setDatas(List<SupcustInfo> datas) {
        // No refresh happens here; the caller must trigger notifyDataSetChanged.
        this.datas = datas;
    }

    public List<SupcustInfo> getDatas() {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder holder = null;
        if (null == convertView) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_supcust_item, null);
            holder.mTvSupcustNo = (TextView) convertView.findViewById(R.id.tv_supcust_no);
            holder.mTvSupName = (TextView) convertView.findViewById(R.id.tv_sup_name);
            holder.mTvSupMan = (TextView) convertView.findViewById(R.id.tv_sup_man);
            holder.mTvSaleWay = (TextView) convertView.findViewById(R.id.tv_sale_way);
            holder.mTvSettleBranch = (TextView) convertView.findViewById(R.id.tv_settle_branch);
            holder.mCheckOutFlag = (TextView) convertView.findViewById(R.id.tv_check_out_flag);
            holder.mCheckOutDay = (TextView) convertView.findViewById(R.id.tv_check_out_day);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        SupcustInfo info = datas.get(position);
        // The number is never masked; a null or empty value, or the text "null", leaves only the
        // label.
        if (TextUtils.isEmpty(info.supcust_no) || TextUtils.equals("null", info.supcust_no))
            holder.mTvSupcustNo.setText("编号：");
        else
            holder.mTvSupcustNo.setText("编号：" + info.supcust_no);
        // The name is not checked, so a null sup_name prints as the text "null" when details are
        // visible.
        holder.mTvSupName.setText(IsVisableInfo ? ("名称：" + info.sup_name) : "***");

        //联系人
        if (!TextUtils.isEmpty(info.sup_man)) {
            if (info.sup_man.equalsIgnoreCase("null")) {
                holder.mTvSupMan.setText("联系人：");
                holder.mTvSupMan.setVisibility(View.GONE);
            } else {
                holder.mTvSupMan.setVisibility(View.VISIBLE);
                holder.mTvSupMan.setText(IsVisableInfo ? ("联系人：" + info.sup_man) : "***");
            }
        } else {
            holder.mTvSupMan.setText("联系人：");
            holder.mTvSupMan.setVisibility(View.GONE);
        }

        //经营方式
        if (info.sale_way != null && !TextUtils.isEmpty(info.sale_way)) {
            holder.mTvSaleWay.setVisibility(View.VISIBLE);
            holder.mTvSaleWay.setText(IsVisableInfo ? ("经营方式：" + info.sale_way) : "***");
        } else {
            holder.mTvSaleWay.setVisibility(View.GONE);
        }

        //结算机构
        if (info.settle_branch != null && !TextUtils.isEmpty(info.settle_branch)) {
            holder.mTvSettleBranch.setVisibility(View.VISIBLE);
            holder.mTvSettleBranch.setText(IsVisableInfo ? ("结算机构：" + info.settle_branch) : "***");
        } else {
            holder.mTvSettleBranch.setVisibility(View.GONE);
        }

        //结算方式
        if (info.check_out_flag_name != null && !TextUtils.isEmpty(info.check_out_flag_name)) {
            holder.mCheckOutFlag.setVisibility(View.VISIBLE);
            holder.mCheckOutFlag.setText(IsVisableInfo ? ("结算方式：" + info.check_out_flag_name) : "***");
        } else {
            holder.mCheckOutFlag.setVisibility(View.GONE);
        }

        //结账周期
        holder.mCheckOutDay.setText(IsVisableInfo ? ("结账周期：" + ExtFunc.formatDoubleValue(info.check_out_day)) : "***");

        return convertView;
    }

    /**
     * Cached child views of one supplier row, stored as the row's tag.
     */
    private class viewHolder {
        TextView mTvSupcustNo;
        TextView mTvSupName;
        TextView mTvSupMan;
        TextView mTvSaleWay;
        TextView mTvSettleBranch;
        TextView mCheckOutFlag;
        TextView mCheckOutDay;
    }
}
