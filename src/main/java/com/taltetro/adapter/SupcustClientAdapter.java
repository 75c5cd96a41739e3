/*
 * Lists supplier records in a narrower row than the full supplier list: number, name, contact,
 * settlement method and checkout period. setVisableInfo(false) makes later binds show "***" for
 * every field but the number. Empty optional fields are hidden with GONE so recycled rows do not
 * keep stale values. setDatas does not refresh, so the caller must call notifyDataSetChanged after
 * it.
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

public class SupcustClientAdapter extends BaseAdapter {
    private String TAG = SupcustClientAdapter.class.getSimpleName();

    private Context mContext;
    private List<SupcustInfo> datas;
    /**
     * True by default; only binds made after setVisableInfo see a change.
     */
    private boolean IsVisableInfo = true;

    public SupcustClientAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setVisableInfo(boolean visableInfo) {
        IsVisableInfo = visableInfo;
    }

    public void setDatas(List<SupcustInfo> datas) {
        // Stores the list only; nothing is redrawn until the caller notifies the adapter.
        this.datas = datas;
    }

    public List<SupcustInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the view can be attached before data arrives.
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
        SupcustClientAdapter.viewHolder holder = null;
        if (null == convertView) {
            holder = new SupcustClientAdapter.viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_supcust_client_item, null);
            holder.mTvSupcustNo = (TextView) convertView.findViewById(R.id.tv_supcust_no);
            holder.mTvSupName = (TextView) convertView.findViewById(R.id.tv_sup_name);
            holder.mTvSupMan = (TextView) convertView.findViewById(R.id.tv_sup_man);
            holder.mCheckOutFlag = (TextView) convertView.findViewById(R.id.tv_check_out_flag);
            holder.mCheckOutDay = (TextView) convertView.findViewById(R.id.tv_check_out_day);

            convertView.setTag(holder);
        } else {
            holder = (SupcustClientAdapter.viewHolder) convertView.getTag();
        }
        SupcustInfo info = datas.get(position);
        // The number is printed as it is and never masked, so a null value shows as the text
        // "null".
        holder.mTvSupcustNo.setText("编号：" + info.supcust_no);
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
     * Child views of one row, looked up once at inflation.
     */
    private class viewHolder {
        TextView mTvSupcustNo;
        TextView mTvSupName;
        TextView mTvSupMan;
        TextView mCheckOutFlag;
        TextView mCheckOutDay;
    }
}
